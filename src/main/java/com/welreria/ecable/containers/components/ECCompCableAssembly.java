/*
 * An assembly component that holds its data object and otherwise relies on ECDataUI behaviour. It
 * answers both contact keys with a single space, lets its children move freely, hides its label by
 * default, and saves nothing beyond the superclass XDO.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCableAssembly;
import com.onemileup.common.xdo.BaseXDO;

public class ECCompCableAssembly extends ECDataUI
{
	
	private ECDataCableAssembly data = null;
	
	public ECCompCableAssembly(ECDataCableAssembly data)
	{
		super(ECDataTypes.CABLE_ASSEMBLY);
		
		this.data = data;
		if(data != null)
			this.dataUID = data.getUID();
		
	}
	
	@Override
	public Object getDataWithKey(String key)
	{
		if(key == null)
			return null;
		
		// Both contact keys yield a single space rather than falling through to the superclass
		// lookup.
		if(key.equals("Contact 1"))
			return " ";
		else if(key.equals("Contact 2"))
			return " ";
		
		return super.getDataWithKey(key);
	}
	
	@Override
	protected boolean performSetNewData(ECData data)
	{
		if(data instanceof ECDataCableAssembly)
		{
			this.data = (ECDataCableAssembly)data;
			this.dataUID = data.getUID();
			recalculate();
			revalidate();
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean locksPositionOfChilds()
	{
		// Returning false leaves children free to be repositioned.
		return false;
	}
	
	@Override
	protected void performResize(float w, float h)
	{
		
	}
	
	@Override
	protected void performRotate(float angle)
	{
		
	}
	
	@Override
	protected void performChangePosition(float x, float y)
	{
		
	}
	
	@Override
	public ECDataCableAssembly getData()
	{
		return data;
	}
	
	@Override
	public void fromXDO(BaseXDO base)
	{
		if(base == null)
			return;
		
		super.fromXDO(base);
		
	}
	
	@Override
	public BaseXDO toXDO()
	{
		return super.toXDO();
	}
	
	@Override
	public ECCompCableAssembly getCopy()
	{
		// The copy shares the same data object; the rest of its state is copied by updateData.
		ECCompCableAssembly assembly = new ECCompCableAssembly(data);
		assembly.updateData(this);
		
		return assembly;
	}
	
	@Override
	public boolean showLabelByDefault()
	{
		return false;
	}
}
