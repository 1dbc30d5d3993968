/*
 * Lets the user edit the extra text of a passive's connection points in a modal OK/Cancel dialog
 * that shows a table of points beside a fixed-size preview drawing. updateData must run first: it
 * copies the passive, fills the table model with one row per connection point, and builds the
 * preview, where each point gets a dot and a text label kept in apList. When a label cell changes,
 * a model listener pushes the new text onto the matching preview label. Pasted tabular clipboard
 * data can spread down the label column from the row being edited. On OK, parseData writes the
 * table rows back into the copy as its extra labels list.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.tables.SymbolLabelTableModel;
import com.welreria.ecable.containers.IntStringPair;
import com.welreria.ecable.containers.PassiveInternalContactEntry;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.utils.ECableUtils;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.renderers.RendererGridBackground;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.swing.components.tablecell.TFButtonComboRenderer;
import com.sparescripts.swing.components.tablecell.TableCellActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * this dialog is used to edit extra TEXT of the connection points of
 * a passive 
 */
@SuppressWarnings("serial")
public class DialogEditSymbol extends FlexDialogOkCancel<ECDataPassive, ECDataPassive> {

	private JTable table = null;
	/**
	 * Holds one PassiveInternalContactEntry per connection point, in getCAPList order; both the
	 * preview and parseData read it.
	 */
	private SymbolLabelTableModel model = new SymbolLabelTableModel();
	
	private DrawCanvas canvas = null;
	private RendererGridBackground rgBackground = new RendererGridBackground();
	
	// renderer for the ID
	private TFButtonComboRenderer comboRendererID = null; 
	/**
	 * Renderers whose text fields take part in pasting; parseTabularData finds where a paste
	 * starts by matching the edited text field against this list.
	 */
	private List<TFButtonComboRenderer> rendererList = new ArrayList<TFButtonComboRenderer>();
	
	/**
	 * Ties together one connection point's label pair, position, dot graphic and preview text, so
	 * a table row can reach the DNText it controls.
	 */
	private class AttachPointDataContainer {
		public IntStringPair pair = null;
		public FPoint point = null;
		public ECCompGraphicalContactorAttachPoint attachPoint = null;
		public DNText label = null;
	}
	
	/**
	 * Filled in the same getCAPList order as the table rows, so updateLabels can use a table row
	 * index directly as an index into this list.
	 */
	private List<AttachPointDataContainer> apList = new ArrayList<AttachPointDataContainer>();
	
	/**
	 * Working copy made in updateData; parseData changes and returns it, so the passive passed in
	 * is never written by this dialog.
	 */
	private ECDataPassive copyPassive = null;

	/**
	 * Holds everything shown in the preview: the passive's graphic plus the dots and labels added
	 * for its points; updateData clears it before each rebuild.
	 */
	private DNLayer dLayer = new DNLayer("temp", 10);
	
	/**
	 * Builds the components before pack so the preferred sizes set in initComponents decide the
	 * first dialog size.
	 */
	public DialogEditSymbol(JFrame owner)
	{
		super(owner, true);
		
		setTitle("Edit Symbol Labels");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}
	
	private void initComponents()
	{
		// we want to see all
		setPreferredSize(new Dimension(650,400));
		setMinimumSize(new Dimension(500, 400));
		
		// main table
		table = new JTable(model) {
			// center all cells
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer() 
			{ 
			{
				setHorizontalAlignment(SwingConstants.CENTER);
			}  
			}; 			
			// Returns one shared centering renderer for every cell, whatever the column's class,
			// so all values show centered.
			@Override
	        public TableCellRenderer getCellRenderer(int row, int column) {
				return (renderRight);
	        }
		};
		
		// no row selection possible
		table.setRowSelectionAllowed(false);
		// turn on the lines
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);
		JScrollPane tablePane = new JScrollPane(table);
		
		// fill tablePanel with table
		table.setFillsViewportHeight(true);
		
		// configure comboRenderer and add to list
		comboRendererID = new TFButtonComboRenderer(table, null, 
				1, false);
		// Only this renderer is in the list, so a paste always starts at the first renderer and
		// only the first row of the pasted array is used.
		rendererList.add(comboRendererID);
		
		// the canvas we show the components with
		canvas = new DrawCanvas(Director.getInstance(), new Dimension(350,350));
		
		// no scrollpane in viewport
		canvas.setScrollBorder(new EmptyBorder(0,0,0,0));
		
