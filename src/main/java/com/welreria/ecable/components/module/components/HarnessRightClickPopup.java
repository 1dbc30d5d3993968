/*
 * Builds the right-click menu for a harness diagram and carries out the chosen item. decoratePopup
 * rebuilds the menu from scratch on every showing, choosing items from a state argument and from
 * the type of the first selected object. actionPerformed then matches the clicked item by identity
 * and turns it into a CommandHelper or Director command. Both methods rely on the inherited
 * selection array objs and the current module, so these must be set before the menu is shown or
 * clicked. Copy and Cut store an ECUICopyContainer under "ui_copy_container", the same key
 * decoratePopup looks for when enabling Paste.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECCompTable;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.sparescripts.utils.Bundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * One listener instance serves every menu item, so actionPerformed tells them apart only by
 * comparing the event source with each field.
 */
public class HarnessRightClickPopup extends AbstractRightClickPop implements ActionListener {

	private JMenuItem miCopy	 = new JMenuItem( "Copy" );
	private JMenuItem miCut 	 = new JMenuItem( "Cut" );
	private JMenuItem miPaste	 = new JMenuItem( "Paste" );
	private JMenuItem miShowLabels	= new JMenuItem( "Show Label" );
	private JMenuItem miHideLabels	= new JMenuItem( "Hide Label" );
	private JMenuItem miChangeConn	= new JMenuItem( "Change Type" );
	private JMenuItem miEditLabelProperties = new JMenuItem( "Edit Label Properties" );
	private JMenuItem miEditInPlace	= new JMenuItem( "Edit in place" );
	private JMenuItem miEditTextBox	= new JMenuItem( "Edit Text Box" );
	private JMenuItem miEditConductor	= new JMenuItem( "Conductor Settings" );
	private JMenuItem miAddWire 	= new JMenuItem( "Add Wire" );
	private JMenuItem miDelete	 = new JMenuItem( "Delete" );
	private JMenuItem miBringFront 	= new JMenuItem( "Bring to Front" );
	private JMenuItem miBringBack 	= new JMenuItem( "Send to Back" );
	private JMenuItem miFindInModel = new JMenuItem( "Find in Model" );
	private JMenuItem miCanvelCablePointer = new JMenuItem("Cancel Cable Edit");

	private JMenuItem miCreateTable = new JMenuItem("Create Table");
	private JMenuItem miSearchValidMate = new JMenuItem("Add Mate");
	private JMenuItem miRefreshTable = new JMenuItem("Refresh Table");

	/**
	 * Its text is set while the menu is being built; it is never clickable, only informative.
	 */
	private JMenuItem miLabel = new JMenuItem();

	private JMenuItem miShowHarness = new JMenuItem("Show All Harness");
	private JMenuItem miHideHarness = new JMenuItem("Hide All Harness");

	private JMenuItem miShowComponentHarness = new JMenuItem("Show Connected Harness");
	private JMenuItem miHideComponentHarness = new JMenuItem("Hide Connected Harness");

	private JMenuItem miVerifyHarness = new JMenuItem("Verify Harness");

	
	// Constructor
	public HarnessRightClickPopup() {
		// Add the listeners for menu commands
		miCut.addActionListener( this );
		miCopy.addActionListener( this );
		miPaste.addActionListener( this );
		miShowLabels.addActionListener( this );
		miHideLabels.addActionListener( this );
		miChangeConn.addActionListener( this );
		miAddWire.addActionListener( this );
		miDelete.addActionListener( this );
		miEditLabelProperties.addActionListener( this );
		miEditTextBox.addActionListener( this );
		miBringFront.addActionListener( this );
		miBringBack.addActionListener( this );
		miEditConductor.addActionListener( this );
		miFindInModel.addActionListener( this );

		miCanvelCablePointer.addActionListener(this);
		miCreateTable.addActionListener(this);
		miSearchValidMate.addActionListener( this );
		miRefreshTable.addActionListener( this);
		miShowHarness.addActionListener(this);
		miHideHarness.addActionListener(this);
		
		miShowComponentHarness.addActionListener(this);
		miHideComponentHarness.addActionListener(this);
		miVerifyHarness.addActionListener(this);
		miEditInPlace.addActionListener(this);
		
		// Disabled so the informational label cannot fire an action; it is also the only item
		// without a listener.
		miLabel.setEnabled( false );
		
		// F2 is shown as the shortcut for in-place text editing.
		miEditInPlace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	}

