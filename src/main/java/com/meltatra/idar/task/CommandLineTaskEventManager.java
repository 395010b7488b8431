package com.meltatra.idar.task;

/** a task event manager implementation which displays messages in the terminal window.
 *
 */
public class CommandLineTaskEventManager extends DefaultTaskEventManager
{
	public CommandLineTaskEventManager()
	{
		super();
	}

	public CommandLineTaskEventManager(AbstractTask task)
	{
		super(task);
	}

	public void fireTaskStatusChanged(String message)
	{
		super.fireTaskStatusChanged(message);
		// Listeners are notified first, then the message is echoed to standard output.
		System.out.println(message);
	}
}
