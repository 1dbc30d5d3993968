/*
 * Holds a terminal's data: a Gauge with an integer unit and value, on top of the base ECData
 * fields. copyData and getCopy first run updateData and then copy the gauge unit and value
 * explicitly. toXDO adds an ECTerminalXdo child that carries the gauge, and fromXDO reads it back.
 * The key-based accessors expose the gauge under "Var_Gauge", which getPropertiesDisplayableKeys
 * also lists for display.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.Gauge;
import com.welreria.ecable.io.xdo.ECTerminalXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.util.List;

import javax.swing.Icon;

public class ECDataTerminal extends ECData
{
	/**
	 * Owned by this terminal and never replaced. The setters and setDataWithKey copy unit and
	 * value into it, so references handed out by getDataWithKey stay current.
	 */
	private Gauge gauge = new Gauge();
	
	//------------------------------------------------------------------------------------------------------------------
	public ECDataTerminal()
	{
		super(ECDataTypes.TERMINAL);
		
		name = "<>";   // magic string 
		ID   = name;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public ECDataTerminal(boolean LIB_DATA)
	{
		super(ECDataTypes.TERMINAL,LIB_DATA);
		
		name = "<>";   // magic string 
		ID   = name;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void setGaugeUnit(int unit)
	{
		gauge.setUnit(unit);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public void setGaugeValue(int value)
	{
		gauge.setValue(value);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public int getGaugeUnit()
	{
		return gauge.getUnit();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	public int getGaugeValue()
	{
		return gauge.getValue();
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void copyData(ECData copy, boolean REASSIGN_UID) 
	{
		// updateData supplies the base fields; the gauge is copied afterwards, and only when the
		// source is also a terminal.
		updateData(copy, REASSIGN_UID);
		
		if(copy instanceof ECDataTerminal)
		{
			ECDataTerminal terminalCopy = (ECDataTerminal) copy;
			
			setGaugeUnit(terminalCopy.getGaugeUnit());
			setGaugeValue(terminalCopy.getGaugeValue());
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public ECData getCopy()
	{
		// Uses the no-argument constructor, so the copy gets the default library flag.
		ECDataTerminal terminal = new ECDataTerminal();
		
		terminal.updateData(this);
		
		terminal.setGaugeUnit(gauge.getUnit());
		terminal.setGaugeValue(gauge.getValue());
		
		return terminal;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void fromXDO(BaseXDO xdoData)
	{
		// Returns before the base restore, so a null XDO leaves every field unchanged, the base
		// ones included.
		if(xdoData == null) return;
		
		super.fromXDO(xdoData); 
		
		//restore gauge data here-----------------------------------------------------------------------------------------
		ECTerminalXdo terminalData = (ECTerminalXdo)xdoData.matchChildToString("ECTerminal");
		
		// With no ECTerminal child, the gauge keeps its current unit and value.
		if(terminalData != null)
		{
			setGaugeValue(terminalData.getGaugeValue());
			setGaugeUnit(terminalData.getGaugeUnit());
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public BaseXDO toXDO()
	{
		BaseXDO container = super.toXDO(); 
		
		ECTerminalXdo terminalData = new ECTerminalXdo();
		terminalData.setGaugeValue(gauge.getValue());
		terminalData.setGaugeUnit(gauge.getUnit());
		
		container.add(terminalData);
		
		return container;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public Icon getTreeIcon()
	{
		return ECResources.getInstance().TREE_TERMINAL;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public Object getDataWithKey(String key)
	{
		// Returns the live gauge object, not a copy, so a caller that changes it changes this
		// terminal.
		if    (key == "Var_Gauge") return gauge;
		
		return super.getDataWithKey(key);
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public boolean setDataWithKey(Object data, String key)
	{
		// A Gauge under this key has its unit and value copied in and reports true. Any other data
		// or key falls through to the base class.
		if    (key == "Var_Gauge" && data instanceof Gauge) 
		{
			Gauge gauge = (Gauge)data;
			this.gauge.setUnit(gauge.getUnit());
			this.gauge.setValue(gauge.getValue());
			return true;
		}
		
		return super.setDataWithKey(data, key);
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void getPropertiesDisplayableKeys(List<String> outKeys)
	{
		// These keys are appended in this order before the base class adds its own, so they come
		// ahead of the base keys.
		outKeys.add("Type");
		outKeys.add("Part Number");
		outKeys.add("Description");
		outKeys.add("Manufacturer");
		outKeys.add("Var_Gauge");
		outKeys.add("Accessories");
		outKeys.add("Extra Properties");
		outKeys.add("Tools");
		outKeys.add("Note");
		outKeys.add("reset_default");
		outKeys.add("Add to BOM");
		
		super.getPropertiesDisplayableKeys(outKeys);
	}
}
