/*
 * Hosts an EditorModule canvas in a non-modal dialog, with tool bars above, a property panel
 * beside it and Save/Close buttons below. showDialog loads a template's passive XDO into the
 * module and shifts it by the template's stored offsets. performSave shifts the drawing to the
 * origin, serializes it, records that offset on the template, sends the save command, then shifts
 * the drawing back. The module's modified flag drives the title asterisk, whether Save does
 * anything, and the unsaved-changes prompt shown before closing or switching templates.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.ECDirectionToolBar;
import com.welreria.ecable.components.ECTextToolBar;
import com.welreria.ecable.components.dialogs.DialogSaveNewGraphicalComponent;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.welreria.ecable.resources.ECResources;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DialogComponentEditor extends JDialog implements ActionListener {
	private JPanel mainPanel = new JPanel();
	private EditorComponentsToolBar tbComponents = new EditorComponentsToolBar();
	private ECTextToolBar tbText = new ECTextToolBar();
	private ECEditorActionBar tbActionBar = new ECEditorActionBar();
	private ECDirectionToolBar tbDirBar = new ECDirectionToolBar();
	private ECEditorPropertyPanel propertyPanel = new ECEditorPropertyPanel();

	private JButton bClose = new JButton("Close");
	private JButton bSave = new JButton("Save");

	private EditorModule module = null;
	private ECDataEditorTemplate selectData = null;
	private Project selectedProject = null;
	private ECPassiveXdo selectedXdo = null;

	/**
	 * Template type written into saved XDOs. It is replaced by the template's type in showDialog
	 * and keeps its previous value when no template is given.
	 */
	private int templateType = 150;
	private String templateUUID = UUID.randomUUID().toString();

	public DialogComponentEditor(JFrame parent) {
		super(parent, false);
		setTitle("Component Editor");
		// Closing the window goes through closeDialog via the window listener, so unsaved changes
		// are checked before dispose.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		initComponents();
		// Must run after initComponents, which creates the module whose input and action maps are
		// used here.
		initKeys();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Binds the menu shortcut + S to saving the template.
	 */
	private void initKeys() {
		AbstractAction saveAction = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				// The shortcut saves only when something changed, the same rule as the Save
				// button.
				if (module.isModified())
					performSave();
			}
		};

		// Registered on the module's own input map, so it fires while the module has focus;
		// showDialog requests that focus after showing.
		module.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
				"saveAction");

		module.getActionMap().put("saveAction", saveAction);
	}

	private void initComponents() {
		tbText.setFloatable(false);
		tbDirBar.setFloatable(false);
		setPreferredSize(new Dimension(Director.getInstance().getScreenWidth() - 100,
				Director.getInstance().getScreenHeight() - 100));
		getContentPane().setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		FlowLayout topLayout = (FlowLayout) topPanel.getLayout();
		topLayout.setAlignment(FlowLayout.LEADING);
		topLayout.setVgap(0);
		topLayout.setHgap(0);

		JPanel bottomPanel = new JPanel();
		FlowLayout bLayout = (FlowLayout) bottomPanel.getLayout();
		bLayout.setAlignment(FlowLayout.TRAILING);
		mainPanel.setLayout(new BorderLayout());

		tbDirBar.addSeparator();
		topPanel.add(tbComponents);
		topPanel.add(tbActionBar);
		topPanel.add(tbDirBar);
		topPanel.add(tbText);
		bottomPanel.add(bSave);
		bottomPanel.add(bClose);
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		bSave.addActionListener(this);
		bClose.addActionListener(this);

		ECEditorUIHandler handler = new ECEditorUIHandler();
		handler.setWidth(1000f);
		handler.setHeight(1000f);
		module = new EditorModule(handler);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, module, propertyPanel);
		// Leaves 400 pixels of screen width for the property panel.
		split.setDividerLocation(Director.getInstance().getScreenWidth() - 400);

		mainPanel.add(split, BorderLayout.CENTER);
		module.setSelectionChangeListener(new ECUISelectionChangeListener() {
			@Override
			public void onSelectionChange(List<ECDataUI> selectedComponents) {
				// Used properties are refreshed only for a non-empty selection, but setData always
				// runs, so an empty or null selection still clears the panel.
				if (selectedComponents != null && !selectedComponents.isEmpty()) {
					List<String> components = module.getUsedProperites();
					propertyPanel.setUsedProperties(components);
				}
				propertyPanel.setData(selectedComponents);
			}
		});

		module.getDiagram().setActionPerformedListener(new ActionPerformedListener() {
			@Override
			public void onActionPerformed(String actionName, Bundle data) {
				// Any diagram action refreshes the title, so the asterisk follows the modified
				// flag.
				updateTitle();
			}
		});
	}

	private void updateTitle() {
		String title = "Component Editor";
		if (selectData != null)
			title += " - " + selectData.getTreeName();
		// For example, a template named "Pump" with edits gives "Component Editor - Pump*".
		setTitle(title + (module.isModified() ? "*" : ""));
	}

	/**
	 * Close the dialog
	 */
	public void closeDialog() {
		// If the user cancels the prompt, the dialog stays open with its state intact.
		if (performCheckUnsaved()) {
			selectData = null;
			selectedProject = null;
			// Opening again without a template skips loading in showDialog, so the closed
			// template's drawing and UID are cleared here; otherwise a component saved as new
			// would take that template's UID and replace its graphics.
			module.clearCanvas();
			templateUUID = UUID.randomUUID().toString();
			module.setTemplateInfo(null, templateType, templateUUID);
			module.setModified(false);
			dispose();
		}
	}

	public void showDialog(Project selectedProject, ECDataEditorTemplate template, ECPassiveXdo xdo) {
		// Loading happens only for a different template. Passing the one already open, including
		// null when none is open, just shows the dialog again.
		if (selectData != template) {
			if (performCheckUnsaved()) {
				this.selectedProject = selectedProject;
				this.selectedXdo = xdo;

				// Reset first so that, with no XDO, the blank check below generates a fresh UUID.
				templateUUID = "";

				module.clearCanvas();
				module.fromXDO(xdo);
				if (template != null)
					module.moveComponentsForce(template.getTemplateOffX(), template.getTemplateOffY());
				// Cleared after loading so that the load and shift do not count as edits.
				module.setModified(false);
				module.redrawCanvas();

				setActiveTemplate(template);
				updateTitle();

				if (template != null)
					templateType = template.getType();

				if (selectedXdo != null)
					templateUUID = selectedXdo.getUID();

				if (templateUUID.isBlank())
					templateUUID = UUID.randomUUID().toString();

				module.setTemplateInfo(selectedProject, templateType, templateUUID);
				module.revalidateImages();

				propertyPanel.setUIHandler(module.getDiagram());
			}
		}
		setVisible(true);

		// Focus is requested on a later event-queue pass, after setVisible has taken effect.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				module.requestFocus();
			}
		});
	}

	public FlexModule getFlexModule() {
		return module;
	}

	public void updateName(String oldName, String newName) {
		if (oldName == null || newName == null)
			return;

		if (selectedXdo == null || selectData == null)
			return;

		if (!oldName.equals(selectedXdo.getUID()))
			return;
	}

	public void updateToolBar(Bundle bundle) {
		tbText.update(bundle);
		tbComponents.update(bundle);
	}

	private void performSave() {
		// Attach-point ids are refreshed before the drawing is moved and serialized.
		module.revalidateContuctorAttachPointIDs();
		// Returns the offset removed from the components, so the XDO is stored relative to the
		// origin. The same offset is saved on the template and re-applied below.
		FPoint rootPoint = module.moveToOrigin();
		ECPassiveXdo passive = module.toXDO();
		passive.setTemplateType(templateType);
		passive.setUID(templateUUID);
		// The version is the current time in epoch milliseconds.
		passive.setVersion(Instant.now().toEpochMilli());
		if (selectData != null) {
			selectData.setTemplateOffX(rootPoint.x);
			selectData.setTemplateOffY(rootPoint.y);
			selectData.setTemplateUID(passive.getUID());

			passive.setName(selectData.getTreeName());
			passive.setActive(true);

			selectedXdo = passive;

			CommandHelper.sendECCommandSaveTemplate(selectedProject, passive, selectData, DialogComponentEditor.this);
		} else {
			// no template yet: ask where to store the new component
			DialogSaveNewGraphicalComponent dialog = new DialogSaveNewGraphicalComponent(
					(JFrame) SwingUtilities.getWindowAncestor(this));
			Bundle bundle = (Bundle) dialog.showDialog(null);
			if (bundle != null) {
				ECDataGCTemplate gcTemplate = new ECDataGCTemplate();
				// New graphical components are saved with type 150, whatever the templateType
				// field holds.
				passive.setTemplateType(150);
				gcTemplate.setNameFromTree(bundle.getString("string"));
				gcTemplate.setTemplateOffX(rootPoint.x);
				gcTemplate.setTemplateOffY(rootPoint.y);
				gcTemplate.setTemplateUID(passive.getUID());

				passive.setName(gcTemplate.getTreeName());
				passive.setActive(true);

				ECDataHandler dataHandler = (ECDataHandler) bundle.get("data_handler");
				ECData data = dataHandler.addNewCopyData(gcTemplate, null, true);
				// Only a result that is an ECDataEditorTemplate becomes active; setActiveTemplate
				// must run first so that the command receives it as selectData.
				if (data instanceof ECDataEditorTemplate) {
					setActiveTemplate((ECDataEditorTemplate) data);

					selectedProject = dataHandler.getRootProject();

					selectedXdo = passive;

					CommandHelper.sendECCommandSaveTemplate(selectedProject, passive, selectData,
							DialogComponentEditor.this);
				}// end if
			}// end if
		}// end if
		// Undoes moveToOrigin so the canvas looks as it did before saving.
		module.moveComponentsForce(rootPoint.x, rootPoint.y);
		// Still no active template means nothing was sent, so the changes stay unsaved.
		module.setModified(selectData == null);
		module.redrawCanvas();
		updateTitle();
	}

	/**
	 * @return false if the user cancelled
	 */
	private boolean performCheckUnsaved() {
		if (module.isModified()) {
			// YES saves and returns true, NO returns true without saving, and only CANCEL returns
			// false. Dismissing the prompt also returns true.
			int ret = JOptionPane.showConfirmDialog(this, "Unsaved changes, would you like to save?", "Unsaved Changes",
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (ret == JOptionPane.YES_OPTION)
				performSave();
			else if (ret == JOptionPane.CANCEL_OPTION)
				return false;
		}
		return true;
	}

	public boolean isModified() {
		return module.isModified();
	}

	public boolean isSelectedProject(Project p) {
		// Compares by identity, not equals.
		return p == selectedProject;
	}

	private void setActiveTemplate(ECDataEditorTemplate comp) {
		this.selectData = comp;
		propertyPanel.setActiveTemplate(this.selectData);

		Bundle args = new Bundle();
		args.put("source", comp);
		tbComponents.update(args);

		if (module != null) {
			module.performZoomMax();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == bClose)
			closeDialog();
		else if (e.getSource() == bSave) {
			// Save does nothing when there are no changes.
			if (module.isModified())
				performSave();
		}
	}

	/**
	 * Opens a bare frame, loads resources and shows the editor with no project, template or XDO;
	 * System.exit then ends the process.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setVisible(true);
		ECResources.getInstance();
		DialogComponentEditor dialog = new DialogComponentEditor(frame);
		dialog.showDialog(null, null, null);

		System.exit(0);
	}

}
