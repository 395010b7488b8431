/*
 * Wraps an arbitrary object describing invalid input, handed back by getEvent.
 */
package com.meltatra.idar.ui.common.configuration;

public class InvalidInputEvent
{

    Object event;

    public InvalidInputEvent( Object event )
    {
        this.event = event;
    }

    public Object getEvent()
    {
        return event;
    }

}
