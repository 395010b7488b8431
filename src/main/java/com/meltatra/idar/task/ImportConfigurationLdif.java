package com.meltatra.idar.task;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFRecord;

/**
 * An action that imports the DPS objects from an LDIF file into a
 * configuration directory.
 */
public class ImportConfigurationLdif extends AbstractTask {

  /**
   * A constant defining the default LDAP directory port (389).
   */
  static public final int DEFAULT_LDAP_PORT = 389;

  static public final String NETSCAPE_ROOT = "netscaperoot";
  static public final String OBJECTCLASS = "objectclass";
  static public final String ORGANIZATIONAL_UNIT = "organizationalunit";
  static public final String TOP = "top";

  static public final String IDS_PROXY_TOP = "ids-proxy-top";
  static public final String NSDARCONFIGURATION = "nsdarconfiguration";

  static public final String BELONGS_TO = "ids-proxy-sch-belongs-to";
  static public final String LDAP_PROXY = "ids-proxy-sch-ldapproxy";
  static public final String GLOBAL = "ids-proxy-sch-globalconfiguration";

  static public final String GROUP = "ids-proxy-sch-group";
  static public final String RULE = "ids-proxy-sch-rule";
  static public final String ON_SSL = "ids-proxy-sch-onsslestablishedrule";
  static public final String ON_BIND = "ids-proxy-sch-onbindsuccessrule";

  static public final String ACTION = "ids-proxy-sch-action";
  static public final String CHANGE_GROUP = "ids-proxy-sch-changegroupaction";

  static public final String PROPERTY = "ids-proxy-sch-property";
  static public final String RENAME_ATTRIBUTE =
    "ids-proxy-sch-renameattributeproperty";
  static public final String FORBIDDEN_ENTRY =
    "ids-proxy-sch-forbiddenentryproperty";
  static public final String LDAP_SERVER = "ids-proxy-sch-ldapserver";
  static public final String LOAD_BALANCE = "ids-proxy-sch-loadbalanceproperty";
  static public final String LOG = "ids-proxy-sch-logproperty";
  static public final String SIZE_LIMIT = "ids-proxy-sch-sizelimitproperty";

  static public final String NETWORK_GROUP = "ids-proxy-sch-networkgroup";

  static public final String O = "o";
  static public final String OU = "ou";
  static public final String CN = "cn";

  static public final String DAR_CONFIG = "dar-config";

  /**
   * Slot numbers in the array built by createConfiguration; the array has 7 slots, one per
   * constant.
   */
  static public final int CONFIG_INDEX = 0;
  static public final int ACTIONS_INDEX = 1;
  static public final int GLOBAL_INDEX = 2;
  static public final int GROUPS_INDEX = 3;
  static public final int PROPERTIES_INDEX = 4;
  static public final int RULES_INDEX = 5;
  static public final int LOGS_INDEX = 6;

  /**
   * Evaluates to "ou=dar-config,o=netscaperoot"; every configuration is created below this entry.
   */
  static public final String CONFIGURATION_TOP_DN =
    OU + "=" + DAR_CONFIG + "," + O + "=" + NETSCAPE_ROOT;

  String configurationName = "imported-configuration";
  LDIF ldif = null;
  LDAPConnection ldc = null;

  String host = null;
  int port = DEFAULT_LDAP_PORT;
  String user = null;
  String password = null;

  Throwable error = null;

  boolean verbose = false;

  int numberImported = 0;
  /**
   * Set by createConfiguration when cn=<name> is found; it changes which records addEntries
   * places.
   */
  boolean configExists = false;

  ImportConfigurationLdif(String config, String ldifFileName)
    throws IOException {
    this(config, ldifFileName, null, null, null, null);
  }

  ImportConfigurationLdif(String config, String ldifFileName, String host,
    Integer port, String user, String password) throws IOException {
    this(config, ldifFileName, host, port, user, password, false);
  }

  ImportConfigurationLdif(String config, String ldifFileName, String host,
    Integer port, String user, String password, boolean verbose)
    throws IOException {
    // setLdifFileName opens the file here, so a bad file name fails construction with an
    // IOException.
    setConfigurationName(config);
    setLdifFileName(ldifFileName);
    setHost(host);
    setPort(port);
    setUser(user);
    setPassword(password);
    this.verbose = verbose;

    setExecutableness();
  }

