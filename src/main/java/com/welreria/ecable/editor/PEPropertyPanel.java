/*
 * Edits a single "property" name, either typed into a text field or picked from a preset list in a
 * selection dialog. The presets come from the active template's static and extra data keys, and
 * setUsedProperties marks which of them are already taken so the dialog can flag them. The text
 * field's trigger listener is the only place that sends an update. Picking a preset writes the
 * text with setTextAndNotify, while setData only sets the text.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.DialogSelectString;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.listrenderers.StringListEntry;
import com.sparescripts.swing.components.TJTextField;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PEPropertyPanel extends PEPanel implements ActionListener {

	private JLabel lLabel= new JLabel("Property:");
	private JButton bPresets= new JButton("...");
	private TJTextField tvLabel= new TJTextField();
	/**
	 * Holds the presets offered by the dialog. It is rebuilt wholesale by setPropertyPresets and
	 * keeps insertion order.
	 */
	private List<String> propertyList= new ArrayList<>();
	/**
	 * Holds the names already in use. It is read only when building the dialog list, and a null
	 * argument to its setter just empties it.
	 */
	private List<String> usedProperties= new ArrayList<>();
	
	public PEPropertyPanel() {
		super("Property");
		initComponent();
	}

	private void initComponent() {
		JPanel contentPanel= getContentPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints1= new GridBagConstraints();
		gridBagConstraints1.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(lLabel, gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(bPresets, gridBagConstraints2);
		
		GridBagConstraints gridBagConstraints3= new GridBagConstraints();
		gridBagConstraints3.fill= GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx= 1.0D;
		gridBagConstraints3.insets= new Insets(3, 3, 3, 3);
		contentPanel.add(tvLabel, gridBagConstraints3);
		
		bPresets.addActionListener(this);
		tvLabel.setTriggerListener(new TriggerListener() {
			@Override
			public void onTriggered(Object source) {
				// Sends the field's current text under "property" each time the field triggers,
				// with no check against the presets.
				sendDataUpdate("property", tvLabel.getText());
			}
		});
	}
	
	public void setPropertyPresets(List<String> presets) {
		propertyList.clear();
		if(presets != null) {
			propertyList.addAll(presets);
		}
	}

	public void setUsedProperties(List<String> usedProperties) {
		this.usedProperties.clear();
		if(usedProperties != null) {
			this.usedProperties.addAll(usedProperties);
		}
	}
	
	/**
	 * Builds one entry per preset in preset order, marking an entry used when its name equals any
	 * entry of usedProperties. For example, presets [a, b, c] with used [b] give a, b (used), c.
	 * Duplicate presets produce duplicate entries.
	 */
	private List<StringListEntry> getSleList() {
		List<StringListEntry> list= new ArrayList<>();
		for(String prop : propertyList) {
			boolean found= false;
			for(String upros : usedProperties) {
				if(prop.equals(upros)) {
					found= true;
					break;
				}
			}
			
			StringListEntry entry= new StringListEntry(prop, null);
			if(found) {
				entry.used= true;
			}
			list.add(entry);
		}
		
		
		return list;
	}

	@Override
	public void setActiveTemplate(ECDataEditorTemplate template) {
		if(template == null) {
			return;
		}
		
		LinkedHashMap<String, String> staticData= template.getStaticDataMap();
		LinkedHashMap<String, String> extraData= template.getExtraData();
		
		// With no static data, the presets are cleared even if extra data exists. Otherwise static
		// keys come first, then extra keys, each in its map's insertion order.
		if(staticData == null) {
			setPropertyPresets(null);
		}
		else {
			List<String> list= new ArrayList<>(staticData.keySet());
			if(extraData != null) {
				list.addAll(extraData.keySet());
			}
			
			setPropertyPresets(list);
		}
	}
	
	@Override
	public void checkForBufferedData() {
		tvLabel.forceCheckForUpdates();
	}
	
	@Override
	public void enablePanel(boolean enable) {
		tvLabel.setEnabled(enable);
	}
	
	@Override
	public String getIdentifier() {
		return "property";
	}
	
	@Override
	public void setData(Bundle dataset) {
		if(dataset == null) {
			return;
		}
		
		// Unlike the dialog path, this uses plain setText rather than setTextAndNotify.
		String property= dataset.getString("property");
		tvLabel.setText(property);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == bPresets) {
			DialogSelectString dialog= new DialogSelectString(Director.getInstance(), "Select Property", "");

			// The dialog result is cast to String. A null result leaves the field unchanged.
			String result= (String) dialog.showDialog(getSleList());

			if(result != null) {
				tvLabel.setTextAndNotify(result);
			}
		}
	}
}
