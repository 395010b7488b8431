/*
 * Copies a proxy configuration stored in LDAP from the servers listed in one tailor file to the
 * servers listed in another. main reads the -o, -n and -b options and calls migrate. migrate
 * parses both tailor files into null-terminated ConfAccessProp arrays and drops file and SASL
 * blocks. It then writes an LDIF backup of the dar-config subtree from every new server and
 * downloads one Config from the first older server that answers. For each new server,
 * fix_configuration reads that server's own Config, withdraws the server from the entries and
 * bases it owns, and writes the downloaded entries under its SIE with its own server name as
 * owner. The two tailor arrays, the downloaded Config and a counter for generated property names
 * are the state that the steps share.
 */
package com.meltatra.idar.util;

import com.meltatra.idar.common.IDARConstants;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;
import netscape.ldap.LDAPv2;
import netscape.ldap.util.DN;
import netscape.ldap.util.RDN;

/**
 * Holds the tailor file paths, the parsed access lists for both sides and the source Config; one
 * instance carries out one migration through migrate().
 */
class MigrateConfig3 { 

private static final boolean _verbose = true;
/**
 * Longest tailor line, in characters, that getline can hold; a line that fills the buffer is
 * rejected by read_tailor as too long.
 */
private static final int      MAX_LINE_SZ = 1024;

/**
 * Bit values that get_new_ssl_version writes as the new SSL version setting: TLS is 4, SSLv3 is 2
 * and SSLv2 is 1, and the combined case writes 3.
 */
private static final int      TLS = (0x1<<2);
private static final int      SSLv3 = (0x1<<1);
private static final int      SSLv2 = 0x1;


/**
 * Connection settings from one begin/end block of a tailor file. Only _url, _bind_dn and _passwd
 * are used to connect; _sasl_mechanism only decides whether remove_file_based_entries keeps the
 * block.
 */
private class ConfAccessProp {
    private String _url;

    private String _bind_dn;

    private String _passwd;

    private String _username;

    private static final int   no_sasl = 0x0;

    /**
     * Both mechanism codes equal 1. remove_file_based_entries compares only against no_sasl, so a
     * block with either mechanism is dropped.
     */
    private static final int   cram_md5 = 0x1;
    private static final int   digest_md5 = 0x1;


    private int    _sasl_mechanism ;

    private ConfAccessProp() {
        _url = null;
        _bind_dn = null;
        _passwd = null;
        _username = null;
        _sasl_mechanism = no_sasl;
    }
} // class ConfAccessProp

/**
 * Access blocks from the older tailor file, in file order and ended by a null slot; later passes
 * skip slots that were set to null.
 */
private ConfAccessProp[] _o_tailor;

/**
 * Access blocks for the servers that receive the configuration; each one is backed up first and
 * then rewritten by fix_configuration.
 */
private ConfAccessProp[] _n_tailor;

private String _o_tailor_file;

private String _n_tailor_file;

/**
 * Prefix for the backup output. backup appends '.' and the slot index, so surviving slots 0 and 2
 * give files ending in .0 and .2.
 */
private String _backup_file;


  
/**
 * One server's configuration as read by download_config: the SIE entry, its global configuration
 * entry, the base DNs they name, and the enabled entries under each base that list the server in
 * belongs-to.
 */
private class Config {
    private String      _server_name;
    private String      _global_base;
    private String      _group_base;
    private String      _property_base;
    private String      _event_base;
    private String      _action_base;
    private String      _system_dn;
    private LDAPEntry   _sie;
    private LDAPEntry   _system;
    private LDAPEntry[] _system_properties; // from global base
    /**
     * _log is not read from the directory. move_log_properties fills it with the LogProperty
     * entries it splits out of _properties.
     */
    private LDAPEntry[] _log;
    private LDAPEntry[] _properties;
    private LDAPEntry[] _events;
    private LDAPEntry[] _actions;
    private LDAPEntry[] _groups;
    private Config() {
        _global_base = _group_base = _property_base = _event_base = _action_base = _system_dn = _server_name = null;
    }
}


/**
 * Configuration downloaded from the first reachable older server. The same instance is passed to
 * fix_configuration for every new server.
 */
private Config _config;

/**
 * Counter appended to generated load-balance property names, so names generated in one run differ
 * from each other even when the time hash repeats.
 */
private int _lb_seq = 0;

/**
 * Only stores the paths and allocates the lists; no file or server is touched until migrate()
 * runs.
 */
public MigrateConfig3(String o, String n, String f) {
    _o_tailor_file = o;
    _n_tailor_file = n; 
    _backup_file   = f;
    // read_tailor also writes the slot after each block as a terminator, so 33 slots hold at most
    // 32 blocks.
    _o_tailor      = new ConfAccessProp[33];
    _n_tailor      = new ConfAccessProp[33];
    _config        = new Config();
}


/**
 * For each remaining new-server block, connects, binds and writes every entry of the dar-config
 * subtree to its own LDIF file. Returns false at the first bad URL, connect, bind, search or read
 * failure, so migrate stops before any change is made. An LDIF write failure closes the file and
 * rethrows. A failed disconnect after a finished backup is only printed and the loop goes on.
 */
private boolean backup(ConfAccessProp[] tailor) throws IOException {
    for (int i = 0; i < tailor.length; i++) {
        if (tailor[i] == null) {
            continue;
        }

        ConfAccessProp access =  tailor[i];
      

        System.out.println("Trying " + access._url);

        LDAPUrl url;

        try {
            url = new LDAPUrl(access._url);
        } catch (MalformedURLException e) {
            System.err.println("Bad URL " + access._url);
            System.err.println(e);
            return false;
        }
              
        LDAPConnection ldap = new LDAPConnection();

        try {
            ldap.connect(url.getHost(), url.getPort());
            // A batch size of 0 makes searches collect all results before returning, so getCount
            // gives the full number; get_gpra and download_config rely on that.
            ldap.setOption(LDAPConnection.BATCHSIZE, new Integer(0));
        } catch (LDAPException e) {
            System.err.println("Error connecting to host: " + url.getHost());
            System.err.println(e.toString());
            return false;
        }

        System.out.println("Connected to " + url.getHost());

        try {
            ldap.authenticate(IDARConstants.LDAP_VERSION, access._bind_dn, access._passwd);
        } catch (LDAPException e) {
			System.err.println("Error binding to host: " + url.getHost());
			System.err.println(e.toString());
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }

			return false;    
		} 

        System.out.println("Authenticated to host " + url.getHost());

        LDAPSearchResults names = null;

        try {
            // Subtree scope with a match-all filter copies the whole dar-config subtree, the base
            // entry included; a null attribute list asks for all user attributes.
            names = ldap.search("ou=dar-config, o=NetscapeRoot", LDAPv2.SCOPE_SUB, "objectclass=*", null,
                                false);
        } catch (LDAPException e) {
            System.err.print("Error encountered while searching for" + "ids-proxy-sch-LDAPProxy"
                             + " object.");
            System.err.println("Base was: " + url.getDN());
            System.err.println(e.toString());
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }        
        LDAPEntry       n = null;
        // The file is created only after the search succeeds, so an earlier failure leaves no file
        // for this slot. FileWriter opens without append and replaces any file of the same name.
        FileWriter      fw= new FileWriter(_backup_file + "." + Integer.toString(i));
        while (names.hasMoreElements()) {
            try {
                n = names.next();
            } catch (LDAPException e) {
                System.err.println("Could not get next entry");
                try {
                    ldap.disconnect();
                } catch (LDAPException ee) {
                }
                fw.close();
                return false;
            }
            try {
                write_ldif_entry(fw, n);
            } catch (IOException e) {
                try {
                    ldap.disconnect();
                } catch (LDAPException ee) {
                }
                fw.close();
                throw e;
            }
        }
        fw.close();
        System.out.println("Backup complete for " + access._url + " file was " + _backup_file + "." + Integer.toString(i));
        try {
            ldap.disconnect();
        } catch (LDAPException e) {
            System.err.println(e.toString());
            continue;
        }

    }
    return true;
}

