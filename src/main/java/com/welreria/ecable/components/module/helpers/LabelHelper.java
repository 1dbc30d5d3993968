/*
 * Builds, places, edits and aligns text labels attached to drawing components. createLabels runs
 * createLabelForComponent on each visible component: it makes a label, decorates and connects it,
 * and positions it with calculateLabelPosition. fixLabelPosition then gives labels that share a
 * parent the x offset of the widest one. editLabels compares each component's current labels with
 * its bundled data strings, applies deletions and updates at once, and records one undo/redo
 * MultiAction. The align methods move label offsets to a shared left, centre, right, top or bottom
 * edge. The class keeps no state; every method works only on its arguments.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompPropertyLabel;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.ECableUtils;
import com.shared.components.grid.GridCalculator;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LabelHelper {

	public LabelHelper() {
		super();
	}

	/**
	 * Creates component labels for the given components.
	 * 
	 * @param objs components to make labels for.
	 * @param uiHandler
	 * @param gridCalculator
	 * @return list of created component labels
	 */
	public List<ECCompLabel> createLabels(Object[] objs, ECUIHandler uiHandler, GridCalculator gridCalculator){
		List<ECCompLabel> labels = new ArrayList<ECCompLabel>();

		// Hidden components get no label. A null from createLabelForComponent means the component
		// already has a label, cannot have one, or the handler, data handler or project is
		// missing.
		for (ECDataUI ui : ECDataUIUtils.convertToUIList(objs)){
			if (ui.isHidden()){
				//Skip hidden components when making them
				continue;
			}
			ECCompLabel label = createLabelForComponent(ui, uiHandler, gridCalculator);
			if (label == null){
				continue;
			}
			labels.add(label);
		}

		// Width alignment runs only after the whole batch exists, because fixLabelPosition
		// compares widths across every label it is given.
		if (!labels.isEmpty()) {
			fixLabelPosition(labels);
		}
		return labels;
	}

	/**
	 * Gets all labels from the given objects
	 * 
	 * @param objs objects to get labels for.
	 * @return all labels found from the given objects 
	 */
	public List<ECDataUI> getLabels(Object[] objs){
		return getLabels(ECDataUIUtils.convertToUIList(objs));
	}

	/**
	 * Gets all labels from the given ECDataUI
	 * 
	 * @param uis to get labels for
	 * @return all labels found from the given ECDataUI
	 */
	public List<ECDataUI> getLabels(List<ECDataUI> uis){
		List<ECDataUI> labels = new ArrayList<ECDataUI>();
		
		// A null input returns null rather than an empty list, so callers must check for it.
		// Labels from all components are flattened in input order, and nothing is de-duplicated.
		if(uis == null){
			return null;
		}

		for (ECDataUI ui : uis){
			labels.addAll(ui.getLabels());
		}

		return labels;
	}

	/**
	 * Creates property label components for the mentioned ECData objects.<br><br>
	 * 
	 * If a data object has a certain key that must be included but if 
	 * that key has no value then no label will be created for it.
	 * 
	 * @param dataList ECData objects to create labels for.
	 * @param keys ECData key values that will be used as labels.
	 * @param location base position for the labels.
	 * @param gc 
	 * @return property labels in a list
	 */
	public List<ECDataUI> createPropertyLabels(List<ECData> dataList, List<String> keys, FPoint location, GridCalculator gc){
		List<ECDataUI> labels = new ArrayList<ECDataUI>();

		if (dataList == null || keys == null || location == null){
			return labels;
		}

		// yOffset grows by 10 for each data object, so each object's labels form a row 10 units
		// below the previous row. xOffset restarts at zero for every row.
		float xOffset = 0.f;
		float yOffset = 0.f;
		for (ECData data : dataList){
			float labelPaddingX = 15.f;
			xOffset = 0.f;
			Project proj = data.getRootProject();
			for (String key : keys){
				Object temp = data.getDataWithKey(key);
				// A missing key or blank text produces no label and does not advance xOffset, so
				// the following labels close the gap.
				if (temp == null){
					continue;
				}
				String labelText = temp.toString();
				if (labelText.isBlank()){
					//Skip blank labels. Jump to the next one
					continue;
				}

				ECCompPropertyLabel compLabel = new ECCompPropertyLabel();
				compLabel.setTextJustificationX(0.5f);
				compLabel.setTextJustificationY(0.5f);
				compLabel.setValue(labelText);
				
				if(proj != null){
					proj.getPreferences().decoratePropertyLabelForComponent(compLabel, data.getType());
				}
				
				// The label is revalidated after its value and decoration are set and before its
				// size is read, so the spacing uses the decorated width.
				compLabel.revalidate();

				// xOffset grows before the label is placed, so each label sits its own width plus
				// 15 to the right of the previous offset. Example: location (100,50) with widths
				// 30 and 20 gives x positions 145 and 180. Both are at y 50 for the first data
				// object and y 60 for the second.
				xOffset += compLabel.getSize().width + labelPaddingX;
				// With a grid calculator the coordinates pass through transformX/transformY.
				// Without one the raw sums are used.
				if (gc != null) {
					compLabel.setPosition(gc.transformX(location.x + xOffset), gc.transformY(location.y + yOffset));
				}else{
					compLabel.setPosition(location.x + xOffset, location.y + yOffset);
				}
				labels.add(compLabel);
			}

			yOffset += 10.f;
		}
		return labels;
	}

	/**
	 * Aligns the labels of components sharing the same parent to the
	 * horizontal offset of the widest label among them.
	 * 
	 * @param labels to align
	 */
	public void fixLabelPosition(List<ECCompLabel> labels){
		if(labels == null){
			return;
		}
		if(labels.size() == 0){
			return;
		}
		//Separate the labels between parent components
		Map<ECDataUI, List<ECCompLabel>> labelMap = new HashMap<ECDataUI, List<ECCompLabel>>();
		// Labels are grouped by the parent of every connected item. A label connected to items
		// under several parents joins several groups and is adjusted once per group, so the last
		// group processed sets its offset. Labels with no connection list, or whose connected
		// items have no parent, stay unchanged.
		for(ECCompLabel label : labels){
			List<?> connectionList = label.getConnectedList();
			if(connectionList == null){
				continue;
			}
			for(Object connected : connectionList){
				ECDataUI parent = ((ECDataUI) connected).getParent();
				if(parent == null){
					continue;
				}
				List<ECCompLabel> parentLabels = labelMap.get(parent);
				if(parentLabels == null){
					parentLabels = new ArrayList<ECCompLabel>();
					labelMap.put(parent, parentLabels);
				}
				parentLabels.add(label);
			}
		}
		for(List<ECCompLabel> parentLabels : labelMap.values()){
			//Find the most wide label
			ECCompLabel largestLabel = parentLabels.get(0);
			for(int i = 1; i < parentLabels.size(); i++){
				if(parentLabels.get(i).size.width > largestLabel.size.width){
					largestLabel = parentLabels.get(i);
				}
			}
			// Every label in the group takes the widest label's x offset, while its y comes from
			// its own getOffset.
			float xOffSet = largestLabel.getLabelOffset().x;
			for(ECCompLabel label : parentLabels){
				label.setLabelOffset(xOffSet, label.getOffset().y);
				label.revalidate();
			}
		}
	}

	/**
	 * Creates a label for a component.
	 * 
	 * @param ui component to be made a label for. 
	 * @param uiHandler
	 * @param grdCalculator 
	 * @return created label or null if not made
	 */
	public ECCompLabel createLabelForComponent(ECDataUI ui, ECUIHandler uiHandler, GridCalculator grdCalculator){
		if (ui == null || uiHandler == null){
			return null;
		}

		ECDataHandler dataHandler = uiHandler.getDataHandler();
		if (dataHandler == null){
			return null;
		}

		ECCompLabel label = null;
		Project proj = dataHandler.getRootProject();
		if(proj == null){
			return null;
		}

		// A label is made only when the component has none yet and allows one; otherwise null is
		// returned. The handler is asked for a new UI of type 100.
		if (!ui.containsLabel() && ui.canHaveLabel()){
			label = (ECCompLabel)uiHandler.createNewUIOfType(100, false);
			if(label != null){
				// The steps run in order: decorate, connect, fill default data and name from the
				// component's label text. Revalidating then fixes the label size before
				// calculateLabelPosition reads it, and the second revalidate applies the moved
				// offset. No previous label is passed, so nothing is stacked.
				proj.getPreferences().decorateLabelForComponent(label, ui.getType());
				ui.connectData(label);
				ui.initLabelWithDefaultData(label);
				label.setName(ui.getLabelText());
				label.revalidate();
				calculateLabelPosition(ui, label, null, grdCalculator);
				label.revalidate();
			}
		}
		return label;
	}

	/**
	 * Moves label's offset to position.<br><br>
	 * 
	 * Alignment is done by using the given components type and width/height.
	 * 
	 * @param ui component
	 * @param label to be aligned
	 * @param previous another label for the same component. Can be used for
	 * alignment if the offset depends on it.
	 * @param grdCalculator
	 */
	public void calculateLabelPosition(ECDataUI ui, ECCompLabel label, ECDataUI previous, GridCalculator grdCalculator){
		// Without a grid calculator no position is computed and the label keeps its current
		// offset.
		if (ui == null || label == null || grdCalculator == null){
			return;
		}
		// xOG shifts a label that follows a previous one. It starts at the previous label's width,
		// and the wire and default branches also add the previous label's x distance from the
		// anchor.
		float xOG = 0;
		if (previous != null){
			xOG = previous.getSize().width;
		}
		float labelWidth = label.getSize().width;
		// Wires anchor at their first point. The label goes 40 to the right when the second point
		// lies further right or there is no second point, and otherwise 40 plus the label width to
		// the left. Example: first point (100,50), second (200,50), label 30x10 gives offset
		// (transformX(140), transformY(55)).
		if (ui instanceof ECCompRectilinear){
			ECCompRectilinear wire = (ECCompRectilinear) ui;
			FPoint firstPoint = wire.getFirstPoint();
			if (firstPoint != null){
				FPoint secondPoint = wire.getNextPoint(firstPoint);
				if (previous != null){
					xOG += previous.getPosition().x - firstPoint.x;
				}
				if (secondPoint != null){
					if (secondPoint.x > firstPoint.x){
						label.moveLabelOffset(
								grdCalculator.transformX(firstPoint.getX() + 40 + xOG),
								grdCalculator.transformY(firstPoint.getY() + label.getSize().height/2));
					}else{
						label.moveLabelOffset(
								grdCalculator.transformX(firstPoint.getX() - labelWidth - 40 + xOG),
								grdCalculator.transformY(firstPoint.getY() + label.getSize().height/2));
					}
				}else{
					label.moveLabelOffset(
							grdCalculator.transformX(firstPoint.getX() + 40 + xOG),
							grdCalculator.transformY(firstPoint.getY() + label.getSize().height/2));
				}
			}
		}else if (ui instanceof ECCompLinear){
			// Linear components centre the label on the midpoint of the first and last points, and
			// xOG is not used. Example: (0,0) to (100,40) with a 20x10 label gives a middle of
			// (50,20) and an offset of (40,25).
			ECCompLinear linear = (ECCompLinear) ui;
			FPoint firstPoint = linear.getFirstPoint();
			FPoint lastPoint = linear.getLastPoint();
			float middleX = firstPoint.x + (lastPoint.x - firstPoint.x) / 2;
			float middleY = firstPoint.y + (lastPoint.y - firstPoint.y) / 2;
			label.moveLabelOffset(
					grdCalculator.transformX(middleX - label.getSize().width/2),
					grdCalculator.transformY(middleY + label.getSize().height/2));
		}else if (ui instanceof ECCompMeasure) {
			// Measure components centre the label horizontally on the collision box. The label is
			// lifted a full label height above the box's vertical centre.
			ECCompMeasure measureUI = (ECCompMeasure) ui;
			float centerX = measureUI.getCollisionX() + measureUI.getCollisionWidth()/2 - label.getSize().width / 2;
			float centerY = measureUI.getCollisionY() + measureUI.getCollisionHeight()/2 - label.getSize().height;
			label.moveLabelOffset(
					grdCalculator.transformX(centerX + xOG), 
					grdCalculator.transformY(centerY));
		}else if (ui instanceof ECCompContact) {
			// Contacts add the component width only when they have a parent. Unflipped, the label
			// sits that width plus 10 right of the connection point. Flipped, it ends that width
			// plus 5 left of the connection point.
			float widthOffset = ui.getSize().width;
			if (ui.getParent() == null){
				widthOffset = 0;
			}
			if (!ui.isFlipped()) {
				label.moveLabelOffset(
						grdCalculator.transformX(ui.getConnectionPointX() + widthOffset + 10), 
						grdCalculator.transformY(ui.getConnectionPointY() + 5));
			} else {
				label.moveLabelOffset(
						grdCalculator.transformX(ui.getConnectionPointX() - labelWidth - widthOffset - 5),
						grdCalculator.transformY(ui.getConnectionPointY() + 5));
			}
		}else{
			// The default branch uses a 10 gap from the component's left edge, or from its right
			// edge minus the label width when flipped.
			float labelOffsetX = 10;
			if (ui.getType() == ECDataTypes.BLACK_BOX){
				//No horizontal gap for components of type 1
				labelOffsetX = 0;
			}
			if (previous != null){
				xOG += previous.getPosition().x - ui.getPosition().x;
			}
			if (ui.isFlipped()) {
				label.moveLabelOffset(
						grdCalculator.transformX(
								ui.getPosition().x + ui.getSize().width - labelWidth - labelOffsetX  + xOG), 
						grdCalculator.transformY(ui.getPosition().y));
			} else {
				label.moveLabelOffset(
						grdCalculator.transformX(ui.getPosition().x + labelOffsetX + xOG), 
						grdCalculator.transformY(ui.getPosition().y));
			}
		}
	}

	/**
	 * Edits/creates/deletes labels from the given components.<br><br>
	 * 
	 * Map rules:<br>
	 * 	A single entry value is assumed unmodified if it's value is 2<br>
	 * 
	 * 
	 * @param uis components that labels will be edited from.
	 * @param modifications where each entry contains statuses for the keys.<br>
	 * A key represents the label segment(Name:Property pair) and the value
	 * represents the segment modifications.
	 * @param uiHandler
	 * @param dataHandler
	 * @param grdCalculator 
	 */
	public void editLabels(List<ECDataUI> uis, Map<String, Integer> modifications, ECUIHandler uiHandler, ECDataHandler dataHandler, GridCalculator grdCalculator){
		if (uis == null || modifications == null || uiHandler == null || dataHandler == null) {
			return;
		}
		// Keys marked 2 count as unmodified. They are removed from the caller's map, which is
		// changed in place, so they are neither extracted nor compared. ID and Type always stay,
		// so the shared ID/Type label can be rebuilt from both values.
		final List<String> unmodifiedKeys = extractUnmodifedKeys(modifications);

		for (String key : unmodifiedKeys){
			if ("ID".equals(key) || "Type".equals(key)){
				//ID and Type keys stay in the map
				continue;
			}
			modifications.remove(key);
		}

		// ma is the single undo entry. removeAction and updateAction gather one sub-action for
		// each component that has deletions or updates.
		MultiAction ma = new MultiAction();
		MultiAction removeAction = new MultiAction();
		MultiAction updateAction = new MultiAction();
		List<String> keys = new ArrayList<String>(modifications.keySet());
		Project proj = dataHandler.getRootProject();
		// The caller's map has already been trimmed when this early return is taken.
		if(proj == null){
			return;
		}
		List<ECCompLabel> added = new ArrayList<ECCompLabel>();
		for (ECDataUI ui : uis){
			Map<String, String> bundledDataMap = null;

			// Components that need no data are read from the UI itself, and the others from their
			// ECData, both limited to the remaining keys.
			if(ui.requiredData() == false){
				bundledDataMap = ECDataUtils.extractBundledUIToStringMap(ui, keys);
			} else {
				bundledDataMap = ECDataUtils.extractBundledDataToStringMap(ui.getData(), keys);
			}

			//Possible action results
			List<ECDataUI> modified = new ArrayList<ECDataUI>();
			List<ECCompLabel> removed = new ArrayList<ECCompLabel>();
			List<ECDataUI> toBeChanged = new ArrayList<ECDataUI>();//old state of the labels in modified
			//Possible new data goes here
			List<ECCompLabel> created = new ArrayList<ECCompLabel>();

			// compLabels is a working copy of the component's labels. Labels matched below are
			// taken out of it, so whatever is left at the end is deleted.
			List<ECCompLabel> compLabels = new ArrayList<ECCompLabel>();

			for (ECDataUI tempUI : ui.getLabels()){
				//Collect the component's labels
				compLabels.add((ECCompLabel) tempUI);
			}

			// ID and Type are taken out of the bundled map so the loop over the other properties
			// never makes separate labels for them.
			String idData = ((String)bundledDataMap.remove("ID"));
			String typeData = ((String)bundledDataMap.remove("Type"));
			if (idData == null){
				//ID was removed. make it an empty string so proper comparison can be executed with unmodified data
				idData = "";
			}
			if (typeData == null){
				typeData = "";
			}
			//==========ID and Type=========================================================================================================
			ECCompLabel idTypeLabel = null;
			for (ECCompLabel label : compLabels) {
				//There should only be one label with either ID and/or Type segments at a time
				if (label.containsLineWithID("ID") || label.containsLineWithID("Type")) {
					idTypeLabel = label;
					break;
				}
			}

			if(idTypeLabel != null){
				//Remove label to exclude duplicate data from following data segment operations but keep reference
				compLabels.remove(idTypeLabel);
			}

			// Three cases follow. If no ID/Type label exists, a new one is made holding ID then
			// Type. If both values are empty, the existing label is removed. Otherwise the label
			// is rewritten only when a segment appears or disappears.
			if(((!idData.isEmpty() || !typeData.isEmpty()) && idTypeLabel == null)){
				//ID, Type or both added for the first time
				ECCompLabel label = (ECCompLabel) uiHandler.createNewUIOfType(100, false);
				if(label != null){
					LinkedHashMap<String, String> compLabelText = new LinkedHashMap<String, String>();
					if(!idData.isEmpty()){
						compLabelText.put("ID", idData);
					}
					if(!typeData.isEmpty()){
						compLabelText.put("Type", typeData);
					}
					label.setText(compLabelText);
					created.add(label);
				}
			}else if (idData.isEmpty() && typeData.isEmpty() && idTypeLabel != null){
				//ID and Type data removed
				removed.add(idTypeLabel.getCopy());
			}else if(idTypeLabel != null){
				boolean modIdTypeLabel = false;

				// The XOR is true when the label has the segment but the value is empty, or the
				// reverse. A changed value that is present on both sides does not trigger a
				// rewrite. Example: label with ID only, data ID "X1" and Type "T" gives a new text
				// of ID:X1, Type:T.
				if(idTypeLabel.containsLineWithID("ID") ^ !idData.isEmpty()){
					//ID segment has been either added or removed
					modIdTypeLabel = true;
				}
				if(idTypeLabel.containsLineWithID("Type") ^ !typeData.isEmpty()){
					//Type segment has been either added or removed
					modIdTypeLabel = true;
				}
				if(modIdTypeLabel){
					// toBeChanged keeps an untouched copy as the undo state, and modified gets the
					// edited copy.
					ECCompLabel updatedLabel = idTypeLabel.getCopy();
					toBeChanged.add(idTypeLabel.getCopy());//Unmodified state label in an action
					LinkedHashMap<String, String> compLabelText = new LinkedHashMap<String, String>();
					if(!idData.isEmpty()){
						compLabelText.put("ID", idData);
					}
					if(!typeData.isEmpty()){
						compLabelText.put("Type", typeData);
					}
					updatedLabel.setText(compLabelText);
					modified.add(updatedLabel);
				}
			}

			//==========Rest of the props===================================================================================================
			for (Map.Entry<String, String> newData : bundledDataMap.entrySet()){
				ECCompLabel targetLabel = null;
				for (ECCompLabel tempCompLabel : compLabels){
					if(tempCompLabel.containsLineWithID(newData.getKey())){
						if(!newData.getValue().isEmpty()){
							//Subject if not data removal
							targetLabel = tempCompLabel;
						}
						//Single name-value pair found
						break;
					}
				}
				if(targetLabel != null){
					compLabels.remove(targetLabel);
				}else{		
					if(!newData.getValue().isEmpty()){
						//New data has been added
						ECCompLabel newLabel = (ECCompLabel) uiHandler.createNewUIOfType(100, false);
						if(newLabel != null){
							LinkedHashMap<String, String> compLabelText = new LinkedHashMap<String, String>();
							compLabelText.put(newData.getKey(), newData.getValue());
							newLabel.setText(compLabelText);
							created.add(newLabel);
						}
					}
				}
			}
			// Leftovers include labels whose keys were emptied and labels holding keys absent from
			// the map.
			for (ECCompLabel oldLabel : compLabels){
				//Remaining labels have no matching data anymore
				removed.add(oldLabel.getCopy());
			}

			//========Final cleanups and prep=================================================================================================
			if(removed.isEmpty() && created.isEmpty() && modified.isEmpty()){
				//No label changes for this component
				continue;
			}
			// The loop runs over a copy because it removes from removed. A label holding any
			// unmodified key is spared, since those keys were stripped from the map and could
			// never be matched above.
			for(ECCompLabel label : new ArrayList<ECCompLabel>(removed)){
				//Keep labels that contain unmodified keys
				LinkedHashMap<String, String> labelText = label.getPropertyMap();

				if(labelText == null){
					continue;
				}
				for(String unmodifiedKey : unmodifiedKeys){
					if(labelText.containsKey(unmodifiedKey)){
						removed.remove(label);
						break;
					}
				}
			}
			
			//************ACTIONS****************
			if (!removed.isEmpty()){
				//All removed components are deleted
				CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer(removed.toArray(), uiHandler), dataHandler.getRootProject(), uiHandler, null, null, true, this);
				removeAction.addAction(new RemoveUIAction(new ECUICopyContainer(removed.toArray(), uiHandler), uiHandler));
			}

			//Prepare possible ui update
			if(!modified.isEmpty()){
				// The update is recorded for undo only when updateData returns a non-null result.
				if(uiHandler.updateData(modified, ECableUtils.createNoURBundleContainer()) != null){
					UpdateUIAction ua = new UpdateUIAction(toBeChanged, modified, uiHandler);
					updateAction.addAction(ua);
				}
			}

			if(!created.isEmpty()){
				//Attempt to figure out a proper position for the new components
				List<ECDataUI> labels = ui.getLabels();

				ECDataUI previous = null;
				if(labels.size() > 0){
					previous = labels.get(labels.size() - 1);
				}

				for (ECCompLabel createdLabel : created){
					//Align the labels
					proj.getPreferences().decorateLabelForComponent(createdLabel, ui.getType());
					ui.connectData(createdLabel);
					createdLabel.revalidate();
					calculateLabelPosition(ui, createdLabel, previous, grdCalculator);
					createdLabel.revalidate();
					previous = createdLabel;
					added.add(createdLabel);
				}
			}
		}
		// Runs once over the labels created for all components, after every component has been
		// processed.
		specialAlignmentActions(added);
		
		boolean actionPush = false;
		// Adds go in as the first action, removals as the last and updates through addAction. The
		// MultiAction is recorded only when one of them exists.
		if(added.size() != 0) {
			ECUICopyContainer add = new ECUICopyContainer(added.toArray(), uiHandler);
			AddUIAction adda = new AddUIAction(add, uiHandler);
			ma.setFirstAction(adda);
			actionPush = true;
		}

		if(removeAction.getAction() != null && removeAction.getAction().size() > 0) {
			ma.setLastAction(removeAction);
			actionPush = true;
		}
		if(updateAction.getAction() != null && updateAction.getAction().size() > 0) {
			ma.addAction(updateAction);
			actionPush = true;
		}

		if(actionPush) {
			dataHandler.getUndoRedoManager().addAction(ma);
		}
	}

	private void specialAlignmentActions(List<ECCompLabel> added){
		//Actions that are done for the labels recently created
		if(added == null){
			return;
		}
		//Separate the labels between target components
		Map<ECDataUI, List<ECCompLabel>> labelMap = new HashMap<ECDataUI, List<ECCompLabel>>();
		// Each label is grouped by the parent of its first connected item only, and labels without
		// connections or parent are skipped.
		for(ECCompLabel label : added){
			List<?> connectionList = label.getConnectedList();
			if(connectionList == null || connectionList.size() == 0){
				continue;
			}
			ECDataUI component = ((ECDataUI) connectionList.get(0)).getParent();
			if(component == null){
				continue;
			}

			List<ECCompLabel> labels = labelMap.get(component);
			if(labels == null){
				labels = new ArrayList<ECCompLabel>();
				labelMap.put(component, labels);
			}
			labels.add(label);
		}
		ECCompLabel largestLabel = null;
		for(Map.Entry<ECDataUI, List<ECCompLabel>> entries : labelMap.entrySet()){
			ECDataUI component = entries.getKey();
			// Only groups whose parent component has type 7 get the widest label's x offset. Other
			// groups keep the positions from calculateLabelPosition.
			if(component.getType() != ECDataTypes.CONNECTOR){
				//Only for components of type 7
				continue;
			}
			List<ECCompLabel> labels = entries.getValue();
			//Find the most wide label
			largestLabel = labels.get(0);
			for(int i  = 1; i < labels.size(); i++){
				if(labels.get(i).size.width > largestLabel.size.width){
					largestLabel = labels.get(i);
				}
			}
			float xOffSet = largestLabel.getLabelOffset().x;
			for(ECCompLabel label : labels){
				label.setLabelOffset(xOffSet, label.getOffset().y);
				label.revalidate();
			}
		}
	}

	/**
	 * Extracts unmodifed keys(Component label Name:Property pairs) 
	 * from the map
	 * 
	 * @param modifications
	 * @return List with the unmodified keys
	 */
	public List<String> extractUnmodifedKeys(Map<String, Integer> modifications){
		List<String> unmodifiedKeys = new ArrayList<String>();

		// A null map gives an empty list, null values are skipped, and only the value 2 marks a
		// key as unmodified.
		if(modifications == null){
			return unmodifiedKeys;
		}
		for (Map.Entry<String, Integer> segmentModification : modifications.entrySet()){
			Integer modification = (Integer) segmentModification.getValue();
			if(modification == null){
				continue;
			}
			if(modification.intValue() == 2){
				unmodifiedKeys.add(segmentModification.getKey());
			}
		}

		return unmodifiedKeys;
	}

	/**
	 * Aligns component labels to the left, center or to the right. 
	 * Works only in the horizontal level.
	 * 
	 * @param labels to align
	 * @param type 1 = Center, 2 = Right. Default is left.
	 * @param gc 
	 */
	public void alignLabelsWithTextAlignTool(List<ECDataUI> labels, int type, GridCalculator gc){
		// Maps the tool choice to a fraction: 1 gives 0.5, 2 gives 1, and any other value gives 0,
		// which aligns left.
		float alignment = 0;
		if(type == 1){
			alignment = 0.5f;//Center
		}else if(type == 2){
			alignment = 1;//Right
		}
		alignLabelsWithTextAlignTool(labels, alignment, gc);
	}

	/**
	 * Aligns the given labels horizontally within their combined width.
	 * 
	 * @param labels to align.
	 * @param alignment horizontal alignment value. 0.5 centers, 1 aligns to the
	 * 					right and any other value aligns to the left.
	 * @param gc 
	 */
	public void alignLabelsWithTextAlignTool(List<ECDataUI> labels, float alignment, GridCalculator gc){
		if(labels == null || gc == null){
			return;
		}
		float startX = Float.MAX_VALUE;
		float endX = -Float.MAX_VALUE;
		//Filter only component labels and find combined width for all labels
		List<ECCompLabel> compLabels = new ArrayList<ECCompLabel>();
		// Only ECCompLabel entries are aligned, and other UI types in the list are ignored. With
		// no such labels the loops do nothing.
		for(ECDataUI label : labels){
			if((label instanceof ECCompLabel) == false){
				continue;
			}
			compLabels.add((ECCompLabel) label);
		}
		for(ECCompLabel label : compLabels){
			// Each label's visible span is its buffered real position plus its offset, plus its
			// width. startX and endX hold the smallest start and largest end.
			float tempStartX = label.getBufferedRealPositionX() + label.getOffset().x;
			float tempEndX = tempStartX + label.getSize().width;

			if(tempStartX < startX){
				startX = tempStartX;
			}
			if(tempEndX > endX){
				endX = tempEndX;
			}
		}
		// width is the span times the fraction, and it is used only by the centre case, where it
		// is half the span. Example: spans 100–140 and 120–180 give startX 100, endX 180, a centre
		// line at 140, and starts of 120 and 110.
		float width = (endX - startX) * alignment;
		// Floats are compared exactly, so only exactly 0.5f centres and exactly 1 aligns right.
		// Every other value aligns left.
		if(alignment == 0.5f){
			//Horizontally centered
			for(ECCompLabel label : compLabels){
				// The target absolute start minus the label's buffered real position gives the new
				// offset, which passes through transformX. The y offset is kept.
				label.setLabelOffset(gc.transformX(startX + width - label.getSize().width/2 - label.getBufferedRealPositionX()),
									 label.getLabelOffset().y);
			}
		}else if(alignment == 1){
			//Horizontally right aligned
			for(ECCompLabel label : compLabels){
				label.setLabelOffset(gc.transformX(endX - label.getSize().width - label.getBufferedRealPositionX()),
									 label.getLabelOffset().y);
			}
		}else{
			//Nothing special going on. Left aligned
			for(ECCompLabel label : compLabels){
				label.setLabelOffset(gc.transformX(startX - label.getBufferedRealPositionX()),
									 label.getLabelOffset().y);
			}
		}
	}
	
	/**
	 * Aligns the given labels vertically within their combined height.
	 * 
	 * @param labels to align.
	 * @param alignment vertical alignment value. 0.5 centers, 1 aligns to the
	 * 					bottom and any other value aligns to the top.
	 * @param gc 
	 */
	public void alignLabelsWithTextAlignToolVertically(List<ECDataUI> labels, float alignment, GridCalculator gc){
		if(labels == null || gc == null){
			return;
		}
		float startY = Float.MAX_VALUE;
		float endY = -Float.MAX_VALUE;
		//Filter only component labels
		List<ECCompLabel> compLabels = new ArrayList<ECCompLabel>();
		for(ECDataUI label : labels){
			if((label instanceof ECCompLabel) == false){
				continue;
			}
			compLabels.add((ECCompLabel) label);
		}
		for(ECCompLabel label : compLabels){
			// The vertical spans are built the same way from the buffered real Y, the y offset and
			// the height.
			float tempStartY = label.getBufferedRealPositionY() + label.getOffset().y;
			float tempEndY = tempStartY + label.getSize().height;

			if(tempStartY < startY){
				startY = tempStartY;
			}
			if(tempEndY > endY){
				endY = tempEndY;
			}
		}
		// Only the centre case uses height, which is half the span there. Example: spans 50–60 and
		// 70–90 centre on 70, giving tops of 65 and 60.
		float height = (endY - startY) * alignment;
		if(alignment == 0.5f){
			//Vertically centered
			for(ECCompLabel label : compLabels){
				label.setLabelOffset(label.getLabelOffset().x,
									 gc.transformY(startY + height - label.getSize().height/2 - label.getBufferedRealPositionY()));
			}
		}else if(alignment == 1){
			//Vertically bottom aligned
			for(ECCompLabel label : compLabels){
				// For bottom alignment each label's bottom edge is set to endY. The x offset is
				// kept, and the new y offset passes through transformY.
				label.setLabelOffset(label.getLabelOffset().x,
									 gc.transformY(endY - label.getSize().height - label.getBufferedRealPositionY()));
			}
		}else{
			//Nothing special going on. Top aligned
			for(ECCompLabel label : compLabels){
				label.setLabelOffset(label.getLabelOffset().x,
									 gc.transformY(startY - label.getBufferedRealPositionY()));
			}
		}
	}
}
