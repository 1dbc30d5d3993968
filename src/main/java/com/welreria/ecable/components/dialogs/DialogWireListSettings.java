/*
 * Builds a modal wire list from a design's data, lets the user pick which properties show as
 * columns, reorder rows by dragging, search by one property and export the result. showDialog
 * calls update, which filters the design's data into activeData and then calls reculculateData.
 * That fills tempList with DataAndQuantity rows in either normal or wire marking mode, and
 * refreshPropertyTable hands the property keys and rows to the two table modules before applying
 * the default column order. Toggling a property's visibility fires a listener that rebuilds the
 * columns and restores the user's column order. The checkboxes rerun the recalculation, and the
 * exports read the current visible column order together with the module's rows.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.NaturalSortComparatorObject;
import com.welreria.ecable.components.stylesheet.WireListStylesheet;
import com.welreria.ecable.components.tables.PropertyWireListTableModule;
import com.welreria.ecable.components.tables.TableRendererWireList;
import com.welreria.ecable.components.tables.WireListTableModule;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.PropertyKey;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECableUtils;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Listens to its own table for drag reordering and to every button, and implements CSVExport so
 * CommandHelper can call back into getCSVText for the comma and tab exports.
 */
public class DialogWireListSettings extends JDialog implements MouseMotionListener, MouseListener, ActionListener, CSVExport {

	/**
	 * Preferred column orders applied by setDefaultOrdering; names with no matching header are
	 * skipped rather than added.
	 */
	List<String> defaultMarkingOrder = List.of("#","ID", "Part Number", "Component", "Length");
	List<String> defaultOrder = List.of("#","ID", "Length", "Endpoint 1", "Contact 1", "Contact 2", "Endpoint 2", "Description", "Manufacturer", "Part Number", "Component");
	
	private JLabel lTitle = new JLabel("Wire List");
	private SSTextField tvSearch =  new SSTextField();
	private ButtonIcon bSearch = new ButtonIcon();
	private JComboBox<String> cbSearch = new JComboBox<String>();
	
	private JButton bCancel = new JButton("Cancel");
	private JButton bOk = new JButton("OK");
	private JButton bExport = new JButton("Export...");
	
	private JComboBox<String> cbExport = new JComboBox<String>();
	private JLabel lExportOptions = new JLabel("File Format");
	
	/**
	 * Both tables are created in initComponents, and setDefaultOrdering returns early while
	 * mainTable is still null.
	 */
	private JTable tableProperties = null;
	private JTable mainTable = null;
	private JCheckBox cbMarking = new JCheckBox("Wire Marking Output");
	private JCheckBox cbChildConductors = new JCheckBox("Include child conductors");
	
	private PropertyWireListTableModule moduleProperties = new PropertyWireListTableModule();
	private WireListTableModule wireListModule = new WireListTableModule();
	/**
	 * Replaced in update by the project's preferred unit and also used by getCSVText to format
	 * lengths.
	 */
	private Unit unit = Units.getDefault();	
	
	/**
	 * Holds only the design items of type 4 or 2; update clears it and refills it on every call.
	 */
	private List<ECData> activeData = new ArrayList<ECData >();
	/**
	 * The row list is handed to wireListModule by setData, and addIdOfInternalConductor later
	 * edits the ids of those rows in place.
	 */
	List<DataAndQuantity> tempList = new ArrayList<DataAndQuantity>();
	/**
	 * View row under the last left press on mainTable, or -1 when no drag is in progress.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Only builds the UI; no data is loaded until showDialog is called.
	 */
	public DialogWireListSettings(JFrame frame) {
		super(frame, true);
		setTitle("Wire List Settings");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		
	}
	
