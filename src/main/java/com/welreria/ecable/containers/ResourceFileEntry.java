/*
 * Loads a regular file's bytes into an entry named after the file and placed under the
 * "Resources/" path.
 */
package com.welreria.ecable.containers;

import com.shared.general.FileEntry;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;

public class ResourceFileEntry extends FileEntry{
	/**
	 * Stays null when the file is null, is not a regular file, or fails to read, so toByteArray
	 * then returns null.
	 */
	byte[] data = null;
	
	public ResourceFileEntry(File file){
		initialiseEntry(file);
	}
	private void initialiseEntry(File file){
		if((file != null) && file.isFile()){
			fe.setName(file.getName());
			fe.setPath("Resources/" + file.getName());
			try {
				data = FileUtils.readFileToByteArray(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	@Override
	public byte[] toByteArray() {
		return data;
	}
	public DefaultMutableTreeNode getTree() {
		return null;
	}
	public Icon getTreeIcon() {
		return null;
	}
	public Icon getTreeIconExpanded() {
		return null;
	}
	public String getTreeName() {
		return null;
	}
	public String getEditorValue() {
		return getTreeName();
	}
}
