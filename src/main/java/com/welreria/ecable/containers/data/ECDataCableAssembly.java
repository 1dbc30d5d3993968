/*
 * Represents a cable assembly as a data node that points, by a random UUID, to a cable assembly
 * held by the root project. The UUID is made at construction, written by toXDO as a child
 * ECCableAssemblyXdo and read back by fromXDO, so a loaded node points to the same assembly.
 * decorateUI and getDependentChilds look the assembly up by that UID on every call and do nothing
 * when none matches.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerCableAssembly;
import com.welreria.ecable.io.xdo.ECCableAssemblyXdo;
import com.welreria.ecable.io.xdo.ECDiagramXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;

import java.awt.Rectangle;
import java.util.List;
import java.util.UUID;

import javax.swing.Icon;

public class ECDataCableAssembly extends ECData {

	/**
	 * Lookup key for getRootProject().getCableAssemblyWithUID; each instance gets a fresh random
	 * value, which fromXDO replaces when a serialized UID is present.
	 */
	private String uuid = "";
	private ECDiagramXdo diagramXDO = new ECDiagramXdo();
	
	private void initComponent()
	{
		name = "<>";
		ID = name;
		uuid = UUID.randomUUID().toString();
	}

	public ECDiagramXdo getDiagramXDO()
	{
		return diagramXDO;
	}
	
	public String getAssemblyUID()
	{
		return uuid;
	}
	
	public ECDataCableAssembly() {
		super(ECDataTypes.CABLE_ASSEMBLY);
		initComponent();
	}

	public ECDataCableAssembly(boolean libData) {
		super(ECDataTypes.CABLE_ASSEMBLY, libData);
		initComponent();
	}

	@Override
	public boolean isDecorator() {
		return true;
	}
	
	/**
	 * Copies the matching UI from the referenced assembly onto ui, then makes its position
	 * relative to the assembly's components rectangle, e.g. position (150, 80) with rect origin
	 * (100, 50) becomes (50, 30); returns false and leaves ui unchanged when no assembly has this
	 * UID.
	 */
	@Override
	public boolean decorateUI(ECDataUI ui)
	{
		ECUIHandlerCableAssembly assembly = getRootProject().getCableAssemblyWithUID(getAssemblyUID());
		if(assembly != null)
		{ 
			ECDataUI ui_2 = assembly.getUIManager().getUI(ui.getData());
			Rectangle r = assembly.getComponentsRect();
			ui.updateData(ui_2, false);
			ui.setPosition(ui.position.x - r.x, ui.position.y - r.y);
			ui.setSubIndex(ui_2.getSubIndex());
			return true;
		}
		return false;
	}

	@Override
	public void getDependentChilds(List<ECData> childs) {
		
		if (childs == null)
			return;

		ECUIHandlerCableAssembly assembly = getRootProject().getCableAssemblyWithUID(getAssemblyUID());
		if(assembly != null)
		{ 
			// Only visible UIs count, the shared emptyData placeholder is skipped and contains()
			// keeps repeated calls from adding a data twice.
			for(ECDataUI ui: assembly.getUIList())
			{
				if(!ui.isVisible())
					continue;
				ECData data = ui.getData();
				if(data != ECDataUI.emptyData)
					if(!childs.contains(data)) {
						childs.add(data);
					}
			}
		}
	}
	
	@Override
	public int acceptsChild(ECData newChild, boolean dataOnly) {

		if( newChild == null)
			return 0;

		// Any instance with a library data type answers 3 for every non-null child, before the
		// type list is checked.
		if(libDataType != null)
			return 3;
		
		if ((newChild.getType() == ECDataTypes.CONDUCTOR) |
				(newChild.getType() == ECDataTypes.SHIELD) |
				(newChild.getType() == ECDataTypes.TWIST) |
				(newChild.getType() == ECDataTypes.CABLE) |
				(newChild.getType() == ECDataTypes.CONNECTOR) |
				(newChild.getType() == ECDataTypes.CONNECTION) |
				(newChild.getType() == ECDataTypes.CONTACT) |
				(newChild.getType() == ECDataTypes.CABLE_ASSEMBLY) |
				(newChild.getType() == ECDataTypes.TERMINAL) |
				(newChild.getType() == ECDataTypes.BLACK_BOX))
			return 1;
		
		return 0;
	}
	
	@Override
	public void copyData(ECData other, boolean strict) {
		updateData(other, strict);
	}

	@Override
	public ECData getCopy() {
		ECDataCableAssembly copy = new ECDataCableAssembly();
		copy.updateData(this);
		return copy;
	}

	@Override
	public void fromXDO(BaseXDO baseXDO) {
		super.fromXDO(baseXDO);
		BaseXDO cableAssXdo = baseXDO.matchChildToString("ECCableAssembly");
		// Only an ECCableAssemblyXdo child replaces the UUID; otherwise the one made at
		// construction stays.
		if(cableAssXdo instanceof ECCableAssemblyXdo) {
			this.uuid = ((ECCableAssemblyXdo) cableAssXdo).getUID();
		}
	}

	@Override
	public boolean canHaveLabel()
	{
		return false;
	}
	
	@Override
	public String getTreeName()
	{
		if(libDataType != null)
			return ID + " : " + libDataType.getName();
		return ID;
	}
	
	@Override
	public BaseXDO toXDO() {
		// The assembly UID child is appended after the base fields, which is where fromXDO's
		// matchChildToString finds it.
		BaseXDO xdo = super.toXDO();
		ECCableAssemblyXdo assemblyUIBaseXDO = new ECCableAssemblyXdo();
		assemblyUIBaseXDO.setUID(this.uuid);
		xdo.add(assemblyUIBaseXDO);
		return xdo;
	}
	
	@Override
	public Icon getTreeIcon() {
		return ECResources.getInstance().TREE_CABLE_ASSEMBLY;
	}

	@Override
	public void getPropertiesDisplayableKeys(List<String> keys) {
		
		keys.add("Part Number");
		keys.add("Description");
		keys.add("Manufacturer");
		keys.add("Accessories");
		keys.add("Extra Properties");
		keys.add("Tools");
		keys.add("Add to BOM");
		super.getPropertiesDisplayableKeys(keys);
	}
}
