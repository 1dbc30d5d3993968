/*
 * The search tool: a search field above a tree of results. Enter in the field asks the client for
 * a search (CC_SEARCH_EXPLORER), and the client hands back, through updateData, the data handlers
 * of every open library and model project under "source" with the search text under "string".
 * Every data item of those handlers whose tree name contains the text is listed under a node of
 * its handler. A double click on a result locates it in the project or library explorer.
 */
package com.welreria.ecable.components.tools;

import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.global.GlobalComparators;
import com.shared.components.ExplorerTreeNode;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexToolPanel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The Search panel where data of all open projects and libraries is found by name.
 */
public class ECSearchTool extends FlexToolPanel implements ActionListener {

    private SSTextField tvSearch = new SSTextField();

    private ExplorerTreeNode root = new ExplorerTreeNode("root", GlobalComparators.objComparator);
    private ExplorerTreeModule treeModel = new ExplorerTreeModule(root);
    private JTree tree = new JTree(treeModel);

    public ECSearchTool() {
        tvSearch.setTextHint("Search...");
        tvSearch.setText("");
        tvSearch.addActionListener(this);

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setEditable(false);
        tree.setCellRenderer(new ExplorerTreeRenderer(false));
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        locate((DefaultMutableTreeNode)path.getLastPathComponent());
                    }
                }
            }
        });

        mainView.add(tvSearch, BorderLayout.NORTH);
        mainView.add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Lists the data of the handlers under "source" that match the text under "string"; with no
     * text the one in the field is used.
     */
    @Override
    public void updateData(Bundle data) {
        if (data == null) {
            return;
        }
        String value = data.getString("string");
        if (value != null) {
            tvSearch.setText(value);
        } else {
            value = tvSearch.getText();
        }
        List<ECDataHandler> sources = new ArrayList<ECDataHandler>();
        if (data.get("source") instanceof List<?>) {
            for (Object o : (List<?>)data.get("source")) {
                if (o instanceof ECDataHandler) {
                    sources.add((ECDataHandler)o);
                }
            }
        }
        updateList(sources, value);
    }

    /**
     * Matching is a case-insensitive substring test on the tree name with every '*' stripped from
     * the query, as in the diagram search: a lone '*' lists everything and a blank query nothing.
     * Each handler with a match gets one node holding its matches, sorted by name.
     */
    private void updateList(List<ECDataHandler> sources, String value) {
        root.removeAllChildren();
        if (!value.isBlank()) {
            String val = value.toLowerCase().replace("*", "");
            for (ECDataHandler handler : sources) {
                ExplorerTreeNode handlerNode = new ExplorerTreeNode(handler, GlobalComparators.objComparator);
                for (ECData data : handler.getDataManger().getDataList()) {
                    if (data.getTreeName().toLowerCase().contains(val)) {
                        handlerNode.add(new DefaultMutableTreeNode(data, false));
                    }
                }
                if (handlerNode.getChildCount() > 0) {
                    handlerNode.reorder();
                    root.add(handlerNode);
                }
            }
        }
        treeModel.reload();
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * A result is located in its explorer; handler nodes are left alone.
     */
    private void locate(DefaultMutableTreeNode node) {
        if (node.getUserObject() instanceof ECData) {
            CommandHelper.sendCCCommandFindDataFromSearch((ECData)node.getUserObject(), this);
        }
    }

    /**
     * Enter in the field asks the client to search the open projects and libraries.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == tvSearch) {
            CommandHelper.sendCCCommandSearchExplorer(tvSearch.getText(), this);
        }
    }
}
