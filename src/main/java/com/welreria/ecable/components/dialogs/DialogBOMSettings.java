/*
 * Builds and shows a modal bill-of-materials dialog for a design. update walks the design's data
 * list and merges each eligible item into tempList rows, counting quantity, joining IDs and
 * summing length, then adds accessories. It then builds the property keys that fill the left
 * properties table. That table's change listener rebuilds the right BOM table's columns through
 * updatePropertySelection and restores the user's earlier column order. The right table sorts
 * every column with one comparator, lets the user drag rows to reorder them and searches a chosen
 * column. Export choices go through CommandHelper, using getCSVText for delimited text and a
 * BOMStylesheet for PDF and HTML. showDialog must run before the tables hold anything.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.NaturalSortComparatorObject;
import com.welreria.ecable.components.stylesheet.BOMStylesheet;
import com.welreria.ecable.components.tables.BOMTableModule;
import com.welreria.ecable.components.tables.PropertyBOMTableModule;
import com.welreria.ecable.components.tables.TableRendererBOM;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.PropertyKey;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECableUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;
import com.shared.general.Project;
import com.sparescripts.swing.components.ButtonIcon;
import com.sparescripts.swing.components.SSTextField;
import com.sparescripts.swing.components.csv.CSVExport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Serves as its own listener for table mouse events and for button and field actions, and as the
 * CSVExport source that CommandHelper calls back for delimited export.
 */
public class DialogBOMSettings extends JDialog implements MouseMotionListener, MouseListener, ActionListener, CSVExport
{
    private JFrame frame = null;
    private JLabel lTitle = new JLabel("Bill Of Materials");
    private SSTextField tvSearch = new SSTextField();
    private ButtonIcon bSearch = new ButtonIcon();
    private JComboBox<String> cbSearch = new JComboBox<>(); // select the column to search
    private JButton bCancel = new JButton("Cancel");
    private JButton bOk = new JButton("OK");
    private JButton bExport = new JButton("Export...");
    private JComboBox<String> cbExport = new JComboBox<>();
    private JLabel lExportOptions = new JLabel("File Format");
    private JTable tableProperties = null;
    private JTable mainTable = null;
    /**
     * Holds the property keys that can become columns; the key list it returns sets the BOM
     * table's columns in update and updatePropertySelection.
     */
    private PropertyBOMTableModule moduleProperties = new PropertyBOMTableModule();
    /**
     * Holds the rows shown in mainTable; update hands it tempList and the column keys, and drag
     * and search act on it directly.
     */
    private BOMTableModule bomModule = new BOMTableModule();

    // bom list
    private List<DataAndQuantity> tempList = new ArrayList<DataAndQuantity>();
    // design
    private ECDesign design = null;

    // the current unit
    private Unit unit = Units.getDefault();

    /**
     * Row under the last left-button press on mainTable, or -1 when no drag is in progress;
     * mouseDragged moves this row and then follows it.
     */
    private int selectedIndex = -1;

    /**
     * Creates the modal dialog owned by frame; the tables stay empty until showDialog supplies a
     * design.
     */
    public DialogBOMSettings(JFrame frame)
    {
        super(frame, true);
        this.frame = frame;
        this.setTitle("BOM Settings");
        initComponents();
        pack();
        this.setLocationRelativeTo(this.getOwner());
    }

