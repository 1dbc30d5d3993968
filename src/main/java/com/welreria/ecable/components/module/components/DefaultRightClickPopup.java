/*
 * Fills a shared right-click popup with items chosen from the current selection and an operation
 * flag, then turns a click on one of those items into the matching command, dialog or clipboard
 * change. decoratePopup is called with a state value before the menu is shown, and it looks at the
 * type of the first object in objs. actionPerformed reads the same objs and module fields when a
 * click arrives. Copy and cut store a bundle in Director under "ui_copy_container", and
 * decoratePopup checks for that key when it decides whether Paste is enabled. buildUiDataMap turns
 * a selection, together with each item's labels, into a map from UI object to model UID.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Class with the right-click(popup) context menu. Customize for specific behaviors.
 */
public class DefaultRightClickPopup extends AbstractRightClickPop implements ActionListener {
    /**
     * The state passed to decoratePopup is compared with these values. Only an Integer equal to
     * OPERATION_CANCEL_DROP gives the cancel-only menu; null, any other Integer, or any
     * non-Integer gives the normal menu.
     */
    public static final int OPERATION_NORMAL = -1;
    public static final int OPERATION_CANCEL_DROP = 1;
    /**
     * Each item is created once and reused on every opening, so an enabled flag set in
     * decoratePopup stays set until a later call changes it.
     */
    private JMenuItem miCopy = new JMenuItem("Copy");
    private JMenuItem miCut = new JMenuItem("Cut");
    private JMenuItem miPaste = new JMenuItem("Paste");
    private JMenuItem miShowLabels = new JMenuItem("Show Label");
    private JMenuItem miHideLabels = new JMenuItem("Hide Label");
    private JMenuItem miHideSignals = new JMenuItem("Hide Contact Labels");
    private JMenuItem miShowContactsDetails = new JMenuItem("Contact Settings");
    private JMenuItem miContactVisibilityOptions = new JMenuItem("Hide/Show Contacts");
    private JMenuItem miChangeConn = new JMenuItem("Change Type");
    private JMenuItem miEditLabelProperties = new JMenuItem("Edit Label Properties");
    private JMenuItem miEditInPlace = new JMenuItem("Edit in place");
    private JMenuItem miEditTextBox = new JMenuItem("Edit Text Box");
    private JMenuItem miEditConductor = new JMenuItem("Conductor Settings");
    private JMenuItem miAddWire = new JMenuItem("Add Wire");
    private JMenuItem miDelete = new JMenuItem("Delete");
    private JMenuItem miBringFront = new JMenuItem("Bring to Front");
    private JMenuItem miBringBack = new JMenuItem("Send to Back");
    private JMenuItem miHide = new JMenuItem("Hide Contact");
    private JMenuItem miExposeContacts = new JMenuItem("Expand Contacts");
    private JMenuItem miCollapseContacts = new JMenuItem("Collapse Contact");
    private JMenuItem miFindInModel = new JMenuItem("Find in model");
    private JMenuItem miCanvelCablePointer = new JMenuItem("Cancel Cable Edit");
    private JMenuItem miCreateTable = new JMenuItem("Create Table");
    private JMenuItem miSearchValidMate = new JMenuItem("Add Mate");
    private JMenuItem miRefreshTable = new JMenuItem("Refresh Table");
    /**
     * Has no text and is never given a listener, so it serves only as a caption; decoratePopup
     * sets its text just before adding it.
     */
    private JMenuItem miLabel = new JMenuItem();

