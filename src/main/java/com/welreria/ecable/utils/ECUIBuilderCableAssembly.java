/*
 * Schematic builder that reports TYPE_TEMPLATE and, after the usual creation steps, records each
 * component's own UID as its template UID and this builder's UID as template.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECDataUI;

/**
 * This builder will create only cable assembly objects 
 *
 */
public class ECUIBuilderCableAssembly extends ECUIBuilderSchematic {
	

	@Override
	public int getBuilderType() {		
		return ECUIBuilder.TYPE_TEMPLATE;
	}

	@Override
	protected void newComponentCreated(ECDataUI c) {
		super.newComponentCreated(c);
		// for cable assembly they have to set template UIDs!
		c.setUIDInTemplate(c.getUID());
		c.setTemplateUID(uid);
	}		
	
}
