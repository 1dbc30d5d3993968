/*
 * Creates diagram UI handlers and diagram links for the two diagram kinds, keyed either by integer
 * type (10001 schematic, 10004 harness) or by file extension ("ecd", "ecdh").
 * getDiagramLinkTypeFromExt maps extensions back to the same codes, so the codes and extensions
 * must stay in step across methods. The settings-based build fills in name, size and title block,
 * while the XDO-based build leaves all state to the handler constructors.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.data.ECDataDiagramHarnessLink;
import com.welreria.ecable.containers.data.ECDataDiagramSchematicLink;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.FileEntryXDO;

public class ECDiagramBuilder {
	
	
	public ECDiagramBuilder(){
		
	}
	
	public ECUIHandler buildUIHandler(int type,ECDataHandler handler,DiagramInitSettings settings){
		
		if(handler == null || settings == null){
			return null;
		}
		
		// Any other type gives null, and the handler and settings are left untouched.
		ECUIHandler diagram = buildUIHandler(type);
		if(diagram != null){
			diagram.setDataHandler(handler);
			diagram.setName(settings.name);
			diagram.setWidth(settings.width);
			diagram.setHeight(settings.height);
			
			// The cast requires getTemplate to return an ECDataTitleBlock; any other type throws
			// ClassCastException.
			ECDataTitleBlock template = (ECDataTitleBlock) diagram.getTemplate();
			// The author is the JVM's "user.name" system property, the account running the
			// process.
			String userName = System.getProperty("user.name");
			template.setAuthor(userName);
			template.setTitle(settings.name);
			template.setSheetSize(settings.page);
		}	
		
		return diagram;
		
	}	
	
	private ECUIHandler buildUIHandler(int type){
		
		ECUIHandler diagram = null;
		
		// 10001: schematic diagram, 10004: harness diagram
		if(type == ECDataTypes.DIAGRAM_LINK){
			diagram = new ECUIHandler(); 
		}
		else if(type == ECDataTypes.DIAGRAM_HARNESS_LINK){
			diagram = new ECUIHandlerHarness();
		}
		
		return diagram;
	}
	
	public ECUIHandler buildUIHandlerFromXDO(int type,BaseXDO xdo,FileEntryXDO fileEntry,ECDataHandler handler){
		
		ECUIHandler diagram = null;
		
		// No settings are applied here; name, size and template come from the XDO and file entry.
		if(type == ECDataTypes.DIAGRAM_LINK){
			diagram = new ECUIHandler(xdo,fileEntry,handler); 
		}
		else if(type == ECDataTypes.DIAGRAM_HARNESS_LINK){
			diagram = new ECUIHandlerHarness(xdo,fileEntry,handler);
		}
		
		return diagram;
		
	}
	
	public ECDiagramLink buildDiagramLink(ECUIHandler handler,DiagramInitSettings settings){
		
		if(handler == null || settings == null){
			return null;
		}	
		
		ECDiagramLink diagramLink = null;
		
		// Extensions match exactly and case-sensitively; any other extension returns null.
		if(handler.getFileExt().equals("ecd")){
			diagramLink = new ECDataDiagramSchematicLink();
		}
		else if(handler.getFileExt().equals("ecdh")){
			diagramLink = new ECDataDiagramHarnessLink();
		}
		
		if(diagramLink != null){
			diagramLink.setPath(handler.getPath());
			diagramLink.setName(settings.name);
			// Links built here always point to an internal diagram at the handler's path.
			diagramLink.setExternal(false);
		}		
		
		return diagramLink;	
		
	}
	
	public int getDiagramLinkTypeFromExt(String ext){
		
		if(ext != null){
			if(ext.equals("ecd")){
				return ECDataTypes.DIAGRAM_LINK;
			}
			else if(ext.equals("ecdh")){
				return ECDataTypes.DIAGRAM_HARNESS_LINK;
			}			
		}
		
		// -1 covers both a null and an unrecognised extension, so callers must check for it before
		// building.
		return -1;		
		
	}	

}
