/*
 * Reads the Administration Server's configuration from the directory through the LDAP connection
 * of a given IDARBean. The constructor derives the Administration Server entry from the bean's
 * handle and connects with the host, port and credentials of the bean's HttpCommand. It finds the
 * first cn=Configuration entry beneath that entry, notes whether nsServerSecurity is on, and then
 * calls synchronize, which reconnects with the stored credentials and loads the config entry's
 * attributes into fields. LDAP failures are swallowed, so fields keep their defaults, and finally
 * blocks disconnect if the connection is still open.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.HttpCommand;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.LDAPUtil;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;
import netscape.ldap.util.RDN;

/**
 * Bean (not part of the pool) which represents the Administration Server.
 * Needs to be instantiated to retrieve all the config data.
 */
public class AdminServerBean implements IDARConstants {

    /**
     * A null bean, a missing connection or an empty handle leaves default values and no configDn,
     * so later synchronize calls do nothing.
     */
    public AdminServerBean(IDARBean ib) {
        if (ib != null) {           
            ldc = ib.getLDAPConnection();
            if (ldc == null) {
                Debug.println("AdminServerBean: ERROR - no ldap connection");
            }           
            if (ldc != null) {
                DN dn = new DN(ib.getHandle());
                
                if (!dn.toString().equals("")) {
                    // Goes two levels up from the handle and puts the Administration Server RDN in
                    // front: a handle cn=a,cn=b,o=x gives cn=Administration Server,o=x.
                    DN parent = dn.getParent().getParent();                 
                    parent.addRDNToFront(new RDN("cn=Administration Server"));
        
                    // Credentials are kept in fields because synchronize must reconnect with the
                    // same host, port and user after this constructor disconnects.
                    HttpCommand hcmd = ib.getCommand();
                    ldapUserId = hcmd.getUserId();
                    ldapPassword = hcmd.getPassword();
                    ldapHost = hcmd.getHost();
                    ldapPort = hcmd.getPort();
                    try {
                        ldc.connect(LDAP_VERSION, ldapHost, ldapPort, ldapUserId, ldapPassword);
                                
                        String [] attrs = { "dn", "nsServerSecurity" };                         
                        // The subtree search asks only for dn and nsServerSecurity. Only the first
                        // hit is used, and its DN becomes configDn.
                        LDAPSearchResults searchResults = ldc.search(parent.toString(), 
                                 LDAPConnection.SCOPE_SUB, 
                                 "(cn=Configuration)", 
                                 attrs, 
                                 false);
                        if (searchResults.hasMoreElements()) {
                            LDAPEntry entry = searchResults.next();
                            configDn = entry.getDN();
                            
                            Enumeration enumAttrs = entry.getAttributeSet().getAttributes();
                            while (enumAttrs.hasMoreElements()) {
                                LDAPAttribute attribute = (LDAPAttribute)enumAttrs.nextElement();                   
                                // Attribute names are compared ignoring case. securityOn is only
                                // ever set to true here, so a missing or off value leaves it
                                // false.
                                if (attribute.getName().equalsIgnoreCase("nsServerSecurity")) {
                                    // flatten returns "on" if true any other time is assumed to be off
                                    if (LDAPUtil.flatting(attribute.getStringValues()).equalsIgnoreCase("on"))
                                        securityOn = true;
                                }
                            }
                        }
                        // Disconnect before synchronize, since synchronize calls connect itself on
                        // the same connection object.
                        ldc.disconnect(); 
                        this.synchronize();
                    } catch (LDAPException e) {
                    } finally {
                        // Covers the case where the search threw after connecting, so the
                        // connection is not left open.
                        try {
                            if (ldc.isConnected())
                                ldc.disconnect();
                        } catch (LDAPException e) {}
                    }
                }
            }
        }       
    }
    
    public Integer getPort() {
        return port; 
    }
    
    public boolean isSecurityOn() {
        return securityOn;
    }
    
