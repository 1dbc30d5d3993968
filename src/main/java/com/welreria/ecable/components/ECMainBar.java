/*
 * Builds the application's main menu bar (File, Edit, Tools, View, Help) and routes every menu
 * click through one actionPerformed method. That method matches the source item by identity and
 * either sends a command code to the Director singleton, opens a dialog through CommandHelper, or
 * posts a synthetic key press. The bar also takes state from outside. updateRecentMenu rebuilds
 * the Open Recent submenu from SharedPreferences, updateToolsMenu mirrors panel visibility into
 * check items, and updateMenu enables the BOM and wire-list items for the current project.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.comparators.ProjectEntryTimestampComparator;
import com.welreria.ecable.components.dialogs.DialogAbout;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.MainMenuToolsVisibilitySettings;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.utils.SharedPreferences;
import com.welreria.ecable.utils.UserProperties;
import com.shared.general.Project;
import com.shared.general.ProjectLibrary;
import com.shared.xdo.ProjectEntry;
import com.sparescripts.utils.Bundle;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu items register this bar as their ActionListener; the MenuListener methods have empty
 * bodies.
 */
public class ECMainBar extends JMenuBar implements MenuListener, ActionListener {

	protected JMenu mFile = new JMenu("File");
	protected JMenu mEdit = new JMenu("Edit");
	protected JMenu mTools = new JMenu("Tools");
	protected JMenu mView = new JMenu("View");
	protected JMenu mHelp = new JMenu("Help");
	protected JMenu mWindow = new JMenu("Window");

	private JMenuItem miNewProject = new JMenuItem("New");
	private JMenuItem miOpenProject = new JMenuItem("Open");
	/**
	 * Its contents are always rebuilt from scratch by updateRecentMenu, never edited in place.
	 */
	private JMenu mOpenRecent = new JMenu("Open Recent");
	private JMenuItem miNewLibrary = new JMenuItem("New Library");
	private JMenuItem miImportLibrary = new JMenuItem("Open Library");
	private JMenuItem miLinkLibrary = new JMenuItem("Open Library");

	private JMenuItem miImportPP3 = new JMenuItem("Import Panel Planner Design");
	private JMenuItem miSave = new JMenuItem("Save");
	private JMenuItem miSaveAs = new JMenuItem("Save As");
	private JMenuItem miSaveAll = new JMenuItem("Save All");
	private JMenuItem miExit = new JMenuItem("Exit");

	private JMenuItem miPrint = new JMenuItem("Print");
	private JMenuItem miExport = new JMenuItem("Export");

	private JMenuItem miUndo = new JMenuItem("Undo");
	private JMenuItem miRedo = new JMenuItem("Redo");

	private JMenuItem miCopy = new JMenuItem("Copy");
	private JMenuItem miCut = new JMenuItem("Cut");
	private JMenuItem miPaste = new JMenuItem("Paste");

	private JMenuItem miPreferences = new JMenuItem("Preferences...");

	private JMenuItem miConnectorImporter = new JMenuItem("Connector Importer");
	private JMenuItem miImportGraphicalComponents = new JMenuItem("Import Graphical Components");
	private JMenuItem miEditor = new JMenuItem("Component Editor");
	private JMenuItem miEditTitleBlock = new JMenuItem("Edit Title Block");
	private JMenuItem miChangeTitleBlock = new JMenuItem("Change Title Block");

	/**
	 * These check items reflect which screen panels are visible; updateToolsMenu sets them from
	 * outside, and clicking them sends a switch-tool command.
	 */
	private JCheckBoxMenuItem miSTProjectExplorer = new JCheckBoxMenuItem("Show Project Explorer");
	private JCheckBoxMenuItem miSTECData = new JCheckBoxMenuItem("Show Properties");
	private JCheckBoxMenuItem miSTSearch = new JCheckBoxMenuItem("Show Search");
	private JCheckBoxMenuItem miSTLibraryExplorer = new JCheckBoxMenuItem("Show Library Explorer");
	
	private JMenuItem miShowBOM = new JMenuItem("Show BOM");
	private JMenuItem miShowWireList = new JMenuItem("Show Wire List");
	private JMenuItem miProjectBackup = new JMenuItem("Recover File");

