/*
 * Exercises an IDARBean retrieved through BeanSpace against an in-memory LDAP directory and a
 * Jetty admin server, checking what persist writes to the directory and what synchronize reads
 * back. Class setup seeds a second configuration, starts both servers, hands BeanSpace a connected
 * ConsoleInfo and retrieves the server bean once. Every test shares that bean and the directory.
 * Each test calls readAdminServer before persisting or synchronizing, so the bean always works
 * after its LDAP connection has been closed.
 */
package com.meltatra.idar.objectmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.EncryptionConfigData;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import netscape.ldap.LDAPConnection;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The server bean through BeanSpace against the stand-ins, saved after its LDAP connection was closed
 * (as reading the admin server's settings for the ping closes it): subscribing and unsubscribing a
 * shared configuration, and the cipher preference strings of its encryption data.
 */
public class IDARBeanTest {

    /**
     * DN of the server instance entry; it holds ids-proxy-sch-group-base, and ENCRYPTION sits
     * below it.
     */
    static final String SIE = "cn=dps-localhost,cn=Directory Proxy Server,cn=Server Group,cn=localhost,ou=example.com,o=NetscapeRoot";
    /**
     * Entry whose nsSSL3Ciphers and nsSSL2Ciphers attributes carry the bean's encryption data.
     */
    static final String ENCRYPTION = "cn=encryption,cn=configuration," + SIE;

    static InMemoryDirectoryServer directory;
    static Server jetty;
    /**
     * One bean serves all tests, so a test that changes the shared configuration or the group base
     * puts it back before it ends.
     */
    static IDARBean server;

    @BeforeClass
    public static void loadServerBean() throws Exception {
        // The same port goes to the directory seed, to AdminServer.start and to StandIns.xtl, so
        // all three agree on where the admin server listens.
        int adminPort = StandIns.freePort();
        directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        // Adds a configuration named second beside the seeded default, with the groups, rules,
        // actions and properties containers, so the test can switch the shared configuration to
        // it.
        directory.add("dn: cn=second,ou=dar-config,o=netscaperoot", "objectClass: nsdarconfiguration", "cn: second");
        for (String ou : new String[] {"groups", "rules", "actions", "properties"})
            directory.add("dn: ou=" + ou + ",cn=second,ou=dar-config,o=netscaperoot", "objectClass: organizationalunit", "ou: " + ou);
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);

        ConsoleInfo info = new ConsoleInfo();
        LDAPConnection ldc = new LDAPConnection();
        // LDAP version 3 bind; the same DN and password are also set on ConsoleInfo below.
        ldc.connect(3, "localhost", directory.getListenPort(), StandIns.BIND_DN, StandIns.PASSWORD);
        info.setLDAPConnection(ldc);
        info.setAuthenticationDN(StandIns.BIND_DN);
        info.setAuthenticationPassword(StandIns.PASSWORD);
        // BeanSpace is reached through getInstance afterwards, so initialize must run first; the
        // one AdminConfigData points at the Jetty server on adminPort.
        BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
        server = (IDARBean) BeanSpace.getInstance().retrieveBean(StandIns.SERVER_ID, "idar-server", IDARReference.NULL_REFERENCE);
    }

    /** Reads the admin server's settings as the ping does, which closes the bean's connection. */
    static void readAdminServer() {
        // Synchronizing the admin server bean closes the server bean's LDAP connection, as the
        // assertion checks; later persist and synchronize calls start from that closed state.
        server.getAdminServerBean().synchronize();
        assertFalse(server.getLDAPConnection().isConnected());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        jetty.stop();
        directory.shutDown(true);
    }

    /**
     * Returns null when the groups container has no ids-proxy-sch-belongs-to value, meaning no
     * server is subscribed to that configuration.
     */
    static String belongsTo(String config) throws Exception {
        return directory.getEntry("ou=groups,cn=" + config + ",ou=dar-config,o=netscaperoot").getAttributeValue("ids-proxy-sch-belongs-to");
    }

    @Test
    public void sharedConfigurationIsSubscribedAndUnsubscribed() throws Exception {
        BeanSpace space = BeanSpace.getInstance();
        ConfigurationBean first = (ConfigurationBean) space.retrieveBean("default", "configuration", IDARReference.NULL_REFERENCE);
        ConfigurationBean second = (ConfigurationBean) space.retrieveBean("second", "configuration", IDARReference.NULL_REFERENCE);

        readAdminServer();
        // One persist updates both sides: second gains the server id, default loses it, and the
        // server entry's group base moves to second's groups container.
        server.setSharedConfiguration(second);
        server.persist();
        assertEquals(StandIns.SERVER_ID, belongsTo("second"));
        assertNull(belongsTo("default"));
        assertEquals("ou=groups,cn=second,ou=dar-config,o=netscaperoot", directory.getEntry(SIE).getAttributeValue("ids-proxy-sch-group-base"));

        // Switching back restores the seeded subscription, which the other tests on the shared
        // bean rely on.
        server.setSharedConfiguration(first);
        server.persist();
        assertEquals(StandIns.SERVER_ID, belongsTo("default"));
        assertNull(belongsTo("second"));
        readAdminServer();
        server.synchronize();
        assertEquals("default", server.getSharedConfigurationName());
    }

    @Test
    public void missingGroupBaseIsReportedAsAMismatch() throws Exception {
        // Saved so the finally block can restore it for the other tests that share the bean and
        // the directory.
        String base = directory.getEntry(SIE).getAttributeValue("ids-proxy-sch-group-base");
        directory.modify(SIE, new Modification(ModificationType.DELETE, "ids-proxy-sch-group-base"));
        try {
            readAdminServer();
            server.synchronize();
            // With no group base, the bean reports itself as not legal after synchronizing.
            assertFalse(server.isLegal());
        } finally {
            directory.modify(SIE, new Modification(ModificationType.REPLACE, "ids-proxy-sch-group-base", base));
            readAdminServer();
            server.synchronize();
        }
    }

    @Test
    public void cipherPreferencesAreJoinedAndSplit() throws Exception {
        readAdminServer();
        EncryptionConfigData data = server.getEncryptionData();
        // On persist, the SSL3 and TLS lists are joined with a comma into nsSSL3Ciphers, SSL3
        // first, while the SSLv2 list goes alone to nsSSL2Ciphers.
        data.setCipherPrefs("+rsa_rc4_128_md5,-rsa_null_md5");
        data.setCipherPrefsTLS("-tls_rsa_export1024_with_des_cbc_sha");
        data.setCipherPrefsSslV2("+rc4,-des");
        server.setEncryptionData(data);
        server.persist();
        assertEquals("+rsa_rc4_128_md5,-rsa_null_md5,-tls_rsa_export1024_with_des_cbc_sha",
                     directory.getEntry(ENCRYPTION).getAttributeValue("nsSSL3Ciphers"));
        assertEquals("+rc4,-des", directory.getEntry(ENCRYPTION).getAttributeValue("nsSSL2Ciphers"));

        // Reading splits nsSSL3Ciphers back into two lists: the value whose name starts with tls_
        // goes to the TLS preferences, and the other two stay in the SSL3 preferences in their
        // order.
        directory.modify(ENCRYPTION, new Modification(ModificationType.REPLACE, "nsSSL3Ciphers",
                         "+tls_rsa_export1024_with_rc4_56_sha,-rsa_3des_sha,+rsa_des_sha"));
        readAdminServer();
        server.synchronize();
        assertEquals("-rsa_3des_sha,+rsa_des_sha", server.getEncryptionData().getCipherPrefs());
        assertEquals("+tls_rsa_export1024_with_rc4_56_sha", server.getEncryptionData().getCipherPrefsTLS());
    }
}