    /**
     * Re-reads the config entry with a base-scope search for all attributes. It needs the
     * constructor to have stored credentials and configDn; otherwise it returns without contacting
     * the server. Each call refreshes the fields again.
     */
    public void synchronize() {
        if (ldc != null && configDn != null) {
            try {               
                ldc.connect(LDAP_VERSION, ldapHost, ldapPort, ldapUserId, ldapPassword);                               
                LDAPSearchResults searchResults = ldc.search(configDn.toString(), 
                         LDAPConnection.SCOPE_BASE,
                         "(objectclass=*)", 
                         null, 
                         false);
                if (searchResults.hasMoreElements()) {  
                    LDAPEntry entry = searchResults.next();
                    if (entry != null) {                
                        // A missing or non-numeric nsServerPort makes parsing fail, and port then
                        // keeps its previous value, which is null on the first call.
                        String tmpValue = getLDAPAttributeValue(entry.getAttribute("nsServerPort", LDAPUtil.getLDAPAttributeLocale()));
                        try {
                            port = new Integer(tmpValue);
                        } catch (NumberFormatException exc) {
                        }
                        suiteSpotUsers = getLDAPAttributeValues(entry.getAttribute("nsSuiteSpotUser", LDAPUtil.getLDAPAttributeLocale()));
                        serverAddress = getLDAPAttributeValue(entry.getAttribute("nsServerAddress", LDAPUtil.getLDAPAttributeLocale()));
                        tmpValue = getLDAPAttributeValue(entry.getAttribute("nsAdminEnableEnduser", LDAPUtil.getLDAPAttributeLocale()));
                        // Missing attributes read as the empty string, so these flags become false
                        // unless the value is exactly lowercase on.
                        if (tmpValue.equals("on")) {
                            enableEndUser = true; 
                        } else {
                            enableEndUser = false; 
                        }
                        tmpValue = getLDAPAttributeValue(entry.getAttribute("nsAdminEnableDSGW", LDAPUtil.getLDAPAttributeLocale()));
                        if (tmpValue.equals("on")) {
                            enableDSGW  = true; 
                        } else {
                            enableDSGW  = false; 
                        }
                        directoryInfoRef = getLDAPAttributeValue(entry.getAttribute("nsDirectoryInfoRef", LDAPUtil.getLDAPAttributeLocale()));
                        adminUsers = getLDAPAttributeValues(entry.getAttribute("nsAdminUsers", LDAPUtil.getLDAPAttributeLocale()));
                        errorLog = getLDAPAttributeValue(entry.getAttribute("nsErrorLog", LDAPUtil.getLDAPAttributeLocale()));
                        pidLog = getLDAPAttributeValue(entry.getAttribute("nsPidLog", LDAPUtil.getLDAPAttributeLocale()));
                        accessLog = getLDAPAttributeValue(entry.getAttribute("nsAccessLog", LDAPUtil.getLDAPAttributeLocale()));
                        tmpValue = getLDAPAttributeValue(entry.getAttribute("nsAdminCacheLifetime", LDAPUtil.getLDAPAttributeLocale()));
                        try {
                            // As with port, a bad value keeps the previous lifetime, which is 0
                            // before any successful read.
                            cacheLifetime = Integer.parseInt(tmpValue);
                        } catch (NumberFormatException exc) {
                        }       
                        accessHosts = getLDAPAttributeValues(entry.getAttribute("nsAdminAccessHosts", LDAPUtil.getLDAPAttributeLocale()));
                        accessAddresses = getLDAPAttributeValues(entry.getAttribute("nsAdminAccessAddresses", LDAPUtil.getLDAPAttributeLocale()));
                        oneAclDir = getLDAPAttributeValue(entry.getAttribute("nsAdminOneACLDir", LDAPUtil.getLDAPAttributeLocale()));
                        defaultAcceptLanguage = getLDAPAttributeValue(entry.getAttribute("nsDefaultAcceptLanguage", LDAPUtil.getLDAPAttributeLocale()));
                    }
                }
                ldc.disconnect();
            } catch (LDAPException e) {
            } finally {
                try {
                    if (ldc.isConnected())
                        ldc.disconnect();
                } catch (LDAPException e) {}
            }
        }
    }

    /**
     * Returns the first string value, or the empty string when the attribute is absent or has no
     * values, so callers can compare it without a null check.
     */
    private String getLDAPAttributeValue(LDAPAttribute attr) {
        String attrValue = "";
        if (attr != null) {
            String values [] = getLDAPAttributeValues(attr);
            if (values.length != 0)
                attrValue = values[0];  
        }
        return attrValue;
    }
     
    /**
     * Never returns null: an absent attribute or a null value array gives an empty array.
     */
    private String [] getLDAPAttributeValues(LDAPAttribute attr) {
        String [] values = null;
        if (attr != null) {
            values = attr.getStringValueArray();
            if (values == null)
                values = new String [] {};
        } else 
            values = new String [] {};
        return values;
    }
    
    /**
     * DN of the Configuration entry found by the constructor. While it is null, synchronize does
     * nothing.
     */
    String configDn = null;

    String ldapUserId = null;
    
    String ldapPassword = null;
    
    String ldapHost = null; 
    
    LDAPConnection ldc = null;
    
    /**
     * Default port, replaced by the command's port in the constructor before connecting.
     */
    int ldapPort = 389;
        
    /**
     * Stays null until an nsServerPort value parses as an integer.
     */
    Integer port;
    
    boolean securityOn;
    
    String[] suiteSpotUsers;
    
    String serverAddress;
    
    boolean enableEndUser;
    
    boolean enableDSGW;
    
    String directoryInfoRef;
    
    String[] adminUsers;

    String errorLog;
    
    String pidLog;
    
    String accessLog;
    
    int cacheLifetime;
    
    String[] accessHosts;
    
    String[] accessAddresses;
    
    String oneAclDir;
    
    String defaultAcceptLanguage;
    
}