	private JMenuItem miZoomIn = new JMenuItem("Zoom In");
	private JMenuItem miZoomOut = new JMenuItem("Zoom Out");
	private JMenuItem miExtents = new JMenuItem("Zoom Extents");
	private JMenuItem miMaxZoom = new JMenuItem("Max Zoom");

	private JMenuItem miRestore = new JMenuItem("Restore Default Screen Layout");

	private JMenu mTheme = new JMenu("Themes");
	private JMenuItem miDark = new JMenuItem("Dark");
	private JMenuItem miLight = new JMenuItem("Light");

	private JMenuItem miShowHelpContents = new JMenuItem("Help Contents");
	private JMenuItem miSupportRequest = new JMenuItem("Support Request");
	private JMenuItem miShowVersion = new JMenuItem("About");
	private JMenuItem miDisableLicense = new JMenuItem("Deactivate License");

	private JMenuItem miChangeLicense = new JMenuItem("Change License");

	/**
	 * The build order fixes the left-to-right order of the top-level menus in the bar.
	 */
	public ECMainBar() {
		super();

		buildFileMenu();
		buildEditMenu();
		buildToolsMenu();
		buildViewMenu();
		buildHelpMenu();
	}

	private void buildFileMenu() {

		// The toolkit's menu shortcut mask makes these platform-appropriate: Ctrl on Windows and
		// Linux, Command on macOS.
		KeyStroke sp = KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		// Save All uses Shift plus the same modifier plus S, so it does not clash with plain Save.
		KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_S,
				InputEvent.SHIFT_DOWN_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

		miPrint.setAccelerator(sp);
		miSave.setAccelerator(ks);
		miSaveAll.setAccelerator(ks2);

		this.add(mFile);
		
		mFile.add(miNewProject);
		mFile.add(miOpenProject);
		mFile.add(mOpenRecent);
		mFile.addSeparator();
		mFile.add(miSave);
		mFile.add(miSaveAll);
		mFile.add(miSaveAs);
		mFile.addSeparator();
		mFile.add(miExport);
		mFile.addSeparator();
		mFile.add(miPrint);
		mFile.addSeparator();
		mFile.add(miExit);

		// Every item shares this bar as its single listener; actionPerformed tells them apart by
		// reference.
		miNewProject.addActionListener(this);
		miOpenProject.addActionListener(this);
		miSave.addActionListener(this);
		miSaveAs.addActionListener(this);
		miExit.addActionListener(this);
		miPrint.addActionListener(this);
		miSaveAll.addActionListener(this);
		miNewLibrary.addActionListener(this);
		miImportLibrary.addActionListener(this);
		miLinkLibrary.addActionListener(this);
		miExport.addActionListener(this);

		// Fills Open Recent once at build time; later changes need another call to
		// updateRecentMenu.
		updateRecentMenu();
	}

	private void buildEditMenu() {

		KeyStroke ksUndo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		KeyStroke ksRedo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

		KeyStroke ksCut = KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		KeyStroke ksCopy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		KeyStroke ksPaste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

		miUndo.setAccelerator(ksUndo);
		miRedo.setAccelerator(ksRedo);
		miCopy.setAccelerator(ksCopy);
		miCut.setAccelerator(ksCut);
		miPaste.setAccelerator(ksPaste);

		this.add(mEdit);

		mEdit.add(miUndo);
		mEdit.add(miRedo);
		mEdit.addSeparator();
		mEdit.add(miCopy);
		mEdit.add(miCut);
		mEdit.add(miPaste);
		mEdit.addSeparator();
		mEdit.add(miChangeTitleBlock);
		mEdit.addSeparator();
		mEdit.add(miPreferences);

		miUndo.addActionListener(this);
		miRedo.addActionListener(this);
		miCopy.addActionListener(this);
		miCut.addActionListener(this);
		miPaste.addActionListener(this);
		miPreferences.addActionListener(this);

		miEditTitleBlock.addActionListener(this);
		miChangeTitleBlock.addActionListener(this);
	}