    /**
     * This popup is the single listener for every clickable item, so actionPerformed must tell
     * items apart by comparing the event source with each field.
     */
    public DefaultRightClickPopup(){

        miCut.addActionListener(this);
        miCopy.addActionListener(this);
        miPaste.addActionListener(this);
        miShowLabels.addActionListener(this);
        miHideLabels.addActionListener(this);
        miChangeConn.addActionListener(this);
        miShowContactsDetails.addActionListener(this);
        miAddWire.addActionListener(this);
        miDelete.addActionListener(this);
        miEditLabelProperties.addActionListener(this);
        miEditInPlace.addActionListener(this);
        miEditTextBox.addActionListener(this);
        miBringFront.addActionListener(this);
        miBringBack.addActionListener(this);
        miHide.addActionListener(this);
        miContactVisibilityOptions.addActionListener(this);
        miEditConductor.addActionListener(this);
        miExposeContacts.addActionListener(this);
        miCollapseContacts.addActionListener(this);
        miFindInModel.addActionListener(this);
        miCanvelCablePointer.addActionListener(this);
        miHideSignals.addActionListener(this);
        miCreateTable.addActionListener(this);
        miSearchValidMate.addActionListener(this);
        miRefreshTable.addActionListener(this);
        miLabel.setEnabled(false);
        // F2 becomes the accelerator of the edit-in-place item and is shown beside it in the menu.
        miEditInPlace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    }

    /**
     * From classes deriving from AbstractRightClickPop, we must decorate the popup properly.
     * This method is overridden to specific behaviors of ECable
     */
    @Override
    protected void decoratePopup(Object state) {
        int operation = OPERATION_NORMAL;
        if (state instanceof Integer)
            operation = (Integer)state;

        // The items are added again on every call, so the menu is cleared first; without this,
        // entries from earlier openings would pile up.
        removeAll();
        
        if (operation ==OPERATION_CANCEL_DROP){
            add(miCanvelCablePointer);
        } else {

            // Paste is enabled only when a paste payload exists and holds "ui_copy_container", the
            // key the copy and cut actions store.
            Bundle b = Director.getInstance().getPastePayload();
            if (b == null)
                miPaste.setEnabled(false);
            else
                miPaste.setEnabled(b.containsKey("ui_copy_container"));

            // With nothing selected, the menu holds only Paste, in whatever enabled state was just
            // computed.
            if (objs == null || objs.length == 0) {
                add(miPaste);

                return;
            }

            // The first selected object alone decides which sections appear; the rest of the
            // selection only affects the length checks for contacts and text boxes.
            if (objs[0] instanceof ECDataUI) {
                ECDataUI d = (ECDataUI)objs[0];

               if (d.canHaveLabel()){
                    add(miShowLabels);
                    add(miHideLabels);
                    add(miEditLabelProperties);
                   addSeparator();
                }

                if (objs[0] instanceof ECCompConnector) {
                    ECCompConnector dc = (ECCompConnector) objs[0];
                    //contact visibility (hide/show signals)
                    add(miHideSignals);
                    //show details
                    add(miShowContactsDetails);
                    //hide/show signals
                    add(miContactVisibilityOptions);

                    //search for mating connector
                    add(miSearchValidMate);

                    // This enabled flag is set only here, when the first object is a connector: it
                    // is true only when the connector's data has no type data.
                    miChangeConn.setEnabled(dc.getData().getTypeData()==null);
                    add(miChangeConn);

                    addSeparator();
                    add(miCreateTable);
                    addSeparator();
                }else if (objs[0] instanceof ECCompContact){
                    // The hide, expand and collapse items need exactly one selected contact; with
                    // several contacts selected, only visibility and Add Wire are shown.
                    if (objs.length == 1) {
                        add(miHide);
                        ECCompContact c = (ECCompContact)objs[0];
                        // Hide is allowed only when the contact has no connected items of subtype
                        // 3 and none of subtype 1. For example, a single connected subtype 1 item
                        // disables it.
                        boolean enabled = (c.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_LINEAR)==0
                                            && c.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE)==0);
                        miHide.setEnabled(enabled);

                        if (c.getData().isMultiContact()) {
                            add((miExposeContacts));
                            miExposeContacts.setEnabled(c.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0);
                        }
                        // Collapse is offered only when the contact sits under another contact. It
                        // is enabled only if none of the parent's subtype 2 children has a
                        // connected subtype 1 item; one such child among three disables it.
                        ECDataUI parent = c.getParent();
                        //has contact parent
                        if (parent instanceof ECCompContact){
                            add(miCollapseContacts);
                            enabled = true;
                            List<ECDataUI> children = parent.getChildsOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT);
                            for (ECDataUI ecc:children)
                               if (ecc.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE)!=0)
                                   enabled = false;

                            miCollapseContacts.setEnabled(enabled);
                        }

                    }

