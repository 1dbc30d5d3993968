/*
 * Helpers for an editor of connected UI components. They send commands through the Director
 * singleton with Bundles, place labels in grid coordinates, hit-test wire ends to choose an action
 * and a cursor, and rearrange child components, contacts and wires while building undo/redo
 * actions. The mutating methods follow one order: copy the affected UIs first, then change indexes
 * and positions, then build an UpdateUIAction from the earlier copies and the current data. That
 * action is registered with the data handler's undo/redo manager, or returned to the caller. The
 * class keeps no state of its own.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECDataUIMotificationContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.IndexChangeEntry;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.AddOnlyUIAction;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveOnlyUIAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.containers.filters.UITypeFilter;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.grid.GridCalculator;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.overlay.Collider;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has only constants and no instance fields, so every result comes from the arguments and from the
 * singletons Director, ECResources and SharedPreferences.
 */
public class ECModuleHelper {

    /**
     * Action codes returned by checkSpecialActionCollision and turned into cursors by
     * getCursorForAction.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_DISCONNECT_CONDUCTOR = 1;
    public static final int ACTION_DISCONNECT_CABLE = 2;
    public static final int ACTION_CONTINUE_DRAW_CONDUCTOR = 3;
    public static final int ACTION_CONTINUE_DRAW_CABLE = 4;


 
    /**
     * Sends a command only when the clicked UI has no connected item of type 4. The one exception
     * is the control-key path with a parent: it always sends command (11, 262144) with the parent
     * as the source and never checks type 4. Every other path sends (11, 196608) with the clicked
     * UI itself as the source.
     */
    public void performActionStartDrawingWireOnConduct(ECDataUI clickedUI, boolean controlKey) {
        if (controlKey) {
            ECDataUI parent = clickedUI.getParent();
            if (parent != null) {
                Bundle bundle = new Bundle();
                bundle.put("source", parent);
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE_TO_CHILDS), bundle, this);
            } else {
                if (clickedUI.getNumberOfConnectedOfType(ECDataTypes.CONDUCTOR) == 0) {
                    Bundle bundle = new Bundle();
                    bundle.put("source", clickedUI);
                    Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE), bundle, this);

                }

            }
        } else {
            if (clickedUI.getNumberOfConnectedOfType(ECDataTypes.CONDUCTOR) == 0) {
                Bundle bundle = new Bundle();

                // The "integer" entry is added only for a connector whose contact point is
                // visible. In every other case the bundle carries just "source".
                if (clickedUI instanceof ECCompConnector) {
                    ECCompConnector connector = (ECCompConnector) clickedUI;

                    if (!connector.isContactPointHidden()) {
                        bundle.put("integer", 2);
                    }
                }

                bundle.put("source", clickedUI);

                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE), bundle, this);
            }
        }

    }

    /**
     * Groups labels by the parent of each UI they are connected to, then aligns every label in a
     * group to the horizontal label offset of the widest label in that group. Returns null for
     * null or empty input, otherwise the grouping map. A label connected to children of two
     * parents joins both groups, and each pass may move it again. Connected UIs with no parent are
     * ignored.
     */
    public Map<ECDataUI, List<ECCompLabel>> fixLabelPosition(List<ECCompLabel> labels) {

        if (labels == null) {
            return null;
        }
        if (labels.size() == 0) {
            return null;
        }

        Map<ECDataUI, List<ECCompLabel>> elements = new HashMap<ECDataUI, List<ECCompLabel>>();

        for (ECCompLabel label : labels) {

            List<ECDataUI> connected = label.getConnectedList();
            if (connected != null) {
                for (ECDataUI dataUI : connected) {
                    ECDataUI parent = dataUI.getParent();
                    if (parent != null) {
                        List<ECCompLabel> list = elements.get(parent);

                        if (list == null) {
                            list = new ArrayList<ECCompLabel>();
                            elements.put(parent, list);
                        }

                        list.add(label);
                    }
                }
            }
        }

        // A list is created only when a label is about to be added to it, so every list here has
        // at least one element and get(0) always finds one.
        Iterator<List<ECCompLabel>> iter = elements.values().iterator();

        while (iter.hasNext()) {
            List<ECCompLabel> labels2 = iter.next();

            // Strict > keeps the earlier label on ties. Example: widths 30, 50, 50 pick the label
            // at index 1, and its label-offset x is copied to all three.
            ECCompLabel max = labels2.get(0);

            for (int i = 1; i < labels2.size(); i++) {
                if (labels2.get(i).getSize().width > max.getSize().width) {
                    max = labels2.get(i);
                }

            }

            float xOffset = max.getLabelOffset().x;

            for (ECCompLabel label : labels2) {
                // The x comes from the widest label's getLabelOffset(), while each label keeps its
                // own y from getOffset().
                label.setLabelOffset(xOffset, label.getOffset().y);
                label.revalidate();
            }

        }

        return elements;
    }

    /**
     * Returns a new type-100 label only when dataUI has no label yet, can have one, the handler
     * has a data handler with a root project, and the default label data is not blank. It returns
     * null in every other case, including when dataUI already has a label and when
     * createNewUIOfType yields null.
     */
    public ECCompLabel createLabelForComponent(ECDataUI dataUI, ECUIHandler uihandler, GridCalculator calc) {
        if (dataUI != null) {
            if (uihandler != null) {
                ECCompLabel label = null;

                if (!dataUI.containsLabel() && dataUI.canHaveLabel()) {
                    ECDataHandler datahandler = uihandler.getDataHandler();
                    if (datahandler == null) {
                        return null;
                    }
                    Project rootProject = datahandler.getRootProject();
                    if (rootProject != null) {

                        if (dataUI.isDefaultLabelDataBlank()) {
                            return null;
                        }

                        label = (ECCompLabel) uihandler.createNewUIOfType(100, false);
                        if (label != null) {
                            // Styling comes from the root project's preferences and is chosen by
                            // the component's type. The label is connected to dataUI before it is
                            // filled with default data and named from getLabelText().
                            rootProject.getPreferences().decorateLabelForComponent(label, dataUI.getType());
                            dataUI.connectData(label);

                            dataUI.initLabelWithDefaultData(label);
                            label.setName(dataUI.getLabelText());
                            // Revalidating before positioning matters because
                            // calculateLabelPosition reads label.getSize() for its width and
                            // height. The second revalidate applies the new offset.
                            label.revalidate();
                            calculateLabelPosition(dataUI, label, null, calc);
                            label.revalidate();

                        }

                    }
                }

                return label;
            }

        }
        return null;
    }

    /**
     * Sets the label offset, in transformed grid coordinates, from the geometry of dataUI.
     * Rectilinear, linear, measure and contact components each use their own rule; anything else
     * uses its position. Does nothing if dataUI, label or calc is null. parentOverride shifts x in
     * the rectilinear, measure and default branches and is ignored for linear and contact
     * components.
     */
    public void calculateLabelPosition(ECDataUI dataUI, ECCompLabel label, ECDataUI parentOverride, GridCalculator calc) {
        if (dataUI != null) {
            if (label != null) {
                if (calc != null) {

                    // lastDiffPoint starts at the override's width and later gains the gap between
                    // the override and the anchor. Example: override width 20 at x 100, wire first
                    // point at x 60, wire heading right. lastDiffPoint = 20 + 40 = 60, and the
                    // label goes to transformX(60 + 40 + 60) = transformX(160).
                    float lastDiffPoint = 0f;
                    if (parentOverride != null) {
                        lastDiffPoint = parentOverride.getSize().width;
                    }
                    float labelSize = label.getSize().width;

                    if (dataUI instanceof ECCompRectilinear) {
                        ECCompRectilinear wire = (ECCompRectilinear) dataUI;
                        FPoint firstPoint = wire.getFirstPoint();
                        if (firstPoint != null) {

                            // The second point decides the side. A wire heading right, or going
                            // vertically, puts the label 40 units right of the first point. A wire
                            // heading left makes the label end 40 units left of it. Example: first
                            // x 100, label width 30, no override: right gives 140, left gives 100
                            // - 30 - 40 = 30.
                            FPoint secondPoint = wire.getNextPoint(firstPoint);

                            if (parentOverride != null) {
                                lastDiffPoint += (parentOverride.getPosition().x - firstPoint.x);
                            }

                            if (secondPoint != null) {
                                if (secondPoint.x >= firstPoint.x) {
                                    label.moveLabelOffset(calc.transformX(firstPoint.getX() + 40f + lastDiffPoint),
                                            calc.transformY(firstPoint.getY() + label.getSize().height / 2f));
                                } else {
                                    label.moveLabelOffset(calc.transformX(firstPoint.getX() - labelSize - 40f + lastDiffPoint),
                                            calc.transformY(firstPoint.getY() + label.getSize().height / 2f));
                                }
                            } else {
                                // A wire with only one point is placed as if it headed right.
                                label.moveLabelOffset(calc.transformX(firstPoint.getX() + 40f + lastDiffPoint),
                                        calc.transformY(firstPoint.getY() + label.getSize().height / 2f));
                            }

                        }
                    } else if (dataUI instanceof ECCompLinear) {
                        // Centers the label on the midpoint between the first and last points.
                        // Example: (0,0) and (100,40) give (50,20). The override is not used here.
                        ECCompLinear linear = (ECCompLinear) dataUI;

                        FPoint firstPoint = linear.getFirstPoint();
                        FPoint lastPoint = linear.getLastPoint();
                        label.moveLabelOffset(calc.transformX(firstPoint.x + ((lastPoint.x - firstPoint.x) / 2f)), calc.transformY(firstPoint.y + ((lastPoint.y - firstPoint.y) / 2f)));
                    } else if (dataUI instanceof ECCompMeasure) {
                        ECCompMeasure measure2 = (ECCompMeasure) dataUI;

                        // Centers the label horizontally on the collision box and puts its bottom
                        // edge on the box's vertical center. Example: box x 10, width 100, y 0,
                        // height 20, label 30 by 8: x = 10 + 50 - 15 = 45 and y = 10 - 8 = 2. Only
                        // the override width is added here.
                        float x = measure2.getCollisionX() + measure2.getCollisionWidth() / 2f - label.getSize().width / 2f;
                        float y = measure2.getCollisionY() + measure2.getCollisionHeight() / 2f - label.getSize().height;
                        label.moveLabelOffset(calc.transformX(x + lastDiffPoint), calc.transformY(y));
                    } else if (dataUI instanceof ECCompContact) {

                        // The contact's own width is skipped only when the contact has no parent.
                        // Example: connection x 50, width 20, has a parent, label width 30. Not
                        // flipped gives 50 + 20 + 10 = 80; flipped gives 50 - 30 - 20 - 5 = -5.
                        float extra = dataUI.getSize().width;

                        if (dataUI.getParent() == null) {
                            extra = 0;
                        }

                        if (!dataUI.isFlipped()) {
                            label.moveLabelOffset(calc.transformX(dataUI.getConnectionPointX() + extra + 10f),
                                    calc.transformY(dataUI.getConnectionPointY() + 5f));
                        } else {
                            label.moveLabelOffset(calc.transformX(dataUI.getConnectionPointX() - labelSize - extra - 5f),
                                    calc.transformY(dataUI.getConnectionPointY() + 5f));
                        }
                    } else {
                        // Default placement keeps a 10-unit inset, or none for type 1. Flipped
                        // components right-align the label inside their width. Example: x 100,
                        // width 60, label 30: flipped gives 100 + 60 - 30 - 10 = 120, unflipped
                        // gives 110.
                        float offset = 10f;
                        if (dataUI.getType() == ECDataTypes.BLACK_BOX) {
                            offset = 0f;
                        }

                        if (parentOverride != null) {
                            lastDiffPoint += parentOverride.getPosition().x - dataUI.getPosition().x;
                        }

                        if (dataUI.isFlipped()) {
                            label.moveLabelOffset(calc.transformX(dataUI.getPosition().x + dataUI.getSize().width - labelSize - offset + lastDiffPoint),
                                    calc.transformY(dataUI.getPosition().y));
                        } else {
                            label.moveLabelOffset(calc.transformX(dataUI.getPosition().x + offset + lastDiffPoint),
                                    calc.transformY(dataUI.getPosition().y));
                        }
                    }

                }
            }
        }
    }

    /**
     * Acts only when both components are type 7. Returns null when either component or the handler
     * is null, and also when the types differ, because the action is never created then. The
     * difference is computed twice. The first pass drives deletions and additions that are
     * recorded in the MultiAction. After the lists are cleared, the second pass works on the new
     * state and drives updates and new child creation.
     */
    public MultiAction validateConnectionHelper(ECDataUI connector1ParentComp, ECDataUI connector2ParentComp, ECUIHandler uiHandler) {
        if (connector1ParentComp != null && connector2ParentComp != null) {
            if (uiHandler != null) {
                MultiAction action = null;
                if (connector1ParentComp.getType() == ECDataTypes.CONNECTOR && connector2ParentComp.getType() == ECDataTypes.CONNECTOR) {
                    List<ECDataUI> toAddList = new ArrayList<ECDataUI>();
                    List<ECData> dataToAddList = new ArrayList<ECData>();
                    List<ECDataUI> toChange2 = new ArrayList<ECDataUI>();

                    List<ECDataUI> toChangeInParent2 = new ArrayList<ECDataUI>();

                    ECDataUIUtils.calculateDifBetweenConnectors(connector1ParentComp, connector2ParentComp, toAddList, dataToAddList, toChangeInParent2, toChange2);

                    BundleContainer container = ECableUtils.createBundleContainer(null);

                    action = new MultiAction();

                    // Items collected in toAddList are deleted along with their children, and
                    // dataToAddList is added. Both steps share one bundle container and record
                    // their undo entries into the action.
                    uiHandler.deleteDataAndChilds(toAddList, container, action, null);

                    uiHandler.addData(dataToAddList, container, action);

                    // toChangeInParent2 is not cleared here, so the second pass adds to whatever
                    // the first pass left in it.
                    toAddList.clear();
                    dataToAddList.clear();
                    toChange2.clear();

                    ECDataUIUtils.calculateDifBetweenConnectors(connector1ParentComp, connector2ParentComp, toAddList, dataToAddList, toChangeInParent2, toChange2);

                    // No action is passed to this call, so these updates are not recorded in the
                    // returned MultiAction.
                    uiHandler.updateData(toChangeInParent2, container.createNewNoURContainer());

                    // Each entry adds a new type-103 child with the same subIndex to the second
                    // component. The AddUIAction below is built from toChange2 itself.
                    for (ECDataUI dataUI : toChange2) {
                        ECDataUI newUIOfType = uiHandler.createNewUIOfType(103, false);
                        newUIOfType.setSubIndex(dataUI.getSubIndex());
                        connector2ParentComp.addChild(newUIOfType);
                    }

                    action.addAction(new AddUIAction(new ECUICopyContainer(toChange2.toArray(), uiHandler), uiHandler));
                }

                return action;

            }
        }

        return null;
    }

    /**
     * Hit-tests the conductor drawn under (x, y) and returns an action code. Only subtype-1
     * results are considered, and they are treated as ECCompRectilinear. A visible wire whose con1
     * or con2 end collider is hit gives ACTION_CONTINUE_DRAW_CONDUCTOR when that end holds no
     * data; otherwise the code stays ACTION_NONE. When an end collider is hit and a bundle is
     * given, the bundle receives "collider" and "source".
     */
    public int checkSpecialActionCollision(Bundle bundle, ECCompManager manager, DNLayer layer, float x, float y) {

        if (manager == null) {
            return ACTION_NONE;
        }

        if (layer == null) {
            return ACTION_NONE;
        }

        // The lookup uses truncated int coordinates, while the internal collision check below uses
        // the float values with a 5 by 5 tolerance.
        ECDataUI componentFromPoint = manager.checkForConductorCollisionGraphicsOrder(null, (int) x, (int) y, layer);

        if (componentFromPoint != null) {
            if (componentFromPoint.getSubType() == ECDataTypes.SUB_TYPE_WIRE) {

                ECCompRectilinear rectilinear = (ECCompRectilinear) componentFromPoint;

                int special = ACTION_NONE;

                Collider coll = null;

                if (!rectilinear.isHidden()) {
                    Collider hit = rectilinear.checkInternalCollision(x, y, 5.0, 5.0);

                    if (hit != null) {
                        if (hit.getID() == "con1_collider") {
                            coll = hit;

                            // if we don't have data in con1 we can continue drawing from the wire
                            if (!rectilinear.isDataCon1()) {
                                special = ACTION_CONTINUE_DRAW_CONDUCTOR;
                            }

                        } else if (hit.getID() == "con2_collider") {
                            coll = hit;

                            // if we don't have data in con2 we can continue drawing from the wire
                            if (!rectilinear.isDataCon2()) {
                                special = ACTION_CONTINUE_DRAW_CONDUCTOR;
                            }

                        }
                    }
                }

                // Only hits on an end collider reach here. A hit on the wire body, or on a hidden
                // wire, falls through to ACTION_NONE.
                if (coll != null) {

                    // if we are on a cable
                    if (componentFromPoint.getType() == ECDataTypes.CABLE) {
                        // Example: a free end on a type-2 component gives 3 + 1 = 4. An end
                        // holding data gives 0 + 1 = 1, the value of ACTION_DISCONNECT_CONDUCTOR.
                        special++;
                    }

                    if (bundle != null) {
                        bundle.put("collider", coll);
                        bundle.put("source", componentFromPoint);
                    }

                    return special;
                }

            }
        }

        return ACTION_NONE;
    }

    /**
     * The comparisons run in order and the first match wins. Any code with no branch, such as
     * ACTION_NONE, gets the default system cursor.
     */
    public Cursor getCursorForAction(int action) {
        if (action == ACTION_CONTINUE_DRAW_CONDUCTOR) {

            return ECResources.getInstance().CURSOR_CONDUCTOR_PLUS;
        } else if (action == ACTION_CONTINUE_DRAW_CABLE) {
            return ECResources.getInstance().CURSOR_CABLE_PLUS;
        } else if (action == ACTION_DISCONNECT_CONDUCTOR) {

            return ECResources.getInstance().CURSOR_CONDUCTOR_MINUS;
        } else if (action == ACTION_DISCONNECT_CABLE) {
            return ECResources.getInstance().CURSOR_CABLE_MINUS;
        }

        return Cursor.getDefaultCursor();
    }

    /**
     * Writes the straight-line distance between the measure's first and last points into its
     * description, then sends command (50, 0) with the handlers and a one-element array holding
     * the measure. Returns without doing anything if the measure or either handler is null.
     * flexModule is put into the bundle even when it is null.
     */
    public void sendCmdCreateNewMeasureComp(ECCompMeasure measure, ECDataHandler dataHandler, ECUIHandler uihandler, FlexModule flexModule, ECDataUI newMeasureParent) {

        if (measure == null) {
            return;
        }

        if (dataHandler == null) {
            return;
        }

        if (uihandler == null) {
            return;
        }

        // Example: (0,0) to (3,4) gives 5, stored as "5.00 cm". String.format uses the default
        // locale, so the decimal separator may be a comma.
        double length = Math.sqrt(Math.pow((measure.getLastPoint().x - measure.getFirstPoint().x), 2f) + Math.pow((measure.getLastPoint().y - measure.getFirstPoint().y), 2f));
        measure.setDescription(String.format("%.2f", length) + " cm");

        Bundle bundle = new Bundle();
        bundle.put("data_handler", dataHandler);
        bundle.put("ui_handler", uihandler);
        bundle.put("object_array", new ECDataUI[]{measure});
        bundle.put("ec_comp_parent", newMeasureParent);
        bundle.put("flex_module", flexModule);

        Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE_COMPONENT_UI, 0), bundle, this);

    }

    /**
     * Passes a position change on to a linked contact. A type-8 UI finds its contact by its data,
     * a type-506 UI finds an internal contact by itself, and every other type does nothing. The
     * same deltas and the collecting list toNofiy are handed to notifyParentForPositionChange.
     */
    public void checkForConnectedConnectorContactChangePosition(float diffX, float diffY, List<ECDataUI> toNofiy, ECDataUI modifiedPoint, ECUIHandler handler) {
        if (toNofiy == null) {
            return;
        }

        if (modifiedPoint == null) {
            return;
        }

        if (handler == null) {
            return;
        }

        ECDataUI connectedContactUI = null;

        if (modifiedPoint.getType() == ECDataTypes.CONTACT) {

            connectedContactUI = ECDataUIUtils.getConnectedContactUI(modifiedPoint.getData(), handler);
            if (connectedContactUI != null) {
                connectedContactUI.notifyParentForPositionChange(diffX, diffY, toNofiy);
            }
        } else if (modifiedPoint.getType() == ECDataTypes.INTERNAL_ATTACH_POINT) {
            connectedContactUI = ECDataUIUtils.getConnectedInternalContactUI(modifiedPoint, handler);
            if (connectedContactUI != null) {
                connectedContactUI.notifyParentForPositionChange(diffX, diffY, toNofiy);
            }

        }
    }

    /**
     * Returns the wire's first or last point when (x, y) lies in the 5 by 5 square centered on it
     * and that end holds no data. The first point is checked first, so it wins when both squares
     * contain the point. Example: first point (10,10) covers 7.5 to 12.5 on both axes, so (12, 9)
     * returns it.
     */
    public FPoint getInternalCollisionPoint(ECCompRectilinear rectilinear, float x, float y) {
        if (rectilinear == null) {
            return null;
        }

        if (!rectilinear.isDataCon1()) {
            FPoint firstPoint = rectilinear.getFirstPoint();
            if (GeneralUtils.checkForCollitionPoint(x, y, firstPoint.x - 2.5f, firstPoint.y - 2.5f, 5f, 5f)) {
                return firstPoint;
            }
        }
        if (!rectilinear.isDataCon2()) {
            FPoint lastPoint = rectilinear.getLastPoint();
            if (GeneralUtils.checkForCollitionPoint(x, y, lastPoint.x - 2.5f, lastPoint.y - 2.5f, 5f, 5f)) {
                return lastPoint;
            }
        }
        return null;
    }

    /**
     * Builds one MultiAction for a contact-visibility change. It first removes from toRemove,
     * which is the caller's own list, every entry whose UID matches one in showList or updateList.
     * It then adds, in this order: an add for showList, a remove-only for gotToHideList, an
     * add-only for hideList, a remove for a non-empty updateList, and finally an update of the
     * remaining toRemove against dataToRemove. toRemove must be non-null whenever showList or
     * updateList is.
     */
    public URAction createURActionForChangeContactsVisibility(List<ECDataUI> showList, HashMap<ECDataUI, Long> hideList, HashMap<ECDataUI, Long> gotToHideList, List<ECDataUI> toRemove, List<ECDataUI> dataToRemove, ECUIHandler handler, List<ECDataUI> updateList) {
        // Example: showList and gotToHideList null with dataToRemove null returns null even if
        // hideList or updateList holds entries.
        if (showList == null && gotToHideList == null && (toRemove == null || dataToRemove == null)) {
            return null;
        }

        if (handler == null) {
            return null;
        }

        MultiAction action = new MultiAction();

        List contactsLinkedToShow = new ArrayList();

        if (showList != null) {
            for (ECDataUI dataUI : toRemove) {

                for (ECDataUI toShow : showList) {
                    // Entries are matched by UID, not by object identity, so a copy with the same
                    // UID counts as the same contact. break stops after the first match.
                    if (dataUI.getUID() == toShow.getUID()) {
                        contactsLinkedToShow.add(dataUI);
                        break;
                    }
                }

            }

            toRemove.removeAll(contactsLinkedToShow);
        }

        // The scratch list is reused. Clearing it keeps the show-list matches out of the second
        // removeAll.
        contactsLinkedToShow.clear();

        if (updateList != null) {
            for (ECDataUI dataUI : toRemove) {

                for (ECDataUI toShow : updateList) {
                    if (dataUI.getUID() == toShow.getUID()) {
                        contactsLinkedToShow.add(dataUI);
                        break;
                    }
                }

            }
            toRemove.removeAll(contactsLinkedToShow);
        }

        if (showList != null) {
            action.addAction(new AddUIAction(new ECUICopyContainer(showList.toArray(), handler), handler));
        }

        if (gotToHideList != null) {
            action.addAction(new RemoveOnlyUIAction(gotToHideList, handler));
        }

        if (hideList != null) {
            action.addAction(new AddOnlyUIAction(hideList, handler));
        }

        // A null or empty updateList adds no remove action.
        if (updateList == null || updateList.isEmpty() == true) {

        } else {
            action.addAction(new RemoveUIAction(new ECUICopyContainer(updateList.toArray(), handler), handler));
        }

        if (dataToRemove != null) {
            // Registered through setLastAction rather than addAction. It receives toRemove after
            // the UID filtering above.
            action.setLastAction(new UpdateUIAction(toRemove, dataToRemove, handler));
        }

        return action;
    }

    /**
     * Pairs the buffered selection copy, as the earlier state, with a fresh copy of the current
     * selection, as the later state. It then refreshes the buffer so the next call compares
     * against this selection. Returns null when the manager or either copy is null, and in that
     * case the buffer is not refreshed.
     */
    public UpdateUIAction createNextUpdateUIAction(ECCompManager manager, ECUIHandler handler) {
        if (manager != null) {
            List<ECDataUI> bufferedSelectionCopy = manager.getBufferedSelectionCopy();
            List<ECDataUI> currentSelection = manager.getCopyOfSelection();

            if (bufferedSelectionCopy != null) {
                if (currentSelection != null) {
                    UpdateUIAction updateAction = new UpdateUIAction(bufferedSelectionCopy, currentSelection, handler);

                    // update the buffered selection
                    manager.updateSelectionCopy();

                    return updateAction;

                }
            }
        }
        return null;
    }

    public void refreshDesignTree(ECDataHandler handler) {
        Bundle bundle = new Bundle();
        bundle.put("ec_design", handler);
        // Sends the data handler under "ec_design". There is no null check, so a null handler is
        // sent as is.
        Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REFRESH_DESIGN), bundle, this);
    }

    /**
     * Builds a new list on each call holding at most one UITypeFilter. The preferences are checked
     * in the order wire, label, contact, and only the first one that is true applies. When none is
     * set the list is empty.
     */
    public List<AbstractFilter> getSharedFilters() {

        List<AbstractFilter> uiFilters = new ArrayList<AbstractFilter>();

        if (SharedPreferences.getInstance().wireFilter) {
            uiFilters.add(new UITypeFilter(new int[]{2, 4, 20, 21, 22}));
        } else if (SharedPreferences.getInstance().labelFilter) {
            uiFilters.add(new UITypeFilter(new int[]{100, 107}));
        } else if (SharedPreferences.getInstance().contactFilter) {
            uiFilters.add(new UITypeFilter(new int[]{8}));
        }

        return uiFilters;
    }

    /**
     * Exchanges the end connections of two wires: the clicked wire takes the other wire's con1 and
     * con2, and the other wire takes the clicked wire's. All four ends are read before either wire
     * is disconnected, so the values are the original connections. Null ends are passed on
     * unchanged.
     */
    public void switchWireConnections(ECCompAbstractWire clickedWire, ECCompAbstractWire otherWire) {
        if (clickedWire == null) {
            return;
        }

        if (otherWire == null) {
            return;
        }

        ECDataUI data11 = clickedWire.getCon1();
        ECDataUI data12 = clickedWire.getCon2();

        ECDataUI data21 = otherWire.getCon1();
        ECDataUI data22 = otherWire.getCon2();

        clickedWire.disconnectBothSides();
        otherWire.disconnectBothSides();

        clickedWire.attachToConductor(data21, true);

        clickedWire.attachToConductor(data22, false);

        otherWire.attachToConductor(data11, true);

        otherWire.attachToConductor(data12, false);

    }

    /**
     * Swaps contacts under a type-7 ancestor and mirrors the swap on the connector found connected
     * to it. The two are snapshotted and disconnected, swapped, revalidated and then reconnected.
     * One MultiAction holding removals, additions and an update from the snapshots is pushed onto
     * the undo/redo manager, so a single undo step reverts the whole swap. Returns early with no
     * change when no type-7 ancestor or no source UI is found.
     */
    public void swapContacts(Map<ECData, ECData> changes, ECDataHandler dataHandler, ECUIHandler uiHandler) {

        if (changes == null) {
            return;
        }

        if (dataHandler == null) {
            return;
        }

        if (uiHandler == null) {
            return;
        }

        ECData root = null;

        // search for the connector of the changed contacts
        for (ECData id : changes.keySet()) {
            // The first key in the map's iteration order that has a type-7 ancestor decides the
            // root. The remaining keys are not checked against it.
            root = id.getNextParentOfType(ECDataTypes.CONNECTOR);
            if (root != null) {
                break;
            }
        }
        if (root == null) {
            return;
        }

        SwapContactsHelper helper = new SwapContactsHelper();

        ECData connected = ECDataUtils.searchForConnectedConnector(root);
        // Converts the requested changes into the matching changes on the connected connector
        // before any UI is modified.
        Map<ECData, ECData> changesInConnectedConnector = helper.getChangesInConnectedConnector(root, connected, changes);
        // perform the inversion here
        ECDataUI connectedSource = uiHandler.getUIManager().getUI(root);
        ECDataUI connectedDestination = uiHandler.getUIManager().getUI(connected);

        if (connectedSource == null) {
            return;
        }

        List<ECDataUI> copy1 = new ArrayList<ECDataUI>();
        // The dependent UIs are copied before the swap. These copies are the earlier state handed
        // to UpdateUIAction, in the same order createNextUpdateUIAction uses: earlier copies
        // first, current data second.
        connectedSource.getDependentUIs(copy1);

        copy1 = ECDataUIUtils.copyUIList(copy1);

        List<ECDataUI> copy2 = null;
        List<ECDataUI> dependentUIs2 = new ArrayList<ECDataUI>();
        if (connectedDestination != null) {
            connectedDestination.getDependentUIs(dependentUIs2);
            copy2 = ECDataUIUtils.copyUIList(dependentUIs2);

            // disconnect connected contacts
            connectedSource.disconnecData(connectedDestination);
        }

        ECDataUIMotificationContainer container1 = helper.performSwap(uiHandler.getUIManager().getUI(root), changes, uiHandler);

        ECDataUIMotificationContainer container2 = helper.performSwap(uiHandler.getUIManager().getUI(connected), changesInConnectedConnector, uiHandler);

        if (connectedSource != null) {
            connectedSource.revalidateAll();
        }
        if (connectedDestination != null) {
            connectedDestination.revalidateAll();
        }

        // reconnect
        if (connectedDestination != null) {
            connectedSource.connectData(connectedDestination);
        }

        List<ECDataUI> toRemove = new ArrayList<ECDataUI>();
        List<ECDataUI> toAdd = new ArrayList<ECDataUI>();
        List<ECDataUI> toUpdate = new ArrayList<ECDataUI>();

        toRemove.addAll(container1.toRemove);
        toAdd.addAll(container1.toAdd);
        toUpdate.addAll(copy1);

        if (connectedSource != null) {

            toRemove.addAll(container2.toRemove);
            toAdd.addAll(container2.toAdd);

            if (copy2 != null) {
                toUpdate.addAll(copy2);
            }
        }

        MultiAction lastAction = new MultiAction();

        if (toUpdate.isEmpty() == false) {
            // The current data for the snapshotted UIs is looked up and passed through copyUIList
            // before it is stored as the later state.
            List<ECDataUI> dataList = ECDataUIUtils.copyUIList(uiHandler.getData(toUpdate));
            lastAction.setLastAction(new UpdateUIAction(toUpdate, dataList, uiHandler));
        }
        if (toRemove.isEmpty() == false) {
            lastAction.addAction(new RemoveUIAction(new ECUICopyContainer(toRemove.toArray(), uiHandler), uiHandler));
        }
        if (toAdd.isEmpty() == false) {
            lastAction.addAction(new AddUIAction(new ECUICopyContainer(toAdd.toArray(), uiHandler), uiHandler));

        }

        if (lastAction != null) {
            dataHandler.getUndoRedoManager().addAction(lastAction);
        }

    }

    /**
     * Applies subIndex changes to copies and returns them; the live UIs are not changed here. For
     * each entry with data and a changed index it finds the live UI by UID and records a copy with
     * the new index. It mirrors each entry onto the matching contact of the connected connector,
     * then adds a copy of every connected wire with its contact point moved vertically. Returns
     * null when no entry resolves to a live UI.
     */
    public List<ECDataUI> changeIndexOfConnector(List<IndexChangeEntry> changeList, ECCompManager compManager) {

        if (changeList == null) {
            return null;
        }
        if (compManager == null) {
            return null;
        }

        // The size given to the constructor is only an initial capacity.
        List<IndexChangeEntry> afterRealUIchange = new ArrayList<IndexChangeEntry>(changeList.size());

        List<ECDataUI> changeListUI = new ArrayList<ECDataUI>();
        Map<ECDataUI, ECDataUI> toUpdate = new HashMap<ECDataUI, ECDataUI>();

        for (IndexChangeEntry data : changeList) {
            if (data.getData() != null) {
                if (data.indexChanged()) {
                    ECDataUI dataUI = compManager.getComponentWithId(data.getData().getUID());

                    if (dataUI != null) {
                        afterRealUIchange.add(new IndexChangeEntry(data.getIndex(), data.getOldIndex(), data.getIndexStep(), dataUI));

                        ECDataUI copyData = dataUI.getCopy();
                        copyData.setSubIndex(data.getIndex());

                        changeListUI.add(copyData);

                    }

                }
            }

        }

        if (afterRealUIchange.isEmpty()) {
            return null;
        }

        ECDataUI connectorUI = null;

        if (!afterRealUIchange.isEmpty()) {
            // The type-7 root of the first resolved entry decides whether mirroring runs for all
            // entries.
            connectorUI = afterRealUIchange.get(0).getData().getRootParentOfType(ECDataTypes.CONNECTOR);
        }

        // change index of the connected contacts
        if (connectorUI != null) {

            List<IndexChangeEntry> dataToAdd = new ArrayList<IndexChangeEntry>();

            for (IndexChangeEntry changeData : afterRealUIchange) {

                ECDataUI matchDataUIToContact = ECDataUIUtils.matchContactToConnectedConnectorContact(changeData.getData());
                if (matchDataUIToContact != null) {
                    // Mirrored entries keep the same new index, old index and step as the entry
                    // they came from.
                    dataToAdd.add(new IndexChangeEntry(changeData.getIndex(), changeData.getOldIndex(), changeData.getIndexStep(), matchDataUIToContact));

                    ECDataUI copyData = matchDataUIToContact.getCopy();
                    copyData.setSubIndex(changeData.getIndex());

                    changeListUI.add(copyData);

                }
            }

            afterRealUIchange.addAll(dataToAdd);

        }

        for (IndexChangeEntry changeData : afterRealUIchange) {

            // Entries that report no index change are skipped, so no wire copy is produced for
            // them.
            if (!changeData.indexChanged()) {
                continue;
            }

            ECDataUI currentUI = changeData.getData();

            if (currentUI.getConnectedList() != null) {

                for (ECDataUI connectedUI : currentUI.getConnectedList()) {

                    if (connectedUI instanceof ECCompRectilinear) {

                        ECCompRectilinear wire = (ECCompRectilinear) connectedUI;

                        ECCompRectilinear copyWire = (ECCompRectilinear) wire.getCopy();

                        // first change the contact point without updating the data
                        float diffY = (changeData.getIndex() - changeData.getOldIndex()) * changeData.getIndexStep();
                        // Example: index 2 to 5 with step 10 gives diffY = 30, moving the end down
                        // 30 while x stays unchanged. The boolean picks which end of the wire is
                        // moved. Only the copy is moved.
                        compManager.getConductorManager().moveContactPointOfConductor(0f, diffY, copyWire, wire.isDataConnectedToCon1(currentUI));

                        changeListUI.add(copyWire);

                    }

                }
            }

        }

        return changeListUI;
    }

    /**
     * Moves dataUI1 past dataUI2 among their common parent's children and records one undo step.
     * When dataUI1 comes first, a new type-103 child fills its old index. When both have matched
     * contacts, the contacts' parent gets the same treatment. Wires attached to subtype-2
     * dependents are then shifted by each dependent's y change. Nothing happens unless both UIs
     * share a parent that the manager lists among its components.
     */
    public void swapComponents(ECDataUI dataUI1, ECDataUI dataUI2, ECCompManager manager, ECUIHandler uiHandler) {

        if (dataUI1 == null) {
            return;
        }

        if (dataUI2 == null) {
            return;
        }

        if (manager == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }

        ECDataUI connector = dataUI1.getParent();

        // check if the dataUIs have common parent
        if (connector != null && dataUI2.getParent() == connector) {

            if (manager.getComponents().contains(connector) == false) {
                return;
            }

            // Example: indexes 2 and 5 give true, so a filler is inserted at 2. Indexes 5 and 2
            // give false, and no filler is added.
            boolean addNew = dataUI1.getSubIndex() < dataUI2.getSubIndex();

            List<ECDataUI> toRemove = new ArrayList<ECDataUI>();
            List<ECDataUI> toAdd = new ArrayList<ECDataUI>();

            ECDataUI dataUI1BeforeModif = dataUI1.getCopy();
            ECDataUI dataUI2BeforeModif = dataUI2.getCopy();

            ECDataUI connectorCopy = connector.getCopy();

            // The connector's root parent, not the connector itself, is the unit whose dependents
            // are snapshotted. The contacts' root parent is added only when both contacts match.
            toRemove.add(connector.getRootParent());

            // search if the components are connected to the ECCompContacts
            ECDataUI connectedContactUI = ECDataUIUtils.matchContactToConnectedConnectorContact(dataUI1);
            ECDataUI connectedContactUI2 = ECDataUIUtils.matchContactToConnectedConnectorContact(dataUI2);

            ECDataUI cabToRemove = null;

            // if both items are connected to a connector contact, an exchange for those components must be also performed
            if (connectedContactUI != null && connectedContactUI2 != null) {
                cabToRemove = connectedContactUI.getParent();
                toRemove.add(cabToRemove.getRootParent());
            }

            // The snapshot is taken before any index changes. The wires returned by removeWires
            // are kept out of the y-difference loop and appended back before the update action is
            // built.
            List<ECDataUI> fullDependentComponentsList = ECDataUIUtils.getFullDependentComponentsList(toRemove);
            fullDependentComponentsList = ECDataUIUtils.copyUIList(fullDependentComponentsList);
            List<ECCompRectilinear> wiresList = ECDataUIUtils.removeWires(fullDependentComponentsList);

            ECDataUI connectedContactUIBeforemod = null;
            ECDataUI connectedContactUIBeforemod2 = null;

            if (connectedContactUI != null) {
                connectedContactUIBeforemod = connectedContactUI.getCopy();
            }
            if (connectedContactUI2 != null) {
                connectedContactUIBeforemod2 = connectedContactUI2.getCopy();
            }

            if (addNew) {
                ECDataUI newWire = uiHandler.createNewUIOfType(103, false);
                newWire.setSubIndex(dataUI1.getSubIndex());

                connector.addChild(newWire);

                toAdd.add(newWire);

                if (cabToRemove != null) {
                    ECDataUI newWire2 = uiHandler.createNewUIOfType(103, false);
                    newWire2.setSubIndex(connectedContactUI.getSubIndex());

                    cabToRemove.addChild(newWire2);

                    toAdd.add(newWire2);

                }

            }

            // swap components
            dataUI1.setSubIndex(dataUI2.getSubIndex());
            // Example: dataUI1 at 2 and dataUI2 at 5 become 5 and 6. dataUI2's index is read after
            // dataUI1 changes, but it has not been modified yet, so the result holds.
            dataUI2.setSubIndex(dataUI2.getSubIndex() + 1);

            connector.revalidate();
            connector.refreshIndex(-1);

            if (cabToRemove != null) {
                // perform the same magic on the connected contacts
                connectedContactUI.setSubIndex(connectedContactUI2.getSubIndex());
                // The matched contacts get the same shift. connectedContactUI is non-null whenever
                // cabToRemove is set.
                connectedContactUI2.setSubIndex(connectedContactUI2.getSubIndex() + 1);

                cabToRemove.revalidate();
                cabToRemove.refreshIndex(-1);
            }

            // Each root is recalculated so live positions reflect the new indexes before they are
            // compared with the snapshot.
            for (ECDataUI data : toRemove) {
                data.recalculate();
                data.revalidateAll();
            }

            for (ECDataUI dataUI : fullDependentComponentsList) {

                // Only subtype-2 snapshots are compared with their live UI, looked up by UID.
                // Example: a snapshot at y 40 and a live UI at y 60 give yDiff 20, which moves
                // each attached wire end down by 20.
                if (dataUI.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT) {
                    continue;
                }

                ECDataUI uiFromUID = uiHandler.getUIManager().getUI(dataUI.getUID());
                if (uiFromUID == null) {
                    continue;
                }

                float yDiff = 0f;

                yDiff = uiFromUID.getPositionY() - dataUI.getPositionY();

                if (yDiff != 0f) {

                    List<ECDataUI> connectedList = uiFromUID.getConnectedList();
                    if (connectedList == null) {
                        continue;
                    }

                    for (ECDataUI connectedUI : connectedList) {

                        if (connectedUI instanceof ECCompRectilinear) {
                            ECCompRectilinear wire = (ECCompRectilinear) connectedUI;

                            manager.getConductorManager().moveContactPointOfConductor(0f, yDiff, wire, wire.isDataConnectedToCon1(uiFromUID));
                            wire.revalidate();

                        }
                    }

                }

            }

            MultiAction action = new MultiAction();

            if (!toAdd.isEmpty()) {
                // Any new filler children go in as the first action, and the update is set as the
                // last.
                action.setFirstAction(new AddUIAction(new ECUICopyContainer(toAdd.toArray(), uiHandler), uiHandler));
            }

            fullDependentComponentsList.addAll(wiresList);

            List<ECDataUI> dataToUpdate = ECDataUIUtils.copyUIList(uiHandler.getData(fullDependentComponentsList));

            action.setLastAction(new UpdateUIAction(fullDependentComponentsList, dataToUpdate, uiHandler));

            if (uiHandler.getDataHandler() != null) {
                // Without a data handler nothing is recorded, although the changes above stay
                // applied.
                uiHandler.getDataHandler().getUndoRedoManager().addAction(action);
            }

        }

    }

    /**
     * Exchanges the subIndex of two siblings, and of their matched contacts when both exist. It
     * then moves the wire ends attached to dataUI1, and to its matched contact, by the
     * connection-point gap measured before the swap. One UpdateUIAction is recorded. Returns an
     * empty list on success and null when any guard fails.
     */
    public List<ECDataUI> swapSpaces(ECDataUI dataUI1, ECDataUI dataUI2, ECCompManager manager, ECUIHandler uiHandler) {

        if (dataUI1 == null) {
            return null;
        }

        if (dataUI2 == null) {
            return null;
        }

        if (manager == null) {
            return null;
        }

        ECDataUI connector = dataUI1.getParent();

        // check if the dataUIs have common parent
        if (connector != null && dataUI2.getParent() == connector) {

            if (manager.getComponents().contains(connector) == false) {
                return null;
            }

            List<ECDataUI> toAdd = new ArrayList<ECDataUI>();

            // The gap is measured before the indexes change. Example: dataUI1 at y 20 and dataUI2
            // at y 50 give yDiff 30.
            float yDiff = dataUI2.getConnectionPointY() - dataUI1.getConnectionPointY();

            ECDataUI dataUI1BeforeModif = dataUI1.getCopy();
            ECDataUI dataUI2BeforeModif = dataUI2.getCopy();

            ECDataUI connectorCopy = connector.getCopy();

            List<ECDataUI> toRemove = new ArrayList<ECDataUI>();
            toRemove.add(connector);

            // search if the components are connected to the ECCompContacts
            ECDataUI connectedContactUI = ECDataUIUtils.matchContactToConnectedConnectorContact(dataUI1);
            ECDataUI connectedContactUI2 = ECDataUIUtils.matchContactToConnectedConnectorContact(dataUI2);

            ECDataUI cabToRemove = null;

            ECDataUI connectedContactUIBeforemod = null;
            ECDataUI connectedContactUIBeforemod2 = null;

            if (connectedContactUI != null) {
                connectedContactUIBeforemod = connectedContactUI.getCopy();
                // The contact's parent is refreshed whenever dataUI1 has a matched contact, even
                // if dataUI2 has none.
                cabToRemove = connectedContactUI.getParent();
            }
            if (connectedContactUI2 != null) {
                connectedContactUIBeforemod2 = connectedContactUI2.getCopy();
            }
            if (cabToRemove != null && connectedContactUI2 != null) {
                toRemove.add(cabToRemove);
            }

            // Only the connector's dependents are snapshotted here, not those of its root parent.
            List<ECDataUI> fullDependentComponentsList = ECDataUIUtils.getFullDependentComponentsList(toRemove);
            fullDependentComponentsList = ECDataUIUtils.copyUIList(fullDependentComponentsList);

            // A plain exchange: indexes 2 and 5 become 5 and 2. No filler child is created.
            int indexHolder = dataUI2.getSubIndex();
            dataUI2.setSubIndex(dataUI1.getSubIndex());
            dataUI1.setSubIndex(indexHolder);

            // if both items are connected to a connector contact, those contacts are swapped as well
            if (connectedContactUIBeforemod != null && connectedContactUIBeforemod2 != null) {
                // perform the same magic on the connected contacts

                int dataUI2SubIndex = connectedContactUI2.getSubIndex();
                connectedContactUI2.setSubIndex(connectedContactUI.getSubIndex());
                connectedContactUI.setSubIndex(dataUI2SubIndex);
            }

            connector.revalidate();
            connector.refreshIndex(-1);

            if (cabToRemove != null) {
                cabToRemove.revalidate();
                cabToRemove.refreshIndex(-1);
            }
            List<ECDataUI> changeList = new ArrayList<ECDataUI>();

            // changeList holds only dataUI1 and its matched contact, so only their wires are
            // moved.
            changeList.add(dataUI1);

            if (connectedContactUI != null) {
                changeList.add(connectedContactUI);
            }

            List<ECDataUI> connectedUICopies = new ArrayList<ECDataUI>();

            for (ECDataUI current : changeList) {
                if (current != null) {

                    List<ECDataUI> connectedList = current.getConnectedList();
                    if (connectedList == null) {
                        continue;
                    }

                    for (ECDataUI connectedUI : current.getConnectedList()) {

                        if (connectedUI instanceof ECCompRectilinear) {

                            ECCompRectilinear wire = (ECCompRectilinear) connectedUI;

                            // add the old wire state to the list for the notification
                            connectedUICopies.add(wire.getCopy());

                            // first change the contact point without updating the data
                            manager.getConductorManager().moveContactPointOfConductor(0f, yDiff, wire, wire.isDataConnectedToCon1(current));

                            wire.revalidate();

                        }

                    }

                }
            }

            // The wire copies taken before the move are appended so the update action covers the
            // wire geometry as well.
            fullDependentComponentsList.addAll(connectedUICopies);

            List<ECDataUI> dataToUpdate = ECDataUIUtils.copyUIList(uiHandler.getData(fullDependentComponentsList));

            UpdateUIAction updateUIAction = new UpdateUIAction(fullDependentComponentsList, dataToUpdate, uiHandler);

            // Without a data handler nothing is recorded, but the swap stays applied.
            if (uiHandler.getDataHandler() != null) {
                uiHandler.getDataHandler().getUndoRedoManager().addAction(updateUIAction);
            }

            return toAdd;

        }

        return null;
    }
}
