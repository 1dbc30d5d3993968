/*
 * Edits a table of contacts held in a panel. updateData copies the given entries into activeList
 * and passes that list to the panel. Two actions installed on the panel's signal and class buttons
 * open a library search dialog. They assign a signal or type either to every entry, when the
 * action command is "0", or to one row, when the command is n and the row is n-1. The Add button's
 * listener appends newly numbered contacts to activeList and resends it. parseData returns the
 * panel's current entries, or null when updateData got null.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.panels.PanelContactSettings;
import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.filters.DataTypeFilter;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.dialogs.simple.DialogImportInteger;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class
DialogContactSettings

extends
FlexDialogOkCancel<List<ContactAndUIEntry>, List<ContactAndUIEntry>>
implements  ActionListener{


    //--------------------------------------------------------------
    // MUST OVERRIDE
    //--------------------------------------------------------------
    // updates dialog with data from controller
    @Override
    public void updateData(List<ContactAndUIEntry> modifiedArray) {

        // The reference is kept only so parseData can tell whether any list was supplied.
        originalList = modifiedArray;

        if (originalList != null) {
            // The dialog works on getCopy results, so edits are made on those and not on the
            // passed entries.
            activeList = new ArrayList<>(modifiedArray.size());
            for (ContactAndUIEntry entry : modifiedArray)
                activeList.add(entry.getCopy());
        } else {
            activeList = new ArrayList<>();
        }

        // The panel shows activeList. actionPerformed later appends to the same list and passes it
        // again.
        contactsPanel.setData(activeList);

    }

    // gets data from dialog to pass to controller
    @Override
    public List<ContactAndUIEntry> parseData() {
        
        // Null input gives a null result, so the caller can tell "nothing supplied" apart from an
        // empty list.
        if (originalList == null) return null;

        // Data is read back from the panel rather than from activeList, so it reflects what the
        // table holds now.
        List<ContactAndUIEntry> modifiedContacts = contactsPanel.getData();
        List<ContactAndUIEntry> modList = new ArrayList<>();

        // The entries go into a new list, so changing the returned list does not change the
        // panel's list.
        for (int i = 0; i < modifiedContacts.size(); i++) {
            modList.add((ContactAndUIEntry) modifiedContacts.get(i));
        }

        return modList;
    }

    public boolean performDataValidation() {
        
        // Always accepts; no check is made before the result is taken.
        return true;
    }

    
    //--------------------------------------------------------------
    // LOCAL
    //--------------------------------------------------------------
    private PanelContactSettings contactsPanel = new PanelContactSettings();
    private ResizeableLabel lDesc = 
            new ResizeableLabel("Table of contacts. The visibility of the "
            + "contact can "
            + "be changed from the visible column.");
    
    // copied list of contacts and UI entries, from controller
    private List<ContactAndUIEntry> originalList = null;

    //contains active copies of contact objects
    private List<ContactAndUIEntry> activeList = null;

    private JButton bAdd = new JButton("Add...");

    private JFrame frame = null;
    /**
     * When true, each contact created by Add also gets an ECCompContact built from its data.
     * Otherwise it gets only the data.
     */
    private boolean andUI = false;
    
    public DialogContactSettings(JFrame frame, boolean andUI) {
        super(frame, true);
        this.andUI = andUI;
        this.frame = frame;
        setTitle("Contact Settings");
        initComponents();

        // The action command carries the row as text. "0" applies the choice to every entry, and n
        // of 1 or more targets table row n-1.
        AbstractAction actionSignal = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {

                // The row stays -1 when the command is not a number; the exception is printed and
                // not rethrown.
                int row = -1;

                try {row = Integer.parseInt(e.getActionCommand());}
                catch (Exception ex) {ex.printStackTrace();}
                
                if (row == 0) {
                    
                    // The bulk path takes every entry from the panel and sets the same signal on
                    // each.
                    List<ContactAndUIEntry> list = contactsPanel.getData();
                    
                    DialogEditType daEdit = new DialogEditType(Director.getInstance());
                    
                    Bundle bundle = new Bundle();
                    List<DataTypeFilter> filters = new ArrayList<>();
                    // The search is restricted by a DataTypeFilter on 502 and run with
                    // lib_search_mode 4. The single-row branch below uses the same settings.
                    filters.add(new DataTypeFilter(new int[]{502}));
                    bundle.put("filter_list", filters);
                    bundle.put("dialog_title", "Component Signal");
                    bundle.putInt("lib_search_mode", 4);
                    
                    
                    // A null result leaves every entry unchanged.
                    LibRefEntry libEntry = (LibRefEntry)daEdit.showDialog(bundle);

                    if (libEntry != null) {
                        for (ContactAndUIEntry entry : list) {
                            entry.getContact().setSignalValue(libEntry.getDataName());
                            // flag_modified_signal is set on each entry together with its new
                            // signal value.
                            entry.flag_modified_signal = true;
                        }
                    }

                } else {
                    
                    // 1 -> appears as row 0
                    // 2 -> appears as row 1

                    ContactAndUIEntry entry = 
                            (ContactAndUIEntry)contactsPanel.getEntryForRow(row - 1);
                    
                    DialogEditType daEdit = new DialogEditType(Director.getInstance());
                    
                    Bundle bundle = new Bundle();
                    List<DataTypeFilter> filters = new ArrayList<>();
                    filters.add(new DataTypeFilter(new int[]{502}));
                    bundle.put("filter_list", filters);
                    bundle.put("dialog_title", "Component Signal");
                    bundle.putInt("lib_search_mode", 4);
                    
                    // Only the single-row path passes that row's contact to the search dialog,
                    // under "ec_data".
                    if (entry != null)
                        bundle.put("ec_data", entry.getContact());
                    
                    LibRefEntry libEntry = (LibRefEntry)daEdit.showDialog(bundle);

                    if (libEntry != null) {
                        entry.getContact().setSignalValue(libEntry.getDataName());
                        entry.flag_modified_signal = true;
                    }
                }
            }
        };
        
        AbstractAction actionType = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {

                int row = -1;

                try {row = Integer.parseInt(e.getActionCommand());}
                catch (Exception ex) {ex.printStackTrace();}
                
                // Same row rule as the signal action, but the filter is 8 and no search mode is
                // set.
                if (row == 0) {
                    
                    List<ContactAndUIEntry> list = contactsPanel.getData();
                    
                    DialogEditType daEdit = 
                            new DialogEditType(Director.getInstance());

                    Bundle bundle = new Bundle();
                    List<DataTypeFilter> filters = new ArrayList<>();
                    filters.add(new DataTypeFilter(new int[]{8}));
                    bundle.put("filter_list", filters);
                    bundle.put("dialog_title", "Component Type");
                    
                    LibRefEntry libEntry = (LibRefEntry)daEdit.showDialog(bundle);
                    
                    if (libEntry != null) {
                     
                        long typeUID = 0;
                        if (libEntry.getData() != null)
                            typeUID = libEntry.getData().getUID();
                        
                        // In the bulk path every entry goes through the panel module's
                        // setTypeToContact, even when the chosen library entry has no data.
                        for (ContactAndUIEntry entry : list)
                            contactsPanel.getModule().setTypeToContact(libEntry, entry);

                    }

                } else {
                    
                    // 1 -> appears as row 0
                    // 2 -> appears as row 1

                    ContactAndUIEntry entry = 
                            (ContactAndUIEntry)contactsPanel.getEntryForRow(row - 1);
                    
                    DialogEditType daEdit = new DialogEditType(Director.getInstance());
                    
                    Bundle bundle = new Bundle();
                    List<DataTypeFilter> filters = new ArrayList<>();
                    filters.add(new DataTypeFilter(new int[]{8}));
                    bundle.put("filter_list", filters);
                    bundle.put("dialog_title", "Component Type");
                    
                    if (entry != null)
                        bundle.put("ec_data", entry.getContact());
                    
                    LibRefEntry libEntry = (LibRefEntry)daEdit.showDialog(bundle);

                    if (libEntry != null) {
                     
                        // In the single-row path, a library entry without data removes the
                        // contact's type through untype. Otherwise the type is assigned as in the
                        // bulk path.
                        if (libEntry.getData() == null)
                            entry.getContact().untype();
                        else 
                            contactsPanel.getModule().setTypeToContact(libEntry, entry);
                        
                    }

                }
                
            }
        };
        
        // The actions are attached after initComponents, once the panel is placed in the dialog's
        // main panel.
        contactsPanel.setActionToButtonSignal(actionSignal);
        contactsPanel.setActionToButtonClass(actionType);
        
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(true);
    }

    private void initComponents() {
        // Resizable from a 500 by 400 preferred size down to a 100 by 100 minimum.
        setPreferredSize(new Dimension(500, 400));
        setMinimumSize(new Dimension(100, 100));
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.insets = new Insets(5, 5, 0, 5);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.gridy = 0;
        gbc1.gridx = 0;

        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(5, 5, 5, 5);
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.weighty = 1;
        gbc2.weightx = 1;
        gbc2.gridy = 1;
        gbc2.gridx = 0;
        // The contacts panel takes all spare space in both directions.
        mainPanel.add(contactsPanel, gbc2);

        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.anchor = GridBagConstraints.WEST;
        gbc3.insets = new Insets(0, 5, 5, 5);
        gbc3.gridx = 0;
        mainPanel.add(bAdd, gbc3);

        setMainPanel(mainPanel);
        
        // Clicks on bAdd reach actionPerformed, which checks the event source.
        bAdd.addActionListener(this);
    }

    /**
     * Passed straight to the panel, which decides what library mode changes.
     */
    public void setLibraryMode(boolean libraryMode) {
        contactsPanel.setLibraryMode(libraryMode);
    }
    
    /**
     * Passed straight to the panel.
     */
    public void setTypeEditable(boolean found) {
        contactsPanel.setTypeEditable(found);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Only the Add button is handled; events from any other source are ignored.
        if (e.getSource() == bAdd) {

            DialogImportInteger dialog = new DialogImportInteger(frame,
                    "Add Contacts", "Please enter the number of contacts to be added.");
            
            Integer integer = dialog.showDialog(1);
            
            // A null result or a count of zero or less adds nothing.
            if (integer != null && integer > 0) {
                int v = (int)integer;
                
                // At most 200 contacts are added per use; asking for 500 adds 200.
                if (v > 200) {
                    v = 200; // limit the number to 200 at once 
                }
                
                for (int i = 0; i < v; i++) {
                    
                    ContactAndUIEntry ecEntry = new ContactAndUIEntry();
                    ECDataContact ecData = new ECDataContact();
                    ecData.setUID(-1L);
                    // Names come from the list size, which grows during the loop. With 3 existing
                    // contacts, adding 2 gives "4" and "5", and each ID equals its name. The UID
                    // is set to -1.
                    ecData.setName("" + (activeList.size() + 1));
                    
                    ecData.setID(ecData.getName());
                    
                    if (andUI)
                        ecEntry.setData(ecData, new ECCompContact(ecData));
                    else
                        ecEntry.setData(ecData, null); // only data entry
                    
                    activeList.add(ecEntry);
                    
                }

                // The whole list is sent again so the panel shows the new rows.
                contactsPanel.setData(activeList);
            }
        }
    }

}
