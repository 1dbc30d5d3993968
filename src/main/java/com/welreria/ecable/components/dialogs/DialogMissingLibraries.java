/*
 * Shows a non-modal window listing which libraries are missing, grouped under the item that needs
 * them. showDialog takes a map from each data handler to its missing library names, and updateTree
 * turns it into a two-level tree under a hidden root. An ECDesign entry is shown by its root
 * project with the project icon, and any other handler is shown by itself with the library icon.
 * Each missing name becomes a library-icon leaf under its handler, and the Close button disposes
 * the window.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.tree.IconMutableTreeNode;
import com.sparescripts.swing.tree.IconTreeRenderer;
import com.sparescripts.utils.TreeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DialogMissingLibraries extends JDialog implements ActionListener
{
    private JButton				bClose = new JButton("Close");
    private JLabel              desc = new JLabel("Libraries are missing from the following:");
    private JTree               tree = null;
    /**
     * Hidden parent of all handler nodes; the model below wraps it, so nodes added here appear
     * only after the model is reloaded.
     */
    private DefaultMutableTreeNode  root = new DefaultMutableTreeNode("root");
    private DefaultTreeModel        treeModel = new DefaultTreeModel(root);

    public DialogMissingLibraries(JFrame owner)
    {
        // False makes the dialog non-modal, so setVisible in showDialog returns at once instead of
        // blocking the caller.
        super(owner, false);
        setTitle("Error Loading");
        initComponents();
        pack();
        setLocationRelativeTo(this.getOwner());   // put this dialog at the center of the parent
        setResizable(false);
    }

    private void initComponents()
    {
        setPreferredSize(new Dimension(300,400));
        setMinimumSize(new Dimension(100,100));

        getContentPane().setLayout(new BorderLayout());

        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.setShowsRootHandles(false);
        // With the root hidden and no root handles, the handler nodes appear as top-level rows.
        tree.setRootVisible(false);
        tree.setCellRenderer(new IconTreeRenderer());

        JPanel mp = new JPanel();
        mp.setLayout(new GridBagLayout());
        JScrollPane scp = new JScrollPane(tree);

        JPanel buttonsPanel = new JPanel();
        FlowLayout lm = (FlowLayout)buttonsPanel.getLayout();
        lm.setAlignment(FlowLayout.RIGHT);
        buttonsPanel.add(bClose);

        GridBagConstraints	gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5,5,5,5);

        gbc.gridy = 0;
        gbc.gridx = 0;
        mp.add(desc, gbc);

        GridBagConstraints	gbcScp = new GridBagConstraints();
        gbcScp.fill = GridBagConstraints.BOTH;
        gbcScp.weighty = 1.0;
        gbcScp.weightx = 1.0;
        gbcScp.insets = new Insets(0,5,5,5);
        gbcScp.gridy = 1;
        gbcScp.gridx = 0;
        mp.add(scp, gbcScp);

        this.getContentPane().add(mp, BorderLayout.CENTER);
        this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        bClose.addActionListener(this);
    }

    /**
     * Builds one node per map entry in the map's iteration order, attaches one leaf per missing
     * library name, then reloads the model and expands every node so all names are visible without
     * clicking.
     */
    private void updateTree(HashMap<ECDataHandler, List<String>> p_missingLibs)
    {
        DefaultMutableTreeNode projectNode = null;
        for (Map.Entry<ECDataHandler, List<String>> entry : p_missingLibs.entrySet())
        {
            IconMutableTreeNode childNode = null;
            // A design is listed by the root project it belongs to rather than by the design
            // itself, so several designs of one project give several nodes with the same project.
            if(entry.getKey() instanceof ECDesign)
            {
                childNode = new IconMutableTreeNode(entry.getKey().getRootProject());
                childNode.setIcon(ECResources.getInstance().PROJECT);
            }
            else
            {
                childNode = new IconMutableTreeNode(entry.getKey());
                childNode.setIcon(ECResources.getInstance().LIBRARY);
            }
            List<String> collection = entry.getValue();
            // A null name list still adds the handler node, just with no children.
            if(collection != null)
            {
                for (String node : collection)
                {
                    IconMutableTreeNode libNode = new IconMutableTreeNode(node);
                    libNode.setIcon(ECResources.getInstance().LIBRARY);
                    childNode.add(libNode);
                }
            }

            this.root.add(childNode);
        }
        // Nodes were added straight to the tree nodes, which sends no model events, so the whole
        // model is reloaded for the JTree to see them.
        this.treeModel.reload(this.root);
        TreeUtils.expandAllNodes(this.tree);
    }

    public void showDialog(HashMap<ECDataHandler, List<String>> p_missingLibs)
    {
        // A null map leaves the dialog hidden and its tree unchanged.
        if(p_missingLibs == null)
            return;
        this.updateTree(p_missingLibs);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if( e.getSource() == this.bClose )
        {
            this.dispose();
        }
    }
}
