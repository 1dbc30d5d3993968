/*
 * Shows a scrolling list of ChangeGraphicalComponent entries passed to updateData. The result is
 * always an empty Bundle, and validation always passes.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.ChangeGraphicalComponent;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class DialogGraphicalComponentsChanges extends FlexDialogOkCancel<Bundle, List<ChangeGraphicalComponent>> {
    private JList<ChangeGraphicalComponent> list = new JList<>();
    /**
     * This raw model is installed into the typed JList in initComponents. Entries are shown by the
     * list's default renderer, which uses their toString text.
     */
    private DefaultListModel listModel = new DefaultListModel<>();

    public DialogGraphicalComponentsChanges(JFrame owner) {
        super(owner, true);

        setTitle("Graphical Components Changes");

        initComponents();

        pack();
        setLocationRelativeTo(getOwner());
    }


    private void initComponents() {

        setMinimumSize(new Dimension(50, 100));
        setPreferredSize(new Dimension(350, 400));


        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());

        list.setModel(listModel);
        JScrollPane scrollPane = new JScrollPane(list);
        panel.add(scrollPane, BorderLayout.CENTER);

        setMainPanel(panel);

    }

    /**
     * Always true, so OK is never blocked.
     */
    public boolean performDataValidation() {
        return true;
    }

    @Override
    public Bundle parseData() {
        return new Bundle();
    }

    /**
     * Appends to the existing model rather than replacing it, so repeated calls accumulate
     * entries; a null list is ignored.
     */
    @Override
    public void updateData(List<ChangeGraphicalComponent> data) {
        if (data != null) {
            listModel.addAll(data);
        }
    }
}
