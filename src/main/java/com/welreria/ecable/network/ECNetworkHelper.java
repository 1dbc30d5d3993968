/*
 * Fetches a remote version file over HTTP and, when it names a newer release, points the user to
 * the download. checkForNewVersion parses the response into an ECVersionJSON or returns null.
 * showUpdateDialog takes that result, creates the update dialog and opens the platform's download
 * link in the browser.
 */
package com.welreria.ecable.network;

import com.formdev.flatlaf.util.SystemInfo;
import com.welreria.ecable.components.dialogs.DialogUpdateVersion;
import com.welreria.ecable.containers.Version;
import com.sparescripts.helper.JSONParserF;
import com.sparescripts.swing.containers.RequestEntry;
import com.sparescripts.utils.HttpUtils;
import com.sparescripts.utils.SimpleRequest;
import com.sparescripts.utils.SimpleRequestHandler;

import java.net.HttpURLConnection;

import javax.swing.JFrame;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ECNetworkHelper
{
	
	public ECVersionJSON checkForNewVersion()
	{
		SimpleRequest request = performCheckVersionRequest();		

		// Any non-200 response yields null, which is handled the same as no update.
		if( request.getResponceCode() != HttpURLConnection.HTTP_OK )
		{	
			return null;	
		}
		
		JSONParserF	parser	= new JSONParserF();
        Object obj = null;
        ECVersionJSON rValue =null;
        
		try
		{	
        	// The raw body is wrapped as the value of a key equal to ECVersionJSON.TAG, so the
        	// version entry can be read from the parsed object under that key.
        	obj = parser.parse( "{\"ecUpdatePack\":" + request.getMessage() + "}");		    	
			
		}
		catch (ParseException e)
		{
			// On a parse failure obj stays null, and the method falls through to return null.
			e.printStackTrace();
		}
		
		Object vO = null;
		
		if( obj instanceof JSONObject ) vO = ((JSONObject)obj).get( ECVersionJSON.TAG );
		if( vO instanceof ECVersionJSON )
		{
			rValue =(ECVersionJSON) vO;
		}
		
		// Only a version that compares greater than the hard-coded 2.1.11 counts as an update; an
		// equal or older version returns null.
		if( rValue != null && (new Version( rValue.getVersion() ).compareTo( new Version("2.1.11")) > 0) )
		{
			return rValue;
		}
		
		return null;
	}
	
	
	private SimpleRequest performCheckVersionRequest()
	{
		final SimpleRequestHandler	QUERY_UPDATE_VERSION_SRH	= new SimpleRequestHandler();
		
		final RequestEntry	QUERY_UPDATE_VERSION_EP		= new RequestEntry("https://downloads.example/download-files/version.json");
		
		QUERY_UPDATE_VERSION_EP.setType("GET");
		
		return QUERY_UPDATE_VERSION_SRH.performHTTPRequest(QUERY_UPDATE_VERSION_EP);
	}
	
	
	public void showUpdateDialog( JFrame owner, ECVersionJSON update  )
	{
		// A null update, as returned when no newer version exists, does nothing.
		if( update == null ) return ;
		
		new DialogUpdateVersion(owner);
		
		// macOS gets the Mac link and every other system gets the Windows link; the ls links are
		// not used here.
		if(SystemInfo.isMacOS)
		{
			HttpUtils.openInBrowser( update.getPolarMacURL() );
		}
		else
		{
			HttpUtils.openInBrowser( update.getPolarWindowsURL() );
		}
		
	}
	
}
