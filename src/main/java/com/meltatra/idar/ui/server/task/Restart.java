/*
 * Restarts the server by executing the RestartTask of the server's IDARBean. getRestartTask finds
 * the bean through getIdarBean and gives the console framework to the task's event manager before
 * run calls execute. The anonymous listener waits for the task to stop and then shows the task's
 * failure message in an error dialog when the execution status is -1.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.idar.RestartTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Restart
    extends    IDARTaskObject
    implements IDARConstants
{
    private static final String NAME =
        IDARResourceSet.getString("taskRestart", "NAME");
    private static final String DESCRIPTION =
        IDARResourceSet.getString("taskRestart", "DESCRIPTION");

    public Restart()
    {      
        super(NAME);
        setDescription(DESCRIPTION);
    }

    /**
     * Runs the server's restart task; a failure is reported in an error
     * dialog.
     * @param viewInstance the master view
     * @return always true
     */
    public boolean run(final IPage viewInstance)
    {
        Debug.println(6, "Restart.run");

        // A null task, when the server bean cannot be found, means nothing is executed; run still
        // returns true, so its result never reflects the restart's outcome.
        final RestartTask restartTask = getRestartTask(viewInstance);
        if (restartTask != null) {
            // viewInstance and restartTask are final so that this anonymous listener can read
            // them.
            restartTask.execute(new TaskAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        int taskStatus = restartTask.getExecutionStatus();
                        // -1 marks a failed execution
                        if (taskStatus == -1) {
                            JOptionPane.showMessageDialog
                                ((Component)viewInstance.getFramework(),
                                 restartTask.getExecutionFailureMessage(),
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
     * Sets the framework on the task's event manager before handing it back; returns null, after a
     * debug line, when getIdarBean finds no server.
     */
    private RestartTask getRestartTask(IPage viewInstance)
    {
        Debug.println(6, "Restart.getRestartTask");

        RestartTask restartTask = null;
        
        IDARBean idar = getIdarBean();
        if (idar != null) {
            restartTask = idar.getRestartTask();
            setEventManagerFramework(viewInstance, restartTask);
        }
        else {
            Debug.println("Restart.getRestartTask:  ERROR - could not get IDARBean");
        }

        return restartTask;
    }
}
