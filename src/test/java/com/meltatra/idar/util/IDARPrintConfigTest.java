/*
 * Tests the export of one proxy's configuration to LDIF. Each test seeds a fresh in-memory
 * directory from util/config.ldif and writes a tailor file in a temporary folder. It then runs
 * IDARPrintConfig.main or IDARGetLDAPConfig.writeconfig and checks the dn lines of the output file
 * or the printed text. The success tests fix which entries belong to which proxy. The refusal
 * tests show that a malformed tailor file stops the run with an error, a message naming the fault,
 * and no output.
 */
package com.meltatra.idar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IDARPrintConfigTest {

    /**
     * The DN tail shared by both proxy instance entries; HOST1 and HOST2 differ only in their
     * first RDN.
     */
    static final String SUFFIX = ",cn=Directory Proxy Server,cn=Server Group,cn=host1.example.com,ou=example.com,o=NetscapeRoot";
    static final String HOST1 = "cn=dps-host1" + SUFFIX;
    static final String HOST2 = "cn=dps-host2" + SUFFIX;
    /**
     * Starts with a comma so that an object RDN plus its container can be prefixed directly, as in
     * "ids-proxy-con-Name=group1,ou=groups" + CFG1.
     */
    static final String CFG1 = ",cn=cfg1,ou=dar-config,o=NetscapeRoot";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reassigned by aPasswordThatIsNotBase64IsUsedAsWrittenAfterThePrefix, so stopDirectory always
     * stops the server that is current at the end of the test.
     */
    InMemoryDirectoryServer ds;

    @Before
    public void startDirectory() throws Exception {
        ds = ConfigDirectory.start("util/config.ldif");
    }

    @After
    public void stopDirectory() {
        ds.shutDown(true);
    }

    @Test
    public void mainExportsTheProxyItsSystemAndTheEnabledObjectsThatBelongToIt() throws Exception {
        // The password is given in the prefixed "{}" form, so the export must decode it before
        // binding as BIND_DN.
        File tailor = ConfigDirectory.tailor(tmp.getRoot(), "tailor.txt", ds, HOST1, ConfigDirectory.BIND_DN, "{}c2VjcmV0");
        final File out = new File(tmp.getRoot(), "out.ldif");
        final String[] args = {"-t", tailor.getPath(), "-o", out.getPath()};

        String printed = ConfigDirectory.output(() -> IDARPrintConfig.main(args));

        // The list is compared in order, so it also fixes the write order: the instance, its
        // configuration entries, the system entry and its log property, then the configuration
        // objects.
        assertTrue(printed, printed.contains("Configuration written to file: " + out.getPath()));
        // group2 is disabled and group3 belongs to dps-host2
        assertEquals(Arrays.asList(HOST1, "cn=configuration," + HOST1, "cn=encryption,cn=configuration," + HOST1,
                "ids-proxy-con-config-name=sys1,ou=system,ou=dar-config,o=NetscapeRoot",
                "ids-proxy-con-Name=syslog1,ou=properties,ou=system,ou=dar-config,o=NetscapeRoot",
                "ids-proxy-con-Name=group1,ou=groups" + CFG1, "ids-proxy-con-Name=ldap1,ou=properties" + CFG1,
                "ids-proxy-con-Name=rule1,ou=rules" + CFG1, "ids-proxy-con-Name=act1,ou=actions" + CFG1),
            ConfigDirectory.dns(out));
    }

    @Test
    public void anotherProxyOfTheSameConfigurationGetsOnlyItsOwnObjects() throws Exception {
        File tailor = ConfigDirectory.tailor(tmp.getRoot(), "tailor.txt", ds, HOST2, ConfigDirectory.BIND_DN, "secret");
        File out = new File(tmp.getRoot(), "out.ldif");

        // writeconfig reports success as a boolean; for HOST2 only its own system entry and group3
        // are exported.
        assertTrue(new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());

        assertEquals(Arrays.asList(HOST2, "cn=configuration," + HOST2,
                "ids-proxy-con-config-name=sys2,ou=system,ou=dar-config,o=NetscapeRoot",
                "ids-proxy-con-Name=group3,ou=groups" + CFG1),
            ConfigDirectory.dns(out));
    }

    @Test
    public void aPasswordThatIsNotBase64IsUsedAsWrittenAfterThePrefix() throws Exception {
        // The server from startDirectory is stopped and replaced with one that also accepts
        // cn=Fallback with password "x"; @After then stops the replacement.
        ds.shutDown(true);
        // "x" is no base64 text (one character cannot end a base64 value), so "{}x" binds with "x"
        ds = ConfigDirectory.start("util/config.ldif", "cn=Fallback", "x");
        File tailor = ConfigDirectory.tailor(tmp.getRoot(), "tailor.txt", ds, HOST1, "cn=Fallback", "{}x");
        File out = new File(tmp.getRoot(), "out.ldif");

        assertTrue(new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());
        assertEquals(HOST1, ConfigDirectory.dns(out).get(0));
    }

    @Test
    public void aWrongPasswordSkipsTheStanzaAndTheNextStanzaExports() throws Exception {
        // Both stanzas point at the same entry, so they differ only in the password.
        String url = "configuration_url: ldap://localhost:" + ds.getListenPort() + "/" + HOST1;
        File tailor = ConfigDirectory.file(tmp.getRoot(), "tailor.txt",
            "begin", url, "configuration_bind_dn: cn=Directory Manager", "configuration_bind_pw: {}d3Jvbmc=", "end",
            "begin", url, "configuration_bind_dn: cn=Directory Manager", "configuration_bind_pw: secret", "end");
        final File out = new File(tmp.getRoot(), "out.ldif");
        // A one-element array lets the lambda store the result, since a lambda can only capture
        // effectively final locals.
        final boolean[] written = new boolean[1];

        String printed = ConfigDirectory.output(
            () -> written[0] = new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());

        assertTrue(written[0]);
        assertTrue(printed, printed.contains("Error binding to host: localhost"));
        // 49 is the LDAP result code for invalid credentials, showing that the first stanza failed
        // on its bind and not on its syntax.
        assertTrue(printed, printed.contains("(49)"));
        // Nine dns, the same as a full HOST1 export, show that the second stanza exported
        // completely after the first was skipped.
        assertEquals(9, ConfigDirectory.dns(out).size());
    }

    @Test
    public void aStanzaWithoutUrlIsSkippedAndAFileMayHoldThirtyTwoStanzas() throws Exception {
        String url = "configuration_url: ldap://localhost:" + ds.getListenPort() + "/" + HOST1;
        List<String> good = Arrays.asList("begin", url, "configuration_bind_dn: cn=Directory Manager",
            "configuration_bind_pw: secret", "end");
        // This first stanza has no configuration_url line, only a bind DN.
        List<String> lines = new ArrayList<String>(Arrays.asList("begin", "configuration_bind_dn: cn=Directory Manager", "end"));
        lines.addAll(good);
        File out = new File(tmp.getRoot(), "out.ldif");

        // a stanza without configuration_url is skipped and the next one exports
        File tailor = ConfigDirectory.file(tmp.getRoot(), "tailor.txt", lines.toArray(new String[0]));
        assertTrue(new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());
        assertEquals(9, ConfigDirectory.dns(out).size());

        // the same two stanzas, then good ones up to 32, the most a tailor file holds
        for (int i = 2; i < 32; i++) {
            lines.addAll(good);
        }
        tailor = ConfigDirectory.file(tmp.getRoot(), "tailor32.txt", lines.toArray(new String[0]));
        assertTrue(new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());
        assertEquals(9, ConfigDirectory.dns(out).size());
    }

    @Test
    public void aLineWithoutColonIsRefusedWithItsLineNumber() throws Exception {
        assertRefused("Missing : in line 3", "# comment", "begin", "configuration_bind_dn cn=Directory Manager", "end");
    }

    @Test
    public void anUnknownKeywordIsRefused() throws Exception {
        // Only the known configuration_ keywords are accepted; the rejected key is echoed in
        // parentheses with its line.
        assertRefused("Unrecognized keyword (bind_dn) in line 2", "begin", "bind_dn: cn=Directory Manager", "end");
    }

    @Test
    public void anOptionOutsideBeginAndEndIsRefused() throws Exception {
        assertRefused("Options must be within begin and end", "configuration_bind_dn: cn=Directory Manager");
    }

    @Test
    public void aNestedBeginIsRefused() throws Exception {
        assertRefused("Mismatched begin, line number 2", "begin", "begin", "end");
    }

    @Test
    public void aSaslMechanismOtherThanDigestOrCramIsRefused() throws Exception {
        // The rejected mechanism name is echoed in the message.
        assertRefused("X is not recognized", "begin", "sasl_bind_mechanism: X", "end");
    }

    /**
     * Shared check for refused tailor files: writeconfig returns false and prints both the
     * specific fault and the general failure line. File.length is 0 for a missing file as well as
     * an empty one, so the last assertion holds whether or not the output was created.
     */
    private void assertRefused(String message, String... lines) throws Exception {
        File tailor = ConfigDirectory.file(tmp.getRoot(), "tailor.txt", lines);
        final File out = new File(tmp.getRoot(), "out.ldif");
        final boolean[] written = new boolean[1];

        String printed = ConfigDirectory.output(
            () -> written[0] = new IDARGetLDAPConfig(tailor.getPath(), out.getPath()).writeconfig());

        assertFalse(written[0]);
        assertTrue(printed, printed.contains(message));
        assertTrue(printed, printed.contains("Unable to process startup configuration file."));
        assertEquals(0, out.length());
    }
}
