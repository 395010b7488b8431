// Stand-in for the console host (not part of this project): an administration group of the
// topology (cn=<group>,cn=<host>,<domain>,o=NetscapeRoot), with its applications and servers.
package com.belrovio.management.client.topology;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

public class AdminGroupNode extends ResourceObject {

    private final ServiceLocator locator;
    private final String dn;

    public AdminGroupNode(ServiceLocator locator, LDAPEntry entry) {
        super(new DN(entry.getDN()).explodeDN(true)[0]);
        this.locator = locator;
        this.dn = entry.getDN();
    }

    public String getDN() {
        return dn;
    }

    /** The application entries (nsApplication) of the group. */
    public LDAPSearchResults getApplications() throws LDAPException {
        return locator.search(dn, LDAPConnection.SCOPE_ONE, "(objectclass=nsApplication)");
    }

    /** The nsServerID values of all servers in the group (empty when the search fails). */
    public Vector getServerIDs() {
        Vector ids = new Vector();
        try {
            LDAPSearchResults r = locator.search(dn, LDAPConnection.SCOPE_SUB, "(objectclass=netscapeServer)");
            while (r.hasMoreElements()) {
                LDAPAttribute a = r.next().getAttribute("nsServerID");
                if (a != null)
                    for (Enumeration e = a.getStringValues(); e.hasMoreElements();)
                        ids.add(e.nextElement());
            }
        } catch (LDAPException e) {
            Debug.println(0, "AdminGroupNode.getServerIDs: " + e);
        }
        return ids;
    }

    /**
     * Base URL ("http[s]://host:port/") of the admin server whose instance entry is adminServerDN,
     * from its cn=Configuration entry.
     */
    public static String findAdminURL(ConsoleInfo info, String adminServerDN) throws LDAPException {
        LDAPConnection ld = info.getLDAPConnection();
        if (ld == null)
            throw new LDAPException("no connection", LDAPException.UNAVAILABLE);
        LDAPEntry config = ld.read("cn=Configuration," + adminServerDN,
            new String[] { "nsServerPort", "nsServerAddress", "nsServerSecurity" });
        String host = value(config, "nsServerAddress");
        if (host == null)
            host = value(ld.read(adminServerDN, new String[] { "serverHostName" }), "serverHostName");
        if (host == null)
            host = "localhost";
        String scheme = "on".equalsIgnoreCase(value(config, "nsServerSecurity")) ? "https" : "http";
        return scheme + "://" + host + ":" + value(config, "nsServerPort") + "/";
    }

    private static String value(LDAPEntry entry, String name) {
        LDAPAttribute a = entry.getAttribute(name);
        String[] v = a != null ? a.getStringValueArray() : null;
        return v != null && v.length > 0 && !v[0].isEmpty() ? v[0] : null;
    }
}
