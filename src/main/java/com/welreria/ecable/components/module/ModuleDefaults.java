/*
 * Supplies the default parts a diagram module starts with: component manager, selection renderer,
 * background, border, template and right-click popup. Each getter builds a new instance on every
 * call, so callers never share these objects; only the color is a single shared constant.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.components.AbstractBorder;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.components.module.components.AbstractRightClickPop;
import com.welreria.ecable.components.module.components.DefaultBackgroundRenderer;
import com.welreria.ecable.components.module.components.DefaultBorder;
import com.welreria.ecable.components.module.components.DefaultRightClickPopup;
import com.welreria.ecable.components.module.components.DefaultTemplate;
import com.welreria.ecable.components.module.renderer.ColorStrokeRenderer;
import com.welreria.ecable.components.module.renderer.ECAbstractSelectionRenderer;

import java.awt.Color;

public class ModuleDefaults {

	/**
	 * java.awt.Color is immutable, so handing out this one instance from rendererDefaultColor()
	 * lets no caller change the default.
	 */
	private static final Color rendererDefaultColor = new Color(0, 183, 237);
	
	public static ECCompManager getDefaultCompManager(){
		return new ECCompManager();
	}
	public static ECAbstractSelectionRenderer getDefaultSelectStroke(){
		return new ColorStrokeRenderer();
	}
	public static DefaultBackgroundRenderer getDefaultBackgroundRenderer(){
		DefaultBackgroundRenderer defaultBack = new DefaultBackgroundRenderer();
		// Grid size 50.0 is the same value PreviewPanel sets on its own grid background.
		defaultBack.getRenderer().setGridSize(50.0);
		return defaultBack;
	}
	public static AbstractBorder getDefaultBorder(){
		DefaultBorder paperBorder = new DefaultBorder();
		paperBorder.setColor(new Color(245, 245, 245));
		return paperBorder;
	}
	public static AbstractDiagramTemplate getDefaultTemplate(){
		return new DefaultTemplate();
	}
	public static AbstractRightClickPop getDefaultRightClickPopup(){
		return new DefaultRightClickPopup();
	}
	public static Color rendererDefaultColor(){
		return rendererDefaultColor;
	}
}
