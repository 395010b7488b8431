/*
 * A mouse listener that turns a double-click on its component into a programmatic click of the
 * owning ChangeGroupView's Edit button, so a double-click runs exactly what pressing Edit would.
 */
package com.meltatra.idar.ui.configurator.action;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickEditListener extends MouseAdapter {

    private final ChangeGroupView owner;
    
    DoubleClickEditListener(ChangeGroupView owner) {
        this.owner = owner;
    }

//----------------------------------------------------------------------------
// MouseAdapter methods overrides
//----------------------------------------------------------------------------    
    
    public void mouseClicked(MouseEvent event) {
        // The count must be exactly 2, so single clicks and a third click in quick succession are
        // ignored.
        if (event.getClickCount() == 2) {
            // Pass the task to the Edit button with a double-click
            owner.butEdit.doClick();
        }        
    }
}
