package com.meltatra.idar.task;

import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/** Default event manager used by AbstractTask tasks
 * 
 * An event listener could be defined like this,
 * <pre>
 *	Task.addTaskListener(
 *		new TaskAdapter()
 *		{
 *			public void taskStarted(TaskEvent tev)
 *			{
 *				// Display modal glass, show message etc
 *			}
 *
 *			public void taskStopped(TaskEvent tev)
 *			{  
 *				// turn off modal glass, hide message etc
 *			}
 *		}
 * </pre>
 * 
 * Event firing methods in this class may be called by the task during its
 * processing to notify listeners of its state.
 *
 * Tasks should call the following methods:
 * <dl>
 * <dt>fireTaskStarted()</dt>
 * <dd>this will result in taskStarted() being called on the listener.
 * <dt>fireTaskStopped()</dt>
 * <dd>this will result in taskStopped() being called on the listener.
 * </dl>
 *
 * @see Task
 */ 
public class DefaultTaskEventManager implements TaskEventManager, Cloneable
{
	public DefaultTaskEventManager()
	{
		// Leaves the task null; setTask must precede any fire method, since each reads the task's
		// name.
		this(null);
	}

	public DefaultTaskEventManager(AbstractTask t)
	{
		setTask(t);
	}

	public void setTask(AbstractTask t) 
	{
		Debug.println(7,"DefaultTaskEventManager.setTask " +this+ " : task=" + t);
		this.task = t;
	}
	
	public AbstractTask getTask()
	{
		Debug.println(7,"DefaultTaskEventManager.getTask " +this+ " : task=" + task);
		return this.task;
	}

	protected Vector listeners = new Vector();
	public void setListeners(Vector l){
		// Appends rather than replaces, without the duplicate check addTaskListener makes.
		this.listeners.addAll(l);
	}
	public Vector getListeners()
	{
		// Returns the live vector, not a copy.
		return this.listeners;
	}
	private AbstractTask task;

	/** Adds a listener which receives notification of task events */
	public void addTaskListener(TaskListener tl)
	{
		Debug.println(7,"DefaultTaskEventManager.addTaskListener: listener=" + tl);
		// Null and already registered listeners (compared with equals) are ignored.
		if (tl != null && !this.listeners.contains(tl))
		{
			this.listeners.add(tl);
		}	
	}
	
	/** Removes the specified listener */ 
	public void removeTaskListener(TaskListener tl)
	{
		Debug.println(7,"DefaultTaskEventManager.removeTaskListener: listener=" + tl);
		this.listeners.remove(tl);
	}

	/** Fires the started message.  */
	public void fireTaskStarted()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskStarted: task=" + this.task.getName());
		// Listeners run in registration order on the caller's thread; for stop events that is the
		// task's worker thread. Each gets its own TaskEvent.
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskStarted(new TaskEvent(this.task));
		}  
	}

	/** Fires the stopped message. */
	public void fireTaskStopped()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskStopped: task=" + this.task.getName());
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			TaskListener tl = (TaskListener)e.nextElement();
			Debug.println(6,"    notify " + tl);
			tl.taskStopped(new TaskEvent(this.task));
		}  
	}

	/** Fires the executable message. */
	public void fireTaskExecutable()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskExecutable: task=" + this.task.getName());
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskExecutable(new TaskEvent(this.task));
		}  
	}

	/** Fires the unexecutable message. */
	public void fireTaskUnexecutable()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskUnexecutable: task=" + this.task.getName());
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskUnexecutable(new TaskEvent(this.task));
		}  
	}

	/** Fires an enabled event. */
	public void fireTaskEnabled()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskEnabled: task=" + this.task.getName());
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskEnabled(new TaskEvent(this.task));
		}  
	}

	/** Fires a disabled event. */
	public void fireTaskDisabled()
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskDisabled: task=" + this.task.getName());
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskDisabled(new TaskEvent(this.task));
		}  
	}

	/** Fires an message to indicating a change to the task's status. */
	public void fireTaskStatusChanged(String message)
	{
		Debug.println(6,"DefaultTaskEventManager.fireTaskStatusChanged: task=" + this.task.getName() + " message="+message);
		// Unlike the other fire methods, all listeners share one event carrying the message.
		TaskEvent tev = new TaskEvent(this.task,message);
		for (Enumeration e = this.listeners.elements();e.hasMoreElements();)
		{
			((TaskListener)e.nextElement()).taskStatusChanged(tev);
		}  
	}
	public Object clone() throws java.lang.CloneNotSupportedException
	{
		// Object.clone is shallow: the clone shares the listeners vector and task.
		return super.clone();
	}
}
