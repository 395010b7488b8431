package com.meltatra.idar.task;

/**
 * An adapter for receiving task events.
 * The methods of this class are empty; this class is provided
 * as a convenience for easily creating listeners 
 * that ignore the events they don't care about. A sub-class would
 * override the methods for the events of interest. 
 *
 * @see com.meltatra.idar.task.TaskEvent
 * @see com.meltatra.idar.task.TaskListener
 * @see com.meltatra.idar.task.AbstractTask
 */
public class TaskAdapter implements TaskListener {

  public TaskAdapter() {}

  /**
   * Invoked when a task has been started.
   */
  public void taskStarted(TaskEvent e) {}

  /**
   * Invoked when a task has been stopped.
   */
  public void taskStopped(TaskEvent e) {}

  /**
   * Invoked when a task has become unexecutable.
   */
  public void taskUnexecutable(TaskEvent e) {};

  /**
   * Invoked when a task has become executable.
   */
  public void taskExecutable(TaskEvent e) {};

  /**
   * Invoked when a task has been disabled.
   */
  public void taskDisabled(TaskEvent e) {};

  /**
   * Invoked when a task has been enabled.
   */
  public void taskEnabled(TaskEvent e) {};

  /**
   * Invoked when a task's status has changed.
   */
  public void taskStatusChanged(TaskEvent e) {};
}
