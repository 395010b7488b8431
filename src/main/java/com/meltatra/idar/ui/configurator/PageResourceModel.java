/*
 * Builds the navigation tree for one configuration: a ConfigurationNode root with four collection
 * nodes beneath it (groups, events, actions and properties), where events, actions and properties
 * each hold sub-nodes for a single type. Every CollectionNode is given a label and icon, a
 * TitlePanel with its own icon and text, the console info, the configuration's reference, a name
 * string and an array of type names, and each parent's array lists the types of all its sub-nodes.
 * Nodes are attached bottom-up, and the finished tree goes to setRoot as the constructor's last
 * step. The menu-info methods contribute no categories, items or actions.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.RemoteImage;

/**
	 * A resource model that refers to the nodes to show CLF tabs
	 */
	class PageResourceModel extends ResourceModel implements IMenuInfo 
	{
    	/**
    	 * Console info passed to the root and to every collection node built in the constructor.
    	 */
    	private ConsoleInfo info;

		/**
		 * Cached class for the groups node's view, shared by all instances; it starts null, is
		 * filled by the first constructor call, and later instances reuse it instead of looking it
		 * up again.
		 */
		static Class networkGroupObjectViewClass;

		public PageResourceModel(ConsoleInfo inInfo, ConfigurationResource inConfig)
		{
			info = inInfo;

			// The root; every collection node below is added to it, either directly or through a
			// parent collection node.
			ResourceObject	configNode = new ConfigurationNode(info, inConfig);

			// create and add the collection nodes
			IDARReference	configRef = inConfig.getReference();

			// groups node
			String txt = IDARResourceSet.getString("config", "GROUPS");
			RemoteImage icon = ImageFactory.getImage("GROUPS");
			TitlePanel pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("GROUP"));
			pnlTitle.setText(IDARResourceSet.getString("config", "GROUPS"));
			// The groups node covers only the "network-group" type and has no sub-nodes.
			String types[] = new String[] { "network-group" };
			// Only the groups node gets the extra view-class argument; on first use the
			// conditional assignment loads the class through classForName and stores it in the
			// static field, so a missing class surfaces here as a NoClassDefFoundError.
			configNode.add(new CollectionNode(txt, icon, pnlTitle, info, configRef, "group", types, networkGroupObjectViewClass != null ? networkGroupObjectViewClass : (networkGroupObjectViewClass = classForName("com.meltatra.idar.ui.configurator.NetworkGroupObjectView"))));

			// events node
			txt = IDARResourceSet.getString("config", "EVENTS");
			icon = ImageFactory.getImage("RULES");
			// The events parent covers both event types, the union of the two sub-nodes built
			// below.
			types = new String[] { "on-bind", "on-ssl" };
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("RULE"));
			pnlTitle.setText(IDARResourceSet.getString("config", "EVENTS"));
			CollectionNode eventsNode = new CollectionNode(txt, icon, pnlTitle, info, configRef, "rule", types);

			// bind event node
			String subTxt = IDARResourceSet.getString("config", "ON_BIND");
			ImageFactory.getImage("RULES");
			types = new String[] { "on-bind" };
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("RULE"));
			pnlTitle.setText(IDARResourceSet.getString("config", "ON_BIND_EVENTS"));
			// icon still holds the RULES image assigned for the events node, so both event
			// sub-nodes share it.
			CollectionNode subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "on-bind", types);
			eventsNode.add(subNode);

			// ssl event node
			subTxt = IDARResourceSet.getString("config", "ON_SSL");
			ImageFactory.getImage("RULES");
			types = new String[] { "on-ssl" };
			IDARResourceSet.getString("ruleOnSSLRules", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("RULE"));
			pnlTitle.setText(IDARResourceSet.getString("config", "ON_SSL_EVENTS"));
			CollectionNode subNode2 = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "on-ssl", types);
			eventsNode.add(subNode2);

			// Attached only after both sub-nodes are added; configNode receives its children in
			// the order groups, events, actions, properties.
			configNode.add(eventsNode);

			// actions node
			txt = IDARResourceSet.getString("config", "ACTIONS");
			icon = ImageFactory.getImage("ACTIONS");
			types = new String[] { "change-group" };
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("ACTION"));
			pnlTitle.setText(IDARResourceSet.getString("config", "ACTIONS"));
			CollectionNode actionsNode = new CollectionNode(txt, icon, pnlTitle, info, configRef, "action", types);

			// change group action node
			subTxt = IDARResourceSet.getString("config", "CHANGE_GROUP");
			ImageFactory.getImage("ACTIONS");
			types = new String[] { "change-group" };
			IDARResourceSet.getString("actionChangeGroupAction", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("ACTION"));
			pnlTitle.setText(IDARResourceSet.getString("config", "CHANGE_GROUP_ACTIONS"));
			// subNode is reused as a scratch variable; the bind node it held is already attached,
			// so reassigning it loses nothing.
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "change-group", types);
			actionsNode.add(subNode);

			configNode.add(actionsNode);

			// properties node
			txt = IDARResourceSet.getString("config", "PROPERTIES");
			icon = ImageFactory.getImage("PROPERTIES");
			// These five types are the types of the five property sub-nodes added below.
			types = new String[] { 	
									"attribute-renaming",
									"forbidden-entry",
									"ldap-server",
									"load-balancing",
									"search-size-limit"
								 };
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "PROPERTIES"));
			CollectionNode propertiesNode = new CollectionNode(txt, icon, pnlTitle, info, configRef, "property", types);

			// attribute renaming node
			subTxt = IDARResourceSet.getString("config", "ATTRIBUTE_RENAMING");
			// icon is not reassigned for the property sub-nodes, so each one uses the PROPERTIES
			// image set for the parent.
			types = new String[] { "attribute-renaming" };
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "ATTRIBUTE_RENAMING_PROPERTIES"));
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "attribute-renaming", types);
			propertiesNode.add(subNode);

			// forbidden entry node
			subTxt = IDARResourceSet.getString("config", "FORBIDDEN_ENTRY");
			types = new String[] { "forbidden-entry" };
			IDARResourceSet.getString("propertyForbiddenEntryGeneral", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "FORBIDDEN_ENTRY_PROPERTIES"));
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "forbidden-entry", types);
			propertiesNode.add(subNode);

			// ldap servers node
			subTxt = IDARResourceSet.getString("config", "LDAP_SERVERS");
			types = new String[] { "ldap-server" };
			IDARResourceSet.getString("propertyLDAPServerView", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "LDAP_SERVER_PROPERTIES"));
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "ldap-server", types);
			propertiesNode.add(subNode);

			// load balancing node
			subTxt = IDARResourceSet.getString("config", "LOAD_BALANCING");
			types = new String[] { "load-balancing" };
			IDARResourceSet.getString("propertyLoadBalanceProperties", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "LOAD_BALANCING_PROPERTIES"));
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "load-balancing", types);
			propertiesNode.add(subNode);

			// search limit
			subTxt = IDARResourceSet.getString("config", "SEARCH_SIZE_LIMIT");
			types = new String[] { "search-size-limit" };
			IDARResourceSet.getString("propertySizeLimitProperties", "NOTE");
			pnlTitle = new TitlePanel();
			pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
			pnlTitle.setText(IDARResourceSet.getString("config", "SEARCH_SIZE_LIMIT_PROPERTIES"));
			subNode = new CollectionNode(subTxt, icon, pnlTitle, info, configRef, "search-size-limit", types);
			propertiesNode.add(subNode);

			configNode.add(propertiesNode);

			// Called last, so the root handed over already carries the complete tree.
			setRoot(configNode);
		}

		// implementation of IMenuInfo interface
		public String[] getMenuCategoryIDs()
		{
			// Returns null rather than an empty array, so this model supplies no menu categories.
			return null;
		}

		// implementation of IMenuInfo interface
		public IMenuItem[] getMenuItems(String category)
		{
			// Also null for every category, since no categories are declared.
			return null;
		}

		// implementation of IMenuInfo interface
		public void actionMenuSelected(IPage viewInstance, IMenuItem item)
		{
		}

		/**
		 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that carries only
		 * its message, so the lookup can sit inside the constructor's caching expression without a
		 * try block.
		 */
		static Class classForName(String className)
        {
            try {
                return Class.forName(className);
              } catch (ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
        }
	}

// PageResourceModel
