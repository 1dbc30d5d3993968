/*
 * Builds and runs the right-click menu for a project tree. On each call, showPopup records the
 * selection, the project and the first selected object, clears the menu and refills it. Which
 * items appear depends on the kind of object clicked or on the data type that all selected items
 * share. actionPerformed later reads that same stored state to turn the clicked item into a
 * command or a dialog through CommandHelper or Director. The menu items are built once and reused
 * on every display, so each decorate method must clear the Add submenu before it fills it again.
 */
package com.welreria.ecable.components.popup;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECRefactorHelper;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.DampData;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataFolder;
import com.welreria.ecable.containers.data.ECDataGCTemplate;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.containers.relations.SimpleUIRelation;
import com.welreria.ecable.resources.ECResources;
import com.shared.general.Folder;
import com.shared.general.Project;
import com.sparescripts.swing.components.flex.helpers.CopyPasteManager;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A single instance listens to almost every menu item, and actionPerformed tells them apart by
 * comparing the event source against these fields. The items are shared between the top-level menu
 * and its submenus. Because a Swing component has only one parent, adding an item to one container
 * takes it out of whichever container held it before.
 */
public class ECComponentPopup extends JPopupMenu implements ActionListener {
	private JMenuItem miOpenProject = new JMenuItem("Open Project");
	private JMenuItem miRemoveProject = new JMenuItem("Close Project");
	private JMenuItem miFindProject = new JMenuItem("Find Project");
	
	private JMenuItem miNewLibrary = new JMenuItem("New Library");
	private JMenuItem miImportLibrary = new JMenuItem("Open Library");
	private JMenuItem miRemoveLibrary = new JMenuItem("Close Library");
	
	private JMenuItem miSave = new JMenuItem("Save");
	
	private JMenuItem miCopy = new JMenuItem("Copy");
	private JMenuItem miCut = new JMenuItem("Cut");
	
	private JMenuItem miPaste = new JMenuItem("Paste");
	private JMenuItem miDelete = new JMenuItem("Delete");

	
	/**
	 * The Add submenu. Every decorate method that uses it calls removeAll on it first. Otherwise
	 * the entries from the previous display would stay in it and pile up with the new ones.
	 */
	private JMenu mAdd = new JMenu("Add");

	private JMenuItem miAddDiagram = new JMenuItem("Diagram");
	private JMenuItem miAddDesign = new JMenuItem("Diagram");
	private JMenuItem miAddFolder = new JMenuItem("Folder");
	
	private JMenuItem miAddBlackBox = new JMenuItem("Black Box");
	private JMenuItem miAddConductor = new JMenuItem("Conductor");
	private JMenuItem miAddConnector = new JMenuItem("Connector");
	private JMenuItem miAddContact = new JMenuItem("Contact");
	private JMenuItem miAddCable = new JMenuItem("Cable");
	private JMenuItem miAddCableAssembly = new JMenuItem("Cable Assembly");
	private JMenuItem miAddConductorAttachPoint = new JMenuItem("Conductor Attach Point");
	private JMenuItem miAddPassive = new JMenuItem("Graphical Symbol");
	private JMenuItem miAddShield = new JMenuItem("Shield");
	private JMenuItem miAddTerminal = new JMenuItem("Terminal");
	private JMenuItem miAddTwist = new JMenuItem("Twist");
	private JMenuItem miAddTool = new JMenuItem("Tool");
	private JMenuItem miAddSignal = new JMenuItem("Signal");
	private JMenuItem miAddAccessory = new JMenuItem("Accessory");
	
	private JMenuItem miAddTitleBlock = new JMenuItem("Title Block");
	private JMenuItem miAddTableTemplate = new JMenuItem("Table");
	
	private JMenuItem miCreateLibraryEntry = new JMenuItem("Create Library Entry");
	private JMenuItem miCreateTwist = new JMenuItem("Create Twist");
	private JMenuItem miCreateShield = new JMenuItem("Create Shield");
	
	private JMenuItem miOpenLibrary = new JMenuItem("Open Library");
	private JMenuItem miDeleteLibrary = new JMenuItem("Close Library");
	
	private JMenuItem miLock = new JMenuItem("Lock Project");
	private JMenuItem miUnlock = new JMenuItem("Unlock Project");
	
	private JMenuItem mProjectSettings = new JMenuItem("Project Preferences");
	
	private JMenuItem miRefreshLibrary = new JMenuItem("Refresh");
	
	private JMenuItem miFind = new JMenuItem("Find in Diagram");
	private JMenuItem miFindType = new JMenuItem("Find Type");
	private JMenuItem miFindSymbol = new JMenuItem("Find Symbol");
	
	private JMenuItem miAttachment = new JMenuItem("Attachment");
	private JMenuItem miNote = new JMenuItem("Note");
	
	/**
	 * A submenu holding the reference and import entries. addAttachment only attaches it to Add
	 * and relabels its import entry for the project or the library.
	 */
	private JMenu mAttachment = new JMenu("Attachment");
	private JMenuItem miImportRef = new JMenuItem("Add Reference");
	private JMenuItem miImport = new JMenuItem("Import to Project");

	private JMenuItem miExportResource = new JMenuItem("Export");

	private JMenuItem miShowContactsDetails = new JMenuItem("Contact Settings");

	private JMenuItem miInfo = new JMenuItem("Info");
	
	private JMenuItem miRelationFolder = new JMenuItem("Relation Folder");
	
	private JMenu mPassive = new JMenu("Graphical Components");
	private JMenu mCustomPassive = new JMenu("Custom Components");
	
	private JMenu mTemplates = new JMenu("Templates");
	
