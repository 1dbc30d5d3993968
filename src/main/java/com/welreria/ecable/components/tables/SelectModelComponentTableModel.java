/*
 * Tree-table model that shows model components as a tree with a Select checkbox column. Ticking a
 * checkbox calls updateSelection, which copies the state to all descendants, recomputes each
 * ancestor as selected only when every child is selected, and reports the node's subtree as
 * changed. Only ModelComponentTreeNode nodes carry a selection; other nodes show just their tree
 * column.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.components.panels.PanelTreeTableSelectModelComponents.ModelComponentTreeNode;
import com.welreria.ecable.components.swing.treetable.TreeTableModel;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

@SuppressWarnings("serial")
public class SelectModelComponentTableModel extends DefaultTreeModel implements TreeTableModel {
	private String[] columns = {"Components", "Select"};
	private Class[] columnClass = {Object.class, Boolean.class};

	public SelectModelComponentTableModel(TreeNode root) {
		super(root);
	}
	
	/**
	 * Descendants are set before ancestors are recomputed, and the node's own state must come
	 * first because parseToParent reads it through its parent's children.
	 */
	private void updateSelection(ModelComponentTreeNode node, boolean selected) {
		node.getUserObject().setSelected(selected);
		parseSelectionToChilds(node);
		parseToParent(node);
		nodeStructureChanged(node);
	}

	private void parseSelectionToChilds(ModelComponentTreeNode node) {
		Enumeration<?> en = node.children();
		while(en.hasMoreElements()) {
			ModelComponentTreeNode cNode = (ModelComponentTreeNode) en.nextElement();
			// Each child takes its parent's state and recurses, so a whole branch is switched at
			// once.
			cNode.getUserObject().setSelected(node.getUserObject().isSelected());
			parseSelectionToChilds(cNode);
		}
	}

	private void parseToParent(ModelComponentTreeNode node) {
		// Recursion ends at a parent that is not a ModelComponentTreeNode.
		if(node.getParent() instanceof ModelComponentTreeNode) {
			ModelComponentTreeNode pNode = (ModelComponentTreeNode) node.getParent();
			boolean selected = pNode.getUserObject().isSelected();
			// Starts true and drops to false at the first unselected child; for example,
			// deselecting one of three selected children makes the parent unselected.
			boolean newSelected = true;
			Enumeration<?> en = pNode.children();
			while(en.hasMoreElements()) {
				ModelComponentTreeNode cNode = (ModelComponentTreeNode) en.nextElement();
				if(!cNode.getUserObject().isSelected()) {
					newSelected = false;
					break;
				}
			}
			// different, means we have to change the parent selection
			if(selected != newSelected) {
				pNode.getUserObject().setSelected(newSelected);
				// Climbing stops at the first ancestor whose state stays the same.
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
		return this.columnClass[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if(node instanceof ModelComponentTreeNode) {
			ModelComponentTreeNode lNode = (ModelComponentTreeNode) node;
			// Returning the node lets the tree column render it.
			if(column == 0) return node;
			if(column == 1) return lNode.getUserObject().isSelected();
		} else {
			if(column == 0) return node;
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, Object node, int column) {
		if(node instanceof ModelComponentTreeNode) {
			ModelComponentTreeNode lNode = (ModelComponentTreeNode) node;
			if(column == 1) {
				// Non-Boolean values are ignored.
				if(aValue instanceof Boolean) {
					this.updateSelection(lNode, (boolean) aValue);
				}
			}
		}
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		// Column 1 is editable for every node, but only ModelComponentTreeNode rows react in
		// setValueAt.
		if(column == 1) return true;
		return false;
	}

}
