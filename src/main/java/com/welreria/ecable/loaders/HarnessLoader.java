/*
 * Background loader that imports components and connections from several source diagram handlers
 * into one harness handler. After validating the input Bundle, performLoading runs
 * ImportToHarnessHelper calls in a fixed order: extract connections from every diagram, clear used
 * data, add each diagram's data to the harness, connect mating parts, lay out each diagram's
 * group, and attach wires. It then stores the resulting relations in the design and rewires any
 * pair the harness calculator cannot route. The shared helper and the collections built along the
 * way carry state from step to step, so the order matters.
 */
package com.welreria.ecable.loaders;

import com.welreria.ecable.components.module.AbstractModule;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.harness.DataHarnessConnection;
import com.welreria.ecable.harness.ImportToHarnessHelper;
import com.welreria.ecable.utils.calc.Units;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.loader.AbstractLoader;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HarnessLoader extends AbstractLoader<Bundle, Bundle>
{
	private	ImportToHarnessHelper	helper	= new ImportToHarnessHelper();
	
	public HarnessLoader()
	{
		
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected Bundle performLoading(Bundle input)
	{
		// Missing input, or any key holding the wrong type, ends the load with null and no
		// changes; the source must be an ArrayList of ECUIHandler.
		if( input == null )	return null;
		
		Object o0 = input.get("ec_project");
		Object o1 = input.get("ui_handler");
		Object o2 = input.get("source");
		Object o3 = input.get("flex_module");
		
		if( ! (o0 instanceof Project) ||
			! (o1 instanceof ECUIHandlerHarness) ||
			! (GeneralUtils.checkIfValidArrayList(o2, ECUIHandler.class)) ||
			! (o3 instanceof AbstractModule) )
		{
			return null;
		}
		
		Project				project		= (Project)				o0;
		ECUIHandlerHarness	harness		= (ECUIHandlerHarness)	o1;
		List<ECUIHandler>	handlerList	= (ArrayList<ECUIHandler>) o2;
		AbstractModule		module		= (AbstractModule)		o3;
		
		// The progress denominator grows by two per source handler on top of a fixed 41; with 3
		// sources it is 47.
		float totalSteps	= 41.0f + (handlerList.size()*2);
		float doneSteps		= 0.0f;
		
		// The extraction loop fills connections, dataMap and connMap; connections is reused later
		// for both wiring passes and for the relation list.
		List									connections	= new ArrayList<>();
		Map<ECUIHandler,   List<ECData>>		dataMap		= new LinkedHashMap<>();
		Map										connMap		= new LinkedHashMap<>();
		// Collects every UI touched by the import, so the final pass can revalidate it and hand it
		// to the label command.
		List<ECDataUI>							data4Rotat	= new ArrayList<>(256);
		// One shared start point, passed to groupComponents for every diagram's group.
		FPoint									originP		= new FPoint(0,10);
		Map<ECUIHandler,   List<ECDataUI>>		addedMap	= new LinkedHashMap<>();
		
		for( ECUIHandler handler : handlerList )
		{
			setProgressMessage( "Calculating relations: " + handler + "..." );
			
			helper.extractConnectionsFromDiagram(handler, connections, dataMap, connMap);		
			
			setProgress( doneSteps++/totalSteps );			
		}
		
		
		
		setProgressMessage( "Cleaning data..." );
		
		// Runs only after all diagrams have been extracted and before any data is added to the
		// harness.
		helper.clearUsedData(project, dataMap);
		
		
		
		setProgress( doneSteps++/totalSteps );
		
		Iterator<Map.Entry<ECUIHandler, List<ECData>>> dataMapIterator = dataMap.entrySet().iterator();
		
		while( dataMapIterator.hasNext() )
		{
			Map.Entry<ECUIHandler, List<ECData>> entry = dataMapIterator.next();
			
			setProgressMessage( "Adding data from diagram " + entry.getKey() + "..." );
			
			List<ECDataUI> list = helper.addDataToHandler(harness, entry.getValue()); 
			
			// Diagrams that added nothing are left out of addedMap, so they are skipped during
			// placement.
			if( list != null && ! list.isEmpty() )
			{
				addedMap.put( entry.getKey(), list );
				data4Rotat.addAll( list );
			}
			
			
			setProgress( doneSteps++/totalSteps );
		}
		
		// connect components but do not wire
		helper.connectValidMates(handlerList, harness, data4Rotat);

		
		setProgressMessage( "Placing components..." );		
		
		// place components
		Iterator<Map.Entry<ECUIHandler, List<ECDataUI>>> addedMapIterator = addedMap.entrySet().iterator();
		
		while( addedMapIterator.hasNext() )
		{
			Map.Entry<ECUIHandler, List<ECDataUI>> entry = addedMapIterator.next();
			
			setProgressMessage( "Placing components... (" + entry.getKey() + ")" );
			
			// Each diagram's added UIs are grouped using the module's grid calculator.
			helper.groupComponents(harness, entry.getKey(), entry.getValue(), originP, module.getComponentManager().getGridCalculator());
			
		}
		
		
		
		// Placement, wiring and the path check each advance progress by a fixed 10 steps rather
		// than per item.
		setProgress( (doneSteps+=10) /totalSteps );		
		setProgressMessage( "Wiring..." );
		
		// wire
		data4Rotat.addAll( helper.attachWires(connections, data4Rotat, harness, Units.getUserSelected( project.getPreferences() )) );
			
		
		setProgress( (doneSteps+=10) /totalSteps );
		
		
		// Relations are built from the same connections list that was just wired.
		List<DataHarnessConnection> rel = helper.generateDataHarnessConnection(connections);
		
		// Only an ECDesign gets the relations stored; for any other data handler, both the
		// relation storage and the path check are skipped.
		if( harness.getDataHandler() instanceof ECDesign )
		{
			ECDesign design = (ECDesign) harness.getDataHandler();
			
			design.getHarnessConnectionManager().setDataHarnessConnection( rel );
			
			setProgressMessage( "Check existing connections..." );
			
			setProgress( (doneSteps+=10) /totalSteps );
			
			// Called after the new relations are set and before the path queries that use the
			// harness calculator.
			design.reinitializeHarnessCalculator();
			
			List<ECDataUI> dataMissconnection = new ArrayList<>();
			
			for( DataHarnessConnection dhc : rel )
			{
				ECDataUI ui1 = harness.getUIManager().getUI( dhc.data1 );
				ECDataUI ui2 = harness.getUIManager().getUI( dhc.data2 );
				
				// Relations with an endpoint that has no UI in the harness are not checked.
				if( ui1==null || ui2==null ) continue;
				
				// No route between the two IDs marks both endpoint UIs for rewiring; the contains
				// checks keep each UI once, even when it appears in several failing relations.
				if( design.getHarnessConnectionManager().getHarnessCalculator().findShortestPath(dhc.getID1(), dhc.getID2()) == null )
				{
					if( ! dataMissconnection.contains(ui1) )	dataMissconnection.add(ui1);
					if( ! dataMissconnection.contains(ui2) )	dataMissconnection.add(ui2);
				}
			}
			
			// A second wiring pass limited to the unrouted UIs; whatever it returns joins the
			// revalidation list.
			List<ECDataUI>list = helper.attachWires( connections, dataMissconnection, harness, Units.getUserSelected( project.getPreferences() ) );
			data4Rotat.addAll( list );
		}
		
 		
		// Every touched UI is revalidated, and connectors also recompute the position of the
		// connector they are joined to.
		for( ECDataUI ui : data4Rotat )
		{
			ui.revalidateAll();
			
			if( ui instanceof ECCompConnector )
			{
				ECCompConnector conn =(ECCompConnector) ui; 
				conn.revalidateConnectedConnectorPosition();
			}
		}
		
		CommandHelper.sendMCCommandShowLabels(data4Rotat.toArray(), module, new String[]{"flag_export_ur_action"}, this);
		
		setProgressMessage( "Complete." );
		setProgress( 1.0 );
		
		// The result is always null; callers see only the changes to the harness and the progress
		// reports.
		return null;
	}


}
