/*
 * Static versions of IdarTask's parameter, URL and executability helpers that take the IDAR bean
 * and credentials as arguments instead of reading fields. setParameters fills a TaskParameters
 * with idarroot, host and port. getTaskUrl builds a plain http URL from the host, the admin server
 * port, the IDAR id and a task path. isExecutable and getUnexecutableMessage check the inputs for
 * null. The methods keep no state and only read their arguments.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.AdminServerBean;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.task.TaskParameters;
import com.belrovio.management.client.util.Debug;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static helpers for building IDAR task parameters and URLs.
 */
public class IDARTaskUtilities {

	/**
	 * These messages are fixed English strings, unlike IdarTask's resource-based constants of the
	 * same names.
	 */
	public static final String NULL_IDAR = "reference to idar is invalid";
	public static final String NULL_USER_ID = "null user id";
	public static final String NULL_PASSWORD = "null password";

	/**
	 * Entries are added in the order idarroot, host, port, each before the next check, so a false
	 * result can leave params partly filled; for example, a null port leaves idarroot and host
	 * set. The port comes from the system bean, not the admin server bean.
	 */
	public static boolean setParameters(TaskParameters params, IDARBean idar) {
		Debug.println(6, "IDARTaskUtilities.setParameters: idar="+idar);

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
							Debug.println("IDARTaskUtilities.setParameters:  ERROR: null port");
						}
					} else {
						Debug.println("IDARTaskUtilities.setParameters:  ERROR: can't access system bean");
					}
				} else {
					Debug.println("IDARTaskUtilities.setParameters:  ERROR: null host");
				}
			} else {
				Debug.println("IDARTaskUtilities.setParameters: ERROR: null idarroot");
			}
		} else {
			Debug.println("IDARTaskUtilities.setParameters: ERROR: null idar");
		}

		return status;
	}


	public static URL getTaskUrl(IDARBean idar, String task) {
		Debug.println(6, "IDARTaskUtilities.getTaskUrl: idar="+idar+" uri="+task);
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
					urlBuffer = new StringBuffer("http://");
					urlBuffer.append(host);
					urlBuffer.append(":");
					urlBuffer.append(port.toString());
					urlBuffer.append("/");
			        	urlBuffer.append(idar.getId());
					urlBuffer.append(task);
					
					try {
						url = new URL(urlBuffer.toString());
					} catch(MalformedURLException e) {
						Debug.println("IDARTaskUtilities.getTaskUrl:  ERROR: invalid url "+urlBuffer.toString());						
					}
				} else {
					Debug.println("IDARTaskUtilities.getTaskUrl:  ERROR: bad host or port "+host+" "+port);
				}
			} else {
				Debug.println("IDARTaskUtilities.getTaskUrl:  ERROR: cannot access admin server info");
			}
		}
		return url;
	}

	/**
	 * Only null is rejected; empty strings pass.
	 */
	public static boolean isExecutable(IDARBean idar, String userId, String password) {
		return ((idar != null) && (userId != null) && (password != null));
	}
	
	/**
	 * Reports only the first missing input, in the order idar, user id, password, and returns ""
	 * exactly when isExecutable would return true.
	 */
	public static String getUnexecutableMessage(IDARBean idar, String userId, String password) {
		String msg = "";
		if(idar == null) {
			msg = NULL_IDAR;		
		} else if(userId == null) {
			msg = NULL_USER_ID;		
		} else if(password == null) {
			msg = NULL_PASSWORD;		
		}
		return msg;
	}	
}