		// no listeners
		canvas.removeListeners();
		
		// disable scrolling
		canvas.disableScroll();
		
		// fixed size
		canvas.setSize(new Dimension(350,350));
		// The preview is a fixed 350 by 350 canvas with listeners and scrolling turned off, so it
		// only displays and cannot be panned or clicked.
		canvas.setPreferredSize(new Dimension(350,350));
		canvas.setMinimumSize(new Dimension(350,350));
		canvas.setMaximumSize(new Dimension(350,350));
		canvas.setMaxZoomLevel(10f);
		canvas.setMinZoomLevel(0.001f);
		rgBackground.setGridSize(50);
		canvas.getDrawArea().setBackgroundRenderer(rgBackground);
		rgBackground.enableActiveArea(false);
		rgBackground.setInactiveAreaColor(new Color(255,255,255));
		
		// drawing canvas		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		
		JPanel drawingPanel = new JPanel();
		drawingPanel.setBorder(new TitledBorder(null, "Preview", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		drawingPanel.setLayout(new BorderLayout());
		drawingPanel.add(canvas);
		
		GridBagConstraints c = new GridBagConstraints();
		// The table gets all the spare weight, so resizing the dialog grows the table while the
		// preview keeps its fixed size.
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.insets = new Insets(3, 3, 3, 0);
		c.gridy = 0;	c.gridx = 0;
		mainPanel.add(tablePane, c);
		
		// No weights here, so the drawing panel stays at the canvas's own size.
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(3, 3, 3, 3);
		c.gridy = 0;	c.gridx = 1;
		mainPanel.add(drawingPanel, c);
		
		setMainPanel(mainPanel);
		
		// add drawing canvas child
		canvas.addChild(dLayer);
		
		
		/////////////// EVENT HANDLING CODE ////////////////////
		
		// copy / paste Actionlistener
		AbstractAction copyPasteActionListener = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// Only text editors can be a paste target, because the start field is located by
				// comparing text fields with the renderers' fields.
				Object source = event.getSource();
				if ( !(source instanceof JTextComponent) ) 
					return;
				
				// find row where editing...
				int row = table.getEditingRow();
				
				JTextComponent comp = (JTextComponent)source;
				// Looks for a serialized Java object flavor on the clipboard; other flavors are
				// ignored, and a failed read leaves o null so nothing is distributed.
				Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents ( comp );
				DataFlavor[] dataFlavors = t.getTransferDataFlavors ();
				Object o = null;
				for ( DataFlavor flavor: dataFlavors ) {
					if ( flavor.getPrimaryType().equals ("application") && flavor.getSubType().equals ( "x-java-serialized-object" ) ) {
						try {
							o = t.getTransferData ( flavor );
						} catch (UnsupportedFlavorException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					}
				}

				//
				// if data is pasted then we need to distribute it over the textfields
				// starting from source textfield
				//
				// stop editing to make settext changes permanent
				table.getCellEditor().stopCellEditing();
				//
				if ( o != null ) {
					// Editing is stopped before this so the table model holds the committed text;
					// the clipboard object's string form is then split into a two-dimensional
					// array and handed on with the editing row.
					String[][] tabularData = ECableUtils.buildTabularArrayFromString(o.toString() );
					
					parseTabularData(tabularData, (JTextComponent)source, row);
				}
				
			}
		};
		
		
		//////////////////////////// EVENT HANDLING /////////////////////////////////////
		
		
		// cell action listener when typed RETURN
		TableCellActionListener cellEditListener = new TableCellActionListener() {

			// On RETURN in a cell, moves editing to the same column one row down, so labels can be
			// typed row after row without the mouse.
			@Override
			public void onTableCellActionPerformed(int row, int column, Object event) {
		
				// Only edit here if we aren't currently editing a cell
				if (table.isEditing() == false) {
		
					// focus next cell
					if (table.isCellEditable(row + 1, column)) {
						// Selects and opens the cell below; if the event came from a combo
						// renderer its text field also gets focus so typing goes straight into it.
						table.changeSelection(row + 1, column, false, false);
						table.editCellAt(row + 1, column);
						
						// set caret to correct position
						if ( event instanceof TFButtonComboRenderer) {
							((TFButtonComboRenderer)event).getTextField().requestFocusInWindow();
						}
					}
				}
	
			}
		};
		
		// add listeners to comboRenderer
		comboRendererID.setTableCellActionListener(cellEditListener);
		
		// add dataChanged Tablemodel listener
		model.addTableModelListener(new TableModelListener() {
			
			// Keeps the preview in step with the table: any update touching the label column, or
			// all columns, rewrites the text of that row's preview label.
			@Override
			public void tableChanged(TableModelEvent e) {
				if ( e.getType() ==  TableModelEvent.UPDATE ) {
					// update
					int col = e.getColumn();
					
					// Only the row named by getFirstRow is refreshed; the other rows of a
					// multi-row event are not.
					if ( col == 1 || col == TableModelEvent.ALL_COLUMNS) {
						// update text of drawing if this event occured
						int row = e.getFirstRow();
						// get the label value from the data
						Object o = model.getValueAt(row, 1);
						if ( o != null )
							updateLabels(row, o.toString());
					}
				}
				
			}
		});
		
	}
	
