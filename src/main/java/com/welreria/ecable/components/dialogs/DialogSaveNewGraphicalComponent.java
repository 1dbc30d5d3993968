/*
 * Asks for a name and a target library for a new graphical component in a modal OK/Cancel dialog.
 * The library combo is filled once, when the dialog is built, from the ProjectManager's open
 * libraries, and the first one is selected. updateData can preselect a name and a library from a
 * Bundle. parseData returns a Bundle with the same keys, "string" for the name and "data_handler"
 * for the ECLibrary. parseData relies on performDataValidation having confirmed that a library is
 * selected and the name is not blank.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.ComboItemLibrary;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogSaveNewGraphicalComponent extends FlexDialogOkCancel<Bundle, Bundle>
{
	private JLabel         lLibrary = new JLabel("Select library:");
	private JComboBox<ComboItemLibrary> cbLibrary = new JComboBox<>();
	private JLabel         lName    = new JLabel("Name:");
	private JTextField     tvName   = new JTextField();

	public DialogSaveNewGraphicalComponent(JFrame frame)
	{
		super(frame, true);
		setTitle("Graphical Component");

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents()
	{
		// The size stays at 270 by 130, because resizing is turned off after pack.
		setPreferredSize(new Dimension(270, 130));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints;

		// Filled before layout, so the combo's preferred width already accounts for the library
		// names when pack runs.
		buildComboBoxLibrary();

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		panel.add(lLibrary, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		panel.add(cbLibrary, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		panel.add(lName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		// Only the name field stretches: weightx 1 gives it all the extra width in the second
		// column.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 1;
		panel.add(tvName, gridBagConstraints);

		setMainPanel(panel);
	}

	private void buildComboBoxLibrary()
	{
		ComboItemLibrary comboItem;

		// Libraries opened after construction do not appear; the list reflects the open libraries
		// at the moment the dialog was built.
		for (ECLibrary library : ProjectManager.getInstance().getOpenLibraries())
		{
			comboItem = new ComboItemLibrary(library.getName(), library);
			cbLibrary.addItem(comboItem);
		}

		if (cbLibrary.getItemCount() > 0)
			cbLibrary.setSelectedIndex(0);
	}

	/**
	 * Matches by identity, not by equals, so only the same ECLibrary instance listed in the combo
	 * is selected. A null or unlisted library leaves the current selection as it is.
	 */
	private void selectLibrary(ECLibrary library)
	{
		if (library == null) return;

		int index = -1;
		for (int i = 0; i < cbLibrary.getItemCount(); i++)
			if (cbLibrary.getItemAt(i).getLibrary() == library)
			{
				index = i;
				break;
			}

		if (index != -1) cbLibrary.setSelectedIndex(index);
	}

	@Override
	public Bundle parseData()
	{
		Bundle bundle = new Bundle();
		// The name is stored as typed, without trimming; validation only rejects names that are
		// blank.
		bundle.put("string", tvName.getText());
		bundle.put("data_handler", ((ComboItemLibrary) cbLibrary.getSelectedItem()).getLibrary());
		return bundle;
	}

	public boolean performDataValidation()
	{
		// The selection is null when no libraries were open at construction.
		if (cbLibrary.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(this, "Please select a library to store the graphical component.", "Select Library", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (tvName.getText().isBlank())
		{
			JOptionPane.showMessageDialog(this, "Name is empty, please type a name.", "Name Not Valid", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void updateData(Bundle data)
	{
		// A null bundle leaves both fields as they are. A data_handler value that is not an
		// ECLibrary is ignored, and the current library selection stays.
		if (data != null)
		{
			tvName.setText(data.getString("string"));
			Object obj = data.get("data_handler");
			if (obj instanceof ECLibrary)
				selectLibrary((ECLibrary)obj);
		}
	}
}
