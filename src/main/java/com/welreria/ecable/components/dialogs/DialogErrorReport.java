/*
 * Support request: the user writes a message, optionally with a name and an email address for the
 * answer, and OK sends it as a PostCrashReportJSON of report type "support", together with the
 * system's name, version and architecture, the program version and the saved licence key. The static
 * sendReport is shared with DialogCrashReport. The report address is a placeholder, like the
 * program's other service addresses; a report that cannot be sent is saved in the local folder and
 * the user is told where.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.Director;
import com.welreria.ecable.network.PostCrashReportJSON;
import com.welreria.ecable.utils.FileManager;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.swing.containers.RequestEntry;
import com.sparescripts.utils.SimpleRequest;
import com.sparescripts.utils.SimpleRequestHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DialogErrorReport extends FlexDialogOkCancel<PostCrashReportJSON, Object>
{
	/** Where reports are posted; a placeholder address. */
	private static final String REPORT_URL = "https://support.example/report";
	private static final String APP_VERSION = "2.1.11";

	private ResizeableLabel lDesc = new ResizeableLabel("Describe your question or the problem you "
			+ "found. Leave a name and an email address if you would like an answer.");
	private JTextField tvName = new JTextField();
	private JTextField tvEmail = new JTextField();
	private JTextArea taMessage = new JTextArea();

	public DialogErrorReport(JFrame owner)
	{
		super(owner, true);
		this.setTitle("Support Request");
		initComponents();
		pack();
		setLocationRelativeTo(this.getOwner());
		setResizable(true);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(500, 420));
		setMinimumSize(new Dimension(300, 300));

		JPanel mp = new JPanel();
		mp.setLayout(new GridBagLayout());
		mp.setBorder(new EmptyBorder(10, 10, 5, 10));

		taMessage.setLineWrap(true);
		taMessage.setWrapStyleWord(true);

		addWide(mp, 0, lDesc, GridBagConstraints.HORIZONTAL, 0, new Insets(0, 0, 10, 0));
		addRow(mp, 1, "Name", tvName);
		addRow(mp, 2, "Email", tvEmail);
		addWide(mp, 3, new JLabel("Message"), GridBagConstraints.NONE, 0, new Insets(5, 0, 3, 0));
		addWide(mp, 4, new JScrollPane(taMessage), GridBagConstraints.BOTH, 1.0, new Insets(0, 0, 0, 0));

		bOk.setText("Send");
		this.setMainPanel(mp);
	}

	/**
	 * Adds a component across both columns of a report form (shared with DialogCrashReport).
	 */
	static void addWide(JPanel panel, int row, Component comp, int fill, double weighty, Insets insets)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = 2;
		gbc.fill = fill;
		gbc.weightx = 1.0;
		gbc.weighty = weighty;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = insets;
		panel.add(comp, gbc);
	}

	static void addRow(JPanel panel, int row, String label, Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 0, 3, 10);
		panel.add(new JLabel(label), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(3, 0, 3, 0);
		panel.add(field, gbc);
	}

	/**
	 * A report of the given type with the sender's details and the system's.
	 */
	static PostCrashReportJSON buildReport(String type, String name, String email, String message, String log)
	{
		PostCrashReportJSON report = new PostCrashReportJSON();
		report.setReportType(type);
		report.setName(name);
		report.setEmail(email);
		report.setMessage(message);
		report.setLog(log == null ? "" : log);
		report.setSystemName(System.getProperty("os.name", ""));
		report.setSystemVersion(System.getProperty("os.version", ""));
		report.setSystemArch(System.getProperty("os.arch", ""));
		report.setVersion(APP_VERSION);
		report.setLicense(Director.getInstance().getCurLicense());
		return report;
	}

	/**
	 * Posts the report as JSON and tells the user how it went, over the dialog's owner. A report
	 * that is not accepted is written to the local folder instead, so it is not lost.
	 */
	static void sendReport(Window dialog, PostCrashReportJSON report)
	{
		Component parent = dialog.getOwner() != null ? dialog.getOwner() : dialog;
		RequestEntry entry = new RequestEntry(REPORT_URL);
		entry.addHeader("Content-Type", "application/json");
		entry.addBodyPart("DATA", report.toJSONString());
		entry.setType("POST");

		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SimpleRequest answer = new SimpleRequestHandler().performHTTPRequest(entry);
		parent.setCursor(Cursor.getDefaultCursor());

		if (answer != null && answer.getResponceCode() >= 200 && answer.getResponceCode() < 300)
		{
			JOptionPane.showMessageDialog(parent, "Thank you, the report was sent.", "Report",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		File file = new File(FileManager.getInstance().getPath(FileManager.LOCAL_PATH),
				"report_" + System.currentTimeMillis() + ".json");
		try
		{
			Files.write(file.toPath(), report.toJSONString().getBytes(StandardCharsets.UTF_8));
			JOptionPane.showMessageDialog(parent, "The report could not be sent. It was saved as\n"
					+ file.getAbsolutePath(), "Report", JOptionPane.WARNING_MESSAGE);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(parent, "The report could not be sent or saved.", "Report",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public PostCrashReportJSON parseData()
	{
		return buildReport("support", tvName.getText().trim(), tvEmail.getText().trim(), taMessage.getText(), "");
	}

	public boolean performDataValidation()
	{
		// A request needs a message; the dialog stays open until one is written.
		if (taMessage.getText().isBlank())
		{
			JOptionPane.showMessageDialog(this, "Please write a message.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void updateData(Object data)
	{
	}

	@Override
	public PostCrashReportJSON showDialog(Object data)
	{
		PostCrashReportJSON report = super.showDialog(data);
		if (report != null)
			sendReport(this, report);
		return report;
	}
}
