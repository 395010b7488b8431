/*
 * A Swing action that tells the given DN expression editor to stop cell editing whenever it is
 * performed, so whatever triggers it ends the current edit through the editor's own
 * stopCellEditing.
 */
package com.meltatra.idar.ui.configurator.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DNExpressionStopEditingAction extends AbstractAction {

    private final ChangeGroupView.DNExpressionEditor editor;
    
    DNExpressionStopEditingAction(ChangeGroupView.DNExpressionEditor editor) {
        super();
        this.editor = editor;
    }

//----------------------------------------------------------------------------
// AbstractAction abstract methods implmentation
//----------------------------------------------------------------------------    
    
    public void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }
}
