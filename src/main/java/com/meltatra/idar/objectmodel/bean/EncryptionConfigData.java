/*
 * Models encryption settings kept in an LDAP directory under cn=configuration and
 * cn=encryption,cn=configuration below a server root DN. readFromDirectory fills the
 * server-security flag, the SSL3/SSL2 flags, the cipher preference strings and a table of
 * per-family CipherSetup objects built from nsEncryptionModule child entries. writeToDirectory
 * writes them back through addOrModifyLDAPEntry, which adds each entry and, if it already exists,
 * replaces its attributes instead. Setters set a shared dirty flag only when a value really
 * changes, and a successful read or write clears it. The ssl3 and tls cipher lists share one
 * attribute: getCipherPrefsByType splits it on read, and the write joins the two lists with a
 * comma.
 */
package com.meltatra.idar.objectmodel.bean;

import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchResults;

/**
* This class models the data in the idar directory pertaining to encryption
*/
public class EncryptionConfigData {

    /**
     * Mirrors nsServerSecurity on the configuration entry; on write it also decides nsSSL3, nsSSL2
     * and every module's nsSSLActivation value.
     */
    private boolean sslServerOn = false;
    /**
     * Family name (the first RDN value of a module entry) mapped to its CipherSetup; filled by
     * readFromDirectory and findOrCreateCipherSetup, and walked by the write and the family
     * checks.
     */
    private Hashtable cipherSetupTable = new Hashtable(5);
    /**
     * Sign-prefixed, comma-separated SSL3 cipher list, the same text as CIPHER_PREFS; a read
     * replaces it with the non-tls tokens of nsSSL3Ciphers.
     */
    private String cipherPrefs = "+fortezza,+fortezza_null,+fortezza_rc4_128_sha," +
                                 "+rsa_3des_sha," +
                                 "+rsa_des_sha," +
                                 "+rsa_fips_3des_sha," +
                                 "+rsa_fips_des_sha," +
                                 "-rsa_null_md5," +
                                 "+rsa_rc2_40_md5," +
                                 "+rsa_rc4_128_md5," +
                                 "+rsa_rc4_40_md5," +
                                 "+rsa_rc4_des40_sha," +
                                 "+rsa_rc4_128_sha";
    /**
     * Starts equal to CIPHER_PREFS_SSL_V2; a read replaces it with nsSSL2Ciphers as stored.
     */
    private String cipherPrefsSslV2 = "+rc4,+rc4export,+rc2,+rc2export,+des,+desede3";
    /**
     * Starts equal to CIPHER_PREFS_TLS; a read replaces it with the tls tokens split out of
     * nsSSL3Ciphers.
     */
    private String cipherPrefsTLS = "+tls_rsa_export1024_with_des_cbc_sha,"+
               "+tls_rsa_export1024_with_rc4_56_sha";
    /**
     * Filled from nsSSL3 by readFromDirectory; writeToDirectory derives nsSSL3 from sslServerOn,
     * not from this field.
     */
    private boolean ssl3On = false;
    /**
     * Filled from nsSSL2 by readFromDirectory; writeToDirectory derives nsSSL2 from sslServerOn,
     * not from this field.
     */
    private boolean ssl2On = false;
    /**
     * Neither read nor written by the directory methods here; only its setter touches it, marking
     * dirty on change.
     */
    private boolean securityIsDomestic;
    /**
     * Set when a read fails with any code other than NO_SUCH_OBJECT, or when any write fails;
     * initializationError reports it.
     */
    private boolean error = false;


