/*
 * A selection renderer that outlines the selected components in a chosen colour by handing their
 * stroke draw notes to a RendererSelectStroke. setData replaces the node set, setColor updates
 * both the inherited field and the delegate, and revalidate passes straight through to the
 * delegate.
 */
package com.welreria.ecable.components.module.renderer;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.DNRenderer;
import com.sparescripts.draw.renderers.RendererSelectStroke;

import java.awt.Color;
import java.util.List;

public class ColorStrokeRenderer extends ECAbstractSelectionRenderer{


	private RendererSelectStroke strokeRenderer = new RendererSelectStroke();
	
	public ColorStrokeRenderer() {
	}
	
	@Override
	public void setColor(Color color){
		super.setColor(color);
		strokeRenderer.setColor(color);
	}
	
	@Override
	public void setData(List<ECDataUI> data) {
		// The delegate is cleared first so that nodes from an earlier selection do not linger.
		// Null data leaves it empty.
		strokeRenderer.clearDrawNode();
		if(data!=null){
			for(ECDataUI uiComponent : data){
				strokeRenderer.addDrawNodes(uiComponent.getStrokeDrawNote());
			}
		}
	}

	@Override
	public DNRenderer getRenderer() {
		return strokeRenderer;
	}

	@Override
	public void revalidate() {
		strokeRenderer.revalitate();
	}

}
