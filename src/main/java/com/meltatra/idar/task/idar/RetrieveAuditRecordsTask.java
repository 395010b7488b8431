package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;

/**
 * This task retrieves the most recent X number of audit log records.
 * The number returned defaults to 25, but this can be overridden by
 * calling setNumberOfLinesToRetrieve(int), where the value represents
 * X (the number of records to retrieve).
 *
 */
public class RetrieveAuditRecordsTask extends RetrieveLogRecordsTask {

	public RetrieveAuditRecordsTask(IDARBean idar)
	{
		super(idar);
	}
	
	public RetrieveAuditRecordsTask(IDARBean idar, String userId, String password) {
		super(idar, userId, password);
	}
	
	/**
	 * Uses the audit file name from the log property bean. Falls back to the default file only
	 * when that name is null. An empty or blank name is returned as is.
	 */
	public String getLogFileName() {
		String file = null;
		SystemBean systemBean;
		LogPropertyBean logPropertyBean;
		
		if(idar != null) {
			systemBean = idar.getSystemBean();
			if(systemBean != null) {
				logPropertyBean = systemBean.getLogPropertyBean();
				if(logPropertyBean != null) {
					file = logPropertyBean.getAuditFileName();
				}
			}
		}

		if(file == null) {
			file = getDefaultLogFileName();
		}

		return file;
	}	
}
