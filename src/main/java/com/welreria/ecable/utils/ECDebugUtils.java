/*
 * Console printing helpers for inspecting data while debugging. They print numbered lists of data
 * with their sub-index or UID, file entry paths, a data handler's library dependencies, repeated
 * numbers in a map, and a project's modification flags. Each method returns without printing when
 * its argument is null.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.shared.general.Project;
import com.shared.xdo.FileEntryXDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ECDebugUtils {
    
    public static void printSubIndex(List<ECData> p_list) {
        if (p_list == null) return;
        
        // Numbering starts at 1, and a blank line closes the list.
        int i = 1;
        for (ECData data : p_list) {
            System.out.println(i + ") " + data + " subIndex: " + data.getSubIndex());
            i++;
        }
        System.out.println("");
    }
    
    public static void printUIDIndex(List<ECDataUI> p_list) {
        if (p_list == null) return;
        
        int i = 1;
        for (ECDataUI dataUI : p_list) {
            System.out.println(i + ") " + dataUI + " UID: " + dataUI.getUID());
            i++;
        }
        System.out.println("");
    }
    
    public static void printFileEntriesPaths(List<FileEntryXDO> p_entries) {
        if (p_entries == null) return;
        
        for (FileEntryXDO entry : p_entries) {
            System.out.println(entry.getPath());
        }
    }
    
    /**
     * For each data object in the handler, prints its library typing when its library UID is not
     * empty, then every accessory and tool reference. Each line includes the library name looked
     * up from its UID.
     */
    public static void printDependencies(ECDataHandler p_handler) {
        if (p_handler == null) return;
        
        System.out.println("--" + p_handler);
        
        List<ECData> dataList = p_handler.getDataManger().getDataList();
        
        for (ECData data : dataList) {
            if (!data.getLibUID().equals("")) {
                System.out.println(
                data + "(" + data.getParent() + ")" +
                " typed to " + data.getTypeName() + " " +
                p_handler.getLibNameFromUID(data.getLibUID()) + "(" + data.getLibUID() + ")");
            }
            
            for (LibRefEntry entry : data.getAccessoryList()) {
                System.out.println(
                data + " accessory reference to " +
                entry.getName() + " " +
                p_handler.getLibNameFromUID(entry.getLibUID()) + "(" + entry.getLibUID() + ")");
            }
            
            for (LibRefEntry entry : data.getToolList()) {
                System.out.println(
                data + " tool reference to " +
                entry.getName() + " " +
                p_handler.getLibNameFromUID(entry.getLibUID()) + "(" + entry.getLibUID() + ")");
            }
        }
    }
    
    /**
     * Reports numbers that appear more than once across all keys and values. Numbers seen so far
     * go into list; a match prints the number, which is not added again. For entries 1=2 then 3=1,
     * the first entry adds 1 and 2, and the second adds 3 and prints "Duplicate entry: 1". A key
     * equal to its own value is not reported, because both are checked before either is added.
     */
    public static void printDuplicates(Map<Long, Long> p_map) {
        if (p_map == null) return;
        
        List<Long> list = new ArrayList<>();
        
        for (Map.Entry<Long, Long> entry : p_map.entrySet()) {
            boolean keyDuplicate = false;
            boolean valDuplicate = false;
            for (Long l : list) {
                if (l.longValue() == entry.getKey().longValue()) {
                    keyDuplicate = true;
                    System.out.println("Duplicate entry: " + l);
                }
                if (l.longValue() == entry.getValue().longValue()) {
                    valDuplicate = true;
                    System.out.println("Duplicate entry: " + l);
                }
            }
            if (!keyDuplicate) list.add(entry.getKey());
            if (!valDuplicate) list.add(entry.getValue());
        }
    }
    
    public static void printModificationFlag(Project p_project) {
        if (p_project == null) return;
        
        // Prints the project's own file entry flag and whether any entry is modified, then each
        // file entry on its own line.
        System.out.println(p_project + " Modified: " + p_project.getFileEntry().getModified() + " ALL: " + p_project.isAFileEntryModified());
        
        // The double cast goes through a raw type to view the returned list as an ArrayList of
        // FileEntryXDO.
        ArrayList<FileEntryXDO> fileEntries = (ArrayList<FileEntryXDO>) (ArrayList) p_project.getFileEntries();
        
        for (FileEntryXDO entry : fileEntries) {
            System.out.println("\t" + entry.getName() + "type: " + entry.getType() + " Modified: " + entry.getModified());
        }
    }
}
