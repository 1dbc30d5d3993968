/*
 * A sized UI data element with no content of its own; revalidate does nothing.
 */
package com.welreria.ecable.containers;

import com.sparescripts.containers.data.AbstractUIData;

public class Space extends AbstractUIData{
	public Space(float width, float height){
		super();
		setSize(width, height);
	}
	public void revalidate(){
		
	}
}
