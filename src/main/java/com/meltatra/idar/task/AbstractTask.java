package com.meltatra.idar.task;

import com.belrovio.management.client.util.Debug;

import java.util.Vector;

/** Abstract superclass for implementing iDAR tasks.
 *
 * All tasks in iDAR should subclass AbstractTask to create a model for managing altering
 * a set of beans (or other data set).  Task subclasses
 * should implement the following methods:
 * <dl>
 * <dt>doExecute()</dt>
 * <dd>perform the operation defined for this task and return its exit status.  
 * <P>This method is called by the task thread started from execute().</dd>
 * <dt>isCanceled()</dt>
 * <dd>if your task can be canceled implement this method so thay client code can check this status</dd>
 * <dt>getName()</dt>
 * <dd>return the name to be used when this task is presented in the iDAR interface, e.g. in a tree.
 * <dt>getDescription()</dt>
 * <dd>return a descriptive string for the task.
 * </dl>
 *
 * @see DefaultTaskEventManager
 * @see DefaultTaskDialogManager
 */
public abstract class AbstractTask implements Task
{
	/** Exit status: completed without error */ 
	public static final int SUCCESS = 0;
	
	/** Exit status: completed with error */ 
	public static final int FAILURE = -1; 
	
	/** Exit status: task hasn't executed */
	public static final int UNEXECUTED = -2;
	
	/** Exit status: task was canceled before execution was completed */
	public static final int CANCELED = -3;

	/** Performs the work for a task.
	 *
	 * Implementing classes should override this method to implement the
	 * work of their task.
	 *
	 * @return the exit status of the task
	 */
	protected abstract int doExecute();

	/** A concise localized string for the task.
	 * 
	 * @return localized task name
	 */
	public abstract String getName();

	/** A descriptive localized string for the task
	 * 
	 * @return localized task description
	 */
	public abstract String getDescription();

	/** Task execution priority.
	 *
	 * @return the priority of the task when its thread is launched
	 */
	public int getPriority()
	{
		// Passed to Thread.setPriority, so overrides must stay between Thread.MIN_PRIORITY and
		// Thread.MAX_PRIORITY.
		return Thread.NORM_PRIORITY ;
	}

	/** A localized message describing why an unexecutable
	 * task cannot be run.
	 *
	 * This method should only be called if the task's
	 * excuteable attribute is <code>false</code>.
	 *
	 * @return message
	 *
	 * @see #isExecutable()
	 */
	public String getUnexecutableMessage()
	{
		return "";
	} // getUnexecutableMessage

	/** A localized message indicating why a task execution failed
	 * when run. 
	 *
	 * @return message 
	 */
	public String getExecutionFailureMessage()
	{
		return "";
	} // getExecutionFailureMessage

	/** Executes the task.
	 * 
	 * Implementations of this method do not need to check if the
	 * task is executable, enabled, currently executing, etc.  This
	 * work is done for you here.  However, subclasses should call
	 * the fireTaskXXXX() methods to alert anyone of the task's state
	 * during execution..
	 *
	 */
	public void execute()
	{
		// A disabled or unexecutable task is only logged: no events fire, status keeps its old
		// value and the caller gets no error.
		if (!isEnabled())
		{
			Debug.println("AbstractTask.execute: " + getName() + " cannot execute - disabled");
		}
		else if (!isExecutable())
		{
			Debug.println("AbstractTask.execute: " + getName() + " cannot execute - " + getUnexecutableMessage());
		}
		else if (isExecuting())
		{
			Debug.println("AbstractTask.execute: " + getName() + " cannot execute - already executing");
		}
		else 
		{
			// Started fires on the calling thread before the worker starts, so executing is
			// already true when execute returns and waitForFinish cannot miss the run.
			fireTaskStarted();
			Thread thread = new Thread(new Runnable() 
						{ 
							public void run()
							{
								try
								{
									// status is not reset at start; until this assignment
									// getExecutionStatus reports the previous run (UNEXECUTED on
									// the first).
									status = doExecute();
								}
								catch (Exception e)
								{
									e.printStackTrace();
									// Exceptions from doExecute become FAILURE rather than
									// escaping the worker thread.
									status = FAILURE;
								}
								finally
								{									
									// fireTaskStopped clears executing before finish wakes
									// waiters; in the other order a woken waitForFinish would see
									// executing still true and wait again.
									fireTaskStopped();
									finish();
								}
							}
						});
			thread.setName("iDAR Task Runner");		
			thread.setPriority(getPriority());
			Debug.println("AbstractTask.execute: task=" + getName() + " priority=" + getPriority());
			thread.start();
		}
	}

	/** Executes the task with the completion of the task rendezvousing with the
	  * specified listener.
	  */ 
	public void execute(final TaskListener listener)
	{
		// Removes itself on the first stop event. If the task does not start, it stays registered
		// and fires on the next run that does.
		addTaskListener(new TaskAdapter()
		{
			public void taskStopped(TaskEvent event)
			{
				removeTaskListener(this);
				listener.taskStopped(event);
			}
		});
		execute();
	}

