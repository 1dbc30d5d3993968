/*
 * Builds a modal dialog that pairs each root parent of an imported design with a drop-down of
 * candidate root parents from the main design, next to a preview of the imported design. The table
 * and split layout are built once in the constructor, and updateData fills them. updateData reads
 * two ECUIHandler objects from the bundle, under "source" and "ui_handler". createEntryList then
 * fills the table model and calls createPreview, which puts the preview on the left side of the
 * split. parseData returns null, so the rows chosen in the table are not handed back through it.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.module.PreviewPanel;
import com.welreria.ecable.components.tables.CheckBoxRenderer;
import com.welreria.ecable.components.tables.InjectDiagramTableModule;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Dialog for selecting which nodes to inject (add) to an existing design. It
 * tries to match the root parents of the imported design against those of the
 * main design.
 */
@SuppressWarnings("serial")
public class DialogInjectDiagram extends FlexDialogOkCancel<Bundle, Bundle> {
	/**
	 * First option in every row's drop-down, placed ahead of any matched IDs.
	 */
	private static final String CREATE_NEW = "CREATE NEW";
	private PreviewPanel previewPanel = null;
	private JTable table = null;
	/**
	 * Model shared by the JTable built in initComponents and by createEntryList, which replaces
	 * its rows.
	 */
	private InjectDiagramTableModule tableModule = new InjectDiagramTableModule();
	/**
	 * Left side of the split; it stays empty until createPreview adds the preview panel.
	 */
	private JPanel pPreview = new JPanel();

	public DialogInjectDiagram(JFrame owner) {
		super(owner, true);
		setTitle("Add Diagram");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}

	private void initComponents() {
		setMinimumSize(new Dimension(400, 400));
		setPreferredSize(new Dimension(1000, 800));

		JPanel mainPnl = new JPanel();
		mainPnl.setLayout(new GridBagLayout());
		pPreview.setLayout(new BorderLayout());
		table = new JTable(tableModule);
		table.setRowSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// One CheckBoxRenderer serves as both renderer and editor for ComboBoxData cells, so the
		// same component shows and edits each row's match choice.
		CheckBoxRenderer renderer = new CheckBoxRenderer();
		table.setDefaultRenderer(ComboBoxData.class, renderer);
		table.setDefaultEditor(ComboBoxData.class, renderer);
		table.setSurrendersFocusOnKeystroke(true);
		JScrollPane scrollPane = new JScrollPane(table);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pPreview, scrollPane);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1;
		constraints.weightx = 1;
		mainPnl.add(split, constraints);

		setMainPanel(mainPnl);
		// Set after setMainPanel; with the preferred width of 1000 this gives the preview most of
		// the width.
		split.setDividerLocation(700);
	}

	private void createEntryList(ECUIHandler importHandler, ECUIHandler mainHandler) {
		// Roots of the imported design come from its UI list, while roots of the main design come
		// from its data manager's list, so the two sides are compared at root level only.
		List<ECData> topParents1 = ECDataUtils.getRootParents(ECDataUIUtils.extractData(importHandler.getUIList()));
		List<ECData> topParents2 = ECDataUtils.getRootParents(mainHandler.getDataHandler().getDataManger().getDataList());

		// One entry per imported root, in the order getRootParents returns them.
		List<ECDataMatchEntry> entries = new ArrayList<>(topParents1.size());
		for (ECData parentNode : topParents1) {
			List<String> data = new ArrayList<>();
			// CREATE_NEW is always at index 0, so a root with no match still has one option; if
			// matching returns data with IDs A and B, the options are CREATE NEW, A, B.
			data.add(CREATE_NEW);
			// Perform a matching
			List<ECData> matchData = ECDataUtils.performMatchDataToDataStructure(parentNode, topParents2);
			for (ECData ecData : matchData) {
				data.add(ecData.getID());
			}
			ComboBoxData cbData = new ComboBoxData();
			cbData.setData(data);
			entries.add(new ECDataMatchEntry(parentNode, cbData));
		}
		// The model receives the whole list at once, after every root has been matched.
		tableModule.setData(entries);

		createPreview(importHandler);
	}

	private void createPreview(ECUIHandler importHandler) {
		if (importHandler == null)
			return;

		// Create a new preview panel
		BaseXDO dataXdo = importHandler.getDataHandler().toXDO();
		// The preview is built on a new ECDesign loaded from the import handler's XDO form, plus a
		// new ECUIHandler rebuilt from its UI XDO against that design.
		ECDesign design = new ECDesign();
		design.fromXDO(dataXdo);

		BaseXDO uiXdo = importHandler.toXDO();
		ECUIHandler finalImportHandler = new ECUIHandler(uiXdo, null, design);

		previewPanel = new PreviewPanel(design, finalImportHandler);
		pPreview.add(previewPanel, BorderLayout.CENTER);
		// Hierarchy events fire for many changes; zooming only when the SHOWING_CHANGED flag is
		// set and the panel is now showing runs it each time the preview appears, never when it is
		// hidden.
		pPreview.addHierarchyListener((e) -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && pPreview.isShowing()) {
				previewPanel.performZoomMax();
			}
		});
	}

	@Override
	public Bundle parseData() {
		return null;
	}

	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(Bundle data) {
		// Build the match entries and the preview from the imported and main designs
		if (data != null) {
			Object importDesignObj = data.get("source");
			Object mainDesignObj = data.get("ui_handler");
			// Both values must be ECUIHandler instances; otherwise nothing is built and the table
			// keeps its current rows.
			if (importDesignObj instanceof ECUIHandler && mainDesignObj instanceof ECUIHandler) {
				ECUIHandler importHandler = (ECUIHandler) importDesignObj;
				ECUIHandler mainHandler = (ECUIHandler) mainDesignObj;
				createEntryList(importHandler, mainHandler);
			}
		}
	}
}
