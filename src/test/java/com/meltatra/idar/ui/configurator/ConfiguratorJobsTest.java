/*
 * Starts one in-memory directory and one Jetty admin server for the whole class and initializes
 * BeanSpace against them once, so all tests share that state. Most tests therefore create their
 * own configuration with newConfiguration and their own groups with newGroup, and the only use of
 * the loaded default configuration is to check that a configuration in use by the server SERVER_ID
 * is not deletable. attributes takes snapshots of directory entries that tests compare before and
 * after an editor or task writes. Some tests read private Swing fields by reflection, and the ones
 * that show windows are skipped when the environment is headless.
 */
package com.meltatra.idar.ui.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.task.DefaultTaskEventManager;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.task.configuration.RenameConfigurationTask;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.configurator.group.GroupView;
import com.meltatra.idar.ui.configurator.group.LDAPServersView;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;


import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The configurator's jobs through the project's classes, against the seeded directory and the stand-in /tasks/xtl:
 * the Configurations node, configurations, network groups and their editor.
 */
public class ConfiguratorJobsTest {

    static InMemoryDirectoryServer directory;
    static Server jetty;
    static int adminPort;
    static ConsoleInfo info;

    @BeforeClass
    public static void startServers() throws Exception {
        adminPort = StandIns.freePort();
        directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        info = StandIns.consoleInfo(directory);
        // The AdminConfigData from StandIns.xtl points BeanSpace at the Jetty server on adminPort.
        BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
    }

    @AfterClass
    public static void stopServers() throws Exception {
        jetty.stop();
        directory.shutDown(true);
    }

    static String[] names(ConfigurationTopResource top) {
        // The names come back in the order of the node's children.
        String[] s = new String[top.getChildCount()];
        for (int i = 0; i < s.length; i++)
            s[i] = ((ConfigurationResource) top.getChildAt(i)).getName();
        return s;
    }

    /**
     * A configuration is created at the top level, under NULL_REFERENCE.
     */
    static ConfigurationBean newConfiguration() throws Exception {
        return (ConfigurationBean) BeanSpace.getInstance().createBean(IDARReference.NULL_REFERENCE, "configuration");
    }

    static NetworkGroupBean newGroup(ConfigurationBean config) throws Exception {
        return (NetworkGroupBean) BeanSpace.getInstance().createBean(config.getSelfReference(), "network-group");
    }

    /** The attributes of an entry, without the naming ones, as name -> sorted values. */
    static TreeMap<String, String> attributes(String dn) throws Exception {
        // Values are sorted and joined with a vertical bar, and names are lowercased, so neither
        // the order of values nor the case of names affects a comparison; a missing DN makes
        // getEntry return null and the loop throw.
        TreeMap<String, String> m = new TreeMap<>();
        for (Attribute a : directory.getEntry(dn).getAttributes()) {
            String[] v = a.getValues();
            Arrays.sort(v);
            m.put(a.getName().toLowerCase(), String.join("|", v));
        }
        return m;
    }

