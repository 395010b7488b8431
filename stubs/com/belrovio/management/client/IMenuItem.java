// Stand-in for the console host (not part of this project): a menu item supplied through IMenuInfo.
package com.belrovio.management.client;

public interface IMenuItem
{
    public String getID();
}
