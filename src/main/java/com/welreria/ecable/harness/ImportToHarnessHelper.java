/*
 * Copies the components that wires connect in one or more source diagrams into a harness diagram
 * and wires them there. extractConnectionsFromDiagram walks each source's wires and turns them
 * into UIConnections between accepted end components. A list shared across sources keeps
 * duplicates out, and the data at both ends is collected per source. clearUsedData then drops data
 * already present in any harness diagram. attachWires creates one harness cable per connection
 * whose two ends can be matched by data to placed UIs. groupComponents and moveComponentsWithRect
 * lay out imported UIs inside a frame with rectangle packing, and connectValidMates reconnects
 * type 1003 relation pairs afterwards.
 */
package com.welreria.ecable.harness;

import com.welreria.ecable.components.comparators.ECDataUIAreaComparator;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.containers.relations.SimpleUIRelation;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;
import com.shared.components.grid.GridCalculator;
import com.shared.general.Project;
import com.sparescripts.algorithms.rectanglepack.RectanglePacker;
import com.sparescripts.containers.FPoint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportToHarnessHelper {

    /**
     * Padding used everywhere in layout: added to each packed size, and to the frame margin and
     * offsets.
     */
    private float space = 5;

    public void importDataToHarnessDiagram(List<ECUIHandler> dataSources, ECUIHandlerHarness targetHarnessDiagram, Project project){
        // All three inputs are required; a null in any of them makes the call do nothing.
        if(dataSources == null || targetHarnessDiagram == null || project == null ) return;

        Map<ECUIHandler, List<UIConnection>> connectionToBeAdded = new LinkedHashMap<>();
        Map<ECUIHandler, List<ECData>> dataToBeAdded = new LinkedHashMap<>();

        // Shared by every source so that a connection already taken from one diagram is not added
        // again for another.
        List<UIConnection> conAdded = new ArrayList<UIConnection>();
        for (ECUIHandler dataSource : dataSources){
            System.out.println("Handle: " + dataSource);
            extractConnectionsFromDiagram(dataSource, conAdded, dataToBeAdded,connectionToBeAdded);
        }

        // Removes, in place, the data that already appears in existing harness diagrams from the
        // lists in dataToBeAdded.
        clearUsedData(project, dataToBeAdded);

        Iterator<Map.Entry<ECUIHandler, List<ECData>>> iter = dataToBeAdded.entrySet().iterator();


        List<ECDataUI> wireUIList = new ArrayList<>(256);

        FPoint copyPos = new FPoint(0,space);

        while (iter.hasNext()) {
            Map.Entry<ECUIHandler, List<ECData>> pair = iter.next();
            System.out.println("CREATE DATA: " + pair.getKey());
            List<ECDataUI> imported = addDataToHandler(targetHarnessDiagram, pair.getValue());
            if(imported != null){
                groupComponents(targetHarnessDiagram, pair.getKey(), imported, copyPos, null);
                wireUIList.addAll(imported);
            }
        }

        //add wires per ECData
        System.out.println("START WIRING");
        // Connections from all sources are wired together, and each end is matched against
        // wireUIList. A null unit from the preferences falls back to the default unit inside
        // attachWires.
        attachWires(conAdded, wireUIList, targetHarnessDiagram, Units.getUserSelected(project.getPreferences()));
    }

    public List<ECDataUI> addDataToHandler(ECUIHandler targetHandler, List<ECData> newData){
        // Each call uses a new change set, so separate calls do not share one.
        BundleContainer changeSet = new BundleContainer().createNewNoURContainer();
        return targetHandler.addData(newData, changeSet);
    }

    public void groupComponents(ECUIHandler targetHandler, ECUIHandler fromHandler, List<ECDataUI> imported, FPoint copyPos, GridCalculator gridCalculator){
        // A null or empty list returns null here, and the method then returns without moving
        // copyPos.
        Rectangle2D.Double baseRect = calcRectSize(imported);
        if(baseRect == null) return;
        // Puts the frame to the left of x = 0. Example: width 400 and space 5 give x = -410.
        copyPos.setX( (float) (-baseRect.width - space - space) );

        // The new group is sized with a margin of space on every side. It starts space left of the
        // packed area and 2*space above it, at grid-snapped coordinates when a grid calculator is
        // given.
        ECDataUI group = targetHandler.createNewUIOfType(122, false);
        if( group != null){
            group.setSize( (float) (baseRect.width + space * 2), (float) (baseRect.height + space* 2) );
            if(gridCalculator != null) group.setPosition(gridCalculator.transformX(copyPos.x - space), gridCalculator.transformY(copyPos.y - space - space));
            else group.setPosition(copyPos.x - space, copyPos.y - space - space);
            group.setName(fromHandler.getName());
            group.revalidate();
        }

        moveComponentsWithRect(imported, baseRect, gridCalculator, copyPos.x, copyPos.y);

        //space in between each copy
        copyPos.setY(copyPos.y + (float)baseRect.height + 30 );
    }

    public void clearUsedData(Project project, Map<ECUIHandler, List<ECData>> removeDataSet){
        // The list is cast unchecked from the project's harness diagrams; each data list is
        // filtered against every diagram's UIs.
        List<ECUIHandler> allHarnessDiagrams = (List<ECUIHandler>) (List) project.getAllHarnessDiagrams();
        for (ECUIHandler ochd : allHarnessDiagrams){
            for (List<ECData> dataList : removeDataSet.values()){
                removeUsedData(dataList, ochd);
            }
        }
    }

    public void extractConnectionsFromDiagram(ECUIHandler dataSource, List<UIConnection> conAddedSet, Map<ECUIHandler, List<ECData>> dataToBeAdded, Map<ECUIHandler, List<UIConnection>> connectionToBeAdded ){
        List<ECData> dataToAdd = new ArrayList<>(128);
        // Appends only connections that are new across all sources to conAddedSet, and returns
        // just those.
        List<UIConnection> conAdded = extractAllConnections(dataSource, conAddedSet);

        for (UIConnection uiCon : conAdded){
            // Data is removed from duplicates only within this source's list; the same data may
            // still appear under another source.
            addToDataListFromConnections(uiCon, dataToAdd);
        }
        connectionToBeAdded.put(dataSource, conAdded);
        dataToBeAdded.put(dataSource, dataToAdd);
    }





    /**
     * Adds the data of both ends of the connection, and of their first connected type 7 component, to the list if not already present.
     * @param uiCon
     * @param outDataList
     */
    private void  addToDataListFromConnections(UIConnection uiCon, List<ECData> outDataList){
        if(uiCon == null || outDataList == null) return;

        ECData data1 = uiCon.uiCon1.getData();
        ECData data2 = uiCon.uiCon2.getData();
        // contains uses equals, so one data item shared by several connections is added once.
        if(!outDataList.contains(data1)) outDataList.add(data1);
        if(!outDataList.contains(data2)) outDataList.add(data2);

        // For a type 7 end, only the first type 7 connection found is added.
        if(uiCon.uiCon1.getType() == ECDataTypes.CONNECTOR){
            List<ECDataUI> connected = uiCon.uiCon1.getConnectionOfType(ECDataTypes.CONNECTOR);
            if(connected != null && !connected.isEmpty()){
                ECData shieldData = connected.get(0).getData();
                if(!outDataList.contains(shieldData)) outDataList.add(shieldData);
            }
        }

        if(uiCon.uiCon2.getType() == ECDataTypes.CONNECTOR){
            List<ECDataUI> connected = uiCon.uiCon2.getConnectionOfType(ECDataTypes.CONNECTOR);
            if(connected != null && !connected.isEmpty()){
                ECData shieldData = connected.get(0).getData();
                if(!outDataList.contains(shieldData)) outDataList.add(shieldData);
            }
        }

    }

    /**
     * Attaches all wires to the conductors. Those conductors should already be placed and valid.
     * @param inConnections - all connections that belong to this root node
     * @param ignoreUIList  - UIs the wire ends are matched against by their data
     * @param uiHandler
     * @param unit - length unit set on the wires, default unit if null
     */
    public List<ECDataUI> attachWires(List<UIConnection> inConnections, List<ECDataUI> ignoreUIList, ECUIHandler uiHandler, Unit unit){
        // Holds only the wires actually created; connections that are skipped add nothing.
        List<ECDataUI> added = new ArrayList<>();
        BundleContainer changeSet = new BundleContainer().createNewNoURContainer();
        List<ECDataUI> templates = new ArrayList<>();
        // The cable copy is made from this single template for every connection.
        templates.add(new ECCompHarnessCable());


        if(unit == null) unit = Units.getDefault();

        for (UIConnection uiCon : inConnections) {
            ECDataUI uiData1 = matchDataToUI(uiCon.uiCon1, ignoreUIList);
            ECDataUI uiData2 = matchDataToUI(uiCon.uiCon2, ignoreUIList);
            // The connection is skipped when either end has no placed UI with the same data
            // object, or when the end does not require data.
            if (uiData1 == null || uiData2 == null) continue;

            List<ECDataUI> wireUIList = uiHandler.createNewCopyOfUI(templates, changeSet);
            if(wireUIList != null && wireUIList.size() > 0 && wireUIList.get(0) instanceof ECCompAbstractWire) {
                ECCompAbstractWire wireUI = (ECCompAbstractWire) wireUIList.get(0);
                //set unit as preferred
                wireUI.setDataWithKey(unit.getShort(), "var_unit_length");

                // An internal id of 0 attaches the wire to the component itself. Any other id
                // attaches it to that component's first child with the matching id. The first end
                // uses flag false and the second end uses flag true.
                if (uiCon.internalID1 != 0) {
                    wireUI.attachToConductor(uiData1.getFirstChildWithInternalID(uiCon.internalID1), false);
                } else {
                    wireUI.attachToConductor(uiData1, false);
                }

                if (uiCon.internalID2 != 0) {
                    wireUI.attachToConductor(uiData2.getFirstChildWithInternalID(uiCon.internalID2), true);
                } else {
                    wireUI.attachToConductor(uiData2, true);
                }
                wireUI.revalidate();
                added.add(wireUI);
            }
        }
        return added;
    }

    /**
     * After all copies and wiring is done, connect plugs and sockets that matches those that was connected originally
     * @param handlerList
     * @param uiHandler
     * @param wireUIList
     */
    public void connectValidMates(List<ECUIHandler> handlerList, ECUIHandlerHarness uiHandler, List<ECDataUI> wireUIList){
        if(handlerList == null || wireUIList == null || uiHandler == null) return;

        for(ECUIHandler handler : handlerList){
            for(SimpleUIRelation rel : handler.getRelationHandler().getAllRelations()){

                // Only relations of type 1003 with exactly two non-null ends are used, and the
                // first end is taken as the plug.
                if(rel.getType() != 1003) continue;
                ECDataUI[] dataSet = rel.getData();
                if (dataSet == null || dataSet.length != 2 || dataSet[0] == null || dataSet[1] == null) continue;

                ECData plug = dataSet[0].getData();
                ECData socket = dataSet[1].getData();

                ECDataUI plugUI = ECDataUIUtils.getUIForData(wireUIList, plug);
                ECDataUI socketUI = ECDataUIUtils.getUIForData(wireUIList, socket);
                if (plugUI != null && socketUI != null) {
                    // A pair is connected only when neither UI has any type 7 connection. The call
                    // direction depends on whether the plug UI has a parent.
                    if((plugUI.getNumberOfConnectedOfType(ECDataTypes.CONNECTOR) == 0) &&(socketUI.getNumberOfConnectedOfType(ECDataTypes.CONNECTOR) == 0) ){
                        if (plugUI.getParent() != null) plugUI.connectData(socketUI);
                        else socketUI.connectData(plugUI);
                    }
                }

            }
        }
    }

    /**
     * Matches the data object by reference and returns the first UI whose data matches. A UI that
     * does not require data never matches.
     */
    private ECDataUI matchDataToUI(ECDataUI uiCon, List<ECDataUI> uiDataList){
        if(uiCon == null || uiDataList == null) return null;
        if( !uiCon.requiredData() ) return null;
        for(ECDataUI ui : uiDataList){
            if(uiCon.getData() == ui.getData()){
                return ui;
            }
        }
        return null;
    }

    private void moveComponentsWithRect(List<ECDataUI> imported, Rectangle2D.Double baseRect, GridCalculator gridCalculator,double addX, double addY){
        if(imported == null || baseRect == null) return;

        RectanglePacker rectPack = new RectanglePacker(baseRect.width,baseRect.height);

        // Sorts the caller's list in place with ECDataUIAreaComparator, so the packing order
        // follows that comparator.
        Collections.sort(imported, new ECDataUIAreaComparator(true));

        for(ECDataUI dataUI : imported) {
            if(!componentCanBePlaced(dataUI)) continue;
            // Each item is padded by space. When insert returns null the item does not fit, and it
            // keeps its old position.
            Rectangle2D.Double inRect = rectPack.insert(dataUI.getSize().width + space, dataUI.getSize().height + space);
            if (inRect != null) {
                if(gridCalculator != null) dataUI.setPosition( gridCalculator.transformX( (float)(addX + inRect.x) ), gridCalculator.transformY( (float)(addY + inRect.y) ) );
                else dataUI.setPosition( (float)(addX +inRect.x), (float)(addY + inRect.y) );
            }
        }
    }

    /**
     * Child UIs are never placed. A type 7 UI with a type 7 connection is placed only when the
     * first such connection has no parent.
     */
    private boolean componentCanBePlaced(ECDataUI dataUI){
        if(dataUI == null) return false;
        if(dataUI.getParent() != null) return false;
        if(dataUI.getType() == ECDataTypes.CONNECTOR){
            List<ECDataUI> shieldParentList = dataUI.getConnectionOfType(ECDataTypes.CONNECTOR);
            if(shieldParentList != null && shieldParentList.size() > 0){
                return  shieldParentList.get(0).getParent() == null;
            }
        }
        return true;
    }


    /**
     * The width is the widest item plus space, and never less than 400. The height is the padded
     * total area times 1.5, divided by that width, but never less than the tallest item plus
     * 2*space.
     * Example: two 100x50 items with space 5 give 2*105*55 = 11550, then 17325, and 17325 / 400 ≈
     * 43.3. That is below 60, so the frame becomes 400x60.
     */
    private Rectangle2D.Double calcRectSize(List<ECDataUI> imported){
        if(imported == null) return null;
        if(imported.isEmpty()) return null;

        Rectangle2D.Double rect = new Rectangle2D.Double();

        double maxHeight = 0;
        double maxWidth = 400;
        double totalArea = 0;
        for(ECDataUI ui : imported){
            if(ui.getSize().height > maxHeight) maxHeight = ui.getSize().height;
            if(ui.getSize().width + space > maxWidth) maxWidth = ui.getSize().width + space;
            totalArea += (ui.getSize().width + space) * (ui.getSize().height + space);
        }

        totalArea = totalArea * 1.5;

        double minRectHeight = maxHeight + space*2;

        double rectHeight = totalArea/maxWidth;
        if( rectHeight < minRectHeight) rectHeight = minRectHeight;

        rect.setFrame(0,0,maxWidth, rectHeight);

        return rect;
    }

    private void removeUsedData(List<ECData> keepList, ECUIHandler inDiagram){
        if(keepList == null || inDiagram == null) return;

        List<ECDataUI> allUI = (List<ECDataUI>) (List) inDiagram.getUIList();
        for (ECDataUI ui : allUI){
            ECData data = ui.getData();
            if(data != null){
                // Mutates the caller's list by removing one equal entry per UI in the diagram.
                keepList.remove(data);
            }
        }
    }

    /**
     *Extract all connections that include ECDataUI
     * @param sourceDiagram
     * @param alreadyAutoAdded //this list is taken into account then adding new data
     * @return list of newly added UIConnections.
     */
    private List<UIConnection> extractAllConnections(ECUIHandler sourceDiagram, List<UIConnection> alreadyAutoAdded){
        List<UIConnection> returnList = new ArrayList<>();
        if(sourceDiagram == null || alreadyAutoAdded == null) return returnList;

        // Iterates over a copy, so changes made to the manager's list while this runs do not
        // affect the loop.
        List<ECDataUI> conductors = new ArrayList<>(sourceDiagram.getUIManager().getDataUIList());

        for(ECDataUI dataUIItem : conductors){
            // Only type 2 and type 4 UIs that are also ECCompAbstractWire are treated as wires.
            if(dataUIItem.getType() != ECDataTypes.CABLE && dataUIItem.getType() != ECDataTypes.CONDUCTOR ) continue;
            if(dataUIItem instanceof ECCompAbstractWire) {

                ECCompAbstractWire wire = (ECCompAbstractWire)dataUIItem;

                ECDataUI uiCon1 = getAcceptedComp(wire.getCon1());
                ECDataUI uiCon2 = getAcceptedComp(wire.getCon2());

                //if not accepted then skip
                if (uiCon1 == null || uiCon2 == null) continue;
                //connections toward same node is not accepted
                if (uiCon1 == uiCon2) continue;

                UIConnection uiCon = new UIConnection(uiCon1, uiCon2);
                // The internal ids come from the raw wire ends, not from the components that
                // getAcceptedComp mapped them to.
                uiCon.internalID1 = wire.getCon1().getInternalID();
                uiCon.internalID2 = wire.getCon2().getInternalID();
                // A new connection is added to both the shared list and the returned list, so
                // later sources see it as already added.
                if( !connectionExist(uiCon, alreadyAutoAdded) ) {
                    alreadyAutoAdded.add(uiCon);
                    returnList.add(uiCon);
                }
            }
        }

        return returnList;
    }

    private boolean connectionExist(UIConnection inCon, List<UIConnection> inList){
        if(inCon == null || inList == null) return false;
        for(UIConnection con : inList){
            if(con.connectionEqual(inCon)) return true;
        }
        return false;
    }


    /**
     * Get the compatible UI component from the connection
     * @param inCom
     * @return diagram component that are accepted as a terminal connection, null if non can be found
     */
    private ECDataUI getAcceptedComp(ECDataUI inCom){
        if(inCom == null) return null;
        // A type 8 end maps to itself when it has no parent, and to its root parent of type 7
        // otherwise; that root parent can be null. A type 506 end maps to its parent, unless the
        // parent is missing or of type 106 or 9. Any other end is accepted only when it requires
        // data.
        if(inCom.getType() == ECDataTypes.CONTACT){
            //ignore insert connector
            if(inCom.getParent() == null){
                return inCom;
            }else{
                return inCom.getRootParentOfType(ECDataTypes.CONNECTOR);
            }
        }else if(inCom.getType() == ECDataTypes.INTERNAL_ATTACH_POINT){
            //check if it is accepted, accept only connections that is not with component (insert) or on a module (circuit)
            ECDataUI parentNode = inCom.getParent();
            if(parentNode != null){
                if(parentNode.getType() == ECDataTypes.GROUND || parentNode.getType() == ECDataTypes.SHIELD ) return null;
                else return parentNode;
            }
        }else if(inCom.requiredData()){
            return inCom;
        }
        return null;
    }


    public List<DataHarnessConnection> generateDataHarnessConnection(List<UIConnection> uiConnectionList){
        List<DataHarnessConnection> returnList = new ArrayList<>();
        if(uiConnectionList == null) return  returnList;

        for (UIConnection uicon: uiConnectionList){
            DataHarnessConnection dhCon = new DataHarnessConnection(uicon);
            // Drops connections where either end's data could not be set, because isValid needs
            // both ends.
            if(dhCon.isValid()) returnList.add(dhCon);
        }

        return returnList;
    }

}