	/** Executes the task and waits for completion.
	  *
	  * @return task completion status
	  */
	public synchronized int executeAndWait()
	{
		// wait() inside waitForFinish releases this monitor so the worker's finish() can notify. A
		// task that did not start returns its old status at once.
		execute();
		waitForFinish();
		return getExecutionStatus();
	}

	/** Returns true if the task can be canceled. */
	public boolean isCancelable()
	{
		return false;
	}

	/* Returns true if the task execution was canceled before completion. */
	public boolean isCanceled()
	{
		return this.canceled;
	}

	/* Cancels (interrupts) the task execution.  This method should be brief, giving the 
	 * doExecute() method a chance to terminate the task and clean up resources.
	 */
	public void cancel() {
		// Only sets a flag; doExecute must poll isCanceled to stop early. The flag is cleared when
		// the next run starts.
		this.canceled = true;
	}


	/**
	 * Task enablement status.
	 *
	 * @return true if the task is enabled
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/** Enables the task.
	 *
	 * @return the enablement status, which may not reflect the argument
	 *         since enablement cannot be set under certain conditions.
	 *
	 * @see #isExecutable()
	 */
	public boolean setEnabled(boolean enable) {
		
		Debug.println(6,"AbstractTask.setEnabled: task=" + getName()+ " req=" + enable +" current=" + this.enabled+ " executable=" + this.executable);
		
		// Disabling always applies. Enabling applies only while executable; otherwise it is
		// remembered as an outstanding request and the unchanged state is returned.
		if (!enable || (enable && this.executable)) {
			
			// Events fire only on an actual change.
			if (enable != this.enabled) {
				if (enable) {
					fireTaskEnabled();
				} else {
					fireTaskDisabled();
				}
			}
		} else {
			this.outstandingEnablementRequest = true;
		}
		return this.enabled;
	}

	/**
	 * Sets whether the task will enabled upon becoming executable if it had already been enabled.
	 * This can be used in the case where the client wants the task to initially be disabled.
	 * Once the task is executable it will automatically be enabled again.  
	 */
	public void setBecomeEnabledUponBecomingExecutable(boolean auto)
	{
		this.autoEnable = auto;
	}

	/** Task executable status.
	 *
	 * Any condition that would prevent the task from being executed 
	 * should cause this attribute to be <code>false</code>
	 *
	 * For example, a export operation on a critical data should set
	 * the executable attribute to <code>false</code> if the data
	 * was offline.
	 *
	 * @return true if the task is executable
	 *
	 * @see #getUnexecutableMessage()
	 */
	public boolean isExecutable()
	{
		return this.executable;
	} 

	/** Sets the task executable status.
	 * 
	 * Subclasses should call this method or one of the fireTaskXXXX() methods.
	 * 
	 */
	protected void setExecutable(boolean executable) {

		Debug.println(6,"AbstractTask.setExecutable: task=" + getName()+ " executable=" + executable+ " current=" + this.executable);

		if (executable != this.executable) {
			if (executable) {
				// This sets executable first; setEnabled(true) checks it and would otherwise just
				// record the request again.
				fireTaskExecutable();
				if (this.autoEnable && this.outstandingEnablementRequest) {
					setEnabled(true);
				}
			} else {
				fireTaskUnexecutable();
			}
		} 
	}

	/** The task execution status.
	 *
	 * @return the exit status of the task
	 *
	 * @see #UNEXECUTED
	 */
	public int getExecutionStatus()
	{
		return this.status;
	}

	/** The task execution status message.
	 *
	 * If the status indicates a failure this message 
	 * should explain why.
	 *
	 * @return a message, if we have one.
	 *
	 * @see #UNEXECUTED
	 */
	public String getStatusMessage()
	{
		return this.message;
	}

	/** Is this task executing?
	 *
	 * @return true if executing, false otherwise
	 */
	public boolean isExecuting()
	{
		return executing;
	}

	/** Adds a listener which receives notification of task events */
	public void addTaskListener(TaskListener tl)
	{
		Debug.println(6,"AbstractTask.addTaskListener: listener=" + tl);
		getEventManager().addTaskListener(tl);
	}

	/** Remove the specified listener */ 
	public void removeTaskListener(TaskListener tl)
	{
		getEventManager().removeTaskListener(tl);
	}
	
	/** A string representation of this object.
	 *
	 * @return the default return value from getName()
	 *
	 * @see #getName()
	 */
	public String toString()
	{
		return getName();
	}

