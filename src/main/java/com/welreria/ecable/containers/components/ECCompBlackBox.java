/*
 * A diagram block drawn as a filled rectangle with a separate outline, whose child components are
 * stacked along its left and right edges. Each child's sub-index encodes both its side (index /
 * 10000) and its row within that side. Dragging a child goes through childRequestChangePosition,
 * which renumbers sub-indices via reorderSubIndex and then triggers layout and connector updates.
 * recalcSize derives the block's minimum size from the children, and parentChangePosition places
 * them using the same 20-unit spacing. Fill, outline colour and stroke pattern are exposed as
 * keyed properties and saved to and loaded from an XDO child.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.comparators.ECDataUIComparatorSubIndex;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.io.xdo.components.ECCompBlackBoxXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ECCompBlackBox extends ECDataUI {
	
	/**
	 * Vertical pitch in layout units: each row of a side is this tall when mapping a pointer to a
	 * sub-index, and it is the gap added between stacked children in recalcSize and
	 * parentChangePosition.
	 */
	private static final float spacing = 20f;
	
	private DNRect dnBackStroke = new DNRect();
	private DNRect dnBack = new DNRect();
	private ECDataBlackBox data = null;
	/**
	 * Recomputed by recalcSize and returned as-is by getMinSize.
	 */
	private Dimension min = new Dimension(10,10);
	private Color color = new Color(245,245,245);
	private Color strokeColor = Color.BLACK;
	private int linePatternID = 0;
	
	private static final int leftIndex = 0;
	/**
	 * Base sub-index of group 3; getSubIndexForPosition assigns it to the left half of an
	 * unflipped box, where parentChangePosition lays group 3 along the left edge.
	 */
	private static final int rightIndex = 30000;
	
	public ECCompBlackBox(ECDataBlackBox data) {
		super(ECDataTypes.BLACK_BOX);
		
		this.data = data;
		if(data != null)
			this.dataUID = data.getUID();
		
		// The outline rectangle only strokes, while dnBack only fills, so colour and stroke can be
		// styled independently.
		dnBackStroke.setFill(false);
		dnBackStroke.enableStroke(true);
		
		this.setBackground(dnBack);
		
		dnBack.enableStroke(false);
		drawBorderLayer.addNote(dnBackStroke);
		
		dnBack.setColor(color);
		dnBackStroke.setStrokeColor(strokeColor);
		
		// Starting size equals the initial minimum; recalcSize grows it once children exist.
		setSize(10,10);
	}
	
	/**
	 * Reordering is allowed whenever a child list exists, even an empty one.
	 */
	private boolean canChildsChangePosition() {
		
		if(childList == null)
			return false;
		
		return true;
	}

	@Override
	public void revalidateDepandancies() {
		revalConnectors();
		
	}
	
	/**
	 * Each connector child re-derives the position of the connector it is joined to; call this
	 * after children move so attached links follow them.
	 */
	public void revalConnectors()
	{
		if(childList != null)
		{
			for(ECDataUI ui : childList)
			{
				if(ui instanceof ECCompConnector)
				{
					ECCompConnector con = (ECCompConnector)ui;
					con.revalidateConnectedConnectorPosition();
				}
			}
		}
	}
	
	/**
	 * Maps a pointer position to a sub-index: the side is picked by which half of the box the
	 * pointer is in, swapped by the flip state. The row is the clamped vertical offset divided by
	 * spacing. Example: unflipped, pointer in the left half, position.y 100, ny 165 gives rel 65,
	 * row 3, result 30003.
	 */
	private int getSubIndexForPosition(float nx, float ny)
	{
		int off = 0;
		float rel = ny - position.y;
		
		if(nx > (position.x + (size.width / 2f)))
		{
			if(isFlipped())
				off = rightIndex;
		}
		else
		{
			if(!isFlipped())
				off = rightIndex;
		}
		
		// Clamping keeps a pointer above or below the box on the first or last row instead of
		// producing a negative or oversized index.
		if(rel < 0)
			rel = 0;
		else if(rel > size.height)
			rel = size.height;
		
		return off + (int)(rel / spacing);
	}
	
	/**
	 * Alpha is stripped before storing, so the stored value and the drawn fill are always opaque.
	 */
	public void setColor(Color color) {
		this.color = GeneralUtils.removeAlpha(color);
		dnBack.setColor(this.color);
	}
	
	public void setColorStroke(Color color) {
		this.strokeColor = GeneralUtils.removeAlpha(color);
		dnBackStroke.setStrokeColor(this.strokeColor);
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public Color getColorStroke()
	{
		return strokeColor;
	}
	
	public int getLinePatternID() {
		return linePatternID;
	}

	/**
	 * The new pattern reaches the outline only on the next revalidate.
	 */
	public void setLinePatternID(int id) {
		linePatternID = id;
	}

	@Override
	public void revalidate() {
		super.revalidate();
		
		// An unknown pattern ID falls back to the plain line stroke rather than leaving the
		// outline without a stroke.
		StrokeEntry ent = SSResources.getStrokeWithID(linePatternID);
		if(ent == null)
			ent = SSResources.STROKE_LINE;
		
		dnBackStroke.setStroke(ent.getStroke());
	}

	@Override
	public void bundleUIData(Bundle dataMap) {
		if(dataMap == null)
			return;
		
		dataMap.put("var_color", color);
		dataMap.put("var_stroke_type", linePatternID);
		dataMap.put("text_stroke_color", strokeColor);
	}
	
	@Override
	protected boolean performUpdateWithValue(String key, Object value) {
		
		// Handles the same three property keys that bundleUIData publishes. A value of the wrong
		// type, or any other key, returns false.
		if(key == "var_color")
		{
			if(value instanceof Color)
			{
				setColor((Color)value);
				return true;
			}
		}
		else if(key == "var_stroke_type")
		{
			if(value instanceof Integer)
			{
				setLinePatternID((Integer)value);
				return true;
			}
		}
		else if(key == "text_stroke_color")
		{
			if(value instanceof Color)
			{
				setColorStroke((Color)value);
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void getDisplayableProperties(LinkedHashMap<String, Object> returnList) {
		
		if(returnList == null)
			return;
		
		returnList.put("var_color", color);
		returnList.put("text_stroke_color", strokeColor);
		returnList.put("var_stroke_type", linePatternID);
	}
	
	@Override
	public Object getDataWithKey(String key) {
		if(key == null)
			return null;
		
		if(key == "var_color")
		{
			return color;
		}
		else if(key == "var_stroke_type")
		{
			return linePatternID;
		}
		else if(key == "text_stroke_color")
		{
			return strokeColor;
		}
		
		// Keys not owned by this block are answered by ECDataUI.
		return super.getDataWithKey(key);
	}

	@Override
	public boolean setDataWithKey(Object ouputData, String key) {
		
		if(key == "var_color")
		{
			if(ouputData instanceof Color)
			{
				setColor((Color)ouputData);
				return true;
			}
		}	
		else if(key == "var_stroke_type")
		{
			if(ouputData instanceof Integer)
			{
				setLinePatternID((Integer)ouputData);
				return true;
			}
		}
		else if(key == "text_stroke_color")
		{
			if(ouputData instanceof Color)
			{
				setColorStroke((Color)ouputData);
				return true;
			}
		}
		
		// Unmatched keys or wrongly typed values are handed to the superclass.
		return super.setDataWithKey(ouputData, key);
	}
	
	@Override
	protected boolean performSetNewData(ECData data) {
		if(data instanceof ECDataBlackBox)
		{
			this.data = (ECDataBlackBox)data;
			this.dataUID = data.getUID();
			recalculate();
			revalidate();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void performResize(float w, float h) {
		dnBack.setBoundingBox(w, h);
		dnBackStroke.setBoundingBox(w, h);
	}

	@Override
	protected void performRotate(float angle) {
	}

	@Override
	protected void performChangePosition(float x, float y) {
		
	}
	
	/**
	 * Called while a child is dragged to (nx, ny). If the pointer lands near another side child,
	 * the dragged child takes that child's sub-index. Otherwise its sub-index is computed from the
	 * pointer position. When anything moves, every child is added to returnList for the caller,
	 * and the layout and connectors are refreshed.
	 */
	@Override
	public void childRequestChangePosition(float nx, float ny, ECDataUI ui, List<ECDataUI> returnList, int changeCount)
	{
		debugPrintChildSubIndex();
		
		if(canChildsChangePosition())
		{		
			if(ui != null)
			{
				// the point is still inside the child itself, nothing to reorder
				if(GeneralUtils.checkForCollitionPoint(nx, ny, ui.position.x, ui.position.y, ui.size.width, ui.size.height))
				{
					return;
				}
			}
			
			if(childList != null)
			{
				boolean moved = false;
				ECDataUI clicked = null;
				
				for(ECDataUI c : childList)
				{
					// The hit box of each side child is stretched by half a spacing above and
					// below, so the gaps between rows also count as hits.
					if(c.getSubType() == ECDataTypes.SUB_TYPE_CONTACT_POINT && GeneralUtils.checkForCollitionPoint(nx, ny, c.getCollisionX(), c.getCollisionY() - spacing / 2f, c.getCollisionWidth(), c.getCollisionHeight() + spacing))
					{
						clicked = c;
						break;
					}
				}
				
				if(clicked != null)
				{
					if(clicked != ui)
					{
						// A hit only swaps once the pointer crosses the middle of the neighbour in
						// the direction of travel. Moving up, the pointer must be in the
						// neighbour's upper half; moving down, in its lower half. This stops the
						// two children flipping back and forth.
						if(((clicked.getPosition().y + (clicked.getCollisionHeight() / 2f)) < ny))
						{
							if(clicked.position.y < ui.position.y)
							{
								return;
							}	
						}
						else
						{
							if(clicked.position.y > ui.position.y)
							{
								return;
							}
						}
						
						//reorder subindex to clicked with og child;	
						reorderSubIndex(ui, clicked.getSubIndex());
						
						if(returnList != null)
							returnList.addAll(childList);
						
						moved = true;
					}
				}
				else
				{
					int i = getSubIndexForPosition(nx,ny);
					
					// Renumbering is skipped when the computed slot is already the child's own.
					if(ui.getSubIndex() != i)
					{
						reorderSubIndex(ui, i);
						
						if(returnList != null)
							returnList.addAll(childList);
						
						moved = true;
					}
				}
				
				if(moved)
				{
					revalidatePosition();
					revalConnectors();
				}
			}
		}
	}
	
	/**
	 * Sizes the box from its side children. Height is the taller of the right and left stacks,
	 * each starting at 20 and adding spacing plus child height (spacing only for type 5). Width is
	 * at least the widest left child plus the widest right child, each counted with spacing.
	 * Example: two right children 30 high give 20 + 50 + 50 = 120.
	 */
	@Override
	public void recalcSize() {
		
		if(childList != null)
		{
			float rightY = 20f;
			float leftY = 20f;
			
			float highSide = 20f;
			float lowSide = 20f;
			
			float widestLeft = 20f;
			float widestRight = 20f;
			float highestHigh = 20f;
			float highestLow = 20f;
			
			float spaceW = 20f;
			float spaceH = 20f;
			
			int leftCount = 0;
			
			for(ECDataUI ui : childList)
			{		
				if(ui.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT)
					continue;
				
				// Child sizes are refreshed first so the sums below use current dimensions.
				ui.recalcSize();
				
				int groupID = ui.getSubIndex() / 10000;
				
				if(groupID == 0)
				{
					// Right-side children are marked flipped here; parentChangePosition later sets
					// the final flip per child type.
					ui.setFlipped(true);
					
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
						rightY += spacing;
					else
						rightY += spacing + ui.size.height;
					
					if((ui.size.width + spacing) > widestRight)
						widestRight = ui.size.width + spacing;
				}
				else if(groupID == 1)
				{
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
						highSide += spacing;
					else
						highSide += spacing + ui.size.width;
					
					if((ui.size.height + spacing) > highestHigh)
						highestHigh = ui.size.height + spacing;
				}
				else if(groupID == 2)
				{
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
						lowSide += spacing;
					else
						lowSide += spacing + ui.size.width;
					
					if((ui.size.height + spacing) > highestLow)
						highestLow = ui.size.height + spacing;
				}
				else
				{
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
						leftY += spacing;
					else
						leftY += spacing + ui.size.height;
					
					if((ui.size.width + spacing) > widestLeft)
						widestLeft = ui.size.width + spacing;
				}
			}
			
			float sizeW = 20;
			float sizeH = 20;
			
			if(highSide > lowSide)
				sizeW = highSide;
			else
				sizeW = lowSide;
			
			if(rightY > leftY)
				sizeH = rightY;
			else
				sizeH = leftY;
			
			if(sizeW < (widestLeft + widestRight))
				sizeW = widestLeft + widestRight;
			
			if(sizeH < (highestHigh + highestLow))
				sizeH = highestHigh + highestLow;
			
			//round
			
			sizeW = (int)(sizeW / 10f) * 10.f;
			sizeH = (int)(sizeH / 10f) * 10.f;
			
			// The minimum is stored before the width check, so a box widened by the user keeps its
			// width, while its height always follows the children.
			min.setSize(sizeW, sizeH);
				
			if(size.width > sizeW)
				sizeW = size.width;
			
			setSize(sizeW,sizeH);
		}
	}

	/**
	 * Places side children along the box edges in childList order, using running offsets that
	 * start 20 below the top and grow as in recalcSize. Flipping mirrors the box by swapping
	 * groups 0 and 3. Type 5 children sit exactly on the edge and take one spacing. Other children
	 * on the right are shifted left by their own width so they end at the right edge.
	 */
	@Override
	protected void parentChangePosition(float px, float py, float sx, float sy) {
		
		if(childList != null)
		{
			float rightY = 20f;
			float leftY = 20f;

			float highX = 20f;
			float lowX = 20f;
			
			int leftCount = 0;
			int rightCount = 0;
			
			int groupID = 0;
			int subInd = 0;
			
			long time = System.currentTimeMillis();
			
			for(ECDataUI ui : childList)
			{
				if(ui.getSubType() != ECDataTypes.SUB_TYPE_CONTACT_POINT)
					continue;
				
				groupID = ui.getSubIndex() / 10000;
				subInd = ui.getSubIndex() - (groupID*10000);
				
				if(flip)
				{
					if(groupID == 0)
						groupID = 3;
					else if(groupID == 3)
						groupID = 0;
				}
				
				if(groupID == 0)
				{
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
					{
						ui.setPositionAbsolute(position.x + size.width, position.y + rightY);
						ui.setFlipped(false);
						
						rightY += spacing;
					}
					else
					{
						ui.setFlipped(true);
						ui.setPositionAbsolute(position.x + size.width - ui.size.width, position.y + rightY);
						rightY += spacing + ui.size.height;
					}
					
					
				}
				else if(groupID == 1)
				{
					highX += spacing + ui.size.width;
				}
				else if(groupID == 2)
				{
					lowX += spacing + ui.size.width;
				}
				else
				{
					if(ui.getType() == ECDataTypes.CONDUCTOR_ATTACH_POINT)
					{
						ui.setPositionAbsolute(position.x, position.y + leftY);
						ui.setFlipped(true);
						
						leftY += spacing;
					}
					else
					{
						ui.setFlipped(false);
						ui.setPositionAbsolute(position.x, position.y + leftY);
						leftY += spacing + ui.size.height;
					}
				}
			}
		}
	}
	
	/**
	 * Gives ui the sub-index i (clamped to at least 0). Every other child in the same group is
	 * renumbered consecutively from the group base, skipping the target slot. Example: group 0
	 * holding A=0, B=1, C=2, moving C to 0 gives C=0, A=1, B=2. Groups above 3 count as group 3.
	 */
	@Override
	public void reorderSubIndex(ECDataUI ui, int i)
	{
		if(childList != null)
		{
			if(ui == null)
				return;
			
			int index = i;
			if(index < 0)
				index = 0;
			
			int count = 0;
			
			int sI = i / 10000;
			if(sI > 3)
				sI = 3;
			
			int otherSubIndex = 0;
			//reorder against other subtypes
			
			for(int ii = 0; ii < childList.size(); ii++)
			{
				if(childList.get(ii) == ui)
				{
					childList.get(ii).setSubIndex(index);
					continue;
				}
				
				otherSubIndex = childList.get(ii).getSubIndex() / 10000;
				if(otherSubIndex > 3)
					otherSubIndex = 3;
				
				if(otherSubIndex == sI)
				{
					if(count == (index - (10000 * sI)))
						count++;
					
					childList.get(ii).setSubIndex(count + (10000 * sI));
					
					count++;
				}
			}
			
			// The list is re-sorted because layout and size loops walk childList in order, so list
			// order is stacking order.
			Collections.sort(childList, new ECDataUIComparatorSubIndex());
		}
	}
	
	@Override
	public int acceptsConnection(ECDataUI ui) {
		// Only type 100 components are considered, and the decision is delegated back to them;
		// anything else returns 0.
		if(ui == null || ui.getType() != ECDataTypes.LABEL)
			return 0;
		
		return ui.acceptsConnection(this);
	}

	@Override
	public ECDataBlackBox getData() {
		return data;
	}
	
	@Override
	public int getResizeableType() {
		// Only horizontal resizing is offered, matching recalcSize, which keeps a larger user
		// width but always recomputes height.
		return ResizeableGlassPanel.ACTIVE_HORIZONTAL;
	}

	@Override
	public Dimension getMinSize() {
		return min;
	}

	@Override
	public void updateData(ECDataUI in, boolean noConnections) {
		// Does nothing, not even the superclass copy, unless the source is another black box.
		if(in instanceof ECCompBlackBox)
		{
			ECCompBlackBox con = (ECCompBlackBox)in;
			super.updateData(in,noConnections);
			setColor(con.getColor());
			setColorStroke(con.getColorStroke());
			setLinePatternID(con.getLinePatternID());
		}
	}
	
	@Override
	public void fromXDO(BaseXDO in) {
		if(in == null)
			return;
		
		super.fromXDO(in);
		
		// Only the child named "ECCompBlackBox" carries this block's styling; if it is missing,
		// only superclass state is restored.
		BaseXDO found = in.matchChildToString("ECCompBlackBox");
		if(found instanceof ECCompBlackBoxXdo)
		{
			ECCompBlackBoxXdo blackBox = (ECCompBlackBoxXdo)found;
			
			// Colours are stored as packed RGB ints by toXDO; new Color(int) rebuilds them as
			// opaque.
			setColor(new Color(blackBox.getColor().intValue()));
			setColorStroke(new Color(blackBox.getColorStroke().intValue()));
			setLinePatternID(blackBox.getLinePatternID());
		}
	}

	@Override
	public BaseXDO toXDO() {
		BaseXDO base = super.toXDO();
		
		ECCompBlackBoxXdo blackBox = new ECCompBlackBoxXdo();
		blackBox.setColor(color.getRGB());
		blackBox.setColorStroke(strokeColor.getRGB());
		blackBox.setLinePatternID(linePatternID);
		
		base.add(blackBox);
		
		return base;
	}
	
	@Override
	public ECCompBlackBox getCopy() {
		ECCompBlackBox comp = new ECCompBlackBox(data);
		comp.updateData(this);
		
		return comp;
	}
}