	@Override
	protected  void decoratePopup( Object arg ) {

		// Any argument that is not an Integer leaves the state at -1, which falls through to the
		// normal selection-based menu.
		int ui_state = -1;
		if( arg instanceof Integer )
			ui_state = (Integer)arg;
		
		// Re-apply the right-click menu items
		this.removeAll();

		// State 1 replaces the whole menu with the single cancel item; no selection or clipboard
		// check runs.
		if (ui_state == 1) {
			this.add(miCanvelCablePointer);
		} else {
		
		// Enable or disable the paste tool if there is anything on the clipboard
		Bundle payload = Director.getInstance().getPastePayload();
			
		// Paste is enabled only when a payload exists and holds a "ui_copy_container" entry, the
		// key Copy and Cut write.
		if( payload == null )
			miPaste.setEnabled( false );
		else
			miPaste.setEnabled( payload.containsKey( "ui_copy_container" ) );
		
		// Add the appropriate items depending on the selection criteria
		// If nothing is selected then add the paste command
		if ( objs == null || objs.length==0 ) {
			// With no selection, the menu offers only the diagram-wide harness commands,
			// verification and Paste.
			this.add(miShowHarness);
			this.add(miHideHarness);
			this.addSeparator();
			this.add(miVerifyHarness);
			this.addSeparator();
			this.add(miPaste);
			return; // Early exit
		}
		
		// Only the first selected object decides which type-specific items appear, even when the
		// selection holds mixed types.
		if( objs[0] instanceof ECDataUI ) {
			ECDataUI ui = (ECDataUI)objs[0];
			
			if( ui.canHaveLabel()) {
				this.add( miShowLabels );
				this.add( miHideLabels );
				this.add( miEditLabelProperties );
				this.addSeparator();
			}

			this.add(miShowComponentHarness);
			this.add(miHideComponentHarness);
			this.addSeparator();

			// Example: a lone connector that can have a label gets the three label items, the
			// connected-harness pair, Add Mate, Create Table, then the ordering, find, clipboard
			// and delete items if it is not internal.
			if( objs[0] instanceof ECCompConnector ) {
				ECCompConnector comp = (ECCompConnector)objs[0];
				this.add( miSearchValidMate );
				// Enabled only when the connector has no type data.
				miChangeConn.setEnabled( comp.getData().getTypeData() == null );
				this.addSeparator();
				this.add(miCreateTable);
				this.addSeparator();
			} else if( objs[0] instanceof ECCompContact ) {
				this.add( miAddWire );
				this.addSeparator();
				
			} else if( objs[0] instanceof ECCompLabel ) {
				// No-op
				
			} else if (objs[0] instanceof ECCompTextBox) {
				// In-place editing is shown for any text-box selection but can only be used when
				// exactly one object is selected.
				miEditInPlace.setEnabled(objs.length == 1);
				this.add(miEditInPlace);
				this.add(miEditTextBox);
				this.addSeparator();
				
			} else if( objs[0] instanceof ECCompRectilinear ) {
				this.add( miEditConductor );
				this.addSeparator();
			} else if( objs[0] instanceof ECCompTable ) {
				this.add( miRefreshTable );
				this.addSeparator();
			}
			
			// Internal UIs only show an informational label
			if( ui.isInternal() ) {
				miLabel.setText( "Conductor Attach Point");
				this.add( miLabel );
			} else {
				this.add( miBringFront );
				this.add( miBringBack );
				// Find in Model is offered only when the UI holds real data, neither null nor the
				// shared ECDataUI.emptyData placeholder.
				if( ui.getData() != null && ui.getData() != ECDataUI.emptyData )
					this.add( miFindInModel );
				this.addSeparator();
				this.add( miCopy );
				this.add( miCut );
				this.addSeparator();
				this.add( miDelete );
			}
		} else
			this.add( miPaste );
		}
	}

