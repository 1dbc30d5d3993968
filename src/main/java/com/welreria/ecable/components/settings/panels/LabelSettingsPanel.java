/*
 * Builds the Labels settings page: a table with one row per component kind, showing its default
 * label font, size, text and background colours, and whether its label shows by default. Rows are
 * seeded from DefaultsSettings at construction and edited in place through the table model, the
 * text style dialog and the colour picker. They are then written to and read back from a
 * SettingsLabelsXdo as one group per component type. Row 0 has no component and acts as an
 * all-rows row: the model spreads values set on it to every row. initComponent must run before
 * initActions, because the actions attach to the table and combo renderers it creates.
 */
package com.welreria.ecable.components.settings.panels;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.settings.DefaultsSettings;
import com.welreria.ecable.components.settings.tables.ComponentLabelsTableEntry;
import com.welreria.ecable.components.settings.tables.ComponentLabelsTableModule;
import com.welreria.ecable.components.settings.xdo.SettingsLabelsXdo;
import com.welreria.ecable.components.tables.ECDataUITableRenderer;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompBlackBox;
import com.welreria.ecable.containers.components.ECCompCable;
import com.welreria.ecable.containers.components.ECCompCableLogical;
import com.welreria.ecable.containers.components.ECCompConductor;
import com.welreria.ecable.containers.components.ECCompConductorLogical;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataCable;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.io.xdo.AbstractPropertyXdo;
import com.welreria.ecable.io.xdo.BooleanProperty;
import com.welreria.ecable.utils.ECXdoUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.GroupXdo;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.colorpicker.ColorPicker;
import com.sparescripts.swing.components.dialogs.TextStyleDialog;
import com.sparescripts.swing.components.tablecell.ColorSquareTableCellRenderer;
import com.sparescripts.swing.components.tablecell.TFButtonComboRenderer;
import com.sparescripts.utils.SSUtilsSwing;
import com.sparescripts.xdo.TextSettingsXDO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class LabelSettingsPanel extends SettingsPanel {
	private ResizeableLabel lDesc = new ResizeableLabel("Default label settings.");
	private JTable table = null;
	private ComponentLabelsTableModule tableModule =new ComponentLabelsTableModule();
	private TFButtonComboRenderer comboRendererFont=null;
	private TFButtonComboRenderer comboRendererSize=null;
	private ECDataUITableRenderer dataRenderer = new ECDataUITableRenderer();
	
	public LabelSettingsPanel() {
		initComponent();
		initActions();
		buildTableList();
	}
	private void initComponent() {
		this.setLayout(new BorderLayout());
		JPanel changePanel = new JPanel();
		changePanel.setLayout(new GridBagLayout());
		table = new JTable(tableModule) {
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
			{ renderRight.setHorizontalAlignment(SwingConstants.CENTER);}
			// Columns 0, 3, 4 and 5 keep their per-class renderers (component, colour square,
			// checkbox), so only the font name and size columns 1 and 2 are drawn centered.
			public TableCellRenderer getCellRenderer(int row, int column) {
				if(column==4 || column==3 || column==5 || column==0) return super.getCellRenderer(row, column);
				return renderRight;
			}
		};	
		table.setRowSelectionAllowed(false);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);
		table.setDefaultRenderer(Color.class, new ColorSquareTableCellRenderer());
		table.setDefaultRenderer(ECDataUI.class, dataRenderer);
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		// Columns 1 and 2 get button-combo renderers, and initActions attaches their action later,
		// so these fields must be set before it runs.
		comboRendererFont = new TFButtonComboRenderer(table, null, 1);
		comboRendererSize = new TFButtonComboRenderer(table, null, 2);
		table.setFillsViewportHeight(true);
		JScrollPane tableScrool = new JScrollPane(table);
		GridBagConstraints gbcAllFields = new GridBagConstraints();
		gbcAllFields.fill = GridBagConstraints.HORIZONTAL;
		gbcAllFields.anchor = GridBagConstraints.WEST;
		gbcAllFields.insets = new Insets(3, 3, 3, 3);
		gbcAllFields.gridy = 0;
		gbcAllFields.gridx = 0;
		changePanel.add(lDesc, gbcAllFields);
		gbcAllFields = new GridBagConstraints();
		gbcAllFields.fill = GridBagConstraints.BOTH;
		gbcAllFields.insets = new Insets(3, 3, 3, 3);
		gbcAllFields.weightx = 1.0f;
		gbcAllFields.gridy = 1;
		gbcAllFields.gridx = 0;
		changePanel.add(tableScrool, gbcAllFields);
		
		SSUtilsSwing.fillGridBagLayout(changePanel, 1);
		
		this.add(changePanel, BorderLayout.CENTER);
	}
	private void initActions() {
		AbstractAction actionFont = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The action command is parsed as the row index; if parsing fails the index stays
				// -1.
				int index=-1;
				try{
					index=Integer.parseInt(event.getActionCommand());
				}catch(Exception e){e.printStackTrace();}
				TextSettings ts=null;
				// Row 0 has no settings of its own, so the dialog opens with null and its result
				// is applied to all rows.
				if(index!=0){
					ts=tableModule.getEntryAtRow(index).getTs();
				}
				TextStyleDialog ds = new TextStyleDialog(Director.getInstance());
				TextSettings tsOut=ds.showDialog(ts);
				if(tsOut != null){
					// Family and size are written through the model, so a result for row 0 spreads
					// to every row and the table is notified of the change.
					tableModule.setValueAt(tsOut.font.getFamily(), index, 1);
					tableModule.setValueAt(tsOut.size+"", index, 2);
				}				
			}
		};
		comboRendererFont.setAction(actionFont);
		// The size column shares the font action, so either button opens the same text style
		// dialog.
		comboRendererSize.setAction(actionFont);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JTable table =(JTable) e.getSource();
				int rowNumber = table.rowAtPoint(e.getPoint());
				int columnNumber = table.columnAtPoint(e.getPoint());
				if(rowNumber!=-1 && columnNumber!=-1){
					// The model keeps the colour columns read-only, so clicks on them open a
					// colour picker here instead; the row-0 cell returns null, so the picker then
					// starts from white.
					if(columnNumber==3 || columnNumber==4){
						Object obj = table.getValueAt(rowNumber, columnNumber);
						Color col = Color.WHITE;
						if(obj instanceof Color) {
							col=(Color) obj;
						}
						ColorPicker cp = new ColorPicker(Director.getInstance());
						Color newCol = cp.showDialog(col);
						// Writing at row 0 sets this colour on every row.
						tableModule.setValueAt(newCol, rowNumber, columnNumber);
					}
				}
			}
		});
	}
	/**
	 * Row order is fixed here: the data-less first entry becomes the all-rows row 0, followed by
	 * one entry per component kind, each built with empty data so the row has a type and a default
	 * show flag.
	 */
	private void buildTableList(){
		List<ComponentLabelsTableEntry> list =new ArrayList<ComponentLabelsTableEntry>();
		list.add(new ComponentLabelsTableEntry());
		list.add(new ComponentLabelsTableEntry(new ECCompBlackBox(new ECDataBlackBox())));
		list.add(new ComponentLabelsTableEntry(new ECCompCable(new ECDataCable())));
		list.add(new ComponentLabelsTableEntry(new ECCompCableLogical()));
		list.add(new ComponentLabelsTableEntry(new ECCompConductor(new ECDataConductor())));
		list.add(new ComponentLabelsTableEntry(new ECCompConductorLogical()));
		list.add(new ComponentLabelsTableEntry(new ECCompConnector(new ECDataConnector())));
		list.add(new ComponentLabelsTableEntry(new ECCompHarnessCable()));
		DefaultsSettings def = new DefaultsSettings();
		for(ComponentLabelsTableEntry entry:list){
			// Only component rows take the stored defaults; row 0 keeps the black text colour from
			// its constructor.
			if(entry.getData()!=null){
				entry.getTs().fromXDO(def.getDefaulLabelSettingsForComponent(entry.getData().getType()));
				entry.setShowByDefault(entry.getData().showLabelByDefault());
			}
		}
		tableModule.setData(list);
	}
	/**
	 * Writes one GroupXdo per component row, with the component type as its ID, holding the
	 * TextSettings XDO and, when one can be made, a property XDO for the show flag; row 0 is
	 * skipped because it has no data.
	 */
	private void updateSettings(SettingsLabelsXdo xdo){
		if(xdo==null)return;
		for(ComponentLabelsTableEntry entry:tableModule.getData()){
			if(entry.getData()==null) continue;
			GroupXdo labelSettingsGroup=new GroupXdo();
			labelSettingsGroup.setId(entry.getData().getType());
			labelSettingsGroup.add(entry.getTs().toXDO());
			AbstractPropertyXdo pXdo = ECXdoUtils.getPropertyXDOForObject(entry.getShowByDefault());
			if(pXdo!=null)labelSettingsGroup.add(pXdo);
			xdo.add(labelSettingsGroup);
			// settings of type 22 are also stored for type 23
			if(entry.getData().getType()==ECDataTypes.HARNESS_CABLE){
				labelSettingsGroup=new GroupXdo();
				labelSettingsGroup.setId(23);
				labelSettingsGroup.add(entry.getTs().toXDO());
				if(ECXdoUtils.getPropertyXDOForObject(entry.getShowByDefault())!=null) 
					labelSettingsGroup.add(pXdo);
				xdo.add(labelSettingsGroup);
			}
		}
	}
	/**
	 * Takes the TextSettings child of each GroupXdo by class simple name and applies it to the
	 * first row whose component type equals the group ID. Groups without that child or with an
	 * unmatched ID are skipped, and rows that no group names keep their current values.
	 */
	private void updatePanel(SettingsLabelsXdo xdo) {
		if(xdo==null)return;
		List<ComponentLabelsTableEntry> list = tableModule.getData();
		Iterator it = xdo.getChildren();
		while(it.hasNext()){
			Object obj=it.next();
			if(obj instanceof GroupXdo){
				GroupXdo group=(GroupXdo) obj;
				obj = group.matchChildToString(TextSettings.class.getSimpleName());
				if(obj instanceof TextSettingsXDO){
					TextSettingsXDO tsXdo=(TextSettingsXDO)obj;
					for(ComponentLabelsTableEntry entry:list){
						ECDataUI data=entry.getData();
						if(data!=null && data.getType()==group.getID().intValue()){
							entry.getTs().fromXDO(tsXdo);
							// Only the first boolean property in the group sets the show flag; if
							// the group has none, the flag is left unchanged.
							List<BooleanProperty> l=ECXdoUtils.getBooleanProperties(group);
							if(!l.isEmpty()){
								entry.setShowByDefault(l.get(0).getValue());
							}
							break;
						}
					}
				}
			}
		}
	}
	@Override
	public String getPanelName() {return "Labels";}
	@Override
	public void fromXDO(BaseXDO xDo) {
		// Objects of any other type are ignored, leaving the table unchanged.
		if(xDo instanceof SettingsLabelsXdo) {
			updatePanel((SettingsLabelsXdo) xDo);
		}
	}
	@Override
	public BaseXDO toXDO() {
		// A new XDO is filled from the current table state on every call.
		SettingsLabelsXdo xdo=new SettingsLabelsXdo();
		updateSettings(xdo);
		return xdo;
	}
}
