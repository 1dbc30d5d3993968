/*
 * Shows a resizable modal dialog in which the user picks substitutes for selected diagram
 * components, using a PanelSubstituteTable inside a scroll pane. updateData takes the "source"
 * list of ECDataUI items, plus the UI handler that ECBundler extracts from the same Bundle, and
 * passes both to the panel. performDataValidation and parseData both read the panel's current
 * substitute list. Validation rejects the list when any entry's chosen option is not enabled, and
 * names those choices in an error message.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.panels.PanelSubstituteTable;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.utils.ECBundler;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogSubstituteModelComponents extends FlexDialogOkCancel<List<ECDataMatchEntry>, Bundle> {

    private PanelSubstituteTable tablePanel = new PanelSubstituteTable();
    /**
     * Owner frame kept so that the validation error box is shown relative to it.
     */
    private JFrame frame = null;

    public DialogSubstituteModelComponents(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        this.setTitle("Substitute Components");
        initComponents();
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(true);
    }

    private void initComponents() {
        this.setMinimumSize(new Dimension(200, 200));
        // The dialog opens at 400x600 but can be shrunk to 200x200, since it is resizable.
        this.setPreferredSize(new Dimension(400, 600));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        JScrollPane scrollPane = new JScrollPane(tablePanel);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(scrollPane, gbc);

        this.setMainPanel(mainPanel);
    }

    @Override
    public List<ECDataMatchEntry> parseData() {
        return tablePanel.parseSubstituteList();
    }

    public boolean performDataValidation() {
        List<ECDataMatchEntry> matchList = tablePanel.parseSubstituteList();
        // Entries whose current selection is disabled. For example, three entries with one
        // disabled choice leave one item here, and validation fails.
        List<ECDataMatchEntry> noSelection = new ArrayList<>();
        for (ECDataMatchEntry data : matchList) {
            if (!data.getComboBoxData().isSelectionEnabled()) {
                noSelection.add(data);
            }
        }
        if (noSelection.isEmpty()) {
            return true;
        } else {
            // Each blocked selection goes on its own line, indented with a tab and a bullet
            // character.
            StringBuffer sb = new StringBuffer(512);
            sb.append("Cannot substitute components, the following components are in use.\n");
            for (ECDataMatchEntry data : noSelection) {
                sb.append("\t\u2022" + data.getComboBoxData().getSelection() + "\n");
            }
            JOptionPane.showMessageDialog(frame, sb.toString(), "Failed to substitute.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public void updateData(Bundle data) {
        if (data == null) {
            return;
        }
        Object srcData = data.get("source");
        // Stays null when the source is not a list of ECDataUI; the null is passed to the panel as
        // is, together with the handler.
        List<ECDataUI> selectedList = null;
        ECUIHandler uiHandler = ECBundler.extractUIHandler(data);
        if (GeneralUtils.checkIfValidList(srcData, ECDataUI.class)) {
            selectedList = (List<ECDataUI>) srcData;
        }

        tablePanel.setData(selectedList, uiHandler);
    }

}
