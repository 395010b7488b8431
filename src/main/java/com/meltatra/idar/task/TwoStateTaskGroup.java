package com.meltatra.idar.task;

import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;

/**
 * Nesting container for grouping two or more AbstractTask objects.
 * The managed tasks are intended to represent mutually exclusive
 * states (start/stop, enable/disable)...
 */
public class TwoStateTaskGroup extends TaskGroup {
    
    /**
     * Constructor.
     * @param task1 AbstractTask object representing a switchable state
     * @param task2 AbstractTask object representing the opposite switchable
     *              state of <code>task1</code>.
     */
    public TwoStateTaskGroup(AbstractTask task1, AbstractTask task2) {
        if (!task1.isEnabled())
            task1.setEnabled(true);
        if (task2.isEnabled())
            task2.setEnabled(false);
        addTask(task1);
        addTask(task2);
    }
    
    /**
     * Event handler for when one of the registered tasks stop.
     * This object will use this notification to enable the opposite
     * state task.  This implies that only one of the two switched
     * tasks is executable at any one time.
     *
     * @param event TaskEvent from a service that had changed
     *              state.
     */
    public void taskStopped(TaskEvent event) {
        Debug.println(7, "TwoStateTaskGroup.taskStopped");
        if(event == null)
            return;

        AbstractTask eventTask = (AbstractTask)event.getTask();
        if(eventTask.getExecutionStatus() != AbstractTask.SUCCESS) {
            // No state change: don't start the corresponding service
            return;
        }
        
        eventTask.setEnabled(false);
        Enumeration enm = tasks.elements();
        AbstractTask task;
        while(enm.hasMoreElements()) {
            task = (AbstractTask)enm.nextElement();
            if(eventTask != task) {
                Debug.println(7, "TwoStateTaskGroup.taskStopped: "
                              + "enabling "+task);
                task.setEnabled(true);
            }
        }
    }
}