	private JMenuItem miCreateTable = new JMenuItem("Create Table");
	private JMenuItem miEditTable = new JMenuItem("Edit Table");
	private JMenuItem miRefreshTable = new JMenuItem("Refresh Table");
				
	private JMenuItem miCreateSymbol = new JMenuItem("Create Graphical Component");
	private JMenuItem miEditSymbol = new JMenuItem("Edit Symbol Labels");
	
	private JMenuItem miShowHarnessLength = new JMenuItem("Apply Harness Length");
	private JMenuItem miImportFromDiagrams = new JMenuItem("Import Components");
	
	private JMenu mRestructure = new JMenu("Utilities");
	private JMenuItem miDeleteUnusedModelComponents = new JMenuItem("Delete Unused Model Components");
	
	/**
	 * These four fields make up the popup's context. showPopup sets them and actionPerformed reads
	 * them, so an item only acts correctly after showPopup has run for the current selection. objs
	 * is the whole selection, o is its first element, p is the owning project, and dh is the data
	 * handler that Save targets.
	 */
	private Object[] objs = null;
	private Object o = null;
	private Project p = null;
	/**
	 * dh is written only in the open-project branch and the library and design branches. In every
	 * other case it keeps whatever value an earlier showPopup left.
	 */
	private ECDataHandler dh = null;
	
	/**
	 * Keys Add items by the same integer type codes that showPopup dispatches on. An entry exists
	 * only for the codes put in the constructor.
	 */
	private HashMap<Integer, JMenuItem> addMenuItems = new HashMap<Integer, JMenuItem>(20);
	private List<PassiveMenuItem> passiveItemList = new ArrayList<PassiveMenuItem>();
	


	/**
	 * Registers this popup as the listener for each item, arranges the fixed submenus, sets the
	 * icons and fills the type-code map. Nothing here depends on a selection; the
	 * selection-specific layout is built later by showPopup.
	 */
	public ECComponentPopup() {
		miOpenProject.addActionListener(this);
		miRemoveProject.addActionListener(this);

		miCopy.addActionListener(this);
		miCut.addActionListener(this);
		miPaste.addActionListener(this);
		miDelete.addActionListener(this);

		miAddDesign.addActionListener(this);
		miAddDiagram.addActionListener(this);
		miAddFolder.addActionListener(this);
		
		miSave.addActionListener(this);
		
		miNewLibrary.addActionListener(this);
		miImportLibrary.addActionListener(this);

		miAddBlackBox.addActionListener(this);
		miAddConductor.addActionListener(this);
		miAddConnector.addActionListener(this);
		miAddContact.addActionListener(this);
		miAddCable.addActionListener(this);
		miAddCableAssembly.addActionListener(this);
		miAddConductorAttachPoint.addActionListener(this);
		miAddShield.addActionListener(this);
		miAddTerminal.addActionListener(this);
		miAddTwist.addActionListener(this);
		miAddPassive.addActionListener(this);
		miAddTitleBlock.addActionListener(this);
		miAddTableTemplate.addActionListener(this);
		miCreateLibraryEntry.addActionListener(this);
		miCreateTwist.addActionListener(this);
		miCreateShield.addActionListener(this);

		miOpenLibrary.addActionListener(this);
		miRemoveLibrary.addActionListener(this);
		miDeleteLibrary.addActionListener(this);

		miAddTool.addActionListener(this);
		miAddAccessory.addActionListener(this);
		miAddSignal.addActionListener(this);
		
		miFind.addActionListener(this);
		miFindType.addActionListener(this);
		miFindSymbol.addActionListener(this);
		
		miRefreshLibrary.addActionListener(this);

		miFindProject.addActionListener(this);

		miAttachment.addActionListener(this);
		miNote.addActionListener(this);
		
		miExportResource.addActionListener(this);

		miShowContactsDetails.addActionListener(this);

		miImportRef.addActionListener(this);
		miImport.addActionListener(this);
		
		miInfo.addActionListener(this);
				
		miCreateTable.addActionListener(this);
		miEditTable.addActionListener(this);
		miRefreshTable.addActionListener(this);
		
		miLock.addActionListener(this);
		miUnlock.addActionListener(this);
		
		mProjectSettings.addActionListener(this);
		
		miCreateSymbol.addActionListener(this);
		miEditSymbol.addActionListener(this);
		
		miShowHarnessLength.addActionListener(this);
		
		miImportFromDiagrams.addActionListener(this);
		
		// add to menu
		mAttachment.add(miImportRef);
		mAttachment.add(miImport);
				
		mRestructure.add(miDeleteUnusedModelComponents);
		// Registered apart from the other items, next to where it joins the Utilities submenu.
		// Without this line its clicks would never reach actionPerformed.
		miDeleteUnusedModelComponents.addActionListener(this);
		
		// The Templates submenu is attached to Add only for library contexts, meaning the library
		// node and folders inside a library project.
		mTemplates.add(miAddPassive);
		mTemplates.add(miAddTitleBlock);
		mTemplates.add(miAddTableTemplate);
		
		// icons
		miAttachment.setIcon(ECResources.getInstance().TREE_ATTACHMENT);
		miImportRef.setIcon(ECResources.getInstance().TREE_LINK);
		miImport.setIcon(ECResources.getInstance().TREE_ATTACHMENT);
		miAddDesign.setIcon(ECResources.getInstance().TREE_DESIGN);
		miAddDiagram.setIcon(ECResources.getInstance().TREE_DESIGN);
		miAddFolder.setIcon(ECResources.getInstance().TREE_ICON_CLOSSED);

		miAddBlackBox.setIcon(ECResources.getInstance().TREE_BLACK_BOX);
		miAddConductor.setIcon(ECResources.getInstance().TREE_CONDUCTOR);
		miAddConnector.setIcon(ECResources.getInstance().TREE_CONNECTOR);
		miAddContact.setIcon(ECResources.getInstance().TREE_CONTACT);
		miAddCable.setIcon(ECResources.getInstance().TREE_CABLE);
		miAddCableAssembly.setIcon(ECResources.getInstance().TREE_CABLE_ASSEMBLY);
		miAddConductorAttachPoint.setIcon(ECResources.getInstance().TREE_CONDUCTOR_ATTACH_POINT);
		miAddPassive.setIcon(ECResources.getInstance().TREE_PASSIVE); 
		mPassive.setIcon(ECResources.getInstance().TREE_PASSIVE); 
		miAddShield.setIcon(ECResources.getInstance().TREE_SHIELD);
		miAddTerminal.setIcon(ECResources.getInstance().TREE_TERMINAL);
		miAddTwist.setIcon(ECResources.getInstance().TREE_TWIST);
		miAddTool.setIcon(ECResources.getInstance().TREE_TOOL);
		miAddAccessory.setIcon(ECResources.getInstance().TREE_ACCESSORY);
		miAddSignal.setIcon(ECResources.getInstance().TREE_SIGNAL);

		miNewLibrary.setIcon(ECResources.getInstance().TREE_ICON_NEW_LIB);
		miImportLibrary.setIcon(ECResources.getInstance().TREE_FOLDER_LIBRARY);

		miCreateTable.setIcon(ECResources.getInstance().TREE_TABLE);
		miAddTableTemplate.setIcon(ECResources.getInstance().TREE_TABLE_TEMPLATE);

		// data type -> add menu item
		addMenuItems.put(1, miAddBlackBox);
		addMenuItems.put(4, miAddConductor);
		addMenuItems.put(7, miAddConnector);
		addMenuItems.put(8, miAddContact);
		addMenuItems.put(2, miAddCable);
		addMenuItems.put(3, miAddCableAssembly);
		addMenuItems.put(5, miAddConductorAttachPoint);
		addMenuItems.put(9, miAddShield);
		addMenuItems.put(10, miAddTerminal);
		addMenuItems.put(11, miAddTwist);
		addMenuItems.put(500, miAddTool);
		addMenuItems.put(501, miAddAccessory);
		addMenuItems.put(502, miAddSignal);
		
		// This item is never given a listener, so disabling it leaves it as an inert entry in the
		// menu shown for DampData.
		miRelationFolder.setEnabled(false);
	}

