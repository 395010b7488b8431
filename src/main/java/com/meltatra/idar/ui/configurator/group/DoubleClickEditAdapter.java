package com.meltatra.idar.ui.configurator.group;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter whose sole purpose is to trigger the "Edit" criteria
 * button when a user double clicks on one of the rows of a network group.
 */
class DoubleClickEditAdapter extends MouseAdapter {

    /**
     * The network view in which this adapter acts upon.
     */
    private final NetworkView networkView;

    /**
     * Creates a new DoubleClickEditAdapter with the specified network
     * view object.  This adapter object will trigger the edit criteria
     * button when the user double clicks on one of the rows of a network
     * group.  This is equivalent to selecting a row and clicking
     * the "Edit Criteria" button.
     *
     * @param view Network view object used to access the edit criteria button
     */
    DoubleClickEditAdapter(NetworkView view) {
        // The view's Edit Criteria button must already exist when a click arrives, because
        // mouseClicked reaches it through this reference.
        networkView = view;
    }

    /**
     * Called when a user clicks on one of the network groups rows
     *
     * @param e Parameter object which describes the event state when
     *          this mouse event occurred; only double clicks trigger
     *          the edit criteria button.
     */
    public void mouseClicked(MouseEvent e) {
        // The click count must be exactly 2, so a triple click does not fire a second edit.
        // doClick reuses the button's own action listeners rather than repeating the edit logic.
        if (e.getClickCount() == 2)
            networkView.butEditCriteria.doClick();
    }
}
