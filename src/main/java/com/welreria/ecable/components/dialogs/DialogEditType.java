/*
 * Modal dialog that lets the user pick a component type from the open libraries, or clear it, and
 * hands the choice back as a LibRefEntry. updateData reads a Bundle of filters, the current data
 * and a source, then picks a library in the combo box, whose action event rebuilds the tree
 * through updateLibList, updateActiveList1 and reorderList1. Those three steps form a pipeline:
 * library entries are filtered into dataList, narrowed by the search text into activeDataList,
 * grouped under their parent data inside each library node, then sorted and expanded. When the
 * dialog is confirmed, performDataValidation checks the tree selection and parseData turns it into
 * the result.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tree.ECTreeSelectionModel;
import com.welreria.ecable.components.tree.ExplorerTreeModule;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.ListEntryLibrary;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.components.ExplorerTreeNode;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class DialogEditType extends FlexDialogOkCancel<LibRefEntry, Bundle> implements ActionListener, ListSelectionListener {

    /**
     * The header widgets: llSelectedType shows the name of the currently assigned type ("-" when
     * none), and bUntype resets it.
     */
    private JLabel lLibrary;
    private JComboBox<ComboItemLibrary> cbLibrary;
    private JLabel lSelectedType;
    private JLabel llSelectedType;
    private JButton bUntype;

    /**
     * Every entry from the libraries in view that passed all filters; rebuilt on each library
     * change and used as the source for searching and for setSelectedComp.
     */
    private List<ListEntryLibrary> dataList = new ArrayList<>();
    /**
     * Subset of dataList whose data text contains the search string, lower-cased; this is what the
     * tree actually shows.
     */
    private List<ListEntryLibrary> activeDataList = new ArrayList<>();
    private List<AbstractFilter> filterList = new ArrayList<>();
    /**
     * Library to its top-level tree node, holding only libraries that had at least one entry after
     * filtering, so updateActiveList1 skips entries whose library is missing here.
     */
    private HashMap<ECLibrary, ExplorerTreeNode> libNodeMap = new HashMap<>();

    private SSTextField tvSearch1;
    private ButtonIcon bA1;
    private ButtonIcon bD1;
    /**
     * Sort direction kept across rebuilds: true for ascending, false for descending.
     */
    private boolean orderList1 = true;
    /**
     * Last submitted search text, reapplied whenever the library list is rebuilt, so switching
     * libraries keeps the search.
     */
    private String searchValue1 = "";

    private JTree tree;
    private ExplorerTreeNode root;
    private DefaultTreeModel treeModel;
    private DefaultTreeCellRenderer renderer;

    /**
     * The data whose type is being edited, taken from the "ec_data" bundle key; used only to
     * preselect the library and the current type.
     */
    private ECData copyData = null;

    /**
     * Entry taken from the last tree selection in parseData; bUntype clears it.
     */
    private ListEntryLibrary selectedLel = null;

    private int dataType = 0;

    private JFrame frame = null;

    /**
     * Builds a modal dialog; pack runs after initComponents so the 300x460 preferred size set
     * there is used, and the size is then fixed.
     */
    public DialogEditType(JFrame parent) {
        super(parent, true);
        this.frame = parent;
        setTitle("Edit Type");
        initComponents();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    /**
     * Creates the widgets, fills the library combo box, and lays out four grid rows: library
     * picker, selected type with the Untype button, search bar, and the tree filling the rest.
     */
    private void initComponents() {

        lLibrary = new JLabel("Select Library:");
        cbLibrary = new JComboBox<>();
        lSelectedType = new JLabel("Selected Type: ");
        llSelectedType = new JLabel("-");
        bUntype = new JButton("Untype");
        tvSearch1 = new SSTextField();
        bA1 = new ButtonIcon();
        bD1 = new ButtonIcon();

        this.setPreferredSize(new Dimension(300, 460));

        // The root is hidden, so the visible top level is one node per library.
        root = new ExplorerTreeNode("Components List", GlobalComparators.objComparator);
        treeModel = new ExplorerTreeModule(root);
        tree = new JTree(treeModel);
        tree.setEditable(false);
        tree.setShowsRootHandles(true);
        tree.setRootVisible(false);
        // Single selection only, since parseData and performDataValidation read just the last
        // selected node.
        tree.setSelectionModel(new ECTreeSelectionModel());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        renderer = new ExplorerTreeRenderer(false);
        tree.setCellRenderer(renderer);
        JScrollPane scrollPanel = new JScrollPane(tree);

        bA1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_up_20x20.svg"));
        bD1.setIcon(ECResources.getInstance().getFlatSvgIcon("arrow_down_20x20.svg"));
        bA1.setPreferredSize(new Dimension(20, 20));
        bD1.setPreferredSize(new Dimension(20, 20));
        bA1.setToolTipText("Ascending order");
        bD1.setToolTipText("Descending order");

        // One combo item per open library plus a trailing "ALL" item with a null library, which
        // updateLibList treats as every open library. The item matching the last saved UID is
        // remembered for preselection.
        List<ECLibrary> openlibs = ProjectManager.getInstance().getOpenLibraries();
        String libUID = SharedPreferences.getInstance().getLastLibUID();
        ComboItemLibrary selectedItem = null;
        for (ECLibrary library : openlibs) {
            ComboItemLibrary citem = new ComboItemLibrary(library.getName(), library);
            if (library.getUid().equals(libUID)) {
                selectedItem = citem;
            }
            cbLibrary.addItem(citem);
        }
        ComboItemLibrary allItem = new ComboItemLibrary("ALL", null);
        if (libUID.equals("ALL")) {
            selectedItem = allItem;
        }
        cbLibrary.addItem(allItem);

        tvSearch1.setTextHint("Search...");
        tvSearch1.setText("");

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        JPanel seaarchPanel = new JPanel();
        seaarchPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraintsSP = new GridBagConstraints();
        gridBagConstraintsSP.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsSP.weightx = 1;
        seaarchPanel.add(tvSearch1, gridBagConstraintsSP);
        gridBagConstraintsSP = new GridBagConstraints();
        gridBagConstraintsSP.insets = new Insets(0, 3, 0, 3);
        seaarchPanel.add(bA1, gridBagConstraintsSP);
        gridBagConstraintsSP = new GridBagConstraints();
        gridBagConstraintsSP.insets = new Insets(0, 0, 0, 3);
        seaarchPanel.add(bD1, gridBagConstraintsSP);

        GridBagConstraints gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.anchor = GridBagConstraints.WEST;
        gridBagConstraintss.insets = new Insets(3, 5, 3, 3);
        gridBagConstraintss.gridx = 0;
        gridBagConstraintss.gridy = 0;
        mainPanel.add(lLibrary, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintss.gridwidth = 2;
        gridBagConstraintss.insets = new Insets(3, 3, 3, 5);
        gridBagConstraintss.gridx = 1;
        gridBagConstraintss.gridy = 0;
        mainPanel.add(cbLibrary, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.insets = new Insets(3, 3, 3, 5);
        gridBagConstraintss.anchor = GridBagConstraints.EAST;
        gridBagConstraintss.gridx = 2;
        gridBagConstraintss.gridy = 1;
        mainPanel.add(bUntype, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.insets = new Insets(3, 5, 3, 3);
        gridBagConstraintss.gridx = 0;
        gridBagConstraintss.gridy = 1;
        mainPanel.add(lSelectedType, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.weightx = 1;
        gridBagConstraintss.anchor = GridBagConstraints.WEST;
        gridBagConstraintss.fill = GridBagConstraints.BOTH;
        gridBagConstraintss.insets = new Insets(3, 3, 3, 3);
        gridBagConstraintss.gridx = 1;
        gridBagConstraintss.gridy = 1;
        mainPanel.add(llSelectedType, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.insets = new Insets(5, 5, 0, 5);
        gridBagConstraintss.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintss.gridwidth = 3;
        gridBagConstraintss.gridx = 0;
        gridBagConstraintss.gridy = 2;
        mainPanel.add(seaarchPanel, gridBagConstraintss);

        gridBagConstraintss = new GridBagConstraints();
        gridBagConstraintss.insets = new Insets(5, 5, 5, 5);
        gridBagConstraintss.fill = GridBagConstraints.BOTH;
        gridBagConstraintss.weighty = 1;
        gridBagConstraintss.weightx = 1;
        gridBagConstraintss.gridwidth = 3;
        gridBagConstraintss.gridx = 0;
        gridBagConstraintss.gridy = 3;
        mainPanel.add(scrollPanel, gridBagConstraintss);

        setMainPanel(mainPanel);

        // Listeners are attached before the saved item is selected, so that selection already
        // fires actionPerformed and fills the tree. If nothing matched, the tree stays empty until
        // updateData rebuilds it.
        cbLibrary.addActionListener(this);
        bA1.addActionListener(this);
        bD1.addActionListener(this);
        tvSearch1.addActionListener(this);
        bUntype.addActionListener(this);
        if (selectedItem != null) {
            cbLibrary.setSelectedItem(selectedItem);
        }
        // A double-click confirms only on a leaf; group nodes expand instead. A library node left
        // empty by a search is also a leaf, and performDataValidation then rejects it.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    if (node != null) {
                        if (node.isLeaf()) {
                            pressOk();
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds dataList and the library nodes for one library, or for all open libraries when
     * given null, saves that choice (a UID or "ALL") as the last library, then rebuilds the
     * visible tree.
     */
    private void updateLibList(ECLibrary selectedItemLibrary) {
        root.removeAllChildren();
        dataList.clear();

        List<ECLibrary> libs = null;
        if (selectedItemLibrary == null) {
            libs = ProjectManager.getInstance().getOpenLibraries();
            SharedPreferences.getInstance().setLastLibUID("ALL");
        } else {
            libs = new ArrayList<>();
            libs.add(selectedItemLibrary);
            SharedPreferences.getInstance().setLastLibUID(selectedItemLibrary.getUid());
        }

        // Scratch list reused per library: it is refilled with that library's data keys, and each
        // filter in turn removes or reorders items in it before entries are built.
        List<ECData> dataList2 = new ArrayList<>();
        libNodeMap.clear();
        for (ECLibrary library : libs) {
            ExplorerTreeNode ltn = new ExplorerTreeNode(library, GlobalComparators.objComparator);
            HashMap<ECData, ECInternalLibraryEntry> libMap = library.getLibraryEntryMap();
            dataList2.clear();
            dataList2.addAll(libMap.keySet());

            boolean isEmpty = true;

            for (AbstractFilter filter : filterList) {
                filter.FilterData(dataList2);
            }

            for (ECData lcd : dataList2) {
                ListEntryLibrary lcl = new ListEntryLibrary(lcd, library, null, libMap.get(lcd));
                dataList.add(lcl);
                isEmpty = false;
            }
            // Libraries left with no entries after filtering get no node and no libNodeMap key.
            if (!isEmpty) {
                libNodeMap.put(library, ltn);
                root.add(ltn);
            }
        }
        updateActiveList1(searchValue1);
    }

    /**
     * Rebuilds the tree under each library node from the entries whose text contains the search,
     * case-insensitive. A null or empty search shows everything.
     */
    private void updateActiveList1(String search) {
        if (search == null) {
            search = "";
        }
        search = search.toLowerCase();

        if (search.equals("")) {
            activeDataList.clear();
            activeDataList.addAll(dataList);
        } else {
            activeDataList.clear();
            for (ListEntryLibrary cl : dataList) {
                ECData clc = cl.getData();

                String lkf = clc.toString();
                lkf = lkf.toLowerCase();
                if (lkf.contains(search)) {
                    activeDataList.add(cl);
                }
            }
        }
        // Library nodes are reused but emptied; groupMap is new on each call, so group nodes are
        // recreated each time.
        for (ExplorerTreeNode ltn : libNodeMap.values()) {
            ltn.removeAllChildren();
        }
        // Maps a parent ECData to the single group entry created for it in this pass, so siblings
        // share one group node instead of each making its own.
        HashMap<ECData, ListEntryLibrary> groupMap = new HashMap();
        for (ListEntryLibrary cl : activeDataList) {
            ExplorerTreeNode ltn = libNodeMap.get(cl.getLibrary());
            if (ltn != null) {
                // Walks from the entry up its parent chain, hanging each node under its parent's
                // group node. Example: C under B under A. For C, a new group B is made, and since
                // B has a parent it is not attached to the library yet; C goes under B. Then a new
                // group A is made, and having no parent it goes under the library node; B goes
                // under A. For a later sibling D of C, B is found in groupMap and D is added under
                // it.
                if (cl.getData().getParent() != null) {
                    ECData currData = cl.getData();
                    ListEntryLibrary child = cl;
                    while (currData != null) {
                        ECData parent = currData.getParent();
                        if (parent != null) {
                            ListEntryLibrary parentELL = groupMap.get(parent);
                            if (parentELL == null) {
                                // Group entries have no library, which is how parseData and
                                // performDataValidation tell them apart from selectable types.
                                parentELL = new ListEntryLibrary(parent, null, null, null);
                                groupMap.put(parent, parentELL);
                                if (parent.getParent() == null) {
                                    ltn.add(parentELL.getTree());
                                }
                            }
                            if (parent != null) {
                                parentELL.getTree().add(child.getTree());
                                child = parentELL;
                            }
                        }
                        currData = parent;
                    }
                } else {
                    ltn.add(cl.getTree());
                }
            }
        }
        reorderList1(orderList1);
    }

    /**
     * Sorts the whole tree in the given direction, then reloads the tree and expands every node
     * again so the new order shows fully.
     */
    private void reorderList1(boolean orderBool) {
        if (orderBool) {
            root.reorderTree();
        } else {
            root.reorderTreeReverse();
        }
        TreeUtils.reloadTree(tree, root);
        TreeUtils.expandAllNodes(tree);
    }

    /**
     * Selects the combo item whose library UID matches. An empty UID means the last saved library,
     * and null does nothing. With no match, including the saved value "ALL", whose item has no
     * library, index 0 is chosen. Example: items [LibA, LibB, ALL] and UID of LibB give index 1,
     * while "ALL" gives index 0.
     */
    private void setSelectedLib(String libraryUid) {
        if (libraryUid == null) {
            return;
        }
        if (libraryUid.equals("")) {
            libraryUid = SharedPreferences.getInstance().getLastLibUID();
        }
        int idx = 0;
        String libUID = libraryUid;
        for (int i = 0; i < cbLibrary.getItemCount(); i++) {
            ECLibrary el = cbLibrary.getItemAt(i).getLibrary();
            if (el != null) {
                if (el.getUid().equals(libUID)) {
                    idx = i;
                    break;
                }
            }
        }
        cbLibrary.setSelectedIndex(idx);
    }

    /**
     * Shows the name of the entry whose library entry UID equals the given id and returns whether
     * one was found. -1 means untyped, shows "-", and counts as found. Only entries in the current
     * dataList are searched, so the matching library must already be loaded.
     */
    private boolean setSelectedComp(long selectedid) {
        boolean success = false;
        if (selectedid == -1) {
            llSelectedType.setText("-");
            return true;
        }
        for (ListEntryLibrary data : dataList) {
            ECInternalLibraryEntry iled = data.getLibraryEntry();
            if (iled != null) {
                if (iled.getUID() == selectedid) {
                    llSelectedType.setText(data.getData().getName());
                    success = true;
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Arrow buttons only reorder the existing tree. The search field re-filters the current
     * dataList, and a library change rebuilds everything from the libraries.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bA1) {
            orderList1 = true;
            reorderList1(orderList1);
        } else if (e.getSource() == bD1) {
            orderList1 = false;
            reorderList1(orderList1);
        } else if (e.getSource() == tvSearch1) {
            searchValue1 = tvSearch1.getText();
            updateActiveList1(searchValue1);
        } else if (e.getSource() == cbLibrary) {
            ComboItemLibrary cie = (ComboItemLibrary) cbLibrary.getSelectedItem();
            updateLibList(cie.getLibrary());
        } else if (e.getSource() == bUntype) {
            llSelectedType.setText("-");
            llSelectedType.setToolTipText(null);
            selectedLel = null;
            tree.clearSelection();
        }
    }

    /**
     * The result depends on the tree selection. No selection gives an empty UID and -1, meaning
     * untyped. A selected type gives its library UID and data UID, with the data attached. A
     * selected group entry has no library, so the result is null. If the selected node does not
     * hold a ListEntryLibrary, selectedLel keeps its earlier value.
     */
    @Override
    public LibRefEntry parseData() {
        LibRefEntry libRefEntry = null;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) {
            libRefEntry = new LibRefEntry("", -1);
            return libRefEntry;
        } else {
            Object userObj = node.getUserObject();
            if (userObj instanceof ListEntryLibrary) {
                selectedLel = (ListEntryLibrary) userObj;
            }
        }
        if (selectedLel == null) {
            libRefEntry = new LibRefEntry("", -1);
            return libRefEntry;
        } else {
            if (selectedLel.getLibrary() == null) {
                return null;
            }
            libRefEntry = new LibRefEntry(selectedLel.getLibrary().getUid(), selectedLel.getData().getUID());
            libRefEntry.setData(selectedLel.getData());
        }
        return libRefEntry;
    }

    /**
     * No selection is accepted, which means untyped. Otherwise the node must hold a real entry
     * with a library, which excludes group and library nodes, and, when filterList is not empty,
     * at least one filter in it must accept its data; on failure the user is told and false is
     * returned.
     */
    public boolean performDataValidation() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) {
            return true;
        }
        boolean valid = false;
        if (node.getUserObject() instanceof ListEntryLibrary) {
            ListEntryLibrary elel = (ListEntryLibrary) node.getUserObject();
            if (elel.getLibrary() != null) {
                if (filterList == null || filterList.isEmpty()) {
                    valid = true;
                } else {
                    for (AbstractFilter filter : filterList) {
                        if (filter.acceptsData(elel.getData())) {
                            valid = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!valid) {
            JOptionPane.showMessageDialog(frame, "Please select a valid type.", "Not Valid Type", JOptionPane.INFORMATION_MESSAGE);
        }
        return valid;
    }

    /**
     * Filters are replaced before any library is selected, because the rebuild triggered by
     * setSelectedLib applies them to every library's entries.
     */
    @Override
    public void updateData(Bundle data) {
        filterList.clear();
        if (data != null) {
            List<AbstractFilter> filterList2 = (List<AbstractFilter>) data.get("filter_list");
            if (filterList2 != null) {
                filterList.addAll(filterList2);
            }

            copyData = (ECData) data.get("ec_data");
            Object source = data.get("source");

            Object title = data.get("dialog_title");
            if (title != null) {
                this.setTitle(title.toString());
            }
            Object dhobj = data.get("data_handler");

            // Untype stays enabled unless "lib_search_mode" is 5.
            bUntype.setEnabled(data.getInt("lib_search_mode").intValue() != 5);

            // Chooses the library to show: the UID stored on the data if there is one; else the
            // data handler when it is a library; else the last saved library, through the empty
            // UID. When a stored type UID is not found, the label keeps the stored type name with
            // "(missing)".
            if (copyData != null) {
                String libUID = copyData.getLibUID();
                long compUID = copyData.getComponentTypeUID();
                if (!libUID.isEmpty()) {
                    setSelectedLib(libUID);
                    boolean resp = setSelectedComp(compUID);
                    if (!resp) {
                        llSelectedType.setText(copyData.getTypeName() + " (missing)");
                    }
                } else if (dhobj instanceof ECLibrary) {
                    ECLibrary el = (ECLibrary) dhobj;
                    setSelectedLib(el.getUid());
                } else {
                    setSelectedLib(libUID);
                    boolean resp = setSelectedComp(compUID);
                    if (!resp) {
                        llSelectedType.setText(copyData.getTypeName() + " (missing)");
                    }
                }
            } else {
                ComboItemLibrary cie = (ComboItemLibrary) cbLibrary.getSelectedItem();
                updateLibList(cie.getLibrary());

            }
            // A source ECData overrides the choice above: its root data handler's library is
            // selected and its own UID is shown as the selected type.
            if (source instanceof ECData) {
                ECData sourceData = (ECData) source;
                ECDataHandler edh = sourceData.getRootDataHandler();
                if (edh != null) {
                    setSelectedLib(edh.getUid());
                    setSelectedComp(sourceData.getUID());
                }
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
        }
    }
}
