/*
 * Migrates directory-stored configurations to a 5.1 layout over one LDAP connection. doExecute
 * connects, makes sure the shared system and log-property roots exist, then takes every
 * configuration entry (or the one named by -C) and moves its log-property entries and then its
 * system entries under those roots. Each moved entry is renamed with a "-<configuration name>"
 * suffix. After each move, the attributes that pointed at the old name are rewritten:
 * include-logproperty values on the configuration's systems, and global-config-dn values on proxy
 * entries found under o=netscaperoot. Constructors, setters or main's argument parsing store the
 * connection settings in fields, and doExecute reads them when it runs.
 */
package com.meltatra.idar.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPUrl;
import netscape.ldap.util.RDN;

public class Migrate50To51Task extends AbstractTask 
{
  /**
   * Parent for moved system entries; it is created before NEW_LOG_ROOT because the log root sits
   * beneath it.
   */
  private static final String NEW_SYSTEM_ROOT = "ou=system,ou=dar-config,o=netscaperoot";
  private static final String NEW_LOG_ROOT = "ou=properties,ou=system,ou=dar-config,o=netscaperoot";

  /**
   * Leaves host, user DN and password null and port at -1, which are the values
   * getUnexecutableMessage reports as missing, so the setters are expected to fill them in.
   */
  public Migrate50To51Task ()
  {
    this (null, -1, null, null, false);
  }

  public Migrate50To51Task (String host, int port, String userDn, String password)
  {
    this (host, port, userDn, password, false);
  }

  public Migrate50To51Task (String host, int port, String userDn, String password, String configToMigrate)
  {
    this (host, port, userDn, password, configToMigrate, false);
  }

  public Migrate50To51Task (String host, int port, String userDn, String password, boolean verbose)
  {
    this (host, port, userDn, password, null, verbose);
  }

  /**
   * Every other constructor delegates here, passing null for configToMigrate (migrate all
   * configurations) and false for verbose when they are omitted.
   */
  public Migrate50To51Task (String host, int port, String userDn, String password, String configToMigrate, boolean verbose)
  {
    this.host = host;
    this.port = port;
    this.userDn = userDn;
    this.password = password;
    this.verbose = verbose;
    this.configToMigrate = configToMigrate;
    setExecutableness ();
  }

  public String getName ()
  {
    return IDARResourceSet.getString ("taskMigrate50To51", "NAME_SHORT");
  }

  public String getDescription ()
  {
    return IDARResourceSet.getString ("taskMigrate50To51", "DESCRIPTION");
  }

  /**
   * Reports only the first missing setting, checked in the order host, port, user DN, password,
   * and returns an empty string when all four are set. Port counts as missing only when it is
   * exactly -1.
   */
  public String getUnexecutableMessage ()
  {
    String message = "";
    if  (host == null)
      message = "No host";
    else if (port == -1)
      message = "No port";
    else if (userDn == null)
      message = "No user dn";
    else if (password == null)
      message = "No password";
    return message;
  }

  public void setHost (String host)
  {
    this.host = host;
    setExecutableness ();
  }

  public void setPort (int port)
  {
    this.port = port;
    setExecutableness ();
  }

  public void setUserDn (String userDn)
  {
    this.userDn = userDn;
    setExecutableness ();
  }

  public void setPassword (String password)
  {
    this.password = password;
    setExecutableness ();
  }

  /**
   * Not part of the executability check, so it does not call setExecutableness; null means every
   * configuration is migrated.
   */
  public void setConfigurationToMigrate (String configToMigrate)
  {
    this.configToMigrate = configToMigrate;
  }

