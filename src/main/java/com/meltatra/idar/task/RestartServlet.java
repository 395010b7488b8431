/*
 * Restarts the server on a GET or POST and reports a status line back to the caller. On Win32 it
 * sends two HTTP task requests, stop and then start, to sibling endpoints built from the incoming
 * request URL. On other systems it runs a restart-dps script under the server root taken from the
 * idarroot parameter. Either way it then queries the serverstatus endpoint with command 1 and
 * writes the returned value as "nmc_status: <n>". Each outgoing request reuses the protocol, host,
 * port and server id of the request that reached this servlet.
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

public class RestartServlet extends HttpServlet implements IDARConstants {
   /**
    * The name of the Task.
    */
   public static final String NAME =
      classForName("com.meltatra.idar.task.RestartServlet").getName();

   public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {
      
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      int status = 0;
      // The platform decides the mechanism: Win32 goes through the stop and start task endpoints,
      // and anything else goes through the shell script.
      if (TaskUtilities.getOS().equals("Win32")) 
      {
         // Stop is sent before start. In the other order a running server would be asked to start
         // and then be left stopped.
         status = doStop(request);
         status = doStart(request);
      }
      else
      {
         doRestartUnix(request);
      }

      // The status is queried only after either path has returned, so it reflects the server as
      // the restart attempt left it.
      int cmdIDAR_status = getIDARStatus(request);
      out.println("nmc_status: " + Integer.toString(cmdIDAR_status) + "\n");
   }

   public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException,IOException {

      doGet(request, response);
   }

   public void doRestartUnix(HttpServletRequest request)
   {
      String script;
      getServletContext().log("RestartServlet.doRestartUnix()");

      getServletContext().log("RestartServlet.doRestartUnix(): --- begin process output ---");

      // The root comes from the idarroot request parameter as interpreted by
      // TaskUtilities.inServerRoot, and the null check below decides whether the script runs.
      String idar_root = TaskUtilities.inServerRoot(request.getParameter("idarroot"), getServletContext());
      script = idar_root + "/" + "restart-dps";
      getServletContext().log("RestartServlet.doRestartUnix() script = " + idar_root +
                                                                          "/" +
                                                                          "restart-dps");


      if (idar_root != null)  {
         // The script path is the root plus "/restart-dps". For example, a root of /opt/idar gives
         // /opt/idar/restart-dps.
         TaskUtilities.execute(script, null);
      } else {
         getServletContext().log("RestartServlet.doRestartUnix(): ERROR - IDAR_ROOT is undefined.");
      }
      getServletContext().log("RestartServlet.doRestartUnix(): --- end process output ------");
   }

   public int doStop(HttpServletRequest request) {
      getServletContext().log("iDAR.RestartServlet.doStop");
      
      int status = 0;

      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/stop");
         HttpTask task = new HttpTask(url_object, request);
         getServletContext().log("iDAR.RestartServlet.doStop: url=" + task.getUrl());
         task.exec();
         // The status stays 0 when building the URL or running the task throws IOException,
         // because the catch only logs.
         status = task.getStatus();
      }
      catch (IOException e) {
         getServletContext().log("iDAR.RestartServlet.doStop:  ERROR:" + e);
      }
      return status;
   }

   public int doStart(HttpServletRequest request) {
      getServletContext().log("iDAR.RestartServlet.doStart");
      int status = 0;

      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/start");
         // Uses the same URL scheme as doStop, ending in /tasks/operation/start instead.
         HttpTask task = new HttpTask(url_object, request);
         getServletContext().log("iDAR.RestartServlet.doStart: url=" + task.getUrl());
         task.exec();
         status = task.getStatus();
      }
      catch (IOException e) {
         getServletContext().log("iDAR.RestartServlet.doStart:  ERROR:" + e);
      }
      return status;
   }

   public int getIDARStatus(HttpServletRequest request) {
      getServletContext().log("Restartservlet.getIDARStatus");
      
      int status = 0;

      try {
         StringBuffer url_string = HttpUtils.getRequestURL(request);
         URL url = new URL(url_string.toString());
         URL url_object = new URL(url.getProtocol() + "://" + url.getHost() +
                                  ":" + url.getPort() + "/" +
                                  TaskUtilities.getServerId(url) +
                                  "/tasks/operation/serverstatus");
         HttpTask task = new HttpTask(url_object, request);
         // Sends command=1 to the serverstatus operation; StopServlet sends 2 to the same
         // endpoint.
         task.setRequestParameter("command", new Integer(1).toString());
         getServletContext().log("Restartservlet.getIDARStatus: url=" + task.getUrl());
         task.exec();
         status = task.getStatus();
      }
      catch (IOException e) {
         getServletContext().log("RestartServet.getIDARStatus:  ERROR:" + e);
      }
      return status;
   }
   /**
    * Loads a class by name, turning a missing class into a NoClassDefFoundError.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // A static field initializer cannot throw a checked exception, so ClassNotFoundException
         // is rethrown as an Error, which makes class loading fail instead.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
