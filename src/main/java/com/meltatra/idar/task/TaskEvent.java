package com.meltatra.idar.task;

import java.util.EventObject;

/**
 * Event delivered to TaskListeners. Its source is the task whose state changed; a status change
 * also carries the status message.
 *
 * @see TaskListener
 * @see TaskEventManager
 */
public class TaskEvent extends EventObject {

    private final String message;

    public TaskEvent(Task task) {
        this(task, null);
    }

    public TaskEvent(Task task, String message) {
        super(task);
        this.message = message;
    }

    /**
     * @return the task that fired this event
     */
    public Task getTask() {
        return (Task)getSource();
    }

    /**
     * @return the status message of a status change event, otherwise null
     */
    public String getMessage() {
        return message;
    }
}
