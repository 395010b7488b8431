/*
 * Holds an IP address and a mask count as two plain strings, split from "ip/mask" text by
 * parseIPBitMaskData and joined back by toString; nothing checks the values.
 */
package com.meltatra.idar.objectmodel.bean;

public class IPBitMaskData
{
	public static String[] parseIPBitMaskData(String toParse)
	{
		// parse into an IP/bitMaskCount pair.  first, the string is supposed
		// to look like this: "XXX.XXX.XXX.XXX/#" 
		String retValue[] = new String[2];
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
	
	public IPBitMaskData()
	{
		super();
	}
	
	public IPBitMaskData(String toParse)
	{
		this();
		String[] values = parseIPBitMaskData(toParse);
		setIP(values[0]);
		setBit(values[1]);
	}

	public IPBitMaskData(String ip, String bit)
	{
		setIP(ip);
		setBit(bit);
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

	String bit = "";
	public String getBit()
	{
		return bit;
	}

	public void setBit(String bit)
	{
		this.bit = bit;
	}
	public String toString()
	{
		return this.ip + "/" + this.bit;
	}
}
