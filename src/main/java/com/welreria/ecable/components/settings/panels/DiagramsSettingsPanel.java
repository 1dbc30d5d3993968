/*
 * Lets the user pick a default title block and carries it, with the images it uses, to and from a
 * SettingsDiagramXdo. The select button runs setTitleBlock, which finds the block's passive
 * template in a project, keeps a copy of it, and has storeTheResources pull each image element
 * from that project as base64 PNG text. tbData, tbPassive and imageEntryList are the shared state:
 * fromXDO refills them from saved settings, and toXDO writes them back as a schematic template,
 * the passive and an image list.
 */
package com.welreria.ecable.components.settings.panels;

import com.welreria.ecable.components.dialogs.DialogSelectTitleBlock;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.settings.xdo.SettingsDiagramXdo;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.io.xdo.ECComponentXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.ECSchematicTemplateXdo;
import com.welreria.ecable.io.xdo.ECUiXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.shared.general.Project;
import com.shared.xdo.ImageEntryXdo;
import com.shared.xdo.ListXDO;
import com.sparescripts.utils.ImageGenerator;
import com.sparescripts.utils.SSUtilsSwing;
import com.sparescripts.utils.SwingUtilsExtra;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Use to display the Diagrams settings panel
 * Provide means to select the default title block
 * Adds a list of the images used by the title block
 * 
 *
 */
public class DiagramsSettingsPanel extends SettingsPanel implements ActionListener
{
	private JLabel lTitleBlock = new JLabel("Default:");
	private JLabel llTitleBlock = new JLabel("-");
	private JButton bSelect = new JButton("...");
	
	/**
	 * tbData is the block returned by the dialog; tbPassive is a copy of its passive template
	 * taken from the project search.
	 */
	private ECDataTitleBlock tbData = null;
	private ECPassiveXdo tbPassive = null;
	
	/**
	 * Each entry's path is "<passive UID>/<description>", and its data is the image as base64 PNG
	 * text, so the images travel inside the settings XDO.
	 */
	private List<ImageEntryXdo> imageEntryList = new ArrayList<>();
		
	
	public DiagramsSettingsPanel()
	{
		initComponent();
	}
	
