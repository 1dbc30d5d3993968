/*
 * Shows the contacts of one parent UI element so their hidden state can be toggled. The
 * constructor checks the parent: when it has connections of type 2 it disables editing, and when
 * its data is of type 8 it changes the title. updateData marks each entry inactive if its contact,
 * or the connector contact matched to it, is connected in another diagram or has subtype 1 or 4
 * connections in its own. It then gives copies of the entries to the panel. parseData returns only
 * active entries whose hidden flag now differs from the original entry with the same UID.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.panels.PanelContactVisibility;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class
DialogContactVisibility

extends
FlexDialogOkCancel<List<ContactAndUIEntry>, List<ContactAndUIEntry>> {

    // <editor-fold defaultstate="collapsed" desc="VARIABLES">

    private PanelContactVisibility pcv = new PanelContactVisibility();

    private List<ContactAndUIEntry> originalList = null;
    private List<ContactAndUIEntry> activeList = null;

    private JLabel lMsg = new JLabel("");
    private ECDataUI parent = null;
    
    // </editor-fold>

    public DialogContactVisibility(JFrame frame, ECDataUI parent) {
        super(frame, true);
        
        setTitle("Hide/Show Contacts");

        this.parent = parent;
        // This runs before initComponents. It can still use pcv and lMsg because field
        // initializers have already built them.
        updateParent(this.parent);
        
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(true);
    }

    private void initComponents() {
        setPreferredSize(new Dimension(450, 400));
        setMinimumSize(new Dimension(100, 100));

        JPanel dummyPanel = new JPanel();
        dummyPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.weightx = 1;
        gbc2.weighty = 1;
        gbc2.insets = new Insets(5, 5, 0, 5);
        dummyPanel.add(pcv, gbc2);

        // The status message uses a smaller, 9-point font under the table.
        lMsg.setFont(lMsg.getFont().deriveFont(9.0F));
        
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.anchor = GridBagConstraints.WEST;
        gbc3.insets = new Insets(0, 5, 2, 5);
        gbc3.gridy = 1;
        gbc3.gridx = 0;
        dummyPanel.add(lMsg, gbc3);
        
        setMainPanel(dummyPanel);
        
    }
    
    private void updateParent(ECDataUI ecData) {
        if (ecData != null) {
            // A non-zero count of type 2 connections turns off editing in the panel and explains
            // why in the message label.
            if (ecData.getNumberOfConnectedOfType(ECDataTypes.CABLE) != 0) {
                
                // check if cable is connected to component
                pcv.enableEdit(false);
                lMsg.setText("Edit disabled, cable connected.");
            }
            
            updateTitleWithComp(ecData.getData());
        }
    }

    private void validateEntries(List<ContactAndUIEntry> list) {
        
        // With no parent there is no diagram to compare against, so no entry is marked.
        if (list == null || parent == null) return;
        
        for (ContactAndUIEntry entry : list) {
            
            ECData compContact = entry.getContact();
            
            if (compContact == null) continue;
            
            boolean inactive = isContactInactive(compContact);
            
            /* If the contact itself is not already connected to something 
               from its own UI let's see if the UI is connected, or does it have
               any contacts connected to maybe another diagram.
            */

            if (!inactive) {

                // If the contact itself is free, the connector contact matched to it is checked
                // too; either one being inactive marks the entry.
                ECDataUI connectedCompUI = 
                        ECDataUIUtils.matchContactToConnectedConnectorContact(
                                entry.getCompContact());

                if (connectedCompUI != null) {
                    inactive = isContactInactive(connectedCompUI.getData());
                }
            }

            // The flag is set on the passed entries, before updateData copies them for the panel.
            entry.setInactive(inactive);
        }
    }
    
    // Returns true if specified contact is connected elsewhere
    private boolean isContactInactive(ECData contactData) {
        
        if (contactData == null) return false;
        
        List<ECDataUI> connectedUI = contactData.getConnectedUI();
        
        if (connectedUI != null) {
            // Every connected UI element is checked; the first one that makes the contact
            // inactive decides.
            for (ECDataUI cui : connectedUI) {
                
                // check to see if it is not connected from an 
                // element within its own UI
                if (!cui.getDiagramUID().equals(parent.getDiagramUID())) {
                    return true;
                } else {
                    /* Within its own diagram the contact counts as inactive
                    as soon as anything is connected to it of sub type 1 or 4 */
                    
                    if (cui.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE)
                            != 0
                            || cui.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_LINE)
                            != 0) {
                        return true; // not active anymore
                    } else {
                        continue; // active here, check the remaining elements
                    }
                }
            }
        }
        
        return false;
    }
    
    public void updateTitleWithComp(ECData d) {

        if (d == null)
            return;

        // Only data of type 8 changes the title; anything else keeps the default.
        if (d.getType() == ECDataTypes.CONTACT) {
            setTitle("Hide/Show Contacts - for multi-axial contacts");

        } else
            return;
    }
    
    @Override
    public List<ContactAndUIEntry> parseData() {

        List<ContactAndUIEntry> modifiedContacts = pcv.getData();
        List<ContactAndUIEntry> modList = new ArrayList<>();

        // Null if the panel has no data or updateData was never given a list.
        if (modifiedContacts == null || originalList == null) return null;
        
        for (ContactAndUIEntry entry : modifiedContacts) {
            
            // Inactive entries are never returned, whatever their hidden flag.
            if (entry.isInactive()) continue;
            
            // search for a contact equivalent among the original list
            
            for (ContactAndUIEntry originalEntry : originalList) {
                // Entries are matched by component contact UID. For example, if the original was
                // visible and the copy is now hidden, the entry is returned; an unchanged flag
                // means it is left out. The search stops at the first match.
                if ((entry
                                .getCompContact().getUID()) == originalEntry.getCompContact().getUID()) {
                    
                    if (entry.getCompContact().isHidden() != originalEntry
                            .getCompContact().isHidden()) {
                        
                        modList.add(entry);
                    }
                    
                    break;
                }
            }
        }

        return modList;
    }

    public boolean performDataValidation() {
        return true;
    }

    @Override
    public void updateData(List<ContactAndUIEntry> modifiedArray) {

        // Validation runs on the passed entries first, so the inactive flags are set before they
        // are copied.
        validateEntries(modifiedArray);
        
        originalList = modifiedArray;

        if (originalList != null) {
            activeList = new ArrayList<>(modifiedArray.size());
            for (ContactAndUIEntry entry : modifiedArray)
                activeList.add(entry.getCopy());
        } else {
            activeList = new ArrayList<>();
        }

        pcv.setData(activeList);
    }

}
