package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.ui.task.IplanetTaskDialogManager;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.meltatra.idar.ui.task.SwingTaskDialogManager;
import com.meltatra.idar.ui.task.SwingTaskEventManager;
import com.belrovio.management.client.util.Debug;

/**
 * Factory for creating the appropriate TaskEventManager subclass,
 * given the specified task and execution context.
 *
 */
public class TaskManagerFactory {

	/**
	 * Package private factory method for the creation of TaskEventManager 
	 * instances.
	 * 	
	 * The context indicator must be set prior to invoking this method.
	 *
	 * @param task AbstractTask that will be associated with the new manager
	 * @exception IllegalStateException an invalid context was specified.
	 *
	 */
	static TaskEventManager createTaskEventManager(AbstractTask task) 
						throws IllegalStateException {
        Debug.println(7, 
                      "TaskManagerFactory.createTaskEventManager: "
                      + "task="+task);
        
		if(context == IDARConstants.CONTEXT_NONE)
			throw new IllegalStateException("context not set");
        
		if(task == null)
			throw new IllegalStateException("null task");
		
		TaskEventManager manager = null;
		switch(context) {
			case IDARConstants.CONTEXT_COMMAND_LINE:
				manager = new CommandLineTaskEventManager();
				break;
			case IDARConstants.CONTEXT_SWING_GENERIC:
				manager = new SwingTaskEventManager();
				break;
			case IDARConstants.CONTEXT_IPLANET_5_CONSOLE: 
				manager = new IplanetTaskEventManager();
				break;
			default:
				throw new IllegalStateException("unrecognized context "
					+ context);
		}
		if(manager != null)
			manager.setTask(task);
		return manager;
	}
	
	/**
	 * Package private factory method for the creation of TaskDialogManager
	 * instances.
	 * 	
	 * The context indicator must be set prior to invoking this method.
	 *
	 * @param task AbstractTask that will be associated with the new manager
	 * @exception IllegalStateException an invalid context was specified.
	 *
	 */
	static TaskDialogManager createTaskDialogManager(AbstractTask task)
						throws IllegalStateException {
        Debug.println(7, 
                      "TaskManagerFactory.createTaskDialogManager: "
                      + "task="+task);
		if(context == IDARConstants.CONTEXT_NONE)
			throw new IllegalStateException("context not set");
		if(task == null)
			throw new IllegalStateException("null task");
		TaskDialogManager manager = null;
		switch(context) {
			case IDARConstants.CONTEXT_COMMAND_LINE:
				manager = new DefaultTaskDialogManager();
				break;
			case IDARConstants.CONTEXT_SWING_GENERIC:
				manager = new SwingTaskDialogManager();
				break;
			case IDARConstants.CONTEXT_IPLANET_5_CONSOLE: 
				manager = new IplanetTaskDialogManager();
				break;
			default:
				throw new IllegalStateException("unrecognized context "
					+ context);
		}
		return manager;
	}
	
	/**
	 * Setup method used to initialize the indicator used to select 
	 * the execution context of task managers.
	 *
	 * @param i execution context: 1 = command line, 2 = Swing, 3 = iPlanet console
	 */
	public static void setContextIndicator(int i) {
        Debug.println("TaskManagerFactory.setContextIndicator: "
                      + "context="+context);
		context = i;
	}
	
	/**
     * Utility method used to determine if the context indicator
	 * has been initialized properly.
	 * @return boolean indicating if the context indicator has been set properly.
	 */
	public static boolean isInitialized() {
		return context != IDARConstants.CONTEXT_NONE;
	}

	/**
	 * Package protected indicator of the current execution context
	 * (defaults to the command line context).
	 */
	static int context = IDARConstants.CONTEXT_COMMAND_LINE;
	
} // public class TaskManagerFactory extends Object
