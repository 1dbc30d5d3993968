/*
 * Holds one key string, one value string and an integer visibility setting, all set once by the
 * constructor.
 */
package com.welreria.ecable.containers;

public class DataBundleEntry
{
    public String key = null;
    public String value = null;
    public int visible = 0;

    public DataBundleEntry(String key, String value, int visible){
        this.key = key;
        this.value =value;
        this.visible = visible;
    }
}
