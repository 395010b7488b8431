/*
 * Gives Swing task dialogs the console's active frame as their owner, looking it up once and
 * caching it in parent.
 */
package com.meltatra.idar.ui.task;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.dialog.IdarDialog;
import com.meltatra.idar.ui.dialog.SwingIdarDialogImplementation;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.util.UtilConsoleGlobals;

import java.awt.Component;

import javax.swing.JDialog;

public class IplanetTaskDialogManager extends SwingTaskDialogManager {

  public Component getParent() {
    if ( parent == null ) {
      parent = (Framework)UtilConsoleGlobals.getActivatedFrame();
    }
    return parent;
  }

  
  public void showDialog( JDialog dlg ) {
    super.showDialog( dlg );
  }


  public Object showCustomDialog( IdarDialog dlg ) throws ContextNotSupportedException {
    // Requests the dialog's implementation for context 3, casts it to the Swing one, gives it the
    // cached frame as owner and returns what its showDialog returns.
    SwingIdarDialogImplementation swingImpl = (SwingIdarDialogImplementation)dlg.getDialogImplementation( 3 );
    swingImpl.setOwner( getParent() );
    return swingImpl.showDialog();
  }

}
