/*
 * Resets a server's pending configuration changes as a cancelable task. doExecute walks the
 * "system" and then the "log" bean collections from the bean space, resetting each loaded bean
 * that is dirty, and finally resets the server bean held in idarRef. The cancel flag is checked
 * before each stage and inside the collection loop, so a cancel stops the work between beans.
 * Executability is recomputed whenever setObject stores a new reference and needs both a Swing
 * dialog manager and a reference whose descriptor is "idar-server".
 */
package com.meltatra.idar.ui.task;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.task.configuration.ResetObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Iterator;

public class IplanetResetServerTask extends AbstractTask {

  public IplanetResetServerTask() { this( null ); }

  public IplanetResetServerTask( IDARReference ref ) {
    setObject( ref );
  }


  public String getName() { return IDARResourceSet.getString( "taskResetServer", "NAME_SHORT" ); }
  public String getDescription() { return IDARResourceSet.getString( "taskResetServer", "DESCRIPTION" ); }

  /**
   * Returns an empty string when the reference is present and describes an "idar-server".
   * Otherwise it returns the missing-reference text, or the wrong-type text with the actual
   * descriptor filled in as its argument.
   */
  public String getUnexecutableMessage() {
    String msg = "";
    if ( idarRef == null )
      msg = IDARResourceSet.getString( "taskResetServer", "UNEXEC_MSG_MISSING_REF" );
    else if ( !idarRef.getDescriptor().equals( "idar-server" ) )
      msg = IDARResourceSet.getString( "taskResetServer", "UNEXEC_MSG_WRONG_TYPE", new String[] {idarRef.getDescriptor()} );
    return msg;
  }


  /**
   * Every reference change passes through here, so the executable flag is recomputed with idarRef;
   * the no-argument constructor passes null, which leaves the task unexecutable.
   */
  public void setObject( IDARReference ref ) {
    Debug.println( "IplanetResetServerTask.setObject: ref=" + ref );
    idarRef = ref;
    setExecutableness();
  }

  public boolean isCancelable() { return true; }



  /**
   * Returns -3 when canceled between steps, -1 after showing a bean exception or when a bean
   * reset fails, otherwise the status of the final server reset.
   */
  public int doExecute() {
    Debug.println( "IplanetResetServerTask.doExecute" );
    IplanetTaskDialogManager dm = (IplanetTaskDialogManager)getDialogManager();

    int status = UNEXECUTED;
    try {
      if ( canceled )
	return CANCELED;

      fireTaskStatusChanged( IDARResourceSet.getString( "taskResetServer", "RESETTING_CONFIG" ) );
      // A FAILURE from the system collection ends the task before the log collection is touched.
      if ( resetCollection( BeanSpace.getInstance().retrieveBeanCollection(IDARReference.NULL_REFERENCE, "system") ) == FAILURE )
	return FAILURE;

      if ( canceled )
	return CANCELED;

      fireTaskStatusChanged( IDARResourceSet.getString( "taskResetServer", "RESETTING_LOG" ) );
      if ( resetCollection( BeanSpace.getInstance().retrieveBeanCollection(IDARReference.NULL_REFERENCE, "log") ) == FAILURE )
	return FAILURE;

      if ( canceled )
	return CANCELED;

      // finally reload server
      ResetObjectTask reset = new ResetObjectTask( idarRef.getBean() );
      // The server reset runs to completion here, so its execution status becomes the task's
      // result; a failing bean lookup goes to the catch below instead.
      reset.executeAndWait();
      status = reset.getExecutionStatus();
    } catch ( IDARBeanException ex ) {
      dm.showMessage( ex.getMessage(), IDARResourceSet.getString( "taskResetServer", "UNEXEC_MSG_RESET_ERROR" ), TaskDialogManager.ERROR_MESSAGE );
      status = FAILURE;
    }
    return status;
  }


  protected void setExecutableness()  {
    TaskDialogManager dm = getDialogManager();
    Debug.println( 7, "IplanetResetServerTask.checkExecutableness: dm=" + dm + " dmiswing=" + ((dm instanceof SwingTaskDialogManager)?"true":"false") + " object=" + idarRef );
    // The dialog manager is checked first, so while it is null the task stays unexecutable even
    // with a valid server reference.
    setExecutable( (dm != null) && (dm instanceof SwingTaskDialogManager) &&
		   (idarRef != null) && idarRef.getDescriptor().equals( "idar-server" ) );
  }



  // member data
  IDARReference idarRef = null;


  // helpers
  private int resetCollection( IDARBeanCollection bc ) {
    // Starts at SUCCESS and only ever moves to FAILURE, so one failed bean fails the whole
    // collection while the loop still resets the remaining beans.
    int status = SUCCESS;
    // iterate through collection
    Iterator refs = bc.toReferenceVector().iterator();
    while ( refs.hasNext() && (!canceled) ) {
      ResetObjectTask resetTask = new ResetObjectTask();
      IDARReference ref = (IDARReference)refs.next();
      Debug.println( "MCV.resetCollection: ref = " + ref );
      // Only references whose bean is already loaded are examined; unloaded ones are logged and
      // skipped.
      if ( ref.beanHasBeenLoaded() ) {
	try {
	  IDARModelBean bean = ref.getBean();
	  if ( bean.isDirty() ) {
	    Debug.println( "IplanetResetServerTask.resetCollection: reset dirty bean " + bean );
	    resetTask.setObject( bean );
	    resetTask.executeAndWait();
	    if ( resetTask.getExecutionStatus() == FAILURE )
	      status = FAILURE;
	  } else 
	    Debug.println( 8, "IplanetResetServerTask.resetCollection: bean not dirty " + ref ); 
	} catch (IDARBeanException e) {
	  // A bean exception here is printed and the reference skipped; it does not change the
	  // returned status.
	  e.printStackTrace();
	}
      } else
	Debug.println( 8, "IplanetResetServerTask.resetCollection: bean not loaded " + ref ); 

    }
    return status;
  }

}
