package com.meltatra.idar.server;

/** The interface to implement to be notified of server status changes
 * 
 */
public interface ServerStatusListener 
{

	/**
	 * Method statusChanged
	 * 
	 * @param ev the server status event
	 * 
	 * @see com.meltatra.idar.server.ServerStatusEvent
	 */
	public void statusChanged(ServerStatusEvent ev);

	/**
	 * Method statusMessageChanged
	 * 
	 * @param ev the server status event
	 * 
	 * @see com.meltatra.idar.server.ServerStatusEvent
 	 */
	public void statusMessageChanged(ServerStatusEvent ev);
}
