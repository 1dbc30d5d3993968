/*
 * Creates and copies ECData objects, stamping each one with a number from a running UID counter
 * and with the builder's owner UID, instance UID and library flag. buildNewDataWithCommand makes a
 * fresh object for a command id, and buildCopy copies a single object. The buildFullCopyOfData
 * methods copy whole trees, recursing into children and optionally collecting every copy in a flat
 * list. Types that need more than a plain copy go through performAdvanceCopy, which sends commands
 * through CommandHelper and passes this builder along. The counter, owner UID and instance UID
 * must be set before building, because every object built afterwards takes them.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataAccessory;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataCable;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.containers.data.ECDataConnection;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataDiagramSchematicLink;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataFolder;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataLabel;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataSignal;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.data.ECDataTerminal;
import com.welreria.ecable.containers.data.ECDataTextBox;
import com.welreria.ecable.containers.data.ECDataTitleBlockTemplate;
import com.welreria.ecable.containers.data.ECDataTool;
import com.welreria.ecable.containers.data.ECDataTwist;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datapack.RevalidatePassiveXDOEntry;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ECDataBuilder {
    
    /**
     * Next UID to hand out. Both getNewUid and buildNewDataWithCommand read it and then increment
     * it.
     */
    protected long uidCount = 0;
    /**
     * Not assigned anywhere in this class. It is copied into the library flag of every object
     * built or copied here.
     */
    protected boolean isLibBuilder = false;
    
    /**
     * Stamped onto new data. performAdvanceCopy also compares it with a source object's owner to
     * tell whether a passive or file reference comes from another owner.
     */
    private String ownerUID = "";
    private String instanceUID = "";
    
    /**
     * Optional. When it is null, preference parsing of new data is skipped.
     */
    private PreferencesHelperContainer phc = null;
    
    public void setPreferencesHelperContainer(PreferencesHelperContainer p_phc) {
        phc = p_phc;
    }
    
    public boolean isLibBuilder() {
        return isLibBuilder;
    }
    
    public void setInitCount(long p_uidCount) {
        uidCount = p_uidCount;
    }
    
    public long getUidCount() {
        return uidCount;
    }
    
    /**
     * Post-increment: after setInitCount(10), the first call returns 10 and leaves the counter at
     * 11.
     */
    public long getNewUid(){
        return uidCount++;
    }
    
    public void setOwnerUID(String p_ownerUID) {
        ownerUID = p_ownerUID;
    }
    
    public String getOwnerUID() {
        return ownerUID;
    }
    
    public void setInstanceUID(String p_instanceUID) {
        instanceUID = p_instanceUID;
    }
    
    /**
     * Unlike buildFullCopyOfData, this neither walks the child list nor uses performAdvanceCopy.
     * The copy gets a fresh UID plus this builder's library flag, owner and instance.
     */
    public ECData buildCopy(ECData p_data) {
        if (p_data == null) return null;
        
        ECData data = p_data.getCopy();
        
        if (data != null) {
            data.setUID(getNewUid());
            data.setFlagLibBuildData(isLibBuilder);
            data.setOwnerUID(ownerUID);
            data.setInstanceUID(instanceUID);
        }
        return data;
    }
    
    /**
     * Copies only the roots of the selection. An item that is a child of another item in
     * p_dataList is skipped, because copying its parent already copies it. For [A, B] with B a
     * child of A, the result holds one copy of A whose child is the copy of B.
     */
    public List<ECData> buildFullCopyOfDataList(List<ECData> p_dataList,
    List<ECData> p_fullList,
    boolean p_uidPostFix) {
        if (p_dataList == null) return null;
        
        List<ECData> list = new ArrayList<ECData>(p_dataList.size());
        
        for (ECData data : p_dataList) {
            boolean isChild = false;
            
            for (ECData d : p_dataList) {
                if (data != d) {
                    if (d.hasChildWithId(data.getUID())) {
                        isChild = true;
                        break;
                    }
                }
            }
            
            if (isChild) continue;
            
            ECData newData = buildFullCopyOfData(data, p_fullList, p_uidPostFix, true);
            
            if (newData != null) {
                list.add(newData);
            }
        }
        
        return list;
    }
    
    public ECData buildFullCopyOfData(ECData p_data, List<ECData> p_list, boolean p_uidPostFix) {
        return buildFullCopyOfData(p_data, p_list, p_uidPostFix, false);
    }
    
    public ECData buildFullCopyOfData(ECData p_data, List<ECData> p_list, boolean p_uidPostFix, boolean p_flagFullCopy) {
        return buildFullCopyOfData(p_data, p_list, p_uidPostFix, p_flagFullCopy, false);
    }
    
    /**
     * Copies p_data and its whole child tree depth first. Each copy is added to p_list before its
     * children, so p_list ends up in parent-before-child order. With p_uidPostFix, each copy gets
     * preferences applied and a fresh UID, owner and instance; without it, the copy keeps what the
     * copy step gave it. A null result from the copy step returns null, and such children are left
     * out of their parent.
     */
    public ECData buildFullCopyOfData(ECData p_data,
    List<ECData> p_list,
    boolean p_uidPostFix,
    boolean p_flagFullCopy,
    boolean p_addIDTypeCopy) {
        if (p_data == null) return null;
        
        ECData newData = null;
        
        // Types flagged for advance copy are routed through performAdvanceCopy instead of a plain
        // getCopy.
        if (p_data.advanceCopy()) {
            newData = performAdvanceCopy(p_data);
        }
        else {
            newData = p_data.getCopy();
        }
        
        if (newData == null) return null;
        
        newData.setIsLibData(isLibBuilder);
        
        if (p_uidPostFix) {
            
            if (phc != null) {
                // Preferences are applied before the UID, owner and instance are set, so those
                // three always end up with the builder's values.
                phc.getPreferencesHelper().parsePreferences(newData);
            }
            
            newData.setUID(getNewUid());
            newData.setOwnerUID(ownerUID);
            newData.setInstanceUID(instanceUID);
        }
        
        // Records the source object's UID on the copy. Children receive the same flag, so each
        // copy in the tree points back to its own source.
        if (p_addIDTypeCopy) {
            
            newData.setTypeBuildID(p_data.getUID());
        }
        
        // When library data is copied by a non-library builder, the copy's ID becomes the source
        // object's name.
        if (!isLibBuilder) {
            
            if (p_data.isLibraryData()) {
                newData.setID(p_data.getName());
            }
        }
        
        if (p_list != null) {
            p_list.add(newData);
        }
        
        List<ECData> childList = p_data.getChildList();
        
        if (childList != null) {
            
            for (ECData child : childList) {
                
                ECData newChildData = null;
                newChildData = buildFullCopyOfData(child, p_list, p_uidPostFix, false, p_addIDTypeCopy);
                
                if (newChildData != null) {
                    newData.addChild(newChildData);
                }
            }
        }
        
        // Runs after the children are attached, so the clear applies to the finished copy.
        if (p_data.getFlagToRemoveDependancies()) {
            newData.clearLibDependancies();
        }
        
        return newData;
    }
    
    /**
     * Returns a copy for editor templates, passives and file references. Diagram links and all
     * other types return null, so buildFullCopyOfData produces no copy for them; a diagram link is
     * instead handed to the create-copy-diagram command.
     */
    private ECData performAdvanceCopy(ECData p_data) {
        if (p_data == null) return null;
        
        if (p_data instanceof ECDiagramLink) {
            CommandHelper.sendECCommandCreateCopyDiagram(p_data, ownerUID, instanceUID, this);
        }
        else if (p_data instanceof ECDataEditorTemplate) {
            
            ECDataEditorTemplate newTemplate = (ECDataEditorTemplate)p_data.getCopy();
            
            // The command returns a bundle whose "string" entry holds the UID of the duplicated
            // template. Without a bundle, the copy is dropped and null is returned.
            Bundle bundle = CommandHelper.sendECCommandDuplicateGraphicalTemplate(p_data, ownerUID, this);
            
            if (bundle == null) return null;
            
            String targetTemplateUID = bundle.getString("string");
            
            newTemplate.setTemplateUID(targetTemplateUID);
            
            return newTemplate;
        }
        else if (p_data instanceof ECDataPassive) {
            // Only a passive coming from a different owner is revalidated. The entry carries the
            // source owner and instance, the target owner and instance, and the passive's UID.
            if (!ownerUID.equals(p_data.getOwnerUID())) {
                
                RevalidatePassiveXDOEntry p = new RevalidatePassiveXDOEntry();
                p.sourceUID = p_data.getOwnerUID();
                p.sourceInstanceUID = p_data.getInstanceUID();
                p.targetUID = ownerUID;
                p.passiveUID = ((ECDataPassive)p_data).getPassiveUID();
                p.targetInstanceUID = instanceUID;
                
                CommandHelper.sendECCommandRevalidatePassiveXDO(p, this);
            }
            return p_data.getCopy();
        }
        else if (p_data instanceof ECFileReference) {
            // A file reference from a different owner is first added as a resource for this owner.
            if (!ownerUID.equals(p_data.getOwnerUID())) {
                
                CommandHelper.sendECCommandAddResourceToProject((ECFileReference)p_data, ownerUID, instanceUID, this);
            }
            return p_data.getCopy();
        }
        else {
            
            return null;
        }
        
        return null;
    }
    
    /**
     * Maps a command id to a new, empty data object of the matching type, built with this
     * builder's library flag. An id not listed returns null and leaves the counter untouched.
     * Otherwise the object gets preferences, then the next UID, owner and instance, numbered
     * exactly as getNewUid would number it.
     */
    public ECData buildNewDataWithCommand(int p_commandId) {
        
        ECData eData = null;
        
        if (p_commandId == ECCommands.AC_BLACK_BOX) {
            eData = new ECDataBlackBox(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CONDUCTOR) {
            eData = new ECDataConductor(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CONNECTOR) {
            eData = new ECDataConnector(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CONTACT) {
            eData = new ECDataContact(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CABLE) {
            eData = new ECDataCable(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CABLE_ASSEMBLY) {
            eData = new ECDataCableAssembly(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CONDUCTOR_ATTACH_POINT) {
            eData = new ECConductorAttachPoint(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_SHIELD) {
            eData = new ECDataShield(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TERMINAL) {
            eData = new ECDataTerminal(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TWIST) {
            eData = new ECDataTwist(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_CONNECTION) {
            eData = new ECDataConnection(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_LABEL) {
            eData = new ECDataLabel(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TOOL) {
            eData = new ECDataTool(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TEXT_BOX) {
            eData = new ECDataTextBox(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_FOLDER) {
            eData = new ECDataFolder(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_DIAGRAM_LINK) {
            eData = new ECDataDiagramSchematicLink(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_DIAGRAM_HARNESS_LINK) {
            eData = new ECDataDiagramHarnessLink(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_SIGNAL) {
            eData = new ECDataSignal(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_ACCESSORY) {
            eData = new ECDataAccessory(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_NOTE) {
            eData = new ECDataNote(isLibBuilder);
        }
        else if (p_commandId == 10747904) {
            // image: a black box of type 1
            ECDataBlackBox bbd = new ECDataBlackBox(isLibBuilder);
            bbd.setBlackBoxType(1);
            eData = bbd;
        }
        else if (p_commandId == ECCommands.AC_ATTACHMENT) {
            eData = new ECFileReference(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_PASSIVE_TEMPLATE) {
            eData = new ECDataGCTemplate(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TITLE_BLOCK_TEMPLATE) {
            eData = new ECDataTitleBlockTemplate(isLibBuilder);
        }
        else if (p_commandId == ECCommands.AC_TABLE_TEMPLATE) {
            eData = new ECDataTableTemplate(isLibBuilder);
        }
        
        if (eData != null) {
            if (phc != null) {
                phc.getPreferencesHelper().parsePreferences(eData);
            }
            eData.setUID(uidCount++);
            eData.setOwnerUID(ownerUID);
            eData.setInstanceUID(instanceUID);
        }
        return eData;
    }
}
