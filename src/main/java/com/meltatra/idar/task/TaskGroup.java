package com.meltatra.idar.task;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Nesting container for grouping two or more AbstractTask objects,
 * such that only one of the managed tasks is allowed to run at a time.
 */
public class TaskGroup extends TaskAdapter {
    
    /**
     * Tasks that are members of the group.
     * Since multiple TaskGroup instances can be nested within a master TaskGroup,
     * the tasks vector is accessible to subclasses.
     */
    protected Vector tasks = new Vector();
    
    /**
     * TaskListeners for the group.
     * This vector is separate from that of the superclass.
     */
    protected Vector listeners = new Vector();    
    
    /**
     * Adds a task to this group.
     * This group will add itself as a listener to <code>task</code>.
     *
     * @param task task to be added to the group
     */
    public void addTask(AbstractTask task) {
        if(task != null) {
            tasks.add(task);
            task.addTaskListener(this);
        }   
    }
    
    /**
     * Removes a task from this group.
     * This group will remove itself as a listener from <code>task</code>.
     *
     * @param task task to be removed from the group
     */
    public void removeTask(AbstractTask task) {
        if(task != null) {
            tasks.remove(task);
            task.removeTaskListener(this);
        }
    }
    
    /**
     * Adds a listener to all grouped tasks.
     *
     * @param listener TaskListener that will be notified of any task
     *                 instances in the group changing state.
     *
     */
    public void addTaskGroupListener(TaskListener listener) {
        
        if(listeners == null)
            listeners = new Vector();
        
        if( ! listeners.contains(listener) )
            listeners.add(listener);
    }
    
    /**
     * Removes a listener from all grouped tasks.
     *
     * @param listener TaskListener that will be removed.
     */    
    public void removeTaskGroupListener(TaskListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Member task state change notification for execution start.
     * Each member task <b>except</b> the triggering task, will be disabled.
     *
     * @param event TaskEvent for member task beginning execution.
     */
    public void taskStarted(TaskEvent event) {
        
        if(event == null)
            return;
        
        AbstractTask eventTask = (AbstractTask)event.getTask();
        Enumeration enm = tasks.elements();
        AbstractTask task;
        while(enm.hasMoreElements()) {
            task = (AbstractTask)enm.nextElement();
            if(eventTask != task)
                task.setEnabled(false);
        }
        enm = listeners.elements();
        while(enm.hasMoreElements()) {
            TaskListener listener = (TaskListener)enm.nextElement();
            listener.taskStarted(event);
        }
    }
    
    /**
     * Member task state change notification for execution completion.
     * Each member task <b>except</b> the triggering task, will be enabled.
     *
     * @param event TaskEvent for member task stopping execution.
     */    
    public void taskStopped(TaskEvent event) {
        
        if(event == null)
            return;
        
        AbstractTask eventTask = (AbstractTask)event.getTask();
        Enumeration enm = tasks.elements();
        AbstractTask task;
        while(enm.hasMoreElements()) {
            task = (AbstractTask)enm.nextElement();
            if(eventTask != task)
                task.setEnabled(true);
        }
        enm = listeners.elements();
        while(enm.hasMoreElements()) {
            TaskListener listener = (TaskListener)enm.nextElement();
            listener.taskStopped(event);
        }
    }
    
}
