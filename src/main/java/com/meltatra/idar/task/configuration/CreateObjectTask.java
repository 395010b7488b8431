/*
 * Creates a new object of a given descriptor type under a parent configuration through the
 * BeanSpace singleton and keeps a reference to the result. Both setters recompute executability,
 * so the task becomes executable only once the descriptor and the parent reference are both
 * non-null. doExecute announces progress, asks BeanSpace to create the bean and stores its self
 * reference. It returns SUCCESS, or FAILURE after showing the exception message in an error
 * dialog. Callers read the new reference through getNewObjectReference after a successful run.
 */
package com.meltatra.idar.task.configuration;

import javax.swing.JOptionPane;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

/**
 * Task for creating new child objects within parent configurations
 *
 */
public class CreateObjectTask extends AbstractTask
{
    /**
     * Looked up once, when the class is initialised, from the "priorityTableObjectView" resource
     * group.
     */
    static protected final String MSG_DELETE
        = IDARResourceSet.getString( "priorityTableObjectView",
                                     "MSG_DELETE" );
    static protected final String MSG_DELETE_TITLE
        = IDARResourceSet.getString( "priorityTableObjectView",
                                     "MSG_DELETE_TITLE" );
    static protected final String MSG_CANT_DELETE_TITLE
        = IDARResourceSet.getString( "priorityTableObjectView",
                                     "MSG_CANT_DELETE_TITLE" );


    /**
     * Creates an empty CreateObjectTask
     */
    public CreateObjectTask() {
      // Delegating here runs both setters, so a task built with no arguments starts out
      // unexecutable.
      this( null, null );
    }

    /**
     * Creates a CreateObjectTask for creating a new object of type
     * <code>desc</code> under the configuration specified by <code>ref</code>
     *
     */
    public CreateObjectTask( String desc, IDARReference ref ) {
        // Each setter recomputes executability on its own, so the order of these two calls does
        // not change the final state.
        setDescriptor( desc );
        setParentConfiguration( ref );
    }

    public String getName() {
        return IDARResourceSet.
          getString( "taskCreateObject", "NAME_SHORT" );
    }

    public String getDescription() {
        return IDARResourceSet.
          getString( "taskCreateObject", "DESCRIPTION" );
    }

    /**
     * The descriptor is checked first, so when both values are null only the missing-descriptor
     * text is returned; an empty string means both are set.
     */
    public String getUnexecutableMessage() {
      String msg = "";
      if (descriptor == null) {
        msg = IDARResourceSet.
          getString( "taskCreateObject", "MISSING_DESCRIPTOR" );
      } else if (configRef == null) {
        msg = IDARResourceSet.
          getString( "taskCreateObject", "MISSING_CONFIG_REF" );
      }
      return msg;
    }

    /**
     * Sets the descriptor of the objects to be created
     */
    public void setDescriptor( String desc ) {
        Debug.println( "CreateObjectTask.setDescriptor: desc=" + desc );
        descriptor = desc;
        // Keeps the executable flag in step with the new descriptor.
        setExecutableness();
    }

    /**
     * Sets the parent configuration for the configuration to be created
     */
    public void setParentConfiguration( IDARReference ref ) {
        Debug.println( "CreateObjectTask.setParentConfiguration: ref=" + ref );
        configRef = ref;
        setExecutableness();
    }

    /**
     * Returns the reference to the newly created object
     */
    public IDARReference getNewObjectReference() {
        return newObjectReference;
    }

    public int doExecute() {
        Debug.println( "CreateObjectTask.doExecute" );
        // Only an initial value: the try block reassigns it to SUCCESS and the catch to FAILURE.
        int status = UNEXECUTED;

        fireTaskStatusChanged
            ( IDARResourceSet.getString( "taskCreateObject", "CREATING_NEW",
                                         new String[]{ descriptor } ) );
        try {
            // If createBean throws, this field keeps its earlier value: null on a first run, or
            // the reference from a previous successful run.
            newObjectReference
                = BeanSpace.getInstance().createBean( configRef, descriptor ).
                        getSelfReference();
            status = SUCCESS;
        }
        catch (IDARBeanException e) {
            // The failure is reported to the user here and turned into a FAILURE status instead of
            // being rethrown.
            getDialogManager().
                showMessage( e.getMessage() ,
                             IDARResourceSet.getString( "taskCreateObject",
                                                        "CREATE_ERROR" ),
                             JOptionPane.ERROR_MESSAGE );
            status = FAILURE;
        }
        return status;
    }

    /**
     * Both descriptor and configRef must be non-null; called from each setter.
     */
    private void setExecutableness() {
        setExecutable( descriptor != null && configRef != null );
    }

    /**
     * Package-private state, null until set through the setters or a successful doExecute.
     */
    String descriptor = null;
    IDARReference configRef = null;
    IDARReference newObjectReference = null;

}
