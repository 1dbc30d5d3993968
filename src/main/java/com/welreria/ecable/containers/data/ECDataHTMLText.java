/*
 * Abstract base that only passes its category and library flag on to ECData.
 */
package com.welreria.ecable.containers.data;

public abstract class ECDataHTMLText extends ECData {
	
	public ECDataHTMLText(int category, boolean libraryData) {
		super(category, libraryData);
	}
	
	public ECDataHTMLText(int category) {
		super(category);
	}
}