  /**
   * Provide a one-line name for this task.
   */
  public String getName() {
    return "Import Configuration";
  }

  /**
   * Provide a one-line description of this task.
   */
  public String getDescription() {
    return "Import an LDIF file into the Configuration Directory";
  }

  /**
   * Set the name of the configuration to create when importing entries from
   * the LDIF file.
   *
   * @param name the name to be used for the new configuration
   * @see #getConfigurationName
   */
  public void setConfigurationName(String name) {
    // Null keeps the current name, which is "imported-configuration" by default.
    if (name != null) {
      configurationName = name;
    }
  }

  /**
   * Set the name of the LDIF file to be imported.
   *
   * @param name the name of the LDIF file containing entries to be imported
   * @exception IOException if a file read or open error occurs
   */
  public void setLdifFileName(String name) throws IOException {
    ldif = new LDIF(name);
  }

  /**
   * Set the name of the host for the configuration directory.
   *
   * @param name the host name of the configuration directory
   * @see #getHost
   */
  public void setHost(String name) {
    // Null means the local host name; if that lookup fails the host becomes the empty string.
    if (name != null) {
      host = name;
    } else {
      try {
        host = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException ux) {
        host = "";
      }
    }
  }

  /**
   * Get the name of the host for the configuration directory.
   *
   * @see #setHost
   */
  public String getHost() {
    return host;
  }

  /**
   * Set the port number for the configuration directory.
   *
   * @param number the port number for the configuration directory
   * @see #getPort
   */
  public void setPort(Integer number) {
    // Null falls back to port 389.
    if (number != null) {
      port = number.intValue();
    } else {
      port = DEFAULT_LDAP_PORT;
    }
  }

  /**
   * Get the port number for the configuration directory.
   *
   * @see #setPort
   */
  public int getPort() {
    return port;
  }

  /**
   * Set the identity to use for authenticating to the configuration directory.
   *
   * @param name the user identity to use
   * @see #getUser
   */
  public void setUser(String name) {
    user = name;
  }

  /**
   * Get the identity to use for authenticating to the configuration directory.
   *
   * @see #setUser
   */
  public String getUser() {
    return user;
  }

  /**
   * Set the password to use for authenticating to the configuration directory.
   *
   * @param password the user password to use
   * @see #setUser
   * @see #getPassword
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Get the password to use for authenticating to the configuration directory.
   *
   * @see #setPassword
   */
  public String getPassword() {
    return password;
  }

  /**
   * Get the name of the configuration to be created and into which the entries
   * will be imported.
   *
   * @see #setConfigurationName
   */
  public String getConfigurationName() {
    return configurationName;
  }

  /**
   * Get an indicator of whether to print statements when processing each
   * entry.
   *
   * @return boolean true if status messages are to be printed
   */
  public boolean getVerbose() {
    return verbose;
  }

  /**
   * Get the number of entries imported.
   *
   * @return int the number of entries imported
   */
  public int getNumberOfEntriesImported() {
    return numberImported;
  }

  public int doExecute() {
    // 0 on success, -1 on an LDAP error, -2 when nothing was done
    int rc = UNEXECUTED;

    if (ldif != null) {
      ldc = new LDAPConnection();

      try {
        // Both user and password are needed for an authenticated bind; otherwise the connection is
        // anonymous.
        if ((user != null) && (password != null)) {
          ldc.connect(host, port, user, password);
        } else {
          ldc.connect(host, port);
        }

        // A failure here is rethrown as an LDAPException, so the run returns -1 and nothing is
        // imported.
        LDAPEntry topEntry = findOrCreateConfigurationTop(ldc);
        if (topEntry != null) {
          LDAPEntry[] entries = createConfiguration(
            ldc, topEntry, configurationName);
          // The containers must exist before any record is added, which is why createConfiguration
          // runs first.
          numberImported = addEntries(ldc, entries, ldif);
          rc = SUCCESS;
        }

      } catch (LDAPException e) {
        error = e;
        System.err.println(
          "LDAP ERROR MESSAGE: " + e.getLDAPResultCode());
        rc = FAILURE;
      } finally {
        try {
          ldc.disconnect();
        } catch (LDAPException dex) {
          // nothing more to do; the connection is being closed
        }
      }
    }
    return rc;
  }