    public void readFromDirectory(LDAPConnection ld, String rootDN) throws LDAPException {
      try {
        Debug.println(7, "EncryptionConfigData.readFromDirectory()");
        // rootDN is appended directly, so it must not start with a comma; the prefix matches
        // IDAR_ENCRYPTION_CONFIG_DN, which writeToDirectory uses.
        String encryptionDN = "cn=encryption, cn=configuration," + rootDN;

        String configDN = "cn=configuration,"  + rootDN;
        LDAPEntry configEntry = ld.read(configDN);
        LDAPEntry encryptionEntry = ld.read(encryptionDN);

         // Scope 1 is a one-level search, so only direct children of the encryption entry are
         // returned; null attributes with attrsOnly false fetch every attribute with values.
         LDAPSearchResults moduleResults = ld.search(encryptionDN, 1,
          "objectclass=nsEncryptionModule", null, false);

        Debug.println(9, "EncryptionConfigData.readFromDirectory(): **************************************************");
        if (configEntry != null) {
    
          Debug.println(9, "EncryptionConfigData.readFromDirectory: configuration dn[" + configDN + "] exists. Now reading...");
          // getAttrValue yields "" for a missing attribute, so an absent value reads as off
          // instead of throwing.
          setSslServerOn(getAttrValue(configEntry, NS_SERVER_SECURITY).equalsIgnoreCase("on"));
          if (encryptionEntry != null) {
            setSsl3On(getAttrValue(encryptionEntry, NS_SSL3).equalsIgnoreCase("on"));
            setSsl2On(getAttrValue(encryptionEntry, NS_SSL2).equalsIgnoreCase("on"));
            // Both lists come from one attribute, e.g.
            // "+rsa_rc4_128_md5,+tls_rsa_export1024_with_des_cbc_sha" gives ssl3
            // "+rsa_rc4_128_md5" and tls "+tls_rsa_export1024_with_des_cbc_sha"; a missing
            // attribute gives "" for both.
            String cipherPrefString = getAttrValue(encryptionEntry, NS_SSL3_CIPHERS);
            setCipherPrefs(getCipherPrefsByType(SSL3, cipherPrefString));
            setCipherPrefsTLS(getCipherPrefsByType(TLS, cipherPrefString));

            setCipherPrefsSslV2(getAttrValue(encryptionEntry, NS_SSL2_CIPHERS));
          } else {
            Debug.println(0, "EncryptionConfigData.readFromDirectory: encryptionEntry is null");
          }
          if (moduleResults != null) {
            while (moduleResults.hasMoreElements()) {
              Debug.println(9, "EncryptionConfigData.readFromDirectory: encryption dn[" + 
                        encryptionDN + "] exists. Now reading...");
              LDAPEntry encryptionEntry2 = (LDAPEntry)moduleResults.nextElement();
              CipherSetup cipherSetup = new CipherSetup();
              String dn = encryptionEntry2.getDN();
              // The family is the value of the first RDN, e.g. "cn=RSA,cn=encryption,..." has eq 2
              // and comma 6, giving "RSA"; this relies on the first '=' coming before the first
              // ','.
              int comma = dn.indexOf(',');
              int eq = dn.indexOf('=');
              cipherSetup.setFamily(dn.substring(eq + 1, comma));
        
              String onStr = getAttrValue(encryptionEntry2, NS_SSL_ACTIVATION);
              Debug.println(7, "EncryptionConfigData.readFromDirectory: nsSslActivation=" + onStr);
              cipherSetup.setEnabled(onStr.equalsIgnoreCase("on"));
        
              cipherSetup.setSelectedDevice(getAttrValue(encryptionEntry2, NS_SSL_TOKEN));
              cipherSetup.setSelectedCertificate(getAttrValue(encryptionEntry2, NS_SSL_PERSONALITY_SSL));
        
              if (cipherSetup != null && cipherSetup.getFamily() != null) {
                // Hashtable.put returns the earlier mapping, so a duplicate family replaces it and
                // the last entry read wins. The table is never cleared, so families absent from
                // the directory stay from earlier calls.
                if (cipherSetupTable.put(cipherSetup.getFamily(), cipherSetup) != null) {
                  Debug.println(0, "EncryptionConfigData.readFromDirectory: cipher conflict ignored");
                }
                Debug.println("EncryptionConfigData.readFromDirectory: read prefs for " + cipherSetup.getFamily());
              } else {
                Debug.println(0, "EncryptionConfigData.readFromDirectory: ERROR: null cipher setup or family");
              }
              cipherSetup.endInitialization();
              Debug.println(9, "EncryptionConfigData.readFromDirectory() Successfully read cipher prefs for dn:" + dn);
              Debug.println(9, cipherSetup.toString());
            }
          } else {
              Debug.println("EncryptionConfigData.readFromDirectory: encryptionEntry is null");
          }
        } else {
          Debug.println(0, "EncryptionConfigData.readFromDirectory: cannot seem to "
                           + "read ldap entry: " + configDN);
        }
        // The setters above mark dirty for values that merely came from the directory; clearing it
        // here makes memory count as matching what is stored.
        error = false;
        dirty = false;
      } catch (LDAPException e) {
        // A missing entry means no configuration yet: security is set off directly, bypassing the
        // setter and the dirty flag, and nothing is rethrown. Every other code sets error and
        // propagates.
        if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT) {
          error = true;
          throw e;
        } else {
          sslServerOn = false;
          error = false;
        }
      }
    }

    public void writeToDirectory(LDAPConnection ld, String rootDN) throws LDAPException {
      try {
        Debug.println(0, "EncryptionConfigData.writeToDirectory: writing to directory "
                         + "for server= " + rootDN);
        
        // The entries are written parent first (configuration, then encryption, then modules),
        // since LDAP will not add an entry whose parent does not exist.
        String configDN = IDAR_CONFIG_DN + rootDN;
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        String objectclasses[] = {"top", "nsConfig", "nsAdminObject"};
        attrs.add( new LDAPAttribute("objectclass", objectclasses));
        String onOff = sslServerOn ? "on" : "off";
        attrs.add( new LDAPAttribute( NS_SERVER_SECURITY, onOff ) );
        LDAPEntry configEntry =  new LDAPEntry(configDN, attrs);
        addOrModifyLDAPEntry(ld,  configEntry);
  
        String encryptionDN = IDAR_ENCRYPTION_CONFIG_DN + rootDN;
        attrs = new LDAPAttributeSet();
        objectclasses = new String[2];
        objectclasses[0] = "top";
        objectclasses[1] = "nsEncryptionConfig";
        attrs.add( new LDAPAttribute("objectclass", objectclasses));

        String suffix = LDAPDN.explodeDN(rootDN, true)[0];  // value of the first RDN, without its attribute type
        // For rootDN "cn=idar-east, o=Example" the first RDN value is "idar-east", giving
        // "alias/idar-east-cert7.db"; the key file below follows the same pattern.
        String certFile = "alias/" + suffix.toLowerCase() + "-cert7.db";
        attrs.add( new LDAPAttribute( NS_CERT_FILE, certFile ) );
        String keyFile = "alias/" + suffix.toLowerCase() + "-key3.db";
        attrs.add( new LDAPAttribute( NS_KEY_FILE, keyFile ) );
        // nsSSL3 and nsSSL2 both follow the server security switch, so turning security on enables
        // both protocol versions.
        String ssl3OnOff = (sslServerOn?"on":"off");
        attrs.add( new LDAPAttribute( NS_SSL3, ssl3OnOff) );
        // Re-joins the lists that the read split apart. If one is "" the result has a stray
        // leading or trailing comma, which StringTokenizer skips on the next read, so the lists
        // come back unchanged.
        String cipherstring = cipherPrefs + "," + cipherPrefsTLS;
        attrs.add( new LDAPAttribute( NS_SSL3_CIPHERS, cipherstring) );
        String ssl2OnOff= (sslServerOn?"on":"off");
        attrs.add( new LDAPAttribute( NS_SSL2, ssl2OnOff) );
        attrs.add( new LDAPAttribute( NS_SSL2_CIPHERS, cipherPrefsSslV2) ); 

        LDAPEntry encryptionEntry =  new LDAPEntry(encryptionDN, attrs);
        addOrModifyLDAPEntry(ld,  encryptionEntry);
  
        for (Enumeration e = cipherSetupTable.keys() ; e.hasMoreElements() ;) {
          Object oKey = e.nextElement();
          CipherSetup cipherSetup = (CipherSetup)cipherSetupTable.get(oKey);
          LDAPAttributeSet attrs2 = new LDAPAttributeSet();
    
          //make sure we dont create empty attributes
          if (cipherSetup.getSelectedDevice().length() >= 1) {
            attrs2.add( new LDAPAttribute( NS_SSL_TOKEN, cipherSetup.getSelectedDevice()));
          }
          if (cipherSetup.getSelectedCertificate().length() >= 1) {
            attrs2.add( new LDAPAttribute( NS_SSL_PERSONALITY_SSL, cipherSetup.getSelectedCertificate()));
          }
          // && binds tighter than ?:, so a module is written "on" only when its family is enabled
          // and server security is on; with security off every module is written "off", while its
          // in-memory enabled flag stays as it was.
          onOff = cipherSetup.isEnabled() && sslServerOn ? "on" : "off";
          attrs2.add( new LDAPAttribute( NS_SSL_ACTIVATION, onOff));
          String objectclasses2[] = {"top", "nsEncryptionModule"};
          attrs2.add( new LDAPAttribute("objectclass", objectclasses2));
          // Builds the child DN from the family, the inverse of the family parsing in
          // readFromDirectory.
          String dn = "cn=" + cipherSetup.getFamily() + "," + encryptionDN;
          encryptionEntry =  new LDAPEntry(dn, attrs2);
          Debug.println("EncryptionConfigData.writeToDirectory entry=" + encryptionEntry);
          // When the entry already exists only the attributes present are replaced, so a device or
          // certificate left out above keeps its old directory value instead of being removed.
          addOrModifyLDAPEntry(ld,  encryptionEntry);
          Debug.println(0, "EncryptionConfigData.writeToDirectory() Successfully wrote "
                          + "the following cipher prefs for dn: " + dn);
          Debug.println(0, cipherSetup.toString());
        }
        error = false;
        dirty = false;
      } catch (LDAPException e) {
        Debug.println("EncryptionConfigData.writeToDirectory: ERROR - Unable to write "
                         + "to directory :" + e.toString());
        error = true;
        throw e;
      }
    }


  /**
   * Tries an add first. On ENTRY_ALREADY_EXISTS it turns every attribute of the entry, objectclass
   * included, into a REPLACE modification on the same DN; any other result code is rethrown
   * unchanged.
   */
  static void addOrModifyLDAPEntry(LDAPConnection ld, LDAPEntry entry) throws LDAPException {
    try {
       ld.add(entry);
    } catch (LDAPException e) {
      if (e.getLDAPResultCode() == LDAPException.ENTRY_ALREADY_EXISTS) {
        Debug.println("EncryptionConfigData.addOrModifyLDAPEntry: modify entry that already exist. " +
        "entry=" + entry.toString());
        LDAPModificationSet mods = new LDAPModificationSet();
        LDAPAttributeSet atts = entry.getAttributeSet();
        for (Enumeration eattrs = atts.getAttributes(); eattrs.hasMoreElements();) {
          LDAPAttribute attr = (LDAPAttribute)eattrs.nextElement();
          mods.add(LDAPModification.REPLACE, attr);
        }
        ld.modify(entry.getDN(), mods);
      } else {
        Debug.println(0, "EncryptionPanel.addOrModifyEntry: exception for " + entry);
        throw e;
      }
    }
  }



  /**
   * Returns the outcome of the last readFromDirectory or writeToDirectory; false if neither has
   * run.
   */
  public boolean initializationError() {
    return error;
  }


  /**
   * Returns the first string value of the attribute, or "" when the entry is null, the attribute
   * is absent or it has no values. Callers rely on the non-null result to call equalsIgnoreCase
   * and length directly, and further values of a multi-valued attribute are ignored.
   */
  public static String getAttrValue(LDAPEntry entry, String attrName) {
    String val = "";
    if (entry != null) {
      LDAPAttribute attr = entry.getAttribute(attrName);
      if (attr != null) {
         Enumeration attrVals = attr.getStringValues();
         if (attrVals.hasMoreElements()) {
           val = (String)attrVals.nextElement();
         }
      }
    }
    return val;
  }

  public boolean isSecurityIsDomestic() {
    return securityIsDomestic;
  }
  public void setSecurityIsDomestic(boolean isDomestic) {
    // Same pattern as the other setters: dirty is set only on a real change, so setting a value it
    // already has leaves isDirty unchanged.
    if (securityIsDomestic != isDomestic) {
      securityIsDomestic = isDomestic;
      dirty = true;
    }
  }

  /**
   * Returns the existing setup for the family, or registers a new one carrying only the family;
   * the new one does not set dirty. A null family throws NullPointerException from Hashtable.
   */
  public CipherSetup findOrCreateCipherSetup(String family) {
    Debug.println(7, "EncryptionConfigData.findOrCreateCipherSetup");
    CipherSetup cipherSetup = (CipherSetup)cipherSetupTable.get(family);
    if (cipherSetup == null) {
      cipherSetup = new CipherSetup();
      cipherSetup.setFamily(family);
      cipherSetupTable.put(cipherSetup.getFamily(), cipherSetup);
    }
    return cipherSetup;
  }

  /**
   * Returns null when no setup is registered for the family.
   */
  public CipherSetup getCipher(String family) {
    return (CipherSetup)cipherSetupTable.get(family);
  }

  /**
   * True as soon as any family is enabled; the loop stops at the first one, and an empty table
   * gives false.
   */
  public boolean isCipherFamilyEnabled() {
    boolean enabled = false;
    for (Enumeration e =cipherSetupTable.keys() ; e.hasMoreElements() && !enabled;) {
      CipherSetup cipherSetup = (CipherSetup)cipherSetupTable.get(e.nextElement());
      enabled = cipherSetup.isEnabled();
    }
    return enabled;
  }


  /**
   * True when every enabled family has both a device and a certificate; disabled families are
   * ignored and an empty table gives true. The loop stops at the first incomplete enabled family.
   */
  public boolean areCipherFamiliesComplete() {
    Debug.println(5, "EncryptionConfigData.areCipherFamiliesComplete()");
    boolean isComplete = true;
    Debug.println(5, "EncryptionConfigData.areCipherFamiliesComplete(): Checking modules...");
    for (Enumeration e =cipherSetupTable.keys() ; e.hasMoreElements() && isComplete;) {
      CipherSetup cipherSetup = (CipherSetup)cipherSetupTable.get(e.nextElement());
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesComplete():  Family Name= " + 
                        cipherSetup.getFamily() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesComplete():  Enabled= " + 
                       cipherSetup.isEnabled() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesComplete():  hasDevice= " + 
                        cipherSetup.hasSelectedDevice() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesComplete():  hasCertificate= " + 
                        cipherSetup.hasSelectedCertificate() + "\n");
      if (cipherSetup.isEnabled()) {
        isComplete =  cipherSetup.hasSelectedDevice()
                   && cipherSetup.hasSelectedCertificate();
      }
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesComplete()=" + isComplete);
    }
    return isComplete;
  }

  /**
   * Despite starting like the method above, this is true when at least one enabled family has both
   * a device and a certificate; an enabled but incomplete family leaves it false and the search
   * goes on, and an empty table gives false.
   */
  public boolean areCipherFamiliesCompleteAndEnabled() {
    Debug.println(5, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled()");
    boolean isComplete = false;
    Debug.println(5, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled(): "
                     + "Checking modules...");
    for (Enumeration e =cipherSetupTable.keys() ; e.hasMoreElements() && !isComplete;) {
      CipherSetup cipherSetup = (CipherSetup)cipherSetupTable.get(e.nextElement());
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled():  " +
                        "Family Name= " +  cipherSetup.getFamily() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled():  " +
                        "Enabled= " + cipherSetup.isEnabled() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled():  " +
                        "hasDevice= " + cipherSetup.hasSelectedDevice() + "\n");
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled():  " +
                        "hasCertificate= " + cipherSetup.hasSelectedCertificate() + "\n");
      if (cipherSetup.isEnabled()) {
        isComplete =  cipherSetup.hasSelectedDevice()
                   && cipherSetup.hasSelectedCertificate();
      }
      Debug.println(9, "EncryptionConfigData.areCipherFamiliesCompleteAndEnabled()=" 
                       + isComplete);
    }
    return isComplete;
  }


  public boolean isSslServerOn() {
    Debug.println(5, "EncryptionConfigData.isSslServerOn: "+ sslServerOn);
    return sslServerOn;
  }
  public void setSslServerOn(boolean b) {
    Debug.println("EncryptionConfigData.setSslServerOn: "+ b);
    if (sslServerOn != b) {
      sslServerOn = b;
      dirty = true;
    }
  }

  public boolean isSsl3On() {
    return ssl3On;
  }
  public void setSsl3On(boolean b) {
    if (ssl3On != b) {
      ssl3On = b;
      dirty = true;
    }
  }



  public boolean isSsl2On() {
    return ssl2On;
  }
  public void setSsl2On(boolean b) {
    if (ssl2On != b) {
      ssl2On = b;
      dirty = true;
    }
  }

 /**
   *  Returns CipherPrefs depending on the type (ssl3 or tls)
   */
  private String getCipherPrefsByType(String type, String cipherPrefString) {
    // Only commas separate tokens, so a space after a comma stays part of the next token and stops
    // it matching the tls test below.
    StringTokenizer st = new StringTokenizer(cipherPrefString, ",");
    String token;
    //store tls ciphers in buffer
    StringBuffer tlsCiphers = new StringBuffer();
    //store ssl3 ciphers in buffer
    StringBuffer ssl3Ciphers = new StringBuffer();
    //intended return string, based on type param.
    String returnString = "";
    while(st.hasMoreTokens()) {
      token = st.nextToken();
      // Looks for "tls" after the one-character sign, e.g. "-tls_rsa_export1024_with_rc4_56_sha"
      // is tls. An unsigned "tls_x" or an upper-case "+TLS_x" goes to the ssl3 list.
      if ( token.startsWith(TLS, 1)) { //<state>+tls_rsa_xx...
        tlsCiphers.append(",");
        tlsCiphers.append(token);
      } else  {
        ssl3Ciphers.append(",");
        ssl3Ciphers.append(token);
      }
    }
    // Each token was appended with a leading comma, so substring(1) drops only the first one. Any
    // type other than SSL3 or TLS returns "".
    if (type.equals(SSL3)) {
      if (ssl3Ciphers.length() > 0) {
        returnString = ssl3Ciphers.toString().substring(1);
      }
    } else if (type.equals(TLS)) {
      if (tlsCiphers.length() > 0) {
        returnString = tlsCiphers.toString().substring(1);
      }
    }
    return returnString;
  }

  public String getCipherPrefs() {
    return cipherPrefs;
  }

  public void setCipherPrefs(String s) {
    Debug.println(9, "EncryptionConfigData.setCipherPrefs(" + s + ")");
    // Null-safe change test: equal strings leave dirty alone, and replacing a non-null list with
    // null does count as a change.
    if ((cipherPrefs != null && !cipherPrefs.equals(s))
        || (cipherPrefs == null && s != null)) {
      cipherPrefs = s;
      dirty = true;
    }
    Debug.println(9, "EncryptionConfigData.setCipherPrefs dirty = " + dirty);
  }

  public String getCipherPrefsSslV2() {
    return cipherPrefsSslV2;
  }

  public void setCipherPrefsSslV2(String s) {
    Debug.println(9, "EncryptionConfigData.setCipherPrefsSsl2(" + s + ")");
    if ((cipherPrefsSslV2 != null && !cipherPrefsSslV2.equals(s))
        || (cipherPrefsSslV2 == null && s != null)) {
      cipherPrefsSslV2 = s;
      dirty = true;
    }
  }


  public String getCipherPrefsTLS() {
    return cipherPrefsTLS;
  }
  public void setCipherPrefsTLS(String s) {
    Debug.println(9, "EncryptionConfigData.setCipherPrefsTLS(" + s + ")");
    if ((cipherPrefsTLS != null && !cipherPrefsTLS.equals(s))
        || (cipherPrefsTLS == null && s != null)) {
      cipherPrefsTLS = s;
      dirty = true;
    }
    Debug.println(6, "EncryptionConfigData.setCipherPrefsTLS dirty = " + dirty);
  }
  /**
   * Shared by every setter and cleared by successful reads and writes; declared here but
   * initialized with the other fields at construction.
   */
  private boolean dirty = false;
       
    