    @Test
    public void configurationsAreListedCreatedRenamedAndDeleted() throws Exception {
        // The constructor loads the children, so the list can be checked at once.
        ConfigurationTopResource top = new ConfigurationTopResource(info);
        assertFalse(top.isLoadError());
        assertTrue(Arrays.asList(names(top)).contains("default"));

        ConfigurationBean a = newConfiguration();
        NetworkGroupBean group = newGroup(a);
        // createChildren reloads the list, which is how the new configuration becomes visible.
        assertTrue(top.createChildren());
        assertTrue(Arrays.asList(names(top)).contains(a.getId()));

        // rename: the configuration and its elements move to the new name
        String oldDn = a.getSelfReference().getHandle();
        RenameConfigurationTask rename = new RenameConfigurationTask(a);
        rename.setNewId("alpha");
        assertEquals(0, rename.executeAndWait());
        // The handle is compared in lower case, as the task stores it.
        assertEquals("cn=alpha,ou=dar-config,o=netscaperoot", a.getSelfReference().getHandle());
        String groupDn = group.getSelfReference().getHandle();
        assertTrue(groupDn, groupDn.endsWith(",ou=groups,cn=alpha,ou=dar-config,o=netscaperoot"));
        assertNotNull(directory.getEntry(groupDn));
        assertNull(directory.getEntry(oldDn));

        // refused: a name taken by another configuration
        rename = new RenameConfigurationTask(a);
        rename.setNewId("default");
        // A status of -1 means the rename was refused, and the entry still has its earlier name.
        assertEquals(-1, rename.executeAndWait());
        assertNotNull(directory.getEntry("cn=alpha,ou=dar-config,o=netscaperoot"));

        // refused: a configuration that a server uses; allowed: an unused one
        ConfigurationBean used = (ConfigurationBean) BeanSpace.getInstance().retrieveBean("default", "configuration",
            IDARReference.NULL_REFERENCE);
        // The default configuration is used by the server SERVER_ID, so it is not deletable and
        // the pre-deletion message names that server.
        assertFalse(used.isDeletable());
        assertTrue(used.getPredeletionMessage().contains(StandIns.SERVER_ID));
        assertTrue(a.isDeletable());
        BeanSpace.getInstance().deleteBean(a);
        assertNull(directory.getEntry("cn=alpha,ou=dar-config,o=netscaperoot"));
        assertTrue(top.createChildren());
        assertFalse(Arrays.asList(names(top)).contains("alpha"));
    }

    /**
     * Every setting of a network group, stored in the directory, is read by the group editor's sub-views and
     * written back unchanged: what each sub-view shows is what it stores.
     */
    @Test
    public void groupEditorSubViewsStoreWhatTheyShow() throws Exception {
        ConfigurationBean config = newConfiguration();
        NetworkGroupBean group = newGroup(config);
        String dn = group.getSelfReference().getHandle();
        String[] ids = new String[6];
        String[] types = {"load-balancing", "search-size-limit", "forbidden-entry", "attribute-renaming", "on-bind", "on-ssl"};
        // One element of each type is created, and its id is referenced by the group settings
        // below.
        for (int i = 0; i < types.length; i++)
            ids[i] = BeanSpace.getInstance().createBean(config.getSelfReference(), types[i]).getId();
        // In each row the first element is the attribute name and the rest are its values; the
        // include-property and include-rule rows reference the ids created above.
        String[][] settings = {
            {"ids-proxy-con-include-property", ids[0], ids[1], ids[2], ids[3]},
            {"ids-proxy-con-include-rule", ids[4], ids[5]},
            {"ids-proxy-con-timeout", "30"},
            {"ids-proxy-con-reverse-dns-lookup", "false"},
            {"ids-proxy-con-tcp-no-delay", "false"},
            {"ids-proxy-con-client", "example.com", "10.1.2.3", "10.1.0.0/16", "10.2.0.0/255.255.0.0"},
            {"ids-proxy-con-ssl-policy", "ssl_required"},
            {"ids-proxy-con-allow-multi-ldapv2-bind", "true"},
            {"ids-proxy-con-allow-null-in-sadl", "false"},
            {"ids-proxy-con-bind-name", "ou=people,o=example"},
            {"ids-proxy-con-permit-auth-none", "false"},
            {"ids-proxy-con-permit-auth-sasl", "false"},
            {"ids-proxy-con-permit-op-add", "true"},
            {"ids-proxy-con-permit-op-modify", "true"},
            {"ids-proxy-con-permit-op-compare", "false"},
            {"ids-proxy-con-forbidden-subtree", "ou=secret,o=example"},
            {"ids-proxy-con-max-result-size", "500"},
            {"ids-proxy-con-filter-inequality", "false"},
            {"ids-proxy-con-min-substring-size", "3"},
            {"ids-proxy-con-minimum-base", "o=example"},
            {"ids-proxy-con-max-timelimit", "60"},
            {"ids-proxy-con-max-scope", "1"},
            {"ids-proxy-con-forbidden-compare", "userpassword"},
            {"ids-proxy-con-permitted-return", "cn", "mail"},
            {"ids-proxy-con-reference", "follow"},
            {"ids-proxy-con-referral-ssl-policy", "ssl_required"},
            {"ids-proxy-con-referral-bind-policy", "bind_required"},
            {"ids-proxy-con-max-refcount", "5"},
            {"ids-proxy-con-search-reference", "follow"},
            {"ids-proxy-con-max-conns", "100"},
            {"ids-proxy-con-max-simultaneous-conns-from-ip", "10"},
            {"ids-proxy-con-max-operations-per-connection", "1000"},
            {"ids-proxy-con-max-simultaneous-operations-per-connection", "4"},
        };
        Modification[] mods = new Modification[settings.length];
        for (int i = 0; i < settings.length; i++)
            mods[i] = new Modification(ModificationType.REPLACE, settings[i][0],
                Arrays.copyOfRange(settings[i], 1, settings[i].length));
        directory.modify(dn, mods);
        // synchronize reloads the bean from the directory after the direct modify, so the views
        // see the new settings.
        group.synchronize();
        TreeMap<String, String> stored = attributes(dn);

        // as the Edit task does: a pooled view, shown first for another group, then for this one
        NetworkGroupBean other = newGroup(config);
        // The same pooled view is shown first for another group and then for this one, which shows
        // whether state from the first use leaks into the second save.
        for (NetworkGroupBean shown : new NetworkGroupBean[] {other, group}) {
            com.meltatra.idar.ui.common.configuration.ConfigurationView view =
                com.meltatra.idar.ui.common.ViewMap.getInstance().obtainView("network-group", config.getSelfReference());
            view.setConsoleInfo(info);
            view.setDataModel(shown);
            view.applyChanges();
            shown.persist();
            com.meltatra.idar.ui.common.ViewMap.getInstance().releaseView(view, config.getSelfReference());
        }
        // Any sub-view that stored something other than what it read would change this map.
        assertEquals(stored, attributes(dn));
    }

