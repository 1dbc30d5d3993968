/*
 * Popup menu shown for a list of transferred items, letting the user import them into a target as
 * a reference or as a copy. showPopup stores the list and target, rebuilds the menu so that only
 * the import item fitting the target appears, and shows it. Choosing an item sends the matching
 * import command through CommandHelper with the stored list and target, so showPopup must run
 * before any choice is handled.
 */
package com.welreria.ecable.components.popup;

import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.resources.ECResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Import popup
 */
public class ImportPopup extends JPopupMenu implements ActionListener {
    // Tree Menu
    private JMenuItem miImportRef = new JMenuItem("Add Reference");
    private JMenuItem miImport = new JMenuItem("Import to Project");
    private JMenuItem miImportLibrary = new JMenuItem("Import to Library");

    private List transferList = null;
    private Object source = null;

    public ImportPopup() {
        miImportRef.setIcon(ECResources.getInstance().TREE_LINK);
        miImport.setIcon(ECResources.getInstance().TREE_ATTACHMENT);
        miImportLibrary.setIcon(ECResources.getInstance().TREE_ATTACHMENT);

        miImportRef.addActionListener(this);
        miImport.addActionListener(this);
        miImportLibrary.addActionListener(this);


        // Initial contents only; showPopup removes and rebuilds them.
        add(miImportRef);
        add(miImport);
    }

    /**
     * Shows the popup
     */
    public void showPopup(JFrame parent, int x, int y, List transferList, Object source) {
        this.transferList = transferList;
        this.source = source;

        // Clearing first keeps items from earlier calls from piling up.
        removeAll();

        add(miImportRef);
        // Non-library data and designs get Import to Project, library data and libraries get
        // Import to Library, and any other source gets only Add Reference.
        if (source instanceof ECData) {
            ECData data = (ECData) source;
            if ((data.isLibraryData() == false)) {
                add(miImport);
            } else {
                add(miImportLibrary);
            }
        } else if (source instanceof ECDesign) {
            add(miImport);
        } else if (source instanceof ECLibrary) {
            add(miImportLibrary);
        }

        show(parent, x, y);
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == miImportRef) {
            CommandHelper.sendECCommandImportFileReference(transferList.toArray(), source, this);
        } else if ((ev.getSource() == miImport) || (ev.getSource() == miImportLibrary)) {
            CommandHelper.sendECCommandImportFile(transferList.toArray(), source, this);
        }
    }
}
