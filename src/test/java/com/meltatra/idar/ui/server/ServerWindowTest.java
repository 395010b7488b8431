/*
 * Starts the whole console through Console.main against a seeded in-memory directory, a Jetty
 * admin server and a copied server root whose scripts run the daemon. The tests then drive it as a
 * user does: they select tree nodes, click buttons and run tasks, then read labels, tables and log
 * files. All state is static and shared by every test; startConsole sets it up once and stopAll
 * tears it down. JUnit fixes no test order, so the tests that need a running daemon start it
 * themselves. Swing components are touched only through onEDT, onEDTLater or waitFor, which polls
 * a condition on the event thread until it returns non-null.
 */
package com.meltatra.idar.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.belrovio.management.client.Console;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.security.CertificateDialog;
import com.belrovio.management.client.topology.DomainNode;
import com.belrovio.management.client.topology.NodeDataPanel;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskUtilities;
import com.meltatra.idar.ui.common.IDARFramework;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.configurator.ConfigurationTopView;
import com.meltatra.idar.ui.configurator.Editor;
import com.meltatra.idar.ui.server.configuration.ConfigurationPage;
import com.meltatra.idar.ui.server.configuration.LogFileNode;
import com.meltatra.idar.ui.server.configuration.LogFileView;
import com.meltatra.idar.ui.server.task.ConfigureLoadBalancing;
import com.meltatra.idar.ui.server.task.KeyCert;
import com.meltatra.idar.ui.server.task.ReloadConfiguration;
import com.meltatra.idar.ui.server.task.Restart;
import com.meltatra.idar.ui.server.task.Start;
import com.meltatra.idar.ui.server.task.Stop;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The console as the user starts it (Console.main against the stand-ins: seeded directory, admin server, daemon of a
 * copied server root) and the server window's jobs. Needs a display (Xvfb); skipped when headless.
 */
public class ServerWindowTest {

    /**
     * The configuration entry under which the extra properties and groups are added.
     */
    static final String CONFIG = "cn=default,ou=dar-config,o=netscaperoot";

    static InMemoryDirectoryServer directory;
    static Server jetty;
    static File idarRoot;
    /**
     * The daemon's listening port, used to open connections to it and checked in its startup log
     * line.
     */
    static int dpsPort;
    /**
     * The console's main frame, found by its title once Console.main has shown it.
     */
    static Framework topology;

    @BeforeClass
    public static void startConsole() throws Exception {
        // A failed assumption here skips the whole class, and stopAll still runs with the fields
        // unset, hence its null checks.
        assumeFalse(GraphicsEnvironment.isHeadless());
        dpsPort = StandIns.freePort();
        int adminPort = StandIns.freePort();
        File root = StandIns.serverRoot(dpsPort);
        // The server instance directory inside the copied root; its scripts and logs/ folder are
        // used by the helpers below.
        idarRoot = new File(root, StandIns.SERVER_ID);
        directory = StandIns.directory(root.getPath(), adminPort, dpsPort);
        // two network groups, one with a load-balancing property
        directory.add("dn: ids-proxy-con-name=backend-a,ou=properties," + CONFIG, "objectClass: ids-proxy-sch-Property",
            "objectClass: ids-proxy-sch-LDAPServer", "ids-proxy-con-name: backend-a", "ids-proxy-con-host: ldap-a.example.com",
            "ids-proxy-con-port: 389");
        directory.add("dn: ids-proxy-con-name=backend-lb,ou=properties," + CONFIG, "objectClass: ids-proxy-sch-Property",
            "objectClass: ids-proxy-sch-LoadBalanceProperty", "ids-proxy-con-name: backend-lb",
            "ids-proxy-con-server: backend-a#100");
        directory.add("dn: ids-proxy-con-name=web-clients,ou=groups," + CONFIG, "objectClass: ids-proxy-sch-Group",
            "objectClass: ids-proxy-sch-NetworkGroup", "ids-proxy-con-name: web-clients", "ids-proxy-con-priority: 1",
            "ids-proxy-con-client: ALL", "ids-proxy-con-include-property: backend-lb");
        directory.add("dn: ids-proxy-con-name=other-clients,ou=groups," + CONFIG, "objectClass: ids-proxy-sch-Group",
            "objectClass: ids-proxy-sch-NetworkGroup", "ids-proxy-con-name: other-clients", "ids-proxy-con-priority: 2",
            "ids-proxy-con-client: ALL");
        jetty = AdminServer.start("localhost", adminPort, root.getPath(), StandIns.SERVER_ID);
        // Console.main is given the directory host and port, the bind DN, the password and the
        // admin server URL; the admin server must already be listening.
        Console.main(new String[] {"localhost", Integer.toString(directory.getListenPort()), StandIns.BIND_DN,
            StandIns.PASSWORD, "http://localhost:" + adminPort + "/"});
        // Console.main can return before its frame is shown, so the frame is polled for by its
        // title.
        topology = waitFor(new Callable<Framework>() {
            public Framework call() {
                for (Frame f : Frame.getFrames())
                    if (f.isShowing() && f.getTitle().startsWith("Console - "))
                        return (Framework) f;
                return null;
            }
        });
    }

