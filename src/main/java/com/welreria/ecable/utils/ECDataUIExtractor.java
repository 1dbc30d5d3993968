/*
 * Filters a list of ECDataUI down to the elements that are instances of a given class and returns
 * them typed as that class. A null list or a null class gives an empty list.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECDataUI;

import java.util.ArrayList;
import java.util.List;

public class ECDataUIExtractor<T extends ECDataUI> {
    
    private final Class<T> type;
    
    public ECDataUIExtractor(Class<T> p_type) {
        type = p_type;
    }
    
    public List<T> extract(List<ECDataUI> p_ecDataUIList) {
        List<T> returnList = new ArrayList<T>();
        
        if (p_ecDataUIList == null || type == null) return returnList;
        
        for (ECDataUI ecdUI : p_ecDataUIList) {
            if (type.isInstance(ecdUI)) {
                returnList.add(type.cast(ecdUI));
            }
        }
        
        return returnList;
    }
}
