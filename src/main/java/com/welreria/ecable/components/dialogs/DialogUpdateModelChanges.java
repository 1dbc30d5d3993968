/*
 * Shows, as a tree table, the library items in a ModelUpdateContainer whose status is not
 * STATUS_MODIFIED, together with their ancestors, under a root named after the project. updateData
 * sets the description and calls setTableData, which creates one data entry and tree entry per
 * status-map item. buildFilesEntries then appends missing ancestors, and buildTree links each node
 * under its parent's node or the root, sorts children and expands everything. OK and Cancel both
 * return an empty Bundle, so the dialog carries no edits back.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.NaturalSortComparatorObject;
import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.components.swing.treetable.JTreeTable;
import com.welreria.ecable.components.tables.UpdateModelChangesTableModule;
import com.welreria.ecable.components.tables.UpdateModelChangesTableModule.UMCDataEntry;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.DataPair;
import com.welreria.ecable.containers.ModelUpdateContainer;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.PlaceholderData;
import com.welreria.ecable.resources.Colors;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.PreferencesHelper;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.swing.components.renderers.table.TableCellRendererDate;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.TreeUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class DialogUpdateModelChanges extends FlexDialogOkCancel<Bundle, Bundle> {
	private ResizeableLabel lDesc = new ResizeableLabel("");
	private List<UMCTreeEntry> list = new ArrayList<>();
	private DefaultMutableTreeNode root = null;
	/**
	 * root is still null here; setTableData later hands the module a real root through setRoot.
	 */
	private UpdateModelChangesTableModule tableModule = new UpdateModelChangesTableModule(root);
	private JTreeTable treeTable = new JTreeTable(tableModule, new ExplorerTreeRenderer(false));
	/**
	 * Shared by every UMCTreeNode; it must be set before any UMCTreeEntry is built, or those nodes
	 * get a null comparator and reorder does nothing.
	 */
	private Comparator nso = null;

public DialogUpdateModelChanges(JFrame owner) {
	super(owner, true);
	setTitle("Project Changes");
	initComponents();
	pack();
	setLocationRelativeTo(getOwner());
	setResizable(true);
	}

private void initComponents() {
	setPreferredSize(new Dimension(700, 500));
	setMinimumSize(new Dimension(300,300));
	
	// Any pair that is not two UMCTreeNodes compares as equal, so Collections.sort, being stable,
	// leaves such children in their existing order.
	nso = new Comparator<Object>() {
		NaturalSortComparatorObject comp = new NaturalSortComparatorObject();
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof UMCTreeNode && o2 instanceof UMCTreeNode) {
				UMCTreeNode n1 = (UMCTreeNode)o1; 
				UMCTreeNode n2 = (UMCTreeNode)o2;
				return comp.compare(n1, n2);
				}
			else return 0;
			}
		};

	JPanel main = new JPanel();
	main.setLayout(new GridBagLayout());

	PreferencesHelper ph = SharedPreferences.getPreferences();
	SettingsGeneralXdo general = ph.getGeneralPrefs();
	SimpleDateFormat sdf = null;
	if (general != null) {
		try {
			// An invalid configured pattern throws from the SimpleDateFormat constructor; the
			// exception is caught and sdf stays null for the fallback below.
			sdf = new SimpleDateFormat(ph.getGeneralPrefs().getDateTimeFormat());
			}
		catch (Exception e) {e.printStackTrace();}
		}
	// Used when there are no general preferences or their pattern was rejected.
	if (sdf == null) sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	TableCellRendererDate tcrd = new TableCellRendererDate(sdf);
	tcrd.setMarkColor(Colors.MARK_GREEN_COLOR);
	
	treeTable.setDefaultRenderer(Date.class, tcrd);
	// All selection is switched off, so the table only displays.
	treeTable.setRowSelectionAllowed(false);
	treeTable.setColumnSelectionAllowed(false);
	treeTable.setCellSelectionEnabled(false);
	JScrollPane scroll = new JScrollPane(treeTable);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(5,5,0,5);
	gbc.gridy = 0;
	gbc.gridx = 0;
	main.add(lDesc, gbc);

	gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weighty = 1;
	gbc.weightx = 1;
	gbc.insets = new Insets(5,5,5,5);
	gbc.gridy = 1;
	gbc.gridx = 0;
	main.add(scroll, gbc);
 
	setMainPanel(main);
	}

