/*
 * Starts the server on request and then reports its status. On Win32 it calls the startnt task
 * endpoint on the same host, port and server id as the incoming request. Elsewhere it runs the
 * start-dps script under the root named by the idarroot parameter. After a fixed five-second pause
 * it asks the serverstatus endpoint, with command 1, for a status and prints it as "nmc_status:
 * <n>".
 */
package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class StartServlet extends HttpServlet implements IDARConstants {
   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {
      
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      int status = 0;

      getServletContext().log("StartServlet.doGet()");

      
      // Win32 starts the server through an HTTP task, and every other platform runs a script.
      if (TaskUtilities.getOS().equals("Win32")) 
      {
         doStartNT(request);
      }
      else
      {
         doStartUnix(request);
      }

      // give the server a few seconds to come up before checking its status
       try {
          // Waits 5000 ms before the status check. An interrupt only cuts the wait short, and the
          // check still runs.
          Thread.sleep(5000);
       }
       catch (InterruptedException e)
       {
       }
      // The printed value comes only from this status query, because neither start path returns a
      // result.
      int cmdIDAR_status = getIDARStatus(request);
      out.println("nmc_status: " + Integer.toString(cmdIDAR_status) + "\n");
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {

      doGet(request, response);
   }

   public void doStartUnix(HttpServletRequest request)
   {
      String script;
      getServletContext().log("StartServlet.doStartUnix(): --- begin process output ---");

      // The root is taken from the idarroot request parameter through TaskUtilities.inServerRoot.
      String idar_root = TaskUtilities.inServerRoot(request.getParameter("idarroot"), getServletContext());
      script = idar_root + "/" + "start-dps";
      getServletContext().log("StartServlet.doStartUnix() script = " + idar_root +
                                                                          "/" +
                                                                          "start-dps");


      if (idar_root != null)  {
         // Runs <root>/start-dps. With a null root nothing is executed and only an error is
         // logged.
         TaskUtilities.execute(script, null);
      } else {
         getServletContext().log("StartServlet.doStartUnix(): ERROR - IDAR_ROOT is undefined.");
      }
      getServletContext().log("StartServlet.doStartUnix(): --- end process output ------");
   }

   public void doStartNT(HttpServletRequest request) {
      getServletContext().log("StartServlet.doStartNT(): --- begin process output ---");
      
      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         // Same sibling-URL construction as the other operations: the incoming protocol, host and
         // port, then the server id, then /tasks/operation/startnt.
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/startnt");
         HttpTask task = new HttpTask(url_object, request);
         getServletContext().log("StartServlet.doStartNT: url=" + task.getUrl());
         // The task status is not read here, so the outcome shows only in the later getIDARStatus
         // call.
         task.exec();
      }
      catch (IOException e) {
         getServletContext().log("StartServet.doStartNT:  ERROR:" + e);
      }
      getServletContext().log("StartServlet.doStartNT(): --- end process output ------");
   }

   public int getIDARStatus(HttpServletRequest request) {
      getServletContext().log("StartServlet.getIDARStatus");
      
      int status = 0;

      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/serverstatus");
         HttpTask task = new HttpTask(url_object, request);
         // Sends command=1, the same value RestartServlet sends after a restart.
         task.setRequestParameter("command", new Integer(1).toString());
         getServletContext().log("StartServlet.getIDARStatus: url=" + task.getUrl());
         task.exec();
         // Returns 0 if building the URL or running the task throws IOException.
         status = task.getStatus();
      }
      catch (IOException e) {
         getServletContext().log("StartServet.getIDARStatus:  ERROR:" + e);
      }
      return status;
   }
}