    /** Names are unique per family of objects; the editor refuses an empty or taken name and saves nothing. */
    @Test
    public void groupNamesAreUniqueAndTheEditorRefusesBadNames() throws Exception {
        ConfigurationBean config = newConfiguration();
        NetworkGroupBean g1 = newGroup(config);
        NetworkGroupBean g2 = newGroup(config);
        // The second group in a new configuration gets the suffix 2.
        assertEquals("network-group-2", g2.getId());
        try {
            g2.setName(g1.getId());
            fail("duplicate group name accepted");
        } catch (UniqueNameException expected) {
        }
        // another family may use the name
        IDARReference lb = BeanSpace.getInstance().createBean(config.getSelfReference(), "ldap-server").getSelfReference();
        ((com.meltatra.idar.objectmodel.bean.IDARConfigurationModelBean) BeanSpace.getInstance().retrieveBean(lb)).setName(g1.getId());

        String dn = g2.getSelfReference().getHandle();
        TreeMap<String, String> before = attributes(dn);
        GroupView view = new GroupView(info, g2);
        // tfName is private, so reflection is the way the test sets the name field.
        java.lang.reflect.Field nameField = GroupView.class.getDeclaredField("tfName");
        nameField.setAccessible(true);
        // A blank name and a name taken by g1 must both make applyChanges throw.
        for (String name : new String[] {" ", g1.getId()}) {
            ((javax.swing.JTextField) nameField.get(view)).setText(name);
            try {
                view.applyChanges();
                fail("name '" + name + "' accepted");
            } catch (ConfigurationViewException expected) {
            }
        }
        // After both refusals, neither the id nor the stored attributes have changed.
        assertEquals("network-group-2", g2.getId());
        assertEquals(before, attributes(dn));
    }

    /** With no sub-view selected in the group editor, help gives no topic and the editor answers whether it is dirty. */
    @Test
    public void groupEditorWithNoSubViewSelectedAnswersHelpAndDirty() throws Exception {
        GroupView view = new GroupView(info, newGroup(newConfiguration()));
        java.lang.reflect.Field listField = GroupView.class.getDeclaredField("lstViews");
        listField.setAccessible(true);
        ((javax.swing.JList) listField.get(view)).clearSelection();
        assertEquals("", view.getHelpTopic());
        assertFalse(view.isDirty());
    }

