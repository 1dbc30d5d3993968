/*
 * Turns parsed XDO records into the application's model objects. Design and library records become
 * data handlers, diagram records become UI handlers, folder file entries become Folder objects,
 * and component records become typed ECData instances whose fields are then filled from the
 * record. Each builder tests the record's runtime class or type code and returns null for anything
 * it does not map, so callers must handle null. It also copies the components of a workplan's
 * first equipment list into a project's data handler.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataAccessory;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataCable;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.welreria.ecable.containers.data.ECDataCableLogical;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.containers.data.ECDataConductorLogical;
import com.welreria.ecable.containers.data.ECDataConnection;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataDiagramSchematicLink;
import com.welreria.ecable.containers.data.ECDataFolder;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataLabel;
import com.welreria.ecable.containers.data.ECDataNote;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataSignal;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.data.ECDataTerminal;
import com.welreria.ecable.containers.data.ECDataTextBox;
import com.welreria.ecable.containers.data.ECDataTitleBlockTemplate;
import com.welreria.ecable.containers.data.ECDataTool;
import com.welreria.ecable.containers.data.ECDataTwist;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.welreria.ecable.io.xdo.ECComponentXdo;
import com.welreria.ecable.io.xdo.ECDesignXdo;
import com.welreria.ecable.io.xdo.ECDiagramXdo;
import com.welreria.ecable.io.xdo.ECLibraryXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.ppxdo.AircraftComponent;
import com.onemileup.ppxdo.EquipmentList;
import com.onemileup.ppxdo.Workplan;
import com.shared.general.Folder;
import com.shared.general.Project;
import com.shared.xdo.FileEntryXDO;

import java.util.Iterator;

/**
 * @brief class XDOToECBuilder
 * Converts BaseXDO classes to data handlers, UI handlers and data objects
 */
public class XDOtoECBuilder {

	/**
	 * Build data handler from XDO file
	 * @param baseObj - xdo class 
	 * @param fileObj - xdo file
	 * @return null if UID is empty or xdo type is not supported
	 */
	public Object buildFromXDO(BaseXDO baseObj, FileEntryXDO fileObj) {
		// Stays null when baseObj is neither a design nor a library record, which gives the
		// unsupported-type null result.
		ECDataHandler obj = null;
		if(baseObj instanceof ECDesignXdo) {
			obj = new ECDesign(baseObj, fileObj);
			// A freshly built design whose getUid is the empty string is dropped, and null is
			// returned instead.
			if(obj.getUid().equals("")) return null;
		} else if(baseObj instanceof ECLibraryXdo) {
			obj = new ECLibrary(baseObj, fileObj);
			// Libraries follow the same empty-UID rule as designs.
			if(obj.getUid().equals("")) return null;
		}
		return obj;
	}
	
	/**
	 * Builds cable assembly UI handler
	 * @param baseObj - xdo class
	 * @param fileObj - xdo file
	 * @param parent - Handler of parent object
	 */
	public ECUIHandlerCableAssembly buildUIHandlerCableAssembly(BaseXDO baseObj, FileEntryXDO fileObj, ECDataHandler parent) {
		// Only diagram records produce a handler. Unlike buildUIHandlerFromXdo, no empty-UID check
		// is made here, so the handler is returned whatever its UID.
		if (baseObj instanceof ECDiagramXdo) {
			return new ECUIHandlerCableAssembly(baseObj, fileObj, parent);
		}
		return null;
	}
		
	/**
	 * Builds UI Handler
	 * @param baseObj - xdo class
	 * @param fileObj - xdo file
	 * @param parent - Handler of parent object
	 * @return null if xdo UID is empty
	 */
	public Object buildUIHandlerFromXdo(BaseXDO baseObj, FileEntryXDO fileObj, ECDataHandler parent) {
		if (baseObj instanceof ECDiagramXdo) {
			ECUIHandler handler = new ECUIHandler(baseObj, fileObj, parent);
			// An empty UID discards the freshly built handler.
			if(handler.getUid().equals("")) return null;
			return handler;
		}
		return null;
	}
	
	/**
	 * Create virtual data object
	 * @param fileObj - xdo file
	 * @return virtual data object
	 */
	public Object buildVirtualData(FileEntryXDO fileObj) {
		// A null entry, or any type other than "folder", returns null. The comparison is
		// case-sensitive.
		if(fileObj != null) {
			if(fileObj.getType().equals("folder")) {
				return new Folder(fileObj);
			}
		}
		return null;
	}
	
