/*
 * Starts the server by executing the StartTask of the server's IDARBean. getStartTask reaches the
 * bean through getIdarBean and passes the console framework to the task's event manager, so the
 * task is wired before run executes it. When the task stops, the listener shows the task's failure
 * message in an error dialog if its execution status is -1.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.idar.StartTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Start
    extends    IDARTaskObject
    implements IDARConstants
{
    private static final String NAME =
        IDARResourceSet.getString("taskStart", "NAME");
    
    private static final String DESCRIPTION =
        IDARResourceSet.getString("taskStart", "DESCRIPTION");


    public Start()
    {      
        super(NAME);
        setDescription(DESCRIPTION);
    }

    /**
     * Runs the server's start task; a failure is reported in an error
     * dialog.
     * @param viewInstance the master view
     * @return always true
     */
    public boolean run(final IPage viewInstance)
    {
        Debug.println(6, "Start.run");

        // With no server bean the task is null and nothing is started, but true is still returned;
        // only taskStopped sees whether the start worked.
        final StartTask startTask = getStartTask(viewInstance);
        if (startTask != null) {
            // The listener reads viewInstance and startTask, so both must be final.
            startTask.execute(new TaskAdapter() {
                    public void taskStopped(TaskEvent evt) {
                        int taskStatus = startTask.getExecutionStatus();
                        // -1 marks a failed execution
                        if (taskStatus == -1) {
                            JOptionPane.showMessageDialog
                                ((Component)viewInstance.getFramework(),
                                 startTask.getExecutionFailureMessage(),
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
     * The framework is set on the task's event manager before the task is returned; null comes
     * back, after a debug line, when getIdarBean finds no server.
     */
    private StartTask getStartTask(IPage viewInstance)
    {
        Debug.println(6, "Start.getStartTask");

        IDARBean idar = getIdarBean();
        StartTask startTask = null;
        if (idar != null) {
            startTask = idar.getStartTask();
            setEventManagerFramework(viewInstance, startTask);
        }
        else {
            Debug.println("Start.getStartTask:  ERROR - could not get IDARBean");
        }

        return startTask;
    }
}
