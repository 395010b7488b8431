package com.meltatra.idar.util;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.CipherSetup;
import com.meltatra.idar.objectmodel.bean.EncryptionConfigData;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;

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
 * Migrates the iDAR configuration to the DPS configuration layout.
 *
 * The following tasks will be performed.
 * Get a backup of the iDAR configuration.
 * Create the new structure.
 * Delete the old server group subtree and load the new one.
 * Move configuration to the new sie.
 */

class MigrateConfig2 {

	static final int TLS = 4;
	static final int SSLv3 = 2;
	static final int SSLv2 = 1;
	static final String DEVICE = "internal (software)";
	static final String CERTNAME = "server-cert";
	private static final String ROOT = "o=NetscapeRoot";
	private static final String NEW_CONFIG_BASE =
		"ou=dar-config,o=NetscapeRoot";
	private static final String NEW_SYSTEM_ROOT =
		"ou=system,ou=dar-config,o=netscaperoot";
	private static final String NEW_LOG_ROOT =
		"ou=properties,ou=system,ou=" +
						"dar-config,o=netscaperoot";

	String _host = null;
	int _port = 389;
	String _userDn = null;
	String _password = null;
	boolean _verbose = false;
	LDAPConnection _ld = null;
	String _sie = null;
	String _ldapcmddir = null;
	String _ldifdir = null;
	String _backup_file = null;

	String _n_sie = null;
	String _n_server_name = null;
	String _n_sys = null;
	String _n_prop_base = null;
	String _n_grp_base = null;
	String _n_action_base = null;
	String _n_rule_base = null;

	String _o_server_name = null;
	String _o_sys = null;
	String _o_prop_base = null;
	String _o_grp_base = null;
	String _o_action_base = null;
	String _o_rule_base = null;

