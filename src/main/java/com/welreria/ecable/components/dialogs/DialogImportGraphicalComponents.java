/*
 * Lets the user pick a project and a graphical component XML file, then applies that file to the
 * project. performDataValidation does all the work. It checks the file, loads it as a list XDO and
 * asks the project's template manager for the changes. It then shows them in
 * DialogGraphicalComponentsChanges for confirmation, records them, and creates or updates a
 * passive data item for each change under the project's Passives folder. The path field is filled
 * by the browse button or by typing; the project combo box is filled once from ProjectManager when
 * the dialog is built.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ChangeGraphicalComponent;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.xdo.ListXDO;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;
import com.sparescripts.xdo.XDOUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogImportGraphicalComponents extends FlexDialogOkCancel<Bundle, Bundle> implements ActionListener
{
	/**
	 * Parent for the error dialog and the change dialog opened during validation.
	 */
	private JFrame frame		= null;

	private JLabel		lSelect		= new JLabel("Select:");
	private JComboBox<ProjectItem> cbSelect	= new JComboBox<>();

	private JLabel		lPath		= new JLabel("XML Path:");
	private JTextField	tvPath		= new JTextField();
	private JButton		bPath		= new JButton("...");

	private ResizeableLabel lDesc	= new ResizeableLabel("Choose a graphical component xml, to import " +
			"the components to the selected project.");

	public DialogImportGraphicalComponents(JFrame frame)
	{
		super(frame, true);
		this.frame = frame;

		setTitle("Add Graphical Components");

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private class ProjectItem
	{
		private Project p = null;

		public ProjectItem(Project proj)
		{
			p = proj;
		}

		public Project getProject()
		{
			return p;
		}

		@Override
		public String toString()
		{
			// A null project shows as a dash; otherwise the item shows the name followed by the
			// project type in parentheses.
			if(p == null)
				return "-";
			return p.getName() + "(" + p.getProjectType() +")";
		}
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(300, 200));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		Font font = lPath.getFont();

		lDesc.setFont(font);

		GridBagConstraints g;

		g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.gridwidth = 3;
		g.insets = new Insets(3, 3,3 ,3);
		g.gridy = 0;
		g.gridx = 0;
		mainPanel.add(lDesc, g);

		g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(3, 3,3 ,3);
		g.gridy = 1;
		g.gridx = 0;
		mainPanel.add(lSelect, g);

		g = new GridBagConstraints();
		g.gridy = 1;
		g.gridx = 1;
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(3, 0, 3, 3);
		mainPanel.add(cbSelect, g);

		g = new GridBagConstraints();
		g.insets = new Insets(3, 3,3 ,3);
		g.gridy = 2;
		g.gridx = 0;
		mainPanel.add(lPath, g);

		g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		g.insets = new Insets(3, 0, 3, 3);
		g.gridy = 2;
		g.gridx = 1;
		mainPanel.add(tvPath, g);

		g = new GridBagConstraints();
		g.gridy = 2;
		g.gridx = 2;
		g.insets = new Insets(3, 0, 3, 3);
		mainPanel.add(bPath, g);

		setMainPanel(mainPanel);

		refreshProjectsComboBox();

		bPath.addActionListener(this);
	}

	private void refreshProjectsComboBox()
	{
		List<Project> projList = ProjectManager.getInstance().getAllProjects();

		// Cleared before refilling so that the combo box lists each project once.
		cbSelect.removeAllItems();
		for(Project p : projList)
			cbSelect.addItem(new ProjectItem(p));
	}

	/**
	 * Carries no values; this dialog's outcome is what performDataValidation changes in the
	 * project.
	 */
	@Override
	public Bundle parseData()
	{
		return new Bundle();
	}

	/**
	 * Returns false and leaves the project untouched in four cases: the path is not an existing
	 * file, the XML does not load as a ListXDO, no project is selected, or the user declines the
	 * change list. An error message is shown only for the first two.
	 */
	public boolean performDataValidation()
	{
		File xmlFile = new File(tvPath.getText());
		if(!xmlFile.isFile())
		{
			JOptionPane.showMessageDialog(frame, "Cannot find the XML file, please make sure that the" +
					" path is correct.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		BaseXDO xdo = XDOUtils.loadXDO(xmlFile);
		if(!(xdo instanceof ListXDO))
		{
			JOptionPane.showMessageDialog(frame, "Given xml file is not in the correct format." , "Error" +
					" parsing", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		ProjectItem pi = (ProjectItem) cbSelect.getSelectedItem();
		if(pi == null)
			return false;

		Project p = pi.getProject();

		DialogGraphicalComponentsChanges dialog = new DialogGraphicalComponentsChanges(frame);

		// The changes are computed before confirmation and the same list is applied afterwards, so
		// the confirmation shows exactly what is written.
		List<ChangeGraphicalComponent> changes = p.getTemplateManager().getGraphicalComponentsChanges(((ListXDO)xdo));
		boolean result = dialog.showDialog(changes) != null;
		if(!result)
			return false;

		p.getTemplateManager().addChanges(changes, xmlFile.getParent());

		ECDataHandler dataHandler = p.getDataHandler();
		if(dataHandler != null)
		{
			// Reuses an existing Passives folder. When the lookup returns null, a new folder is
			// created and named, so each passive below always has a parent.
			ECData root = dataHandler.getFolderWithName("Passives", true);
			if(root == null)
			{
				// Data type of the passives folder
				root = dataHandler.addNewData(ECCommands.AC_FOLDER, null, false);
				root.setNameFromTree("Passives");
			}

			for(ChangeGraphicalComponent change : changes)
			{
				ECPassiveXdo xdo2 = change.getPassiveXdo();

				// Marks each imported passive template as user-added before it is stored.
				xdo2.setUserAdded(true);

				// Matches by UID. An unknown UID adds a new passive, copied under Passives and
				// named after the template. A known UID has its template and name replaced in
				// place.
				ECDataPassive d = dataHandler.getPassiveWithUID(xdo2.getUID());
				if(d == null)
				{
					d = new ECDataPassive();
					d.setPassivesTemplate(xdo2);

					ECData pass = dataHandler.addNewCopyData(d, root, false);
					if(pass != null)
						pass.setNameFromTree(xdo2.getName());
				}
				else
				{
					// The in-place branch marks the handler as modified before changing the
					// existing passive.
					dataHandler.setHandlerModified();

					d.setPassivesTemplate(xdo2);
					d.setNameFromTree(xdo2.getName());
				}
			}

			// After all changes are applied, clears the pending node edit and notifies the project
			// manager of the update to this project.
			dataHandler.getTreeRefreshContainer().clearNodeToEdit();
			ProjectManager.getInstance().notifyUpdate(p);
		}

		return true;
	}

	@Override
	public void updateData(Bundle data)
	{
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == bPath)
		{
			// A cancelled file chooser returns null, which leaves the typed path unchanged.
			File f = ECDialogManager.showOpenXMLDialog();
			if(f != null)
				tvPath.setText(f.getAbsolutePath());
		}
	}
}
