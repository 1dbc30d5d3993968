/*
 * Routes drag-and-drop events to executors registered per data flavor and per action name. Flavors
 * are registered first, then executors are attached under one of the four action constants. The
 * accept checks look at the same flavor map. When execute is called, the AWT event and mouse point
 * are wrapped in a container object, and every executor listed for that flavor and action receives
 * that wrapper. Separately, the class holds a drop reference and an ECData buffer that callers
 * set, read and reset with clear.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.components.module.execution.DropTargetDragExecutor;
import com.welreria.ecable.components.module.execution.DropTargetDropExecutor;
import com.welreria.ecable.components.module.execution.DropTargetExecutor;
import com.welreria.ecable.components.module.execution.Executor;
import com.welreria.ecable.containers.data.ECData;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DND in E-CABLE
 */
public class DNDManager
{
	/**
	 * Drop accion
	 */
	public final static String ACTION_DROP = "drop";
	/**
	 * Drag enter accion
	 */
	public final static String ACTION_DRAG_ENTER = "drag enter";
	/**
	 * Drag over accion
	 */
	public final static String ACTION_DRAG_OVER = "drag over";
	/**
	 * Drag exit accion
	 */
	public final static String ACTION_DRAG_EXIT = "drag exit";
	
	/**
	 * Ref para el container de la lista
	 */
	private Object dropListRef = null;
	/**
	 * Container de la lista
	 */
	private List<ECData> dropListBuf = null;
	
	/**
	 * Mapa con flavors de DND y mapa de ejecutores para cada flavor
	 */
	private Map<DataFlavor, Map<String, List<Executor>>> map = new HashMap<>();
	
	/**
	 * Agrega aceptados
	 * @param dataFlavors arr de DataFlavor
	 */
	public void addDataFlavors(DataFlavor[] dataFlavors)
	{
		// A null array is ignored, and each element goes through addDataFlavor, so null elements
		// are skipped there.
		if (dataFlavors == null)
		{
			return;
		}
		for (DataFlavor dataFlavor : dataFlavors)
		{
			addDataFlavor(dataFlavor);
		}
	}
	
	/**
	 * Agrega DataFlavor
	 * @param dataFlavor DataFlavor
	 */
	public void addDataFlavor(DataFlavor dataFlavor)
	{
		if (dataFlavor == null)
		{
			return;
		}
		// Putting a fresh empty map replaces any existing entry, so adding a flavor again drops
		// every executor already registered for it; register flavors before their executors.
		map.put(dataFlavor, new  HashMap<>());
	}
	
	/**
	 * Agrega ejecutor
	 * @param action acción
	 * @param dataFlavor DataFlavor
	 * @param executor ejecutor
	 */
	public void addExecutor(String action, DataFlavor dataFlavor, Executor executor)
	{
		if (action == null || dataFlavor == null)
		{
			return;
		}
		// Unlike addDataFlavor, this keeps an existing sub-map and creates one only for a new
		// flavor, so adding an executor also makes its flavor pass hasDataFlavor.
		Map<String, List<Executor>> sub = map.get(dataFlavor);
		if (sub == null)
		{
			sub = new HashMap<>();
			map.put(dataFlavor, sub);
		} 
		List<Executor> executors = sub.get(action);
		if (executors == null)
		{
			executors = new ArrayList<>();
			sub.put(action, executors);
		}
		// An executor is stored at most once per flavor and action; adding an equal one again
		// leaves a single entry, so it runs once per event.
		if (!executors.contains(executor))
		{
			executors.add(executor);
		}
	}
	
	/**
	 * Agrega ejecutor para el drop
	 * @param dataFlavor DataFlavor
	 * @param executor ejecutor
	 */
	public void addDropExecutor(DataFlavor dataFlavor, DropTargetDropExecutor executor)
	{
		addExecutor(ACTION_DROP, dataFlavor, executor);
	}
	
	/**
	 * Agrega ejecutor para el drag enter
	 * @param dataFlavor DataFlavor
	 * @param executor ejecutor
	 */
	public void addDragEnterExecutor(DataFlavor dataFlavor, DropTargetDragExecutor executor)
	{
		addExecutor(ACTION_DRAG_ENTER, dataFlavor, executor);
	}
	
	/**
	 * Agrega ejecutor para el drag over
	 * @param dataFlavor DataFlavor
	 * @param executor ejecutor
	 */
	public void addDragOverExecutor(DataFlavor dataFlavor, DropTargetDragExecutor executor)
	{
		addExecutor(ACTION_DRAG_OVER, dataFlavor, executor);
	}
	
	/**
	 * Agrega ejecutor para el drag exit
	 * @param dataFlavor DataFlavor
	 * @param executor ejecutor
	 */
	public void addDragExitExecutor(DataFlavor dataFlavor, DropTargetExecutor executor)
	{
		addExecutor(ACTION_DRAG_EXIT, dataFlavor, executor);
	}
	
	
	/**
	 * Ejecuta los executor 
	 * @param action acción
	 * @param dataFlavor DataFlavor
	 * @param container container
	 * @param p punto del mouse en la ventana global (0, 0) top left
	 */
	public void execute(String action, DataFlavor dataFlavor, Object container, Point p)
	{
		if (action == null || dataFlavor == null)
		{
			return;
		}
		// The wrapper is built before the flavor lookup, so a null point or an event that is none
		// of the three DropTarget kinds ends the call without running anything.
		Object buf = buildContainer(container, p); 
		if (buf == null)
		{
			return;
		}
		Map<String, List<Executor>> sub = map.get(dataFlavor);
		if (sub == null)
		{
			return;
		}
		// An action with no executors does nothing; otherwise executors run in the order they were
		// added, each getting the same wrapper rather than the raw event.
		List<Executor> executors = sub.get(action);
		if (executors != null)
		{	
			for (Executor executor : executors)
			{
				executor.execute(buf);
			}
		}
	}
	