/**
 * Writes one entry as an LDIF record: a dn line, one "name: value" line for each value of every
 * attribute, and a blank line that ends the record. Example: ou with values a and b gives the
 * lines "ou: a" and "ou: b".
 */
private void write_ldif_entry(Writer pw , LDAPEntry entry) throws IOException {
    pw.write("dn: " + entry.getDN());
    pw.write("\n");
    LDAPAttributeSet s = entry.getAttributeSet ();
    Enumeration e = s.getAttributes();
    LDAPAttribute attr;
    while (e.hasMoreElements()) {
        attr = (LDAPAttribute)e.nextElement();
        Enumeration ei = attr.getStringValues();
        while (ei.hasMoreElements()) {
            pw.write(attr.getName() + ": ");
            pw.write((String)ei.nextElement());
            pw.write("\n");
        }
    }
    pw.write("\n");
}


/**
 * Orders the work so that changes come last: both tailor files are parsed and filtered, every new
 * server is backed up, and the source config is downloaded before any directory is modified. It
 * returns false if any of those steps fails. After that, fix_configuration runs for each new
 * server and reports its own failures, so true means the loop ran, not that every server was
 * updated.
 */
public boolean migrate() throws IOException {

    // Read in the two tailor.txt files
    System.out.println("Reading " + _o_tailor_file);
    if (! read_tailor(_o_tailor_file, _o_tailor)) {
        System.out.println("Read failed");
        return false;
    }

    System.out.println("Reading " + _n_tailor_file);
    if (! read_tailor(_n_tailor_file, _n_tailor)) {
        System.out.println("Read failed");
        return false;
    }
    
    // Remove the "file" based entries and SASL
    System.out.println("Removing file:// entries from " + _o_tailor_file);
    // A zero count means every block had a file URL, had no URL or asked for SASL, which leaves no
    // server to contact.
    if (remove_file_based_entries(_o_tailor) == 0) {
        System.err.println("At least one protocol based entry needed");
        return false;
    }

    System.out.println("Removing file:// entries from " + _n_tailor_file);
    if (remove_file_based_entries(_n_tailor) == 0) {
        System.err.println("At least one protocol based entry needed");
        return false;
    }
    

    // Backup all the ou=dar-config from the new server
    System.out.println("Backuping up ou=dar-config, o=NetscapeRoot");
    if (! backup(_n_tailor)) {
        System.err.println("Failed to backup some of the configurations");
        System.err.println("Aborting..., No changes made");
        return false;
    }

    // Download the config
    System.out.println("Downloading config from 5.0 server ...");
    // Only the first older block that downloads successfully is used; the later blocks serve only
    // as fallbacks.
    if (! download_config(_o_tailor, _config)) {
        System.err.println("Failed to download config");
        return false;
    }

    // replace the configuration on each new server
    for (int i = 0; i < _n_tailor.length; i++) {
        if (_n_tailor[i] == null) {
            continue;
        }

        // Every new server gets the same downloaded Config, written under its own SIE and with its
        // own server name as owner.
        fix_configuration(_n_tailor[i], _config);
    }

    System.out.println("Done");
    return true;
}

/**
 * Withdraws serverName from one entry's belongs-to list. If the name is absent, the entry is left
 * alone and true is returned. If other owners remain, only this value is deleted; if it is the
 * only owner, the entry is deleted. Any LDAP error gives false. Example: belongs-to [a, b] with
 * serverName b removes just the value b, while [b] deletes the entry.
 */
private boolean check_and_remove_entry(LDAPConnection ldap, LDAPEntry e, String serverName) {
    System.out.println("Trying to remove entry " + e.getDN());
    try { 
        String vals[] = null;
        LDAPAttribute attr = e.getAttribute("ids-proxy-sch-belongs-to");
        vals = attr.getStringValueArray();
        boolean found = false;
        for (int i = 0; i < vals.length; i++) {
            // Matched without regard to case, as in belongs_to.
            if (vals[i].equalsIgnoreCase(serverName)) {
                found = true;
            }
        }
        if (! found) {
            System.err.println(e.getDN() + " does not belong to " + serverName + " continuing...");
            return true;
        }
        // More than one value means another server shares the entry, so deleting the whole entry
        // would take it away from that server too.
        if (vals.length > 1) {
            System.out.println("remove belongs-to from entry " + e.getDN());
            ldap.modify(e.getDN(),new LDAPModification(LDAPModification.DELETE,new LDAPAttribute("ids-proxy-sch-belongs-to",serverName)));
            
        } else {
            System.out.println("Removing entry " + e.getDN());
            ldap.delete(e.getDN());
        }
    }  catch (LDAPException ee) {
        System.err.println("Exception while removing entry " + e.getDN());
        System.err.println(ee);
        ee.printStackTrace();
        return false;
    }
    return true;
}

/**
 * Handles a base container. It removes serverName from the base's belongs-to, then deletes the
 * base only if it had at most one owner and now has no children. A base without belongs-to counts
 * as unowned, and deletion is tried. Callers remove the entries under the base first so that the
 * child check can pass.
 */
private boolean check_and_remove_base(LDAPConnection ldap, String base, String serverName) {
    try {
        boolean Delete = false;
        LDAPAttribute attr;
        attr = ldap.read(base).getAttribute("ids-proxy-sch-belongs-to");
        System.out.println("Trying to remove base " + base);
        if (attr != null) {
            String vals[] = null;
            vals = attr.getStringValueArray();
            // The value is deleted before the child check, so a base that stays because it still
            // has children no longer lists this server.
            ldap.modify(base,new LDAPModification(LDAPModification.DELETE,new LDAPAttribute("ids-proxy-sch-belongs-to",serverName)));
            if ( vals.length <= 1) {
                Delete = true;
            }
        } else {
            System.err.println("WARNING: belongs-to attribute not found");
            System.err.println("         Trying to delete base " + base);
            Delete = true;
        }
        if (Delete) {
            // One-level search with a match-all filter: any direct child, even one owned by
            // another server, keeps the base in place.
            LDAPSearchResults found = ldap.search(base,LDAPv2.SCOPE_ONE, "objectclass=*", null, false);
            if (found.getCount() <= 0) {
                System.out.println("Removing base " + base);
                ldap.delete(base);
            } else {
                System.out.println("Entries found under base " + base);
            }
        }
    }  catch (LDAPException ee) {
        System.err.println("Exception while removing entry " + base);
        System.err.println(ee);
        ee.printStackTrace();
        return false;
    }
    return true;
}
 


/**
 * Removes serverName from each entry in list and then from base. A null list or base is skipped.
 * The first failure stops the pass and returns false, and later entries and the base are left
 * untouched.
 */
private boolean remove_gpral(LDAPConnection ldap, LDAPEntry[] list, String serverName, String base) {

    if (list != null) {
        for (int i = 0; i < list.length; i++) {
            if (! check_and_remove_entry(ldap, list[i], serverName)) {
                System.err.println("Failed to remove entry " + list[i].getDN());
                return false;
            }
        }
    }
    if (base != null) {
        if (! check_and_remove_base(ldap, base, serverName)) {
            System.err.println("Failed to remove entry " + base);
            return false;
        }
    }

    return true;
}  

