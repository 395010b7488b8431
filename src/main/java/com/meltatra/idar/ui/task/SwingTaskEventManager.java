/*
 * Routes task event notifications onto the Swing event dispatch thread. Each fire method hands a
 * prebuilt Runnable to runIt, which runs it at once on that thread or queues it with invokeLater
 * from any other thread. The runnables reach DefaultTaskEventManager's implementation through
 * SwingTaskEventManager.super, so they bypass overrides in this class and its subclasses.
 */
package com.meltatra.idar.ui.task;

import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.DefaultTaskEventManager;
import com.belrovio.management.client.util.Debug;

import javax.swing.SwingUtilities;

/**
 *
 * manage task events on behalf of a task
 *
 */

public class SwingTaskEventManager extends DefaultTaskEventManager {

  public SwingTaskEventManager() {
  }


  public SwingTaskEventManager( AbstractTask task ) {
    super( task );
  }


  public void fireTaskStarted() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskStarted" );
    runIt( fireStart );
  }

  
  public void fireTaskStopped() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskStopped" );
    runIt( fireStop );
  }

  
  public void fireTaskExecutable() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskExecutable" );
    runIt( fireExecutable );
  }


  public void fireTaskUnexecutable() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskUnexecutable" );
    runIt( fireUnexecutable );
  }
  
  
  public void fireTaskEnabled() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskEnabled" );
    runIt( fireEnabled );
  }


  public void fireTaskDisabled() {
    Debug.println( 6, "SwingTaskEventManager.fireTaskDisabled" );
    runIt( fireDisabled );
  }


  public void fireTaskStatusChanged( String msg ) {
    Debug.println( 6, "SwingTaskEventManager.fireTaskStatusChanged: message=" + msg );
    // The message is stored in a field and read by fireStatus when it runs, so a queued status
    // event delivers whichever message was stored last.
    message = msg;
    runIt( fireStatus );
  }



  // Imp
  // ---

  protected void runIt( Runnable runnable ) {
    Debug.println( 7, "SwingTaskEventManager.runIt: runnable=" + runnable );
    // Off the dispatch thread the call returns before listeners are notified, so callers cannot
    // rely on the event having been delivered yet.
    if ( SwingUtilities.isEventDispatchThread() ) {
      Debug.println( 7, "SwingTaskEventManager.runIt: evt dispatch thread" );
      runnable.run();
    } else {
      Debug.println( 7, "SwingTaskEventManager.runIt: invoke and wait" );
      SwingUtilities.invokeLater( runnable );
    }
  }


  protected Runnable fireStart = new Runnable() {
    public void run() {
      // Calling fireTaskStarted here instead of the super form would pass back through runIt and
      // never reach the base implementation.
      SwingTaskEventManager.super.fireTaskStarted();
    }
  };

  protected Runnable fireStop = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskStopped();
    }
  };  

  protected Runnable fireExecutable = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskExecutable();
    }
  };  

  protected Runnable fireUnexecutable = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskUnexecutable();
    }
  };  

  protected Runnable fireEnabled = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskEnabled();
    }
  };  

  protected Runnable fireDisabled = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskDisabled();
    }
  };  

  protected Runnable fireStatus = new Runnable() {
    public void run() {
      SwingTaskEventManager.super.fireTaskStatusChanged( message );
    }
  };  

  private String message = "";
}