	public MigrateConfig2(String host, int port, String userDn,
							String password,
							String sie,
							String ldapcmddir,
							String ldifdir,
							String backup_file,
							boolean verbose)
	{
		_host = host;
		_port = port;
		_userDn = userDn;
		_password = password;
		_sie = sie;
		_ldapcmddir = ldapcmddir;
		_ldifdir = ldifdir;
		_backup_file = backup_file;
		_verbose = verbose;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	public void setPort(int port)
	{
		_port = port;
	}

	public void setUserDn(String userDn)
	{
		_userDn = userDn;
	}

	public void setPassword(String password)
	{
		_password = password;
	}

	boolean configUpgradedBefore()
		throws LDAPException
	{
		 LDAPSearchResults result = null;
		 result = _ld.search(ROOT,
			LDAPConnection.SCOPE_SUB,
			"(&(objectclass=nstopologyplugin)(cn=dpsconfigplugin))",
			null, false);
		if (result == null || result.getCount() == 0)
			return false;
		else
			return true;
	}

	/**
	 *  Writes the iDAR configuration entries to the backup file as LDIF.
	 *  If the server has been upgraded before, only a note is appended.
	 *
	 */
	boolean backupiDARConfig(String backup_file)
		throws IOException, LDAPException
	{
		// backup the old configuration
		Writer w = null;
		LDAPSearchResults result = null;
		if (_verbose)
			System.out.println("Backing up configuration");
		try {
			boolean upgraded = configUpgradedBefore();
			w = new FileWriter(backup_file, upgraded);
			if (upgraded == false) {
				// get all entries under ou=dar-config

				if (_verbose)
					System.out.println("Retrieving configuration entries");

				result = _ld.search(NEW_CONFIG_BASE,
					LDAPConnection.SCOPE_SUB, "objectclass=*",
					 null, false);

				if (_verbose)
					System.out.println("Retrieved " + result.getCount() +
										" entries");

				if (result != null)
					while (result.hasMoreElements())
						write_ldif_entry(w, (LDAPEntry) result.nextElement());

					// get the plugin entry

					if (_verbose)
						System.out.println("Retriving topology entries");

					result = _ld.search(ROOT,
						LDAPConnection.SCOPE_SUB,
						"(&(objectclass=nstopologyplugin)" +
						"(cn=idarconfigplugin))",
						null, false);

					if (_verbose)
						System.out.println("Retrieved " +
							result.getCount() + " entries");

					if (result == null)
						return false;

					while (result.hasMoreElements())
						write_ldif_entry(w, (LDAPEntry) result.nextElement());

					// now get the iDAR instances
					if (saveiDARInstances(w) == false) {
						System.out.println("Failed to locate iDAR instances");
					return false;
					}
			} else {
				w.write("Backup done by an earlier upgrade" + "\n");
			}
			if (_verbose)
				System.out.println("Backup complete");
			return true;
		} finally {
			if (w != null)
				w.close();
		}
	}

	/*
	 * In this function, we have to backup all instances of iDAR, their admin
	 * information,...
	 */
	boolean saveiDARInstances(Writer w)
		throws LDAPException, IOException
	{
		LDAPSearchResults result = null;
		LDAPSearchResults result1 = null;
		LDAPEntry[] entries = null;

		if (_verbose)
			System.out.println("Retriving all entries under netscapeRoot");

		result = _ld.search(ROOT, LDAPConnection.SCOPE_SUB, "objectclass=*",
								null, false);

		if (_verbose)
			System.out.println("Retrieved " + result.getCount() + " entries");

		if (_verbose)
			System.out.println("Retriving idar instance entries");

		// get iDAR entries
		result1 = _ld.search(ROOT,
			LDAPConnection.SCOPE_SUB,
			"objectclass=nsdarserver",
			null, false);

		if (_verbose)
			System.out.println("Retrieved " + result1.getCount() + " entries");

		if (result1 != null) {
			entries = new LDAPEntry[result1.getCount()];
			int i = 0;
			while (result1.hasMoreElements()) {
				entries[i++] = (LDAPEntry) result1.nextElement();
			}
		}

		// now store every entry that lies above or below one of the
		// iDAR instance entries

		if ((result != null) && (result1 != null)) {
			while (result.hasMoreElements()) {
				LDAPEntry te = (LDAPEntry) result.nextElement();
				for (int i = 0; i < entries.length; i++) {
					LDAPEntry le = null;
					le = entries[i];
					if (LDAPDN.equals(te.getDN(), ROOT)) {
						continue;
					}

					if (a_subordinate_to_b(te.getDN(), le.getDN()) ||
						a_superior_to_b(te.getDN(), le.getDN())) {
						if (_verbose) {
							System.out.println("Writing " +
								te.getDN() + "to backup");
						}
						write_ldif_entry(w, te);
						break;
					}
				}
		     }
		}

		// get admin server entries for each iDAR sie

		if (entries != null) {
			// instances of one server group share their admin server entries
			HashSet<String> saved = new HashSet<String>();
			for (int i = 0; i < entries.length; i++) {
				// form the base for the admin server entries...

				String acbase = new String("cn=Netscape Administration Server");
				// append all components but the first two
				String[] pieces = LDAPDN.explodeDN(entries[i].getDN(), false);
				for (int j = 2; j < pieces.length; j++)
					acbase = acbase.concat(",").concat(pieces[j]);
				if (saved.add(LDAPDN.normalize(acbase)) == false)
					continue;

				LDAPSearchResults ld = null;

				if (_verbose)
					System.out.println("Trying to get admin server results " +
						"for sie " + entries[i].getDN());

				if (_verbose)
					System.out.println("Searching at base " + acbase);

				try {
					ld = _ld.search(acbase,
						LDAPConnection.SCOPE_SUB, "objectclass=*",
							null, false);
	
					if (_verbose)
						System.out.println("Retrieved " +
							ld.getCount() + " entries");

					while (ld.hasMoreElements())
						write_ldif_entry(w, (LDAPEntry) ld.nextElement());
				} catch (LDAPException ele) {
					if (ele.getLDAPResultCode() !=
							LDAPException.NO_SUCH_OBJECT)
						throw ele;
					if (_verbose)
						System.out.println("No system entries found");
				}
			}
			return true;
		}

		return true;
	}

	public boolean deleteSubtree(String base)
		throws LDAPException
	{
		LDAPSearchResults result = null;

		// get all entries under base and delete them...

		result = _ld.search(base,
			LDAPConnection.SCOPE_ONE, "objectclass=*",
			null, false);

		if (result != null) {
			while (result.hasMoreElements())
				deleteSubtree(result.next().getDN());
		}

		if (_verbose)
			System.out.println("Deleting " + base);
		_ld.delete(base);
		return true;
	}

	boolean putServerGroupSubtree()
		throws IOException, InterruptedException
	{
		/*
		 * create the command line for the ldapadd utility from
		 * the args, ldap settings and file name and get it to
		 * run from a command line
		 */
		String ldapAddCmd = new String(_ldapcmddir +
										"/ldapadd" +
										" -h " + _host +
										" -p " + _port +
										" -D " + _userDn +
										" -w " + _password +
										" -f " + _ldifdir + "/dpsBase.ldif");

		if (_verbose)
			System.out.println(ldapAddCmd);

		// one argument per value, so a bind DN or path with spaces stays whole
		Process proc = Runtime.getRuntime().exec(new String[] {_ldapcmddir + "/ldapadd", "-h", _host, "-p", "" + _port, "-D", _userDn, "-w", _password, "-f", _ldifdir + "/dpsBase.ldif"});
		if (proc.waitFor() == 0)
			;
		else {
			System.out.println("Failed with code " + proc.waitFor());
			return false;
		}

		ldapAddCmd = (new String(_ldapcmddir +
								"/ldapadd" +
								" -h " + _host +
								" -p " + _port +
								" -D " + _userDn +
								" -w " + _password +
								" -f " + _ldifdir + "/dpsTask.ldif"));
		if (_verbose)
			System.out.println(ldapAddCmd);
		proc = Runtime.getRuntime().exec(new String[] {_ldapcmddir + "/ldapadd", "-h", _host, "-p", "" + _port, "-D", _userDn, "-w", _password, "-f", _ldifdir + "/dpsTask.ldif"});
		if (proc.waitFor() == 0) {
			;
		} else {
			System.out.println("Failed with code " + proc.waitFor());
			return false;
		}
		return true;
	}

	/**
	 * This function will see if the dpsconfig plugin entry exists. If so,
	 * remove it and old idarconfigplugin entry and add in the new one.
	 */
	boolean updatePluginEntry()
		throws IOException, InterruptedException, LDAPException
	{
		// build the search base from the sie entry, skipping its first four components
		String[] legacy = LDAPDN.explodeDN(_n_sie, false);
		String staging = new String(legacy[4]);
		for (int i = 5; i < legacy.length; i++)
			staging = staging.concat(",").concat(legacy[i]);

		// dpsconfig plugin entry
		LDAPSearchResults result = _ld.search(staging, LDAPConnection.SCOPE_SUB,
			"(&(objectclass=nstopologyplugin)(cn=dpsconfigplugin))", null, false);

		if (result != null)
			if (result.getCount() == 1) {
				LDAPEntry entry = result.next();
				if (_verbose)
					System.out.println("Deleting dpsconfigplugin entry " +
						entry.getDN());
				_ld.delete(entry.getDN());
		}

		// now search for idarconfigplugin entry
		if (_verbose)
			System.out.println("Searching for the idarconfigplugin entry");

		result =  _ld.search(staging, LDAPConnection.SCOPE_SUB,
			"(&(objectclass=nstopologyplugin)(cn=idarconfigplugin))", null, false);

		if (result != null)
			if (result.getCount() ==  1) {
				LDAPEntry entry = result.next();

				if (_verbose)
					System.out.println("Deleting idarconfigplugin entry " +
						entry.getDN());
				_ld.delete(entry.getDN());
		}

		// add the new entry

		if (_verbose)
			System.out.println("Adding the plugin entry.");

		String cmdline = (new String(_ldapcmddir +
								"/ldapadd" +
								" -h " + _host +
								" -p " + _port +
								" -D " + _userDn +
								" -w " + _password +
								" -f " + _ldifdir + "/dpsTopologyPlugin.ldif"));

		if (_verbose)
			System.out.println(cmdline);
		Process proc = Runtime.getRuntime().exec(new String[] {_ldapcmddir + "/ldapadd", "-h", _host, "-p", "" + _port, "-D", _userDn, "-w", _password, "-f", _ldifdir + "/dpsTopologyPlugin.ldif"});
		if (proc.waitFor() != 0) {
			return false;
		}
		return true;
	}

	public boolean convertiDARToDps()
		throws LDAPException,  IOException
	{
		if (_verbose)
			System.out.println("Converting configuration");
		try {
			_ld = new LDAPConnection();
			_ld.connect(_host, _port);
			if (_verbose)
				System.out.println("Connected to " + _host + ":" + _port);
			_ld.setOption(LDAPConnection.BATCHSIZE, new Integer(0));
			_ld.authenticate(IDARConstants.LDAP_VERSION, _userDn, _password);
			if (_verbose)
				System.out.println("Authenticated to "+ _host + ":" + _port);

			// first back up the config
			if (backupiDARConfig(_backup_file) == false) {
				System.out.println("Could not backup configuration");
				return false;
			}

			// now create the new structure
			create52Structure();

			// get necessary information about the old
			// configuration

			if (set_old_variables() == false)
				return false;

			// delete the subtree relative to the sie entry

			String[] pieces = LDAPDN.explodeDN(_sie, false);
			String base = new String(pieces[1]);
			for (int i = 2; i < pieces.length; i++)
				base = base.concat(", ").concat(pieces[i]);

			if (_verbose)
				System.out.println("Deleting subtree ... " + base);

			deleteSubtree(base);

			if (_verbose)
				System.out.println("Deleted");

			try {
				// load the new server group subtree from the ldif files
				if (putServerGroupSubtree() == false) {
					System.out.println("Could not update server group subtree");
					return false;
				}
			} catch(Exception e) {
				System.out.println("Could not update server group subtree");
				System.out.println(e.getMessage());
				e.printStackTrace();
				return false;
			}

			// get necessary information about the new configuration
			// now find the sie entry again

			if (set_new_variables() == false)
				return false;

			// now move the configuration to the new sie

			moveConfiguration();

			try {
				// update the plugin entries
				if (updatePluginEntry() == false) {
					System.out.println("Could not update plugin entry");
					return false;
				}
			} catch(Exception e) {
				System.out.println("Could not update plugin entry");
				System.out.println(e.getMessage());
				e.printStackTrace();
				return false;
			}

			return true;
		} finally {
			if (_ld != null)
				_ld.disconnect();
		}
	}

	/**
	 * iDAR stores the SSL protocol version as 20 (SSLv2), 23 (SSLv2 and SSLv3),
	 * 30 (SSLv3) or 31 (TLS). The corresponding new values are 1 (SSLv2),
	 * 2 (SSLv3) or 4 (TLS).  Return the corresponding encoding given the iDAR encoding.
	 * If no encoding exists, just return null.
	 */
	static String get_new_ssl_version(String value)
	{
		if (value == null)
			return null;
		try {
			int val = Integer.parseInt(value);
			switch (val) {
				case 20:
					return String.valueOf(SSLv2);

				case 30:
					return String.valueOf(SSLv3);

				case 31:
					return String.valueOf(TLS);

				case 23:
					return String.valueOf(SSLv2|SSLv3);

				default:
					return null;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
	}

	boolean moveGlobalConfiguration()
		throws LDAPException
	{
		// get the old system entry
		// initialize a new system entry from it

		if (_verbose)
			System.out.println("Reading system entry " + _o_sys);

		LDAPEntry se = _ld.read(_o_sys);

		if (_verbose)
			System.out.println("Removing ssl parameters...");


		// remember whether ssl was configured, then remove the ssl file settings

		String sslcert = get_attr_val(se, "ids-proxy-con-ssl-cert");

		// we make the changes on the attribute set
		// and create a new entry

		LDAPAttributeSet as = se.getAttributeSet();
		as.remove("ids-proxy-con-ssl-cert");
		as.remove("ids-proxy-con-ssl-key");
		as.remove("ids-proxy-con-ssl-cafile");

		// the oddity here is that iDAR had SSLv2 value 20, SSLv3 30
		// and TLS 31. We need to convert the previous data to 1 - SSLv2
		// 2 - SSLv3 4 - TLS

		String value = get_attr_val(se, "ids-proxy-con-server-ssl-version");
		String result = get_new_ssl_version(value);
		if (result != null) {
			as.remove("ids-proxy-con-server-ssl-version");
			as.add(new LDAPAttribute("ids-proxy-con-server-ssl-version", result));
		}

		value = get_attr_val(se, "ids-proxy-con-client-ssl-version");
		result = get_new_ssl_version(value);

		if (result != null) {
			as.remove("ids-proxy-con-client-ssl-version");
			as.add(new LDAPAttribute("ids-proxy-con-client-ssl-version", result));
		}

		// set the global base in the global configuration
		String globalBase = (new String(NEW_LOG_ROOT));
		if (_verbose)
			System.out.println("Setting global-base attribute to " +
												globalBase);

		as.add(new LDAPAttribute("ids-proxy-sch-global-base", globalBase));


		// configname is the value of the new system entry's rdn

		String[] pieces = LDAPDN.explodeDN(_n_sys, false);
		String rdn = pieces[0];
		String cvalue = rdn.substring(rdn.indexOf('=') + 1);

		if (_verbose)
			System.out.println("Setting config-name to be " + cvalue);

		as.remove("ids-proxy-con-Config-Name");
		as.add(new LDAPAttribute("ids-proxy-con-Config-Name", cvalue));

		LDAPEntry ne = new LDAPEntry(_n_sys, as);

		try {
			if (_verbose)
				System.out.println("Adding system entry at " + _n_sys);
			_ld.add(ne);
		} catch (LDAPException e) {
			if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS)
				throw e;
			if (_verbose)
				System.out.println("Entry already exists");
			return true;
		}

		// write the ssl configuration paraphernalia here

		if (sslcert != null)
			write_ssl_configuration();

		return true;
	}


	void write_ssl_configuration()
		throws LDAPException
	{
		 // create the ssl configuration for the new sie
			EncryptionConfigData configData = new EncryptionConfigData();

			configData.setSslServerOn(true);
			configData.setSsl3On(true);
			configData.setSsl2On(true);
			configData.setCipherPrefs("+fortezza,+fortezza_null,+fortezza_rc4_128_sha,+rsa_3des_sha,+rsa_des_sha,+rsa_fips_3des_sha,+rsa_fips_des_sha,-rsa_null_md5,+rsa_rc2_40_md5,+rsa_rc4_128_md5,+rsa_rc4_40_md5,+rsa_rc4_des40_sha,+rsa_rc4_128_sha");
			configData.setCipherPrefsTLS("+tls_rsa_export1024_with_des_cbc_sha,+tls_rsa_export1024_with_rc4_56_sha");
			configData.setCipherPrefsSslV2("+rc4,+rc4export,+rc2,+rc2export,+des,+desede3");

			// RSA on the internal software device
			CipherSetup cs = configData.findOrCreateCipherSetup("RSA");
			cs.setEnabled(true);
			cs.setSelectedDevice(DEVICE);

			// hardwire a default certificate name
			cs.setSelectedCertificate(CERTNAME);

			configData.writeToDirectory(_ld, _n_sie);
	}

	LDAPSearchResults get_objects(String base, String filter)
		throws LDAPException
	{
			return _ld.search(base, LDAPConnection.SCOPE_ONE,
				filter, null, false);
	}

	boolean addBelongsTo(LDAPEntry entry)
		throws LDAPException
	{
		// get the belongs to values

		boolean found = false;
		LDAPAttribute as = entry.getAttribute("ids-proxy-sch-belongs-to");
		String[] va = as.getStringValueArray();
		for (int i = 0; i < va.length; i++) {
			if (va[i].equalsIgnoreCase(_n_server_name))
				found = true;
		}

		// now add the value to the belongs attribute for the
		// matching entry

		if (found == false) {
			_ld.modify(entry.getDN(), new
				LDAPModification(LDAPModification.ADD,
						new LDAPAttribute("ids-proxy-sch-belongs-to",
										_n_server_name)));
		}

		return true;
	}

	boolean moveObjects(LDAPSearchResults action, LDAPSearchResults tar,
						String dbase)
		throws LDAPException
	{
		LDAPEntry[] te = null;
		if (tar !=  null) {
			te  = new LDAPEntry[tar.getCount()];
			for (int i = 0; i < te.length; i++)
				te[i] = tar.next();
		}

		while (action.hasMoreElements()) {
			LDAPEntry entry = action.next();

			if (_verbose)
				System.out.println("Moving entry " + entry.getDN());

			// check if there is an entry with
			// the same ids-proxy-con-Name in the new base
			// if so, add the new server to its ids-proxy-sch-belongs-to
			// attribute.
			// if no such entry exists, copy the old entry to the new base
			// and either delete the old entry or drop the old server from
			// its belongs-to attribute

			String name = entry.getAttribute("ids-proxy-con-name").getStringValueArray()[0];

			LDAPEntry action01 = null;

			for (int i = 0; i < te.length; i++) {
				LDAPAttribute al = te[i].getAttribute("ids-proxy-con-Name");
				String[] la = al.getStringValueArray();
				for (int k = 0; k < la.length; k++)
					if (la[k].equals(name)) {
						if (_verbose)
							System.out.println("Found matching entry " + te[i].getDN());
						action01 = te[i];
					}
			}

			LDAPAttributeSet as = null;
			if (action01 != null) {
				addBelongsTo(action01);
			} else {
				as = entry.getAttributeSet();
				String newdn = new String("ids-proxy-con-Name=" + name + "," + dbase);
				LDAPEntry ne = new LDAPEntry(newdn, as);
				if (_verbose)
					System.out.println("Adding entry " + newdn);
				_ld.add(ne);
				int len1 = entry.getAttribute("ids-proxy-sch-belongs-to").
						getStringValueArray().length;
				if (len1 == 1) {
					if (_verbose)
						System.out.println("Deleting entry " + entry.getDN());
					_ld.delete(entry.getDN());
				} else {
					if (_verbose)
						System.out.println("Modifying belongs-to of entry " + entry.getDN());
					_ld.modify(entry.getDN(),
						new LDAPModification(LDAPModification.DELETE,
										new LDAPAttribute("ids-proxy-sch-belongs-to", _o_server_name)));
				}
			}
		}

		return true;
	}

	boolean fixObject(LDAPSearchResults l)
		throws LDAPException
	{
		if (_verbose)
			System.out.println("Fixing objects. Number of objects " + l.getCount());

		while (l.hasMoreElements()) {
			LDAPEntry li = l.next();
			if (_verbose)
				System.out.println("Fixing " + li.getDN());
			LDAPModificationSet lms = new LDAPModificationSet();
			lms.add(LDAPModification.DELETE,
				new LDAPAttribute("ids-proxy-sch-belongs-to", _o_server_name));
			lms.add(LDAPModification.ADD,
				new LDAPAttribute("ids-proxy-sch-belongs-to", _n_server_name));
			_ld.modify(li.getDN(), lms);
		}

		return true;
	}

	boolean fixProperties()
		throws LDAPException
	{
		LDAPSearchResults l = null;
		l = get_objects(_n_prop_base,
				"(&(objectclass=ids-proxy-sch-Property)" +
				"(ids-proxy-sch-belongs-to=" +
				_o_server_name + "))");
		return fixObject(l);
	}

	boolean fixRules()
		throws LDAPException
	{
		LDAPSearchResults l = null;
		l = get_objects(_n_rule_base,
			"(&(objectclass=ids-proxy-sch-Rule)" +
				"(ids-proxy-sch-belongs-to=" + _o_server_name + "))");
		return fixObject(l);
	}

	boolean fixActions()
		throws LDAPException
	{
		LDAPSearchResults l = null;
		l = get_objects(_n_action_base,
			"(&(objectclass=ids-proxy-sch-Action)" +
				"(ids-proxy-sch-belongs-to=" + _o_server_name + "))");
		return fixObject(l);
	}

	boolean fixGroups()
		throws LDAPException
	{
		LDAPSearchResults l = null;
		l = get_objects(_n_grp_base,
			"(&(objectclass=ids-proxy-sch-Group)" +
				"(ids-proxy-sch-belongs-to=" + _o_server_name + "))");
		return fixObject(l);
	}

	boolean moveConfiguration()
		throws LDAPException
	{
		// copy the old system entry to the new sie, then point the
		// belongs-to attribute of rules, actions, groups and properties
		// at the new server and move the log property entries

		if (moveGlobalConfiguration() == false)
			return false;

		if (_verbose)
			System.out.println("Fixing configuration entries belongs-to attribute");

		if (fixRules() == false)
			return false;

		if (fixActions() == false)
			return false;

		if (fixGroups() == false)
			return false;

		// fix up the system logproperty entry
		if (_verbose)
			System.out.println("Moving log property");

		LDAPSearchResults l = get_objects(_o_prop_base,
				"(&(objectclass=ids-proxy-sch-LogProperty)" +
				"(ids-proxy-sch-belongs-to=" +
				_o_server_name + "))");

		LDAPSearchResults t = get_objects(NEW_LOG_ROOT,
				"(objectclass=ids-proxy-sch-LogProperty)");
		if (moveObjects(l, t, NEW_LOG_ROOT) == false)
			return false;

		// now that we are done with the log property move
		// complete fixing the general property entries

		if (fixProperties() == false)
			return false;

		return true;
	}

	boolean set_old_variables()
		throws LDAPException
	{
		LDAPEntry entry = _ld.read(_sie);
		if (entry == null) {
			return false;
		}

		_o_server_name = get_attr_val(entry, "ids-proxy-con-Server-Name");
		if (_o_server_name == null) {
			return false;
		}

		_o_grp_base = get_attr_val(entry, "ids-proxy-sch-Group-Base");
		if (_o_grp_base == null) {
			return false;
		}
		_o_prop_base = get_attr_val(entry, "ids-proxy-sch-Property-Base");
		_o_action_base = get_attr_val(entry, "ids-proxy-sch-Action-Base");
		_o_rule_base = get_attr_val(entry, "ids-proxy-sch-Rule-Base");
		_o_sys = get_attr_val(entry, "ids-proxy-sch-Global-Config-DN");
		if (_o_sys == null) {
			return false;
		}

		if (_verbose) {
			System.out.println("Old Sie " + _sie);
			System.out.println("Old Server Name " + (_o_server_name));
			System.out.println("Old Group Base " + (_o_grp_base));
			System.out.println("Old Prop Base " + (_o_prop_base));
			System.out.println("Old Action Base " + (_o_action_base));
			System.out.println("Old Rule Base " + (_o_rule_base));
			System.out.println("Old System Entry " + (_o_sys));
		}
		return true;
	}

	boolean set_new_variables()
		throws LDAPException
	{
		// search for the new sie entry

		String[] pieces = LDAPDN.explodeDN(_sie, false);

		// build a base without the first 2 components

		String base = new String(pieces[2]);
		for (int i = 3; i < pieces.length; i++)
			base = base.concat(",").concat(pieces[i]);

		LDAPSearchResults result = null;
		if (_verbose)
			System.out.println("Searching at base " + base);

		result = _ld.search(base,
			LDAPConnection.SCOPE_SUB,
			"objectclass=ids-proxy-sch-LDAPProxy", null, false);

		if (result != null && result.getCount() == 1) {
			LDAPEntry le = result.next();
			_n_sie = le.getDN();
		} else {
			return false;
		}

		// now read the sie entry
		LDAPEntry entry = _ld.read(_n_sie);
		if (entry == null) {
			return false;
		}

		_n_server_name = get_attr_val(entry, "ids-proxy-con-Server-Name");
		if (_n_server_name == null) {
			return false;
		}
		_n_grp_base = get_attr_val(entry, "ids-proxy-sch-Group-Base");
		if (_n_grp_base == null) {
			return false;
		}

		_n_prop_base = get_attr_val(entry, "ids-proxy-sch-Property-Base");
		_n_action_base = get_attr_val(entry, "ids-proxy-sch-Action-Base");
		_n_rule_base = get_attr_val(entry, "ids-proxy-sch-Rule-Base");
		_n_sys = get_attr_val(entry, "ids-proxy-sch-Global-Config-DN");
		if (_n_sys == null) {
			return false;
		}

		if (_verbose) {
			System.out.println("New Sie " + _n_sie);
			System.out.println("New Server Name " + _n_server_name);
			System.out.println("New Group Base " + (_n_grp_base));
			System.out.println("New Prop Base " + (_n_prop_base));
			System.out.println("New Action Base " + (_n_action_base));
			System.out.println("New Rule Base " + (_n_rule_base));
			System.out.println("New System Entry " + (_n_sys));
		}

		return true;
	}

	String get_attr_val(LDAPEntry le, String name)
	{
		LDAPAttribute la = null;

		la = le.getAttribute(name);
		if (la  != null) {
			String[] lv = la.getStringValueArray();
			if (lv.length > 0) {
				return lv[0];
			}
		}

		// return null on failure
		return null;
	}

	void create_ou_entry(String base, String ou)
		throws LDAPException
	{
		String[] objectclass = {"top", "ids-proxy-top", "organizationalUnit" };
		LDAPAttributeSet as = new LDAPAttributeSet();
		as.add(new LDAPAttribute("objectclass", objectclass));
		as.add(new LDAPAttribute("ou", ou));
		try {
			_ld.add(new LDAPEntry(base, as));
		} catch (LDAPException e) {
			if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
				System.out.println("Could not add ou " + base);
				throw e;
			}

			if (_verbose)
				System.out.println("Ou " + base + " already exists");
		}

	}

	/**
	 *  Creates the new branches; branches that already exist are left alone.
	 *
	 * o=NetscapeRoot
	 * |-- ou=dar-config
	 *     |--   ou=system
	 *               |-- ou=properties
	 *
	 */

	private void create52Structure()
		throws LDAPException
	{
		create_ou_entry(NEW_SYSTEM_ROOT, "system");
		create_ou_entry(NEW_LOG_ROOT, "properties");
	}

	// write_ldif_entry
	// This takes the LDAPEntry and writes it to ldif

	private void write_ldif_entry(Writer w, LDAPEntry e)
		throws IOException
	{
		w.write("dn: " + e.getDN());
		w.write("\n");
		LDAPAttributeSet la = e.getAttributeSet();
		Enumeration lao = la.getAttributes();
		while (lao.hasMoreElements()) {
			LDAPAttribute at = (LDAPAttribute)(lao.nextElement());
			Enumeration etv = at.getStringValues();
			while (etv.hasMoreElements()) {
				w.write(at.getName() + ": ");
				w.write((String)(etv.nextElement()));
				w.write("\n");
			}
		}
		w.write("\n");
	}

	// return true if a is a subordinate to b
	private static boolean a_subordinate_to_b(String a, String b)
	{
		// normalize the strings else we can't compare

		String aa = LDAPDN.normalize(a);
		String ab = LDAPDN.normalize(b);

		// compare the main roots
		String[] pa = LDAPDN.explodeDN(aa, false);
		String[] pb = LDAPDN.explodeDN(ab, false);

		// a can't be subordinate to a longer b

		if (pb.length > pa.length)
			return false;

		// compare from the root down

		int i_a = pa.length - 1;
		int i_b = pb.length - 1;

		while (i_b >= 0) {
			if (pb[i_b].equals(pa[i_a]))
				;
			else
				return false;
			i_a--;
			i_b--;
		}
		return true;
	}

	// return true if a is a superior to b
	private static boolean a_superior_to_b(String a, String b)
	{
		// normalize the strings else we can't compare

		String aa = LDAPDN.normalize(a);
		String ab = LDAPDN.normalize(b);

		// compare the main roots
		String[] pa = LDAPDN.explodeDN(aa, false);
		String[] pb = LDAPDN.explodeDN(ab, false);

		// a can't be superior to a shorter b

		if (pa.length > pb.length)
			return false;

		// compare from the root down

		int i_a = pa.length - 1;
		int i_b = pb.length - 1;

		while (i_a >= 0) {
			if (pa[i_a].equals(pb[i_b]))
				;
			else
				return false;
			i_a--;
			i_b--;
		}
		return true;
	}

	private static void usage()
	{
		System.out.println("usage:  MigrateConfig2 <options>");
		System.out.println("options:");
		System.out.println("-C DN of the sie to migrate");
		System.out.println("-h directory host name " +
				"(localhost if unspecified)");
		System.out.println("-p directory port number " +
				"(" + LDAPConnection.DEFAULT_PORT + " if unspecified)");
		System.out.println("-D directory user dn " +
			"(anonymous bind if unspecified)");
		System.out.println("-w directory user password " +
			"(anonymous bind if unspecified)");
		System.out.println("-E directory where ldapadd can be found");
		System.out.println("-L directory where ldif files can be found");
		System.out.println("-B backup ldif file");
		System.out.println("-v");
	}

	private static MigrateConfig2 processArguements(String[] args)
	{
		int i = 1;

		String host = null;
		int port = 389;
		String userDn = "";
		String password = "";
		String arg, value;
		String sie = null;
		String ldapcmddir = null;
		String ldifdir = null;
		String backup_file = null;
		boolean verbose = false;

		try {
			// check for localhost
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
		}

		for (i = 0; i < args.length; i += 2) {
			if (!(arg = args[i]).startsWith("-")) {
				i = 0;
				break;
			}
			value = null;
			if (i < (args.length - 1))
				value = args[i + 1];
			if (arg.trim().equals("-h"))
				host = value;
			else if (arg.trim().equals("-p")) {
				try {
					port = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					System.out.println("ERROR:  illegal port " + value);
					e.printStackTrace();
					return null;
				}
			} else if (arg.trim().equals("-D"))
				userDn = value;
			else if (arg.trim().equals("-w"))
				password = value;
			else if (arg.trim().equals("-v")) {
				verbose = true;
				i--;
			}
			else if (arg.trim().equals("-C"))
				sie = value;
			else if (arg.trim().equals("-E"))
				ldapcmddir = value;
			else if (arg.trim().equals("-L"))
				ldifdir = value;
			else if (arg.trim().equals("-B"))
				backup_file = value;
			else {
				return null;
			}
		}

		if (host == null) {
				return null;
		}

		if (sie == null) {
			return null;
		}

		if (ldapcmddir == null) {
			return null;
		}

		if (ldifdir == null) {
			return null;
		}

		if (backup_file == null) {
			return null;
		}

		return new MigrateConfig2(host, port, userDn,
								password, sie, ldapcmddir, ldifdir,
								backup_file, verbose);
	}

	public static void main(String[] args)
	{
		MigrateConfig2 gc;

		gc = processArguements(args);

		if (gc == null) {
			usage();
			return;
		}

		try {
			if (gc.convertiDARToDps() == false)
				System.out.println("Conversion failed");
		} catch (Exception p) {
			System.out.println("Caught exception. Message : " +
								p.getMessage());
			System.out.println("Migration failed");
			p.printStackTrace();
		}
	}
}
