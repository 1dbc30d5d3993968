/*
 * Produces unique names and IDs of the form prefix plus a counter for ECData components. The three
 * generateNext methods try prefix1, prefix2 and so on against a list until no matching entry uses
 * the candidate. They differ in whether they match on type, sub-type or ID, and in which list they
 * search. generateID first derives a prefix from the component's type or current name. It then
 * collects same-type components from the relevant scope and returns the lowest candidate that is
 * free or already owned by the component. The class holds no state, so calls are independent and
 * one instance can be reused.
 */
package com.welreria.ecable.utils.idgen;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.sparescripts.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GenerateID {


    public GenerateID(){

    }


    /**
     * generate the next valid ID of a given type.<br>
     * starting with prefix#
     * eg. prefix = "CP" then new id will be "CP#"
     * @param type
     * @param genList
     * @param id_prefix
     * @return
     */
    public String generateNextNameOfType(int type, List<ECData> genList, String id_prefix) {
        // A null list or prefix yields null rather than an ID, while an empty list makes prefix1
        // the result.
        if (genList == null || id_prefix == null) {
            return null;
        }

        // Counting starts at 1 and only goes up, so the result is the lowest free number. With
        // names CP1 and CP2 on items of this type, CP3 is returned; with CP1 and CP3, CP2 is
        // returned.
        int genIDNum = 1;
        String generatedID = id_prefix + genIDNum;
        boolean generating = true;

        // Each pass tries a new number and the list is finite, so at most list size plus one
        // passes are needed.
        while (generating) {
            boolean isFree = true;
            for (ECData i : genList) {
                // Items of other types are ignored, so the same name may exist under another type.
                // Names are compared with equals, so getName must not return null for items of
                // this type.
                if (i.getType() == type) {
                    if (i.getName().equals(generatedID)) {
                        isFree = false;
                        break;
                    }
                }
            }

            if (isFree) {
                generating = false;
            } else {
                genIDNum++;
                generatedID = id_prefix + genIDNum;
            }
        }

        return generatedID;
    }


    /**
     * generate the next valid ID of a give sub-type.<br>
     * starting with prefix#
     * eg. prefix = "CP" then new id will be "CP#"
     * @param type
     * @param genList
     * @param id_prefix
     * @return
     */
    public String generateNextNameOfSubType(int type, List<ECData> genList, String id_prefix){
        // Same null handling and lowest-free-number search as generateNextNameOfType, but items
        // are filtered by getSubType against the type argument.
        if(genList == null || id_prefix == null)
            return null;

        int genIDNum = 1;
        String generatedID = id_prefix + genIDNum;
        boolean generating = true;

        while(generating){
            boolean isFree = true;
            for(ECData i : genList){
                if(i.getSubType() == type){
                    if( i.getName().equals(generatedID)) {
                        isFree = false;
                        break;
                    }
                }
            }

            if(isFree == true){
                generating = false;
            }else{
                genIDNum++;
                generatedID = id_prefix + genIDNum;
            }
        }

        return generatedID;
    }



    /**
     * Generate the next valid ID of a component.
     * starting with prefix#
     * eg. prefix = "CP" then new id will be "CP#"
     * @param componentsList
     * @param addedComponent
     * @param id_prefix
     * @return
     */
    public String generateNextComponentID(List<ECData> componentsList, ECData addedComponent, String id_prefix){
        // A null list or prefix returns null. addedComponent is dereferenced right after, so it
        // must not be null.
        if(componentsList == null || id_prefix == null)
            return null;

        int genIDNum = 1;
        String generatedID = id_prefix + genIDNum;
        boolean generating = true;

        boolean insideParent = true;
        List<ECData> componentsIn = componentsList;
        ECData parent = addedComponent.getParent();
        // When the new component's parent is not a container, only that parent's children are
        // searched. Otherwise the given list is used, including the children of container entries.
        if(parent != null && parent.isContainer() == false){
            componentsIn = parent.getChildList();
            insideParent = false;
        }

        // A parent without a child list is treated as empty, giving prefix1.
        if(componentsIn == null){
            componentsIn = new ArrayList<>();
        }

        while(generating){
            boolean isFree = true;
            for(ECData i : componentsIn){
                // The component being named is skipped, so its own current ID never blocks a
                // candidate.
                if(i == addedComponent){
                        continue;
                }

                //inside parent
                if(insideParent == false){
                    if( i.getID().equals(generatedID)) {
                        isFree = false;
                        break;
                    }
                }else{
                    // In list scope, an entry that has a parent counts only if it is a container,
                    // and then only its children's IDs are checked. Entries with parent ID -1 are
                    // compared directly.
                    if(i.getParentId() != -1) {
                        //check if component has children
                        if (i.isContainer()) {
                            List<ECData> childs = i.getChildList();
                            if (childs != null) {
                                for (ECData j : childs) {
                                    if (j.getID().equals(generatedID)) {
                                        isFree = false;
                                        break;
                                    }
                                }
                            }

                            // The inner break only leaves the child loop, so this second break is
                            // what stops the scan of the outer list.
                            if(isFree == false)
                                break;
                        }
                    }else{
                        //primary components
                        if( i.getID().equals(generatedID)) {
                            isFree = false;
                            break;
                        }
                    }
                }
            }

            if(isFree == true){
                generating = false;
            }else{
                // Example: with prefix T and IDs T1 and T2 present, the loop tries T1, then T2,
                // and returns T3.
                genIDNum++;
                generatedID = id_prefix + genIDNum;
            }
        }

        return generatedID;
    }



    /**
     * Convenience form with no extra list, so only componentList or the cable item's children are
     * checked.
     */
    public  String generateID(ECData selectedComponent, ECData cableItem, List<ECData> componentList, boolean overwriteExisting) {
        return  generateID(selectedComponent, cableItem, componentList, null, overwriteExisting);
    }


    public  String generateID(ECData selectedComponent, ECData cableItem, List<ECData> componentList, List<ECData> componentList2,
                              boolean overwriteExisting) {

        // Without a component or list there is nothing to number, so the placeholder <> is
        // returned instead of null.
        if (selectedComponent == null || componentList == null)
            return "<>";

        String id_prefix = "";

        // Components of type 10003 or sub-type 6 always keep their current name unchanged.
        if (selectedComponent.getType() == ECDataTypes.FILE_REFERENCE) {
            return selectedComponent.getName();
        }

        if(selectedComponent.getSubType() == ECDataTypes.SUB_DIAGRAM_LINK){
            return selectedComponent.getName();
        }

        //get prefix
        if (selectedComponent.getName().equals("<>") || selectedComponent.getName().isEmpty() || overwriteExisting) {
            // A prefix is chosen from the type only when the name is the placeholder, is empty, or
            // overwriting is requested. Types not listed here leave the prefix empty.
            if (selectedComponent.getType() == ECDataTypes.BLACK_BOX || selectedComponent.getType() == ECDataTypes.PASSIVE) {
                //id prefix for devices
                id_prefix = "DEV";
            } else if (selectedComponent.getType() == ECDataTypes.CABLE) {
                id_prefix = "CAB";
            } else if (selectedComponent.getType() == ECDataTypes.CABLE_LOGICAL) {
                id_prefix = "CAB";
            } else if (selectedComponent.getType() == ECDataTypes.CABLE_ASSEMBLY) {
                id_prefix = "CASM";
            } else if (selectedComponent.getType() == ECDataTypes.CONDUCTOR) {
                id_prefix = "W";
            } else if (selectedComponent.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT) {
                id_prefix = "T";
            } else if (selectedComponent.getType() == ECDataTypes.CONNECTION) {
                id_prefix = "T";
            } else if (selectedComponent.getType() == ECDataTypes.CONNECTOR) {
                // Type 7 is cast to ECDataConnector, so components of that type must be that
                // class. Connector type 2 gets J and any other gets P.
                ECDataConnector connComp = (ECDataConnector) selectedComponent;
                if (connComp.getConnectorType() == 2) {
                    id_prefix = "J";
                } else {
                    id_prefix = "P";
                }
            } else if (selectedComponent.getType() == ECDataTypes.CONTACT) {
                if (cableItem != null && cableItem.getType() == ECDataTypes.CONTACT) {
                    id_prefix = cableItem.getID() + "-";
                }
                id_prefix = id_prefix + "CTC";
            } else if (selectedComponent.getType() == ECDataTypes.TERMINAL) {
                id_prefix = "T";
            } else if (selectedComponent.getType() == ECDataTypes.NOTE) {
                id_prefix = "Note";
            }

        } else {
            //existing name
            if(selectedComponent.isPartOfLibraryComp()){
                // With an existing name, a library part lacking type data and any type 8 component
                // keep their name. Other components use their name as the prefix, so numbering
                // restarts from it.
                if(selectedComponent.getTypeData() == null){
                    return selectedComponent.getName();
                }
            }

            if (selectedComponent.getType() == ECDataTypes.CONTACT) {
                return selectedComponent.getName();

            } else {
                id_prefix = selectedComponent.getName();
            }
        }

        // An empty prefix means an unlisted type with no usable name. The current ID is returned,
        // or <> when it is blank.
        if (id_prefix.equals("")) {
            //no ID prefix found, do not modify
            if (selectedComponent.getID().equals("<>") || selectedComponent.getID().equals("")) {
                return "<>";
            }

            return selectedComponent.getID();
        }

        //get the initial startID
        int startID = 1;
        // By default the whole componentList is searched. A non-container cable item narrows the
        // scope to its children and stops top-level entries from being counted.
        List<ECData> checkFrom = componentList;
        boolean insideParent = true;

        //if the cable item is not a container, only check among its children
        if(cableItem != null && cableItem.isContainer() == false){
            insideParent = false;
            checkFrom = cableItem.getChildList();
        }

        if(checkFrom == null){
            checkFrom = new ArrayList<>();
        }

        List<ECData> already_id_list = new ArrayList<>();

        //get all components with ID
        for (ECData i : checkFrom) {
            // Only same-type components are collected. Children of containers are pulled in when
            // the component being numbered is not a container itself. Library parts without type
            // data are left out, matching the earlier rule that such parts keep their names.
            if (i.getParentId() != -1) {
                if (i.isContainer() && selectedComponent.isContainer() == false) {
                    List<ECData> childList = i.getChildList();
                    if (childList != null) {
                        for (ECData j : childList) {
                            if (j.getType() == selectedComponent.getType()){
                                if(j.isPartOfLibraryComp() == false || j.getTypeData() != null)
                                    already_id_list.add(j);
                            }
                        }
                    }
                } else {
                    //get components with same type
                    if (i.getType() == selectedComponent.getType()) {
                        //take libcomp into account
                        if(i.isPartOfLibraryComp() == false || i.getTypeData() != null)
                            already_id_list.add(i);
                    }
                }
            } else {
                //check top-level components
                if(insideParent == true) {
                    if (i.getType() == selectedComponent.getType()) {
                        //take libcomp into account
                        if(i.isPartOfLibraryComp() == false || i.getTypeData() != null)
                            already_id_list.add(i);
                    }
                }
            }
        }

        //also check the extra list when checking inside the cable item
        if(insideParent == false && componentList2 != null)
            for(ECData i: componentList2){
                // Entries from the extra list join the pool only in cable-item scope, and they
                // skip the library-part filter.
                if(i.getType() == selectedComponent.getType()){
                    already_id_list.add(i);
                }
            }



        // The value returned here, not id_prefix itself, is the base of every candidate ID.
        String prefix = StringUtils.removeIntegerStrFromTheEnd(id_prefix);

        //generate candidate ids
        List<String> new_id_list = new ArrayList(already_id_list.size());

        // With n collected components, n+1 candidates prefix1 through prefix(n+1) are built. The n
        // components cannot hold all of them, so some candidate is always free or owned by the
        // selected component.
        for(int i = 0; i<= already_id_list.size(); i++){
            new_id_list.add(prefix + (startID + i));
        }

        //check if a new id is unique or belongs to the selected component
        for(String new_id : new_id_list){
            // A candidate is returned if no collected component has it, or if its first holder is
            // the selected component. Otherwise that holder is removed so it is not matched
            // against later candidates. Example: with the selected W2 and another W1, the
            // candidates are W1, W2 and W3. W1 is taken and W2 is its own, so W2 returns. If W1
            // were free, the selected component would be renumbered to W1.
            ECData foundComponent = null;
            for(ECData i : already_id_list){
                if(i.getID().equals(new_id) ){
                    if(i == selectedComponent){
                        //id already belongs to the selected component
                        return new_id;
                    }else{
                        //id is taken by another component
                        foundComponent = i;
                        break;
                    }
                }
            }

            if(foundComponent == null){
                //new id was actually unique
                return new_id;
            }

            //drop the component holding this id before checking the next one
            already_id_list.remove(foundComponent);
        }

        return "<>";
    }




}
