/*
 * Echoes a request back as plain text: the query string, then one "name:value" line per parameter
 * value, then a fixed "nmc_status: 0" line. Each line goes both to the response and to the servlet
 * log.
 */
package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrintRequestParametersServlet extends HttpServlet implements IDARConstants
{
  /**
   * Shared across requests through echo, so doGet is synchronized to keep one request's writer
   * from being replaced by another's mid-response.
   */
  PrintWriter out = null;

  public synchronized void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    int status = 0;

    res.setContentType ("text/plain");
    // Must be set before the first echo call, which writes through this field.
    out = res.getWriter();

    // echo query string
    echo ("Query String: " + req.getQueryString ());
    echo ("");

    // echo request parameters
    echo ("Request Parameters: ");
    Enumeration e = req.getParameterNames ();
    while (e.hasMoreElements ())
    {
      String name = (String) e.nextElement();

      String values[] = req.getParameterValues (name);
      // Each value of a repeated parameter gets its own line, e.g. a=1&a=2 prints a:1 and then
      // a:2.
      if (values != null)
      {
        int i;

        for (i = 0; i < values.length; i++)
        {
          // echo parameter value
          echo (name + ":" + values[i]);
        }
      }
    }

    echo ("nmc_status: " + Integer.toString (status) + "\n");
  }

  public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    doGet (req, res);
  }

  public void echo (String s)
  {
    // println adds its own line end after the appended "\n", so each echoed line is followed by a
    // blank line in the response.
    out.println (s + "\n");
    getServletContext().log (s);
  }
}
