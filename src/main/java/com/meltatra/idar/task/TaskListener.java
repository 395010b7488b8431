package com.meltatra.idar.task;

/**
 * Container for events related to the status of executable tasks.
 * TaskListeners are intended to be overridden for a particular class of issues.
 */

public interface TaskListener {
    
    /**
     * Notification that a task has started.
     *
     * @param event TaskEvent describing the change of state
     */
    public void taskStarted(TaskEvent event);
    
    /**
     * Notification that a task has stopped.
     *
     * @param event TaskEvent describing change of state
     */
    public void taskStopped(TaskEvent event);
    
    /**
     * Notification that a task is no longer enabled.
     *
     * @param event TaskEvent which is the source of the notification
     */    
    public void taskUnexecutable(TaskEvent event);
    
    /**
     * Notification that a task is now enabled.
     *
     * @param event TaskEvent which is the source of the notification
     */        
    public void taskExecutable(TaskEvent event);
    
    /**
     * Notification that a task has changed disable state.
     *
     * @param event TaskEvent which is the source of the notification
     */    
    public void taskDisabled(TaskEvent event);
    
    /**
     * Notification that a task has changed enable state.
     *
     * @param event TaskEvent which is the source of the notification
     */    
    public void taskEnabled(TaskEvent event);
    
    /**
     * Notification that a task has reported a change in status.
     *
     * @param event TaskEvent which is the source of the notification
     */    
    public void taskStatusChanged(TaskEvent event);
}
