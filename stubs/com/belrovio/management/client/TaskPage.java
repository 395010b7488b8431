// Stand-in for the console host (not part of this project): a page listing the tasks of a server; double click runs one.
// The tasks are the consoleTaskClassName values of the server entry (ConsoleInfo.getCurrentDN()).
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

public class TaskPage extends JPanel implements IPage
{
    private static final String TASK_ATTRIBUTE = "consoleTaskClassName";

    private TaskModel _model;
    private JTree _tree;

    public TaskPage(ConsoleInfo info)
    {
        super(new BorderLayout());
        TaskObject root = new TaskObject("Tasks");
        root.setConsoleInfo(info);
        addTasks(info, root);
        _model = new TaskModel(root);
        _tree = new JTree(_model);
        _tree.setRootVisible(false);
        _tree.setShowsRootHandles(false);
        _tree.setRowHeight(0);
        _tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                TaskObject task = (TaskObject) value;
                String description = task.getDescription() == null ? "" : task.getDescription();
                setText("<html><b>" + task.getName() + "</b><br>" + description + "</html>");
                if (task.getIcon() != null)
                    setIcon(task.getIcon());
                return this;
            }
        });
        _tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && path != null)
                    ((TaskObject) path.getLastPathComponent()).run(TaskPage.this);
            }
        });
        add(new JScrollPane(_tree), BorderLayout.CENTER);
    }

    /** Instantiates each class named by the server entry; one that fails is left out. */
    private static void addTasks(ConsoleInfo info, TaskObject root)
    {
        Enumeration names;
        try
        {
            LDAPEntry entry = info.getLDAPConnection().read(info.getCurrentDN(), new String[] {TASK_ATTRIBUTE});
            LDAPAttribute attribute = entry.getAttribute(TASK_ATTRIBUTE);
            if (attribute == null)
                return;
            names = attribute.getStringValues();
        }
        catch (LDAPException e)
        {
            Debug.println(0, "TaskPage: cannot read the tasks of " + info.getCurrentDN() + ": " + e);
            return;
        }
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            try
            {
                TaskObject task = (TaskObject) Class.forName(name).getDeclaredConstructor().newInstance();
                task.setConsoleInfo(info);
                root.add(task);
            }
            catch (Exception | LinkageError e)
            {
                Debug.println(0, "TaskPage: cannot load task " + name + ": " + e);
            }
        }
    }

    public TaskModel getModel()
    {
        return _model;
    }

    /** Shows model, in the current order of the root's children. */
    public void setTaskModel(TaskModel model)
    {
        _model = model;
        _tree.setModel(model);
        model.reload();
    }

    public IFramework getFramework()
    {
        return (IFramework) SwingUtilities.getAncestorOfClass(IFramework.class, this);
    }

    public String getPageTitle()
    {
        return "Tasks";
    }
}
