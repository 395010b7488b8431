/*
 * Sets the editor's isEditing flag to true when the listened component gains focus and to false
 * when it loses focus.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PercentageEditorFocusListener extends FocusAdapter {
  private final LoadBalancePropertyView.PercentageEditor editor;      
    
  PercentageEditorFocusListener(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
    
  public void focusGained(FocusEvent fe) {
    editor.isEditing = true;
  }
    
  public void focusLost(FocusEvent fe) {
    editor.isEditing = false;
  }
}
