/*
 * Reads a tailor file of begin/end stanzas, each naming an LDAP URL and bind settings, then tries
 * each stanza's server in turn and copies the proxy configuration found there into an LDIF file.
 * get_configuration fills _access_props, and writeconfig walks that list: it binds and fetches the
 * proxy entry at the URL's DN, the subtree under cn=configuration, the global configuration entry,
 * and the enabled policy children under the global, group, property, rule and action bases that
 * belong to the proxy's server name. Every fetched entry goes through write_ldif_entry to the
 * shared _ldif writer. The first stanza that completes ends the run, and a failing stanza is
 * logged before the next one is tried.
 */
package com.meltatra.idar.util;

import com.meltatra.idar.common.IDARConstants;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;
import netscape.ldap.LDAPv3;

import java.util.Base64;

/*
 * This utility extracts the proxy configuration entries from the
 * configuration directory.  It produces a ldif file.
 */

class IDARGetLDAPConfig {

	/**
	 * Buffer size for getline; because a full buffer is reported as too long, the longest accepted
	 * line is 1023 characters.
	 */
	private static final int MAX_LINE_SZ = 1024;

	private String 				_tailorFileName 	= null;
	/**
	 * Opened by the constructor and closed on each return from writeconfig, so one instance
	 * produces one output file.
	 */
	private Writer 				_ldif 				= null;
	/**
	 * A null-terminated list with one element per begin/end stanza. writeconfig stops at the first
	 * null slot or at the end of the array.
	 */
	private ConfAccessProp[] 	_access_props;

	/**
	 * One stanza of the tailor file: where the proxy configuration lives and how to bind there.
	 */
	private class ConfAccessProp {
		private static final int no_sasl = 0;
		private static final int cram_md5 = 1;
		private static final int digest_md5 = cram_md5;

		private String _url = null;
		private String _bind_dn = null;
		private String _passwd = null;
		private String _username = null;
		/**
		 * Any value other than no_sasl makes writeconfig skip the stanza.
		 */
		private int _sasl_mechanism = no_sasl;
	}

	/**
	 * FileWriter creates or truncates the output at once, so the file exists even if the tailor
	 * file later fails to parse; the array holds up to 32 stanzas.
	 */
	public IDARGetLDAPConfig(String tailorFile, String outFile)
			throws IOException {
		_tailorFileName = tailorFile;
		_ldif = new FileWriter(outFile);
		_access_props = new ConfAccessProp[32];
	}

	//this routine is used to get the string value of an attribute
	//from an LDAP entry.

	static String get_attr_val(LDAPEntry entry, String attr_name) {
		String[] values;
		String ret = null;

		// Yields the first value of a possibly multi-valued attribute, and null when the attribute
		// is absent or has no values.
		LDAPAttribute attr = entry.getAttribute(attr_name);
		if (attr != null) {
			values = attr.getStringValueArray();
			if (values.length > 0) {
				ret = values[0];
			}
		}

		return ret;
	}

	//this routine searches for ssl entries under cn=configuration, and
	//writes each of them out as part of the ldif.

	boolean read_ssl_configuration(LDAPConnection ld, String config_dn)
			throws IOException {
		LDAPEntry entry;
		LDAPSearchResults results;

		// For a proxy at o=proxy the base is cn=configuration,o=proxy, and the subtree search
		// writes that entry too, along with everything beneath it.
		String ssl_dn = "cn=configuration," + config_dn;
		try {
			results = ld.search(ssl_dn, LDAPv3.SCOPE_SUB, "objectclass=*",
					null, false);
			if (results != null) {
				while (results.hasMoreElements()) {
					entry = (LDAPEntry) results.nextElement();
					write_ldif_entry(entry);
				}
			}
		} catch (LDAPException e) {
			// Entries written before the error stay in the output; the caller disconnects and
			// moves on to the next stanza.
			return false;
		}

		return true;
	}