	/**
	 * The panel check items get their listeners here even though buildViewMenu places them in the
	 * View menu.
	 */
	private void buildToolsMenu() {
		this.add(mTools);

		mTools.add(miShowBOM);
		mTools.add(miShowWireList);
		mTools.addSeparator();

		mTools.add(miImportPP3);
		mTools.addSeparator();
		mTools.add(miProjectBackup);

		// The connector importer entry appears only when developer mode is on at the time the bar
		// is built.
		if (UserProperties.getInstance().developerModeEnabled()) {
			mTools.addSeparator();
			mTools.add(miConnectorImporter);
		}

		// BOM and wire list start disabled until updateMenu reports a project that is not a
		// library.
		miShowBOM.setEnabled(false);
		miShowWireList.setEnabled(false);

		miSTProjectExplorer.addActionListener(this);
		miSTLibraryExplorer.addActionListener(this);
		miSTECData.addActionListener(this);
		miSTSearch.addActionListener(this);
		miShowBOM.addActionListener(this);
		miShowWireList.addActionListener(this);
		miImportPP3.addActionListener(this);
		miImportGraphicalComponents.addActionListener(this);
		miConnectorImporter.addActionListener(this);
		miEditor.addActionListener(this);
		miProjectBackup.addActionListener(this);
		
	}

	private void buildViewMenu() {

		KeyStroke ksZIn = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		KeyStroke ksZInAlt = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		KeyStroke ksZOut = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());

		miZoomIn.setAccelerator(ksZIn);
		miZoomOut.setAccelerator(ksZOut);

		// Also trigger zoom in with the "=" key, which shares the "+" key on many keyboards
		InputMap im = SwingUtilities.getUIInputMap(miZoomIn, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// A UI input map may be absent for the current look and feel, so the extra binding is
		// added only when one exists.
		if (im != null) {
			// Binds "=" with the shortcut modifier to the same "doClick" action name that the Zoom
			// In accelerator triggers, so both strokes click the item.
			im.put(ksZInAlt, "doClick");
		}

		this.add(mView);

		mView.add(miZoomIn);
		mView.add(miZoomOut);
		mView.add(miExtents);
		mView.add(miMaxZoom);
		mView.addSeparator();

		// The panel toggles are grouped in this local submenu; the fields stay reachable for
		// updateToolsMenu.
		JMenu mPanels = new JMenu("Screen Panels");
		mPanels.add(miSTProjectExplorer);
		mPanels.add(miSTLibraryExplorer);
		mPanels.add(miSTECData);
		mPanels.add(miSTSearch);

		mView.add(mPanels);

		mView.add(miRestore);

		miZoomIn.addActionListener(this);
		miZoomOut.addActionListener(this);
		miExtents.addActionListener(this);
		miMaxZoom.addActionListener(this);

		miRestore.addActionListener(this);
	}

	private void buildWindowMenu() {
		this.mWindow.add(mTheme);
		mTheme.add(miLight);
		mTheme.add(miDark);

		this.add(mWindow);

		miDark.addActionListener(this);
		miLight.addActionListener(this);
	}

	/**
	 * Only items added here are visible in Help; Change License is given a listener but is not
	 * placed in this menu.
	 */
	private void buildHelpMenu() {
		this.add(mHelp);
		mHelp.add(miShowHelpContents);
		mHelp.add(miSupportRequest);
		mHelp.addSeparator();
		mHelp.add(miDisableLicense);
		mHelp.addSeparator();
		mHelp.add(miShowVersion);

		miShowVersion.addActionListener(this);
		miDisableLicense.addActionListener(this);
		miChangeLicense.addActionListener(this);
		miShowHelpContents.addActionListener(this);
		miSupportRequest.addActionListener(this);
	}

	/**
	 * Recent-project entry labelled with the entry's name, with its path as tooltip. Clicking it
	 * opens that file.
	 */
	private class MenuItem extends JMenuItem {

		private ProjectEntry pe = null;

