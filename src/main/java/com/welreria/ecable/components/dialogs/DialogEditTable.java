/*
 * Shows a modal dialog for building or editing a technical table: a property list on the left
 * picks which columns are shown, and a main table on the right lists the data rows.
 * showCreateDialog and showEditDialog each fill both tables through an update overload, then block
 * in setVisible until OK or Cancel disposes the dialog. The ok flag set by OK decides whether
 * setDataToTable turns the main table's row order and visible column headers into an ECDataTable.
 * Rows can be reordered by dragging with the left mouse button; toggling a property changes the
 * main table's columns and then puts the surviving columns back in their earlier order.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.ECDataComparatorSubIndex;
import com.welreria.ecable.components.tables.BOMTableModule;
import com.welreria.ecable.components.tables.PropertyBOMTableModule;
import com.welreria.ecable.components.tables.TableRendererBOM;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.GroupDataEntry;
import com.welreria.ecable.containers.PropertyKey;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.utils.ECDataUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * dialog for editing a Technical Table
 */
@SuppressWarnings("serial")
public class DialogEditTable extends JDialog implements MouseMotionListener,MouseListener, ActionListener {

	private JFrame frame 	=	null;
	private JTable tableProperties 	= 	null;
	private JTable mainTable = null;
	private JButton bCancel = new JButton("Cancel");
	private JButton bOk = new JButton("OK");
	private PropertyBOMTableModule moduleProperties = new PropertyBOMTableModule();
	private BOMTableModule bomModule = new BOMTableModule();
	
	/**
	 * Wrappers for the data rows; the update methods rebuild this list and hand it to bomModule,
	 * so both work on the same entries.
	 */
	private List<DataAndQuantity> tempList = new ArrayList<DataAndQuantity>();
	
	/**
	 * Model row under the mouse when the left button went down; -1 means no drag is in progress.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Set only by the OK button; the show methods return null while it is false.
	 */
	private boolean ok = false;
	
	/**
	 * Table passed to showEditDialog; it is only copied, never written to.
	 */
	private ECDataTable originalTable = null;
	
	/**
	 * The dialog is modal, so the show methods' setVisible call blocks until the dialog is
	 * disposed.
	 */
	public DialogEditTable(JFrame owner)
	{
		super(owner, true);
		
		frame = owner;
		setTitle("Edit Table");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
	}
	
