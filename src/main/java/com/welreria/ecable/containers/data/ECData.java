/*
 * Abstract base for every design data object: it stores identity, bill-of-material and
 * library-type fields, keeps each object in a parent/child tree mirrored by a Swing tree node, and
 * converts to and from ECComponentXdo. Per-field values live in two parallel arrays indexed by
 * lk_* offsets: dataArray for base values and overrideArray for typed instances, with getValue
 * preferring the override. Typing through setTypeData links an instance to a library template,
 * refreshType copies from it again, and untype detaches it while folding overrides into base
 * values. Children are attached through addChild, which keeps childList, childrenIds, the tree
 * node and sub-index order in step.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.components.comparators.ECDataComparatorSubIndex;
import com.welreria.ecable.components.comparators.StringPropertyIndexComparator;
import com.welreria.ecable.components.tree.ECDataMutableTreeNode;
import com.welreria.ecable.containers.ECDataTreeStructureReference;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.interfaces.DataLink;
import com.welreria.ecable.io.xdo.AbstractPropertyXdo;
import com.welreria.ecable.io.xdo.ECComponentXdo;
import com.welreria.ecable.io.xdo.PropertyList;
import com.welreria.ecable.io.xdo.StringProperty;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECXdoUtils;
import com.welreria.ecable.utils.PropertiesDisplayableInterface;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.data.BasicData;
import com.sparescripts.containers.data.Bundleable;
import com.sparescripts.draw.overlay.Resizeable;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.StringToKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract base class for all electrical design data objects in the EC application.
 *
 * <p>It provides the framework for managing hierarchical electrical design data and
 * the relationships between data objects.</p>
 *
 * <h3>Key Responsibilities:</h3>
 * <ul>
 *   <li>Hierarchical data structure management via tree navigation</li>
 *   <li>Library/type system for component templates</li>
 *   <li>Override mechanism for customizing inherited properties</li>
 *   <li>Component tool/accessory and valid mate relationships</li>
 *   <li>Data serialization (XDO) and copying</li>
 *   <li>UI connection tracking</li>
 *   <li>Data link system for external data sources</li>
 * </ul>
 *
 * <h3>Type System:</h3>
 * <p>Library components can be used as templates. When a component has a type reference:</p>
 * <ul>
 *   <li>The type data is referenced via {@link #libDataType} and {@link #typeUID}</li>
 *   <li>Properties can be overridden locally without affecting the type</li>
 *   <li>Untyping removes the type reference but preserves overridden values</li>
 * </ul>
 *
 * <h3>Override Mechanism:</h3>
 * <ul>
 *   <li>{@code dataArray} holds the current data values</li>
 *   <li>{@code overrideArray} holds values that override the type</li>
 *   <li>{@link #getValue(int)} returns override if set, otherwise dataArray value</li>
 *   <li>{@link #transferAndClearOverrides()} merges overrides back into dataArray</li>
 * </ul>
 *
 * <h3>Library Reference System:</h3>
 * <p>Components can reference library entries for:</p>
 * <ul>
 *   <li>Tools</li>
 *   <li>Extra Tools</li>
 *   <li>Accessories</li>
 *   <li>Extra Accessories</li>
 *   <li>Valid Mates - Compatible counterpart components</li>
 * </ul>
 *
 * <h3>Tree Structure:</h3>
 * <ul>
 *   <li>Containers hold top-level components</li>
 *   <li>Components can have child components</li>
 *   <li>{@link #getParent()} gets the containing data object in the tree</li>
 * </ul>
 *
 * @see ECDesign
 */
