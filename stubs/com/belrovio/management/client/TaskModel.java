// Stand-in for the console host (not part of this project): the tree model of a TaskPage (root TaskObject, tasks as its children).
package com.belrovio.management.client;

import javax.swing.tree.DefaultTreeModel;

public class TaskModel extends DefaultTreeModel
{
    public TaskModel(TaskObject root)
    {
        super(root);
    }
}
