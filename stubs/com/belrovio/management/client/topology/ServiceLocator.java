// Stand-in for the console host (not part of this project): finds the topology entries in the
// configuration directory (o=NetscapeRoot: domains > hosts > admin groups > applications > server
// instances), through the ConsoleInfo's connection. The Enumerations are LDAPSearchResults.
package com.belrovio.management.client.topology;

import java.util.Enumeration;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

public class ServiceLocator {

    public static final String ROOT_DN = "o=NetscapeRoot";

    private final ConsoleInfo info;

    public ServiceLocator(ConsoleInfo info) {
        this.info = info;
    }

    public LDAPConnection getConnection() {
        return info.getLDAPConnection();
    }

    /** The administration domains, or null when the directory cannot be searched. */
    public Enumeration getDomains() {
        try {
            return search(ROOT_DN, LDAPConnection.SCOPE_ONE, "(objectclass=nsAdminDomain)");
        } catch (LDAPException e) {
            Debug.println(0, "ServiceLocator.getDomains: " + e);
            return null;
        }
    }

    public Enumeration getHosts(String domainDN) throws LDAPException {
        return search(domainDN, LDAPConnection.SCOPE_ONE, "(objectclass=nsHost)");
    }

    public Enumeration getAdminGroup(String hostDN) throws LDAPException {
        return search(hostDN, LDAPConnection.SCOPE_ONE, "(objectclass=nsAdminGroup)");
    }

    /** DN of the admin server instance of the admin group. */
    public String getAdminServer(String adminGroupDN) throws LDAPException {
        LDAPSearchResults r = search(adminGroupDN, LDAPConnection.SCOPE_SUB, "(nsServerID=admin-serv*)");
        if (!r.hasMoreElements())
            throw new LDAPException("no admin server under " + adminGroupDN, LDAPException.NO_SUCH_OBJECT);
        return r.next().getDN();
    }

    /** Searches with all results read at once, so several result sets can be walked together. */
    LDAPSearchResults search(String base, int scope, String filter) throws LDAPException {
        LDAPConnection ld = getConnection();
        if (ld == null)
            throw new LDAPException("no connection", LDAPException.UNAVAILABLE);
        LDAPSearchConstraints cons = (LDAPSearchConstraints) ld.getSearchConstraints().clone();
        cons.setBatchSize(0);
        return ld.search(base, scope, filter, null, false, cons);
    }
}