    private void initComponents()
    {
        // pack in the constructor sizes the window from this preferred size, and the minimum keeps
        // both split panes usable.
        setPreferredSize(new Dimension(800, 600));
        setMinimumSize(new Dimension(400, 400));

        tableProperties = new JTable(moduleProperties);
        tableProperties.setAutoCreateRowSorter(true);

        mainTable = new JTable(bomModule);

        // Returns the same comparator instance for every column index, which replaces the
        // per-column-class comparators TableRowSorter would pick by default.
        final TableRowSorter rowSorter = new TableRowSorter<BOMTableModule>(bomModule){
            Comparator<Object> naturalComparat = new NaturalSortComparatorObject();
            
            @Override
            public Comparator<Object> getComparator(int column){
                return naturalComparat;
            }
        };
        
        mainTable.setRowSorter(rowSorter);
        mainTable.setShowHorizontalLines(true);
        mainTable.setShowVerticalLines(true);
        // Single selection fits the drag handling, which moves exactly one row.
        mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mainTable.setDefaultRenderer(String.class, new TableRendererBOM());

        // populate the combo box
        cbExport.addItem("CSV (Comma Delimited) (*.csv)");
        // These strings must stay identical to the literals compared in actionPerformed, or the
        // export button does nothing for that entry.
        cbExport.addItem("Tab Delimited Text (*.txt)");
        cbExport.addItem("Portable Document Format (*.pdf)");
        cbExport.addItem("HTML Web Page (*.htm, *.html)");

        getContentPane().setLayout(new BorderLayout());

        JPanel panelButtons = new JPanel();
        JPanel panelTop = new JPanel();
        JPanel middlePanel = new JPanel();
        middlePanel.setLayout(new BorderLayout());
        panelButtons.setLayout(new GridBagLayout());
        panelTop.setLayout(new GridBagLayout());

        tvSearch.setColumns(15);
        tvSearch.setTextHint("Search...");
        tvSearch.setText("");
        bSearch.setIcon(ECResources.getInstance().getFlatSvgIcon("Search_20x20.svg"));
        cbSearch.setMinimumSize(new Dimension(100, 10));

        JPanel panelSearch = new JPanel();
        ((FlowLayout) panelSearch.getLayout()).setAlignment(FlowLayout.LEADING);
        panelSearch.add(cbSearch);
        panelSearch.add(tvSearch);
        panelSearch.add(bSearch);

        JScrollPane scrollerMainTable = new JScrollPane(mainTable);
        JScrollPane scrollerProperties = new JScrollPane(tableProperties);
        scrollerMainTable.setMinimumSize(new Dimension(150, 10));
        scrollerProperties.setMinimumSize(new Dimension(150, 50));

        // Properties sit on the left and the BOM rows on the right, with the divider starting 200
        // pixels in.
        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollerProperties, scrollerMainTable);
        splitter.setDividerLocation(200);

        JPanel bPanel = new JPanel();
        ((FlowLayout) bPanel.getLayout()).setAlignment(FlowLayout.LEADING);

