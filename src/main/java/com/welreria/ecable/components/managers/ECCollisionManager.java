/*
 * Hit-tests drawing items (ECDataUI) against a rectangle and picks which item should receive the
 * hit. Broad checks keep visible, selectable items whose checkForCollision finds the rectangle.
 * Later steps narrow that list: filters, then wires that cross no segment of the area, then items
 * below the top collider priority. Finally the item drawn on the highest DNLayer index wins. A
 * second group of methods collects CollisionDataPack results between items. It then keeps one pack
 * per item and collider ID, the one whose other item is drawn highest. bufferList is scratch
 * shared by these methods, so one instance must not be used by two calls at once.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.utils.GeoUtils;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECCollisionManager {

    private List<ECDataUI> bufferList = new ArrayList<>();

    public List<ECDataUI> checkForMainCollision(List<ECDataUI> data, Rectangle2D.Float real){
        return checkForMainCollision(data, real, true);
    }
    
    /**
     * Hidden or unselectable items are never returned. Non-null inputs yield a fresh copy of the
     * scratch list, so later calls, which clear bufferList, do not change it.
     */
    public List<ECDataUI> checkForMainCollision(List<ECDataUI> data, Rectangle2D.Float real, boolean includeWires){
        bufferList.clear();

        if(data == null || real == null)
            return bufferList;

        for(ECDataUI buf: data){
            if(!buf.isHidden() && buf.isSelectable()){
                if(!includeWires && buf instanceof ECCompAbstractWire)
                    continue;
                
                if(buf.checkForCollision(real.x, real.y, real.width, real.height) != null){
                    bufferList.add(buf);
                }
            }
        }

        return new ArrayList<>(bufferList);
    }

    public List<ECDataUI> checkForMainCollisionOnlyWires(List<ECDataUI> data, Rectangle2D.Float real){
        bufferList.clear();

        if(data == null || real == null){
            return bufferList;
        }

        for(ECDataUI buf: data){
            if(!buf.isHidden() && buf.isSelectable()){
                // Keeps only items whose getSubType() is 1, on top of the same visibility and
                // selectability rules as the broad check.
                if(buf.getSubType() == ECDataTypes.SUB_TYPE_WIRE){
                    if(buf.checkForCollision(real.x, real.y, real.width, real.height) != null){
                        bufferList.add(buf);
                    }
                }
            }
        }

        return new ArrayList<>(bufferList);
    }

    /**
     * Changes the given list in place. Only ECCompLinear items are re-checked, and they are
     * removed when checkInternalCollision returns null. All other items stay.
     */
    public void checkForPreciseColision(List<ECDataUI> data, Rectangle2D.Float real){
        List<ECDataUI> toRemove = new ArrayList<>();

        if(data == null || real == null){
            return;
        }

        for(ECDataUI buf: data){
            if(buf instanceof ECCompLinear) {
                if (buf.checkInternalCollision(real.x, real.y, real.width, real.height) == null) {
                    toRemove.add(buf);
                }
            }
        }

        data.removeAll(toRemove);
    }

    public ECDataUI checkForComponentCollisionGraphicsOrder(ECDataUI exception, List<ECDataUI> data, Rectangle2D.Float real, DNLayer layers, List<AbstractFilter> filters){
        if(real == null)
            return null;
        
        List<ECDataUI> eligible = checkForMainCollision(data, real);

        if(exception != null)
            eligible.remove(exception);

        if(filters != null){
            for(AbstractFilter buf: filters){
                buf.FilterData(eligible);
            }
        }

        // The search area is centred on the rectangle's x and y and is at least 5 by 5. For
        // example, a zero-size rectangle at (100, 40) becomes the frame (97.5, 37.5, 5, 5).
        Rectangle2D.Float store = new Rectangle2D.Float();
        double x = real.getWidth(), y = real.getHeight();

        if(x < 5)
            x = 5;
        if(y < 5)
            y = 5;

        store.setFrame(real.getX() - x/2, real.getY() - y/2, x, y);

        // Order matters here. Wires are dropped before the priority cut, so a wire outside the
        // area cannot push the maximum priority up and remove real hits.
        removeWiresWithNoCollision(eligible, store);
        removeLowerPriorityIndexComponent(eligible);

        return getDataUIWithHigherDrawIndex(eligible, layers);
    }

    public ECDataUI checkForComponentCollisionGraphicsOrderNoWires(ECDataUI exception, List<ECDataUI> data, Rectangle2D.Float real, DNLayer layers){
        if(real == null)
            return null;

        // Skips filters, wire trimming and priority trimming, and ranks only by draw layer.
        List<ECDataUI> eligible = checkForMainCollision(data, real, false);

        if(exception != null)
            eligible.remove(exception);

        return getDataUIWithHigherDrawIndex(eligible, layers);
    }
    
    public void removeWiresWithNoCollision(List<ECDataUI> data, Rectangle2D.Float eligArea){
        if(data != null && eligArea != null){
            // Top-left corner of the area, which GeoUtils.lineIntersectsRect takes with the width
            // and height.
            FPoint loc = new FPoint(eligArea.x, eligArea.y);
            List<ECDataUI> buffer = new ArrayList<>();
            
            for(ECDataUI buf: data){
                if(buf instanceof ECCompAbstractWire){
                    ECCompAbstractWire wire = (ECCompAbstractWire) buf;
                    
                    List<FPoint> points = wire.getPoints();
                    
                    // Wires with fewer than two points have no segment to test, so they are always
                    // kept. Items that are not wires are also never removed here.
                    if(points.size() > 1){
                        boolean noCollision = true;

                        // A wire is kept if any of its consecutive segments crosses the area
                        for(int i = 0; i < points.size() - 1; i++){
                            if(GeoUtils.lineIntersectsRect(points.get(i), points.get(i+1), loc, eligArea.width, eligArea.height)){
                                noCollision = false;
                                break;
                            }
                        }
                        
                        if(noCollision){
                            buffer.add(wire);
                        }
                    }
                }
            }
            
            data.removeAll(buffer);
        }
    }

    private ECDataUI getDataUIWithHigherDrawIndex(List<ECDataUI> eligible, DNLayer layers){
        if(eligible == null)
            return null;

        if(eligible.isEmpty())
            return null;

        ECDataUI ret = null;
        // Starting at -1 means an item wins only if its layer index is 0 or higher. When scores
        // tie, the earlier item is kept.
        int highestValue = -1;

        if(layers != null){
            for(ECDataUI buf: eligible){
                int location = layers.indexOf(buf.getDrawNote());

                if(location > highestValue){
                    highestValue = location;
                    ret = buf;
                }
            }
        }

        // With no layers, or no item above -1, the first item in the list is the fallback.
        if(ret == null)
            ret = eligible.get(0);

        return ret;
    }

    /**
     * Same choice as getDataUIWithHigherDrawIndex, but each pack is ranked by the draw note of its
     * getData2() item.
     */
    private CollisionDataPack getCDPWithHigherDrawIndex(List<CollisionDataPack> eligible, DNLayer layers){
        if(eligible == null)
            return null;

        if(eligible.isEmpty())
            return null;

        CollisionDataPack ret = null;
        int highestValue = -1;

        if(layers != null){
            for(CollisionDataPack buf: eligible){
                int location = layers.indexOf(buf.getData2().getDrawNote());

                if(location > highestValue){
                    highestValue = location;
                    ret = buf;
                }
            }
        }

        if(ret == null)
            ret = eligible.get(0);

        return ret;
    }
    
    /**
     * Checks every other item in data against obtainedData, and the storage list is handed to each
     * check. The item is skipped only when it is the same object as obtainedData.
     */
    public void performComponentCollision(ECDataUI obtainedData, List<ECDataUI> data,
                                          List<CollisionDataPack> storage, FPoint loc){

        if(obtainedData != null && storage != null && data != null) {
            for (ECDataUI buf : data) {
                if(obtainedData == buf)
                    continue;
                buf.checkForCollision(obtainedData, storage, loc);
            }
        }
    }

    public void performComponentCollision(List<ECDataUI> obtainedData, List<ECDataUI> data,
                                          List<CollisionDataPack> storage, FPoint loc){

        if(obtainedData != null && storage != null && data != null) {
            for (ECDataUI buf : obtainedData) {
                for(ECDataUI buf2 : data){
                    // Skips any item that is itself in the group, so a group being checked never
                    // collides with its own members. contains scans the group each time, so the
                    // cost grows with the size of the group times both lists.
                    if(obtainedData.contains(buf2)){
                        continue;
                    }

                    buf2.checkForCollision(buf, storage, loc);
                }
            }
        }
    }

    /**
     * Replaces the contents of data in place. Packs are grouped by getData1() and then by
     * getColliderID1(), and one pack is kept per group. For example, three packs for the same item
     * and collider ID shrink to the one whose getData2() is on the highest layer. The output order
     * follows HashMap iteration, not the input order.
     */
    public void cleanCDPListWithDrawLayer(List<CollisionDataPack> data, DNLayer layer){
        if(data != null && layer != null){
            bufferList.clear();
            Map<ECDataUI, Map<String, List<CollisionDataPack>>> buffer = parseCDPListToMap(data);

            data.clear();

            for(Map<String, List<CollisionDataPack>> list: buffer.values()){
                for(List<CollisionDataPack> list2: list.values()){
                    CollisionDataPack buf = getCDPWithHigherDrawIndex(list2, layer);

                    if(buf != null){
                        data.add(buf);
                    }
                }
            }
        }
    }

    /**
     * Builds a two-level grouping, item and then collider ID, to a list of packs. The packs keep
     * their input order within each list.
     */
    private Map<ECDataUI, Map<String, List<CollisionDataPack>>> parseCDPListToMap(List<CollisionDataPack> data){
        if(data == null)
            return null;

        Map<ECDataUI, Map<String, List<CollisionDataPack>>> ret = new HashMap<>();
        Map<String, List<CollisionDataPack>> subMap;
        List<CollisionDataPack> buffList;

        for(CollisionDataPack buf: data){
            ECDataUI data1 = buf.getData1();

            subMap = ret.get(data1);

            if(subMap == null){
                subMap = new HashMap<>();
                ret.put(data1, subMap);
            }

            String colliderID = buf.getColliderID1();
            buffList = subMap.get(colliderID);

            if(buffList == null){
                buffList = new ArrayList<>();
                subMap.put(colliderID, buffList);
            }

            buffList.add(buf);
        }

        return ret;
    }
    
    private void removeLowerPriorityIndexComponent(List<ECDataUI> data){
        if(data == null)
            return;
        
        List<ECDataUI> toRemove = new ArrayList<>();
        // maxValue starts at 0, so if every priority is negative, none equals the maximum and the
        // list is emptied. For example, priorities 1, 3 and 3 leave only the two items with
        // priority 3.
        int maxValue = 0;
        
        for(ECDataUI buf: data){
            if(buf.getPriorityColliderIndex() > maxValue){
                maxValue = buf.getPriorityColliderIndex();
            }
        }
        
        for(ECDataUI buf: data){
            if(buf.getPriorityColliderIndex() != maxValue){
                toRemove.add(buf);
            }
        }
        
        data.removeAll(toRemove);
    }
}