	// Maps each UI (or a copy of it) and its labels to the UID of its data, -1 when there is none
	public HashMap<ECDataUI, Long> buildUiDataMap( Object[] objs, boolean cut ) {
		
		// A null array gives null rather than an empty map; an empty array gives an empty map.
		if( objs == null )
			return null;

		HashMap<ECDataUI, Long> map = new HashMap<ECDataUI, Long>();
		
		for( Object obj : objs ) {
			if( obj instanceof ECDataUI ) {
				ECDataUI analysisUI = (ECDataUI)obj;
				
				// When cut is true the key is the object returned by getCopy() instead of the
				// selected UI itself; UIs without data map to -1.
				if( analysisUI.getData() == null )
					if( cut )
						map.put( analysisUI.getCopy(), -1L ); 
					else
						map.put( analysisUI, -1L ); 
				else
					if( cut )
						map.put( analysisUI.getCopy(), analysisUI.getData().getUID() ); 
					else
						map.put( analysisUI, analysisUI.getData().getUID() ); 
	
				// Labels always map to -1 and, because keys are hashed, a UI listed twice keeps
				// one entry.
				List<ECDataUI> labelList = analysisUI.getLabels();
				if( labelList != null )
					// Add the label UI's to the map
					for( ECDataUI labelUI : labelList )
						if( cut )
							map.put( labelUI.getCopy(), -1L );
						else
							map.put( labelUI, -1L );
			}
		}

		return map;
	}

