// Stand-in for the console host (not part of this project): a page with a tree of ResourceObjects on the left and the
// selected node's custom panel on the right.
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel that splits a single-selection JTree over a ResourceModel from an area showing the
 * selected node's custom panel. Each selection change calls the node's select and swaps in its
 * panel. A left double click on a row opens the selected node through run, with the node itself as
 * the selection. When first added with nothing selected, the page selects row 0. The title
 * defaults to "Configuration", setPageTitle also renames the page's tab, and getFramework finds
 * the enclosing IFramework.
 */
public class ResourcePage extends JPanel implements IPage
{
    protected IResourceModel _model;
    protected JTree _tree;
    private JPanel _customPanel = new JPanel(new BorderLayout());
    /** The host's tab label of a page that sets none (the server window's configuration page). */
    private String _pageTitle = "Configuration";

    public ResourcePage(ResourceModel model)
    {
        super(new BorderLayout());
        _model = model;
        _tree = new JTree(model);
        _tree.setRootVisible(true);
        _tree.setShowsRootHandles(true);
        _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof ResourceObject && ((ResourceObject) value).getIcon() != null)
                    setIcon(((ResourceObject) value).getIcon());
                return this;
            }
        });
        _tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e)
            {
                showSelectedNode();
            }
        });
        _tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                    && _tree.getPathForLocation(e.getX(), e.getY()) != null)
                    openNode(getSelectedNode());
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _customPanel);
        split.setDividerLocation(240);
        add(split, BorderLayout.CENTER);
    }

    public IResourceModel getModel()
    {
        return _model;
    }

    public TreeModel getTreeModel()
    {
        return _tree.getModel();
    }

    public IFramework getFramework()
    {
        return (IFramework) SwingUtilities.getAncestorOfClass(IFramework.class, this);
    }

    public String getPageTitle()
    {
        return _pageTitle;
    }

    /** Sets the tab title (also when the page is already a tab). */
    public void setPageTitle(String title)
    {
        _pageTitle = title;
        Container parent = getParent();
        if (parent instanceof JTabbedPane)
            ((JTabbedPane) parent).setTitleAt(((JTabbedPane) parent).indexOfComponent(this), title);
    }

    public void selectTreeRow(int row)
    {
        _tree.setSelectionRow(row);
        _tree.scrollRowToVisible(row);
    }

    /** Selects the root when the page is first shown with nothing selected. */
    public void addNotify()
    {
        super.addNotify();
        if (_tree.isSelectionEmpty() && _tree.getRowCount() > 0)
            selectTreeRow(0);
    }

    ResourceObject getSelectedNode()
    {
        TreePath path = _tree.getSelectionPath();
        return (path != null && path.getLastPathComponent() instanceof ResourceObject)
            ? (ResourceObject) path.getLastPathComponent() : null;
    }

    void openNode(ResourceObject node)
    {
        if (node != null)
            node.run(this, new IResourceObject[] {node});
    }

    void selectNode(ResourceObject node)
    {
        TreePath path = new TreePath(node.getPath());
        if (!path.equals(_tree.getSelectionPath()))
            _tree.setSelectionPath(path);
        _tree.scrollPathToVisible(path);
    }

    void expandNode(ResourceObject node)
    {
        _tree.expandPath(new TreePath(node.getPath()));
    }

    private void showSelectedNode()
    {
        ResourceObject node = getSelectedNode();
        _customPanel.removeAll();
        if (node != null)
        {
            node.select(this);
            Component panel = node.getCustomPanel();
            if (panel != null)
                _customPanel.add(panel, BorderLayout.CENTER);
        }
        _customPanel.revalidate();
        _customPanel.repaint();
    }
}
