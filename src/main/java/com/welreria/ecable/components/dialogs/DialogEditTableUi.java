/*
 * Shows a modal dialog that lists the rows of an ECDataTable and lets the user pick some of them
 * by typing row numbers and ranges. On OK it returns a new ECCompTable that holds only the picked
 * data. showCreateDialog fills the StringTableModule through updateTable, then blocks in
 * setVisible until OK or Cancel disposes the dialog; the ok flag set in actionPerformed decides
 * whether a table is built. The row field drives updateRows, which turns model rows on or off and
 * records the 1-based numbers in activeRows. getActiveDataList maps those numbers back onto
 * activeDataList.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.StringTableModule;
import com.welreria.ecable.components.tables.StringTableModuleRenderer;
import com.welreria.ecable.components.tables.builder.TableBuilderHelper;
import com.welreria.ecable.containers.DataAndQuantity;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.sparescripts.swing.components.printing.PrintUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DialogEditTableUi extends JDialog 
	implements ActionListener, FocusListener {

	private JFrame frame = null;
	private JTable mainTable = null;
	private StringTableModule module = new StringTableModule();
	
    private JButton bCancel = new JButton("Cancel");
    private JButton bOk = new JButton("OK");
    private List<DataAndQuantity> tempList = new ArrayList<DataAndQuantity>();
    
    /**
     * Data objects behind the table rows; getActiveDataList treats index j as displayed row j + 1.
     */
    private List<ECData> activeDataList = new ArrayList<ECData>();
    /**
     * Sorted 1-based row numbers last parsed from tvRows; empty means every row is active.
     */
    private List<Integer> activeRows = new ArrayList<Integer>();
    
    /**
     * Set only by the OK button and read by the show methods after the modal setVisible returns.
     */
    private boolean ok = false;
    
    private JLabel lRows = new JLabel("Rows:");
    private JLabel lDesc = new JLabel("Enter row number and/or row ranges, separated by Commas. For example 1,3,5-10");
    private JTextField tvRows = new JTextField();
    		
	// ------- CONSTRUCTOR ---------------------------------------------------------------------------
	
	public DialogEditTableUi(JFrame frame) {
		// Modal: setVisible in the show methods blocks until actionPerformed calls dispose.
		super(frame, true);
		
		this.frame = frame;
		this.setTitle("Edit Table");
		
		initComponents();
        pack();
        setLocationRelativeTo(getOwner());
	}
	
	// ------- INIT ----------------------------------------------------------------------------------
	
	private void initComponents() {
	    this.setPreferredSize(new Dimension(800, 600));
	    this.setMinimumSize(new Dimension(400, 400));
	    getContentPane().setLayout(new BorderLayout());
	    
	    tvRows.setColumns(20);
	    Font font = lDesc.getFont().deriveFont(9f);
	    lDesc.setFont(font);
	    
	    mainTable = new JTable(module);
        mainTable.setShowHorizontalLines(true);
        mainTable.setShowVerticalLines(true);
        mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mainTable.setDefaultRenderer(String.class, new StringTableModuleRenderer());
        mainTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane jp = new JScrollPane(mainTable);
        
        JPanel panel = new JPanel();
        ((FlowLayout)panel.getLayout()).setAlignment(FlowLayout.TRAILING);
        panel.add(bOk);
        panel.add(bCancel);
        
        JPanel panel2 = new JPanel();
        panel2.setBorder(new TitledBorder(null, "Display Settings", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        
        panel2.setLayout(new GridBagLayout());
        
        JPanel panel3 = new JPanel();
        panel3.setBorder(new EmptyBorder(3, 3, 3, 3));
        panel3.setLayout(new BorderLayout());
        
        GridBagConstraints gbc0 = new GridBagConstraints();
        gbc0.anchor = GridBagConstraints.WEST;
        gbc0.insets = new Insets(3, 3, 3, 3);
        gbc0.gridy = 0;
        gbc0.gridx = 0;
        panel2.add(lRows, gbc0);
        
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.anchor = GridBagConstraints.WEST;
        // Only the text field column takes spare width, so the label keeps its natural size.
        gbc1.weightx = 1.0;
        gbc1.insets = new Insets(3, 3, 3, 3);
        gbc1.gridy = 0;
        gbc1.gridx = 1;
        panel2.add(tvRows, gbc1);
        
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(0, 3, 3, 3);
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.gridwidth = 2;
        gbc2.gridy = 1;
        gbc2.gridx = 0;
        panel2.add(lDesc, gbc2);
        
        panel3.add(jp, BorderLayout.CENTER);
        panel3.add(panel2, BorderLayout.SOUTH);
        
		getContentPane().add(panel3, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.SOUTH);
        
        bOk.addActionListener(this);
        bCancel.addActionListener(this);
        // Pressing Enter in the field and leaving it both re-apply the row filter, so the table
        // matches the text before OK is pressed.
        tvRows.addActionListener(this);
        tvRows.addFocusListener(this);
	}
	
	private void updateTable(ECCompTable ecTable) {
		if (ecTable  == null) return;
		
		
	}
	
	/**
	 * Looks up the ECData objects by UID through the root handler and keeps them in
	 * activeDataList. It then builds a string grid with the builder chosen by the table's builder
	 * ID. Returns without touching the model when the table or its root handler is null.
	 */
	private void updateTable(ECDataTable ecTable) {
		if (ecTable  == null) return;
		
		tempList.clear();
		ECDataHandler ecHandler = ecTable.getRootDataHandler();
		if (ecHandler == null) return;
		
		List<String> columnList = ecTable.getColumnList();
		
		List<ECData> dataList = ecHandler.getDataManger().getDataWithUID(ecTable.getDataUIDs());
		
		activeDataList.clear();
		activeDataList.addAll(dataList);
		
		String[][] arr = TableBuilderHelper.createECDataBuilderWithID(ecTable.getBuilderID())
				.buildArray(columnList, dataList);
		
		String[][] arr2 = null;
		
		// drop the first row of the built array
		if (arr.length > 0) {
			// Copies every row except the first; e.g. a 4-row grid becomes 3 rows. With zero rows
			// arr2 stays null and the empty grid is used as is, while the column names come from
			// columnList.
			arr2 = new String[arr.length - 1][arr[0].length];
			for (int i = 0; i < arr.length - 1; i++) {
				for (int j = 0; j < arr[0].length; j++) {
					arr2[i][j] = arr[i + 1][j];
				}
			}
		}
		
		module.setColumnNames(columnList.toArray(new String[0]));
		if (arr2 != null) {
			module.setData(arr2);
		} else {
			module.setData(arr);
		}
		
		// Signals a structure change rather than a data change, since the columns may differ from
		// the previous call.
		module.fireTableStructureChanged();
	}
	
	public ECCompTable showEditDialog(ECCompTable ecTable) {
		updateTable(ecTable);
		setVisible(true);
		
		// we have cancelled
		if (!ok) {
			return null;
		}
		
		return null;
	}
	
	/**
	 * Blocks while the dialog is open. Returns null on Cancel or when the window is closed;
	 * otherwise returns a new ECCompTable based on ecTable whose data list holds only the selected
	 * rows.
	 */
	public ECCompTable showCreateDialog(ECDataTable ecTable) {
		updateTable(ecTable);
		setVisible(true);
		
		// we have cancelled
		if (!ok) {
			return null;
		}
		
		// build the table from the selected rows
		ECCompTable table = new ECCompTable(ecTable);
		table.setDataList(getActiveDataList());
		
		return table;
	}
	
    /**
     * Re-reads the field first, so text typed without pressing Enter or leaving the field still
     * counts. Each index j is kept when j + 1 is in activeRows; e.g. rows 1,3 with five items keep
     * indices 0 and 2. Numbers beyond the list are ignored, the result stays in data order, and
     * the break stops a duplicate number from adding an item twice.
     */
    private List<ECData> getActiveDataList() {
    	updateRows();
    	
    	if (activeRows.isEmpty()) return activeDataList;
    	
    	List<ECData> result = new ArrayList<ECData>();
    	for (int j = 0; j < activeDataList.size(); j++) {
	    	for (Integer row: activeRows) {
	    		if (row == j + 1) {
	    			result.add(activeDataList.get(j));
	    			break;
	    		}
	    	}
    	}
    
    	return result;
    }
    
    /**
     * Parses the field with PrintUtils.calcPages and sorts a non-null result ascending; blank text
     * or a null result gives an empty list, never null.
     */
    private List<Integer> getActiveRows() {
    	String pageRange = tvRows.getText();
    	List<Integer> result = null;
    	
    	if (pageRange != null) {
    		if (!pageRange.isBlank()) {
    			result = PrintUtils.calcPages(pageRange);
    		}
    	}
    	
    	if (result != null) {
    		Collections.sort(result);
    	} else {
    		result = new ArrayList<Integer>();
    	}
    
    	return result;
    }
    
    private void updateRows() {
    	List<Integer> rows = getActiveRows();
    	
    	if (rows.isEmpty()) {
    		module.enableAllRows();
    	} else {
    		module.disableAllRows();
    		
    		for (Integer row: rows) {
    			// Converts the typed 1-based number to the model's 0-based row index.
    			module.enableRow(row - 1);
    		}
    	}
    	
    	activeRows.clear();
    	activeRows.addAll(rows);
    	// Repaints the rows with their new enabled state; the columns are unchanged.
    	module.fireTableDataChanged();
    }
	
    @Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == bCancel) {
			this.dispose();
		} else if (e.getSource() == bOk) {
			ok = true;
			this.dispose();
		} else if (e.getSource() == tvRows) {
			updateRows();
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		
	}

	@Override
	public void focusLost(FocusEvent e) {
		updateRows();
	}
}
