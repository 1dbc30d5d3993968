/*
 * Runs an AbstractLoader while a modal dialog shows its progress value and latest message, then
 * returns the Bundle the loader reports on completion. The constructor registers the progress and
 * completion listeners on the loader, so both are in place before it starts. showDialog blocks in
 * setVisible, the loader starts once the dialog has opened, and the completion listener, Cancel or
 * the window's close button disposes the dialog. Progress callbacks may arrive off the event
 * dispatch thread, so they are passed through invokeLater.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.loader.AbstractLoader;
import com.sparescripts.loader.LoadCompleteListener;
import com.sparescripts.loader.ProgressListener;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Generic Loading Dialog, this class accepts an AbstractLoader that will have
 * its progress listeners set and then be started. This Dialog shows the
 * progress.
 */
public class DialogLoading extends JDialog implements ActionListener {
	private JButton bCancel = new JButton("Cancel");
	private ResizeableLabel lDesc = new ResizeableLabel("");
	private JProgressBar pb = new JProgressBar();
	private AbstractLoader<Bundle, Bundle> loader = null;
	/**
	 * Set only by the completion listener; it stays null if the window is closed before loading
	 * ends.
	 */
	private Bundle retBundle = null;
	private Bundle pendingData = null;

	public DialogLoading(JFrame owner, AbstractLoader<Bundle, Bundle> loader) {
		super(owner, true);
		setTitle("Import to Harness");
		this.loader = loader;
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void initComponents() {
		setPreferredSize(new Dimension(250, 150));
		getContentPane().setLayout(new BorderLayout());

		JPanel bPanel = new JPanel();
		((FlowLayout) bPanel.getLayout()).setAlignment(FlowLayout.TRAILING);

		JPanel mainPnl = new JPanel();
		bPanel.add(bCancel);

		// Create a panel
		mainPnl.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.insets = new Insets(5, 10, 0, 10);
		constraints.weighty = 1;
		constraints.weightx = 1;
		mainPnl.add(lDesc, constraints);
		// Setup our progress bar
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 10, 15, 10);
		constraints.gridx = 0;
		mainPnl.add(pb, constraints);

		getContentPane().add(mainPnl, BorderLayout.CENTER);
		getContentPane().add(bPanel, BorderLayout.SOUTH);

		// Add our listeners
		bCancel.addActionListener(this);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				loader.start(pendingData);
			}

			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

		loader.setProgressListener(new ProgressListener() {
			@Override
			public void onProgressUpdate(double value, Object extra) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The value is scaled to the bar's default 0 to 100 range and truncated;
						// 0.375 shows as 37.
						pb.setValue((int) (value * 100));
					}
				});
			}

			@Override
			public void onProgressMessage(String msg, Object extra) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						lDesc.setText(msg);
					}
				});
			}
		});

		loader.setLoadListener(new LoadCompleteListener<Bundle>() {
			@Override
			public void loadCompleted(Bundle wrapper, Object retObj) {
				// retBundle is assigned before dispose, so showDialog reads it once setVisible
				// returns.
				retBundle = wrapper;
				closeDialog();
			}
		});
	}

	/**
	 * Show this dialog, this method will block until the loading process has
	 * finished its work.
	 */
	public Bundle showDialog(Bundle data) {
		if (loader != null) {
			// The loader is asked to run on its own thread so that the blocking setVisible call
			// below can show progress while the load runs.
			loader.setRunOnThread(true);
			// The loader is started once the dialog has opened, so a quick load cannot dispose
			// the dialog before the modal setVisible shows it.
			pendingData = data;
			setVisible(true);
		}
		// Null when no loader was given or when the dialog closed before loading completed.
		return retBundle;
	}

	private void closeDialog() {
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == bCancel) {
			closeDialog();
		}
	}
}
