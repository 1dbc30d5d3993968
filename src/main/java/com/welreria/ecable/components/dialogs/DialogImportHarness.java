/*
 * Modal progress dialog for a harness import. showDialog starts a HarnessLoader on its own thread
 * and then blocks on the dialog. The loader's progress messages and progress fraction update the
 * label and the bar through invokeLater, which moves those updates onto the Swing event thread.
 * When loading completes, the dialog closes. Cancel and the window's close button close it the
 * same way.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.loaders.HarnessLoader;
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

public class DialogImportHarness extends JDialog implements ActionListener
{
	private JButton bCancel = new JButton("Cancel");

	private ResizeableLabel 	lDesc 	= new ResizeableLabel("");
	private JProgressBar 		pb		= new JProgressBar();

	private HarnessLoader	loader	= new HarnessLoader();

	private Bundle pendingInput;

	public DialogImportHarness(JFrame parent)
	{
		super(parent, true);
		setTitle("Import to Harness");
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(250, 150));

		getContentPane().setLayout(new BorderLayout());

		JPanel bottom = new JPanel();

		((FlowLayout) bottom.getLayout()).setAlignment(FlowLayout.TRAILING);

		JPanel p = new JPanel();

		bottom.add(bCancel);

		p.setLayout(new GridBagLayout());

		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.anchor = GridBagConstraints.SOUTH;
		g.insets = new Insets(5,10,0,10);
		g.weighty = 1;
		g.weightx = 1;
		p.add(lDesc, g);

		g = new GridBagConstraints();
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets = new Insets(10,10,15,10);
		g.gridx = 0;
		p.add(pb, g);

		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		bCancel.addActionListener(this);

		// The default close action is turned off so the window's close button goes through the
		// listener to closeDialog.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				loader.start(pendingInput);
			}

			@Override
			public void windowClosing(WindowEvent e)
			{
				closeDialog();
			}
		});

		loader.setProgressListener(new ProgressListener()
		{
			public void onProgressMessage(String msg, Object object)
			{
				SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						lDesc.setText(msg);
					}
				});
			}

			public void onProgressUpdate(double v, Object o)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						// The fraction is scaled to the bar's default 0 to 100 range, so 0.42
						// shows as 42.
						pb.setValue((int) (v * 100));
					}
				});
			}
		});

		// Load completion is the normal way the dialog goes away.
		loader.setLoadListener(new LoadCompleteListener<Bundle>()
		{
			@Override
			public void loadCompleted(Bundle bundle, Object o)
			{
				closeDialog();
			}
		});
	}

	public void showDialog(Bundle input)
	{
		loader.setRunOnThread(true);
		// The loader is started once the dialog has opened, because a modal setVisible blocks this
		// thread until the dialog is disposed.
		pendingInput = input;

		setVisible(true);
	}

	/**
	 * Disposing the dialog ends the blocked setVisible call inside showDialog.
	 */
	private void closeDialog()
	{
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == bCancel)
			closeDialog();
	}
}
