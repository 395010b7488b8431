// Stand-in for the console host (not part of this project): an empty gap in a framework's status bar.
package com.belrovio.management.client;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

public class StatusItemSpacer implements IStatusItem
{
    private String _id;
    private Component _component = Box.createRigidArea(new Dimension(12, 1));

    public StatusItemSpacer(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    public Component getComponent()
    {
        return _component;
    }
}
