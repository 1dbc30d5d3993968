/*
 * Stores HTML text as Base64 in the text attribute under the tag htmlText.
 */
package com.welreria.ecable.io.xdo;

import com.onemileup.common.xdo.BaseXDO;

import java.util.Base64;

public class ECHTMLXdo extends BaseXDO{
	
	public ECHTMLXdo() {
		super();
		
		componentName = "htmlText";
		requiredAttributes = new Object[][]{
			{"text", new String("")}
		};
		optionalAttributes = new Object[][]{
		};
		
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	/**
	 * Decodes the stored Base64 and builds the text with the platform default charset. Malformed
	 * input prints a stack trace and returns the empty string, and an empty stored value also
	 * gives the empty string.
	 */
	public String getHTML() {
		byte[] b = null; 
		try {
			 b = Base64.getDecoder().decode((String)requiredAttributes[0][1]);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (b == null)
			return "";
		return new String(b);
	}
	
	/**
	 * A null argument leaves the previous value in place. Otherwise the text's default-charset
	 * bytes are encoded, so <b> is stored as PGI+.
	 */
	public void setHTML(String html) {
		if (html == null)
			return;
		
		byte[] encodedByte = Base64.getEncoder().encode(html.getBytes());
		
		if (encodedByte == null)
			requiredAttributes[0][1] = "";
		else
			requiredAttributes[0][1] = new String(encodedByte);
	}
}
