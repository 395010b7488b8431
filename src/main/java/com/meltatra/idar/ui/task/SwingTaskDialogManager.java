package com.meltatra.idar.ui.task;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.dialog.IdarDialog;
import com.meltatra.idar.task.TaskDialogManager;
import com.meltatra.idar.ui.dialog.SwingIdarDialogImplementation;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Dialog manager for the Swing context: messages and confirmations are JOptionPane dialogs over
 * the parent component. Tasks call it from their worker threads, so every dialog is shown on the
 * event thread and the call returns only once the dialog has closed.
 */
public class SwingTaskDialogManager implements TaskDialogManager, Cloneable {

  /** Owner of the dialogs; null centres them on the screen. */
  protected Component parent;

  public Component getParent() {
    return parent;
  }


  /**
   * Shows the dialog and waits until it is closed (the dialogs passed in are modal).
   */
  public void showDialog( final JDialog dlg ) {
    runAndWait( new Runnable() {
      public void run() {
        dlg.setVisible( true );
      }
    } );
  }


  public void showMessage( final String message, final String title, final int messageType ) {
    runAndWait( new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog( getParent(), message, title, messageType );
      }
    } );
  }


  /**
   * The callers pass the option type (e.g. YES_NO_OPTION) before the message type (e.g.
   * WARNING_MESSAGE), so the third argument is taken as the option type and the fourth as the
   * message type.
   *
   * @return the chosen option: YES_OPTION, NO_OPTION, CANCEL_OPTION, OK_OPTION or CLOSED_OPTION
   */
  public int showConfirmation( final String message, final String title, final int optionType, final int messageType ) {
    final int[] answer = new int[] { CLOSED_OPTION };
    runAndWait( new Runnable() {
      public void run() {
        answer[0] = JOptionPane.showConfirmDialog( getParent(), message, title, optionType, messageType );
      }
    } );
    return answer[0];
  }


  public Object showCustomDialog( IdarDialog dlg ) throws ContextNotSupportedException {
    SwingIdarDialogImplementation swingImpl = (SwingIdarDialogImplementation)dlg.getDialogImplementation( 2 );
    swingImpl.setOwner( getParent() );
    return swingImpl.showDialog();
  }


  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }


  // Imp
  // ---

  private void runAndWait( Runnable runnable ) {
    if ( SwingUtilities.isEventDispatchThread() ) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait( runnable );
      } catch ( Exception e ) {
        e.printStackTrace();
      }
    }
  }
}
