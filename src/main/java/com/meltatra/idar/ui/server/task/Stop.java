/*
 * Stops the server by executing the StopTask of the server's IDARBean. getStopTask gets the bean
 * through getIdarBean and gives the console framework to the task's event manager before run
 * executes the task. The listener acts once the task stops, showing the task's failure message in
 * an error dialog when the execution status is -1.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.idar.StopTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Stop
    extends    IDARTaskObject
    implements IDARConstants
{
    private static final String NAME =
        IDARResourceSet.getString("taskStop", "NAME");
    private static final String DESCRIPTION =
        IDARResourceSet.getString("taskStop", "DESCRIPTION");

    public Stop()
    {      
        super(NAME);
        setDescription(DESCRIPTION);
    }

    /**
     * Runs the server's stop task; a failure is reported in an error
     * dialog.
     * @param viewInstance the master view
     * @return always true
     */
    public boolean run(final IPage viewInstance)
    {
        Debug.println(6, "Stop.run");

        // When the server bean is missing the task is null and nothing runs, though true is still
        // returned; the stop's outcome shows only in taskStopped.
        final StopTask stopTask = getStopTask(viewInstance);
        if (stopTask != null) {
            // This anonymous listener reads viewInstance and stopTask, which is why both are
            // final.
            stopTask.execute(new TaskAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        int taskStatus = stopTask.getExecutionStatus();
                        // -1 marks a failed execution
                        if (taskStatus == -1) {
                            JOptionPane.showMessageDialog
                                ((Component)viewInstance.getFramework(),
                                 stopTask.getExecutionFailureMessage(),
                                 IDARResourceSet.getString
                                 ("error", "TITLE"),
                                 JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
        }

        return true;
    }

    /**
     * Wires the framework into the task's event manager before returning the task; returns null,
     * after a debug line, when no server bean is found.
     */
    private StopTask getStopTask(IPage viewInstance)
    {
        Debug.println(6, "Stop.getStopTask");

        IDARBean idar = getIdarBean();
        StopTask stopTask = null;
        if (idar != null) {
            stopTask = idar.getStopTask();
            setEventManagerFramework(viewInstance, stopTask);
        }
        else {
            Debug.println("Stop.getStopTask:  ERROR - could not get IDARBean");
        }

        return stopTask;
    }
}
