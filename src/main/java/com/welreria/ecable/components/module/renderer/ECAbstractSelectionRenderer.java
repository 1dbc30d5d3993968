/*
 * Base type for selection renderers. It holds the current colour, which is black until set, while
 * subclasses take the selected data, expose the DNRenderer that draws it, and refresh it through
 * revalidate.
 */
package com.welreria.ecable.components.module.renderer;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.DNRenderer;

import java.awt.Color;
import java.util.List;

public abstract class ECAbstractSelectionRenderer {

	
	protected Color color = Color.BLACK;
	
	public void setColor(Color color){
		this.color = color;
	}
	
	
	public abstract void setData(List<ECDataUI> data);
	public abstract DNRenderer getRenderer();
	public abstract void revalidate();
	
}
