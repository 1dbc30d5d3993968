/*
 * Lets the user pick a connector that can mate with a given connector, and returns the chosen
 * item. updateData passes the source connector to buildData. buildData runs a root-parent and
 * valid-mate filter search on every library project and on the source's own root handler, and
 * stores each result list under a handler node in dataMap. performSearch copies dataMap, or a
 * name-filtered copy of it, into activeDataMap, and updateTree rebuilds the tree from that.
 * Candidates that are already mated, or that cannot accept the source's UI on the current diagram,
 * are flagged disabled, and performDataValidation rejects them on OK. setDiagramUID must be called
 * before updateData, because the flags are computed while the tree is built.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.filters.RootParentFilter;
import com.welreria.ecable.containers.filters.ValidMateFilter;
import com.welreria.ecable.global.GlobalComparators;
import com.shared.components.ExplorerTreeNode;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.TreeUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal OK/Cancel dialog typed on ECData for both input and result; it also handles action events
 * from its own search field.
 */
public class DialogAddValidMate extends FlexDialogOkCancel<ECData, ECData> implements ActionListener{
    

    private JTree tree;
    private ExplorerTreeNode root;
    private DefaultTreeModel treeModel;
    private DefaultTreeCellRenderer renderer;
    
    /**
     * Full search results per handler node, kept in insertion order: library projects first, then
     * the source's root handler. The key nodes are reused directly as the tree's top-level
     * branches.
     */
    private Map<ExplorerTreeNode, List<ECData>> dataMap = new LinkedHashMap<>();
    /**
     * What the tree currently shows. It has the same keys as dataMap and is rebuilt from scratch
     * on every search.
     */
    private Map<ExplorerTreeNode, List<ECData>> activeDataMap = new LinkedHashMap<>();
    /**
     * Last search text applied; buildData applies it again, so freshly loaded results are already
     * filtered.
     */
    private String searchValue = "";
    private SSTextField tvSearch = new SSTextField();
    private JFrame frame = null;
    /**
     * Selects which diagram's UI objects checkUIsCanMate compares. It stays empty until
     * setDiagramUID is called.
     */
    private String diagramUID = "";
    /**
     * The connector being mated, set by buildData. While it is null, checkUIsCanMate returns
     * false, so isAnyUIMated marks every entry disabled.
     */
    private ECDataConnector ooi = null;
    
    
    /**
     * Components are added before pack() so the 300x400 preferred size set in initComponents takes
     * effect. The dialog is then centred on its owner.
     */
    public DialogAddValidMate(JFrame parent){
        super(parent,true);
        frame = parent;
        setTitle("Add Mate");
        
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }
 
    
    /**
     * A null UID is ignored and the previous value, empty by default, is kept.
     */
    public void setDiagramUID(String diagramUID){
        if(diagramUID == null){
            return;
        }
        this.diagramUID = diagramUID;
    }
    
    private void initComponents(){
        setPreferredSize(new Dimension(300,400));
        
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        
        // The root is hidden (see setRootVisible below), so each handler node shows as a top-level
        // entry.
        root = new ExplorerTreeNode("Components List",GlobalComparators.objComparator);
        treeModel = new ExplorerTreeModule(root);
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.setShowsRootHandles(true);
        tree.setRootVisible(false);
        tree.setSelectionModel(new ECTreeSelectionModel());
        // With single selection, the last selected path component that parseData and
        // performDataValidation read is the only selection.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        renderer = new ExplorerTreeRenderer(false);
        tree.setCellRenderer(renderer);
        
        JScrollPane scroll = new JScrollPane(tree);
        
        tvSearch.setTextHint("Search...");
        tvSearch.setText("");
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3,3,3,3);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The search field sits in row 0 and fills horizontally; the scroll pane in row 1 carries
        // all the weight and takes the extra space.
        p.add(tvSearch,gbc);
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(0,3,3,3);
        gbc.gridx = 0;
        gbc.gridy = 1;
        p.add(scroll,gbc);
        
        
        setMainPanel(p);
        
