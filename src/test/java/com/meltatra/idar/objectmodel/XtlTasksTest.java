/*
 * Drives each xtl task of HttpCommand against an in-memory LDAP directory and a Jetty admin server
 * that are started once for the class. The tasks covered are queries, reads, attribute
 * replacement, creation, renaming, deletion, configuration subscription, session recovery and
 * fallback across admin URLs. Each test builds a new HttpCommand over a new unbound connection and
 * passes the admin credentials separately. The tests share one directory and run in no fixed
 * order, so those that create entries delete them again, keeping the seeded counts that other
 * tests assert.
 */
package com.meltatra.idar.objectmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.BeanAlreadyExistsException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.PersistenceException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.TaskParameters;
import com.meltatra.idar.objectmodel.bean.TaskResult;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.util.Arrays;
import java.util.HashSet;

import netscape.ldap.LDAPConnection;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/** Each /tasks/xtl task through the project's HttpCommand, against the stand-in servlet and the seeded directory. */
public class XtlTasksTest {

    /**
     * DN of the seeded default configuration, the parent of the containers the tests create
     * elements in.
     */
    static final String CONFIG = "cn=default,ou=dar-config,o=netscaperoot";

    static InMemoryDirectoryServer directory;
    static Server jetty;
    /**
     * Static because lostSessionIsReinitialised restarts Jetty on this same port, and URLs built
     * from it earlier must keep reaching the new server.
     */
    static int adminPort;

    @BeforeClass
    public static void startServers() throws Exception {
        adminPort = StandIns.freePort();
        directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        jetty.stop();
        directory.shutDown(true);
    }


    /**
     * The connection is opened without a bind; the bind DN and password go to HttpCommand along
     * with the admin URLs, which are tried in the given order.
     */
    static HttpCommand command(AdminConfigData... urls) throws Exception {
        LDAPConnection ldc = new LDAPConnection();
        ldc.connect("localhost", directory.getListenPort());
        return new HttpCommand(StandIns.BIND_DN, StandIns.PASSWORD, ldc, urls);
    }

    /**
     * The reference is built from one string of id, descriptor and DN joined by colons, here
     * default, configuration and CONFIG.
     */
    static IDARReference config() {
        return new IDARReference(IDARReference.NULL_REFERENCE, "default:configuration:" + CONFIG);
    }

    /**
     * Sorts the id:descriptor pairs before joining them with commas, so assertions don't depend on
     * result order. An empty array gives the empty string, and the seeded system gives
     * default-system:system.
     */
    static String ids(IDARReference[] refs) {
        String[] s = new String[refs.length];
        for (int i = 0; i < refs.length; i++) {
            s[i] = refs[i].getId() + ":" + refs[i].getDescriptor();
        }
        Arrays.sort(s);
        return String.join(",", s);
    }

    @Test
    public void queriesListTheSeed() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        // The seed holds exactly one configuration, one server, one system and one log.
        assertEquals("default:configuration", ids(c.queryConfigurationIds()));
        assertEquals(CONFIG, c.queryConfigurationIds()[0].getHandle());
        assertEquals("dps-localhost:idar-server", ids(c.queryServerIds()));
        assertEquals("default-system:system", ids(c.querySystemIds()));
        assertEquals("default-log:log", ids(c.queryLogIds()));
        // An existing configuration with no rules yields an empty array, whereas the unknown
        // configuration x below raises RetrievalException.
        assertEquals("", ids(c.queryIds(config(), "rule")));
        try {
            c.queryIds(new IDARReference(IDARReference.NULL_REFERENCE, "x:configuration:cn=x,ou=dar-config,o=netscaperoot"), "rule");
            fail();
        } catch (RetrievalException expected) {
        }

