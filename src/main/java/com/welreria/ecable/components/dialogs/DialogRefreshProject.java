/*
 * Shows a small non-modal "Reload Project" notice, by default only after a delay. showDialog(true)
 * schedules a java.util.Timer task that posts setVisible(true) to the event thread.
 * showDialog(false) cancels the timer, sets terminated and hides the dialog. The two calls share
 * the timer and the terminated flag, so hiding before the delay runs out keeps the dialog from
 * appearing.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.swing.components.ResizeableLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DialogRefreshProject extends JDialog
{
	private ResizeableLabel lDesc      = new ResizeableLabel();
	private Timer           timer      = new Timer();
	private volatile boolean terminated = false;
	private long            delay      = 500L;

	public DialogRefreshProject(JFrame frame)
	{
		super(frame, false);

		setTitle("Reload Project");

		initComponents();

		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	private void initComponents()
	{
		setPreferredSize(new Dimension(200, 100));

		getContentPane().setLayout(new GridBagLayout());
		lDesc.setText("Reloading project to apply changes...");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;

		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(lDesc, gbc);
	}

	public void setDelay(long delay)
	{
		// Negative values are ignored, since Timer.schedule rejects a negative delay.
		if (delay >= 0) this.delay = delay;
	}

	public void showDialog(boolean visible) { showDialog(visible, false); }

	public void showDialog(boolean visible, boolean immediate)
	{
		if (visible)
		{
			// unless immediate, waits for the delay before showing the dialog
			if (immediate)
				setVisible(visible);
			else
			{
				TimerTask task = new TimerTask()
				{
					@Override
					public void run()
					{
						// terminated covers a task that is already running when showDialog(false)
						// cancels the timer. Cancelling the timer inside the task ends the 1 ms
						// repeat after its first run.
						if (!terminated) SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								if (!terminated) setVisible(visible);
							}
						});
						timer.cancel();
					}
				};
				// A cancelled java.util.Timer rejects new schedules with IllegalStateException, so
				// each dialog instance can take this delayed path only once.
				timer.schedule(task, delay, 1);
			}
		}
		else
		{
			// timer is no longer required and dialog needs to be hidden
			timer.cancel();
			terminated = true;
			// Hiding is posted to the event thread, so it runs after any show the task has already
			// queued there.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setVisible(visible);
				}
			});
		}
	}
}
