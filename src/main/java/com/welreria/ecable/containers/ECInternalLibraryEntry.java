/*
 * Keeps a library item's numeric UID and its modification timestamp. The no-argument constructor
 * uses -1 and 0 as defaults. getCopy and updateData carry exactly these two values, so an entry
 * can be duplicated or made to match another entry.
 */
package com.welreria.ecable.containers;

public class ECInternalLibraryEntry {

    private long uid = -1;
    private long modifyTimestamp = 0;

    public ECInternalLibraryEntry(){

    }

    public ECInternalLibraryEntry(long uid, long modified){
        this.uid = uid;
        this.modifyTimestamp = modified;
    }

    public void setUID(long newUid){
        this.uid = newUid;
    }

    public long getUID(){
        return uid;
    }

    public void setModifyTimestamp(long modify){
        this.modifyTimestamp = modify;
    }

    //Returns timestamp for when the data was modified
    public long getModifyTimestamp(){
        return modifyTimestamp;
    }

    public ECInternalLibraryEntry getCopy(){
        return new ECInternalLibraryEntry(uid,modifyTimestamp);
    }

    //Update data from other internal library entry
    public void updateData(ECInternalLibraryEntry entry){
        // A null entry leaves this entry unchanged.
        if(entry == null){
            return;
        }

        //Only copy UID and modify timestamp
        uid = entry.getUID();
        modifyTimestamp = entry.getModifyTimestamp();
    }
}
