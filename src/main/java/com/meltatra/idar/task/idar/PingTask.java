/*
 * Asks the admin server for one IDAR's server status and keeps the reported code for later
 * reading. doExecute resets pingResult to STATUS_UNKNOWN and builds the serverstatus request
 * through getHttpTask. Unless the task has been canceled, it runs the request and stores the
 * reply's status in pingResult. Callers read getPingResult after doExecute returns.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

/**
 * This task asks the admin server for the IDAR's server status.
 *
 * The ping result can be fetched by calling getPingResult
 */
public class PingTask extends IdarTask {

	public PingTask(IDARBean idar) {
		this(idar, null, null);
	}

	public PingTask(IDARBean idar, String userId, String password) {
		super(idar, userId, password);
	}
	
	public String getName() {
		return IDARResourceSet.getString("taskPing", "NAME_SHORT");
	}	

	public String getDescription() {
		return IDARResourceSet.getString("taskPing", "DESCRIPTION");
	}	

	public int getPriority() {
		return 1;
	}
	
	public boolean isCancelable() {
		return true;
	}
	
	public int doExecute() {
		Debug.println("PingTask.doExecute");
		// Resetting first means a canceled run, or one whose request gets no reply, reports
		// STATUS_UNKNOWN instead of the previous result.
		pingResult = IDARConstants.STATUS_UNKNOWN;
		int status = UNEXECUTED;
		String idarId;

		// Prepare to ping
		DARTask task = getHttpTask("/tasks/operation/serverstatus");
		if(task != null) {
		
			idarId = idar.getId();

			if(!isCanceled()) {

				fireTaskStatusChanged(IDARResourceSet.getString(
					"taskPing", "PINGING", new String[] {idarId}));

				// Ask for the server status
				int adminStatus = task.exec();
				// A result of -1 is reported as the admin server not responding, and pingResult
				// stays STATUS_UNKNOWN.
				if (adminStatus != -1) {
					pingResult = task.getStatus();

					// Success depends only on receiving a known code; any status other than
					// STATUS_UNKNOWN counts, whatever state it reports.
					if(pingResult != IDARConstants.STATUS_UNKNOWN) {
						status = SUCCESS;
						failureMessage = "";
						Debug.println("PingTask"+
							".doExecute: SUCCESS idar="+idarId);
					} else {
						status = FAILURE;
						Debug.println("PingTask.doExecute: FAILURE("+
							pingResult+") idar="+idarId);	
						failureMessage = IDARResourceSet.getString("taskPing","UNKNOWN");
					 }
				 } else {
					 status = FAILURE;
					 Debug.println("PingTask.doExecute: FAILURE(httpstatus=" +
					    adminStatus + ") idar=" + idarId);
                                        failureMessage = IDARResourceSet.getString("error", "ADMIN_SERVER_NOT_RESPONDING");
                                 }
			} else {
				// Clearing failureMessage keeps an earlier error from being reported after a
				// cancel.
				status = CANCELED;
				failureMessage = "";
				Debug.println("PingTask.doExecute: CANCELED idar="+idarId);
			}
       		}
		return status;
	}

	public int getPingResult() {
		return pingResult;
	}

	protected int pingResult = IDARConstants.STATUS_UNKNOWN;
}
