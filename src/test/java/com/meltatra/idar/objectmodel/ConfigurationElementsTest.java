/*
 * One in-memory directory, one AdminServer Jetty instance and one BeanSpace serve every test in
 * the class. startServers starts them once, stopServers stops them once, and all tests share the
 * reference to the "default" configuration. Each test builds beans with create, persists them,
 * inspects the raw entries with entry, reads them back with synchronize and removes them with
 * deleteBean. The directory is not reset between tests, and the last test leaves its beans in
 * place, so bean names must differ from test to test. save runs SaveObjectTask so that a refused
 * save can be seen in its result code.
 */
package com.meltatra.idar.objectmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.bean.ActionToGroupData;
import com.meltatra.idar.objectmodel.bean.AttributeRenamingPropertyBean;
import com.meltatra.idar.objectmodel.bean.ChangeGroupActionBean;
import com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.objectmodel.bean.LoadBalanceData;
import com.meltatra.idar.objectmodel.bean.LoadBalancePropertyBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.objectmodel.bean.OnBindRuleBean;
import com.meltatra.idar.objectmodel.bean.OnSSLRuleBean;
import com.meltatra.idar.objectmodel.bean.RuleData;
import com.meltatra.idar.objectmodel.bean.SizeLimitPropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.task.configuration.SaveObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.util.Vector;

import netscape.ldap.util.DN;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * Events, change-group actions and the five property types of the "default" configuration: created, saved,
 * read back and deleted through BeanSpace and the stand-in /tasks/xtl, checked in the directory.
 */
public class ConfigurationElementsTest {

    static InMemoryDirectoryServer directory;
    static Server jetty;
    static BeanSpace space;
    /**
     * Passed as the parent to createBean and as the configuration inside every data row the tests
     * build.
     */
    static IDARReference config;

    @BeforeClass
    public static void startServers() throws Exception {
        int adminPort = StandIns.freePort();
        directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        // Jetty, the directory and StandIns.xtl all get the same adminPort.
        jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        ConsoleInfo info = StandIns.consoleInfo(directory);
        BeanSpace.initialize(info, new com.meltatra.idar.objectmodel.bean.AdminConfigData[] {StandIns.xtl(adminPort)});
        TaskManagerFactory.setContextIndicator(1); // messages of the save task go to stdout
        space = BeanSpace.getInstance();
        // The configuration is fetched once, and only its self reference is kept for the tests.
        config = space.retrieveBean("default", "configuration", IDARReference.NULL_REFERENCE).getSelfReference();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        jetty.stop();
        directory.shutDown(true);
    }

    /**
     * Builds a DN under cn=default for a container such as rules, actions or properties. getEntry
     * returns null when the entry is missing, which the delete checks rely on.
     */
    static Entry entry(String container, String name) throws Exception {
        return directory.getEntry("ids-proxy-con-name=" + name + ",ou=" + container + ",cn=default,ou=dar-config,o=netscaperoot");
    }

    /**
     * Names the bean right after creating it under the default configuration. setName can throw
     * UniqueNameException, as namesAreUniqueWithinAFamilyOnly shows.
     */
    static IDARModelBean create(String descriptor, String name) throws Exception {
        IDARModelBean bean = space.createBean(config, descriptor);
        ((com.meltatra.idar.objectmodel.bean.IDARConfigurationModelBean) bean).setName(name);
        return bean;
    }

