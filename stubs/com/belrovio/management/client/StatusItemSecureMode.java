// Stand-in for the console host (not part of this project): the status-bar indicator of a secure (SSL) directory connection.
package com.belrovio.management.client;

import java.awt.Component;

import javax.swing.JLabel;

public class StatusItemSecureMode implements IStatusItem
{
    private String _id;
    private JLabel _label = new JLabel();

    public StatusItemSecureMode(String id)
    {
        _id = id;
        setSecureMode(false);
    }

    public void setSecureMode(boolean secure)
    {
        _label.setText(secure ? "Secure" : "Not secure");
        _label.setToolTipText(secure ? "The directory connection uses SSL" : "The directory connection does not use SSL");
    }

    public String getID()
    {
        return _id;
    }

    public Component getComponent()
    {
        return _label;
    }
}
