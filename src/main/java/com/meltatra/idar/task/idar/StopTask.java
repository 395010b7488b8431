/*
 * Asks the admin server to stop the instance held in the IDARBean, following the same steps as the
 * start task but with no SSL or PIN check. It announces preparation, builds an HTTP task for the
 * stop operation, checks for cancellation, runs the task and maps the outcome to a result code and
 * a failureMessage.
 */
package com.meltatra.idar.task.idar;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.DARTask;
import com.belrovio.management.client.util.Debug;

public class StopTask extends IdarTask {

    public StopTask( IDARBean idar ) {
        this( idar, null, null );
    }

    public StopTask( IDARBean idar, String description, String result ) {
        super( idar, description, result );
    }

    public String getName() {
        return IDARResourceSet.getString( "taskStop", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.getString( "taskStop", "DESCRIPTION" );
    }

    public boolean isCancelable() {
        return true;
    }

    /**
     * If getHttpTask returns null, the code stays UNEXECUTED; cancellation is checked only once,
     * before exec, so a cancel during the request does not change the result.
     */
    public int doExecute() {
        // result codes: 0 success, -1 failure, -2 not run, -3 canceled
        int code = UNEXECUTED;
        Debug.println( "StopTask.doExecute" );

        // notify all about activity
        fireTaskStatusChanged( IDARResourceSet.getString( "taskStop", "PREPARE_STOP", new String[] { idar.getId() } ) );

        DARTask task = getHttpTask( "/tasks/operation/stop" );
        if ( task != null ) {
            if ( !isCanceled() ) {
                // notify all about activity
                fireTaskStatusChanged( IDARResourceSet.getString( "taskStop", "STOPPING", new String[] { idar.getId() } ) );
                // -1 from exec is taken as the admin server not answering, and the error text says
                // so.
                int status = task.exec();
                if ( status != -1 ) {
                    int taskStatus = task.getStatus();
                    // Success here requires task status 2, whereas the start task requires 1; any
                    // other value yields FAILURE with the taskStop unknown-failure text.
                    if ( taskStatus == 2 ) {
                        code = SUCCESS;
                        failureMessage = "";
                        Debug.println( "StopTask.doExecute: SUCCESS" );
                    } else {
                        code = FAILURE;
                        failureMessage = IDARResourceSet.getString( "taskStop", "UNKNOWN" );
                        Debug.println( "StopTask.doExecute: FAILURE(" + taskStatus + ")" );
                    }
                } else {
                    code = FAILURE;
                    Debug.println( "StopTask.doExecute: FAILURE(" + "httpstatus=" + status + ") " + "idar=" + idar.getId() );
                    failureMessage = IDARResourceSet.getString( "error", "ADMIN_SERVER_NOT_RESPONDING" );
                }
            } else {
                code = CANCELED;
                failureMessage = "";
                Debug.println( "StopTask.doExecute: CANCELED" );
            }
        }
        return code;
    }
}