	private void initComponent()
	{
		setLayout(new GridBagLayout());
		
		//Title block panel
		JPanel panelTitleBlock = new JPanel();
		panelTitleBlock.setBorder(new TitledBorder(null, "Title Block", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelTitleBlock.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc;
		
		//Add title block label
		gbc= new GridBagConstraints();		
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.gridx= 0;
		panelTitleBlock.add(lTitleBlock, gbc);
	
		//Add title block link label
		gbc= new GridBagConstraints();
		
		gbc.anchor= GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new java.awt.Insets(3, 3, 3, 3);
		// Column 2 puts the name label after the select button, which takes column 1 although it
		// is added later.
		gbc.gridx= 2;
		panelTitleBlock.add(llTitleBlock, gbc);
		
		//Add select button		
		gbc = new GridBagConstraints();		
		gbc.insets= new Insets(3, 3, 3, 3);
		gbc.gridx= 1;
		panelTitleBlock.add(bSelect, gbc);
		

		gbc= new GridBagConstraints();
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.fill= GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;				
		add(panelTitleBlock, gbc);
		
		SSUtilsSwing.fillGridBagLayout(this, GridBagConstraints.BOTH);
		bSelect.addActionListener(this);
	}
	
	private void setTitleBlock(ECDataTitleBlock tb)
	{
		// A null title block returns before any field changes, so the previous choice stays.
		if(tb == null)
		{
			return;
		}
		
		tbPassive = null;
		tbData = tb;
		
		// Starts empty; after the search, its first entry, if there is one, is used as the project
		// that holds the passive and its resources.
		List<Project> projects = new ArrayList<Project>();
		
		ECPassiveXdo result = ProjectManager.getInstance().searchForPassive(tb.getTemplateUID(), projects);
		if(result != null)
		{
			ECPassiveXdo xdoCopy;
			try
			{
				// Rebuilding from XML gives tbPassive an instance separate from the search result.
				// On InvalidXDO, tbPassive stays null from the reset above, so storeTheResources
				// returns at once while the label still shows the found name.
				xdoCopy = (ECPassiveXdo)ECPassiveXdo.initFromXML(result.toXML());
				tbPassive= xdoCopy;
			} catch (InvalidXDO e)
			{
				e.printStackTrace();
			}
			
			
			Project project = (projects.size()>0 ? projects.get(0): null);			
			storeTheResources(tbPassive, project);
			
			llTitleBlock.setText(result.getName());
		}
		else 
		{
			// When no project holds the template, the chosen block is dropped and the label shows
			// "-".
			tbData= null;
			llTitleBlock.setText("-");
		}
	}
	
	private void storeTheResources(ECPassiveXdo passiveXdo, Project fromProject)
	{
		// The image list is cleared only after this check, so a null argument leaves the earlier
		// entries in place.
		if(passiveXdo== null || fromProject == null)
		{
			return;
		}
		
		imageEntryList.clear();
		
		// Only children of the "ECCompList" child are scanned; children that are not ECUiXdo, and
		// non-image types, are skipped.
		BaseXDO listChild = passiveXdo.matchChildToString("ECCompList");
		if(listChild == null)
		{
			return;
		}
		Iterator it = listChild.getChildren();
		
		while(it.hasNext())
		{
			Object object = it.next();
			if(object instanceof ECUiXdo )
			{
				ECUiXdo uiChild = (ECUiXdo)object;
				// 121 is the image element type
				if(uiChild.getType().intValue() == 121)
				{
					
					String path = passiveXdo.getUID() + "/" + uiChild.getDescription();
					
					//Extract the image from the project
					byte[] imageAsByteArray = ImageGenerator.convertBufferedImageToPNGByteArray(fromProject.getTemplateManager().getResourceFromPath(path, passiveXdo.getTemplateType()));
				
					if(imageAsByteArray != null)
					{
						String data = Base64.getEncoder().encodeToString(imageAsByteArray);
						
						ImageEntryXdo entry = new ImageEntryXdo();
						entry.setPath(path);
						entry.setData(data);
						imageEntryList.add(entry);
					}
				}
			}

		}
	}
	
	@Override
	public void fromXDO(BaseXDO xdo)
	{
		
		if(xdo instanceof SettingsDiagramXdo)
		{		
			// Cleared first, so loading replaces the images from an earlier selection instead of
			// adding to them.
			imageEntryList.clear();
			
			BaseXDO xdoChild = null;
			
			xdoChild = xdo.matchChildToString("SchematicTemplate");
			if( xdoChild instanceof ECSchematicTemplateXdo)
			{
				// The schematic template is wrapped in an ECComponentXdo, the same shape that
				// toXDO later unwraps with matchChildToString("SchematicTemplate").
				tbData = new ECDataTitleBlock();
				ECComponentXdo componentXdo = new ECComponentXdo();
				componentXdo.add(xdoChild);
				
				tbData.fromXDO(componentXdo);
			}									

			xdoChild = xdo.matchChildToString("ECPassive");
			// Without an ECPassive child, tbPassive and the label keep their earlier values.
			if( xdoChild instanceof ECPassiveXdo)
			{
				tbPassive = (ECPassiveXdo) xdoChild;
				llTitleBlock.setText(tbPassive.getName());
			}			

			xdoChild = xdo.matchChildToString("ListXDO");
			if( xdoChild instanceof ListXDO)
			{
				Iterator it = xdoChild.getChildren();
				while(it.hasNext())
				{
					Object object = it.next();
					if(object instanceof ImageEntryXdo)
					{
						imageEntryList.add((ImageEntryXdo)object);
					}					
				}								
			}
		}
	}
	

	
	@Override
	public BaseXDO toXDO()
	{
		SettingsDiagramXdo res = new SettingsDiagramXdo();
		
		//Diagram Title block 
		if(tbData!= null)
		{
			//Serialize the title block and add the schematic data to the XDO
			BaseXDO templateXdo = tbData.toXDO().matchChildToString("SchematicTemplate");
			if(templateXdo != null)
			{
				res.add(templateXdo);
			}
		}

		
		//Project Title block 
		if(tbPassive != null)
		{
			res.add(tbPassive);
		}
		
		//Image List
		ListXDO listImages = new ListXDO();
		listImages.setName("ImageEntries");
		for(ImageEntryXdo entry : imageEntryList)
		{
			listImages.add(entry);
		}
		res.add(listImages);
		
		return res;
	}


	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == bSelect)
		{
			//Open a select title block
			JFrame rootFrame = SwingUtilsExtra.getRootJFrame(this);
			// Without a root frame no dialog opens, and the click does nothing.
			if(rootFrame != null)
			{
				DialogSelectTitleBlock dialogSelect = new DialogSelectTitleBlock(rootFrame);
				dialogSelect.hideSettings();
				
				// The result goes through setTitleBlock, which also refreshes the images and the
				// label.
				ECDataTitleBlock tb = (ECDataTitleBlock)dialogSelect.showDialog(this.tbData);
				setTitleBlock(tb);
			}
		}		
	}

	@Override
	public String getPanelName()
	{
		return "Diagrams";
	}
}
