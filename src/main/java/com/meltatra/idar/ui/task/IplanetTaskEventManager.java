/*
 * Mirrors task events onto the console frame's status bar. On start it may begin progress and show
 * the task's status text, on a status change it updates the text, and on stop it decrements
 * progress and shows a success, canceled or failure message. Progress is counted per frame in a
 * static table, so several tasks on one frame keep the progress item active until the last one
 * stops. The frame work runs through runIt before the superclass queues the listener
 * notifications.
 */
package com.meltatra.idar.ui.task;

import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.UtilConsoleGlobals;

import java.util.Hashtable;

/**
 *
 * manage task events on behalf of a task
 *
 */

public class IplanetTaskEventManager extends SwingTaskEventManager {

  public IplanetTaskEventManager() {
  }


  public IplanetTaskEventManager( AbstractTask task ) {
    super( task );
  }


  public void setFramework(IFramework f) {
    fw = f;
  }


  /**
   * Falls back to the active console frame on first use and caches it; setFramework replaces it.
   */
  public IFramework getFramework() {
    if ( fw == null ) {
      fw = (Framework)UtilConsoleGlobals.getActivatedFrame();
    }
    return fw;
  }


  public void showProgressOnFramework( boolean show ) {
    showProgress = show;
  }


  public void showStatusMessagesOnFramework( boolean show ) {
    showMessages = show;
  }


  public void fireTaskStarted() {
    runIt( startFramework );
    super.fireTaskStarted();
  }

  
  public void fireTaskStopped() {
    stopFramework();
    super.fireTaskStopped();
  }


  public void stopFramework() {
    Debug.println( 6, "IplanetTaskEventManager.stopFramework" );
    runIt( stopFramework );
  }

  
  public void fireTaskStatusChanged( String msg ) {
    runIt( statusFramework );
    super.fireTaskStatusChanged( msg );
  }



  // progress manager
  // ----------------

  private static synchronized void requestProgressBarStart( IFramework fwork, AbstractTask task ) {
    Debug.println( 7, "IplanetTaskEventManager.requestProgressBarStart: fw=" + fwork );
    incrementProgressBarStarts( fwork );
    // Runs under the class lock; every start sets the progress item to -1, however many starts are
    // already counted.
    fwork.changeStatusItemState( "StatusItemProgress", new Integer(-1) );
  }

  private static synchronized void requestProgressBarStop( IFramework fwork, AbstractTask task ) {
    int starts = decrementProgressBarStarts( fwork );
    // Example: two tasks start and the count is 2; the first stop leaves 1 and nothing changes,
    // and the second leaves 0 and the item is set to 0. With no record for the frame the count
    // comes back as -1, which also sets it to 0.
    if ( starts <= 0 ) {
      // stop the progress
      fwork.changeStatusItemState( "StatusItemProgress", new Integer(0) );
    }
  }


  // frameworks record
  // -----------------

  static class ProgressBarStatusRecord {
    int starts = 0;
  }

  /**
   * Maps each frame to its ProgressBarStatusRecord; an entry is created on the first start and
   * never removed.
   */
  static Hashtable frameworks = new Hashtable();

  static synchronized int incrementProgressBarStarts( IFramework fw ) {
    int starts = -1;
    // A null frame gets no record and yields -1.
    if ( fw != null ) {
      synchronized( frameworks ) {
	ProgressBarStatusRecord fwRecord = (ProgressBarStatusRecord)frameworks.get( fw );
	if ( fwRecord == null ) {
	  fwRecord = new ProgressBarStatusRecord();
	  frameworks.put( fw, fwRecord );
	}
	fwRecord.starts++;
	starts = fwRecord.starts;
      }
    }
    Debug.println( 7, "IplanetTaskEventManager.incrementProgressBarStarts: fw=" + fw + " starts=" + starts );
    return starts;
  }

  static synchronized int decrementProgressBarStarts( IFramework fw ) {
    int starts = -1;

    synchronized( frameworks ) {
      ProgressBarStatusRecord fwRecord = (ProgressBarStatusRecord)frameworks.get( fw );
      Debug.println( 7, "IplanetTaskEventManager.decrementProgressBarStarts: fw=" + fw + " starts=" + starts );
      if ( fwRecord != null ) {
	// The count is floored at zero, so extra stop calls for one frame cannot push it negative.
	if ( fwRecord.starts > 0 )
	  fwRecord.starts--;
	starts = fwRecord.starts;
      }
    }

    Debug.println( 7, "IplanetTaskEventManager.decrementProgressBarStarts: fw=" + fw + " starts=" + starts );
    return starts;
  }



  // Imp
  // ---

  private Runnable startFramework = new Runnable() {
    public void run() {
      IFramework fwork = getFramework();
      if ( fwork != null ) {
	if ( showProgress ) {
	  Debug.println( 7, getTask().getName() + " requests start progress" );
	  requestProgressBarStart( fwork, getTask() );
	}
	if ( showMessages )
	  fwork.changeStatusItemState( "StatusItemText", getTask().getStatusMessage() );
      }
    }
  };


  private Runnable stopFramework = new Runnable() {
    public void run() {
      IFramework fwork = getFramework();
      if ( fwork != null ) {
	AbstractTask task = getTask();
	if ( task != null ) {
	  Debug.println( 7, task.getName() + " requests stop progress" );
	  // A progress stop is requested whenever a task is present, even if showProgress is false.
	  requestProgressBarStop( fwork, task );
	  if ( showMessages ) {
	    int status = task.getExecutionStatus();
	    String message = "";
	    // Status 0 shows the success text, -3 the canceled text and -1 the failure text, each with
	    // the task description; any other status writes an empty text.
	    if ( status == 0 )
	      message = IDARResourceSet.getString( "task", "success", task.getDescription() );
	    else {
	      if ( status == -3 )
		message = IDARResourceSet.getString( "task", "canceled", task.getDescription() );
	      else if ( status == -1 )
		message = IDARResourceSet.getString( "task", "failure", task.getDescription() );
	    }
	    
	    fwork.changeStatusItemState( "StatusItemText", message );
	  }
	}
      }
    }
  };
  

  private Runnable statusFramework = new Runnable() {
    public void run() {
      IFramework fwork = getFramework();
      if ( (fwork != null) && showMessages )
	fwork.changeStatusItemState( "StatusItemText", getTask().getStatusMessage() );
    }
  };


  // member data
  private boolean showProgress = true;
  /**
   * Both flags default to true and are read when the runnables run, not when the events are fired.
   */
  private boolean showMessages = true;
  private IFramework fw;
}