	/**
	 * Records the selection, rebuilds the menu and shows it at x and y on the frame. The layout is
	 * chosen first by the class of the first selected object, then by the common data type of the
	 * whole selection. So a selection led by a Folder gets the folder menu even if later entries
	 * are data items.
	 */
	public void showPopup(JFrame frame, int x, int y, Object[] objs, Project p) {
		this.objs = objs;
		this.p = p;
		
		// o is reset before the early return so that a stale first object never survives from an
		// earlier display.
		o = null;
		// With no project the method returns before removeAll. The menu keeps its previous items
		// but is not shown.
		if (p == null) return;
		if (objs != null) if (objs.length > 0) o = objs[0];
		
		// A value of -1 means the selection is empty, holds something that is not ECData, or mixes
		// data types. Such a selection falls through to the final else branch.
		int allType = getECDataTypeOfObjects(objs);
		
		String projectType = p.getProjectType();
		// A project whose id matches "Library" is treated as a library, whatever getProjectType
		// reports.
		if ("Library".equals(p.getId())) projectType = "Library";
		
		ECData d = null;
		// d is set only for a single-element ECData selection. For multiple selections the
		// decorate methods receive null and leave out the entries that need one object, such as
		// Create Library Entry and Attachment.
		if (objs != null && objs.length == 1) {
			if (objs[0] instanceof ECData) d = (ECData) objs[0];
		}
		
		// Clears the top-level menu so that each display starts empty. The submenus are cleared
		// separately by the decorate methods.
		removeAll();

		// No object means the click landed on the project node itself. The menu then depends on
		// whether the project is a library, disabled, open, or locked.
		if (o == null) {
			if (!"Library".equals(projectType)) {
				// The item labels are set from the project type so the text matches the kind of
				// project. For example, a type of "Harness" would give "Find Harness" and "Close
				// Harness".
				miFindProject.setText("Find " + p.getProjectType());
				miRemoveProject.setText("Close " + p.getProjectType());
				
				// A disabled project offers only Find followed by Close, since its module is not
				// loaded.
				if (p.isDisabled()) {
					add(miFindProject);
				} else {
					if (p.isOpen()) {
						dh = p.getModule();
						if (dh != null) {
							// Save is enabled when the module's file, the project's own file, or
							// any file entry of the project is modified. If none are, it stays
							// visible but greyed out.
							miSave.setEnabled(dh.getFileEntry().getModified() || p.getFileEntry().getModified() || p.isAFileEntryModified());
						}
						
						// A locked project offers only Unlock. Lock and Refresh appear only while
						// the project is unlocked.
						if (p.isLocked()) {
							add(miUnlock);
						} else {
							add(miLock);
							addSeparator();
							add(miRefreshLibrary);
						}
						
						addSeparator();
						
						add(miSave);
						
						addSeparator();
						
						add(mProjectSettings);
						
						addSeparator();
					} else {
						add(miOpenProject);
					}
				}
						
				add(miRemoveProject);
			} else {
				add(miImportLibrary);
				add(miRemoveLibrary);
			}
		} else if (o instanceof ECLibrary) {
			ECLibrary e = (ECLibrary) o;
			dh = e;
			
			decorateForECLibrary(e);
		} else if (o instanceof ECDesign) {
			ECDesign design = (ECDesign) o;
			dh = design;
			decorateForECDesign(design);
		} else if (o instanceof DampData) {
			decorateForDampData();
		} else if (o instanceof Folder) {
			decorateForFolder((Folder) o, projectType);
		} else if (o instanceof ECDiagramLink) {
			// The harness link is tested first because it is an ECDiagramLink as well. Swapping
			// the order would give harness links the plain link menu with only Delete.
			if (o instanceof ECDataDiagramHarnessLink) decorateForDiagramLinkHarness();
			else decorateForDiagramLink();
		} else if (o instanceof ECDataGCTemplate) {
			decorateForGCTamplate();
		} else if (o instanceof SimpleUIRelation) {
			decorateForRelation();
		} else if (allType == 2) {
			decorateForCable(d);
		} else if (allType == 3) {
			decorateForCableAssembly(d);
		} else if (allType == 1) {
			decorateForBlackBox(d);
		} else if (allType == 4) {
			// The conductor menu receives the whole array rather than d, because Create Shield and
			// Create Twist act on several conductors at once.
			decorateForConductor(objs);
		} else if (allType == 5) {
			decorateForConductorAttachPoint(d);
		} else if (allType == 6) {
			decorateForConnection(d);
		} else if (allType == 7) {
			decorateForConnector(d);
		} else if (allType == 8) {
			decorateForContact(d);
		} else if (allType == 9) {
			decorateForShield(d);
		} else if (allType == 11) {
			decorateForTwist(d);
		} else if (allType == 10) {
			decorateForTerminal(d);
		} else if (allType == 12) {
			decorateForPassive(d);
		} else if (allType == 109) {
			decorateForTable(d);
		} else if (allType == 10003) {
			addCPD();
			addSeparator();
			add(miExportResource);
		} else if (allType == 10000) {
			// A type of 10000 only adds items when the object really is an ECDataFolder. Otherwise
			// the menu stays empty.
			if (o instanceof ECDataFolder) {
				decorateForVirtualFolder((ECDataFolder) o, projectType);
			}
		} else {
			// nothing to show for unknown objects
			if (!(o instanceof ECData)) return;
			addCPD();
		} 

		// Find Type is greyed out when the first object has no type data, because there would be
		// nothing to search for.
		if (o instanceof ECData) {
			ECData e = (ECData) o;
			miFindType.setEnabled(e.getTypeData() != null);
		}

		revalidate();
		
		show(frame, x, y);
	}
	
