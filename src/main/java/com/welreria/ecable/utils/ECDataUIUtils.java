/*
 * Static helpers that sit between the data model (ECData) and its on-diagram components
 * (ECDataUI). They work out the differences between the two ends of a cable, rebuild matched
 * components in a target diagram, and collect the components that depend on or must be deleted
 * along with others. They also group update containers by data handler or diagram and turn
 * per-diagram copies of a component into undo/redo actions. Nothing is stored between calls: every
 * method works only on its arguments and on the objects they reach. Most methods return an empty
 * collection or null on null input, and some append to or change lists the caller passes in.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DataUpdateContainer;
import com.welreria.ecable.containers.ECDataDifEntry;
import com.welreria.ecable.containers.UIMatchEntry;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.UIChangesContainer;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.shared.components.grid.GridCalculator;
import com.shared.general.Project;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.BasicDataUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ECDataUIUtils
{
    /**
     * Keys the map by the UI itself, or by a fresh copy when utilizeCopies is set, so later
     * changes to the returned keys leave the passed UIs as they are. The value is the UID of the
     * UI's data, or -1 when the UI has no data. Returns null for a null list.
     */
    public static HashMap<ECDataUI, Long> createUIDataMap(List<ECDataUI> listToCreate, boolean utilizeCopies)
    {
        if (listToCreate == null) return null;
        HashMap<ECDataUI, Long> mapUI = new HashMap<ECDataUI, Long>(listToCreate.size());

        for (ECDataUI ui: listToCreate)
        {
            if (ui.getData() == null)
            {
                if (utilizeCopies)
                {
                    mapUI.put(ui.getCopy(), Long.valueOf(-1));
                }
                else mapUI.put(ui, Long.valueOf(-1));
            }
            else
            {
                if (utilizeCopies) mapUI.put(ui.getCopy(), ui.getData().getUID());
                else mapUI.put(ui, ui.getData().getUID());
            }
        }

        return mapUI;
    }

    /**
     * Compares the children of two cable ends and appends the differences to the four
     * caller-supplied lists, which must not be null and are never cleared. Type 8 children are
     * paired by position: the index of a cableEnd1 child's data among cableEnd1's ordered type 8
     * data selects the data at the same index under cableEnd2. For example, with end 1 data
     * [A,B,C] and end 2 data [X,Y], the UI for B pairs with Y and the UI for C is skipped because
     * index 2 is out of range for end 2.
     */
    public static void calculateDifBetweenConnectors(ECDataUI cableEnd1, ECDataUI cableEnd2,
                                                     List<ECDataUI> addUIs, List<ECData> addData,
                                                     List<ECDataUI> modifyUIs, List<ECDataUI> deleteUIs)
    {
        List<ECDataUI> contacts1 = cableEnd1.getChildsOfType(ECDataTypes.CONTACT);
        List<ECDataUI> contacts2 = cableEnd2.getChildsOfType(ECDataTypes.CONTACT);

        List<ECDataUI> seals1 = cableEnd1.getChildsOfType(ECDataTypes.CONDUCTOR_ATTACH_POINT);
        List<ECDataUI> seals2 = cableEnd2.getChildsOfType(ECDataTypes.CONDUCTOR_ATTACH_POINT);

        // Missing type 8 children are treated as an empty list so that the loops below run without
        // a null check.
        if (contacts1 == null) contacts1 = new ArrayList<ECDataUI>();
        if (contacts2 == null) contacts2 = new ArrayList<ECDataUI>();

        List<ECData> contactData1 = cableEnd1.getData().getChildsOfTypeOrdered(ECDataTypes.CONTACT);
        List<ECData> contactData2 = cableEnd2.getData().getChildsOfTypeOrdered(ECDataTypes.CONTACT);

        // Collects the cableEnd2 UIs that found a partner, so that the second pass can tell which
        // of them were left unpaired.
        List<ECDataUI> uiusedDif2 = new ArrayList<ECDataUI>();
        int index1 = -1;
        ECData dataOrdering = null;

        for (ECDataUI contact1: contacts1)
        {
            // indexOf compares with equals, and returns -1 when this UI's data is not among
            // cableEnd1's ordered data, so that contact is skipped.
            index1 = contactData1.indexOf(contact1.getData());
            if ((index1 < 0) || (index1 >= contactData2.size())) continue;
            dataOrdering = contactData2.get(index1);

            boolean matchFound = false;

            for (ECDataUI contact2: contacts2)
            {
                // The pairing is by data identity, not equality: only the end 2 UI that shows
                // exactly the data at the same index counts as the partner.
                if (contact2.getData() != dataOrdering) continue;
                matchFound = true;

                // A modification is recorded only when the sub-index or the hidden flag differ. It
                // is made on a copy of the end 2 UI that carries end 1's values, so contact2
                // itself is not changed here.
                if ((contact2.getSubIndex() != contact1.getSubIndex()) ||
                        (contact1.isHidden() != contact2.isHidden()))
                {
                    ECDataUI uiCopyDif2 = contact2.getCopy();
                    uiCopyDif2.setSubIndex(contact1.getSubIndex());
                    uiCopyDif2.setHidden(contact1.isHidden());
                    modifyUIs.add(uiCopyDif2);
                }

                uiusedDif2.add(contact2);
                break;
            }

            // The paired data has no UI under cableEnd2, so the data is reported for adding
            // instead of a UI.
            if (!matchFound)
            {
                addData.add(dataOrdering);
            }
        }

        boolean isUsed = false;

        // Every cableEnd2 type 8 UI that was not paired above is reported in addUIs as the
        // original object, not as a copy. The search uses reference equality.
        for (ECDataUI contact2: contacts2)
        {
            isUsed = false;

            for (ECDataUI usedContact2: uiusedDif2)
            {
                if (contact2 == usedContact2)
                {
                    isUsed = true;
                    break;
                }
            }

            if (!isUsed)
            {
                addUIs.add(contact2);
            }
        }

        // Type 103 children are matched only by equal sub-index, in both directions, with no
        // positional pairing.
        List<ECDataUI> seals1AsContact = cableEnd1.getChildsOfType(ECDataTypes.SPACE);
        List<ECDataUI> seals2AsContact = cableEnd2.getChildsOfType(ECDataTypes.SPACE);

        if (seals1AsContact == null) seals1AsContact = new ArrayList<ECDataUI>();
        if (seals2AsContact == null) seals2AsContact = new ArrayList<ECDataUI>();

        // End 2 type 103 UIs with no end 1 counterpart at the same sub-index are reported in
        // addUIs as the originals.
        for (ECDataUI seal2: seals2AsContact)
        {
            boolean matchFound = false;

            for (ECDataUI seal1: seals1AsContact)
            {
                if (seal1.getSubIndex() == seal2.getSubIndex())
                {
                    matchFound = true;
                    break;
                }
            }

            if (!matchFound)
            {
                addUIs.add(seal2);
            }
        }

        // End 1 type 103 UIs with no end 2 counterpart go to deleteUIs as copies, unlike the
        // additions above.
        for (ECDataUI seal1: seals1AsContact)
        {
            boolean matchFound = false;

            for (ECDataUI seal2: seals2AsContact)
            {
                if (seal1.getSubIndex() == seal2.getSubIndex())
                {
                    matchFound = true;
                    break;
                }
            }

            if (!matchFound)
            {
                deleteUIs.add(seal1.getCopy());
            }
        }

        // The children with internal ID 1 are compared last. Whenever both ends have one, a
        // modification is queued, even if the sub-index and hidden flag already match.
        ECDataUI label1 = cableEnd1.getFirstChildWithInternalID(1);
        ECDataUI label2 = cableEnd2.getFirstChildWithInternalID(1);

        if ((label1 != null) && (label2 != null))
        {
            // requires update
            ECDataUI uiDifLabel = label2.getCopy();
            uiDifLabel.setSubIndex(label1.getSubIndex());
            uiDifLabel.setHidden(label1.isHidden());
            modifyUIs.add(uiDifLabel);
        }
    }

    /**
     * Rebuilds a matched component under target for dataParent and returns the created UIs: the
     * parent first, then the label copies, then the space copies. An empty list means that an
     * argument was null or that target created no UI. All creation uses a bundle container from
     * createNoURBundleContainer, and the wires and connectors it reattaches are appended to
     * changedUIs when that list is given.
     */
    public static List<ECDataUI> buildMatchedUI(ECUIHandler target, ECData dataParent, UIMatchEntry uiMatched,
                                                List<ECDataUI> changedUIs)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();
        if ((target == null) || (dataParent == null) || (uiMatched == null)) return result;

        BundleContainer bc = ECableUtils.createNoURBundleContainer();
        // addData creates the parent UI. The state of the matched UI is then copied onto it, and
        // its UIDs are revalidated before any child is matched.
        ECDataUI uiParent = target.addData(dataParent, bc);
        if (uiParent == null) return result;

        uiParent.updateData(uiMatched.uiMatch);

        uiParent.revalidateUIDs();

        List<ECDataUI> childs = new ArrayList<ECDataUI>();

        // The internal children are collected once, and each entry of internalList updates only
        // the first child with the same data type and internal ID. Entries with no such child are
        // ignored.
        uiParent.getInternalChilds(childs);

        for (ECDataUI iInternal: uiMatched.internalList)
        {
            for (ECDataUI child: childs)
            {
                if ((iInternal.getDataType() == child.getDataType()) &&
                        (iInternal.getInternalID() == child.getInternalID()))
                {
                    child.updateData(iInternal);
                    child.setSubIndex(iInternal.getSubIndex());
                    child.revalidateUIDs();
                    break;
                }
            }
        }

        if (uiParent != null)
        {
            // The sub-index is set after updateData. Had it been set before, updateData from
            // uiMatch could overwrite it.
            uiParent.setSubIndex(uiMatched.uiMatch.getSubIndex());
            result.add(uiParent);

            List<ECDataUI> uiChildInput = new ArrayList<ECDataUI>();

            // Labels are copied one at a time through a single-element input list, and every
            // resulting copy is connected to the parent rather than added as a child.
            for (ECDataUI iMatchLabel: uiMatched.Labels)
            {
                uiChildInput.clear();
                uiChildInput.add(iMatchLabel);
                List<ECDataUI> newLabels = target.createNewCopyOfUI(uiChildInput, bc);
                if (newLabels == null) continue;

                for (ECDataUI iLabel: newLabels)
                {
                    uiParent.connectData(iLabel);

                    result.add(iLabel);
                }
            }

            // Spaces, unlike labels, are copied in one batch and become children of the parent.
            // The batch call is skipped when there are none.
            uiChildInput.clear();
            uiChildInput.addAll(uiMatched.spaces);

            if (uiChildInput.size() > 0)
            {
                List<ECDataUI> newSpaces = target.createNewCopyOfUI(uiChildInput, bc);
                if (newSpaces != null)
                {
                    for (ECDataUI iSpace: newSpaces)
                    {
                        uiParent.addChild(iSpace);

                        result.add(iSpace);
                    }
                }
            }

            ECDataUI dataConnector;

            // Each previously connected component is looked up in target by its UID. Rectilinear
            // wires are reattached to the new parent instead of being connected through
            // connectData.
            for (ECDataUI matchedUI: uiMatched.connectedComponents)
            {
                if (matchedUI instanceof ECCompRectilinear)
                {
                    ECCompRectilinear rectilinear = (ECCompRectilinear)matchedUI;
                    ECDataUI wireUI = target.getDataFromUID(rectilinear.getUID());
                    if (wireUI instanceof ECCompRectilinear)
                    {
                        ECCompRectilinear wire = (ECCompRectilinear)wireUI;

                        // A wire is attached at its first end when its first connection UID equals
                        // the UID of the matched UI, otherwise at its second end when the second
                        // one does. When neither matches, the wire is still added to changedUIs
                        // but not attached.
                        if (rectilinear.getConUID1() == uiMatched.uiMatch.getUID())
                        {
                            wire.attachToConductor(uiParent, true);
                        }
                        else if (rectilinear.getConUID2() == uiMatched.uiMatch.getUID())
                        {
                            wire.attachToConductor(uiParent, false);
                        }

                        // The contains check keeps each wire or connector in changedUIs only once,
                        // even when several matched entries point at it.
                        if ((changedUIs != null) && (!changedUIs.contains(wire)))
                        {
                            changedUIs.add(wire);
                        }
                    }

                    continue;
                }

                dataConnector = target.getDataFromUID(matchedUI.getUID());
                if (dataConnector == null) continue;

                uiParent.connectData(dataConnector);

                if ((changedUIs != null) && (!changedUIs.contains(dataConnector)))
                {
                    changedUIs.add(dataConnector);
                }
            }
        }

        return result;
    }

    /**
     * Copies every UI connected to the data, keyed by its diagram UID. When two UIs share a
     * diagram the later copy replaces the earlier one. Returns null, not an empty map, when the
     * data has no connected UI.
     */
    public static Map<String, ECDataUI> getCopyMapOfUI(ECData data)
    {
        if (data == null) return null;
        List<ECDataUI> components = data.getConnectedUI();

        if (components == null) return null;
        if (components.size() < 1) return null;

        Map<String, ECDataUI> mapUICopy = new HashMap<String, ECDataUI>();

        for (ECDataUI componentUI: components)
        {
            mapUICopy.put(componentUI.getDiagramUID(), componentUI.getCopy());
        }

        return mapUICopy;
    }

    /**
     * Builds one UpdateUIAction for each diagram UID present in both maps, such as two maps taken
     * with getCopyMapOfUI before and after a change. UIDs found in only one map, UIDs whose
     * diagram the project does not know, and entries with a null UI give no action.
     */
    public static List<URAction> getUpdateURActionsForUIMap(Map<String, ECDataUI> mapUIFrom, Map<String, ECDataUI> mapUITo,
                                                            Project project)
    {
        if ((mapUIFrom == null) || (mapUITo == null) || (project == null)) return null;

        List<URAction> result = new ArrayList<URAction>();

        ECUIHandler diagram;
        ECDataUI uiFrom;
        ECDataUI uiTo;

        // The nested loop amounts to taking the keys the two maps share. Each break leaves only
        // the inner loop, so a missing diagram or UI skips that key and the outer loop goes on.
        for (String diagramUIDFrom: mapUIFrom.keySet())
        {
            for (String diagramUIDTo: mapUITo.keySet())
            {
                if (diagramUIDFrom.equals(diagramUIDTo))
                {
                    diagram = project.getDiagramWithUID(diagramUIDFrom);
                    if (diagram == null) break;
                    uiFrom = mapUIFrom.get(diagramUIDFrom);
                    uiTo = mapUITo.get(diagramUIDTo);

                    if ((uiFrom == null) || (uiTo == null)) break;

                    result.add(new UpdateUIAction(uiFrom, uiTo, diagram));

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Disconnects every type 7 UI in compUI's subtree, and compUI itself when it is type 7, from
     * its valid mate, and returns the mates that were disconnected.
     */
    public static List<ECDataUI> disconnectConnectors(ECDataUI compUI)
    {
        List<ECDataUI> disconnectedConnectors = new ArrayList<ECDataUI>();
        if (compUI == null) return disconnectedConnectors;

        List<ECDataUI> connectors = new ArrayList<ECDataUI>();
        // The subtree search does not include compUI, which is why compUI is added by hand on the
        // next line when it is type 7.
        compUI.getChildsTreeOfType(ECDataTypes.CONNECTOR, connectors);

        if (compUI.getType() == ECDataTypes.CONNECTOR) connectors.add(compUI);

        for (ECDataUI connector: connectors)
        {
            // Only ECCompConnector instances can be asked for a mate. Other type 7 UIs, and
            // connectors without a valid mate, are passed over and do not appear in the result.
            if (connector instanceof ECCompConnector)
            {
                ECCompConnector connectorComp = (ECCompConnector)connector;
                ECDataUI compDisconnected = connectorComp.getValidMate();
                if (compDisconnected == null) continue;
                connectorComp.disconnecData(compDisconnected);
                disconnectedConnectors.add(compDisconnected);
            }
        }

        return disconnectedConnectors;
    }

    /**
     * Groups the UIs into DataUpdateContainer lists keyed by the data handler that owns their
     * data. UIs without data, or whose handler cannot be found, are dropped. Returns null only for
     * a null uiToSearch.
     */
    public static Map<ECDataHandler, List<DataUpdateContainer>> createUpdateMap(List<ECDataUI> uiToSearch,
                                                                                List<Project> relatedProjects)
    {
        if (uiToSearch == null) return null;
        ECData data;
        Map<ECDataHandler, List<DataUpdateContainer>> mapData = new HashMap<ECDataHandler, List<DataUpdateContainer>>();
        ECDataHandler handler;

        List<DataUpdateContainer> containers;

        for (ECDataUI ui: uiToSearch)
        {
            data = ui.getData();
            if (data == null) continue;
            handler = data.getRootDataHandler();
            // When the data has no root handler, the first related project that holds the UI's
            // diagram supplies its handler. relatedProjects is read only on this path, so it must
            // not be null when such a UI is present.
            if (handler == null)
            {
                // we search by diagram UID if we can match the root handler
                String diagramUID = ui.getDiagramUID();
                for (Project project: relatedProjects)
                {
                    if (project.getDiagramWithUID(diagramUID) != null)
                    {
                        handler = project.getDataHandler();
                        break;
                    }
                }
            }
            if (handler == null) continue;
            // Each handler gets its list the first time it is seen, and later UIs are appended in
            // input order.
            containers = mapData.get(handler);

            if (containers == null)
            {
                containers = new ArrayList<DataUpdateContainer>();
                mapData.put(handler, containers);
            }

            containers.add(new DataUpdateContainer(data, ui));
        }

        return mapData;
    }

    /**
     * Groups containers by the diagram UID of their UI, keeping input order within each group.
     * Containers without a UI are skipped, and a null diagram UID becomes a valid HashMap key of
     * its own.
     */
    public static Map<String, List<DataUpdateContainer>> splitDataUpdateContainersToDiagrams(List<DataUpdateContainer> unifiedDataUpdate)
    {
        Map<String, List<DataUpdateContainer>> result = new HashMap<String, List<DataUpdateContainer>>();

        if (unifiedDataUpdate == null) return result;
        List<DataUpdateContainer> updateList;
        String diagramUID;

        for (DataUpdateContainer iContainer: unifiedDataUpdate)
        {
            ECDataUI ui = iContainer.getUI();
            if (ui == null) continue;
            diagramUID = ui.getDiagramUID();
            updateList = result.get(diagramUID);

            if (updateList == null)
            {
                updateList = new ArrayList<DataUpdateContainer>();
                result.put(diagramUID, updateList);
            }

            updateList.add(iContainer);
        }

        return result;
    }

    /**
     * For a type 506 UI whose parent is an ECCompConnector, returns the first child with internal
     * ID 1 of the first type 7 UI connected to that parent. Returns null in every other case.
     * diagram is only tested for null.
     */
    public static ECDataUI getConnectedInternalContactUI(ECDataUI internalUI, ECUIHandler diagram)
    {
        if ((internalUI == null) || (diagram == null)) return null;

        if (internalUI.getType() != ECDataTypes.INTERNAL_ATTACH_POINT) return null;
        ECDataUI parentUI = internalUI.getParent();

        if (!(parentUI instanceof ECCompConnector)) return null;

        ECDataUI conductorUI = null;

        for (ECDataUI connectedUI: parentUI.getConnectedList())
        {
            if (connectedUI.getType() == ECDataTypes.CONNECTOR)
            {
                conductorUI = connectedUI;
                break;
            }
        }

        if (conductorUI != null)
        {
            return conductorUI.getFirstChildWithInternalID(1);
        }

        return null;
    }

    /**
     * Maps a type 8 conductor on a connector to the UI of the conductor at the same child index on
     * the first type 7 UI connected to that connector. For example, a conductor at index 2 maps to
     * child 2 of the mate's data if the mate has at least 3 children, and to null otherwise.
     */
    public static ECDataUI getConnectedContactUI(ECData conductor, ECUIHandler diagram)
    {
        if ((conductor == null) || (diagram == null)) return null;

        if (conductor.getType() != ECDataTypes.CONTACT) return null;
        ECData parent = conductor.getParent();
        if (!(parent instanceof ECDataConnector)) return null;

        // The connector UI is looked up in the given diagram's UI manager, so the result depends
        // on which diagram is passed.
        ECDataUI uiConnector = diagram.getUIManager().getUI(parent);
        if (uiConnector == null) return null;
        ECDataUI contact = null;

        List<ECDataUI> connectedComponents = uiConnector.getConnectedList();
        if (connectedComponents == null) return null;

        for (ECDataUI connectedComponent: connectedComponents)
        {
            if (connectedComponent.getType() == ECDataTypes.CONNECTOR)
            {
                contact = connectedComponent;
                break;
            }
        }

        if (contact == null) return null;

        int dataIndex = parent.getChildList().indexOf(conductor);

        ECData contactData = contact.getData();

        // we search the conductor through index position
        if ((dataIndex == -1) || (dataIndex >= contactData.getChildList().size())) return null;
        ECData conductorData = contactData.getChildList().get(dataIndex);
        // The matched conductor data is resolved to its UI in the same diagram. The result is null
        // when that diagram has no UI for it.
        return diagram.getUIManager().getUI(conductorData);
    }

    /**
     * Collects the tree reached from contactUI through connections of types 4, 8 and 7. Returns
     * null when contactUI or its connected list is null, and a list otherwise.
     */
    public static List<ECDataUI> getConductorTree(ECDataUI contactUI)
    {
        if (contactUI == null) return null;
        if (contactUI.getConnectedList() == null) return null;

        List<ECDataUI> wiresTree = new ArrayList<ECDataUI>();
        int[] allowedTypes = {4, 8, 7};

        contactUI.getConnecitonsTreeOfTypes(allowedTypes, wiresTree);

        return wiresTree;
    }

    /**
     * For two type 7 UIs, checks whether either one's data is already linked, through a UI of the
     * same builder type, to a type 7 connection whose data is not the other UI's data. Returns the
     * UI found to be paired elsewhere, checking connector1 first, or null when neither is.
     */
    public static ECDataUI checkIfConnectorAlreadyPaired(ECDataUI connector1, ECDataUI connector2)
    {
        if ((connector1 == null) || (connector2 == null)) return null;

        if ((connector1.getType() != ECDataTypes.CONNECTOR) ||
            (connector2.getType() != ECDataTypes.CONNECTOR)) return null;

        ECData connectorData1 = connector1.getData();
        ECData connectorData2 = connector2.getData();

        List<ECDataUI> connectedElements1 = connectorData1.getConnectedUI();
        List<ECDataUI> connectedElements2 = connectorData2.getConnectedUI();

        List<ECDataUI> connectors = new ArrayList<ECDataUI>();

        if (connectedElements1 != null)
        {
            for (ECDataUI connectedElement: connectedElements1)
            {
                // Only UIs from the same builder type as connector1 count, so links made in other
                // kinds of diagram do not mark the connector as paired.
                if (connectedElement.getBuilderType() != connector1.getBuilderType()) continue;
                connectedElement.getConnectionOfType(ECDataTypes.CONNECTOR, connectors);
            }
        }

        for (ECDataUI connector: connectors)
        {
            // Any type 7 connection whose data is not connectorData2 counts as an existing
            // pairing. A connection to connector2's own data does not.
            if (connector.getData() != connectorData2) return connector1;
        }

        // The list is cleared so that the connections found for connector1 are not tested again
        // against connectorData1.
        connectors.clear();

        if (connectedElements2 != null)
        {
            for (ECDataUI connectedElement: connectedElements2)
            {
                if (connectedElement.getBuilderType() != connector2.getBuilderType()) continue;
                connectedElement.getConnectionOfType(ECDataTypes.CONNECTOR, connectors);
            }
        }

        for (ECDataUI connector: connectors)
        {
            if (connector.getData() != connectorData1) return connector2;
        }

        return null;
    }

    /**
     * Returns a new list holding getCopy of each element in order. A null input gives an empty
     * list.
     */
    public static List<ECDataUI> copyUIList(List<ECDataUI> listToCopy)
    {
        List<ECDataUI> copyList = new ArrayList<ECDataUI>();
        if (listToCopy == null) return copyList;

        for (ECDataUI ui: listToCopy)
        {
            copyList.add(ui.getCopy());
        }

        return copyList;
    }

    /**
     * Builds a new list of everything to delete. Each UI's dependents, and its extra dependents
     * judged against the whole input list, come before the UI itself. The caller's list is left
     * unchanged.
     */
    public static List<ECDataUI> getRemoveDependentList(List<ECDataUI> listToDelete)
    {
        List<ECDataUI> compsToDelete = new ArrayList<ECDataUI>();
        if (listToDelete == null) return compsToDelete;

        for (ECDataUI ui: listToDelete)
        {
            ui.getDependentUIsForDelete(compsToDelete);
            ui.getExtraDependentUIsForDelete(compsToDelete, listToDelete);

            // add if not already present
            if (!compsToDelete.contains(ui)) compsToDelete.add(ui);
        }

        return compsToDelete;
    }

    /**
     * Shifts every component so that the top-left corner of the bounding rectangle of the
     * components that have a template size becomes the origin, snapped to the grid when any
     * component moves on the grid and a calculator is given. Returns the offset that was
     * subtracted. For example, if the rectangle starts at (13,27) and the grid maps it to (10,20),
     * a component at (15,30) moves to (5,10) and (10,20) is returned.
     */
    public static FPoint moveToOrigin(List<ECDataUI> componentList, GridCalculator calculator)
    {
        FPoint pointChanges = new FPoint();
        if (componentList == null) return pointChanges;

        boolean movingOnGrid = false;

        // One grid-bound component is enough to snap the shift for the whole list.
        for (ECDataUI ui: componentList)
        {
            if (ui.movingOnGrid())
            {
                movingOnGrid = true;
                break;
            }
        }

        // Only components with a template size define the rectangle, but the loop below moves
        // every component in the list.
        List<ECDataUI> sizeComps = new ArrayList<ECDataUI>();

        for (ECDataUI ui: componentList)
        {
            if (ui.haveSizeInTemplate()) sizeComps.add(ui);
        }

        Rectangle minRect = BasicDataUtils.getMinimumRectangle(sizeComps);

        float posX;
        float posY;

        posX = minRect.x;
        posY = minRect.y;

        if ((movingOnGrid) && (calculator != null))
        {
            posX = calculator.transformX(posX);
            posY = calculator.transformY(posY);
        }

        float changeX = (posX - minRect.x);
        float changeY = (posY - minRect.y);

        pointChanges.set(posX, posY);

        for (ECDataUI ui: componentList)
        {
            // Each component is moved by the snapped offset and revalidated right away, so its
            // derived state follows the new position.
            ui.setPosition(ui.getPositionX() - posX, ui.getPositionY() - posY);
            ui.revalidate();
        }

        return pointChanges;
    }

    /**
     * Appends to listToDelete, in place, every dependent of its members that is not already in it.
     * The dependents are collected into a separate list first because appending to listToDelete
     * while iterating over it would throw a ConcurrentModificationException.
     */
    public static void addDependantDeleteUIsToList(List<ECDataUI> listToDelete)
    {
        if (listToDelete == null) return;

        List<ECDataUI> deletedUI = new ArrayList<ECDataUI>();

        for (ECDataUI ui: listToDelete)
        {
            ui.getDependentUIsForDelete(deletedUI);
        }

        for (ECDataUI ui: deletedUI)
        {
            if (!listToDelete.contains(ui)) listToDelete.add(ui);
        }

    }

    /**
     * Returns whichever end point of the wire is nearer to (x,y), using straight-line distance. On
     * a tie the last point wins.
     */
    public static FPoint findCloserSelectedPointToLocationWire(ECCompLinear wire, float x, float y)
    {
        if (wire == null) return null;

        FPoint p1 = wire.getFirstPoint();
        FPoint p2 = wire.getLastPoint();

        float d1 = GeoUtils.calcHypotenuse(p1.x, p1.y, x, y);
        float d2 = GeoUtils.calcHypotenuse(p2.x, p2.y, x, y);

        if (d1 < d2) return p1;
        else return p2;
    }

    /**
     * Returns the connected UI nearer to (x,y), measured to its position. When only one end is
     * connected, that end is returned without measuring, and on a tie the first connection wins.
     */
    public static ECDataUI findCloserConnectedUI(ECCompRectilinear wire, float x, float y)
    {
        if (wire == null) return null;
        ECDataUI ui1 = wire.getCon1();
        ECDataUI ui2 = wire.getCon2();

        if (ui2 == null) return ui1;
        if (ui1 == null) return ui2;

        float d1 = GeoUtils.calcHypotenuse(x, y, ui1.getPositionX(), ui1.getPositionY());
        float d2 = GeoUtils.calcHypotenuse(x, y, ui2.getPositionX(), ui2.getPositionY());

        if (d1 > d2) return ui2;
        else return ui1;

    }

    /**
     * Picks a wire end that is both selected and connected to data. When both ends qualify, the
     * nearer one to (x,y) wins, with the last point winning ties. Returns null when no selected
     * end is connected to data.
     */
    public static FPoint findCloserSelectedPointToLocationRectilinear(ECCompRectilinear wire, float x, float y)
    {
        if (wire == null) return null;

        if ((wire.isFirstPointSelected()) && (wire.isLastPointSelected()))
        {
            if ((wire.isDataCon1()) && (wire.isDataCon2()))
            {
                FPoint p1 = wire.getFirstPoint();
                FPoint p2 = wire.getLastPoint();

                float d1 = GeoUtils.calcHypotenuse(x, y, p1.x, p1.y);
                float d2 = GeoUtils.calcHypotenuse(x, y, p2.x, p2.y);

                if (d1 < d2) return  p1;
                else return p2;
            }
            else if (wire.isDataCon1())
            {
                return wire.getFirstPoint();
            }
            else if (wire.isDataCon2())
            {
                return wire.getLastPoint();
            }
        }
        else
        {
            // With at most one end selected, the first end is checked before the last, and only a
            // selected end that is also connected to data is returned.
            if ((wire.isFirstPointSelected()) && (wire.isDataCon1()))
            {
                return wire.getFirstPoint();
            }
            else if ((wire.isLastPointSelected()) && (wire.isDataCon2()))
            {
                return wire.getLastPoint();
            }
        }

        return null;
    }

    /**
     * Takes the widest width and the tallest height independently, so the box may combine values
     * from different components. For example, 10x50 and 30x20 give 30x50. Only sizes larger than
     * the new box's starting values change it.
     */
    public static BoundingBox findLargestBox(List<ECDataUI> componentList)
    {
        BoundingBox result = new BoundingBox();
        if (componentList == null) return  result;

        BoundingBox current;

        for (ECDataUI componentUI: componentList)
        {
            current = componentUI.getSize();

            if (current.width > result.width)
            {
                result.setWidth(current.width);
            }

            if (current.height > result.height)
            {
                result.setHeight(current.getHeight());
            }
        }

        return result;
    }

    /**
     * Keeps the data only of components whose requiredData is true, in list order. A null list
     * gives an empty list.
     */
    public static List<ECData> extractData(List<ECDataUI> componentList)
    {
        if (componentList == null) return new ArrayList<ECData>(1);

        List<ECData> dataList = new ArrayList<ECData>(componentList.size());

        for (ECDataUI componentUI: componentList)
        {
            if (componentUI.requiredData())
            {
                dataList.add(componentUI.getData());
            }
        }

        return dataList;
    }

    /**
     * Removes repeats using equals and keeps the first occurrence in input order. This takes
     * quadratic time, and a null list gives null.
     */
    public static List<ECDataUI> getUniqueUIList(List<ECDataUI> uiList)
    {
        if (uiList == null) return null;
        List<ECDataUI> componentList = new ArrayList<ECDataUI>(uiList.size());

        for (ECDataUI iUI: uiList)
        {
            if (!componentList.contains(iUI)) componentList.add(iUI);
        }

        return componentList;
    }

    /**
     * Maps each decorator met among the UIs' data to the UIs whose data it decorates. A UI whose
     * data is itself a decorator creates a key but is listed only if its data also has a
     * decorator. Every UI in the list must have data.
     */
    public static Map<ECData, List<ECDataUI>> createDecoratorMap(List<ECDataUI> dataUIList)
    {
        Map<ECData, List<ECDataUI>> result = new HashMap<ECData, List<ECDataUI>>();
        if (dataUIList == null) return result;

        for (ECDataUI iDataUI: dataUIList)
        {
            if (iDataUI.getData().isDecorator())
            {
                // All keys are created in this first pass and filled only in the second. A put
                // here can replace an existing key's list with an empty one, so filling during
                // this pass could lose entries.
                result.put(iDataUI.getData(), new ArrayList<ECDataUI>());
            }
            else
            {
                ECData decorator = iDataUI.getData().getDecorator();
                if ((decorator != null) && (!result.containsKey(decorator)))
                {
                    result.put(decorator, new ArrayList<ECDataUI>());
                }
            }
        }

        List<ECDataUI> mapList;
        ECData DUIDecorator;

        // Every non-null decorator met here already got a key in the first pass, so mapList is
        // found for each of them.
        for (ECDataUI iDataUI: dataUIList)
        {
            DUIDecorator = iDataUI.getData().getDecorator();
            if (DUIDecorator != null)
            {
                mapList = result.get(DUIDecorator);

                if (mapList != null)
                {
                    mapList.add(iDataUI);
                }
            }
        }

        return result;
    }

    /**
     * Returns the UIs in the project's cable assembly diagram for this assembly whose requiredData
     * is false. The list is empty when there is no root project or no matching assembly handler.
     */
    public static List<ECDataUI> getExtraUIForCableAssembly(ECDataCableAssembly cableAssembly)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();
        if (cableAssembly == null) return result;
        Project project = cableAssembly.getRootProject();

        if (project != null)
        {
            ECUIHandlerCableAssembly assemblyUIHandler = project.getCableAssemblyWithUID(cableAssembly.getAssemblyUID());
            if (assemblyUIHandler == null) return result;
            List<ECDataUI> uiList = assemblyUIHandler.getUIManager().getDataUIList();

            for (ECDataUI iUI: uiList)
            {
                if (!iUI.requiredData()) result.add(iUI);
            }
        }

        return result;
    }

    /**
     * For each UI in toUIList, records the first UI in fromUIList that is a template for it, with
     * the target as the key. Targets with no template are left out.
     */
    public static Map<ECDataUI, ECDataUI> createMatchingUIMap(List<ECDataUI> fromUIList, List<ECDataUI> toUIList)
    {
        Map<ECDataUI, ECDataUI> result = new HashMap<ECDataUI, ECDataUI>();

        if ((fromUIList == null) || (toUIList == null)) return result;

        for (ECDataUI iTo: toUIList)
        {
            for (ECDataUI iFrom: fromUIList)
            {
                if (iFrom.isATemplateFor(iTo))
                {
                    result.put(iTo, iFrom);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Turns each target-to-template UI pair into a target UID to template UID pair. The value
     * comes from getUID of each UI as it is now.
     */
    public static Map<Long, Long> convertMatchUIMapToMatchUIDMap(Map<ECDataUI, ECDataUI> matchMapUI)
    {
        Map<Long, Long> result = new HashMap<Long, Long>();
        if (matchMapUI == null) return result;

        ECDataUI to = null;
        ECDataUI from = null;

        Long toUID;
        Long fromUID;

        Set<Map.Entry<ECDataUI, ECDataUI>> mapEntries = matchMapUI.entrySet();
        for (Map.Entry<ECDataUI, ECDataUI> mapEntry: mapEntries)
        {
            to = mapEntry.getKey();
            from = mapEntry.getValue();
            toUID = to.getUID();
            fromUID = from.getUID();

            result.put(toUID, fromUID);
        }

        return result;
    }

    /**
     * Matches each child against the UIs of the project's cable assembly diagram with the same
     * assembly UID, then asks every child to rereference itself through the resulting map from
     * child UID to template UID. Nothing is done unless the data is an ECDataCableAssembly with a
     * root project.
     */
    public static void rereferenceUiCableAssemlby(ECData cableAssemblyData, List<ECDataUI> childes)
    {
        if ((childes == null) || (!(cableAssemblyData instanceof ECDataCableAssembly))) return;
        ECDataCableAssembly cableAssembly = (ECDataCableAssembly)cableAssemblyData;

        Project project = cableAssembly.getRootProject();
        if (project == null) return;
        ECUIHandlerCableAssembly assemblyUIHandler = project.getCableAssemblyWithUID(cableAssembly.getAssemblyUID());
        if (assemblyUIHandler == null) return;
        Map<ECDataUI, ECDataUI> map = createMatchingUIMap(assemblyUIHandler.getUIList(),  childes);
        Map<Long, Long> updatedReference = convertMatchUIMapToMatchUIDMap(map);

        for (ECDataUI ui: childes)
        {
            ui.rereferneceUI(updatedReference);
        }
    }

    /**
     * Keeps only the elements that are ECDataUI instances, in order. Null elements and other types
     * are dropped, since instanceof is false for them.
     */
    public static List<ECDataUI> convertToUIList(Object[] arrayToConvert)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();
        if (arrayToConvert == null) return result;
        for (int i = 0; i < arrayToConvert.length; i++)
        {
            if (arrayToConvert[i] instanceof ECDataUI)
            {
                result.add((ECDataUI)arrayToConvert[i]);
            }
        }

        return result;
    }

    /**
     * Starts from the distinct dependent root parents of the components and adds dependent UIs and
     * modification-dependent data to result until a pass adds nothing. Everything found is fed
     * back as a new starting point, and the loop stops after at most 100 passes.
     */
    public static List<ECDataUI> getFullDependentComponentsList(List<ECDataUI> componentList)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();
        if (componentList == null) return result;

        List<ECDataUI> tempList = new ArrayList<ECDataUI>();

        ECDataUI rootParent;

        for (ECDataUI ui: componentList)
        {
            rootParent = ui.getDependetRootParent();

            if ((rootParent != null) && (!tempList.contains(rootParent)))
            {
                tempList.add(rootParent);
            }
        }

        int count = 100;
        int resultCount;

        do
        {
            resultCount = result.size();

            for (ECDataUI ui: tempList)
            {
                ui.getDependentUIs(result);
            }

            for (ECDataUI ui: tempList)
            {
                ui.getMotificationDependantData(result);
            }

            // The newly found UIs join tempList, so the next pass also asks them for their own
            // dependents. This is how dependents of dependents are reached.
            for (ECDataUI ui: result)
            {
                if (!tempList.contains(ui))
                {
                    tempList.add(ui);
                }
            }
        } while ((--count > 0) && (resultCount != result.size()));

        return result;
    }

    /**
     * Same as the three-argument form with no correction.
     */
    public static void revalidateMinSize(ECDataUI ui)
    {
        revalidateMinSize(ui, 0, 0);
    }
    /**
     * Grows the UI, never shrinks it, until each side is at least its minimum size plus the
     * correction. For example, size 40x20, minimum 50x10 and correction 4,4 give 54x20, because
     * the height minimum of 14 is below 20.
     */
    public static void revalidateMinSize(ECDataUI ui, float correctionSizeW, float correctionSizeH)
    {
        if (ui == null) return;

        float desireW = ui.getSize().width;
        float desireH = ui.getSize().height;

        Dimension minSize = ui.getMinSize();

        if ((minSize.width + correctionSizeW) > desireW) desireW = minSize.width + correctionSizeW;
        if ((minSize.height + correctionSizeH) > desireH) desireH = minSize.height + correctionSizeH;

        ui.setSize(desireW, desireH);
    }

    /**
     * Returns each non-null dependent root parent once, in first-seen order.
     */
    public static List<ECDataUI> getDependentRootParents(List<ECDataUI> componentList)
    {
        List<ECDataUI> dependentRootParentList = new ArrayList<ECDataUI>();

        if (componentList != null)
        {
            for (ECDataUI iComponent: componentList)
            {
                ECDataUI dependencyRootParent = iComponent.getDependetRootParent();

                if ((dependencyRootParent == null) || (dependentRootParentList.contains(dependencyRootParent))) continue;
                dependentRootParentList.add(dependencyRootParent);
            }
        }

        return dependentRootParentList;
    }

    /**
     * Returns the first component whose data is the same object as data, compared by reference, or
     * null when none is.
     */
    public static ECDataUI getUIForData(List<ECDataUI> components, ECData data)
    {
        if ((components == null) || (data == null)) return null;

        for (ECDataUI ui: components)
        {
            if (ui.getData() == data) return ui;
        }

        return null;
    }

    /**
     * Filters by exact type, keeping input order. The list must not be null.
     */
    public static List<ECDataUI> getUIOfType(List<ECDataUI> componentList, int type)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();

        for (ECDataUI ui: componentList)
        {
            if (ui.getType() == type) result.add(ui);
        }

        return result;
    }

    /**
     * Finds the UI at the same child path on the mated connector. It records the depth path from
     * contactUI up to its root type 7 parent and replays that path on the first type 7 UI
     * connected to that parent.
     */
    public static ECDataUI matchContactToConnectedConnectorContact(ECDataUI contactUI)
    {
        if (contactUI == null) return null;
        ECDataUI parentConnector = contactUI.getRootParentOfType(ECDataTypes.CONNECTOR);
        if (parentConnector == null) return null;

        List<ECDataUI> connectedConductors = parentConnector.getConnectedList();

        if (connectedConductors == null) return null;
        if (connectedConductors.isEmpty()) return null;

        ECDataUI connector = null;

        for (ECDataUI connectedUI: connectedConductors)
        {
            if (connectedUI.getType() == ECDataTypes.CONNECTOR)
            {
                connector = connectedUI;
                break;
            }
        }

        // no connection
        if (connector == null) return null;

        List<Integer> pathChild = contactUI.getDepthPath(parentConnector);

        // match children
        return connector.getChildFromDepthPath(pathChild);
    }

    /**
     * Returns the wires in, or connected to, the given components that link the same two UIs as a
     * wire seen earlier, in either direction. The first wire for each pair is kept out of the
     * result. For example, wires A(c1,c2), B(c2,c1) and C(c1,c3) give [B].
     */
    public static List<ECCompAbstractWire> getDuplicateHarnessConnections(List<ECDataUI> componentsList)
    {
        List<ECCompAbstractWire> potentialDuplicate = new ArrayList<ECCompAbstractWire>();
        if (componentsList == null) return potentialDuplicate;

        // stage 1: find & match all potential duplicate
        for (ECDataUI componentUI: componentsList)
        {
            // The contains checks keep each wire in potentialDuplicate only once, even when it is
            // both listed and connected to a listed component.
            if (potentialDuplicate.contains(componentUI)) continue;

            if (componentUI instanceof ECCompAbstractWire)
            {
                potentialDuplicate.add((ECCompAbstractWire)componentUI);
            }
            else
            {
                List<ECDataUI> connected = componentUI.getConnectedList();
                if (connected == null) continue;

                for (ECDataUI connectedUI: connected)
                {
                    if (potentialDuplicate.contains(connectedUI)) continue;

                    if (connectedUI instanceof ECCompAbstractWire)
                    {
                        potentialDuplicate.add((ECCompAbstractWire)connectedUI);
                    }
                }
            }
        }

        // stage 2: get rid of duplicates
        List<ECCompAbstractWire> uniqueConnections = new ArrayList<ECCompAbstractWire>();

        for (ECCompAbstractWire wire: potentialDuplicate)
        {
            ECDataUI con1 = wire.getCon1();
            ECDataUI con2 = wire.getCon2();

            // A wire with an unconnected end duplicates nothing; it is added to uniqueConnections
            // so removeAll takes it out of the returned list, and no connected wire matches it.
            if ((con1 == null) || (con2 == null)) {
                uniqueConnections.add(wire);
                continue;
            }

            boolean isFound = false;
            for (ECCompAbstractWire unique: uniqueConnections)
            {
                if (((unique.getCon1() == con1) && (unique.getCon2() == con2)) ||
                    ((unique.getCon1() == con2) && (unique.getCon2() == con1)))
                {
                    isFound = true;
                }
            }

            if (!isFound)
            {
                uniqueConnections.add(wire);
            }
        }

        // Taking the first wire of each pair out of the candidates leaves only the later
        // duplicates.
        potentialDuplicate.removeAll(uniqueConnections);

        return potentialDuplicate;
    }

    /**
     * Removes every ECCompRectilinear from the caller's list, in place, and returns the removed
     * wires in their original order.
     */
    public static List<ECCompRectilinear> removeWires(List<ECDataUI> componentsListFilter)
    {
        List<ECCompRectilinear> removedWires = new ArrayList<ECCompRectilinear>();
        if (componentsListFilter == null) return removedWires;

        for (ECDataUI componentUI: componentsListFilter)
        {
            if (componentUI instanceof ECCompRectilinear)
            {
                removedWires.add((ECCompRectilinear)componentUI);
            }
        }

        componentsListFilter.removeAll(removedWires);

        return removedWires;
    }

    /**
     * A type 8 UI groups under its root type 7 parent, and any other UI under its direct parent. A
     * UI with no such parent is its own group.
     */
    public static ECDataUI getNextGroupParent(ECDataUI componentUI)
    {
        if (componentUI == null) return null;
        ECDataUI parent = null;

        if (componentUI.getType() == ECDataTypes.CONTACT)
        {
            parent = componentUI.getRootParentOfType(ECDataTypes.CONNECTOR);
        }
        else
        {
            parent = componentUI.getParent();
        }

        if (parent == null) return componentUI;
        else return parent;
    }

    /**
     * Appends, in place, the internal children of every member that has internal colliders. They
     * are gathered first so that filterList is not changed while it is being iterated, and members
     * already present are not added again.
     */
    public static void performIncludeInternalsToList(List<ECDataUI> filterList)
    {
        if (filterList == null) return;

        List<ECDataUI> internalUIs = new ArrayList<ECDataUI>();

        for (ECDataUI iDeleted: filterList)
        {
            if (iDeleted.hasInternalColliders())
            {
                iDeleted.getInternalChilds(internalUIs);
            }
        }

        for (ECDataUI iInternal: internalUIs)
        {
            if (!filterList.contains(iInternal)) filterList.add(iInternal);
        }
    }

    /**
     * Returns false when some UI under replacedUI maps, by depth, to a child of parentData that
     * allows only one UI and already has a UI from the target diagram's builder type. Returns true
     * otherwise, and false for any null argument.
     */
    public static boolean checkIfUICanBeReplaced(ECData parentData, ECData replacedData,
                                                 ECDataUI replacedUI, ECUIHandler targetDiagram)
    {
        if ((parentData == null) || (replacedData == null) ||
            (replacedUI == null) || (targetDiagram == null)) return false;
        ECData childData;
        ECData matchChildData;

        List<ECDataUI> childrenList = new ArrayList<ECDataUI>();
        replacedUI.getFullChildList(childrenList);

        for (ECDataUI ui: childrenList)
        {
            childData = ui.getData();
            matchChildData = ECDataUtils.performMatchDataToRootByDepth(childData, parentData);

            // Children that have no counterpart under parentData cannot clash and are skipped.
            if (matchChildData == null) continue;

            if (!matchChildData.canHaveManyUIs())
            {
                List<ECDataUI> uiConnectedList = matchChildData.getConnectedUI();
                if (uiConnectedList == null) continue;
                if (uiConnectedList.isEmpty()) continue;

                for (ECDataUI testedUI: uiConnectedList)
                {
                    if (testedUI.getBuilderType() == targetDiagram.getUIManager().getBuilder().getBuilderType()) return false;
                }
            }
        }

        return true;
    }

    /**
     * Groups components under their direct parent, in input order. Components without a parent are
     * left out.
     */
    public static Map<ECDataUI, List<ECDataUI>> createParentMap(List<ECDataUI> componentUIList)
    {
        Map<ECDataUI, List<ECDataUI>> map = new HashMap<ECDataUI, List<ECDataUI>>();
        if (componentUIList == null) return map;
        ECDataUI parent;
        List<ECDataUI> tempList;

        for (ECDataUI iComponentUI: componentUIList)
        {
            parent = iComponentUI.getParent();
            if (parent == null) continue;
            tempList = map.get(parent);
            if (tempList == null)
            {
                tempList = new ArrayList<ECDataUI>();
                map.put(parent, tempList);
            }

            tempList.add(iComponentUI);
        }

        return map;
    }

    /**
     * Records each child's current sub-index. The LinkedHashMap keeps the parent's child order
     * when the map is iterated.
     */
    public static Map<ECDataUI, Integer> createChildSubindexMap(ECDataUI parentUI)
    {
        Map<ECDataUI, Integer> map = new LinkedHashMap<ECDataUI, Integer>();
        if (parentUI == null) return map;
        List<ECDataUI> childrenList = parentUI.getChildList();

        if (childrenList == null) return map;

        for (ECDataUI iChildUI: childrenList)
        {
            map.put(iChildUI, iChildUI.getSubIndex());
        }

        return map;
    }

    /**
     * Resolves the delete UIDs reported by each UI to UIs in the diagram and returns each one
     * once. UIDs the diagram cannot resolve are skipped, and nothing is returned when the diagram
     * has no data handler.
     */
    public static List<ECDataUI> getAdvanceDeleteUIComponents(List<ECDataUI> uiList, ECUIHandler diagram)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();

        if ((uiList == null) || (diagram == null)) return result;

        ECDataHandler dataHandler = diagram.getDataHandler();
        if (dataHandler == null) return result;

        List<Long> deleteUIIds;

        ECDataUI deleteUI;

        for (ECDataUI iUI: uiList)
        {
            deleteUIIds = iUI.getConnectedDeleteUIDs();
            if (deleteUIIds == null) continue;

            for (Long uid: deleteUIIds)
            {
                deleteUI = diagram.getDataFromUID(uid);
                if (deleteUI == null) continue;

                if (!result.contains(deleteUI)) result.add(deleteUI);
            }
        }

        return result;
    }

    /**
     * Builds one UIChangesContainer per UI connected to each changed data, with the status of its
     * dif entry, or status 3 when any match list has an entry whose uiMatch shows that UI's data.
     * A second step adds containers for the descendants of status 2 or 3 entries that are not yet
     * listed.
     */
    public static List<UIChangesContainer> generateUIChangeList(Map<ECData, ECDataDifEntry> difData,
                                                                Map<String, List<UIMatchEntry>> uiMatchData)
    {
        List<UIChangesContainer> resultDataContainers = new ArrayList<UIChangesContainer>();
        if ((difData == null) || (uiMatchData == null)) return resultDataContainers;

        ECData dataBase1;
        ECUIHandler diagram;

        Project project;

        List<ECDataUI> connectedUIList;
        for (Map.Entry<ECData, ECDataDifEntry> entry : difData.entrySet())
        {
            dataBase1 = entry.getKey();
            connectedUIList = dataBase1.getConnectedUI();

            if (connectedUIList == null) continue;

            for (ECDataUI uiConnected: connectedUIList)
            {
                ECData data = uiConnected.getData();
                if (data == null) continue;
                project = data.getRootProject();
                if (project == null) continue;
                diagram = project.getDiagramWithUID(uiConnected.getDiagramUID());
                if (diagram == null) continue;

                // The container is keyed on the dif map's key data, while the match test below
                // uses the UI's own data.
                UIChangesContainer changesContainer = new UIChangesContainer(uiConnected, entry.getKey(), diagram.getName());
                changesContainer.setStatus(entry.getValue().getStatus());

                Collection<List<UIMatchEntry>> matchDataLists = uiMatchData.values();

                // The search stops at the first match across all lists. The flag is needed because
                // a plain break leaves only the inner loop.
                for (List<UIMatchEntry> matchDataList : matchDataLists)
                {
                    boolean isFound = false;

                    for (UIMatchEntry entryMatch : matchDataList)
                    {
                        if (entryMatch.uiMatch == null) continue;

                        if (entryMatch.uiMatch.getData() == data)
                        {
                            changesContainer.setStatus(3);
                            isFound = true;
                            break;
                        }
                    }

                    if (isFound) break;
                }

                resultDataContainers.add(changesContainer);
            }
        }

        // second step we check for the children!
        List<UIChangesContainer> containers = new ArrayList<UIChangesContainer>(resultDataContainers);

        for (UIChangesContainer container : containers)
        {
            if ((container.getStatus() != 2) &&
                (container.getStatus() != 3)) continue;
            ECData rootData = container.getData();
            if (rootData == null) continue;

            List<ECData> fullChildList = new ArrayList<>();
            rootData.getFullChildList(fullChildList);

            ECData data;

            for (ECData iChild : fullChildList)
            {
                data = iChild;

                // A child is skipped when any container, including one added earlier in this step,
                // already has data with the same UID. This keeps a child reached from two roots
                // from being listed twice.
                for (UIChangesContainer iContainerTested : resultDataContainers)
                {
                    if ((iContainerTested.getData() == null) || (iContainerTested.getData().getUID() != iChild.getUID())) continue;

                    data = null;
                    break;
                }

                if (data == null) continue;


                connectedUIList = data.getConnectedUI();

                if (connectedUIList == null) continue;

                for (ECDataUI uiConnected: connectedUIList)
                {
                    project = data.getRootProject();
                    if (project == null) continue;
                    diagram = project.getDiagramWithUID(uiConnected.getDiagramUID());
                    if (diagram == null) continue;

                    UIChangesContainer changesContainer = new UIChangesContainer(uiConnected, data, diagram.getName());
                    // Children that were not in the dif map default to status 2, and are raised to
                    // 3 when their data appears in the match lists.
                    changesContainer.setStatus(2);

                    Collection<List<UIMatchEntry>> matchDataLists = uiMatchData.values();

                    for (List<UIMatchEntry> matchDataList : matchDataLists)
                    {
                        boolean isFound = false;

                        for (UIMatchEntry entryMatch : matchDataList)
                        {
                            if (entryMatch.uiMatch == null) continue;

                            if (entryMatch.uiMatch.getData() == data)
                            {
                                changesContainer.setStatus(3);
                                isFound = true;
                                break;
                            }
                        }

                        if (isFound) break;
                    }

                    resultDataContainers.add(changesContainer);
                }
            }
        }

        return resultDataContainers;
    }

    /**
     * True when every component has a parent. An empty list gives true and a null list gives
     * false.
     */
    public static boolean areAllComponentsChilds(List<ECDataUI> componentsList)
    {
        if (componentsList == null) return false;

        for (ECDataUI iComponent: componentsList)
        {
            if (iComponent.getParent() == null) return false;
        }

        return true;
    }

    /**
     * True when every component has exactly this type. An empty list gives true and a null list
     * gives false.
     */
    public static boolean areAllComponentsOfType(List<ECDataUI> componentsList, int type)
    {
        if (componentsList == null) return false;

        for (ECDataUI iComponent: componentsList)
        {
            if (iComponent.getType() != type) return false;
        }

        return true;
    }

    /**
     * Concatenates the connected UIs of each data in order, without removing repeats. Data with no
     * connected UI adds nothing.
     */
    public static List<ECDataUI> getRootUIComponents(List<ECData> dataList)
    {
        List<ECDataUI> result = new ArrayList<ECDataUI>();
        if (dataList == null) return result;
        List<ECDataUI> connectedChilds;

        for (ECData iData: dataList)
        {
            connectedChilds = iData.getConnectedUI();

            if (connectedChilds == null) continue;
            result.addAll(connectedChilds);
        }

        return result;
    }

    /**
     * Like the single-type form, but a component passes when its type equals any entry of types.
     * An empty list gives true and a null list gives false.
     */
    public static boolean areAllComponentsOfType(List<ECDataUI> componentsList, int[] types)
    {
        if (componentsList == null) return false;

        boolean isValid;

        for (ECDataUI iComponent: componentsList)
        {
            isValid = false;

            for (int i = 0; i < types.length; i++)
            {
                if (iComponent.getType() == types[i])
                {
                    isValid = true;
                    break;
                }
            }

            if (!isValid) return false;
        }

        return true;
    }
}
