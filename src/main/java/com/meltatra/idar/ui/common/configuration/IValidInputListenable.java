/*
 * Declares how a component registers listeners and fires valid or invalid input events.
 */
package com.meltatra.idar.ui.common.configuration;

public interface IValidInputListenable
{

    public void addValidInputListener(IValidInputListener l);

    public void fireValidInputEvent(ValidInputEvent e);

    public void fireInvalidInputEvent(InvalidInputEvent e);

}
