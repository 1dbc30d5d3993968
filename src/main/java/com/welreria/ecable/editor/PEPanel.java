/*
 * Base for the editor's property panels: it lays out a title label above a content panel that
 * subclasses fill, and forwards subclass edits to a single DataSetListener as key/value updates.
 * The title is also used as the label text; a null title keeps the default "Title". Subclasses
 * must implement getIdentifier and setData, and may override the no-op hooks for enabling,
 * flushing buffered data and reacting to template changes.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.sparescripts.containers.data.DataSetListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class PEPanel extends JPanel {
	private JLabel lTitle= new JLabel("Title");
	private JPanel cPanel= new JPanel();
	private DataSetListener dataSetListener= null;
	private String panelID= "";

	
	public PEPanel(String title) {
		if(title != null) {
			lTitle.setText(title);
			panelID= title;
		}
		initComponent();
	}
	
	private void initComponent() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints1= new GridBagConstraints();
		gridBagConstraints1.anchor= GridBagConstraints.WEST;
		gridBagConstraints1.gridy= 0;
		gridBagConstraints1.gridx= 0;
		add(lTitle, gridBagConstraints1);
		
		GridBagConstraints gridBagConstraints2= new GridBagConstraints();
		gridBagConstraints2.insets= new Insets(3, 3, 3, 0);
		// The content panel sits in row 1 under the title, fills its cell and takes all the extra
		// horizontal space.
		gridBagConstraints2.fill= GridBagConstraints.BOTH;
		gridBagConstraints2.gridy= 1;
		gridBagConstraints2.gridx= 0;
		gridBagConstraints2.weightx= 1.0D;
		add(cPanel, gridBagConstraints2);
	}

	private void addContentPanel(JPanel panel) {
		if(panel == null) {
			return;
		}
	}
	
	public void setDataSetListener(DataSetListener listener) {
		dataSetListener= listener;
	}
	
	/**
	 * Updates with a null key, or sent before a listener is set, are dropped silently. The panel
	 * itself is passed along as the source.
	 */
	protected void sendDataUpdate(String key, Object object) {
		if(key == null) {
			return;
		}
		
		if(dataSetListener != null) {
			dataSetListener.OnNewDataSet(key, object, this);
		}
	}
	
	public abstract String getIdentifier();
	public abstract void setData(Bundle dataset);
	public void enablePanel(boolean enable) {}
	public void checkForBufferedData() {}
	public JPanel getContentPanel() {
		return cPanel;
	}
	public void setActiveTemplate(ECDataEditorTemplate template) {}
}
