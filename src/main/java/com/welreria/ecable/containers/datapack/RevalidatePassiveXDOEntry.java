/*
 * Plain holder for the target, source and passive UIDs plus the target and source instance UIDs.
 * All fields are public and default to empty strings rather than null.
 */
package com.welreria.ecable.containers.datapack;

/**
* Datapack used to hold information for revalidation of passives.
*/
public class RevalidatePassiveXDOEntry {
    /* UID's are the inital uid's obtained from the datapack/xdo */
    public String targetUID = "";
    public String sourceUID = "";
    public String passiveUID = "";

    /* For single instance objects this will be the same as the uid's
    * For Multi-Instance objects they will differ.
    * If elements do not have instance-uids, then the string is ""*/
    public String targetInstanceUID = "";
    public String sourceInstanceUID = "";
}
