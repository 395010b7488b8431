// Stand-in for the console host (not part of this project): the console's LDAP connection class.
// The console keeps one of these, connected and bound, in ConsoleInfo.
package com.belrovio.management.client.util;

import netscape.ldap.LDAPConnection;

public class KingpinLDAPConnection extends LDAPConnection {

    /**
     * The plug-in passes ("", "") and then connects with connect(version, host, port, dn,
     * password), which sets the credentials; the two strings are not needed before that.
     */
    public KingpinLDAPConnection(String bindDN, String bindPassword) {
        super();
    }
}
