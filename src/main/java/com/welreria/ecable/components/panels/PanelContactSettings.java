/*
 * A Swing panel that edits contact entries in a table backed by ContactSettingsTableModule.
 * Columns 1 to 3 get button-combo editors, kept in rendererList in column order. A cell action in
 * any of them moves editing to the next row of the same column. The paste shortcut in their text
 * fields spreads clipboard tables across several rows and columns. getData stops any running edit
 * first so the model holds the last typed value.
 */
package com.welreria.ecable.components.panels;

import com.welreria.ecable.components.tables.ContactSettingsTableModule;
import com.welreria.ecable.components.tables.SignalTableButtonComboRenderer;
import com.welreria.ecable.components.tables.SignalTableButtonComboRendererEditor;
import com.welreria.ecable.containers.ContactAndUIEntry;
import com.welreria.ecable.utils.ECableUtils;
import com.sparescripts.swing.components.tablecell.AutoTextCellRenderer;
import com.sparescripts.swing.components.tablecell.TFButtonComboRenderer;
import com.sparescripts.swing.components.tablecell.TableCellActionListener;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class PanelContactSettings extends JPanel{
	private JTable table = null;

	
	private ContactSettingsTableModule tableModule = new ContactSettingsTableModule();

	private TFButtonComboRenderer comboRenderer = null;
	private TFButtonComboRenderer comboRendererID = null;
	private TFButtonComboRenderer crType = null;
	private TFButtonComboRenderer comboRendererNoButton = null;
	private AutoTextCellRenderer autoRenderer = null;

	private SignalTableButtonComboRenderer signalRenderer = new SignalTableButtonComboRenderer();
	
	
	/**
	 * Order is ID, type, then signal. parseTabularData relies on this order to pick the target
	 * column for each pasted line.
	 */
	private List<TFButtonComboRenderer> rendererList = new ArrayList<>();
	
	
	public PanelContactSettings(){
		initComponents();
	}
	
	private void initComponents(){
		setLayout(new BorderLayout());
		table = new JTable(tableModule){
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
			{
				renderRight.setHorizontalAlignment(SwingConstants.CENTER);
			}
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Column 4 uses the table's default renderer for its class, column 3 uses the
				// signal renderer, and every other column uses the centred renderer.
				if(column == 4) return super.getCellRenderer(row, column);
				if(column == 3) return signalRenderer;

				
				return renderRight;
			}
		};
		table.setRowSelectionAllowed(false);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);
		comboRenderer = new SignalTableButtonComboRendererEditor(table,null,3);
		crType = new TFButtonComboRenderer(table,null,2);
		comboRendererID = new TFButtonComboRenderer(table,null,1,false);

		rendererList.add(comboRendererID);
		rendererList.add(crType);
		rendererList.add(comboRenderer);
		
		
		
		JScrollPane scrollPane = new JScrollPane(table);
		
		table.setFillsViewportHeight(true);
		add(scrollPane,BorderLayout.CENTER);
		
		// pastes tabular clipboard content into the table starting at the edited cell
		AbstractAction ctrlVAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The editing row is read before stopCellEditing below, because JTable reports -1
				// once no cell is being edited.
				Object o = e.getSource();
				if (o instanceof JTextComponent) {
					int fromRow = table.getEditingRow();
					JTextComponent textC = (JTextComponent)o;
					Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

					Transferable data = clip.getContents(textC);
					Object clipObj = null;
					
					// Only Java serialized-object flavours are read, and the first match is used.
					// If reading fails, the error is printed, clipObj stays null and nothing is
					// pasted, though editing is still stopped.
					for (DataFlavor f : data.getTransferDataFlavors()) {

						if (f.getPrimaryType().equals("application") && f.getSubType().equals("x-java-serialized-object")) {
				            try {
								clipObj = data.getTransferData(f);
							} catch (UnsupportedFlavorException e1) {
								e1.printStackTrace();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
				            break;
				         }
				    }
					table.getCellEditor().stopCellEditing();
					if(clipObj!=null){
						String[][] dArray = ECableUtils.buildTabularArrayFromString(clipObj.toString());
						parseTabularData(dArray, textC, fromRow);
					}
				}
			}
		};
		
		
		TableCellActionListener cellActionListener = new TableCellActionListener(){

			@Override
			public void onTableCellActionPerformed(int currentRow, int currentColumn, Object value) {
				if(table.isEditing())return;
				if(table.isCellEditable(currentRow+1, currentColumn)){
					table.changeSelection(currentRow+1, currentColumn, false, false);
					table.editCellAt(currentRow+1, currentColumn);
					if(value instanceof TFButtonComboRenderer){
						((TFButtonComboRenderer)value).getTextField().requestFocusInWindow();
						((TFButtonComboRenderer)value).getTextField().selectAll();
					}
				}	
			}
		};
		
		comboRendererID.setTableCellActionListener(cellActionListener);
		comboRenderer.setTableCellActionListener(cellActionListener);
		crType.setTableCellActionListener(cellActionListener);

		// The menu shortcut mask gives Ctrl+V on most platforms and Cmd+V on macOS. The binding is
		// placed in each editor text field's own input map.
		comboRendererID.getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl v");
		comboRendererID.getTextField().getActionMap().put("ctrl v", ctrlVAction);
		
		comboRenderer.getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl v");
		comboRenderer.getTextField().getActionMap().put("ctrl v", ctrlVAction);
		
		crType.getTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "ctrl v");
		crType.getTextField().getActionMap().put("ctrl v", ctrlVAction);
	}
	
	/**
	 * The outer array index chooses the column and the inner index chooses the row. Pasting a 2×3
	 * array from the ID field at startRow 4 fills ID rows 4–6 from dArray[0] and type rows 4–6
	 * from dArray[1]. Outer entries past the last renderer are dropped, and every row is read to
	 * the length of dArray[0]. All values are written without notification, then a single change
	 * event is fired.
	 */
	private void parseTabularData(String[][] dArray, JTextComponent textC, int startRow){
		// startRow is -1 when no cell was being edited at paste time.
		if(dArray == null || textC == null || startRow == -1) return;

		int actCol = 0;
		// If textC belongs to none of the renderers, actCol stays 0 and the paste starts at the ID
		// column.
		for(int m=0;m<rendererList.size();m++){
			if(rendererList.get(m).getTextField() == textC) 
				{
				actCol = m;
				break;
				}
		}
		int ridx= 0;

		for(int row=0;row<dArray.length;row++){
			if(actCol+row<rendererList.size()){
				int col = rendererList.get(actCol+row).getColumn();
				for(int d=0;d<dArray[0].length;d++){
					tableModule.setValueAtNoNotify(dArray[row][d],d+startRow,col);
				}
			}
		}
		tableModule.fireTableDataChanged();
	}
	
	public void setLibraryMode(boolean isLibrary){
		tableModule.setMode(!isLibrary);
		if(!isLibrary){
			table.getColumnModel().getColumn(1).setHeaderValue("ID");	
		}
		else
			table.getColumnModel().getColumn(1).setHeaderValue("ID");
	}

	public void setTypeEditable(boolean isEditable){
		tableModule.setTypeEditalbe(isEditable);
	}
	
	public ContactAndUIEntry getEntryForRow(int row){
		// Rows outside the model's data return null rather than throwing.
		if(row<0 || row>= tableModule.getData().size())return null;
		return (ContactAndUIEntry) tableModule.getData().get(row);
	}
	
	public void setActionToButtonSignal(Action action){
		comboRenderer.setAction(action);
	}

	public void setActionToButtonClass(Action action){
		crType.setAction(action);
	}
	
	public List<ContactAndUIEntry> getData(){
		// Stopping the editor commits text that has not been stored yet, so the returned list
		// includes it.
		if(table.isEditing()) table.getCellEditor().stopCellEditing();
		return tableModule.getData();
	}
	
	public void setData(List<ContactAndUIEntry> data){
		tableModule.setData(data);
	}
	
	public ContactSettingsTableModule getModule(){
		return tableModule;
	}
}
