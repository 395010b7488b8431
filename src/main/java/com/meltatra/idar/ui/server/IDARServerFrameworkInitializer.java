/*
 * Builds the console framework window for one server node. The constructor resolves the server's
 * id from its LDAP entry and searches the admin-group tree for the admin server that lists that
 * id. It then registers the task URL with the bean space and adds a reordered task page, a
 * configuration page, icons, a title and banner text. The LDAP helpers read directory entries
 * through the console's connection, fall back to a second attribute, and return null when lookups
 * fail. getAdminServerId compares against the serverId field, so serverId has to be resolved
 * first, as the constructor does.
 */
package com.meltatra.idar.ui.server;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.ui.common.IDARFrameworkInitializer;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.server.configuration.ConfigurationPage;
import com.meltatra.idar.ui.server.task.ConfigureLoadBalancing;
import com.meltatra.idar.ui.server.task.KeyCert;
import com.meltatra.idar.ui.server.task.ReloadConfiguration;
import com.meltatra.idar.ui.server.task.Restart;
import com.meltatra.idar.ui.server.task.Start;
import com.meltatra.idar.ui.server.task.Stop;
import com.belrovio.management.client.AboutDialog;
import com.belrovio.management.client.FrameworkInitializer;
import com.belrovio.management.client.TaskModel;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.TaskPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.AdminGroupNode;
import com.belrovio.management.client.topology.INodeInfo;
import com.belrovio.management.client.topology.ServiceLocator;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.LDAPUtil;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.client.util.ResourceSet;

import java.net.URLEncoder;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * Holds no state beyond the ids and console info gathered in the constructor; of the framework
 * callbacks at the end, aboutInvoked is the one with behaviour.
 */