  public Throwable getError() {
    return error;
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("ImportConfigurationLdif { ");
    b.append("config=");
    b.append(configurationName);
    b.append(", ldif=");
    b.append(ldif);
    b.append(", host=");
    b.append(host);
    b.append(", port=");
    b.append(port);
    b.append(", user=");
    b.append(user);
    b.append(", password=");
    b.append(password);
    b.append(" }");
    return b.toString();
  }

  /**
   * Find the top entry for the configuration (ou=dar-config,o=netscaperoot)
   */
  private LDAPEntry findOrCreateConfigurationTop(LDAPConnection ldc)
    throws LDAPException {
    LDAPEntry configTop = null;
    // DN objects are compared rather than strings, so differences in case or spacing in the
    // returned DN still match.
    DN topDN = new DN(CONFIGURATION_TOP_DN);

    boolean create = false;
    try {

      // search for the configuration DN
      LDAPSearchResults results = ldc.search(CONFIGURATION_TOP_DN,
        LDAPConnection.SCOPE_BASE, OBJECTCLASS + "=*", null, false);

      while (results.hasMoreElements()) {
        LDAPEntry result = results.next();
        if (topDN.equals(new DN(result.getDN()))) {
          configTop = result;
          break;
        }
      }

      if (configTop == null)
        create = true;

    } catch (LDAPException e) {
      // Any search failure, including a missing entry, leads to an attempt to create the top.
      create = true;
    }

    if (create) {
      // create the configuration top
      try {
        LDAPAttributeSet newAttrs = new LDAPAttributeSet();
        newAttrs.add(new LDAPAttribute(OBJECTCLASS, IDS_PROXY_TOP));
        newAttrs.add(new LDAPAttribute(OBJECTCLASS, ORGANIZATIONAL_UNIT));
        newAttrs.add(new LDAPAttribute(OBJECTCLASS, TOP));
        configTop = new LDAPEntry(CONFIGURATION_TOP_DN, newAttrs);

        ldc.add(configTop);

      } catch (LDAPException ex) {
        System.err.println("ERROR: Could not find/add " + topDN.toString());
        // Rethrown so doExecute records the error and returns -1.
        throw ex;
      }
    }

    return configTop;
  }

  /**
   * Create the entries to which entries in the LDIF file will be added.
   */
  private LDAPEntry[] createConfiguration(LDAPConnection ldc, LDAPEntry topEntry,
    String name) throws LDAPException {
    // Slots follow the *_INDEX constants; any slot stays null when its entry could not be found or
    // made.
    LDAPEntry[] cfg = new LDAPEntry[7];

    /* create the cn=<name> configuration entry below the configuration top */
    if ((ldc != null) && (topEntry != null) && (name != null)) {
      DN configDN = new DN(CN + "=" + name + "," + topEntry.getDN());
      LDAPAttributeSet attrs = null;
      try {

        // search for the configuration DN
        LDAPSearchResults results = ldc.search(configDN.toString(),
          LDAPConnection.SCOPE_BASE, OBJECTCLASS + "=*", null, false);

        while (results.hasMoreElements()) {
          LDAPEntry result = results.next();
          if (configDN.equals(new DN(result.getDN()))) {
            // it already exists
            cfg[CONFIG_INDEX] = result;
            configExists = true;
            break;
          }
        }

      } catch (LDAPException e) {
        // A base-scope search on a missing DN fails with an LDAPException, so this catch is the
        // "not found" path; the entry is created here. Any other search failure also leads here.
        attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute(OBJECTCLASS, NSDARCONFIGURATION));
        attrs.add(new LDAPAttribute(OBJECTCLASS, TOP));
        cfg[CONFIG_INDEX] = new LDAPEntry(configDN.toString(), attrs);

        ldc.add(cfg[CONFIG_INDEX]);
      }

      /* create the containers for the various entries */
      if (cfg[CONFIG_INDEX] != null) {
        // Only reached when the configuration entry was found or created; all four containers
        // share this attribute set.
        attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute(OBJECTCLASS, IDS_PROXY_TOP));
        attrs.add(new LDAPAttribute(OBJECTCLASS, ORGANIZATIONAL_UNIT));
        attrs.add(new LDAPAttribute(OBJECTCLASS, TOP));

        DN theDN = new DN(OU + "=actions," + cfg[CONFIG_INDEX].getDN());

        cfg[ACTIONS_INDEX] = findOrCreateEntry(ldc, theDN, attrs);

        theDN = new DN(OU + "=groups," + cfg[CONFIG_INDEX].getDN());

        cfg[GROUPS_INDEX] = findOrCreateEntry(ldc, theDN, attrs);

        theDN =
          new DN(OU + "=properties," + cfg[CONFIG_INDEX].getDN());

        cfg[PROPERTIES_INDEX] = findOrCreateEntry(ldc, theDN, attrs);

        theDN = new DN(OU + "=rules," + cfg[CONFIG_INDEX].getDN());

        cfg[RULES_INDEX] = findOrCreateEntry(ldc, theDN, attrs);
      }

