/*
 * Runs two tasks as one action: it creates an object, then opens the editor on the new object. The
 * setters forward the descriptor and parent to the create task and the console info to the edit
 * task, and each setter recomputes executability. doExecute stops the event framework, runs
 * creation synchronously and hands the new reference to the edit task. It returns the edit task's
 * status, or FAILURE when creation fails or the edit cannot run.
 */
package com.meltatra.idar.ui.task.configuration;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.configuration.CreateObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

/**
 *      this is the default task to create and edit an object.
 */
public class IplanetCreateAndEditObjectTask extends AbstractTask {

    public IplanetCreateAndEditObjectTask() {
        this(null, null, null);
    }


    public IplanetCreateAndEditObjectTask(String descriptor) {
        this(null, descriptor, null);
    }

    
    public IplanetCreateAndEditObjectTask(ConsoleInfo ci, String descriptor,
                            IDARReference parentReference) {
        // createTask and editTask are built by their field initializers before this constructor
        // body runs, so these setters can forward to them.
        setConsoleInfo(ci);
        setDescriptor(descriptor);
        setParentConfiguration(parentReference);
    }


    public String getName() {
        return IDARResourceSet.getString("taskCreateObject", "NAME_SHORT");
    }


    public String getDescription() {
        return IDARResourceSet.getString("taskCreateObject", "DESCRIPTION");
    }


    public String getUnexecutableMessage() {
        // The create task's reason is reported first; the edit task's reason is used only once
        // creation itself could run.
        if( !createTask.isExecutable() ) {
            return createTask.getUnexecutableMessage();
        } else {
            return editTask.getUnexecutableMessage();
        }
    }

    
    public void setDescriptor(String descriptor) {
        createTask.setDescriptor(descriptor);
        setExecutableness();
    }


    public void setParentConfiguration(IDARReference parentRef) {
        createTask.setParentConfiguration(parentRef);
        setExecutableness();
    }


    public void setConsoleInfo(ConsoleInfo ci) {
        editTask.setConsoleInfo(ci);
        setExecutableness();
    }


    public IDARReference getNewObjectReference() {
        return createTask.getNewObjectReference();
    }


    /**
     * Create the object first and, if the create succeeded, edit it.
     * @return the return status from the edit task or -1 for failure
     */
    public int doExecute() {
        Debug.println("IplanetCreateAndEditObjectTask.doExecute");
        // Stays FAILURE when the create fails or the edit task is not executable, so only a
        // completed edit changes the result.
        int rc = FAILURE;
        ((IplanetTaskEventManager)getEventManager()).stopFramework();
        // executeAndWait blocks until creation finishes, so the new object's reference is
        // available on the next line.
        if (createTask.executeAndWait() == SUCCESS) {
            editTask.setObject(createTask.getNewObjectReference());
            // The edit task also needs a Swing dialog manager, and it needs the reference set just
            // above, so its executability can only be decided here.
            if (editTask.isExecutable()) {
                rc = editTask.executeAndWait();
            } else {
                Debug.println("IplanetCreateAndEditObjectTask.doExecute: "+
                    "CANT EDIT: "+editTask.getUnexecutableMessage());
            }
        } else {
            Debug.println("IplanetCreateAndEditObjectTask.doExecute: create failed");
        }
        return rc;
    }


    protected void setExecutableness() {
        // Only the create task's state and the presence of console info are checked; the edit
        // task's other conditions are checked later in doExecute.
        setExecutable(createTask.isExecutable() && 
            editTask.getConsoleInfo() != null);
    }


    /*
    To accomplish doExecute() we use two tasks
      - one to create the object
      - one to edit it
    */
    
    CreateObjectTask createTask = new CreateObjectTask();
    IplanetEditObjectTask editTask = new IplanetEditObjectTask();

}
