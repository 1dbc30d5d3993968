/*
 * Keeps the inherited file-reference map mirrored in a Swing tree node labelled "Resources". Every
 * add or remove goes through the base class first and then rebuilds the node's children from the
 * refMap keys. Zip references can also be pruned against a list of available entry names. That
 * method edits both refMap and the caller's list, then rebuilds the tree.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.resources.ECResources;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.ECDataHandlerFileRefBuilder;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.utils.filereference.AbstractFileReference;
import com.sparescripts.utils.filereference.FileReferenceHandler;
import com.sparescripts.utils.filereference.ZipReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ECFileReferenceHandler extends FileReferenceHandler implements TreeNodeInterface{
    	
    /**
     * The node wraps this handler as its user object, so tree renderers reach the icon and name
     * methods below.
     */
    protected ExplorerTreeNode treeNode = new ExplorerTreeNode(this); 	
	
    public ECFileReferenceHandler() {
    	super();
    	// Registered after the base constructor, alongside whatever builders it sets up.
    	addExtraBuilder(new ECDataHandlerFileRefBuilder());
    }	
    
	public void refreshTree(){
		// Full rebuild: one leaf per root reference, in refMap key iteration order; old leaves are
		// discarded.
		treeNode.removeAllChildren();
		for(AbstractFileReference rootRef : (Set<AbstractFileReference>) (Set) refMap.keySet()){
			DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(rootRef);
			treeNode.add(leaf);
		}		
	}  
	
	@Override
	public void addReference(AbstractFileReference ref) {
		// The base update must run first so the rebuild sees the new key.
		super.addReference(ref);
		refreshTree();
	}

	@Override
	public void removeReference(AbstractFileReference ref) {
		super.removeReference(ref);
		refreshTree();
	}		
	
	/**
	 * Mutates names: names that already have a zip reference are removed from it. Example: zip
	 * refs A and B with names [B, C] removes A from refMap and leaves names as [C].
	 */
	public void updateZipReferencesWithAvailableNameList(List<String> names){
		
		if(names == null){
			return;
		}
		
		List<AbstractFileReference> toBeRemoved = new ArrayList<AbstractFileReference>();
		
		for(AbstractFileReference refValue : (Set<AbstractFileReference>) (Set) refMap.keySet()){
			if(refValue instanceof ZipReference){
				
				String nameToRemove = null;
				for(String name : names){
					// The match is exact and case-sensitive, and only the first matching name is
					// removed, so a duplicated name keeps one copy.
					if(refValue.getName().equals(name)){
						nameToRemove = name;
						break;
					}
				}
				
				if(nameToRemove != null){
					// found a Zip Entry that has already a file reference - nothing to be made
					names.remove(nameToRemove);
				}
				else{
					// this zip entry does not exist in the available entries list - delete from tree!
					toBeRemoved.add(refValue);
				}						
			}						
		}		
		
		// update the tree -> remove non available Zip refs
		for(AbstractFileReference ref : toBeRemoved){
			// Removal is deferred until the key-set loop ends, avoiding
			// ConcurrentModificationException. Removing straight from refMap skips the
			// removeReference override, hence the explicit refresh below.
			refMap.remove(ref);
		}
		
		refreshTree();
	}
	
	// --------- TREE NODE INTERFACE ------------
	
	@Override
	public DefaultMutableTreeNode getTree() {
		return treeNode;
	}

	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_ICON_CLOSSED;
	}

	@Override
	public Icon getTreeIconExpanded() {
		return ECResources.getInstance().TREE_ICON_OPEN;
	}

	@Override
	public String getTreeName() {
		// Fixed label, also returned by getEditorValue.
		return "Resources";
	}

	public String getEditorValue() {
		return this.getTreeName();
	}

	public boolean isTreeNodeHidden() {
		return false;
	}			
	
	@Override
	public boolean isDisabled() {
		return false;
	}
	
    
	
}