    @Test
    public void eventsAndChangeGroupActionsAreSavedReadBackAndDeleted() throws Exception {
        ChangeGroupActionBean action = (ChangeGroupActionBean) create("change-group", "to-nowhere");
        // Two rows with precedence 0 and 1, so that swapping them later can be checked.
        action.setGroupData(new ActionToGroupData[] {
            new ActionToGroupData(config, "NONE", "uid=a.*", Integer.valueOf(0)),
            new ActionToGroupData(config, "NONE", "uid=b.*", Integer.valueOf(1))});
        action.persist();
        OnBindRuleBean onBind = (OnBindRuleBean) create("on-bind", "bind-anon");
        onBind.setBindAnonymous(true);
        onBind.setSSLRequired(true);
        // The rule refers to the action by name and precedence, which is stored as to-nowhere#0 in
        // the assertions below.
        onBind.addRuleData(new RuleData(config, "to-nowhere", Integer.valueOf(0)));
        onBind.persist();
        OnSSLRuleBean onSsl = (OnSSLRuleBean) create("on-ssl", "ssl-any");
        onSsl.addRuleData(new RuleData(config, "to-nowhere", Integer.valueOf(0)));
        onSsl.persist();

        Entry bind = entry("rules", "bind-anon");
        assertEquals("true", bind.getAttributeValue("ids-proxy-con-bind-anonymous"));
        // bind-simple was never set, yet it is stored as an explicit false.
        assertEquals("false", bind.getAttributeValue("ids-proxy-con-bind-simple"));
        assertEquals("true", bind.getAttributeValue("ids-proxy-con-ssl-required"));
        assertEquals("to-nowhere#0", bind.getAttributeValue("ids-proxy-con-execute"));
        assertEquals("to-nowhere#0", entry("rules", "ssl-any").getAttributeValue("ids-proxy-con-execute"));
        NetworkGroupBean group = (NetworkGroupBean) create("network-group", "anon-group");
        // The group refers to the rule by its name. After the rule is deleted, the test expects
        // this reference to read null.
        group.setOnBindRuleId("bind-anon");
        group.persist();
        group.synchronize();

        // the rows change places: b first
        ActionToGroupData[] rows = action.getGroupData();
        // Precedences are swapped on the array returned by getGroupData and then written back
        // through setGroupData before the save.
        rows[0].setPrecedence(Integer.valueOf(1));
        rows[1].setPrecedence(Integer.valueOf(0));
        action.setGroupData(rows);
        action.persist();
        // There are still two to-group values after the swap, so rewriting precedences must not
        // add rows.
        assertEquals(2, entry("actions", "to-nowhere").getAttributeValues("ids-proxy-con-to-group").length);
        action.synchronize();
        rows = action.getGroupData();
        assertEquals(2, rows.length);
        for (int i = 0; i < rows.length; i++) {
            // Row order after synchronize is not relied on. Each row is matched by its DN pattern,
            // which comes back upper-cased as UID=B.*, so b must have precedence 0 and a must have
            // 1.
            assertEquals(rows[i].getDnRegexp().equals("UID=B.*") ? 0 : 1, rows[i].getPrecedence().intValue());
        }

        onBind.setBindAnonymous(false);
        onBind.setBindSimple(true);
        onBind.persist();
        // bind-sasl is set directly in the directory, so a true from getBindSASL can only come
        // from synchronize, while the anonymous and simple flags come from the persist above.
        directory.modify(entry("rules", "bind-anon").getDN(), new com.unboundid.ldap.sdk.Modification(
            com.unboundid.ldap.sdk.ModificationType.REPLACE, "ids-proxy-con-bind-sasl", "true"));
        onBind.synchronize();
        assertFalse(onBind.getBindAnonymous());
        assertTrue(onBind.getBindSimple());
        assertTrue(onBind.getBindSASL());
        assertEquals("to-nowhere", onBind.getRuleData()[0].getActionId());

        space.deleteBean(onSsl);
        space.deleteBean(onBind);
        assertNull(entry("rules", "bind-anon"));
        assertNull(entry("rules", "ssl-any"));
        // The loaded group bean loses its rule reference when the rule is deleted, without a
        // synchronize of its own.
        assertNull(group.getOnBindRuleId());
        // a deleted group is no longer found in its collection
        IDARBeanCollection groups = space.retrieveBeanCollection(config, "network-group");
        // The collection is fetched before the delete and checked again after it, so deleteBean
        // has to update a collection that was already retrieved.
        assertEquals(group.getSelfReference(), groups.getReference("anon-group"));
        space.deleteBean(group);
        assertNull(groups.getReference("anon-group"));
        space.deleteBean(action);
        assertNull(entry("actions", "to-nowhere"));
    }

