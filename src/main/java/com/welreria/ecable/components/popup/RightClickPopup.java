/*
 * Builds and shows the right-click menu for a diagram editor, and runs whichever item the user
 * picks. showPopup stores the module, the selection and the bundle from a RightClickPayload in
 * fields. It then rebuilds the menu from reused item objects, choosing items by the runtime type
 * of the first selected object. actionPerformed later reads those same fields, so an item must
 * only fire after showPopup has run. Picks are handled in one of three ways: sent through
 * CommandHelper or Director, saved as copy, cut or layout payloads, or passed by key to the
 * registered ActionPerformedListener.
 */
package com.welreria.ecable.components.popup;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.RightClickPayload;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompInternalAttachPoint;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * One instance is reused for every showing: items are created once and re-added each time.
 * Settings such as an item's enabled flag or miLabel's text stay as they were last set until
 * showPopup changes them again.
 */
public class RightClickPopup extends JPopupMenu implements ActionListener {
	/**
	 * These keys are the first argument passed to the listener's onActionPerformed; the listener
	 * decides what each one does.
	 */
	public static final String ACTION_DELETE = "action_delete";
	public static final String ACTION_REMOVE_POINT = "remove_point";
	public static final String ACTION_PASTE_LAYOUT = "paste_layout";
	public static final String ACTION_DELETE_ROW = "delete_row";
	public static final String ACTION_DELETE_COLUMN = "delete_column";

	public static final String ACTION_INSERT_ROW_TOP = "insert_row_top";
	public static final String ACTION_INSERT_ROW_BOTTOM = "insert_row_bottom";
	public static final String ACTION_INSERT_COLUMN_LEFT = "insert_column_left";
	public static final String ACTION_INSERT_COLUMN_RIGHT = "insert_column_right";

	/**
	 * Values compared with payload.getOpearation(). CANCEL_DROP replaces the whole menu with the
	 * cancel item. REMOVE_WIRE_POINT adds Remove Point for rectilinear objects. Any other value,
	 * NORMAL included, takes the regular path.
	 */
	public static final int OPERATION_NORMAL = -1;
	public static final int OPERATION_CANCEL_DROP = 1;
	public static final int OPERATION_REMOVE_WIRE_POINT = 2;

	private JMenuItem miCopy = new JMenuItem("Copy");
	private JMenuItem miCopyLayout = new JMenuItem("Copy Layout");
	private JMenuItem miCut = new JMenuItem("Cut");
	private JMenuItem miPaste = new JMenuItem("Paste");
	private JMenuItem miPasteLayout = new JMenuItem("Paste Layout");
	private JMenuItem miShowLabels = new JMenuItem("Show Label");
	private JMenuItem miHideLabels = new JMenuItem("Hide Label");
	private JMenuItem miHideSignals = new JMenuItem("Hide Contact Labels");
	private JMenuItem miShowContactsDetails = new JMenuItem(
			"Contact Settings");
	private JMenuItem miContactVisibilityOptions = new JMenuItem(
			"Hide/Show Contacts");
	private JMenuItem miChangeConn = new JMenuItem("Change Type");
	private JMenuItem miEditLabelProperties = new JMenuItem("Edit Label");
	private JMenuItem miEditInPlace = new JMenuItem("Edit in place");
	private JMenuItem miEditTextBox = new JMenuItem("Edit Text Box");
	private JMenuItem miEditConductor = new JMenuItem("Conductor Settings");
	private JMenuItem miAddWire = new JMenuItem("Add Wire");
	private JMenuItem miDelete = new JMenuItem("Delete");
	private JMenuItem miBringFront = new JMenuItem("Bring to Front");
	private JMenuItem miBringBack = new JMenuItem("Send to Back");
	private JMenuItem miHide = new JMenuItem("Hide Contact");
	private JMenuItem miExposeContacts = new JMenuItem("Expand Contacts");
	private JMenuItem miCollapseContacts = new JMenuItem("Collapse Contact");
	private JMenuItem miFindInModel = new JMenuItem("Find in Model");
	private JMenuItem miCanvelCablePointer = new JMenuItem("Cancel Cable Edit");
	private JMenuItem miCreateTable = new JMenuItem("Create Table");
	private JMenuItem miSearchValidMate = new JMenuItem("Add Mate");
	private JMenuItem miRefreshTable = new JMenuItem("Refresh Table");
	private JMenuItem miSwapContacts = new JMenuItem("Swap Contacts");
	private JMenuItem miSubstitute = new JMenuItem("Substitute Components");
	private JMenuItem miRemovePoint = new JMenuItem("Remove Point");
	/**
	 * Has no text until showPopup sets one, and is disabled in the constructor, so it shows as a
	 * caption the user cannot click.
	 */
	private JMenuItem miLabel = new JMenuItem();

