package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
* Servlet that issues a series of ping and dseping tests to establish the current status
* of the iDAR server
*/
public class  StatusServlet extends HttpServlet 
{
  
  //the maximum number of times to try the tests before giving up
  public static final int MAXIMUM_TEST_ATTEMPTS = 5;
  
  //the sleep time before each ping test
  public static final long SLEEP_TIME_PING_TEST = 1000L;
   
  //the sleep time before each dse ping test
  public static final long SLEEP_TIME_DSE_PING_TEST = 1000L;

  /**
   * The dseping is always aimed at this address; the request host is only checked for null before
   * the call.
   */
  public static final String LOCALHOST = "127.0.0.1";
  //the location in the filesystem to read the dse admin port
  private static final String IDAR_ADMIN_PORT_FILE_LOCATION = "/tmp/adminport.txt";
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
     throws ServletException,IOException
  {
     response.setContentType("text/html");
     PrintWriter out = response.getWriter();
     int status = 0;

     String commandRequested = request.getParameter("command");
     Integer commandRequestedInteger = null;
     // A missing command means the caller expects a running server. A non-numeric value makes the
     // Integer constructor throw NumberFormatException, and this method does not catch it.
     if ( commandRequested != null ) {
       commandRequestedInteger = new Integer(commandRequested);
     } else {
       commandRequestedInteger = new Integer(IDARConstants.STATUS_STARTED);
     }
    
     // Execute ping test 
     int status_dpsd = performPingTest(request, commandRequestedInteger.intValue()  );
     int nmc_status = IDARConstants.STATUS_UNKNOWN;
     // The dseping stage runs only when the ping stage reports STARTED, and a ping that reports
     // STOPPED is final.
     if ( status_dpsd == IDARConstants.STATUS_STARTED ) 
     {
       // ping succeeded - execute dseping test 
       status_dpsd = performDseTest(request, commandRequestedInteger.intValue() );
       if ( status_dpsd == IDARConstants.STATUS_STARTED) {
           nmc_status = IDARConstants.STATUS_STARTED;
       } 
       else if (  status_dpsd == IDARConstants.STATUS_UNKNOWN ) {
         nmc_status = IDARConstants.STATUS_UNKNOWN;
       }
       else {
         // performDseTest can only return STARTED, STOPPED or UNKNOWN, so reaching this branch
         // means dseping reported STOPPED after ping reported STARTED.
         nmc_status = IDARConstants.STATUS_ALERT;
       }
     } 
     else if (status_dpsd == IDARConstants.STATUS_STOPPED) {
       nmc_status = IDARConstants.STATUS_STOPPED;
     } else {
       //unknown state - the ping test failed
         nmc_status = IDARConstants.STATUS_UNKNOWN;
         getServletContext().log("iDAR.StatusServlet.doGet ERROR : PingStatus returned UNKNOWN");
      }

      out.println("nmc_status: " + nmc_status);

     
  }
 
  public void doPost(HttpServletRequest request, HttpServletResponse response)
     throws ServletException,IOException
  {

     doGet(request, response);
  }
   