        bPanel.setBorder(new TitledBorder(null, "Export Options", TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        bPanel.add(lExportOptions);
        bPanel.add(cbExport);
        // IMPORTANT: don't use props from BorderLayout
        GridBagConstraints tempConstraints = new GridBagConstraints();
        //resizing
        tempConstraints.fill = GridBagConstraints.BOTH;
        // Weights of 1 give the splitter all extra space in panelButtons, so the export options
        // row below keeps its preferred height.
        tempConstraints.weighty = 1;
        tempConstraints.weightx = 1;
        tempConstraints.gridy = 0;
        tempConstraints.gridx = 0;
        panelButtons.add(splitter, tempConstraints);

        // Fresh constraints stop the fill and weights above from carrying over to the export row.
        tempConstraints = new GridBagConstraints();
        //resizing
        tempConstraints.fill = GridBagConstraints.HORIZONTAL;
        tempConstraints.anchor = GridBagConstraints.WEST;
        tempConstraints.gridy = 1;
        tempConstraints.gridx = 0;
        panelButtons.add(bPanel, tempConstraints);

        lTitle.setFont(new Font("Tahoma", 0, 16));
        lTitle.setHorizontalAlignment(JLabel.LEFT);

        JPanel bButtonsPanel = new JPanel();
        ((FlowLayout) bButtonsPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
        bButtonsPanel.add(bExport);
        bButtonsPanel.add(bOk);
        bButtonsPanel.add(bCancel);

        JPanel secondPanel = new JPanel();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panelTop.add(lTitle, gridBagConstraints);

        // secondPanel is an empty filler with weightx 1 that takes up the free width, which pushes
        // the search panel to the right end of the title row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1;
        panelTop.add(secondPanel, gridBagConstraints);
        // Default constraints mean the search panel gets no extra space and keeps its preferred
        // width.
        panelTop.add(panelSearch);

        getContentPane().add(panelTop, BorderLayout.NORTH);
        getContentPane().add(panelButtons, BorderLayout.CENTER);
        getContentPane().add(bButtonsPanel, BorderLayout.SOUTH);

        // Both listeners are needed: mousePressed records the row, mouseDragged moves it and
        // mouseReleased ends the drag.
        mainTable.addMouseListener(this);
        mainTable.addMouseMotionListener(this);

        // set actions
        bExport.addActionListener(this);
        bOk.addActionListener(this);
        bCancel.addActionListener(this);
        bSearch.addActionListener(this);
        tvSearch.addActionListener(this);
        cbExport.addActionListener(this);
        // Keeps the user's column arrangement when the property selection changes. The current
        // order is captured first, updatePropertySelection rebuilds the columns, and then each
        // surviving column is moved back to its earlier place, matched by header value.
        moduleProperties.setPropertyChangeListener(new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent evt){
                // Snapshot of the old column order, taken before the rebuild replaces it.
                Iterator<TableColumn> iterColumns = mainTable.getColumnModel().getColumns().asIterator();
                List<TableColumn> tableColumns = new ArrayList<TableColumn>();
                while (iterColumns.hasNext())
                    tableColumns.add(iterColumns.next());

                updatePropertySelection();

                TableColumnModel colModel = mainTable.getColumnModel();
                List<TableColumn> tableNewColumns = new ArrayList<TableColumn>();
                Iterator<TableColumn> iterNewColumns = colModel.getColumns().asIterator();
                while (iterNewColumns.hasNext())
                    tableNewColumns.add(iterNewColumns.next());

                // in case some are removed
                if (tableNewColumns.size() < tableColumns.size()){
                    // if smaller means something has been removed
                    List<TableColumn> removedList = new ArrayList<TableColumn>();
                    // An old column survives only if some new column has an equal header value;
                    // dropping the rest keeps the reorder pass from counting positions that no
                    // longer exist.
                    for (TableColumn tc : tableColumns){
                        boolean found = false;
                        for (TableColumn tcNew : tableNewColumns){
                            if (tc.getHeaderValue().equals(tcNew.getHeaderValue())){
                                found = true;
                                break;
                            }
                        }
                        if (found == false)
                            removedList.add(tc);
                    }
                    // remove
                    tableColumns.removeAll(removedList);
                }

                // Columns that are new never appear in tableColumns, so they end up after the
                // restored ones. Example: old [Quantity, ID], new [ID, Quantity, Type]: Quantity
                // is at 1 with currCount 0, so it is moved to 0, giving [Quantity, ID, Type]; ID
                // is then already at 1.
                int currCount = 0;
                for (TableColumn tc : tableColumns){
                    boolean needsMove = false;
                    int index = 0;
                    for (TableColumn tcNew : tableNewColumns){
                        if (tc.getHeaderValue().equals(tcNew.getHeaderValue())){
                            if (index != currCount){
                                colModel.moveColumn(index, currCount);
                                needsMove = true;
                            }
                            break;
                        }
                        index++;
                    }
                    if (needsMove)
                        tableNewColumns.add(currCount, tableNewColumns.remove(index));
                    currCount++;
                }
            }
        });
    }