  /**
   * Returns SUCCESS only when the migration went through, FAILURE otherwise; an LDAP error
   * anywhere is shown in a dialog rather than thrown. The 5.1 roots are created before any
   * configuration is touched because every move targets them.
   */
  public int doExecute ()
  {
    Debug.println ("Migrate50To51Task.doExecute");
    // Stays UNEXECUTED only until one of the branches below assigns it.
    int status = UNEXECUTED;
    TaskDialogManager dialogManager = getDialogManager ();
    LDAPConnection connection = new LDAPConnection ();

    if (verbose)
      fireTaskStatusChanged ("Migrating iDAR configuration directory model from 5.0 to 5.1...");

    try
    {
      connection.connect (host, port, userDn, password);

      create51Structure (connection);

      // If we were not given the name of a particular configuration
      // to migrate, we'll migrate them all.
      if (configToMigrate == null)
      {
        // A one-level search returns only direct children of ou=dar-config; the new ou=system root
        // is also such a child but lacks the nsdarconfiguration class, so the filter keeps it out.
        LDAPSearchResults results = connection.search ("ou=dar-config,o=netscaperoot", LDAPConnection.SCOPE_ONE,
                                                       "objectclass=nsdarconfiguration", null, false);
  
        while (results.hasMoreElements ())
        {
          LDAPEntry config = results.next();
          // A failing configuration does not stop the loop; the remaining configurations are still
          // migrated.
          if (migrateConfiguration (connection, config) != SUCCESS)
            status = FAILURE;
        }
  
        // When no configurations are found the loop never runs and the result is still SUCCESS.
        if (status != FAILURE)
          status = SUCCESS;
        if (verbose && status == SUCCESS)
          fireTaskStatusChanged ("Migrating completed successfully");
      }
      else
      {
        try
        {
          // Check to see if we can access the named entry at all.  If we
          // can't, then we want to let the user know.  Otherwise, we will just
          // quietly execute and return a success status.
          LDAPSearchResults results = connection.search ("cn=" + configToMigrate + ",ou=dar-config,o=netscaperoot",
                                                         LDAPConnection.SCOPE_BASE, "objectclass=nsdarconfiguration", null, false);

          // A base-scope search names one DN, e.g. configToMigrate "east" gives
          // cn=east,ou=dar-config,o=netscaperoot, so at most one entry comes back; zero means the
          // entry did not match the filter for this bind.
          if (results.getCount () > 0)
          {
            LDAPEntry config = results.next();
            status = migrateConfiguration (connection, config);
            if (verbose && status == SUCCESS)
              fireTaskStatusChanged ("Migrating completed successfully");
          }
          else
          {
            dialogManager.showMessage ("Could not access " + configToMigrate, "Migration Error", TaskDialogManager.ERROR_MESSAGE);
            status = FAILURE;
          }
        }
        catch (LDAPException e)
        {
          // Only a missing entry gets its own message; any other result code is rethrown to the
          // outer handler, which reports a generic failure.
          int numericCode = e.getLDAPResultCode();
  
          switch (numericCode)
          {
            case LDAPException.NO_SUCH_OBJECT:
              dialogManager.showMessage ("Configuration " + configToMigrate + " not found", "Migration Error", TaskDialogManager.ERROR_MESSAGE);
              status = FAILURE;
              break;
    
            default:
              throw e;
          }
        }
      }
    }
    catch (LDAPException e)
    {
      // Catches any LDAP error from connecting, creating the roots or migrating, including one
      // rethrown by the inner handler; work stops at that error and moves already done stay in
      // place.
      dialogManager.showMessage ("Migration failed:  " + e.errorCodeToString(), "Migration Error", TaskDialogManager.ERROR_MESSAGE);
      status = FAILURE;
    }
    finally
    {
      // Disconnect errors are swallowed so they cannot replace the status already computed; the
      // isConnected check covers a failed connect.
      try
      {
        if (connection.isConnected ())
          connection.disconnect ();
      }
      catch (LDAPException e)
      {
      }
    }

    return status;
  }

