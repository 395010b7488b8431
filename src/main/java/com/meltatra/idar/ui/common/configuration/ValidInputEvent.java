/*
 * Wraps an arbitrary object describing valid input, handed back by getEvent.
 */
package com.meltatra.idar.ui.common.configuration;

public class ValidInputEvent
{
    Object event;

    public ValidInputEvent( Object event )
    {
        this.event = event;
    }

    public Object getEvent()
    {
        return event;
    }
}
