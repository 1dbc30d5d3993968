/*
 * Shows one table row per root item of a selection, each row offering the matching items from the
 * handler's full data list as substitutes. setData builds the rows: for every root it gathers the
 * matches, records which of them may be used, and preselects a shared NONE placeholder.
 * parseSubstituteList later returns only the rows where the user chose something other than that
 * placeholder.
 */
package com.welreria.ecable.components.panels;

import com.welreria.ecable.components.tables.CheckBoxRenderer;
import com.welreria.ecable.components.tables.InjectDiagramTableModule;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datapack.ComboBoxData;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

 public class PanelSubstituteTable extends JPanel
{
  private JTable table = null;
  
  private InjectDiagramTableModule tableModule = new InjectDiagramTableModule();
  
  /**
   * One instance per panel. A row counts as unchanged when its selection is this same object,
   * compared by identity.
   */
  private PlaceholderData phData = new PlaceholderData();
  
  public PanelSubstituteTable()
  {
    super();
    initComponent();
  }
  
  private void initComponent()
  {
    this.setLayout( new BorderLayout());
    table = new JTable(tableModule);
    // Row selection is off, so cells are edited in place rather than picked as rows.
    table.setRowSelectionAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    CheckBoxRenderer renderer = new CheckBoxRenderer();
    CheckBoxRenderer editor = new CheckBoxRenderer();
    // ComboBoxData cells are drawn and edited by CheckBoxRenderer, using separate instances for
    // each role.
    table.setDefaultRenderer(ComboBoxData.class, renderer);
    table.setDefaultEditor(ComboBoxData.class, editor);
    // A keystroke in a cell moves focus into the editor component.
    table.setSurrendersFocusOnKeystroke(true);
    
    this.add( table, BorderLayout.CENTER);
  }
  
  /**
   * Rebuilds every row. A null list or handler returns early and keeps the current rows.
   */
  public void setData( List<ECDataUI> dataUI, ECUIHandler uiHandler)
  {
    if ( dataUI == null)
    {
      return;
    }
    if ( uiHandler == null)
    {
      return;
    }
    
    List<ECData> dataList = ECDataUIUtils.extractData(dataUI);
    
    // use driver data for matching -> mandatory
    List<ECData> rootList = ECDataUtils.getRootParents(dataList);

    // filter by dependency 
    List<ECDataUI> replacebleUI = ECDataUIUtils.getDependentRootParents(dataUI);
    
    // cable harness roots
    List<ECData> substituteData = ECDataUtils.getRootParents(uiHandler.getDataHandler().getDataManger().getDataList());
    
    List<ECDataMatchEntry> entryList = new ArrayList<ECDataMatchEntry>(rootList.size());
    
    for( ECData driverRoot: rootList)
    {
      // for each driver root new combo box data
      List<ECData> dataListCB = new ArrayList<ECData>();
      
      // NONE
      dataListCB.add(phData);
      
      // first item is always enabled
      List<Boolean> enableList = null;
      
      // find ECDataUI for replacement use enabling and disableing
      
      ECDataUI replaceUI = null;
      
      // replaceUI ends as the last dependent root whose data is the same object as driverRoot, or
      // null if there is none. It is passed to the replaceability check and stored on the entry.
      for ( ECDataUI ui: replacebleUI)
      {
        if ( ui.getData() == driverRoot)
        {
          replaceUI = ui;
        }
      }
      
      List<ECData> matchData = ECDataUtils.performMatchDataToDataStructure(driverRoot, substituteData);
      // enableList stays index-aligned with dataListCB. Index 0 is the placeholder and is always
      // true, followed by one flag per match in the same order. Example: two matches give three
      // items and three flags.
      enableList = new ArrayList<Boolean>( matchData.size() + 1);
      // NONE item always enabled
      enableList.add(true);
      for( ECData mkData: matchData)
      {
        dataListCB.add(mkData);
        boolean uiReplacable = ECDataUIUtils.checkIfUICanBeReplaced( mkData, driverRoot, replaceUI, uiHandler);
        enableList.add(uiReplacable);
      }
      
      ComboBoxData<ECData> cbData = new ComboBoxData<ECData>();
      cbData.setData(dataListCB);
      // by default replace with a NONE
      cbData.setSelection(phData);
      
      // per-item enable status
      cbData.setItemEnableStatus( enableList);
      
      // substitute entry
      ECDataMatchEntry entry = new ECDataMatchEntry(driverRoot, cbData);
      // set corresponding UI
      entry.setUI(replaceUI);
      entryList.add(entry);
    }
    
    tableModule.setData(entryList);
  }
  
  /**
   * Returns entries whose selection is not the placeholder, in table order. An empty table gives
   * an empty list.
   */
  public List<ECDataMatchEntry> parseSubstituteList()
  {
    List<ECDataMatchEntry> subList = new ArrayList<ECDataMatchEntry>();
    
    List<ECDataMatchEntry> entryList = tableModule.getData();
    
    for ( ECDataMatchEntry entry: entryList)
    {
      if( entry.getComboBoxData().getSelection() == phData)
      {
        // not selected for substitution
      }
      else
      {
        subList.add(entry);
      }
    }
    return subList;
  }
  
  /**
   * A data item with ID "NONE", offered as the first choice in every row. copyData leaves it
   * unchanged.
   */
  private class PlaceholderData extends ECData
  {
    public PlaceholderData()
    {
      super(ECDataTypes.NULL_DATA);
      this.setID("NONE");
    }

    @Override
    public void copyData(ECData data, boolean attached)
    {
      
    }

    @Override
    public ECData getCopy()
    {
      return null;
    }
    
  }
}
