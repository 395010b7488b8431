/*
 * Asks the server to reload its configuration by executing the HupTask of the server's IDARBean.
 * getHupTask finds the bean through getIdarBean and hands the console framework to the task's
 * event manager before run executes the task. The listener passed to execute only acts when the
 * task stops, showing the task's own failure message in an error dialog if the execution status is
 * -1.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.idar.HupTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReloadConfiguration
    extends    IDARTaskObject
    implements IDARConstants
{
    private static final String NAME =
        IDARResourceSet.getString("taskReloadConfiguration", "NAME");
    private static final String DESCRIPTION =
        IDARResourceSet.getString("taskReloadConfiguration", "DESCRIPTION");

    public ReloadConfiguration()
    {
        super(NAME);
        setDescription(DESCRIPTION);
    }

    /**
     * Runs the server's hup task to reload its configuration; a failure
     * is reported in an error dialog.
     * @param viewInstance the master view
     * @return always true
     */
    public boolean run(final IPage viewInstance)
    {
        Debug.println(6, "ReloadConfiguraiton.run");

        // When no server bean is found the task is null and nothing runs, yet true is still
        // returned; the reload's outcome is only seen in taskStopped.
        final HupTask hupTask = getHupTask(viewInstance);
        if (hupTask != null) {
            // The listener reads viewInstance and hupTask, which is why both are declared final.
            hupTask.execute(new TaskAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        int taskStatus = hupTask.getExecutionStatus();
                        // -1 marks a failed execution
                        if (taskStatus == -1) {
                            JOptionPane.showMessageDialog
                                ((Component)viewInstance.getFramework(),
                                 hupTask.getExecutionFailureMessage(),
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
     * Wires the framework into the task's event manager before returning, so the task is ready for
     * execute; returns null, after a debug line, when the server bean is missing.
     */
    private HupTask getHupTask(IPage viewInstance)
    {
        Debug.println(6, "ReloadConfiguration.getHupTask");

        HupTask hupTask = null;
        
        IDARBean idar = getIdarBean();
        if (idar != null) {
            hupTask = idar.getHupTask();
            setEventManagerFramework(viewInstance, hupTask);
        }
        else {
            Debug.println("Hup.getHupTask:  ERROR - could not get IDARBean");
        }

        return hupTask;
    }
}
