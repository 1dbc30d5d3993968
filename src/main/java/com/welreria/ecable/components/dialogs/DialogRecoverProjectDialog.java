/*
 * Lists project backup entries in a resizable table inside a modal OK/Cancel dialog. updateData
 * hands the list to a ProjectRecoveryTableModule, which serves as the table's model. The table
 * picks a renderer per column, and parseData returns whatever list the module holds.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.tables.ProjectBackupEntryCellRenderer;
import com.welreria.ecable.components.tables.ProjectRecoveryTableModule;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class DialogRecoverProjectDialog extends FlexDialogOkCancel<List<ProjectBackupEntry>, List<ProjectBackupEntry>>
{
	private ProjectRecoveryTableModule    tableModule           = new ProjectRecoveryTableModule();
	private JTable           table                 = null;

	/**
	 * Constructor for this dialog, the dialog will be the owner of the table in
	 * charge of displaying the data.
	 */
	public DialogRecoverProjectDialog(JFrame frame)
	{
		super(frame, true);
		setTitle("Recover File");

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(700, 500));
		setMinimumSize(new Dimension(300, 300));

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BorderLayout());

		table = new JTable(tableModule)
		{
			DefaultTableCellRenderer renderRight = new DefaultTableCellRenderer();
			ProjectBackupEntryCellRenderer render1;
			ProjectBackupEntryCellRenderer render2;

			{
				renderRight.setHorizontalAlignment(SwingConstants.LEFT);

				render1 = new ProjectBackupEntryCellRenderer(false);
				render2 = new ProjectBackupEntryCellRenderer(true);
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Column 3 keeps the renderer JTable picks for that column's class. Columns 1 and
				// 2 use ProjectBackupEntryCellRenderer, built with false and with true. Column 0
				// and any other column fall back to the left-aligned renderRight.
				if (column == 3) return super.getCellRenderer(row, column);
				if (column == 1) return render1;
				if (column == 2) return render2;
				return renderRight;
			}
		};
		// Row selection is off, so a click does not highlight the whole row.
		table.setRowSelectionAllowed(false);
		table.setShowHorizontalLines(true);
		table.setShowVerticalLines(true);

		JPanel pBackup = new JPanel();
		pBackup.setLayout(new BorderLayout());

		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		pBackup.add(panel, BorderLayout.CENTER);

		setMainPanel(pBackup);
	}

	@Override
	public List<ProjectBackupEntry> parseData()
	{
		return tableModule.getData();
	}

	public boolean performDataValidation()
	{
		// Always accepts; this dialog has no fields to check.
		return true;
	}

	@Override
	public void updateData(List<ProjectBackupEntry> data)
	{
		// A null list keeps the rows already shown.
		if (data != null) tableModule.setData(data); 
	}
}
