/*
 * Wraps editor.stopCellEditing in an AbstractAction, so ending the percentage edit can be attached
 * wherever Swing accepts an Action.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PercentageStopEditingAction extends AbstractAction  {
  private final LoadBalancePropertyView.PercentageEditor editor;
  
  PercentageStopEditingAction(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
  
  public void actionPerformed(ActionEvent ae) {
    editor.stopCellEditing();        
  }
}
