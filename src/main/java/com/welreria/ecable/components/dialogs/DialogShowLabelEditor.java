/*
 * Shows a modal, fixed-size dialog with one table listing label data gathered from a set of
 * selected elements. A caller passes a Bundle to updateData, which reads the list under the
 * "source" key. Each ECDataUI or ECData element in that list writes into one shared Bundle, and
 * that Bundle is handed to the ShowLabelsTableModule model. parseData later returns the model's
 * current list of strings. initComponents runs before pack so that the preferred size and layout
 * are in place when the dialog is sized.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.ShowLabelsTableModule;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DialogShowLabelEditor extends FlexDialogOkCancel<List<String>, Bundle> {

    private JTable table = null;
    /**
     * Model shared by the table, updateData and parseData, so the rows filled from the Bundle are
     * the same rows read back as the result.
     */
    private ShowLabelsTableModule tableModule = new ShowLabelsTableModule();

    public DialogShowLabelEditor(JFrame frame) {
        super(frame, true);
        this.setTitle("Show Labels");
        initComponents();
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    private void initComponents() {
        this.setPreferredSize(new Dimension(300, 400));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        // Anonymous JTable subclass that picks a renderer per column; its instance initializer
        // runs when the table is created, so the shared renderer's alignment is set once before
        // any cell is painted.
        table = new JTable(tableModule) {
            DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
            {
                renderRight.setHorizontalAlignment(DefaultTableCellRenderer.LEFT); // Set renderer to align text to the left
            }
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                // Second column (zero-indexed) keeps the default renderer
                if (column == 1) {
                    return super.getCellRenderer(row, column); // Use default renderer
                } else {
                    return renderRight; // Other columns use the custom renderer
                }
            }
        };
        // Clicking a cell does not highlight its whole row.
        table.setRowSelectionAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);
        // Stretches the table to the scroll pane's full height, so the blank area below a short
        // list still belongs to the table.
        table.setFillsViewportHeight(true);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        mainPanel.add(scrollPane, gbc);

        this.setMainPanel(mainPanel);
    }

    @Override
    public List<String> parseData() {
        return tableModule.getData();
    }

    public boolean performDataValidation() {
        return true;
    }    

    @Override
    public void updateData(Bundle data) {
        if (data == null) {
            return;
        }
        Object srcData = data.get("source");
        // One Bundle collects the output of every element, visited in list order, so all selected
        // elements end up in a single data set for the table.
        Bundle bundleData = new Bundle();
        // The ECDataUI check runs first. A source that passes neither check leaves the Bundle
        // empty, and the table is still reset with that empty Bundle.
        if (GeneralUtils.checkIfValidArrayList(srcData, ECDataUI.class)) {
            List<ECDataUI> selectedList = (List<ECDataUI>) srcData;
            for (ECDataUI data2 : selectedList) {
                data2.bundleData(bundleData, null);
            }
        } else if (GeneralUtils.checkIfValidArrayList(srcData, ECData.class)) {
            List<ECData> selectedList = (List<ECData>) srcData;
            for (ECData data2 : selectedList) {
                data2.bundleData(bundleData, null);
            }
        }
        tableModule.setData(bundleData);
    }

}
