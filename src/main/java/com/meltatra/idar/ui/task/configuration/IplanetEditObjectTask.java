/*
 * Opens an editor dialog on the configuration view of an existing object. The task is executable
 * only when a Swing dialog manager, an object reference and console info are all present.
 * doExecute resolves the referenced bean, obtains a view for its descriptor and parent
 * configuration from ViewMap, builds the dialog on the event thread, shows it, and then releases
 * the view. It returns UNEXECUTED if no view is found, SUCCESS once the dialog has been shown, and
 * FAILURE on a bean error or a failed hand-off to the event thread.
 */
package com.meltatra.idar.ui.task.configuration;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ViewMap;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.configurator.Editor;
import com.meltatra.idar.ui.task.IplanetTaskDialogManager;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.meltatra.idar.ui.task.SwingTaskDialogManager;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 *      This task will edit an existing object 
 */
public class IplanetEditObjectTask extends AbstractTask {

    public IplanetEditObjectTask() {
        this (null);
    }

    public IplanetEditObjectTask( IDARReference ref ) {
        setObject(ref);
    }


    public String getName() {
        return IDARResourceSet.getString("taskEditObject", "NAME_SHORT");
    }


    public String getDescription() {
        return IDARResourceSet.getString("taskEditObject", "DESCRIPTION");
    }


    public String getUnexecutableMessage() {
        // Returns an empty string when a reference is set, even if the dialog manager or console
        // info is missing.
        String s = "";
        if( objectRef == null ) {
            s = IDARResourceSet.getString("taskEditObject",
                                        "UNEXEC_MSG_MISSING_REF");
        }
        return s;
    }


    public void setObject(IDARReference ref ) {
        Debug.println("EditObjectTask.setObject: ref="+ref);
        objectRef = ref;
        // Executability is recomputed on each new reference, so setting null makes the task
        // unexecutable.
        setExecutableness();
    }


    public void setConsoleInfo( ConsoleInfo ci ) {
        info = ci;
    }
        
    
    public ConsoleInfo getConsoleInfo() {
        return info;
    }


    /* Execute the edit dialog, putting up the swing-specific dialog
     */
    public int doExecute() {
        Debug.println("EditObjectTask.doExecute");
        // Remains UNEXECUTED when ViewMap has no view for the bean's descriptor; in that case no
        // dialog is shown.
        int rc = UNEXECUTED;
        IDARReference ref = objectRef;
        final IplanetTaskDialogManager dm =
            (IplanetTaskDialogManager)getDialogManager();
        // Relies on a non-null reference, which executability requires; the object's id fills the
        // status message.
        fireTaskStatusChanged(IDARResourceSet.getString("taskEditObject", 
                                "EDITING", new String[] {ref.getId()} ));
        try {
            // getBean may throw IDARBeanException, which is reported to the user as an error
            // dialog.
            IDARModelBean bean = ref.getBean();
            final ConfigurationView customView =
                ViewMap.getInstance().obtainView(
                    bean.getDescriptor(),
                    bean.getParentConfiguration());
            if( customView != null ) {
                // The view gets its console info and bean before the dialog is built, so packing
                // lays out populated fields.
                customView.setConsoleInfo(info);
                customView.setDataModel(bean);
                // The dialog is built and packed on the event thread: packed on this thread it
                // holds the tree lock while the event thread resets the view's fields (after a
                // save of another bean that the view listened to), and both wait for ever.
                final Editor[] dialog = new Editor[1];
                // invokeAndWait blocks until the Editor exists; the one-element array carries it
                // out of the Runnable, because the Runnable can only capture final locals.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog[0] = new Editor(dm.getParent(),customView);
                        dialog[0].pack();
                    }
                });
                ((IplanetTaskEventManager)getEventManager()).stopFramework();
                dm.showDialog(dialog[0]);
                // The view is released with the same parent configuration it was obtained with,
                // after showDialog returns.
                ViewMap.getInstance().releaseView(customView,
                                                bean.getParentConfiguration());
                // SUCCESS means the dialog was shown; it does not reflect what the user did in it.
                rc = SUCCESS;
            }
        } catch( IDARBeanException ide ) {
            dm.showMessage(ide.getMessage(),
                IDARResourceSet.getString("taskEditObject", "EDIT_ERROR"), TaskDialogManager.ERROR_MESSAGE);
            rc = FAILURE;
        } catch( InterruptedException | InvocationTargetException e ) {
            e.printStackTrace();
            rc = FAILURE;
        }
        return rc;
    }
        

    protected void setExecutableness() {
        TaskDialogManager tdm = getDialogManager();
        Debug.println(7, "IplanetEditObjectTask.checkExecutableness: "+
            "dm=" + tdm + 
            " dmiswing=" + (tdm instanceof SwingTaskDialogManager ? "true" : "false") + 
            " object=" + objectRef + " info=" + info);
        // The dialog manager must be a SwingTaskDialogManager, because doExecute builds a Swing
        // Editor for it.
        setExecutable(
            tdm != null && tdm instanceof SwingTaskDialogManager &&
            objectRef != null && info != null );
    }


    IDARReference objectRef = null;
    ConsoleInfo info = null;
}
