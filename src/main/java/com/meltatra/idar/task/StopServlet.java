/*
 * Stops the server on request and then reports its status. On Win32 it calls the stopnt task
 * endpoint on the same host, port and server id as the incoming request. Elsewhere it runs the
 * stop-dps script under the root named by the idarroot parameter. It then asks the serverstatus
 * endpoint, with command 2, for a status and prints it as "nmc_status: <n>".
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

public class StopServlet extends HttpServlet implements IDARConstants {
   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {
      
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      int status = 0;

      // Win32 stops the server through an HTTP task, and every other platform runs a script.
      if (TaskUtilities.getOS().equals("Win32")) 
      {
         doStopNT(request);
      }
      else
      {
         doStopUnix(request);
      }

      // The status is queried right after the stop path returns, with no pause, unlike
      // StartServlet.
      int cmdIDAR_status = getIDARStatus(request);
      out.println("nmc_status: " + Integer.toString(cmdIDAR_status) + "\n");
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {

      doGet(request, response);
   }


   public void doStopUnix(HttpServletRequest request)
   {
      String script;
      getServletContext().log("StopServlet.doStopUnix(): --- begin process output ---");

      // The root comes from the idarroot request parameter through TaskUtilities.inServerRoot.
      String idar_root = TaskUtilities.inServerRoot(request.getParameter("idarroot"), getServletContext());
      script = idar_root + "/" + "stop-dps";
      getServletContext().log("StopServlet.doStopUnix() script = " + idar_root +
                                                                          "/" +
                                                                          "stop-dps");

      if (idar_root != null)  {
         // Runs <root>/stop-dps. With a null root nothing is executed and only an error is logged.
         TaskUtilities.execute(script, null);
      } else {
         getServletContext().log("StopServlet.doStopUnix(): ERROR - IDAR_ROOT is undefined.");
      }
      getServletContext().log("StopServlet.doStopUnix(): --- end process output ------");
  }

   public void doStopNT(HttpServletRequest request) {
      getServletContext().log("StopServlet.doStopNT(): --- begin process output ---");
      
      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         // Same sibling-URL construction as the other operations, ending in
         // /tasks/operation/stopnt.
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/stopnt");
         HttpTask task = new HttpTask(url_object, request);
         getServletContext().log("StopServlet.doStopNT: url=" + task.getUrl());
         // The task status is not read here, so the outcome shows only in the following
         // getIDARStatus call.
         task.exec();
      }
      catch (IOException e) {
         getServletContext().log("StopServet.doStopNT:  ERROR:" + e);
      }
      getServletContext().log("StopServlet.doStopNT(): --- end process output ------");
   }

   public int getIDARStatus(HttpServletRequest request) {
      getServletContext().log("StopServlet.getIDARStatus");
      
      int status = 0;

      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/serverstatus");
         HttpTask task = new HttpTask(url_object, request);
         // Sends command=2 to serverstatus, whereas the start and restart servlets send 1.
         task.setRequestParameter("command", new Integer(2).toString());
         getServletContext().log("StopServlet.getIDARStatus: url=" + task.getUrl());
         task.exec();
         status = task.getStatus();
      }
      catch (IOException e) {
         getServletContext().log("StopServet.getIDARStatus:  ERROR:" + e);
      }
      // Returns 0 when building the URL or running the task throws IOException.
      return status;
   }
}
