package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;

/**
 * Convenience class for grouping task-related utility functions.
 */
public class TaskUtilities {

    public static final String OS_WIN32 = "Win32";
    public static final String OS_UNIX = "Unix (Generic)";

    /** 
     * Function to execute a task and log its output to an OutputStream object.
     *
     * @param taskname String containing the full path to the executable task
     * @param log OutputStream object that the task output will be logged to
     *
     * @return int that indicates if the operation completed successfully or not.
     */
    public static synchronized int execute(String taskname, OutputStream log) {
        int status = 1;
        Runtime runtime = Runtime.getRuntime();

        try {
            Process encoder = runtime.exec(taskname);
            
            // Read stdout and stderr while the task runs, so it cannot block on a full pipe. Stop
            // when it exits, not at end of stream: a daemon it starts may keep the pipes open.
            InputStream[] taskOut = { encoder.getInputStream(), encoder.getErrorStream() };
            byte[] buf = new byte[1024];
            boolean running = true;
            while(running) {
                running = !encoder.waitFor(100, TimeUnit.MILLISECONDS);
                for(int i = 0; i < taskOut.length; i++) {
                    int count;
                    while((count = taskOut[i].read(buf, 0, Math.min(buf.length, taskOut[i].available()))) > 0) {
                        if(log != null && i == 0) {
                            log.write(buf, 0, count);
                        }
                    }
                }
            }
            status = encoder.exitValue();

            encoder.getInputStream().close();
            encoder.getOutputStream().close();
            encoder.getErrorStream().close();
            encoder.destroy();        
            encoder = null;
        } 
        catch (IOException e) {
            e.printStackTrace();
            status = 1;
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
            status = 1;
        }
        return status;
    }
    
	/**
	 * @return String representing the OS currently being used.  Valid values are
	 * specified by the OS_* constants.
	 *
	 */
    public static String getOS() {
        if(File.separatorChar == '\\') {
            return OS_WIN32;
        }
        else {
            return OS_UNIX;
        }
    }  
    
    /**
     * @return the path when it lies inside the server root that the admin server gives the
     * servlet context as its serverroot parameter, else null.
     */
    public static String inServerRoot(String path, ServletContext context) {
        String serverRoot = context.getInitParameter(IDARConstants.SERVER_ROOT);
        try {
            if(path != null && serverRoot != null && new File(path).getCanonicalFile().toPath()
                    .startsWith(new File(serverRoot).getCanonicalFile().toPath())) {
                return path;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static String getServerId(URL url) {
    	String serverid="";
    	String f = url.getFile();
    	int s = f.indexOf('/') + 1;
    	int e = f.indexOf('/',s);
    	serverid = f.substring(s,e);
    	return serverid;
    }
}