      // The global and log containers sit under ou=system of the shared top, not under the named
      // configuration. attrs is null when the search succeeded but returned no matching entry;
      // findOrCreateEntry then returns null for both.
      if (configExists) {
        System.err.println("Configuration name, " + name +
          ", already exists.");
      }

      // search or create all configurations global entry
      cfg[GLOBAL_INDEX] = findOrCreateEntry(ldc,
        new DN("ou=system," + CONFIGURATION_TOP_DN), attrs);

      // create properties/logs
      cfg[LOGS_INDEX] = findOrCreateEntry(ldc,
        new DN("ou=properties, ou=system," + CONFIGURATION_TOP_DN), attrs);
    }

    return cfg;
  }

  /**
   * Find or create an entry with the specified DN and attribute set.
   */
  private LDAPEntry findOrCreateEntry(LDAPConnection ldc, DN entryDN,
    LDAPAttributeSet newAttrs) throws LDAPException {
    LDAPEntry entry = null;

    // Returns null when either argument is null, or when the search succeeds without a matching
    // DN; only a failed search creates the entry.
    if ((entryDN != null) && (newAttrs != null)) {
      try {
        // search for the DN
        LDAPSearchResults results = ldc.search(entryDN.toString(),
          LDAPConnection.SCOPE_BASE, OBJECTCLASS + "=*", null, false);

        while (results.hasMoreElements()) {
          LDAPEntry result = results.next();
          if ((new DN(result.getDN())).equals(entryDN)) {
            entry = result;
            break;
          }
        }

      } catch (LDAPException e) {
        // not found, create it
        entry = new LDAPEntry(entryDN.toString(), newAttrs);

        // Add failures are not caught here and propagate to the caller.
        ldc.add(entry);
      }
    }

    return entry;
  }

  private int addEntries(LDAPConnection ldc, LDAPEntry[] parents, LDIF ldif) {
    int numAdded = 0;

    if (parents != null) {
      // add as children to the containers where appropriate
      try {
        // Records are consumed from the reader opened in setLdifFileName, so a second run reads
        // only what is left.
        LDIFRecord rec = ldif.nextRecord();

        while (rec != null) {

          // 0 is the attribute content type
          if (0 == rec.getContent().getType()) {
            // Only the first objectclass attribute of a record decides placement; the break below
            // skips the rest of the record's attributes.
            LDAPAttribute[] attrs = ((LDIFAttributeContent)rec.getContent()).
              getAttributes();
            int ii = 0;
            for (ii = 0; ii < attrs.length; ii++) {
              if (OBJECTCLASS.equalsIgnoreCase(attrs[ii].getName())) {
                // this is an object class attribute, build the appropriate
                // object class values
                String[] oclvs = attrs[ii].getStringValueArray();
                LDAPEntry container = null;
                String rdnName = null;

                Vector newoclvs = new Vector();

                for (int jj = 0; jj < oclvs.length; jj++) {

                  // check for the object classes that determine placement
                  if (!configExists) {
                    // When the named configuration already existed, action, group, rule and
                    // property records are not placed, so they are skipped. Global and log records
                    // are still imported.
                    if (ACTION.equalsIgnoreCase(oclvs[jj]) ||
                      CHANGE_GROUP.equalsIgnoreCase(oclvs[jj])) {
                      container = parents[ACTIONS_INDEX];
                      rdnName = "ids-proxy-con-name";
                    } else if (GROUP.equalsIgnoreCase(oclvs[jj]) ||
                      NETWORK_GROUP.equalsIgnoreCase(oclvs[jj])) {
                      container = parents[GROUPS_INDEX];
                      rdnName = "ids-proxy-con-name";
                    } else if (RULE.equalsIgnoreCase(oclvs[jj]) ||
                      ON_SSL.equalsIgnoreCase(oclvs[jj]) ||
                      ON_BIND.equalsIgnoreCase(oclvs[jj])) {
                      container = parents[RULES_INDEX];
                      rdnName = "ids-proxy-con-name";
                    } else if (RENAME_ATTRIBUTE.equalsIgnoreCase(oclvs[jj]) ||
                      FORBIDDEN_ENTRY.equalsIgnoreCase(oclvs[jj]) ||
                      LDAP_SERVER.equalsIgnoreCase(oclvs[jj]) ||
                      LOAD_BALANCE.equalsIgnoreCase(oclvs[jj]) ||
                      SIZE_LIMIT.equalsIgnoreCase(oclvs[jj])) {
                      container = parents[PROPERTIES_INDEX];
                      rdnName = "ids-proxy-con-name";
                    }
                  }

                  // Checked for every object class value, so the last matching value in the list
                  // decides the container.
                  if (GLOBAL.equalsIgnoreCase(oclvs[jj])) {
                    container = parents[GLOBAL_INDEX];
                    rdnName = "ids-proxy-con-config-name";
                  } else if (LOG.equalsIgnoreCase(oclvs[jj])) {
                    container = parents[LOGS_INDEX];
                    rdnName = "ids-proxy-con-name";
                  }

                  // All object class values are kept, lowercased, whether or not they decide
                  // placement.
                  newoclvs.add(oclvs[jj].toLowerCase());
                }

                // change the original object class values
                if ((container != null) && (rdnName != null)) {

                  String[] lowercasedObjectClasses = new String[newoclvs.size()];
                  newoclvs.copyInto(lowercasedObjectClasses);

                  // Replaces the attribute in place so the copy below carries the lowercased
                  // values.
                  attrs[ii] = new LDAPAttribute(OBJECTCLASS, lowercasedObjectClasses);

                  // find the rdn feature
                  String rdnValue = null;
                  LDAPAttributeSet newattrs = new LDAPAttributeSet();
                  String lcattrname;
                  for (int jj = 0; jj < attrs.length; jj++) {

                    if (rdnName.equalsIgnoreCase(attrs[jj].getName())) {
                      // Only the first value of the naming attribute is used for the new RDN.
                      rdnValue = attrs[jj].getStringValueArray()[0];
                    }

                    // copy the set of attributes, except dn and belongs-to
                    lcattrname = attrs[jj].getName();
                    // The DN is rebuilt under the container, and belongs-to is dropped, so neither
                    // is copied from the file.
                    if ("dn".equalsIgnoreCase(lcattrname)) {
                      continue;
                    }
                    if (BELONGS_TO.equalsIgnoreCase(lcattrname)) {
                      continue;
                    }

                    newattrs.add(attrs[jj]);
                  }

                  // Example: rdnName "ids-proxy-con-name" with value "r1" under ou=rules gives
                  // "ids-proxy-con-name=r1,ou=rules,cn=<name>,ou=dar-config,o=netscaperoot".
                  LDAPEntry entry = new LDAPEntry(
                    rdnName + "=" + rdnValue + "," + container.getDN(), newattrs);

                  try {
                    if (verbose) {
                      fireTaskStatusChanged("Trying to add " + entry.getDN() + "...");
                    }

                    ldc.add(entry);

                    if (verbose) {
                      fireTaskStatusChanged("Success");
                    }

                    // Counts only successful adds; entries that already exist are reported but not
                    // counted.
                    numAdded++;

                  } catch (LDAPException ex) {
                    // Add failures are printed and the import carries on with the next record.
                    if (ex.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
                      System.err.println(ex);
                    } else {
                      System.err.println(
                        "Add failed because object already exists: " + 
                          entry.getDN());
                    }
                  }

                }

                // advance to the next record
                break;
              }
            }
          }

          // Records not of attribute content type (content type 0) are skipped without counting.
          rec = ldif.nextRecord();
        }

      } catch (IOException ioex) {
        // A read error ends the import, but entries added so far stay added and are counted.
        System.err.println("ERROR: " + ioex.toString());
      }
    }

    return numAdded;
  }

  private void setExecutableness() {
    setExecutable(true);
  }

  public static void main(String[] argv) {
    ImportConfigurationLdif task = createTask(argv);
    if ((task != null) && task.isExecutable()) {
      task.executeAndWait();
      if (task.getExecutionStatus() == SUCCESS) {

        System.out.println("done");
        System.out.println(task.getNumberOfEntriesImported() +
          " object(s) imported");
        System.out.println("NOTE:  It will be necessary to restart the " +
          "console in order to view the new configuration in the topology " +
          "view.");

      }

    } else {
      System.err.println("ERROR:  could not perform import");
    }
  }

  private static ImportConfigurationLdif createTask(String[] argv) {

    String config = null;
    String ldif = null;
    String host = null;
    Integer port = null;
    String user = null;
    String password = null;

    boolean verbose = false;

    ImportConfigurationLdif act = null;
    boolean abort = false;
    if (argv.length == 0) {
      abort = true;
      usage();
    } else {
      // process argv here
      int ii = 0;
      // Options are read in pairs (flag, value) and the loop stops one short of the end, so the
      // last argument is left for the LDIF file name. Example: {"-C", "x", "f.ldif"} reads "-C x"
      // at 0, stops at 2, and takes argv[2] as the file.
      for (ii = 0; ii < (argv.length - 1); ii += 2) {
        String opt = argv[ii];
        if (opt.startsWith("-")) {
          String val = null;
          if (ii < (argv.length - 1))
            val = argv[ii + 1];

          if (opt.trim().equals("-C")) {
            config = val;
          } else if (opt.trim().equals("-h")) {
            host = val;
          } else if (opt.trim().equals("-p")) {
            try {
              port = new Integer(val);
            } catch (NumberFormatException ex) {
              System.err.println("ERROR:  illegal port " + val);
              return null;
            }
          } else if (opt.trim().equals("-D")) {
            user = val;
          } else if (opt.trim().equals("-w")) {
            password = val;
          } else if (opt.trim().equals("-v")) {
            verbose = true;
            // "-v" takes no value, so stepping back one makes the net step 1. Example: {"-v",
            // "-C", "x", "f.ldif"} reads "-v" at 0, "-C x" at 1, and the file at 3.
            ii--;
          } else {
            usage();
            return null;
          }

        } else {
          abort = true;
          usage();
          // Leaves ii on the stray argument; abort is already set, so no task is built even though
          // ldif gets a value below.
          break;
        }
      }

      // the ldif file name follows the options
      if (ii < argv.length) {
        // With a single argument, the loop never runs and argv[0] is the file.
        ldif = argv[ii];
      } else {
        abort = true;
        usage();
      }
    }

    // A task is built only when the LDIF file opens; otherwise null is returned and main reports
    // the failure.
    if (!abort && (ldif != null)) {
      // process the args
      try {
        act = new ImportConfigurationLdif(config, ldif, host, port, user,
          password, verbose);

      } catch (IOException ex) {
        System.err.println("ERROR:  input/output error opening ldif file " +
          ldif);
      }
    }

    return act;
  }

  /**
   * Display the usage string.
   */
  private static void usage() {
    System.err.println("usage:  dpsldif2config <options> ldif");
    System.err.println("where:");
    System.err.println("        ldif   name of ldif file containing DPS objects");
    System.err.println("options:");
    System.err.println("        -C     name of configuration to create");
    // This must match the default value of configurationName.
    System.err.println("               ('" + "imported-configuration" +
      "' if unspecified");
    System.err.println("        -h     directory host name " +
      "(localhost if unspecified)");
    System.err.println("        -p     directory port number " +
      "(" + DEFAULT_LDAP_PORT + " if unspecified)");
    System.err.println("        -D     directory user dn " +
      "(anonymous bind if unspecified)");
    System.err.println("        -w     directory user password " +
      "(anonymous bind if unspecified)");
    System.err.println("        -v     verbose");
  }

}