	private JMenuItem miDeleteRow = new JMenuItem("Delete Row");
	private JMenuItem miDeleteColumn = new JMenuItem("Delete Column");

	private JMenuItem miInsertRowTop = new JMenuItem("Insert Row Top");
	private JMenuItem miInsertRowBottom = new JMenuItem("Insert Row Bottom");
	private JMenuItem miInsertColumnLeft = new JMenuItem("Insert Column Left");
	private JMenuItem miInsertColumnRight = new JMenuItem("Insert Column Right");

	/**
	 * Set on every showPopup call and read by actionPerformed, so they always describe the most
	 * recent showing and stay set after the menu closes.
	 */
	private FlexModule module = null;
	private Object[] objs = null;
	private ActionPerformedListener listener = null;
	private Bundle bundle = null;

	/**
	 * Every item except miLabel reports to this popup, so all picks arrive in actionPerformed,
	 * which tells them apart by source identity.
	 */
	public RightClickPopup() {
		miCut.addActionListener(this);
		miCopy.addActionListener(this);
		miPaste.addActionListener(this);
		miShowLabels.addActionListener(this);
		miHideLabels.addActionListener(this);
		miChangeConn.addActionListener(this);
		miShowContactsDetails.addActionListener(this);
		miAddWire.addActionListener(this);
		miDelete.addActionListener(this);
		miEditLabelProperties.addActionListener(this);
		miEditTextBox.addActionListener(this);
		miBringFront.addActionListener(this);
		miBringBack.addActionListener(this);
		miHide.addActionListener(this);
		miContactVisibilityOptions.addActionListener(this);
		miEditConductor.addActionListener(this);
		miExposeContacts.addActionListener(this);
		miCollapseContacts.addActionListener(this);
		miFindInModel.addActionListener(this);
		miCanvelCablePointer.addActionListener(this);
		miHideSignals.addActionListener(this);
		miCreateTable.addActionListener(this);
		miSearchValidMate.addActionListener(this);
		miRefreshTable.addActionListener(this);
		miRemovePoint.addActionListener(this);
		miEditInPlace.addActionListener(this);
		miSwapContacts.addActionListener(this);
		miSubstitute.addActionListener(this);
		miCopyLayout.addActionListener(this);
		miPasteLayout.addActionListener(this);
		miDeleteRow.addActionListener(this);
		miDeleteColumn.addActionListener(this);

		miInsertRowTop.addActionListener(this);
		miInsertRowBottom.addActionListener(this);
		miInsertColumnLeft.addActionListener(this);
		miInsertColumnRight.addActionListener(this);

		miLabel.setEnabled(false);

		miEditInPlace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	}

