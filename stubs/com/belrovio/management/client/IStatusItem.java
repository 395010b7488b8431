// Stand-in for the console host (not part of this project): an item of a framework's status bar.
package com.belrovio.management.client;

import java.awt.Component;

public interface IStatusItem
{
    public String getID();

    public Component getComponent();
}