    /**
     * Counts one more use of an accessory, matched by reference, and appends the owning item's ID.
     * A new row starts its ids with that owner's ID, so an accessory used by two owners with IDs A
     * and B shows "A, B". No length is added here, and null arguments are ignored.
     */
    private void addDataToBomListFromAccesories(ECData data, ECData accessoryOf)
    {
        if (data == null || accessoryOf == null)
            return;

        boolean found = false;
        for (DataAndQuantity temp : tempList){
            if (temp.data == data){
                temp.num++;
                temp.ids += ", " + accessoryOf.getID();
                found = true;
                break;
            }
        }
        if (!found){
            DataAndQuantity temp = new DataAndQuantity(data);
            temp.ids = accessoryOf.getID();
            tempList.add(temp);
        }
    }

    /**
     * Builds a row's ID label: the item's own ID when it has no parent or the parent is a
     * container, otherwise parent ID, a hyphen and own ID, so parent "P" with child "3" gives
     * "P-3". Null input gives an empty string.
     */
    private String getChildParentString(ECData data)
    {
        if (data == null)
            return "";

        ECData parent = data.getParent();
        if (parent == null || parent.isContainer())
            return data.getID();

        return parent.getID() + "-" + data.getID();
    }

    /**
     * Merges one occurrence of data into tempList. With a null dataFinal the row is keyed by data
     * itself; otherwise it is keyed by dataFinal, so several design items that resolve to the same
     * final data share one row. Either way quantity goes up by one and data's length is added.
     * When an existing row is matched, only the dataFinal branch appends data's ID label to ids.
     */
    private void addDataToBomList(ECData data, ECData dataFinal)
    {
        // add to bom list, increase quantity
        if (dataFinal == null){
            boolean found = false;
            for (DataAndQuantity temp : tempList){
                if (temp.data == data){
                    // exists, increase count
                    temp.addOneToQuantity();
                    found = true;
                    // add length data
                    temp.addToLength(data);
                    break;
                }
            }
            if (!found){
                DataAndQuantity temp = new DataAndQuantity(data);
                temp.ids = getChildParentString(data);
                // add length data
                temp.addToLength(data);
                tempList.add(temp);
            }
        }
        else{
            boolean found = false;
            for (DataAndQuantity temp : tempList){
                if (temp.data == dataFinal){
                    // exists, increase count
                    temp.addOneToQuantity();
                    temp.ids += ", " + getChildParentString(data);
                    // add length data
                    temp.addToLength(data);
                    found = true;
                    break;
                }
            }
            if (!found){
                DataAndQuantity temp = new DataAndQuantity(dataFinal);
                temp.ids = getChildParentString(data);
                // add length data
                temp.addToLength(data);
                tempList.add(temp);
            }
        }
    }

    private void addMissingAccessoriesToBOM(ECData dataReak)
    {

    }

    /**
     * Adds every resolved entry of the accessory and extra-accessory lists, each tagged with
     * data's ID. Null lists count as empty, and entries whose getData is null are skipped.
     */
    private void addAccessoriesToBOM(ECData data)
    {
        // get accessories & extra accessories
        if (data == null)
            return;
        List<LibRefEntry> accessories = data.getAccessoryList();
        List<LibRefEntry> extraAccessories = data.getExtraAccessoryList();

        if (accessories != null){
            for (LibRefEntry ac : accessories){
                ECData temp = ac.getData();
                if (temp != null)
                    addDataToBomListFromAccesories(temp, data);
            }
        }

        if (extraAccessories != null){
            for (LibRefEntry ac : extraAccessories){
                ECData temp = ac.getData();
                if (temp != null)
                    addDataToBomListFromAccesories(temp, data);
            }
        }
    }

