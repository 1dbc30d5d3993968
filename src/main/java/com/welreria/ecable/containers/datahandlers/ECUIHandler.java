/*
 * Builds a diagram UI handler in one of three ways: with a fresh random id, with a caller-given
 * id, or restored from an XDO through a data handler. Each constructor creates an ECUIManager that
 * shares this handler's single RelationHandlerUI. The first two then set up the file entry, while
 * the XDO path loads its state through fromXDO instead.
 * The rest of the handler is one diagram as a project file entry: size, title block and the UI
 * list kept by its ECUIManager. Adding, copying, updating and deleting UI go through the manager,
 * record their undo step into the given MultiAction, into the bundle container when it carries
 * flag_export_ur_action, or into the undo manager, unless the container forbids undo, and mark
 * the file entry modified. A diagram read lazily from a project stays uninitialised until
 * fromXDO receives its ECDiagramXdo.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.managers.ECUIManager;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.RelationHandlerUI;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECDiagramXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.ECUiXdo;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECUIBuilder;
import com.welreria.ecable.utils.ECUIBuilderSchematic;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.FileEntry;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.shared.xdo.FileEntryXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.helper.undoredo.URAction;
import com.sparescripts.helper.undoredo.UndoRedoManager;
import com.sparescripts.list.ObservableList;
import com.sparescripts.list.ObservableListListener;
import com.sparescripts.utils.BasicDataUtils;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ECUIHandler extends FileEntry implements XdoIO, TreeNodeInterface{
    protected String uid = "";
    protected String name = "Diagram";
    protected ECUIManager uiManager = null;
    protected ECDataHandler dataHandler = null;
    /**
     * Page size in pixels; the defaults are those of an empty ECDiagramXdo.
     */
    protected float width = 1188f;
    protected float height = 842f;
    protected String lastUnit = "";
    /**
     * Title block of the sheet, saved inside the diagram XDO and linked to the data handler's
     * properties so it can show the sheet count.
     */
    protected ECDataTitleBlock template = new ECDataTitleBlock();
    /**
     * Used only while no data handler is set, as in the component editor.
     */
    private UndoRedoManager urManager = new UndoRedoManager();
    private ActionPerformedListener actionListener = null;
    private DefaultMutableTreeNode treeNode = null;
    private boolean initialised = false;
    private RelationHandlerUI relationHandler = new RelationHandlerUI();
    public ECUIHandler(){
        this(null);
    }
    public ECUIHandler(String uid){
        // A random UUID with its hyphens stripped gives a 32-character hex id.
        this.uid = uid == null ? UUID.randomUUID().toString().replace("-", "") : uid;
        uiManager = new ECUIManager(this.uid, null, relationHandler);
        uiManager.setBuilder(initUIBuilder());
        initialised = true;

        initFileEntry();
    }
    public ECUIHandler(BaseXDO xdo, FileEntryXDO fe, ECDataHandler dataHandler){
        this.dataHandler = dataHandler;
        uiManager = new ECUIManager(uid, dataHandler,relationHandler);
        uiManager.setBuilder(initUIBuilder());
        linkTemplate();

        // Without a data handler nothing is loaded, and the given file entry only replaces the
        // current one when it is not null.
        if (dataHandler != null){
            fromXDO(xdo);

            if (fe != null){
                this.fe = fe;
            }
        }
        else{
            System.out.println("Failed to initialise diagram from XDO, data handler is NULL");
        }
    }

    /**
     * For uid "abc" the schematic entry is named "abc" with path "abc.ecd" and type "ecd"; the
     * manager takes the same uid.
     */
    protected void initFileEntry(){
        uiManager.setDiagramUID(uid);

        fe.setName(uid);
        fe.setPath(uid + "." + getFileExt());
        fe.setType(getFileExt());
        fe.setModified(true);

        name = "Diagram";
    }

    protected ECUIBuilder initUIBuilder(){
        return new ECUIBuilderSchematic();
    }

    public String getFileExt(){
        return "ecd";
    }

    public int getUIHandlerType(){
        return 1;
    }

    protected void setUID(String uid){
        if (uid == null){
            return;
        }
        this.uid = uid;
        uiManager.setDiagramUID(uid);
    }

    public String getUid(){
        return uid;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
        setModified(true);
    }

    /**
     * Also tells the action listener, so a view can show whether the diagram has unsaved changes.
     */
    public void setModified(boolean modified){
        fe.setModified(modified);

        if (actionListener != null){
            actionListener.onActionPerformed("modified", null);
        }
    }

    public void setActionPerformedListener(ActionPerformedListener listener){
        this.actionListener = listener;
    }

    public boolean isInitialised(){
        return initialised;
    }

    /**
     * Two diagrams are of the same kind when their builders are, so UI copied from one can be
     * built on the other.
     */
    public boolean typeEquals(ECUIHandler handler){
        if (handler == null){
            return false;
        }
        return uiManager.getBuilder().getBuilderType() == handler.getUIManager().getBuilder().getBuilderType();
    }

    /**
     * Called once the diagram's file is gone from the project: the data no longer shows these
     * UI and the list and relations are emptied.
     */
    public void performTaskToDelete(){
        for (ECDataUI ui : new ArrayList<ECDataUI>(uiManager.getDataUIList())){
            ui.getData().removeUI(ui);
        }
        uiManager.clearManager();
    }

    public float getWidth(){
        return width;
    }

    public void setWidth(float width){
        this.width = width;
    }

    public float getHeight(){
        return height;
    }

    public void setHeight(float height){
        this.height = height;
    }

    /**
     * The page comes from the title block's sheet size and the orientation from the page shape.
     */
    public DiagramInitSettings createDiagramSettings(){
        DiagramInitSettings settings = new DiagramInitSettings();
        settings.name = name;
        settings.width = width;
        settings.height = height;
        settings.page = template.getSheetSize();
        settings.units = lastUnit;
        settings.orientation = (width >= height) ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;

        return settings;
    }

    public void setDiagramSettings(DiagramInitSettings settings){
        if (settings == null){
            return;
        }
        name = settings.name;
        width = settings.width;
        height = settings.height;
        lastUnit = settings.units;
        template.setSheetSize(settings.page);

        setModified(true);
    }

    public ECDataTitleBlock getTemplate(){
        return template;
    }

    public void updateTemplate(ECDataTitleBlock titleBlock){
        if (titleBlock == null){
            return;
        }
        template.copyData(titleBlock, true);
        template.revalitade();

        setModified(true);
    }

    /**
     * Takes the property entries of the project's title block template with the same UID, when
     * the project has it, and revalidates the title block.
     */
    public void refreshTemplate(){
        if (dataHandler != null && !template.getTemplateUID().isEmpty()){
            Project project = dataHandler.getRootProject();

            if (project != null){
                ECPassiveXdo px = project.getTemplateManager().getTemplateWithUID(template.getTemplateUID());
                template.setTemplate(px);
            }
        }
        template.revalitade();
    }

    public void setDataWithKey(Object value, String key){
        template.setDataWithKey(value, key);
    }

    private void linkTemplate(){
        if (dataHandler != null){
            template.addDataLink(dataHandler.getDataLinkProperties());
        }
    }

    public ECDataHandler getDataHandler(){
        return dataHandler;
    }

    public void setDataHandler(ECDataHandler dataHandler){
        this.dataHandler = dataHandler;
        linkTemplate();
    }

    public String getDataHandlerUID(){
        if (dataHandler == null){
            return "";
        }
        return dataHandler.getUid();
    }

    public String getDataHandlerInstanceUID(){
        if (dataHandler == null){
            return "";
        }
        return dataHandler.getInstanceUID();
    }

    public RelationHandlerUI getRelationHandler(){
        return relationHandler;
    }

    /**
     * Diagram edits share the undo history of their design.
     */
    public UndoRedoManager getUndoRedoManager(){
        if (dataHandler != null){
            return dataHandler.getUndoRedoManager();
        }
        return urManager;
    }

    public ECUIManager getUIManager(){
        return uiManager;
    }

    public ObservableList<ECDataUI> getUIList(){
        return uiManager.getDataUIList();
    }

    public List<ECDataUI> getUIOfType(int type){
        List<ECDataUI> list = new ArrayList<ECDataUI>();

        for (ECDataUI ui : uiManager.getDataUIList()){
            if (ui.getType() == type){
                list.add(ui);
            }
        }
        return list;
    }

    public ECDataUI getDataFromUID(long uid){
        return uiManager.getUIFromUID(uid);
    }

    /**
     * Returns the managed UI with the UIDs of the given ones, which may be copies.
     */
    public List<ECDataUI> getData(List<ECDataUI> uiList){
        return uiManager.getDataForList(uiList);
    }

    public boolean isUIExist(ECDataUI ui){
        return uiManager.getDataUIList().contains(ui);
    }

    public void addDataListListener(ObservableListListener listener){
        uiManager.getDataUIList().addObservableListListener(listener);
    }

    public void removeDataListListener(ObservableListListener listener){
        uiManager.getDataUIList().removeObservableListListener(listener);
    }

    public void notifyDataChange(){
        uiManager.getDataUIList().notifyDataChange();
    }

    public boolean acceptsType(int type){
        return uiManager.getBuilder().acceptsType(type);
    }

    public boolean doesTypeRequireData(int type){
        return uiManager.getBuilder().getDataClassForType(type) != null;
    }

    public Class getDataClassForType(int type){
        return uiManager.getBuilder().getDataClassForType(type);
    }

    /**
     * The undo step goes into multiAction when given, into the container when it exports its
     * actions, or else into the undo manager; nothing is recorded when the container forbids it.
     */
    private void recordAction(URAction action, BundleContainer container, MultiAction multiAction){
        if (!container.hasFlagAddURAction()){
            return;
        }
        if (multiAction != null){
            multiAction.addAction(action);
        }
        else if (container.hasFlag("flag_export_ur_action")){
            container.addAction(action);
        }
        else{
            getUndoRedoManager().addAction(action);
        }
    }

    private ECData getDataWithUID(long dataUID){
        if (dataHandler == null || dataUID == -1){
            return null;
        }
        return dataHandler.getDataManger().getDataWithUID(dataUID);
    }

    /**
     * Moves the top-level UI of the list so that the top-left corner of their common rectangle
     * lands on position.
     */
    private void moveToPosition(List<ECDataUI> list, FPoint position){
        if (position == null || list == null || list.isEmpty()){
            return;
        }
        Rectangle rect = BasicDataUtils.getMinimumRectangle(list);
        if (rect == null){
            return;
        }
        moveTopLevel(list, position.x - rect.x, position.y - rect.y);
    }

    private void moveTopLevel(List<ECDataUI> list, float dx, float dy){
        if (dx == 0 && dy == 0){
            return;
        }
        for (ECDataUI ui : list){
            if (ui.getParent() == null){
                ui.setPositionAbsolute(ui.getPosition().x + dx, ui.getPosition().y + dy);
            }
        }
    }

    /**
     * With a container the addition is recorded for undo, as recordAction decides.
     */
    private void finishAdd(List<ECDataUI> added, BundleContainer container, MultiAction multiAction){
        for (ECDataUI ui : added){
            ui.recalculate();
            ui.revalidate();
        }
        relationHandler.setData(added);
        setModified(true);

        if (container != null && !added.isEmpty()){
            recordAction(new AddUIAction(new ECUICopyContainer(added.toArray(), this), this), container, multiAction);
        }
    }

    public ECDataUI addData(ECData data, BundleContainer container){
        List<ECData> list = new ArrayList<ECData>();
        list.add(data);

        List<ECDataUI> added = addData(list, null, container, null);

        for (ECDataUI ui : added){
            if (ui.getData() == data){
                return ui;
            }
        }
        return null;
    }

    public List<ECDataUI> addData(List<?> items, BundleContainer container){
        return addData(items, container, null);
    }

    /**
     * The items are data, which get new UI.
     */
    public List<ECDataUI> addData(List<?> items, BundleContainer container, MultiAction multiAction){
        List<ECData> dataList = new ArrayList<ECData>();

        for (Object item : items){
            dataList.add((ECData)item);
        }
        return addData(dataList, null, container, multiAction);
    }

    public List<ECDataUI> addData(List<ECData> dataList, FPoint offset, BundleContainer container){
        return addData(dataList, offset, container, null);
    }

    /**
     * Builds UI for the data this diagram accepts and for their children that have none yet (a
     * connector comes with its contacts), with their internal attach points, and puts them at
     * offset when one is given.
     */
    public List<ECDataUI> addData(List<ECData> dataList,
                                  FPoint offset,
                                  BundleContainer bundleContainer,
                                  MultiAction multiAction){
        List<ECData> withChildren = new ArrayList<ECData>();
        for (ECData data : dataList){
            if (!withChildren.contains(data)){
                withChildren.add(data);
            }
            data.getFullChildList(withChildren);
        }
        List<ECDataUI> added = uiManager.buildUI(withChildren);
        if (added == null){
            return new ArrayList<ECDataUI>();
        }

        // A new child is put under the UI of its parent: the structure is rebuilt from the root.
        for (ECData data : dataList){
            uiManager.revalChildStructure(data.getRootGraphicalParent());
        }
        moveToPosition(added, offset);
        finishAdd(added, bundleContainer, multiAction);
        return added;
    }

    /**
     * Adds the copies of a container: copies with data are rebuilt on their data, the others are
     * copied and put back under their parent UI. A copy whose UID is already on the diagram is
     * skipped unless the container asks for new UI, which then get new UIDs. The group moves by
     * the container's offset and connections are restored from the stored ids.
     */
    public List<ECDataUI> addUIFromCopyContainer(ECUICopyContainer copyContainer, BundleContainer container){
        List<ECDataUI> added = new ArrayList<ECDataUI>();
        Map<Long, ECDataUI> newUIs = new HashMap<Long, ECDataUI>();

        for (Map.Entry<ECDataUI, Long> entry : copyContainer.getDataMap().entrySet()){
            ECDataUI ui = addCopy(entry.getKey(), getDataWithUID(entry.getValue()), copyContainer.getCreateNewUIsIfExist());
            if (ui != null){
                added.add(ui);
                newUIs.put(entry.getKey().getUID(), ui);
            }
        }
        for (Map.Entry<ECDataUI, Long> entry : copyContainer.getParentMap().entrySet()){
            ECDataUI ui = addCopy(entry.getKey(), null, copyContainer.getCreateNewUIsIfExist());
            if (ui != null){
                added.add(ui);
                newUIs.put(entry.getKey().getUID(), ui);
            }
        }

        for (Map.Entry<ECDataUI, Long> entry : copyContainer.getParentMap().entrySet()){
            ECDataUI ui = newUIs.get(entry.getKey().getUID());
            if (ui == null || entry.getValue() == -1){
                continue;
            }
            ECDataUI parent = newUIs.get(entry.getValue());
            if (parent == null){
                parent = uiManager.getUIFromUID(entry.getValue());
            }
            if (parent != null){
                parent.addChild(ui);
            }
        }
        for (ECDataUI ui : added){
            if (ui.getData() != ECDataUI.emptyData){
                uiManager.revalChildStructure(ui.getData());
            }
        }

        moveTopLevel(added, copyContainer.getDX(), copyContainer.getDY());
        uiManager.performConnection();
        finishAdd(added, container, null);
        return added;
    }

    private ECDataUI addCopy(ECDataUI copy, ECData data, boolean createNewIfExist){
        if (uiManager.getUIFromUID(copy.getUID()) != null){
            if (!createNewIfExist){
                return null;
            }
            List<ECDataUI> list = uiManager.createNewCopyUI(Collections.singletonList(copy));
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }
        return uiManager.addUI(copy, data);
    }

    /**
     * The keys are UI to add as they are, each mapped to the UID of its data, or -1 for UI
     * without data.
     */
    public void addUIAsIs(HashMap<ECDataUI, Long> map){
        List<ECDataUI> added = uiManager.addUIAsIs(new ArrayList<ECDataUI>(map.keySet()));

        for (Map.Entry<ECDataUI, Long> entry : map.entrySet()){
            ECData data = getDataWithUID(entry.getValue());
            if (data == null){
                continue;
            }
            for (ECDataUI ui : added){
                if (ui.getUID() == entry.getKey().getUID()){
                    ui.setData(data);
                    break;
                }
            }
        }
        uiManager.performConnection();
        finishAdd(added, null, null);
    }

    /**
     * With createURAction the new UI gets its own undo step.
     */
    public ECDataUI createNewUIOfType(int type, boolean createURAction){
        List<ECDataUI> list = createNewUIOfType(type, 1, createURAction);
        if (list == null || list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    public List<ECDataUI> createNewUIOfType(int type, int count, boolean createURAction){
        List<ECDataUI> list = uiManager.createNewUIOfType(type, count);
        if (list == null){
            return null;
        }
        setModified(true);

        if (createURAction){
            getUndoRedoManager().addAction(new AddUIAction(new ECUICopyContainer(list.toArray(), this), this));
        }
        return list;
    }

    public ECDataUI createNewCopyOfUI(ECDataUI ui, FPoint position, BundleContainer container){
        List<ECDataUI> list = new ArrayList<ECDataUI>();
        list.add(ui);

        List<ECDataUI> copies = createNewCopyOfUI(list, position, container);
        if (copies.isEmpty()){
            return null;
        }
        return copies.get(copies.size() - 1);
    }

    public List<ECDataUI> createNewCopyOfUI(List<ECDataUI> uiList, BundleContainer container){
        return createNewCopyOfUI(uiList, null, container);
    }

    /**
     * Copies get new UIDs from the builder and are put at position when one is given.
     */
    public List<ECDataUI> createNewCopyOfUI(List<ECDataUI> uiList, FPoint position, BundleContainer container){
        List<ECDataUI> copies = uiManager.createNewCopyUI(uiList);

        moveToPosition(copies, position);
        finishAdd(copies, container, null);
        return copies;
    }

    /**
     * The ids in the list are restored from the stored list's last build id onward, and each UI
     * is built on the data with its stored data UID.
     */
    public void initializeFromCompListXDO(ECCompListXdo listXdo){
        if (listXdo == null){
            return;
        }
        if (listXdo.getLastBuildId() != null){
            uiManager.getBuilder().setInitCount(listXdo.getLastBuildId());
        }

        HashMap<ECUiXdo, ECData> map = new LinkedHashMap<ECUiXdo, ECData>();
        Iterator it = listXdo.getChildren();

        while (it.hasNext()){
            Object child = it.next();
            if (child instanceof ECUiXdo){
                ECUiXdo uiXdo = (ECUiXdo)child;
                Long dataUID = uiXdo.getDataUID();
                map.put(uiXdo, dataUID == null ? null : getDataWithUID(dataUID));
            }
        }

        uiManager.buildDataFromXDO(map);
        relationHandler.setData(uiManager.getDataUIList());
    }

    /**
     * Takes the given state into the UI with the same UIDs and records both states for undo.
     */
    public List<ECDataUI> updateData(List<? extends ECDataUI> uiList, BundleContainer container){
        List<ECDataUI> list = new ArrayList<ECDataUI>(uiList);
        List<ECDataUI> oldState = uiManager.getOriginalDataCopyForData(list);

        List<ECDataUI> updated = uiManager.updateData(list);
        if (updated == null || updated.isEmpty()){
            return updated;
        }
        setModified(true);

        recordAction(new UpdateUIAction(oldState, uiManager.getOriginalDataCopyForData(updated), this), container, null);
        return updated;
    }

    /**
     * The component manager, when given, refreshes its copy of the selection so the next edit
     * starts from the updated state.
     */
    public void updateData(List<ECDataUI> uiList, BundleContainer container, ECCompManager compManager){
        updateData(uiList, container);

        if (compManager != null){
            compManager.updateSelectionCopy();
        }
    }

    public void updateChildStructure(ECData data){
        uiManager.revalChildStructure(data);
    }

    public void refreshPassiveUI(ECDataUI ui){
        ECDataUI managed = uiManager.getUIFromUID(ui.getUID());
        if (managed == null){
            return;
        }
        managed.refresh();
        managed.recalculate();
        managed.revalidateAll();
        uiManager.getDataUIList().notifyDataChange(managed);
    }

    /**
     * Each UI takes the data chosen for it in place of its own.
     */
    public void substitudeComponents(Map<ECDataUI, ECData> map){
        for (Map.Entry<ECDataUI, ECData> entry : map.entrySet()){
            ECDataUI ui = uiManager.getUIFromUID(entry.getKey().getUID());
            if (ui == null){
                continue;
            }
            ui.setData(entry.getValue());
            uiManager.revalChildStructure(entry.getValue());
            ui.recalculate();
            ui.revalidateAll();
        }
        setModified(true);
        uiManager.getDataUIList().notifyDataChange();
    }

    /**
     * Deletes the UI with its graphical children; with createURAction the deletion can be undone.
     */
    public void deleteData(ECDataUI ui, boolean createURAction){
        List<ECDataUI> list = new ArrayList<ECDataUI>();
        list.add(ui);

        BundleContainer container = new BundleContainer();
        if (!createURAction){
            container = container.createNewNoURContainer();
        }
        deleteDataAndChilds(list, container, null, null);
    }

    /**
     * The given UI may be copies; the managed ones with the same UIDs are deleted with all their
     * graphical children and labels. Returns Boolean.TRUE when something was deleted, else null.
     */
    public Object deleteDataAndChilds(List<ECDataUI> uiList, BundleContainer container, MultiAction multiAction, ECCompManager compManager){
        List<ECDataUI> toDelete = new ArrayList<ECDataUI>();

        for (ECDataUI ui : uiManager.getDataForList(uiList)){
            if (!toDelete.contains(ui)){
                List<ECDataUI> full = new ArrayList<ECDataUI>();
                uiManager.getFullUIList(ui, full);
                for (ECDataUI child : full){
                    if (!toDelete.contains(child)){
                        toDelete.add(child);
                    }
                }
            }
        }
        ECDataUIUtils.addDependantDeleteUIsToList(toDelete);
        if (toDelete.isEmpty()){
            return null;
        }

        // The copy for undo is taken while parents and connections are still in place.
        RemoveUIAction action = new RemoveUIAction(new ECUICopyContainer(toDelete.toArray(), this), this);

        relationHandler.deleteRelationsWithUI(toDelete);
        for (ECDataUI ui : toDelete){
            if (compManager != null){
                compManager.removeFromSelectionSingle(ui);
            }
            uiManager.deleteUI(ui);
        }
        setModified(true);

        recordAction(action, container, multiAction);
        return Boolean.TRUE;
    }

    public void reorderGraphics(ECDataUI ui){
        uiManager.reorderGraphics(ui);
        setModified(true);
    }

    public void reorderGraphicsList(Object[] objects){
        reorderGraphicsList(objects, false);
    }

    /**
     * Anything that is not an ECDataUI is ignored.
     */
    public void reorderGraphicsList(Object[] objects, boolean keepChildOnTop){
        List<ECDataUI> list = null;

        if (objects != null){
            list = new ArrayList<ECDataUI>(objects.length);
            for (Object o : objects){
                if (o instanceof ECDataUI){
                    list.add((ECDataUI)o);
                }
            }
        }
        uiManager.reorderGraphicsList(list, keepChildOnTop);
        setModified(true);
    }

    public void revalidateAllComponents(){
        for (ECDataUI ui : uiManager.getDataUIList()){
            ui.recalculate();
            ui.revalidateAll();
        }
    }

    /**
     * Loads only an ECDiagramXdo: name, uid, size and unit, then the UI list and the title block
     * among its children. Any other XDO, such as null for a diagram read lazily, leaves the
     * handler uninitialised.
     */
    @Override
    public void fromXDO(BaseXDO xdo){
        if (!(xdo instanceof ECDiagramXdo)){
            return;
        }
        ECDiagramXdo diagram = (ECDiagramXdo)xdo;
        name = diagram.getName();
        setUID(diagram.getUID());
        width = diagram.getWidth();
        height = diagram.getHeight();
        lastUnit = diagram.getLastUnit();

        Iterator it = diagram.getChildren();
        while (it.hasNext()){
            BaseXDO child = (BaseXDO)it.next();
            if (child instanceof ECCompListXdo){
                initializeFromCompListXDO((ECCompListXdo)child);
            }
            else if (child.matchChildToString("SchematicTemplate") != null){
                template.fromXDO(child);
            }
        }
        template.revalitade();

        initialised = true;
    }

    @Override
    public BaseXDO toXDO(){
        ECDiagramXdo xdo = new ECDiagramXdo();
        xdo.setName(name);
        xdo.setType(getUIHandlerType());
        xdo.setPath(getPath());
        xdo.setUID(uid);
        xdo.setDataHandlerUID(getDataHandlerUID());
        xdo.setWidth(width);
        xdo.setHeight(height);
        xdo.setLastUnit(lastUnit);

        xdo.add(uiManager.toXDO());
        xdo.add(template.toXDO());

        return xdo;
    }

    @Override
    public boolean acceptFile(FileEntry entry){
        return entry.getFileEntry().getType().equals(getFileExt());
    }

    @Override
    public DefaultMutableTreeNode getTree(){
        if (treeNode == null){
            treeNode = new DefaultMutableTreeNode(this);
        }
        return treeNode;
    }

    @Override
    public Icon getTreeIcon(){
        return ECResources.getInstance().TREE_DESIGN;
    }

    @Override
    public Icon getTreeIconExpanded(){
        return ECResources.getInstance().TREE_DESIGN;
    }

    @Override
    public String getTreeName(){
        return name;
    }

    @Override
    public String toString(){
        return name;
    }
}