// File names
  public static final String NS_CERT_FILE = "nsCertfile";
  /**
   * Written by writeToDirectory beside nsCertfile, both as paths under "alias/" named after the
   * root DN's first RDN value.
   */
  public static final String NS_KEY_FILE = "nsKeyfile";

  /**
     * Attribute holding the preferred SSL3 and TLS cipher suites.
    */
  public static final String NS_SSL3_CIPHERS = "nsSSL3Ciphers";
  /**
   * Written "on" or "off" from sslServerOn; read into ssl3On.
   */
  public static final String NS_SSL3  = "nsSSL3";
  /**
   * Holds cipherPrefsSslV2 unsplit, unlike nsSSL3Ciphers.
   */
  public static final String NS_SSL2_CIPHERS  = "nsSSL2Ciphers";

  /**
     * Attribute switching SSL2 on or off.
     */
  public static final String NS_SSL2  = "nsSSL2";


  /**
     * Attribute controlling whether or not the server
     * listens for SSL connections ("on" or "off").
    */
  public static final String NS_SERVER_SECURITY = "nsServerSecurity";



  /**
   * Prefix to which rootDN is appended as is to form the configuration entry's DN.
   */
  public static final String IDAR_CONFIG_DN = "cn=configuration,";
  /**
   * Contains a space after the first comma; readFromDirectory builds the same string, and module
   * DNs are built beneath it.
   */
  public static final String IDAR_ENCRYPTION_CONFIG_DN = "cn=encryption, cn=configuration,";

  public static final String NS_SSL3_SESSION_TIMEOUT = "nsSSL3SessionTimeout"; 
  public static final String NS_SSL_SESSION_TIMEOUT = "nsSSLSessionTimeout";
  public static final String NS_SSL_CLIENT_AUTH = "nsSSLClientAuth";
  public static final String NS_SSL_TIMEOUT = "nsSSLTimeout";
  /**
   * Type selectors for getCipherPrefsByType; TLS is also the text matched after the sign of each
   * cipher token.
   */
  private static final String SSL3 = "ssl3";
  private static final String TLS = "tls";
