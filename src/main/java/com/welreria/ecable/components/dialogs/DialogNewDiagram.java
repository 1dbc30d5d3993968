/*
 * Lets the user pick a name, page size, orientation and unit for a new diagram, and remembers the
 * choices between runs. initComponents fills the page list (A and ANSI sizes, minus B4 and B5,
 * plus a Custom entry) and the unit list (inches, millimeters), then restores the last saved
 * choices from the shared preferences. Width and height are edited in the selected unit but stored
 * in pixels; changeUnit and updatePage convert between the two through the Unit object. Changing
 * the page also switches the unit and refreshes the sizes, and parseData builds the result and
 * saves it back as the new defaults.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.xdo.ECDiagramSettingsXdo;
import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.swing.components.printing.MediaPage;
import com.sparescripts.swing.components.printing.PrintUtils;
import com.sparescripts.utils.units.Unit;
import com.sparescripts.utils.units.Units;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DialogNewDiagram extends FlexDialogOkCancel<DiagramInitSettings, DiagramInitSettings> implements ActionListener 
{
	private JLabel				lName = new JLabel("Name:");
	private JTextField			tvName = new JTextField();
	private JLabel				lSize = new JLabel("Size:");
	private JComboBox<MediaPage>		cbSize = new JComboBox<>();
	private JLabel				lUnits = new JLabel("Units:");
	private JComboBox<Unit>			cbUnits = new JComboBox<>();
	private JLabel				lWidth = new JLabel("Width:");
	private JLabel				lHeight = new JLabel("Height:");
	private NumberOnlyTextField                 tvWidth = new NumberOnlyTextField();
	private NumberOnlyTextField                 tvHeight = new NumberOnlyTextField();
	private JLabel				li1 = new JLabel("\"");
	private JLabel				li2 = new JLabel("\"");
	private boolean				isInMM = false;
	/**
	 * Shared preferences object, read in initComponents and overwritten and saved in parseData.
	 */
	private ECDiagramSettingsXdo settings = null;
	/**
	 * Unit that the width and height text is currently written in; every conversion of that text
	 * relies on this matching the field contents.
	 */
	private Unit 			 	selectedUnit = null;
	private DecimalFormat       df = new DecimalFormat();
	private JLabel				lOri = new JLabel("Orientation:");
	private JRadioButton		rbLandscape = new JRadioButton("Landscape");
	private JRadioButton		rbPortrait = new JRadioButton("Portrait");
	private ButtonGroup			bgOrientation = new ButtonGroup();
	private List<Unit>			uList = null;

	public DialogNewDiagram(JFrame owner) 
	{
		super(owner, true);
		setTitle("Diagram Settings");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());   // put this dialog at the center of the parent
		setResizable(false);
	}

	private void initComponents() 
	{
		setPreferredSize(new Dimension(270,210));
		
		JPanel  mp = new JPanel();
	    mp.setLayout(new GridBagLayout());
	    
	    tvWidth.setAllowNegative(false);
		tvHeight.setAllowNegative(false);
	    
	    // At most two fraction digits and no grouping, so 12.5 shows as "12.5", 3.0 as "3" and
	    // 1200 as "1200".
	    df.setMaximumFractionDigits(2);
	    df.setGroupingUsed(false);
	    
	    bgOrientation.add(rbLandscape);
	    bgOrientation.add(rbPortrait);
	    // Landscape is the default orientation until saved settings or updateData say otherwise.
	    rbLandscape.setSelected(true);
	    
	    settings = SharedPreferences.getInstance().getDiagramSettings();
	    
	    String sPage = settings.getPage();
		java.util.List<MediaPage> mpl = new ArrayList<>();
		mpl.addAll(PrintUtils.getAPages());
		mpl.addAll(PrintUtils.getAnsiPages());
		MediaPage 	selPage = null;
		Iterator<MediaPage>	entries = mpl.iterator();
		
		while(entries.hasNext())
		{
			MediaPage mpv = entries.next();
			// B5 and B4 are left out of the choices; a saved page with either name is therefore
			// never matched and falls back to A3 below.
			if(!mpv.getName().equals("B5") && !mpv.getName().equals("B4"))
			{
				cbSize.addItem(mpv);
				if(mpv.getName().equals(sPage))
					selPage = mpv;
			}
		}
		
		// Added last, after the standard sizes, as the entry for user-typed dimensions.
		MediaPage c = new MediaPage("Custom", null);
		cbSize.addItem(c);
		
		uList = new Units().getUnits(new String[]{"Inches", "Millimeters"});
		String sUnit = settings.getUnits();
		
		if(uList != null)
		{
			// Start from the first unit so an unknown saved unit name still leaves a valid
			// selection.
			selectedUnit = uList.get(0);
			
			for(Unit un : uList)
			{
				cbUnits.addItem(un);
				if(un.getName().equals(sUnit))
					selectedUnit = un;
			}
		}
		
		// For a saved custom page the stored pixel sizes are converted into the saved unit and
		// shown, since there is no standard size to derive them from.
		if(sPage.equals("Custom"))
		{
			selPage = c;
			if(selectedUnit != null)
			{
				tvWidth.setText(df.format(selectedUnit.fromPX(settings.getWidth().floatValue())));
				tvHeight.setText(df.format(selectedUnit.fromPX(settings.getHeight().floatValue())));
				
				li1.setText(selectedUnit.getSort());
				li2.setText(selectedUnit.getSort());
			}
		}
		
		// A saved page name that matched nothing falls back to A3.
		if(selPage == null)
			selPage = PrintUtils.getA3();
			
		JPanel  pOri = new JPanel();
	    pOri.setLayout(new GridBagLayout());
		
	    JPanel pWH = new JPanel();
	    pWH.setLayout(new GridBagLayout());
		GridBagConstraints	gbcLW = new GridBagConstraints();
		gbcLW.insets = new Insets(3,3,3,3);
		gbcLW.gridy = 0;
		gbcLW.gridx = 0;
		pWH.add(lWidth, gbcLW);
		
		GridBagConstraints	gbcTW = new GridBagConstraints();
		gbcTW.fill = GridBagConstraints.HORIZONTAL;
		gbcTW.weightx = 1.0;
		gbcTW.insets = new Insets(3,3,3,0);
		gbcTW.gridy = 0;
		gbcTW.gridx = 1;
		pWH.add(tvWidth, gbcTW);
		
		GridBagConstraints	gbcLI1 = new GridBagConstraints();
		gbcLI1.insets = new Insets(3,0,3,3);
		gbcLI1.gridy = 0;
		gbcLI1.gridx = 2;
		pWH.add(li1, gbcLI1);
		
		GridBagConstraints	gbcLH = new GridBagConstraints();
		gbcLH.insets = new Insets(3,3,3,3);
		gbcLH.gridy = 0;
		gbcLH.gridx = 3;
		pWH.add(lHeight, gbcLH);
		
		GridBagConstraints	gbcTH = new GridBagConstraints();
		gbcTH.fill = GridBagConstraints.HORIZONTAL;
		gbcTH.weightx = 1.0;
		gbcTH.insets = new Insets(3,3,3,0);
		gbcTH.gridy = 0;
		gbcTH.gridx = 4;
		pWH.add(tvHeight, gbcTH);
		
		GridBagConstraints	gbcLI2 = new GridBagConstraints();
		gbcLI2.insets = new Insets(3,0,3,3);
		gbcLI2.gridy = 0;
		gbcLI2.gridx = 5;
		pWH.add(li2, gbcLI2);
		
		GridBagConstraints	gbcLBl = new GridBagConstraints();
		gbcLBl.anchor = GridBagConstraints.WEST;
		gbcLBl.insets = new Insets(3,3,3,3);
		gbcLBl.gridy = 0;
		gbcLBl.gridx = 0;
		mp.add(lName, gbcLBl);
		
		GridBagConstraints	gbcLBT = new GridBagConstraints();
		gbcLBT.fill = GridBagConstraints.HORIZONTAL;
		gbcLBT.weightx = 1.0;
		gbcLBT.insets = new Insets(3,3,3,3);
		gbcLBT.gridy = 0;
		gbcLBT.gridx = 1;
		mp.add(tvName, gbcLBT);

		GridBagConstraints	gbcLBL = new GridBagConstraints();
		gbcLBL.anchor = GridBagConstraints.WEST;
		gbcLBL.insets = new Insets(3,3,3,3);
		gbcLBL.gridy = 1;
		gbcLBL.gridx = 0;
		mp.add(lSize, gbcLBL);
		
		GridBagConstraints	gbcLBC = new GridBagConstraints();
		gbcLBC.fill = GridBagConstraints.HORIZONTAL;
		gbcLBC.insets = new Insets(3,3,3,3);
		gbcLBC.gridy = 1;
		gbcLBC.gridx = 1;
		mp.add(cbSize, gbcLBC);
		
		GridBagConstraints	gbcRP = new GridBagConstraints();
		gbcRP.insets = new Insets(3,3,3,3);
		gbcRP.anchor = GridBagConstraints.WEST;
		gbcRP.weightx = 0.5;
		pOri.add(rbLandscape, gbcRP);
		
		GridBagConstraints	gbcRL = new GridBagConstraints();
		gbcRL.anchor = GridBagConstraints.WEST;
		gbcRL.weightx = 0.5;
		pOri.add(rbPortrait, gbcRL);
		
		GridBagConstraints	gbcLOri = new GridBagConstraints();
		gbcLOri.insets = new Insets(3,3,3,3);
		gbcLOri.gridy = 2;
		gbcLOri.gridx = 0;
		mp.add(lOri, gbcLOri);
		
		GridBagConstraints	gbcPOri = new GridBagConstraints();
		gbcPOri.fill = GridBagConstraints.HORIZONTAL;
		gbcPOri.weightx = 1.0;
		gbcPOri.gridy = 2;
		gbcPOri.gridx = 1;
		mp.add(pOri, gbcPOri);
		
		GridBagConstraints	gbcLU = new GridBagConstraints();
		gbcLU.anchor = GridBagConstraints.WEST;
		gbcLU.insets = new Insets(3,3,3,3);
		gbcLU.gridy = 3;
		gbcLU.gridx = 0;
		mp.add(lUnits, gbcLU);
		
		GridBagConstraints	gbcCU = new GridBagConstraints();
		gbcCU.anchor = GridBagConstraints.WEST;
		gbcCU.insets = new Insets(3,3,3,3);
		gbcCU.gridy = 3;
		gbcCU.gridx = 1;
		mp.add(cbUnits, gbcCU);
		
		GridBagConstraints	gbcP = new GridBagConstraints();
		gbcP.fill = GridBagConstraints.HORIZONTAL;
		gbcP.gridwidth = 2;
		gbcP.gridy = 4;
		gbcP.gridx = 0;
		mp.add(pWH, gbcP);
	    
		this.setMainPanel(mp);
		
		// Listeners are attached before the saved selections are applied, so selecting the page
		// runs actionPerformed, which may switch the unit combo and fill the sizes.
		this.cbSize.addActionListener(this);
		this.cbUnits.addActionListener(this);
		this.rbLandscape.addActionListener(this);
		this.rbPortrait.addActionListener(this);
		if(selPage != null)
			this.cbSize.setSelectedItem(selPage);
		// Applied after the page so the saved unit wins over the unit the page selection just
		// chose.
		this.cbUnits.setSelectedItem(selectedUnit);
	}
	
	/**
	 * Rewrites the width and height text in a new unit: each value goes from the old unit to
	 * pixels and then to the new unit, so the physical size is kept. Does nothing if either unit
	 * is null.
	 */
	private void changeUnit(Unit newUnit)
	{
		if(newUnit == null || this.selectedUnit == null)
			return;
		
		// Pixels must be taken with the old unit before selectedUnit is replaced; converting after
		// the swap would read the text in the wrong unit.
		double px1 = this.selectedUnit.toPX(this.tvWidth.getValue());
		double px2 = this.selectedUnit.toPX(this.tvHeight.getValue());
		this.selectedUnit = newUnit;
		// Unlike df this always prints two decimals, so 3 shows as "3.00".
		this.tvWidth.setText(String.format("%.02f", this.selectedUnit.fromPX(px1)));
		this.tvHeight.setText(String.format("%.02f", this.selectedUnit.fromPX(px2)));
		this.li1.setText(this.selectedUnit.getSort());
		this.li2.setText(this.selectedUnit.getSort());
	}
	
	/**
	 * Syncs the size fields and orientation buttons with the chosen page. A standard page fills in
	 * fixed, read-only sizes in the current unit; the Custom page makes the sizes editable and
	 * disables orientation.
	 */
	private void updatePage()
	{
		MediaPage mp = (MediaPage)this.cbSize.getSelectedItem();
		if(mp == null)
			return;
		
		// The custom fields keep whatever text they had, so a switch to Custom starts from the
		// last shown size.
		if(mp.getSortName().equals("Custom"))
		{
			this.tvWidth.setEnabled(true);
			this.tvHeight.setEnabled(true);
			this.rbPortrait.setEnabled(false);
			this.rbLandscape.setEnabled(false);
			return;
		}

		// The size is requested in this unit code and then scaled by 72 before fromPX turns it
		// into the selected unit.
		int sizeMode = 25400;
		float f[] = mp.getMediaSize().getSize(sizeMode);
		this.tvWidth.setEnabled(false);
		this.tvHeight.setEnabled(false);
		
		// Portrait puts the first dimension in width and the second in height; landscape swaps
		// them.
		if(this.rbPortrait.isSelected())
		{
			this.tvWidth.setText(df.format(this.selectedUnit.fromPX(f[0]*72d)));
			this.tvHeight.setText(df.format(this.selectedUnit.fromPX(f[1]*72d)));
		}
		else
		{
			this.tvHeight.setText(df.format(this.selectedUnit.fromPX(f[0]*72d)));
			this.tvWidth.setText(df.format(this.selectedUnit.fromPX(f[1]*72d)));
		}
		this.rbPortrait.setEnabled(true);
		this.rbLandscape.setEnabled(true);
	}

	@Override
	public DiagramInitSettings parseData() 
	{
		DiagramInitSettings dis = new DiagramInitSettings();
		
		String name = tvName.getText();
		// An empty name becomes "Diagram".
		if(name == null || name.isEmpty())
			name = "Diagram";
		
		MediaPage  mp = (MediaPage)cbSize.getSelectedItem();
		
		dis.name = name;
		// Sizes leave the dialog in pixels, converted from the text with the current unit.
		dis.width = (float)this.selectedUnit.toPX(this.tvWidth.getValue());
		dis.height = (float)this.selectedUnit.toPX(this.tvHeight.getValue());
		
		if(this.rbPortrait.isSelected())
			dis.orientation = PageFormat.PORTRAIT;
		else
			dis.orientation = PageFormat.LANDSCAPE;
		dis.units = this.selectedUnit.getName();
		
		// The page is saved under its short name, which initComponents later compares with each
		// page's name.
		String page = mp.getSortName();
		
		dis.page = page;
		this.settings.setPage(page);
		this.settings.setWidth(dis.width);
		this.settings.setHeight(dis.height);
		this.settings.setUnits(this.selectedUnit.getName());
		this.settings.setOrientation(dis.orientation);
		SharedPreferences.getInstance().saveSettings();
		
		return dis;
	}

	/**
	 * No checks are made, so any input is accepted.
	 */
	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(DiagramInitSettings p_data) 
	{
		if(p_data != null)
		{
			this.tvName.setText(p_data.name);
			String page = p_data.page;
			
			MediaPage 	selPage = null;
			Unit			mU = null;
			Unit 			selUnit = null;
			final int iCount = this.cbUnits.getItemCount();
			// Finds the combo entry whose name equals the stored unit name, if any.
			for(int j = 0; j < iCount; j++)
			{
				Unit un = this.cbUnits.getItemAt(j);
				if(un.getName().equals(p_data.units))
				{
					mU = un;
					selUnit = un;
					break;
				}
			}
			
			// With no match the second combo entry is used for the conversions, but the combo
			// itself keeps its current selection.
			if(mU == null && this.cbUnits.getItemCount() >= 2)
				mU = this.cbUnits.getItemAt(1);
				
			this.selectedUnit = mU;
			
			if(p_data.orientation == PageFormat.PORTRAIT)
				this.rbPortrait.setSelected(true);
			else
				this.rbLandscape.setSelected(true);
			
			// The first page, in list order, whose name contains the stored page text is chosen,
			// so the match is by substring, not equality.
			for(int q = 0;  q < this.cbSize.getItemCount(); q++)
			{
				MediaPage mpv = (MediaPage)cbSize.getItemAt(q);
				if(mpv.getName().contains(page))
				{
					selPage = mpv;
					break;
				}
			}
			
			// Only a custom page restores the stored sizes; for a standard page updatePage
			// recomputes them.
			if(page.equals("Custom")&& this.selectedUnit != null)
			{
				this.tvWidth.setText(df.format(this.selectedUnit.fromPX(p_data.width)));
				this.tvHeight.setText(df.format(this.selectedUnit.fromPX(p_data.height)));
				
				this.li1.setText(this.selectedUnit.getSort());
				this.li2.setText(this.selectedUnit.getSort());
			}
			if(selPage == null )
				selPage = PrintUtils.getA3();

			if(selPage != null)
				this.cbSize.setSelectedItem(selPage);
			if(selUnit != null)
				this.cbUnits.setSelectedItem(selUnit);
			// Refreshes sizes and enabled states for the page and orientation just applied.
			this.updatePage();
		}
		else
			this.tvName.setText("Diagram");
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() == this.cbSize)
		{
			Object o = this.cbSize.getSelectedItem();
			if(o instanceof MediaPage && this.uList != null )
			{
				MediaPage mp = (MediaPage)o;
				// Setting the unit index fires the unit combo's own event, so changeUnit converts
				// the text before updatePage runs.
				if(mp.isInMM())
					this.cbUnits.setSelectedIndex(1);
				else
					this.cbUnits.setSelectedIndex(0);
			}
			this.updatePage();
		}
		else if(e.getSource() == this.rbLandscape || e.getSource() == this.rbPortrait)
			this.updatePage();
		else if(e.getSource() == this.cbUnits)
		{
			Unit newUn = (Unit)this.cbUnits.getSelectedItem();
			this.changeUnit(newUn);
		}
	}
}
