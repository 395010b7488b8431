/*
 * Tests migrating an old server's configuration into a new directory. Two in-memory directories
 * are used: the old one from util/migrate3-old.ldif, and the new one from util/config.ldif, the
 * same data IDARPrintConfigTest exports, with dps-host1 as the target. Each test writes one tailor
 * file per directory and runs MigrateConfig3.main or migrate(). The success tests check the backup
 * of the new side and the removal of the target's own objects. They also check the converted
 * system entry, where objects are placed, and the load-balance properties built from group server
 * lists. The failure tests leave the new directory unchanged.
 */
package com.meltatra.idar.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MigrateConfig3Test {

    /**
     * The old instance entry, under a different host than the new one.
     */
    static final String OLD_SIE =
        "cn=idar-old,cn=IDAR Server,cn=Server Group,cn=oldhost.example.com,ou=example.com,o=NetscapeRoot";
    /**
     * The target instance, dps-host1 of config.ldif, whose export IDARPrintConfigTest checks.
     */
    static final String NEW_SIE = IDARPrintConfigTest.HOST1;
    static final String CFG1 = IDARPrintConfigTest.CFG1;
    static final String SYSTEM = "ou=system,ou=dar-config,o=NetscapeRoot";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    InMemoryDirectoryServer oldDs;
    InMemoryDirectoryServer newDs;

    @Before
    public void startDirectories() throws Exception {
        oldDs = ConfigDirectory.start("util/migrate3-old.ldif");
        newDs = ConfigDirectory.start("util/config.ldif");
    }

    @After
    public void stopDirectories() {
        oldDs.shutDown(true);
        newDs.shutDown(true);
    }

    @Test
    public void mainReplacesTheNewServersConfigurationWithTheOldOne() throws Exception {
        File oldTailor = ConfigDirectory.tailor(tmp.getRoot(), "old.txt", oldDs, OLD_SIE, "cn=Directory Manager", "secret");
        File newTailor = ConfigDirectory.tailor(tmp.getRoot(), "new.txt", newDs, NEW_SIE, "cn=Directory Manager", "secret");
        String backup = new File(tmp.getRoot(), "backup").getPath();
        // -o and -n name the old and new tailor files; -b is the prefix of the backup file.
        final String[] args = {"-o", oldTailor.getPath(), "-n", newTailor.getPath(), "-b", backup};

        String printed = ConfigDirectory.output(() -> MigrateConfig3.main(args));

        // Done must be the last printed line, ending in a newline.
        assertTrue(printed, printed.endsWith("Done\n"));
        assertFalse(printed, printed.contains("Failed"));
        // the whole ou=dar-config of the new server, before the change
        assertEquals(17, ConfigDirectory.dns(new File(backup + ".0")).size());
        // dps-host1's own objects are gone; dps-host2's and the disabled group2 stay
        assertNull(newDs.getEntry("ids-proxy-con-Name=group1,ou=groups" + CFG1));
        assertNull(newDs.getEntry("ids-proxy-con-Name=ldap1,ou=properties" + CFG1));
        assertNull(newDs.getEntry("ids-proxy-con-config-name=sys1," + SYSTEM));
        assertNull(newDs.getEntry("ids-proxy-con-Name=syslog1,ou=properties," + SYSTEM));
        // group3 belongs to dps-host2 and group2 is disabled, the two objects the HOST1 export
        // leaves out; here they survive the removal.
        assertNotNull(newDs.getEntry("ids-proxy-con-Name=group3,ou=groups" + CFG1));
        assertNotNull(newDs.getEntry("ids-proxy-con-Name=group2,ou=groups" + CFG1));
        // the old system entry, converted, is dps-host1's system now
        String sys = "ids-proxy-con-config-name=oldsys," + SYSTEM;
        // The target instance now points at the converted old system entry, which keeps its old
        // RDN oldsys.
        assertEquals(sys, ConfigDirectory.value(newDs, NEW_SIE, "ids-proxy-sch-global-config-dn"));
        assertEquals("1", ConfigDirectory.value(newDs, sys, "ids-proxy-con-server-ssl-version"));
        assertEquals("3", ConfigDirectory.value(newDs, sys, "ids-proxy-con-client-ssl-version"));
        assertNull(ConfigDirectory.value(newDs, sys, "ids-proxy-con-ssl-cert"));
        // The converted entry loses its certificate and LDAPS port attributes.
        assertNull(ConfigDirectory.value(newDs, sys, "ids-proxy-con-ldaps-port"));
        assertEquals("ou=properties," + SYSTEM, ConfigDirectory.value(newDs, sys, "ids-proxy-sch-global-base"));
        assertEquals("dps-host1", ConfigDirectory.value(newDs, sys, "ids-proxy-sch-belongs-to"));
        // the log property goes to the shared log container, the other objects to cfg1
        assertEquals("dps-host1", ConfigDirectory.value(newDs, "ids-proxy-con-Name=plog,ou=properties," + SYSTEM,
            "ids-proxy-sch-belongs-to"));
        assertEquals("100", ConfigDirectory.value(newDs, "ids-proxy-con-Name=p1,ou=properties" + CFG1,
            "ids-proxy-con-size-limit"));
        assertNotNull(newDs.getEntry("ids-proxy-con-Name=r1,ou=rules" + CFG1));
        assertNotNull(newDs.getEntry("ids-proxy-con-Name=a1,ou=actions" + CFG1));
        // The actions container keeps a single ou value after the move.
        assertArrayEquals(new String[] {"actions"}, ConfigDirectory.values(newDs, "ou=actions" + CFG1, "ou"));
    }

    @Test
    public void eachGroupsServerListBecomesALoadBalancePropertyOfItsOwn() throws Exception {
        File oldTailor = ConfigDirectory.tailor(tmp.getRoot(), "old.txt", oldDs, OLD_SIE, "cn=Directory Manager", "secret");
        File newTailor = ConfigDirectory.tailor(tmp.getRoot(), "new.txt", newDs, NEW_SIE, "cn=Directory Manager", "secret");
        // The constructor takes the same three paths as -o, -n and -b; migrate reports success as
        // a boolean.
        final MigrateConfig3 migration = new MigrateConfig3(oldTailor.getPath(), newTailor.getPath(),
            new File(tmp.getRoot(), "backup").getPath());

        // The assertion runs inside output, which restores System.out and System.err in a finally
        // block, so a failure still propagates with the streams reset.
        ConfigDirectory.output(() -> assertTrue(migration.migrate()));

        String g1 = "ids-proxy-con-Name=g1,ou=groups" + CFG1;
        String g2 = "ids-proxy-con-Name=g2,ou=groups" + CFG1;
        // The server list is taken off the group and moved into the property that include-property
        // names.
        assertNull(ConfigDirectory.value(newDs, g1, "ids-proxy-con-server"));
        // The property's DN is built from the include-property value, under ou=properties of cfg1.
        String lb1 = "ids-proxy-con-Name=" + ConfigDirectory.value(newDs, g1, "ids-proxy-con-include-property")
            + ",ou=properties" + CFG1;
        String lb2 = "ids-proxy-con-Name=" + ConfigDirectory.value(newDs, g2, "ids-proxy-con-include-property")
            + ",ou=properties" + CFG1;
        // the weights share 100, the last server taking the remainder
        assertEquals(Arrays.asList("ldapA:389#33", "ldapB:389#33", "ldapC:389#34"),
            Arrays.asList(ConfigDirectory.values(newDs, lb1, "ids-proxy-con-server")));
        assertEquals(Arrays.asList("ldapD:389#100"), Arrays.asList(ConfigDirectory.values(newDs, lb2, "ids-proxy-con-server")));
    }

    @Test
    public void groupsWithAServerListButNoPropertyEntriesStillGetTheirLoadBalanceProperties() throws Exception {
        // Deleting the old configuration's only property entry checks that load-balance properties
        // do not depend on existing property entries.
        oldDs.delete("ids-proxy-con-Name=p1,ou=properties,cn=old,ou=dar-config,o=NetscapeRoot");
        File oldTailor = ConfigDirectory.tailor(tmp.getRoot(), "old.txt", oldDs, OLD_SIE, "cn=Directory Manager", "secret");
        File newTailor = ConfigDirectory.tailor(tmp.getRoot(), "new.txt", newDs, NEW_SIE, "cn=Directory Manager", "secret");
        final MigrateConfig3 migration = new MigrateConfig3(oldTailor.getPath(), newTailor.getPath(),
            new File(tmp.getRoot(), "backup").getPath());

        String printed = ConfigDirectory.output(() -> assertTrue(migration.migrate()));

        assertFalse(printed, printed.contains("Failed"));
        String g2 = "ids-proxy-con-Name=g2,ou=groups" + CFG1;
        String lb2 = "ids-proxy-con-Name=" + ConfigDirectory.value(newDs, g2, "ids-proxy-con-include-property")
            + ",ou=properties" + CFG1;
        assertArrayEquals(new String[] {"ldapD:389#100"}, ConfigDirectory.values(newDs, lb2, "ids-proxy-con-server"));
    }

    @Test
    public void aWrongPasswordForTheNewServerAbortsBeforeAnyChange() throws Exception {
        File oldTailor = ConfigDirectory.tailor(tmp.getRoot(), "old.txt", oldDs, OLD_SIE, "cn=Directory Manager", "secret");
        // Only the new side's password is wrong, so the old side can be read but nothing may be
        // written.
        File newTailor = ConfigDirectory.tailor(tmp.getRoot(), "new.txt", newDs, NEW_SIE, "cn=Directory Manager", "wrong");
        final MigrateConfig3 migration = new MigrateConfig3(oldTailor.getPath(), newTailor.getPath(),
            new File(tmp.getRoot(), "backup").getPath());
        final boolean[] migrated = new boolean[1];

        String printed = ConfigDirectory.output(() -> migrated[0] = migration.migrate());

        assertFalse(migrated[0]);
        assertTrue(printed, printed.contains("Aborting..., No changes made"));
        assertNotNull(newDs.getEntry("ids-proxy-con-Name=group1,ou=groups" + CFG1));
        // 27 is the entry total of the new directory when nothing is changed, as also asserted
        // after the malformed-file refusal.
        assertEquals(27, newDs.countEntries());
    }

    @Test
    public void aMalformedTailorFileIsRefusedBeforeAnyChange() throws Exception {
        // The second line has no colon, so parsing the old tailor file fails before either
        // directory is touched.
        File oldTailor = ConfigDirectory.file(tmp.getRoot(), "old.txt", "begin", "configuration_url", "end");
        File newTailor = ConfigDirectory.tailor(tmp.getRoot(), "new.txt", newDs, NEW_SIE, "cn=Directory Manager", "secret");
        final MigrateConfig3 migration = new MigrateConfig3(oldTailor.getPath(), newTailor.getPath(),
            new File(tmp.getRoot(), "backup").getPath());
        final boolean[] migrated = new boolean[1];

        String printed = ConfigDirectory.output(() -> migrated[0] = migration.migrate());

        assertFalse(migrated[0]);
        assertTrue(printed, printed.contains("Missing : in line 2"));
        assertEquals(27, newDs.countEntries());
    }
}