	public boolean writeconfig() throws IOException {
		LDAPEntry entry;
		LDAPSearchResults results;

		// Parsing must come first because it fills the _access_props list that the loop reads.
		if (get_configuration() == false) {
			System.err
					.println("Unable to process startup configuration file.");
			_ldif.close();
			return false;
		}

		// The loop stops at the first null slot left by get_configuration, so only parsed stanzas
		// are tried.
		for (int i = 0; i < _access_props.length && _access_props[i] != null; i++) {
			ConfAccessProp p = _access_props[i];
			if (_access_props[i]._url == null
					|| _access_props[i]._url.regionMatches(true, 0, "ldap", 0, 4) == false) {
				System.err.println("Not a ldap URL " + _access_props[i]._url
						+ " ignoring...");
				continue;
			}

			// LDAPUrl supplies the host, the port and the DN that names the proxy object.
			LDAPUrl conf = new LDAPUrl(p._url);
			LDAPConnection ld = new LDAPConnection();

			try {
				ld.connect(conf.getHost(), conf.getPort());
				//batch size 0: collect all search results before returning
				ld.setOption(20, new Integer(0));
			} catch (LDAPException e) {
				System.err.println("Error connecting to host: " + conf.getHost());
				System.err.println(e.toString());
				continue;
			}

			try {
				if (p._sasl_mechanism == ConfAccessProp.no_sasl) {
					// Simple bind with the stanza's DN and password, using the protocol version
					// from IDARConstants.
					ld.authenticate(IDARConstants.LDAP_VERSION, p._bind_dn, p._passwd);
				}
				else {
					System.err.println("This utility does not support SASL at this time.");
					close_connection(ld);
					continue;
				}
			} catch (LDAPException e) {
				System.err.println("Error binding to host: " + conf.getHost());
				System.err.println(e.toString());
				try {
					ld.disconnect();
				} catch (LDAPException ee) {
				}
				continue;
			}

			//get the ldapproxy object
			try {
				// Base-scope search, so the URL's DN itself must be the LDAPProxy entry; anything
				// but exactly one match drops the stanza.
				results = ld.search(conf.getDN(), LDAPv3.SCOPE_BASE,
						"objectclass=ids-proxy-sch-LDAPProxy", null, false);
                
				if (results.getCount() != 1) {
					System.err
							.println("Did not find ids-proxy-sch-LDAPProxy object. DN was: "
									+ conf.getDN());
					close_connection(ld);
					continue;
				}

				// This entry steers the rest of the export: it carries the global config DN, the
				// server name and the policy bases.
				entry = results.next();
				write_ldif_entry(entry);

				//write the ssl configuration entries
				if (read_ssl_configuration(ld, conf.getDN()) == false) {
					System.err
							.println("Error encountered while reading SSL parameters");
					try {
						ld.disconnect();
					} catch (LDAPException ee) {
					}
					continue;
				}

				//get the global configuration object
				String base = null;
				try {
					LDAPAttribute globaldn = entry
							.getAttribute("ids-proxy-sch-Global-Config-DN");
					// A single value is required; the global configuration entry is then read from
					// that DN.
					String[] values = globaldn.getStringValueArray();
					//only one global
					if (values.length > 1) {
						System.err
								.println("Invalid configuration: more than one value found for ids-proxy-sch-Global-Config-DN.");
						close_connection(ld);
						continue;
					}

					results = ld.search(values[0], LDAPv3.SCOPE_BASE,
							"objectclass=ids-proxy-sch-GlobalConfiguration",
							null, false);
					if (results.getCount() != 1) {
						System.err
								.println("Could not locate ids-proxy-sch-GlobalConfiguration object. DN was: "
										+ values[0]);
						close_connection(ld);
						continue;
					}

					LDAPEntry tmp_entry = results.next();
					LDAPAttribute global_base = tmp_entry
						.getAttribute("ids-proxy-sch-global-base");
					if (global_base != null) {
						// Only the first value of ids-proxy-sch-global-base is used, and when the
						// attribute is missing no global properties are exported.
						base = global_base.getStringValueArray()[0];
					}

					write_ldif_entry(tmp_entry);
				} catch (LDAPException e) {
					System.err
							.println("Error encountered while searching for ids-proxy-sch-GlobalConfiguration object.");
					System.err.println(e.toString());
					try {
						ld.disconnect();
					} catch (LDAPException ee) {
					}
					continue;
				}

				String[] values;
				values = entry.getAttribute("ids-proxy-con-Server-Name")
						.getStringValueArray();
				//only one server name
				if (values.length > 1) {
					System.err
							.println("Invalid configuration: more than one value found for ids-proxy-con-Server-Name.");
					close_connection(ld);
					continue;
				}

				// The server name is spliced into every policy filter, e.g. server p1 gives
				// (ids-proxy-sch-belongs-to=p1), so only enabled children tied to this proxy are
				// exported.
				String servername = values[0];

				// write_gpra disconnects on its own failure, so these branches continue without
				// calling close_connection.
				if (base != null 
						&& write_gpra(
							ld,
							base,
							"(&(objectclass=ids-proxy-sch-Property)(ids-proxy-sch-enable=TRUE)(ids-proxy-sch-belongs-to="
							 + servername + "))" ) == false) {
					System.err
							.println("Could not write ids-proxy-sch-global-base entries.");
					continue;
				}

				// The group base is read without a presence check, while the property, rule and
				// action bases below are each skipped when absent.
				values = entry.getAttribute("ids-proxy-sch-Group-Base")
						.getStringValueArray();
				if (values.length > 1) {
					System.err
							.println("Invalid configuration: more than one values for ids-proxy-sch-Group-Base.");
					close_connection(ld);
					continue;
				}

				if (write_gpra(
						ld,
						values[0],
						"(&(objectclass=ids-proxy-sch-Group)(ids-proxy-sch-enable=TRUE)(ids-proxy-sch-belongs-to="
								+ servername + "))") == false) {
					System.err
							.println("Could not write ids-proxy-sch-Group's entries.");
					continue;
				}

				LDAPAttribute props = entry
						.getAttribute("ids-proxy-sch-Property-Base");
				if (props != null) {
					values = props.getStringValueArray();
					if (values.length > 1) {
						System.err
								.println("Invalid configuration: more than one value found for ids-proxy-sch-Property-Base.");
						close_connection(ld);
						continue;
					}

					if (write_gpra(
							ld,
							values[0],
							"(&(objectclass=ids-proxy-sch-Property)(ids-proxy-sch-enable=TRUE)(ids-proxy-sch-belongs-to="
									+ servername + "))") == false) {
						System.err
								.println("Could not write ids-proxy-sch-Property's entries.");
						continue;
					}
				}

				props = entry.getAttribute("ids-proxy-sch-Rule-Base");
				if (props != null) {
					values = props.getStringValueArray();
					if (values.length > 1) {
						System.err
								.println("Invalid configuration: more than one value found for ids-proxy-sch-Rule-Base.");
						close_connection(ld);
						continue;
					}
                    
					if (write_gpra(
							ld,
							values[0],
							"(&(objectclass=ids-proxy-sch-Rule)(ids-proxy-sch-enable=TRUE)(ids-proxy-sch-belongs-to="
									+ servername + "))") == false) {
						System.err
								.println("Could not write ids-proxy-sch-Rule's entries.");
						continue;
					}
				}

				props = entry.getAttribute("ids-proxy-sch-Action-Base");
				if (props != null) {
					values = props.getStringValueArray();
					if (values.length > 1) {
						System.err
								.println("Invalid configuration: more than one value found for ids-proxy-sch-Action-Base.");
						close_connection(ld);
						continue;
					}

					if (write_gpra(
							ld,
							values[0],
							"(&(objectclass=ids-proxy-sch-Action)(ids-proxy-sch-enable=TRUE)(ids-proxy-sch-belongs-to="
									+ servername + "))") == false) {
						System.err
								.println("Could not write ids-proxy-sch-Action's entries.");
						continue;
					}
				}

				//close the ldif file
				_ldif.close();

				//disconnect the ld
				try {
					ld.disconnect();
				} catch (LDAPException e) {
					System.err.println(e.toString());
				}
				// Success returns at once, so later stanzas serve only as fallbacks when earlier
				// ones fail.
				return true;
			}

			catch (LDAPException e) {
				System.err
						.print("Error encountered while searching for ids-proxy-sch-LDAPProxy object.");
				System.err.println("Base was: " + conf.getDN());
				System.err.println(e.toString());
				//continue and search for the next in list entry
				try {
					ld.disconnect();
				} catch (LDAPException ee) {
				}
				continue;
			} catch (IOException e) {
				// Write failures end the whole run: the connection and the output are closed, and
				// the exception goes to the caller.
				close_connection(ld);
				_ldif.close();
				throw e;
			}
		}
		// Reached when no stanza completed; the output may still hold entries written by stanzas
		// that failed partway.
		_ldif.close();
		return false;
	}

