/*
 * Shows the components of one diagram on a separate zoomable canvas, with a grid background and a
 * border sized to the diagram. The constructor sets everything up once: the component manager
 * takes the diagram's UI list, and each component's draw note is added to the component layer in
 * list order. Commands and data-change callbacks are accepted but do nothing.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.containers.components.ECCompSimpleBorder;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.renderers.RendererGridBackground;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.UIManager;

public class PreviewPanel extends FlexModule{

	private ECDesign design = null;
	private ECUIHandler diagram = null;
	private DrawCanvas canvas = null;
	
	private ECCompManager compManager = new ECCompManager();
	private RendererGridBackground rgBackground = new RendererGridBackground();
	private ECCompSimpleBorder border = new ECCompSimpleBorder();
	
	private DNLayer componentLayer = new DNLayer("Component Layer", 1);

	/**
	 * With a null design or diagram nothing is set up: the canvas stays null and is never added to
	 * the view, so performZoomMax must not be called on such a panel.
	 */
	public PreviewPanel(ECDesign design, ECUIHandler diagram) {
		initFromDesign(design, diagram);
	}
	private void initFromDesign(ECDesign design, ECUIHandler diagram) {
		if(design == null || diagram == null) {
			return;
		}
		this.design = design;
		this.diagram = diagram;
		compManager.setComponentList(diagram.getUIList());
		
		this.canvas = new DrawCanvas(Director.getInstance(), new Dimension((int)diagram.getWidth(), (int)diagram.getHeight()));
		
		rgBackground.setGridSize(50.0);
		canvas.getDrawArea().setBackgroundRenderer(rgBackground);
		mainView.add(canvas, BorderLayout.CENTER);
		
		border.setSize((int)diagram.getWidth(), (int)diagram.getHeight());
		// The border goes in at order 8 and the component layer at 10. The component layer is
		// filled only by refreshGraphicsOrder, which runs once at the end of setup.
		canvas.addChild(border.getDrawNote(), 8);
		
		canvas.addChild(componentLayer, 10);
		canvas.setMaxZoomLevel(10f);
		canvas.setMinZoomLevel(0.001f);
		canvas.setMode(1);
		canvas.enableZoomOnMouseWheelPressed(true);
		refreshGraphicsOrder();
	}
	private void refreshGraphicsOrder(){
		this.componentLayer.removeAll();
		for(ECDataUI spl : this.compManager.getComponents()){
			this.componentLayer.addNote(spl.getDrawNote());
		}
	}
	
	/**
	 * Fits the whole diagram into view and pads the height by the scroll bar width times the
	 * current zoom. For example, height 800, bar width 15 and zoom 2 give the rectangle 0, 0,
	 * width, 830.
	 */
	public void performZoomMax() {
		float sbWdt = (Integer)UIManager.get("ScrollBar.width");
		Rectangle r = new Rectangle();
		r.setBounds(0,0,(int)diagram.getWidth(), (int)(diagram.getHeight() + sbWdt*canvas.getZoomLevel()));
		
		canvas.setVisibleRect(r);
	}

	@Override
	public Bundle parseCmd(int cmdID, Bundle answer) {

		return null;
	}
	public void onDataChanged(ObservableListAction action, Object bundle, String source) {
		
	}
	public void onDataChangedMap(ObservableListAction action, Object key, Object value, String source) {

	}

}
