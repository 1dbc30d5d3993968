/*
 * Finishes a drop of wires onto a diagram and returns a container listing the new UIs to add. It
 * cleans the dropped wires' points, then groups the wires under each ancestor of type 9 or 11,
 * ordered by nesting depth. For each group it places one new UI of the group's type near the wire
 * starts and one near the wire ends. Each is pushed further inward the deeper its group sits, and
 * each is attached to a nearby conductor. If preferences ask for it, it then labels the first
 * dropped conductor with its parent part number.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.helpers.LabelHelper;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataUIMotificationContainer;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECWireUtils;
import com.welreria.ecable.utils.PreferencesHelper;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.GeoUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DiagramDropHelper {
    
    /**
     * Returns an empty container when any argument is null; callers always get a non-null result.
     */
    public ECDataUIMotificationContainer finishConductorDrop(List<ECDataUI> components, ECUIHandler handler, ECCompManager manager) {
        
        ECDataUIMotificationContainer missive = new ECDataUIMotificationContainer();
        
        if (components == null || manager == null || handler == null) {
            return missive;
        }
        
        List<ECData> dataList = ECDataUIUtils.extractData(components);
        
        // Built before the points are cleaned, but it only reads the data hierarchy, so the
        // cleaning does not change it.
        Map<ECData, ListWithIndex> shieldTwistMap = generateOrderedShieldTwistMap(dataList);
        Iterator<Map.Entry<ECData, ListWithIndex>> iterator  = shieldTwistMap.entrySet().iterator();
        
        List<ECCompRectilinear> rectilinears = new ArrayList<>();

        // Every dropped rectilinear is cleaned and kept, because the label step below looks for a
        // conductor among them.
        for (ECDataUI ui : components) {
            if (ui instanceof ECCompRectilinear) {
                ECCompRectilinear rectilinear = (ECCompRectilinear)ui;
                List<FPoint> points = rectilinear.getPoints();

                // Duplicate points would leave zero-length segments; removing them first keeps the
                // segment search below from stopping on one.
                ECWireUtils.removeDuplicatePoints(points);

                rectilinear.setPoints(points);
                rectilinear.revalidate();

                rectilinears.add(rectilinear);
            }
        }

        while (iterator.hasNext()) {
            Map.Entry<ECData, ListWithIndex> entry = iterator.next();
            ECData type = entry.getKey();
            ListWithIndex listWithIndex = entry.getValue();
            List<ECData> data = listWithIndex.list;

            // A group with no wires has no points to measure, and building rectangles from nothing
            // has no meaning.
            if (data == null || data.size() == 0) {
                continue;
            }

            if (type == null || (type.getType() != ECDataTypes.SHIELD && type.getType() != ECDataTypes.TWIST)) {
                continue; // not interested in anything else than shield and twist
            }

            List<Long> uids = new ArrayList<>(); 

            BooleanEntry validA = new BooleanEntry(true);
            BooleanEntry validB = new BooleanEntry(true);

            // Deeper groups sit further from the wire ends so nested marks do not overlap: index 0
            // gives 20, index 1 gives 30, index 2 gives 40.
            float distance = 20.0f + listWithIndex.index * 10.0f;

            // find start point
            List<FPoint> startPoints = generatePointsAtDistance(data, components, distance, true, validA);

            // find end points
            List<FPoint> endPoints = generatePointsAtDistance(data, components, distance, false, validB);

            // Each rectangle bounds the matching points of every wire in the group, so one mark
            // spans the whole bundle.
            Rectangle startRect = GeoUtils.getRectangleFromPoints(startPoints);
            Rectangle endRect = GeoUtils.getRectangleFromPoints(endPoints);

            // Default extra height for the marks; type 9 raises it to 10 below.
            float heightOffset = 5;
            
            // Both marks are created before heightOffset is adjusted, but the offset is only read
            // later, so the order does not matter.
            ECDataUI temp1 = handler.addData(type, new BundleContainer().createNewNoURContainer());
            ECDataUI temp2 = handler.addData(type, new BundleContainer().createNewNoURContainer());
            
            if (type.getType() == ECDataTypes.SHIELD) {
                heightOffset = 10; // junctions are higher then twist marks.
            }       

            if (temp1 != null) {
                uids.add(temp1.getUID());
                
                // Centers a mark 10 wide on the rectangle and starts it 5 above. For example, a
                // rectangle with x=100, width=40, y=50 and height=30 gives position (115, 45) and
                // size (10, 35).
                temp1.setPosition(startRect.x + startRect.width / 2.0f - 5, startRect.y - 5);
                temp1.setSize(10, startRect.height + heightOffset);

                manager.performConductorRayCollisionShieldTwist(temp1); // attach the new twist item to nearby conductor

                missive.toAdd.add(temp1);
            }
            
            if (temp2 != null) {
                uids.add(temp2.getUID());
                
                // For type 9 the end mark starts 5 right of center instead of 5 left, so its left
                // edge sits at the center.
                if (type.getType() == ECDataTypes.SHIELD) {
                    temp2.setPosition(endRect.x + endRect.width / 2.0f + 5, endRect.y - 5);
                } else {
                    temp2.setPosition(endRect.x + endRect.width / 2.0f - 5, endRect.y - 5);
                }
                
                temp2.setSize(10, endRect.height + heightOffset);

                manager.performConductorRayCollisionShieldTwist(temp2); // attach the new twist item to nearby conductor                 

                missive.toAdd.add(temp2);
            }
        }
        
        // labels

        // check if labels should be added
        Project project = handler.getDataHandler().getRootProject();

        PreferencesHelper prefs = null;

        // A handler with no root project gives no preferences, and then no label is added.
        if (project != null) {
            prefs = project.getPreferences();
        }

        if (prefs != null) {
            if (prefs.getLabelsPrefs().labelVisibleByDefault(2) == true) {

                for (ECCompRectilinear rectilinear : rectilinears) { // for all rectilinears

                    if (rectilinear instanceof ECCompConductor) {
                        ECCompConductor conductor = (ECCompConductor)rectilinear;
                        // Created before the checks below, so when no label is added this UI is
                        // not put in the result.
                        ECCompLabel label = (ECCompLabel)handler.createNewUIOfType(100, false);

                        // The part number comes from the nearest ancestor of type 2, not from the
                        // conductor's own data.
                        ECData parentWire = conductor.getData().getNextParentOfType(ECDataTypes.CABLE);

                        if (label != null && parentWire != null) {
                            String art_num = parentWire.getPartNumber();

                            // Blank part numbers produce no label.
                            if (art_num.isBlank() == false) { // add a label

                                LabelHelper helper = new LabelHelper();

                                prefs.decorateLabelForComponent(label, 2);

                                conductor.connectData(label);
                                label.addLine("Part Number", art_num);
                                label.revalidate();

                                // An existing first label is passed as the one to follow, so the
                                // new label is placed relative to it instead of overlapping it.
                                List<ECDataUI> existingLabels = conductor.getLabels();

                                ECDataUI follow = null;

                                if (existingLabels != null && existingLabels.size() > 0) {
                                    follow = existingLabels.get(0);
                                }

                                helper.calculateLabelPosition(conductor, label, follow, manager.getGridCalculator());

                                label.revalidate();

                                missive.toAdd.add(label);
                            }
                        }

                        // Stops after the first conductor whether or not it got a label, so at
                        // most one label is added per drop.
                        break;
                    }
                }
            }
        }
        // adding new shields/braids should have a dependancy on the wirebundle
        ECDataUIUtils.addDependantDeleteUIsToList(missive.toAdd);
        
        return missive;
    }
    
    /**
     * Returns, for each wire in the list, the point at distance along its first or last usable
     * segment. Only the first UI whose data is that exact wire object is used. Wires with no such
     * segment add nothing, so the result can be shorter than the input.
     */
    private List<FPoint> generatePointsAtDistance(List<ECData> wires, List<ECDataUI> components, float distance, boolean alongForward, BooleanEntry validityCheck) {
        
        List<FPoint> points = new ArrayList<>();

        if (wires == null || components == null) {
            return points;
        }

        for (ECData wire : wires) {
            for (ECDataUI ui : components) {
                // Compares by reference, so only the UI built on this very data object matches.
                if (ui.getData() == wire) {
                    if (ui instanceof ECCompRectilinear) {
                        ECCompRectilinear rect = (ECCompRectilinear)ui;
                        FPoint startPoint = null;
                        FPoint offsetPoint = null;

                        if (alongForward == true) {
                            // From the start: the first segment at least distance long, running
                            // from s toward the point after it.
                            FPoint s = ECWireUtils.findNextPointOnSegmentWithMinLength(rect, distance, true);
                            FPoint other = rect.getNextPoint(s);
                            
                            startPoint = s;
                            offsetPoint = other;
                           
                        } else {
                            // From the end: the last such segment, running backwards from e toward
                            // the point before it.
                            FPoint e = ECWireUtils.findNextPointOnSegmentWithMinLength(rect, distance, false);
                            FPoint other = rect.getBeforePoint(e);
                            
                            startPoint = e;
                            offsetPoint = other;
                        }
                        
                        // No fitting segment: leaves the components loop, so this wire adds no
                        // point.
                        if (startPoint == null || offsetPoint == null) {
                            break;
                        }
                        
                        // checks if the second shield/braid in twist should be swapped

                        if (validityCheck != null) {
                            // Records whether any wire at this end runs right to left; true is
                            // never set back once a wire has set it to false.
                            if (startPoint.x > offsetPoint.x) {
                                validityCheck.val = false;
                            }
                        }
                        
                        // Steps distance along the segment from its start or end point, toward the
                        // other end.
                        FPoint pointAtDistance = GeoUtils.pointOnLineAtDistance(startPoint, offsetPoint, distance);

                        // A result of (0,0) counts as a failed lookup, so no point is added.
                        // continue keeps scanning the remaining components for this wire instead
                        // of moving to the next wire.
                        if (pointAtDistance.getX() == 0.0f && pointAtDistance.getY() == 0.0f) {
                            continue;
                        }
                        
                        points.add(pointAtDistance);
                    }
                    
                    // Reached after the first matching UI, rectilinear or not, so later UIs
                    // holding the same data are not examined.
                    break;
                }
            }
        }

        return points;
    }
    
    /**
     * Maps each ancestor of type 9 or 11 to the wires beneath it and sorts the entries by index. A
     * group's index is the position of that ancestor among the type 9 and 11 ancestors, counted
     * while reading the first wire's parent path backwards.
     */
    private Map<ECData, ListWithIndex> generateOrderedShieldTwistMap(List<ECData> dataList) {

        Map<ECData, ListWithIndex> shieldTwistMap = new LinkedHashMap<>();

        if (dataList == null) {
            return shieldTwistMap;
        }
        
        // because of the way shields/braids are nested into each other collect them in the order of parents 
        
        List<ECData> parents = new ArrayList<>();
        
        for (ECData data : dataList) {
            int index = 0;
            parents.clear();
            
            // The list is reused for every wire; the clear above stops one wire's ancestors from
            // leaking into the next.
            data.getFullParentPath(parents);
            
            // reverse
            
            for (int i = parents.size() - 1; i >= 0; i--) {
                // For example, if a path read backwards meets twist T and then shield S, T gets
                // index 0 and S gets index 1.
                ECData parent = parents.get(i);
                
                if (parent.getType() == ECDataTypes.SHIELD || parent.getType() == ECDataTypes.TWIST) {
                    ListWithIndex list = shieldTwistMap.get(parent);
                    
                    // Only the first wire to reach a group fixes its index; later wires just add
                    // themselves to the list.
                    if (list == null) {
                        list = new ListWithIndex(index);
                        shieldTwistMap.put(parent, list);
                    }
                    
                    list.list.add(data);
                    
                    // Counts only type 9 and 11 ancestors, so other ancestors between them do not
                    // deepen the index.
                    index++;
                }
            }
        }

        // Stream sorting is stable, so groups with equal index keep their insertion order. The
        // merge function never runs because the keys are already unique.
        LinkedHashMap<ECData, ListWithIndex> sortedMap = shieldTwistMap.entrySet()
                                                        .stream()
                                                        .sorted(Map.Entry.comparingByValue(Comparator.comparingInt(value -> value.index)))
                                                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));


        return sortedMap;
    }
    
    /**
     * A group of wires plus the nesting depth that sets how far its marks sit from the wire ends.
     */
    private class ListWithIndex {
        public List<ECData> list = new ArrayList<>();
        public int index = 0;
        
        public ListWithIndex(int index) {
            this.index = index;
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            
            sb.append("Index: ");
            sb.append(index);
            sb.append(" List: ");
            sb.append(list);
            
            return sb.toString();
        }
    }

    /**
     * Mutable flag passed into generatePointsAtDistance so it can report a result back beside its
     * returned list.
     */
    private class BooleanEntry {
        public boolean val = true;
        
        public BooleanEntry(boolean b) {
            val = b;
        }
    }
}