	private void initComponents()
	{
		// we want to see all
		setPreferredSize(new Dimension(800,600));
		setMinimumSize(new Dimension(400,400));
		
		// create modules
		tableProperties = new JTable(moduleProperties);
		tableProperties.setAutoCreateRowSorter(true);
		
		// the main table
		mainTable = new JTable(bomModule);
		// show lines
		mainTable.setShowHorizontalLines(true);
		mainTable.setShowVerticalLines(true);
		// we want to be able to sort the columns
		mainTable.setAutoCreateRowSorter(true);
		// single row selection
		mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// add centered string renderer to table
		mainTable.setDefaultRenderer(String.class, new TableRendererBOM());
		
		// preview panel
		JPanel panelMain = new JPanel();
		
		panelMain.setBorder(new EmptyBorder(3, 3, 3, 3));
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		panelMain.setLayout(new GridBagLayout());
		
		// scollpane for table and layers list
		JScrollPane tablePane = new JScrollPane(mainTable);
		JScrollPane propPane = new JScrollPane(tableProperties);
		
		tablePane.setMinimumSize(new Dimension(150,10));
		propPane.setMinimumSize(new Dimension(150,50));
		
		// Properties on the left and data on the right; each pane's minimum size limits how far
		// the divider can be dragged.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propPane, tablePane);
		splitPane.setDividerLocation(200);
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.gridy = 0;	c.gridx = 0;
		panelMain.add(splitPane, c);
		
		JPanel buttonPane = new JPanel();
		((FlowLayout)buttonPane.getLayout()).setAlignment(FlowLayout.TRAILING);

		//
		buttonPane.add(bOk);
		buttonPane.add(bCancel);
		
		//
		// add to dialog
		//
		getContentPane().add(panelMain, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		/////////////////////// EVENT //////////////////////////
		mainTable.addMouseListener(this);
		mainTable.addMouseMotionListener(this);
		
		//
		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		
		// add listener to tablemodel
		// so that we can remove the propertycolumn from the mainTable when it is unselected here
		moduleProperties.setPropertyChangeListener(new PropertyChangeListener() {
			
			// Records the main table's columns, lets bomModule rebuild its columns, then compares
			// the two lists by header text to keep the columns that survive in their previous
			// order.
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				TableColumnModel columnModel = mainTable.getColumnModel();
			
				Iterator<TableColumn> iterator = columnModel.getColumns().asIterator();
				List<TableColumn> beforeList = new ArrayList<TableColumn>();
				while ( iterator.hasNext() ) {
					beforeList.add(iterator.next());
				}
				
				// update the data here
				updatePropertySelection();
				
				// update before property column selection
				// check difference before and now
				columnModel = mainTable.getColumnModel();
				
				// iterate to find removal or add of columns
				List<TableColumn> afterList = new ArrayList<TableColumn>();
				iterator = columnModel.getColumns().asIterator();
				while ( iterator.hasNext() )
					afterList.add(iterator.next());
				
				// check of we added or removed a column
				if ( afterList.size() < beforeList.size() ) {
					// a column has been removed
					List<TableColumn> removalList = new ArrayList<TableColumn>();
					
					// A column whose header no longer appears afterwards is dropped from
					// beforeList, so only surviving columns take part in the reordering below.
					for (TableColumn beforeColumn : beforeList ) {
						boolean found = false;
						for (TableColumn afterColumn : afterList ) {
							if ( beforeColumn.getHeaderValue().equals(afterColumn.getHeaderValue()) ) {
								found = true;
								break;
							}
						}
						if ( found == false ) {
							// this column has been removed
							removalList.add(beforeColumn);
						}
					}
					//
					beforeList.removeAll(removalList);
				}
				
				// update column positioning of mainTable to match property table
				// so that the user get's instant update of ordering when property table is moved up or down
				
				int a = 0;
				// For each surviving column at position a, finds its index ctr among the current
				// columns and moves it to a. Example: before [#, Name, Type], after [#, Type,
				// Name]; at a=1 Name is found at ctr=2 and moved to 1, giving [#, Name, Type]. New
				// columns end up after the old ones.
				for (TableColumn beforeColumn : beforeList ) {
					
					int ctr = 0; boolean move = false;
					for (TableColumn afterColumn : afterList ) {
						if ( beforeColumn.getHeaderValue().equals(afterColumn.getHeaderValue()) ) {
							// check positioning
							if ( ctr != a )
								move = true;
							break;
						}
						ctr += 1;
					}
					if ( move ) {
						// move to the correct position
						columnModel.moveColumn(ctr, a);
					}
					if ( move ) {
						// Mirrors the move in afterList so the later lookups see the same order as
						// the column model.
						afterList.add(a, afterList.remove(ctr));
					}
					
					a += 1;
				}
			}
		});
	}
	
	/**
	 * this method updates the selection as seen in the moduleproperties 
	 * to update the selection and order for the BOMTableModule
	 * 
	 */
	private void updatePropertySelection() {
	
		// Passes the property table's current key list to bomModule, which decides the main
		// table's columns from it.
		List<String> keyList = moduleProperties.getKeyList();
		
		// set the propertykey data to the bommodule
		bomModule.setColumnData(keyList);
		
	}
	
