// Stand-in for the console host (not part of this project): a menu separator.
package com.belrovio.management.client;

public class MenuItemSeparator implements IMenuItem
{
    public String getID()
    {
        return "SEPARATOR";
    }
}