	// This is the object handling the actions raised by the popup menu
	@Override
	public void actionPerformed( ActionEvent evt ) {
		// Without a module there is nothing to send commands to, so every click is ignored.
		if (module == null)
			return;

		if( evt.getSource() == miPaste ) // Paste the bundle in
			module.pasteAction();
		else if ( evt.getSource() == miCopy ) {
			Bundle bndl = new Bundle();
			// The container holds the selected objects and the module's UI handler; the grid
			// calculator is set on it as well.
			ECUICopyContainer container = new ECUICopyContainer( objs, module.getUIHandler() );
			container.setGridCalculator(module.getComponentManager().getGridCalculator());
			bndl.put( "ui_copy_container", container ); // Add highlighted components
			
			// Copy stores its bundle through setCopyPayload.
			Director.getInstance().setCopyPayload( bndl );

		} else if ( evt.getSource() == miCut ) {
			Bundle bndl = new Bundle();
			ECUICopyContainer container = new ECUICopyContainer( objs, module.getUIHandler() );
			container.setGridCalculator(module.getComponentManager().getGridCalculator());
			bndl.put( "ui_copy_container", container ); // Add highlighted components
			// Cut also records the module as "source" and stores the bundle through setCutPayload
			// instead of setCopyPayload.
			bndl.put("source",  module ); // Set the paste source
			Director.getInstance().setCutPayload( bndl );

		} else if ( evt.getSource() == miShowLabels ){
			CommandHelper.sendMCCommandShowLabels(objs, module, this);
		} else if ( evt.getSource() == miHideLabels ){
			CommandHelper.sendMCCommandHideLabels(objs, module, this);
		} else if ( evt.getSource() == miChangeConn ) {
			// The type flips between 1 and 2: type 1 becomes 2 and any other value, for example 2
			// or 3, becomes 1. The new type is set on the object returned by getCopy() rather than
			// on connectorData, and that object is what is sent through the update command.
			if (objs != null && objs.length > 0)
			if ( objs[0] instanceof ECCompConnector ){
				ECCompConnector connector = (ECCompConnector)objs[0];
				ECDataConnector connectorData = connector.getData();
				ECDataConnector conCopy = connectorData.getCopy();
				// Toggle the connector type between 1 and 2
				if( connectorData.getConnectorType() == 1 )
					conCopy.setConnectorType( 2 );
				else
					conCopy.setConnectorType( 1 );


				CommandHelper.sendCommandUpdateModelComponent(conCopy, connectorData.getRootProject(), connectorData.getRootDataHandler() , this);
			}

		} else if ( evt.getSource() == miAddWire ) {
			// Only a contact as the first selected object can get a wire attached; other
			// selections do nothing.
			if(objs != null && objs.length > 0 && objs[0] instanceof ECCompContact)
				CommandHelper.sendAMCommandAttachWire(objs[0], this );
		} else if ( evt.getSource() == miDelete ) {
			// Deletion is handed to the registered listener under the key "delete"; with no
			// listener the click does nothing.
			if (actionPerformedlistener != null)
				actionPerformedlistener.onActionPerformed("delete", null);
		} else if ( evt.getSource() == miEditLabelProperties ) {
			if (objs != null && objs.length > 0) {
				if( objs[0] instanceof ECCompLabel ) {
					// A label selection opens the settings dialog only when the label is connected
					// to at least one object.
					if (((ECCompLabel) objs[0]).getConnectedList() != null && ((ECCompLabel) objs[0]).getConnectedList().size() > 0)
						CommandHelper.showDialogLabelSettings(objs, module.getDataHandler().getRootProject(), module.getDataHandler(), module.getUIHandler(), module, null, this);
				} else if( objs[0] instanceof ECDataUI )
					CommandHelper.showDialogLabelSettings(objs, module.getDataHandler().getRootProject(), module.getDataHandler(), module.getUIHandler(), module, null, this);
			}
		} else if ( evt.getSource() == miEditTextBox ){
			if( objs[0] instanceof ECDataUI )
				CommandHelper.showDialogUpdateTextBox((ECDataUI)objs[0], module.getDataHandler().getRootProject(), module.getDataHandler(), module.getUIHandler(), this);
		} else if (evt.getSource() == miEditInPlace) {
			Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_EDIT_TEXT_IN_PLACE), null, module);
		} else if ( evt.getSource() == miEditConductor ){
			// Only ECDataUI entries are passed to the conductor dialog, which is not opened when
			// none are selected.
			List<ECDataUI> list = new ArrayList<ECDataUI>();
			for (Object obj : objs)
				if (obj instanceof ECDataUI)
					list.add((ECDataUI) obj);
			if (list != null && !list.isEmpty())
				CommandHelper.showDialogConductorSettings(list, module.getDataHandler().getRootProject(), module.getDataHandler(), module.getUIHandler(), this);
			
		} else if ( evt.getSource() == miBringFront ){
			CommandHelper.sendCommandBringFrontUI( objs, module.getDataHandler().getRootProject(), module.getUIHandler(), this);

		} else if ( evt.getSource() == miBringBack) {
			CommandHelper.sendCommandBringBackUI( objs, module.getDataHandler().getRootProject(), module.getUIHandler(), this);
			
		} else if ( evt.getSource() == miFindInModel) {
			if( objs[0] instanceof ECDataUI ) {
				ECDataUI dataUI = (ECDataUI)objs[0];
				if ( dataUI.getData() != null )
					CommandHelper.sendECCommandSearchModel( dataUI.getData(), this );
			}
		} else if (evt.getSource() == miCreateTable) {
			CommandHelper.showDialogTableCreateModel(objs, null, module.getDataHandler(), this);
		} else if (evt.getSource() == miCanvelCablePointer) {
			Director.getInstance().sendCmd( ECCommands.buildCCCommand( ECCommands.CC_CANCEL_CABLE_POINTER ), 
				null, this);
		} else if (evt.getSource() == miSearchValidMate) {
			if (objs[0] instanceof ECCompConnector)
				CommandHelper.showDialogAddValidMate(((ECCompConnector) objs[0]).getData(),
						module, null, null, this);
		} else if (evt.getSource() == miRefreshTable) {
			// Non-table objects are dropped; the command is sent even if the filtered list is
			// empty.
			List<ECDataUI> list = new ArrayList<ECDataUI>();
			for (Object obj : objs)
				if (obj instanceof ECCompTable)
					list.add((ECCompTable) obj);
			CommandHelper.sendECCommandRefreshTable(list, this);
		} else if (evt.getSource() == miHideHarness) {
			// The boolean picks the direction: false hides and true shows every harness in the
			// module.
			CommandHelper.sendMCCommandHideShowAllHarness(module, false, this);
		} else if (evt.getSource() == miShowHarness) {
			CommandHelper.sendMCCommandHideShowAllHarness(module, true, this);
		} else if (evt.getSource() == miShowComponentHarness) {
			// Show all harness connected to the selected components
			CommandHelper.sendMCCommandHideShowConnectedHarness(ECDataUIUtils.convertToUIList(objs), module, true, this);
		} else if (evt.getSource() == miHideComponentHarness) {
			// Hide all harness connected to the selected components
			CommandHelper.sendMCCommandHideShowConnectedHarness(ECDataUIUtils.convertToUIList(objs), module, false, this);
		} else if (evt.getSource() == miVerifyHarness) {
			if (module != null)
				CommandHelper.sendECCommandVerifyHarness(module.getDataHandler().getRootProject(), this);
		}
	}
}