	/**
	 * Create data object
	 * @param obj - data object xdo
	 * @param ownerUID - owner UID
	 * @param copy - flag passed to the data object constructor
	 * @return data object
	 */
	public ECData buildDataFromXDO(BaseXDO obj, String ownerUID, boolean copy) {
		ECData data = null;
		// Only component records are mapped; any other BaseXDO leaves data null.
		if(obj instanceof ECComponentXdo) {
			ECComponentXdo compObj = (ECComponentXdo)obj;
			// The integer type code picks the concrete class: for example, 7 builds an
			// ECDataConnector and 10003 an ECFileReference. A code not listed below, such as 13,
			// leaves data null and the method returns null. The same copy flag is passed to every
			// constructor.
			int type = compObj.getType();
			if (type == 5) {
				data = new ECConductorAttachPoint(copy);
			} else if (type == 1) {
				data = new ECDataBlackBox(copy);
			} else if (type == 2) {
				data = new ECDataCable(copy);
			} else if (type == 3) {
				data = new ECDataCableAssembly(copy);
			} else if (type == 4) {
				data = new ECDataConductor(copy);
			} else if (type == 6) {
				data = new ECDataConnection(copy);
			} else if (type == 7) {
				data = new ECDataConnector(copy);
			} else if (type == 8) {
				data = new ECDataContact(copy);
			} else if (type == 9) {
				data = new ECDataShield(copy);
			} else if (type == 10) {
				data = new ECDataTerminal(copy);
			} else if (type == 11) {
				data = new ECDataTwist(copy);
			} else if (type == 100) {
				data = new ECDataLabel(copy);
			} else if (type == 500) {
				data = new ECDataTool(copy);
			} else if (type == 501) {
				data = new ECDataAccessory(copy);
			} else if (type == 101) {
				data = new ECDataTextBox(copy);
			} else if (type == 10000) {
				data = new ECDataFolder(copy);
			} else if (type == 10001) {
				data = new ECDataDiagramSchematicLink(copy);
			} else if (type == 10004) {
				data = new ECDataDiagramHarnessLink(copy);
			} else if (type == 502) {
				data = new ECDataSignal(copy);
			} else if (type == 10003) {
				data = new ECFileReference(copy);
			} else if (type == 20) {
				data = new ECDataCableLogical(copy);
			} else if (type == 21) {
				data = new ECDataConductorLogical(copy);
			} else if (type == 102) {
				data = new ECDataNote(copy);
			} else if (type == 12) {
				data = new ECDataPassive(copy);
			} else if (type == 109) {
				data = new ECDataTable(copy);
			} else if (type == 150) {
				data = new ECDataGCTemplate(copy);
			} else if (type == 151) {
				data = new ECDataTitleBlockTemplate(copy);
			} else if (type == 124 || type == 111) {
				// 111, now the arc's code, is what table templates were saved under before 124.
				data = new ECDataTableTemplate(copy);
			}
		}
		// The owner UID is assigned before fromXDO fills the object from the same record. Neither
		// step runs when no class matched.
		if(data != null) {
			data.setOwnerUID(ownerUID);
			data.fromXDO(obj);
		}
		return data;
	}

	/**
	 * Imports the components of the first equipment list of a workplan record
	 * @param workplan
	 * @param project
	 * @return true - success
	 */
	public boolean buildProjectFromWorkplan(Workplan workplan, Project project) {
		// Null inputs fail fast with false, and a project without a data handler fails the same
		// way before anything is added.
		if (workplan == null || project == null) return false;

		ECDataHandler handler = project.getDataHandler();
		if (handler == null) return false;

		// Children of any type other than EquipmentList are skipped.
		Iterator iterator = workplan.getChildren();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof EquipmentList) {
				EquipmentList equipment = (EquipmentList) object;
				Iterator subIterator = equipment.getChildren();
				// Only AircraftComponent children are imported; other children of the list are
				// ignored.
				while (subIterator.hasNext()) {
					Object subObj = subIterator.next();
					if (subObj instanceof AircraftComponent) {
						AircraftComponent component = (AircraftComponent) subObj;
						// Each component adds one new entry of type code 65536, then copies its
						// name attribute into the ID and its description attribute into the
						// description. Both attributes must be present, because toString is called
						// on them.
						ECData data = handler.addNewData(ECCommands.AC_BLACK_BOX, null, false);
						data.setID(component.getAttribute("name").toString());
						data.setDescription(component.getAttribute("description").toString());
					}
				}
				// Stops after the first equipment list, so later lists in the same workplan are
				// never imported.
				break;
			}
		}

		// Returns true even when no equipment list or component was found.
		return true;
	}
}
