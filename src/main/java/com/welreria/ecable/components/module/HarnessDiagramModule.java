/*
 * Adds harness editing to the simple diagram module: menu-shortcut keys and methods that merge
 * duplicate harness connections, place a junction where selected wires meet, and convert selected
 * cables between the plain and rectilinear kinds. A conversion builds each replacement through the
 * UI handler, moves the old cable's wire connections and labels onto it, and records one combined
 * undo action before deleting the old cables. Show and hide requests arrive as module commands and
 * toggle the hidden flag of type 22 and 23 components. All work runs on the compManager selection,
 * helpers and undo manager that SimpleModule supplies.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.components.module.components.AbstractRightClickPop;
import com.welreria.ecable.components.module.components.HarnessRightClickPopup;
import com.welreria.ecable.components.module.helpers.WireDrawListener;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECCompHarnessCableRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.harness.ECHarnessConnectionManager;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECWireUtils;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class HarnessDiagramModule extends SimpleModule{

		/**
		 * Set from the data handler only when it is an ECDesign; for any other handler it stays
		 * null.
		 */
		private ECHarnessConnectionManager hcManager = null;
		
		public HarnessDiagramModule(ECDataHandler dataHandler, ECUIHandler uiHandler){
			super(dataHandler, uiHandler);
			if(dataHandler instanceof ECDesign) {
				hcManager = ((ECDesign)dataHandler).getHarnessConnectionManager();
			}
			
			initKeysForHarness();
			// When the wire draw helper reports that a component broke conductors, duplicate
			// harness connections among everything connected to that component are merged away; a
			// null component is ignored.
			wireDrawHelper.setWireDrawListener(new WireDrawListener() {
				@Override
				public void onComponentBreakConductors(ECDataUI parentComp) {
					if(parentComp == null) {
						return;
					}
					mergeHarness(parentComp.getConnectedList());
				}
			});
			
		}
		/**
		 * Binds the menu shortcut modifier (Ctrl on most platforms, Command on macOS) with L, T, M
		 * and J to linear conversion, rectilinear conversion, merge and junction. Each action
		 * reads the selection when the key is pressed, not when the binding is made.
		 */
		private void initKeysForHarness() {
			AbstractAction mergeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					mergeHarness(compManager.getSelection());
				}
			};
			AbstractAction rectilinearAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					changeHarnessToRectilinear();
				}
			};
			AbstractAction linearAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					changeHarnessToLinear();
				}
			};
			
			AbstractAction junctionAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					addJunction(compManager.getSelection());
				}
			};
			
			this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_L,Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),"ctrlL");
			this.getActionMap().put("ctrlL", linearAction);
			this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_T,Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),"ctrlT");
			this.getActionMap().put("ctrlT", rectilinearAction);
			this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_M,Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),"ctrlM");
			this.getActionMap().put("ctrlM", mergeAction);
			this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_J,Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),"ctrlJ");
			this.getActionMap().put("ctrlJ", junctionAction);

		}
		/**
		 * Replaces each selected ECCompHarnessCable with an ECCompHarnessCableRectilinear that has
		 * the same length, unit, color and line type. Its points are a grid-snapped rectilinear
		 * path between the old first and last points. Type 22 items of other classes, and copies
		 * the UI handler does not return as the rectilinear class, are skipped.
		 */
		public void changeHarnessToRectilinear() {
			List<ECDataUI> cables = compManager.getSelectionOfType(22);
			List<ECDataUI> newComps = new ArrayList<>();
			List<ECDataUI> oldComps = new ArrayList<>();
			
			//bundle container stores additional data
			BundleContainer bc = (new BundleContainer()).createNewNoURContainer();
			
			List<ECDataUI> markedLabels = new ArrayList<>();
			List<ECDataUI> markedReferences = new ArrayList<>();
			// Maps each new cable to the first type-100 connection of the cable it replaces, so
			// updateLabelsWithMap can copy that item's settings onto the label the new cable ends
			// up with.
			Map<ECCompAbstractWire, ECDataUI> markedMap = new HashMap<>();

			for(ECDataUI spl : cables) {
				if(spl instanceof ECCompHarnessCable) {
					ECCompHarnessCable lRef = (ECCompHarnessCable)spl;
					ECCompHarnessCableRectilinear template = new ECCompHarnessCableRectilinear();
					if(uiHandler.createNewCopyOfUI(template, null, bc) instanceof ECCompHarnessCableRectilinear newRef) {
						newRef.setLength(lRef.getLength());

						newRef.setLineColor(lRef.getLineColor());
						newRef.setLineType(lRef.getLineType());
						newRef.setUnit(lRef.getUnit());

						oldComps.add(lRef.getCopy());
						
						List<FPoint> pList = ECWireUtils.createRectilinearPoints(lRef.getFirstPoint(), lRef.getLastPoint(), compManager.getGridCalculator());
	
						newRef.setPoints(pList);

						moduleHelper.switchWireConnections(lRef, newRef);
						
						
						// When the old cable has type-100 connections, the new cable is queued for
						// the show-labels command and all of those items are queued for removal.
						// Only the first of them goes into markedMap.
						List<ECDataUI> lList = lRef.getConnectionOfType(ECDataTypes.LABEL);
						if(lList != null && lList.size() != 0) {
							markedLabels.add(newRef);
							markedReferences.addAll(lList);
							markedMap.put(newRef, lList.get(0));
						}
						newComps.add(newRef);
					}
				}
			}
			
			if(!oldComps.isEmpty()) {
				// The undo record is the cable delete/add swap followed by one chained
				// MultiAction. That action removes the old label items, adds the undo action the
				// show-labels command exports under ur_action (requested through
				// flag_export_ur_action), and ends with the label updates.
				MultiAction actionResult = urHelper.buildActionDeleteAddComponents(oldComps, newComps, uiHandler);
				Bundle reBundle = CommandHelper.sendMCCommandShowLabels(markedLabels.toArray(), this, new String[]{"flag_export_ur_action"}, this);

				URAction toRemove = null;
				URAction toAdd = null;
				
				MultiAction ma = new MultiAction();
				
				if(actionResult != null) {
					if(markedReferences.size() != 0) {
						toRemove = new RemoveUIAction(new ECUICopyContainer(markedReferences.toArray(), uiHandler), uiHandler);
						ma.addAction(toRemove);
					}
					if(reBundle != null) {
						toAdd = (URAction) reBundle.get("ur_action");
						if(toAdd != null) {
							ma.addAction(toAdd);
						}
					}
					URAction eLabelAction = updateLabelsWithMap(markedMap);
					if(eLabelAction != null) {
						ma.setLastAction(eLabelAction);
					}
					actionResult.setLastAction(ma);
					dataHandler.getUndoRedoManager().addAction(actionResult);
				}
				CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer(oldComps.toArray(), uiHandler), dataHandler.getRootProject(), 
						uiHandler, compManager, null, true, this);
			}
		}
		/**
		 * Reverse of changeHarnessToRectilinear: each selected ECCompHarnessCableRectilinear
		 * becomes an ECCompHarnessCable that keeps only copies of the old first and last points,
		 * so intermediate points are not carried over. Connections, labels, the undo record and
		 * deletion follow the same steps.
		 */
		public void changeHarnessToLinear() {
			List<ECDataUI> cables = compManager.getSelectionOfType(23);
			List<ECDataUI> newComps = new ArrayList<>();
			List<ECDataUI> oldComps = new ArrayList<>();
			
			//bundle container stores additional data
			BundleContainer bc = (new BundleContainer()).createNewNoURContainer();
			
			List<ECDataUI> markedLabels = new ArrayList<>();
			List<ECDataUI> markedReferences = new ArrayList<>();
			Map<ECCompAbstractWire, ECDataUI> markedMap = new HashMap<>();

			for(ECDataUI spl : cables) {
				if(spl instanceof ECCompHarnessCableRectilinear) {
					ECCompHarnessCableRectilinear lRef = (ECCompHarnessCableRectilinear)spl;
					ECCompHarnessCable template = new ECCompHarnessCable();
					if(uiHandler.createNewCopyOfUI(template, null, bc) instanceof ECCompHarnessCable newRef) {
						newRef.setLength(lRef.getLength());
						newRef.setUnit(lRef.getUnit());
						
						newRef.setLineColor(lRef.getLineColor());
						newRef.setLineType(lRef.getLineType());

						oldComps.add(lRef.getCopy());
						
						newRef.setFirstPoint(lRef.getFirstPoint().getCopy());
						newRef.setLastPoint(lRef.getLastPoint().getCopy());

						moduleHelper.switchWireConnections(lRef, newRef);

						
						List<ECDataUI> lList = lRef.getConnectionOfType(ECDataTypes.LABEL);
						if(lList != null && lList.size() != 0) {
							markedLabels.add(newRef);
							markedReferences.addAll(lList);
							markedMap.put(newRef, lList.get(0));
						}
						newComps.add(newRef.getCopy());
					}
				}
			}
			
			if(!oldComps.isEmpty()) {
				MultiAction actionResult = urHelper.buildActionDeleteAddComponents(oldComps, newComps, uiHandler);
				Bundle reBundle = CommandHelper.sendMCCommandShowLabels(markedLabels.toArray(), this, new String[]{"flag_export_ur_action"}, this);

				URAction toRemove = null;
				URAction toAdd = null;
				
				MultiAction ma = new MultiAction();
				
				if(actionResult != null) {
					if(markedReferences.size() != 0) {
						toRemove = new RemoveUIAction(new ECUICopyContainer(markedReferences.toArray(), uiHandler), uiHandler);
						ma.addAction(toRemove);
					}
					if(reBundle != null) {
						toAdd = (URAction) reBundle.get("ur_action");
						if(toAdd != null) {
							ma.addAction(toAdd);
						}
					}
					URAction eLabelAction = updateLabelsWithMap(markedMap);
					if(eLabelAction != null) {
						ma.setLastAction(eLabelAction);
					}
					actionResult.setLastAction(ma);
					dataHandler.getUndoRedoManager().addAction(actionResult);
				}
				CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer(oldComps.toArray(), uiHandler), dataHandler.getRootProject(), 
						uiHandler, compManager, null, true, this);
			}
		}
		/**
		 * Builds one update action for the labels of converted cables. For each new cable it takes
		 * the first type-100 item now connected to it and loads into it the bundled UI data of the
		 * item mapped from the old cable, so it takes over that item's settings. Entries without
		 * such an item, or with a null mapped item, are skipped. Returns null for a null map or
		 * when nothing was updated.
		 */
		private URAction updateLabelsWithMap(Map<ECCompAbstractWire, ECDataUI> labelMap) {
			if(labelMap == null) {
				return null;
			}
			Iterator<Map.Entry<ECCompAbstractWire, ECDataUI>> mapIter = labelMap.entrySet().iterator();
			ECDataUI oldRef = null;
			List<ECDataUI> oldComps = new ArrayList<>();
			List<ECDataUI> newComps = new ArrayList<>();

			while(mapIter.hasNext()) {
				Map.Entry<ECCompAbstractWire, ECDataUI> singleEntry = mapIter.next();
				List<ECDataUI> cList = singleEntry.getKey().getConnectionOfType(ECDataTypes.LABEL);
				if(cList == null || cList.size() == 0) {
					continue;
				}
				oldRef = cList.get(0);
				ECDataUI connection = singleEntry.getValue();
				if(connection == null) {
					continue;
				}
				oldComps.add(oldRef.getCopy());
				
				Bundle lBundle = new Bundle();
				connection.bundleUIData(lBundle);
				oldRef.setDataFromBundle(lBundle);
				oldRef.revalidate();
				newComps.add(oldRef.getCopy());
			}
			if(!newComps.isEmpty()) {
				return new UpdateUIAction(oldComps, newComps, uiHandler);
			}
			return null;
		}
		/**
		 * Collects the distinct wires in the selection and ignores anything that is not an
		 * ECCompAbstractWire. When the wire draw helper finds a central point for them, a new
		 * ECCompConnection is placed there and the wires are split at it. A null selection or no
		 * central point leaves the diagram unchanged.
		 */
		public void addJunction(List<ECDataUI> selection) {
			if(selection == null) {
				return;
			}
			List<ECCompAbstractWire> selectedWires = new ArrayList<>();
			for(ECDataUI spl : selection) {
				if(selectedWires.contains(spl)) {
					continue;
				}
				if(spl instanceof ECCompAbstractWire) {
					selectedWires.add((ECCompAbstractWire)spl);
				}
			}

			wireDrawHelper.findIntersectionPoint(selectedWires);
			
			FPoint centralPoint = wireDrawHelper.findCentralPoint(selectedWires);
			
			if(centralPoint != null) {
				ECCompConnection newConn = new ECCompConnection();
				newConn.setPosition(centralPoint.x, centralPoint.y);
				wireDrawHelper.addAndsplitWiresWithComponent(selectedWires, newConn, this);
			}
		}

		public void mergeHarness(List<ECDataUI> selection) {
			List<ECCompAbstractWire> resultList = ECDataUIUtils.getDuplicateHarnessConnections(selection);
			
			if(!resultList.isEmpty()) {
				deleteData(new ArrayList<>(resultList), true);
			}
		}

		/**
		 * Every type 22 or 23 component becomes visible when cmd is true and hidden when it is
		 * false, and the canvas is redrawn once after the loop.
		 */
		private void showAllHarness(boolean cmd) {
			for(ECDataUI spl : compManager.getComponents()) {
				if(spl.getType() == ECDataTypes.HARNESS_CABLE || 
				   spl.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR) {
					spl.setHidden(!cmd);
					spl.revalidate();
				}
			}
			redrawCanvas();
		}
		/**
		 * Unlike showAllHarness, this only touches type 22 or 23 items connected to something in
		 * the selection. Each such item is changed once, even when several selected items connect
		 * to it. Items with a null connected list are skipped.
		 */
		private void showHarness(List<ECDataUI> selection, boolean cmd) {
			if(selection == null) {
				return;
			}
			List<ECDataUI> cables = new ArrayList<>();
			for(ECDataUI spl: selection) {
				List<ECDataUI> lList = spl.getConnectedList();
				if(lList == null) {
					continue;
				}
				for(ECDataUI singleCon : lList) {
					if(singleCon.getType() != ECDataTypes.HARNESS_CABLE && singleCon.getType() != ECDataTypes.HARNESS_CABLE_RECTILINEAR) {
						continue;
					}
					if(cables.contains(singleCon)) {
						continue;
					}
					cables.add(singleCon);
				}
			}
			for(ECDataUI splCable : cables) {
				splCable.setHidden(!cmd);
				splCable.revalidate();
			}
			redrawCanvas();
		}

		@Override
		protected Bundle handleMCCommands(int cmdID, Bundle cmdBundle) {
			if(cmdID == ECCommands.MC_HIDE_SHOW_HARNESS) {
				if(cmdBundle == null) {
					return null;
				}
				boolean lShow = cmdBundle.getBoolean("boolean");
				showAllHarness(lShow);
			} else if(cmdID == ECCommands.MC_HIDE_SHOW_COMPONENT_HARNESS) {
				if(cmdBundle == null) {
					return null;
				}
				boolean lShow = cmdBundle.getBoolean("boolean");
				Object obj = cmdBundle.get("source");
				if(GeneralUtils.checkIfValidList(obj, ECDataUI.class)) {
					@SuppressWarnings("unchecked")
					List<ECDataUI> list = (List<ECDataUI>) obj;
					
					// The supplied list replaces the current selection and is widened to the full
					// selection before its connected cables are shown or hidden. A source that is
					// not a valid ECDataUI list changes nothing here.
					compManager.clearSelection();
					compManager.selectComponents(list);
					compManager.triggerFullSelection();
					compManager.forceToRecalculateFullSelection();

					showHarness(compManager.getSelection(), lShow);
				} 
			}
			return super.handleMCCommands(cmdID, cmdBundle);
		}
		/**
		 * The superclass is called before the null check, so it also receives a null list. The
		 * harness key is appended after any keys the superclass adds.
		 */
		public void getToolbarDecorateKeys(List<String> keys) {
			super.getToolbarDecorateKeys(keys);
			if(keys == null) {
				return;
			}
			keys.add("harness");
		}
		protected AbstractRightClickPop buildRightClickPopup() {
			return new HarnessRightClickPopup();
		}
		public Icon getIcon() {
			return ECResources.getInstance().TREE_CABLE_ASSEMBLY;
		}
}
