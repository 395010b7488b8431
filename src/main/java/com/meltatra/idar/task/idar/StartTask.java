/*
 * Asks the admin server to start the instance held in the IDARBean, and turns the outcome into one
 * of the task result codes. doExecute announces preparation and refuses to go on when SSL is on
 * without a PIN file. Otherwise it builds an HTTP task for the start operation, checks for
 * cancellation, runs the task and maps its exec and status values to a code and a failureMessage.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

public class StartTask extends IdarTask {

    public StartTask( IDARBean idar ) {
        this( idar, null, null );
    }

    public StartTask( IDARBean idar, String description, String result ) {
        super( idar, description, result );
    }

    public String getName() {
        return IDARResourceSet.getString( "taskStart", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.getString( "taskStart", "DESCRIPTION" );
    }

    /**
     * Returning true lets callers cancel, but doExecute honours that only through the single
     * isCanceled check made before the request is sent.
     */
    public boolean isCancelable() {
        return true;
    }

    /**
     * A path that neither runs nor cancels the request returns the code still set to UNEXECUTED;
     * that covers the missing-PIN error and a null task from getHttpTask.
     */
    public int doExecute() {
        // result codes: 0 success, -1 failure, -2 not run, -3 canceled
        int code = UNEXECUTED;
        Debug.println( "StartTask.doExecute" );

        // notify all about activity
        fireTaskStatusChanged( IDARResourceSet.getString( "taskStart", "PREPARE_START", new String[] { idar.getId() } ) );

        // Make sure PIN file is present if SSL is turn on
        if ( IDARUtilities.isSSLServerOn( idar ) && ( !IDARUtilities.isSSLServerOn( idar ) || !IDARUtilities.isPINFilePresent( idar ) ) ) {
            Debug.println( 0, "RestartTask.doExecute: ERROR - SSL IS ENABLE BUT NO PIN FILE IS FOUND" );
            getDialogManager().showMessage( IDARResourceSet.getString( "error", "ERR_SSL_NO_PIN_FILE_FOUND_MSG" ), IDARResourceSet.getString( "error", "ERR_SSL_NO_PIN_FILE_FOUND_TITLE" ), TaskDialogManager.ERROR_MESSAGE );
        } else {
            DARTask task = getHttpTask( "/tasks/operation/start" );
            if ( task != null ) {
                if ( !isCanceled() ) {
                    // notify all about activity
                    fireTaskStatusChanged( IDARResourceSet.getString( "taskStart", "STARTING", new String[] { idar.getId() } ) );
                    // An exec result of -1 is read as the admin server not answering; any other
                    // value means a reply came back, so getStatus is consulted.
                    int status = task.exec();
                    if ( status != -1 ) {
                        int taskStatus = task.getStatus();
                        // Only a task status of 1 counts as a successful start; any other value is
                        // logged and reported with the taskStart unknown-failure text.
                        if ( taskStatus == 1 ) {
                            code = SUCCESS;
                            failureMessage = "";
                            Debug.println( "StartTask.doExecute: SUCCESS" );
                        } else {
                            code = FAILURE;
                            failureMessage = IDARResourceSet.getString( "taskStart", "UNKNOWN" );
                            Debug.println( "StartTask.doExecute: FAILURE(" + taskStatus + ")" );
                        }
                    } else {
                        code = FAILURE;
                        Debug.println( "StartTask.doExecute: FAILURE(" + "httpstatus=" + status + ") " + "idar=" + idar.getId() );
                        failureMessage = IDARResourceSet.getString( "error", "ADMIN_SERVER_NOT_RESPONDING" );
                    }
                } else {
                    code = CANCELED;
                    failureMessage = "";
                    Debug.println( "StartTask.doExecute: CANCELED" );
                }
            }
        }
        return code;
    }
}
