package com.meltatra.idar.task.configuration;

import java.util.Iterator;

import javax.swing.JOptionPane;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

/**
 * Task for renaming configurations -- note that this does not move the object
 * or any of its subobjects, but rather simply changes the name attribute on the ConfigurationBean
 * and updates references from other places where the object is used.
 *
 */
public class RenameConfigurationTask extends AbstractTask
{
  /**
   * Creates an empty RenameConfigurationTask
   */
  public RenameConfigurationTask() {
    // Without a configuration the task is unexecutable; the new id plays no part in executability.
    this( null );
  }

  /**
   * Creates a RenameConfigurationTask for renaming a configuration referred to by
   * config
   */
  public RenameConfigurationTask( ConfigurationBean config ) {
    setObject( config );
  }

  public String getName() {
    return IDARResourceSet.
      getString( "taskRenameConfiguration", "NAME_SHORT" );
  }

  public String getDescription() {
    return IDARResourceSet.
      getString( "taskRenameConfiguration", "DESCRIPTION" );
  }

  public String getUnexecutableMessage() {
    String msg = "";
    if (config == null) {
      msg = IDARResourceSet.
	    getString( "taskRenameConfiguration", "NO_CONFIG" );
    } else if (newId == null) {
      msg = IDARResourceSet.
	    getString( "taskRenameConfiguration", "NO_NEW_ID" );
    }
    return msg;
  }

  /**
   * Sets the reference of the configuration to rename
   */
  public void setObject( ConfigurationBean config ) {
    Debug.println( "RenameConfigurationTask.setObject: model=" + config );
    this.config = config;
    setExecutable( this.config != null );
  }

  /**
   * Sets the new name to the configuration
   */
  public void setNewId( String newId ) {
    // Does not change executability, which depends only on the configuration.
    this.newId = newId;
  }

  /**
   * Returns 0 when the configuration and every matching server were saved, and -1 if any save
   * failed.
   */
  public int doExecute() {
    Debug.println( "RenameConfigurationTask.doExecute" );
    int status = UNEXECUTED;
    TaskDialogManager adm = getDialogManager();

    if (status == FAILURE 
          || status == CANCELED) {
      return status;
    }

    String[] args = { config.getId(), newId };
    fireTaskStatusChanged( IDARResourceSet.
             getString( "taskRenameConfiguration", "RENAMING_OBJECT", args ) );

      try {
        // The configuration is renamed and persisted before any server is touched, so each server
        // is updated against the new name; a later server failure does not undo the rename.
        config.setId(newId);
        config.persist();

	// Existing IDAR server instances
	IDARReference[] idarServerRefs
	   = BeanSpace.getInstance().
	       getExistingInstanceReferences( IDARReference.NULL_REFERENCE,
                                              "idar-server" );

	// Go through the ids this configuration belongs to and match them
	// against the ids of the existing servers
	status = SUCCESS;

	// Every id the configuration belongs to is checked; a server failure marks -1 but the
	// remaining ids are still processed.
	for (Iterator i=config.getBelongsTo().iterator(); i.hasNext(); ) {

	  String serverId = i.next().toString();
	  if (serverId != null) {
	    for (int j=0; j<idarServerRefs.length; j++) {
	      if (serverId.equals(idarServerRefs[j].getId())) {

		// Set the configuration for this server and persist it.
		fireTaskStatusChanged( IDARResourceSet.
				       getString( "taskRenameConfiguration", "UPDATING_REFS",
                                                  new String[]{ serverId } ) );
		// A failure loading the server bean escapes to the outer catch and is reported as a rename
		// failure, although the new name is already persisted.
		IDARBean server = (IDARBean)idarServerRefs[j].getBean();
		server.setSharedConfiguration(config);
		try {
		  Debug.println("RenameConfigurationTask: persisting idar server " 
				+ server.getId()
				+ " to reflect new configuration name "
				+ config.getId());
		  server.persist();

		} catch (IDARBeanException e) {
		  adm.showMessage(IDARResourceSet.getString("error",
							    "UPDATE_IDAR_CONFIG",
							    serverId),
				  IDARResourceSet.getString("error", "TITLE"), 
                                  JOptionPane.ERROR_MESSAGE );
		  status = FAILURE;

		}

		// Stop at the first matching server
		break;

	      } // match server id
	    } // each existing server
	  } // serverId not null
	} // each id this configuration belongs to

      } catch (com.meltatra.idar.objectmodel.bean.UniqueNameException ue) {
        // Caught ahead of the general IDARBeanException so a duplicate name gets its own message.
        setExecutionFailureMessage( IDARResourceSet.getString("error", "ERR_UNIQUE_NAME"));
        status = FAILURE;

      } catch (IDARBeanException e) {
        setExecutionFailureMessage( IDARResourceSet.getString("error", "RENAME_FAILURE") );
        status = FAILURE;
      }

    return status;
  }

  /**
   * Falls back to the generic rename message when no specific failure was recorded.
   */
  public String getExecutionFailureMessage() {
    if (executionFailureMessage == null) {
      return IDARResourceSet.getString("error", "RENAME_FAILURE");
    } else {
      return executionFailureMessage;
    }
  }


    public void setExecutionFailureMessage(String executionFailureMessage) {
      this.executionFailureMessage = executionFailureMessage;
    }

  ConfigurationBean config = null;
  String newId = null;
  String executionFailureMessage = null;

}
