// Stand-in for the console host (not part of this project): the console's session information.
// A Hashtable (the plug-in stores e.g. "SIE" and "ldapSecurity" in it) plus typed properties.
// clone() copies the table and the properties.
package com.belrovio.management.client.console;

import java.util.Hashtable;

import javax.swing.JFrame;

import netscape.ldap.LDAPConnection;

public class ConsoleInfo extends Hashtable {

    private LDAPConnection ldapConnection;
    private String host;
    private int port;
    private String authenticationDN;
    private String authenticationPassword;
    private String baseDN;
    private String currentDN;
    private String adminURL;
    private JFrame frame;

    public ConsoleInfo() {
    }

    /** The connection to the configuration directory (a KingpinLDAPConnection). */
    public LDAPConnection getLDAPConnection() {
        return ldapConnection;
    }

    public void setLDAPConnection(LDAPConnection ldapConnection) {
        this.ldapConnection = ldapConnection;
    }

    /** Host of the configuration directory. */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** Bind DN of the console user (also the admin server's HTTP user). */
    public String getAuthenticationDN() {
        return authenticationDN;
    }

    public void setAuthenticationDN(String authenticationDN) {
        this.authenticationDN = authenticationDN;
    }

    public String getAuthenticationPassword() {
        return authenticationPassword;
    }

    public void setAuthenticationPassword(String authenticationPassword) {
        this.authenticationPassword = authenticationPassword;
    }

    /** Base DN of the directory's users. */
    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        this.baseDN = baseDN;
    }

    /** DN of the entry being worked on (a server instance entry for server nodes). */
    public String getCurrentDN() {
        return currentDN;
    }

    public void setCurrentDN(String currentDN) {
        this.currentDN = currentDN;
    }

    /** Base URL of the admin server, ending in "/". */
    public String getAdminURL() {
        return adminURL;
    }

    public void setAdminURL(String adminURL) {
        this.adminURL = adminURL;
    }

    /** The console's main window. */
    public JFrame getFrame() {
        return frame;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public synchronized ConsoleInfo clone() {
        return (ConsoleInfo) super.clone();
    }
}
