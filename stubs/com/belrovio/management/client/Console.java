// Stand-in for the console host (not part of this project): the console's start, the host's part and
// no more. It logs in to the configuration directory, loads the topology plug-in and one server object
// per proxy instance that the directory lists, and shows the topology window (a Framework with one
// ResourcePage over the TopologyModel: each domain node with the plug-in's additional children and the
// server nodes).
// Arguments: <directory host> <port> <bind DN> <password> <admin URL>; missing ones are read from the
// settings idar.ldap.host, idar.ldap.port, idar.bind.dn, idar.bind.password, idar.admin.url.
package com.belrovio.management.client;

import java.util.Vector;

import javax.swing.SwingUtilities;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.AbstractServerObject;
import com.belrovio.management.client.topology.DomainNode;
import com.belrovio.management.client.topology.ITopologyPlugin;
import com.belrovio.management.client.topology.ServiceLocator;
import com.belrovio.management.client.topology.TopologyModel;
import com.belrovio.management.client.util.KingpinLDAPConnection;

public class Console {

    static final String TOPOLOGY_PLUGIN = "com.meltatra.idar.ui.configurator.ConfiguratorTopologyPlugin";
    static final String SERVER_CLASS = "com.meltatra.idar.ui.server.IDARServer";

    public static void main(String[] args) throws Exception {
        String host = arg(args, 0, "idar.ldap.host", "localhost");
        int port = Integer.parseInt(arg(args, 1, "idar.ldap.port", "3389"));
        String dn = arg(args, 2, "idar.bind.dn", "cn=Directory Manager");
        String password = arg(args, 3, "idar.bind.password", "secret");
        String adminURL = arg(args, 4, "idar.admin.url", "http://localhost:8089/");
        if (!adminURL.endsWith("/"))
            adminURL += "/";

        KingpinLDAPConnection ld = new KingpinLDAPConnection(dn, password);
        ld.connect(3, host, port, dn, password);
        ConsoleInfo info = new ConsoleInfo();
        info.setLDAPConnection(ld);
        info.setHost(host);
        info.setPort(port);
        info.setAuthenticationDN(dn);
        info.setAuthenticationPassword(password);
        info.setBaseDN("o=NetscapeRoot");
        info.setCurrentDN("o=NetscapeRoot");
        info.setAdminURL(adminURL);
        info.put("ldapSecurity", "off");

        ResourceObject root = new ResourceObject("Topology");
        TopologyModel model = new TopologyModel(root);
        ResourcePage page = new ResourcePage(model);
        FrameworkInitializer init = new FrameworkInitializer();
        init.setFrameTitle("Console - " + host + ":" + port);
        page.setPageTitle("Topology");
        init.addPage(page);
        Framework frame = new Framework(init) {
            protected void closeFramework() {
                super.closeFramework();
                System.exit(0);
            }
        };
        info.setFrame(frame);

        ITopologyPlugin plugin = (ITopologyPlugin) Class.forName(TOPOLOGY_PLUGIN).getDeclaredConstructor().newInstance();
        plugin.initialize(info);
        model.addPlugin(plugin);

        LDAPSearchResults domains = (LDAPSearchResults) new ServiceLocator(info).getDomains();
        while (domains != null && domains.hasMoreElements()) {
            LDAPEntry domain = domains.next();
            DomainNode node = new DomainNode(domain.getDN());
            root.add(node);
            for (String sie : proxyInstances(ld, domain.getDN())) {
                ConsoleInfo serverInfo = info.clone();
                serverInfo.setCurrentDN(sie);
                AbstractServerObject server = (AbstractServerObject) Class.forName(SERVER_CLASS).getDeclaredConstructor().newInstance();
                server.initialize(serverInfo);
                node.add(server);
            }
        }
        model.refreshTree(page);
        SwingUtilities.invokeLater(() -> {
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
    }

    /** DNs of the proxy instance entries below a domain. */
    static Vector<String> proxyInstances(LDAPConnection ld, String domainDN) throws LDAPException {
        Vector<String> dns = new Vector<>();
        LDAPSearchResults r = ld.search(domainDN, LDAPConnection.SCOPE_SUB, "(objectclass=ids-proxy-sch-LDAPProxy)",
                new String[] { "dn" }, false);
        while (r.hasMoreElements())
            dns.add(r.next().getDN());
        return dns;
    }

    private static String arg(String[] args, int i, String setting, String dflt) {
        return args.length > i ? args[i] : System.getProperty(setting, dflt);
    }
}