	/**
	 * Receives the ACTION_ keys for Delete, Paste Layout, Remove Point and the table row and
	 * column items; while none is set, those items do nothing when picked.
	 */
	public void setActionPerformedListener(ActionPerformedListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the point, operation, module, selection and bundle from the payload, builds the item
	 * list, then shows the menu at that point over parentFrame.
	 */
	public void showPopup(JFrame parentFrame, RightClickPayload payload) {
		int x = payload.getPoint().x;
		int y = payload.getPoint().y;
		int opearation = payload.getOpearation();
		module = payload.getFlexModule();
		objs = payload.getObjs();

		bundle = payload.getBundle();

		// The fields above have already been overwritten at this point, but without a module the
		// menu is neither cleared nor shown.
		if (module == null) {
			return;
		}

		// Items are shared instances, so the previous showing's entries must be removed before new
		// ones are added.
		this.removeAll();

		if (opearation == OPERATION_CANCEL_DROP) {
			add(miCanvelCablePointer);
		} else {

			// Paste is enabled only when Director holds a paste payload with the
			// "ui_copy_container" key, the same key that Copy and Cut store.
			Bundle paste_payload = Director.getInstance().getPastePayload();

			if (paste_payload == null) {
				miPaste.setEnabled(false);
			} else {
				miPaste.setEnabled(paste_payload.containsKey("ui_copy_container"));
			}

			// A null or empty selection gets Paste alone, and so does a selection whose first
			// element is not an ECDataUI (the final else branch).
			if (objs == null || objs.length == 0) {
				add(miPaste);
			} else if (objs[0] instanceof ECDataUI) {

				// Only objs[0] chooses the type-specific items; other elements are not
				// type-checked, though some items look at objs.length.
				ECDataUI ui = (ECDataUI) objs[0];

				if (ui.canHaveLabel()) {
					add(miShowLabels);
					add(miHideLabels);
					add(miEditLabelProperties);
					addSeparator();
				}

				add(miSubstitute);
				addSeparator();

				if (objs[0] instanceof ECCompConnector) {

					ECCompConnector conn = (ECCompConnector) objs[0];

					add(miHideSignals);
					add(miShowContactsDetails);
					add(miContactVisibilityOptions);
					add(miSearchValidMate);
					add(miSwapContacts);

					miChangeConn
							.setEnabled(conn.getData().getTypeData() == null);
					add(miChangeConn);
					addSeparator();
					add(miCreateTable);

					addSeparator();

				} else if (objs[0] instanceof ECCompContact) {
					// A single contact gets hide, expand, collapse and swap items; a multi-contact
					// selection gets only the visibility options. Both then get Add Wire.
					if (objs.length == 1) {
						add(miHide);
						ECCompContact cc = (ECCompContact) objs[0];
						boolean is_multi_contact = cc.getData()
								.isMultiContact();
						if (is_multi_contact) {
							add(miExposeContacts);
							// Expand is enabled only while the contact has no connections of
							// subtype 1.
							miExposeContacts
									.setEnabled(cc
											.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0);
						}
						// Hide is enabled only when both counts are zero; for example, 0
						// connections of subtype 3 and 2 of subtype 1 disable it.
						boolean enable_hide = cc
								.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_LINEAR) == 0
								&& cc.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0;
						miHide.setEnabled(enable_hide);

						// Collapse is offered only for a contact whose parent is itself a contact,
						// meaning a child of an expanded contact.
						ECDataUI parent = cc.getParent();
						if (parent instanceof ECCompContact) {
							add(miCollapseContacts);
							// Checks the parent's children of subtype 2 and stops at the first one
							// that has a subtype-1 connection.
							List childs = parent
									.getChildsOfSubType(ECDataTypes.SUB_TYPE_CONTACT_POINT);
							// collapsing is only allowed while no child contact is connected
							boolean enable_collapse = true;
							for (Iterator iterator = childs.iterator(); iterator
									.hasNext();) {
								ECDataUI child = (ECDataUI) iterator.next();
								if (child
										.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) != 0) {
									enable_collapse = false;
									break;
								}

							}
							miCollapseContacts.setEnabled(enable_collapse);
						}
						if (is_multi_contact) {
							add(miContactVisibilityOptions);
						}
						if (parent != null) {
							add(miSwapContacts);
						}
					} else {
						add(miContactVisibilityOptions);
					}
					addSeparator();
					add(miAddWire);
					addSeparator();
				} else if (objs[0] instanceof ECCompLabel) {
					// labels get no type-specific items
				} else if (objs[0] instanceof ECCompTextBox) {
					// Edit in place is enabled only when a single text box is selected. The flag
					// is only reset the next time a text box is right-clicked.
					miEditInPlace.setEnabled(objs.length == 1);
					add(miEditInPlace);
					add(miEditTextBox);
					addSeparator();
				} else if (objs[0] instanceof ECCompRectilinear) {
					add(miEditConductor);
					addSeparator();
					// Remove Point appears only when the caller sent REMOVE_WIRE_POINT; the point
					// to remove travels in the payload bundle that actionPerformed forwards.
					if (opearation == OPERATION_REMOVE_WIRE_POINT) {
						add(miRemovePoint);
						addSeparator();
					}
				} else if (objs[0] instanceof ECCompTable) {
					add(miRefreshTable);
					addSeparator();
				} else if (objs[0] instanceof ECCompTableGraphical) {
					add(miInsertRowTop);
					add(miInsertRowBottom);
					add(miInsertColumnLeft);
					add(miInsertColumnRight);

					add(miDeleteRow);
					add(miDeleteColumn);

					addSeparator();
				}

				// Internal UIs never get the arrange, copy, layout or delete items. A single
				// selection whose parent has type 7 gets Hide; any other internal UI gets the
				// disabled caption.
				if (ui.isInternal()) {
					ECDataUI parent_ui = ui.getParent();
					boolean show_label_item = true;
					if (parent_ui != null
							&& parent_ui.getType() == ECDataTypes.CONNECTOR
							&& objs.length == 1) {

						add(miHide);
						// Uses the same rule as the contact branch: enabled only when there are no
						// connections of subtypes 3 and 1.
						boolean disable_hide = ui
								.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_LINEAR) == 0
								&& ui.getNumberOfConnectedOfSubType(ECDataTypes.SUB_TYPE_WIRE) == 0;
						miHide.setEnabled(disable_hide);

						show_label_item = false;
					}

					if (show_label_item) {
						miLabel.setText("Conductor Attach Point");
						add(miLabel);
					}
				} else {

					add(miBringFront);
					add(miBringBack);

					// Find in Model needs real data; UIs whose data is null or the shared
					// ECDataUI.emptyData do not show it.
					if (ui.getData() != null && ui.getData() != ECDataUI.emptyData) {
						add(miFindInModel);
					}

					addSeparator();

					add(miCopy);
					add(miCut);

					// Layout items appear only for UIs that supportCopyLayout accepts.
					if (supportCopyLayout(ui)) {
						addSeparator();
						add(miCopyLayout);
						add(miPasteLayout);
						// Starts disabled and is enabled if any UI in payload.getUIList() has the
						// type stored under "integer" in the "copy_layout" bundle; for example,
						// stored type 12 with list types 5 and 12 enables it.
						miPasteLayout.setEnabled(false);

						Bundle b = Director.getInstance().getCopyPasteManager().getPayload("copy_layout");
						if (b != null) {

							List list = payload.getUIList();

							int type = b.getInt("integer");

							// a copied layout can be pasted onto a UI of the same type
							for (Iterator iterator = list.iterator(); iterator.hasNext();) {
								ECDataUI dui = (ECDataUI) iterator.next();
								if (dui.getType() == type) {
									miPasteLayout.setEnabled(true);
									break;
								}
							}

						}
					}

					addSeparator();

					add(miDelete);
				}
			} else {
				add(miPaste);
			}
		}

		// Coordinates are taken from the payload point, relative to parentFrame.
		show(parentFrame, x, y);
	}

	/**
	 * Returns true only if the UI has at least one child whose type is not 506. A null UI or a
	 * null or empty child list gives false; children typed 506 and 506 give false, while 506 and 3
	 * give true.
	 */
	private boolean supportCopyLayout(ECDataUI ui) {
		if (ui == null)
			return false;

		List list = ui.getChildList();
		if (list == null)
			return false;

		if (list.size() == 0)
			return false;

		boolean result = false;

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ECDataUI cui = (ECDataUI) iterator.next();
			if (cui.getType() != ECDataTypes.INTERNAL_ATTACH_POINT) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Maps each ECDataUI in the array to its data UID, or to -1 when it has no data, and adds
	 * every label of that UI with -1. When isCopy is true, the keys are getCopy() results instead
	 * of the originals. A null array returns null, elements that are not ECDataUI are skipped, and
	 * a repeated key keeps the last value put.
	 */
	public HashMap<ECDataUI, Long> buildUiDataMap(Object[] objs,
			boolean isCopy) {
		if (objs == null)
			return null;

		HashMap<ECDataUI, Long> map = new HashMap<>();

		for (Object o : objs) {
			if (o instanceof ECDataUI) {
				ECDataUI dui = (ECDataUI) o;

				// -1 marks a UI that has no model data.
				if (dui.getData() == null) {
					if (isCopy) {
						map.put(dui.getCopy(), -1L);
					} else {
						map.put(dui, -1L);
					}
				} else {
					if (isCopy) {
						map.put(dui.getCopy(), dui.getData().getUID());
					} else {
						map.put(dui, dui.getData().getUID());
					}
				}

				// Labels always get -1, whether or not they carry data of their own.
				List list = dui.getLabels();
				if (list != null) {
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						ECDataUI dui2 = (ECDataUI) iterator.next();
						if (isCopy) {
							map.put(dui2.getCopy(), -1L);
						} else {
							map.put(dui2, -1L);
						}
					}
				}

			}
		}

		return map;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == miPaste) {

			// Paste is delegated to the module; it does nothing when the module is not an
			// ECableModule.
			if (module instanceof ECableModule) {
				ECableModule ecm = (ECableModule) module;

				ecm.pasteAction();
			}
		} else if (e.getSource() == miCopy) {
			if (module instanceof ECableModule) {

				ECableModule ecm = (ECableModule) module;

				Bundle payload = new Bundle();

				// The selection is converted to a UI list, and dependent UIs are added before
				// wrapping, so the copied set includes whatever must travel with the selected
				// objects.
				List list = ECDataUIUtils.convertToUIList(objs);

				ECDataUIUtils.addDependantDeleteUIsToList(list);

				ECUICopyContainer container = new ECUICopyContainer(list.toArray(),
						ecm.getDiagram(), true);
				container.setGridCalculator(ecm.getComponentManager().getGridCalculator());
				payload.put("ui_copy_container",
						container);
				// Stored as Director's copy payload under "ui_copy_container", the key showPopup
				// checks to enable Paste.
				Director.getInstance().setCopyPayload(payload);

			}
		} else if (e.getSource() == miCut) {
			if (module instanceof ECableModule) {

				ECableModule ecm = (ECableModule) module;

				Bundle payload = new Bundle();

				List list = ECDataUIUtils.convertToUIList(objs);

				ECDataUIUtils.addDependantDeleteUIsToList(list);

				ECUICopyContainer container = new ECUICopyContainer(list.toArray(),
						ecm.getDiagram(), true);
				container.setGridCalculator(ecm.getComponentManager().getGridCalculator());
				payload.put("ui_copy_container",
						container);

				// Differs from Copy only by recording the source module under "source" and calling
				// setCutPayload; nothing is removed from the diagram here.
				payload.put("source", module);
				Director.getInstance().setCutPayload(payload);
			}
		} else if (e.getSource() == miCopyLayout) {
			// Only the first UI of the selection is used. If generateXDOTree returns null, nothing
			// is stored and any earlier layout stays.
			List list = ECDataUIUtils.convertToUIList(objs);
			if (list.size() > 0) {
				ECDataUI ui = (ECDataUI) list.get(0);
				BaseXDO root = ui.generateXDOTree();
				if (root != null) {
					Bundle b = new Bundle();
					b.put("base_xdo", root);
					// This type is what showPopup compares against the clicked UIs to enable Paste
					// Layout.
					b.put("integer", ui.getType());
					Director.getInstance().getCopyPasteManager()
							.setPayload(b, "copy_layout");
				}
			}
		} else if (e.getSource() == miPasteLayout) {
			// The popup does not apply the layout itself; it hands the stored "copy_layout"
			// bundle, possibly null, to the listener.
			if (listener != null) {
				listener.onActionPerformed(ACTION_PASTE_LAYOUT, Director
						.getInstance().getCopyPasteManager()
						.getPayload("copy_layout"));
			}
		} else if (e.getSource() == miShowLabels) {

			CommandHelper.sendMCCommandShowLabels(objs, module, this);

		} else if (e.getSource() == miHideLabels) {

			CommandHelper.sendMCCommandHideLabels(objs, module, this);

		} else if (e.getSource() == miHideSignals) {
			// The contacts of the selected connectors, at any depth, and any selected contacts are
			// passed on; when there are none, an empty array is sent.
			List list = new ArrayList();
			if (objs != null) {
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof ECCompContact) {
						list.add(objs[i]);
					} else if (objs[i] instanceof ECCompConnector) {
						((ECCompConnector) objs[i]).getChildsTreeOfType(ECDataTypes.CONTACT, list);
					}
				}
			}

			Object[] cconnectors = list.toArray(new ECDataUI[0]);
			CommandHelper.sendMCCommandHideLabels(cconnectors, module, this);
		} else if (e.getSource() == miChangeConn) {
			if (objs != null && objs.length > 0
					&& objs[0] instanceof ECCompConnector) {
				ECCompConnector cc = (ECCompConnector) objs[0];
				ECDataConnector data = cc.getData();
				// Changes a copy, so the original data changes only through the update command
				// sent below.
				ECDataConnector copy = data.getCopy();

				// toggle the connector type between 1 and 2
				if (data.getConnectorType() == 1) {
					copy.setConnectorType(2);
				} else {
					copy.setConnectorType(1);
				}

				CommandHelper.sendCommandUpdateModelComponent(copy,
						data.getRootProject(), data.getRootDataHandler(), this);

			}
		} else if (e.getSource() == miShowContactsDetails) {
			if (objs != null && objs.length > 0
					&& objs[0] instanceof ECCompConnector) {
				ECableModule ecm = (ECableModule) module;
				CommandHelper.showDialogContactSettings(
						(ECCompConnector) objs[0], ecm.getDiagram(),
						ecm.getComponentManager(), e);
			}
		} else if (e.getSource() == miAddWire) {
			if (objs != null && objs.length > 0
					&& objs[0] instanceof ECCompContact) {
				CommandHelper.sendAMCommandAttachWire(objs[0], this);
			}
		} else if (e.getSource() == miDelete) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_DELETE, null);
			}
		} else if (e.getSource() == miEditLabelProperties) {
			if (objs != null && objs.length > 0
					&& module instanceof ECableModule) {
				ECableModule ecm = (ECableModule) module;
				// A label with a null or empty connected list opens no dialog.
				if (objs[0] instanceof ECCompLabel) {
					List connected_list = ((ECCompLabel) objs[0])
							.getConnectedList();
					if (connected_list != null && connected_list.size() > 0) {
						CommandHelper.showDialogLabelSettings(objs,
								ecm.getDesign().getRootProject(),
								ecm.getDesign(), ecm.getDiagram(), ecm, null,
								this);
					}
				} else if (objs[0] instanceof ECDataUI) {
					CommandHelper.showDialogLabelSettings(objs,
							ecm.getDesign().getRootProject(), ecm.getDesign(),
							ecm.getDiagram(), ecm, null, this);
				}
			}
		} else if (e.getSource() == miEditTextBox) {
			if (module instanceof ECableModule) {

				ECableModule ecm = (ECableModule) module;
				if (objs[0] instanceof ECDataUI) {
					CommandHelper.showDialogUpdateTextBox((ECDataUI) objs[0],
							ecm.getDesign().getRootProject(), ecm.getDesign(),
							ecm.getDiagram(), this);
				}
			}

		} else if (e.getSource() == miEditInPlace) {
			// Sends the command built from 11 and 2555904 to Director, with the module as the last
			// argument.
			Director.getInstance().sendCmd(
					ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_EDIT_TEXT_IN_PLACE), null, module);
		} else if (e.getSource() == miEditConductor) {
			if (module instanceof ECableModule) {

				ECableModule ecm = (ECableModule) module;

				List list = new ArrayList();

				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof ECDataUI) {
						list.add((ECDataUI) objs[i]);
					}
				}

				if (!list.isEmpty()) {
					CommandHelper.showDialogConductorSettings(list, ecm
							.getDesign().getRootProject(),
							ecm.getDesign(), ecm.getDiagram(), this);
				}

			}

		} else if (e.getSource() == miBringFront) {
			ECableModule ecm = (ECableModule) module;
			CommandHelper.sendCommandBringFrontUI(objs, ecm.getDesign()
					.getRootProject(), ecm.getDiagram(), this);

		} else if (e.getSource() == miBringBack) {

			ECableModule ecm = (ECableModule) module;
			CommandHelper.sendCommandBringBackUI(objs, ecm.getDesign()
					.getRootProject(), ecm.getDiagram(), this);
		} else if (e.getSource() == miContactVisibilityOptions) {
			ECableModule ecm = (ECableModule) module;
			CommandHelper.showVisibilityDialog((ECDataUI) objs[0],
					ecm.getDiagram(), ecm, this);
		} else if (e.getSource() == miHide) {
			// Flips the hidden flag on a copy of the contact or attach point and sends that copy
			// with its parent; the original is left untouched here.
			if (objs[0] instanceof ECCompContact) {
				ECCompContact cc = (ECCompContact) objs[0];
				ECCompContact copy = cc.getCopy();
				copy.setHidden(!cc.isHidden());

				List list = new ArrayList();
				list.add(copy);

				CommandHelper.sendMCCommandHideContacts(list, cc.getParent(),
						module, this);

			} else if (objs[0] instanceof ECCompInternalAttachPoint) {
				ECCompInternalAttachPoint ap = (ECCompInternalAttachPoint) objs[0];
				ECCompInternalAttachPoint copy = ap.getCopy();
				copy.setHidden(!ap.isHidden());

				List list = new ArrayList();
				list.add(copy);

				CommandHelper.sendMCCommandHideContacts(list, ap.getParent(),
						module, this);
			}
		} else if (e.getSource() == miExposeContacts) {
			// Expand sets the flag on a copy of the clicked contact, while Collapse clears it on a
			// copy of its parent. Both use the same hide-contacts command as Hide.
			if (objs[0] instanceof ECCompContact) {
				ECCompContact cc = (ECCompContact) objs[0];
				ECCompContact copy = cc.getCopy();
				copy.setExpandContact(true);
				List list = new ArrayList();
				list.add(copy);
				CommandHelper.sendMCCommandHideContacts(list, cc.getParent(),
						module, this);
			}
		} else if (e.getSource() == miCollapseContacts) {
			if (objs[0] instanceof ECCompContact) {
				ECCompContact cc = (ECCompContact) objs[0];
				ECDataUI parent = cc.getParent();
				if (parent instanceof ECCompContact) {
					ECCompContact copy = ((ECCompContact) parent).getCopy();
					copy.setExpandContact(false);
					List list = new ArrayList();
					list.add(copy);
					CommandHelper.sendMCCommandHideContacts(list,
							cc.getParent(), module, this);
				}
			}
		} else if (e.getSource() == miFindInModel) {
			if (objs[0] instanceof ECDataUI) {
				ECDataUI cc = (ECDataUI) objs[0];
				// Does nothing when the UI has no data.
				if (cc.getData() != null) {
					CommandHelper.sendECCommandSearchModel(cc.getData(), this);
				}
			}
		} else if (e.getSource() == miCreateTable) {
			ECableModule ecm = (ECableModule) module;
			CommandHelper.showDialogTableCreateModel(objs, null,
					ecm.getDesign(), this);
		} else if (e.getSource() == miCanvelCablePointer) {
			// The cancel command is sent with the popup itself as the last argument, not the
			// module.
			Director.getInstance().sendCmd(
					ECCommands.buildCCCommand(ECCommands.CC_CANCEL_CABLE_POINTER),
					null, this);
		} else if (e.getSource() == miSearchValidMate) {
			if (objs[0] instanceof ECCompConnector) {
				CommandHelper.showDialogAddValidMate(
						((ECCompConnector) objs[0]).getData(), module, null,
						null, this);
			}
		} else if (e.getSource() == miSubstitute) {
			ECableModule ecm = (ECableModule) module;
			CommandHelper.showDialogSubstituteComponents(
					ECDataUIUtils.convertToUIList(objs), ecm.getDiagram(),
					this);
		} else if (e.getSource() == miSwapContacts) {
			if (objs[0] instanceof ECDataUI) {
				CommandHelper.showDialogSwapContacts((ECDataUI) objs[0],
						(ECableModule) module, this);
			}
		} else if (e.getSource() == miRefreshTable) {
			// Only ECCompTable entries are collected, so an empty list is sent when none are
			// selected.
			List list = new ArrayList();
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] instanceof ECCompTable) {
					list.add((ECCompTable) objs[i]);
				}

			}
			CommandHelper.sendECCommandRefreshTable(list, this);
		} else if (e.getSource() == miRemovePoint) {
			// The table and Remove Point items forward the bundle taken from the payload in
			// showPopup, whereas Delete passes null.
			if (listener != null) {
				listener.onActionPerformed(ACTION_REMOVE_POINT, bundle);
			}
		} else if (e.getSource() == miDeleteColumn) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_DELETE_COLUMN, bundle);
			}
		} else if (e.getSource() == miDeleteRow) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_DELETE_ROW, bundle);
			}
		} else if (e.getSource() == miInsertRowTop) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_INSERT_ROW_TOP, bundle);
			}
		} else if (e.getSource() == miInsertRowBottom) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_INSERT_ROW_BOTTOM, bundle);
			}
		} else if (e.getSource() == miInsertColumnLeft) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_INSERT_COLUMN_LEFT, bundle);
			}
		} else if (e.getSource() == miInsertColumnRight) {
			if (listener != null) {
				listener.onActionPerformed(ACTION_INSERT_COLUMN_RIGHT, bundle);
			}
		}

	}

}