    @Test
    public void propertiesAreSavedReadBackAndDeleted() throws Exception {
        AttributeRenamingPropertyBean renaming = (AttributeRenamingPropertyBean) create("attribute-renaming", "mail-as-email");
        renaming.setServerAttributeName("mail");
        renaming.setClientAttributeName("email");
        renaming.persist();
        ForbiddenEntryPropertyBean forbidden = (ForbiddenEntryPropertyBean) create("forbidden-entry", "hide-passwords");
        // Exact DNs and DN expressions are kept in separate attributes, dn-exact and dn-regexp.
        forbidden.addExactDn(new DN("uid=admin,o=example"));
        forbidden.addDnExpression("cn=.*");
        forbidden.setMode(ForbiddenEntryPropertyBean.EXCLUDE_ATTRIBUTES);
        forbidden.addAttribute("userPassword");
        forbidden.persist();
        LDAPServerPropertyBean server = (LDAPServerPropertyBean) create("ldap-server", "ds-one");
        server.setHost("localhost");
        server.setPort(1389);
        server.setKeepAliveInterval(60);
        // An explicit false is stored as the string false, and after synchronize it reads back as
        // Boolean.FALSE.
        server.setNoDelay(false);
        server.setSecurityPolicy("ssl_never");
        server.persist();
        LoadBalancePropertyBean balance = (LoadBalancePropertyBean) create("load-balancing", "lb-one");
        // One server at 100 is stored as ds-one#100.
        balance.addLoadBalanceData(new LoadBalanceData(config, "ds-one", Integer.valueOf(100)));
        balance.persist();
        SizeLimitPropertyBean limit = (SizeLimitPropertyBean) create("search-size-limit", "limit-people");
        limit.setSizeLimit(Integer.valueOf(500));
        // The list returned by getSubtreeLevelSearchDns is changed in place. No setter is called.
        limit.getSubtreeLevelSearchDns().add(new DN("ou=people,o=example"));
        limit.persist();

        Entry e = entry("properties", "mail-as-email");
        assertEquals("mail", e.getAttributeValue("ids-proxy-con-server-attr-name"));
        assertEquals("email", e.getAttributeValue("ids-proxy-con-client-attr-name"));
        e = entry("properties", "hide-passwords");
        assertEquals("uid=admin,o=example", e.getAttributeValue("ids-proxy-con-dn-exact"));
        assertEquals("cn=.*", e.getAttributeValue("ids-proxy-con-dn-regexp"));
        assertEquals("userPassword", e.getAttributeValue("ids-proxy-con-forbidden-return"));
        e = entry("properties", "ds-one");
        assertEquals("localhost", e.getAttributeValue("ids-proxy-con-host"));
        assertEquals("1389", e.getAttributeValue("ids-proxy-con-port"));
        assertEquals("60", e.getAttributeValue("ids-proxy-con-keepalive-interval"));
        assertEquals("false", e.getAttributeValue("ids-proxy-con-tcp-no-delay"));
        assertEquals("ssl_never", e.getAttributeValue("ids-proxy-con-link-security-policy"));
        assertEquals("ds-one#100", entry("properties", "lb-one").getAttributeValue("ids-proxy-con-server"));
        e = entry("properties", "limit-people");
        assertEquals("500", e.getAttributeValue("ids-proxy-con-size-limit"));
        assertEquals("ou=people,o=example", e.getAttributeValue("ids-proxy-con-dn-sub"));

        // edited, then read back
        server.setPort(2389);
        server.persist();
        // After synchronize, the cleared limit shows as isEnforcingSizeLimit being false, while
        // the subtree DN stays.
        limit.setNoSizeLimit();
        limit.persist();
        // Every bean is synchronized, including the ones not edited since their first save, so
        // read-back is checked for all five types.
        renaming.synchronize();
        forbidden.synchronize();
        server.synchronize();
        balance.synchronize();
        limit.synchronize();
        assertEquals("email", renaming.getClientAttributeName());
        assertEquals(ForbiddenEntryPropertyBean.EXCLUDE_ATTRIBUTES, forbidden.getMode());
        assertEquals("userPassword", forbidden.getAttributes().get(0));
        assertEquals(Integer.valueOf(2389), server.getPort());
        assertEquals(Boolean.FALSE, server.getNoDelay());
        assertEquals("ds-one", balance.getLoadBalanceData()[0].getServerId());
        assertFalse(limit.isEnforcingSizeLimit());
        assertEquals("ou=people,o=example", limit.getSubtreeLevelSearchDns().get(0).toString());

        // a server in use by a load-balancing property is kept
        assertFalse(server.isDeletable());
        space.deleteBean(balance);
        space.deleteBean(server);
        space.deleteBean(renaming);
        space.deleteBean(forbidden);
        space.deleteBean(limit);
        for (String name : new String[] {"mail-as-email", "hide-passwords", "ds-one", "lb-one", "limit-people"}) {
            // The name is the assertion message, so a failure shows which entry remained.
            assertNull(name, entry("properties", name));
        }
    }