// encryptionModules
  public static final String NS_ENCRYPTION_MODULE = "nsEncryptionModule";
  /**
   * Module attribute read as "on" or "off"; written "on" only when the family is enabled and
   * server security is on.
   */
  public static final String NS_SSL_ACTIVATION = "nsSSLActivation";
  /**
   * Stored in CipherSetup as the selected device; written only when non-empty.
   */
  public static final String NS_SSL_TOKEN = "nsSSLToken";
  /**
   * Stored in CipherSetup as the selected certificate; written only when non-empty.
   */
  public static final String NS_SSL_PERSONALITY_SSL = "nsSSLPersonalitySSL";

  /**
   * Same text as the initial value of cipherPrefs.
   */
  public static final String CIPHER_PREFS = "+fortezza,+fortezza_null,+fortezza_rc4_128_sha," +
                                              "+rsa_3des_sha," +
                                              "+rsa_des_sha," +
                                              "+rsa_fips_3des_sha," +
                                              "+rsa_fips_des_sha," +
                                              "-rsa_null_md5," +
                                              "+rsa_rc2_40_md5," +
                                              "+rsa_rc4_128_md5," +
                                              "+rsa_rc4_40_md5," +
                                              "+rsa_rc4_des40_sha," +
                                              "+rsa_rc4_128_sha";


  /*
   * Default TLS cipher preferences.
   * Note that the ssl3 and tls families are both stored in the nsSSL3Ciphers
   * attribute.
   */
  public static final String CIPHER_PREFS_TLS = "+tls_rsa_export1024_with_des_cbc_sha"+
             ",+tls_rsa_export1024_with_rc4_56_sha";

  /**
   * Same text as the initial value of cipherPrefsSslV2.
   */
  public static final String CIPHER_PREFS_SSL_V2  = "+rc4,+rc4export,+rc2,+rc2export," +
                                                    "+des,+desede3";

    /**
     * True once any setter has changed a value since construction or since the last successful
     * readFromDirectory or writeToDirectory.
     */
    public boolean isDirty() {
    Debug.println(6, "EncryptionConfigData.isDirty: this.dirty = " + dirty);
    return dirty;
  }
}
