// Stand-in for the console host (not part of this project): the tree model of the console's
// topology page. The host adds the topology plug-ins; refreshTree asks them again for their top
// nodes and for the additional children of every node, replacing what they gave before.
package com.belrovio.management.client.topology;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.belrovio.management.client.IPage;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.ResourceObject;

public class TopologyModel extends ResourceModel {

    private final List<ITopologyPlugin> plugins = new ArrayList<>();
    /** Pairs (parent, child) of the nodes added from the plug-ins. */
    private final List<ResourceObject[]> added = new ArrayList<>();

    public TopologyModel(ResourceObject root) {
        setRoot(root);
    }

    public void addPlugin(ITopologyPlugin plugin) {
        plugins.add(plugin);
    }

    public void refreshTree(IPage page) {
        ResourceObject root = (ResourceObject) getRoot();
        if (root == null)
            return;
        for (ResourceObject[] pair : added)
            if (pair[1].getParent() == pair[0])
                pair[0].remove(pair[1]);
        added.clear();
        for (ITopologyPlugin p : plugins)
            addAll(root, p.getTopNodes());
        for (Object node : Collections.list(root.breadthFirstEnumeration()))
            if (node instanceof ResourceObject)
                for (ITopologyPlugin p : plugins)
                    addAll((ResourceObject) node, p.getAdditionalChildren((ResourceObject) node));
        fireTreeStructureChanged(root);
    }

    private void addAll(ResourceObject parent, Vector children) {
        if (children != null)
            for (Object child : children) {
                parent.add((ResourceObject) child);
                added.add(new ResourceObject[] { parent, (ResourceObject) child });
            }
    }

    /** Expands node in the tree of page. */
    public void fireExpandTreeNode(IPage page, final ResourceObject node) {
        final JTree tree = page instanceof Component ? findTree((Component) page) : null;
        if (tree != null)
            SwingUtilities.invokeLater(() -> tree.expandPath(new TreePath((Object[]) node.getPath())));
    }

    private static JTree findTree(Component c) {
        if (c instanceof JTree)
            return (JTree) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JTree t = findTree(child);
                if (t != null)
                    return t;
            }
        return null;
    }
}
