// Stand-in for the console host (not part of this project): a provider of menu items (page models and selected nodes).
package com.belrovio.management.client;

public interface IMenuInfo
{
    /** Category ids, e.g. "FILE" or "OBJECT"; may be null. */
    public String[] getMenuCategoryIDs();

    /** The items of a category, or null. */
    public IMenuItem[] getMenuItems(String categoryID);

    /** Called for a chosen item that has no ActionListener of its own. */
    public void actionMenuSelected(IPage page, IMenuItem item);
}
