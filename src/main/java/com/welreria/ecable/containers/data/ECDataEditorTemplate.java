/*
 * Abstract base for editor template nodes that refer to a template by UID and carry an x/y offset
 * and a version. These fields travel through updateData and copyData, and through a GCTemplate XDO
 * child added after the base serialization. When an update comes into a node with a non-empty
 * owner_uid and brings a different name, a rename-template command is sent after the fields are
 * copied.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.io.xdo.ECGCTemplateXdo;
import com.onemileup.common.xdo.BaseXDO;

public abstract class ECDataEditorTemplate extends ECData {
	
	/**
	 * Never null, because setTemplateUID turns null into "".
	 */
	protected String templateUID = "";
	protected float offX=0,offY=0;
	/**
	 * Stays -1 until a version is set, copied or loaded.
	 */
	protected long version = -1;
	
	public ECDataEditorTemplate(int category, boolean libraryData) {
		super(category, libraryData);
		subType = ECDataTypes.SUB_EDITOR_TEMPLATE;
	}
	
	public ECDataEditorTemplate(int category) {
		super(category);
		subType = ECDataTypes.SUB_EDITOR_TEMPLATE;
	}
	
	public String getTemplateUID()
	{
		return templateUID;
	}
	
	public void setTemplateUID(String uid) {
		if (uid == null) {
			templateUID = "";
		}
		else {
			templateUID = uid;
		}
	}
	
	public float getTemplateOffX() {
		return offX;
	}
	
	public float getTemplateOffY() {
		return offY;
	}
	
	public void setTemplateOffX(float value) { 
		offX=value;
		}
	
	public void setTemplateOffY(float value) { 
		offY=value;
		}
	
	public void setTemplateVersion(long v) {
		version=v;
	}
	
	public long getTemplateVersion() {
		return version;
	}
	
	public boolean canBeType() {
		return false;
	}
	
	@Override
	public boolean advanceCopy() {
		return true;
	}
	
	@Override
	public void updateData(ECData other, boolean advancedCopyMode) {
		
		// The names are compared before super.updateData runs, so the check sees the name as it
		// was before this update.
		boolean nameChanged = false;
		 if (other!=null) {
			 if (!owner_uid.isEmpty()) {
				 if (!other.getName().equals(this.getName())) {
					 nameChanged = true;
				 }
			 }
		 }
		
		super.updateData(other, advancedCopyMode);
		
		if (other instanceof ECDataEditorTemplate) {

			setTemplateUID(((ECDataEditorTemplate)other).getTemplateUID());
			offX=((ECDataEditorTemplate)other).getTemplateOffX();
			offY=((ECDataEditorTemplate)other).getTemplateOffY();
			version = ((ECDataEditorTemplate)other).getTemplateVersion();
			
			// The rename command goes out only after the template fields are copied, and only when
			// the source is also a template.
			if (nameChanged) {
				CommandHelper.sendCCCmdPerformRenameTemplate(this, this);
			}
		}
	}
	
	@Override
	public void copyData(ECData other, boolean advancedCopyMode) {
		// Copying and updating do the same thing here.
		updateData(other, advancedCopyMode);
	}
	
	@Override
	public boolean isEditorComponent() {
		return true;
	}
	
	@Override
	public void fromXDO(BaseXDO xdo) {

		if (xdo==null) {
			return;
		}
		
		super.fromXDO(xdo);
		
		// If the GCTemplate child is missing or is of another type, the template fields keep their
		// current values.
		if (xdo.matchChildToString("GCTemplate") instanceof ECGCTemplateXdo gcTemplateXdo) {
			setTemplateUID(gcTemplateXdo.getUID());
			offX = gcTemplateXdo.getOffX();
			offY = gcTemplateXdo.getOffY();
			version = gcTemplateXdo.getVersion();
		}
		
	}
	
	@Override
	public BaseXDO toXDO() {
		BaseXDO xdo = super.toXDO();
		
		ECGCTemplateXdo gcTemplateXdo = new ECGCTemplateXdo();
		gcTemplateXdo.setUID(templateUID);
		gcTemplateXdo.setOffX(offX);
		gcTemplateXdo.setOffY(offY);
		gcTemplateXdo.setVersion(version);
		xdo.add(gcTemplateXdo);
		
		return xdo;
	}
}