	/**
	 * parses tabular data and distributes it over the table columns
	 * of the renderers, starting at the renderer of the textfield
	 * where the pasting has occured.
	 * 
	 * @param inputArray
	 * @param startField
	 * @param row
	 */
	private void parseTabularData(String[][] inputArray, JTextComponent startField, int row) {
		
		// A row of -1 means no cell was being edited, so there is no place to start the paste.
		if ( inputArray == null || startField == null || row == -1)
			return;
		
		int startIndex = 0;
		// Finds which renderer owns the field the paste came from; if none matches, distribution
		// starts at the first renderer.
		for (int i = 0; i < rendererList.size(); i++) {
			if ( rendererList.get(i).getTextField() == startField ) {
				startIndex = i;
				break;
			}
		}
		
		// distribute over textfields starting from index
		int fieldCtr = 0;	int tableCtr = 0;
		// The first array index picks a renderer and so a table column; the second index is an
		// offset down the rows from the editing row.
		for (int i = 0; i < inputArray.length; i++) {
			if (  startIndex + i < rendererList.size() ) {
				
				// column of the renderer
				tableCtr = rendererList.get(startIndex+i).getColumn();
				// Example: a 1 by 3 array pasted while editing row 2, with a renderer in column 1,
				// sets cells (2,1), (3,1) and (4,1). The width of every row is taken from
				// inputArray[0].
				for (int j = 0; j < inputArray[0].length; j++) {
					model.setValueAt(inputArray[i][j], row + j, tableCtr);
				}
				fieldCtr++; 
			}
		}
		
		// One data-changed event after all cells are set, rather than one per cell.
		model.fireTableDataChanged();
		
	}
	
	/**
	 * update the label text of the attach point at the given row
	 * @param row
	 * @param newText
	 */
	private void updateLabels(int row, String newText) {
		// Rows past the end of apList are ignored, so a row without a preview label changes only
		// the table.
		if (apList.size() > row) {
			apList.get(row).label.setText(newText);
			
			canvas.redraw();
		}
	}
	
	/**
	 * computes the scale that fits the component into the canvas
	 * 
	 */
	private void zoomComponent(DNLayer note) {
		if (note == null)
			return;
		
		float maxX = 1f;
		BoundingBox bb = note.getBoundingBox();
		// set max scale
		if (bb.width > bb.height) {
			maxX = canvas.getViewportWidth() / bb.width;
		} else {
			maxX = canvas.getViewportHeight() / bb.height;
			
		}
	}
	
