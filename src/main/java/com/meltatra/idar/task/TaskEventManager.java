package com.meltatra.idar.task;

/**
 * The TaskEventManager interface provides an event mechanism
 * for handling tasks. Specifically, it fires an event whenever
 * a task starts, stops, becomes executable, becomes unexecutable,
 * is disabled or enabled, and whenever the task's status changes.
 * 
 * @see Task
 * @see TaskEvent
 * @see TaskListener
 */
public interface TaskEventManager extends java.lang.Cloneable
{

  public void setTask(AbstractTask task);
  /**
   * Registers a TaskListener to receive task 
   * lifecycle events.
   *
   * @param listener The listener to register
   */
  public void addTaskListener(TaskListener listener);

  /**
   * Removes an existing TaskListener.
   *
   * @param listener The listener to remove
   */
  public void removeTaskListener(TaskListener listener);


  /** 
   * Fires a taskStarted event.
   */
  public void fireTaskStarted();

  /**
   * Fires a taskStopped event.
   */
  public void fireTaskStopped();

  /** 
   * Fires a "task is executable" event.
   */
  public void fireTaskExecutable();

  /**
   * Fires a "task is unexecutable" event.
   */
  public void fireTaskUnexecutable();

  /** 
   * Fires a task enabled event.
   */
  public void fireTaskEnabled();

  /**
   * Fires a task disabled event.
   */
  public void fireTaskDisabled();

  /** 
   * Fires a status changed event.
   *
   * @param status Description of this task's status.
   */
  public void fireTaskStatusChanged(String status);

  public Object clone() throws java.lang.CloneNotSupportedException; 
}