    @AfterClass
    public static void stopAll() throws Exception {
        if (idarRoot != null)
            TaskUtilities.execute(idarRoot + "/stop-dps", null);
        for (Window w : Window.getWindows())
            w.dispose();
        if (jetty != null)
            jetty.stop();
        if (directory != null)
            directory.shutDown(true);
    }

    @Test(timeout = 60000)
    public void topologyNodesShowTheirPanels() throws Exception {
        final JTree tree = first(topology, JTree.class);
        // The tree's root holds the domain as its first child.
        ResourceObject domain = (ResourceObject) ((ResourceObject) tree.getModel().getRoot()).getChildAt(0);
        assertTrue(domain instanceof DomainNode);
        select(tree, domain);
        assertTrue(domain.getCustomPanel() instanceof NodeDataPanel);
        assertTrue(first(topology, NodeDataPanel.class) != null);

        ResourceObject configurations = child(domain, "Directory Proxy Configurations");
        select(tree, configurations);
        assertTrue(first(topology, ConfigurationTopView.class) != null);

        ResourceObject server = child(domain, StandIns.SERVER_ID);
        select(tree, server);
        // The server node's panel shows the server root path, the parent of the instance
        // directory, in one of its labels.
        assertTrue(texts(first(topology, NodeDataPanel.class)).contains(idarRoot.getParent()));
        assertNotNull(button(first(topology, NodeDataPanel.class), "Open"));
    }