	/**
	 * Adds Create Table when the selection allows it, then Copy, Cut, Paste and Delete. Paste is
	 * enabled only while Director holds a paste payload.
	 */
	private void addCPD() {
		if (addCrateTableMenuItem()) {
			add(miCreateTable);
			addSeparator();
		}
		
		add(miCopy);
		add(miCut);
		add(miPaste);
		addSeparator();
		add(miDelete);
				
		//enable paste
		miPaste.setEnabled(Director.getInstance().getPastePayload() != null);
	}
	

	/**
	 * For a graphical symbol template, offers creating a symbol plus Copy, Cut and Delete. Paste
	 * is left out because pasting into a template is not offered.
	 */
	private void decorateForGCTamplate() {
		add(miCreateSymbol);
			
		addSeparator();
		
		add(miCopy);
		add(miCut);
		
		addSeparator();
		
		add(miDelete);
	}

	private void decorateForDiagramLink() {
		add(miDelete);
	}

	private void decorateForDiagramLinkHarness() {
		add(miImportFromDiagrams);
		
		addSeparator();
		
		add(miDelete);
	}
	
	private void decorateForRelation() {
		add(miFind);
	}

	/**
	 * A design node gets Add entries for diagrams and model items, plus Refresh, Paste, Save and
	 * the design utilities. Save is enabled only when the design's own file entry is modified.
	 */
	private void decorateForECDesign(ECDesign design) {
		mAdd.removeAll();
		mAdd.add(miAddFolder);
		mAdd.add(miAddDiagram);
			
		mAdd.addSeparator();
		
		mAdd.add(miAddBlackBox);
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddConnector);
		mAdd.add(miAddContact);
		mAdd.add(miAddShield);
		mAdd.add(miAddTerminal);
		
		mAdd.addSeparator();
		
		mAdd.add(miAddAccessory);
		mAdd.add(miAddTool);
		
		mAdd.addSeparator();

		// Passing true labels the import entry "Import to Project", since a design belongs to a
		// project.
		addAttachment(true);
		mAdd.add(miNote);
			
		miSave.setEnabled(design.getFileEntry().getModified());
		
		add(mAdd);
		addSeparator();
		add(miRefreshLibrary);
		
		addSeparator();

		add(miPaste);
		
		addSeparator();
		
		add(miSave);
		
		addSeparator();
		
		add(miShowHarnessLength);
				
		add(mRestructure);

