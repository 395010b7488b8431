package com.meltatra.idar.task.configuration;

import javax.swing.JOptionPane;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.dialog.ObjectNotDeletableDialog;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

/**
 * Task for deleting objects
 *
 */
public class DeleteObjectTask extends AbstractTask
{
    static protected final String DELETE_TITLE
        = IDARResourceSet.getString( "delete", "title" );

    /**
     * Creates an empty DeleteObjectTask
     */
    public DeleteObjectTask() {
        // A null reference leaves the task unexecutable until setObject is given one.
        this( null );
    }

    /**
     * Creates a DeleteObjectTask for deleting object indicated by IDARReference ref
     */
    public DeleteObjectTask( IDARReference ref ) {
        setObject( ref );
    }

    public String getName() {
        return IDARResourceSet.
            getString( "taskDeleteObject", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.
            getString( "taskDeleteObject", "DESCRIPTION" );
    }

    public String getUnexecutableMessage() {
      String msg = "";
      if (objectRef == null) {
        msg = IDARResourceSet.getString( "delete", "undeletable" );
      }
      return msg;
    }

    /**
     * Deleting should not be canceled in progress.
     */
    public boolean isCancelable() {
	return false;
    }


    /**
     * Sets the reference of the object to be deleted
     */
    public void setObject( IDARReference ref ) {
        Debug.println( "DeleteObjectTask.setObject: ref=" + ref );
        objectRef = ref;
        // Setting null, as done after a successful delete, makes the task unexecutable again.
        setExecutable( objectRef != null );
    }

    /**
     * Configures the task to confirm with the user before deletion (default is true)
     */
    public void confirmWithUserBeforeDelete( boolean beConfirmative ) {
        confirm = beConfirmative;
    }

    /**
     * Returns 0 once deleted, -1 if the bean could not be loaded, -3 if it is not deletable, was
     * canceled or the user declined, and -2 when no other outcome was set.
     */
    public int doExecute() {
        Debug.println( "DeleteObjectTask.doExecute" );
	int status = UNEXECUTED;
        IDARReference ref = objectRef;
        // objectRef must be non-null here; its id fills the status and confirmation messages.
        String idarObjectId = ref.getId();
        String [] args = { idarObjectId };
        TaskDialogManager adm = getDialogManager();

        fireTaskStatusChanged( IDARResourceSet.getString( "delete", "preparing",
                                  args ) );

        boolean goDelete = false;
        IDARModelBean bean = null;

        // Get the bean then determine whether it's deletable
        try {
          bean = ref.getBean();

        } catch (IDARBeanException e) {
          adm.showMessage( e.getMessage(), 
		           IDARResourceSet.getString("delete", "title"), 
			   JOptionPane.ERROR_MESSAGE );
          status = FAILURE;
        }

        // A null bean, as after a load failure, skips every step and returns the status already
        // set.
        if (bean != null) {
          /* Not deletable so tell user why and get out of here */
          if (!bean.isDeletable()) {
            fireTaskStatusChanged(IDARResourceSet.getString( "delete", "failure",
                                    args ));
            try {
              adm.showCustomDialog(new ObjectNotDeletableDialog(bean));
            } catch (ContextNotSupportedException e) {
              e.printStackTrace();
            }
            // An undeletable object returns -3, the same code as a cancel.
            status = CANCELED;
	  } else if (!isCanceled()) {

            if (confirm) {
              // Confirm prior to deletion; only an explicit "No" prevents it
              String predeletion = bean.getPredeletionMessage();
              // Closing the dialog yields CLOSED_OPTION, which differs from NO_OPTION, so it also
              // lets the deletion proceed; a null predeletion message becomes an empty string.
              goDelete = (adm.showConfirmation(IDARResourceSet.
		           getString("delete", "confirm",
			   new String[] { ((predeletion==null)?"":predeletion),
			                  bean.getId() }),
                           IDARResourceSet.getString("delete", "title"), 
	  		   JOptionPane.YES_NO_OPTION,
                           JOptionPane.WARNING_MESSAGE)
                        !=  JOptionPane.NO_OPTION);
            } else { 
              // Don't confirm prior to deletion
              goDelete = true;
            }

            /* Only delete if not canceled and the user didn't decline */
            if (!isCanceled() && goDelete) {
                try {
		  fireTaskStatusChanged(IDARResourceSet.getString( "delete", "deleting",
                                  args ));

		  bean.delete();
		  
		  // Clear the reference so rerunning this task cannot delete the same object again.
		  setObject( null );
		  status = SUCCESS;

                } catch (IDARBeanException e) {
                    adm.showMessage( e.getMessage(), 
				     IDARResourceSet.getString("delete", "title"), 
			             JOptionPane.ERROR_MESSAGE );
                }
	    } else {
		status = CANCELED;
		Debug.println( "DeleteObjectTask.doExecute: CANCELED" );
	    }
          } else {
            status = CANCELED;
            Debug.println( "DeleteObjectTask.doExecute: CANCELED" );
          }
	}

        return status;
    }

    IDARReference objectRef = null;
    boolean confirm = true;
}
