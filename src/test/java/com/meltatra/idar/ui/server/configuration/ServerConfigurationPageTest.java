/*
 * Drives the server window's configuration page end to end. Setup runs once and starts an
 * in-memory directory holding an extra configuration named "second", then the admin server, then
 * opens the window through IDARServer. The tests run in name order from a_ to e_ and share the
 * static frame, page and managing view, so each one starts from the state the previous one left;
 * after c_ turns SSL on, every later save also shows a PIN warning. Helpers read and change Swing
 * components only on the event thread through edt. They use later for clicks that open modal
 * dialogs, and they poll with waitFor.
 */
package com.meltatra.idar.ui.server.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.KingpinLDAPConnection;
import com.meltatra.idar.ui.configurator.property.FilesView;
import com.meltatra.idar.ui.configurator.property.LogLevelView;
import com.meltatra.idar.ui.configurator.system.GeneralView;
import com.meltatra.idar.ui.configurator.system.UnixPropertiesView;
import com.meltatra.idar.ui.server.IDARServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The server window's Configuration page as the console opens it (IDARServer.run), against the
 * stand-in directory and admin server: each job edits the views, saves with Save and checks the
 * directory. Needs a display (Xvfb).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerConfigurationPageTest {

    /**
     * DN of the server instance entry: it becomes the console's current DN and is the parent of
     * the encryption entries checked in c_.
     */
    static final String SIE = "cn=dps-localhost,cn=Directory Proxy Server,cn=Server Group,cn=localhost,ou=example.com,o=NetscapeRoot";
    /**
     * The system and log settings entries that the views write; the assertions read their
     * attributes directly from the directory.
     */
    static final String SYSTEM = "ids-proxy-con-config-name=default-system,ou=system,ou=dar-config,o=netscaperoot";
    static final String LOG = "ids-proxy-con-name=default-log,ou=properties,ou=system,ou=dar-config,o=netscaperoot";

    /**
     * Created once in openServerWindow and released in close; every test shares them.
     */
    static InMemoryDirectoryServer directory;
    static Server jetty;
    static Frame frame;
    static ConfigurationPage page;
    static ManagingConfigurationView mView;

    @BeforeClass
    public static void openServerWindow() throws Exception {
        // Both ports are chosen free, and the server root is built for the proxy port.
        int adminPort = StandIns.freePort();
        int dpsPort = StandIns.freePort();
        String root = StandIns.serverRoot(dpsPort).getAbsolutePath();
        directory = StandIns.directory(root, adminPort, dpsPort);
        // The second configuration and its four ou children give e_ a second item to pick, which
        // is why it waits for a combo holding exactly two items.
        directory.add("dn: cn=second,ou=dar-config,o=netscaperoot", "objectClass: nsdarconfiguration", "cn: second");
        for (String ou : new String[] {"groups", "rules", "actions", "properties"})
            directory.add("dn: ou=" + ou + ",cn=second,ou=dar-config,o=netscaperoot", "objectClass: organizationalunit", "ou: " + ou);
        jetty = AdminServer.start("localhost", adminPort, root, StandIns.SERVER_ID);

        // ConsoleInfo carries the same connection, host, port, bind DN, password and base DN, so
        // IDARServer is initialized the way the console would do it.
        KingpinLDAPConnection ld = new KingpinLDAPConnection(StandIns.BIND_DN, StandIns.PASSWORD);
        ld.connect(3, "localhost", directory.getListenPort(), StandIns.BIND_DN, StandIns.PASSWORD);
        ConsoleInfo info = new ConsoleInfo();
        info.setLDAPConnection(ld);
        info.setHost("localhost");
        info.setPort(directory.getListenPort());
        info.setAuthenticationDN(StandIns.BIND_DN);
        info.setAuthenticationPassword(StandIns.PASSWORD);
        info.setBaseDN("o=NetscapeRoot");
        info.setCurrentDN(SIE);
        info.setAdminURL("http://localhost:" + adminPort + "/");
        info.put("ldapSecurity", "off");

        final IDARServer server = new IDARServer();
        server.initialize(info);
        // The window is opened only after getServerStatus has left 0.
        waitFor(() -> server.getServerStatus() != 0);
        edt(() -> server.run(null, new IResourceObject[] {server}));
        // Polls until a showing frame whose title contains this text appears.
        frame = window("Directory Proxy Server Console - ");
        edt(() -> selectTab(page = all(frame, ConfigurationPage.class).get(0)));
        // Row 0 of the page's tree shows the system views. Waiting until GeneralView's field 1
        // (the port) is non-empty ensures the saved values have loaded before any test edits them.
        selectRow(0);
        waitFor(() -> !all(frame, ManagingConfigurationView.class).isEmpty()
                      && !field(GeneralView.class, 1).getText().isEmpty());
        edt(() -> mView = all(frame, ManagingConfigurationView.class).get(0));
    }

    @AfterClass
    public static void close() throws Exception {
        // Disposes every window, leftover dialogs included, before the servers stop.
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
        jetty.stop();
        directory.shutDown(true);
    }

    @Test
    public void a_systemSettingsAreSavedResetAndChecked() throws Exception {
        // an LDAPS port equal to the port is refused with the view's message; nothing is written
        edt(() -> field(GeneralView.class, 2).setText(field(GeneralView.class, 1).getText()));
        // later, not edt: Save opens a modal dialog, and invokeAndWait would block until someone
        // closed it.
        later(() -> mView.butSave.doClick());
        String message = closeDialog();
        assertTrue(message, message.contains("differ"));
        // The attribute is still absent, so the refused save wrote nothing.
        assertEquals(null, directory.getEntry(SYSTEM).getAttributeValue("ids-proxy-con-ldaps-port"));

        // Reset brings the saved value back
        waitFor(() -> mView.butReset.isEnabled());
        edt(() -> mView.butReset.doClick());
        // The unsaved edit enabled Reset; after Reset the field is empty again and Reset disables
        // itself.
        waitFor(() -> field(GeneralView.class, 2).getText().isEmpty() && !mView.butReset.isEnabled());

        // Field 0 of the Unix view holds the user id.
        edt(() -> field(UnixPropertiesView.class, 0).setText("daemon"));
        save();
        assertEquals("daemon", directory.getEntry(SYSTEM).getAttributeValue("ids-proxy-con-userid"));
    }

    @Test
    public void b_restartNoticeListsTheServer() throws Exception {
        edt(() -> field(UnixPropertiesView.class, 1).setText("/var/tmp"));
        later(() -> mView.butSave.doClick());
        String notice = closeDialog();
        assertTrue(notice, notice.contains(StandIns.SERVER_ID));
        // Save turns disabled once the write is done, and only then is the directory read.
        waitFor(() -> !mView.butSave.isEnabled());
        assertEquals("/var/tmp", directory.getEntry(SYSTEM).getAttributeValue("ids-proxy-con-working-dir"));
    }

    @Test
    public void c_encryptionAndCipherPreferencesAreSaved() throws Exception {
        // The encryption tab builds its controls only after it is shown, so the test waits for the
        // cipher button.
        edt(() -> selectTab(all(frame, IDAREncryptionPanel.class).get(0)));
        waitFor(() -> button("Cipher settings...") != null);
        edt(() -> {
            button("Enable SSL for this server").doClick();
            button("Use this cipher family: RSA").doClick();
        });
        // The cipher dialog is modal, so it is opened with later and then found by dialog().
        later(() -> button("Cipher settings...").doClick());
        JDialog ciphers = dialog();
        // des starts checked, so clicking it makes it '-'. The dialog is then closed with the
        // button whose action command is OK.
        edt(() -> {
            for (JCheckBox box : all(ciphers, JCheckBox.class))
                if (box.getText().equals("des"))
                    box.doClick();
            for (AbstractButton b : all(ciphers, AbstractButton.class))
                if ("OK".equals(b.getActionCommand()))
                    b.doClick();
        });
        // GeneralView field 2 is the LDAPS port, set together with the SSL settings in the same
        // save.
        edt(() -> field(GeneralView.class, 2).setText("5636"));
        save();
        Entry encryption = directory.getEntry("cn=encryption,cn=configuration," + SIE);
        // Of the SSL2 ciphers, only des is turned off.
        assertEquals("+rc4,+rc4export,+rc2,+rc2export,-des,+desede3", encryption.getAttributeValue("nsSSL2Ciphers"));
        assertEquals("on", directory.getEntry("cn=configuration," + SIE).getAttributeValue("nsServerSecurity"));
        assertEquals("on", directory.getEntry("cn=RSA,cn=encryption,cn=configuration," + SIE).getAttributeValue("nsSSLActivation"));

        // Refresh reloads the panel and shows its content again
        edt(() -> {
            // The Refresh button is looked up only inside the encryption panel.
            for (AbstractButton b : all(all(frame, IDAREncryptionPanel.class).get(0), AbstractButton.class))
                if ("Refresh".equals(b.getText()))
                    b.doClick();
        });
        // The panel is rebuilt, so the test waits until the cipher button exists and shows again.
        waitFor(() -> button("Cipher settings...") != null && button("Cipher settings...").isShowing());
    }

    @Test
    public void d_logSettingsAreSavedResetAndChecked() throws Exception {
        // Row 2 of the tree is the log node.
        selectRow(2);
        waitFor(() -> !all(frame, LogLevelView.class).isEmpty() && all(frame, IDARLogView.class).get(0).isShowing());
        // a blank log file name is refused with the view's message; Reset brings the name back
        edt(() -> logFile().setText(""));
        later(() -> mView.butSave.doClick());
        // Dialogs are closed one at a time until the blank-name message appears, which also
        // dismisses the PIN warning that c_ left enabled.
        while (!closeDialog().contains("log file name"))
            ;
        waitFor(() -> mView.butReset.isEnabled());
        edt(() -> mView.butReset.doClick());
        // Reset brings back the saved name, which ends in fwd.log.
        waitFor(() -> logFile().getText().endsWith("fwd.log") && !mView.butReset.isEnabled());

        edt(() -> selectTab(all(frame, LogLevelView.class).get(0)));
        // Index 4 of the first level combo is saved as "trace".
        edt(() -> all(all(frame, LogLevelView.class).get(0), JComboBox.class).get(0).setSelectedIndex(4));
        save();
        assertEquals("trace", directory.getEntry(LOG).getAttributeValue("ids-proxy-con-log-level"));
    }

    @Test
    public void e_networkGroupsNodeSubscribesAndEdits() throws Exception {
        // Row 1 of the tree is the network groups node; the combo lists the configurations.
        selectRow(1);
        waitFor(() -> !all(frame, IDARLogicView.class).isEmpty() && all(frame, IDARLogicView.class).get(0).isShowing()
                      && all(all(frame, IDARLogicView.class).get(0), JComboBox.class).get(0).getItemCount() == 2);
        // Picks whichever item's text contains "second".
        edt(() -> {
            JComboBox combo = all(all(frame, IDARLogicView.class).get(0), JComboBox.class).get(0);
            for (int i = 0; i < combo.getItemCount(); i++)
                if (String.valueOf(combo.getItemAt(i)).contains("second"))
                    combo.setSelectedIndex(i);
        });
        save();
        // After the save, second's groups entry names this server, cn=default holds no belongs-to
        // value, and the instance's group base points at second's groups.
        assertEquals(StandIns.SERVER_ID, directory.getEntry("ou=groups,cn=second,ou=dar-config,o=netscaperoot")
            .getAttributeValue("ids-proxy-sch-belongs-to"));
        assertEquals(null, directory.getEntry("cn=default,ou=dar-config,o=netscaperoot").getAttributeValue("ids-proxy-sch-belongs-to"));
        assertEquals("ou=groups,cn=second,ou=dar-config,o=netscaperoot", directory.getEntry(SIE).getAttributeValue("ids-proxy-sch-group-base"));

        // The view's first TaskButton opens the editor window, which is titled with the chosen
        // configuration's name.
        edt(() -> all(all(frame, IDARLogicView.class).get(0), com.meltatra.idar.ui.task.TaskButton.class).get(0).doClick());
        assertTrue(window("Configuration Editor - second").isShowing());
    }

    // --- helpers

    static void save() throws Exception {
        // once SSL is on, each save first warns of the missing PIN file; then the restart notice
        later(() -> mView.butSave.doClick());
        // Each dialog is closed with its first option until one names the server ID. The empty
        // loop body is intended, because closeDialog does the work.
        while (!closeDialog().contains(StandIns.SERVER_ID))
            ;
        waitFor(() -> !mView.butSave.isEnabled());
    }

    static JTextComponent logFile() {
        // The first text component in the files view holds the log file name.
        return all(all(frame, FilesView.class).get(0), JTextComponent.class).get(0);
    }

    /** Selects the tab that shows c. */
    static void selectTab(Component c) {
        // Climbs to the direct child of the nearest JTabbedPane ancestor, so c has to lie inside a
        // tabbed pane.
        while (!(c.getParent() instanceof JTabbedPane))
            c = c.getParent();
        ((JTabbedPane) c.getParent()).setSelectedComponent(c);
    }

    static void selectRow(int row) throws Exception {
        // The row index counts the visible rows of the page's first tree.
        edt(() -> all(page, JTree.class).get(0).setSelectionRow(row));
    }

    static JTextComponent field(Class<? extends Container> view, int i) {
        List<? extends Container> views = all(frame, view);
        // Returns null while the view is not yet in the frame. Inside waitFor, the resulting
        // NullPointerException simply counts as false. The index i counts text components in
        // depth-first order.
        return views.isEmpty() ? null : all(views.get(0), JTextComponent.class).get(i);
    }

    static AbstractButton button(String text) {
        // Returns the first button with exactly this text in depth-first order, or null if there
        // is none.
        for (AbstractButton b : all(frame, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    /**
     * If several showing frames match, found keeps the last one in getFrames order.
     */
    static Frame window(String title) throws Exception {
        Frame[] found = new Frame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().contains(title))
                    found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }

    /** The modal dialog shown next. */
    static JDialog dialog() throws Exception {
        // Takes the last showing JDialog in getWindows order.
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    /** Closes the option-pane dialog shown next with its first option; returns the texts it showed. */
    static String closeDialog() throws Exception {
        JDialog d = dialog();
        StringBuilder text = new StringBuilder();
        edt(() -> {
            // Collects the message, every label and the first column of every table, separated by
            // spaces, so contains checks see any text the dialog shows.
            JOptionPane pane = all(d, JOptionPane.class).get(0);
            text.append(pane.getMessage()).append(' ');
            for (JLabel l : all(d, JLabel.class))
                text.append(l.getText()).append(' ');
            for (JTable t : all(d, JTable.class))
                for (int r = 0; r < t.getRowCount(); r++)
                    text.append(t.getValueAt(r, 0)).append(' ');
            Object[] options = pane.getOptions();
            // Setting the pane's value closes its dialog as if that option had been chosen; a pane
            // without custom options gets OK.
            pane.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
        });
        waitFor(() -> !d.isShowing());
        return text.toString();
    }

    /**
     * Depth-first search that adds a parent before its descendants and never checks c itself; the
     * get(index) calls above rely on this order.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    static void edt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread. It must not be called from that thread.
        SwingUtilities.invokeAndWait(r);
    }

    static void later(Runnable r) {
        // Returns at once, so the test thread can go on to find and close a modal dialog that r
        // opens.
        SwingUtilities.invokeLater(r);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each wait gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Boolean[] ok = new Boolean[1];
            // The condition is evaluated on the event thread. Any exception counts as false, so a
            // component that is not yet built just means polling again.
            edt(() -> {
                try {
                    ok[0] = condition.call();
                } catch (Exception e) {
                    ok[0] = false;
                }
            });
            if (ok[0])
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Polls every 100 ms.
            Thread.sleep(100);
        }
    }
}
