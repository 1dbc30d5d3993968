/*
 * Records one data item within a group: its UID, type, index, root parent UID and a recovery path
 * taken from the data's depth path. It converts to and from GroupDataEntryXdo for storage, and can
 * be built from data, from another entry or from an XDO.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.io.xdo.GroupDataEntryXdo;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;
import java.util.List;

public class GroupDataEntry implements XdoIO
{
	private long uid			= 0;
	private int[] recoveryPath	= null;
	private int type			= 0;
	private int index			= 0;
	private long rootParentUID	= 0;
	
	
	public GroupDataEntry(){}
	public GroupDataEntry(long uid)
	{
		this.uid = uid;
	}
	public GroupDataEntry(ECData data)
	{
		initFromData(data);
	}
	
	public GroupDataEntry(BaseXDO xdo)
	{
		fromXDO(xdo);
	}
	
	/**
	 * Copies every field and gives the copy its own path array, so later edits to one entry's path
	 * do not reach the other.
	 */
	public GroupDataEntry(GroupDataEntry other)
	{
		if(other != null)
		{
			uid			= other.uid;
			type		= other.type;
			index		= other.index;
			rootParentUID = other.rootParentUID;
			
			setRecoveryPath(other.recoveryPath);
		}
	}
	
	private void setRecoveryPath(int[] otherPath)
	{
		if(otherPath != null)
		{
			recoveryPath = new int[otherPath.length];
			for(int i=0; i<otherPath.length; i++)
			{
				recoveryPath[i] = otherPath[i];
			}
		}
		else
		{
			recoveryPath = null;
		}
	}
	
	/**
	 * getRootParent(false) must return non-null here, since its UID is read after the path is
	 * built; null data leaves all fields untouched.
	 */
	public void initFromData(ECData data)
	{
		if(data != null)
		{
			uid			= data.getUID();
			type		= data.getType();
			
			ECData parent = data.getRootParent(false);
			List<Integer> outRecPath = new ArrayList<Integer>();
			
			data.getDepthPath(outRecPath);
			
			recoveryPath	= new int[outRecPath.size()];
			for(int i=0; i<outRecPath.size(); i++)
			{
				recoveryPath[i] = outRecPath.get(i);
			}
			
			rootParentUID = parent.getUID();
		}
	}
	
	/**
	 * initFromData never sets index; it comes only from setIndex, the copy constructor or the XDO.
	 */
	public int getIndex(){ return index; }
	public void setIndex(int index){ this.index = index; }
	
	public long getRootUID()
	{
		return rootParentUID;
	}
	
	public long getDataUID()
	{
		return uid;
	}
	public int getDataType()
	{
		return type;
	}
	
	public GroupDataEntry getCopy()
	{
		return new GroupDataEntry(this);
	}
	
	
	public int[] getRecoveryPath()
	{
		return recoveryPath;
	}
	
	@Override
	public void fromXDO(BaseXDO xdo)
	{
		// Any other XDO type leaves every field unchanged.
		if(xdo instanceof GroupDataEntryXdo)
		{
			GroupDataEntryXdo x = (GroupDataEntryXdo)xdo;
			uid			= x.getDataUID();
			type		= x.getDataType();
			recoveryPath= x.getDataPath();
			index		= x.getIndex();
			rootParentUID = x.getRootUID();
		}
		
	}
	@Override
	public BaseXDO toXDO()
	{
		GroupDataEntryXdo xdo = new GroupDataEntryXdo();
		
		xdo.setDataType(type);
		xdo.setDataUID(uid);
		xdo.setDataPath(recoveryPath);
		xdo.setIndex(index);
		xdo.setRootUID(rootParentUID);
		
		return xdo;
	}

}