    /**
     * Groups items by the type key of their nearest typed root: the component type UID as text
     * when it is not -1, else the type UID when it is not empty. Items with no typed root or no
     * key are left out. Each group is then keyed by the member root with the highest version.
     * Returns null only for null input.
     */
    private Map<ECData, List<ECData>> buildMissingTypeMap(List<ECData> data)
    {
        if (data == null)
            return null;
        Map<ECData, List<ECData>> map = new HashMap<ECData, List<ECData>>();

        // build the temp map, put in the same lists the type items and then try to find the root data
        Map<String, List<ECData>> tempMap = new HashMap<String, List<ECData>>();
        for (ECData ecData : data){
            ECData typedData = ecData.getRootDataThatIsTyped();

            if (typedData != null){
                String typeUID = null;

                if (typedData.getComponentTypeUID() != -1)
                    typeUID = "" + typedData.getComponentTypeUID();
                else if (!typedData.getTypeUID().equals(""))
                    typeUID = typedData.getTypeUID();

                if (typeUID != null){
                    // add to map
                    boolean found = false;
                    List<ECData> referencedInList = null;
                    // Scanning the entries finds the same list that tempMap.get(typeUID) would
                    // return.
                    for (Map.Entry<String, List<ECData>> mapEntry : tempMap.entrySet()){
                        if (mapEntry.getKey().equals(typeUID)){
                            mapEntry.getValue().add(ecData);
                            found = true;
                            break;
                        }
                    }
                    if (!found){
                        referencedInList = new ArrayList<ECData>();
                        referencedInList.add(ecData);
                        tempMap.put(typeUID, referencedInList);
                    }
                }
            }
        }
        // go through temp map and find the root with max version
        ECData mapKey = null;
        for (List<ECData> mapValue : tempMap.values()){
            // Reset per group, so a root from one group never becomes the key of another.
            mapKey = null;
            for (ECData ecdata : mapValue){
                ECData tempData = ecdata.getRootDataThatIsTyped();
                if (mapKey == null)
                    mapKey = tempData;
                else{
                    // Strictly greater, so with equal versions the first root met stays the key;
                    // for versions 2 and 5 the version-5 root wins.
                    if (tempData.getVersion() > mapKey.getVersion())
                        mapKey = tempData;
                }
            }
            if (mapKey != null)
                map.put(mapKey, mapValue);
        }

        return map;
    }

    /**
     * Builds the BOM from the design. Items that are unavailable for the BOM or switched off are
     * skipped. Items that are part of a library component but have no root type data are held back
     * and placed through buildMissingTypeMap. All others are keyed by their final library data,
     * and their accessories are added.
     */
    private void update(ECDesign design)
    {
        if (design == null){
            return;
        }

        Project project = design.getRootProject();
        if (project != null){
            // The table gets the same unit that getCSVText uses, so screen and export show lengths
            // alike.
            unit = Units.getUserSelected(project.getPreferences());
            bomModule.setUnit(unit);
        }

        List<ECData> dataList = design.getDataManger().getDataList();
        if (dataList != null){
            List<ECData> nonLibraryComps = new ArrayList<ECData>();
            for (ECData data : dataList){
                // skip data that is not meant for the BOM
                if (!data.isBomAvailable() || data.getAddToBomValue() == false)
                    continue;

                // check if is from library
                if (data.isPartOfLibraryComp() && data.getRootTypeData() == null){
                    // is part of library component
                    nonLibraryComps.add(data);
                }
                else{
                    addDataToBomList(data, ECDataUtils.getFinalDataFromLibraryStructure(data));
                    addAccessoriesToBOM(data);
                }
            }

            // nonLibraryComps is never null here, so the map is never null either. Each held-back
            // item goes under the root's child with a matching type build ID, or under the root
            // itself when there is none.
            for (Map.Entry<ECData, List<ECData>> entry : buildMissingTypeMap(nonLibraryComps).entrySet()){
                for (ECData data : entry.getValue()){
                    ECData foundWithTypeBuildUID = entry.getKey().getChildWithTypeBuildID(data.getTypeBuildID());
                    if (foundWithTypeBuildUID != null)
                        addDataToBomList(data, foundWithTypeBuildUID);
                    else
                        addDataToBomList(data, entry.getKey());
                    addMissingAccessoriesToBOM(data);
                }
            }

            List<PropertyKey> propertyKeys = ECDataUtils.getPropertyKeys(tempList);
            // These three keys have no backing property; getCSVText fills "#", Quantity and Length
            // from row data instead, and the sort below sets their column positions.
            propertyKeys.add(new PropertyKey("#", true));
            propertyKeys.add(new PropertyKey("Quantity", true));
            propertyKeys.add(new PropertyKey("Length", true));
            Collections.sort(propertyKeys);
            moduleProperties.setData(propertyKeys);
            // The properties table is notified before its key list is read for the BOM columns.
            moduleProperties.fireTableDataChanged();
            List<String> listKeys = moduleProperties.getKeyList();
            bomModule.setData(moduleProperties.getKeyList(), tempList);
            
            cbSearch.removeAllItems();
            // The search choices mirror the columns, leaving out the "#" row-number column.
            for (String key : listKeys){
                if (!"#".equals(key))
                    cbSearch.addItem(key);
            }
        }
    }

