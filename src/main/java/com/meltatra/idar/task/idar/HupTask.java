/*
 * Sends a reload-configuration request to one IDAR's admin server and maps the reply onto the task
 * result codes. doExecute posts a status message and builds the request through the inherited
 * getHttpTask, which adds the idarroot, host and port parameters and the URL. If the task has not
 * been canceled, it runs the request, judges the reply, and sets the inherited failureMessage on
 * each executed or canceled path.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

/**
 * This task asks the IDAR's admin server to reload the configuration.
 *
 * Return codes of doExecute:
 *    0  success
 *   -1  failure (see getExecutionFailureMessage)
 *   -2  no task could be run
 *   -3  canceled
 */
public class HupTask extends IdarTask {

	/**
	 * Credentials stay null, so the base constructor marks the task not executable until
	 * setAuthentication or the setters supply both.
	 */
	public HupTask(IDARBean idar) {
		this(idar, null, null);
	}

	public HupTask(IDARBean idar, String userId, String password) {
		super(idar, userId, password);
	}
	
	public String getName() {
		return IDARResourceSet.getString("taskReloadConfiguration", "NAME_SHORT");
	}	

	public String getDescription() {
		return IDARResourceSet.getString("taskReloadConfiguration", "DESCRIPTION");
	}	
	
	/**
	 * Cancellation only takes effect before the request is sent, because isCanceled is checked
	 * once, just ahead of exec.
	 */
	public boolean isCancelable() {
		return true;
	}
	
	public int doExecute() {
		Debug.println("HupTask.doExecute");
		// Stays UNEXECUTED only when no HTTP task was obtained.
		int status = UNEXECUTED;
	
		// Prepare to reload the configuration
		fireTaskStatusChanged(
			IDARResourceSet.getString("taskReloadConfiguration","PREPARE_TO_HUP",
			new String[] {idar.getId()}));
	
		// Send a "reload configuration" request
		DARTask task = getHttpTask("/tasks/operation/reloadconfiguration");
		if(task != null) {
			if(!isCanceled()) {

				fireTaskStatusChanged(IDARResourceSet.getString("taskReloadConfiguration",
					"HUPPING",
                                        new String[] {idar.getId()}));

				// A result of -1 is reported as the admin server not responding; any other value
				// means a reply was received and its status is examined.
				int adminStatus = task.exec();
			        if (adminStatus != -1)
		                { int result = task.getStatus();
			          // Only a reported status of 1 counts as success; any other value, for
			          // example 0 or 2, gives the generic UNKNOWN message and is logged raw.
			          if (result == 1) {
				  	status = SUCCESS;
					failureMessage = "";
				  	Debug.println("HupTask.doExecute: SUCCESS");
				  } else {
				  	status = FAILURE;
					failureMessage = IDARResourceSet.getString("taskReloadConfiguration","UNKNOWN");
				  	Debug.println("HupTask.doExecute: FAILURE("+result+")");
				  }
		                } else {
                                  status = FAILURE;
                                  Debug.println("HupTask.doExecute: "+
                                                "FAILURE(httpstatus=" + adminStatus + ") idar="+
                                               idar.getId());

                                  failureMessage = IDARResourceSet.getString("error", "ADMIN_SERVER_NOT_RESPONDING");
                                }
			} else {
				// Clearing failureMessage here keeps an error from an earlier run from being
				// reported after a cancel.
				status = CANCELED;
				failureMessage = "";
				Debug.println("HupTask.doExecute: CANCELED");
			}
		}
		return status;
	}
}
