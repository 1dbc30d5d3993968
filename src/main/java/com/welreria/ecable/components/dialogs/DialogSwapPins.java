/*
 * Shows a modal dialog for swapping which contact is assigned to each visible contact position of
 * one connector component. updateData resolves a connector from the "source" item, either directly
 * or through its root parent of type code 7, and finds the diagram that holds it. createEntryList
 * then builds one table row per visible child UI, each with a combo box of all the connector's
 * contacts, and each row starts on its own contact. parseData returns a map from original contact
 * to newly chosen contact for every changed row, and validation refuses rows whose choice is
 * disabled. Both of these steps check contactDataList, which createEntryList sets.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.CheckBoxRenderer;
import com.welreria.ecable.components.tables.SwapContactsTableModule;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.shared.general.Project;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class DialogSwapPins extends FlexDialogOkCancel<Map<ECData, ECData>, Bundle> implements ActionListener {

    private JTable table = null;
    private SwapContactsTableModule tableModule = new SwapContactsTableModule();
    /**
     * Ordered contacts of the current connector. It stays null until createEntryList runs; until
     * then parseData returns an empty map and validation returns true.
     */
    private List<ECData> contactDataList = null;
    private JFrame frame = null;
    
    public DialogSwapPins(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        this.setTitle("Swap Contacts");
        initComponents();
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.setResizable(false);
    }

    private void initComponents() {
        this.setMinimumSize(new Dimension(200, 200));
        this.setPreferredSize(new Dimension(350, 500));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        table = new JTable(tableModule);
        table.setRowSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(true);
        CheckBoxRenderer cbRenderer = new CheckBoxRenderer();
        // The same CheckBoxRenderer both draws and edits every ComboBoxData cell.
        table.setDefaultRenderer(ComboBoxData.class, cbRenderer);
        table.setDefaultEditor(ComboBoxData.class, cbRenderer);
        // When a keystroke starts editing a cell, focus moves into the editor component.
        table.setSurrendersFocusOnKeystroke(true);
        mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);

        this.setMainPanel(mainPanel);
    } 

    private void createEntryList(ECCompConnector uiComp, ECUIHandler uiHandler) {
        if (uiComp == null || uiHandler == null) {
            return;
        }
        List<ECDataMatchEntry> entryList = new ArrayList<>();
        // contacts and enabledEntry are parallel lists: the flag at index i tells whether contact
        // i may be chosen. The same two lists are shared by every row's ComboBoxData.
        List<Object> contacts = new ArrayList<>();
        List<Boolean> enabledEntry = new ArrayList<>();
        // Contacts are the connector data's children of type code 8, in the order
        // getChildsOfTypeOrdered returns them.
        contactDataList = ((ECData) uiComp.getData()).getChildsOfTypeOrdered(ECDataTypes.CONTACT);
        for (ECData contact : contactDataList) {
            contacts.add(contact);
            // A contact limited to one diagram is disabled when it is already shown in another diagram
            boolean addEntry = true;
            // A single UI in any diagram other than this handler's uid is enough to disable the
            // contact. For example, UIs in diagrams A and B, with B being this handler's diagram,
            // give false.
            if (contact.singleDiagramUI()) {
                List<ECDataUI> uiList = contact.getConnectedUI();
                if (uiList != null) {
                    for (ECDataUI data : uiList) {
                        if (!data.getDiagramUID().equals(uiHandler.getUid())) {
                            addEntry = false;
                            break;
                        }
                    }
                }
            }
            enabledEntry.add(addEntry);
        }
        // Rows come from the connector UI's child UIs of type code 8, and hidden ones get no row.
        List<ECDataUI> conList = uiComp.getChildsOfType(ECDataTypes.CONTACT);
        if (conList != null) {
            for (ECDataUI conUI : conList) {
                if (!conUI.isHidden()) {
                    ComboBoxData cbData = new ComboBoxData(contacts, enabledEntry);
                    // Each row starts with its own contact selected, so an untouched row produces
                    // no swap.
                    cbData.setSelection(conUI.getData());
                    entryList.add(new ECDataMatchEntry(conUI.getData(), cbData));
                }
            }
        }

        tableModule.setData(entryList);
    }

    private ECData getContactWithID(String id) {
        if (id == null) {
            return null;
        }
        for (ECData data : contactDataList) {
            if (data.getID().equals(id)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    public Map<ECData, ECData> parseData() {
        Map<ECData, ECData> swapList = new HashMap<>();
        List<ECDataMatchEntry> entryList = tableModule.getData();
        if (contactDataList != null) {
            for (ECDataMatchEntry entry : entryList) {
                // Identity comparison: a row still set to its own contact is skipped, and so is a
                // null selection. For example, rows A→B and B→B yield only the mapping from A to
                // B.
                if (entry.getData() != entry.getComboBoxData().getSelection()) {
                    ECData selection = (ECData) entry.getComboBoxData().getSelection();
                    if (selection != null) {
                        swapList.put(entry.getData(), selection);
                    }
                }
            }
        }
        return swapList;
    }

    public boolean performDataValidation() {
        List<ECDataMatchEntry> entryList = tableModule.getData();
        if (contactDataList != null) {
            // Collects the blocked selections into a comma-separated text for the error message.
            String billOfContacts = "";
            boolean disableEntry = false;
            for (ECDataMatchEntry entry : entryList) {
                if (!entry.getComboBoxData().isSelectionEnabled()) {
                    disableEntry = true;
                    if (billOfContacts.isEmpty()) {
                        billOfContacts = ((ECData) entry.getComboBoxData().getSelection()).getID();
                    } else {
                        billOfContacts = billOfContacts + ", " + (entry.getComboBoxData().getSelection());
                    }
                }
            }
            if (disableEntry == true) {
                JOptionPane.showMessageDialog(frame, "Cannot perform swap, contacts are in use.\nContacts: " + billOfContacts, "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void updateData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Object srcData = bundle.get("source");
        ECCompConnector srcCompUI = null;
        if (srcData instanceof ECCompConnector) {
            srcCompUI = (ECCompConnector) srcData;
        } else if (srcData instanceof ECDataUI) {
            ECDataUI uiData = (ECDataUI) srcData;
            // A UI item that is not the connector itself is replaced by its root parent of type
            // code 7, which must be an ECCompConnector to be used.
            ECDataUI root = uiData.getRootParentOfType(ECDataTypes.CONNECTOR);
            if (root instanceof ECCompConnector) {
                srcCompUI = (ECCompConnector) root;
            }
        }
        if (srcCompUI == null) {
            return;
        }
        ECData srcComp = (ECData) srcCompUI.getData();
        if (srcComp == null) {
            return;
        }
        Project project = srcComp.getRootProject();
        if (project == null) {
            return;
        }
        // The diagram is looked up in the project by the connector UI's diagram UID, and that
        // result is the UI handler passed to createEntryList.
        createEntryList(srcCompUI, project.getDiagramWithUID(srcCompUI.getDiagramUID()));
    }
}
