// Stand-in for the console host (not part of this project): a task of a TaskPage.
package com.belrovio.management.client;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import com.belrovio.management.client.console.ConsoleInfo;

public class TaskObject extends DefaultMutableTreeNode implements IResourceObject
{
    private String _name;
    private String _description;
    private ConsoleInfo _consoleInfo;

    public TaskObject()
    {
        this(null);
    }

    public TaskObject(String name)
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

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /** Shown next to the name; null shows the default icon. */
    public Icon getIcon()
    {
        return null;
    }

    /** Set by the TaskPage before the task can run. */
    public void setConsoleInfo(ConsoleInfo info)
    {
        _consoleInfo = info;
    }

    public ConsoleInfo getConsoleInfo()
    {
        return _consoleInfo;
    }

    public String toString()
    {
        return getName();
    }

    /** Double click on the task in page. */
    public boolean run(IPage page)
    {
        return false;
    }

    public boolean run(IPage page, IResourceObject[] selection)
    {
        return false;
    }
}
