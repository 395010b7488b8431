package com.meltatra.idar.server;

/** A server status change: the status code (0 unknown or failed, 1 running, 2 stopped, 3 alert) and the
 * status message, both read from the server when the event is fired.
 *
 * @see ServerStatusListener
 */
public class ServerStatusEvent 
{
	private final int code;
	private final String message;

	public ServerStatusEvent(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
