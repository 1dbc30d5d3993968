/*
 * Records where an ECData sits in the graphical tree, as its root graphical parent plus an array
 * of child indices, one for each step along its graphical parent path.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;

import java.util.ArrayList;
import java.util.List;

/**
 A Reference which points to the location where to attach/get ECData object
 Index refers to child index, the tree is the parent index in graphical tree,
 the parent is the graphical parent node.
 */
public class ECDataTreeStructureReference
{
    private int[] tree = null;
    private ECData parent = null;

    /**
     * With null data both fields stay null. With no root graphical parent, or a path that holds
     * only the data itself, tree stays null.
     */
    public ECDataTreeStructureReference(ECData data){

        if(data == null){
            return;
        }

        parent = data.getRootGraphicalParent();

        if(parent != null){
            List<ECData> treePath = new ArrayList<ECData>();

            data.getGraphicalParentPath(treePath);

            //Add myself
            treePath.add(0,data);

            if(treePath.size() > 1){
                tree = new int[treePath.size()-1];

                // tree[i] is the position of path entry i in the child list of the entry after it.
                // For example, the path [data, A, B] gives two values: the index of data among A's
                // children, then the index of A among B's children.
                for(int i=0;i<treePath.size()-1;i++){

                    ECData child  = treePath.get(i);
                    ECData curParent = treePath.get(i+1);

                    if(curParent.getChildList() != null){
                        int index = curParent.getChildList().indexOf(child);
                        // -1 marks a child not found in that list, or a parent with no child list.
                        tree[i] = index; //index could be -1
                    }
                    else{
                        tree[i] = -1;
                    }
                }
            }
        }
    }

    public int[] getTreeReference(){
        return tree;
    }

    public ECData getParent(){
        return parent;
    }

    public String toString()
    {
        // Prints "Null" when no path was recorded. Otherwise it prints each index followed by a
        // comma, for example "2,0,".
        if(tree == null){
            return "Null";
        }

        String str = "";

        for(int index:tree){
            str+=index+",";
        }
        return str;
    }
}