	/**
	 * create child components 
	 * 
	 * @param ecDataPassive
	 */
	private void addChildComponents(ECDataPassive ecDataPassive) {
		// Attach point positions are stored relative to the passive's corner, while the layer is
		// centered on the canvas, so each is shifted by half the passive's size.
		if (ecDataPassive == null)
			return;
		
		// for every CAP add a dot at the position
		List<FPoint> positionList = ecDataPassive.getCAPList();
		List<IntStringPair> labelsList = ecDataPassive.getActiveLabels();
		
		float offsetX = 0f, offsetY = 0f; 
		for (int i = 0; i < positionList.size(); i++) {
			ECCompGraphicalContactorAttachPoint capVisual = new ECCompGraphicalContactorAttachPoint();
			DNText dText = new DNText();
			
			FPoint position = positionList.get(i);
			IntStringPair pair = null;
			// Labels pair with points by index; a point with no matching label still gets a
			// DNText, just with no text set.
			if ( labelsList.size() > i)
				pair = labelsList.get(i);
			
			if ( pair != null)
				dText.setText(pair.s);
			
			AttachPointDataContainer apdc = new AttachPointDataContainer();
			apdc.label = dText; 		apdc.pair = pair;	apdc.point = position;
			apdc.attachPoint = capVisual;
			apList.add(apdc);
			
			// Example: a 40 by 20 passive with a point at (10, 0) puts the dot at (-10, -10) and
			// its label 5 units higher at (-10, -15).
			capVisual.setPositionAbsolute(position.x + offsetX - ecDataPassive.getWidth()/2f, position.y + offsetY - ecDataPassive.getHeight()/2f);	
			dText.setPosition(position.x + offsetX - ecDataPassive.getWidth()/2f, position.y -5f + offsetY - ecDataPassive.getHeight()/2f);
			capVisual.revalidate(); 
			// A high z-order keeps the label text drawn above the passive's own graphic.
			dText.setZOrder(100);
			
			dLayer.addNote(capVisual.getDrawNote());
			dLayer.addNote(dText);
			
		}


	}

	/**
	 * fill table with data
	 * 
	 */
	private void setDataToModel(ECDataPassive ecDataPassive) {
		// Rows come from getCAPList; labels come from getLabelsList by the same index, so points
		// beyond the label list get a row with no id or label set.
		if (ecDataPassive == null) return;
		
		// for every CAP add a pair of data for the pintable
		List<FPoint> positionList = ecDataPassive.getCAPList();
		
		List<IntStringPair> labelsList = ecDataPassive.getLabelsList();
		
		// one entry per CAP
		List<PassiveInternalContactEntry> dataList = new ArrayList<PassiveInternalContactEntry>();
		for (int i = 0; i < positionList.size(); i++) {
			PassiveInternalContactEntry data = new PassiveInternalContactEntry();
			data.setPoint(positionList.get(i));
			if ( labelsList.size() >i) {
				data.setId(labelsList.get(i).i);
				data.setLabel(labelsList.get(i).s);
			}
			dataList.add(data);
		}
		
		// Replaces all table rows at once; the model listener then updates the preview from the
		// new values.
		model.setData(dataList);
	}
	
	/**
	 * Turns each row back into an id and label pair in row order; a null list gives an empty list
	 * rather than null.
	 */
	private List<IntStringPair> convertToISP(List<PassiveInternalContactEntry> dataList) {
		List<IntStringPair> pairList = new ArrayList<IntStringPair>();
		if ( dataList == null )
			return pairList;
		
		for (PassiveInternalContactEntry d : dataList) {
			pairList.add(new IntStringPair(d.getId(), d.getLabel()));
		}
		
		return pairList;
	}
	
	/**
	 * Requires updateData to have run first, because copyPassive is only set there.
	 */
	@Override
	public ECDataPassive parseData() {
		
		copyPassive.setExtraLabelsList(convertToISP(model.getData()));
		
		return copyPassive;
	}

	/**
	 * Stops any open cell editor so text still being typed reaches the model before parseData
	 * reads it; it always accepts.
	 */
	public boolean performDataValidation() {
		// if data in the cell then stop editing
		if ( table.isEditing() )
			table.getCellEditor().stopCellEditing();
		
		return true;
	}

	/**
	 * The table and preview are built from the passive passed in, while edits are later saved into
	 * the copy taken here.
	 */
	@Override
	public void updateData(ECDataPassive ecDataPassive) {
		
		if ( ecDataPassive == null ) return;
		
		// copy the data to edit
		copyPassive = ecDataPassive.getCopy();
		setDataToModel(ecDataPassive);
		
		// build components
		DNLayer dNotePassive = ProjectManager.getInstance().getPassiveGraphicalStructureWithUID(ecDataPassive.getPassiveUID());
		
		// If no graphic is found for the passive's UID, the preview is left as it was and only the
		// table is refreshed.
		if ( dNotePassive != null ) {
			// remove already added components
			dLayer.removeAll();
			apList.clear();
			
			// add to canvas
			dLayer.addNote(dNotePassive);
			
			// center visual on canvas
			dLayer.setPosition(canvas.getViewportWidth() / 2f, canvas.getViewportHeight() / 2f);
			
			// add points for cap's
			addChildComponents(ecDataPassive);
			
			// zoom component 
			zoomComponent(dNotePassive);
			
			// redraw
			canvas.redraw();
		}
		
	}

}