  /**
   * Adds ou=system and then ou=properties beneath it, an order the second add needs because its
   * parent must exist. ENTRY_ALREADY_EXISTS is tolerated so the task can run again over a partly
   * migrated directory; any other error propagates to doExecute.
   */
  private void create51Structure (LDAPConnection connection) throws LDAPException
  {
    if (verbose)
      fireTaskStatusChanged ("Creating new system root " + NEW_SYSTEM_ROOT + " ...");

    LDAPAttributeSet systemRootAttrs = new LDAPAttributeSet ();
    systemRootAttrs.add (new LDAPAttribute ("ou", "system"));
    systemRootAttrs.add (new LDAPAttribute ("objectclass", new String[] {"top", "ids-proxy-top", "organizationalunit"}));
    LDAPEntry systemRoot = new LDAPEntry (NEW_SYSTEM_ROOT, systemRootAttrs);
    try
    {
      connection.add (systemRoot);
    }
    catch (LDAPException e)
    {
      if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS)
      {
        throw e;
      }
      else if (verbose)
      {
        fireTaskStatusChanged ("System root already exists");
      }
    }

    if (verbose)
      fireTaskStatusChanged ("Creating new log property root " + NEW_LOG_ROOT + " ...");

    LDAPAttributeSet logRootAttrs = new LDAPAttributeSet ();
    logRootAttrs.add (new LDAPAttribute ("ou", "properties"));
    logRootAttrs.add (new LDAPAttribute ("objectclass", new String[] {"top", "ids-proxy-top", "organizationalunit"}));
    LDAPEntry logRoot = new LDAPEntry (NEW_LOG_ROOT, logRootAttrs);
    try
    {
      connection.add (logRoot);
    }
    catch (LDAPException e)
    {
      if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS)
      {
        throw e;
      }
      else if (verbose)
      {
        fireTaskStatusChanged ("Log root already exists");
      }
    }
  }

  /** Return 0 means success */
  private int migrateConfiguration (LDAPConnection connection, LDAPEntry configuration) throws LDAPException
  {
    // Records FAILURE for any entry that could not be moved but keeps going; LDAP errors from the
    // searches and updates propagate instead.
    int status = SUCCESS;

    if (verbose)
      fireTaskStatusChanged ("Migrating configuration " + configuration.getDN());

    // Migrate the log properties first, updating the systems that
    // refer to each moved log property as we go.
    String[] rdnComponents = LDAPDN.explodeDN (configuration.getDN(), true);
    // explodeDN with true drops attribute types, so cn=east,ou=dar-config,o=netscaperoot gives
    // "east" and each moved entry gets the suffix "-east".
    String configName = rdnComponents[0];
    // Log properties go first so that updateSystems still finds the systems at their old place
    // under ou=global and fixes their references before those systems are moved, carrying the new
    // values with them.
    LDAPSearchResults results = connection.search ("ou=properties,"+configuration.getDN(), LDAPConnection.SCOPE_ONE,
                                                   "objectclass=ids-proxy-sch-logproperty", null, false);
    while (results.hasMoreElements ())
    {
      LDAPEntry oldLogProperty = results.next ();
      // For example, cn=audit,ou=properties,cn=east,... becomes
      // cn=audit-east,ou=properties,ou=system,ou=dar-config,o=netscaperoot.
      LDAPEntry newLogProperty = move (oldLogProperty.getDN(), "-"+configName, NEW_LOG_ROOT, connection, true, verbose);
      if (newLogProperty != null)
      {
        // Get the rdn for each entry.  We'll use this
        // to update the include-logproperty values of
        // the systems in this configuration.
        String[] oldRdnComponents = LDAPDN.explodeDN (oldLogProperty.getDN(), true);
        // With types dropped, the old and new names are the bare values "audit" and "audit-east",
        // the form that include-logproperty holds.
        String[] newRdnComponents = LDAPDN.explodeDN (newLogProperty.getDN(), true);

        // Update all systems' log properties to the
        // new destinations.
        updateSystems (connection, configuration.getDN(), oldRdnComponents[0], newRdnComponents[0]);
      }
      else
      {
        status = FAILURE;
      }
    }

    // Migrate the systems that use the configuration
    results = connection.search ("ou=global,"+configuration.getDN(), LDAPConnection.SCOPE_ONE,
                                 "objectclass=ids-proxy-sch-globalconfiguration", null, false);
    while (results.hasMoreElements ())
    {
      LDAPEntry oldSystem = results.next ();
      // For example, cn=main,ou=global,cn=east,... becomes
      // cn=main-east,ou=system,ou=dar-config,o=netscaperoot; full DNs are passed on because
      // global-config-dn holds DNs.
      LDAPEntry newSystem = move (oldSystem.getDN(), "-"+configName, NEW_SYSTEM_ROOT, connection, true, verbose);
      if (newSystem != null)
      {
        // Update all of the IDARS that use the system
        // to the new destination.
        updateIdars (connection, oldSystem.getDN(), newSystem.getDN());
      }
      else
      {
        status = FAILURE;
      }
    }

    return status;
  }

  /**
   * Swaps one include-logproperty value for another on each system of the configuration that holds
   * it, leaving that attribute's other values alone; a null name on either side makes the call a
   * no-op.
   */
  private void updateSystems (LDAPConnection connection, String configDn, String oldLogName, String newLogName) throws LDAPException
  {
    if ((oldLogName == null) || (newLogName == null))
      return;

    // Find all the systems that use the old log name somewhere
    // in their include-logproperties attributes.
    String filter = "(&(objectclass=ids-proxy-sch-globalconfiguration)"
                    +"(ids-proxy-con-include-logproperty="+oldLogName+"))";

    LDAPSearchResults results = connection.search ("ou=global,"+configDn, LDAPConnection.SCOPE_ONE,
                                                   filter, null, false);
    while (results.hasMoreElements ())
    {
      LDAPEntry systemToUpdate = results.next ();
      if (verbose)
        fireTaskStatusChanged ("  Updating system " + systemToUpdate.getDN () + " log property"
                               +" from " + oldLogName
                               +" to " + newLogName);
      LDAPAttribute oldProperty = new LDAPAttribute ("ids-proxy-con-include-logproperty", oldLogName);
      LDAPAttribute newProperty = new LDAPAttribute ("ids-proxy-con-include-logproperty", newLogName);
      LDAPModificationSet modifications = new LDAPModificationSet ();
      // Delete and add go into one modification set, so each system is changed by a single modify
      // request.
      modifications.add (LDAPModification.DELETE, oldProperty);
      modifications.add (LDAPModification.ADD, newProperty);

      connection.modify (systemToUpdate.getDN (), modifications);
    }
  }

  /**
   * Performs the same swap as updateSystems, but for global-config-dn on proxy entries, searched
   * over the whole o=netscaperoot subtree rather than only the configuration being migrated.
   */
  private void updateIdars (LDAPConnection connection, String oldConfigDn, String newConfigDn) throws LDAPException
  {
    if ((oldConfigDn == null) || (newConfigDn == null))
      return;

    // Find all the IDARS that use the old config dn somewhere
    // in their global-config-dn attributes.
    String filter = "(&(objectclass=ids-proxy-sch-ldapproxy)"
                    +"(ids-proxy-sch-global-config-dn="+oldConfigDn+"))";

    LDAPSearchResults results = connection.search ("o=netscaperoot", LDAPConnection.SCOPE_SUB,
                                                   filter, null, false);
    while (results.hasMoreElements ())
    {
      LDAPEntry idarToUpdate = results.next ();
      if (verbose)
        fireTaskStatusChanged ("  Updating idar " + idarToUpdate.getDN() + " system pointer");

      LDAPAttribute oldProperty = new LDAPAttribute ("ids-proxy-sch-global-config-dn", oldConfigDn);
      LDAPAttribute newProperty = new LDAPAttribute ("ids-proxy-sch-global-config-dn", newConfigDn);
      LDAPModificationSet modifications = new LDAPModificationSet ();
      modifications.add (LDAPModification.DELETE, oldProperty);
      modifications.add (LDAPModification.ADD, newProperty);

      connection.modify (idarToUpdate.getDN(), modifications);
    }
  }

  /**
   * Attribute list for the child search in move, whose results are used only for their DNs and to
   * tell whether any children exist.
   */
  private static final String[] ATTRS = {"1.1"};
  /**
   * Move an <code>LDAPEntry</code> and its subtree under a new parent DN.
   * <P>
   *
   * The first RDN value of each moved entry gets <code>existingSuffix</code>
   * appended, unless it is null.  Entries with children are copied to the
   * new location; leaf entries are deleted and added again at the new
   * location, and restored if that add fails.
   * <P>
   *
   * @param srcDN The DN of the <code>LDAPEntry</code> subtree to move.
   * @param existingSuffix Text appended to the RDN value, or null.
   * @param newSuffix The DN of the new parent.
   * @param ld the <code>LDAPConnection</code> object to use.
   * @param doIt Whether to actually write to the directory.
   * @param verbose Whether to report progress.
   * @return The new entry, or null if it could not be added.
   */
   private LDAPEntry move (String srcDN, String existingSuffix, String newSuffix,
                           LDAPConnection ld, boolean doIt, boolean verbose) throws LDAPException {

        LDAPSearchResults res;
        LDAPEntry newEntry = null;

        // This read copy, with all its attributes, is what gets re-added if the new leaf entry
        // cannot be written.
        LDAPEntry srcEntry = ld.read( srcDN );
        // Keeps attribute types (false), so rdnComps[0] is e.g. "cn=audit", and appending "-east"
        // yields the RDN "cn=audit-east".
        String[] rdnComps = LDAPDN.explodeDN (srcEntry.getDN(), false);

        RDN newRdn = null;

        if (existingSuffix == null) {
          newRdn = new RDN (rdnComps[0]);
        } else {
          newRdn = new RDN (rdnComps[0] + existingSuffix);
        }

        // Create the new DN
        String dstDN = newRdn.toString() + "," + newSuffix;
        
        // Replace the first value of the RDN attribute
        // in a copy of the entry with the new RDN value
        String descs[] = new RDN (rdnComps[0]).getTypes();
        // The cloned set must contain the RDN's attribute type; its first value is swapped for the
        // suffixed one so the new entry's naming value matches its new DN.
        LDAPAttributeSet newAttrs = (LDAPAttributeSet) srcEntry.getAttributeSet().clone();
        LDAPAttribute newRdnAttr = newAttrs.getAttribute( descs[0] );
        newRdnAttr.removeValue( newRdnAttr.getStringValueArray()[0] );
        newRdnAttr.addValue( newRdn.getValues()[0] );

        // Create the destination entry, which is replicate of
        // the original entry with a new DN
        newEntry = new LDAPEntry( dstDN, newAttrs );
        
        // Perform the move
        LDAPSearchConstraints cons = ld.getSearchConstraints();
        // A batch size of 0 makes the search gather all children before returning, so the list is
        // complete before any child is moved or deleted.
        cons.setBatchSize( 0 );
        
        res = ld.search( srcDN, LDAPConnection.SCOPE_ONE,
                         "objectclass=*",
                         ATTRS, false, cons );
        if (verbose) fireTaskStatusChanged ("  Copying DN:" + srcDN + " to -> " + dstDN);
        // Any child makes this entry a non-leaf. Its copy is added before recursing so that each
        // child's new parent exists, and children keep the same suffix, e.g. cn=x under cn=audit
        // becomes cn=x-east,cn=audit-east,...; the recursive call's returned entry is not checked.
        if (res.hasMoreElements()) {
          // Non-leaf node : Add the new entry and recursively move subordinates
          if (doIt)
            ld.add( newEntry );
          while( res.hasMoreElements() ) {
            LDAPEntry entry;
            try {
              entry = res.next();
              move( entry.getDN(), existingSuffix, dstDN, ld, doIt, verbose );
            } catch (LDAPReferralException r) {
              if (verbose) fireTaskStatusChanged ("  Search reference: ");
                LDAPUrl[] urls = r.getURLs();
                for (int i = 0; i < urls.length; i++) {
                  if (verbose) fireTaskStatusChanged ("  " + (urls[i].getUrl()));
                }
            }
          }
        } else {
          // leaf node : Delete and add
          if (doIt)
          {
            // A leaf is deleted before the add. If the add fails, the saved srcEntry is put back
            // and null is returned, which callers count as a failure; if that restoring add also
            // fails, its exception propagates.
            ld.delete( srcDN );
            try {
              ld.add( newEntry );
            } catch (LDAPException li) {
              if (verbose) fireTaskStatusChanged ("  Could not add new entry, restoring old one because " + li.errorCodeToString());
              ld.add( srcEntry );
              newEntry = null;
            }
          }
        }
        // With doIt false nothing is written, and the entry that would have been added is still
        // returned.
        return newEntry;
      }

  /**
   * Marks the task executable whatever the fields hold; each constructor and each connection
   * setter calls it.
   */
  private void setExecutableness ()
  {
    // Default to always executable
    setExecutable (true);
  }

  /**
   * Connection settings and options; constructors and setters write them, and doExecute reads
   * them.
   */
  String host = null;
  /**
   * Every constructor assigns port, so this 389 is replaced; the no-arg constructor stores -1.
   */
  int port = 389;
  String userDn = null;
  String password = null;
  boolean verbose = false;
  String configToMigrate = null;

  public static void main (String args[])
  {
    // The command-line context is set before the task is created.
    TaskManagerFactory.setContextIndicator (IDARConstants.CONTEXT_COMMAND_LINE);

    // createTask returns null after printing usage or a port error, and main then ends without
    // running anything.
    Migrate50To51Task task = createTask (args);
    if (task != null)
    {
      if (task.isExecutable ())
        task.execute ();
      else
        System.err.println (task.getUnexecutableMessage ());
    }
  }

  /**
   * Parses option/value pairs over these defaults: the local host name (or "localhost" if it
   * cannot be resolved), port 389, empty user DN and password, all configurations, and verbose
   * off.
   */
  private static Migrate50To51Task createTask (String[] args)
  {
    String host = null;
    int port = 389;
    String userDn = "";
    String password = "";
    boolean verbose = false;
    int i;
    String configToMigrate = null;

    try
    {
      host = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      host = "localhost";
    }

    // Steps two at a time because each option is followed by its value; -v takes none and is
    // handled by the decrement below.
    for (i=0; i<args.length; i+=2)
    {
      String arg = args[i];
      // Checked on the untrimmed argument, while option names are compared after trimming.
      if (!arg.startsWith("-"))
      {
        usage ();
        return null;
      }
      String value = null;
      // The last argument has no following value, so an option there gets null; e.g. a trailing -p
      // reaches parseInt(null) and is reported as "illegal port null".
      if (i < (args.length - 1))
        value = args[i+1];

      if (arg.trim().equals ("-h"))
        host = value;
      else if (arg.trim().equals ("-p"))
      {
        try
        {
          port = Integer.parseInt (value);
        }
        catch (NumberFormatException e)
        {
          System.err.println ("ERROR:  illegal port " + value);
          return null;
        }
      }
      else if (arg.trim().equals ("-D"))
        userDn = value;
      else if (arg.trim().equals ("-w"))
        password = value;
      else if (arg.trim().equals ("-v"))
      {
        // -v takes no value
        verbose = true;
        // Undoes half of the step: for "-v -h db", -v at index 0 sets i to -1, the loop's += 2
        // makes it 1, and "-h" pairs with "db".
        i--;
      }
      else if (arg.trim().equals ("-C"))
      {
        configToMigrate = value;
      }
      else
      {
        usage ();
        return null;
      }
    }

    return new Migrate50To51Task (host, port, userDn, password, configToMigrate, verbose);
  }

  /**
   * Printed for a word that is not an option or for an unknown option.
   */
  private static void usage ()
  {
    System.err.println ("usage:  Migrate50To51Task <options>");
    System.err.println ("options:");
    System.err.println ("        -C     name of configuration to migrate (all if unspecified)");
    System.err.println ("        -h     directory host name (localhost if unspecified)");
    System.err.println ("        -p     directory port number (389 if unspecified)");
    System.err.println ("        -D     directory user dn (anonymous bind if unspecified)");
    System.err.println ("        -w     directory user password (anonymous bind if unspecified)");
    System.err.println ("        -v");
  }
}