    @Test(timeout = 60000)
    public void serverWindowOpensOnceAndAgainAfterClose() throws Exception {
        IDARFramework window = openWindow();
        assertTrue(window.getTitle().startsWith(IDARResourceSet.getString("server", "IDAR_CONSOLE") + " - "));
        assertTrue(texts(window).contains(IDARResourceSet.getString("server", "VERSION")));
        JTabbedPane tabs = first(window, JTabbedPane.class);
        assertTrue(tabs.getComponentAt(0) instanceof TaskPage);
        assertTrue(tabs.getComponentAt(1) instanceof ConfigurationPage);
        assertEquals("Tasks", tabs.getTitleAt(0));
        assertEquals("Configuration", tabs.getTitleAt(1));

        // Opening again while the window is shown returns the same frame rather than a second one.
        assertSame(window, openWindow());
        final IDARFramework closed = window;
        onEDT(new Runnable() {
            public void run() {
                // A WINDOW_CLOSING event is dispatched as the close button does. It is handled
                // within invokeAndWait, so the frame is no longer displayable when checked.
                closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        assertTrue(!closed.isDisplayable());
        // After a close, Open builds a new window rather than reusing the disposed one.
        IDARFramework reopened = openWindow();
        assertNotSame(closed, reopened);
        assertTrue(reopened.isShowing());
    }

    @Test(timeout = 180000)
    public void tasksDriveTheDaemonAndThePingerShowsItsStatus() throws Exception {
        IDARFramework window = openWindow();
        final TaskPage page = first(window, TaskPage.class);
        runTaskToItsEnd(window, page, Start.class);
        assertTrue(daemonRuns());
        // The status script reports the daemon as running right after the task ends, but the
        // window's status label only changes once the pinger notices, so it is polled.
        waitForStatus(window, "started");

        runTaskToItsEnd(window, page, ReloadConfiguration.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return log("fwd.log").contains(" RELOAD ") ? Boolean.TRUE : null; // the daemon's HUP record
            }
        });

        runTaskToItsEnd(window, page, Restart.class);
        // A restart must leave a STARTUP record after the SHUTDOWN one in the forwarding log; the
        // log text is the failure message.
        String log = log("fwd.log");
        assertTrue(log, log.indexOf(" STARTUP ", log.indexOf(" SHUTDOWN ")) > 0);
        waitForStatus(window, "started");

        runTaskToItsEnd(window, page, Stop.class);
        assertTrue(!daemonRuns());
        waitForStatus(window, "stopped");
    }

    @Test(timeout = 120000)
    public void logViewersShowTheDaemonLinesInColumns() throws Exception {
        // The daemon may be down if this test runs first or after the task test stopped it.
        if (!daemonRuns())
            assertEquals(0, TaskUtilities.execute(idarRoot + "/start-dps", null));
        IDARFramework window = openWindow();
        final ConfigurationPage page = first(window, ConfigurationPage.class);
        final JTabbedPane tabs = first(window, JTabbedPane.class);
        onEDT(new Runnable() {
            public void run() {
                tabs.setSelectedComponent(page);
            }
        });
        final JTree tree = first(page, JTree.class);
        // Polls until the configuration tree, walked breadth-first, holds exactly two log nodes.
        final List<LogFileNode> logs = waitFor(new Callable<List<LogFileNode>>() {
            public List<LogFileNode> call() {
                List<LogFileNode> nodes = new ArrayList<>();
                for (Object n : Collections.list(((ResourceObject) tree.getModel().getRoot()).breadthFirstEnumeration()))
                    if (n instanceof LogFileNode)
                        nodes.add((LogFileNode) n);
                return nodes.size() == 2 ? nodes : null;
            }
        });
        for (LogFileNode node : logs) {
            select(tree, node);
            final LogFileView view = first(page, LogFileView.class);
            final JTable table = first(view, JTable.class);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return table.getRowCount() > 0 ? Boolean.TRUE : null;
                }
            });
            // Finds the first row whose column 3 is STARTUP. Column 1 is the host, column 2 the
            // process, column 6 the daemon's own address and port, and column 8 the message. On
            // failure the message shows row 0.
            int startup = -1;
            for (int r = 0; r < table.getRowCount() && startup < 0; r++)
                if ("STARTUP".equals(((String) table.getValueAt(r, 3)).trim()))
                    startup = r;
            assertTrue(row(table, 0), startup >= 0);
            assertEquals("localhost", table.getValueAt(startup, 1));
            assertTrue(((String) table.getValueAt(startup, 2)).startsWith("dpsd["));
            assertEquals("[s127.0.0.1:" + dpsPort + "]", table.getValueAt(startup, 6));
            assertEquals("proxy started", table.getValueAt(startup, 8));
        }
        // the audit log (shown last) grows by one record per connection: Refresh, then the continuous mode
        final LogFileView audit = first(page, LogFileView.class);
        final JTable table = first(audit, JTable.class);
        onEDT(new Runnable() {
            public void run() {
                // Only the editable field, the line count, is set, to 1000 so that every record of
                // the audit log is shown.
                for (javax.swing.JTextField f : all(audit, javax.swing.JTextField.class))
                    if (f.isEditable())
                        f.setText("1000"); // Lines
            }
        });
        // Opening and closing one connection makes the daemon write one audit record; the pause
        // gives it time to write before the file is counted.
        new Socket("127.0.0.1", dpsPort).close();
        Thread.sleep(500);
        int records = auditRecords();
        onEDT(new Runnable() {
            public void run() {
                button(audit, IDARResourceSet.getString("serverLogView", "REFRESH")).doClick();
            }
        });
        // Refresh rereads the file, so the table must reach at least the counted number of
        // records.
        waitForRows(table, records);
        onEDT(new Runnable() {
            public void run() {
                button(audit, IDARResourceSet.getString("serverLogView", "CONTINUOUS")).doClick();
            }
        });
        // In continuous mode the new record reaches the table without Refresh. Its last row's
        // column 5 holds the client address, and the last click turns the mode off again.
        new Socket("127.0.0.1", dpsPort).close();
        Thread.sleep(500);
        records = auditRecords();
        waitForRows(table, records);
        assertTrue(row(table, records - 1), ((String) table.getValueAt(records - 1, 5)).startsWith("[c127.0.0.1:"));
        onEDT(new Runnable() {
            public void run() {
                button(audit, IDARResourceSet.getString("serverLogView", "CONTINUOUS")).doClick();
            }
        });
    }

    /** Records in the daemon's audit log (its first line is a header). */
    static int auditRecords() throws Exception {
        // String.split drops trailing empty strings, so a final newline adds no record; the header
        // line is subtracted.
        return log("audit.log").split("\n").length - 1;
    }

    @Test(timeout = 90000)
    public void loadBalancingTaskAndSecurityDialogs() throws Exception {
        final IDARFramework window = openWindow();
        TaskPage page = first(window, TaskPage.class);
        // Started with invokeLater because the task opens a modal dialog, and invokeAndWait would
        // block until that dialog closes.
        runTask(page, ConfigureLoadBalancing.class);
        final JDialog chooser = waitForDialog(JDialog.class);
        onEDT(new Runnable() {
            public void run() {
                // The list's elements are not compared directly; each is rendered through the
                // list's renderer and the label's text is matched, here "web-clients". Pressing OK
                // then opens the editor for that group's load-balancing property.
                JList list = first(chooser, JList.class);
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    Component c = list.getCellRenderer().getListCellRendererComponent(list,
                        list.getModel().getElementAt(i), i, false, false);
                    if (((JLabel) c).getText().equals("web-clients"))
                        list.setSelectedIndex(i);
                }
                button(chooser, "OK").doClick();
            }
        });
        final Editor editor = waitForDialog(Editor.class);
        // The property's name may be shown in a label or in a text field, so both are searched.
        assertTrue(texts(editor).contains("backend-lb") || fieldText(editor).contains("backend-lb"));
        assertEquals("backend-a", first(editor, JTable.class).getValueAt(0, 0).toString());
        onEDT(new Runnable() {
            public void run() {
                editor.dispose();
            }
        });

        runTask(page, KeyCert.class);
        final CertificateDialog certificates = waitForDialog(CertificateDialog.class);
        assertTrue(certificates.getTitle().length() > 0);
        onEDT(new Runnable() {
            public void run() {
                certificates.dispose();
            }
        });

        // File > Security > the three host dialogs, from the configuration page's File menu
        onEDT(new Runnable() {
            public void run() {
                first(window, JTabbedPane.class).setSelectedIndex(1);
            }
        });
        // Menu 0 is File. Selecting it opens it, and its first item must be the Security submenu
        // with three items.
        final javax.swing.JMenu file = window.getJMenuBar().getMenu(0);
        onEDT(new Runnable() {
            public void run() {
                file.setSelected(true); // opens: the host fills it from the page
            }
        });
        javax.swing.JMenu security = (javax.swing.JMenu) file.getMenuComponent(0);
        assertEquals("Security", security.getText());
        assertEquals(3, security.getMenuComponentCount());
        for (final Component item : security.getMenuComponents()) {
            // Each item opens a modal dialog, so the click is queued, and the dialog is awaited
            // and closed before the next item.
            onEDTLater(new Runnable() {
                public void run() {
                    ((javax.swing.JMenuItem) item).doClick();
                }
            });
            final JDialog dialog = waitForDialog(JDialog.class);
            // Each host dialog shows the server id in one of its text fields; the failure message
            // lists all field texts.
            assertTrue(fieldText(dialog), fieldText(dialog).contains(StandIns.SERVER_ID));
            onEDT(new Runnable() {
                public void run() {
                    dialog.dispose();
                }
            });
        }
        // The File menu is closed so that it does not stay open for later tests.
        onEDT(new Runnable() {
            public void run() {
                file.setSelected(false);
            }
        });
    }

    // ---- helpers: the user's gestures and what the user sees

    static IDARFramework openWindow() throws Exception {
        // Selects the server node and clicks its Open button, then waits for any showing server
        // window; if one is already shown, that one is returned.
        final JTree tree = first(topology, JTree.class);
        ResourceObject domain = (ResourceObject) ((ResourceObject) tree.getModel().getRoot()).getChildAt(0);
        select(tree, child(domain, StandIns.SERVER_ID));
        onEDT(new Runnable() {
            public void run() {
                button(first(topology, NodeDataPanel.class), "Open").doClick();
            }
        });
        return waitFor(new Callable<IDARFramework>() {
            public IDARFramework call() {
                for (Frame f : Frame.getFrames())
                    if (f instanceof IDARFramework && f.isShowing())
                        return (IDARFramework) f;
                return null;
            }
        });
    }

    static void runTask(final TaskPage page, Class<? extends TaskObject> type) throws Exception {
        final TaskObject task = task(page, type);
        onEDTLater(new Runnable() {
            public void run() {
                task.run(page);
            }
        });
    }

    /**
     * Only the root's direct children are searched; the first one of the requested type is
     * returned, and none raises an AssertionError.
     */
    static TaskObject task(TaskPage page, Class<? extends TaskObject> type) {
        TaskObject root = (TaskObject) page.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (type.isInstance(root.getChildAt(i)))
                return (TaskObject) root.getChildAt(i);
        throw new AssertionError("no task " + type);
    }

    /** Runs the task as a double click does and waits for the bean's operation it starts. */
    static void runTaskToItsEnd(Window window, final TaskPage page, Class<? extends TaskObject> type) throws Exception {
        final TaskObject task = task(page, type);
        // invokeAndWait returns once run has returned, so the bean's operation must already be
        // executing; it is asserted before waiting for it to finish.
        onEDT(new Runnable() {
            public void run() {
                task.run(page);
            }
        });
        IDARBean idar = (IDARBean) BeanSpace.getInstance().retrieveBean(StandIns.SERVER_ID, "idar-server",
            IDARReference.NULL_REFERENCE);
        // Start, Stop and Restart map to their own operations, and any other task type maps to the
        // hup operation, which is the one ReloadConfiguration starts.
        AbstractTask operation = type == Start.class ? idar.getStartTask() : type == Stop.class ? idar.getStopTask()
            : type == Restart.class ? idar.getRestartTask() : idar.getHupTask();
        assertTrue(operation.isExecuting());
        operation.waitForFinish();
    }

    static void waitForStatus(final Window window, String key) throws Exception {
        final String text = IDARResourceSet.getString("status", key);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Framing the text with newlines matches a whole label, so "started" does not
                    // match inside a longer label. On timeout, the AssertionError is rethrown with
                    // every shown label text.
                    return texts(window).contains("\n" + text + "\n") ? Boolean.TRUE : null;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in the window: " + texts(window));
        }
    }

    static void waitForRows(final JTable table, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.getRowCount() >= rows ? Boolean.TRUE : null;
            }
        });
    }

    /**
     * Returns the first showing window that is both a JDialog and of the given type. With
     * JDialog.class, that is any showing dialog, in the order of Window.getWindows.
     */
    static <T extends Window> T waitForDialog(final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                for (Window w : Window.getWindows())
                    if (type.isInstance(w) && w instanceof JDialog && w.isShowing())
                        return type.cast(w);
                return null;
            }
        });
    }

    static boolean daemonRuns() {
        // The status script exits with 0 while the daemon runs.
        return TaskUtilities.execute(idarRoot + "/status-dps", null) == 0;
    }

    static String log(String name) throws Exception {
        // Reads the whole log file from the instance's logs folder, decoded with the platform's
        // default charset.
        return new String(java.nio.file.Files.readAllBytes(new File(idarRoot, "logs/" + name).toPath()));
    }

    /**
     * Joins a row's cells with '|', for assertion messages.
     */
    static String row(JTable table, int row) {
        StringBuilder b = new StringBuilder();
        for (int c = 0; c < table.getColumnCount(); c++)
            b.append(table.getValueAt(row, c)).append('|');
        return b.toString();
    }

    /**
     * Matches a child by its getName value; raises an AssertionError naming the parent when none
     * matches.
     */
    static ResourceObject child(ResourceObject parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (name.equals(((ResourceObject) parent.getChildAt(i)).getName()))
                return (ResourceObject) parent.getChildAt(i);
        throw new AssertionError("no node " + name + " under " + parent);
    }

    static void select(final JTree tree, final ResourceObject node) throws Exception {
        onEDT(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        });
    }

    /** The labels' texts of a window, each line framed by newlines. */
    static String texts(Component c) {
        // The leading newline frames the first label too, so every label appears as "\n" + text +
        // "\n".
        StringBuilder b = new StringBuilder("\n");
        collectTexts(c, b);
        return b.toString();
    }

    private static void collectTexts(Component c, StringBuilder b) {
        // Only labels that are showing count, so hidden tabs and panels add nothing.
        if (c instanceof JLabel && c.isShowing())
            b.append(((JLabel) c).getText()).append('\n');
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collectTexts(child, b);
    }

    static String fieldText(Component c) {
        StringBuilder b = new StringBuilder();
        for (javax.swing.text.JTextComponent t : all(c, javax.swing.text.JTextComponent.class))
            b.append(t.getText()).append('\n');
        return b.toString();
    }

    /**
     * Returns the first showing AbstractButton with exactly this text; menu items count too, since
     * they are AbstractButtons.
     */
    static AbstractButton button(Component c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText()) && b.isShowing())
                return b;
        return null;
    }

    /**
     * Prefers the first showing match in pre-order, where the component itself comes first. It
     * falls back to the first match even if hidden, and returns null if there is none. The type
     * must be a Component subclass for the cast.
     */
    static <T> T first(Component c, Class<T> type) {
        List<T> found = all(c, type);
        for (T t : found)
            if (((Component) t).isShowing())
                return t;
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                found.addAll(all(child, type));
        return found;
    }

    /**
     * invokeAndWait throws an Error when called on the event thread, so this and waitFor may only
     * be used from the test thread.
     */
    static void onEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** As a click does: the host calls the node or task on the event thread (it may open a modal dialog). */
    static void onEDTLater(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Polls condition on the event thread until it gives non-null; AssertionError after 60 s. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // One-element arrays carry the result or the exception out of the Runnable, which can
            // neither return a value nor throw a checked exception. A caught exception is rethrown
            // on the test thread.
            final Object[] result = new Object[1];
            final Exception[] error = new Exception[1];
            final Callable<T> c = condition;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = c.call();
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
            if (error[0] != null)
                throw error[0];
            if (result[0] != null) {
                @SuppressWarnings("unchecked")
                T t = (T) result[0];
                return t;
            }
            Thread.sleep(200);
        }
    }
}
