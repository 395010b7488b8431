/*
 * Reverts a model bean to its last saved state by calling synchronize on it. setObject stores the
 * bean and marks the task executable only when it is non-null, and getUnexecutableMessage explains
 * a missing object. doExecute reports progress using the bean's id, then returns SUCCESS, or
 * FAILURE after showing the exception message in an error dialog.
 */
package com.meltatra.idar.task.configuration;

import javax.swing.JOptionPane;

import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

/**
 * Task for resetting objects to the last saved state
 *
 */
public class ResetObjectTask extends AbstractTask
{
    /**
     * Creates an empty ResetObjectTask
     */
    public ResetObjectTask() {
        this( null );
    }

    /**
     * Creates a ResetObjectTask for resetting IDARModelBean <code>obj</code>
     */
    public ResetObjectTask( IDARModelBean obj ) {
        // Routing through setObject also sets the executable flag, so a null argument leaves the
        // task unexecutable.
        setObject( obj );
    }

    public String getName() {
        return IDARResourceSet.
            getString( "taskResetObject", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.
            getString( "taskResetObject", "DESCRIPTION" );
    }

    /**
     * Returns an empty string when an object is set.
     */
    public String getUnexecutableMessage() {
      String msg = "";
      if (object == null) {
        msg = IDARResourceSet.
          getString( "taskResetObject", "NO_OBJECT" );
      }
      return msg;
    }

    /**
     * Returns true because can cancel this task
     */
    public boolean isCancelable() {
	return true;
    }

    /**
     * Sets the reference of the object to be reset
     */
    public void setObject( IDARModelBean obj ) {
        Debug.println( "ResetObjectTask.setObject: model=" + obj );
        object = obj;
        // The executable flag tracks only whether a bean is present.
        setExecutable( object != null );
    }
    public int doExecute() {
        Debug.println( "ResetObjectTask.doExecute" );
        int status = UNEXECUTED;

	// Dereferences object for its id, so this relies on setObject having stored a non-null bean.
	fireTaskStatusChanged( IDARResourceSet.
                                   getString( "taskResetObject", "RESETTING", 
                                              new String[]{ object.getId() } ) );

        try {
            // Any IDARBeanException from synchronize is handled below, so the caller sees a status
            // and no exception.
            object.synchronize();
            status = SUCCESS;
        }
        catch (IDARBeanException e) {
            // The exception text is the message body and RESET_ERROR is the dialog title.
            getDialogManager().showMessage( e.getMessage(),
                                            IDARResourceSet.
                                              getString("taskResetObject",
                                                        "RESET_ERROR"),
                                            JOptionPane.ERROR_MESSAGE );
            status = FAILURE;
        }

        return status;
    }

    IDARModelBean object = null;

}
