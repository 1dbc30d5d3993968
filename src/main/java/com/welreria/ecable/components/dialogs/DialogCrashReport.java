/*
 * Shown after an unexpected error: tells the user the program has to close, shows the error log
 * and offers to send it as a PostCrashReportJSON of report type "crash", with an optional
 * description, name and email (sending as DialogErrorReport does). showDialog blocks until the
 * dialog is closed; the caller then ends the program and the next start offers to recover the
 * project.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.network.PostCrashReportJSON;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DialogCrashReport extends FlexDialogOkCancel<PostCrashReportJSON, String>
{
	private ResizeableLabel lDesc = new ResizeableLabel("");
	private JTextArea taLog = new JTextArea();
	private JTextArea taMessage = new JTextArea(3, 20);
	private JTextField tvName = new JTextField();
	private JTextField tvEmail = new JTextField();

	public DialogCrashReport(JFrame owner)
	{
		super(owner, true);
		this.setTitle("Error Report");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(600, 520));
		setMinimumSize(new Dimension(350, 350));

		JPanel mp = new JPanel();
		mp.setLayout(new GridBagLayout());
		mp.setBorder(new EmptyBorder(10, 10, 5, 10));

		taLog.setEditable(false);
		taMessage.setLineWrap(true);
		taMessage.setWrapStyleWord(true);

		DialogErrorReport.addWide(mp, 0, lDesc, GridBagConstraints.HORIZONTAL, 0, new Insets(0, 0, 5, 0));
		DialogErrorReport.addWide(mp, 1, new JScrollPane(taLog), GridBagConstraints.BOTH, 1.0, new Insets(0, 0, 0, 0));
		DialogErrorReport.addWide(mp, 2, new JLabel("What were you doing when the error happened? (optional)"),
				GridBagConstraints.NONE, 0, new Insets(8, 0, 3, 0));
		DialogErrorReport.addWide(mp, 3, new JScrollPane(taMessage), GridBagConstraints.BOTH, 0, new Insets(0, 0, 0, 0));
		DialogErrorReport.addRow(mp, 4, "Name", tvName);
		DialogErrorReport.addRow(mp, 5, "Email", tvEmail);

		bOk.setText("Send Report");
		bCancel.setText("Close");
		this.setMainPanel(mp);
	}

	/**
	 * Shows the log and waits until the user sends the report or closes the dialog.
	 */
	public void showDialog(File zipFile, String crashLog)
	{
		String text = "An unexpected error occurred and the program has to close. "
				+ "You can send the error report below to help fix the problem.";
		if (zipFile != null)
			text += " Your project " + zipFile.getName() + " will be offered for recovery at the next start.";
		lDesc.setText(text);

		PostCrashReportJSON report = showDialog(crashLog);
		if (report != null)
			DialogErrorReport.sendReport(this, report);
	}

	@Override
	public PostCrashReportJSON parseData()
	{
		return DialogErrorReport.buildReport("crash", tvName.getText().trim(), tvEmail.getText().trim(),
				taMessage.getText(), taLog.getText());
	}

	@Override
	public void updateData(String crashLog)
	{
		taLog.setText(crashLog == null ? "" : crashLog);
		taLog.setCaretPosition(0);
	}
}
