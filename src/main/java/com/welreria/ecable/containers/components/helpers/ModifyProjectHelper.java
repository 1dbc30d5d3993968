/*
 * Walks every data item of a project and cuts ties to one library. Items typed from that library
 * are untyped, and accessory and tool entries that point to it are dropped from the lists the
 * items return. Each match is printed to standard output along the way.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Do various mass project manipulations
 */
public class ModifyProjectHelper {

    /**
     * Only gates the message printed when an item is untyped; the accessory and tool messages
     * print on every match.
     */
    private boolean debug = true;
    
    /**
     * Untypes data and removes accessory and tool references that point to the given library UID.
     */
    public boolean stripDependanciesWithLibUID(ECDataHandler dataHandler, String libUID) {

        // Returns false only for null arguments; any run that gets past this check returns true,
        // even when nothing matched.
        if (dataHandler == null || libUID == null) {
            return false;
        }
        
        List<ECData> allData = dataHandler.getDataManger().getDataList();
        List<LibRefEntry> toRemove = new ArrayList<>(); // cache for removing accessories and tools
        
        for (ECData data : allData) {
            // The match is by exact string equality of library UIDs.
            if (data.getLibUID().equals(libUID)) { // valid libUID
                if (debug == true) {
                    System.out.println(data + "(" + data.getParent() + ") typed to " + data.getTypeName());
                }
                
                data.untype(); // remove type
            }
            
            // accessories
            
            toRemove.clear();
            
            List<LibRefEntry> acc = data.getAccessoryList();
            
            for (LibRefEntry accEntry : acc) {
                if (accEntry.getLibUID().equals(libUID)) { // valid libUID
                    System.out.println(data + " accessory reference to " + accEntry.getName());
                    // Matches are collected first and removed afterwards, because removing inside
                    // the for-each loop would change the list while it is being walked.
                    toRemove.add(accEntry);
                }
            }
            
            acc.removeAll(toRemove);
            
            // tools
            
            toRemove.clear();

            List<LibRefEntry> tools = data.getToolList();
            
            for (LibRefEntry tool : tools) {
                if (tool.getLibUID().equals(libUID)) { // valid libUID
                    System.out.println(data + " tool reference to " + tool.getName());
                    toRemove.add(tool);
                }
            }
            
            tools.removeAll(toRemove);
        }
        
        return true;
    }
}
