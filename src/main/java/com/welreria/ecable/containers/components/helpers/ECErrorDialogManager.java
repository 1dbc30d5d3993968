/*
 * Shows a warning dialog that explains why two components could not be mated or added, chosen by
 * an integer error code. The dialog is owned by the Director instance. Codes other than the ones
 * handled here, and null components, show nothing.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.utils.ECDataUIUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ECErrorDialogManager {
   
    /**
     * parent and prospectMate are the component being changed and the one it was to be mated with.
     * Both must be non-null for any dialog to appear.
     */
    public static void displayErrorDialog(int errorCode, ECDataUI parent, ECDataUI prospectMate) {
        
        if (parent == null || prospectMate == null) {
            return;
        }
        
        if (errorCode == 3) {
            JOptionPane.showMessageDialog(Director.getInstance(), 
                    "Cannot add component, instance has a type.",
                    "Add",
                    JOptionPane.WARNING_MESSAGE);
        } else if (errorCode == 192) {
            // If either side is not a connector, code 192 shows no dialog at all.
            if (parent instanceof ECCompConnector && prospectMate instanceof ECCompConnector) {
                ECCompConnector eccP = (ECCompConnector)parent;
                ECCompConnector eccM = (ECCompConnector)prospectMate;
                
                // Names each connector by data ID, followed by its connector type string in
                // brackets.
                String msg = "Connector subtypes may not be mated: " + parent.getData().getID() + "(" + eccP.getData().getConnectorTypeString() + ")"
                            + " - " + prospectMate.getData().getID() + "(" + eccM.getData().getConnectorTypeString() + ")";

                JOptionPane.showMessageDialog(Director.getInstance(), 
                            msg,
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);
            }
            
            
        } else if (errorCode == 193) {
            // Counts descendants of type 8 across each whole tree, and the message puts both
            // counts side by side.
            int consContacts = parent.getData().getNumberOfChildrensOfTypeTree(ECDataTypes.CONTACT);
            int prospectContacts = prospectMate.getData().getNumberOfChildrensOfTypeTree(ECDataTypes.CONTACT);
            
            String msg = "Number of contacts does not match: "
                            + parent.getData().getID()
                            + "(" + consContacts + ")"
                            + " - " + prospectMate.getData().getID()
                            + "(" + prospectContacts + ")";
            
            JOptionPane.showMessageDialog(Director.getInstance(), 
                            msg,
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);
            
        } else if (errorCode == 196) {
            
            String msg = buildMessageForUsedContacts(parent, prospectMate);
            
            JOptionPane.showMessageDialog(Director.getInstance(), 
                            msg,
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);            
            
        } else if (errorCode == 194) {
            JOptionPane.showMessageDialog(Director.getInstance(), 
                            prospectMate + " is not a valid mate.",
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);  
            
        } else if (errorCode == 195) {
            // Names the connector that already holds the mating when one is found; otherwise it
            // blames parent itself.
            ECDataUI alreadyPaired = ECDataUIUtils.checkIfConnectorAlreadyPaired(parent, prospectMate);
            
            if (alreadyPaired == null) {
                JOptionPane.showMessageDialog(Director.getInstance(), 
                            prospectMate + " cannot be mated to " + parent + ".\n"
                            + parent + " is already mated with a different connector.",
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);  
            } else {
                JOptionPane.showMessageDialog(Director.getInstance(), 
                            prospectMate + " cannot be mated to " + parent + ".\n"
                            + alreadyPaired + " is already mated with a different connector.",
                            "Mating error",
                            JOptionPane.WARNING_MESSAGE);  
            }
            
        }
    }
    
    /**
     * Builds the code-196 message by pairing contacts by position. A contact UI under parent at
     * index i of parent's ordered type-8 children is matched to the prospect's type-8 child at the
     * same index. That child is listed when it already has a UI from another diagram element.
     */
    private static String buildMessageForUsedContacts(ECDataUI parent, ECDataUI prospectMate) {
        String str = "Contacts in use.";
        
        if (parent == null || prospectMate == null) {
            return str;
        }
        
        // Both lists are ordered so that equal indexes line up the matching contacts on the two
        // sides.
        List<ECData> parentContacs = parent.getData().getChildsOfTypeOrdered(ECDataTypes.CONTACT);
        List<ECData> contacts = prospectMate.getData().getChildsOfTypeOrdered(ECDataTypes.CONTACT);
        
        List<ECDataUI> parentChilds = parent.getChildList();
        List<ECDataUI> prospectChilds = prospectMate.getChildList();
        
        List<ECData> affectedContacts = new ArrayList<>();
        
        if (prospectChilds != null) {
            // With no prospect children, nothing can clash, so only the base text is returned.
            if (parentChilds != null && prospectChilds.isEmpty() == false) {
                for (ECDataUI pc : parentChilds) {
                    // Parent children that are not contacts give -1 and are skipped.
                    int index = parentContacs.indexOf(pc.getData());

                    if (index != -1) {
                        // affected contact on parent, get the equal index on the prospect mate
                        // if it already is connected to something it conflicts with an already mated object                
                        ECData data = contacts.get(index);

                        if (data.hasActiveUIReference() == true) {

                            if (data.getConnectedUI().get(0).getDiagramUID().equals(pc.getDiagramUID()) == false) { // plenty of data objects may pick up UIs, if that is the case it may be one of the items from the selection, ignore those.

                                // Only contacts whose first connected UI has a different diagram
                                // UID are listed.
                                affectedContacts.add(data);
                            }
                        }
                    }
                }
            }
            
            for (ECData data : affectedContacts) {
                // Each clash adds an indented line with the contact and its parent in brackets.
                str += "\n   - " + data.toString() + " (" + data.getParent() + ")";
            }
        }

        return str;
    }
}
