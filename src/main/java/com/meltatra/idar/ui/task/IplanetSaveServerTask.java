/*
 * Saves a server's pending configuration changes as a cancelable task and then tells the user
 * which servers need a restart. doExecute saves each loaded, dirty bean in the "system" and then
 * the "log" collection, saves the server bean itself if dirty, and finds the servers affected by
 * each saved bean through its subscriber chain. The cancel flag is checked between stages and per
 * bean. The combined restart set is shown in a restart dialog, or an "unnecessary save" notice is
 * shown when the set is empty.
 */
package com.meltatra.idar.ui.task;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.task.configuration.SaveObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.enterprise.RestartIdarsPanel;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class IplanetSaveServerTask extends AbstractTask {

  public IplanetSaveServerTask() { this( null ); }

  public IplanetSaveServerTask( IDARReference ref ) {
    setObject( ref );
  }


  public String getName() { return IDARResourceSet.getString( "taskSaveServer", "NAME_SHORT" ); }
  public String getDescription() { return IDARResourceSet.getString( "taskSaveServer", "DESCRIPTION" ); }

  public String getUnexecutableMessage() {
    String msg = "";
    if ( idarRef == null )
      msg = IDARResourceSet.getString( "taskSaveServer", "UNEXEC_MSG_MISSING_REF" );
    else if ( !idarRef.getDescriptor().equals( "idar-server" ) )
      msg = IDARResourceSet.getString( "taskSaveServer", "UNEXEC_MSG_WRONG_TYPE", new String[] {idarRef.getDescriptor()} );
    return msg;
  }


  public void setObject( IDARReference ref ) {
    Debug.println( "IplanetSaveServerTask.setObject: ref=" + ref );
    idarRef = ref;
    setExecutableness();
  }


  public boolean isCancelable() { return true; }


  public int doExecute() {
    Debug.println( "IplanetSaveServerTask.doExecute" );
    IplanetTaskDialogManager dm = (IplanetTaskDialogManager)getDialogManager();

    int status = UNEXECUTED;
    // Holds every bean handed to a save task across both collections; their subscribers decide
    // which servers appear in the restart dialog.
    Vector modifiedBeans = new Vector();
    try {
      fireTaskStatusChanged( IDARResourceSet.getString( "taskSaveServer", "EXAMINING_OBJECTS" ) );

      if ( canceled )
	return CANCELED;

      // Both collections are fetched before any bean is saved.
      IDARBeanCollection instances = BeanSpace.getInstance().retrieveBeanCollection(IDARReference.NULL_REFERENCE, "system");
      IDARBeanCollection logs = BeanSpace.getInstance().retrieveBeanCollection(IDARReference.NULL_REFERENCE, "log");

      if ( canceled )
	return CANCELED;

      fireTaskStatusChanged( IDARResourceSet.getString( "taskSaveServer", "SAVING_SYSTEM_CONFIG" ) );
      modifiedBeans.addAll( saveCollection( instances ) );

      if ( canceled )
	return CANCELED;

      fireTaskStatusChanged( IDARResourceSet.getString( "taskSaveServer", "SAVING_LOG_CONFIG" ) );
      modifiedBeans.addAll( saveCollection( logs ) );

      if ( canceled )
	return CANCELED;

      // finally save server
      HashSet restartTargets = new HashSet();
      // The server is listed for restart only when its own bean was dirty and saved here; the set
      // drops duplicates when subscriber walks reach the same server again.
      IDARBean bean = (IDARBean)idarRef.getBean();
      if ( bean.isDirty() ) {
	SaveObjectTask save = new SaveObjectTask( bean );
	save.executeAndWait();
	restartTargets.add( idarRef );
      }

      // give user a chance to restart

      // check which restartable objects need to be restarted
      for ( Enumeration e = modifiedBeans.elements(); e.hasMoreElements(); ) {
	// Each saved bean adds the servers found by walking its subscribers; for example, a saved log
	// bean whose subscriber is a server adds that server.
	restartTargets.addAll( getIdarSubscribers( (IDARModelBean)e.nextElement() ) );
      }

      if ( restartTargets.size() > 0 ) {
	RestartIdarsPanel panel = new RestartIdarsPanel( restartTargets );
	JOptionPane pane = new JOptionPane( panel, JOptionPane.INFORMATION_MESSAGE,  JOptionPane.YES_NO_OPTION, null, new Object[]{RestartIdarsPanel.DONE} );
	JDialog restartIdarsDialog = pane.createDialog( dm.getParent(), IDARResourceSet.getString( "notice", "NOTICE_TITLE" ) );
	restartIdarsDialog.pack();
	((IplanetTaskEventManager)getEventManager()).stopFramework();
	// The framework's progress display is stopped just before the restart dialog is shown through
	// the dialog manager.
	dm.showDialog( restartIdarsDialog );
      } else {
	dm.showMessage( IDARResourceSet.getString( "notice", "UNNECESSARY_SAVE" ), IDARResourceSet.getString( "notice", "NOTICE_TITLE" ), TaskDialogManager.INFORMATION_MESSAGE );
      }
      // SUCCESS is reported once the notice or dialog has been shown; the results of the
      // individual save tasks are not inspected.
      status = SUCCESS;
    } catch ( IDARBeanException ex ) {
      dm.showMessage( ex.getMessage(), IDARResourceSet.getString( "error", "TITLE" ), TaskDialogManager.ERROR_MESSAGE );
      status = FAILURE;
    }
    return status;
  }


  protected void setExecutableness()  {
    TaskDialogManager dm = getDialogManager();
    Debug.println( 7, "IplanetSaveServerTask.checkExecutableness: dm=" + dm + " dmiswing=" + ((dm instanceof SwingTaskDialogManager)?"true":"false") + " object=" + idarRef );
    // Same rule as the reset task: the task is executable only with a Swing dialog manager and a
    // reference to an "idar-server".
    setExecutable( (dm != null) && (dm instanceof SwingTaskDialogManager) &&
		   (idarRef != null) && idarRef.getDescriptor().equals( "idar-server" ) );
  }



  // member data
  IDARReference idarRef = null;


  // helpers
  private Set getIdarSubscribers( IDARModelBean bean ) {
    // Recursively collects the server references reachable from a bean's subscribers. A subscriber
    // describing "idar-server" is taken as it is, and any other is replaced by the servers found
    // among its own bean's subscribers. For example, bean A subscribed by B, with B subscribed by
    // server S, yields {S}. A null or empty subscriber array yields an empty set.
    HashSet targets = new HashSet();

    IDARReference[] subs = bean.getSubscribers();
    if ( (subs != null) && (subs.length > 0) ) {
      for ( int i = 0; i < subs.length; i++ ) {
	if ( subs[i].getDescriptor().equals( "idar-server" ) ) {
	  targets.add( subs[i] );
	} else { // try subscribers of this bean
	  try {
	    targets.addAll( getIdarSubscribers( subs[i].getBean() ) );
	  } catch ( IDARBeanException ex ) {
	    // A subscriber whose bean cannot be fetched is printed and adds no servers; the walk
	    // continues with the next subscriber.
	    ex.printStackTrace();
	  }
	}
      }
    }
    Debug.println( "IplanetSaveServerTask.getIdarSubscribers: bean=" + bean + " subs=" + targets );
    return targets;
  }

  private Vector saveCollection( IDARBeanCollection bc ) {
    // Returns the beans that were dirty and handed to a save task, in iteration order; beans that
    // are unloaded, clean or fail to fetch are left out.
    Vector modifiedBeans = new Vector();
    // iterate through collection
    Iterator refs = bc.toReferenceVector().iterator();
    while ( refs.hasNext() && (!canceled) ) {
      SaveObjectTask saveTask = new SaveObjectTask();
      IDARReference ref = (IDARReference)refs.next();
      Debug.println( "MCV.saveCollection: ref = " + ref );
      if ( ref.beanHasBeenLoaded() ) {
	try {
	  IDARModelBean bean = ref.getBean();
	  if ( bean.isDirty() ) {
	    Debug.println( "IplanetSaveServerTask.saveCollection: save dirty bean " + bean );
	    saveTask.setObject( bean );
	    saveTask.execute();
	    // The bean is recorded right after execute, whatever the outcome of its save.
	    modifiedBeans.add( bean );
	  } else 
	    Debug.println( 8, "IplanetSaveServerTask.saveCollection: bean not dirty " + ref ); 
	} catch (IDARBeanException e) {
	  e.printStackTrace();
	}
      } else
	Debug.println( 8, "IplanetSaveServerTask.saveCollection: bean not loaded " + ref ); 

    }
    return modifiedBeans;
  }
}
