/*
 * Triggers a configuration reload by running hup-dps from the server root named in the idarroot
 * parameter, except on Win32, and prints the mapped result as an "nmc_status:" line. Progress and
 * the script status go to the servlet log. GET and POST are handled alike.
 */
package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReloadConfigurationServlet extends HttpServlet implements IDARConstants
{
  public static final String UNIX_RESTART = "/etc/init.d/S93iDAR restart";

  public void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    res.setContentType ("text/html");
    PrintWriter out = res.getWriter();
    out.println ("nmc_status: " + Integer.toString (reloadConfiguration (req)) + "\n");
  }

  public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doGet (req, res);
  }

  public int reloadConfiguration (HttpServletRequest request)
  {
    getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration");
    // Stays 0 on Win32 and when inServerRoot returns null, and both cases map to nmcStatus 1, the
    // same value as a successful run.
    int status = 0;

    // The script runs only when getOS reports something other than "Win32"; on Win32 nothing is
    // executed and only the first log line is written.
    if (!TaskUtilities.getOS().equals ("Win32"))
    {
      getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration: --- begin process output ---");

      String idarRoot = TaskUtilities.inServerRoot (request.getParameter ("idarroot"), getServletContext());
      if (idarRoot != null)
      {
        String restartUrl = idarRoot + "/" + "hup-dps";
        getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration: url = " + restartUrl);
        status = TaskUtilities.execute (restartUrl, null);
      }
      else
        getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration: ERROR - IDAR_ROOT is undefined.");

      getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration: status = " + status);
      getServletContext().log ("ReloadConfigurationServlet.reloadConfiguration: --- end process output ------");
    }

    // Map the script's exit status to the nmc_status value
    int nmcStatus;
    // Exit 0 gives 1, exit 1 gives 2, and any other exit code gives 0; e.g. a script exiting with
    // 3 reports nmc_status 0.
    switch (status)
    {
      case 0:
        nmcStatus = 1;
        break;

      case 1:
        nmcStatus = 2;
        break;

      default:
        nmcStatus = 0;
        break;
    }
    return nmcStatus;
   }
}
