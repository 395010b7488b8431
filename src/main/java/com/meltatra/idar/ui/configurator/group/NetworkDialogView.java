package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.ui.common.configuration.IValidInputListenable;
import com.meltatra.idar.ui.common.configuration.IValidInputListener;
import com.meltatra.idar.ui.common.configuration.InvalidInputEvent;
import com.meltatra.idar.ui.common.configuration.ValidInputEvent;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base panel that keeps valid-input listeners. By default it reports all input as valid and does
 * no checking.
 */
public class NetworkDialogView extends JPanel implements IValidInputListenable
{
    /**
     * A dotted address of four numbers from 0 to 255, for the criteria views' address checks.
     */
    protected static final String IP_ADDRESS_PATTERN =
        "^((25[0-5]|2[0-4]\\d|[01]?\\d?\\d)[.](25[0-5]|2[0-4]\\d|[01]?\\d?\\d)[.](25[0-5]|2[0-4]\\d|[01]?\\d?\\d)[.](25[0-5]|2[0-4]\\d|[01]?\\d?\\d))$";

    private Vector validInputListeners;

 	public NetworkDialogView()
	{
        super();
        validInputListeners = new Vector();
    }

    public boolean isValidInput()
    {
        // Subclasses override this with real validation.
        return true;
    }

    /**
     * Subclasses override this to fire valid or invalid events.
     */
    public void checkValidity()
    {

    }

    /**
     * Adds a listener to the list listening for
     * this view's valid input.
     * @param listener IValidInputListener
     */
    public void addValidInputListener(IValidInputListener listener)
    {
        // Duplicates are not filtered, so a listener added twice gets every event twice. Listeners
        // cannot be removed.
        validInputListeners.add(listener);
    }


    /**
     * Fires an input valid event
     * @param event ValidInputEvent
     */
    public void fireValidInputEvent(ValidInputEvent event)
    {
        // Listeners are called in order of addition, on the calling thread.
        for (Enumeration i = validInputListeners.elements(); i.hasMoreElements(); ) 
        {
            IValidInputListener validListener = (IValidInputListener) i.nextElement();
            validListener.validInputEntered(event);
        }
    }

    /**
     * Fires an input invalid event
     * @param event InvalidInputEvent
     */
    public void fireInvalidInputEvent(InvalidInputEvent event)
    {
        for (Enumeration i = validInputListeners.elements(); i.hasMoreElements(); ) 
        {
            IValidInputListener validListener = (IValidInputListener) i.nextElement();
            validListener.invalidInputEntered(event);
        }
    }
}
