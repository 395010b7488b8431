// Stand-in for the console host (not part of this project): the tree model of a ResourcePage.
package com.belrovio.management.client;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeModel over ResourceObject nodes that answers child queries through TreeNode methods. Its
 * events, selections and expansions run on the event dispatch thread: at once when already on it,
 * otherwise queued. setRoot fires a structure change, a null node fires nothing, and
 * valueForPathChanged ignores edits. Select and expand requests act only on a ResourcePage.
 */
public class ResourceModel implements IResourceModel, TreeModel
{
    private ResourceObject _root;
    private Vector _listeners = new Vector();

    public ResourceModel()
    {
    }

    public void setRoot(ResourceObject root)
    {
        _root = root;
        fireTreeStructureChanged(root);
    }

    public Object getRoot()
    {
        return _root;
    }

    public Object getChild(Object parent, int index)
    {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent)
    {
        return ((TreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node)
    {
        return ((TreeNode) node).getChildCount() == 0;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        _listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        _listeners.remove(l);
    }

    /** The subtree under node was rebuilt. Any thread. */
    public void fireTreeStructureChanged(final ResourceObject node)
    {
        onEDT(new Runnable() {
            public void run()
            {
                if (node == null)
                    return;
                TreeModelEvent e = new TreeModelEvent(ResourceModel.this, node.getPath());
                Object[] l = _listeners.toArray();
                for (int i = 0; i < l.length; i++)
                    ((TreeModelListener) l[i]).treeStructureChanged(e);
            }
        });
    }

    /** The node's label or icon changed. Any thread. */
    public void fireTreeNodeChanged(final ResourceObject node)
    {
        onEDT(new Runnable() {
            public void run()
            {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                TreeModelEvent e = (parent == null)
                    ? new TreeModelEvent(ResourceModel.this, node.getPath(), null, null)
                    : new TreeModelEvent(ResourceModel.this, parent.getPath(),
                                         new int[] {parent.getIndex(node)}, new Object[] {node});
                Object[] l = _listeners.toArray();
                for (int i = 0; i < l.length; i++)
                    ((TreeModelListener) l[i]).treeNodesChanged(e);
            }
        });
    }

    /** Selects node in the tree of page (a ResourcePage). Any thread. */
    public void fireSelectTreeNode(final IPage page, final ResourceObject node)
    {
        if (page instanceof ResourcePage)
            onEDT(new Runnable() {
                public void run()
                {
                    ((ResourcePage) page).selectNode(node);
                }
            });
    }

    /** Expands node in the tree of page (a ResourcePage). Any thread. */
    public void fireExpandTreeNode(final IPage page, final ResourceObject node)
    {
        if (page instanceof ResourcePage)
            onEDT(new Runnable() {
                public void run()
                {
                    ((ResourcePage) page).expandNode(node);
                }
            });
    }

    static void onEDT(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