 /**
  * execute a ping test repeatedly
  * till it returns the expected status
  */
  public int performPingTest(HttpServletRequest request, int expected_status) 
  {  
    // Starts as UNKNOWN, so an IOException on every attempt leaves UNKNOWN as the result.
    int status = IDARConstants.STATUS_UNKNOWN;
    int count  = 0;
     
    do { 

      count++;
      try
      {
       // The sleep precedes every attempt, the first included. A call therefore takes at least one
       // second, and at least five seconds when all five attempts run.
       Thread.currentThread().sleep(SLEEP_TIME_PING_TEST);
       StringBuffer url_string = HttpUtils.getRequestURL(request);
       URL url = new URL(url_string.toString());
       URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/ping");
       HttpTask task = new HttpTask(url_object, request);
       task.exec();
         // An exception skips this assignment. The previous attempt's status is kept, and the
         // attempt still counts.
         status = task.getStatus();
       }
      catch (IOException e)   {
         getServletContext().log("iDAR.StatusServlet.performPingTest:  ERROR:" + e);
      } 
      catch (InterruptedException e) {
            getServletContext().log("iDAR.StatusServlet.performPingTest:  ERROR:" + e);
      } 
    
    } while ((status != expected_status) &&
                  (count < MAXIMUM_TEST_ATTEMPTS) &&
                  (expected_status != IDARConstants.STATUS_UNKNOWN )
               );
    
    return status;
  }


//execute DseTest 
public int performDseTest(HttpServletRequest request, int expected_status) 
  {  
      
    int status = IDARConstants.STATUS_UNKNOWN;   
    int count = 0;
      do {
          count++;
          
          try
          {
            
             Thread.currentThread().sleep(SLEEP_TIME_DSE_PING_TEST);
             StringBuffer url_string = HttpUtils.getRequestURL(request);
             URL url_t = new URL(url_string.toString());


              //the url string for the xtl task
              String xtltask_url_string = url_t.getProtocol() + "://" + url_t.getHost() +
                                    ":" + url_t.getPort() + "/" +
                                    TaskUtilities.getServerId(url_t) +
                                    "/tasks/xtl";
            
              //now convert the string to url
              URL  url = new URL(xtltask_url_string);

              // The port is read on every attempt, so a port file that appears while the loop runs
              // is picked up on a later try.
              Integer idarAdminPort = getIdarAdminPort(
                TaskUtilities.inServerRoot(request.getParameter("idarroot"), getServletContext())
              );
             //the host name from the request url
             String host = url_t.getHost();
            
             if ((host == null) || (idarAdminPort == null))   {
               getServletContext().log("iDAR.StatusServlet.performDseTest:  could not dse ping " +
                 host + ":" + idarAdminPort );
               // Leaves the retry loop at once. On the first attempt this returns UNKNOWN; on a
               // later one it returns the status from the previous attempt.
               return status;
             }
            
             // create the Http task; the dseping itself targets the local host
             HttpTask task = new HttpTask(url, request);
             // The xtl task is told to run a dseping against the local address on the admin port
             // read above.
             task.setRequestParameter("task", "dseping");
             task.setRequestParameter("host", LOCALHOST);
             task.setRequestParameter("port", idarAdminPort.toString());
             task.exec(); //execute the task
             
             // A task status of 0 counts as success, and any other value is treated as stopped.
             if (task.getStatus() == 0) {
               //if the dse ping test succeeded then set returned status
               // appropriately
                 status = IDARConstants.STATUS_STARTED;
             }
              else {
                 status = IDARConstants.STATUS_STOPPED;
             }  
          } 
          catch (IOException e)  {
            getServletContext ().log("iDAR.StatusServlet.performDseTest:  ERROR:" + e);
          } 
          catch (InterruptedException e ){
          
             getServletContext().log("iDAR.StatusServlet.performDseTest:  ERROR:" + e);
          }
      }
      // Same exit rule as performPingTest: a match, five attempts, or a single try when UNKNOWN is
      // expected.
      while ((status != expected_status) &&
             (count < MAXIMUM_TEST_ATTEMPTS) &&
             (expected_status != IDARConstants.STATUS_UNKNOWN )
             );
      return status;
  }

  /**
   * Reads the admin port from a file under the root and returns null on any failure, which makes
   * performDseTest give up.
   */
  private Integer getIdarAdminPort(String idarRoot) {

    FileReader reader = null;
    BufferedReader bufreader = null;
    String line;
    Integer adminPort = null;
    // The root and the fixed suffix are joined directly. For example, /opt/idar gives
    // /opt/idar/tmp/adminport.txt.
    String adminportFile = idarRoot + IDAR_ADMIN_PORT_FILE_LOCATION;
    getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  retrieving admin port from " +
      adminportFile
    );
        try
        {
          // the admin port is stored on the first line of the file
          reader = new FileReader(adminportFile);
          bufreader = new BufferedReader(reader);
          line = bufreader.readLine();
          // Only the first line is parsed, and it must be a bare integer. An empty file yields a
          // null line, which the parse rejects with NumberFormatException, so the result stays
          // null.
          adminPort = new Integer(line);
        } catch (FileNotFoundException e) {
          // FileNotFoundException has to be caught before the general IOException handler, because
          // that handler would otherwise take it as its superclass.
          getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  ERROR - " + adminportFile
            + " not found");
        } catch (SecurityException se) {
          getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  ERROR - " + adminportFile
            + " not accessible");
        } catch (NumberFormatException ne) {
          getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  ERROR - " + adminportFile
            + " doesn't contain parsable integer"
          );
        } catch (IOException ioe) {
          getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  ERROR while reading "
            + adminportFile + ":" + ioe.getMessage());
        } finally {
          try {
            if (bufreader != null) {
              // Closing the BufferedReader also closes the FileReader it wraps, so the later
              // reader.close() has nothing left to release.
              bufreader.close();
            }
            if (reader != null) {
              reader.close();
            }
          } catch ( IOException ioe) {
            getServletContext().log("iDAR.StatusServlet.getIdarAdminPort:  stream resources could "
              + "not be closed or where never allocated");
          }
        }
        return adminPort;
   }

}
