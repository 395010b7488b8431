/*
 * Restarts an IDAR through its admin server, but first refuses when SSL is on and no PIN file is
 * found. In that case doExecute shows an error dialog and sends no request. Otherwise, if the
 * bean's status code is STATUS_STOPPED it only calls startIdar; if not, it calls stopIdar and then
 * startIdar only after a successful stop. stopIdar and startIdar each build their own HTTP task,
 * check for cancellation, run the request and set failureMessage.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

public class RestartTask extends IdarTask {

	public RestartTask(IDARBean idar) {
		this(idar, null, null);
	}

	public RestartTask(IDARBean idar, String userId, String password) {
		super(idar, userId, password);
	}

	public String getName() {
		return IDARResourceSet.getString("taskRestart", "NAME_SHORT");
	}	

	public String getDescription() {
		return IDARResourceSet.getString("taskRestart", "DESCRIPTION");
	}	

	public boolean isCancelable() {
		return true;
	}

	public int doExecute() {
		Debug.println("RestartTask.doExecute");
	
		int status = UNEXECUTED;

		// Prepare to restart
		fireTaskStatusChanged(
			IDARResourceSet.getString("taskRestart","PREPARE_RESTART",
			new String[] {idar.getId()}));
		
		// The second clause reduces to "no PIN file found", so the dialog appears exactly when SSL
		// is on without a PIN file, and status stays UNEXECUTED.
		if((IDARUtilities.isSSLServerOn(idar)==true) && 
		    (!((IDARUtilities.isSSLServerOn(idar)==true) && (IDARUtilities.isPINFilePresent(idar) == true))))
		  { Debug.println(0, "RestartTask" + 
			".doExecute: ERROR - SSL IS ENABLE BUT NO PIN FILE IS FOUND");
		    getDialogManager().showMessage(IDARResourceSet.getString("error", "ERR_SSL_NO_PIN_FILE_FOUND_MSG"),
                                                   IDARResourceSet.getString("error", "ERR_SSL_NO_PIN_FILE_FOUND_TITLE"), 
                                                   TaskDialogManager.ERROR_MESSAGE);
		  } else {	
	          // If stopped, start. Otherwise, stop then start
		  if (idar.getStatusCode() == IDARConstants.STATUS_STOPPED) status = startIdar();
		    else if (stopIdar() == SUCCESS) status = startIdar();
			   else status = FAILURE;
		  }
		return status;
	}

	private int stopIdar() {
		Debug.println("RestartTask.stopIdar");
	
		int status = UNEXECUTED;

		// Prepare to stop
		fireTaskStatusChanged(
			IDARResourceSet.getString("taskRestart","PREPARE_STOP",
			new String[] {idar.getId()}));

		// Send a "stop" request
		DARTask task = getHttpTask("/tasks/operation/stop");
		if(task != null) {

			if(!isCanceled()) {

				fireTaskStatusChanged(
					IDARResourceSet.getString("taskRestart","STOPPING",
					new String[] {idar.getId()}));

				// A result of -1 is reported as the admin server not responding.
				int adminStatus = task.exec();
			        if (adminStatus != -1)
				{ int result = task.getStatus();

				  // Only a status of 2 counts as a successful stop, while startIdar accepts only
				  // 1.
				  if (result == 2) { 
				  	status = SUCCESS;
					failureMessage = "";
				  	Debug.println("RestartTask.stopIdar: SUCCESS");
				  } else {
				  	status = FAILURE;
					failureMessage = 
						IDARResourceSet.getString("taskRestart",
							"UNKNOWN");
				  	Debug.println("RestartTask.stopIdar: FAILURE("+result+")");
				    }
		                } else {
                                  status = FAILURE;
                                  Debug.println("RestartTask.stopIdar: "+
                                                "FAILURE(httpstatus=" + adminStatus + ") idar="+
                                               idar.getId());
                                  failureMessage = IDARResourceSet.getString("error", "ADMIN_SERVER_NOT_RESPONDING");
                                }

			} else {
				status = CANCELED;
				failureMessage = "";
				Debug.println("RestartTask.stopIdar: CANCELED");
			}
                }
		return status;
	}

	private int startIdar() {
		Debug.println("RestartTask.startIdar");
	
		int status = UNEXECUTED;

		// Prepare to start
		fireTaskStatusChanged(
			IDARResourceSet.getString("taskRestart","PREPARE_START",
			new String[] {idar.getId()}));

		// Send a "start" request
		DARTask task = getHttpTask("/tasks/operation/start");
		if(task != null) {

			// Cancellation is checked separately here, so a cancel that arrives after a successful
			// stop returns CANCELED and no start request is sent.
			if(!isCanceled()) {

				fireTaskStatusChanged(
					IDARResourceSet.getString("taskRestart","STARTING",
					new String[] {idar.getId()}));

				int adminStatus = task.exec();
		                if (adminStatus != -1)
		                { int result = task.getStatus();
			          // Only a reported status of 1 counts as a successful start.
			          if (result == 1)  {
				  	status = SUCCESS;
					failureMessage = "";
				  	Debug.println("RestartTask.startIdar: SUCCESS");
				  } else {
				  	status = FAILURE;
					failureMessage = IDARResourceSet.getString("taskRestart", "UNKNOWN");
				  	Debug.println("RestartTask.startIdar: FAILURE("+result+")");
				  }
                                } else {
                                  status = FAILURE;
                                  Debug.println("RestartTask.doExecute: "+
                                                "FAILURE(httpstatus=" + adminStatus + ") idar="+
                                               idar.getId());
                                  failureMessage = IDARResourceSet.getString("error", "ADMIN_SERVER_NOT_RESPONDING");
                                }
			} else {
				status = CANCELED;
				failureMessage = "";
				Debug.println("RestartTask.startIdar: CANCELED");
			}
		}
		return status;
	}
}
