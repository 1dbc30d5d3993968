/*
 * Describes one library entry in the settings as a tag named ECLibrarySettingsEntry, and also acts
 * as a node in a Swing tree. Its values sit in the inherited requiredAttributes table and are
 * reached by fixed row index. The tree node wraps this object, and both toString and getTreeName
 * return the stored name, so the entry shows in the tree under that name.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.TreeNodeInterface;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ECLibrarySettingsEntryXdo extends BaseXDO implements TreeNodeInterface {

	/**
	 * Built in a field initializer with this object as its user object, so the node exists before
	 * the constructor body runs. DefaultMutableTreeNode.toString delegates to the toString below,
	 * which reads row 0.
	 */
	private DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode (this);
	
    public ECLibrarySettingsEntryXdo() {
        componentName = "ECLibrarySettingsEntry";
        requiredAttributes = new Object[][] {
        												{"name", new String ("")},
        												{"path", new String ("")},
        												{"version", new String ("")},
                                                        {"owner", new String ("")},
        											    {"open", false},
        											    {"uid", new String("")},
        											    {"external", false}
        												};
        optionalAttributes = new Object[][] {};
        setTagName (componentName);
	}
	
	public String toString() {
        // Returns the stored name as it is, with no XML conversion.
        return (String)requiredAttributes[0][1];
    }

    public void setName(String e) {requiredAttributes[0][1] = e;}
    public void setPath(String e) {requiredAttributes[1][1] = e;}
    public void setVersion(String e) {requiredAttributes[2][1] = e;}
    public void setOwner(String e) {requiredAttributes[3][1] = e;}
    /**
     * The open and external rows start as Boolean false, so isOpen and getExternal return false
     * until they are set; passing null stores null.
     */
    public void setOpen(Boolean e) {requiredAttributes[4][1] = e;}
    public void setUID(String e) {requiredAttributes[5][1] = e;}
    public void setExternal(Boolean e) {requiredAttributes[6][1] = e;}
    
    public String getName() {return (String) requiredAttributes[0][1];}
    public String getPath() {return (String) requiredAttributes[1][1];}
    public String getVersion() {return (String) requiredAttributes[2][1];}
    public String getOwner() {return (String) requiredAttributes[3][1];}
    public Boolean isOpen() {return (Boolean) requiredAttributes[4][1];}
    public String getUID() {return (String) requiredAttributes[5][1];}
    public Boolean getExternal() {return (Boolean) requiredAttributes[6][1];}
    
	@Override
	public boolean isDisabled() {
		return false;
	}

	@Override
	public DefaultMutableTreeNode getTree() {
		return dmtn;
	}

	@Override
	public Icon getTreeIcon() {
		// The collapsed and expanded icons are the same one, so expanding the node leaves its icon
		// unchanged.
		return ECResources.getInstance().TREE_ICON_CLOSSED;
	}

	@Override
	public Icon getTreeIconExpanded() {
		return ECResources.getInstance().TREE_ICON_CLOSSED;
	}

	@Override
	public String getTreeName() {
		return getName();
	}

	public String getEditorValue() {
	    return getTreeName();
	}

	public boolean isTreeNodeHidden() {
		return false;
	}
	
}
