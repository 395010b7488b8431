// Stand-in for the console host (not part of this project): LDAP helpers.
package com.belrovio.management.client.util;

import java.util.Enumeration;
import java.util.Locale;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class LDAPUtil {

    /** Language subtype for LDAPEntry.getAttribute(name, lang), e.g. "lang-en". */
    public static String getLDAPAttributeLocale() {
        return "lang-" + Locale.getDefault().getLanguage();
    }

    /** The attribute's string values joined with ", " ("" when there are none). */
    public static String flatting(LDAPAttribute attr) {
        return attr == null ? "" : flatting(attr.getStringValues());
    }

    public static String flatting(Enumeration values) {
        StringBuilder sb = new StringBuilder();
        while (values != null && values.hasMoreElements()) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(values.nextElement());
        }
        return sb.toString();
    }

    /** Looks uid up (anonymously) under baseDN on host:port; returns the entry's DN or null. */
    public static String getDNFromUID(String host, int port, String baseDN, String uid) {
        if (host == null || baseDN == null || uid == null)
            return null;
        LDAPConnection ld = new LDAPConnection();
        try {
            ld.connect(host, port);
            LDAPSearchResults res = ld.search(baseDN, LDAPConnection.SCOPE_SUB,
                "(uid=" + escapeFilterValue(uid) + ")", new String[] { "dn" }, false);
            return res.hasMoreElements() ? res.next().getDN() : null;
        } catch (LDAPException e) {
            Debug.println(5, "LDAPUtil.getDNFromUID: " + e);
            return null;
        } finally {
            try {
                ld.disconnect();
            } catch (LDAPException e) {
            }
        }
    }

    /** Escapes a value for use in a search filter (RFC 4515). */
    static String escapeFilterValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '*' || c == '(' || c == ')' || c == 0)
                sb.append(String.format("\\%02x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
