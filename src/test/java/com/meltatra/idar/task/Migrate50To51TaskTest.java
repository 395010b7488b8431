/*
 * Drives Migrate50To51Task.main against an in-memory LDAP directory loaded from
 * task/migrate50.ldif, then reads the directory to see what moved and what stayed. Each test gets
 * a fresh directory from startDirectory, which stopDirectory shuts down, so an entry count taken
 * at the start of a test is a valid baseline. runMain builds the connection arguments, captures
 * the printed output through ConfigDirectory.output, and waits for the task runner thread so that
 * assertions see the finished migration. The constants build the DNs of the shared system tree,
 * its properties container, the cfg50 configuration and the server entries whose global-config-dn
 * the migration rewrites.
 */
package com.meltatra.idar.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltatra.idar.util.ConfigDirectory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Migrate50To51TaskTest {

    /**
     * ROUTER begins with a comma because it is a suffix: a test puts an RDN such as cn=idar-host1
     * in front of it to address one server entry.
     */
    static final String ROUTER =
        ",cn=IDAR Server,cn=Server Group,cn=host1.example.com,ou=example.com,o=NetscapeRoot";
    static final String SYSTEM = "ou=system,ou=dar-config,o=NetscapeRoot";
    /**
     * Migrated log entries land under this properties container of the shared system tree.
     */
    static final String LOGS = "ou=properties," + SYSTEM;
    /**
     * CFG50 is also a suffix with a leading comma, used after RDNs such as ou=global or
     * ou=properties.
     */
    static final String CFG50 = ",cn=cfg50,ou=dar-config,o=NetscapeRoot";

    InMemoryDirectoryServer ds;

    @Before
    public void startDirectory() throws Exception {
        ds = ConfigDirectory.start("task/migrate50.ldif");
    }

    @After
    public void stopDirectory() {
        // shutDown(true) also closes the client connections that are still open, so the next
        // test's directory starts with no leftover sessions.
        ds.shutDown(true);
    }

    /** main starts the task's worker thread and returns; this waits for it as the JVM would. */
    private String runMain(String password, String... options) throws Exception {
        // The array holds eight fixed connection arguments followed by the options, so the options
        // {"-C", "cfg50", "-v"} give an array of 11.
        final String[] args = new String[options.length + 8];
        System.arraycopy(new String[] {"-h", "localhost", "-p", Integer.toString(ds.getListenPort()), "-D",
            ConfigDirectory.BIND_DN, "-w", password}, 0, args, 0, 8);
        System.arraycopy(options, 0, args, 8, options.length);
        return ConfigDirectory.output(() -> {
            Migrate50To51Task.main(args);
            // A thread that has already ended is not in the map, so in that case the loop joins
            // nothing and returns at once.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("iDAR Task Runner")) {
                    t.join();
                }
            }
        });
    }

    @Test
    public void mainMovesTheSystemAndLogOfTheNamedConfigurationToTheSharedTree() throws Exception {
        // -C limits the run to one configuration, and -v makes the task print progress that ends
        // with the success line checked below.
        String printed = runMain("secret", "-C", "cfg50", "-v");

        assertTrue(printed, printed.endsWith("Migrating completed successfully\n"));
        // Each moved entry is renamed by appending its configuration's name to the old RDN value,
        // so sys50 under cfg50 becomes sys50-cfg50.
        String sys = "ids-proxy-con-config-name=sys50-cfg50," + SYSTEM;
        String log = "ids-proxy-con-Name=log50-cfg50," + LOGS;
        assertNull(ds.getEntry("ids-proxy-con-config-name=sys50,ou=global" + CFG50));
        assertNull(ds.getEntry("ids-proxy-con-Name=log50,ou=properties" + CFG50));
        assertEquals("1389", ConfigDirectory.value(ds, sys, "ids-proxy-con-listen-port"));
        // The system entry's log reference is rewritten to the renamed log entry.
        assertEquals("log50-cfg50", ConfigDirectory.value(ds, sys, "ids-proxy-con-include-logproperty"));
        assertEquals("2", ConfigDirectory.value(ds, log, "ids-proxy-con-log-level"));
        // The DNs are compared in lower case because the stored DN may use a different case than
        // the one built here.
        assertEquals(sys.toLowerCase(),
            ConfigDirectory.value(ds, "cn=idar-host1" + ROUTER, "ids-proxy-sch-global-config-dn").toLowerCase());
        // A single ou value shows that the properties container was created once and not added
        // again.
        assertArrayEquals(new String[] {"properties"}, ConfigDirectory.values(ds, LOGS, "ou"));
        // other properties stay, and so does the other configuration
        assertNotNull(ds.getEntry("ids-proxy-con-Name=ldap50,ou=properties" + CFG50));
        assertNotNull(ds.getEntry("ids-proxy-con-config-name=sys50b,ou=global,cn=cfg50b,ou=dar-config,o=NetscapeRoot"));
    }

    @Test
    public void withoutAConfigurationNameEveryConfigurationMigrates() throws Exception {
        // With no -C, both cfg50 and cfg50b are migrated, and without -v the output is not
        // checked.
        runMain("secret");

        assertNotNull(ds.getEntry("ids-proxy-con-config-name=sys50-cfg50," + SYSTEM));
        assertNotNull(ds.getEntry("ids-proxy-con-config-name=sys50b-cfg50b," + SYSTEM));
        assertNotNull(ds.getEntry("ids-proxy-con-Name=log50b-cfg50b," + LOGS));
        assertEquals(("ids-proxy-con-config-name=sys50b-cfg50b," + SYSTEM).toLowerCase(),
            ConfigDirectory.value(ds, "cn=idar-host2" + ROUTER, "ids-proxy-sch-global-config-dn").toLowerCase());
    }

    @Test
    public void aLogThatCannotBeAddedIsRestoredUnchanged() throws Exception {
        // The two shared containers and an entry at the log's target DN are created in advance, so
        // the migrated log cannot be added.
        ds.add(new Entry(SYSTEM, new Attribute("objectClass", "top"), new Attribute("ou", "system")));
        ds.add(new Entry(LOGS, new Attribute("objectClass", "top"), new Attribute("ou", "properties")));
        ds.add(new Entry("ids-proxy-con-Name=log50-cfg50," + LOGS, new Attribute("objectClass", "top")));

        String printed = runMain("secret", "-C", "cfg50", "-v");

        assertFalse(printed, printed.contains("Migrating completed successfully"));
        // The old log entry is still there under its original name, with its original values.
        String log = "ids-proxy-con-Name=log50,ou=properties" + CFG50;
        assertArrayEquals(new String[] {"log50"}, ConfigDirectory.values(ds, log, "ids-proxy-con-Name"));
        assertEquals("2", ConfigDirectory.value(ds, log, "ids-proxy-con-log-level"));
    }

    @Test
    public void anUnknownConfigurationIsReported() throws Exception {
        int before = ds.countEntries();

        // The task creates the two shared containers before it looks up the configuration, which
        // is why the count rises even though the lookup fails.
        String printed = runMain("secret", "-C", "nosuch");

        assertTrue(printed, printed.contains("Configuration nosuch not found"));
        // only the shared containers were created
        assertEquals(before + 2, ds.countEntries());
    }

    @Test
    public void aWrongPasswordIsReportedAndChangesNothing() throws Exception {
        int before = ds.countEntries();

        String printed = runMain("wrong");

        // The expected message has two spaces after the colon, matching the task's message format.
        assertTrue(printed, printed.contains("Migration failed:  Invalid credentials"));
        assertEquals(before, ds.countEntries());
    }

    @Test
    public void aStrayArgumentPrintsTheUsageAndChangesNothing() throws Exception {
        int before = ds.countEntries();

        // "cfg50" without -C is a stray positional argument, so the task prints its usage and
        // writes nothing.
        String printed = runMain("secret", "cfg50");

        assertTrue(printed, printed.startsWith("usage:  Migrate50To51Task <options>"));
        assertEquals(before, ds.countEntries());
    }
}
