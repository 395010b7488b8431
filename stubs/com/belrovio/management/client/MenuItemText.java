// Stand-in for the console host (not part of this project): a plain menu item.
package com.belrovio.management.client;

import java.awt.event.ActionListener;

public class MenuItemText implements IMenuItem
{
    private String _id;
    private String _label;
    private String _description;
    private ActionListener _listener;

    public MenuItemText(String id, String label, String description)
    {
        this(id, label, description, null);
    }

    /** With a listener the framework calls it instead of the provider's actionMenuSelected. */
    public MenuItemText(String id, String label, String description, ActionListener listener)
    {
        _id = id;
        _label = label;
        _description = description;
        _listener = listener;
    }

    public String getID()
    {
        return _id;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getDescription()
    {
        return _description;
    }

    public ActionListener getActionListener()
    {
        return _listener;
    }
}
