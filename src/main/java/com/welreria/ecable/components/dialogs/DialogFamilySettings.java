/*
 * Lets the user pick a family name from a list that merges the families stored in
 * SharedPreferences with the families reported by every open library and model project, and
 * returns the chosen name as the dialog result. updateData calls refreshList to rebuild the list
 * model, and reorderList keeps the shared noFamilyItem pinned first with the other items sorted by
 * ObjectComparator. Typing a name and pressing Enter or the add button stores it through
 * SharedPreferences and selects it. The delete button removes only items whose remove flag is
 * still true. OK is enabled only while a row is selected, and a double-click also confirms.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.swing.FamilyListCellRenderer;
import com.welreria.ecable.components.swing.FamilyListItem;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.Project;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.comparators.ObjectComparator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogFamilySettings extends FlexDialogOkCancel<String, Bundle> implements ActionListener {
    /**
     * Name of the pinned first row; parseData turns it into an empty string, so choosing this row
     * returns no family name.
     */
    private static final String NO_FAMILY = "{No Family}";
    private SSTextField tvAdd = new SSTextField();
    private DefaultListModel<FamilyListItem> listModel = new DefaultListModel<>();
    private JList<FamilyListItem> listFamily = new JList<>(listModel);
    private JLabel lLibrary = new JLabel("Select Library:");
    private JComboBox<ComboItemLibrary> cbLibrary = new JComboBox<>();
    private ButtonIcon bDelete = new ButtonIcon();
    private ButtonIcon bAdd = new ButtonIcon();

    private JFrame frame = null;

    /**
     * The same instance is removed and re-added by every sort, which keeps it at index 0; it is
     * created with the remove flag false, so delete always refuses it.
     */
    private FamilyListItem noFamilyItem = new FamilyListItem(NO_FAMILY, false);


    /**
     * The owner frame is also kept in a field, because it is the parent of the warning dialogs
     * shown on add and delete.
     */
    public DialogFamilySettings(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        setTitle("Select Family");
        // initComponents must run before pack so that the preferred 400x500 size and the main
        // panel are in place when the dialog is measured.
        initComponents();

        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    private void initComponents() {
        setPreferredSize(new Dimension(400, 500));

        tvAdd.setTextHint("Type new family...");
        tvAdd.setText("");
        bDelete.setIcon(ECResources.getInstance().REMOVE);
        bAdd.setIcon(ECResources.getInstance().CREATE);

        bDelete.setToolTipText("Delete family");
        bAdd.setToolTipText("Add family");

        // Add and delete write to SharedPreferences at once, so Close does not undo them.
        getCancelButton().setText("Close");

        //set defaults
        getOkButton().setEnabled(false);

        //add libraries
        List<ECLibrary> libraries = ProjectManager.getInstance().getOpenLibraries();
        // Each library's getUid() is the receiver of equals, so a null last UID simply matches no
        // library.
        String lastUId = SharedPreferences.getInstance().getLastLibUID();
        ComboItemLibrary lastLibrary = null;
        for (ECLibrary lib : libraries) {
            ComboItemLibrary comboItemLibrary = new ComboItemLibrary(lib.getName(), lib);
            if (lib.getUid().equals(lastUId)) {
                lastLibrary = comboItemLibrary;
            }
            cbLibrary.addItem(comboItemLibrary);
        }


        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());


        // The renderer receives FamilyListItem values and is what distinguishes removable items
        // from items in use.
        FamilyListCellRenderer cellRenderer = new FamilyListCellRenderer();
        listFamily.setCellRenderer(cellRenderer);

        JScrollPane scrollpane = new JScrollPane(listFamily);

        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0: the text field spans columns 0 and 1 and takes all extra width, while the add and
        // delete buttons keep their natural size in columns 2 and 3.
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 0;
        panel.add(tvAdd, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 2;
        panel.add(bAdd, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 3);
        gbc.gridy = 0;
        gbc.gridx = 3;
        panel.add(bDelete, gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        // Row 1: the scrolled list spans all four columns and absorbs both extra width and extra
        // height.
        gbc.gridwidth = 4;
        gbc.gridy = 1;
        gbc.gridx = 0;
        panel.add(scrollpane, gbc);


        setMainPanel(panel);

        //add listeners
        tvAdd.addActionListener(this);
        // All these sources share actionPerformed, which dispatches on the event source, so
        // pressing Enter in the text field acts like the add button.
        bDelete.addActionListener(this);
        bAdd.addActionListener(this);
        cbLibrary.addActionListener(this);

        listFamily.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click confirms the dialog through the same path as the OK button.
                if (e.getClickCount() == 2) {
                    DialogFamilySettings.this.pressOk();
                }
            }
        });

        listFamily.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                FamilyListItem item = DialogFamilySettings.this.listFamily.getSelectedValue();
                // Keeps the OK button in step with the selection, so OK can only be used when
                // parseData will find a selected item.
                DialogFamilySettings.this.getOkButton().setEnabled(item != null);
            }
        });

    }

    /**
     * Null text and whitespace-only text (isBlank) are ignored. If SharedPreferences.addToFamily
     * returns false, the name is reported as a duplicate and the list is unchanged. Example:
     * adding "Power" a second time shows the warning. The text field is not cleared after a
     * successful add.
     */
    private void addToList(String family) {
        if (family == null) {
            return;
        }
        if (family.isBlank()) {
            return;
        };

        SharedPreferences pref = SharedPreferences.getInstance();
        if (pref.addToFamily(family) == true) {
            FamilyListItem item = new FamilyListItem(family, true);
            listModel.addElement(item);
            // Sorting after the append moves the new name into comparator order, and noFamilyItem
            // stays first.
            reorderList();
            // The item is selected only after reorderList has rebuilt the model; the true argument
            // scrolls the item into view.
            listFamily.setSelectedValue(item, true);
        } else {
            JOptionPane.showMessageDialog(frame, "Cannot create new family, a family with the same name already exists.", "Add family", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Nothing happens if the library combo selection is neither empty nor a ComboItemLibrary. The
     * row is dropped from the model only when SharedPreferences.removeFamily returns true.
     */
    private void removeFromList(FamilyListItem family) {
        if (family == null) {
            return;
        }

        Object obj = cbLibrary.getSelectedItem();
        if (obj == null || obj instanceof ComboItemLibrary) {
            ComboItemLibrary comboItem = (ComboItemLibrary) obj;

            SharedPreferences pref = SharedPreferences.getInstance();
            if (pref.removeFamily(family.getName()) == true) {
                // The index is taken before the removal, so it points at the row above. Example:
                // deleting row 3 selects row 2. Deleting row 1 selects row 0, the No Family row. A
                // value of -1 is clamped to 0.
                int index = listModel.indexOf(family) - 1;
                listModel.removeElement(family);
                if (index < 0) {
                    index = 0;
                }
                listFamily.setSelectedIndex(index);
            }
        }
    }

    /**
     * Every stored preference family starts out removable. Each data handler from the open
     * libraries and model projects then either clears that flag or adds its family as not
     * removable. Example: preferences {A, B} and a library listing {B, C} give A removable, and B
     * and C in use.
     */
    private void refreshList() {
        //library families
        List<String> families = SharedPreferences.getInstance().getFamilyList();
        List<FamilyListItem> familyListItems = new ArrayList<>(); //result list
        for (String family : families) {
            FamilyListItem item = new FamilyListItem(family, true);
            familyListItems.add(item);
        }

        //check libraries for families
        List<ECLibrary> libraries = ProjectManager.getInstance().getOpenLibraries();
        List<ECDataHandler> dataHandlers = new ArrayList<>();
        if (libraries != null) {
            dataHandlers.addAll(libraries);
        }
        // The untyped project list is cast element by element to Project, and each data handler to
        // ECDataHandler. Projects with a null handler are skipped.
        List<?> projects = ProjectManager.getInstance().getModelProjects();
        for (Object p : projects) {
            ECDataHandler handler = ((Project) p).getDataHandler();
            if (handler != null) {
                dataHandlers.add(handler);
            }
        }


        //families used by libraries or projects cannot be removed
        for (ECDataHandler handler : dataHandlers) {
            List<String> libraryFamilies = handler.getAvailableFamilies();
            for (String family : libraryFamilies) {
                // The lookup by name means a family reported by several handlers, or also stored
                // in preferences, appears only once.
                FamilyListItem obj = familyListContain(familyListItems, family);
                if (obj != null) {
                    obj.setRemoveFlag(false);
                } else {
                    //no family in result list yet
                    familyListItems.add(new FamilyListItem(family, false));
                }
            }
        }

        //create new list
        listModel.removeAllElements();

        //add 'No Family' label
        listModel.addElement(noFamilyItem);

        for (FamilyListItem item : familyListItems) {
            listModel.addElement(item);
        }

        //reorder list
        reorderList();
    }

    /**
     * Linear search that returns the first item whose name exactly equals family (case-sensitive),
     * or null if none matches.
     */
    private FamilyListItem familyListContain(List<FamilyListItem> list, String family) {

        for (FamilyListItem item : list) {
            if (item.getName().equals(family) == true) {
                return item;
            }
        }

        return null;
    }

    /**
     * Copies the model, takes noFamilyItem out so it is not sorted or duplicated, sorts the rest
     * with ObjectComparator(true), then rebuilds the model with the sentinel first.
     */
    private void reorderList() {
        //sort
        List<FamilyListItem> list = Collections.list(listModel.elements());
        if (list != null) {
            list.remove(noFamilyItem);
        }
        Collections.sort(list, new ObjectComparator(true));

        //reinsert
        listModel.removeAllElements();

        //add 'No Family' label
        listModel.addElement(noFamilyItem);

        // The sorted items are appended after the sentinel, so they occupy indices 1 and up.
        listModel.addAll(list);
    }

    /**
     * Returns the selected name. It returns an empty string both when nothing is selected and when
     * the No Family row is selected.
     */
    @Override
    public String parseData() {
        FamilyListItem item = listFamily.getSelectedValue();
        if (item == null) {
            return "";
        }

        String family = item.getName();
        if (family.equals(NO_FAMILY)) {
            family = "";
        }
        return family;
    }

    /**
     * Matches the OK-button rule: any selection is valid, including the No Family row.
     */
    public boolean performDataValidation() {
        FamilyListItem item = listFamily.getSelectedValue();
        if (item != null) {
            return true;
        }
        return false;
    }

    /**
     * The bundle is ignored; the list is rebuilt from current preferences, libraries and projects
     * each time this is called.
     */
    @Override
    public void updateData(Bundle data) {
        refreshList();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == tvAdd) {
            addToList(tvAdd.getText());
        } else if (e.getSource() == bAdd) {
            addToList(tvAdd.getText());
        } else if (e.getSource() == bDelete) {
            // Deletion applies only to items whose remove flag is true, meaning no library or
            // project reports them. Used families and the No Family row get a warning instead.
            FamilyListItem item = listFamily.getSelectedValue();
            if (item != null) {
                if (item.getRemoveFlag() == true) {
                    removeFromList(listFamily.getSelectedValue());
                } else {
                    JOptionPane.showMessageDialog(frame, "Family in use, cannot be removed.", "Remove Family", JOptionPane.WARNING_MESSAGE);
                }
            }
        } else if (e.getSource() == cbLibrary) {
        }
    }

}
