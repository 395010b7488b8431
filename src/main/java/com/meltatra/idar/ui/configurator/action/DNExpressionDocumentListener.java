/*
 * Forwards every change to a DN expression editor's text document, whether an insert, a removal or
 * an attribute change, to the editor's owning view as a BlankPanelEvent. The event wraps a
 * TableModelEvent on that view's sorter, so the view learns of edits while the user is still
 * typing, before the cell edit is committed.
 */
package com.meltatra.idar.ui.configurator.action;

import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;

class DNExpressionDocumentListener implements DocumentListener {

    private final ChangeGroupView.DNExpressionEditor editor;
    
    DNExpressionDocumentListener(ChangeGroupView.DNExpressionEditor editor) {
        this.editor = editor;
    }

//----------------------------------------------------------------------------
// DocumentListener interface
//----------------------------------------------------------------------------    
    
    public void changedUpdate(DocumentEvent e) {
        fire();
    }
    
    public void insertUpdate(DocumentEvent e) {
        fire();
    }

    public void removeUpdate(DocumentEvent e) {
        fire();
    }
//----------------------------------------------------------------------------
// Private methods
//----------------------------------------------------------------------------
    
    /*
     * Fire a table changed blank panel event to signal that something on
     * the table has changed.
     */
    private void fire() {
        // The one-argument TableModelEvent constructor marks all rows of the sorter as changed.
        editor.view.fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(editor.view.sorter)));
    }
}
