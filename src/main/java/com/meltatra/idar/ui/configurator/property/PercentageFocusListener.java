/*
 * Tracks focus on the component it is attached to by raising the editor's isEditing flag on focus
 * gain and clearing it on focus loss.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PercentageFocusListener extends FocusAdapter {
  private final LoadBalancePropertyView.PercentageEditor editor;
  
  PercentageFocusListener(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
  
  public void focusGained(FocusEvent fe) {
    editor.isEditing = true;
  }
  
  public void focusLost(FocusEvent fe) {
    editor.isEditing = false;
  }
}
