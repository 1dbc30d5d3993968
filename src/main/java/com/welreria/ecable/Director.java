/*
 * Provides the application's single main window and routes every command in it. getInstance
 * creates the window once. initialise then loads images, passives and resources, builds the Client
 * and menu bar, and installs the close and focus listeners. initClient must come after that,
 * because it uses the Client that initialise creates. sendCmd passes director commands to
 * parseDCCmd and dialog commands to showDialog, and forwards all other commands to the Client.
 * Those handlers often send further commands back through the same singleton, so one user action
 * can pass through sendCmd several times.
 */
package com.welreria.ecable;

import com.welreria.ecable.components.ECMainBar;
import com.welreria.ecable.components.dialogs.DialogCheckingLicenseMessage;
import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.components.managers.ECLicenseManager;
import com.welreria.ecable.components.managers.ECPassiveManager;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.module.SimpleModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.CablePointerSettings;
import com.welreria.ecable.containers.MainMenuToolsVisibilitySettings;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datapack.ProjectFileDatapack;
import com.welreria.ecable.io.ECSaveFileProject;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.softwarekey.SKLicenseHelper;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.welreria.ecable.utils.XDOtoECBuilder;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.ppxdo.Workplan;
import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.omu.license.LicenseHelper;
import com.sparescripts.swing.components.flex.FlexDirector;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.printing.PrintableInterface;
import com.sparescripts.swing.components.printing.SSPrintDialog;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.ImageManager;
import com.sparescripts.xdo.ClientConfigurationXDO;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The window is a FlexDirector, and its constructor is private, so getInstance is the only way to
 * obtain it.
 */
public class Director extends FlexDirector {

	Logger log = LogManager.getLogger(Director.class);

	/**
	 * These two values are the possible branding choices, and BRANDING_TYPE below selects the
	 * first of them.
	 */
	public static final int BRANDING_WIRING_PLANNER = 1;
	public static final int BRANDING_ECABLE = 2;

	private static final boolean dumpHeapOnClose = false;

	/**
	 * The instance stays null until getInstance is first called, and every later call returns this
	 * same object.
	 */
	private static Director instance = null;

	public static final String version = "2.1.11";
	public static final String APP_NAME = "Wiring Planner";

	public static final int BRANDING_TYPE = BRANDING_WIRING_PLANNER;

	private Client client = null;
	private ECMainBar mainBar = new ECMainBar();
	private ECDialogManager dialogManager = new ECDialogManager(this);

	/**
	 * Holds the last cursor passed to setCursor, so that setting the same cursor again can be
	 * skipped.
	 */
	private Cursor cursor = null;

	/**
	 * This static object is created when the class loads and is shared by every caller of
	 * getGlobalCablePointerSettings, so a change made through it is seen everywhere.
	 */
	private static CablePointerSettings cps = new CablePointerSettings();