	/** Gets the event manager for this task. */
	public TaskEventManager getEventManager() { 
		Debug.println(7,"AbstractTask.getEventManager: em=" + eventManager);
		// Created lazily. If the factory throws IllegalStateException the manager stays null and
		// creation is retried on the next call.
		if (eventManager == null) {
			try {
				setEventManager(TaskManagerFactory.createTaskEventManager(this));
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
		return eventManager; 
	}
	
	/** Gets the dialog manager for this task */
	public TaskDialogManager getDialogManager() {
		if (dialogManager == null) {
			setDialogManager(TaskManagerFactory.createTaskDialogManager(this));
		}
		return dialogManager;
	}
	
	/** Fires the started message.  */
	protected void fireTaskStarted() {
		Debug.println("AbstractTask.fireTaskStarted: task=" + getName());
		// Cleared before listeners hear of the start, so they never see the previous run's message
		// or cancel flag.
		message = "";
		executing = true;
		this.canceled = false;
		getEventManager().fireTaskStarted();
	}

	/** Fires the stopped message. */
	protected void fireTaskStopped() {
		Debug.println("AbstractTask.fireTaskStopped: task=" + getName());
		executing = false;
		getEventManager().fireTaskStopped();
	}

	/** Fires the executable message. */
	protected void fireTaskExecutable() {
		Debug.println("AbstractTask.fireTaskExecutable: task=" + getName());
		// Each fire method updates the field before notifying, so listeners querying the task see
		// the new state.
		executable = true;
		getEventManager().fireTaskExecutable();
	}

	/** Fires the unexecutable message. */
	protected void fireTaskUnexecutable() {
		Debug.println("AbstractTask.fireTaskUnexecutable: task=" + getName());
		executable = false;
		getEventManager().fireTaskUnexecutable();
	}

	/** Fires an enablement message. */
	protected void fireTaskEnabled() {
		Debug.println("AbstractTask.fireTaskEnabled: task=" + getName());
		this.enabled = true;
		// An explicit enable or disable settles any pending enable request.
		this.outstandingEnablementRequest = false;
		getEventManager().fireTaskEnabled();
	}

	/** Fires a disablement message. */
	protected void fireTaskDisabled() {
		Debug.println("AbstractTask.fireTaskUnexecutable: task=" + getName());
		this.enabled = false;
		this.outstandingEnablementRequest = false;
		getEventManager().fireTaskDisabled();
	}

	/** Fires an message to indicating a change to the task's status. */
	protected void fireTaskStatusChanged(String message) {
		Debug.println("AbstractTask.fireTaskStatusChanged: task=" + getName() + " message="+message);
		this.message = message;
		getEventManager().fireTaskStatusChanged(message);
	}
	
	/** Sets the event manager for this task. */
	private void setEventManager(TaskEventManager em) {
		Debug.println(6,"AbstractTask.setEventManager: em=" + em);
		// Listeners move only between two DefaultTaskEventManager instances; on the first, lazy
		// creation there is no old manager and nothing moves.
		if (em instanceof DefaultTaskEventManager) {
			if ((this.eventManager != null)&&(this.eventManager instanceof DefaultTaskEventManager)) {
				Debug.println(6,"AbstractTask.setEventManager: transferring listeners to new manager");
				Vector newListeners = ((DefaultTaskEventManager)this.eventManager).getListeners();
				((DefaultTaskEventManager)em).setListeners(newListeners);
				
			}
			((DefaultTaskEventManager)em).setTask(this);			
		} 
		this.eventManager = em;
	}
	
	/** Sets the dialog manager for this task. */
	private void setDialogManager(TaskDialogManager dm) {
		this.dialogManager = dm;
	}	
	
	private boolean finished = false;
	
	protected boolean executable = false;
	
	/**
	 * Tasks start enabled but not executable, so execute refuses until setExecutable(true).
	 */
	protected boolean enabled = true;

	protected boolean executing = false;

	protected volatile boolean canceled = false;

	protected boolean autoEnable = true;

	protected boolean outstandingEnablementRequest = false;

	protected TaskEventManager eventManager;
	
	protected TaskDialogManager dialogManager;

	protected String message = "";

	int status = UNEXECUTED;

	/** Waits for the task execution to complete 
	 *  Clients of AbstractTask should use this
	 * method to synchronously wait for the task to complete.  This method
	 * will block the calling thread until the task finishes.
	 *
	 * Clients may also wish to implement the TaskListener interface in order to be
	 * notified when a task completes.
	 *
	 * @see TaskListener
	 */
	public synchronized void waitForFinish()
	{
		Debug.println(6, "AbstractTask.waitForFinish");
		// The loop guards against spurious wakeups; with no run in progress it returns at once.
		while (this.executing)
		{
			try
			{
				// Interruption is swallowed and the wait resumes, so this returns only once the
				// task stops.
				wait();
			}
			catch (Exception e)
			{
			}
		}  
		Debug.println(6, "AbstractTask.waitForFinish:  DONE");
	}

	/**
	 * Signals to waiters that the task is complete.  
	 */
	private synchronized void finish()
	{
		notifyAll();
	}
}