    @Test
    public void namesAreUniqueWithinAFamilyOnly() throws Exception {
        AttributeRenamingPropertyBean renaming = (AttributeRenamingPropertyBean) create("attribute-renaming", "shared-name");
        renaming.setServerAttributeName("cn");
        renaming.setClientAttributeName("name");
        renaming.persist();
        // Created without a name, so that only setName sits inside the try.
        LDAPServerPropertyBean server = (LDAPServerPropertyBean) space.createBean(config, "ldap-server");
        try {
            // Names are compared without regard to case: SHARED-NAME clashes with the
            // attribute-renaming property's shared-name.
            server.setName("SHARED-NAME");
            fail("a property of another type took the name of a property");
        } catch (UniqueNameException expected) {
        }
        // A rule may reuse the name, because uniqueness holds only among properties.
        OnSSLRuleBean rule = (OnSSLRuleBean) create("on-ssl", "shared-name");
        rule.persist();
        assertEquals("shared-name", entry("rules", "shared-name").getAttributeValue("ids-proxy-con-name"));
        space.deleteBean(rule);
        space.deleteBean(server);
        space.deleteBean(renaming);
    }

    @Test
    public void saveRefusesIllegalDataWithItsMessageAndStoresNothing() throws Exception {
        LDAPServerPropertyBean a = (LDAPServerPropertyBean) create("ldap-server", "ds-a");
        a.setHost("localhost");
        a.persist();
        LDAPServerPropertyBean b = (LDAPServerPropertyBean) create("ldap-server", "ds-b");
        b.setHost("localhost");
        b.persist();
        // balance is never named, so its entry is found through getId.
        LoadBalancePropertyBean balance = (LoadBalancePropertyBean) space.createBean(config, "load-balancing");
        balance.addLoadBalanceData(new LoadBalanceData(config, "ds-a", Integer.valueOf(60)));
        // 60 + 30 = 90, so the bean reports LOAD_BALANCE_PERCENTAGE. The 60 + 40 = 100 set below
        // clears the message.
        balance.addLoadBalanceData(new LoadBalanceData(config, "ds-b", Integer.valueOf(30)));
        assertEquals(IDARResourceSet.getString("error", "LOAD_BALANCE_PERCENTAGE"), balance.getIllegalityExplanationMessage());
        // The entry is read after the refused save, so one must exist, but it may hold no server
        // value or a single empty one.
        assertEquals(AbstractTask.FAILURE, save(balance));
        String[] stored = entry("properties", balance.getId()).getAttributeValues("ids-proxy-con-server");
        assertTrue(stored == null || (stored.length == 1 && stored[0].isEmpty()));

        balance.setLoadBalanceData(new LoadBalanceData[] {
            new LoadBalanceData(config, "ds-a", Integer.valueOf(60)), new LoadBalanceData(config, "ds-b", Integer.valueOf(40))});
        assertNull(balance.getIllegalityExplanationMessage());
        // 60 + 40 = 100, so the message is null and the save succeeds.
        assertEquals(AbstractTask.SUCCESS, save(balance));
        stored = entry("properties", balance.getId()).getAttributeValues("ids-proxy-con-server");
        // Sorted because an LDAP server may return the values of a multi-valued attribute in any
        // order.
        java.util.Arrays.sort(stored);
        assertArrayEquals(new String[] {"ds-a#60", "ds-b#40"}, stored);

        // A change-group action with no rows is illegal. After the refused save, its entry holds
        // only a blank to-group value.
        ChangeGroupActionBean empty = (ChangeGroupActionBean) space.createBean(config, "change-group");
        assertEquals(IDARResourceSet.getString("changeGroupActionError", "NO_CHANGE_DATA"), empty.getIllegalityExplanationMessage());
        assertEquals(AbstractTask.FAILURE, save(empty));
        assertEquals("", entry("actions", empty.getId()).getAttributeValue("ids-proxy-con-to-group").trim());
    }

    /**
     * Saves through SaveObjectTask and returns its result code, SUCCESS or FAILURE, for the
     * assertions.
     */
    static int save(IDARModelBean bean) {
        SaveObjectTask task = new SaveObjectTask();
        task.setObject(bean);
        return task.executeAndWait();
    }
}
