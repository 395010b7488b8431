/*
 * Holds an IP address and a quad mask as two plain strings, split from "ip/mask" text at the first
 * '/' and joined back by toString.
 */
package com.meltatra.idar.objectmodel.bean;

public class IPQuadMaskData
{
	public static String[] parseIPQuadMaskData(String toParse)
	{
		// parse into an IP/quad mask pair separated by '/'
		String retValue[] = new String[2];
		// A null input leaves both entries null, and the one-string constructor then stores those
		// nulls.
		if(toParse != null)
		{
			int index = toParse.indexOf('/');
			if(index == -1)
			{
				retValue[0] = toParse;
				retValue[1] = "";
			}
			else
			{
				retValue[0] = toParse.substring(0, index);
				retValue[1] = toParse.substring(index + 1);
			}
		}
		return retValue;
	}
	
	public IPQuadMaskData()
	{
		super();
	}
	
	public IPQuadMaskData(String toParse)
	{
		this();
		String[] values = parseIPQuadMaskData(toParse);
		setIP(values[0]);
		setQuad(values[1]);
	}

	public IPQuadMaskData(String ip, String quad)
	{
		setIP(ip);
		setQuad(quad);
	}

	String ip = "";
	public String getIP()
	{
		return ip;
	}

	public void setIP(String ip)
	{
		this.ip = ip;
	}

	String quad = "";
	public String getQuad()
	{
		return quad;
	}

	public void setQuad(String quad)
	{
		this.quad = quad;
	}
	public String toString()
	{
		return this.ip + "/" + this.quad;
	}
}
