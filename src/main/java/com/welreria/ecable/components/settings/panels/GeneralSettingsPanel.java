/*
 * Lets the user pick a length unit and date and time patterns, and converts them to and from a
 * SettingsGeneralXdo. Each pattern has a free-text pane and a combo of presets. Choosing a preset
 * copies it into the pane, and every text edit runs updateDateFormat, which re-checks both panes,
 * keeps the last pattern that passed in validPatternDate or validPatternTime, and shows a sample.
 * toXDO writes those last valid patterns rather than the raw text, and fromXDO loads stored values
 * through updatePanel, which fills the panes and selects any matching presets.
 */
package com.welreria.ecable.components.settings.panels;

import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.SSUtilsSwing;
import com.sparescripts.utils.StringUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Used to display the General Settings Panel
 * Units of length (calculation)
 * Date and time formats
 * 
 *
 */
public class GeneralSettingsPanel extends SettingsPanel implements ActionListener, DocumentListener
{	
	/**
	 * These are only presets; any other pattern typed into a pane is also kept if it passes the
	 * checks in updateDateFormat.
	 */
	private static final String[] dateFormats = new String[] {"yyyy-MM-dd", "MM/dd/yyyy","dd/MM/yyyy"};
	private static final String[] timeFormats = new String[] {"HH:mm", "HH:mm:ss","hh:mm a"};
	
	private JLabel lUnit = new JLabel("Units:");
	private JLabel lLength = new JLabel("Length");
	private JLabel lDateFormat = new JLabel("Date Format:");
	private JLabel lTimeFormat = new JLabel("Time Format:");

	private JComboBox<String> cbUnit = new JComboBox<String>();
	
	private JTextPane tvDate = new JTextPane();
	private JComboBox<String> cbDate= new JComboBox<String>();
	private JLabel lDateTitle = new JLabel("Date");
	private JLabel lPreviewDate = new JLabel("Sample:");
	private JLabel llPreviewDate = new JLabel("");
	/**
	 * Holds the last date pattern that both built a SimpleDateFormat and passed
	 * StringUtils.isDateOnlyPattern; it stays empty until the first check succeeds.
	 */
	private String validPatternDate = "";
	
	private JTextPane tvTime = new JTextPane();
	private JComboBox<String> cbTime= new JComboBox<String>();
	private JLabel lTimeTitle = new JLabel("Time");
	private JLabel lPreviewTime = new JLabel("Sample:");
	private JLabel llPreviewTime = new JLabel("");
	/**
	 * Holds the same thing for the time pane, checked with isTimeOnlyPattern.
	 */
	private String validPatternTime = "";
	
	public GeneralSettingsPanel()
	{
		initComponent();
		
	}
	
