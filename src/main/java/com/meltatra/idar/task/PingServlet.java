/*
 * Answers a status probe by running status-dps from the server root named in the idarroot request
 * parameter and printing the mapped code as an "nmc_status:" line; GET and POST are handled alike.
 */
package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PingServlet extends HttpServlet implements IDARConstants
{
  public void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    res.setContentType ("text/html");
    PrintWriter out = res.getWriter();
    out.println ("nmc_status: " + Integer.toString (startStatusCheck (req)) + "\n");
  }

  public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doGet (req, res);
  }

  public int startStatusCheck (HttpServletRequest request)
  {
    // Defaults to 1, so when inServerRoot returns null the result maps to STATUS_STOPPED rather
    // than to unknown.
    int status = 1;
    String idarRoot = TaskUtilities.inServerRoot (request.getParameter ("idarroot"), getServletContext());
    if (idarRoot != null)
      status = TaskUtilities.execute (idarRoot + "/" + "status-dps", null);

    // Map the script's exit status to the nmc_status value
    int nmcStatus;
    // Script exit 0 maps to started, 1 to stopped, and any other code to unknown.
    switch (status)
    {
      case 0:
        nmcStatus = STATUS_STARTED;
        break;

      case 1:
        nmcStatus = STATUS_STOPPED;
        break;

      default:
        nmcStatus = STATUS_UNKNOWN;
        break;
    }
    return nmcStatus;
   }
}
