/*
 * Builds a project toolbar whose buttons all report to one actionPerformed, which dispatches on
 * the event source. New and open project go through CommandHelper dialogs, and the open dialog
 * starts at the path stored in SharedPreferences. The other actions send numeric command codes to
 * the Director singleton, with no bundle and the toolbar as the sender.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.sparescripts.swing.components.flex.FlexToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ECProjectToolBar extends FlexToolBar implements ActionListener {
    private JButton bNewProject = new JButton();
    private JButton bOpenProject = new JButton();
    private JButton bNewLibrary = new JButton();
    private JButton bOpenLibrary = new JButton();
    private JButton bSave = new JButton();
    private JButton bSaveAll = new JButton();
    private JButton bSearch = new JButton();

    public ECProjectToolBar() {
        initComponent();
    }

    private void initComponent() {
        bNewProject.setToolTipText("New");
        bOpenProject.setToolTipText("Open");
        bNewLibrary.setToolTipText("New Library");
        bOpenLibrary.setToolTipText("Open Library");
        bSave.setToolTipText("Save (Ctrl+S)");
        bSaveAll.setToolTipText("Save All (Ctrl+Shift+S)");
        bSearch.setToolTipText("Search (Ctrl+F)");

        // Icons come from fields of the ECResources singleton, except search, which loads an SVG
        // scaled to 16 by 16.
        bNewProject.setIcon(ECResources.getInstance().TREE_ICON_NEW);
        bNewLibrary.setIcon(ECResources.getInstance().TREE_ICON_NEW_LIB);
        bOpenProject.setIcon(ECResources.getInstance().TREE_ICON_OPEN);
        bOpenLibrary.setIcon(ECResources.getInstance().OPEN_LIB);
        bSave.setIcon(ECResources.getInstance().SAVE);
        bSaveAll.setIcon(ECResources.getInstance().SAVE_ALL);
        bSearch.setIcon(ECResources.getInstance().getFlatSvgIcon("Search_20x20.svg", 16, 16));

        // Library and search buttons are wired up but not shown on the toolbar
        add(bNewProject);
        add(bOpenProject);
        add(bSave);
        add(bSaveAll);

        bNewProject.addActionListener(this);
        bOpenProject.addActionListener(this);
        bNewLibrary.addActionListener(this);
        bOpenLibrary.addActionListener(this);
        bSave.addActionListener(this);
        bSaveAll.addActionListener(this);
        bSearch.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Sources are compared by identity, so each branch matches exactly one button field and an
        // event from any other source falls through every branch.
        if (ae.getSource() == bNewProject) {
            CommandHelper.showDialogNewProject(this);
        } else if (ae.getSource() == bOpenProject) {
            // The stored open-project path is read again on every click, so a path saved after
            // construction is used by the next dialog.
            String path = SharedPreferences.getInstance().getSettings().getPathOpenProject();
            CommandHelper.showDialogOpenProject(path,this);
        } else if (ae.getSource() == bNewLibrary) {
            // The library buttons pass codes built through ECCommands, while save and save all
            // pass plain integers straight to sendCmd; none of these calls carries a bundle.
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_NEW_LIBRARY),null,this);
        } else if (ae.getSource() == bOpenLibrary) {
            Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LINK_LIBRARY),null,this);
        } else if (ae.getSource() == bSave) {
            Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_SAVE,null,this);
        } else if (ae.getSource() == bSaveAll) {
            Director.getInstance().sendCmd(ECCommands.CMD_DC | ECCommands.DC_SUB_SAVE_ALL,null,this);
        } else if (ae.getSource() == bSearch) {

        }
    }
}