		public MenuItem(ProjectEntry pe) {
			super(pe.getName());
			this.pe = pe;
			setToolTipText(pe.getPath());
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					Bundle bundle = new Bundle();
					// The bundle carries the project file and an open flag that the receiver of
					// the command reads.
					bundle.put("file", new File(pe.getPath()));
					bundle.put("_open_project", Boolean.TRUE);
					// The sender passed is the anonymous listener, not the menu item.
					Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), bundle, this);
				}

			});
		}
	}

	/**
	 * Clears and repopulates Open Recent. An empty list yields one disabled "<No Entry>"
	 * placeholder, so the submenu is never blank.
	 */
	public void updateRecentMenu() {
		mOpenRecent.removeAll();

		List<ProjectEntry> list = SharedPreferences.getInstance().getOpenRecentEntries();

		if (list.isEmpty()) {
			JMenuItem mi = new JMenuItem("<No Entry>");
			mi.setEnabled(false);
			mOpenRecent.add(mi);
		} else {
			// Sorts the list it received from SharedPreferences in place, using the comparator's
			// order, before creating one MenuItem per entry.
			Collections.sort(list, new ProjectEntryTimestampComparator());

			for (ProjectEntry pe : list) {
				JMenuItem mi = new MenuItem(pe);
				mOpenRecent.add(mi);
			}
		}
	}

	/**
	 * A null settings object is ignored and leaves the check items unchanged.
	 */
	public void updateToolsMenu(MainMenuToolsVisibilitySettings settings) {
		if (settings == null) {
			return;
		}

		// setSelected does not fire an ActionEvent, so syncing here does not re-send switch-tool
		// commands.
		miSTProjectExplorer.setSelected(settings.projectExplorerVisible);
		miSTLibraryExplorer.setSelected(settings.libraryExplorerVisible);
		miSTECData.setSelected(settings.componentEditor);
		miSTSearch.setSelected(settings.searchViewer);
	}

	public void updateMenu(Project p) {
		// Anything that is not a ProjectLibrary, including null, enables both items; a library
		// disables them.
		boolean b = !(p instanceof ProjectLibrary);

		miShowBOM.setEnabled(b);
		miShowWireList.setEnabled(b);
	}

	@Override
	public void menuCanceled(MenuEvent arg0) {
	}

	@Override
	public void menuDeselected(MenuEvent arg0) {
	}

	@Override
	public void menuSelected(MenuEvent arg0) {
	}

	/**
	 * A chain of identity checks on the event source. Most branches return after handling. Those
	 * that don't are harmless, because the source equals only one item, so every later comparison
	 * fails.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == miNewProject) {
			CommandHelper.showDialogNewProject(this);
			return;
		}

		if (ae.getSource() == miOpenProject) {
			// The open dialog starts from the last project path stored in the shared settings.
			CommandHelper.showDialogOpenProject(SharedPreferences.getInstance().getSettings().getPathOpenProject(), this);
			return;
		}

		// Each panel toggle sends its own tool id string; the receiver decides whether to show or
		// hide that panel.
		if (ae.getSource() == miSTProjectExplorer) {
			CommandHelper.sendCCCommandSwitchTool("project_explorer", this);
			return;
		}

		if (ae.getSource() == miSTECData) {
			CommandHelper.sendCCCommandSwitchTool("ec_data", this);
			return;
		}

		if (ae.getSource() == miSTSearch) {
			CommandHelper.sendCCCommandSwitchTool("search", this);
			return;
		}

		if (ae.getSource() == miSTLibraryExplorer) {
			CommandHelper.sendCCCommandSwitchTool("library_explorer", this);
			return;
		}

		if (ae.getSource() == miSave) {
			// Save, Save As, Save All, Exit and Print pass fixed command codes straight to
			// Director with no bundle.
			Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_SAVE, null, this);
			return;
		}

		if (ae.getSource() == miSaveAs) {
			Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_SAVE_AS, null, this);
			return;
		}

		if (ae.getSource() == miSaveAll) {
			Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_SAVE_ALL, null, this);
			return;
		}

		if (ae.getSource() == miExit) {
			Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_EXIT, null, this);
			return;
		}

		if (ae.getSource() == miNewLibrary) {
			// These codes are built through ECCommands helpers rather than given as literals; the
			// arguments are passed unchanged.
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_NEW_LIBRARY), null, this);
			return;
		}

		if (ae.getSource() == miImportLibrary) {
			Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_IMPORT_LIBRARY), null, this);
			return;
		}

		if (ae.getSource() == miLinkLibrary) {
			Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LINK_LIBRARY), null, this);
			return;
		}

		if (ae.getSource() == miPrint) {
			Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_PRINT, null, this);
			return;
		}

		if (ae.getSource() == miRedo) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_REDO), null, this);
			return;
		}

		if (ae.getSource() == miUndo) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_UNDO), null, this);
			return;
		}

		if (ae.getSource() == miShowBOM) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SS, ECCommands.SS_BOM), null, this);
			return;
		}

		if (ae.getSource() == miShowWireList) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SS, ECCommands.SS_WIRELIST), null, this);
			return;
		}

		// Copy, cut and paste are not handled here. A synthetic key press with the Ctrl modifier
		// is posted to the AWT event queue, with the menu item as source, so existing key handling
		// processes it like a typed shortcut.
		if (ae.getSource() == miCopy) {
			KeyEvent ke = new KeyEvent(miCopy, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_C, 'c');

			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
			return;
		}

		if (ae.getSource() == miCut) {
			KeyEvent ke = new KeyEvent(miCut, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_X, 'x');

			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
			return;
		}

		if (ae.getSource() == miPaste) {

			KeyEvent ke = new KeyEvent(miPaste, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_V, 'v');
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ke);
			return;
		}

		// The zoom items send view command codes built with the same first argument, differing
		// only in the second.
		if (ae.getSource() == miZoomOut) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_OUT), null, this);
		}

		if (ae.getSource() == miZoomIn) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_IN), null, this);
		}

		if (ae.getSource() == miExtents) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_EXTENT), null, this);
		}

		if (ae.getSource() == miMaxZoom) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ZOOM_MAX), null, this);
		}

		// The About dialog is built with the Director instance and shown directly, with no command
		// sent.
		if (ae.getSource() == miShowVersion) {
			DialogAbout d = new DialogAbout(Director.getInstance());
			d.setVisible(true);
		}

		if (ae.getSource() == miEditTitleBlock) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_EDIT_TITLE_BLOCK), null, this);
		}

		if (ae.getSource() == miChangeTitleBlock) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_CHANGE_TITLE_BLOCK), null, this);
		}

		// Importing a Panel Planner design opens its dialog through CommandHelper.
		if (ae.getSource() == miImportPP3) {
			CommandHelper.showDialogImportPP3(this);
			return;
		}
		
		// Restore layout and help contents use codes built by buildCCCommand rather than
		// buildCommand.
		if (ae.getSource() == miRestore) {
			Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_RESTORE_DEFAULT_LAYOUT), null, this);
		}

		if (ae.getSource() == miShowHelpContents) {
			Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_HELP), null, this);
		}

		// The license and support items each open a CommandHelper dialog, passing this bar as
		// sender.
		if (ae.getSource() == miChangeLicense) {
			CommandHelper.showDialogChangeLicense(this);
		}

		if (ae.getSource() == miDisableLicense) {
			CommandHelper.showDialogDisableLicense(this);
		}

		if (ae.getSource() == miSupportRequest) {
			CommandHelper.showDialogSupportRequest(this);
		}
		
		if (ae.getSource() == miImportGraphicalComponents) {
			CommandHelper.showDialogImportGraphicalComponents(this);
		}
		
		if (ae.getSource() == miConnectorImporter) {
			CommandHelper.showDialogConnectionImporter(this);
		}
		
		// Export asks the Director's client for the active project at click time and hands it to
		// the export dialog.
		if (ae.getSource() == miExport) {
			CommandHelper.showDialogExport(Director.getInstance().getClient().getActiveProject(), this);
		}
		
		if (ae.getSource() == miProjectBackup) {
			CommandHelper.showDialogRecoverProjects(this);
		}
		
		// The component editor is opened by command code; preferences open a dialog directly.
		if (ae.getSource() == miEditor) {
			Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_EDITOR), null, this);
			return;
		}
		
		if (ae.getSource() == miPreferences) {
			CommandHelper.showDialogPreferences(this);
			return;
		}
	}
}
