/*
 * Receives callbacks when valid or invalid input is reported.
 */
package com.meltatra.idar.ui.common.configuration;

public interface IValidInputListener
{
    public void validInputEntered(ValidInputEvent e);

    public void invalidInputEntered(InvalidInputEvent e);
}
