/*
 * Describes an internal attach point by a Long UID, a list of connected ids held as one string,
 * and integer x and y positions, under the tag ECInternalAttachPointXdo. The id list is converted
 * with ECableUtils.stringFromIdList on write and ECableUtils.idListFromString on read.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;

import java.util.ArrayList;

public class ECInternalAttachPointXdo extends BaseXDO{

	public ECInternalAttachPointXdo() {
		super();
		componentName = "ECInternalAttachPointXdo";
		// The literals 0l and 0 autobox to Long and Integer, the types that getUid and the
		// position getters cast to. Writing 0 for UID would box it to Integer and make getUid
		// throw ClassCastException.
		requiredAttributes = new Object[][]{
			{"UID", 0l},
			{"connectIds", new String("")},
			{"x", 0},
			{"y", 0}
			
		};
		optionalAttributes = new Object[][]{
		};
		setTagName(componentName);
	}
	
	public String toString() {
		return componentName;
	}
	
	public void setUid(Long Uid) {
		requiredAttributes[0][1] = Uid;
	}
	
	public void setConnectId(ArrayList<Long> ConnectId) {
		requiredAttributes[1][1] = ECableUtils.stringFromIdList(ConnectId);
	}
	
	public void setPositionX(Integer positionX) {
		requiredAttributes[2][1] = positionX;
	}
	
	public void setPositionY(Integer positionY) {
		requiredAttributes[3][1] = positionY;
	}
	
	public Long getUid() {
		return (Long)requiredAttributes[0][1];
	}
	
	public ArrayList<Long> getConnectIds() {
		return ECableUtils.idListFromString((String)requiredAttributes[1][1]);
	}
	
	public Integer getPositionX() {
		return (Integer)requiredAttributes[2][1];
	}
	
	public Integer getPositionY() {
		return (Integer)requiredAttributes[3][1];
	}
}
