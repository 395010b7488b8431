/*
 * Fetches the last N lines of one IDAR's log file through the admin server's viewlogfile operation
 * and turns each line into a LogRecord. getLogFileName takes the file from the log property bean
 * and falls back to getDefaultLogFileName. doExecute sends that name and the line count as
 * parameters, reads the numbered response attributes, and stores the parsed vector for getRecords.
 * getStatus returns the raw status of the last reply. The count defaults to 25 and must be changed
 * with setNumberOfLinesToRetrieve before execution.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.task.TaskParameters;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.server.configuration.LogRecord;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

import java.util.Vector;

/**
 * This task retrieves the most recent X number of log records.
 * The number returned defaults to 25, but this can be overridden by
 * calling setNumberOfLinesToRetrieve(int), where the value represents
 * X (the number of records to retrieve).
 *
 */
public class RetrieveLogRecordsTask extends IdarTask implements IDARConstants {

	public static final int DEFAULT_NUMBER_LINES_TO_RETRIEVE = 25;

	public RetrieveLogRecordsTask(IDARBean idar) {
		this(idar, null, null);
	}

	public RetrieveLogRecordsTask(IDARBean idar, String userId, String password) {
		super(idar, userId, password);
	}
	
	public String getName() {
		return IDARResourceSet.getString("taskRetrieveLogRecords",
			"NAME_SHORT");
	}	

	public String getDescription() {
		return IDARResourceSet.getString("taskRetrieveLogRecords",
			"DESCRIPTION");
	}

	/**
	 * A name that is null, empty or only whitespace falls back to the default path.
	 */
	public String getLogFileName() {
		Debug.println("RetrieveLogRecordsTask.getLogFileName");
		
		String file = null;
		SystemBean systemBean;
		LogPropertyBean logPropertyBean;
		
		if(idar != null) {
			systemBean = idar.getSystemBean();
			if(systemBean != null) {
				logPropertyBean = systemBean.getLogPropertyBean();
				if(logPropertyBean != null) {
					file = logPropertyBean.getLogFileName();
				}
			}
		}

		if((file == null) || file.trim().equals("")) {
			file = getDefaultLogFileName();
		}

		Debug.println("RetrieveLogRecordsTask.getLogFileName: file="+file);
		return file;
	}	

	/** Will be used if the file retrieved from the idar is null or is the empty string **/
	public String getDefaultLogFileName() {
		Debug.println("RetrieveLogRecordsTask.getDefaultLogFileName");
		String file = null;
		
		if(idar != null) {
			String idarRoot = idar.getIdarRoot();
			String separator;
			
			// OS code 0 uses Windows path separators
			if(idar.getOS() == OS_WINDOWS) {
				separator = "\\";
			} else {
				separator = "/";
			}
			
			// For example, root /opt/idar on a non-Windows system gives /opt/idar/logs/fwd.log; a
			// null root is concatenated as the text "null".
			file = idarRoot + separator + "logs" + separator + "fwd.log";
		}

		return file;
	}	
	
	/**
	 * The value is not range-checked; zero or a negative value makes the read loop run no times,
	 * giving an empty record vector on success.
	 */
	public void setNumberOfLinesToRetrieve(int numberOfLines) {
		this.lines = numberOfLines;
	}
	
	public int getNumberOfLinesToRetrieve() {
		return lines;
	}

	public int doExecute() {
		Debug.println("RetrieveLogRecordsTask.doExecute");
		int result = UNEXECUTED;
	 
		// Get & format the last X log records
		fireTaskStatusChanged(
			IDARResourceSet.getString("taskRetrieveLogRecords",
			"RETRIEVING_RECORDS", new String[] {idar.getId()}));

		// Send a "view log file" request
		TaskParameters params = new TaskParameters();
		// These entries go in before getHttpTask, which then adds idarroot, host and port to the
		// same object.
		params.addParameter("filename", getLogFileName());
		params.addParameter("lines", Integer.toString(lines));
		DARTask task = getHttpTask("/tasks/operation/viewlogfile", params);
		
		if(task != null) {
			Debug.println(6, "********** parameters="+params);		
			// The return value of exec is not used here; the result depends only on getStatus.
			task.exec();
			status = task.getStatus();
			Debug.println("RetrieveLogRecordsTask.doExecute: status=" + status);

			// Unlike the other IDAR tasks, a status of 0 means success here.
			if(status == 0) {

				fireTaskStatusChanged(
					IDARResourceSet.getString("taskRetrieveLogRecords",
						"ORDERING_RECORDS", new String[] {idar.getId()}));
				String line;
			
				// Responses are numbered from the newest line down
				Vector rawRecords = new Vector();
				for(int i = 0; i < lines; ++i) {
					// Reads from the highest index down; with lines = 3 the order is log2, log1,
					// log0.
					line = task.getResponseAttributeValue("log"+(lines - i - 1));
					// Missing attributes are skipped, so the vector can hold fewer than lines
					// entries.
					if(line != null) {
						rawRecords.add(line);
					}
				}

				records = parseRecords((String[])rawRecords.toArray(new String[0]));
				result = SUCCESS;
			} else {
				// records is not reset on failure, so getRecords still returns the last successful
				// result, or null before any success.
				result = FAILURE;
			}
		}
		return result;
	}

	public Vector getRecords() {
		return records;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Builds one LogRecord per string, keeping the order of the array; a null array yields an
	 * empty vector rather than null.
	 */
	private Vector parseRecords(String[] rawRecords) {
		Vector records = null;

		if(rawRecords != null) {
			records = new Vector(rawRecords.length);

			for(int i = 0; i < rawRecords.length; ++i) {
				records.add(new LogRecord(rawRecords[i]));
			}
		} else {
			records = new Vector(0);
		}

		return records;
	}

	private int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE;
	private Vector records = null;
	/**
	 * Holds 0 until a request has been run, and is set only when an HTTP task was obtained.
	 */
	private int status;
}
