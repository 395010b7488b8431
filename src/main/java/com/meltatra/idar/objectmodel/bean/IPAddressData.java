package com.meltatra.idar.objectmodel.bean;

/**
 * A single client IP address ("XXX.XXX.XXX.XXX") of a network group's client criteria.
 */
public class IPAddressData
{
	public IPAddressData(String ip)
	{
		this.ip = ip;
	}

	String ip = "";
	public String getIP()
	{
		return ip;
	}

	/**
	 * The address alone: this is the value persisted as an ids-proxy-con-client entry and shown
	 * in the criteria lists.
	 */
	public String toString()
	{
		return this.ip;
	}
}
