/*
 * Tracks the component being dropped and shows a translucent copy of it on a dedicated drop layer.
 * setDropComp stores the component and swaps the glass note on the layer. moveGlass repositions
 * the component itself, and stopDrop clears both and restores MULTI mode.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;

/**
 * Drop manager
 */
public class DropManager
{
	/**
	 * Glass pane
	 */
	private DrawNote dnGlass = null;
	
	/**
	 * Componente que se está arrastrando
	 */
	private ECDataUI dropComp = null;
	/**
	 * Componente que se está arrastrando 
	 * (para los repeat)
	 */
	private ECDataUI repeatDropComp = null;
	
	/**
	 * Modo del drop single o multi
	 */
	public static enum DropMode
	{
		SINGLE,
		MULTI;
	}
	
	/**
	 * Modo del drop
	 */
	private DropMode mode = DropMode.MULTI;
	
	/**
	 * Capa de dibujo
	 */
	private DNLayer layer = new DNLayer("drop", 10000);
	
	/**
	 * Set DROP mode
	 * Default es MULTI
	 * @param mode
	 */
	public void setDropMode(DropMode mode)
	{
		// A null mode is ignored and the current mode is kept.
		if (mode == null)
		{
			return;
		}
		this.mode = mode;
	}
	
	/**
	 * Set single drop, one drop only
	 * @param single true, SINGLE drop
	 */
	public void setSingleDrop(boolean single)
	{
		if (single != true)
		{
			setDropMode(DropMode.MULTI);
		}
		else
		{
			setDropMode(DropMode.SINGLE);
		}
	}
	
	/**
	 * Set componente al glasspane
	 * @param comp componente
	 */
	public void setComponentToGlassPane(ECDataUI comp)
	{
		// The previous glass note is always taken off the layer first, so at most one glass note
		// is on the layer, and passing null just clears it.
		if (dnGlass != null)
		{
			layer.removeNote(dnGlass);
			dnGlass = null;
		}
		if (comp == null || !comp.canHaveGlassPane())
		{
			return;
		}
		// The note comes from the component and is drawn at 0.6 alpha; isGlassActive reports true
		// only while such a note is set and drawable.
		dnGlass = comp.getDrawNote();
		dnGlass.setAlpha(0.6f);
		layer.addNote(dnGlass);
		dnGlass.setDrawable(true);
	}
	
	/**
	 * Get Comp que está dropeando
	 * @return Comp que está dropeando
	 */
	public ECDataUI getDropComp()
	{
		return this.dropComp;
	}
	
	/**
	 * Set Comp que está dropeando
	 * @param comp Comp que está dropeando
	 */
	public void setDropComp(ECDataUI comp)
	{
		// The component is stored even when it cannot have a glass pane, so moveGlass still moves
		// it while isGlassActive returns false.
		this.dropComp = comp;
		setComponentToGlassPane(comp);
	}
	
	/**
	 * Indica si el glass pane para el componente
	 * drop está activo
	 * @return true, está activo
	 */
	public boolean isGlassActive()
	{
		if (dnGlass == null)
		{
			return false;
		}
		return dnGlass.isDrawable();
	}
	
	/**
	 * Stop drop.
	 * Establece el modo default
	 * Limpia componentes
	 * Limpia el glass
	 */
	public void stopDrop()
	{
		dropComp = null;
		setDropMode(DropMode.MULTI);
		setComponentToGlassPane(null);
	}
	
	/**
	 * Get capa para el drop
	 * @return DNLayer
	 */
	public DNLayer getDrawLayer()
	{
		return this.layer;
	}
	
	/**
	 * Mueve el drop
	 * @param x x
	 * @param y y
	 */
	public void moveGlass(float x, float y)
	{
		// Nothing moves while no drop component is set.
		if (dropComp != null)
		{
			dropComp.setPositionFromDrop(x, y);
			dropComp.revalidate();
		}
	}
}