/**
 * A null container leaves the previous tree and table untouched.
 */
private void setTableData(ModelUpdateContainer mmc) {
	if (mmc == null) return;
	Map<DataPair<ECData, ECData>, Integer> map = mmc.getUpdateStatusMap();
	Project project = mmc.getProject();
	// The root entry wraps a PlaceholderData carrying the project's name and icon, with a null
	// second item and status 0.
	PlaceholderData placeholder = new PlaceholderData(project.getName());
	placeholder.setIcon(project.getTreeIcon());
	UMCDataEntry entry = new UMCDataEntry(placeholder, null, 0);
	UMCTreeEntry umc = new UMCTreeEntry(entry);
	// The root is the placeholder entry's own node; that entry is never put in list, so buildTree
	// does not relink or sort it.
	root = umc.getTree();
	tableModule.setRoot(root);
	
	// Clearing list keeps entries from an earlier updateData call out of the new tree.
	list.clear();
	Iterator<Entry<DataPair<ECData, ECData>, Integer>> it = map.entrySet().iterator();
	Entry<DataPair<ECData, ECData>, Integer> entry_s = null;
	List<UMCDataEntry> lde = new ArrayList<>();
	while (it.hasNext()) {
		entry_s = it.next();
		if (entry_s.getValue() == ModelUpdateContainer.STATUS_MODIFIED) continue;
		entry = new UMCDataEntry(entry_s.getKey().getFirst(), entry_s.getKey().getSecond(), entry_s.getValue());
		umc = new UMCTreeEntry(entry);
		lde.add(entry);
		list.add(umc);
		}
	// The table module gets the direct entries first; buildFilesEntries appends ancestors to it
	// one at a time with addData.
	tableModule.setData(lde);
	buildFilesEntries();
	buildTree();
	}

/**
 * Iterates over a copy because ancestors are appended to list inside the loop, which would
 * otherwise break the iteration.
 */
private void buildFilesEntries() {
	List<UMCTreeEntry> copy = new ArrayList<>(list);
	UMCDataEntry entry = null;
	UMCTreeEntry entry_t = null;
	boolean exists = false;
	for (UMCTreeEntry lump: copy) {
		ECData parent = lump.getEntry().getData().getParent();
		// once an ancestor is already listed, the remaining ancestors are not added here
		exists = false;
		// Walks up the parent chain. Example: entry C has parent B and grandparent A, and neither
		// is listed, so B and then A are added; a later entry with parent B finds B already
		// listed.
		while (parent != null) {
			for (UMCTreeEntry temp: list) {
				if (temp.getEntry().getData() == parent) {
					exists = true;
					break;
					}
				}
			// Presence is checked by object identity against every entry in list, including
			// ancestors added for earlier entries.
			if (!exists) {
				entry = new UMCDataEntry(parent, null, 0);
				entry_t = new UMCTreeEntry(entry);
				tableModule.addData(entry);
				list.add(entry_t);
				}
			parent = parent.getParent();
			}
		}
	}

/**
 * Rebuilds the whole hierarchy from list, so it can run again after list changes.
 */