	//writes all entries in a policy tree
	private boolean write_gpra(LDAPConnection ld, String base, String filter)
			throws IOException {
		LDAPEntry entry;
		LDAPSearchResults results;

		try {
			// One-level search, so only direct children of base that match the filter are written,
			// not the base entry itself.
			results = ld.search(base, LDAPv3.SCOPE_ONE, filter, null, false);
			while (results.hasMoreElements()) {
				try {
					entry = results.next();
				} catch (LDAPReferralException e) {
					//ignore referral
					System.err.println("Received referral. Ignoring...");
					// A referral for one result skips only that result, and reading continues with
					// the rest.
					continue;
				}
				write_ldif_entry(entry);
			}
		} catch (LDAPException e) {
			System.err.println("Error encountered while searching " + base
					+ " with filter " + filter);
			System.err.println(e.toString());
			try {
				// Because of this disconnect, callers do not close the connection again after a
				// false return.
				ld.disconnect();
			} catch (LDAPException ee) {
			}

			return false;
		}
		return true;
	}

	/**
	 * Disconnect that swallows LDAPException, for paths that are dropping the connection anyway.
	 */
	private static void close_connection(LDAPConnection ld) {
		try {
			ld.disconnect();
		} catch (LDAPException ee) {
		}
	}

	private void write_ldif_entry(LDAPEntry entry) throws IOException {
		Enumeration e;
		LDAPAttribute attr;
		Enumeration enumvals;

		// Each entry becomes a dn line, one "name: value" line per value of each attribute, and a
		// blank separator; e.g. an entry with one cn and two objectclass values yields four lines
		// plus the blank.
		_ldif.write("dn: " + entry.getDN());
		_ldif.write("\n");

		e = entry.getAttributeSet().getAttributes();
		while (e.hasMoreElements()) {
			attr = (LDAPAttribute) e.nextElement();
			enumvals = attr.getStringValues();
			while (enumvals.hasMoreElements()) {
				_ldif.write(attr.getName() + ": ");
				_ldif.write((String) enumvals.nextElement());
				_ldif.write("\n");
			}
		}
		_ldif.write("\n");
	}

