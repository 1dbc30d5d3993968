/*
 * Lists errors found by a check, ordered by id, with their title and message, under a description
 * set by the caller. It only shows them: the dialog has a single close button and gives no result.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.comparators.AbstractErrorComparator;
import com.welreria.ecable.containers.error.AbstractError;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog's result type is Object and its input is the error list. Nothing is returned, and
 * updateData alone fills the table.
 */
public class DialogErrorViewer extends FlexDialogOkCancel<Object, List<AbstractError>>
{
	private ErrorTableModel tableModel = new ErrorTableModel();
	private JTable table = new JTable(tableModel);
	private ResizeableLabel lDesc = new ResizeableLabel("Errors found.");

	public DialogErrorViewer(JFrame owner)
	{
		super(owner, true);
		this.setTitle("Errors");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(600, 400));
		setMinimumSize(new Dimension(300, 200));

		JPanel mp = new JPanel();
		mp.setLayout(new BorderLayout(0, 5));
		mp.setBorder(new EmptyBorder(10, 10, 5, 10));

		table.setFillsViewportHeight(true);
		// With the sorter, clicking a header re-sorts the rows, so the comparator order is only
		// the starting order. The model's column classes decide how the sorter compares each
		// column.
		table.setAutoCreateRowSorter(true);
		// Column indexes 0 to 2 match the model's ID, Error and Message columns.
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(180);
		table.getColumnModel().getColumn(2).setPreferredWidth(360);

		mp.add(lDesc, BorderLayout.NORTH);
		mp.add(new JScrollPane(table), BorderLayout.CENTER);

		this.setMainPanel(mp);

		// Nothing to confirm, so OK only closes the dialog.
		bOk.setText("Close");
		bCancel.setVisible(false);
	}

	public void setDescription(String text)
	{
		// This replaces the default "Errors found." text. It can be called before or while the
		// dialog is shown.
		lDesc.setText(text);
	}

	@Override
	public Object parseData()
	{
		// There is no result to hand back, so the OK button only closes the dialog.
		return null;
	}

	@Override
	public void updateData(List<AbstractError> data)
	{
		// Copying into a new list keeps the sort from reordering the caller's list. A null list
		// gives an empty table.
		List<AbstractError> rows = new ArrayList<AbstractError>();
		if (data != null)
			rows.addAll(data);
		rows.sort(new AbstractErrorComparator());
		tableModel.setData(rows);
	}

	/**
	 * Read-only rows of id, error title and message.
	 */
	private static class ErrorTableModel extends AbstractTableModel
	{
		/**
		 * These two arrays are aligned by index. The column count comes from the names array.
		 */
		private final String[] columnNames = { "ID", "Error", "Message" };
		private final Class<?>[] columnClass = { Integer.class, String.class, String.class };
		private List<AbstractError> rows = new ArrayList<AbstractError>();

		public void setData(List<AbstractError> rows)
		{
			// The given list is kept as is, not copied, so later changes to it would show in the
			// table.
			this.rows = rows;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return columnClass[column];
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			// The row is a model index. JTable converts sorted view rows to model rows before
			// calling this.
			AbstractError e = rows.get(row);
			switch (column)
			{
				case 0:
					return e.getId();
				case 1:
					return e.getError();
				// The default case covers column 2, the message.
				default:
					return e.getMessage();
			}
		}
	}
}