private void buildTree() {
	// Empties the root before relinking; DefaultMutableTreeNode.add also detaches a node from any
	// previous parent, so nodes are not duplicated.
	root.removeAllChildren();
	List<UMCTreeEntry> copy = new ArrayList<>(list);
	for (UMCTreeEntry lump: list) {
		boolean found = false;
		ECData parent = lump.getEntry().getData().getParent();
		for (UMCTreeEntry lp: copy) {
			if (lp.getEntry().getData() == parent) {
				// The node goes under the first entry whose data is the very object returned by
				// getParent.
				lp.getTree().add(lump.getTree());
				found = true;
				break;
				}
			}
		// Entries whose parent is null or not listed, such as the topmost ancestors, attach
		// directly to the root.
		if (!found) root.add(lump.getTree());
		}
	treeTable.getTableHeader().repaint();
	// Sorting runs after all links exist. Only nodes of entries in list are sorted, so the root's
	// direct children keep insertion order.
	for (UMCTreeEntry umc: list) if (umc.getTree() instanceof UMCTreeNode) ((UMCTreeNode)umc.getTree()).reorder();
	tableModule.reload();
	TreeUtils.expandAllNodes(treeTable.getTree());
	}

@Override
public Bundle parseData() {
	return new Bundle();
	}

/**Always true.*/
public boolean performDataValidation() {
	return true;
	}

@Override
public void updateData(Bundle data) {
	// Only a ModelUpdateContainer stored under "source" fills the dialog; any other input keeps
	// the previous label and table.
	if (data != null && data.get("source") instanceof ModelUpdateContainer mmc) {
		String name = mmc.getProject().getName();
		lDesc.setText("Libraries used in " + name + " are modified. Would you like to update " 
			+ name + " to the newer version?\n"
			+ "Pressing \"OK\" will synchronize the model with the new library, pressing \"Cancel\" will untype"
			+ " all the related components.");
		setTableData(mmc);
		}
	}

/**
 * Ties one data entry to its own UMCTreeNode, created with the shared comparator; its tree name,
 * icons, hidden flag and disabled flag all come from the wrapped entry's data.
 */
public class UMCTreeEntry implements TreeNodeInterface {
	private UMCDataEntry entry = null;
	private UMCTreeNode treeNode = null;

	public UMCTreeEntry(UMCDataEntry entry) {
		this.entry = entry;
		this.treeNode = new UMCTreeNode(this, nso);
		}

	public UMCDataEntry getEntry() {
		return entry;
		}
	
	@Override
	public DefaultMutableTreeNode getTree() {
		return treeNode;
		}

	@Override
	public Icon getTreeIcon() {
		return entry.getData().getTreeIcon();
		}

	@Override
	public Icon getTreeIconExpanded() {
		return entry.getData().getTreeIconExpanded();
		}

	@Override
	public String getTreeName() {
		return entry.getData().getTreeName();
		}

	public boolean isTreeNodeHidden() {
		return entry.getData().isTreeNodeHidden();
		}

	@Override
	public boolean isDisabled() {
		return entry.getData().isDisabled();
		}

	public String getEditorValue() {
		return getTreeName();
		}

	@Override
	public String toString() {
		return getTreeName();
		}
	}

/**
 * A tree node that returns its UMCTreeEntry as the user object and can sort its children in place
 * with the comparator it was given.
 */
public class UMCTreeNode extends DefaultMutableTreeNode {
	private UMCTreeEntry umc = null;
	private Comparator comparator = null;
	
	public UMCTreeNode(UMCTreeEntry umc, Comparator comparator) {
		super(umc);
		this.umc = umc;
		this.comparator = comparator;
		}
	
	public void reorder() {
		// children stays null until the first child is added, so leaf nodes skip sorting.
		if (comparator != null && children != null) Collections.sort(children, comparator);
		}
	
	@Override
	public UMCTreeEntry getUserObject() {
		return umc;
		}
	}

/**
 * Orders entries by ECDataUtils.getDepthOfChild of their data, with smaller values first.
 */
private class DepthComparator implements Comparator<UMCDataEntry> {
	@Override
	public int compare(UMCDataEntry o1, UMCDataEntry o2) {
		return Integer.compare(ECDataUtils.getDepthOfChild(o1.getData()), ECDataUtils.getDepthOfChild(o2.getData()));
		}
	}

}