        // The result carries the server entry's attributes and no id attribute.
        TaskResult server = c.synchronizeServer(c.queryServerIds()[0]);
        assertEquals("dps-localhost", server.getAttributeValue("ids-proxy-con-server-name"));
        assertEquals("ou=groups," + CONFIG, server.getAttributeValue("ids-proxy-sch-group-base"));
        assertNull(server.getAttributeValue("id"));
    }

    @Test
    public void systemIsReadReplacedAndReadBack() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        IDARReference system = c.querySystemIds()[0];
        TaskResult before = c.synchronize(system);
        assertEquals("default-log", before.getAttributeValue("ids-proxy-con-include-logproperty"));

        // setParameter names the target, and the added values form the whole attribute set, so an
        // attribute left out is removed from the entry.
        TaskParameters p = new TaskParameters();
        p.setParameter(system);
        p.addParameter("id", "default-system");
        p.addParameter("ids-proxy-con-config-name", "default-system");
        p.addParameter("ids-proxy-con-listen-port", "1389");
        p.addParameter("ids-proxy-con-include-logproperty", "default-log");
        p.addParameter("ids-proxy-sch-belongs-to", "dps-localhost");
        c.persist(system, p);

        Entry e = directory.getEntry(system.getHandle());
        assertEquals("1389", e.getAttributeValue("ids-proxy-con-listen-port"));
        assertFalse(e.hasAttribute("ids-proxy-con-listen-host"));          // not sent: removed
        assertFalse(e.hasAttribute("ids-proxy-sch-global-base"));
        assertEquals("default-system", e.getAttributeValue("ids-proxy-con-config-name"));
        // Reading back through the task returns the replaced port.
        assertEquals("1389", c.synchronize(system).getAttributeValue("ids-proxy-con-listen-port"));
    }

    @Test
    public void serverAttributesAreReplacedWithinTheirSet() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        IDARReference server = c.queryServerIds()[0];
        TaskParameters p = new TaskParameters();
        p.setParameter(server);
        p.addParameter("ids-proxy-con-server-name", "dps-localhost");
        p.addParameter("ids-proxy-sch-group-base", "ou=groups," + CONFIG);
        p.addParameter("nsserverid", "dps-localhost");
        p.addParameter("serverhostname", "127.0.0.1");
        // Unlike persist, persistServer replaces only the server's managed attribute set and
        // leaves the entry's other attributes as they are.
        c.persistServer(server, p);
        Entry e = directory.getEntry(server.getHandle());
        assertEquals("127.0.0.1", e.getAttributeValue("serverhostname"));
        assertFalse(e.hasAttribute("ids-proxy-sch-rule-base"));             // managed, not sent: removed
        assertEquals(6, e.getAttributeValues("consoletaskclassname").length);  // not managed: kept
        assertEquals("127.0.0.1", c.synchronizeServer(server).getAttributeValue("serverhostname"));
    }

    @Test
    public void elementIsCreatedRenamedAndDeleted() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        TaskParameters p = new TaskParameters();
        // Giving ids-proxy-con-execute twice makes it multi-valued; the values may come back in
        // any order, hence the set comparison below.
        p.addParameter("ids-proxy-con-name", "on-bind-1");
        p.addParameter("ids-proxy-con-bind-simple", "true");
        p.addParameter("ids-proxy-con-execute", "change-group-1#1");
        p.addParameter("ids-proxy-con-execute", "change-group-2#2");
        // An on-bind element goes into the rules container, and its name becomes the
        // ids-proxy-con-name RDN value.
        IDARReference ref = c.create(config(), "on-bind-1", "on-bind", p);
        assertEquals("ids-proxy-con-name=on-bind-1,ou=rules," + CONFIG, ref.getHandle());
        // A query by the general kind rule and one by the exact kind on-bind both find the
        // element; a query for the other rule kind on-ssl finds nothing.
        assertEquals("on-bind-1:on-bind", ids(c.queryIds(config(), "rule")));
        assertEquals("on-bind-1:on-bind", ids(c.queryIds(config(), "on-bind")));
        assertEquals("", ids(c.queryIds(config(), "on-ssl")));
        assertEquals(new HashSet<>(Arrays.asList("change-group-1#1", "change-group-2#2")),
            new HashSet<>(Arrays.asList(c.synchronize(ref).getAttributeValues("ids-proxy-con-execute"))));
        try {
            // Names clash regardless of case, so ON-BIND-1 is refused.
            c.create(config(), "ON-BIND-1", "on-bind", new TaskParameters());
            fail("name taken");
        } catch (BeanAlreadyExistsException expected) {
        }

        // Renaming changes the RDN and returns a new reference; the old reference then names no
        // entry.
        IDARReference renamed = c.rename(ref, "welcome");
        assertEquals("ids-proxy-con-name=welcome,ou=rules," + CONFIG, renamed.getHandle());
        assertEquals("welcome", c.synchronize(renamed).getAttributeValue("ids-proxy-con-name"));
        try {
            c.synchronize(ref);
            fail("no such bean");
        } catch (NoSuchBeanException expected) {
        }

        c.delete(renamed);
        assertNull(directory.getEntry(renamed.getHandle()));
        try {
            // A second delete of the same reference raises NoSuchBeanException.
            c.delete(renamed);
            fail("no such bean");
        } catch (NoSuchBeanException expected) {
        }
    }

    @Test
    public void configurationIsCreatedSubscribedRenamedAndDeleted() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        // A new configuration goes directly under ou=dar-config, with its name as the cn.
        IDARReference cfg = c.createConfiguration("second");
        assertEquals("cn=second,ou=dar-config,o=netscaperoot", cfg.getHandle());
        try {
            c.createConfiguration("second");
            fail("name taken");
        } catch (BeanAlreadyExistsException expected) {
        }
        TaskParameters p = new TaskParameters();
        p.addParameter("ids-proxy-con-host", "ldap.example.com");
        // An ldap-server element is a property kind, so it lands in the new configuration's
        // properties container, as the query after the rename confirms.
        IDARReference server = c.create(cfg, "ldap-server-1", "ldap-server", p);

        // Subscribing twice leaves a single belongs-to value, both on the configuration entry and
        // on the element inside it.
        c.subscribeToConfiguration(cfg.getHandle(), "dps-localhost");
        c.subscribeToConfiguration(cfg.getHandle(), "dps-localhost");
        assertArrayEquals(new String[] {"dps-localhost"}, directory.getEntry(cfg.getHandle()).getAttributeValues("ids-proxy-sch-belongs-to"));
        assertArrayEquals(new String[] {"dps-localhost"}, directory.getEntry(server.getHandle()).getAttributeValues("ids-proxy-sch-belongs-to"));
        // Unsubscribing removes the value from the element and from the groups container.
        c.unsubscribeFromConfiguration(cfg.getHandle(), "dps-localhost");
        assertFalse(directory.getEntry(server.getHandle()).hasAttribute("ids-proxy-sch-belongs-to"));
        assertFalse(directory.getEntry("ou=groups," + cfg.getHandle()).hasAttribute("ids-proxy-sch-belongs-to"));

        // Renaming a configuration moves its whole subtree, so the property's handle now ends in
        // cn=third.
        IDARReference third = c.renameConfiguration(cfg, "third");
        assertEquals("cn=third,ou=dar-config,o=netscaperoot", third.getHandle());
        assertEquals("ldap-server-1:ldap-server", ids(c.queryIds(third, "property")));
        assertEquals("ids-proxy-con-name=ldap-server-1,ou=properties," + third.getHandle(), c.queryIds(third, "property")[0].getHandle());
        try {
            // Renaming onto the existing name default raises PersistenceException, unlike create,
            // which raises BeanAlreadyExistsException for a taken name.
            c.renameConfiguration(third, "default");
            fail("name taken");
        } catch (PersistenceException expected) {
            assertEquals(2, expected.getErrorCode());
        }

        // Deleting removes the subtree as well, so the element's DN under third is gone and only
        // default is left.
        c.deleteConfiguration(third);
        assertNull(directory.getEntry(server.getHandle().replace("second", "third")));
        assertEquals("default:configuration", ids(c.queryConfigurationIds()));
    }

    @Test
    public void systemAndLogAreCreatedAtTheTop() throws Exception {
        HttpCommand c = command(StandIns.xtl(adminPort));
        TaskParameters p = new TaskParameters();
        p.addParameter("ids-proxy-con-log-file", "/var/log/x.log");
        // With the null reference as parent, a log goes into ou=properties under ou=system, and a
        // system goes directly into ou=system with ids-proxy-con-config-name as its RDN.
        IDARReference log = c.create(IDARReference.NULL_REFERENCE, "log-2", "log", p);
        assertEquals("ids-proxy-con-name=log-2,ou=properties,ou=system,ou=dar-config,o=netscaperoot", log.getHandle());
        IDARReference sys = c.create(IDARReference.NULL_REFERENCE, "system-2", "system", new TaskParameters());
        assertEquals("ids-proxy-con-config-name=system-2,ou=system,ou=dar-config,o=netscaperoot", sys.getHandle());
        // contains is used here because other logs may exist; the system list is checked exactly
        // once both entries are deleted.
        assertTrue(ids(c.queryLogIds()).contains("log-2:log"));
        c.delete(log);
        c.delete(sys);
        assertEquals("default-system:system", ids(c.querySystemIds()));
    }

    @Test
    public void lostSessionIsReinitialised() throws Exception {
        // The command is reused across two Jetty restarts on the same port, and each time it must
        // start a new session when the old one is unknown.
        HttpCommand c = command(StandIns.xtl(adminPort));
        assertEquals(1, c.queryConfigurationIds().length);
        jetty.stop();                                   // a new servlet knows no session
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        assertEquals(1, c.queryConfigurationIds().length);
        jetty.stop();                                   // and a second loss is recovered too
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        assertEquals(1, c.queryConfigurationIds().length);
    }

    @Test
    public void deadFirstUrlFallsOverToTheNext() throws Exception {
        // The first URL points at a port with nothing listening, so the query can only succeed
        // through the second URL.
        HttpCommand c = command(StandIns.xtl(StandIns.freePort()), StandIns.xtl(adminPort));
        assertEquals("default:configuration", ids(c.queryConfigurationIds()));
        HttpCommand wrongPassword = command(StandIns.xtl(adminPort));
        // The admin server refuses the session init with this password, and the refusal surfaces
        // as RetrievalException.
        wrongPassword.setPassword("wrong");
        try {
            wrongPassword.queryConfigurationIds();
            fail("init refused");
        } catch (RetrievalException expected) {
        }
        try {
            // With only a dead URL, every attempt fails and RetrievalException is raised.
            command(StandIns.xtl(StandIns.freePort())).queryConfigurationIds();
            fail("no listening admin servers");
        } catch (RetrievalException expected) {
        }
    }
}