		miPaste.setEnabled(Director.getInstance().getPastePayload() != null);
	}
	
	/**
	 * A library node gets a wider Add submenu that includes attach points, templates and signals.
	 * It also gets Info and a Close Library entry. Save is enabled only when the library file
	 * entry is modified.
	 */
	private void decorateForECLibrary(ECLibrary library) {
		mAdd.removeAll();
		mAdd.add(miAddFolder);
			
		mAdd.addSeparator();
		
		mAdd.add(miAddBlackBox);
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddConductorAttachPoint);
		mAdd.add(miAddConnector);
		mAdd.add(miAddContact);
		mAdd.add(mTemplates);
		mAdd.add(miAddShield);
		mAdd.add(miAddTerminal);
		
		mAdd.addSeparator();
		
		mAdd.add(miAddAccessory);
		mAdd.add(miAddSignal);
		mAdd.add(miAddTool);

		mAdd.addSeparator();
		
		// Passing false labels the import entry "Import to Library".
		addAttachment(false);
		mAdd.add(miNote);
			
		miSave.setEnabled(library.getFileEntry().getModified());
		
		add(mAdd);
		addSeparator();
		add(miRefreshLibrary);
		add(miInfo);
		
		addSeparator();

		add(miPaste);
		
		addSeparator();
		
		add(miSave);
		
		addSeparator();
		
		add(miDeleteLibrary);

		miPaste.setEnabled(Director.getInstance().getPastePayload() != null);
	}
	
	private void decorateForDampData() {
		add(miRelationFolder);
	}

	/**
	 * A folder inside the data tree. Diagrams can be added only outside library data, and signals
	 * only inside it. After the Add submenu comes the shared Create Table, Copy, Cut, Paste and
	 * Delete group.
	 */
	private void decorateForVirtualFolder(ECDataFolder folder, String projectType) {
		mAdd.removeAll();
		mAdd.add(miAddFolder);
		if (folder.isLibraryData() == false) mAdd.add(miAddDiagram);
			
		mAdd.addSeparator();
		
		mAdd.add(miAddBlackBox);
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddConductorAttachPoint);
		mAdd.add(miAddConnector);
		mAdd.add(miAddContact);
		// Templates are attached only when showPopup resolved the project type as a library.
		if ("Library".equals(projectType)) mAdd.add(mTemplates);
		mAdd.add(miAddShield);
		mAdd.add(miAddTerminal);
		
		mAdd.addSeparator();
		
		mAdd.add(miAddAccessory);
		if (folder.isLibraryData() == true) mAdd.add(miAddSignal);
		mAdd.add(miAddTool);

		mAdd.addSeparator();
		
		// The attachment submenu is added directly here. miImport therefore keeps whichever label
		// the last addAttachment call gave it.
		mAdd.add(mAttachment);
		
		mAdd.add(miNote);
			
		add(mAdd);
		addSeparator();
		
		addCPD();
	}

	/**
	 * A plain project folder. The Add submenu offers diagrams, folders and the model item types,
	 * with Templates only in a library project. It is followed by the shared copy, paste and
	 * delete group.
	 */
	private void decorateForFolder(Folder folder, String projectType) {
		mAdd.removeAll();
		mAdd.add(miAddDiagram);
		mAdd.add(miAddFolder);
		
		mAdd.addSeparator();
				
		mAdd.add(miAddBlackBox);
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddConnector);
		mAdd.add(miAddContact);
		if ("Library".equals(projectType)) mAdd.add(mTemplates);
		mAdd.add(miAddShield);
		mAdd.add(miAddTerminal);
		mAdd.add(miAddTwist);
		
		mAdd.add(miAddAccessory);
		mAdd.add(miAddSignal);
		mAdd.add(miAddTool);
			
		add(mAdd);
		addSeparator();
		
		addCPD();
	}
	
	/**
	 * Each single-type menu below follows the same pattern. An Add submenu holds the children that
	 * type can take plus an attachment and a note. Then come Create Library Entry (single
	 * selection only), Find and Find Type, and finally the shared copy, paste and delete group.
	 */
	private void decorateForCable(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddCable);
		
		mAdd.add(miAddConductor);
		mAdd.add(miAddShield);
		mAdd.add(miAddTwist);
		
		mAdd.addSeparator();
		
		addAttachment(data);
		mAdd.add(miNote);
			
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
				
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}

	private void decorateForCableAssembly(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddBlackBox);
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddConnector);
		mAdd.add(miAddContact);
		mAdd.add(miAddShield);
		mAdd.add(miAddTerminal);
		mAdd.add(miAddTwist);
		
		mAdd.addSeparator();
		
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
		
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}

	private void decorateForBlackBox(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddConductorAttachPoint);
		mAdd.add(miAddConnector);
			
		mAdd.addSeparator();
		
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
		
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	private void decorateForConductorAttachPoint(ECData data) {
		mAdd.removeAll();
		
		addAttachment(data);
		mAdd.add(miNote);
			
		add(mAdd);
		addSeparator();

		addCPD();
	}
	
	private void decorateForConnection(ECData data) {
		mAdd.removeAll();
			
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();

		addCPD();
	}
	
	/**
	 * The cast is safe because showPopup routes here only when every element is ECData of the same
	 * type. data stays null for a multiple selection, so Attachment and Create Library Entry are
	 * left out.
	 */
	private void decorateForConductor(Object[] objs) {
		ECData data = null;
		if (objs.length == 1) data = (ECData) objs[0];
		
		mAdd.removeAll();
				
		addAttachment(data);
		mAdd.add(miNote);

		add(mAdd);
		addSeparator();
		
		// Create Shield and Create Twist stay available for multi-selections, since both commands
		// receive the full objs array.
		add(miCreateShield);
		add(miCreateTwist);
		
		addSeparator();
		
		addCreateLibraryEntry(data);
		
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	/**
	 * Connectors also get Contact Settings, which opens a dialog for the first selected object.
	 */
	private void decorateForConnector(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddContact);
			
		mAdd.addSeparator();

		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		add(miShowContactsDetails);
		
		addSeparator();
		
		addCreateLibraryEntry(data);
		
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	private void decorateForContact(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddContact);
			
		mAdd.addSeparator();

		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
		
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	/**
	 * Graphical components get Edit Symbol Labels and Find Symbol on top of the usual find and
	 * copy items. They have no Add submenu.
	 */
	private void decorateForPassive(ECData data) {
		add(miEditSymbol);
		addSeparator();

		addCreateLibraryEntry(data);
				
		add(miFind);
		add(miFindType);
		add(miFindSymbol);
		
		addSeparator();
		
		addCPD();

		// Editing labels needs exactly one item that is not part of a library component. The
		// enabled state is set after the items are added, which is fine because it is read when
		// the menu is shown.
		if (data == null) {
			miEditSymbol.setEnabled(false);
		} else {
			miEditSymbol.setEnabled(data.isPartOfLibraryComp() == false);
		}
		
	}

	private void decorateForShield(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddCable);
		mAdd.add(miAddConductor);
		mAdd.add(miAddTwist);
			
		mAdd.addSeparator();
		
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}

	private void decorateForTwist(ECData data) {
		mAdd.removeAll();
		mAdd.add(miAddConductor);
			
		mAdd.addSeparator();
				
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();
		
		addCreateLibraryEntry(data);
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	private void decorateForTerminal(ECData data) {
		mAdd.removeAll();
			
		addAttachment(data);
		mAdd.add(miNote);
		
		add(mAdd);
		addSeparator();

		addCreateLibraryEntry(data);
		add(miFind);
		add(miFindType);
		
		addSeparator();

		addCPD();
	}
	
	/**
	 * Edit and Refresh Table appear only when exactly one table is selected. For several tables
	 * the menu shows only Find and the shared group.
	 */
	private void decorateForTable(ECData data) {
		add(miFind);
		
		if (objs != null) {
			if (objs.length == 1) {
				addSeparator();
			
				add(miEditTable);
				add(miRefreshTable);
			}
		}
		
		addSeparator();

		addCPD();
	}
	
	/**
	 * Left out when data is null, which means a multiple selection.
	 */
	private void addCreateLibraryEntry(ECData data) {
		if (data != null) add(miCreateLibraryEntry);
	}
	
	/**
	 * Always attaches the attachment submenu to Add. The flag only chooses whether the import
	 * entry says project or library.
	 */
	private void addAttachment(boolean toProject) {
		if (toProject) {
			mAdd.add(mAttachment);
			miImport.setText("Import to Project");
		} else {
			mAdd.add(mAttachment);
			miImport.setText("Import to Library");
		}
	}
	
	/**
	 * Adds the attachment submenu only for a single selected item. The import label follows
	 * whether that item is library data; a null item adds nothing.
	 */
	private void addAttachment(ECData data) {
		if (data != null) {
			if (data.isLibraryData() == false) {
				mAdd.add(mAttachment);
				miImport.setText("Import to Project");
			} else {
				mAdd.add(mAttachment);
				miImport.setText("Import to Library");
			}
		}
	}
		 
	// common data type of all objects, -1 if none or mixed
	private int getECDataTypeOfObjects(Object[] objects) {
		// Walks the selection and returns the first item's type, or -1 as soon as a different type
		// or a non-ECData element appears. For example, two items of type 2 give 2, a type 2 with
		// a type 4 gives -1, and a type 2 with a Folder gives -1.
		if (objects == null) return -1;
		if (objects.length == 0) return -1;
		
		int type = -1;
		
		for (Object object : objects) {
			if (object instanceof ECData) {
				ECData e = (ECData) object;
				if (type == -1) {
					type = e.getType();	
				} else {
					if (type != e.getType()) return -1;
				}
			} else return -1;
		}
		
		return type;
	}
	
	/**
	 * Allows Create Table when the selection holds at least one ECData and no table. For example,
	 * an ECDataTable together with a cable gives false, and two cables give true.
	 */
	private boolean addCrateTableMenuItem () {
		if (objs == null) return false;

		for (int i=0; i < objs.length; i++) {
			// Any table anywhere in the selection rules the item out, so this check has to finish
			// before the search for a data item below.
			if (objs[i] instanceof ECDataTable) return false;
		}
		
		for (int i=0; i < objs.length; i++) {
			if (objs[i] instanceof ECData) return true;
		}
		
		return false;
	}
	
	public void reloadCustomPassives() {
	}
	

	/**
	 * Returns the root data handler of the first selected object. It returns null when the
	 * selection is empty or does not start with ECData, and Delete and Create Table then do
	 * nothing.
	 */
	private ECDataHandler getFirstObjectDataHandler() {
		if (objs == null) return null;
		if (objs.length == 0) return null;
		if (objs[0] instanceof ECData == false) return null;

		return ((ECData) objs[0]).getRootDataHandler();
	}
	
	/**
	 * Maps the clicked item to a command. The commands use the p, o and objs stored by the last
	 * showPopup, so the action always applies to the selection the menu was built for.
	 * Single-object commands use o; multi-object ones such as Create Twist, Create Shield, Create
	 * Library Entry and Delete pass the whole objs array.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == miOpenProject) {
			CommandHelper.sendECCommandOpenProject(p, this);			
		} else if (e.getSource() == miAddDesign) {
			// no action
		} else if (e.getSource() == miAddDiagram) {
			CommandHelper.sendECCommandAddDiagram(p, o, this);
			
		} else if (e.getSource() == miAddFolder) {
			CommandHelper.sendACCommand(ECCommands.AC_FOLDER, p, o, true, this);
			
		} else if (e.getSource() == miAddBlackBox) {
			CommandHelper.sendACCommand(ECCommands.AC_BLACK_BOX, p, o, true, this);
			
		} else if (e.getSource() == miAddPassive) {
			CommandHelper.sendACCommand(ECCommands.AC_PASSIVE_TEMPLATE, p, o, true, this);

		} else if (e.getSource() == miAddTitleBlock) {
			CommandHelper.sendACCommand(ECCommands.AC_TITLE_BLOCK_TEMPLATE, p, o, true, this);

		} else if (e.getSource() == miAddConductor) {
			CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR, p, o, true, this);
			
		} else if (e.getSource() == miAddConnector) {
			CommandHelper.sendACCommand(ECCommands.AC_CONNECTOR, p, o, true, this);
			
		} else if (e.getSource() == miAddContact) {
			CommandHelper.sendACCommand(ECCommands.AC_CONTACT, p, o, true, this);
		
		} else if (e.getSource() == miAddCable) {
			CommandHelper.sendACCommand(ECCommands.AC_CABLE, p, o, true, this);
			
		} else if (e.getSource() == miAddCableAssembly) {
			// Unlike the other Add items, the cable assembly command is built here as a Bundle
			// holding the project, the source object and the edit-name-on-tree flag, and is sent
			// straight through Director.
			Bundle b = new Bundle();
			b.put("ec_project", p);
			b.put("source", o);
			b.put("_edit_name_on_tree", true);
			
			Director.getInstance().sendCmd(ECCommands.buildACCommand(ECCommands.AC_CABLE_ASSEMBLY), b, this);		

		} else if (e.getSource() == miAddConductorAttachPoint) {
			CommandHelper.sendACCommand(ECCommands.AC_CONDUCTOR_ATTACH_POINT, p, o, true, this);		
			
		} else if (e.getSource() == miAddShield) {
			CommandHelper.sendACCommand(ECCommands.AC_SHIELD, p, o, true, this);		
			
		} else if (e.getSource() == miAddTwist) {
			CommandHelper.sendACCommand(ECCommands.AC_TWIST, p, o, true, this);				
			
		} else if (e.getSource() == miAddTerminal) {
			CommandHelper.sendACCommand(ECCommands.AC_TERMINAL, p, o, true, this);				

		} else if (e.getSource() == miAddTool) {
			CommandHelper.sendACCommand(ECCommands.AC_TOOL, p, o, true, this);				

		} else if (e.getSource() == miAddAccessory) {
			CommandHelper.sendACCommand(ECCommands.AC_ACCESSORY, p, o, true, this);				

		} else if (e.getSource() == miAddSignal) {
			CommandHelper.sendACCommand(ECCommands.AC_SIGNAL, p, o, true, this);				

		} else if (e.getSource() == miNote) {
			CommandHelper.sendACCommand(ECCommands.AC_NOTE, p, o, true, this);	
			
		} else if (e.getSource() == miCreateTwist) {
			CommandHelper.sendMultiCommandTwist(objs, p, this);		
					
		} else if (e.getSource() == miCreateShield) {
			CommandHelper.sendMultiCommandShield(objs, p, this);			
		
		} else if (e.getSource() == miCreateLibraryEntry) {
			CommandHelper.sendECCommandAddToLibrary(objs, this);			
			
		} else if (e.getSource() == miCopy) {
			// Copy and Cut only store a bundle of project, selection and source in Director.
			// Nothing moves until Paste is chosen.
			Bundle b = new Bundle();
			b.put("ec_project", p);
			b.put("object_array", objs);
			b.put("source", o);
			
			Director.getInstance().setCopyPayload(b);
								
		} else if (e.getSource() == miCut) {
			Bundle b = new Bundle();
			b.put("ec_project", p);
			b.put("object_array", objs);
			b.put("source", o);
			
			Director.getInstance().setCutPayload(b);
								
		} else if (e.getSource() == miPaste) {
			// The stored payload is reused, with the current first object written in as the paste
			// target. After a cut it is sent as one command; otherwise it is marked to copy the
			// container and sent as another.
			Bundle payload = Director.getInstance().getPastePayload();
			if (payload != null) {
				if (Director.getInstance().getCopyPasteManager().getState() == CopyPasteManager.STATE_CUT) {
					payload.put("source", o);
					Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CUT, 0), payload, this);			
				} else {
					payload.put("flag_copy_container", true);
					payload.put("source", o);
					Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE, 0), payload, this);			
				}
			}
								
		} else if (e.getSource() == miDelete) {
			// This local dh hides the field. Deletion targets the root handler of the first
			// selected object, not the handler recorded by showPopup.
			ECDataHandler dh = getFirstObjectDataHandler();
			if (dh == null) return;
			
			CommandHelper.sendCommandDeleteModelComponent(p, null, objs, dh, false, true, this);		

		} else if (e.getSource() == miRemoveProject) {
			CommandHelper.sendECCommandRemoveProject(p, this);		

		} else if (e.getSource() == miRemoveLibrary) {
			// From the library node, the owning project is looked up from the library handler.
			// From the project node, the project is closed only when its type is "Library".
			if (o instanceof ECLibrary) {
				CommandHelper.sendECCommandRemoveProject(ProjectManager.getInstance().getProjectFromDataHandler((ECLibrary) o), this);		
			} else {
				if (p != null) if ("Library".equals(p.getProjectType())) CommandHelper.sendECCommandRemoveProject(p, this);		
			}
			
		} else if (e.getSource() == miOpenLibrary) {
			if (o instanceof ECLibrary) {
				CommandHelper.sendECCommandOpenLibrary((ECLibrary) o, this);		
			}

		} else if (e.getSource() == miDeleteLibrary) {
			if (o instanceof ECLibrary) {
				CommandHelper.sendECCommandRemoveProject(ProjectManager.getInstance().getProjectFromDataHandler((ECLibrary) o), this);		
			}

		} else if (e.getSource() == miSave) {
			// Saves through the dh recorded by showPopup. That is the project module, the library
			// or the design, depending on which node opened the menu.
			CommandHelper.sendDCCommandSave(dh, this);			
		
		} else if (e.getSource() == miFind) {
			CommandHelper.sendECCommandFindInDiagram(o, this);

		} else if (e.getSource() == miFindType) {
			if (o instanceof ECData) {
				CommandHelper.sendECCommandSearchModel(((ECData) o).getTypeData(), 1, this);
			}
			
		} else if (e.getSource() == miFindSymbol) {
			CommandHelper.sendECCommandFindSymbol(o, this);

		} else if (e.getSource() == miRefreshLibrary) {
			// On a library node only that library is refreshed. From anywhere else the whole
			// project is refreshed.
			if (o instanceof ECLibrary) {
				CommandHelper.sendCCCommandRefreshLibrary((ECLibrary) o, this);
			} else {
				CommandHelper.sendCCCommandRefreshProject(p, this);
			}
				
		} else if (e.getSource() == miFindProject) {
			CommandHelper.sendDCCommandFindProject(p, this);
			
		} else if (e.getSource() == miNewLibrary) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_NEW_LIBRARY), null, this);			

		} else if (e.getSource() == miImportLibrary) {
			Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LINK_LIBRARY), null, this);			
			
		} else if (e.getSource() == miAttachment || e.getSource() == miImportRef) {
			CommandHelper.showDialogAddAttachment(o, this);			

		} else if (e.getSource() == miImport) {
			CommandHelper.showDialogImportAttachment(o, this);

		} else if (e.getSource() == miExportResource) {
			CommandHelper.showDialogExportResource(o, this);
			
		} else if (e.getSource() == miShowContactsDetails) {
			CommandHelper.showDialogContactSettings(o, this);
	
		} else if (e.getSource() == miInfo) {
			CommandHelper.showDialogLibraryInfo(o, this);
			
		} else if (e.getSource() == miLock) {
			CommandHelper.sendECCommandLockProject(p, this);
		
		} else if (e.getSource() == miUnlock) {
			CommandHelper.sendECCommandUnlockProject(p, this);

		} else if (e.getSource() == miCreateTable) {
			ECDataHandler dh = getFirstObjectDataHandler();
			if (dh == null) return;
			
			CommandHelper.showDialogTableCreateModel(objs, null, dh, this);

		} else if (e.getSource() == miEditTable) {
			if (o instanceof ECDataTable) CommandHelper.showDialogTableEditModel((ECDataTable) o, this);

		} else if (e.getSource() == miRefreshTable) {
			if (o instanceof ECDataTable) CommandHelper.sendECCommandRefreshTable(((ECDataTable) o).getConnectedUI(), this);

		} else if (e.getSource() == miCreateSymbol) {
			if (o instanceof ECDataGCTemplate) CommandHelper.showDialogCreateSymbolInProject((ECDataGCTemplate) o, this);
						
		} else if (e.getSource() == miEditSymbol) {
			if (o instanceof ECData) CommandHelper.showDialogEditSymbol((ECData) o, this);
			
		} else if (e.getSource() == miShowHarnessLength) {
			if (o instanceof ECDesign) CommandHelper.showDialogApplyHarnessLength(((ECDesign)o).getRootProject(), this);
			
		} else if (e.getSource() == miImportFromDiagrams) {
			// Finds the harness diagram by the link's path in the current project. The import is
			// sent only when that diagram's handler is a harness handler; otherwise the click does
			// nothing.
			if (o instanceof ECDataDiagramHarnessLink) {
				if (p != null) {
					ECDataDiagramHarnessLink harness = (ECDataDiagramHarnessLink) o;
					
					ECUIHandler ui = p.getDiagramWithPath(harness.getPath());
					
					if (ui instanceof ECUIHandlerHarness) {
						CommandHelper.sendCCCommandImportToHarnessDiagram(((ECUIHandlerHarness)ui), this);
					}
				}
			}


		} else if (e.getSource() == miDeleteUnusedModelComponents) {
			if (o instanceof ECDesign) {				
				// Collects the model components of the design that nothing uses and lets the user
				// confirm their deletion in a dialog. A null list ends the action without a
				// dialog.
				List list = new ECRefactorHelper().getUnusedModelComponents((ECDesign) o);
				if (list == null) return;

				CommandHelper.showDialogDeleteModelComponents(list, this);
			}
						
		} else if (e.getSource() == mProjectSettings) {
			CommandHelper.showDialogProjectPreferences(p, this);

		} else if (e.getSource() == miAddTableTemplate) {
			CommandHelper.sendACCommand(ECCommands.AC_TABLE_TEMPLATE, p, o, true, this);
			
		}
	}
	
	/**
	 * A menu item that carries a uid. On click it sends the build-custom-component command with
	 * that uid, using the outer popup's p and o as they stand at click time.
	 */
	private class PassiveMenuItem extends JMenuItem {
		public String uid = "";
		
		private String name = "";
		
		public PassiveMenuItem(String text, String uid) {
			super(text);
			
			this.uid = uid;
			
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					CommandHelper.sendACCommandBuildCustomPassive(p, o, uid, false, null);
				}
			});
		}
		
		public String toString() {
			return this.name;
		}
	}
}
