/*
 * Background check that every valid harness relation of the project's ECDesign can still be
 * routed. It snapshots the connection list, builds a new HarnessCalculator from the project and
 * asks it for a shortest path per valid relation. Each unroutable pair becomes a
 * HarnessMissingConnectionError.
 */
package com.welreria.ecable.loaders;

import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.error.HarnessMissingConnectionError;
import com.welreria.ecable.harness.DataHarnessConnection;
import com.welreria.ecable.harness.ECHarnessConnectionManager;
import com.welreria.ecable.utils.calc.HarnessCalculator;
import com.shared.general.ProjectModel;
import com.sparescripts.loader.AbstractLoader;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class VerifyHarnessLoader extends AbstractLoader<Bundle, Bundle>
{
	@Override
	protected Bundle performLoading(Bundle input)
	{
		ProjectModel	project = null;
		ECDesign		design	= null;
		
		if( input != null )
		{
			Object o0 = input.get("ec_project");
			
			if( o0 instanceof ProjectModel )
			{
				project = (ProjectModel) o0;
				
				ECDataHandler	dataHandler = project.getDataHandler();
				
				if( dataHandler instanceof ECDesign )
				{
					design = (ECDesign) dataHandler;
				}
			}
		}
		
		// Null input, a project that is not a ProjectModel, or a data handler that is not an
		// ECDesign returns null rather than an empty bundle.
		if( project == null || design == null )	return null;
		
		
		List<Object>	errors	= new ArrayList<>();
		
		float totalSteps	= 10.0f ;
		float doneSteps		= 0.0f ;
		
		// extract relations								
		setProgressMessage( "Extracting realations..." );
		
		ECHarnessConnectionManager	manager	= design.getHarnessConnectionManager();		
		// Copied, so the loop walks a fixed snapshot of the manager's list.
		List<DataHarnessConnection> data= new ArrayList<>( manager.getDataHarnessConnectionList() );				
		
		setProgress( doneSteps++/totalSteps );
		
		
		
		setProgressMessage( "Initializing paths..." );
		
		HarnessCalculator calculator = new HarnessCalculator();
		calculator.initializeWithProject(project);
		
		doneSteps++;
		
		
		// Progress jumps from 0 to 0.3 here: doneSteps becomes 1 after the first report, 2 just
		// above, and 3 with this pre-increment.
		setProgress( ++doneSteps/totalSteps );
				
		setProgressMessage( "Calculating paths..." );
		
		float max = data.size();
		int	count = 0;
		
		List<DataHarnessConnection> invalidConnection = new ArrayList<>();
		
		for( DataHarnessConnection dhc : data )
		{
			if( dhc.isValid() )
			{
				if( calculator.findShortestPath(dhc.getID1(), dhc.getID2()) == null ) invalidConnection.add( dhc );
			}
			
			// Path checks span 6 of the 10 steps; with 4 relations, progress reports 0.3, 0.45,
			// 0.6 and 0.75. An empty list never reaches this division by max.
			setProgress( (doneSteps+(6*((float)(count++)/max)))/totalSteps );
		}
		
		for( DataHarnessConnection dhc : invalidConnection )
		{
			errors.add(  new HarnessMissingConnectionError( dhc.data1, dhc.data2 ));
		}
		
		setProgressMessage( "Completed." );
		setProgress( 1.0 );
		
		
		Bundle bundle = new Bundle();
		
		// The bundle is returned even when there are no errors; "source" is present only when at
		// least one relation failed.
		if( errors.size() > 0 )
		{
			bundle.put("source", errors);
		}
		
		
		return bundle;
	}


}
