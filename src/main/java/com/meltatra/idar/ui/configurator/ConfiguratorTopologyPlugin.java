/*
 * Topology plugin that finds admin servers through the console's ServiceLocator, walking domains,
 * then hosts, then admin groups. For each group whose server ids include one starting with the
 * configured nickname, it records a task URL. The collected AdminConfigData array either
 * initializes the shared BeanSpace or is added to the existing instance. The plugin holds one
 * ConfigurationTopResource. It offers that resource only under DomainNode parents and creates the
 * resource's children on each such request. Nodes are identified and found by their toString
 * value. initialize must run first, because getAdditionalChildren and getResourceObjectByID use
 * nodes and top.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.AdminGroupNode;
import com.belrovio.management.client.topology.DomainNode;
import com.belrovio.management.client.topology.ITopologyPlugin;
import com.belrovio.management.client.topology.ServiceLocator;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public
class ConfiguratorTopologyPlugin
implements ITopologyPlugin
{
    private static final ResourceSet dirResource = new ResourceSet("com.meltatra.idar.common.directory");
	private static final String IDAR_ISIE = dirResource.getString("dir","ISIE");
    /**
     * Prefix that identifies the server id whose task URL is registered.
     */
    private static final String IDAR_NICKNAME = dirResource.getString("dir","NICKNAME");

    Vector nodes;
    ConsoleInfo info;
	ConfigurationTopResource top = null;

    /**
     * Constructor
     */
    public ConfiguratorTopologyPlugin()
    {
        super();
    }

    /**
     * description: this method is called at the very beginning of a plugin's life
     */
    public void initialize(ConsoleInfo info)
    {
        Debug.println("ConfiguratorTopologyPlugin.initialize");
        this.info = info;
		// Discovery and BeanSpace setup happen on each initialize, before the single top resource
		// is created and stored as the only node.
		initBeanSpace(info);
        nodes = new Vector();
		top = createResources(info);
        nodes.add(top);
    }

	// Create Configuration Resource
    public static ConfigurationTopResource createResources(ConsoleInfo info)
    {
		return new ConfigurationTopResource(info);
    }

	// Initialize BeanSpace
	public static void initBeanSpace(ConsoleInfo info)
	{
        Debug.println("ConfiguratorTopologyPlugin.initBeanSpace");
		AdminConfigData[] taskUrls = getTaskUrls(info);
		// The first caller creates BeanSpace with these URLs; later callers add their URLs to the
		// existing instance; the context indicator is set either way.
		if (!BeanSpace.isInitialized()) BeanSpace.initialize(info,taskUrls);
		else BeanSpace.getInstance().addAccessUrls(taskUrls);
		TaskManagerFactory.setContextIndicator(IDARConstants.CONTEXT_IPLANET_5_CONSOLE);
	}

	// Return Task URLs
	public static AdminConfigData[] getTaskUrls(ConsoleInfo info)
	{
        Debug.println("discovering DPS admin-servers...");
		Vector taskUrls = new Vector();
        ServiceLocator serviceLocator = new ServiceLocator(info);
        Enumeration domains = serviceLocator.getDomains();
        // A null domain enumeration only logs, and the method then returns an empty array.
        if (domains != null) {
			// Each enumeration is cast to LDAPSearchResults, so any other Enumeration type would
			// throw ClassCastException here.
			LDAPSearchResults d = (LDAPSearchResults)domains;
			while (d.hasMoreElements()) {
				// Each level has its own try, so an LDAPException on one domain, host or group is
				// logged and the walk goes on with the next entry at that level.
				try {
					LDAPEntry domain = d.next();
					String domainDN = domain.getDN();
					Debug.println(5,"found domain: "+domainDN);
					Enumeration hosts = serviceLocator.getHosts(domainDN);
					if (hosts != null) {
						LDAPSearchResults h = (LDAPSearchResults)hosts;
						while (h.hasMoreElements()) {
							try {
								LDAPEntry host = h.next();
								String hostDN = host.getDN();
								Debug.println(5,"found host="+hostDN);
								Enumeration adminGroups = serviceLocator.getAdminGroup(hostDN);
								if (adminGroups != null) {
									LDAPSearchResults g = (LDAPSearchResults)adminGroups;
									while (g.hasMoreElements()) {
										try {
											LDAPEntry entry = g.next();
											AdminGroupNode node = new AdminGroupNode(serviceLocator,entry);
											String adminGroupDN = entry.getDN();
											String adminId = serviceLocator.getAdminServer(adminGroupDN);
											// The admin id found for the group's DN is turned into
											// the admin base URL used as the task URL prefix.
											String taskUrl = AdminGroupNode.findAdminURL(info,adminId);
											Debug.println(5,"found admin group ="+adminGroupDN);
											Debug.println(5,"found admin server="+adminId);
											Debug.println(5,"found admin URL="+taskUrl);
											findAndRegisterDPSInstance(node,taskUrl,taskUrls);
										} catch (LDAPException e) {
											Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getLDAPErrorMessage());
											Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getMatchedDN());
										}
									}
								}
							} catch (LDAPException e) {
								Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getLDAPErrorMessage());
								Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getMatchedDN());
							}
						}
					} else Debug.println(0,"ERROR: NO HOST FOUND FOR DOMAIN, "+domainDN);
				} catch (LDAPException e) {
					Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getLDAPErrorMessage());
					Debug.println(0,"LDAP-EXCEPTION GETTING ADMIN URLS: "+e.getMatchedDN());
				}
			}
        } else Debug.println(0,"ERROR: NO DOMAINS FOUND!");
		// Array length equals the number of registered groups: zero when nothing was found, never
		// null.
		AdminConfigData[] urls = new AdminConfigData[taskUrls.size()];
		taskUrls.copyInto(urls);
		return urls;
	}

    //
    // Static method to search through the servers in the specified Admin Group
    // and register the task URL of a DPS instance found there
	//
    private static void findAndRegisterDPSInstance(AdminGroupNode node, String adminUrl, Vector taskUrls)
    {
        // Acts as a flag: set to 1 once any server id matches the nickname prefix.
        int found = 0;
        String adminServer = null;
        String dps = null;
		if (node != null) {
            Debug.println(5,"\nSearching for admin servers in group: \n "+node.getDN()+"\n");
            Enumeration servers = node.getServerIDs().elements();
            while (servers.hasMoreElements())
            {
                String server = servers.nextElement().toString();
                // Every id is scanned and the last match wins for each prefix: ids [admin-serv,
                // N-1, N-2] with nickname N give adminServer "admin-serv" and dps "N-2". Without
                // an admin-serv id, adminServer stays null.
                if (server.startsWith("admin-serv"))
                {
                    adminServer = server;
                    Debug.println("found Admin-Server: "+adminServer);
                }
                if (server.startsWith(IDAR_NICKNAME))
                {
                    found = 1; 
                    dps = server;
					Debug.println("found DPS Server ID: "+server);
                }
            }
            if (found != 0) {
				AdminConfigData taskUrl = null;
				try {
					// No separator is inserted, so adminUrl must already end where the id belongs;
					// for admin URL U and id "a b" the encoded result is U + "a+b/tasks/xtl".
					String urlStr = adminUrl+URLEncoder.encode(dps,"UTF-8")+"/tasks/xtl";
					taskUrl = new AdminConfigData(adminServer,urlStr);
					Debug.println(5,"\nAdding new URL for Tasks: \n\n"+urlStr+"\n");
					// The URL is added and the id registered only after the AdminConfigData is
					// built, so either caught exception skips this group entirely.
					taskUrls.add(taskUrl);
					IDARUtilities.registerIdarServerId(dps);
				} catch (UnsupportedEncodingException e) {
                	Debug.println(0,"FAILED TO ADD ADMIN-SERVER URL: "+e.getMessage());
				} catch (IllegalArgumentException e) {
                	Debug.println(0,"FAILED TO ADD ADMIN-SERVER URL: "+e.getMessage());
				}
            } else Debug.println(5,"\nNo Admin-Servers for DPS in Group: \n "+node.getDN()+"\n");
		} // node != null
    }

    /**
     * description: this method is called to get the children of the root node of the entire tree
     */
    public Vector getTopNodes()
    {
		// This plugin contributes no root-level nodes; its resource appears only through
		// getAdditionalChildren.
		return null;
    }

    /**
     * description: for root type nodes, return null.  For all others, return a Vector of ResourceObjects
     *
     */
    public Vector getAdditionalChildren(ResourceObject t)
    {
        Debug.println("ConfiguratorTopologyPlugin.getAdditionalChildren: t="+t);
        Vector v = null;
		// Only DomainNode parents get the configuration node; every other parent gets null.
		if (t instanceof DomainNode) {
			// Children are recreated on every domain expansion, and the boolean result is ignored
			// here.
			top.createChildren();
			// A clone is returned so callers cannot change the plugin's own list.
			v = (Vector)nodes.clone();
        }
        return v;
    }

    /**
     * description: determine the ID of a particular resource object
     * @param r ResourceObject, a node in the tree
     *
     */
    public String getIDByResourceObject(ResourceObject r)
    {
        // IDs are toString values, the same key getResourceObjectByID compares against.
        return r.toString();
    }

    /**
     * description: given an ID, return the ResourceObject associated with that ID
     * @return ResourceObject resource object whose ID is passed in
     * @param id String
     */
    public ResourceObject getResourceObjectByID(String id)
    {
        Debug.println(6,"ConfiguratorTopologyPlugin.getResourceObjectByID: id="+id);
        ResourceObject r = null;
		for (Enumeration e = nodes.elements(); e.hasMoreElements(); )
		{
			Object node = e.nextElement();
			// A null id throws NullPointerException, the first node with a matching toString wins,
			// and r stays null if none matches.
			if (id.equals(node.toString()))
			{
				r = (ResourceObject)node;
				break;
			}
		}
        return r;
    }

}