public abstract class ECData extends BasicData
    implements XdoIO, ECDataInterface, TreeNodeInterface, Resizeable, Bundleable, PropertiesDisplayableInterface {
    /** Log4j logger instance for this class. */
    protected Logger log = LogManager.getLogger(ECData.class);

    /**
     * Return codes of acceptsChild and acceptsConnection. addChild adds a child only when
     * acceptsChild returns STATUS_ACCEPTED (1), and the base implementations always answer
     * STATUS_DECLINED, so a subclass must override acceptsChild before it can hold any children.
     */
    public static final int STATUS_DECLINED = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_ERROR_TYPE = 3;
    public static final int STATUS_DUMP_ACCEPTED = 255;

    // Map keys for library reference entries stored in libRefMap.
    // Each key identifies a specific category of library references (tools, accessories, mates).
    private static final String MAP_KEY_VALID_MATES = "key_valid_mates";         // Compatible mating components
    /**
     * The tool and accessory keys hold the library template's lists, while the extra keys hold
     * lists added on an instance; addToolRefToMap, addAccessoryRefToMap and the clearActive
     * methods choose between them by the libData flag.
     */
    private static final String MAP_KEY_TOOL = "key_tool";                       // Required connection tools
    private static final String MAP_KEY_EXTRA_TOOL = "key_extra_tool";           // Optional/additional tools
    private static final String MAP_KEY_ACCESSORIES = "key_accessories";         // Required accessories
    private static final String MAP_KEY_EXTRA_ACCESSORIES = "key_extra_accessories"; // Optional accessories

    // Property keys returned by getBundleKeys().
    private static final String[] dataKeys = {
        "ID",
        "Type",
        "Part Number",
        "Description",
        "Note",
        "Manufacturer",
        "reset_default"
    };
    // Data array indices for accessing the dataArray/overrideArray by field type.
    private static final int lk_description = 0;           // Component description text
    /**
     * Each lk_* value is an offset from the start index a class passes to initDataArray; the base
     * class starts at 0, so these are also the absolute slots read by getFromDataArray,
     * getFromOverride and getValue.
     */
    private static final int lk_add_to_bom = 1;           // Whether to include in BOM
    private static final int lk_add_to_bom_default = 2;   // Default BOM inclusion setting
    private static final int lk_signal_label = 3;         // Signal/net label assigned
    private static final int lk_note = 4;                 // User-entered notes/comments
    private static final int lk_html = 5;                 // HTML-formatted description
    /** Number of metadata fields (description=0, addToBom=1, addToBomDefault=2, signal=3, note=4, html=5) */
    private static final int FIELD_COUNT = 6;

    // Type classes for dataArray storage - used to validate data types when setting values.
    private Class[] dataArrayClasses = null;  // Array of Class objects for type validation.

    // Array storage for dynamic data values. When type data is assigned, these arrays hold
    // instance-specific values that may differ from the type defaults.
    private Object[] dataArray = null;      // Current data values (may be inherited or overridden)
    /**
     * A null slot means that field has no override, so getValue falls back to dataArray;
     * transferAndClearOverrides moves every non-null slot into dataArray and then nulls it.
     */
    private Object[] overrideArray = null;  // Override values (take precedence when non-null)

    // Core identification and metadata fields.
    protected String name = "";             // Display name in tree/editor
    /**
     * Stays -1 until setUID, fromXDO or updateData assigns one; addChild copies it into the
     * child's parentId, so it should be set before children are attached.
     */
    private long uid = -1;                  // Unique identifier within project
    protected String manufacturer = "";     // Manufacturer name for BOM
    protected String partNumber = "";       // Part number for BOM
    protected String ID = "";               // Short identifier/label

    /**
     * Written to and read from XDO separately from the add-to-BOM value kept in dataArray.
     */
    protected boolean addToBOMDefault = false;  // Default value for addToBom

    // Tree hierarchy management.
    protected long parentId = -1;               // UID of parent data object (-1 = no parent/root)
    /**
     * Position of this object's node among its parent's tree nodes, captured by addChild from the
     * tree node index when the child arrives from another parent or from none.
     */
    protected int index = -1;                   // Index within tree
    /**
     * Sort key for childList: ECDataComparatorSubIndex orders children by it in addChild,
     * reorderSubIndex and reorderFullChildsWithSubIndex.
     */
    protected int subIndex = -1;                // Ordering index among sibling children
    protected String family = "";               // Component family for grouping

    // Tree structure lists - maintained both as IDs (for serialization) and objects (for runtime).
    protected ArrayList<Long> childrenIds = null;   // UIDs of child data objects (for XDO)
    /**
     * childrenIds is what goes to and comes from XDO, while childList holds the live objects;
     * addChild and removeChild update both plus the tree node, so changing one of them directly
     * leaves the others out of step.
     */
    protected ArrayList<ECData> childList = null;   // Runtime child object references

    // Library reference map storing tools, accessories, and valid mates references.
    // Keys are defined by MAP_KEY_* constants above.
    protected Map<String, List<LibRefEntry>> libRefMap = new HashMap<String, List<LibRefEntry>>();

    // UI component connections - maintains references to visual representations.
    protected ArrayList<ECDataUI> connectedUIs = null;  // All UI components displaying this data

    // Extra metadata key-value pairs for custom properties.
    protected LinkedHashMap<String, String> extraData = null;

    // Tree node for Swing JTree integration.
    protected ECDataMutableTreeNode treeNode = new ECDataMutableTreeNode(this, GlobalComparators.folderComparator);

    // Type identification - integer type code for class discrimination.
    private int type = 0;

    /**
     * Not assigned anywhere in this class, so getSubType returns 0 unless a subclass sets it.
     */
    protected int subType = 0;  // Optional sub-type for further classification

    // Library-specific fields (used when this object IS library data, not an instance of it).
    private boolean libData = false;      // True if this is library template data
    private String libEntryUID = "";      // UID of entry in library entry list
    private String libUID = "";           // UID of the library this data belongs to
    /**
     * -1 means no type component. setTypeData stores the type's component UID here, and setValue
     * treats any other value as typed and sends writes to overrideArray.
     */
    private long typeComponentUID = -1;   // Component UID in type library
    /**
     * setTypeData empties this, so an instance typed that way is recognised by typeComponentUID
     * alone; hasActiveReferenceToLibEntry accepts either field as a reference.
     */
    private String typeUID = "";          // Library instance ID of type entry
    private String typeName = "";         // Display name of type entry
    private String typeShortName = "";    // Short name of type
    private String typeReferenceUID = ""; // Hierarchical type reference for resolution
    protected ECData libDataType = null;  // Cached reference to resolved library type data (NOT serialized)
    /**
     * Copied from the type's getVersion in setTypeData and written to XDO as the type version.
     */
    private long libEntryVersion = 0;     // Version snapshot of type entry used during type assignment
    private String instanceUID = "";      // Instance identifier, preserved by updateData
    protected String owner_uid = "";      // Owner component UID
    /**
     * -1 means not built. Like typeComponentUID, any other value makes setValue write overrides,
     * and performUntype resets it to -1.
     */
    private long typeBuildID = -1;        // Build ID the type data was built with
    private String libBuildUID = "";      // Library UID used in last library build
    protected boolean hidden = false;     // Whether component is hidden from UI
    /**
     * parseModifyTimestampToParent copies a new value into every ancestor's timestamp.
     */
    private long timestamp = -1;          // Modification timestamp

    private boolean flagToRemoveDependancies = false; // Flag to remove library dependencies
    /**
     * While set, isDisabled reports false even for an object whose referenced type is missing.
     */
    private boolean flag_project_locked = false;      // Flag indicating the project is locked

    // Data links for external data source bindings.
    private List<DataLink> dataLinkList = null;

    /**
     * Creates a new data object with the specified type code.
     *
     * @param type The integer type identifier for this data object type
     */
    public ECData(int type) {
        // Delegates with libData false, so objects built this way are instance data until
        // setIsLibData or setFlagLibBuildData changes the flag.
        this(type, false);
    }

    /**
     * Creates a new data object with the specified type code and library flag.
     *
     * @param type      The integer type identifier for this data object type
     * @param libData   True if this object represents library template data
     */
    public ECData(int type, boolean libData) {
        this.type = type;
        this.libData = libData;
        // Runs inside the constructor, so subclass overrides of reserveDataArrayIndexes and
        // initDataArray execute before the subclass's own field initializers; those overrides may
        // rely only on their parameters and static state.
        initializeBaseDataArray();
    }

    private void initializeBaseDataArray() {
        // The size comes from the most-derived override, which adds its own field count to what
        // the base reserves; all three arrays get this same size.
        int size = reserveDataArrayIndexes(0);
        dataArray = new Object[size];
        dataArrayClasses = new Class[size];
        overrideArray = new Object[size];
        // Called with start 0; a subclass that chains to super first gets base slots 0 to 5 filled
        // before its own.
        initDataArray(0);
    }

    /**
     * Reserves indices in the data array for this class's fields.
     * Subclasses override this and return the total size needed for the
     * entire class hierarchy.
     *
     * @param startIndex The starting index in the dataArray (where previous classes ended)
     * @return The total size needed for the dataArray
     */
    protected int reserveDataArrayIndexes(int startIndex) {
        // Returns the fixed six base slots whatever startIndex is; an override adding, say, three
        // fields after these would return 9 and place its first field at index 6.
        return FIELD_COUNT;
    }

    /**
     * Initializes the content of the dataArray for this class's fields to default values.
     * Subclasses override this and:
     * 1. Call super.initDataArray(startIndex) to initialize parent fields first
     * 2. Initialize their own fields starting from their assigned startIndex
     *
     * @param startIndex The starting index in the dataArray where this class's fields begin
     */
    protected void initDataArray(int startIndex) {
        // The classes registered here are what verifyDataClass checks, so a value restored from
        // XDO must match them exactly; text slots start as empty strings and Boolean slots as
        // false.
        int index = startIndex;
        // Base class fields at startIndex
        dataArrayClasses[index + lk_description] = String.class;
        dataArrayClasses[index + lk_add_to_bom] = Boolean.class;
        dataArrayClasses[index + lk_add_to_bom_default] = Boolean.class;
        dataArrayClasses[index + lk_signal_label] = String.class;
        dataArrayClasses[index + lk_note] = String.class;
        dataArrayClasses[index + lk_html] = String.class;

        // A fresh object therefore returns empty strings and false from its getters, never null,
        // until a setter stores null.
        dataArray[index + lk_description] = new String("");
        dataArray[index + lk_add_to_bom] = false;
        dataArray[index + lk_add_to_bom_default] = false;
        dataArray[index + lk_signal_label] = new String("");
        dataArray[index + lk_note] = new String("");
        dataArray[index + lk_html] = new String("");
    }

    /**
     * Validates that an object is of the expected class for its data array index.
     * Used to prevent type errors when setting data values.
     *
     * @param object The object to validate
     * @param startIndex The starting index in the dataArray
     * @param index The index within this specific class's fields (0-based)
     * @return true if the object's class matches the expected class, false otherwise
     */
    protected boolean verifyDataClass(Object object, int startIndex, int index) {
        // Compares exact runtime classes, so a subclass of the registered class is rejected; null
        // and any index at or past the table length also give false. Example: a Boolean for
        // absolute index 1 passes, a String for index 1 fails.
        if (object == null) return false;
        int actualIndex = startIndex + index;
        if (dataArrayClasses.length > actualIndex) return (dataArrayClasses[actualIndex] == object.getClass());
        return false;
    }

    // Library-related access.
    private List<LibRefEntry> getLibRefEntryList(String key) {
        // Creates and stores an empty list on first use, so the tool, accessory and mate getters
        // never return null and always hand out the live stored list; changing a returned list
        // changes this object.
        List<LibRefEntry> list = this.libRefMap.get(key);
        if (list == null) {
            list = new ArrayList<LibRefEntry>();
            this.libRefMap.put(key, list);
        }
        return list;
    }

    /**
     * Sets whether this object represents library template data.
     *
     * @param libData True if this is library data, false for instance data
     */
    public void setFlagLibBuildData(boolean libData) {
        // Same effect as setIsLibData; the flag decides which tool and accessory lists the add and
        // clear methods use and how fromXDO fills ID.
        this.libData = libData;
    }

    public void setFlagToRemoveDependancies(boolean deleteType) {
        this.flagToRemoveDependancies = deleteType;
    }

    public boolean getFlagToRemoveDependancies () {
        return flagToRemoveDependancies;
    }

    public void setFlagProjectIsLocked(boolean project_is_legal) {
        // Stored only as the lock flag read by isProjectLocked and isDisabled.
        flag_project_locked = project_is_legal;
    }

    public boolean isProjectLocked () {
        return flag_project_locked;
    }

    /**
     * Assigns a type from library data to this component instance.
     *
     * @param libUID The library UID containing the type entry
     * @param typeUID The component UID of the type entry
     * @param typeData The resolved type data object
     */
    public void setTypeData(String libUID, long typeUID, ECData typeData) {
        // The call is ignored unless a library UID and type data are given, the type is library
        // data and both share the same type code; in those cases nothing changes.
        if (libUID == null) return;
        if (typeData == null) return;
        if (!typeData.isLibraryData()) return;
        if (typeData.getType() != this.getType()) return;

        // Taken before typeComponentUID is overwritten: only an object that had no type component
        // gets a new Type line added to its UI labels.
        boolean nullType = true;
        if (this.typeComponentUID != -1) nullType = false;
        libDataType = typeData;
        this.libUID = libUID;
        this.typeComponentUID = typeUID;
        // From here on the type is referenced through typeComponentUID, and typeUID is emptied.
        this.typeUID = "";
        libEntryVersion = typeData.getVersion();
        typeName = typeData.getName();
        // Update UI labels to show type name
        if (connectedUIs != null) {
            Iterator<ECDataUI> it = connectedUIs.iterator();
            while(it.hasNext()) {
                ECDataUI data = it.next();
                // Labels are found by their ID line, and the type name shown comes from the type
                // data just stored in libDataType.
                ECCompLabel label = data.getLabelWithLineID("ID");
                if (label != null) {
                    if (nullType == true) label.addLine("Type", getTypeData().getName());
                }
            }
        }
    }

    /**
     * Refreshes type data from the cached library entry without full library rebuild.
     *
     * <p>Re-copies type data from the cached {@link #libDataType} while preserving
     * instance-specific name and ID.</p>
     */
    public void refreshType() {
        // Nothing happens when no type object is cached, which includes objects just read by
        // fromXDO, since it restores type references but not libDataType.
        if (libDataType != null) {
            ECData typeData = libDataType;
            String tempName = name;
            String tempID = ID;
            String tempLibUID = libUID;
            long tempTypeUID = typeComponentUID;
            // copyData is abstract and may overwrite any field a subclass copies, which is why
            // name, ID, library UID and type component UID are saved first and restored
            // afterwards.
            copyData(typeData, true); // re-copy from library type data
            setName(tempName);
            setID(tempID);
            // Re-links to the same cached type, so the version and type name are taken from it
            // again.
            setTypeData(tempLibUID, tempTypeUID, typeData); // set the data back
        }
    }
    
    /**
     * Sets the type reference UID for hierarchical type resolution.
     *
     * @param typeReferenceUID The type reference UID
     */
    public void setTypeReferenceUID(String typeReferenceUID) {
        this.typeReferenceUID = typeReferenceUID;
    }
    
    /**
     * Gets the type reference UID for hierarchical type resolution.
     *
     * @return The type reference UID, or empty string if not set
     */
    public String getTypeReferenceUID() {
        return typeReferenceUID;
    }

    public void setVersion(long version) {
        libEntryVersion = version;
    }

    public long getVersion() {return libEntryVersion;}

    /**
     * Sets the instance identifier for this component.
     *
     * @param uid The instance UID
     */
    public void setInstanceUID(String uid) {
        this.instanceUID = uid;
    }

    /**
     * Gets the instance identifier for this component.
     *
     * @return The instance UID, or empty string if not set
     */
    public String getInstanceUID() {
        return instanceUID;
    }

    public void setOwnerUID(String uid) {
        this.owner_uid = uid;
    }

    public String getOwnerUID() {
        return owner_uid;
    }

    /**
     * Removes the type reference from this component.
     *
     * <p>This operation:</p>
     * <ul>
     *   <li>Clears the type reference (libUID, typeUID, libDataType)</li>
     *   <li>Removes the "Type" label from connected UIs</li>
     *   <li>Clears the build ID</li>
     *   <li>Transfers overrides to base values and clears override array</li>
     *   <li>Recursively performs untyping on all children</li>
     * </ul>
     *
     * <p>User-modified override values are preserved as base values after untyping.</p>
     */
    public void untype() {
        // Clear type reference        
        libUID = "";
        // Clearing both typeUID and typeComponentUID makes hasActiveReferenceToLibEntry false;
        // once performUntype also resets the build ID, setValue writes base values again.
        typeUID = "";
        libDataType = null;
        libEntryVersion = 0;
        typeName = "";
        typeComponentUID = -1;
        typeShortName = "";
        
        // Remove Type label from UIs
        if (connectedUIs != null) {
            Iterator<ECDataUI> uiIterator = connectedUIs.iterator();
            while (uiIterator.hasNext()) {
                ECDataUI current = uiIterator.next();
                // Unlike setTypeData, which finds labels by their ID line, labels are looked up
                // here by their Type line.
                ECCompLabel label = current.getLabelWithLineID("Type");
                if (label != null) label.removeLine("Type");
            }
        }
        
        // Resets the build ID and folds overrides for this object and, recursively, all children;
        // the children's own type fields are left as they are.
        performUntype();
    }
    
    protected void performUntype() {
        // Without this reset setValue would keep writing overrides on an object that no longer has
        // a type.
        typeBuildID = -1;

        // Overrides become base values, so user edits survive untyping. Example: base note empty
        // and override "A" leaves base "A" and no override.
        transferAndClearOverrides();

        // No recursion is needed when childList was never created.
        if (childList == null) return;
        Iterator<ECData> childIterator = childList.iterator();
        while (childIterator.hasNext()) {
            childIterator.next().performUntype();
        }
    }

    /**
     * Sets the build ID this component was last built with.
     *
     * @param buildID The build ID
     */
    public void setTypeBuildID(long buildID) {
        typeBuildID = buildID;
    }

    /**
     * Gets the build ID this component was last built with.
     *
     * @return The build ID
     */
    public long getTypeBuildID() {
        return typeBuildID;
    }

    /**
     * Sets the library UID that was last used to build this component.
     *
     * @param libUID The library UID
     */
    public void setLibBuildUID(String libUID) {
        libBuildUID = libUID;
    }

    /**
     * Gets the library UID that was last used to build this component.
     *
     * @return The library UID
     */
    public String getLibBuildUID() {
        return libBuildUID;
    }

    /**
     * Gets the list of UI components connected to this data object.
     *
     * @return List of connected ECDataUI components, or null if none
     */
    public List<ECDataUI> getConnectedUI() {
        return connectedUIs;
    }

    /**
     * Gets the UI component for this data object on a specific diagram.
     *
     * @param diagramUID The diagram UID to search for
     * @return The UI component, or null if not found on specified diagram
     */
    public ECDataUI getConnectedUIWithDiagramUID(String diagramUID) {
        // Returns the first connected UI whose diagram UID equals the given one; a null diagram
        // UID or no connections give null.
        if (diagramUID == null) return null;
        if (connectedUIs == null) return null;
        Iterator<ECDataUI> data = connectedUIs.iterator();
        while (data.hasNext()) {
            ECDataUI object = data.next();
            if (object.getDiagramUID().equals(diagramUID) == true) return object;
        }
        return null;
    }

    /**
     * Checks if this data object has any active UI references.
     *
     * @return true if at least one UI component is connected
     */
    public boolean hasActiveUIReference() {
        if (connectedUIs == null) return false;
        if (connectedUIs.isEmpty() == true) return false;
        return true;
    }

    /**
     * Sets whether this data object is hidden from UI display.
     *
     * @param hidden true to hide the component
     */
    public void setHidden(boolean hidden) {
        if (this.hidden != hidden) {
            this.hidden = hidden;
        } else return;
    }

    /**
     * Gets the sub-type classification of this data.
     *
     * @return The sub-type code
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Checks if this data object is hidden from UI display.
     *
     * @return true if component is hidden
     */
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Gets the library UID this data belongs to.
     *
     * @return The library UID
     */
    public String getLibUID() {
        return libUID;
    }

    /**
     * Gets the type UID (library instance reference).
     *
     * @return The type UID
     */
    public String getTypeUID() {
        return typeUID;
    }

    /**
     * Gets the component UID in the type library.
     *
     * @return The type component UID, or -1 if not set
     */
    public long getComponentTypeUID() {
        return typeComponentUID;
    }

    /**
     * Gets the UID of the entry in the library entry list.
     *
     * @return The lib entry UID
     */
    public String getLibEntryUID() {
        return libEntryUID;
    }

    /**
     * Sets the UID of the entry in the library entry list.
     *
     * @param uid The lib entry UID
     */
    public void setLibEntryUID(String uid) {
        // Null is stored as an empty string, so getLibEntryUID never returns null.
        if (uid == null) {
            libEntryUID = "";
            return;
        }
        libEntryUID = uid;
    }
    
    /**
     * Sets the modification timestamp.
     *
     * @param timestamp The timestamp value
     */
    public void setModifyTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    /**
     * Gets the modification timestamp.
     *
     * @return The timestamp value
     */
    public long getModifyTimestamp() {
        return timestamp;
    }
    
    /**
     * Sets the family classification for this component.
     *
     * @param family The family identifier
     */
    public void setFamily(String family) {
        // A null family is ignored and the previous value kept.
        if (family != null) {
            this.family = family;
        } else return;
    }

    /**
     * Gets the family classification for this component.
     *
     * @return The family identifier, or empty string if not set
     */
    public String getFamily() {
        return family;
    }

    /**
     * Gets the type data object (the library template assigned to this instance).
     *
     * @return The type ECData object, or null if untyped
     */
    public ECData getTypeData() {
        return libDataType;
    }

    /**
     * Gets the buffered type name for display purposes.
     *
     * @return The type name if has type reference and typeName is set, empty string otherwise
     */
    public String getTypeBufferedName () {
        // Example: typeName "Relay" with typeComponentUID 12 gives "Relay"; the same name with no
        // type reference, or an empty name, gives an empty string.
        if (hasActiveReferenceToLibEntry() == false) return "";
        else if (typeName.isEmpty() == false) return typeName;
        return "";
    }

    /**
     * Gets the final type data by following the type chain to its end.
     *
     * <p>If the type itself has a type, recursively finds the final type.</p>
     *
     * @return The final type data object, or null if no type is assigned
     */
    public ECData getFinalTypeData () {
        // Follows type-of-type links until reaching a type without its own type; the recursion has
        // no depth limit, so the chain must end.
        if (libDataType != null) {
            if (libDataType.getTypeData() != null) return libDataType.getFinalTypeData();
            else return libDataType;
        }
        return null;
    }

    /**
     * Gets the display name of the assigned type.
     *
     * @return The type name, or empty string if not set
     */
    public String getTypeName () {
        return typeName;
    }

    /**
     * Gets the short name of the assigned type.
     *
     * @return The short type name, or empty string if not set
     */
    public String getTypeShortName() {
        return typeShortName;
    }

    /**
     * Sets the short name of the assigned type.
     *
     * @param typeShortName The short type name
     */
    public void setTypeShortName(String typeShortName) {
        this.typeShortName = typeShortName;
    }

    /**
     * Checks if type data is missing (type reference exists but data not loaded).
     *
     * @return true if type is referenced but not loaded, false otherwise
     */
    public boolean missingTypeData() {
        // True when a reference exists (typeUID non-empty or typeComponentUID not -1) but no type
        // object is cached, which is the state fromXDO leaves.
        if (libDataType == null) {
            if (typeUID.isEmpty() == false) return true;
            if (typeComponentUID != -1) return true;
        }
        return false;
    }

    /**
     * Gets the root type data - traverses up to find the first ancestor with a type assigned.
     *
     * @return The root type object, or null if no ancestor has a type
     */
    public ECData getRootTypeData() {
        // A typed object returns its own cached type, which may be null if missing, without
        // looking further; an untyped one asks its parent, so the nearest typed ancestor wins.
        if (getTypeUID().length() == 0) {
            if (typeComponentUID == -1) {
                ECData parent = this.getParent();
                if (parent != null) return parent.getRootTypeData();
                else return null;
            } else return libDataType;
        } else {
            return libDataType;
        }
    }

    /**
     * Gets the UID of the root type reference in the hierarchy.
     *
     * @return The root type UID, or null if no ancestor has a type
     */
    public String getRootTypeUID() {
        // Only typeUID is checked here, not typeComponentUID, so an object typed through
        // setTypeData, which empties typeUID, defers to its parents; null when no ancestor has a
        // typeUID.
        if (getTypeUID().length() == 0) {
            ECData parent = this.getParent();
            if (parent != null) return parent.getRootTypeUID();
            else return null;
        } else {
            return typeUID;
        }
    }

    /**
     * Gets the root data object that has a type reference in its hierarchy.
     *
     * @return The root typed data object, or null if none found
     */
    public ECData getRootDataThatIsTyped() {
        // Same walk as getRootTypeData but returns the typed object itself, which is this object
        // when it is typed.
        if (getTypeUID().length() == 0) {
            if (typeComponentUID == -1) {
                ECData parent = this.getParent();
                if (parent != null) return parent.getRootDataThatIsTyped();
                else return null;
            } else return this;
        } else {
            return this;
        }
    }

    /**
     * Finds the next parent of a specific type in the hierarchy.
     *
     * @param type The type code to search for
     * @return The first matching parent, or null if not found
     */
    public ECData getNextParentOfType(int type) {
        // Returns the nearest ancestor with that type code; this object itself is never tested.
        ECData parent = this.getParent();
        if (parent != null) {
            if (parent.getType() == type) return parent;
            else return parent.getNextParentOfType(type);
        } else return null;
    }

    /**
     * Finds the final (root) parent of a specific type in the hierarchy.
     *
     * @param type The type code to search for
     * @return The last matching parent in the hierarchy
     */
    public ECData getFinalParentOfType(int type) {
        // Keeps climbing past each match and returns the outermost one. Example: with A (type 4)
        // holding B (type 4) holding C, C.getFinalParentOfType(4) finds B, then A, and returns A.
        ECData parent = this.getNextParentOfType(type);
        ECData lastParent = parent;
        while (parent != null) {
            parent = parent.getNextParentOfType(type);
            if (parent != null) lastParent = parent;
        }
        return lastParent;
    }

    /**
     * Each field has several access paths: getX and setX use dataArray, setXOverride writes
     * overrideArray, getXOverride reads it, and getXValue and setXValue apply the override rules
     * of getValue and setValue.
     */
    public String getNote() {
        return (String)getFromDataArray(lk_note);
    }

    public void setNote(String note) {
        setToDataArray(note, lk_note, false);
    }

    public void setNoteOverride(String note) {
        setToDataArray(note, lk_note, true);
    }

    public void setNoteValue(String note) {
        setValue(note, lk_note);
    }

    public String getNoteValue() {
        return (String)getValue(lk_note);
    }
    
    /**
     * Gets the component description.
     *
     * @return The description text
     */
    public String getDescription() {
        return (String)getFromDataArray(lk_description);
    }

    /**
     * Sets the component description (base value, not override).
     *
     * @param description The description text
     */
    public void setDescription(String description) {
        setToDataArray(description, lk_description, false);
    }

    public void setDescriptionOverride(String description) {
        setToDataArray(description, lk_description, true);
    }

    /**
     * Sets the description value directly (respects override mode).
     *
     * @param description The description text
     */
    public void setDescriptionValue(String description) {
        setValue(description, lk_description);
    }

    /**
     * Gets the description value (respects override mode).
     *
     * @return The description text (override value if set, otherwise base value)
     */
    public String getDescriptionValue() {
        return (String)getValue(lk_description);
    }

    /**
     * Gets the description override value.
     *
     * @return The override description, or null if no override
     */
    public String getDescriptionOverride() {
        return (String) this.getFromOverride(lk_description);
    }

    public String getDescHTML() {
        return (String)getFromDataArray(lk_html);
    }

    public void setDescHTML(String description) {
        setToDataArray(description, lk_html, false);
    }

    public void setDescHTMLOverride(String description) {
        setToDataArray(description, lk_html, true);
    }

    public void setDescHTMLValue(String description) {
        setValue(description, lk_html);
    }

    public String getDescHTMLValue() {
        return (String)getValue(lk_html);
    }

    public String getDescHTMLOverride() {
        return (String)this.getFromOverride(lk_html);
    }
    
    /**
     * Gets signal label assigned to this data object.
     *
     * @return The signal label name, or empty string if not set
     */
    public String getSignal() {
        return (String)getFromDataArray(lk_signal_label);
    }

    public String getSignalOverride() {
        return (String) getFromOverride(lk_signal_label);
    }

    public void setSignal(String signalName) {
        setToDataArray(signalName, lk_signal_label, false);
    }
    
    /**
     * Sets the signal label override for this data object.
     *
     * @param signalName The signal label name
     */
    public void setSignalOverride(String signalName) {
        setToDataArray(signalName, lk_signal_label, true);
    }

    public void setSignalValue(String signalName) {
        // Setting the value back to the base text removes the override instead of storing a copy,
        // so getSignalValue follows the base again. Example: base "GND" with override "VCC";
        // setSignalValue("GND") clears the override.
        if (this.getSignal().equals(signalName) == true) this.setSignalOverride(null);
        else setValue(signalName, lk_signal_label);
    }

    public String getSignalValue() {
        return (String)getValue(lk_signal_label);
    }

    public void setAddToBom(Boolean addToBom) {
        setToDataArray(addToBom, lk_add_to_bom, false);
    }

    public void setAddToBomOverride(Boolean addToBom) {
        setToDataArray(addToBom, lk_add_to_bom, true);
    }

    public void setAddToBomValue(Boolean add) {
        setValue(add, lk_add_to_bom);
    }

    public Boolean getAddToBom() {
        return (Boolean)this.getFromDataArray(lk_add_to_bom);
    }

    public Boolean getAddToBomValue() {
        return (Boolean)this.getValue(lk_add_to_bom);
    }

    public Boolean getAddToBomOverride() {
        return (Boolean)this.getFromOverride(lk_add_to_bom);
    }

    /**
     * Adds a child ID to this data object's child ID list (for XDO serialization).
     *
     * @param childId The child's UID
     * @return true if ID was added, false if ID already exists
     */
    public boolean addChildrenId(long childId) {
        // Creates the list on first use; duplicates are found by a linear scan, so adding an
        // existing UID returns false and leaves the list unchanged.
        if (childrenIds == null) childrenIds = new ArrayList<Long>();
        else {
            Iterator<Long> idIterator = childrenIds.iterator();
            while (idIterator.hasNext()) {
                long current = idIterator.next();
                if (current == childId) return false;
            }
        }

        childrenIds.add(childId);
        return true;
    }
    
    /**
     * Sets whether this object represents library template data.
     *
     * @param libData true if this is library data, false for instance data
     */
    public void setIsLibData(boolean libData) {
        this.libData = libData;
    }

    /**
     * Checks if this object represents library template data.
     *
     * @return true if this is library data
     */
    public boolean isLibraryData() {
        return libData;
    }

    /**
     * Sets the list of required tools for this component.
     *
     * @param toolList List of tool references
     */
    public void setTools(List<LibRefEntry> toolList) {
        // A null list is ignored; otherwise the stored list is emptied and refilled with the given
        // references, so later changes to the argument list itself do not reach this object.
        if (toolList == null) return;
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_TOOL);
        list.clear();
        list.addAll(toolList);
    }

    /**
     * Sets the list of extra/optional tools for this component instance.
     *
     * @param toolList List of extra tool references
     */
    public void setToolsExtra (List<LibRefEntry> toolList) {
        if (toolList == null) return;
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_EXTRA_TOOL);
        list.clear();
        list.addAll(toolList);
    }

    /**
     * Sets the list of required accessories for this component.
     *
     * @param accessoryList List of accessory references
     */
    public void setAccessories(List<LibRefEntry> accessoryList) {
        if (accessoryList == null) return;
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_ACCESSORIES);
        list.clear();
        list.addAll(accessoryList);
    }

    /**
     * Sets the list of extra/optional accessories for this component instance.
     *
     * @param accessoryList List of extra accessory references
     */
    public void setAccessoriesExtra (List<LibRefEntry> accessoryList) {
        if (accessoryList == null) return;
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_EXTRA_ACCESSORIES);
        list.clear();
        list.addAll(accessoryList);
    }

    /**
     * Sets the list of valid mating components.
     *
     * @param validMatesList List of compatible component references
     */
    public void setValidMates(List<LibRefEntry> validMatesList) {
        if (validMatesList == null) return;
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_VALID_MATES);
        list.clear();
        list.addAll(validMatesList);
    }

    /**
     * Gets the list of required tools.
     *
     * @return The tool list
     */
    public List<LibRefEntry> getToolList() {return getLibRefEntryList(MAP_KEY_TOOL);}

    /**
     * Gets the list of extra/optional tools.
     *
     * @return The extra tool list
     */
    public List<LibRefEntry> getExtraToolList() {return getLibRefEntryList(MAP_KEY_EXTRA_TOOL);}

    /**
     * Gets the list of required accessories.
     *
     * @return The accessory list
     */
    public List<LibRefEntry> getAccessoryList() {return getLibRefEntryList(MAP_KEY_ACCESSORIES);}

    /**
     * Gets the list of extra/optional accessories.
     *
     * @return The extra accessory list
     */
    public List<LibRefEntry> getExtraAccessoryList() {return getLibRefEntryList(MAP_KEY_EXTRA_ACCESSORIES);}

    /**
     * Clears all required tools from this component.
     */
    public void clearTools() {
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_TOOL);
        list.clear();
    }

    /**
     * Clears all extra tools from this component.
     */
    public void clearExtraTools() {
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_EXTRA_TOOL);
        list.clear();
    }

    /**
     * Clears the active tool list based on library mode.
     *
     * <p>Clears "tool" list if in library mode, "extra tool" list otherwise.</p>
     */
    public void clearActiveTools() {
        // Library data owns the base tool list; instance data clears only its extra list, leaving
        // the tools that come from its type.
        if (libData == true) clearTools();
        else clearExtraTools();
    }

    /**
     * Clears all required accessories from this component.
     */
    public void clearAccessory() {
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_ACCESSORIES);
        list.clear();
    }

    /**
     * Clears all extra accessories from this component.
     */
    public void clearExtraAccessory() {
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_EXTRA_ACCESSORIES);
        list.clear();
    }

    /**
     * Clears the active accessory list based on library mode.
     *
     * <p>Clears "accessory" list if in library mode, "extra accessory" list otherwise.</p>
     */
    public void clearActiveAccessory() {
        if (libData == true) clearAccessory();
        else clearExtraAccessory();
    }

    /**
     * Clears all valid mates from this component.
     */
    public void clearValidMates() {
        List<LibRefEntry> list = getLibRefEntryList(MAP_KEY_VALID_MATES);
        list.clear();
    }

    /**
     * Adds a tool reference to the instance tool map.
     *
     * <p>Instance mode: Adds to extra tools list so type tool list is preserved.</p>
     * <p>Library mode: Adds to tool list directly.</p>
     *
     * @param toolEntry The tool reference to add
     */
    public void addToolRefToMap(LibRefEntry toolEntry) {
        if (toolEntry == null) return;
        // References already present, as judged by libRefEntryEquals, are silently skipped.
        if (libData == false) addRefToList(toolEntry, MAP_KEY_EXTRA_TOOL);
        else addRefToList(toolEntry, MAP_KEY_TOOL);
    }

    /**
     * Adds an accessory reference to the instance accessory map.
     *
     * <p>Instance mode: Adds to extra accessories list so type accessory list is preserved.</p>
     * <p>Library mode: Adds to accessory list directly.</p>
     *
     * @param accessoryEntry The accessory reference to add
     */
    public void addAccessoryRefToMap(LibRefEntry accessoryEntry) {
        if (accessoryEntry == null) return;
        if (libData == false) addRefToList(accessoryEntry, MAP_KEY_EXTRA_ACCESSORIES);
        else addRefToList(accessoryEntry, MAP_KEY_ACCESSORIES);
    }

    private void addRefToList (LibRefEntry refEntry, String key) {
        // A reference equal to one already stored by libRefEntryEquals is not added again; new
        // entries go to the end, keeping insertion order.
        if ((refEntry == null) || (key == null)) return;
        List<LibRefEntry> list = getLibRefEntryList(key);
        Iterator<LibRefEntry> it = list.iterator();
        while (it.hasNext()) {
            LibRefEntry current = it.next();
            if (this.libRefEntryEquals(current, refEntry) == true) return;
        }
        list.add(refEntry);
    }

    /**
     * Gets the list of valid mating components.
     *
     * @return The valid mates list
     */
    public List<LibRefEntry> getValidMates() {return getLibRefEntryList(MAP_KEY_VALID_MATES);}

    private boolean libRefEntryEquals(LibRefEntry ref1, LibRefEntry ref2) {
        if ((ref1 == null) || (ref2 == null)) return false;
        // The first entry decides the comparison: a componentUID other than -1 is compared
        // numerically, otherwise the compUID strings are compared. Example: componentUIDs 7 and 7
        // match; an entry with -1 matches another whose compUID string is equal.
        if (ref1.getComponentUID() != -1) {
            if (ref1.getComponentUID() == ref2.getComponentUID()) return true;
        } else {
            if (ref1.getCompUID().equals(ref2.getCompUID()) == true) return true;
        }
        return false;
    }
    
    /**
     * Adds a valid mate to the list if not already present.
     *
     * @param mate The LibRefEntry to add
     * @return true if mate was added, false if already present
     */
    public boolean addValidMate(LibRefEntry mate) {
        // Returns false for null or for a mate already present by libRefEntryEquals, so mates
        // added through this method are never duplicated.
        if (mate == null) return false;
        List<LibRefEntry> validMates = getValidMates();
        Iterator<LibRefEntry> it = validMates.iterator();
        while (it.hasNext()) {
            LibRefEntry current = it.next();
            if (this.libRefEntryEquals(current, mate) == true) return false;
        }
        validMates.add(mate);
        return true;
    }
    
    /**
     * Removes a valid mate from the list by UID.
     *
     * @param mate The LibRefEntry to remove (matched by componentUID)
     * @return true if mate was removed, false if not found
     */
    public boolean removeValidMate(LibRefEntry mate) {
        if (mate == null) return false;
        List<LibRefEntry> validMates = getValidMates();
        LibRefEntry entryToRemove = null;
        Iterator<LibRefEntry> it = validMates.iterator();
        while (it.hasNext()) {
            LibRefEntry current = it.next();
            // Each stored entry decides the comparison mode, as libRefEntryEquals does with its
            // first argument; only the first match is removed.
            if (current.getComponentUID() != -1) {
                if (current.getComponentUID() == mate.getComponentUID()) {
                    entryToRemove = current;
                    break;
                }
            } else {
                if (current.getCompUID().equals(mate.getCompUID()) == true) {
                    entryToRemove = current;
                    break;
                }
            }
        }
        
        if (entryToRemove == null) return false;
        
        validMates.remove(entryToRemove);
        return true;
    }

    /**
     * Sets the display name of this data object.
     *
     * <p>If this object is instance data (not library data), part of a library component
     * and has no type UID, the ID is also updated.</p>
     *
     * @param name The new name
     */
    public void setName(String name) {
        // An empty name is stored as "<>" so the tree never shows a blank label. For instance data
        // inside a library component that has no typeUID, the ID follows the name, mirroring
        // setID.
        if (name.equals("") == true) this.name = "<>";
        else this.name = name;
        if ((this.isLibraryData() == false) && (isPartOfLibraryComp() == true)) {
            if (this.getTypeUID().equals("") == true) {
                ID = name;
            }
        }
    }

    /**
     * Gets the display name of this data object.
     *
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the integer type code for this data object.
     *
     * @return The type code
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets the unique identifier for this data object within the project.
     *
     * @return The UID
     */
    public long getUID() {
        return uid;
    }

    /**
     * Sets the unique identifier for this data object.
     *
     * @param uid The UID to assign
     */
    public void setUID(long uid) {
        this.uid = uid;
    }

    public void setAddTOBomDefault (boolean addToBom) {
        addToBOMDefault = addToBom;
    }

    public boolean getAddToBomDefault () {
        return addToBOMDefault;
    }

    public String getManufacturer () {
        return manufacturer;
    }
    /**
     * Sets the manufacturer name.
     *
     * @param manufacturer The manufacturer name
     */
    public void setManufacturer (String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber () {
        return partNumber;
    }
    /**
     * Sets the part number.
     *
     * @param partNumber The part number
     */
    public void setPartNumber (String partNumber) {
        this.partNumber = partNumber;
    }

    public boolean isInBOMByDefault () {
        return true;
    }
    
    /**
     * Connects a UI component to this data object for updates.
     *
     * @param uiComponent The UI component to connect
     */
    public void connectUI(ECDataUI uiComponent) {
        // Null and already connected UIs are ignored, so each UI is held once and receives one
        // revalidate per call.
        if (uiComponent == null) return;
        if (connectedUIs == null) connectedUIs = new ArrayList<ECDataUI>();
        if (connectedUIs.contains(uiComponent) == true) return;
        connectedUIs.add(uiComponent);
    }

    public void removeUI(ECDataUI uiComponent) {
        if (uiComponent == null) return;
        if (this.connectedUIs != null) 
            connectedUIs.remove(uiComponent);
    }

    private boolean isMissingType () {
        // Same condition as missingTypeData: a type is referenced but its data is not loaded.
        if (typeUID.equals("") == false || typeComponentUID != -1) {
            if (libDataType == null) return true;
        }
        return false;
    }

    /**
     * Checks if this data can be modified (parameters edited).
     *
     * <p>Modification is not allowed if:</p>
     * <ul>
     *   <li>This object has type data assigned</li>
     *   <li>For instance data: the type is missing or a parent cannot be modified</li>
     * </ul>
     *
     * @return true if modification is allowed
     */
    public boolean canBeModified() {
        // Any cached type blocks editing in both modes; instance data is also blocked while its
        // type is missing and otherwise asks its parent, so one typed ancestor locks the whole
        // subtree. Example: an untyped child of a typed parent returns false.
        if (libData == true) {
            if (getTypeData() != null) return false;
        } else {
            if (getTypeData() != null) return false;
            else if (isMissingType() == true) return false;
            else {
                ECData parent = getParent();
                if (parent != null) return parent.canBeModified();
            }
        }
        return true;
    }

    /**
     * Checks if this data can be deleted.
     *
     * <p>Deletion is not allowed if a parent has type data assigned or its type is missing.</p>
     *
     * @return true if deletion is allowed
     */
    public boolean canBeDeleted () {
        // Checks every ancestor but not this object: deletion is refused if any ancestor is typed
        // or missing its type, so parts inside a typed component cannot be deleted while the typed
        // component itself can.
        ECData parent = getParent();
        if (parent != null) {
            if (parent.getTypeData() != null) return false;
            else if (parent.isMissingType() == true) return false;
            else return parent.canBeDeleted();
        }
        return true;
    }

    public void childRequestChangePosition(float newX,float newY, ECData child) {

    }

    public void setParentId (long id) {
        parentId = id;
    }

    public long getParentId () {
        return parentId;
    }

    /**
     * Sets the short identifier/label for this data object.
     *
     * @param ID The identifier
     */
    public void setID(String ID) {
        // For instance data outside any library component the name follows the ID; inside one,
        // setName drives the ID instead.
        this.ID = ID;
        if ((this.isLibraryData() == false) && (isPartOfLibraryComp() == false)) {
            name = this.ID;
        }
    }

    /**
     * Gets the short identifier/label for this data object.
     *
     * @return The ID
     */
    public String getID() {
        return ID;
    }

    /**
     * Gets the parent data object in the tree hierarchy.
     *
     * @return The parent ECData object, or null if this is a root
     */
    public ECData getParent () {
        // The parent comes only from the Swing tree node, not from parentId, so the two can differ
        // while a child is being moved.
        TreeNode parent = this.treeNode.getParent();
        if (parent instanceof ECDataMutableTreeNode) {
            return ((ECDataMutableTreeNode)parent).getUserObject();
        }
        return null;
    }

    /**
     * Gets the list of parent objects in the hierarchy, including containers.
     *
     * @param tree The list to populate with parent path
     */
    public void getParentPath (List<ECData> tree) {
        this.getParentPath(tree,true);
    }

    /**
     * Gets the list of parent objects in the hierarchy, excluding containers.
     *
     * @param tree The list to populate with parent path
     */
    public void getGraphicalParentPath (List<ECData> tree) {
        this.getParentPath(tree, false);
    }

    /**
     * Gets the complete list of non-container parent objects.
     *
     * @param tree The list to populate with full parent path
     */
    public void getFullParentPath (List<ECData> tree) {
        // Adds ancestors from nearest to farthest and stops at the first container without adding
        // it.
        if (tree == null) return;
        TreeNode parent = this.treeNode.getParent();
        if (parent instanceof ECDataMutableTreeNode) {
            Object parentObj = ((ECDataMutableTreeNode)parent).getUserObject();
            if (parentObj != null) {
                ECData data = (ECData)parentObj;
                if (data.isContainer() == false) {
                    tree.add(data);
                    data.getFullParentPath(tree);
                }
            }
        }
    }

    /**
     * Gets parent objects in the hierarchy, optionally including containers.
     *
     * @param tree The list to populate with parent path
     * @param addContainers true to include container objects in the path
     */
    public void getParentPath (List<ECData> tree, boolean addContainers) {
        // Containers are left out when addContainers is false, which also ends the walk. A parent
        // outside the graphical child structure is added but the walk stops there, and the
        // contains check keeps a revisited node from looping.
        if (tree == null) return;
        TreeNode parent = this.treeNode.getParent();
        if (parent instanceof ECDataMutableTreeNode) {
            Object parentObj = ((ECDataMutableTreeNode)parent).getUserObject();
            if (parentObj != null) {
                ECData data = (ECData)parentObj;
                if (data.isPartOfGraphicalChildStracture() == true) {                    
                    if (data.isContainer() == false || addContainers == true) {
                        if (tree.contains(data) == false) {
                            tree.add(data);
                            data.getParentPath(tree, addContainers);
                        }
                    }
                } else {
                    if (tree.contains(data) == false) tree.add(data);
                }
            }
        }
    }

    /**
     * Containers are included, so the result can be the top container itself.
     */
    public ECData getRootParent() {
        return getRootParent(true);
    }

    /**
     * Gets the root parent object in the hierarchy.
     *
     * @param includeContainers false to stop below a container
     * @return The root parent data object, or this if there is no parent
     */
    public ECData getRootParent(boolean includeContainers) {
        // Stops at the first ancestor whose parentId is -1. With includeContainers false a
        // container parent returns the object at that level. Example: container, A, B;
        // B.getRootParent(false) climbs to A, whose parent is the container, and returns A.
        TreeNode parent = this.treeNode.getParent();
        if (parent instanceof ECDataMutableTreeNode) {
            ECData data = ((ECDataMutableTreeNode)parent).getUserObject();
            if (includeContainers == true) {
                if (data.getParentId() == -1) return data;
                else return data.getRootParent(includeContainers);
            } else {
                if (data.isContainer() == true) return this;
                if (data.getParentId() == -1) return data;
                else return data.getRootParent(includeContainers);
            }
        }
        return this;
    }

    /**
     * Checks if this data object is a root parent (has no parent or parent is a container).
     *
     * @return true if this is an active root parent
     */
    public boolean isRootParent() {
        // True for a top-level object or one held directly by a container; a node reported as its
        // own parent is also treated as root.
        ECData parent = this.getParent();
        if (parent == null) return true;
        if (parent.isContainer() == true) return true;
        if (parent == this) return true;
        return false;
    }

    /**
     * Gets the root graphical parent in the hierarchy.
     *
     * <p>Traverses up the tree until it finds a container or an object without a parent.</p>
     *
     * @param includeContainers true to stop at the first parent outside the graphical child structure
     * @return The root graphical parent data object
     */
    public ECData getRootGraphicalParent(boolean includeContainers) {
        // A container parent returns this; with includeContainers true a parent outside the
        // graphical child structure is the root; otherwise the walk continues until an ancestor
        // with parentId -1.
        TreeNode parent = this.treeNode.getParent();
        if (parent instanceof ECDataMutableTreeNode) {
            ECData data = ((ECDataMutableTreeNode)parent).getUserObject();
            if (data.isContainer() == true) return this;
            else if (includeContainers == true && data.isPartOfGraphicalChildStracture() == false) {
                return data;
            } else {
                if (data.getParentId() == -1) return data;
                else return data.getRootGraphicalParent(includeContainers);
            }
        }
        return this;
    }

    public ECData getRootGraphicalParent() {
        return this.getRootGraphicalParent(true);
    }

    /**
     * Gets the root active graphical parent in the hierarchy.
     *
     * @return The root graphical parent data object, or this if not part of graphical structure
     */
    public ECData getRootActiveGraphicalParent() {
        // Objects outside the graphical child structure are their own graphical root.
        if (isPartOfGraphicalChildStracture() == false) return this;
        else return this.getRootGraphicalParent(true);
    }

    /**
     * Walks tree nodes rather than childList; a child whose childLinkSelection is false is left
     * out together with its whole subtree.
     */
    public void getChilds (List<ECData> tree) {
        if (tree == null) return;
        ArrayList allChilds = this.treeNode.getECDataTreeNodes();
        if (allChilds != null) {
            Iterator nodeIterator = allChilds.iterator();
            while (nodeIterator.hasNext()) {
                ECDataMutableTreeNode node = (ECDataMutableTreeNode)nodeIterator.next();
                ECData child = node.getUserObject();
                if (child != null) {
                    if (child.childLinkSelection() == true) {
                        tree.add(child);
                        child.getChilds(tree);
                    }
                }
            }
        }
    }

    /**
     * Depth-first through childList; a child already in the list is not added again, but its
     * subtree is still walked.
     */
    public void getFullChildList (List<ECData> list) {
        if (list == null) return;
        if (childList == null) return;
        Iterator<ECData> it = childList.iterator();
        while(it.hasNext()) {
            ECData child = it.next();
            if (list.contains(child) == false) list.add(child);
            child.getFullChildList(list);
        }
    }

    public boolean addChild(ECData child, int subIndex) {
        // Rejects self, null and any child not accepted with STATUS_ACCEPTED, then refuses a child
        // whose node is an ancestor of this node, which would make a cycle in the tree.
        if (child == this) return false;
        if (child == null) return false;
        if (acceptsChild(child) != 1) return false; // Only add child that is accepted.

        if (this.getTree().isNodeAncestor(child.getTree()) == true) {
            log.error("Cannot add child " + child + " parent " + this + ", child is an ancestor");
            return false;
        }
        
        if (childList == null) childList = new ArrayList<ECData>();
        // Without an explicit sub-index the child goes after the last one: if the last child in
        // childList has subIndex 4 the new one gets 5, and a first child gets 0.
        int newSubIndex = 0;
        if (subIndex == -1) {
            if (childList.size() > 0) newSubIndex = childList.get(childList.size() -1).getSubIndex() + 1;
        } else newSubIndex = subIndex;
        // Adding a child that is already present returns false and changes nothing.
        if (childList.contains(child) == false) {
            childList.add(child);
            this.addChildrenId(child.getUID());
            // Index and sub-index are taken only when the child comes from another parent or from
            // none, so re-attaching a child whose parentId already equals this uid keeps its
            // stored positions.
            if (child.getParentId() != uid || child.getParentId() == -1) {
                child.setIndex(this.treeNode.getIndex(child.getTree()));
                child.setSubIndex(newSubIndex);
            }
            if (newSubIndex == -1) this.reassignChildSubIndex();
            // parentId is set before setParent, so setParent sees a set id, looks up the current
            // tree parent and detaches the child from an old parent before moving its node here.
            child.setParentId(this.uid);
            child.setParent(this);

            // Re-sorts childList by sub-index so the new child lands in its requested place.
            if (newSubIndex != -1) this.reorderChildsWithSubIndex();
            return true;
        } else return false;
    }

    public boolean addChild (ECData child) {
        return addChild(child, -1);
    }
    
    /**
     * Moves the Swing node: it is detached from its current tree parent and added under the new
     * parent's node; an old parent that is a different object also drops the child from its lists
     * through removeChild.
     */
    private void setParent(ECData parentNode) {
        if (parentNode == null) return;
        if (parentNode == this) return;
        
        // If already has a parent, remove from old parent first
        if (parentId != -1) {
            ECData oldParent = this.getParent();
            // Already under this parent: only the id is refreshed and the node is not moved.
            if (oldParent == parentNode) {
                // Already correct parent
                this.setParentId(parentNode.getUID());
                return;
            } else if (oldParent != null) {
                // Remove from old parent
                oldParent.removeChild(this);
            }
        }
        
        this.setParentId(parentNode.getUID());
        this.getTree().removeFromParent();
        parentNode.getTree().add(this.getTree());
    }

    public void removeFromParent() {
        ECData parent = getParent();

        if (parent !=  null) parent.removeChild(this);

        // parentId -1 makes getRootParent and isLocked treat the object as top-level.
        setParentId(-1);
    }

    public void reorderChilds () {
        this.treeNode.reorder();
    }

    /**
     * Updates the id list, childList and tree node; the child's own parentId is left alone, which
     * removeFromParent handles.
     */
    public void removeChild (ECData child) {
        if (child == null) return;
        if (this.childrenIds != null) {
            Long id = null;
            for (int i = 0; i < childrenIds.size(); i++) {
                if (childrenIds.get(i).longValue() == child.getUID()) id = childrenIds.get(i);
            }
            if (id != null) {
                this.childrenIds.remove(id);
            }
        }
        if (this.childList != null) {
            this.childList.remove(child);
            this.treeNode.remove(child.getTree());
        }
    }

    protected void updateData(ECData data) {
        this.updateData(data, false);
    }

    /**
     * keepParent true keeps this object's uid and parentId so data can be refreshed in place
     * inside its current tree; a null source or one with another type code is ignored.
     */
    protected void updateData(ECData data, boolean keepParent) {
        if (data == null) return;

        if (type != data.getType()) return;

        if (keepParent == false) {
            uid = data.getUID();
            parentId = data.getParentId();
        }
        ID = data.getID();

        manufacturer = data.getManufacturer();
        partNumber = data.getPartNumber();

        index = data.getIndex();
        subIndex = data.getSubIndex();
        libUID = data.getLibUID();
        typeUID = data.getTypeUID();
        typeName = data.getTypeName();
        libDataType = data.getTypeData();
        typeReferenceUID = data.getTypeReferenceUID();
        typeBuildID = data.getTypeBuildID();
        libBuildUID = data.getLibBuildUID();
        timestamp = data.getModifyTimestamp();
        typeComponentUID = data.getComponentTypeUID();
        family = data.getFamily();
        typeShortName = data.getTypeShortName();
        addToBOMDefault = data.getAddToBomDefault();
        libEntryVersion = data.getVersion();
        instanceUID = data.getInstanceUID(); // preserve instance UID from source
        // Library data goes through setName, which turns an empty name into "<>"; instance data
        // copies the name directly, so setName's ID update is not applied.
        if (data.isLibraryData() == true) {
            this.setName(data.getName());
        } else {
            this.name = data.getName();
        }
        
        // Update libRef lists using map-based storage
        this.updateLibRefList(data.getToolList(), data.getExtraToolList(), MAP_KEY_TOOL, MAP_KEY_EXTRA_TOOL);
        this.updateLibRefList(data.getAccessoryList(), data.getExtraAccessoryList(), MAP_KEY_ACCESSORIES, MAP_KEY_EXTRA_ACCESSORIES);
        // Valid mates have no extra list, so only the base list is replaced.
        this.updateLibRefList(data.getValidMates(), null, MAP_KEY_VALID_MATES, null);
        
        // Copies the source arrays slot by slot into this object's arrays; the source must not be
        // longer than this one, which holds for objects of the same class.
        this.updateDataArray(data.dataArray);
        this.updateOverrideArray(data.overrideArray);

        setExtraData(data.getExtraData());

        // Connected UIs are revalidated only after every field has been updated.
        this.revalitade();
    }
    
    protected void updateDataArray(Object[] dataArr) {
        for (int i = 0; i < dataArr.length; i++) {
            this.dataArray[i] = dataArr[i];
        }
    }

    protected void updateOverrideArray(Object[] dataArr) {
        for (int i = 0; i < dataArr.length; i++) {
            this.overrideArray[i] = dataArr[i];
        }
    }

    /**
     * Null or empty input clears the map; otherwise the map is replaced by a copy of the given
     * entries in their original order.
     */
    public void setExtraData(LinkedHashMap<String, String> data) {
        if (data != null) {
            if (data.size() > 0) {
                if (extraData == null) extraData = new LinkedHashMap<String, String>();
                else extraData.clear();
                extraData.putAll(data);
            } else {
                if (extraData != null) extraData.clear();
            }
        } else {
            if (extraData != null) extraData.clear();
        }
    }
    
    /**
     * The base list is always replaced from the source; the extra list is copied for instance
     * data, while library data only empties it.
     */
    private void updateLibRefList(List<LibRefEntry> currentRefArr, List<LibRefEntry> currentExtraRefArr, String currentKey, String extraKey) {
        if (currentRefArr == null || currentKey == null) return;
        List<LibRefEntry> list = getLibRefEntryList(currentKey);
        list.clear();
        list.addAll(currentRefArr);
        if (currentExtraRefArr != null && extraKey != null) {
            if (libData == true) {
                List<LibRefEntry> extraList = getLibRefEntryList(extraKey);
                extraList.clear();
            } else {
                List<LibRefEntry> extraList = getLibRefEntryList(extraKey);
                extraList.clear();
                extraList.addAll(currentExtraRefArr);
            }
        }
    }
    
    /**
     * Unlike updateLibRefList, an empty list from XDO leaves the current entries as they are.
     */
    private void addLibRefFromXDO (List<LibRefEntry> currentRefArr, String currentKey) {
        if (currentRefArr == null || currentKey == null) return;
        if (currentRefArr.isEmpty() == false) {
            List<LibRefEntry> list = getLibRefEntryList(currentKey);
            list.clear();
            list.addAll(currentRefArr);
        }                        
    }

    public ECDesign getRootDesign() {
        // Scans the tree node's user-object path from its last element towards the first and
        // returns the first ECDesign found, or null when none is on the path.
        Object[] path = this.treeNode.getUserObjectPath();
        ECDesign root = null;
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof ECDesign) {
                root = (ECDesign)path[i];
                break;
            }
        }
        return root;
    }

    /**
     * Null when no ECDataHandler lies on the tree path.
     */
    public Project getRootProject() {
        ECDataHandler handler = this.getRootDataHandler();
        if (handler != null) {
            return handler.getRootProject();
        }
        return null;
    }

    public ECDataHandler getRootDataHandler() {
        // Same backwards scan as getRootDesign, looking for an ECDataHandler instead.
        Object[] path = this.treeNode.getUserObjectPath();
        ECDataHandler root = null;
        for (int i = path.length - 1; i >= 0; i--) {
            if (path[i] instanceof ECDataHandler) {
                root = (ECDataHandler)path[i];
                break;
            }
        }

        return root;
    }

    /**
     * Checks if this data object is locked (part of the graphical child structure and has a parent).
     *
     * @return true if locked
     */
    public boolean isLocked() {
        // Locked means a graphical child that has a parent; top-level objects and objects outside
        // the graphical structure are never locked.
        if (isPartOfGraphicalChildStracture() == false) return false;
        if (this.parentId != -1) return true;
        return false;
    }

    public boolean isReorderLocked() {
        return false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public boolean canHaveLabel() {return true;}

    /**
     * Gets the count of direct children of a specific type.
     *
     * @param type The type code to count
     * @return The number of direct children of the specified type
     */
    public int getNumberOfChildrensOfType (int type) {
        // Counts direct child nodes of the Swing tree only; deeper descendants are not examined.
        ArrayList allChilds = this.treeNode.getECDataTreeNodes();
        int number = 0;
        if (allChilds == null) return number;
        Iterator nodeIterator = allChilds.iterator();
        while (nodeIterator.hasNext()) {
            ECDataMutableTreeNode node = (ECDataMutableTreeNode)nodeIterator.next();
            ECData child = node.getUserObject();
            if (child.getType() == type) number++;
        }
        return number;
    }

    /**
     * Recursion continues only below matching children. Example: a type-5 child with a type-5
     * grandchild counts 2, while type-5 nodes under a child of another type are not counted.
     */
    public int getNumberOfChildrensOfTypeTree (int type) {
        ArrayList allChilds = this.treeNode.getECDataTreeNodes();
        int number = 0;
        if (allChilds == null) return number;
        Iterator nodeIterator = allChilds.iterator();
        while (nodeIterator.hasNext()) {
            ECDataMutableTreeNode node = (ECDataMutableTreeNode)nodeIterator.next();
            ECData child = node.getUserObject();
            if (child.getType() == type) number += child.getNumberOfChildrensOfTypeTree(type) + 1;
        }
        return number;
    }

    /**
     * Collects all descendant children of a specific type into a list.
     *
     * @param type The type code to collect
     * @param list The list to populate with matching descendants
     */
    public void getChildsTreeOfType(int type, List<ECData> list) {
        // Depth-first through childList: matches are added in pre-order and every child is
        // searched, matching or not.
        if (childList == null || list == null) return;
        Iterator<ECData> childIterator = childList.iterator();
        while (childIterator.hasNext()) {
            ECData child = childIterator.next();
            if (child.getType() == type) list.add(child);
            child.getChildsTreeOfType(type, list);
        }
    }

    /**
     * Only direct children, in the current childList order, which is sub-index order after
     * addChild.
     */
    public List<ECData> getChildsOfTypeOrdered(int type) {
        List<ECData> tree = new ArrayList<ECData>();
        if (this.childList == null) return tree;
        Iterator<ECData> childIterator = this.childList.iterator();
        while (childIterator.hasNext()) {
            ECData child = childIterator.next();
            if (child.getType() == type) tree.add(child);
        }
        return tree;
    }

    protected void performConnection(ECData connection) {

    }

    /**
     * Compares by identity against the direct tree nodes only.
     */
    public boolean containsChild(ECData data) {
        ArrayList childs = this.treeNode.getECDataTreeNodes();
        if (childs == null) return false;
        Iterator<ECDataMutableTreeNode> nodeIterator = childs.iterator();
        while (nodeIterator.hasNext()) {
            ECDataMutableTreeNode node = nodeIterator.next();
            if (node.getUserObject() == data) return true;
        }
        return false;
    }
    
    public void revalitade() {
        if (this.connectedUIs != null) {
            Iterator<ECDataUI> uiIterator = connectedUIs.iterator();
            while (uiIterator.hasNext()) uiIterator.next().revalidate();
        }
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Renumbers sub-indexes 0, 1, 2 and so on in the current childList order, closing any gaps.
     */
    public void reassignChildSubIndex() {
        if (childList != null) {
            for (int i = 0; i < childList.size(); i++) {
               childList.get(i).setSubIndex(i);
            }
        }
    }

    public void reorderSubIndex(ECData data, int index) {
        this.reorderSubIndex(data,index,childList);
    }
    
    /**
     * Gives data the clamped position and renumbers the others around it, then sorts by sub-index.
     * Example: [A, B, C, D] moving C to 1: A gets 0, B skips the taken 1 and gets 2, C gets 1, D
     * gets 3; sorting yields [A, C, B, D].
     */
    public void reorderSubIndex(ECData data, int index, List<ECData> list) {
        if (list == null) return;
        if (data == null) return;
        int locIndex = index;
        // A negative index becomes 0 and one past the end becomes the last position; an empty list
        // leaves the loop with nothing to do.
        if (locIndex < 0) locIndex = 0;
        if (locIndex > list.size() - 1) locIndex = list.size() - 1;
        int index2 = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == data) {
                list.get(i).setSubIndex(locIndex);
            } else {
                if (index2 == locIndex) index2 ++;
                list.get(i).setSubIndex(index2);
                index2++;
            }
        }
        Collections.sort(list, new ECDataComparatorSubIndex());
    }

    /**
     * Sorts only this object's childList; reorderFullChildsWithSubIndex also reorders the tree
     * nodes and recurses.
     */
    public boolean reorderChildsWithSubIndex () {
        if (childList != null) {
            Collections.sort(childList, new ECDataComparatorSubIndex());
            return true;
        }
        return false;
    }

    public void reorderFullChildsWithSubIndex () {
        if (childList != null) {
            Collections.sort(childList, new ECDataComparatorSubIndex());
            // Keeps the Swing tree order in step with the newly sorted childList before descending
            // into each child.
            this.reorderChilds();
            Iterator<ECData> childIterator = childList.iterator();
            while(childIterator.hasNext()) {
                childIterator.next().reorderFullChildsWithSubIndex();
            }
        }
    }

    /**
     * Both getters return the live childList, which is null until the first child is added.
     */
    public ArrayList<ECData> getSubOrderChildList() {
        return childList;
    }

    public List<ECData> getChildList() {
        return childList;
    }

    public boolean hasChildWithId(long id) {
        if (childList == null) return false;
        Iterator<ECData> childIterator = childList.iterator();
        while(childIterator.hasNext()) {
            ECData child = childIterator.next();
            if (child.getUID() == id || child.hasChildWithId(id)) return true;
        }
        return false;
    }

    /**
     * Finds a descendant child by UID (depth-first search).
     *
     * @param uid The UID to search for
     * @return The matching child, or null if not found
     */
    public ECData getChildWithID(long uid) {
        // Depth-first: each child is tested and then searched before the next sibling, so the
        // first match in pre-order is returned.
        if (childList == null) return null;
        else {
            Iterator<ECData> childIterator = childList.iterator();
            while (childIterator.hasNext()) {
                ECData child = childIterator.next();
                if (child.getUID() == uid) {
                    return child;
                } else {
                    child = child.getChildWithID(uid);
                    if (child != null) return child;
                }
            }
            return null;
        }
    }

    public boolean connectionListSelection(ECData source) {
        return false;
    }

    /**
     * When false, getChilds leaves this object and its subtree out.
     */
    public boolean childLinkSelection() {
        return true;
    }

    /**
     * Serializes this data object and all descendants to an XDO tree structure.
     *
     * @return The root XDO object containing the complete subtree
     */
    public BaseXDO toXDOTree() {
        // Each child's XDO, carrying its own subtree, is added under this one in childList order.
        BaseXDO baseXDO = toXDO();
        if (childList != null) {
            Iterator<ECData> it = childList.iterator();
            while (it.hasNext()) {
                baseXDO.add(it.next().toXDOTree());
            }
        }
        return baseXDO;
    }

    /**
     * Either reference form counts: a non-empty typeUID or a typeComponentUID other than -1.
     */
    public boolean hasActiveReferenceToLibEntry() {
        if (this.getTypeUID().length() != 0 ) return true;
        if (this.typeComponentUID != -1) return true;
        return false;
    }

    /**
     * True if this object or any ancestor holds a library-entry reference.
     */
    public boolean isPartOfLibraryComp() {
        if (this.hasActiveReferenceToLibEntry() == true) return true;
        ECData parent = this.getParent();
        if (parent != null) {
            if (parent.hasActiveReferenceToLibEntry() == true) return true;
            else return parent.isPartOfLibraryComp();
        }
        return false;
    }

    /**
     * Checks if any parent of this data is of a specific type.
     *
     * @param type The type code to search for
     * @return true if a parent of the specified type exists
     */
    public boolean checkIfParentOfTypeExist(int type) {
        ECData parent = this.getParent();

        if (parent == null) return false;
        else if (parent.getType() == type) return true;
        else return parent.checkIfParentOfTypeExist(type);
    }

    /**
     * Checks if a specific data object is a parent of this object.
     *
     * @param data The potential parent to check
     * @return true if data is a parent of this object
     */
    public boolean checkIfDataIsAParent(ECData data) {
        // Identity check along the parent chain; this object is not counted as its own parent.
        if (data == null) return false;
        ECData parent = this.getParent();

        if (parent == null) return false;
        else if (parent == data) return true;
        else return parent.checkIfDataIsAParent(data);
    }

    /**
     * Revalidates all connected UI components.
     */
    public void revalidateUI() {
        if (this.connectedUIs != null) {
            Iterator<ECDataUI> uiIterator = connectedUIs.iterator();
            while (uiIterator.hasNext()) {
                ECDataUI current = uiIterator.next();
                current.revalidate();
            }
        }
    }

    /**
     * Collects distinct diagram UIDs of connected UIs, skipping ones already in the list.
     */
    public void getUIDiagramsUIDs(List<String> list) {
        if (list == null) return;
        if (this.connectedUIs != null) {
            Iterator<ECDataUI> uiIterator = connectedUIs.iterator();
            while (uiIterator.hasNext()) {
                ECDataUI current = uiIterator.next();
                if (list.contains(current.getDiagramUID()) == false) list.add(current.getDiagramUID());
            }
        }
    }

    /**
     * Live map, null until extras are first set or added.
     */
    public LinkedHashMap<String, String> getExtraData() {
        return extraData;
    }

    /**
     * Linear scan of the keys using exact string equality.
     */
    public boolean containsExtraDataWithKey(String key) {
        if (extraData == null) return false;
        Iterator<String> keyIterator = extraData.keySet().iterator();
        while (keyIterator.hasNext()) {
            String extraKey = keyIterator.next();
            if (extraKey.equals(key) == true) return true;
        }
        return false;
    }

    /**
     * Looks up the key exactly as given; addExtraData and populateExtrasFromXdo store keys in the
     * form returned by StringToKey.getKey.
     */
    public String getExtraData(String key) {
        if (extraData == null) return null;
        else return extraData.get(key);
    }

    /**
     * Reads extraData without a null check, so callers need the map to exist.
     */
    private String keyExist(String key) {
        Iterator<String> keyIterator = extraData.keySet().iterator();
        while (keyIterator.hasNext()) {
            String extraKey = keyIterator.next();
            if (extraKey.equals(key) == true) return extraKey;
        }
        return null;
    }

    public void clearExtraData() {
        if (extraData != null) extraData.clear();
    }

    /**
     * A null key or value is refused; an entry under the same normalized key is replaced and keeps
     * its original position in the linked map.
     */
    public boolean addExtraData(String key, String data) {
        if (key == null) return false;
        if (data == null) return false;

        if (extraData == null) extraData = new LinkedHashMap<String, String>();

        String keyStr = StringToKey.getKey(key);

        extraData.put(keyStr, data);

        return true;
    }

    public boolean performDelete() {
        return false;
    }

    public boolean isContainer() {
        return false;
    }
    
    /**
     * Adds unique keys from this data object to the provided HashMap for bundling operations.
     *
     * <p>Populates the map with standard property keys (ID, Type, Part Number, Description,
     * Manufacturer) and any extra data keys. Subclasses may override to add additional
     * keys using {@code super.getUniqueKeys(keys)}.</p>
     *
     * @param keys HashMap to populate with keys (key set and null value)
     */
    public void getUniqueKeys(HashMap<String, Boolean> keys) {
        // The value is null for every key; only the key set matters, so putting a key twice is
        // harmless.
        if (keys == null) return;
        keys.put("ID", null);
        keys.put("Type", null);
        keys.put("Part Number", null);
        keys.put("Description", null);
        keys.put("Manufacturer", null);
        if (extraData != null) {
            Iterator<String> it = extraData.keySet().iterator();
            while (it.hasNext()) {
                keys.put(it.next(), null);
            }
        }
    }
    
    /**
     * Adds extra data keys to the provided list.
     *
     * @param key List to populate with extra data keys
     */
    public void getExtraKeys(List<String> key) {
        if (key == null) return;
        if (extraData == null) return;
        Iterator<String> it = extraData.keySet().iterator();
        while (it.hasNext()) {
            key.add(it.next());
        }
    }

    /**
     * Gets the standard static data of this object (ID, Type, Part Number, Description, Manufacturer).
     *
     * @return Map of static data entries
     */
    public LinkedHashMap<String, String> getStaticDataMap() {
        // ID shows the name for a part of a library component that has no cached type, else the
        // ID; Description is the base value, not the override.
        LinkedHashMap<String, String> staticData = new LinkedHashMap<String, String>();
        if ((this.isPartOfLibraryComp() == true) && (this.getTypeData() == null)) staticData.put("ID", name);
        else staticData.put("ID", ID);
        if (this.hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) staticData.put("Type", typeName);
        else staticData.put("Type", "");
        staticData.put("Part Number", partNumber);
        staticData.put("Description", getDescription());
        staticData.put("Manufacturer", manufacturer);
        return staticData;
    }

    public boolean canHaveLinkData() {return true;}

    public void dataRemoved() {

    }
    
    /**
     * Checks if this data object can be used as a type reference.
     *
     * @return true if this object can be typed
     */
    public boolean canBeType () {
        return true;
    }
    
    /**
     * Gets the depth path from this data object to its root graphical parent.
     *
     * <p>Builds a list of indices representing the path through the tree hierarchy.</p>
     *
     * @param depthPath List to populate with indices
     */
    public void getDepthIndexList (List<Integer> depthPath) {
        if (depthPath == null) return;
        // Stops at once when this is its own graphical root; otherwise adds its index in the
        // parent and repeats from the parent, so indexes run deepest first. Example: Y at index 2
        // under X at index 0 under the root gives [2, 0].
        ECData rootParent = this.getRootGraphicalParent(false);
        if (rootParent == this) return; // no need for deep scan.
        ECData parent = this.getParent();
        if (parent != null) { // Exclude root data.
            int index = parent.getChildList().indexOf(this);
            if (index == -1) return;
            depthPath.add(index);
            parent.getDepthIndexList(depthPath);
        } else return;
    }
    
    /**
     * Navigates to a child data object using a depth index path.
     *
     * @param indexList List of indices from deepest to shallowest
     * @return The data object at the specified path, or null if path is invalid
     */
    public ECData getChildFromIndexList (List<Integer> indexList) {
        // Reads the last entry first, matching getDepthIndexList's order, and removes each entry
        // as it goes, so the caller's list is consumed. Each step moves into the child's final
        // type data when it has one; if a deeper step fails, the deepest object reached is
        // returned.
        if (indexList == null) return null;
        if (childList == null) return null;
        if (indexList.isEmpty() == true) return null;
        Integer index = indexList.get(indexList.size() - 1);
        if (childList.size() > index) {
            ECData nextDepth = childList.get(index).getFinalTypeData();
            if (nextDepth == null) nextDepth = childList.get(index);
            indexList.remove(indexList.size() - 1);
            ECData lastDepth = nextDepth.getChildFromIndexList(indexList);
            if (lastDepth != null) {
                return lastDepth;
            } else return nextDepth;
        } else return null;
    }

    /**
     * Gets the hierarchical depth of this data object.
     *
     * @return The depth level (0 for direct children of containers)
     */
    public int getDepth () {
        // Counts non-container ancestors up to the first container. Example: container, A, B gives
        // A depth 0 and B depth 1.
        ECData parent = this.getParent();
        int depth = 0;
        while (parent != null) {
            if (parent.isContainer() == true) return depth;
            depth++;
            parent = parent.getParent();
        }
        return depth;
    }
    
    /**
     * Calculates the position this child holds within its parent hierarchy up until a specified ECData is reached.
     *
     * @param depthPath List to populate with child indices
     * @param lastParent The parent to stop at, or null to go to the top of hierarchy
     */
    public void getDepthPath(List<Integer> depthPath, ECData lastParent) {
        // Indexes are added from this object upwards, deepest first; the walk stops at a container
        // or once it reaches lastParent, whose own index is not added. Example: X at index 1 in P
        // at index 3 in L, with lastParent L, gives [1, 3].
        if (depthPath == null) return;
        ECData data = this;
        ECData parent = data.getParent();
        while (parent != null) {
            if (parent.isContainer() == true) break;
            List<ECData> childs = parent.getChildList();
            if (childs != null) {
                int index = childs.indexOf(data);
                if (index == -1) return;
                depthPath.add(index);
            }
            data = parent;
            parent = parent.getParent();
            if (lastParent != null) {
                if (data == lastParent) return;
            }
        }
    }
    
    public void getDepthPath (List<Integer> depthPath) {
        this.getDepthPath(depthPath, null);
    }
    
    /**
     * Inverse of getDepthPath: indexes are applied from the last entry to the first, and any
     * out-of-range step returns null; the list itself is not changed.
     */
    public ECData getChildFromDepthPath(List<Integer> depthPath) {
        if (depthPath == null) return null;
        ECData data = this;
        for (int i = depthPath.size() - 1; i >= 0; i--) {
            data = data.getChildAtIndex(depthPath.get(i));
            if (data == null) return null;
        }
        return data;
    }
    
    private ECData getChildAtIndex (int index) {
        if (childList == null) return null;
        if (index > -1 && index < childList.size()) return childList.get(index);
        return null;
    }
    
    /**
     * Gets all children at a specific depth level in the hierarchy.
     *
     * <p>Recursively collects children at exactly the specified depth.</p>
     *
     * @param result List to populate with children at the specified depth
     * @param depth The exact depth level to collect (1 = direct children)
     */
    public void getChildsInDepth(List<ECData> result, int depth) {
        // Depth 1 returns direct children, 2 grandchildren, and so on; a depth of 0 or less never
        // reaches 0 after decrementing and collects nothing.
        if (result == null) return;
        if (childList != null) {
            depth--;
            if (depth == 0) result.addAll(childList);
            else {
                Iterator<ECData> it = childList.iterator();
                while (it.hasNext()) {
                    it.next().getChildsInDepth(result, depth);
                }
            }
        }
    }
    
    /**
     * Gets all final type children at a specific depth level.
     *
     * @param result List to populate with final type data at the specified depth
     * @param depth The exact depth level to collect
     */
    public void getFinalTypeChildsInDepth(List<ECData> result, int depth) {
        // Like getChildsInDepth, but each child is replaced by its final type data when it has
        // one, and the descent continues through that type's children rather than the instance's.
        if (result == null) return;
        if (depth < 0) return;
        if (childList != null) {
            depth--;
            if (depth == 0) {
                Iterator<ECData> it = childList.iterator();
                while (it.hasNext()) {
                    ECData current = it.next();
                    ECData finalType = current.getFinalTypeData();
                    if (finalType == null) result.add(current);
                    else result.add(finalType);
                }
            } else {
                Iterator<ECData> it = childList.iterator();
                while (it.hasNext()) {
                    ECData current = it.next();
                    ECData finalType = current.getFinalTypeData();
                    if (finalType == null) current.getFinalTypeChildsInDepth(result, depth);
                    else {
                        finalType.getFinalTypeChildsInDepth(result, depth);
                    }
                }
            }
        }
    }
    
    /**
     * Starts at -1 so that the receiver itself is depth 0; the result is -1 when depthData is not
     * found.
     */
    public int getFinalTypeChildDepth(ECData depthData) {
        return this.getChildDepth(depthData, -1);
    }

    protected int getChildDepth(ECData depthData, int depth) {
        depth++;
        // Stops the descent at 1000 levels and reports not found.
        if (depth >= 1000) return -1;
        
        int result = -1;
        // The search runs through final type data: for a typed object its type's children are
        // searched instead of its own.
        ECData data = getFinalTypeData();
        if (data == null) data = this;
        if (depthData == data) return depth;
        List<ECData> childs = data.getChildList();
        if (childs == null) return -1;
        Iterator<ECData> it = childs.iterator();
        while (it.hasNext()) {
            ECData child = it.next();
            ECData finalType = child.getFinalTypeData();
            if (finalType != null) result = finalType.getChildDepth(depthData, depth);
            else result = child.getChildDepth(depthData, depth);
            if (result != -1) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * Every object counts as part of the graphical child structure unless a subclass says
     * otherwise; getParentPath, isLocked and the graphical root methods depend on this answer.
     */
    public boolean isPartOfGraphicalChildStracture() {
        return true;
    }

    /**
     * Gets a child data object using a tree structure reference.
     *
     * @param ref The tree reference (array of indices from deepest to shallowest)
     * @return The child at the specified reference path, or null if not found
     */
    public ECData getChildWithTreeReference (ECDataTreeStructureReference ref) {
        return getChildWithTreeReference(ref, 0);
    }
    
    /**
     * The reference array is read from its last element to its first: the last value indexes this
     * object's childList, the one before it the chosen child's, and so on. Example: [3, 1] picks
     * childList[1], then that child's childList[3]; any index out of range gives null.
     */
    private ECData getChildWithTreeReference (ECDataTreeStructureReference ref, int i) {
        if (ref == null) return null;
        if (childList == null) return null;
        int count = i;
        int[] trees = ref.getTreeReference();
        if (trees == null) return null;
        if (trees.length - 1 - count < 0) return null;
        int refValue = trees.length - 1 - count;
        int index = trees[refValue];
        if (childList.size() > index) {
            ECData child = childList.get(index);
            count++;
            if (trees.length - 1 - count < 0) return child;
            else return child.getChildWithTreeReference(ref,count);
        } else return null;
    }
    
    public boolean canCopyToDifferentProject (ECDataHandler nextHandler) {return true;}

    public boolean canBeMovedToDifferentProject(ECDataHandler nextHandler) {return true;}

    public boolean canHaveManyUIs() {return false;}

    public boolean singleDiagramUI() {
        return false;
    }

    /**
     * Library data sorts by name and instance data by ID, both with " : typeName" added when a
     * library reference and a type name exist; other instance data inside a library component uses
     * its name.
     */
    public String getSortingName () {
        if (isLibraryData() == true) {
            if (hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) return name + " : " + typeName;
            else return name;
        } else {
            if (hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) return ID + " : " + typeName;
            if (this.isPartOfLibraryComp() == true) return name;
            return ID;
        }
    }

    /**
     * Pushes the timestamp to every ancestor up to the root; this object's own timestamp is not
     * changed.
     */
    public void parseModifyTimestampToParent (long timestamp) {
        ECData parent = this.getParent();
        if (parent != null) {
            parent.setModifyTimestamp(timestamp);
            parent.parseModifyTimestampToParent(timestamp);
        }
    }

    /**
     * Pre-order depth-first search; the first descendant with that build ID wins.
     */
    public ECData getChildWithTypeBuildID(long buildID) {
        if (childList != null) {
            Iterator<ECData> it = childList.iterator();
            while (it.hasNext()) {
                ECData child = it.next();
                if (child.getTypeBuildID() == buildID) return child;
                else {
                    child = child.getChildWithTypeBuildID(buildID);
                    if (child != null) return child;
                }
            }
        }
        return null;
    }

    public void getDataListThatHaveUI (List<ECData> list) {
        if (list == null) return;
        // An object with no connected UI ends the walk, so descendants below it are skipped even
        // if they have UIs.
        if (this.connectedUIs != null && this.connectedUIs.isEmpty() != true) {
            if(list.contains(this) == false) {
                list.add(this);
                if (childList != null) {
                    Iterator<ECData> it = this.childList.iterator();
                    while (it.hasNext()) it.next().getDataListThatHaveUI(list);
                }
            }
        }
    }
    
    public long getFullCopy (List<ECData> resultList, long startUID) {
        // Numbers copies in pre-order: with startUID 100, a node with two childless children gets
        // 100, its children 101 and 102, and 103 is returned as the next free UID.
        ECData copy = getCopy();
        
        copy.setUID(startUID);
        if (resultList != null) resultList.add(copy);
        startUID += 1;
        
        if (childList != null) {
            Iterator<ECData> it = childList.iterator();
            while (it.hasNext()) {
                ECData data = it.next();
                startUID = data.getFullCopy(resultList,startUID);
            }
        }
        return startUID;
    }

    public int getOrderIndex () {
        // Ordering key derived from the type code; type 3 gives 13.
        return type + 10;
    }

    public boolean advanceCopy() {
        return false;
    }

    public void printChildTree(int depth) {
        System.out.println("-".repeat(depth) + this + "\t\t" + (Object)this.getClass());
        if (childList != null) {
            Iterator<ECData> it = childList.iterator();
            while(it.hasNext()) it.next().printChildTree(depth + 1);
        }
    }
    
    public boolean bundleDataLabel(Bundle bundle) {
        return bundleData(bundle, null);
    }
    
    /**
     * Overwrites each entry's value in place with this object's data for its key; keys with no
     * data keep their previous value.
     */
    public void updateLabelData(Map<String, String> label) {
        if (label == null) return;
        Iterator<Map.Entry<String, String>> entryIterator = label.entrySet().iterator();
        Map.Entry<String, String> current = null;
        Object data = null;
        while (entryIterator.hasNext() == true) {
            current = entryIterator.next();
            data = this.getDataWithKey(current.getKey());
            if (data == null) continue;
            else current.setValue(data.toString());
        }
    }
    
    public String getComponentName() {
        return "Component";
    }
    
    /**
     * Without keys, every bundle key is read and then all extra data is added, replacing values
     * under equal keys. With keys, each key is resolved through getDataWithKey, which already
     * covers data links and extras, and only non-null values are put.
     */
    public boolean bundleData(Bundle bundle, String[] keys) {
        if (bundle == null) return false;
        if (keys == null) {
            String[] bundleable = getBundleKeys();
            if (bundleable == null) return false;
            for (String key : bundleable) {
                Object data = this.getDataWithKey(key);
                if (data != null) bundle.put(key, data);
            }
            if (extraData != null) bundle.putAll(extraData);
        } else {
            for (String key : keys) {
                Object data = this.getDataWithKey(key);
                if (data != null) bundle.put(key, data);
                else if (extraData != null) {
                    Object extraEntry = extraData.get(key);
                    if (extraEntry != null) bundle.put(key, extraEntry);
                }
            }
        }
        return  true;
    }
    /**
     * Every entry is refreshed, so keys this object does not know end up with null values.
     */
    public void updateBundleData(Bundle bundle) {
        if (bundle == null) return;
        Iterator<Map.Entry> it = ((Set<Map.Entry>) (Set) bundle.entrySet()).iterator();
        Map.Entry entry = null;
        while (it.hasNext()) {
            entry = it.next();
            entry.setValue(getDataWithKey((String) entry.getKey()));
        }
    }

    public boolean isEditorComponent () {
        return false;
    }

    public boolean hasLibraryDependancies (String libUID) {

        // Only library data can have dependencies: its own library UID set and different from the
        // given one, an accessory or tool entry from another library, or any such descendant.
        if (this.libData == false) return false;
        if (this.libUID.isEmpty() != true && this.libUID.equals(libUID) == false) return true;

        List<LibRefEntry> list = this.getAccessoryList();
        Iterator<LibRefEntry> it = list.iterator();
        while (it.hasNext()) {
            LibRefEntry entry = it.next();
            if (entry.getLibUID().equals(libUID) == false) {
                return true;
            }
        }

        list = this.getToolList();
        it = list.iterator();
        while (it.hasNext()) {
            LibRefEntry entry = it.next();
            if (entry.getLibUID().equals(libUID) == false) {
                return true;
            }
        }

        if (childList != null) {
            Iterator<ECData> childIterator = childList.iterator();
            while (childIterator.hasNext()) {
                if (childIterator.next().hasLibraryDependancies(libUID)) return true;
            }
        }
        return false;
    }

    /**
     * Empties tools and accessories and untypes this object, then repeats for every descendant;
     * untype itself already recurses into children for build IDs and overrides.
     */
    public void clearLibDependancies() {
        setAccessories(new ArrayList<LibRefEntry>());
        setTools(new ArrayList<LibRefEntry>());

        this.untype();

        if (childList != null) {
            Iterator<ECData> childIterator = childList.iterator();
            while (childIterator.hasNext()) childIterator.next().clearLibDependancies();
        }
    }

    /**
     * Builds the tree path of this data object from the tree names of its parents, separated by "/".
     *
     * @return The tree path
     */
    public String getTreePath() {
        // Joins tree names from the top down, for example "Root/A/B" for an object two levels
        // below Root.
        String path = getTreeName();
        int depth = 0;
        ECData parent = this.getParent();
        while (parent != null) {
            path = parent.getTreeName() + "/" + path;
            parent = parent.getParent();
            // Guard against cyclic parent chains
            if (++depth > 100) break;
        }
        return path;
    }

    public boolean expandAllNodesOnTree () {
        return false;
    }

    public void getDependentChilds (List<ECData> list) {

    }

    public boolean isDecorator() {
        return false;
    }

    public ECData getDecorator() {
        // Nearest decorator ancestor; this object itself is not tested.
        ECData parent = getParent();
        if (parent == null) return null;
        else {
            if (parent.isDecorator() == true) return parent;
            else return parent.getDecorator();
        }
    }

    public boolean decorateUI (ECDataUI ui) {
        return false;
    }

    public boolean isDataStructureEquals(ECData data) {
        // Compares type codes only, then child lists position by position; order matters, and both
        // lists must be missing or both present.
        if (canDataMatch(data) == false) return false;
        List<ECData> childs = data.getChildList();
        if (childs == null && this.childList == null) return true;
        else if (childs == null || this.childList == null) return false;
        else {
            if (childs.size() != this.childList.size()) return false;
            for (int i = 0; i < this.childList.size(); i++) {
                if (this.childList.get(i).isDataStructureEquals(childs.get(i)) == false) return false;
            }
        }
        return true;
    }

    protected boolean canDataMatch(ECData data) {
        if (data == null) return false;
        if (data.getType() != this.type) return false;
        return true;
    }

    protected boolean isHarnessNode() {
        return false;
    }

    /**
     * Returns this or the nearest ancestor that reports itself as a harness node.
     */
    public ECData getHarnessNode() {
        if (isHarnessNode() == true) return this;
        ECData parent = this.getParent();
        if (parent != null) return parent.getHarnessNode();
        else return null;
    }

    protected Object getFromDataArray(int lk) {
        return dataArray[lk];
    }

    protected Object getFromOverride(int lk) {
        return this.overrideArray[lk];
    }

    /**
     * The override wins when set. Example: base description "x" with a null override returns "x";
     * an override "y" returns "y".
     */
    protected Object getValue(int lk) {
        Object obj = this.overrideArray[lk];
        if (obj == null) return dataArray[lk];
        return obj;
    }

    protected void setValue(Object obj, int lk) {
        // Writes go to overrideArray while the object is typed or built (typeComponentUID or
        // typeBuildID not -1), otherwise to dataArray. Example: after untype both are -1, so
        // setDescriptionValue changes the base value.
        this.setToDataArray(obj, lk, this.typeComponentUID != -1 || this.typeBuildID != -1);
    }

    protected void setToDataArray(Object obj, int lk, boolean override) {
        if (override == true) this.overrideArray[lk] = obj;
        else this.dataArray[lk] = obj;
    }

    /**
     * Links are appended in order, without checking for duplicates.
     */
    public void addDataLink(List<DataLink> list) {
        if (dataLinkList == null) dataLinkList =  new ArrayList<DataLink>();
        dataLinkList.addAll(list);
    }

    public void removeDataLink (List<DataLink> list) {
        if (list != null && dataLinkList != null) dataLinkList.removeAll(list);
    }

    /**
     * Links are asked in the order added; the first non-null value wins and later links are not
     * consulted.
     */
    protected Object getDataFromDataLink(String key) {
        Object data = null;
        if (dataLinkList != null) {
            Iterator<DataLink> linkIterator = dataLinkList.iterator();
            while (linkIterator.hasNext()) {
                DataLink next = linkIterator.next();
                data = next.getLinkedData(key);
                if (data != null) return data;
            }
        }
        return null;
    }

    @Override
    public void getPropertiesDisplayableKeys(List<String> keys) {
        // Library data exposes its name under "_Name", instance data its ID.
        if (this.isLibraryData() == true) keys.add("_Name");
        else keys.add("ID");
    }
    
    public Object getDataWithKey (String key) {
        // Linked data takes precedence over every built-in field and extra.
        Object extData = getDataFromDataLink(key);
        if (extData != null) return extData;
        if ("ID".equals(key)) {
            // Parts of a library component without their own type reference answer ID with their
            // name, matching getTreeName.
            if ((this.isPartOfLibraryComp() == true) && (this.typeComponentUID == -1 && this.typeUID.equals(""))) return name;
            else return ID;
        } else if ("_Name".equals(key)) return name;
        else if ("Type".equals(key)) {
            if (this.hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) return typeName;
            else return "";
        } else if ("Part Number".equals(key)) return this.partNumber;
        else if ("Description".equals(key)) return this.getDescriptionValue();
        else if ("Manufacturer".equals(key)) return this.manufacturer;
        else if ("Note".equals(key)) return this.getNoteValue();
        else if ("Component".equals(key)) return this.getComponentName();
        else {
            // Keys that are not built-in fall through to the extra data map.
            if (extraData != null) return extraData.get(key);
        }
        return null;
    }

    @Override
    public boolean setDataWithKey (Object data, String key) {
        // Returns true when a built-in field was written; null data and unknown keys give false,
        // and extras are never written here.
        if (data == null) return false;
        if ("ID".equals(key)) {
            // Same rule as getDataWithKey: for parts of a library component without their own type
            // reference the ID key edits name.
            if (this.isPartOfLibraryComp() == true && this.typeComponentUID == -1 && this.typeUID.equals("")) {
                this.name = data.toString();
            }
            else this.ID = data.toString();
            return true;
        } else if ("_Name".equals(key)) this.name = data.toString();
        else if ("Type".equals(key)) {
            // The type name is kept only while a library reference and a type name exist;
            // otherwise any write clears it.
            if (this.hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) this.typeName = data.toString();
            else this.typeName = "";
            return true;
        }
        else if ("Part Number".equals(key)) {
            this.partNumber = data.toString();
            return true;
        }
        else if ("Description".equals(key)) {
            this.setDescriptionValue(data.toString());
            return true;
        }
        else if ("Manufacturer".equals(key)) {
            this.manufacturer = data.toString();
            return true;
        }
        else if ("Hidden".equals(key)) {
            if (data instanceof Boolean) {
                // Hidden is taken only from a Boolean; any other value is ignored and false
                // returned.
                hidden = (boolean)data;
                return true;
            }
        } else if ("Note".equals(key)) {
            this.setNoteValue(data.toString());
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if at least one entry was written; entries are applied in the bundle's
     * iteration order.
     */
    public boolean updateFromBundle(Bundle bundle) {
        if (bundle == null) return false;
        boolean resetDefault = false;
        Iterator<Map.Entry> it = ((Set<Map.Entry>) (Set) bundle.entrySet()).iterator();
        Map.Entry entry = null;
        while (it.hasNext()) {
            entry = it.next();
            if (this.setDataWithKey(entry.getValue(), (String) entry.getKey())) resetDefault = true;
        }
        return resetDefault;
    }

    /**
     * Gets the bundle property keys supported by this data object.
     *
     * @return Array of supported bundle keys: {"ID", "Type", "Part Number", "Description", "Note", "Manufacturer", "reset_default"}
     */
    public String[] getBundleKeys() {
        return dataKeys;
    }

    @Override
    public String toString() {
        // Name for library data, ID otherwise, as given by getEditorValue.
        return getEditorValue();
    }

    @Override
    public void fromXDO(BaseXDO base) {
        // Non-component XDOs are ignored. The type code comes from the constructor and libDataType
        // is not read, so a typed object loaded here reports missingTypeData until its type object
        // is linked.
        if (base instanceof ECComponentXdo) {
            ECComponentXdo xdo = (ECComponentXdo)base;
            uid = xdo.getUid();
            name = xdo.getName();
            partNumber = xdo.getPartNumber();
            parentId = xdo.getParentId();
            // The child id list is taken from the XDO as is; childList and tree nodes are not
            // built here.
            childrenIds = xdo.getChildsIds();
            index = xdo.getIndex();
            subIndex = xdo.getSubIndex();
            libUID = xdo.getLibUID();
            typeUID = xdo.getTypeUID();

            addLibRefFromXDO(xdo.getToolList(), MAP_KEY_TOOL);
            addLibRefFromXDO(xdo.getExtraTools(), MAP_KEY_EXTRA_TOOL);
            addLibRefFromXDO(xdo.getAccessories(), MAP_KEY_ACCESSORIES);
            addLibRefFromXDO(xdo.getExtraAccessories(), MAP_KEY_EXTRA_ACCESSORIES);
            addLibRefFromXDO(xdo.getValidMatesList(), MAP_KEY_VALID_MATES);
            
            if (this.libData == true) {
                // Library data uses its name as ID, as setNameFromTree does.
                ID = name;
            } else {
                ID = xdo.getID();
            }

            typeReferenceUID = xdo.getTypeReferenceUID();

            typeName = xdo.getNameType();
            
            LibRefEntry signalEntry = xdo.getSignalEntry();
            if (signalEntry != null) {
                // A signal stored as "missing (...)" is unwrapped: "missing (GND)" loses its last
                // character and then the prefix, leaving "GND".
                if (signalEntry.getDataName().contains("missing (") == true) {                    
                    this.setSignal(signalEntry.getDataName().substring(0, signalEntry.getDataName().length() - 1).replace("missing (", ""));
                } else {
                    this.setSignal(signalEntry.getDataName());
                }
            } else {
                this.setSignal(xdo.getSignalLabel());
            }
            
            // These go through the base setters, so loaded values land in dataArray; overrides
            // come back separately from the Override list.
            this.setNote(xdo.getNote());
            this.setAddToBom(xdo.getAddToBOM());
            this.setDescription(xdo.getDescription());
            this.setDescHTML(xdo.getHTML());

            libEntryVersion = xdo.getTypeVersion();
            typeBuildID = xdo.getTypeBuildID();
            libBuildUID = xdo.getLibBuildUID();
            timestamp = xdo.getModifyTimestamp();
            typeComponentUID = xdo.getTypeComponentUID();
            manufacturer = xdo.getManufacturer();
            family = xdo.getFamily();
            typeShortName = xdo.getTypeShortName();
            addToBOMDefault = xdo.getAddToBomByDefault();

            Iterator<Object> childIterator = xdo.getChildren();
            while(childIterator.hasNext()) {
                Object child = childIterator.next();
                // A property list named Override restores overrideArray; any other property list
                // is read as extra data.
                if (child instanceof PropertyList) {
                    PropertyList list = (PropertyList)child;
                    if (list.getName().equals("Override") == true) {
                        populateOverrides((PropertyList)child);
                    } else populateExtrasFromXdo((PropertyList)child);
                }
            }
        }
    }

    /**
     * Indexes are absolute dataArray slots as written by toXDO; a value whose class differs from
     * the one registered for its slot is dropped.
     */
    private void populateOverrides(PropertyList extrasList) {
        if (extrasList == null) return;
        Iterator<Object> it = extrasList.getChildren();
        while(it.hasNext()) {
            Object current = it.next();
            if (current instanceof StringProperty) {
                StringProperty propertyXDO = (StringProperty)current;
                if (verifyDataClass(propertyXDO.getValue(), 0, propertyXDO.getIndex()) == true) {
                    overrideArray[propertyXDO.getIndex()] = propertyXDO.getValue();
                }
            } else if (current instanceof AbstractPropertyXdo) {
                AbstractPropertyXdo propertyXDO = (AbstractPropertyXdo)current;
                if (verifyDataClass(propertyXDO.getValueObject(), 0, propertyXDO.getIndex()) == true) {
                    overrideArray[propertyXDO.getIndex()] = propertyXDO.getValueObject();
                }
            }
        }
    }

    private void populateExtrasFromXdo (PropertyList extrasListXDO) {
        if (extrasListXDO == null) return;

        // Replaces any existing extras rather than merging with them.
        extraData = new LinkedHashMap<String, String>();

        List<StringProperty> propertyXDOList = new ArrayList<StringProperty>(extrasListXDO.countChildren());

        Iterator<Object> it = extrasListXDO.getChildren();
        while(it.hasNext()) {
            Object object = it.next();
            if (object instanceof StringProperty) {
                propertyXDOList.add((StringProperty)object);
            }
        }

        // Sorting by the stored index restores the order in which toXDO numbered the entries.
        Collections.sort(propertyXDOList, new StringPropertyIndexComparator());

        Iterator<StringProperty> propertyIterator = propertyXDOList.iterator();
        StringProperty property = null;
        while (propertyIterator.hasNext()) {
            property = propertyIterator.next();
            extraData.put(StringToKey.getKey(property.getKey()), property.getValue());
        }
    }

    /**
     * Example: override [null, true] over base [..., false] leaves base true at slot 1 and clears
     * that override; slots without an override keep their base value.
     */
    public void transferAndClearOverrides() {
        for (int i = 0; i < this.overrideArray.length; i++) {
            Object obj = this.overrideArray[i];
            if (obj != null) {
                this.dataArray[i] = obj;
                this.overrideArray[i] = null;
            }
        }
    }
    
    /**
     * Unlike transferAndClearOverrides, overridden values are discarded.
     */
    public void clearOverrides() {
        for (int i = 0; i < this.overrideArray.length; i++) {
            this.overrideArray[i] = null;
        }
    }
    
    public boolean isActiveOverride() {
        for (int i = 0; i < this.overrideArray.length; i++) {
            if (this.overrideArray[i] != null) return true;
        }
        return false;
    }
    
    /**
     * Copies the other object's non-null overrides into this object's base values, leaving this
     * object's own overrides untouched; only objects of exactly the same class are used.
     */
    public void transferOverrides(ECData data) {
        if (data == null) return;
        if (data.getClass() != this.getClass()) return;
        Object[] arr = data.overrideArray;
        for (int i = 0; i < arr.length; i++) {
            Object obj = arr[i];
            if (obj != null) this.dataArray[i] = obj;
        }
    }
    
    /**
     * Replaces every override slot, nulls included, so afterwards this object overrides exactly
     * what data does.
     */
    public void updateOverrides(ECData data) {
        if (data == null) return;
        if (data.getClass() != this.getClass()) return;
        Object[] arr = data.overrideArray;
        for (int i = 0; i < arr.length; i++) {
            this.overrideArray[i] = arr[i];
        }
    }
    
    /**
     * Clears this object's overrides, then those of every descendant.
     */
    public void clearAllOverride() {
        this.clearOverrides();
        if (childList != null) {
            Iterator<ECData> childIterator = childList.iterator();
            while (childIterator.hasNext()) {
                childIterator.next().clearAllOverride();
            }
        }
    }
    
    public void updateStaticData (ECData data) {
        
    }

    /**
     * True as soon as this object or any descendant has at least one override.
     */
    public boolean checkForOverridesTreeStructure () {
        if (this.isActiveOverride() == true) return true;
        if (childList != null) {
            Iterator<ECData> it = childList.iterator();
            while (it.hasNext()) {
                if (it.next().checkForOverridesTreeStructure() == true) return true;
            }
        }
        return false;
    }

    public boolean isPartOfBom () {
        // Uses the effective add-to-BOM value, override first, unboxed to a primitive.
        return getAddToBomValue();
    }

    public boolean isBomAvailable() {
        return true;
    }

    public boolean matchingEnable() {
        // Containers are excluded from matching.
        return isContainer() == false;
    }

    @Override
    public BaseXDO toXDO() {
        ECComponentXdo xdo = new ECComponentXdo();
        xdo.setUid(uid);
        xdo.setName(name);
        xdo.setDescription(this.getDescription());
        xdo.setHtml(this.getDescHTML());
        xdo.setManufacturer(manufacturer);
        xdo.setPartNumber(partNumber);
        xdo.setParentId(parentId);
        // Children are written only as the id list; toXDOTree adds the children's own XDOs.
        xdo.setChildIds(childrenIds);
        xdo.setType(type);
        xdo.setIndex(index);
        xdo.setSubIndex(subIndex);
        xdo.setLibUID(libUID);
        xdo.setTypeUID(typeUID);

        xdo.setToolList(this.getToolList());
        xdo.setExtraTools(this.getExtraToolList());

        xdo.setValidMatesList(this.getValidMates());

        xdo.setID(ID);
        xdo.setAccessories(this.getAccessoryList());
        xdo.setExtraAccessories(this.getExtraAccessoryList());

        xdo.setTypeReferenceUID(typeReferenceUID);

        xdo.setTypeName(typeName);
        // The signal is written as a plain label with no entry; fromXDO still accepts either form.
        xdo.setSignalEntry(null);
        xdo.setSignalLabel(this.getSignal());

        xdo.setTypeVersion(libEntryVersion);
        xdo.setTypeBuildID(typeBuildID);
        xdo.setLibBuildUID(libBuildUID);
        xdo.setModifyTimestamp(timestamp);
        xdo.setTypeComponentUID(typeComponentUID);
        xdo.setFamily(family);
        xdo.setTypeShortName(typeShortName);
        xdo.setAddToBOM(this.getAddToBom());
        xdo.setAddToBomByDefault(addToBOMDefault);
        xdo.setNote(this.getNote());

        PropertyList extrasTreeList = new PropertyList();
        extrasTreeList.setName("Override");

        // Each override is written with its array index so populateOverrides can return it to the
        // same slot; slots for which ECXdoUtils gives no property are skipped, and the Override
        // list is added only when it has entries.
        for (int i = 0; i < overrideArray.length; i++) {
            AbstractPropertyXdo propertyXDO = ECXdoUtils.getPropertyXDOForObject(overrideArray[i]);
            if (propertyXDO != null) {
                propertyXDO.setIndex(i);
                extrasTreeList.add(propertyXDO);
            }
        }
        if (extrasTreeList.countChildren() > 0) xdo.add(extrasTreeList);

        if (extraData != null && extraData.isEmpty() == false) {
            PropertyList extrasList = new PropertyList();
            extrasList.setName("Extra");

            Iterator<Map.Entry<String, String>> it = extraData.entrySet().iterator();

            StringProperty stringPropertyXDO = null;
            Map.Entry<String, String> entry = null;
            // Entries are numbered in map order so populateExtrasFromXdo can sort them back into
            // it.
            int count = 0;
            while (it.hasNext()) {
                entry = it.next();
                stringPropertyXDO = new StringProperty();
                stringPropertyXDO.setKey(entry.getKey());
                stringPropertyXDO.setValue(entry.getValue());
                stringPropertyXDO.setIndex(count++);
                extrasList.add(stringPropertyXDO);
            }
            xdo.add(extrasList);
        }

        return xdo;
    }

    @Override
    public Icon getTreeIcon() {
        return ECResources.getInstance().TREE_ICON_OPEN;
    }

    /**
     * Subclasses return a new object of their own class; getFullCopy calls it for every node and
     * then assigns fresh UIDs.
     */
    public abstract ECData getCopy();
    
    /**
     * refreshType relies on this to copy from the cached type, saving and restoring name, ID and
     * type references around the call.
     */
    public abstract void copyData(ECData data, boolean deepCopy);

    /**
     * Library data takes the name for both name and ID, with setName's "<>" rule for empty names;
     * instance data sets the ID, where a blank name becomes "<>".
     */
    public void setNameFromTree(String name) {
        if (name == null) return;
        if (this.isLibraryData() == true) {
            this.setName(name);
            this.ID = this.name;
        } else {
            if (name.isBlank()) {
                this.setID("<>");
            } else {
                this.setID(name);
            }
        }
    }
    
    public String getEditorValue() {
        if (this.isLibraryData() == true) return this.name;
        else return ID;
    }

    public String getTreeName() {
        if (this.isLibraryData()) {
            if (this.hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) return name + " : " + typeName;
            else return name;
        } else {
            String buff = "";
            // Parts of a library component without their own type reference show their name, other
            // instance data its ID; a type name is appended whenever a reference exists. Example:
            // ID "K1" typed as "Relay" gives "K1 : Relay".
            if (this.isPartOfLibraryComp() == true && this.getTypeUID().equals("") && typeComponentUID == -1) {
                buff += name;
            } else buff += ID;

            if (this.hasActiveReferenceToLibEntry() == true && typeName.isEmpty() == false) buff += " : " + this.typeName;

            return buff;
        }
    }

    @Override
    public int acceptsChild (ECData child, boolean updateUI) {
        return STATUS_DECLINED;
    }

    @Override
    public int acceptsChild (ECData child) {
        return acceptsChild(child, true);
    }

    @Override
    public int acceptsConnection(ECData connection) {
        return STATUS_DECLINED;
    }

    @Override
    public ECDataMutableTreeNode getTree() {
        return treeNode;
    }

    @Override
    public boolean isDisabled() {
        // In a locked project objects are never shown as disabled; otherwise an object is disabled
        // while its referenced type is missing.
        if (this.flag_project_locked == true) return false;
        return (this.isMissingType());
    }

    public boolean isTreeNodeHidden() {
        return false;
    }

    public int getResizeableType() {
        return 0;
    }

    public void resizePerformed(FPoint size, BoundingBox pointBb) {

    }

    @Override
    public Icon getTreeIconExpanded() {
        return getTreeIcon();
    }
}