	/**
	 * Is drag acceptable. 
	 * Controla accepts y los flavors
	 * @param evt DropTargetDragEvent evt
	 * @return true, si la entrada es aceptada
	 */
	public boolean isDragAcceptable(DropTargetDragEvent evt)
	{
		Transferable transferable = evt.getTransferable();
		if (transferable == null)
		{
			return false;
		}		
		// Only the first current flavor decides acceptance: the transferable must support it and
		// it must be registered here, so an event that matches only on its second flavor is
		// rejected.
		DataFlavor[] flavors = evt.getCurrentDataFlavors();
		if (!transferable.isDataFlavorSupported(flavors[0]))
		{
			return false;
		}
		return hasDataFlavor(flavors[0]);
	}
	
	/**
	 * Is drop acceptable.
	 * Controla accepts y los flavors
	 * @param evt DropTargetDropEvent evt
	 * @return  true, si la entrada es aceptada
	 */
	public boolean isDropAcceptable(DropTargetDropEvent evt)
	{
		Transferable t = evt.getTransferable();
		if (t == null)
		{
			return false;
		}
		// Same rule as isDragAcceptable, applied to a drop event.
		DataFlavor[] df = evt.getCurrentDataFlavors();
		if (!t.isDataFlavorSupported(df[0]))
		{
			return false;
		}
		return hasDataFlavor(df[0]);
	}
	
	
	/**
	 * Indica si existe el dataFlavor
	 * @param dataFlavor DataFlavor
	 * @return true, si existe 
	 */
	public boolean hasDataFlavor(DataFlavor dataFlavor)
	{
		if (dataFlavor == null)
		{
			return false;
		}
		// Lookup uses DataFlavor equality, so an equal flavor built elsewhere matches the
		// registered one.
		return map.containsKey(dataFlavor);
	}
	
	/**
	 * Construye el container
	 * @param container Object event
	 * @param p punto
	 * @return Object
	 */
	private Object buildContainer(Object container, Point p)
	{
		if (p == null)
		{
			return null;
		}
		// The drop and drag checks must come before the DropTargetEvent check because both event
		// types extend DropTargetEvent. In the other order, every event would be wrapped as a
		// plain DropTargetEventContainer.
		if (container instanceof DropTargetDropEvent)
		{
			return new DropTargetDropEventContainer((DropTargetDropEvent)container, p);
		}
		else if (container instanceof DropTargetDragEvent)
		{
			return new DropTargetDragEventContainer((DropTargetDragEvent)container, p);
		}
		else if (container instanceof DropTargetEvent)
		{
			return new DropTargetEventContainer((DropTargetEvent)container, p);
		}
		return null;
	}
	
	/**
	 * DropTargetDragEventContainer
	 */
	public class DropTargetDragEventContainer
	{
		/**
		 * Public fields carry the event and the point exactly as passed to execute; executors read
		 * them directly.
		 */
		public DropTargetDragEvent e = null;
		public Point p = null;
		
		public DropTargetDragEventContainer(DropTargetDragEvent e, Point p)
		{
			this.e = e;
			this.p = p;
		}
	}
	
	/**
	 * DropTargetDropEventContainer
	 */
	public class DropTargetDropEventContainer
	{
		public DropTargetDropEvent e = null;
		public Point p = null;
		
		public DropTargetDropEventContainer(DropTargetDropEvent e, Point p)
		{
			this.e = e;
			this.p = p;
		}
	}
	
	/**
	 * DropTargetEventContainer
	 */
	public class DropTargetEventContainer
	{
		public DropTargetEvent e = null;
		public Point p = null;
		
		public DropTargetEventContainer(DropTargetEvent e, Point p)
		{
			this.e = e;
			this.p = p;
		}
	}
	
	/**
	 * Get referencia del DND
	 * @return referencia del DND
	 */
	public Object getDropListRef()
	{
		return dropListRef;
	}
	
	/**
	 * Get buffer del DND
	 * @return buffer del DND
	 */
	public List<ECData> getDropListBuf()
	{
		return dropListBuf;
	}
	
	/**
	 * Set referencia del DND
	 * @param dropListRef referencia del DND
	 */
	public void setDropListRef(Object dropListRef)
	{
		this.dropListRef = dropListRef;
	}
	
	/**
	 * Set buffer del DND
	 * @param dropListBuf buffer del DND
	 */
	public void setDropListBuf(List<ECData> dropListBuf)
	{
		this.dropListBuf = dropListBuf;
	}
	
	/**
	 * Clear
	 */
	public void clear()
	{
		// Only the drop reference and buffer are reset; registered flavors and executors stay in
		// place.
		this.dropListRef = null;
		this.dropListBuf = null;
	}
}
