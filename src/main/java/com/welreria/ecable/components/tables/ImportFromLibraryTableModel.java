/*
 * Tree-table model in which every node is a row with its name, a new timestamp, an original
 * timestamp and an import checkbox. Ticking a checkbox runs updateSelection, which copies the new
 * state down to every descendant, then recomputes each ancestor as selected only when all of its
 * children are, and finally reports the node's subtree as changed. The two timestamp headers start
 * with the same text and can be relabelled through the setters before display.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.dialogs.DialogImportFromLibrary.LibraryModifiedTreeNode;
import com.welreria.ecable.components.swing.treetable.TreeTableModel;

import java.util.Date;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

@SuppressWarnings("serial")
public class ImportFromLibraryTableModel extends DefaultTreeModel implements TreeTableModel {
	/**
	 * Kept mutable so the setters can overwrite the titles at index 1 and 2.
	 */
	private String[] columns = {"Components", "Timestamp", "Timestamp", "Import"};
	private Class[] columnClass = {Object.class, Date.class, Date.class, Boolean.class};

	public ImportFromLibraryTableModel(TreeNode root) {
		super(root);
	}
	
	public void setOriginalTimestampColumnName(String name) {
		// A null name keeps the current title.
		if(name != null) this.columns[2] = name;
	}
	
	public void setNewTimestampColumnName(String name) {
		if(name != null) this.columns[1] = name;
	}

	/**
	 * Children are updated before ancestors are recomputed, and ancestors read the node's new
	 * state, so the node must be set first.
	 */
	private void updateSelection(LibraryModifiedTreeNode node, boolean selected) {
		node.getUserObject().setSelected(selected);
		parseSelectionToChilds(node);
		parseToParent(node);
		nodeStructureChanged(node);
	}

	private void parseSelectionToChilds(LibraryModifiedTreeNode node) {
		Enumeration<?> en = node.children();
		while(en.hasMoreElements()) {
			LibraryModifiedTreeNode cNode = (LibraryModifiedTreeNode) en.nextElement();
			// Each child copies its parent's state and recurses, so the whole subtree ends up with
			// the same value.
			cNode.getUserObject().setSelected(node.getUserObject().isSelected());
			parseSelectionToChilds(cNode);
		}
	}

	private void parseToParent(LibraryModifiedTreeNode node) {
		// Climbing stops at a parent of another node type, such as a plain root.
		if(node.getParent() instanceof LibraryModifiedTreeNode) {
			LibraryModifiedTreeNode pNode = (LibraryModifiedTreeNode) node.getParent();
			boolean selected = pNode.getUserObject().isSelected();
			// Starts true and turns false at the first unselected child; for example, with child A
			// selected and B just selected, every child is selected and the parent becomes
			// selected too.
			boolean newSelected = true;
			Enumeration<?> en = pNode.children();
			while(en.hasMoreElements()) {
				LibraryModifiedTreeNode cNode = (LibraryModifiedTreeNode) en.nextElement();
				if(!cNode.getUserObject().isSelected()) {
					newSelected = false;
					break;
				}
			}
			// different, means we have to change the parent selection
			if(selected != newSelected) {
				pNode.getUserObject().setSelected(newSelected);
				// The climb continues only while an ancestor's state actually changes.
				parseToParent(pNode);
			}
		}
	}

	@Override
	public int getColumnCount() {
		return this.columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return this.columns[column];
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		return columnClass[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if(node instanceof LibraryModifiedTreeNode) {
			LibraryModifiedTreeNode lNode = (LibraryModifiedTreeNode) node;
			// The node itself is returned so the tree column can render it.
			if(column == 0) return node;
			if(column == 1) return lNode.getUserObject().getNewDate();
			if(column == 2) return lNode.getUserObject().getOriginalDate();
			if(column == 3) return lNode.getUserObject().isSelected();
		} else {
			// Nodes of other types show only the tree column; all other columns give null.
			if(column == 0) return node;
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, Object node, int column) {
		if(node instanceof LibraryModifiedTreeNode) {
			LibraryModifiedTreeNode lNode = (LibraryModifiedTreeNode) node;
			if(column == 3) {
				if(aValue instanceof Boolean) {
					// Values that are not Boolean are ignored.
					updateSelection(lNode, (boolean) aValue);
				}
			}
		}
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		// Every node reports column 3 as editable, but setValueAt only acts on
		// LibraryModifiedTreeNode rows.
		if(column == 3) return true;
		return false;
	}

}