public class IDARServerFrameworkInitializer extends FrameworkInitializer
    implements IDARFrameworkInitializer {

    //******************************************************
    // Private Constants
    //******************************************************

    private static final int START_TASK_POSITION = 0;
    /**
     * Slot indexes used by reorderTaskPage; each must be distinct and below NUMBER_TASKS, or two
     * task types would share a slot or the store would go out of bounds.
     */
    private static final int STOP_TASK_POSITION = 1;
    private static final int RESTART_TASK_POSITION = 2;
    private static final int RELOAD_TASK_POSITION = 3;
    private static final int CONFIG_LOAD_BALANCING_POSITION = 4;
    private static final int MANAGE_CERTIFICATES_POSITION = 5;

    /** number of tasks on the task page */
    private static final int NUMBER_TASKS = 6;

    /**
     * The directory bundle supplies the strings below; the license bundle is read by aboutInvoked.
     */
    private static final ResourceSet dirResource = new ResourceSet("com.meltatra.idar.common.directory");
    private static final ResourceSet licenseResource = new ResourceSet("com.meltatra.idar.defaultIdarLicense");

    /**
     * During the admin-group search in getAdminServerId, IDAR_ISIE is matched as a substring of
     * application DNs and IDAR_NICKNAME as a prefix of server ids.
     */
    private static final String IDAR_ISIE = dirResource.getString("dir", "ISIE");
    private static final String IDAR_NICKNAME = dirResource.getString("dir", "NICKNAME");
    private static final String ADMIN_PREFIX = dirResource.getString("dir", "ADMIN_PREFIX");

    //******************************************************
    // Private Members
    //******************************************************
    private String adminServerId = null;
    /**
     * Resolved once in the constructor from nsserverid or cn of the current entry. It is null if
     * the lookup failed, and then no server id is registered and the bean space is not touched.
     */
    private String serverId = null;
    private ConsoleInfo consoleInfo = null;

    //******************************************************
    // Constructors
    //******************************************************

    public IDARServerFrameworkInitializer(ConsoleInfo consoleInfo, INodeInfo serverNode) {

        // The SIE entry, later lookups and getConsoleInfo all use this clone; SIE itself is
        // computed from the passed object.
        this.consoleInfo = (ConsoleInfo)consoleInfo.clone();
        this.consoleInfo.put("SIE", getSIE(consoleInfo));

        // Dumps the cloned console info when debugging is on at trace level 9.
        if (Debug.isEnabled() && Debug.getTraceLevel() == 9){
            Debug.println("#######################ISFI: consoleInfo::");
            Enumeration myEnum = this.consoleInfo.keys();
            Enumeration myELEM = this.consoleInfo.elements();
            while (myEnum.hasMoreElements())
                while(myELEM.hasMoreElements()) {
                    Debug.println(">>>>>>>>>>"+myEnum.nextElement().toString()+":::::"+myELEM.nextElement().toString());
                }
        }
        // this is the current node dn
        this.serverId = getServerId(this.consoleInfo.getLDAPConnection(), this.consoleInfo.getCurrentDN());

        // Must follow the serverId assignment, because the search compares server nicknames with
        // this.serverId. The method also writes the field itself on a match and returns the field,
        // so without a match it stays null.
        this.adminServerId =  this.getAdminServerId(this.consoleInfo);
        String dn = this.consoleInfo.getCurrentDN();

        // register the server id for display
        if (serverId != null)
            IDARUtilities.registerServerId(dn, serverId);
        else
            Debug.println("IDARServerFrameworkInitializer:  ERROR - NO SERVER ID");

        // Register the new data with the bean space. Without a server id there is no URL to
        // register, and the error above is all that is reported.

        if (serverId != null) {
            // The access URL is the admin URL followed by the form-encoded server id and
            // /tasks/xtl. For a server id of "my idar" the encoded part is "my+idar", giving
            // adminURL + "my+idar/tasks/xtl".
            try {
                AdminConfigData[] accessData =

                new AdminConfigData[] {
                    new AdminConfigData(adminServerId,
                        this.consoleInfo.getAdminURL() + URLEncoder.encode(serverId) + "/tasks/xtl")
                };


                // The first initializer creates the bean space with this URL; later ones add their
                // URL to the existing space. An IllegalArgumentException from either call is
                // swallowed and the bean space is left as it was.
                if (BeanSpace.isInitialized() == false)
                    BeanSpace.initialize(this.consoleInfo, accessData);
                else
                    BeanSpace.getInstance().addAccessUrls(accessData);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }

        // 1)  Set the context indicator to application level to limit its
        // scope.
        TaskManagerFactory.setContextIndicator(IDARConstants.CONTEXT_IPLANET_5_CONSOLE);

        // 2)  Add the Task Page

        // Create the task page and revalidate it.
        try {
            // Any exception while building the task page is logged at level 0 and skipped, so the
            // window still gets the configuration page below.
            TaskPage taskPages[] = new TaskPage[1];

            taskPages[0] = new TaskPage(this.consoleInfo);

            // 2a)  Reorder the tasks

            reorderTaskPage(taskPages[0]);

            // 2b)  Revalidate the default task page
            taskPages[0].setTaskModel(taskPages[0].getModel());
            // Setting the page's own model again and revalidating happen after reorderTaskPage, so
            // the page is refreshed from the reordered model before it is added.
            taskPages[0].revalidate();
            addPage(taskPages[0]);
        } catch(Exception e) {
            Debug.println(0, "IDARServerFrameworkInitializer: cannot add task page: " + e);
        }

        Debug.println("IDARServerFrameworkInitializer adding ConfigurationPage");

        // Added whether or not the task page succeeded, with the cloned console info and the
        // server node given to the constructor.
        addPage(new ConfigurationPage(this.consoleInfo, serverNode));

        Debug.println("IDARServerFrameworkInitializer ConfigurationPage added");

        // 3)  Get the minimized icon.

        RemoteImage minimizedIcon = getMinimizedIcon();

        // A missing image is only logged, and setMinimizedImage is not called; the banner below is
        // handled the same way.
        if(minimizedIcon != null)
            setMinimizedImage(minimizedIcon.getImage());
        else
            Debug.println("IDARServerFrameworkInitializer:  cannot load minimized icon");

        // 4)  Get the banner picture

        RemoteImage banner = ImageFactory.getImage("BANNER");

        if(banner != null)
            setBannerImage(banner.getImage());
        else
            Debug.println("IDARServerFrameworkInitializer:  cannot load banner image");

        // 5) Set the name of the framework frame.

        setFrameTitle(IDARResourceSet.getString("server", "IDAR_CONSOLE") +
                      " - " +
                      getDisplayId(
                        this.consoleInfo.getLDAPConnection(),
                        this.consoleInfo.getCurrentDN()));

        // 6) Set the version string of this server
        setBannerText(IDARResourceSet.getString("server", "VERSION"));

    }

    //******************************************************
    // Public Methods
    //******************************************************

    public String getServerId() {
        // The id resolved at construction, which may be null.
        return(this.serverId);
    }

    /**
     * Static so IDARServer can compute the same id before any initializer exists and use it to
     * find an existing IDARFramework. A closed connection is reconnected with its own host, port
     * and credentials, then the entry at currentDN is read. nsserverid wins, otherwise cn is used;
     * a null connection or an LDAPException yields null.
     */
    public static String getServerId(LDAPConnection ldapconn, String currentDN) {

        String serverId = null;

        if (ldapconn != null) {
            try {

            	if (!ldapconn.isConnected()){
                  ldapconn.connect(IDARConstants.LDAP_VERSION, ldapconn.getHost(), ldapconn.getPort(),
                           ldapconn.getAuthenticationDN(), ldapconn.getAuthenticationPassword());
              	}
                LDAPEntry entry = ldapconn.read(currentDN);
                String locale = LDAPUtil.getLDAPAttributeLocale();
                LDAPAttribute attr = entry.getAttribute("nsserverid", locale);

                // If neither nsserverid nor cn is present, serverId stays null.
                if (attr == null){
                    attr = entry.getAttribute("cn", locale);
                    if (attr != null){
                        serverId = LDAPUtil.flatting(attr);
                    }

                }else
                    serverId =   LDAPUtil.flatting(attr);

            } catch (LDAPException e) {
                Debug.println(0, "IDARServerFrameworkInitializer.getServerId: "+e);
            }

            Debug.println(7, "IDARServerFrameworkInitializer.getServerId: serverId ="+serverId);

        } else {

            Debug.println(7, "IDARServerFrameworkInitializer.getServerId: ldapconnection="+ldapconn);
        }

        return serverId;
    } // end getServerId()

    public String getAdminServerId() {
	return (adminServerId);
    }

    /**
     * Walks domains, then hosts, then admin groups, then each group's applications, and every loop
     * stops once a match is found. A match needs an application DN containing IDAR_ISIE and a
     * server id in that group which starts with IDAR_NICKNAME and equals this.serverId. That
     * group's admin server name is then stored in the field, and the field is returned, keeping
     * its earlier value when nothing matches.
     */
    public String getAdminServerId(ConsoleInfo ci) {

        /* search the admin groups for the one administering this server id */
        if (ci != null) {
	    ServiceLocator sl = new ServiceLocator(ci);

	    /* try and re-connect */
	    LDAPConnection l = sl.getConnection();

	    // With no connection the search below still runs through the service locator; only the
	    // reconnect step is skipped.
	    if (l == null) {
		Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: NO LDAPConnection" );
	    } else {

		try {

		    // Reconnects with the connection's stored host, port and credentials when it is closed
		    // or unauthenticated; a failure is logged and the search still proceeds.
		    if (!l.isConnected() || !l.isAuthenticated()) {

			Debug.println(7, "IDARServerFrameworkInitializer.getAdminServerId: NOT CONNECTED! Trying to connect...");

			l.connect(IDARConstants.LDAP_VERSION, l.getHost(), l.getPort(), l.getAuthenticationDN(), l.getAuthenticationPassword() );

			Debug.println(7, "IDARServerFrameworkInitializer.getAdminServerId isConnected = " + l.isConnected());
		    }

		    if (!l.isAuthenticated())
			Debug.println(7, "IDARServerFrameworkInitializer.getAdminServerId: NOT AUTHENTICATED!");

	        } catch (LDAPException e) {
		    Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: ldap error message = " + e.toString() );
		}


		Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: host = " + l.getHost() );
		Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: port = " + l.getPort() );
		Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: auth dn = " + l.getAuthenticationDN() );
		// Only whether a password is set is logged, and its value is masked.
		Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: auth pass = " + (l.getAuthenticationPassword() != null ? "********" : null) );
	    }

    	    /* traverse the LDAP tree using the service locator */
            LDAPSearchResults results;

            LDAPEntry domain, host, group, application;

	    boolean bFoundServerId = false;
	    String domainId;
	    String hostId;
	    String groupId;
	    String applicationId;
	    // Local that shadows the field: it holds the admin server DN, then its first RDN value,
	    // and is copied to the field on a match.
	    String adminServerId;

            try {
                // 1)  Get domains
                results = (LDAPSearchResults)sl.getDomains();

                while (results.hasMoreElements() && (bFoundServerId==false)) {
                    domain = results.next();
                    domainId = domain.getDN();
                    Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: domain="+domainId);
                    // 2)  Get hosts within domain
                    LDAPSearchResults results2 = (LDAPSearchResults)sl.getHosts(domainId);

                    while (results2.hasMoreElements() && bFoundServerId==false) {
                        host = results2.next();
                        hostId = host.getDN();
                        Debug.println(7,"IDARServerFrameworkInitializer:getAdminServerId: host="+hostId);
                        // 3)  Get admin groups within host
                        LDAPSearchResults results3 = (LDAPSearchResults)sl.getAdminGroup(hostId);

                        while (results3.hasMoreElements() && bFoundServerId==false) {

                            group = results3.next();
                            groupId = group.getDN();
			    // The admin URL is looked up for the trace output below.
			    adminServerId = sl.getAdminServer(groupId);
			    String adminServerUrl = AdminGroupNode.findAdminURL( ci, adminServerId );
			    Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: group=" + groupId);
			    Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: admin server=" + adminServerId);
			    Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: admin url=" + adminServerUrl);

                            // 4)  Get applications within admin groups
                            AdminGroupNode adminGroupNode = new AdminGroupNode(sl, group);
                            LDAPSearchResults results4 = adminGroupNode.getApplications();

			    // take just the admin server ID from the dn
			    DN dnAdminServerId = new DN( adminServerId );
			    // explodeDN(true) drops attribute types, so a DN such as cn=admin-serv, cn=Server
			    // Group yields admin-serv as element 0.
			    String[] aAdminServerId = dnAdminServerId.explodeDN( true );
			    adminServerId = aAdminServerId[0];
			    Debug.println( 7, "IDARServerFrameworkInitializer:getAdminServerId: adminServerId: " + adminServerId);

                            while (results4.hasMoreElements() && bFoundServerId == false) {
				// An LDAPException on one application is printed and the loop moves on to the next
				// application.
				try {

                                    application = results4.next();
                                    applicationId = application.getDN();

                                    // 5)  Find the ISIE with idar's server id!
				    if (-1 != applicationId.indexOf(IDAR_ISIE)) {
					Debug.println(7, "IDARServerFrameworkInitializer:getAdminServerId: discovered idar isie: " + applicationId);
					// The server ids come from the whole admin group, not from the matched
					// application, so any idar ISIE in the group leads to the same check.
					Enumeration enumServerId = adminGroupNode.getServerIDs().elements();
					while (enumServerId.hasMoreElements() && bFoundServerId == false) {
					    String idarNickName = enumServerId.nextElement().toString();
					    if (idarNickName.startsWith( IDAR_NICKNAME )) {
						/* A iDAR service was indicated as administered by this admin group */
						Debug.println( 7, "IDARServerFrameworkInitializer:getAdminServerId: discovered idar: " + idarNickName );

						/* Is the service the same as the server id for this SIE */
						if (idarNickName.equals(this.serverId)) {
						    // Setting the flag ends every enclosing loop at its next condition
						    // check.
						    bFoundServerId = true;
						    this.adminServerId = adminServerId;
                                                }
					    }

                                        }

				    }

				} catch (LDAPException ldape) {
				    ldape.printStackTrace();
                                }

                            }
                        }
                    }
                }

            } catch (LDAPException e) {
		// An LDAPException from the domain, host or group searches ends the whole walk, and the
		// field's earlier value is returned.
		e.printStackTrace();
            }
        } else {
            Debug.println(7, "IDARServerFrameworkInitializer.getAdminServerId: ERROR-No Connection");
        }

	return(this.adminServerId);
    } // end getAdminServerId()


    /**
     * Prefers serverproductname and falls back to cn. It returns null on a null or closed
     * connection, on an LDAPException, or when neither attribute exists; unlike getServerId it
     * does not try to reconnect.
     */
    public String getDisplayId(LDAPConnection ldc, String entrydn) {
        String name = null;

        if (ldc != null && ldc.isConnected()) {

            try {

                LDAPEntry entry =  ldc.read(entrydn);
                String locale = LDAPUtil.getLDAPAttributeLocale();
                LDAPAttribute attr = entry.getAttribute("serverproductname", locale);

                if (attr == null) {
                    attr = entry.getAttribute("cn", locale);
                    if (attr != null){
                        name = LDAPUtil.flatting(attr);
                    }

                }else
                    name =   LDAPUtil.flatting(attr);


            } catch (LDAPException e) {

                Debug.println(0, "FrameworkInitializer.getDisplayId: "+e);
            }
        }

        return(name);
    } // end getDisplayId()

    public ConsoleInfo getConsoleInfo() {

        // Returns the clone made in the constructor, which carries the SIE entry.
        return consoleInfo;
    }

    //******************************************************
    // Protected Methods
    //******************************************************

    protected String getSIE(ConsoleInfo consoleInfo) {

        // Takes the text between the first cn= and the first comma, so cn=idar-1,ou=servers gives
        // idar-1. The current DN must be non-null and contain a comma after cn=, or the call
        // throws.
        String dn = consoleInfo.getCurrentDN();
        Debug.println(6, "IDARServerFrameworkInitializer.getSIE: currentDN= "+dn);

        return dn.substring(dn.indexOf("cn=")+3, dn.indexOf(","));
    }

    //******************************************************
    // Private Methods
    //******************************************************
    private RemoteImage getMinimizedIcon() {

        // Hosts that IDARUtilities.getOS reports as Win32 get the NT variant of the server icon.
        if(IDARUtilities.getOS().equals("Win32"))
            return ImageFactory.getImage("IDAR_SERVER_NT");
        else
            return ImageFactory.getImage("IDAR_SERVER");
    }

    /**
     * Reorder the tasks in the task page.
     */
    private void reorderTaskPage(TaskPage taskPage) {

        // 1)  Get a reference to a TaskObject representing the task page
        // model's get the root object, which is an administration group.
        TaskObject taskObject = (TaskObject)(((TaskModel)taskPage.getModel()).getRoot());

        // 2)  Create a new array to hold stuff, dealing with it later.
        TaskObject orderedTasks[] = new TaskObject[NUMBER_TASKS];

        // 3)  Walk the administration group, filling the individual
        // tasks into the order given by the constants at the top
        // of this class.
        Enumeration children = taskObject.children();
        TaskObject target = null;
        while (children.hasMoreElements()) {
            // Each child goes into the slot for its task type. Children of other types are not
            // collected, and if two children share a type the later one takes the slot.
            target = (TaskObject) children.nextElement();

            if(target instanceof Start) {
                orderedTasks[START_TASK_POSITION] = target;
            }
            else if(target instanceof Stop) {
                orderedTasks[STOP_TASK_POSITION] = target;
            }
            else if(target instanceof Restart) {
            orderedTasks[RESTART_TASK_POSITION] = target;
            }
            else if(target instanceof ReloadConfiguration) {
            orderedTasks[RELOAD_TASK_POSITION] = target;
            }
       else if(target instanceof ConfigureLoadBalancing) {
        orderedTasks[CONFIG_LOAD_BALANCING_POSITION] = target;
            }
       else if(target instanceof KeyCert) {
        orderedTasks[MANAGE_CERTIFICATES_POSITION] = target;
            }
        }

            // Adds the collected tasks back to the root in slot order (Start, Stop, Restart,
            // Reload, load balancing, certificates), skipping slots whose type had no child.
            for(int i=0; i<orderedTasks.length; i++) {
                if(orderedTasks[i] != null) {
                    taskObject.add(orderedTasks[i]);
                    }
                }
    }


    //-------------------------------------------------------------------------
    //  FRAMEWORK INITIALIZER  IMPLEMENTATION
    //-------------------------------------------------------------------------

    public void addChangeListener(ChangeListener pl) {
        // change listeners are not supported
    }

    /**
     * Does nothing, like addChangeListener, since no listener list is kept.
     */
    public void removeChangeListener(ChangeListener pl) {
    }

    public void fireStateChanged(ChangeEvent ce) {
        // state changes are not fired
    }

    public void aboutInvoked(JFrame parent) {
        if (aboutDialog == null){
           aboutDialog = new AboutDialog(parent, licenseResource.getString("defaultAbout", "dialogTitle"));
           aboutDialog.setProduct(null, licenseResource.getString("defaultAbout", "productCopyright"), licenseResource.getString("defaultAbout", "productLicense"));
        }
        aboutDialog.show();
    }

}
