/*
 * Abstract base for tasks that act on one IDAR through its admin server over HTTP. The
 * constructors and credential setters store the bean, user id and password and then recompute the
 * executable flag, so AbstractTask's executable state follows these fields. From doExecute,
 * subclasses call getHttpTask, which adds the idarroot, host and port parameters, builds the URL
 * from the admin server bean, and wraps both with the credentials in a DARTask. Subclasses record
 * errors in failureMessage, which getExecutionFailureMessage returns.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.AdminServerBean;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskParameters;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base class for tasks that are sent to an IDAR through its admin server.
 */
public abstract class IdarTask extends AbstractTask {

	/**
	 * The text is looked up once, when the class is initialized.
	 */
	public static final String NULL_IDAR = IDARResourceSet.getString(
		"idarTask","UNEXEC_MSG_NULL_IDAR");
	
	public static final String IDAR_UNSYNCED = IDARResourceSet.getString(
		"idarTask","UNEXEC_MSG_IDAR_UNSYNCED");
	
	public static final String NULL_USER_ID = IDARResourceSet.getString(
		"idarTask","UNEXEC_MSG_USER_ID");
	
	public static final String NULL_PASSWORD = IDARResourceSet.getString(
		"idarTask","UNEXEC_MSG_NULL_PASSWORD");	

	public IdarTask(IDARBean idar) {
		this(idar, null, null);
	}

	/**
	 * checkExecutable runs only after all three fields are assigned, so the flag reflects the
	 * values just given.
	 */
	public IdarTask(IDARBean idar, String userId, String password) {
		super();
		this.idar = idar;
		this.userId = userId;
		this.password = password;		
		setExecutable(checkExecutable());	
	} 

	/**
	 * Both fields are set before the single recomputation, so the flag is never evaluated with a
	 * half-updated pair.
	 */
	public void setAuthentication(String userId, String password) {
		this.userId = userId;
		this.password = password;
		setExecutable(checkExecutable());
	}

	public void setUserId(String userId) {
		this.userId = userId;
		setExecutable(checkExecutable());
	}
	
	public void setPassword(String password) {
		this.password = password;
		setExecutable(checkExecutable());
	}

	/**
	 * Checks in the order idar, IDAR root, user id, password and returns "" when none is missing.
	 * The IDAR-root test appears only here, not in checkExecutable.
	 */
	public String getUnexecutableMessage() {
		String msg = "";
		if(idar == null) {
			msg = NULL_IDAR;		
		} else if(idar.getIdarRoot() == null) {
		    msg = IDAR_UNSYNCED;
		} else if(userId == null) {
			msg = NULL_USER_ID;		
		} else if(password == null) {
			msg = NULL_PASSWORD;		
		}
		return msg;
	}

	public String getExecutionFailureMessage() {
		return failureMessage;
	}

	////////////////////////////////////////////////////////////
	//                                                        //
	//                     Implementation                     //
	//                                                        //
	////////////////////////////////////////////////////////////

        /**
         * Return true if there is enough information to execute the task.
         */
        private boolean checkExecutable() {
                // Tests only for null; empty strings count as present.
                return ((idar != null) && (userId != null) && (password != null));
        }

	/**
	 * Initializes task parameters with the idar root, host, and port.
	 */
	protected boolean setParameters(TaskParameters params) {
		// Entries are added one at a time, each before the next check, so a false result can leave
		// params partly filled. The port here comes from the system bean, while getTaskUrl takes
		// its port from the admin server bean.
		Debug.println(6, "IdarTask.setParameters");
		boolean status = false;
		String idarRoot, host;
		Integer port;
		SystemBean systemBean;

		if(idar != null) {
			idarRoot = idar.getIdarRoot();
			if(idarRoot != null) {
				params.addParameter("idarroot", idarRoot);
				host = idar.getHostName();
				if(host != null) {
					params.addParameter("host", host);
					systemBean = idar.getSystemBean();
					if(systemBean != null) {
						port = systemBean.getPort();
						if(port != null) {
							params.addParameter("port", port.toString());
							status = true;
						} else {
							Debug.println("IdarTask.setParameters:  ERROR: null port");
						}
					} else {
						Debug.println("IdarTask.setParameters:  ERROR: can't access system bean");
					}
				} else {
					Debug.println("IdarTask.setParameters:  ERROR: null host");
				}
			} else {
				Debug.println("IdarTask.setParameters: ERROR: null idarroot");
			}
		} else {
			Debug.println("IdarTask.setParameters: ERROR: null idar");
		}

		return status;
	}
	
	protected DARTask getHttpTask(String task) {
		// Used by tasks that have no arguments of their own.
		return getHttpTask(task, new TaskParameters());
	}
	
	protected DARTask getHttpTask(String task, TaskParameters params) {
		// Caller-supplied entries, such as filename and lines, are already in params, and the
		// standard idarroot, host and port entries are added to the same object before it is
		// turned into the argument vector.
		setParameters(params);
		DARTask httpTask = new DARTask(getTaskUrl(task), userId, password);
		httpTask.setArgumentVector(params.toArgumentVector());
		return httpTask;
	}
	
	protected URL getTaskUrl(String task) {
		Debug.println(6, "IdarTask.getTaskUrl: idar="+idar+" uri="+task);
		URL url = null;
		String host;
		Integer port;
		AdminServerBean adminServerBean;
		StringBuffer urlBuffer;

		if(idar != null) {
			adminServerBean = idar.getAdminServerBean();
			if(adminServerBean != null) {
				
				host = idar.getHostName();
				port = adminServerBean.getPort();

				if((host != null) && (port != null)) {
				        urlBuffer = new StringBuffer("http");
					if (adminServerBean.isSecurityOn()) {
                                            urlBuffer.append("s");
					}
					urlBuffer.append("://");
					urlBuffer.append(host);
					urlBuffer.append(":");
					urlBuffer.append(port.toString());
					urlBuffer.append("/");
			        	urlBuffer.append(idar.getId());
					urlBuffer.append(task);
					
					try {
						url = new URL(urlBuffer.toString());
					} catch(MalformedURLException e) {
						Debug.println("IdarTask.getTaskUrl:  ERROR: invalid url "+urlBuffer.toString());						
					}
				} else {
					Debug.println("IdarTask.getTaskUrl:  ERROR: bad host or port "+host+" "+port);
				}
			} else {
				Debug.println("IdarTask.getTaskUrl:  ERROR: cannot access admin server info");
			}
		}
		return url;
	}	

	////////////////////////////////////////////////////////////
	//                                                        //
	//                        Members                         //
	//                                                        //
	////////////////////////////////////////////////////////////
	
	protected IDARBean idar = null;
	protected String userId = null;
	protected String password = null;
	
	/**
	 * Starts empty; subclasses overwrite it on each executed or canceled run.
	 */
	protected String failureMessage = "";
}