    /**
     * The Edit task shows a group's editor, built on the event thread: built on the task thread it deadlocked with
     * the event thread resetting the pooled view after the save of another group.
     */
    @Test(timeout = 60000)
    public void editTaskBuildsItsEditorOnTheEventThread() throws Exception {
        // The test opens a window, so it is skipped when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless());
        TaskManagerFactory.setContextIndicator(3);
        NetworkGroupBean group = newGroup(newConfiguration());
        final List<Boolean> onEventThread = new Vector<>();
        // For each Editor whose displayability changes, the listener records whether the change
        // happened on the event thread.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                HierarchyEvent h = (HierarchyEvent) e;
                if (h.getChanged() instanceof Editor && (h.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
                    onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        }, AWTEvent.HIERARCHY_EVENT_MASK);
        IplanetEditObjectTask edit = new IplanetEditObjectTask();
        edit.setConsoleInfo(info);
        edit.setObject(group.getSelfReference());
        assertTrue(edit.isExecutable());
        edit.execute();
        Window shown = null;
        // The loop polls every 50 ms until an Editor window is showing; the test's timeout ends it
        // if none appears.
        while (shown == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof Editor && w.isShowing())
                    shown = w;
        }
        final Window editor = shown;
        // The editor is hidden on the event thread, which lets the Edit task finish.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editor.setVisible(false);
            }
        });
        edit.waitForFinish();
        assertEquals(0, edit.getExecutionStatus());
        // Exactly one displayability change was seen, and it happened on the event thread.
        assertEquals(Arrays.asList(true), onEventThread);
    }

    /**
     * Loading the objects view again adds no second double-click or delete-notice listener, and descriptors set
     * again with a single entry drop the New menu of the earlier ones.
     */
    @Test(timeout = 60000)
    public void objectViewLoadedAgainKeepsOneListenerOfEachAndItsNewMenuFollowsTheDescriptors() throws Exception {
        ObjectView view = new ObjectView();
        // With two descriptors the view builds a popup for its New menu.
        view.setModelInfo(newConfiguration().getSelfReference(), new String[] {"network-group", "ldap-server"});
        assertNotNull(view.popup);
        // pnlContent is built asynchronously, so the test polls until it appears.
        while (view.pnlContent == null)
            Thread.sleep(50);
        javax.swing.JPanel first = view.pnlContent;
        view.setModelInfo(view.getConfiguration(), new String[] {"network-group"});
        // The test waits until a new panel object replaces the first one.
        while (view.pnlContent == first)
            Thread.sleep(50);
        // The empty invokeAndWait returns only after the event-thread work queued earlier has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertNull(view.popup);
        // Only the listeners whose classes are nested in ObjectView are counted, so listeners
        // added by Swing itself are ignored.
        assertEquals(1, objectViewListeners(view.getTable().getMouseListeners()));
        assertEquals(1, objectViewListeners(((DefaultTaskEventManager) view.deleteTask.getEventManager()).getListeners().toArray()));
    }

    static int objectViewListeners(Object[] listeners) {
        int count = 0;
        for (Object l : listeners)
            if (l.getClass().getEnclosingClass() == ObjectView.class)
                count++;
        return count;
    }

    /** A group that still names a single LDAP server keeps its load balancing when the conversion is cancelled. */
    @Test(timeout = 60000)
    public void cancelledLdapServerConversionKeepsTheLoadBalancing() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConfigurationBean config = newConfiguration();
        NetworkGroupBean group = newGroup(config);
        // The group names a single ldap-server and holds a single load-balancing property.
        group.addLdapServerPropertyId(BeanSpace.getInstance().createBean(config.getSelfReference(), "ldap-server").getId());
        String lb = BeanSpace.getInstance().createBean(config.getSelfReference(), "load-balancing").getId();
        group.addLoadBalancePropertyId(lb);
        // The watcher disposes of the first showing dialog, which cancels the conversion, and ends
        // after that or when it is interrupted.
        new Thread() {
            public void run() {
                while (true) {
                    for (final Window w : Window.getWindows())
                        if (w instanceof javax.swing.JDialog && w.isShowing()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    w.dispose();
                                }
                            });
                            return;
                        }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        // This separate ConsoleInfo has its current DN set to the server id.
        ConsoleInfo openedFrom = StandIns.consoleInfo(directory);
        openedFrom.setCurrentDN(StandIns.SERVER_ID);
        // The constructor shows the conversion dialog that the watcher thread cancels.
        new LDAPServersView(openedFrom, group);
        // After the cancel, the load-balancing list is unchanged and the bean is not dirty.
        assertEquals(Arrays.asList(lb), group.getLoadBalancePropertyIds());
        assertFalse(group.isDirty());
    }

    /** Moving a group up or down in the Groups table saves its priority at once. */
    @Test
    public void groupPriorityIsSavedAtOnce() throws Exception {
        ConfigurationBean config = newConfiguration();
        NetworkGroupBean g1 = newGroup(config);
        newGroup(config);
        PriorityObjectViewTableModel model = new PriorityObjectViewTableModel(
            BeanSpace.getInstance().retrieveBeanCollection(config.getSelfReference(), "network-group"));
        // The collection's order is not fixed, so the row holding g1 is looked up.
        int row = model.getBeanReferenceAt(0).getId().equals(g1.getId()) ? 0 : 1;
        model.setPrecedenceOf(row, 7);
        String dn = g1.getSelfReference().getHandle();
        // The save is asynchronous, so the test polls up to 100 × 50 ms, that is 5 s.
        for (int i = 0; i < 100 && !"7".equals(directory.getEntry(dn).getAttributeValue("ids-proxy-con-priority")); i++)
            Thread.sleep(50);
        assertEquals("7", directory.getEntry(dn).getAttributeValue("ids-proxy-con-priority"));
    }

    /** Client criteria: "all" and 0.0.0.0 stand for any and no client; the criteria dialogs refuse malformed addresses and masks. */
    @Test
    public void clientCriteriaAreParsedAndMalformedOnesRefused() {
        NetworkGroupBean bean = new NetworkGroupBean();
        // The mixed-case "All" is accepted as the keyword for every client.
        bean.setNetworkCriteria(new String[] {"All"});
        assertTrue(bean.getAllIPBinding());
        bean.setNetworkCriteria(new String[] {"0.0.0.0"});
        assertTrue(bean.getNoIPBinding());
        assertFalse(bean.getAllIPBinding());
        com.meltatra.idar.objectmodel.bean.TaskParameters params = new com.meltatra.idar.objectmodel.bean.TaskParameters();
        bean.persistNetworkCriteria(params);
        assertEquals("0.0.0.0", String.valueOf(params.toHashtable().get("ids-proxy-con-client")));

        com.meltatra.idar.ui.configurator.group.NetworkIPCriteriaView ip = new com.meltatra.idar.ui.configurator.group.NetworkIPCriteriaView();
        for (String bad : new String[] {"10.1.300", "0.0.0.0", "host.example.com"}) {
            ip.setIP(bad);
            assertFalse(bad, ip.isValidInput());
        }
        ip.setIP("10.1.2.3");
        assertTrue(ip.isValidInput());
        com.meltatra.idar.ui.configurator.group.NetworkBitMaskCriteriaView bits = new com.meltatra.idar.ui.configurator.group.NetworkBitMaskCriteriaView();
        // A three-part address is refused even when the bit count is valid.
        bits.setIP("10.0.0");
        bits.setBit("8");
        assertFalse(bits.isValidInput());
        bits.setIP("999.999.999.999");
        assertFalse(bits.isValidInput());
        bits.setIP("10.0.0.0");
        assertTrue(bits.isValidInput());
        com.meltatra.idar.ui.configurator.group.NetworkQuadMaskCriteriaView quad = new com.meltatra.idar.ui.configurator.group.NetworkQuadMaskCriteriaView();
        quad.setIP("192.168.1.0");
        // A mask with two parts is refused, and a full four-part mask is accepted.
        quad.setQuad("255.255");
        assertFalse(quad.isValidInput());
        quad.setQuad("255.255.255.0");
        assertTrue(quad.isValidInput());
    }
}
