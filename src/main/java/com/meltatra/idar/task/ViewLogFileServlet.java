package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet returning the last lines of a log file, newest line first.
 */
public class ViewLogFileServlet extends HttpServlet 
				implements IDARConstants {
	
	//============================ static constants ==========
	
	/**
	 * Compile time flag that is used to enable/disable debug logging output.
	 */
	private static final boolean	DEBUG = false;
	
	//============================ public methods ============
	/**
	 * Retrieves specified portion of the indicated log file.
	 *
	 * @param request HttpServletRequest object representing the servlet request.  
	 * @param response HttpServletResponse object representing the response.  This
	 *                 instance will end with an nmc_status line.
	 * @exception ServletException an error occurred during request processing
	 * @exception IOException error writing response data
	 */
	public synchronized void doGet (HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
											
		int status = 0;	// return status; assume no error unless otherwise
		
		response.setContentType("text/plain");
		out = response.getWriter();
		
		int index = 0;
		int lines = Integer.MAX_VALUE;

		String argValue;
		
		// Get the line count from the lines parameter, if there is one...
		if ((argValue = request.getParameter("lines")) != null) {
			try {
				lines = Integer.parseInt(argValue);
			}
			catch (NumberFormatException nfe) {
				// Keep the default line count but report the bad value.
				status = STATUS_ILLEGAL_LINES_VALUE;
			}
		}
		
		// The rest of the arguments are expected
		String filename =  request.getParameter("filename");
		
		getServletContext().log(
			   "ViewLogFileServlet\n"
			+  "           lines=" + Integer.toString(lines) +"\n"
			+  "           file=" + filename +"\n");
				
		if (filename == null) {
			status = STATUS_FILE_NOT_FOUND;
			getServletContext().log("ViewLogFileServlet: filename parameter not found");
		} else {
			try {
				getServletContext().log(
						"ViewLogFileServlet: access " + filename);
				// Only files inside the server root are read.
				if (TaskUtilities.inServerRoot(filename, getServletContext()) == null)
					throw new SecurityException(filename);
				RandomAccessFile file = new RandomAccessFile(filename, "r");
				try {
				long length = file.length();
				getServletContext().log(
						"ViewLogFileServlet: file length=" + length);				
				if (length != 0) {
					// Seek to the end of the file
					file.seek(length - 2);
					
					// Count down lines by looking for \n
					int count = 0;
					StringBuffer lineBuf = new StringBuffer();
					while (0 != file.getFilePointer()) {
						int ch = file.read();
						if( ('\n' == ch) || (1 == file.getFilePointer()) ) {
							// end of the line
							echo("log" + count + ":" + lineBuf.reverse().toString());
							// setup for a new line
							lineBuf = new StringBuffer();
							count++;
							if (count >= lines)
								break;
						} else {
							lineBuf.append((char)ch);
						}
						// rewind the pointer
						file.seek(file.getFilePointer() - 2);
					}
				}
				} finally {
					file.close();
				}
			}
			catch (IllegalArgumentException exc) {
				exc.printStackTrace();
			}
			catch (FileNotFoundException fnf) {
				status = STATUS_FILE_NOT_FOUND;
				getServletContext().log("ViewLogFileServlet: " + filename+" not found");				
			}
			catch (SecurityException se) {
				status = STATUS_FILE_ACCESS_DENIED;
				getServletContext().log("ViewLogFileServlet:  access denied to "+filename);				
			}
			catch (IOException e) {
				status = STATUS_FILE_IO_ERROR;
				e.printStackTrace();
			}
		}		
		echo("nmc_status: " + Integer.toString(status) + "\n");
	}
	
	public void doPost (HttpServletRequest res, HttpServletResponse response) 
	throws ServletException, IOException
	{
		doGet(res,response);
	}		
	
	public void echo(String msg)
	{
		// We send this to the client -and- the servlet log

		out.println(msg+"\n");
		getServletContext().log(msg);
	}	
	//============================ private instance fields ===============
	
	/** Output writer for our servlet	 */
	PrintWriter out = null;
	
}