	private void initComponent()
	{
		setLayout(new GridBagLayout());
		
		//Units
		for(Unit unit : Units.array)
		{
			// The items are the units' short strings, and updatePanel matches the stored unit
			// against these same strings.
			cbUnit.addItem(unit.getShort());
		}
				
		//Units panel
		JPanel panelUnits= new JPanel();
		panelUnits.setBorder(new TitledBorder(null, "Units", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelUnits.setLayout(new GridBagLayout());
		
		//Date panel
		JPanel panelDate = new JPanel();
		panelDate.setBorder(new TitledBorder(null, "Format", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelDate.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc;
				
		//Size combo box
		cbUnit.setPreferredSize(new Dimension(150,25));
		cbUnit.setMinimumSize(new Dimension(150,25));
		cbUnit.setMaximumSize(new Dimension(150,25));
		
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		gbc.gridy= 0;
		gbc.gridx= 0;		
		add(panelUnits, gbc);
		
		//Add size label
		gbc = new GridBagConstraints();		
		gbc.anchor= GridBagConstraints.WEST;
		gbc.insets = new java.awt.Insets(3, 3, 0, 3);
		gbc.gridy= 0;
		gbc.gridx= 0;
		
		panelUnits.add(lLength, gbc);
				
		//Add size combo box
		gbc = new GridBagConstraints();
		gbc.anchor= GridBagConstraints.WEST;
		gbc.weightx = 1.0;		
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		gbc.gridy= 1;
		gbc.gridx= 0;
		panelUnits.add(cbUnit, gbc);

		//Date format text
		GridBagConstraints gbcDateText = new GridBagConstraints();
		gbcDateText.fill = GridBagConstraints.HORIZONTAL;
		gbcDateText.weightx= 0.5;
		gbcDateText.insets= new java.awt.Insets(3, 3, 0, 3);
		gbcDateText.gridy= 1;
		gbcDateText.gridx= 0;
		
		
		//Date format
		gbc= new GridBagConstraints();
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor= GridBagConstraints.WEST;
		gbc.gridx= 0;
		panelDate.add(lDateTitle, gbc);
		
		
		panelDate.add(tvDate, gbcDateText);
		gbc= new GridBagConstraints();
		gbc.gridx=1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx= 0.5;
		gbc.insets= new java.awt.Insets(3, 3, 0, 3);
		gbc.gridy= 1;
		panelDate.add(cbDate, gbc);
				

		JPanel panelDatePreview = new JPanel();
		lPreviewDate.setFont(lPreviewDate.getFont().deriveFont(Font.BOLD, 9f));
		
		llPreviewDate.setFont(llPreviewDate.getFont().deriveFont(Font.PLAIN, 9f));
		
		panelDatePreview.add(lPreviewDate);
		panelDatePreview.add(llPreviewDate);
		
		
		//Time format
		gbc= new GridBagConstraints();
		gbc.anchor= GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.gridy= 3;
		gbc.gridx= 0;
		panelDate.add(lTimeTitle, gbc);
		
		gbc= new GridBagConstraints();
		gbc.anchor= GridBagConstraints.WEST;
		gbc.gridwidth= 2;
		gbc.gridy= 2;
		gbc.gridx= 0;
		panelDate.add(panelDatePreview, gbc);
		
		JPanel panelTimePreview = new JPanel();
		lPreviewTime.setFont(lPreviewTime.getFont().deriveFont(Font.BOLD, 9f));
		
		llPreviewTime.setFont(llPreviewTime.getFont().deriveFont(Font.PLAIN, 9f));
		
		panelTimePreview.add(lPreviewTime);
		panelTimePreview.add(llPreviewTime);
		
		gbc= new GridBagConstraints();
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.weightx= 0.5;
		gbc.insets= new java.awt.Insets(3, 3, 0, 3);
		gbc.gridy= 4;
		gbc.gridx= 0;
		panelDate.add(tvTime, gbc);
		
		gbc= new GridBagConstraints();
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.insets= new java.awt.Insets(3, 3, 0, 3);
		gbc.gridy= 4;
		gbc.gridx= 1;
		panelDate.add(cbTime, gbc);
		
		
		gbc= new GridBagConstraints();
		gbc.anchor= GridBagConstraints.WEST;
		gbc.gridwidth= 2;
		gbc.gridy= 5;
		gbc.gridx= 0;
		panelDate.add(panelTimePreview, gbc);  
		
		
		
		gbc = new GridBagConstraints();
		
		gbc.fill= GridBagConstraints.BOTH;
		gbc.insets = new java.awt.Insets(0, 3, 3, 3);
		gbc.gridy= 1;
		gbc.gridx= 0;
		add(panelDate, gbc);
		
		SSUtilsSwing.fillGridBagLayout(this, 2);
		
		//Add the date and time format
		for(String format : dateFormats)
		{
			cbDate.addItem(format);
		}
		
		for(String format : timeFormats)
		{
			cbTime.addItem(format);
		}
		
		// Listeners are added before the first selection below, so that selecting the first
		// presets fills both text panes and computes the first valid patterns and samples.
		cbDate.addActionListener(this);
		cbTime.addActionListener(this);
		
		tvDate.getDocument().addDocumentListener(this);
		tvTime.getDocument().addDocumentListener(this);
		
		// Each selection fires an action event, and that event copies the first preset into its
		// pane.
		cbDate.setSelectedIndex(0);
		cbTime.setSelectedIndex(0);
	}
	

	
	
	
	/**
	 * Writes the unit only when one is selected, and takes the patterns from the validPattern
	 * fields, so half-typed or rejected text in the panes never reaches the settings.
	 */
	private void updateSettings(SettingsGeneralXdo xdo)
	{
		if(xdo == null)return;
		
		String unit = (String)cbUnit.getSelectedItem();
		if(unit != null)
		{
			xdo.setUnit(unit);
		}
		
		
		xdo.setDateFormat(validPatternDate);
		xdo.setTimeFormat(validPatternTime);
		
	}
	
	/**
	 * The text is set first, and that alone updates validPatternDate and the sample. The combo
	 * follows only when the format equals a preset; otherwise it keeps its old selection while the
	 * pane shows the custom pattern. A null format leaves both unchanged.
	 */
	private void setSelectedData(String format)
	{
		if(format == null) return;
		
		tvDate.setText(format);
		
		String selectedFormat = null;
		for(int i=0; i<cbDate.getItemCount();i++)
		{
			String itemFormat = cbDate.getItemAt(i);
			if(itemFormat != null && format.equals(itemFormat))
			{
				selectedFormat = itemFormat;
				break;
			}			
		}
		
		if(selectedFormat != null)
		{
			cbDate.setSelectedItem(selectedFormat);
		}
	}
	

	/**
	 * Works the same way as setSelectedData, for the time pane and cbTime.
	 */
	private void setSelectedTime(String format)
	{
		if(format == null) return;

		tvTime.setText(format);
		
		String selectedFormat = null;
		for(int i=0; i<cbTime.getItemCount();i++)
		{
			String itemFormat= cbTime.getItemAt(i);
			if(itemFormat != null && format.equals(itemFormat))
			{
				selectedFormat = itemFormat;
				break;
			}			
		}
		if(selectedFormat != null)
		{
			cbTime.setSelectedItem(selectedFormat);
		}
		
	}
	
	private void updatePanel(SettingsGeneralXdo xdo)
	{
		if(xdo == null)return;
		
		
		//Size
		String defaultSelected = null;
		for(int i=0; i < cbUnit.getItemCount(); i++)
		{
			String size = (String)cbUnit.getItemAt(i);
			// A stored unit that matches no item, including a null unit, leaves the current unit
			// selected.
			if(size.equals(xdo.getUnit()))
			{
				defaultSelected = size;
				break;				
			}
		}
		if(defaultSelected != null)
		{
			cbUnit.setSelectedItem(defaultSelected);
		}
		
		setSelectedData(xdo.getDateFormat() );
		setSelectedTime(xdo.getTimeFormat() );
	}



	/**
	 * Both panes are re-checked on every edit to either one, because a single listener serves both
	 * documents.
	 */
	private void updateDateFormat()
	{
		
		//Apply for sample date format
		Calendar calendar = Calendar.getInstance();
		// Only the hour is reset, so the sample keeps the current minutes and seconds: at
		// 14:35:20, "HH:mm:ss" previews 00:35:20 and "hh:mm a" previews 12:35 with the AM marker.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		Date date = calendar.getTime();
		
		try
		{
			String formatString = tvDate.getText();
		
			// A pattern that SimpleDateFormat rejects throws here and is swallowed, so
			// validPatternDate and the sample keep their last good values; a pattern that parses
			// but fails isDateOnlyPattern also leaves them unchanged.
			SimpleDateFormat formatDate = new SimpleDateFormat(formatString);			
			
			// Check if it's a date only pattern
			if(StringUtils.isDateOnlyPattern(formatString)  )
			{
				validPatternDate = tvDate.getText();
				llPreviewDate.setText(formatDate.format(date));				
			}
		}
		catch(Exception ex)
		{
			
		}
		
	
		
		// The time check has its own try, so a bad date pattern does not stop the time sample from
		// updating.
		try
		{
			String formatString = tvTime.getText();
			
			SimpleDateFormat formatTime = new SimpleDateFormat(formatString);
			
			// Check if it's a time only pattern
			if(StringUtils.isTimeOnlyPattern(formatString) )
			{
				validPatternTime = tvTime.getText();
				llPreviewTime.setText(formatTime.format(date));				
			}
		}
		catch(Exception ex)
		{
			
		}
		
	
	}
	
	
	@Override
	public String getPanelName()
	{
		return "General";
	}
	
	
	@Override
	public void fromXDO(BaseXDO xdo)
	{		
		if(xdo instanceof SettingsGeneralXdo)
		{
			updatePanel( (SettingsGeneralXdo) xdo);
		}
	}
	
	@Override
	public BaseXDO toXDO()
	{
		SettingsGeneralXdo res = new SettingsGeneralXdo();
		
		// updateSettings only fills in fields, so when no unit is selected the new XDO keeps
		// whatever unit value it was created with.
		updateSettings(res);
		return res;
	}


	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// A combo change only sets the pane text; the pane's document listener then validates and
		// previews it, so the combo never sets the valid pattern itself.
		if(ev.getSource() ==cbDate )
		{
			String selectedFormat = (String)cbDate.getSelectedItem();
			if(selectedFormat != null)				
			{
				tvDate.setText(selectedFormat);
			}				
		}
		else if(ev.getSource() == cbTime)
		{
			String selectedFormat = (String)cbTime.getSelectedItem();
			if(selectedFormat != null)				
			{
				tvTime.setText(selectedFormat);	
			}				
		}
	}

	/**
	 * Insert and remove events cover both typing and setText; changedUpdate reports only attribute
	 * changes, so it is left empty.
	 */
	@Override
	public void insertUpdate(DocumentEvent ev)
	{
		updateDateFormat();
		
	}

	@Override
	public void removeUpdate(DocumentEvent ev)
	{
		updateDateFormat();
		
	}

	@Override
	public void changedUpdate(DocumentEvent ev)
	{
		
	}
}
