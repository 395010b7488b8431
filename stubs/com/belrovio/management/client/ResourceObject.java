// Stand-in for the console host (not part of this project): a node of a ResourcePage's tree.
package com.belrovio.management.client;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ResourceObject extends DefaultMutableTreeNode implements IResourceObject
{
    private String _name;
    private Icon _icon;

    public ResourceObject()
    {
        this(null);
    }

    public ResourceObject(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public Icon getIcon()
    {
        return _icon;
    }

    public void setIcon(Icon icon)
    {
        _icon = icon;
    }

    /** The tree label; the same as the name. */
    public String toString()
    {
        return getName();
    }

    /** Shown on the right of the page while the node is selected; null shows nothing. */
    public Component getCustomPanel()
    {
        return null;
    }

    /** Called when the node becomes the page's selection. */
    public void select(IPage page)
    {
    }

    /** Open (double click, Object > Open) on the given selection; false when the node does not open. */
    public boolean run(IPage page, IResourceObject[] selection)
    {
        return false;
    }
}
