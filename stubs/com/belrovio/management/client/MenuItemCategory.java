// Stand-in for the console host (not part of this project): a submenu.
package com.belrovio.management.client;

import java.util.Vector;

/**
 * Submenu keeping its items in the order they are added.
 */
public class MenuItemCategory implements IMenuItem
{
    private String _id;
    private String _label;
    private Vector _items = new Vector();

    public MenuItemCategory(String id, String label)
    {
        _id = id;
        _label = label;
    }

    public void add(IMenuItem item)
    {
        _items.add(item);
    }

    public String getID()
    {
        return _id;
    }

    public String getLabel()
    {
        return _label;
    }

    public IMenuItem[] getItems()
    {
        return (IMenuItem[]) _items.toArray(new IMenuItem[_items.size()]);
    }
}