	/**
	 * this method initializes the visual aspects of the dialog 
	 * and fills the moduleland table
	 * 
	 * @param table
	 */
	private void update(ECDataTable table) {
		if ( table == null )
			return;
		
		// manually extract the data from the main table via auto referral
		//
		// first clear the temp array to be filled
		//
		tempList.clear();
		// Each stored entry is looked up by UID in the table's root data handler; if it is
		// missing, the data is recovered and the entry re-initialized from it, and entries that
		// still resolve to null are left out.
		ECDataHandler handler = table.getRootDataHandler();
		for (GroupDataEntry d : table.getDataList() ) {
			
			// find data from caller handler
			ECData ecdata = handler.getDataManger().getDataWithUID(d.getDataUID());
			if ( ecdata == null ) {
				// recover data here
				ecdata = ECDataUtils.recoverData(d, handler);
				// initialize d data
				if ( ecdata != null )
					d.initFromData(ecdata);
			}
			
			if ( ecdata != null ) {
				DataAndQuantity dq = new DataAndQuantity(ecdata);
				// set ID
				dq.ids = ecdata.getID();
				// add to the internal list
				tempList.add(dq);

			}
		}

		// columns already present in the table
		List<String> columnData = table.getColumnList();
		
		// build the list by iterating over the master list
		List<PropertyKey> keys = ECDataUtils.getPropertyKeys(tempList);
		// add additional column for index #
		PropertyKey k = new PropertyKey("#", true /*shown*/);
		// The # index column is offered with the other properties, but like them it is only ticked
		// if the stored column list contains it.
		keys.add(k);
		
		// sort keys
		Collections.sort(keys);
		
		// recover show from already existing columns
		for (PropertyKey key : keys) {
			// The show flag is set from the stored column list by name, so only properties that
			// were already columns start ticked.
			key.show = false;
			for (String column : columnData )
				if ( Objects.equals(key.property, column) ) {
					key.show = true;
					break;
				}
		}
		
		// add to moduleProperties data list which is shown upper left
		moduleProperties.setData(keys);
		// The main table gets the stored column names as they are, not the sorted key list, so the
		// saved column order is what appears.
		moduleProperties.fireTableDataChanged();
		
		// fill the main table with the existing columns
		bomModule.setData(columnData, tempList);
				
	}
	
	/**
	 * this method initializes the visual aspects of the dialog 
	 * and fills the moduleland table
	 * is used when creating a new table
	 * 
	 * @param dataList
	 * @param columnList
	 */
	private void update(List<ECData> dataList, List<String> columnList) {
		if ( dataList == null )
			return;
		
		// manually extract the data from the main table via auto referral
		//
		// first clear the temp array to be filled
		//
		tempList.clear();
		
		// Sorts the caller's list in place with ECDataComparatorSubIndex, which also fixes the row
		// order of the new table.
		Collections.sort(dataList, new ECDataComparatorSubIndex());
		
		// create list and search for property keys
		for ( ECData ecData : dataList ) {			
			// add to the internal list
			DataAndQuantity dq = new DataAndQuantity(ecData);
			// set ID
			dq.ids = ecData.getID();
			// add to the internal list
			tempList.add(dq);
		}
		
		// build the list by iterating over the master list
		List<PropertyKey> keys = null;
		// Without a column list every property found in the data plus # is offered and shown; with
		// one, only the given names are offered, each shown.
		if ( columnList == null ) {
		
			keys = ECDataUtils.getPropertyKeys(tempList);
		
			// add additional column for index #
			PropertyKey k = new PropertyKey("#", true /*shown*/);
			keys.add(k);
		
		} else {
			// use columnList for adding property to table
			keys = new ArrayList<PropertyKey>(columnList.size());
			for (String s : columnList) 
				keys.add(new PropertyKey(s, true /*shown*/));
		}
		
		// sort keys
		Collections.sort(keys);
		
		// add to moduleProperties data list which is shown upper left
		moduleProperties.setData(keys);
		moduleProperties.fireTableDataChanged();
		
		// link the shown property keys to the main table
		List<String> foundKeys = moduleProperties.getKeyList();
		// The main table's columns come from the keys as moduleProperties reports them after
		// setData, not straight from the keys built here.
		bomModule.setData(foundKeys, tempList);
	}

