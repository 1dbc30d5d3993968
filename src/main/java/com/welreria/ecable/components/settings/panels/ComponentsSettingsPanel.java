/*
 * Shows one combo box for the contact label font size and converts between its choice and a
 * SettingsComponentsXdo. The three fixed FontSize entries are both the combo items and the lookup
 * table: fromXDO maps a stored float back to an entry, and toXDO writes out the float of the
 * selected entry.
 */
package com.welreria.ecable.components.settings.panels;

import com.welreria.ecable.components.settings.xdo.SettingsComponentsXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.SSUtilsSwing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Use to display the components settings panel
 * font size for the design contacts
 * 
 *
 */
public class ComponentsSettingsPanel extends SettingsPanel
{

	
	/**
	 * Pairs the text shown in the combo box, returned by toString, with the point size written to
	 * the settings.
	 */
	private static class FontSize
	{		
		private String fontSize = "";
		private float size= 7f;
		
		public FontSize(String fontSize, float size) {
			this.fontSize = fontSize;
			this.size = size;			
		}
		public float getSize() {
			return size;
		}
		
		
		public String toString()
		{
			return fontSize;
		}
	}
	
	/**
	 * Only these three sizes can be selected; a stored size such as 9.0 matches none of them and
	 * leaves the current selection unchanged.
	 */
	private static final FontSize[] fontSizes = new FontSize[] {new FontSize("Small", 7.0f), new FontSize("Medium", 10.0f), new FontSize("Large", 12.0f)};
	
	private JLabel lContactFontSize = new JLabel("Font Size:");
	private JComboBox<FontSize> cbFontSize = new JComboBox<FontSize>();
	
	
	public ComponentsSettingsPanel()
	{
		initComponent();		
	}
	
	private void initComponent()
	{
		setLayout(new GridBagLayout());
		
		for(FontSize fontSize : fontSizes)
		{
			cbFontSize.addItem(fontSize);
		}
		
		//Contacts panel
		JPanel panelContacts = new JPanel();
		panelContacts.setBorder(new TitledBorder(null, "Contacts", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelContacts.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc;		
		
		//Add font size label
		gbc = new GridBagConstraints();
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		panelContacts.add( lContactFontSize, gbc);
		
		//Add font size combo box
		gbc = new GridBagConstraints();
		gbc.anchor= GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		panelContacts.add( cbFontSize, gbc);
		
		gbc = new GridBagConstraints();
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		this.add(panelContacts, gbc);
		
		
		SSUtilsSwing.fillGridBagLayout(this, GridBagConstraints.BOTH);
		
		// Starts on Small, so a panel that never receives settings still reports 7.0.
		cbFontSize.setSelectedIndex(0);
	}
	
	/**
	 * An exact float comparison matches here because 7, 10 and 12 are stored exactly; a loaded
	 * 10.0 finds Medium and selects it.
	 */
	private void setContactFontSize(float fontSize)
	{
		FontSize selectedFontSize = null;
		for(FontSize font : fontSizes)
		{
			if(font.getSize() == fontSize)
			{
				selectedFontSize = font;
				break;
			}
		}
		
		if(selectedFontSize != null)
		{
			cbFontSize.setSelectedItem(selectedFontSize);
		}
	}
	
	@Override
	public void fromXDO(BaseXDO xdo)
	{
		// Any other XDO type is ignored, and the panel keeps its current choice.
		if( xdo instanceof SettingsComponentsXdo)
		{
			SettingsComponentsXdo xdoSettings = (SettingsComponentsXdo)xdo;
			setContactFontSize(xdoSettings.getLabelSize());
		}
	}
	
	@Override
	public BaseXDO toXDO()
	{
		SettingsComponentsXdo xdoSettings = new SettingsComponentsXdo();
		
		FontSize fontSize = (FontSize)cbFontSize.getSelectedItem();
		// With no selection the size falls back to 7.0, the same value as Small.
		if(fontSize == null)
		{
			xdoSettings.setLabelSize(7f);
		}
		else
		{
			xdoSettings.setLabelSize(fontSize.getSize());
		}
		
		return xdoSettings;
	}

	@Override
	public String getPanelName()
	{
		return "Components";
	}
}
