/*
 * Fills the editor with the share left for its row: 100 minus the total of the other rows, floored
 * at 0. For example, a total of 90 with this row at 30 gives 100 - 60 = 40.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PercentageRemainderAction implements ActionListener {
  private final LoadBalancePropertyView.PercentageEditor editor;

  PercentageRemainderAction(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
  
  public void actionPerformed(ActionEvent ae) {
    int remainder = 100 - (editor.dataModel.getPercentageTotal() - 
                      ((Integer)editor.dataModel.getValueAt(editor.row, 1)).intValue());
    if (remainder < 0) {
      remainder = 0;
    }
    editor.setValue(Integer.toString(remainder));
  }
}
