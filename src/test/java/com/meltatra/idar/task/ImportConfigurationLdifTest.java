/*
 * Runs ImportConfigurationLdif.main against an in-memory directory loaded from util/config.ldif
 * and checks the printed output and the entries each run adds. A new directory is started before
 * every test and shut down after it, so entry counts never carry over between tests. The cases are
 * a new configuration, an export written by IDARPrintConfig, an existing configuration name, a
 * wrong password, an unknown option and a missing LDIF file.
 */
package com.meltatra.idar.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltatra.idar.util.IDARPrintConfig;
import com.meltatra.idar.util.ConfigDirectory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportConfigurationLdifTest {

    static final String TOP = "ou=dar-config,o=NetscapeRoot";
    static final String SIE =
        "cn=dps-host1,cn=Directory Proxy Server,cn=Server Group,cn=host1.example.com,ou=example.com,o=NetscapeRoot";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    InMemoryDirectoryServer ds;
    String importLdif;

    @Before
    public void startDirectory() throws Exception {
        // A new directory per test keeps the before-and-after entry counts independent of other
        // tests.
        ds = ConfigDirectory.start("util/config.ldif");
        importLdif = ConfigDirectory.DATA + "task/import.ldif";
    }

    @After
    public void stopDirectory() {
        ds.shutDown(true);
    }

    /**
     * -C names the target configuration, -h and -p give the directory, -D and -w give the bind,
     * and the LDIF path comes last as the only positional argument.
     */
    private String[] args(String config, String password, String ldif) {
        return new String[] {"-C", config, "-h", "localhost", "-p", Integer.toString(ds.getListenPort()),
            "-D", ConfigDirectory.BIND_DN, "-w", password, ldif};
    }

    @Test
    public void mainImportsEachObjectIntoItsContainerOfTheNewConfiguration() throws Exception {
        final String[] args = args("imported", "secret", importLdif);

        // output runs main and returns what it printed, so the checks work on messages rather than
        // return values.
        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // The seven are the five configuration objects checked below plus the system and log
        // entries.
        assertTrue(printed, printed.contains("done\n7 object(s) imported\n"));
        String cfg = ",cn=imported," + TOP;
        assertNotNull(ds.getEntry("cn=imported," + TOP));
        assertEquals("192.0.2.0/24", ConfigDirectory.value(ds, "ids-proxy-con-name=web-clients,ou=groups" + cfg,
            "ids-proxy-con-client"));
        assertNotNull(ds.getEntry("ids-proxy-con-name=backend-a,ou=properties" + cfg));
        assertNotNull(ds.getEntry("ids-proxy-con-name=backend-lb,ou=properties" + cfg));
        assertNotNull(ds.getEntry("ids-proxy-con-name=on-ssl-upgrade,ou=rules" + cfg));
        assertNotNull(ds.getEntry("ids-proxy-con-name=to-web,ou=actions" + cfg));
        // System and log objects go into the shared ou=system container, not under the new
        // configuration.
        assertEquals("1489", ConfigDirectory.value(ds, "ids-proxy-con-config-name=imported-system,ou=system," + TOP,
            "ids-proxy-con-listen-port"));
        assertNotNull(ds.getEntry("ids-proxy-con-name=imported-log,ou=properties,ou=system," + TOP));
        // the imported objects belong to no server yet
        assertNull(ConfigDirectory.value(ds, "ids-proxy-con-name=web-clients,ou=groups" + cfg, "ids-proxy-sch-belongs-to"));
    }

    @Test
    public void anExportOfAProxyImportsAsANewConfigurationWithoutItsInstanceEntries() throws Exception {
        File out = new File(tmp.getRoot(), "out.ldif");
        // The tailor file points IDARPrintConfig at the proxy instance entry, and the export it
        // writes to out.ldif is the input for the import.
        ConfigDirectory.file(tmp.getRoot(), "tailor.txt", "begin",
            "configuration_url: ldap://localhost:" + ds.getListenPort() + "/" + SIE,
            "configuration_bind_dn: cn=Directory Manager", "configuration_bind_pw: secret", "end");
        final String[] exportArgs = {"-t", new File(tmp.getRoot(), "tailor.txt").getPath(), "-o", out.getPath()};
        ConfigDirectory.output(() -> IDARPrintConfig.main(exportArgs));
        final String[] args = args("copy", "secret", out.getPath());
        // Counted before the import, so the check below can confirm that exactly nine entries were
        // added.
        int before = ds.countEntries();

        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // sys1 and syslog1 are shared entries that exist already; the instance and SSL entries are not imported
        assertTrue(printed, printed.contains("Add failed because object already exists: ids-proxy-con-config-name=sys1"));
        assertTrue(printed, printed.contains("4 object(s) imported"));
        String cfg = ",cn=copy," + TOP;
        for (String dn : new String[] {"ids-proxy-con-name=group1,ou=groups", "ids-proxy-con-name=ldap1,ou=properties",
                "ids-proxy-con-name=rule1,ou=rules", "ids-proxy-con-name=act1,ou=actions"}) {
            assertNotNull(dn, ds.getEntry(dn + cfg));
        }
        // the configuration entry, its four containers and the four objects
        assertEquals(before + 9, ds.countEntries());
    }

    @Test
    public void intoAnExistingConfigurationOnlyTheSharedObjectsAreImported() throws Exception {
        final String[] args = args("cfg1", "secret", importLdif);

        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // When the name is already taken, the configuration's own objects are skipped and only the
        // two shared objects, such as the system entry, are added.
        assertTrue(printed, printed.contains("Configuration name, cfg1, already exists."));
        assertTrue(printed, printed.contains("2 object(s) imported"));
        assertNull(ds.getEntry("ids-proxy-con-name=web-clients,ou=groups,cn=cfg1," + TOP));
        assertNotNull(ds.getEntry("ids-proxy-con-config-name=imported-system,ou=system," + TOP));
    }

    @Test
    public void aWrongPasswordImportsNothing() throws Exception {
        final String[] args = args("imported", "wrong", importLdif);
        int before = ds.countEntries();

        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // 49 is the LDAP invalid-credentials result code; no import is reported, and the entry
        // count stays unchanged.
        assertTrue(printed, printed.contains("LDAP ERROR MESSAGE: 49"));
        assertFalse(printed, printed.contains("imported"));
        assertEquals(before, ds.countEntries());
    }

    @Test
    public void anUnknownOptionPrintsTheUsageAndImportsNothing() throws Exception {
        final String[] args = {"-x", "y", importLdif};
        int before = ds.countEntries();

        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // An unknown option prints the usage first and then the error, and no entry is written.
        assertTrue(printed, printed.startsWith("usage:  dpsldif2config <options> ldif"));
        assertTrue(printed, printed.contains("ERROR:  could not perform import"));
        assertEquals(before, ds.countEntries());
    }

    @Test
    public void aMissingLdifFileIsReported() throws Exception {
        final String[] args = args("imported", "secret", new File(tmp.getRoot(), "none.ldif").getPath());

        String printed = ConfigDirectory.output(() -> ImportConfigurationLdif.main(args));

        // The missing file is reported, and no configuration entry is created.
        assertTrue(printed, printed.contains("ERROR:  input/output error opening ldif file"));
        assertNull(ds.getEntry("cn=imported," + TOP));
    }
}
