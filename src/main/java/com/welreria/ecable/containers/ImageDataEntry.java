/*
 * An image resource of a project archive: its entry path and bytes.
 */
package com.welreria.ecable.containers;

public class ImageDataEntry {

    private String path;
    private byte[] data;

    public ImageDataEntry(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