	private Director() {
		super(APP_NAME);
		// The window starts maximised in both directions, and initialise also sets the preferred
		// size to the full screen size.
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);

	}

	/**
	 * The instance is created lazily on the first call, and calls after that never construct a
	 * second window.
	 */
	public static Director getInstance() {
		if (instance == null)
			instance = new Director();

		return instance;

	}

	/**
	 * Call this on the object returned by getInstance. The Client is built from the static
	 * instance field, which is only set once the constructor has returned.
	 */
	public void initialise() {

		// The image manager's resource class and storage path are set first, because initIcon and
		// later image lookups depend on them.
		ImageManager.getInstance().setClassToLoadResources(this.getClass());
		ImageManager.getInstance().setStoragePath(FileManager.getInstance().getPath("aplication path"));

		ECPassiveManager.getInstance().loadPassives();
		ECResources.getInstance(); // load resource manager

		initIcon();

		// The Client is created here and nowhere else, so sendCmd only forwards to the Client, and
		// initClient and the focus listener only work, after this line has run.
		client = new Client(instance);

		setJMenuBar(mainBar);
		getContentPane().add(client);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		setMinimumSize(new Dimension(400, 400));
		setPreferredSize(dim);

		// With DO_NOTHING_ON_CLOSE the window ignores the close button on its own, and only the
		// windowClosing handler below ends the program, through System.exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {

				// The symbol dialog is closed and the preferences and client configuration are
				// saved every time, before the check for unsaved projects.
				CommandHelper.sendCCCommandCloseSymbolDialog(null, this);

				if(SharedPreferences.getInstance().isModified())
					SharedPreferences.getInstance().saveSettings();

				saveClientConfiguration();

				// When projects are modified, a refresh command is sent for every library project
				// that has a library and for every model project, all before the user is asked.
				// These refreshes therefore happen whatever the user answers.
				if(ProjectManager.getInstance().areProjectsModified()) {

					List<Project> libraryProjects = ProjectManager.getInstance().getLibraryProjects();
					List<Project> modelProjects = ProjectManager.getInstance().getModelProjects();

					for(Project libraryProject : libraryProjects) {
						ECLibrary library = libraryProject.getLibrary();
						if (library != null)
							CommandHelper.sendCCCommandRefreshLibrary(library, this);
					}

					for(Project modelProject : modelProjects) {
						CommandHelper.sendCCCommandRefreshProject(modelProject, this);
					}

					int response = JOptionPane.showConfirmDialog(Director.getInstance(), "Unsaved changes found. Would you like to save?",
							"Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);

					// Yes saves every project and then exits, and No discards the changes and
					// exits. Cancel, or closing the question box, matches neither branch, so the
					// window stays open.
					if (response == JOptionPane.YES_OPTION) {

						client.saveAll(false);
						client.clearSaveCache();

						System.exit(0);

					} else if ( response == JOptionPane.NO_OPTION) {

						client.clearSaveCache();

						System.exit(0);

					}

				} else {

					System.exit(0);

				}

			}

		});

		// Every time the window regains focus, the Client gets its focus back. Nothing happens
		// when the focus is lost.
		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				client.resetFocus();
			}

			@Override
			public void windowLostFocus(WindowEvent e) {

			}
		});

	}

	/**
	 * Each listed size produces a name such as "wp_app_16x16.png", and any image that is not found
	 * is skipped.
	 */
	private void initIcon() {

		final int[] sizes = { 16, 20, 24, 32, 40, 48, 64, 96, 128, 180, 192, 256, 512 };

		final List<Image> icons = new ArrayList<>();

		for(int i = 0; i < sizes.length; i++) {

			int size = sizes[i];
			Image image = ECResources.getInstance().getImageFromJar("wp_app_" + size + "x" + size + ".png");
			if(image != null)
				icons.add(image);

		}

		// When at least one sized icon is found, all of them are used. Only when none is found
		// does the window fall back to the single "app_tree_icon" image.
		if(!icons.isEmpty()) {

			setIconImages(icons);

		} else {

			setIconImage(ImageManager.getInstance().getImageByKey("app_tree_icon"));

		}

	}

	/**
	 * This must follow initialise, since client is null before then. It loads the projects and
	 * then adds the Client to the main loop.
	 */
	public void initClient() {

		client.initProjects();
		addToMainLoop(client);

	}

	/**
	 * The client's XDO is placed inside the director's XDO and written as client_conf.xml. If the
	 * director XDO is null, nothing is written, even when the client XDO exists.
	 */
	private void saveClientConfiguration() {

		BaseXDO directorXDO = toXDO();
		BaseXDO clientXDO = client.toXDO();

		if(directorXDO != null) {

			if(clientXDO != null)
				directorXDO.add(clientXDO);

			FileUtils.WriteFile(directorXDO.toXML(), FileManager.getInstance().getFileFullPath("client_conf.xml"));

		}

	}

	/**
	 * Reads the license text from the user.bin file in the FileManager's folder.
	 */
	public String getCurLicense() {
		return ECLicenseManager.getInstance().getLicenseFromPath(FileManager.getInstance().getFileFullPath("user.bin"));
	}

	/**
	 * A "checking license" message stays visible during the validity check. Only status 2 counts
	 * as invalid here. The user may then enter a new key, and declining or failing to do so exits
	 * the program.
	 */
	public void checkLicenseSK() {

		SKLicenseHelper companyLicense = new SKLicenseHelper(this, FileManager.getInstance().getFileFullPath("user.bin"));
		companyLicense.initializeLicense();

		boolean valid = true;
		DialogCheckingLicenseMessage dialogCheckingLicense = new DialogCheckingLicenseMessage(this);
		dialogCheckingLicense.setVisible(true);

		int status = companyLicense.isLicenseEntryValid(null);

		dialogCheckingLicense.setVisible(false);

		if (status == 2)
			valid = false;

		if (!valid) {

			// offer to enter a valid key so user can continue to work
			int op = JOptionPane.showConfirmDialog(client, "License key is not valid, would you like to enter a new key?",
					"License Key Not Valid", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

			boolean gotNewLicenseKey = false;

			if (op == JOptionPane.YES_OPTION) {
				gotNewLicenseKey = companyLicense.performEnterNewLicense();
			}

			if (!gotNewLicenseKey)
				System.exit(0);

		}

		// The commercial flag is stored whenever this point is reached, including after a new key
		// has just been entered.
		SharedPreferences.getInstance().setCommercialLicense(companyLicense.isLicenseCommercial());

	}

	/**
	 * When no license entry exists, the user must enter a key at once or the program exits.
	 * Otherwise the entry is checked while a waiting message is shown.
	 */
	public void checkLicense() {

		LicenseHelper companyLicense = new LicenseHelper(this, FileManager.getInstance().getFileFullPath("user.bin"));

		LicenseEntry entry = companyLicense.getLicenseEntry();

		if (entry == null) {

			if (!companyLicense.performEnterNewLicense()) {
				System.exit(0);
			}

		} else {

			int status = 0;
			boolean valid = true;

			DialogCheckingLicenseMessage dialogCheckingLicense = new DialogCheckingLicenseMessage(this);
			dialogCheckingLicense.setVisible(true);

			status = companyLicense.isLicenseEntryValid(entry);

			dialogCheckingLicense.setVisible(false);

			// For example, status 2 with an entry status of 1 and a timestamp one hour ahead stays
			// valid. The same entry with an expired timestamp, or status 1 from the check, becomes
			// invalid. Any other status counts as valid.
			if (status == 2) {

				// only an entry with status 1 whose timestamp still lies ahead is accepted
				if (entry.getStatus() != 1 || Instant.now().getEpochSecond() >= entry.getTimestamp()) {
					valid = false;
				}

			} else if (status == 1) {
				valid = false;
			}

			// An invalid result offers to enter a new key, and the program exits unless a new key
			// is actually obtained.
			if (!valid) {

				// offer to enter a valid key so user can continue to work
				int op = JOptionPane.showConfirmDialog(client, "License key is not valid, would you like to enter a new key?",
						"License Key Not Valid", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

				boolean gotNewLicenseKey = false;

				if (op == JOptionPane.YES_OPTION) {
					gotNewLicenseKey = companyLicense.performEnterNewLicense();
				}

				if (!gotNewLicenseKey)
					System.exit(0);

			}

		}

	}

	public void initialiseTools(ClientConfigurationXDO conf) {

		if (client != null) {

			if(conf != null) {

				client.initTools();

			} else {

				client.initTools();

			}

		}

	}

	/**
	 * Returns the single shared CablePointerSettings object, not a copy of it.
	 */
	public static CablePointerSettings getGlobalCablePointerSettings() {
		return cps;
	}

	/**
	 * Shows the dialog named by the bundle's "string" entry and then runs a follow-up step for
	 * that dialog name. It returns null when the bundle is null or the dialog is cancelled, and
	 * otherwise returns the same bundle.
	 */
	private Bundle showDialog(Bundle bundle) {

		if (bundle == null)
			return null;

		String param = bundle.getString("string");

		// SHOW DIALOG
		if (!dialogManager.showDialog(param, bundle))
			return null;

		// CONTINUE

		if (param == "contacts_settings" || param == "contuctor_settings") {

		} else if (param == "label_settings") {

			sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT, 0), bundle, this);

		} else if (param == "new_text_box") {

			Director.getInstance().sendCmd(
					ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DROP_COMPONENT), bundle, this);

		} else if (param == "edit_extra_properties") {

			sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT, 0), bundle, this);

		} else if (param == "add_attachment") {

			Director.getInstance().sendCmd(
					ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_FILE_REFERENCE), bundle, this);

		} else if (param == "import_attachment") {

			Director.getInstance().sendCmd(
					ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_FILE), bundle, this);

		} else if (param == "select_pp3") {

			// A second dialog, "import_pp3", must also be confirmed. Its bundle must then hold a
			// File, a Workplan and a Project, or nothing more is done.
			if (!dialogManager.showDialog("import_pp3", bundle))
				return null;

			Object file = bundle.get("file");
			Object paperProject = bundle.get("workplan");
			Object ecProject = bundle.get("ec_project");

			if (file instanceof File && paperProject instanceof Workplan && ecProject instanceof Project) {

				File pp3File = (File) file;
				Workplan pp3 = (Workplan) paperProject;
				Project project = (Project) ecProject;

				// SAVE THE PROJECT

				ECSaveFileProject saveFile = new ECSaveFileProject(pp3File);
				// The chosen project is first saved into the selected file. The project is then
				// looked up again by that file, and the Workplan is built into that project rather
				// than into the original object.
				saveFile.setProjectFile(project);
				saveFile.save();

				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), bundle,
						this);

				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_INITIALISE_PROJECT), bundle,
						this);

				Project latestProject = ProjectManager.getInstance().getProjectWithFile(pp3File);

				if (latestProject != null) {

					new XDOtoECBuilder().buildProjectFromWorkplan(pp3, latestProject);

					client.saveProject(latestProject, false);

					Bundle dccmdBundle = new Bundle();
					dccmdBundle.put("ec_project", latestProject);
					// Once the project built from the workplan has been saved, a client command
					// carrying it in "ec_project" is sent.
					Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REFRESH_PROJECT), dccmdBundle, this);

				}

			}

		} else if (param == "file_chooser_export_resource") {

			Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_EXPORT_RESOURCE), bundle, this);

		} else if (param == "new_dialog") {

			// An "integer" of 1 sends the raw command 65537. Any other value sends the command
			// built from 1 and 589824.
			int type = bundle.getInt("integer");

			if (type == 1) {

				Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_NEW_PROJECT, null, this);

			} else {

				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_NEW_LIBRARY), null, this);

			}

		} else if (param == "open_dialog") {

			bundle.getInt("integer");

			File file = (File) bundle.getObject("file", File.class);

			// The folder is remembered only when it differs from the stored one, so the settings
			// file is rewritten only on a change. The file is then sent with "_open_project" set
			// to true.
			if (file != null) {

				if (file.getParent() != null) {
					if (!SharedPreferences.getInstance().getSettings().getPathOpenProject().equals(file.getParent())) {
						SharedPreferences.getInstance().getSettings().setPathOpenProject(file.getParent());
						SharedPreferences.getInstance().saveSettings();
					}
				}

				bundle.put("_open_project", true);
				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), bundle,
						this);

			}

		} else if(param == "disable_license") {

			// Unlike a window close, this path always exits. After Yes, No or Cancel the save
			// cache is cleared, and only Yes saves the projects first.
			if(SharedPreferences.getInstance().isModified())
				SharedPreferences.getInstance().saveSettings();

			if(ProjectManager.getInstance().areProjectsModified()) {

				int op = JOptionPane.showConfirmDialog(Director.getInstance(), "Unsaved changes found. Would you like to save?",
						"Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

				if (op == JOptionPane.YES_OPTION) {
					client.saveAll(false);
				}

				client.clearSaveCache();

			}

			System.exit(0);

		} else if(param == "crash_report") {

			// The "openPRD" temporary property is stored before exiting. Unsaved projects are not
			// offered for saving on this path.
			SharedPreferences.getInstance().setTempProperty("openPRD", "true");
			SharedPreferences.getInstance().saveTempProperties();
			System.exit(0);

		}

		return bundle;

	}

	/**
	 * Handles the sub-commands of director commands and always returns null, whether it finishes
	 * or cancels. It can only end work early, never hand a bundle back to the caller.
	 */
	private Bundle parseDCCmd(int cmd, Bundle bundle) {

		// PARSE DIRECTOR COMMANDS
		if (cmd == ECCommands.DC_SUB_NEW_PROJECT) {

			Bundle bundleNewProject = new Bundle();

			if (!dialogManager.showDialog("new_project", bundleNewProject))
				return null;

			ProjectEntry entry = (ProjectEntry) bundleNewProject.getObject("ec_project_entry", ProjectEntry.class);

			if (entry != null) {
				bundleNewProject.put("file_name", entry.getName());
			}

			bundleNewProject.put("file_path", SharedPreferences.getInstance().getSettings().getPathOpenProject());
			if (!dialogManager.showDialog("file_chooser_new_project", bundleNewProject))
				return null;

			// CONTINUE

			File file = (File) bundleNewProject.getObject("file", File.class);

			// Cancel in the file-exists check stops the command. Yes, meaning overwrite, first
			// sends an update for any open project already using that file. Other answers just go
			// on.
			int res = ECDialogManager.showFileExistsDialog("Project", file);

			if (res == JOptionPane.CANCEL_OPTION) {

				return null;

			} else if (res == JOptionPane.YES_OPTION) {

				Project project = ProjectManager.getInstance().getProjectWithFile(file);
				if (project != null) {
					Bundle projectIsUpdated = new Bundle();
					projectIsUpdated.put("ec_project", project);
					Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REMOVE_PROJECT),
							projectIsUpdated, this);
				}

			}

			if (file.getParent() != null) {
				if (!SharedPreferences.getInstance().getSettings().getPathOpenProject().equals(file.getParent())) {
					SharedPreferences.getInstance().getSettings().setPathOpenProject(file.getParent());
					SharedPreferences.getInstance().saveSettings();
				}
			}

			// The project is named after the file without its extension, so "/work/a/Panel.wpproj"
			// gives the name "Panel". It is saved to disk before the two follow-up commands are
			// sent with the dialog bundle.
			Project project = new ProjectModel(file.getPath(), null);
			project.setName(FileUtils.removeExtension(file.getName()));

			ECSaveFileProject saveFile = new ECSaveFileProject(file);
			saveFile.setProjectFile(project);
			saveFile.save();

			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT),
					bundleNewProject, this);

			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_INITIALISE_PROJECT), bundleNewProject,
					this);

		} else if (cmd == ECCommands.DC_SUB_OPEN_PROJECT) {

			// Open project: the chooser starts in the stored folder. A cancelled chooser or a null
			// file sends nothing.
			Bundle bundleOpenProject = new Bundle();

			bundleOpenProject.put("file_path", SharedPreferences.getInstance().getSettings().getPathOpenProject());

			if (!dialogManager.showDialog("file_chooser_open_project", bundleOpenProject))
				return null;

			File file = (File) bundleOpenProject.getObject("file", File.class);

			if (file != null) {

				if (file.getParent() != null) {
					if(!SharedPreferences.getInstance().getSettings().getPathOpenProject().equals(file.getParent())) {
						SharedPreferences.getInstance().getSettings().setPathOpenProject(file.getParent());
						SharedPreferences.getInstance().saveSettings();
					}
				}

				bundleOpenProject.put("_open_project", true);
				Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT),
						bundleOpenProject, this);

			}

		} else if (cmd == ECCommands.DC_SUB_NEW_LIBRARY) {

			// New library: the suggested name is "New Library". The library is created in
			// ProjectManager and then opened through the same open command used for projects.
			Bundle bundleNewLibrary = new Bundle();

			bundleNewLibrary.put("file_path", SharedPreferences.getInstance().getSettings().getPathOpenProject());
			bundleNewLibrary.put("file_name", "New Library");

			if (!dialogManager.showDialog("file_chooser_new_library", bundleNewLibrary))
				return null;

			File file = (File) bundleNewLibrary.getObject("file", File.class);

			int res = ECDialogManager.showFileExistsDialog("Library", file);

			if (res == JOptionPane.CANCEL_OPTION) {

				return null;

			}

			if (file.getParent() != null) {
				if (!SharedPreferences.getInstance().getSettings().getPathOpenProject().equals(file.getParent())) {
					SharedPreferences.getInstance().getSettings().setPathOpenProject(file.getParent());
					SharedPreferences.getInstance().saveSettings();
				}
			}

			ProjectManager.getInstance().createNewLibraryProject(file);
			bundleNewLibrary.put("_open_project", true);
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), bundleNewLibrary,
					this);

		} else if (cmd == ECCommands.DC_SUB_SAVE) {

			// Save: with a bundle, the "data_handler" decides which project is saved. For a design
			// it is the design's root project, and for a library it is the project ProjectManager
			// finds for that handler. Without a bundle, the active project is saved.
			if (bundle != null) {

				ECDataHandler dataHandler = (ECDataHandler) bundle.get("data_handler");

				if (dataHandler != null) {

					if (dataHandler instanceof ECDesign) {

						ECDesign dataHandlerDesign = (ECDesign) dataHandler;
						Project project = dataHandlerDesign.getRootProject();
						client.saveProject(project, false);

					} else if (dataHandler instanceof ECLibrary) {

						Project project = ProjectManager.getInstance().getProjectFromDataHandler(dataHandler);
						client.saveProject(project, false);

					}

				}

			} else {

				client.saveActiveProject(false);

			}

		} else if (cmd == ECCommands.DC_SUB_SAVE_AS) {

			client.saveAs(false, true);

		} else if (cmd == ECCommands.DC_SUB_SAVE_ALL) {

			client.saveAll(false);

		} else if (cmd == ECCommands.DC_SUB_PRINT) {

			// Print: for ECableModule, SimpleModule or no module, the active project is printed if
			// it allows printing. Any other module is printed itself.
			ArrayList<PrintableInterface> printables = new ArrayList<PrintableInterface>();

			FlexModule module = client.getActiveModule();

			if (module instanceof ECableModule || module instanceof SimpleModule || module == null) {

				Project project = client.getActiveProject();

				if (project != null && project.printingEnable()) {
					// The print buffer is filled before the dialog and cleared afterwards whatever
					// the dialog returns, so it only holds data while printing. Print settings are
					// saved only when the dialog returns true.
					project.initializePrintBuffer();
					printables.add(project);
				}

			} else {

				if (module.printingEnable())
					printables.add(module);

			}

			if (!printables.isEmpty()) {

				SSPrintDialog printDialog = new SSPrintDialog(Director.getInstance());
				printDialog.setPrintSettingsFromJSON(SharedPreferences.getInstance().getPrintSettings());
				if (printDialog.showDialog(printables) == true) {
					SharedPreferences.getInstance().savePrintSettings();
				}

				for (PrintableInterface printable : printables) {
					if (printable instanceof Project) {
						Project project = (Project) printable;
						project.clearPrintBuffer();
					}
				}

			}

		} else if (cmd == ECCommands.DC_UPDATE_MANE_MENU) {

			// Updates the menus according to the type of the bundle's "source" entry. Settings
			// update the tools menu, a project updates the project menu, and anything else is
			// ignored.
			if (bundle != null) {

				Object obj = bundle.get("source");

				if (obj instanceof MainMenuToolsVisibilitySettings) {
					MainMenuToolsVisibilitySettings settings = (MainMenuToolsVisibilitySettings) obj;
					mainBar.updateToolsMenu(settings);

				} else if (obj instanceof Project) {
					Project project = (Project) obj;
					mainBar.updateMenu(project);

				}

			}

		} else if (cmd == ECCommands.DC_FIND_PROJECT) {

			// Save as: the project's current name and path are put in the bundle so that the file
			// chooser starts from them.
			if (bundle != null && bundle.get("ec_project") instanceof Project) {

				Project project = (Project) bundle.get("ec_project");

				bundle.put("file_name", project.getName());
				bundle.put("file_path", project.getPath());

				// Choose which file chooser to use
				boolean save = false;
				if (project.getProjectType() == "Project")
					save = dialogManager.showDialog("file_chooser_open_project", bundle);
				else
					save = dialogManager.showDialog("file_chooser_open_library", bundle);

				if (!save)
					return null; // CANCEL

				// CONTINUE
				File file = (File) bundle.get("file"); // NEW FILE

				if (file != null) {

					// The stored path mapping is moved from the old path to the new one before the
					// project's own path is changed. After that, getPath already returns the new
					// file.
					SharedPreferences.getInstance().updatePath(project.getPath(), file.getPath());

					// WE DO A SAVE AS
					project.setPath(file.getPath()); // UPDATE FOR THE NEW SAVE
					project.setName(FileUtils.removeExtension(file.getName()));

					Bundle projectBundle = new Bundle();
					projectBundle.put("ec_project", project);

					// The first command is sent with the updated project, then the project is
					// saved through the client helper, and then a second command is sent with the
					// same bundle.
					Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_OPEN_PROJECT), projectBundle, this);

					project.setName(FileUtils.removeExtension(file.getName()));
					client.getClientHelper().save(project, false); // SAVE PRJ
					Director.getInstance().sendCmd(
							ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_REFRESH_PROJECT), projectBundle,
							this);

				}

			}

		} else if (cmd == ECCommands.DC_ADD_TO_ZIP) {

			if (bundle != null && bundle.get("project_file_datapack") instanceof ProjectFileDatapack) {
				ProjectFileDatapack filePack = (ProjectFileDatapack) bundle.get("project_file_datapack");
				File file = new File(filePack.fileEntry.getPath());
				Project project = ProjectManager.getInstance().getProjectWithFile(file);
				if (project != null) {
				}
			}

		} else if (cmd == ECCommands.DC_DELETE_FROM_ZIP) {

			if (bundle != null && bundle.get("project_file_datapack") instanceof ProjectFileDatapack) {

				ProjectFileDatapack filePack = (ProjectFileDatapack) bundle.get("project_file_datapack");
				File file = new File(filePack.fileEntry.getPath());
				Project project = ProjectManager.getInstance().getProjectWithFile(file);

				if (project != null) {
				}

			}

		} else if (cmd == ECCommands.DC_REFRESH_OPEN_RECENT_MENU) {

			mainBar.updateRecentMenu();

		} else if (cmd == ECCommands.DC_EXIT) {

			// Sending WINDOW_CLOSING runs the same windowClosing handler as the close button,
			// including the save prompt and the chance to cancel.
			Director.getInstance()
					.dispatchEvent(new WindowEvent(Director.getInstance(), WindowEvent.WINDOW_CLOSING));

		}

		return null;

	}

	/**
	 * ECCommands splits cmd into a command part and a sub-command part. Part 1 goes to parseDCCmd
	 * with only the sub-command, part 160 goes to showDialog, and everything else is passed to the
	 * Client unchanged. Before initialise has run, anything forwarded to the Client returns null.
	 */
	public Bundle sendCmd(int cmd, Bundle bundle, Object sender) {

		int high = ECCommands.getCommand(cmd);
		int low = ECCommands.getSubCommand(cmd);

		if (high == ECCommands.CMD_DC) {
			return parseDCCmd(low, bundle);
		} else if (high == ECCommands.CMD_SHOW_DIALOG) {
			return showDialog(bundle);
		}

		if (client != null)
			return client.parseCmd(cmd, bundle, sender);

		return null;

	}

	public Client getClient() {
		return client;
	}

	/**
	 * The extra text is added only when it is not null and not blank. For example, "Panel" gives
	 * "Wiring Planner - Panel", while "" or "  " gives "Wiring Planner".
	 */
	public void setTitleExtraText(String text) {
		String title = APP_NAME;
		if (text != null && !text.isBlank())
			title = title + " - " + text;
		setTitle(title);
	}

	/**
	 * Arguments that are not existing regular files, such as folders or missing paths, are dropped
	 * silently. The remaining files are imported in argument order.
	 */
	public void parseArgs(String[] args) {

		List<File> files = new ArrayList<File>();

		if (args != null) {
			for (String path : args) {
				File file = new File(path);
				if (file.isFile()) {
					files.add(file);
				}
			}
		}

		for (File file : files) {
			importFile(file);
		}

	}

	public void importFile(File file) {

		if (file == null)
			return;

		// The extension is checked by substring, so "wpproj" or "wplib" is opened as a project.
		// Every other file is ignored without any message.
		String ext = FileUtils.getExtension(file);

		if(ext.contains("wpproj") || ext.contains("wplib")) {

			Bundle bundle = new Bundle();
			bundle.put("file", file);
			bundle.put("_open_project", true);
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT),
					bundle, this);

		}

	}

	/**
	 * A null cursor becomes the default cursor. The superclass is only called when the cursor
	 * object differs from the one stored last.
	 */
	@Override
	public void setCursor(Cursor cursor) {

		if (cursor == null)
			cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

		if (this.cursor == cursor) {
			return;
		}

		this.cursor = cursor;
		super.setCursor(cursor);

	}

	private static void dumpHeap() {
		try {
			HotSpotDiagnosticMXBean mx = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
			mx.dumpHeap(FileManager.getInstance().getLocalPath("heap.hprof"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
