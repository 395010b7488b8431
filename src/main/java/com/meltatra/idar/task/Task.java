package com.meltatra.idar.task;

/**
 * Marker interface for tasks.
 */
public interface Task {}