	/**
	 * fill ecData with info from table
	 * 
	 * @param ecData
	 */
	private void setDataToTable(ECDataTable ecData) {
		// Rows are taken in bomModule's current order, so drag reordering is kept; columns are
		// taken in the main table's on-screen order by header text.
		if ( ecData == null ) return;
		
		// iterate over the table and return the data in order
		//
		Enumeration<TableColumn> columnsEnum = mainTable.getColumnModel().getColumns();
		List<DataAndQuantity> dq = bomModule.getData();
		
		// copy back to temp
		List<ECData> data = new ArrayList<ECData>(tempList.size());
		List<String> columns = new ArrayList<String>();
		
		// distill the data from the DQ
		for (DataAndQuantity dnq : dq) {
			data.add(dnq.data);
		}
		
		Iterator<TableColumn> iterator = Collections.list(columnsEnum).iterator();
		// build column data
		while ( iterator.hasNext() ) 			
			columns.add(iterator.next().getHeaderValue().toString());
		
		
		ecData.setDataList(data);
		ecData.setColumnList(columns);
		
		
	}


	/**
	 * show new dialog for only creating a table and returns it
	 * 
	 * @param dataList
	 * @param columnList
	 * @return
	 */
	public ECDataTable showCreateDialog(List<ECData> dataList, List<String> columnList) {
		// Returns null if Cancel was pressed or the dialog was closed; otherwise a new ECDataTable
		// holding the chosen rows and columns.
		update(dataList, columnList);
		setVisible(true);
		
		if ( ok == false ) return null;
		
		// build data
		ECDataTable table = new ECDataTable();
		setDataToTable(table);

		return table;
	}
	
	
	/**
	 *  brings up dialog to edit the table 
	 * 
	 * @param data
	 */
	public ECDataTable showEditDialog(ECDataTable data) {
		// Works on a copy of the given table, so the caller's table keeps its old rows and columns
		// even after OK.
		this.originalTable = data;
		update(data);
		setVisible(true);
		
		if ( ok == false ) return null;
		if ( originalTable == null ) return null;
		
		// create data copy
		ECDataTable copy = originalTable.getCopy();

		setDataToTable(copy);
		
		return copy;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Disposing the modal dialog ends the setVisible call in the show method that opened it.
		if ( e.getSource() == bCancel ) {
			dispose();
		}
		else if ( e.getSource() == bOk ) {
			ok = true;
			dispose();
		}
		
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Each step of a drag moves the one held row to the row now under the mouse. Example:
		// press on row 2, drag over row 4 calls moveRow(2, 2, 4) and makes 4 the held row;
		// dragging back over row 3 then calls moveRow(4, 4, 3).
		if ( e.getSource() == mainTable && SwingUtilities.isLeftMouseButton(e) &&
				selectedIndex != -1) {
			int row = mainTable.rowAtPoint(e.getPoint());
			if ( row != -1 )
				row = mainTable.convertRowIndexToModel(row);
			// move row to the row index of the mainTable
			if ( row != -1 && row != selectedIndex) {
				bomModule.moveRow(selectedIndex, selectedIndex, row);
				// set new selected index
				selectedIndex = row;
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
		// Starts a possible drag by remembering the pressed row; rowAtPoint gives -1 outside any
		// row, which keeps dragging off.
		if ( e.getSource() == mainTable &&
				SwingUtilities.isLeftMouseButton(e)) {
			int row = mainTable.rowAtPoint(e.getPoint());
			selectedIndex = row != -1 ? mainTable.convertRowIndexToModel(row) : -1;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Releasing any mouse button ends the drag.
		if ( e.getSource() == mainTable)
			selectedIndex = -1;
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	
}
