package com.meltatra.idar.server;

/** Adapter for the ServerStatusListener interface.
 * Subclasses of ServerStatusAdapter accept ServerStatusEvents from the server status listeners that
 * they register with and do something with the event.
 */
public class ServerStatusAdapter implements ServerStatusListener 
{
	/**
	 * Method statusChanged
	 * 
	 * @param ev The server status event.
	 * 
	 */
	public void statusChanged(ServerStatusEvent ev) {}
	
	/**
	 * Method statusMessageChanged
	 * 
	 * @param ev The server status event.
	 * 
	 */
	public void statusMessageChanged(ServerStatusEvent ev) {}
	
}