        tvSearch.addActionListener(this);
        
        tree.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                // A double-click on a leaf acts as OK. Handler nodes and parent-chain nodes with
                // children only expand or collapse.
                if(e.getClickCount() == 2){
                    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if(dmtn == null){
                        return;
                    }
                    
                    if(dmtn.isLeaf()){
                        pressOk();
                    }
                    
                }
            }
        });
        
        // The focus request is queued on the event thread, so it runs after construction has
        // finished rather than during it.
        SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
            scroll.requestFocusInWindow();

        }
        });
        
        
        tvSearch.addActionListener(this);
    }
    
     
    @SuppressWarnings("unchecked")
    private void buildData(ECData d){
        if(!(d instanceof ECDataConnector)){
            return;
        }
        
        ooi = (ECDataConnector) d;
        
        // One filter list serves every handler: items must pass both the root-parent filter and
        // the mate check against this connector.
        List filters = new ArrayList<>();
        filters.add(new RootParentFilter());
        filters.add(new ValidMateFilter((ECDataConnector) d));
        
        ECDataHandler dh = d.getRootDataHandler();
        List<ECData> rootResult = dh.getDataManger().searchData(filters);
        // The source is removed from its own handler's results so it is never offered as its own
        // mate.
        rootResult.remove(d);
        
        List<ECData> result;
        ECDataHandler libraryHandler;
        List lProj = (List) ProjectManager.getInstance().getLibraryProjects();
        
        for(Object obj : lProj){
            libraryHandler = ((Project) obj).getDataHandler();
            
            // Library projects without a data handler add no branch.
            if(libraryHandler == null){
                continue;
            }
            
            result = libraryHandler.getDataManger().searchData(filters);
            dataMap.put(new ExplorerTreeNode(libraryHandler,GlobalComparators.objComparator), result);
        }
        
        
        // Add the root datamanager
        dataMap.put(new ExplorerTreeNode(dh,GlobalComparators.objComparator), rootResult);
        
        // Shows the results through the current search text, so a filter typed earlier still
        // applies.
        performSearch(searchValue);
    }
    
    @SuppressWarnings("unchecked")
    private void performSearch(String search){
        if(search == null){
            search = "";
        }
        
        search = search.toLowerCase();
        
        activeDataMap.clear();
        
        // An empty search copies every entry, null lists included; updateTree later skips the null
        // ones.
        if(search.isEmpty()){
            activeDataMap.putAll(dataMap);
        }else{

            Iterator it = dataMap.entrySet().iterator();
            Map.Entry<ExplorerTreeNode, List<ECData>> me;
            List<ECData> ld;
            List<ECData> filterResult;
            ECData d;
            
            while(it.hasNext()){
                me = (Map.Entry<ExplorerTreeNode, List<ECData>>) it.next();
                
                
                ld = me.getValue();
                
                // In the filtering branch, a handler whose list is null gets no entry at all.
                if(ld == null){
                    continue;
                }
                
                filterResult = new ArrayList<>();
                
                Iterator it2 = ld.iterator();
                
                
                
                while(it2.hasNext()){
                    d = (ECData) it2.next();
                    
                    if(d.getTreeName().toLowerCase().contains(search)){
                        filterResult.add(d);
                    }
                }
                
                // A handler with no matches still gets an entry with an empty list, and updateTree
                // leaves it off the tree.
                activeDataMap.put(me.getKey(), filterResult);
                
            } 
        }
        
       
        
        updateTree();
    }
    
    @SuppressWarnings("unchecked")
    private void updateTree(){
        // The same handler nodes are reused on every search, so both the root and each key node
        // are emptied before rebuilding. Otherwise items would pile up.
        root.removeAllChildren();
        
        Iterator it = activeDataMap.entrySet().iterator();
        Map.Entry<ExplorerTreeNode, List<ECData>> me;
        
        
        ExplorerTreeNode node;
        List<ECData> ld;
        
        while(it.hasNext()){
            me = (Map.Entry<ExplorerTreeNode, List<ECData>>) it.next();
            
            node = me.getKey();
            node.removeAllChildren();
            
            ld = me.getValue();
            
            if(ld == null){
                continue;
            }
            
            // Handlers with nothing to show are not attached, so the tree never shows empty
            // branches.
            if(ld.isEmpty()){
                continue;
            }
            
            buildBranch(node, ld);
            
            root.add(node);
        }
        
        
        // The model is reloaded first, then every node is expanded, so all matches are visible
        // without clicking.
        TreeUtils.reloadTree(tree, root);
        TreeUtils.expandAllNodes(tree);
    }
    
    /**
     * Builds one handler's subtree. For each item, getParentPath fills ldParent, and the loop
     * walks it from last to first. For a path [B, A], A is attached under base, B under A, and the
     * item under B. The inserted map makes siblings that share an ancestor reuse one node, so each
     * ancestor appears once per handler.
     */
    private void buildBranch(ExplorerTreeNode base, List<ECData> list){
        if(base == null || list == null){
            return;
        }
        
        Map<ECData,ExplorerTreeNode> inserted = new HashMap<>();
        List<ECData> ldParent = new ArrayList<>();
        
        ExplorerTreeNode attachedTo;
        ECData ecd;
        ECDataEntry ecdEntry;
        ExplorerTreeNode newNode;

        // Insert all
        @SuppressWarnings("unchecked")
        Iterator<ECData> it = list.iterator();

        while(it.hasNext()){
            ecd = it.next();

            // The parent list is reused for every item and must be cleared, or an earlier item's
            // ancestors would leak into this path.
            ldParent.clear();
            ecd.getParentPath(ldParent, true);

            attachedTo = base;

            for(int i = ldParent.size()-1; i>=0; i--){

                newNode = inserted.get(ldParent.get(i));
                if(newNode == null){

                    // Ancestors are wrapped in entries too, but their disabled flag stays false;
                    // only leaf items are checked for mating.
                    newNode = new ExplorerTreeNode(new ECDataEntry(ldParent.get(i)),GlobalComparators.objComparator);
                    inserted.put(ldParent.get(i), newNode);
                    attachedTo.add(newNode);
                }

                attachedTo = newNode;
            }

            ecdEntry = new ECDataEntry(ecd);
            // The disabled flag is computed here, per rebuild, so it reflects the current ooi and
            // diagramUID.
            ecdEntry.setDisabled(isAnyUIMated(ecd));
            
            newNode = new ExplorerTreeNode(ecdEntry,GlobalComparators.objComparator);
            attachedTo.add(newNode);

        }
    }
    
    /**
     * Returns true when any UI of the candidate already has a nonzero count of connections of type
     * 7. It also returns true when checkUIsCanMate refuses the pairing. A null source returns
     * false.
     */
    private boolean isAnyUIMated(ECData source){
        
        if(source == null){
            return false;
        }
        
          
        List<ECDataUI> ldUI ;
            
        ldUI = source.getConnectedUI();
        if(ldUI != null){
           for(ECDataUI ui : ldUI){
               if(ui.getNumberOfConnectedOfType(ECDataTypes.CONNECTOR) != 0){
                    return true;
                }
            }
        }
        
        return !checkUIsCanMate(source);
    }
    
    /**
     * Finds the source connector's UI on diagramUID. It then takes the candidate's UI on the same
     * diagram, or a new ECCompConnector bound to that diagram if the candidate is not placed there
     * yet. The pairing is accepted only when the candidate's UI returns exactly 1 from
     * acceptsConnection. Any missing piece returns false, which marks the candidate disabled.
     */
    private boolean checkUIsCanMate(ECData source){
        
        if(source == null){
            return false;
        }
    
      
        if(ooi == null){
            return false;
        }
        
        if(source instanceof ECDataConnector){

        }
        
       
        
        // A source connector with no UIs at all can mate with nothing.
        List<ECDataUI> ldUI = ooi.getConnectedUI();
        if(ldUI == null){
            return false;
        }
        
       
      
        ECDataUI uiRef = ooi.getConnectedUIWithDiagramUID(diagramUID);
        ECDataUI uiTarget;

        if(uiRef == null){
            return false;
        }
        
        uiTarget = source.getConnectedUIWithDiagramUID(diagramUID);
        
        if(uiTarget == null){
            // Not yet on diagram, create new
            uiTarget = new ECCompConnector((ECDataConnector) source);
            uiTarget.setDiagramUID(diagramUID);
        }
        
        return (uiTarget.acceptsConnection(uiRef) == 1);
    }
    
    
    @Override
    public ECData parseData() {
        
        ECData ecd = null;
        
        Object obj = tree.getLastSelectedPathComponent();
        if(obj instanceof ExplorerTreeNode){
            obj = ((ExplorerTreeNode) obj).getUserObject();
            if(obj instanceof ECDataEntry){
                ecd = ((ECDataEntry) obj).getData();
            }
        }
        
        return ecd;
    }

    /**
     * Returns true only for an enabled ECDataEntry. A disabled entry and an empty selection each
     * show a warning and return false. A selected handler node returns false with no message.
     */
    public boolean performDataValidation() {
        
        Object obj = tree.getLastSelectedPathComponent();
        
        if(obj instanceof ExplorerTreeNode){
            obj = ((ExplorerTreeNode) obj).getUserObject();
            if(obj instanceof ECDataEntry){
                if(((ECDataEntry) obj).isDisabled()){
                    JOptionPane.showMessageDialog(frame, "Connector "+obj+", is already mated.", "Cannot mate", JOptionPane.WARNING_MESSAGE);
                }
                return !(((ECDataEntry) obj).isDisabled());
            }
        }else if(obj == null){
            JOptionPane.showMessageDialog(frame, "Please select valid mate.", "Select Valid Mate", JOptionPane.WARNING_MESSAGE);
        }
        
       
        return false;
    }

    @Override
    public void updateData(ECData param) {
        
        
        
        if(param == null){
            return;
        }
        
        // Library data is ignored, so nothing is loaded and the tree keeps its current contents.
        if(param.isLibraryData()){
            return;
        }
        
        buildData(param);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Pressing Enter in the search field stores the text and re-filters the results already
        // loaded; no new data search runs.
        if(e.getSource() == tvSearch){
           searchValue = tvSearch.getText();
           performSearch(searchValue); 
        }
    }
    
    /**
     * Wraps one ECData for display and delegates name, icons and subtree to it. It adds a disabled
     * flag that belongs to this dialog's tree only, and the flag is recreated on every rebuild.
     */
    private class ECDataEntry implements TreeNodeInterface{
        
        private ECData data = null;
        private boolean disabled = false;
        
        public ECDataEntry(ECData d){
            data = d;
        }
        
        public void setDisabled(boolean disabled){
            this.disabled = disabled;
        }
        
        public ECData getData(){
            return data;
        }
        
        @Override
        public String toString(){
            // Also supplies the connector name in the "already mated" warning, which concatenates
            // the entry.
            return data.toString();
        }

        @Override
        public DefaultMutableTreeNode getTree() {
             return data.getTree();
        }

        @Override
        public Icon getTreeIcon() {
            return data.getTreeIcon();
        }

        @Override
        public Icon getTreeIconExpanded() {
            return data.getTreeIconExpanded();
        }

        @Override
        public String getTreeName() {
            return data.getTreeName();
        }

        @Override
        public boolean isDisabled() {
            return disabled;
        }

        public boolean isTreeNodeHidden() {
            return data.isTreeNodeHidden(); 
        }

        public String getEditorValue() {
            return data.getEditorValue();
        }
    }
}
