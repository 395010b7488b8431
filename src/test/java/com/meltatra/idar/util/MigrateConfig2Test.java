/*
 * Tests the migration of an iDAR server instance to the proxy layout in place. Each test seeds an
 * in-memory directory from util/migrate2.ldif and calls MigrateConfig2.main with connection
 * options, the stubs/bin executable directory, the stubs/migrate2 LDIF directory and a backup
 * file. The tests then check the backup's dn lines and the directory afterwards: the product and
 * plug-in entries replaced, the system entry converted, object ownership moved and log properties
 * merged. The error paths must leave the directory unchanged, and the SSL code mapping is tested
 * directly.
 */
package com.meltatra.idar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the ldapadd stand-in of stubs/bin with the LDIF files of stubs/migrate2 (Debian's libldap-java). */
public class MigrateConfig2Test {

    /**
     * The server group holding both the old iDAR instance and the new proxy instance.
     */
    static final String GROUP = "cn=Server Group,cn=host1.example.com,ou=example.com,o=NetscapeRoot";
    static final String OLD_SIE = "cn=idar-host1,cn=IDAR Server," + GROUP;
    static final String NEW_SIE = "cn=dps-host1,cn=Directory Proxy Server," + GROUP;
    static final String CFG1 = IDARPrintConfigTest.CFG1;
    /**
     * The shared log container under the system branch; migrated log properties end up here.
     */
    static final String LOGS = "ou=properties,ou=system,ou=dar-config,o=NetscapeRoot";
    static final String PLUGINS = "cn=topologyplugin,ou=example.com,o=NetscapeRoot";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    InMemoryDirectoryServer ds;
    File backup;

    @Before
    public void startDirectory() throws Exception {
        ds = ConfigDirectory.start("util/migrate2.ldif");
        backup = new File(tmp.getRoot(), "backup.ldif");
    }

    @After
    public void stopDirectory() {
        ds.shutDown(true);
    }

    /**
     * -B and its path come last, so dropping the final two elements removes exactly the backup
     * option.
     */
    private String[] args(String password) {
        return new String[] {"-h", "localhost", "-p", Integer.toString(ds.getListenPort()), "-D", ConfigDirectory.BIND_DN,
            "-w", password, "-C", OLD_SIE, "-E", new File("stubs/bin").getAbsolutePath(), "-L",
            new File("stubs/migrate2").getAbsolutePath(), "-B", backup.getPath()};
    }

    @Test
    public void mainMovesTheIdarInstanceToTheProxyLayout() throws Exception {
        final String[] args = args("secret");

        String printed = ConfigDirectory.output(() -> MigrateConfig2.main(args));

        // Only SLF4J lines may appear; any other printed text, such as an error, fails the test.
        assertEquals("", printed.replaceAll("SLF4J:.*\n", ""));
        // the backup: ou=dar-config, the iDAR plug-in, the iDAR instance with its ancestors, the admin server
        List<String> saved = ConfigDirectory.dns(backup);
        assertEquals(26, saved.size());
        assertTrue(saved.contains(OLD_SIE));
        assertTrue(saved.contains("cn=idarconfigplugin," + PLUGINS));
        assertTrue(saved.contains("cn=admin-serv-host1,cn=Netscape Administration Server," + GROUP));
        // the iDAR product entry is replaced by the proxy one (ldapadd of dpsBase.ldif and dpsTask.ldif)
        assertNull(ds.getEntry("cn=IDAR Server," + GROUP));
        assertEquals("dps-host1", ConfigDirectory.value(ds, NEW_SIE, "ids-proxy-con-Server-Name"));
        // Six task class names, all expected on the new instance entry.
        assertEquals(6, ConfigDirectory.values(ds, NEW_SIE, "consoleTaskClassName").length);
        // the iDAR system entry is copied to the proxy's, without certificate files, with the new SSL codes
        String sys = "ids-proxy-con-config-name=dps-host1,ou=system,ou=dar-config,o=NetscapeRoot";
        assertEquals("dps-host1", ConfigDirectory.value(ds, sys, "ids-proxy-con-Config-Name"));
        // These are the new codes, in the form get_new_ssl_version returns, as tested at the end
        // of this class.
        assertEquals("4", ConfigDirectory.value(ds, sys, "ids-proxy-con-server-ssl-version"));
        assertEquals("3", ConfigDirectory.value(ds, sys, "ids-proxy-con-client-ssl-version"));
        assertNull(ConfigDirectory.value(ds, sys, "ids-proxy-con-ssl-cert"));
        // Compared in lower case because the stored base may differ from LOGS only in letter case.
        assertEquals(LOGS.toLowerCase(), ConfigDirectory.value(ds, sys, "ids-proxy-sch-global-base").toLowerCase());
        // it had a certificate, so the proxy gets its SSL configuration
        assertEquals("on", ConfigDirectory.value(ds, "cn=configuration," + NEW_SIE, "nsServerSecurity"));
        assertEquals("server-cert", ConfigDirectory.value(ds, "cn=RSA,cn=encryption,cn=configuration," + NEW_SIE,
            "nsSSLPersonalitySSL"));
        // the plug-in entry is replaced (ldapadd of dpsTopologyPlugin.ldif)
        assertNull(ds.getEntry("cn=idarconfigplugin," + PLUGINS));
        assertNotNull(ds.getEntry("cn=dpsconfigplugin," + PLUGINS));
    }

    @Test
    public void theObjectsOfTheIdarInstanceMoveToTheNewServer() throws Exception {
        final String[] args = args("secret");

        ConfigDirectory.output(() -> MigrateConfig2.main(args));

        for (String dn : new String[] {"ids-proxy-con-Name=group1,ou=groups", "ids-proxy-con-Name=ldap1,ou=properties",
                "ids-proxy-con-Name=rule1,ou=rules", "ids-proxy-con-Name=act1,ou=actions"}) {
            // The dn is the failure message, naming the object; each object must end up owned by
            // dps-host1 alone.
            assertArrayEquals(dn, new String[] {"dps-host1"}, ConfigDirectory.values(ds, dn + CFG1, "ids-proxy-sch-belongs-to"));
        }
        // another server's object keeps its owner
        assertArrayEquals(new String[] {"idar-host2"},
            ConfigDirectory.values(ds, "ids-proxy-con-Name=group2,ou=groups" + CFG1, "ids-proxy-sch-belongs-to"));
        // the log property of the configuration moves to the shared log container, next to the two already there
        assertNull(ds.getEntry("ids-proxy-con-Name=oldlog,ou=properties" + CFG1));
        assertEquals("3", ConfigDirectory.value(ds, "ids-proxy-con-Name=oldlog," + LOGS, "ids-proxy-con-log-level"));
        // countEntriesBelow counts the base entry too, so subtracting one leaves three log
        // properties: the two already there plus oldlog.
        assertEquals(3, ds.countEntriesBelow(LOGS) - 1);
    }

    @Test
    public void aLogPropertyNamedLikeASharedOneJoinsItInsteadOfMoving() throws Exception {
        // Adds a configuration-level log property named like a shared one, syslog2, owned by
        // idar-host1, before migrating.
        ds.add(new Entry("ids-proxy-con-Name=syslog2,ou=properties" + CFG1,
            new Attribute("objectClass", "top", "ids-proxy-sch-Property", "ids-proxy-sch-LogProperty"),
            new Attribute("ids-proxy-con-Name", "syslog2"), new Attribute("ids-proxy-sch-belongs-to", "idar-host1")));
        final String[] args = args("secret");

        ConfigDirectory.output(() -> MigrateConfig2.main(args));

        // Instead of a second syslog2, the shared entry keeps idar-host2 and gains dps-host1, in
        // that order.
        assertArrayEquals(new String[] {"idar-host2", "dps-host1"},
            ConfigDirectory.values(ds, "ids-proxy-con-Name=syslog2," + LOGS, "ids-proxy-sch-belongs-to"));
    }

    @Test
    public void aSecondRunWithTheSameBackupFileKeepsTheFirstRunsBackup() throws Exception {
        final String[] args = args("secret");

        ConfigDirectory.output(() -> MigrateConfig2.main(args));
        // A second run against the already migrated directory uses the same backup path.
        ConfigDirectory.output(() -> MigrateConfig2.main(args));

        // Still 26, so the second run neither overwrote the backup with the changed state nor
        // appended to it.
        assertEquals(26, ConfigDirectory.dns(backup).size());
    }

    @Test
    public void twoInstancesOfOneServerGroupBackUpTheirSharedEntriesOnce() throws Exception {
        // A second instance under the same IDAR Server entry, so the two share ancestors and the
        // product entry in the backup.
        ds.add(new Entry("cn=idar-host1b,cn=IDAR Server," + GROUP,
            new Attribute("objectClass", "top", "netscapeServer", "nsDARServer"), new Attribute("cn", "idar-host1b")));
        final String[] args = args("secret");

        ConfigDirectory.output(() -> MigrateConfig2.main(args));

        List<String> saved = ConfigDirectory.dns(backup);
        // One entry more than the single-instance backup; the HashSet comparison below proves no
        // dn appears twice.
        assertEquals(27, saved.size());
        assertEquals(saved.size(), new HashSet<String>(saved).size());
    }

    @Test
    public void aMissingBackupFileArgumentPrintsTheUsageAndChangesNothing() throws Exception {
        String[] all = args("secret");
        // Removes only the -B option and its value, as args puts them last.
        final String[] args = Arrays.copyOf(all, all.length - 2);

        String printed = ConfigDirectory.output(() -> MigrateConfig2.main(args));

        assertTrue(printed, printed.startsWith("usage:  MigrateConfig2 <options>"));
        assertNotNull(ds.getEntry(OLD_SIE));
        // The usage error comes before any write, so not even the backup file is created.
        assertFalse(backup.exists());
    }

    @Test
    public void aWrongPasswordFailsAndChangesNothing() throws Exception {
        final String[] args = args("wrong");

        String printed = ConfigDirectory.output(() -> MigrateConfig2.main(args));

        assertTrue(printed, printed.contains("Migration failed"));
        assertTrue(printed, printed.contains("(49)"));
        assertNotNull(ds.getEntry(OLD_SIE));
        // The entry total is checked along with the instance entry, so an add or delete made
        // before the bind failure would show here.
        assertEquals(28, ds.countEntries());
    }

    @Test
    public void sslVersionCodesMapToTheNewBitValues() {
        // Maps old codes to new ones: 20→1, 23→3, 30→2, 31→4.
        assertEquals("1", MigrateConfig2.get_new_ssl_version("20"));
        assertEquals("3", MigrateConfig2.get_new_ssl_version("23"));
        assertEquals("2", MigrateConfig2.get_new_ssl_version("30"));
        assertEquals("4", MigrateConfig2.get_new_ssl_version("31"));
        // An unknown code maps to null and not to a default.
        assertNull(MigrateConfig2.get_new_ssl_version("99"));
    }
}
