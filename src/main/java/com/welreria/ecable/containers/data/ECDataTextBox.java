/*
 * Holds a text box's look: background and border colours, a TextSettings for font, size, style,
 * colour and alignment, and a Margin. copyData and getCopy both start from updateData and then
 * copy these fields, and copyData also calls revalitade. toXDO flattens everything into one
 * ECTextBoxXdo child of the base container, storing colours as packed ints and the font by name.
 * fromXDO unpacks that child field by field. The node reports itself hidden in the tree and cannot
 * carry a label.
 */
package com.welreria.ecable.containers.data;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.io.xdo.ECTextBoxXdo;
import com.welreria.ecable.resources.ECResources;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.containers.Margin;
import com.sparescripts.containers.TextSettings;

import java.awt.Color;

import javax.swing.Icon;

public class ECDataTextBox extends ECData
{
	/**
	 * Defaults for a new box. The setters refuse null, so these fields stay non-null, which toXDO
	 * needs because it calls getRGB on both.
	 */
	private Color 	        	backColor    	  = Color.YELLOW;
	private Color 	        	borderColor  	  = Color.BLACK;
	
	private TextSettings        textSettings      = new TextSettings();
	
	private	Margin              margin            = new Margin();
	
	//-----------------------------------------------------------------------------------------------------------------
	public ECDataTextBox()
	{
		super(ECDataTypes.TEXT_BOX);
		
		name = "Text Box";   // magic string 
		ID   = name;		
	}

	//-----------------------------------------------------------------------------------------------------------------
	public ECDataTextBox(boolean LIB_DATA)
	{
		super(ECDataTypes.TEXT_BOX, LIB_DATA);
		
		name = "Text Box";   // magic string 
		ID   = name;		
	}

	//-----------------------------------------------------------------------------------------------------------------
	public Color getBackColor()
 	{
		return backColor;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public Color getBorderColor()
	{
		return borderColor;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public TextSettings getTextSettings()
	{
		return textSettings;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public Margin getMargin()
	{
		return margin;
	}

	//-----------------------------------------------------------------------------------------------------------------
	public void setBackColor(Color value)
 	{
		if(value != null) backColor = value;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	public void setBorderColor(Color value)
	{
		if(value != null) borderColor = value;
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public boolean canHaveLabel()
	{
		return false;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public void copyData(ECData copy, boolean REASSIGN_UID) 
	{
		updateData(copy, REASSIGN_UID);
		
		if(copy instanceof ECDataTextBox)
		{
			ECDataTextBox textBox = (ECDataTextBox) copy;
			
			backColor   = textBox.getBackColor();
			borderColor = textBox.getBorderColor();
			
			// Text settings and margin are updated in place rather than replaced, so references
			// already handed out by the getters still show this box's values.
			textSettings.update(textBox.getTextSettings());
			
			margin.update(textBox.getMargin());
			
			// Runs only in copyData; getCopy copies the same fields without calling it.
			revalitade();
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void fromXDO(BaseXDO xdoData)
	{
		if(xdoData == null) return;
		
		super.fromXDO(xdoData); 
		
		//restore text box data here-----------------------------------------------------------------------------------------
		ECTextBoxXdo data = (ECTextBoxXdo)xdoData.matchChildToString("ECTextBox");
		
		if(data != null)
		{
			//margins
			margin.top    = data.getMarginTop();
			margin.bottom = data.getMarginBottom();
			margin.left   = data.getMarginLeft();
			margin.right  = data.getMarginRight();
			
			// The style string is the one toXDO wrote through getTextStyle, so parseTextStyle and
			// getTextStyle must use the same format.
			textSettings.parseTextStyle(data.getTextStyle());
			textSettings.setFontName(data.getFont());
			
			// new Color(int, true) reads the alpha from the top byte. For example,
			// a stored 0x80FF0000 from a half-transparent red comes back as red 255, 0, 0 with alpha 128.
			backColor   = new Color(data.getBackColor().intValue(), true);
			borderColor = new Color(data.getBorderColor().intValue(), true);
			
			textSettings.textColor  = new Color(data.getTextColor().intValue(), true);
			
			textSettings.verticalAlign   = data.getTextAlignmentVertical();
			textSettings.horizontalAlign = data.getTextAlignmentHorizontal();
			textSettings.size            = data.getFontSize();
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public BaseXDO toXDO()
	{
		BaseXDO container = super.toXDO(); 
		
		ECTextBoxXdo data = new ECTextBoxXdo();
		
		// getRGB packs alpha into the top byte. For the default yellow it gives 0xFFFFFF00, which
		// fromXDO turns back into red 255, green 255, blue 0.
		data.setBackColor    (backColor  .getRGB());
		data.setBorderColor  (borderColor.getRGB());
		// The font is saved by name only; size and style are stored as separate fields, and
		// fromXDO restores the font through setFontName.
		data.setFont         (textSettings.font.getFontName());
		data.setFontSize     (textSettings.size);
		data.setTextAlignmentHorizontal(textSettings.horizontalAlign);
		data.setTextAlignmentVertical  (textSettings.verticalAlign);
		data.setTextColor    (textSettings.textColor.getRGB());
		data.setTextStyle    (textSettings.getTextStyle());
		
		data.setMarginTop    (margin.top);
		data.setMarginBottom (margin.bottom);
		data.setMarginLeft   (margin.left);
		data.setMarginRight  (margin.right);
		
		container.add(data);
		
		return container;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public ECDataTextBox getCopy()
	{
		ECDataTextBox textBox = new ECDataTextBox();
		
		// updateData covers the base fields. The box fields are then copied one by one, and the
		// setters' null checks apply to the colours.
		textBox.updateData(this);
		
		textBox.setBackColor(backColor);
		textBox.setBorderColor(borderColor);
		textBox.getTextSettings().update(textSettings);
		textBox.getMargin().update(margin);
		
		return textBox;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isTreeNodeHidden()
	{
		return true;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public Icon getTreeIcon()
	{
		return ECResources.getInstance().TREE_ICON_NEW;
	}
}
