/*
 * Relays every change to a PercentageEditor's document, whether an insert, a removal or an
 * attribute change, to the editor's parent view. Each relay is a BlankPanelEvent wrapping a
 * TableModelEvent on the view's table model, so receivers learn only that the model changed, not
 * the new text.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

class PercentageChangeListener implements DocumentListener {
  private final LoadBalancePropertyView.PercentageEditor editor;
      
  PercentageChangeListener(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
    
  public void changedUpdate(DocumentEvent de) {
    fire();
  }
    
  public void insertUpdate(DocumentEvent de) {
    fire();
  }
    
  public void removeUpdate(DocumentEvent de) {
    fire();
  }
    
  private void fire() {
    editor.parentView.fireBlankPanelEvent(new BlankPanelEvent(
                                    new TableModelEvent(editor.parentView.tableModel)));    
  }
}