	private void initComponents() {
		
	
		setPreferredSize(new Dimension(800, 600));
		setMinimumSize(new Dimension(400, 400));

		tableProperties = new JTable(moduleProperties);
		tableProperties.setAutoCreateRowSorter(true);
		
		mainTable = new JTable(wireListModule); 
		mainTable.setShowHorizontalLines(true);
		mainTable.setShowVerticalLines(true);
		mainTable.setAutoCreateRowSorter(true);
		mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mainTable.setDefaultRenderer(String.class, new TableRendererWireList());
		
		// Returns the same NaturalSortComparatorObject for every column, replacing the sorter's
		// default per-class comparators.
		TableRowSorter<WireListTableModule> sorter = new TableRowSorter<WireListTableModule>(wireListModule) {
			Comparator<Object> comparator = new NaturalSortComparatorObject();

			public Comparator<Object> getComparator(int column) {
				return comparator;
			}
		};
	
		mainTable.setRowSorter(sorter);
		cbExport.addItem("CSV (Comma Delimited) (*.csv)");
		cbExport.addItem("Tab Delimited Text (*.txt)");
		cbExport.addItem("Portable Document Format (*.pdf)");
		cbExport.addItem("HTML Web Page (*.htm, *.html)");
		
		getContentPane().setLayout(new BorderLayout());
		
		JPanel mainPanel = new JPanel();
		JPanel upperPanel = new JPanel();
		
		JPanel upperRightPanel = new JPanel();
		upperRightPanel.setLayout(new BorderLayout());
		
		mainPanel.setLayout(new GridBagLayout());
		upperPanel.setLayout(new GridBagLayout());

		tvSearch.setColumns(15);
		tvSearch.setTextHint("Search...");
		tvSearch.setText("");
		
		bSearch.setIcon(ECResources.getInstance().getFlatSvgIcon("Search_20x20.svg"));
		
		cbSearch.setMinimumSize(new Dimension(100, 10));
		
		JPanel upperRightSubPanel = new JPanel();
		((FlowLayout)upperRightSubPanel.getLayout()).setAlignment(FlowLayout.LEADING);
		upperRightSubPanel.add(cbSearch);
		upperRightSubPanel.add(tvSearch);
		upperRightSubPanel.add(bSearch);
		
		JScrollPane jspTable = new JScrollPane(mainTable);
		JScrollPane jspProperties = new JScrollPane(tableProperties);
		
		jspTable.setMinimumSize(new Dimension(150, 10));
		jspProperties.setMinimumSize(new Dimension(150, 50)); 
		
		// Property checklist on the left and wire table on the right, with the divider starting
		// 200 pixels from the left.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jspProperties, jspTable);
		split.setDividerLocation(200);
		
		JPanel exportPanel = new JPanel();
		exportPanel.setLayout(new GridBagLayout());
		exportPanel.setBorder(new TitledBorder(null, "Export Options", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagConstraints gbc_1 = new GridBagConstraints();
		gbc_1.anchor = GridBagConstraints.WEST;
		gbc_1.insets = new Insets(3,3, 3, 3);
		
		exportPanel.add(lExportOptions, gbc_1);
		
		gbc_1 = new GridBagConstraints();
		gbc_1.anchor = GridBagConstraints.WEST;
		gbc_1.weightx = 1.0;
		gbc_1.insets = new Insets(3,3, 3, 3);
		
		exportPanel.add(cbExport, gbc_1);
		
		
		// The split spans both grid columns in row 0 and takes all spare width and height.
		GridBagConstraints gbc_5 = new GridBagConstraints();
		gbc_5.gridwidth = 2;
		gbc_5.fill = GridBagConstraints.BOTH;
		gbc_5.weighty = 1.0;
		gbc_5.weightx = 1.0;
		gbc_5.gridy = 0;
		gbc_5.gridx = 0;
		
		
		mainPanel.add(split, gbc_5);
		
		gbc_5 = new GridBagConstraints();		
		gbc_5.weightx = 1.0;
		gbc_5.fill = GridBagConstraints.BOTH;
		gbc_5.anchor = GridBagConstraints.WEST;
		gbc_5.gridy = 1;
		gbc_5.gridx = 1;

		// Sits at column 1 of row 1, beside the settings panel placed at column 0 of the same row.
		mainPanel.add(exportPanel, gbc_5);
		
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new GridBagLayout());
		settingsPanel.setBorder(new TitledBorder(null, "Settings", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagConstraints gbc_2 = new GridBagConstraints();
		gbc_2.weightx = 1.0;
		gbc_2.insets = new Insets(3,3, 3, 3);
		gbc_2.anchor = GridBagConstraints.WEST;
		
		settingsPanel.add(cbMarking, gbc_2);
		
		gbc_2 = new GridBagConstraints();
		gbc_2.insets = new Insets(0,10, 3, 3);
		gbc_2.anchor = GridBagConstraints.WEST;
		gbc_2.gridy = 1;
		gbc_2.gridx = 0;
		settingsPanel.add(cbChildConductors, gbc_2);
		
		
		GridBagConstraints gbc_3 = new GridBagConstraints();
		gbc_3.anchor = GridBagConstraints.WEST;
		gbc_3.fill = GridBagConstraints.BOTH;
		gbc_3.weightx = 1.0;
		gbc_3.gridy = 1;
		gbc_3.gridx = 0;
		
		mainPanel.add(settingsPanel,gbc_3);
		
		
		
		
		lTitle.setFont(new Font("Tahoma", Font.PLAIN, 16));
		lTitle.setHorizontalAlignment(SwingConstants.LEFT);
		
		JPanel buttonPanel = new JPanel();
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
		buttonPanel.add(bExport);
		buttonPanel.add(bOk);
		buttonPanel.add(bCancel);
		
		JPanel gbc_fillerPanel = new JPanel();
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		upperPanel.add(lTitle, gbc);
		
		// The filler takes all spare width, pushing the search controls to the right edge while
		// the title stays on the left.
		GridBagConstraints gbc_4 = new GridBagConstraints();
		gbc_4.weightx = 1;
		
		upperPanel.add(gbc_fillerPanel, gbc_4);
		upperPanel.add(upperRightSubPanel);
		
		
		getContentPane().add(upperPanel, BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Starts disabled because child conductors only matter in marking mode; the cbMarking
		// handler enables it.
		cbChildConductors.setEnabled(false);
		mainTable.addMouseListener(this);
		mainTable.addMouseMotionListener(this);
		bExport.addActionListener(this);
		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bSearch.addActionListener(this);
		tvSearch.addActionListener(this);
		cbExport.addActionListener(this);
		
		// Keeps the user's column order when the set of visible properties changes
		moduleProperties.setPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				
				// Snapshots the current column order before updatePropertySelection rebuilds the
				// column model.
				Iterator<TableColumn> columnIterator = mainTable.getColumnModel().getColumns().asIterator();
				List<TableColumn> oldList = new ArrayList<TableColumn>();

				while(columnIterator.hasNext())
					oldList.add(columnIterator.next());
				
				updatePropertySelection();
				
				TableColumnModel colModel = mainTable.getColumnModel();
				List<TableColumn> newList = new ArrayList<TableColumn>();
				columnIterator = colModel.getColumns().asIterator();
				while(columnIterator.hasNext())
					newList.add(columnIterator.next());
				
				// When a property was hidden, old columns whose header no longer exists are
				// dropped so the old list lines up with the new model.
				if(newList.size() < oldList.size())
				{
					List<TableColumn> removeList = new ArrayList<TableColumn>();
					for(TableColumn oldCol : oldList)
					{
						boolean shouldRemove = true;
						for(TableColumn newCol : newList)
						{
							if(oldCol.getHeaderValue().equals(newCol.getHeaderValue()))
							{
								shouldRemove = false;
								break;
							}
						}
						if(shouldRemove)
							removeList.add(oldCol);
						
					}
					oldList.removeAll(removeList);
				}
				
				// Each surviving old column is moved to its old position, and newList is given the
				// same move so later indexes match the model. For example, with old order [Length,
				// ID] and new model [ID, Length, Part Number], Length moves from 1 to 0, ID is
				// already at 1, and the new column stays last.
				int index =  0;
				for(TableColumn oldCol : oldList)
				{
					int newIndex = 0;
					boolean swapped = false;
					for(TableColumn newCol : newList)
					{
						if(oldCol.getHeaderValue().equals(newCol.getHeaderValue()))
						{
							if(newIndex != index)
							{
								colModel.moveColumn(newIndex, index);
								swapped = true;
							}
							break;
						}
						newIndex++;
					}

					if(swapped)
						newList.add(index, newList.remove(newIndex));
					index++;
				}

			}
		});
		
		cbMarking.addActionListener(this);
		cbChildConductors.addActionListener(this);

	}
	
	/**
	 * Merges the keys of every row's data into one map, so each key appears once, then wraps each
	 * key in a PropertyKey with an initial visibility flag. Returns null for null input, but
	 * refreshPropertyTable always passes the tempList field.
	 */
	private List<PropertyKey> getPropertyKeys(List<DataAndQuantity> listToScane) {
		
		if(listToScane == null)
			return null;
		
		HashMap<String, Boolean> hmKeys = new HashMap<String, Boolean>();
		
		for(DataAndQuantity da : listToScane)
		{
			da.data.getUniqueKeys(hmKeys);
		}
		
		List<PropertyKey> pkList = new ArrayList<PropertyKey>(hmKeys.size());
		
		Iterator<Map.Entry<String, Boolean>> iter = hmKeys.entrySet().iterator();
	
		while(iter.hasNext())
		{
			Map.Entry<String, Boolean> m = iter.next();
		
			String key = m.getKey();
			
			// The flag is chosen by comparing the key against fixed names, with a shorter list in
			// marking mode.
			if(cbMarking.isSelected() == false)
				if(key.equals("ID") || key.equals("Part Number") || key.equals("Description") || key.equals("Manufacturer"))
					pkList.add(new PropertyKey(key, Boolean.TRUE));
				else
					pkList.add(new PropertyKey(key, Boolean.FALSE));
			else
				if(key.equals("ID") || key.equals("Part Number"))
					pkList.add(new PropertyKey(key, Boolean.TRUE));
				else
					pkList.add(new PropertyKey(key, Boolean.FALSE));

		}
	
		return pkList;
	}

	/**
	 * Builds a row's display ID. A parent of type 2 is prefixed, so parent W1 and item C3 give "W1
	 * : C3". A parent of type 9 uses the grandparent's ID instead, and any other case gives the
	 * item's own ID.
	 */
	private String getChildParentString(ECData data) {
		
		if(data == null)
			return "";
		
		ECData parent = data.getParent();
		
		if(parent == null)
			return data.getID();
		
		if(parent.getType() == ECDataTypes.CABLE)
			return parent.getID() + " : " + data.getID();
		
		if(parent.getType() == ECDataTypes.SHIELD)
			return parent.getParent().getID() + " : " + data.getID();
			
		return data.getID();	
	}
	/**
	 * The row's data is rootTypeData when one is given, otherwise the item itself, while the ID
	 * text always comes from the item. A library child can therefore show the typed data's
	 * properties under its own ID.
	 */
	private void addDataToWireList(ECData data, ECData rootTypeData)
	{
		if(rootTypeData == null)
		{
			DataAndQuantity da = new DataAndQuantity(data);
			da.ids = getChildParentString(data);
			tempList.add(da);
		}
		else
		{
			DataAndQuantity da = new DataAndQuantity(rootTypeData);
			da.ids = getChildParentString(data);
			tempList.add(da);
		}
		
		
	}
	
	/**
	 * Groups items by their typed root's key: the component type UID unless it is -1, else a
	 * non-empty type UID. Items with neither key, or with no typed root, are dropped. Each group
	 * is then keyed by its highest-version root, so roots at versions 1, 3 and 2 give the
	 * version-3 root, and the first one seen wins ties.
	 */
	private Map<ECData, List<ECData>> buildMissingTypeMap(List<ECData> listToScan)
	{
		if(listToScan == null)
			return null;

		Map<ECData, List<ECData>> retMap = new HashMap<>();
		
		HashMap<String, List<ECData>> hmByType = new HashMap<>();
		
		
		for(ECData ecd : listToScan)
		{
			ECData rootWithType = ecd.getRootDataThatIsTyped();
			if(rootWithType != null)
			{
				String key = null;
				if(rootWithType.getComponentTypeUID() != -1)
					key = "" + rootWithType.getComponentTypeUID();
				else if(rootWithType.getTypeUID().equals("") == false)
					key = rootWithType.getTypeUID();
				
				if(key != null)
				{
					boolean found = false;

					for(Map.Entry<String, List<ECData>> entry : hmByType.entrySet())
					{
						if(entry.getKey().equals(key))
						{
							entry.getValue().add(ecd);
							found = true;
							break;
						}
					}

					if(found == false)
					{
						List<ECData> listLibData = new ArrayList<>();
						listLibData.add(ecd);
						hmByType.put(key, listLibData);
					}
				}	
			}
		}
		
		for(List<ECData> listToBuildFor : hmByType.values())
		{
			ECData highestVersion = null;
			for(ECData data : listToBuildFor)
			{
				ECData rootData = data.getRootDataThatIsTyped();

				if(highestVersion == null)
				{
					highestVersion = rootData;
				}
				else
				{	
					if((rootData.getVersion() > highestVersion.getVersion()))
						highestVersion = rootData;
				}
			}
		
			if(highestVersion != null)
				retMap.put(highestVersion, listToBuildFor);
		}
			
		return retMap;
	}
	
	/**
	 * Does nothing for a null design. When the design's list is null, activeData is cleared but
	 * the tables keep their previous rows because no recalculation runs.
	 */
	private void update(ECDesign design)
	{
		if(design == null)
				return;
	
		Project project = design.getRootProject();
		if(project != null)
		{
			unit = Units.getUserSelected(project.getPreferences());
			wireListModule.setUnit(unit);
		}
		
		activeData.clear();
		List<ECData> listFromDesign =  design.getDataManger().getDataList();
		
		if(listFromDesign != null)
		{
			for(ECData ecd : listFromDesign)
			{
				if(ecd.getType() == ECDataTypes.CONDUCTOR || ecd.getType() == ECDataTypes.CABLE)
					activeData.add(ecd);
			}
			
		
			reculculateData();
		}	
	}
	
	/**
	 * Rebuilds tempList from activeData for the current mode and then refreshes both tables.
	 */
	private void reculculateData()
	{
		List<ECData> disconnectedData = new ArrayList<ECData>();
		
		tempList.clear();
		// Populate tempList
		if(cbMarking.isSelected() == false)
		{
			// Normal mode: items either become their own rows or wait to be resolved through a
			// typed root.
			for(ECData ecd : activeData)
			{
				// Library data without root type data is resolved through the missing type map below
				if(ecd.isPartOfLibraryComp() == true && ecd.getRootTypeData() == null) 
				{
					disconnectedData.add(ecd);
				}
				else
				{
					addDataToWireList(ecd, null);
				}
			}
			
		
			Map<ECData, List<ECData> > mpMissingTypes = buildMissingTypeMap(disconnectedData);


			// Each waiting item is matched to the child of its group's highest-version root that
			// has the same type build ID. Items without a match get no row.
			Iterator<Map.Entry<ECData, List<ECData>>> iter = mpMissingTypes.entrySet().iterator();		
	
			while(iter.hasNext())
			{
				Map.Entry<ECData, List<ECData>> me = iter.next();

				for(ECData ecd : me.getValue())
				{
					ECData ecd1 = me.getKey().getChildWithTypeBuildID(ecd.getTypeBuildID());
					if(ecd1 != null)
						addDataToWireList(ecd, ecd1);
				}			
			}
	
		}
		else
		{
			// Marking mode: items with no ancestor of type 2 become rows under their plain ID, and
			// the rest are held back as child conductors.
			List<ECData> disconnectedChildData = new ArrayList<ECData>();
			for(ECData ecd : activeData)
			{
				ECData ecd1 = ecd.getNextParentOfType(ECDataTypes.CABLE);
				if(ecd1 == null)
				{
					DataAndQuantity da = new DataAndQuantity(ecd);
					da.ids = ecd.getID();
					tempList.add(da);
				}
				else
					disconnectedChildData.add(ecd);
			}
			
			// This has to run after the loop above because it appends IDs to parent rows that must
			// already be in tempList.
			if(cbChildConductors.isSelected() == true)
				for(ECData ecd:disconnectedChildData)
					addIdOfInternalConductor(ecd);
		}
		
		refreshPropertyTable();
		
		
	}

	
	/**
	 * Finds the row whose data is, by identity, the item's nearest type 2 ancestor and appends the
	 * item's ID, so W1 plus C2 gives "W1; C2". Nothing changes when there is no such ancestor or
	 * no matching row.
	 */
	private void addIdOfInternalConductor(ECData internalConductorData)
	{
		if(internalConductorData == null)
			return;

		ECData ecd1 = internalConductorData.getNextParentOfType(ECDataTypes.CABLE);
		if(ecd1 == null)
			return;
		
		for(DataAndQuantity da : tempList)
		{
			if(da.data == ecd1)
			{
				da.ids = da.ids + "; " + internalConductorData.getID();
				break;
			}
		}
	}
	
	/**
	 * Adds the columns that are computed rather than stored as data keys, sorts the keys by
	 * PropertyKey's ordering and passes them to the property module. It then gives the rows to the
	 * wire module with the module's key list, refills the search choices without "#" and reapplies
	 * the default order.
	 */
	private void refreshPropertyTable()
	{
		List<PropertyKey> listToDisplay = getPropertyKeys(tempList);
		
		if(cbMarking.isSelected() == true)
		{
			listToDisplay.add(new PropertyKey("#", true));
			listToDisplay.add(new PropertyKey("Component", false));
			listToDisplay.add(new PropertyKey("Length", true));
		}
		else
		{
			listToDisplay.add(new PropertyKey("#", true));
			listToDisplay.add(new PropertyKey("Length", true));
			listToDisplay.add(new PropertyKey("Contact 1", true));
			listToDisplay.add(new PropertyKey("Contact 2", true));
			listToDisplay.add(new PropertyKey("Endpoint 1", true));
			listToDisplay.add(new PropertyKey("Endpoint 2", true));
			listToDisplay.add(new PropertyKey("Component", false));
		}
		
		Collections.sort(listToDisplay);
	
		moduleProperties.setData(listToDisplay);
		moduleProperties.fireTableDataChanged();
		
		List<String> listRef = moduleProperties.getKeyList();
		wireListModule.setData(moduleProperties.getKeyList(), tempList);
		
		cbSearch.removeAllItems();
		for(String str : listRef)
			if(!"#".equals(str))
				cbSearch.addItem(str);

		setDefaultOrdering();
	}
	
	/**
	 * Changes only the columns; the rows in wireListModule are kept.
	 */
	private void updatePropertySelection()
	{
		List<String> listRef = moduleProperties.getKeyList();
		
		wireListModule.setColumnData(listRef);
		
		cbSearch.removeAllItems();
		for(String str : listRef)
			if(!"#".equals(str))
				cbSearch.addItem(str);

	}
	
	/**
	 * Blocks until the dialog is disposed because the dialog is modal.
	 */
	public void showDialog(ECDesign design)
	{
		update(design);
		setVisible(true);
	}
	
	/**
	 * For each position i, finds the column whose header is the i-th preferred name and moves it
	 * to i. If a name has no column, position i keeps whatever is there, and the loop stops once i
	 * reaches the column count.
	 */
	public void setDefaultOrdering()
	{
		if(mainTable == null)
			return;
		
		TableColumnModel colModel = mainTable.getColumnModel();
		List<String> orderList = this.defaultOrder;
		
		if(cbMarking.isSelected() == true)
			orderList = defaultMarkingOrder;
		
		// Moving columns never changes their number, so this count holds for the whole loop.
		int indexOfLastColumn = colModel.getColumnCount();
		
		for(int i = 0; i <orderList.size() ; i++)
		{
			if(i>=indexOfLastColumn)
				break;
			
			String value = orderList.get(i);
			int matchIndex = -1;
			for(int j = 0; j < indexOfLastColumn; j++)
			{
				if(value.equals(colModel.getColumn(j).getHeaderValue()))
				{
					matchIndex = j;
					break;
				}
			}
			
			if(matchIndex >=0 && matchIndex < indexOfLastColumn && i >=0 && i < indexOfLastColumn && matchIndex != i)
			{
				colModel.moveColumn(matchIndex, i);
			}

		}
	}
	
	/**
	 * Moves the pressed row one step to the row under the cursor and follows it with
	 * selectedIndex, so a continued drag keeps moving the same row.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		
		if(e.getSource() == mainTable)
			if(SwingUtilities.isLeftMouseButton(e)) {
		
				if(selectedIndex != -1)
				{
					int curentTargetRow = mainTable.rowAtPoint(e.getPoint());
					if(curentTargetRow !=-1)
					{
						if(curentTargetRow!=selectedIndex)
						{
							
							int modelFrom = mainTable.convertRowIndexToModel(selectedIndex);
							int modelTo = mainTable.convertRowIndexToModel(curentTargetRow);
							wireListModule.moveRow(modelFrom, modelFrom, modelTo);
								
							selectedIndex = curentTargetRow;
						}	
					}					
				}		
			}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	/**
	 * A press outside any row gives -1, which disables dragging until the next press.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if(e.getSource() == mainTable)
		if(SwingUtilities.isLeftMouseButton(e)) {

			selectedIndex = mainTable.rowAtPoint(e.getPoint());
		}		
		
	}

	/**
	 * Ends any drag, so the next drag needs a fresh press.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
			if(e.getSource() == mainTable)
				selectedIndex = -1;
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * Compares the export choice with the labels added in initComponents. PDF and HTML receive the
	 * visible headers in their current order along with the module's rows.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == bExport) {
			String action = (String)cbExport.getSelectedItem();
			if(action == "CSV (Comma Delimited) (*.csv)")
				CommandHelper.showDialogExportCSVComma(this, this);
			else if(action == "Tab Delimited Text (*.txt)")
				CommandHelper.showDialogExportTXTTap(this, this);
			else if(action == "Portable Document Format (*.pdf)")
			{
				Iterator<TableColumn> iterator = mainTable.getColumnModel().getColumns().asIterator();
				List<String> list = new ArrayList<String>();
				
				while(iterator.hasNext())
					list.add((String)iterator.next().getHeaderValue());
				
				CommandHelper.showDialogExportHTMLtoPDF(new WireListStylesheet(wireListModule.getData(), list), this);
			}
			else if(action == "HTML Web Page (*.htm, *.html)")
			{
				Iterator<TableColumn> iterator = mainTable.getColumnModel().getColumns().asIterator();
				List<String> list = new ArrayList<String>();
				
				while(iterator.hasNext())
					list.add((String)iterator.next().getHeaderValue());
				
				CommandHelper.showDialogExportHTML(new WireListStylesheet(wireListModule.getData(), list), this);
			}
		}
		else if(e.getSource() == bCancel) {
			dispose();
		}
		else if(e.getSource() == bOk) {
			// OK and Cancel both just close the dialog, with no further action.
			dispose();
		}
		else if(e.getSource() == bSearch) {
			// The search button and Enter in the search field run the same search, and nothing
			// happens while the property choice is empty.
			String searchForProperty = (String)cbSearch.getSelectedItem();
			if(searchForProperty != null)
				wireListModule.performSearch(tvSearch.getText(), searchForProperty);
		}
		else if(e.getSource() == tvSearch) {
			String searchForProperty = (String)cbSearch.getSelectedItem();
			if(searchForProperty != null)
				wireListModule.performSearch(tvSearch.getText(), searchForProperty);
		}
		else if(e.getSource() == cbExport) {
			
		}
		else if(e.getSource() == cbMarking) {
			
			// Child conductors can only be chosen in marking mode, and the list is rebuilt for the
			// new mode.
			cbChildConductors.setEnabled(cbMarking.isSelected());
			reculculateData();
		}
		else if(e.getSource() == cbChildConductors) {
			
			reculculateData();
		}
	}

	/**
	 * Writes a header line in the current visible column order, then one line per module row with
	 * each cell in double quotes. With columns [#, ID] and one row with ID W1, the output is
	 * "#,ID" followed by "\"1\",\"W1\"".
	 */
	@Override
	public String getCSVText(char delimiter) {
		StringBuilder sb = new StringBuilder(1024*4);

		Iterator<TableColumn> iterator = mainTable.getColumnModel().getColumns().asIterator();
		List<String> list = new ArrayList<String>();

		while(iterator.hasNext())
			list.add((String)iterator.next().getHeaderValue());


		for(int i = 0; i < list.size(); i++)
		{
			sb.append(list.get(i));
			if(i == list.size()-1)
				sb.append("\n");
			else
				sb.append(delimiter);
		}

		List<DataAndQuantity>  dataList = wireListModule.getData();

		int counter = 1;
		for(DataAndQuantity dataAndQuantity :  dataList)
		{
			for(int j = 0; j < list.size(); j++)
			{
				// "#" is a running number starting at 1 in module row order, not a stored
				// property.
				if("#".equals(list.get(j)))
					sb.append("\"" + counter +"\"");
				else if("Quantity".equals(list.get(j)))
					sb.append("\"" + dataAndQuantity.num +"\"");
				else if("ID".equals(list.get(j)))
					sb.append("\"" + dataAndQuantity.ids +"\"");
				else if("Length".equals(list.get(j)))
				{
					// Stored length is converted by the current unit with its short suffix
					// appended. A non-Float value leaves the cell empty, but the delimiter is
					// still written so columns stay aligned.
					Object obj = dataAndQuantity.data.getDataWithKey("var_num_length");
					if(obj instanceof Float)
						sb.append("\"" + unit.fromUV((Float)obj) + unit.getShort() + "\"");
				}
				else if("Type".equals(list.get(j))) {
					// For library data the Type cell shows the data's name instead of the stored
					// Type value.
					if(dataAndQuantity.data.isLibraryData() == false)
						sb.append(ECableUtils.csvCell(dataAndQuantity.data.getDataWithKey(list.get(j))));
					else
						sb.append(ECableUtils.csvCell(dataAndQuantity.data.getName()));
					
				}
				else
					sb.append(ECableUtils.csvCell(dataAndQuantity.data.getDataWithKey(list.get(j))));
				if(j == list.size()-1)
					sb.append("\n");
				else
					sb.append(delimiter);
			
			}
			counter++;
		}
		return sb.toString();
	}
}