/**
 * Reads the target server's current config into newConfig over a separate connection to the same
 * URL, then withdraws that server from everything it owns, using ldap for the changes. In each
 * pass the entries go before their base so the base can become empty. On success newConfig still
 * holds the server name, SIE and base DNs as they were before removal, and add_configuration
 * reuses them.
 */
private boolean remove_configuration(LDAPConnection ldap, Config newConfig, ConfAccessProp access) {   
    
    if (! download_config(access, newConfig)) {
        System.err.println("Failed to get config for " + access._url);
        return false;
    }


    if (! remove_gpral(ldap, newConfig._system_properties, newConfig._server_name, newConfig._global_base)) { 
        System.err.println("Failed to remove system properties");
        return false;
    }
    // The log entries sit under the property base, which the property pass below removes once.
    if (! remove_gpral(ldap, newConfig._log, newConfig._server_name, null)) { 
        System.err.println("Failed to remove log entries");
        return false;
    }
    // _system is the global configuration entry named by the SIE's Global-Config-DN. It is
    // withdrawn after the global-base entries that it names as its base.
    if (newConfig._system != null) {
        if (! check_and_remove_entry(ldap, newConfig._system, newConfig._server_name)) {
            System.err.println("Failed to remove system entry " + newConfig._system.getDN());
            return false;
        }
    }
    if (! remove_gpral(ldap, newConfig._properties, newConfig._server_name, newConfig._property_base)) { 
        System.err.println("Failed to remove property entries");
            return false;
    }
    if (! remove_gpral(ldap, newConfig._groups, newConfig._server_name, newConfig._group_base)) { 
        System.err.println("Failed to remove group entries");
        return false;
    }
    if (! remove_gpral(ldap, newConfig._events, newConfig._server_name, newConfig._event_base)) { 
        System.err.println("Failed to remove rule entries");
        return false;
    }
    if (! remove_gpral(ldap, newConfig._actions, newConfig._server_name, newConfig._action_base)) { 
        System.err.println("Failed to remove action entries");
        return false;
    }

    return true;
}

/**
 * Adds a plain organizationalUnit entry with no belongs-to. If the entry already exists it is left
 * as it is; any other add error is printed and rethrown.
 */
private void create_simple_ou_entry(LDAPConnection ldap, String dn, String ou) throws LDAPException {
    String vals[];
    LDAPAttributeSet attrSet = new LDAPAttributeSet();
    vals = new String[2];
    vals[0] = "top";
    vals[1] = "organizationalUnit";
    attrSet.add(new LDAPAttribute("objectclass", vals));
    attrSet.add(new LDAPAttribute("ou", ou));
    LDAPEntry e;

    System.out.println("Creating simple ou entry " + dn);
    try {
        e = new LDAPEntry(dn,attrSet);
        ldap.add(e);
    } catch (LDAPException eee) {
        if (eee.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
            System.out.println("Could not create OU " + dn);
            throw eee;
        }
    }
}

/**
 * Adds an ids-proxy-top organizationalUnit owned by belongsTo. If the DN already exists, belongsTo
 * is added to its belongs-to list, or a warning is printed when it is already listed; other errors
 * are rethrown.
 */
private void create_ou_entry(LDAPConnection ldap, String dn, String ou, String belongsTo) throws LDAPException {
    String vals[];
    LDAPAttributeSet attrSet = new LDAPAttributeSet();
    vals = new String[3];
    vals[0] = "top";
    vals[1] = "ids-proxy-top";
    vals[2] = "organizationalUnit";
    attrSet.add(new LDAPAttribute("objectclass", vals));
    attrSet.add(new LDAPAttribute("ou", ou));
    attrSet.add(new LDAPAttribute("ids-proxy-sch-belongs-to", belongsTo));
    LDAPEntry e;

    System.out.println("Creating ou entry " + dn);
    try {
        e = new LDAPEntry(dn,attrSet);
        ldap.add(e);
    } catch (LDAPException eee) {
        if (eee.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
            System.out.println("Could not create OU " + dn);
            throw eee;
        } else {
            LDAPEntry ei = ldap.read(dn);
            if (belongs_to(ei, belongsTo)) {
                System.err.println("WARNING: entry " + dn + " already belongs-to " + belongsTo + ". Could be an uninstall problem");
            } else {
                ldap.modify(dn, new LDAPModification(LDAPModification.ADD, new LDAPAttribute("ids-proxy-sch-belongs-to", belongsTo)));
            }
        }
    }
}

/**
 * Writes the source configuration newConfig under the target SIE described by oldConfig, which
 * remove_configuration has just read and cleared. The SIE location is the parent of the target's
 * group base. Base attributes on the SIE are added or dropped to match what the source needs. Then
 * the system entry, global-base entries, groups, properties, rules and actions are written, each
 * owned by the target's server name. Any LDAP error or failed put returns false and leaves the
 * entries already written in place.
 */
