/*
 * Wraps a NetworkDialogView in a GenericDialog and ties the OK button to the view's input
 * validity. The view reports each change through validInputEntered or invalidInputEntered, which
 * enable or disable OK. okInvoked checks validity again and shows an error instead of passing to
 * the superclass while the input is invalid.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.IValidInputListener;
import com.meltatra.idar.ui.common.configuration.InvalidInputEvent;
import com.meltatra.idar.ui.common.configuration.ValidInputEvent;
import com.meltatra.idar.ui.configurator.group.NetworkDialogView;
import com.belrovio.management.client.components.GenericDialog;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IDARDialog extends GenericDialog
                        implements IValidInputListener {
  /**
   * The constructor overwrites this with its argument, which may be null.
   */
  NetworkDialogView    view = new NetworkDialogView();
  protected static final String    TITLE = IDARResourceSet.getString("commonEditor", "TITLE");
  protected static final String    ERR_INVALID_INPUT = IDARResourceSet.getString("error", "ERR_INVALID_INPUT");
  private static final String    ERROR_TITLE = IDARResourceSet.getString("error",
                                                         "TITLE");
  protected static final int      BUTTONS = 3;

  public IDARDialog(JFrame parent, NetworkDialogView view) {
    super(parent, TITLE, BUTTONS, 0);
    this.view = view;
    
    if ( this.view != null ) {
      this.setComponent(this.view);
      this.view.addValidInputListener(this);
      // OK stays disabled until the view reports its first valid input.
      this.setOKButtonEnabled(false);
    }
    this.pack();
  }

  protected void okInvoked() {
    // With a null view there is nothing to check, so OK always reaches the superclass.
    if ( view != null && !view.isValidInput() ) {
      JOptionPane.showMessageDialog(this, ERR_INVALID_INPUT, ERROR_TITLE, 
                                    JOptionPane.ERROR_MESSAGE);
    } else {
      super.okInvoked();
    }
  }
  
  /**
   * The component is added to the content pane and then packed and validated, so the dialog
   * resizes to fit it.
   */
  public void setComponent(Component component)
    { 
    	this.getContentPane().add(component);
	this.pack();
	super.getContentPane().validate();
     }
  
  /**
   * Blank-panel changes are ignored here; only the validity events drive the OK button.
   */
  public void panelChanged( BlankPanelEvent e ) {
  }

  public void validInputEntered(ValidInputEvent evt) { 
    this.setOKButtonEnabled(true);
    this.setDefaultButton(1);
  }
  
  public void invalidInputEntered(InvalidInputEvent evt) { 
    this.setOKButtonEnabled(false);
  }
}
