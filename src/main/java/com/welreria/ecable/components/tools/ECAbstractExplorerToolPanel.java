/*
 * Base of the project and library explorer tools: a tree under a hidden root node inside its own
 * scroll pane. Subclasses attach and detach the tree nodes of projects or data handlers with
 * addObject and removeObject as their observed list changes. Selecting nodes sends the selection
 * command for their owning project, a double click opens the node's object in a tab, a right
 * click shows the component popup, and selected data can be dragged onto a diagram. Renaming in
 * the tree goes through ExplorerTreeModule.
 */
package com.welreria.ecable.components.tools;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.popup.ECComponentPopup;
import com.welreria.ecable.components.popup.ImportPopup;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeCellEditor;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.transfer.ECDataTransferable;
import com.shared.general.Project;
import com.sparescripts.swing.components.flex.FlexToolPanel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class ECAbstractExplorerToolPanel extends FlexToolPanel {

    protected DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    protected JTree tree = new JTree(new ExplorerTreeModule(root));
    protected JScrollPane treeView = new JScrollPane(tree);

    private ECComponentPopup popup = new ECComponentPopup();
    private ImportPopup importPopup = new ImportPopup();

    public ECAbstractExplorerToolPanel() {
        ExplorerTreeRenderer renderer = new ExplorerTreeRenderer(false);

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(renderer);
        tree.setCellEditor(new ExplorerTreeCellEditor(tree, renderer));
        tree.setEditable(true);
        tree.getCellEditor().addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Runs before the tree hands the new name to the model, so the link is renamed
                // once the update has been applied.
                TreePath path = tree.getEditingPath();
                if (path != null) {
                    Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                    if (o instanceof ECDiagramLink) {
                        SwingUtilities.invokeLater(() -> CommandHelper.sendECCommandRename(o, ((ECDiagramLink)o).getName(), ECAbstractExplorerToolPanel.this));
                    }
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
        tree.setSelectionModel(new ECTreeSelectionModel());
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.setTransferHandler(new ExplorerTransferHandler());

        tree.addTreeSelectionListener(e -> sendSelection());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                } else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                        if (o instanceof ECDataEditorTemplate) {
                            CommandHelper.sendCCCommandOpenInEditor(o, ECAbstractExplorerToolPanel.this);
                        } else {
                            CommandHelper.sendCCCommandOpenModule(o, ECAbstractExplorerToolPanel.this);
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }
        });

        mainView.add(treeView, BorderLayout.CENTER);
    }

    /**
     * Attaches child as the last child of parent and, when asked, scrolls it into view.
     */
    public void addObject(DefaultMutableTreeNode parent, DefaultMutableTreeNode child, boolean shouldBeVisible) {
        if (parent == null || child == null) {
            return;
        }
        ((ExplorerTreeModule)tree.getModel()).insertNodeInto(child, parent, parent.getChildCount());

        if (shouldBeVisible) {
            tree.scrollPathToVisible(new TreePath(child.getPath()));
        }
    }

    /**
     * Detaches the child of parent whose user object is owner.
     */
    public void removeObject(DefaultMutableTreeNode parent, Object owner) {
        if (parent == null || owner == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
            if (child.getUserObject() == owner) {
                ((ExplorerTreeModule)tree.getModel()).removeNodeFromParent(child);
                return;
            }
        }
    }

    /**
     * The project a node belongs to: the first Project up its path, or the project of the first
     * data or data handler found on the way.
     */
    private Project getProjectOfNode(DefaultMutableTreeNode node) {
        while (node != null) {
            Object o = node.getUserObject();
            if (o instanceof Project) {
                return (Project)o;
            }
            if (o instanceof ECData) {
                return ((ECData)o).getRootProject();
            }
            if (o instanceof ECDataHandler) {
                return ((ECDataHandler)o).getRootProject();
            }
            node = (DefaultMutableTreeNode)node.getParent();
        }
        return null;
    }

    /**
     * User objects of the selected nodes, projects left out unless withProjects.
     */
    private List<Object> getSelectedObjects(boolean withProjects) {
        List<Object> list = new ArrayList<Object>();
        TreePath[] paths = tree.getSelectionPaths();

        if (paths != null) {
            for (TreePath path : paths) {
                Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                if (withProjects || !(o instanceof Project)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private void sendSelection() {
        TreePath path = tree.getLeadSelectionPath();
        if (path == null) {
            return;
        }
        Project project = getProjectOfNode((DefaultMutableTreeNode)path.getLastPathComponent());
        CommandHelper.sendCommandSelectComponent(project, getSelectedObjects(true), this);
    }

    /**
     * A right click on an unselected node selects it first; the popup then shows for the
     * selection and its project.
     */
    private void showPopup(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        Project project = getProjectOfNode((DefaultMutableTreeNode)path.getLastPathComponent());
        Point p = SwingUtilities.convertPoint(tree, e.getPoint(), Director.getInstance());

        popup.showPopup(Director.getInstance(), p.x, p.y, getSelectedObjects(false).toArray(), project);
    }

    /**
     * Data is dropped into target (a data item or data handler) with the move command.
     */
    private void dropData(List<?> list, Object target) {
        CommandHelper.sendMultiCommandMove(target, list.toArray(), null, null, null, this);
    }

    /**
     * The first dropped item takes the place of its sibling target (command 59).
     */
    private void reorderData(List<?> list, ECData target) {
        Bundle b = new Bundle();
        b.put("object_array", list.toArray());
        b.put("source", target);
        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CHANGE_INDEX, 0), b, this);
    }

    /**
     * Drags the selected data, for a drop on a diagram or elsewhere in a tree, and takes drops of
     * data and files.
     */
    private class ExplorerTransferHandler extends TransferHandler {

        @Override
        public int getSourceActions(JComponent c) {
            return COPY_OR_MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            List<Object> list = new ArrayList<Object>();

            for (Object o : getSelectedObjects(false)) {
                if (o instanceof ECData) {
                    list.add(o);
                }
            }
            if (list.isEmpty()) {
                return null;
            }
            return new ECDataTransferable(list);
        }

        @Override
        public boolean canImport(TransferSupport support) {
            return support.isDrop() && (support.isDataFlavorSupported(ECDataTransferable.ECDataDataFlavor)
                    || support.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
        }

        /**
         * A drop between nodes next to a sibling of the first dragged item reorders; any other
         * drop of data moves it into the node dropped on (a project stands for its data
         * handler). Dropped files show the import popup for that node.
         */
        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            JTree.DropLocation dl = (JTree.DropLocation)support.getDropLocation();
            if (dl.getPath() == null) {
                return false;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)dl.getPath().getLastPathComponent();
            Object target = node.getUserObject();
            if (target instanceof Project) {
                target = ((Project)target).getDataHandler();
            }
            try {
                if (support.isDataFlavorSupported(ECDataTransferable.ECDataDataFlavor)) {
                    List<?> list = (List<?>)support.getTransferable().getTransferData(ECDataTransferable.ECDataDataFlavor);
                    if (list == null || list.isEmpty()) {
                        return false;
                    }
                    int index = dl.getChildIndex();
                    if (index != -1 && index < node.getChildCount() && list.get(0) instanceof ECData) {
                        Object sibling = ((DefaultMutableTreeNode)node.getChildAt(index)).getUserObject();
                        if (sibling instanceof ECData && ((ECData)sibling).getParent() == ((ECData)list.get(0)).getParent()) {
                            reorderData(list, (ECData)sibling);
                            return true;
                        }
                    }
                    dropData(list, target);
                    return true;
                }
                List<?> files = (List<?>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                Point p = SwingUtilities.convertPoint(tree, dl.getDropPoint(), Director.getInstance());
                importPopup.showPopup(Director.getInstance(), p.x, p.y, files, target);
                return true;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }
    }
}