private boolean add_configuration(LDAPConnection ldap, Config oldConfig, Config newConfig) {

    System.out.println("Old Config is...");
    print_config(oldConfig);

    System.out.println("New Config is...");
    print_config(newConfig);

    try {
        DN oldBase = new DN(oldConfig._group_base);
        // Example: a group base of ou=groups,cn=p1,ou=dar-config gives an SIE base of
        // cn=p1,ou=dar-config, and its parent ou=dar-config is where ou=system is created.
        DN sieBase = oldBase.getParent();
        
        System.out.println("Old base is " + sieBase.toString());

        // Each of the property, action and rule bases is added to the SIE when the downloaded
        // config has entries of that kind (for properties, also groups with an inner server list)
        // and the target has no base yet. It is deleted when there
        // are no such entries but the target has a base. The oldConfig base is updated to match,
        // because later puts use it as their parent DN.
        LDAPModificationSet list = new LDAPModificationSet();

        // modify sie entry with property-base
        if (needs_property_base(newConfig) && (oldConfig._property_base == null)) {
            DN newBase = new DN(sieBase.toString());
            // addRDN puts the new RDN in front, so the example base becomes
            // ou=properties,cn=p1,ou=dar-config, the same DN that create_ou_entry builds further
            // down.
            newBase.addRDN(new RDN("ou=properties"));
            list.add(LDAPModification.ADD, new LDAPAttribute("ids-proxy-sch-property-base", newBase.toString()));
            oldConfig._property_base = newBase.toString();
        } else if ((! needs_property_base(newConfig)) && (oldConfig._property_base != null)) {
            list.add(LDAPModification.DELETE, new LDAPAttribute("ids-proxy-sch-property-base"));
            oldConfig._property_base = null;
        }

        // modify sie entry with action-base
        if ((newConfig._actions != null) && (newConfig._actions.length != 0) &&
            (oldConfig._action_base == null)) {
            DN newBase = new DN(sieBase.toString());
            newBase.addRDN(new RDN("ou=actions"));
            list.add(LDAPModification.ADD, new LDAPAttribute("ids-proxy-sch-action-base", newBase.toString()));
            oldConfig._action_base = newBase.toString();
        } else if (((newConfig._actions == null) || (newConfig._actions.length == 0)) && 
            (oldConfig._action_base != null)) {
            list.add(LDAPModification.DELETE, new LDAPAttribute("ids-proxy-sch-action-base"));
            oldConfig._action_base = null;
        }

        // modify sie entry with event-base
        if ((newConfig._events != null) && (newConfig._events.length != 0) &&
            (oldConfig._event_base == null)) {
            DN newBase = new DN(sieBase.toString());
            newBase.addRDN(new RDN("ou=rules"));
            list.add(LDAPModification.ADD, new LDAPAttribute("ids-proxy-sch-rule-base", newBase.toString()));
            oldConfig._event_base = newBase.toString();
        } else if (((newConfig._events == null) || (newConfig._events.length == 0)) && 
                   (oldConfig._event_base != null)) {
            list.add(LDAPModification.DELETE, new LDAPAttribute("ids-proxy-sch-rule-base"));
            oldConfig._event_base = null;
        }

        //modify sie entry with ids-proxy-con-server-name
        list.add(LDAPModification.REPLACE, new LDAPAttribute("ids-proxy-con-Server-Name", oldConfig._server_name));

        // point the sie entry at the new global configuration entry
        String vals[] = null;
        String globalConfigDn;
        // Only the first config-name value of the source global entry is used. It names both the
        // RDN of the new global entry and the SIE pointer. Example: value c1 with parent
        // ou=dar-config gives ids-proxy-con-config-name=c1,ou=system,ou=dar-config.
        vals = newConfig._system.getAttribute("ids-proxy-con-config-name").getStringValueArray();
        globalConfigDn = new String("ids-proxy-con-config-name=" + vals[0] + ",ou=system," + sieBase.getParent().toString());
        list.add(LDAPModification.REPLACE, new LDAPAttribute("ids-proxy-sch-global-config-dn", globalConfigDn));
        // modify SIE entry for real
        
        System.out.println("Modifying entry " + oldConfig._sie.getDN());
        System.out.println(list.toString());
        // All SIE changes go in one modify request, so the base attributes and the global pointer
        // change together or not at all.
        ldap.modify(oldConfig._sie.getDN(),list);
        System.out.println("Modified Sie entry " + oldConfig._sie.getDN());
        // No owner is recorded on the ou=system container, and one that already exists is accepted
        // as it is.
        create_simple_ou_entry(ldap,"ou=system," + sieBase.getParent().toString(), "system");
        // Same DN as the global base that fix_system_entry writes into the system entry, apart
        // from spacing; log and system property entries are placed under it.
        oldConfig._global_base = new String("ou=properties, ou=system, " + sieBase.getParent().toString());
        // The source system entry's attributes are adapted by fix_system_entry and then stored as
        // the target's global configuration entry.
        LDAPAttributeSet attrSet = newConfig._system.getAttributeSet();
        System.out.println("Set global-base to " + oldConfig._global_base);
        fix_system_entry(attrSet, "ou=system," + sieBase.getParent().toString(), vals[0]);
        // The DN is built from the config-name value set by fix_system_entry, so it matches
        // globalConfigDn above; if the entry already exists it only gains the owner.
        if (! put_new_config_entry(ldap, attrSet, "ou=system," + sieBase.getParent().toString(), "ids-proxy-con-config-name", oldConfig._server_name)) {
            System.err.println("Failed to add system entry");
            return false;
        }
        // create property subtree in global-base
        create_ou_entry(ldap, "ou=properties, ou=system," + sieBase.getParent().toString(), "properties", oldConfig._server_name); 
        // put log entries 
        if ((newConfig._log != null) && (newConfig._log.length != 0)) {
            for (int i = 0; i < newConfig._log.length; i++) {
                if (! put_new_config_entry(ldap, newConfig._log[i].getAttributeSet(), oldConfig._global_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add log entry");
                    return false;
                }
            }
        }

        // put system property entries 
        if ((newConfig._system_properties != null) && (newConfig._system_properties.length != 0)) {
            for (int i = 0; i < newConfig._system_properties.length; i++) {
                if (! put_new_config_entry(ldap, newConfig._system_properties[i].getAttributeSet(), oldConfig._global_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add system entries");
                    return false;
                }
            }
        }

        
        // Created before the groups, because a group's inner server list produces a generated
        // property under the property base.
        if (needs_property_base(newConfig)) {
            create_ou_entry(ldap, "ou=properties, " + sieBase.toString(), "properties", oldConfig._server_name); 
        }
        
        // create group subtree
        create_ou_entry(ldap, "ou=groups, " + sieBase.toString(), "groups", oldConfig._server_name);

        // write group entries   
        if (newConfig._groups != null) {
            for (int i = 0; i < newConfig._groups.length; i++) {
                attrSet = newConfig._groups[i].getAttributeSet();
                // A group with an inner server list is rewritten: the list becomes a generated
                // load-balance property, and the group includes that property by name instead.
                // Only the first value of ids-proxy-con-server is read.
                String inner = get_attr_val(attrSet, "ids-proxy-con-server");
                if (inner != null) {
                    attrSet.remove("ids-proxy-con-server");
                    // oldConfig._property_base is non-null here, because needs_property_base
                    // counts such groups and the SIE step above fills the base when it was
                    // missing.
                    String generated = add_lb_for_inner_server(ldap, oldConfig._property_base, oldConfig._server_name, inner);
                    if (generated == null) {
                        System.err.println("Failed to convert ids-proxy-con-server to LoadBalance property");
                        return false;
                    }
                    attrSet.add(new LDAPAttribute("ids-proxy-con-include-property", generated));
                }
                // Groups go under the target's existing group base, which this method never
                // changes; ou=groups under the SIE is created above with the target as owner.
                if (! put_new_config_entry(ldap, attrSet, oldConfig._group_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add group entry");
                    return false;
                }
            }
        }
        
        // write property entries   
        if ((newConfig._properties != null) && (newConfig._properties.length != 0)) {
            for (int i = 0; i < newConfig._properties.length; i++) {
                if (! put_new_config_entry(ldap, newConfig._properties[i].getAttributeSet(), oldConfig._property_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add property entry");
                    return false;
                }            
            }
        }
        
        // write event entries   
        if ((newConfig._events != null) && (newConfig._events.length != 0)) {
            // The rules container is made only when there are events; the SIE step above set
            // oldConfig._event_base to match if it was missing.
            create_ou_entry(ldap, "ou=rules, " + sieBase.toString(), "rules", oldConfig._server_name);
            for (int i = 0; i < newConfig._events.length; i++) {
                if (! put_new_config_entry(ldap, newConfig._events[i].getAttributeSet(), oldConfig._event_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add rule entry");
                    return false;
                }           
            }
        }
        
        // write action entries   
        if ((newConfig._actions != null) && (newConfig._actions.length != 0)) {
            create_ou_entry(ldap, "ou=actions, " + sieBase.toString(), "actions", oldConfig._server_name);
            for (int i = 0; i < newConfig._actions.length; i++) {
                if (! put_new_config_entry(ldap, newConfig._actions[i].getAttributeSet(), oldConfig._action_base, "ids-proxy-con-name", oldConfig._server_name)) {
                    System.err.println("Failed to add action entry");
                    return false;
                }
            }
        }
    } catch (LDAPException e) {
        System.err.println("Failed to add configuration");
        System.err.println(e);
        e.printStackTrace();
        return false;
    }
    return true;
}

/**
 * True when the config has property entries or a group with an inner server list.
 */
private boolean needs_property_base(Config c) {
    // Groups are checked as well, because each inner server list becomes a generated property that
    // needs the property base.
    if ((c._properties != null) && (c._properties.length != 0)) {
        return true;
    }
    if (c._groups != null) {
        for (int i = 0; i < c._groups.length; i++) {
            if (get_attr_val(c._groups[i], "ids-proxy-con-server") != null) {
                return true;
            }
        }
    }
    return false;
}

/**
 * Adapts the source global configuration attributes for the target. It drops the SSL file and
 * ldaps port settings, maps old numeric SSL versions through get_new_ssl_version, and points
 * global-base and config-name at the target's values. A version value with no mapping is left as
 * it was.
 */
private void fix_system_entry(LDAPAttributeSet attrSet,  String basedn, String value) {

    attrSet.remove("ids-proxy-con-ssl-cert");
    attrSet.remove("ids-proxy-con-ssl-key");
    attrSet.remove("ids-proxy-con-ssl-cafile");
    attrSet.remove("ids-proxy-con-ldaps-port");

    String val = null;
    val = get_attr_val(attrSet, "ids-proxy-con-server-ssl-version");
    String newval = null;
    if (val != null) {
        newval = get_new_ssl_version(val);
        if (newval != null) {
            attrSet.remove("ids-proxy-con-server-ssl-version");
            attrSet.add(new LDAPAttribute("ids-proxy-con-server-ssl-version", newval));
        }
    }

    val = get_attr_val(attrSet, "ids-proxy-con-client-ssl-version");
    if (val != null) {
        newval = get_new_ssl_version(val);
        if (newval != null) {
            attrSet.remove("ids-proxy-con-client-ssl-version");
            attrSet.add(new LDAPAttribute("ids-proxy-con-client-ssl-version", newval));
        }
    }
    // Example: basedn ou=system,ou=dar-config gives a global base of
    // ou=properties,ou=system,ou=dar-config.
    String dummy = new String("ou=properties," + basedn);
    attrSet.remove("ids-proxy-sch-global-base");
    attrSet.add(new LDAPAttribute("ids-proxy-sch-global-base", dummy));
    attrSet.remove("ids-proxy-con-Config-Name");
    attrSet.add(new LDAPAttribute("ids-proxy-con-Config-Name", value));
}

/**
 * Returns the first value of the named attribute, or null when the attribute is missing or has no
 * values; any further values are ignored.
 */
private String get_attr_val(LDAPAttributeSet set, String attrname) {
    LDAPAttribute attr = null;
    String value = null;
    attr = set.getAttribute(attrname);
    attr = set.getAttribute(attrname);
    if (attr != null) {
        String vals[] = attr.getStringValueArray();
        if (vals.length > 0) {
            value = vals[0];
        }
    }
    return value;
}
/**
 * Same lookup as above, on an entry instead of an attribute set.
 */
private String get_attr_val(LDAPEntry entry, String attrname) {
    LDAPAttribute attr = null;
    String value = null;
    attr = entry.getAttribute(attrname);
    if (attr != null) {
        String vals[] = attr.getStringValueArray();
        if (vals.length > 0) {
            value = vals[0];
        }
    }
    return value;
}


/**
 * Maps an old numeric setting to the new bit values: 20 gives 1, 23 gives 3, 30 gives 2 and 31
 * gives 4. Null, any other number, or text that is not a number gives null; the last case also
 * prints a stack trace.
 */
private static String get_new_ssl_version(String oldversion) {
    if (oldversion == null) {
        return null;
    } 

    try {
        String value = null;

        switch(Integer.parseInt(oldversion)) {
        case 20:
            value = String.valueOf(SSLv2);
            break;
        case 23:
            value = String.valueOf((SSLv3|SSLv2));
            break;
        case 30:
            value = String.valueOf(SSLv3);
            break;
        case 31:
            value = String.valueOf(TLS);
            break;
        default:
            value = null;
        }
        return value;
    } catch (NumberFormatException e) {
        e.printStackTrace();
        return null;
    }
}

/**
 * Creates an enabled load-balance property under base, owned by owner, that lists each
 * whitespace-separated server in inner with a weight. Returns the generated name, or null if the
 * entry could not be stored. The weights always add up to 100.
 */
String add_lb_for_inner_server(LDAPConnection ldap, String base, String owner, String inner) throws LDAPException {
    Date	    date = new Date();
    LDAPAttributeSet addSet = new LDAPAttributeSet();
    String[] classes = new String[4];
    
    classes[0] = new String("ids-proxy-sch-loadbalanceproperty");
    classes[1] = new String("ids-proxy-sch-Property");
    classes[2] = new String("ids-proxy-top");
    classes[3] = new String("top");

    addSet.add(new LDAPAttribute("objectclass", classes));
    addSet.add(new LDAPAttribute("ids-proxy-sch-Enable", "true"));
    
    String  name;
    // The name comes from the hash of the current time and a per-run counter, so it differs between
    // runs and within a run, but is not checked against names already in base.
    name = new String("Migration_generated_lb_prop_" + (date.hashCode()) + "_" + (_lb_seq++));
    addSet.add(new LDAPAttribute("ids-proxy-con-Name", name));

    StringTokenizer st; 
    st = new StringTokenizer(inner);
    int count = st.countTokens();
    // Integer division, with the remainder going to the last server. Example: three servers get
    // 33, 33 and 34, and a single server gets 100 from the final step alone. inner must hold at
    // least one token, since a count of 0 makes this division throw ArithmeticException.
    int weight = 100/count;
    int total = 0;
    String[] servers = new String[count];

    int i; 
    for(i = 0; i < count - 1; i++) {
        String serv = null;
        try {
            serv = st.nextToken();
        } catch (NoSuchElementException e) {
        }

        // Each value is the server token followed by '#' and its weight, as in host#33.
        servers[i] = new String(serv + "#" + weight);
        total += weight;
    }

    // the last server gets the remainder of the weight
    try {
        String serv = st.nextToken() + "#" + (100 - total);
        servers[i] = new String(serv);
    } catch (NoSuchElementException e) {
    }

    addSet.add(new LDAPAttribute("ids-proxy-con-server", servers));
    // put_new_config_entry finds the name under ids-proxy-con-Name, the attribute added above; if
    // an entry with that name exists, it only gains the owner.
    if (! put_new_config_entry(ldap, addSet, base, "ids-proxy-con-Name", owner)) {
        System.err.println("Failed to add generated LB property");
        return null;
    }  
    System.out.println("Added generated load balance property " + name);
    return name;
}  

/**
 * Stores attrSet under base as attrToGetDN=<first value>,base. A missing entry is created with
 * belongs-to reduced to belongsTo alone. An existing entry keeps its attributes and only gains
 * belongsTo, or a warning is printed if it already has it. Returns false only when attrSet lacks
 * attrToGetDN; LDAP errors other than a missing entry are thrown. Example: name log1 under base B
 * gives ids-proxy-con-name=log1,B.
 */
private boolean put_new_config_entry(LDAPConnection ldap, LDAPAttributeSet attrSet, String base, String attrToGetDN, String belongsTo) throws LDAPException {

    LDAPAttribute a = attrSet.getAttribute(attrToGetDN);
    if (a == null) {
        return false;
    }
    String vals[] = a.getStringValueArray();
    String newDN = new String(attrToGetDN + "=" + vals[0] + "," + base);
    System.out.println("New config entry's DN is " + newDN);
    boolean create = false;
    LDAPEntry e = null;
    try {
        e = ldap.read(newDN);
    } catch (LDAPException ee) {
        if (ee.getLDAPResultCode() ==  LDAPException.NO_SUCH_OBJECT) {
            create = true;
        } else {
            throw ee;
        }
    }
    if (create) {
        System.out.println("Needs adding");
        // The source entry's owner list names the source server, so it is replaced rather than
        // merged.
        attrSet.remove("ids-proxy-sch-belongs-to");
        attrSet.add(new LDAPAttribute("ids-proxy-sch-belongs-to", belongsTo));
        ldap.add(new LDAPEntry(newDN, attrSet));
    } else {
        System.out.println("Already exists... adding belongs-to");
        if (belongs_to(e, belongsTo)) {
            System.err.println("WARNING: entry " + newDN + " already belongs-to " + belongsTo + ". Could be an uninstall problem");
        } else {
            ldap.modify(newDN, new LDAPModification(LDAPModification.ADD, new LDAPAttribute("ids-proxy-sch-belongs-to", belongsTo)));
        }
    }
    return true;
}

/**
 * Rebuilds one new server's configuration over a single bound connection. remove_configuration
 * first withdraws the server from its current entries, then add_configuration writes newConfig
 * under its SIE. Each failure is printed and ends the work for this server only. After a
 * successful connect, the connection is closed on every path.
 */
private void fix_configuration(ConfAccessProp access, Config newConfig) {
    LDAPUrl url;

    try {
        url = new LDAPUrl(access._url);
    } catch (MalformedURLException e) {
        System.err.println("**Bad URL " + access._url);
        System.err.println(e);
        return;
    }

    LDAPConnection ldap = new LDAPConnection();

    try {
        ldap.connect(url.getHost(), url.getPort());
        ldap.setOption(LDAPConnection.BATCHSIZE, new Integer(0));
    } catch (LDAPException e) {
        System.err.println("**Error connecting to host: " + url.getHost());
        System.err.println(e.toString());
        return;
    }

    try {
        ldap.authenticate(IDARConstants.LDAP_VERSION, access._bind_dn, access._passwd);
    } catch (LDAPException e) {
        System.err.println("**Error binding to host: " + url.getHost());
        System.err.println(e.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }

        return;    
    } 
    
    // remove_configuration fills this with the target's own SIE, server name and bases;
    // add_configuration then updates it and uses it for parent DNs.
    Config oldconfig = new Config();
    if (! remove_configuration(ldap, oldconfig, access)) {
        System.err.println("**Failed to remove configuration for " + access._url);
        try {
            ldap.disconnect();
        } catch (LDAPException e) {
        }
        return;
    }

    if (! add_configuration(ldap, oldconfig, newConfig)) {
        System.err.println("**Failed to add new configuration for" + access._url);
        try {
            ldap.disconnect();
        } catch (LDAPException e) {
        }
        return;
    }
    try {
        ldap.disconnect();
    } catch (LDAPException e) {
    }
}

  

/**
 * Returns the direct children of base that match filter, in result order. The array is sized from
 * getCount. On a search error it disconnects ldap and returns null, so the shared connection can
 * no longer be used and callers must stop.
 */
private LDAPEntry[] get_gpra(LDAPConnection ldap, String base, String filter) {
    LDAPSearchResults   names;
    LDAPEntry[]         list;

    try {
        names = ldap.search(base, LDAPv2.SCOPE_ONE, filter, null, false);
        list = new LDAPEntry[names.getCount()];
        LDAPEntry    e;

        int    i = 0;
        e=null;

        while (names.hasMoreElements()) {
            try {
                e = names.next();
                list[i] = e;
                i++;
            } catch (LDAPReferralException err) {
                System.err.println("Received referral. Ignoring...");
            }
        }
        // Skipped referrals leave trailing null slots, so the array is cut down to the entries
        // actually read.
        if (i < list.length) {
            LDAPEntry[] shrunk = new LDAPEntry[i];
            System.arraycopy(list, 0, shrunk, 0, i);
            list = shrunk;
        }
    } catch (LDAPException e) {
        System.err.println("Error encountered while searching " + base 
                           + " with filter " + filter);
        System.err.println(e.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }
        return null;
    }
            
    return list;
}


/**
 * True when any objectclass value equals the name, ignoring case; an entry without objectclass
 * never matches.
 */
private boolean is_of_objectclass(LDAPEntry e, String objectclass) {
    LDAPAttribute       a;
    String[]            vals;
    a = null;
    vals = null;

    a = e.getAttribute("objectclass");
    if (a != null) {
        vals = a.getStringValueArray();
    }

    if (vals != null) {
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].equalsIgnoreCase(objectclass)) {
                return true;
            }
        }
        return false;
    } else {
        return false;
    }

}

/**
 * Tests owner against the belongs-to values, ignoring case. A missing attribute prints a warning
 * and counts as not owned, so the callers go on to add the value.
 */
private boolean belongs_to(LDAPEntry e, String owner) {
    LDAPAttribute attr = null;
    String vals[];
  
    attr = e.getAttribute("ids-proxy-sch-belongs-to");
    if (attr == null) {
        System.err.println("WARNING: No belongs-to found");
        return false;
    }
    vals = attr.getStringValueArray();
    for (int i = 0; i < vals.length; i++) {
        if (vals[i].equalsIgnoreCase(owner)) {
            return true;
        }
    }
    return false;
}

/**
 * Splits _properties into LogProperty entries, stored in _log, and the rest, keeping the original
 * order in both. The first pass only counts, so that both arrays get their exact size. Example:
 * [p1, l1, p2] gives _log [l1] and _properties [p1, p2]. With no properties, both fields stay as
 * they were.
 */
private void move_log_properties(Config newConfig) {
    LDAPEntry[]     t_array = null;
    LDAPEntry[]     l_array = null;
    int log_count;

    if (newConfig._properties == null) {
        return;
    }
    
    log_count = 0;

    for (int i = 0; i < newConfig._properties.length; i++) {
        if (is_of_objectclass(newConfig._properties[i], "ids-proxy-sch-LogProperty")) {
            log_count++;
        }
    }

    t_array = new LDAPEntry[newConfig._properties.length - log_count];
    l_array = new LDAPEntry[log_count];


    int l_index = 0;
    int t_index = 0;
    for (int i = 0; i < newConfig._properties.length; i++) {
        if (is_of_objectclass(newConfig._properties[i], "ids-proxy-sch-LogProperty")) {
            l_array[l_index] = newConfig._properties[i];
            l_index++;           
        } else {
            t_array[t_index] = newConfig._properties[i];
            t_index++;
        }
    }
    newConfig._log = l_array;
    newConfig._properties = t_array;
}

/**
 * Reads one server's configuration into newConfig over its own connection. The SIE is the entry at
 * the URL's DN with the LDAPProxy objectclass. Global-Config-DN, Server-Name and Group-Base are
 * read unconditionally, and more than one value for any of them is rejected; Property-, Rule- and
 * Action-Base are optional. On the first problem it closes the connection and returns false;
 * fields set before that point stay in newConfig.
 */
private boolean download_config(ConfAccessProp access, Config newConfig) {

    System.out.println("Trying " + access._url);

    LDAPUrl url;

    try {
        url = new LDAPUrl(access._url);
    } catch (MalformedURLException e) {
        System.err.println("Bad URL " + access._url);
        System.err.println(e);
        return false;
    }
              
    LDAPConnection ldap = new LDAPConnection();

    try {
        ldap.connect(url.getHost(), url.getPort());
        ldap.setOption(LDAPConnection.BATCHSIZE, new Integer(0));
    } catch (LDAPException e) {
        System.err.println("Error connecting to host: " + url.getHost());
        System.err.println(e.toString());
        return false;
    }

    System.out.println("Connected to " + url.getHost());

    try {
        ldap.authenticate(IDARConstants.LDAP_VERSION, access._bind_dn, access._passwd);
    } catch (LDAPException e) {
        System.err.println("Error binding to host: " + url.getHost());
        System.err.println(e.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }

        return false;    
    } 

    System.out.println("Authenticated to host " + url.getHost());

    LDAPSearchResults names = null;

    try {
        // Base scope with an objectclass filter checks that the URL's DN is itself the SIE;
        // exactly one hit is required below.
        names = ldap.search(url.getDN(), LDAPv2.SCOPE_BASE, "objectclass=ids-proxy-sch-LDAPProxy", null,
                            false);
    } catch (LDAPException e) {
        System.err.print("Error encountered while searching for" + "ids-proxy-sch-LDAPProxy"
                         + " object.");
        System.err.println("Base was: " + url.getDN());
        System.err.println(e.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }
        return false;
    }
        
    
    if (names.getCount() != 1) {
        System.err.println("Did not find " + "ids-proxy-sch-LDAPProxy" 
			       + " object. DN was: " + url.getDN());
        try {
            ldap.disconnect();
        } catch (LDAPException e) {
        }
        return false;
    }

    LDAPEntry e = null;
    try {
        e = names.next();
        newConfig._sie = e;
    } catch (LDAPException ee) {
        System.err.println(ee.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException eee) {
        }
        return false;
    }
    String globalDN = null;
    try {
        String vals[];
        vals = e.getAttribute("ids-proxy-sch-Global-Config-DN").getStringValueArray();

        if (vals.length > 1) {
            System.err.println("Invalid configuration: more than one value found for " +
                               "ids-proxy-sch-Global-Config-DN.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }
        // _system_dn is used only by print_config; removal and adding work from _system and the
        // SIE entry.
        newConfig._system_dn = vals[0];
        names = ldap.search(vals[0], LDAPv2.SCOPE_BASE, "objectclass=ids-proxy-sch-GlobalConfiguration", null,
                            false);
        if (names.getCount() != 1) {
            System.err.println("Could not locate ids-proxy-sch-GlobalConfiguration object. " +
                               "DN was: " + vals[0]);
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }
        LDAPEntry global = names.next();
        // A global configuration entry without a global base is accepted. No system properties are
        // then read and _global_base stays null, so remove_gpral skips it later.
        LDAPAttribute attr = global.getAttribute("ids-proxy-sch-global-base");
        if (attr != null) {
            vals = attr.getStringValueArray();
            globalDN = vals[0];
            newConfig._global_base = globalDN;
        }

        newConfig._system = global;

    } catch (LDAPException ee) {
        System.err.println("Error encountered while searching for ids-proxy-sch-GlobalConfiguration " +
                           "object.");
        System.err.println(ee.toString());
        try {
            ldap.disconnect();
        } catch (LDAPException eee) {
        }
        return false;
    }
    
    String[] vals;
    // The server name read here is the owner value used in every belongs-to filter below.
    vals = e.getAttribute("ids-proxy-con-Server-Name").getStringValueArray();
    if (vals.length > 1) {
        System.err.println("Invalid configuration: more than one value found for " +
                           "ids-proxy-con-Server-Name.");
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }
        return false;
    }
    String  serverName = vals[0];
    newConfig._server_name = serverName;
    

    

    if (globalDN != null) {
        // The filter keeps entries that are both enabled and owned by this server. Other servers'
        // entries under the same base are not collected, so they are neither removed nor copied.
        newConfig._system_properties = get_gpra(ldap, globalDN, "(&(objectclass=ids-proxy-sch-Property)(ids-proxy-sch-enable=TRUE)" +
                         "(ids-proxy-sch-belongs-to=" + serverName + "))");
        if (newConfig._system_properties == null) {
            System.err.println("Could not write ids-proxy-sch-global-base entries.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }
    }


    // Group-Base is read unconditionally here, and add_configuration later derives the SIE
    // location from it.
    vals = e.getAttribute("ids-proxy-sch-Group-Base").getStringValueArray();
    if (vals.length > 1) {
        System.err.println("Invalid configuration: more than one values for " + "ids-proxy-sch-Group-Base.");
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }
        return false;
    }
    String  groupDN = vals[0];
    newConfig._group_base = groupDN;
    newConfig._groups = get_gpra(ldap, groupDN, "(&(objectclass=ids-proxy-sch-Group)(ids-proxy-sch-enable=TRUE)" + 
                     "(ids-proxy-sch-belongs-to=" + serverName + "))");
    if (newConfig._groups == null) {
        System.err.println("Could not write ids-proxy-sch-Group's entries.");
        try {
            ldap.disconnect();
        } catch (LDAPException ee) {
        }
        return false;
    }  

    LDAPAttribute attr = e.getAttribute("ids-proxy-sch-Property-Base");
    if (attr != null) {
        vals = attr.getStringValueArray();
        if (vals.length > 1) {
            System.err.println("Invalid configuration: more than one value found for ids-proxy-sch-Property-Base.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }
        String  propertyDN = vals[0];
        newConfig._property_base = propertyDN;
        newConfig._properties = get_gpra(ldap, propertyDN, "(&(objectclass=ids-proxy-sch-Property)(ids-proxy-sch-enable=TRUE)" +  
                         "(ids-proxy-sch-belongs-to=" + serverName + "))");
        if (newConfig._properties == null) {
            System.err.println("Could not write ids-proxy-sch-Property's entries.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }    
    }

    

    attr = e.getAttribute("ids-proxy-sch-Rule-Base");
    if (attr != null) {
        vals = attr.getStringValueArray();
        if (vals.length > 1) {
            System.err.println("Invalid configuration: more than one value found for ids-proxy-sch-Rule-Base.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }

        String  ruleDN = vals[0];
        newConfig._event_base = ruleDN;
        newConfig._events = get_gpra(ldap, ruleDN, "(&(objectclass=ids-proxy-sch-Rule)(ids-proxy-sch-enable=TRUE)" +
                         "(ids-proxy-sch-belongs-to=" + serverName + "))");
        if (newConfig._events == null) {
            System.err.println("Could not write ids-proxy-sch-Rule's entries.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }  
    }

    attr = e.getAttribute("ids-proxy-sch-Action-Base");
    if (attr != null) {
        vals = attr.getStringValueArray();
        if (vals.length > 1) {
            System.err.println("Invalid configuration: more than one value found for ids-proxy-sch-Action-Base.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }

        String  actionDN = vals[0];
        newConfig._action_base = actionDN;
    
        newConfig._actions = get_gpra(ldap, actionDN, "(&(objectclass=ids-proxy-sch-Action)(ids-proxy-sch-enable=TRUE)" +
                         "(ids-proxy-sch-belongs-to=" + serverName + "))");
        if (newConfig._actions == null) {
            System.err.println("Could not write ids-proxy-sch-Action's entries.");
            try {
                ldap.disconnect();
            } catch (LDAPException ee) {
            }
            return false;
        }    
    }
    try {
        ldap.disconnect();
    } catch (LDAPException ee) {
        System.err.println(ee.toString());
    }

    System.out.println("Config downloaded from " + url.getHost() + url.getPort());

    // Runs after the connection is closed and works only on entries in memory. The source and each
    // target both go through it, so removal and adding handle log entries apart from properties.
    move_log_properties(newConfig);

    print_config(newConfig);    

    return true;
}

private void print_config(Config newConfig) {
    System.out.println("Server Name " + newConfig._server_name);
    System.out.println("Global Base " + newConfig._global_base);
    System.out.println("Group Base " + newConfig._group_base);
    System.out.println("Property Base " + newConfig._property_base);
    System.out.println("Event Base " + newConfig._event_base);
    System.out.println("Action Base " + newConfig._action_base);
    System.out.println("System DN " + newConfig._system_dn);
}

/**
 * Tries each remaining block in order and stops at the first successful download; all attempts
 * write into the same Config.
 */
private boolean download_config(ConfAccessProp[] conf, Config newConfig) {
    for (int i = 0; i < conf.length; i++) {
        if (conf[i] == null) {
            continue;
        }

        if (download_config(conf[i], newConfig)) {
            return true;
        }

    }
    return false;
}

private int remove_file_based_entries(ConfAccessProp[] conf) {
    int valid_count = 0;

    for (int i = 0; conf[i] != null; i++) {
        if ((conf[i]._url == null) || conf[i]._url.startsWith("file://")) {
            System.out.println("Removing " + conf[i]._url);
            conf[i] = null;
            continue;
        } 
        if (conf[i]._sasl_mechanism != ConfAccessProp.no_sasl) {
            System.err.println("No SASL is supported from this utility");
            System.out.println("Removing " + conf[i]._url);
            conf[i] = null;
            continue;
        }
        valid_count++;
    }
    return valid_count;
}

/**
 * Reads one line into buf, without the newline. Returns its length, or -2 when the line fills buf
 * before a newline is seen, or -1 at end of input with nothing read.
 */
private int getline(FileReader in, char[] buf) throws IOException {
    int c;
    int j;

    c = 0;
    j = 0;
    c = in.read();

    // The loop stops at a newline, at end of input, or when buf is full. A line that exactly fills
    // buf stops before its newline is checked, so it also returns -2. A last line without a
    // newline returns its length, and the next call returns -1. A carriage return stays in buf and
    // is removed by trim in read_tailor.
    for (j = 0; (((char) c != '\n') && (j < buf.length) && (c != -1)); c = in.read()) {
        buf[j] = (char) c;
        j++;
    }

    if ((c == -1) && (j == 0)) {
        return c;
    }

    if (j >= buf.length) {
        return -2;
    }

    return j;
}
    

/**
 * Parses a tailor file of begin/end blocks into conf. Inside a block each line is option: value,
 * with the option matched ignoring case; blank lines and lines starting with # or ; are skipped
 * anywhere. A mismatched begin or end, an option outside a block, a missing colon, an unknown
 * option or SASL mechanism, or an overlong line stops parsing with false. A block still open at
 * end of file is kept, since its slot was filled at begin.
 */
private boolean read_tailor(String filename, ConfAccessProp[] conf) throws IOException {
    int                     bytes_read;
    char[]                  buf;
    int                     lineno = 0;
    FileReader              fr;
    boolean                inside_block = false;
    int                    index = 0;    

    final String           begin = "begin";
    final String           end   = "end";

    fr = new FileReader(filename);
    buf = new char[MAX_LINE_SZ];

    while ((bytes_read = getline(fr, buf)) != -1) {
        lineno++;

        if (bytes_read == -2) {
            System.err.println("Line too long " + lineno);
            fr.close();
            return false;
        }

        String line = new String(buf, 0, bytes_read);

        line = line.trim();

        if (line.length() == 0) {
            continue;
        }

// skip comments and lines that start with ;
        if (Character.isWhitespace(line.charAt(0)) || (line.charAt(0) == '#') || (line.charAt(0) == ';')) {
            continue;
        }
        if (line.compareToIgnoreCase(begin) == 0) {
            // begin
            if (inside_block) {
                System.err.println("Mismatched begin, line number " + lineno);
                fr.close();
                return false;
            }
            inside_block = true;
            // Options that follow set fields on this slot. Fields that are not given stay null,
            // and a block without configuration_url is later dropped.
            conf[index] = new ConfAccessProp();
            // mark the end of the list
            conf[index+1] = null;
        } else if (line.equalsIgnoreCase(end)) {
            if (! inside_block) {
                System.err.println("Mismatched end, line number " + lineno);
                fr.close();
                return false;
            }
            inside_block = false;
            // index advances only at end, so options always go to the block opened last.
            index++;
        } else {
            if (! inside_block) {
                System.err.println("Options must be within begin and end");
                fr.close();
                return false;
            }

        //now lines need to have a : in them
            int loc = line.indexOf(':');
            if (loc == -1) {
                System.err.println("Missing : in line " + lineno);
                fr.close();
                return false;
            }

            // Only the first colon splits the line, so a value that contains colons, such as a URL
            // with a port, is kept whole.
            String opt = line.substring(0, loc);
            String arg = line.substring(loc + 1);

            opt = opt.trim();
            arg = arg.trim();


            if (opt.equalsIgnoreCase("configuration_url")) {
                conf[index]._url = arg;
            } else if (opt.equalsIgnoreCase("configuration_bind_dn")) {
                conf[index]._bind_dn = arg;
            } else if (opt.equalsIgnoreCase("configuration_bind_pw")) {
                conf[index]._passwd = arg;
            } else if (opt.equalsIgnoreCase("configuration_username")) {
                conf[index]._username = arg;
            } else if (opt.equalsIgnoreCase("sasl_bind_mechanism")) {
                // A recognized mechanism is stored only so that remove_file_based_entries can drop
                // the block later.
                if (arg.equalsIgnoreCase("DIGEST-MD5")) {
                    conf[index]._sasl_mechanism = ConfAccessProp.digest_md5;
                } else if (arg.equalsIgnoreCase("CRAM-MD5")) {
                    conf[index]._sasl_mechanism = ConfAccessProp.cram_md5;
                } else {
                    System.err.println("The only supported sasl_bind_mechanisms are DIGEST-MD5" +
                                       " and CRAM-MD5. " + arg + " is not recognized.");
                    fr.close();
                    return false;
                }     
            } else { 
                System.err.println("Unrecognized keyword (" + opt + ") in line " + lineno);
                fr.close();
                return false;
            }
        }
    }

    fr.close();

    return true;
}

   
/**
 * Prints the options and exits with status 1, so no code after a call to it runs.
 */
public static void usage() {
    System.err.println("Usage: -o <path to tailor.txt for older version\n" +
                       "       -n <path to tailor.txt for new version\n" +
                       "       -b <path to backup file for ou=dar-config, o=NetscapeRoot");
    System.exit(1);
}

/**
 * Takes the three options, each followed by its value, in any order. A dash argument with an
 * unknown letter is ignored, but if a non-dash value follows it, that value reaches the else
 * branch and ends in usage. An IOException from migrate is printed and rethrown; a false result is
 * only reported.
 */
public static void main(String[] args) throws IOException {
    String old_tailor = null;
    String new_tailor = null;
    String backup = null;

    // Six is three options with one value each. The null check below still catches a repeated
    // option that takes the place of another.
    if (args.length < 6) {
        usage();
    }

    for (int i = 0; i < args.length; i++) {
        if (args[i].charAt(0) == '-') {
            switch (args[i].charAt(1)) {
            case 'o':
                if (++i >= args.length) {
                    usage();
                }
                old_tailor = args[i];
                break;
            case 'n':
                if (++i >= args.length) {
                    usage();
                }
                new_tailor = args[i];
                break;
            case 'b':
                if (++i >= args.length) {
                    usage();
                }
                backup = args[i];
                break;
            default:
            }
        } else {
            usage();
        }
    } //end for

    if ((old_tailor == null) || (new_tailor == null) || (backup == null)) {
        usage();
    }
    
    System.out.println("Old tailor file set to " + old_tailor + "\n" + 
                       "New tailor file set to " + new_tailor + "\n" +
                       "Backup file set to " + backup);
        
    MigrateConfig3 conf = new MigrateConfig3(old_tailor, new_tailor, backup);

    try {
        if (! conf.migrate()) {
            System.out.println("Migration Failed");
        }
    } catch (IOException e) {
        System.err.println("An exception occured");
        System.err.println(e);
        throw e;
    }
 } 
}
