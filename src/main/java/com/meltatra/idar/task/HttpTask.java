/*
 * Requests a URL built from a base address and query parameters, optionally forwarding an
 * Authorization header taken from an incoming servlet request. The plain-text reply is parsed line
 * by line into "name: value" pairs. The constructor captures the header and parameters, and the
 * setters adjust the parameters. getUrl builds the query through encodeRequestString. exec opens
 * the connection, fills the response Properties through addResponseParameter and takes the status
 * from an nmc_status line, so call exec before reading getResponse or getStatus.
 */
package com.meltatra.idar.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/** Task which execute an HTTP request with an optional authorization.
*/
public class HttpTask  
{
  /**
   * Construct an http task.
   *
   * @param u The url to execute.
   * @param request The request supplying the authorization header and the parameters to forward, or null.
   */  
	public HttpTask(URL u, HttpServletRequest request)
	{
		this.url = u;
    if (request != null) {
  		// The caller's Authorization header is later sent unchanged by exec.
  		this.authorization = request.getHeader("Authorization");
  		this.requestParameters = new Properties();
  		for (Enumeration e = request.getParameterNames();e.hasMoreElements();)
  		{
  			String name = e.nextElement().toString();
  			String[] values = request.getParameterValues(name);
        if (values != null) {
    			// A single value is stored as a String and several as a Vector, which
    			// encodeRequestString expands into repeated name=value pairs.
    			if (values.length == 1) {
    				this.requestParameters.put(name,values[0]);
    			} else if (values.length > 1) {
    				Vector v = new Vector();
    				for (int i=0;i<values.length;i++)
    				{
    					v.add(values[i]);
    				}
    				this.requestParameters.put(name,v);
    			}
        }
  		}
    }
	}

  public void setRequestParameters(Properties p) {
    this.requestParameters = p;
  }

  public void setRequestParameter(String name,Object value) {
    if (this.requestParameters == null) {
      this.requestParameters = new Properties();
    }
    // encodeRequestString writes only String values and collections.
    this.requestParameters.put(name,value);
  }

	public URL getUrl()
	{
    URL result = null;
    try {
  		if (url != null)
      {
        if (this.requestParameters != null) {
      		String s = url.toExternalForm() + "?" + this.encodeRequestString(this.requestParameters);
          result = new URL(s);
        } else {
          result = url;
        }
      }
		} catch (MalformedURLException mufe) {
    }
    // Null when no base URL is set or the built string is not a valid URL, because
    // MalformedURLException is swallowed.
    return result;
	}

	public int exec() throws IOException
	{
		// Returns 1 if no URL can be built and 0 once the whole body has been read; connection and
		// read failures propagate as IOException.
		int result = 1;
		// Reset so that a reply without an nmc_status line leaves status at -1.
		this.status = -1;
		this.response = new Properties();
		URL u = getUrl();
    if (u != null)
		{
			URLConnection c = u.openConnection();
			if (this.authorization != null)
			{
				c.setRequestProperty("Authorization",authorization); 
			}
 	       	   	// With caches disabled, each exec fetches a fresh reply.
 	       	   	c.setUseCaches(false); 
        		c.connect();
			InputStream is = c.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try
			{
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					addResponseParameter(line,this.response);
				}
			}
			finally
			{
				// Closing in finally releases the stream even if reading fails partway.
				reader.close();
			}
			result = 0;
		}
	    return result;
	}

	public Properties getResponse()
	{
		return this.response;
	}

	/** Returnthe status of the completed task.
	 * 
	 */
	public int getStatus()
	{
		return status;
	}	
	 	
	protected void addResponseParameter(String text,Properties props)
	{
		int sep = -1;
		// Lines without a colon are ignored, and the split is at the first colon, so "time: 10:30"
		// gives name "time" and value "10:30".
		if ((sep = text.indexOf(":")) != -1)
		{
			// Both name and value are lowercased, so lookups in getResponse must use lowercase
			// names.
			String name = text.substring(0,sep).trim().toLowerCase();
			String value = text.substring(sep+1).trim().toLowerCase();
			
			// Set the request status.
			//
			if (name.equalsIgnoreCase("nmc_status"))
			{
				try
				{
					// For example "NMC_STATUS: 0" sets status to 0, while a non-numeric value
					// leaves status unchanged.
					this.status = Integer.parseInt(value);
				} 
				catch (NumberFormatException nfe){}
			}
			
			Object o = props.get(name);
			if (o == null)
			{
				// This is a new parameter
				//
				props.put(name,value.toLowerCase());
			} else if (o instanceof String && (!((String)o).equals(value))) {
				// An existing parameter value.
				// Convert to a set of values.
				//
				HashSet s = new HashSet();
				// A second, different value turns the entry into a set, e.g. "a: x" then "a: y"
				// gives {x, y}; a repeated equal value is dropped.
				s.add(o);
				s.add(value.toLowerCase());
				props.put(name,s);
			} else if (o instanceof AbstractSet) {
				((AbstractSet)o).add(value.toLowerCase());
			}
		}
	}

	protected String encodeRequestString(Properties p)
	{
		StringBuffer b = new StringBuffer();
		if (p != null)
		{
			for (Enumeration e = p.keys();e.hasMoreElements();)
			{
				String name = e.nextElement().toString();
				String value = null;
				Object o = p.get(name);
				if (o instanceof String)
				{
					value = (String)o;
					// The single-argument URLEncoder.encode uses the platform default charset.
					b.append(URLEncoder.encode(name) + "=" + URLEncoder.encode(value));
				} else if (o instanceof AbstractCollection) {
					AbstractCollection ac = (AbstractCollection)o;
					for (Iterator i = ac.iterator();i.hasNext();)
					{
						value = i.next().toString();
						b.append(URLEncoder.encode(name) + "=" + URLEncoder.encode(value));
						// Pairs are joined with "&", e.g. {a="1", b=[x, y]} gives "a=1&b=x&b=y" in
						// the table's enumeration order.
						if (i.hasNext())
						{
							b.append("&");
						}
					}
				}
				if (e.hasMoreElements())
				{
					b.append("&");
				}
			}
		}
		return b.toString();
	}

	protected URL url = null;
	
	protected String authorization = null;

  protected Properties requestParameters = null;

	protected Properties response = null;

	protected int status = -1;
}
