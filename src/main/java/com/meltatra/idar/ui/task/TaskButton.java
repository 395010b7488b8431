package com.meltatra.idar.ui.task;

import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.JButtonFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

/**
 * A wrapper for a button that takes a task and
 *   - sets the button label
 *   - calls the task on an action.
 *   - listens for changes in the task state and
 *     updates the button accordingly.
 */
public class TaskButton extends JButton {
	
    private static final String CANCEL =
            IDARResourceSet.getString("button", "CANCEL");

	public TaskButton(AbstractTask t) {
		task = t;

		addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (task != null) {
						if (task.isExecuting() || task.isExecutable()) {
                            // Clicking a running task cancels it instead of starting it again,
                            // whether or not the task is also executable.
                            if (task.isExecuting()) {
                                task.cancel();
                            } else {
	                            task.execute();
                            }
						} else {
							Debug.println(
								"TaskButton.actionPerformed: unexecutable " +
								task.getName() + " message=" +
								task.getUnexecutableMessage());
						}
					}
					else {
						Debug.println("TaskButton.actionPerformed: null task");
					}
				}
			});
	
		// Every executability, enablement, start or stop change refreshes the label and enabled
		// state, so the button always mirrors the task.
		taskListener = new TaskAdapter() {
			public void taskExecutable(TaskEvent e) {
				updateButton();
			}
			public void taskUnexecutable(TaskEvent e) {
				updateButton();
			}
			public void taskEnabled(TaskEvent e) {
				updateButton();
			}
			public void taskDisabled(TaskEvent e) {
				updateButton();
			}
			public void taskStarted(TaskEvent e) {
				updateButton();
			}
			public void taskStopped(TaskEvent e) {
				updateButton();
			}
		};

		// With a null task the button gets no label or listener, and clicks only log.
		if (t != null) {
			t.addTaskListener(taskListener);
			setText(t.getName());
			JButtonFactory.initializeMnemonic(this);
			setToolTipText(t.getDescription());
		}
		updateButton();
	}
		
	private void updateButton() {
		if (task != null) {
            Debug.println(7, "TaskButton.updateButton: task=" +
                                task + " cancelable=" +
                                task.isCancelable() +
                                " executing=" + task.isExecuting() +
                                " executable=" + task.isExecutable() +
                                " enabled=" + task.isEnabled());

            // While running, the button stays clickable only as a Cancel button; a task that
            // cannot be cancelled leaves it disabled until it stops.
            if (task.isExecuting()) {
                if (task.isCancelable()) {
                    setText(CANCEL);
                    setEnabled(true);
                } else {
                    setText(task.getName());
                    setEnabled(false);
                }
            } else {
                setText(task.getName());
                // An idle task needs to be both executable and enabled.
                setEnabled(task.isExecutable() && task.isEnabled());
            }
			// The label switches between the task name and CANCEL, so the mnemonic is derived
			// again each time.
			JButtonFactory.initializeMnemonic(this);
			repaint();
		}
	}

	// this listens for changes in the task and updates
	// the button accordingly
	TaskAdapter taskListener;

	ActionListener buttonListener;
	
	AbstractTask task;

	JTable table;
}
