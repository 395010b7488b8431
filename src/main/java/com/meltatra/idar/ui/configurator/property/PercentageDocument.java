/*
 * Limits a PercentageEditor's text field to numeric input whose value stays at or below 100. Each
 * accepted edit is written into column 1 of the parent view's table model for the editor's row,
 * and the table header is then repainted.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class PercentageDocument extends PlainDocument {
  private final LoadBalancePropertyView.PercentageEditor editor;
 
  PercentageDocument(final LoadBalancePropertyView.PercentageEditor editor) {
    this.editor = editor;
  }
  
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    Integer intValue = null;
    try {
      intValue = new Integer(str);
      // The check always appends the new text to the current percentage, whatever the offset. With
      // 10 stored, typing 5 tests 105 and beeps, while with 9 stored it tests 95 and is accepted.
      if (Integer.parseInt(editor.getPercentage().toString() +
          intValue.toString()) > 100) {
        intValue = null;
      }
    } catch (NumberFormatException e) {
      intValue = null;
    }
    if (intValue == null) {
     Toolkit.getDefaultToolkit().beep();
    } else { 
      super.insertString(offs, str, a);
      editor.parentView.tableModel.setValueAt(
        new Integer(editor.tfPercentage.getText()), editor.row, 1);
      editor.parentView.tblServers.getTableHeader().repaint();
    }
  }

  public void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent event) {
    super.postRemoveUpdate(event);
    Integer intValue = null;  
    try {
      // Emptying the field stores 0: deleting the only digit leaves "", which fails to parse and
      // falls back to zero.
      intValue = new Integer(editor.tfPercentage.getText());
    } catch (NumberFormatException e) {
      intValue = new Integer(0);
    }
    editor.parentView.tableModel.setValueAt(intValue, editor.row, 1);    
    editor.parentView.tblServers.getTableHeader().repaint();
  }
}