    /**
     * Applies the properties table's current keys as BOM columns and refills the search choices to
     * match. The property change listener calls it and then restores the column order.
     */
    private void updatePropertySelection()
    {
        List<String> listKeys = moduleProperties.getKeyList();
        bomModule.setColumnData(listKeys);
        cbSearch.removeAllItems();
        for (String key : listKeys){
            if (!"#".equals(key))
                cbSearch.addItem(key);
        }
    }

    public void showDialog(ECDesign design)
    {
        this.design = design;
        // update must come before setVisible, because the dialog is modal and setVisible does not
        // return until it closes.
        update(design);

        this.setVisible(true);
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        // Moves the pressed row straight to the row under the pointer whenever the pointer enters
        // a different row, then tracks it there. A press on row 2 and a drag over row 3 move it to
        // 3 and set selectedIndex to 3. A pointer outside any row gives -1 and is ignored.
        if (me.getSource() == mainTable && SwingUtilities.isLeftMouseButton(me)){
            if (selectedIndex != -1){
                int pos = mainTable.rowAtPoint(me.getPoint());
                if (pos != -1 && pos != selectedIndex){
                    int from = mainTable.convertRowIndexToModel(selectedIndex);
                    int to = mainTable.convertRowIndexToModel(pos);
                    mainTable.getRowSorter().setSortKeys(null);
                    bomModule.moveRow(from, from, to);
                    selectedIndex = to;
                }
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        if (me.getSource() == mainTable && SwingUtilities.isLeftMouseButton(me)){
            // A press below the last row stores -1, which stops any drag from moving rows.
            selectedIndex = mainTable.rowAtPoint(me.getPoint());
        }
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        // Any button release ends the drag, whichever button began it.
        if (me.getSource() == mainTable){
            selectedIndex = -1;
        }
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {
    }

    @Override
    public void mouseExited(MouseEvent me)
    {
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        // Chooses the export format from the selected text. Delimited formats call back into
        // getCSVText through this object, while PDF and HTML get a BOMStylesheet built from the
        // current rows and the headers in on-screen order.
        if (ae.getSource() == bExport){
            String item = (String) cbExport.getSelectedItem();
            if (item == "CSV (Comma Delimited) (*.csv)"){
                CommandHelper.showDialogExportCSVComma(this, this);
            }
            else if (item == "Tab Delimited Text (*.txt)"){
                CommandHelper.showDialogExportTXTTap(this, this);
            }
            else if (item == "Portable Document Format (*.pdf)"){
                // The column model gives headers in their current on-screen order, including user
                // drags.
                Iterator<TableColumn> iterColumns = mainTable.getColumnModel().getColumns().asIterator();
                List<String> listColumns = new ArrayList<String>();
                while (iterColumns.hasNext())
                    listColumns.add((String) iterColumns.next().getHeaderValue());
                CommandHelper.showDialogExportHTMLtoPDF(new BOMStylesheet(bomModule.getData(), listColumns), this);
            }
            else if (item == "HTML Web Page (*.htm, *.html)"){
                Iterator<TableColumn> iterColumns = mainTable.getColumnModel().getColumns().asIterator();
                List<String> listColumns = new ArrayList<String>();
                while (iterColumns.hasNext())
                    listColumns.add((String) iterColumns.next().getHeaderValue());
                CommandHelper.showDialogExportHTML(new BOMStylesheet(bomModule.getData(), listColumns), this);
            }
        }
        else if (ae.getSource() == bCancel){
            this.dispose();
        }
        else if (ae.getSource() == bOk){
            // OK and Cancel both just close the dialog; nothing in the dialog is saved or
            // returned.
            this.dispose();
        }
        else if (ae.getSource() == bSearch){
            // The search button and Enter in the search field both search the column named in
            // cbSearch, and do nothing when no column is selected.
            String item = (String) cbSearch.getSelectedItem();
            if (item != null){
                bomModule.performSearch(tvSearch.getText(), item);
            }
        }
        else if (ae.getSource() == tvSearch){
            String item = (String) cbSearch.getSelectedItem();
            if (item != null){
                bomModule.performSearch(tvSearch.getText(), item);
            }
        }
        else if (ae.getSource() == cbExport){

        }
    }

    /**
     * Builds delimited text: first a header line of column titles in on-screen order, then one
     * line per BOM row with every value in double quotes. "#" gives a running number from 1,
     * Quantity shows a zero count as "-", ID gives the joined ids and Length the summed length in
     * the current unit.
     */
    public String getCSVText(char delimiter)
    {
        // The capacity is only a starting size; the builder grows as needed.
        StringBuilder exportStr = new StringBuilder(4096);

        // export headers
        Iterator<TableColumn> iterColumns = mainTable.getColumnModel().getColumns().asIterator();
        List<String> listColumns = new ArrayList<String>();
        while (iterColumns.hasNext())
            listColumns.add((String) iterColumns.next().getHeaderValue());
        // write columns
        for (int i = 0; i < listColumns.size(); i++){
            exportStr.append(listColumns.get(i));
            // The last column ends the line with a newline instead of a delimiter, so no line ends
            // with a trailing delimiter.
            if (i == listColumns.size() - 1)
                exportStr.append("\n");
            else
                exportStr.append(delimiter);
        }

        // Rows come in bomModule's order, which includes any drag reordering.
        List<DataAndQuantity> listBOM = bomModule.getData();
        int rowCount = 1;
        for (DataAndQuantity temp : listBOM){
            // export rows
            for (int i = 0; i < listColumns.size(); i++){
                if ("#".equals(listColumns.get(i)))
                    exportStr.append("\"" + rowCount + "\"");
                else if ("Quantity".equals(listColumns.get(i))){
                    if (temp.num == 0)
                        exportStr.append("\"" + "-" + "\"");
                    else
                        exportStr.append("\"" + temp.num + "\"");
                }
                else if ("ID".equals(listColumns.get(i))){
                    exportStr.append("\"" + temp.ids + "\"");
                }
                else if ("Length".equals(listColumns.get(i))){
                    exportStr.append("\"" + temp.getLengthStr(unit) + "\"");
                }
                else if ("Length".equals(listColumns.get(i))){
                    Object varObj = temp.data.getDataWithKey("var_num_length");
                    if (varObj instanceof Float)
                        exportStr.append("\"" + unit.fromUV((float) varObj) + unit.getShort() + "\"");
                }
                else if ("Type".equals(listColumns.get(i))){
                    // check if the data is part of library
                    if (temp.data.isLibraryData()){
                        exportStr.append(ECableUtils.csvCell(temp.data.getName()));
                    }
                    else // is typed
                        exportStr.append(ECableUtils.csvCell(temp.data.getDataWithKey(listColumns.get(i))));
                }
                else
                    exportStr.append(ECableUtils.csvCell(temp.data.getDataWithKey(listColumns.get(i))));

                // write
                if (i == listColumns.size() - 1)
                    exportStr.append("\n");
                else
                    exportStr.append(delimiter);
            }

            rowCount++;
        }

        return exportStr.toString();
    }

}
