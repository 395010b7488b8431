package com.meltatra.idar.ui.dialog;

import com.meltatra.idar.dialog.IdarDialogImplementation;

import java.awt.Component;

/**
 * Interface to extend <CODE>IdarDialogImplementation</CODE> for the Swing implementation.
 * @see com.meltatra.idar.dialog.IdarDialogImplementation
 * @see com.meltatra.idar.dialog.IdarDialog
 */
public interface SwingIdarDialogImplementation extends IdarDialogImplementation {

    /**
     * Method to display the dialog.
     */
    Object showDialog();

    /**
     * Method to set the owner component for the dialog.
     * This enables the dialog to display centered over the
     * given component.
     * @param component a component to own the dialog.
     */
    void setOwner(Component component);
}
