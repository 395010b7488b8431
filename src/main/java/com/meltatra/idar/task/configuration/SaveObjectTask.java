/*
 * Saves a model bean after validating it. doExecute first calls objectIsInSavableState, which
 * stops on cancellation, on illegal data, or when the user answers No to a warning about
 * questionable data. Only when validation returns neither FAILURE nor CANCELED does doExecute
 * announce the save and call persist. A persist error is shown in a dialog and yields FAILURE.
 * setObject makes the task executable only for a non-null bean.
 */
package com.meltatra.idar.task.configuration;

import javax.swing.JOptionPane;

import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

/**
 * Task for saving objects
 */
public class SaveObjectTask extends AbstractTask
{
    /**
     * Creates an empty SaveObjectTask
     */
    public SaveObjectTask() {
        this( null );
    }

    /**
     * Creates an SaveObjectTask for saving the IDARModelBean indicated by <code>obj</code>
     */
    public SaveObjectTask( IDARModelBean obj ) {
        // Goes through setObject so a null argument leaves the task unexecutable.
        setObject( obj );
    }

    public String getName() {
        return IDARResourceSet.
            getString( "taskSaveObject", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.
            getString( "taskSaveObject", "DESCRIPTION" );
    }

    /**
     * Returns an empty string when an object is set.
     */
    public String getUnexecutableMessage() {
      String msg = "";
      if (object == null) {
        msg = IDARResourceSet.
          getString( "taskSaveObject", "MISSING_OBJECT" );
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
     * Sets the reference of the object to be saved
     */
    public void setObject( IDARModelBean obj ) {
        Debug.println( "SaveObjectTask.setObject: model=" + obj );
        object = obj;
        setExecutable( object != null );
    }

    public int doExecute() {
        Debug.println( "SaveObjectTask.doExecute" );
        int status = UNEXECUTED;
        // The same dialog manager is shared with the validator so that all prompts and errors go
        // through it.
        TaskDialogManager adm = getDialogManager();

        // Validate first; stop on error or cancellation
        status = objectIsInSavableState( object, adm );
        // Validation passing leaves the status at UNEXECUTED, which falls through to the save; the
        // status is overwritten after persist.
        if (status == FAILURE 
              || status == CANCELED) {
            return status;
        }

	// The bean id is passed as the single argument to the SAVING message.
	fireTaskStatusChanged( IDARResourceSet.
                                   getString( "taskSaveObject", "SAVING", 
                                              object.getId() ) );

        try {
            // Reached only after validation has passed, so invalid or declined data is never
            // persisted.
            object.persist();
            status = SUCCESS;
        }
        catch (IDARBeanException e) {
            // A persist error becomes FAILURE with its message shown under the generic error
            // title.
            adm.showMessage( e.getMessage(), 
                             IDARResourceSet.getString("error", "TITLE"),
                             JOptionPane.ERROR_MESSAGE );
            status = FAILURE;
        }

        return status;
    }

    /**
     * Returns CANCELED, FAILURE or UNEXECUTED, where UNEXECUTED means the object may be saved. For
     * example, illegal data gives FAILURE and the questionable message is never read, while
     * questionable data answered with Yes stays UNEXECUTED.
     */
    private int objectIsInSavableState( IDARModelBean obj, TaskDialogManager adm ) {
        int status = UNEXECUTED;
        fireTaskStatusChanged( IDARResourceSet.
                               getString( "taskSaveObject", "VALIDATING", 
                                          obj.getId() ) );

        String illegal = obj.getIllegalityExplanationMessage();
        // Cancellation is checked after fetching the illegal message and takes precedence over
        // reporting it.
        if (isCanceled()) {
            status = CANCELED;

        } else if (illegal != null) {
            adm.showMessage( illegal,
                             IDARResourceSet.
                               getString("commonEditor", "ILLEGAL_DATA_TITLE"),
                             JOptionPane.ERROR_MESSAGE );
            status = FAILURE;

        } else {
            String questionable = obj.getQuestionableExplanationMessage();
            // Checked again because fetching the questionable message may take time during which
            // the task could be cancelled.
            if (isCanceled()) {
                status = CANCELED;
            } else {
                // Ask whether to save questionable data
                if (questionable != null
                      && adm.showConfirmation( questionable + "\n" +
                               IDARResourceSet.
                                 getString( "commonEditor", "QUESTIONABLE_DATA" ),
                             IDARResourceSet.
                               getString( "commonEditor", "QUESTIONABLE_DATA_TITLE"),
                             JOptionPane.YES_NO_OPTION,
                             JOptionPane.QUESTION_MESSAGE ) == JOptionPane.NO_OPTION) {
                  // Only an explicit No cancels; any other answer, or no questionable message at
                  // all, lets the save go ahead.
                  status = CANCELED;
                } 
            }
        }
        // Still UNEXECUTED here when no check stopped the save.
        return status;
    }

    IDARModelBean object = null;
}