                    //contact visibility (hide/show signals)
                    add(miContactVisibilityOptions);
                    addSeparator();

                    add(miAddWire);

                    addSeparator();
                }else if (objs[0] instanceof ECCompLabel) {

                }else if (objs[0] instanceof ECCompTextBox) {
                    // Edit in place works on a single text box, so it is shown but disabled when
                    // more than one object is selected.
                    miEditInPlace.setEnabled(objs.length == 1);
                    add(miEditInPlace);
                    add(miEditTextBox);
                    addSeparator();
                }else if (objs[0] instanceof ECCompRectilinear) {
                    add(miEditConductor);
                    addSeparator();
                }else if (objs[0] instanceof ECCompTable) {
                    add(miRefreshTable);
                    addSeparator();
                }

                // Internal items get only the disabled caption, so ordering, find, clipboard and
                // delete are never offered for them.
                if (d.isInternal()) {
                    miLabel.setText("Conductor Attach Point");
                    add(miLabel);
                } else {
                    add(miBringFront);
                    add(miBringBack);

                    // The emptyData check compares by reference against the shared
                    // ECDataUI.emptyData instance, so Find is offered only when real data is
                    // attached.
                    if (d.getData() != null && d.getData() != ECDataUI.emptyData) {
                        add(miFindInModel);
                    }
                    addSeparator();
                    add(miCopy);
                    add(miCut);
                    addSeparator();
                    add(miDelete);
                }

            } else { //smth else
                // When the first selected object is not an ECDataUI, only Paste is offered.
                add(miPaste);
            }

        }
    }

    /**
     * Returns null for a null array; objects that are not ECDataUI are skipped. Each UI object, or
     * its copy when isCopy is true, maps to its data UID, or to -1 when it has no data. Each label
     * maps to -1. For example, a connector with UID 42 and two labels gives three entries: 42, -1
     * and -1.
     */
    public HashMap<ECDataUI, Long> buildUiDataMap(Object[] objs, boolean isCopy) {
        if (objs == null)
            return null;
        HashMap<ECDataUI, Long> m = new HashMap<ECDataUI, Long>();

        for (Object o:objs){
            if (o instanceof ECDataUI d) {
                if (d.getData() == null) {
                    if (isCopy)
                        m.put(d.getCopy(), (long) -1);
                    else
                        m.put(d, (long) -1);
                } else {
                    if (isCopy)
                        m.put(d.getCopy(), d.getData().getUID());
                    else
                        m.put(d, d.getData().getUID());
                }

                // Labels are added alongside their owner, so a copied or cut selection brings its
                // labels along even when they were not selected.
                List labels = d.getLabels();
                if (labels != null) {
                    for (ECDataUI lb: (List<ECDataUI>) labels) {
                        if (isCopy)
                            m.put(lb.getCopy(), (long)-1);
                        else
                            m.put(lb, (long)-1);
                    }
                }
            }
        }

        return m;
    }

    @Override
    public void actionPerformed(ActionEvent ev){
        // Every action needs the module, so no click does anything while module is null.
        if (module == null)
            return;

        if (ev.getSource() == miPaste){
            module.pasteAction();
        }else if (ev.getSource() == miCopy){
            // The container is built from the current objs and the module's grid calculator, and
            // it is stored under the key that decoratePopup checks for when enabling Paste.
            Bundle b = new Bundle();
            ECUICopyContainer sc = new ECUICopyContainer(objs, module.getUIHandler());
            sc.setGridCalculator(module.getComponentManager().getGridCalculator());
            b.put("ui_copy_container", sc);
            Director.getInstance().setCopyPayload(b);
        } else if (ev.getSource() == miCut){
            Bundle b = new Bundle();
            ECUICopyContainer sc = new ECUICopyContainer(objs, module.getUIHandler());
            sc.setGridCalculator(module.getComponentManager().getGridCalculator());
            b.put("ui_copy_container", sc);
            // Cut also records the source module in the bundle, which copy does not.
            b.put("source", module);
            Director.getInstance().setCutPayload(b);
        } else if (ev.getSource() == miShowLabels) {

            CommandHelper.sendMCCommandShowLabels(objs, module, this);

        } else if (ev.getSource() == miHideLabels) {
            CommandHelper.sendMCCommandHideLabels(objs, module, this);
        } else if (ev.getSource() == miHideSignals) {
            // Selected contacts and the contacts of selected connectors, at any depth, are passed
            // on. An empty or null selection sends an empty array rather than skipping the command.
            List l = new ArrayList();
            if (objs != null)
                for (Object o:objs)
                    if (o instanceof ECCompContact)
                        l.add(o);
                    else if (o instanceof ECCompConnector)
                        ((ECCompConnector)o).getChildsTreeOfType(ECDataTypes.CONTACT, l);

            CommandHelper.sendMCCommandHideLabels((ECDataUI[])l.toArray(new ECDataUI[0]), module, this);

        } else if (ev.getSource() == miChangeConn) {
            // The type is flipped on a copy, which is then sent as an update command; d itself is
            // never modified here. Type 1 becomes 2, and any other value becomes 1.
            if (objs != null && objs.length > 0 && objs[0] instanceof ECCompConnector) {
                ECDataConnector d = ((ECCompConnector)objs[0]).getData();
                ECDataConnector reverse = (ECDataConnector)d.getCopy();
                if (d.getConnectorType() == 1)
                    reverse.setConnectorType(2);
                else
                    reverse.setConnectorType(1);
                CommandHelper.sendCommandUpdateModelComponent(reverse, d.getRootProject(), d.getRootDataHandler(), this);
            }

        } else if (ev.getSource() == miShowContactsDetails) {
            if (objs != null && objs.length > 0 && objs[0] instanceof ECCompConnector) {
                CommandHelper.showDialogContactSettings((ECCompConnector)objs[0], module.getUIHandler(), module.getComponentManager(), ev);
            }
        } else if (ev.getSource() == miAddWire) {

            if (objs != null && objs.length > 0 && objs[0] instanceof ECCompContact) {
               CommandHelper.sendAMCommandAttachWire(objs[0], this);
            }

        } else if (ev.getSource() == miDelete){
            // Deletion is handed to the registered listener as "delete" with no arguments; if no
            // listener is set, the click does nothing.
            if (actionPerformedlistener!=null)
                actionPerformedlistener.onActionPerformed("delete", null);

        } else if (ev.getSource() == miEditLabelProperties){
            if (objs != null && objs.length > 0){
                // A selected label opens the settings dialog only when its connected list is
                // non-empty. Any other ECDataUI opens it unconditionally with the whole selection.
                if (objs[0] instanceof ECCompLabel){
                    List l = ((ECCompLabel) objs[0]).getConnectedList();
                    if (l != null && l.size() > 0)
                        CommandHelper.showDialogLabelSettings(objs, module.getDataHandler().getRootProject(), module.getDataHandler(),  module.getUIHandler(), module, null, this);
                }else if (objs[0] instanceof ECDataUI){
                    CommandHelper.showDialogLabelSettings(objs, module.getDataHandler().getRootProject(), module.getDataHandler(),  module.getUIHandler(), module, null, this);
                }
            }
        } else if (ev.getSource() == miEditTextBox) {
            // objs[0] is read without a length check, so this relies on the menu offering the item
            // only for a non-empty selection.
            if (objs[0] instanceof ECDataUI){
                CommandHelper.showDialogUpdateTextBox((ECDataUI)objs[0], module.getDataHandler().getRootProject(), module.getDataHandler(),  module.getUIHandler(), this);
            }
        } else if (ev.getSource() == miEditInPlace){
            // The command is built by ECCommands.buildCommand and sent through Director with
            // module as the final argument.
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_EDIT_TEXT_IN_PLACE), null, module);
        } else if (ev.getSource() == miEditConductor){
            // Non-ECDataUI objects are filtered out, and the dialog opens only if at least one
            // remains.
            List l = new ArrayList();
            for (Object o:objs)
                if (o instanceof ECDataUI)
                    l.add((ECDataUI)o);
            if (!l.isEmpty())
                CommandHelper.showDialogConductorSettings(
                        l, module.getDataHandler().getRootProject(), module.getDataHandler(),  module.getUIHandler(), this);
        } else if (ev.getSource() == miBringFront){
            // Front and back ordering pass the whole selection, along with the module's root
            // project and UI handler.
            CommandHelper.sendCommandBringFrontUI(objs, module.getDataHandler().getRootProject(), module.getUIHandler(), this);
        } else if (ev.getSource() == miBringBack){
            CommandHelper.sendCommandBringBackUI(objs, module.getDataHandler().getRootProject(), module.getUIHandler(), this);

        } else if (ev.getSource() == miContactVisibilityOptions){
            // The dialog is opened for the first object only, even when several are selected.
            CommandHelper.showVisibilityDialog((ECDataUI)objs[0], module.getUIHandler(), module, this);

        } else if (ev.getSource() == miHide){
            if (objs[0] instanceof ECCompContact){
                ECCompContact c = (ECCompContact) objs[0];
                // The hidden flag is flipped on a copy, not on c. The copy is sent in a
                // one-element list along with c's parent.
                ECCompContact copy = (ECCompContact)c.getCopy();
                copy.setHidden(!c.isHidden());
                List l = new ArrayList();
                l.add(copy);
                CommandHelper.sendMCCommandHideContacts(l, c.getParent(), module, this);
            }
        } else if (ev.getSource() == miExposeContacts){
            if (objs[0] instanceof ECCompContact){
                ECCompContact c = (ECCompContact) objs[0];
                ECCompContact copy = (ECCompContact)c.getCopy();
                // Expand sets the flag on a copy of the contact and sends it through the same
                // hide-contacts command path.
                copy.setExpandContact(true);
                List l = new ArrayList();
                l.add(copy);
                CommandHelper.sendMCCommandHideContacts(l, c.getParent(), module, this);
            }
        } else if (ev.getSource() == miCollapseContacts){
            if (objs[0] instanceof ECCompContact){
                ECCompContact c = (ECCompContact) objs[0];
                // Collapse changes a copy of the parent contact, not the selected child, so it
                // needs the same contact parent that decoratePopup requires before it shows the
                // item.
                if (c.getParent() instanceof ECCompContact){
                    ECCompContact parent = (ECCompContact)((ECCompContact) c.getParent()).getCopy();
                    parent.setExpandContact(false);
                    List l = new ArrayList();
                    l.add(parent);
                    CommandHelper.sendMCCommandHideContacts(l, c.getParent(), module, this);
                }
            }
        } else if (ev.getSource() == miFindInModel) {
            if (objs[0] instanceof ECDataUI) {
                ECDataUI dUI = (ECDataUI) objs[0];
                // The model search is sent only when data is attached; unlike the menu check,
                // emptyData is not excluded here.
                if (dUI.getData() != null) {
                    CommandHelper.sendECCommandSearchModel(dUI.getData(), this);
                }
            }
        } else if (ev.getSource() == miCreateTable) {
           CommandHelper.showDialogTableCreateModel(objs, null, module.getDataHandler(),this);
        } else if (ev.getSource() == miCanvelCablePointer) {
            // The cancel command is sent with this popup as the last argument, while edit in place
            // passes the module.
            Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_CANCEL_CABLE_POINTER), null, this);
        } else if (ev.getSource() == miSearchValidMate){
            if (objs[0] instanceof ECCompConnector) {
                CommandHelper.showDialogAddValidMate(((ECCompConnector)objs[0]).getData(), module, null, null, this);
            }
        } else if (ev.getSource() == miRefreshTable) {
            // Only table objects are collected; if none are selected, the refresh is still sent
            // with an empty list.
            List tables = new ArrayList();
            for (Object o: objs)
                if (o instanceof ECCompTable)
                    tables.add((ECCompTable) o);

            CommandHelper.sendECCommandRefreshTable(tables, this);
        }
    }
}