	//this routine reads the configuration file, and extracts the
	//information for each LDAP entry.

	private boolean get_configuration() throws IOException {
		int 			status;
		int 			linecount = 0;
        int				in_stanza = 0;
        int 			i = 0;
        int 			idx = 0;
        FileReader 		fp = new FileReader(_tailorFileName);
        char 			line[] = new char[MAX_LINE_SZ];
        String			cpyline;
        String 			key = null;
        String 			value = null;

		// getline returns -1 only at end of file with nothing read, so a final line without a
		// newline is still processed.
		while ((status = getline(fp, line)) != -1) {

			linecount++;
			if (status == -2) {
				System.err.println("Line too long " + linecount);
				fp.close();
				return false;
			}

			// Trimming strips surrounding spaces and a trailing carriage return; blank lines and
			// lines starting with # or ; are then skipped.
			cpyline = new String(line, 0, status);
			cpyline = cpyline.trim();
			if (cpyline.length() == 0) {
				continue;
			} else if (Character.isWhitespace(cpyline.charAt(0))) {
				continue;
			} else if ((cpyline.charAt(0) == '#') || (cpyline.charAt(0) == ';')) {
				continue;
			}

			// begin fills slot i and end advances i, so each stanza takes the next entry of
			// _access_props.
			if (cpyline.compareToIgnoreCase("begin") == 0) {
				if (in_stanza != 0) {
					System.err
						.println("Mismatched begin, line number " + linecount);
					fp.close();
					return false;
				} else {
					in_stanza = 1;
					// Clearing the following slot keeps the null terminator that writeconfig
					// relies on.
					_access_props[i] = new ConfAccessProp();
					//null terminate the list
					if (i + 1 < _access_props.length)
						_access_props[i + 1] = null;
					continue;
				}
			} else if (cpyline.equalsIgnoreCase("end") == true) {
				if (in_stanza == 0) {
					System.err
							.println("Mismatched end, line number " + linecount);
					fp.close();
					return false;
				} else {
					in_stanza = 0;
					i = i + 1;
					continue;
				}
			} else {
				if (in_stanza == 0) {
					System.err
							.println("Options must be within begin and end");
					fp.close();
					return false;
				}
				idx = cpyline.indexOf(':');
				if (idx == -1) {
					System.err.println("Missing : in line " + linecount);
					fp.close();
					return false;
				} else {
					key = cpyline.substring(0, idx);
					value = cpyline.substring(idx + 1);
					key = key.trim();
					value = value.trim();
					if (key.equalsIgnoreCase("configuration_url")) {
						_access_props[i]._url = value;
					} else if (key.equalsIgnoreCase("configuration_bind_dn")) {
						_access_props[i]._bind_dn = value;
					} else if (key.equalsIgnoreCase("configuration_bind_pw")) {
						//check for the encoded prefix
						if (value.startsWith("{}")) {
							// A {} prefix marks a MIME Base64 value: the rest is decoded and
							// turned into a String with the platform charset, and if decoding
							// throws, the rest is kept as the literal password.
							try {
								String decodedpw = new String(
										Base64.getMimeDecoder()
												.decode(value
														.substring(2)));
								_access_props[i]._passwd = decodedpw;
							} catch (IllegalArgumentException e) {
								_access_props[i]._passwd = value
										.substring(2);
							}
						} else
							_access_props[i]._passwd = value;
					} else if (key.equalsIgnoreCase("configuration_username")) {
						_access_props[i]._username = value;
					} else if (key.equalsIgnoreCase("sasl_bind_mechanism")) {
						// Both recognised mechanisms store a value other than no_sasl, so
						// writeconfig later skips such stanzas.
						if (value.equalsIgnoreCase("DIGEST-MD5")) {
							_access_props[i]._sasl_mechanism = ConfAccessProp.digest_md5;
						} else if (value.equalsIgnoreCase("CRAM-MD5")) {
							_access_props[i]._sasl_mechanism = ConfAccessProp.cram_md5;
						} else {
							System.err
									.println("The only supported sasl_bind_mechanisms are DIGEST-MD5 and CRAM-MD5. "
											+ value + " is not recognized.");
							fp.close();
							return false;
						}
					} else {
						// Any other key fails the whole parse instead of being ignored.
						System.err.println("Unrecognized keyword (" + key
								+ ") in line " + linecount);
						fp.close();
						return false;
					}
				}
			}
		}
		fp.close();
		return true;
	}

	/**
	 * Returns the number of characters read, -1 at end of file with nothing read, or -2 when the
	 * buffer fills before a newline. The newline is not stored, and a trailing '\r' is left for the
	 * caller's trim.
	 */
	private int getline(FileReader fd, char line[]) throws IOException {
		int c;
		int i = 0;

		c = fd.read();
		// With the 1024-char buffer, 1023 characters and a newline return 1023, but 1024
		// characters fill the buffer and return -2 even if a newline follows; a newline that ends
		// the read is consumed but not stored.
		while ((char) c != '\n' && i < line.length && c != -1) {
			line[i++] = (char) c;
			c = fd.read();
		}

		if (c == -1 && i == 0)
			return c;
		else if (i >= line.length)
			return -2;
		else
			return i;
	}
}
