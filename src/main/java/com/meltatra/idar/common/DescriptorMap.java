/*
 * Maps descriptor names such as "idar-server" or "on-bind" to a bean class and a display string,
 * built once in the static initializer. Classes are loaded by name through classForName, display
 * strings come from the configurator ResourceSet, and each pair is stored as a DescStruct in the
 * descMap Hashtable. lookupBeanClass and lookupDisplayString only read that table and return null
 * for a null or unregistered name. Static fields initialize in textual order, so the resource
 * strings and descMap must stay declared above the static block that uses them.
 */
package com.meltatra.idar.common;

import com.belrovio.management.client.util.ResourceSet;

import java.util.Hashtable;

public
class DescriptorMap
{
    /**
     * Created once at class initialization; every display-string constant below reads from it, so
     * it must stay declared before them.
     */
    private static final ResourceSet resource =
			   new ResourceSet("com.meltatra.idar.ui.configurator.configurator");

    /**
     * Each constant uses the same first argument "displayName" plus a per-descriptor key; some are
     * shared, e.g. both "system" and "configuration" display CONFIGURATION.
     */
    private static final String SERVER =
                                     resource.getString("displayName", "IDAR_SERVER");
    private static final String CONFIGURATION =
                                 resource.getString("displayName", "IDAR_CONFIGURATION");
    private static final String GROUP = resource.getString("displayName", "GROUP");
    private static final String ON_SSL =
                                       resource.getString("displayName", "EVENT_ON_SSL");
    private static final String ON_BIND =
                                      resource.getString("displayName", "EVENT_ON_BIND");
    private static final String CHANGE_GROUP =
                              resource.getString("displayName", "ACTION_CHANGE_GROUP");
    private static final String ATTRIBUTE_RENAMING =
                               resource.getString("displayName", "PROPERTY_ATTRIBUTE_RENAMING");
    private static final String FORBIDDEN_ENTRY =
                                  resource.getString("displayName", "PROPERTY_FORBIDDEN_ENTRY");
    private static final String LDAP_SERVER =
                                      resource.getString("displayName", "PROPERTY_LDAP_SERVER");
    private static final String LOAD_BALANCE =
                                     resource.getString("displayName", "PROPERTY_LOAD_BALANCE");
    private static final String LOG = resource.getString("displayName", "PROPERTY_LOG");
    private static final String SEARCH_SIZE_LIMIT =
                              resource.getString("displayName", "PROPERTY_SEARCH_SIZE_LIMIT");

	/**
	 * Returns the bean class registered for descriptorName, e.g. "on-ssl" gives the OnSSLRuleBean
	 * class, while null or an unregistered name such as "unknown" gives null.
	 */
	public
	static
	Class
	lookupBeanClass(String descriptorName)
	{
		Class beanClass = null;
		// Hashtable throws NullPointerException on a null key, so this check turns a null name
		// into a null result instead.
		if (descriptorName != null) {
			DescStruct descStruct = (DescStruct)descMap.get(descriptorName);
			if (descStruct != null) {
				beanClass = descStruct.beanClass;
			}
		}
		return beanClass;
	}
	
	/**
	 * Same lookup as lookupBeanClass but returns the display string, e.g. "network-group" gives
	 * the GROUP text.
	 */
	public
	static
	String
	lookupDisplayString(String descriptorName)
	{
		String displayString = null;
		if (descriptorName != null) {
			DescStruct descStruct = (DescStruct)descMap.get(descriptorName);
			if (descStruct != null) {
				displayString = descStruct.displayString;
			}
		}
		return displayString;
	}
	
	/**
	 * Must be initialized before the static block below fills it; if this line moved after the
	 * block, the first put would throw NullPointerException.
	 */
	static Hashtable descMap = new Hashtable();
	/**
	 * Each class cache starts null and is assigned by the static block; declared above the block
	 * so these null initializers cannot overwrite the assigned values.
	 */
	static Class idarBeanClass = null;
	static Class systemBeanClass = null;
	static Class configurationBeanClass = null;
	static Class networkGroupBeanClass = null;
	static Class onSslRuleBeanClass = null;
	static Class onBindRuleBeanClass = null;
	static Class changeGroupActionBeanClass = null;
	static Class attributeRenamingPropertyBeanClass = null;
	static Class forbiddenEntryPropertyBeanClass = null;
	static Class ldapServerPropertyBeanClass = null;
	static Class loadBalancePropertyBeanClass = null;
	static Class logPropertyBeanClass = null;
	static Class sizeLimitPropertyBeanClass = null;
	
	/**
	 * For each descriptor, the cache field is loaded only while still null, otherwise reused, then
	 * paired with its display string in a new DescStruct.
	 */
	static
	{
		// descriptor=IdarServer
		descMap.put("idar-server",
					new DescStruct((idarBeanClass = (idarBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.IDARBean"):
					idarBeanClass)), SERVER));
		// descriptor=System
		descMap.put("system",
					new DescStruct((systemBeanClass = (systemBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.SystemBean"):
					systemBeanClass)), CONFIGURATION));
		// descriptor=Configuration
		descMap.put("configuration",
					new DescStruct((configurationBeanClass = (configurationBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.ConfigurationBean"):
					configurationBeanClass)), CONFIGURATION));
		// descriptor=Group
		descMap.put("group",
					new DescStruct((networkGroupBeanClass = (networkGroupBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.NetworkGroupBean"):
					networkGroupBeanClass)), GROUP));
		// "network-group" aliases "group": networkGroupBeanClass is already non-null here, so the
		// same Class object is reused without a second lookup.
		descMap.put("network-group",
					new DescStruct((networkGroupBeanClass = (networkGroupBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.NetworkGroupBean"):
					networkGroupBeanClass)), GROUP));
		// descriptor=OnSSL
		descMap.put("on-ssl",
					new DescStruct((onSslRuleBeanClass = (onSslRuleBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.OnSSLRuleBean"):
					onSslRuleBeanClass)), ON_SSL));
		// descriptor=OnBind
		descMap.put("on-bind",
					new DescStruct((onBindRuleBeanClass = (onBindRuleBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.OnBindRuleBean"):
					onBindRuleBeanClass)), ON_BIND));
		// descriptor=ChangeGroup
		descMap.put("change-group",
					new DescStruct((changeGroupActionBeanClass = (changeGroupActionBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.ChangeGroupActionBean"):
					changeGroupActionBeanClass)), CHANGE_GROUP));
		// descriptor=AttributeRenaming
		descMap.put("attribute-renaming",
					new DescStruct((attributeRenamingPropertyBeanClass = (attributeRenamingPropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.AttributeRenamingPropertyBean"):
					attributeRenamingPropertyBeanClass)), ATTRIBUTE_RENAMING));
		// descriptor=ForbiddenEntry
		descMap.put("forbidden-entry",
					new DescStruct((forbiddenEntryPropertyBeanClass = (forbiddenEntryPropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean"):
					forbiddenEntryPropertyBeanClass)), FORBIDDEN_ENTRY));
		// descriptor=LdapServer
		descMap.put("ldap-server",
					new DescStruct((ldapServerPropertyBeanClass = (ldapServerPropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean"):
					ldapServerPropertyBeanClass)), LDAP_SERVER));
		// descriptor=LoadBalance
		descMap.put("load-balancing",
					new DescStruct((loadBalancePropertyBeanClass = (loadBalancePropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.LoadBalancePropertyBean"):
					loadBalancePropertyBeanClass)), LOAD_BALANCE));
		// descriptor=Log
		descMap.put("log",
					new DescStruct((logPropertyBeanClass = (logPropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.LogPropertyBean"):
					logPropertyBeanClass)), LOG));
		// descriptor=SearchSizeLimit
		descMap.put("search-size-limit",
					new DescStruct((sizeLimitPropertyBeanClass = (sizeLimitPropertyBeanClass==null?
					classForName("com.meltatra.idar.objectmodel.bean.SizeLimitPropertyBean"):
					sizeLimitPropertyBeanClass)), SEARCH_SIZE_LIMIT));
	}
	
	/**
	 * Loads a class by its fully qualified name through Class.forName.
	 */
	static
	Class
	classForName(String name)
	{
		Class clazz = null;
		// Rethrowing as NoClassDefFoundError makes a missing bean class an unchecked Error, so the
		// static initializer aborts and the first use of DescriptorMap fails with
		// ExceptionInInitializerError.
		try {
			clazz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clazz;
	}
	
	/**
	 * Holds the bean class and display string for one descriptor name; instances are created only
	 * in the static block.
	 */
	static
	private
	class
	DescStruct
	{
		public
		Class beanClass;
		
		public
		String displayString;
		
		/**
		 * Stores both references as given, without any checks.
		 */
		public
		DescStruct(Class beanClass, String displayString)
		{
			this.beanClass = beanClass;
			this.displayString = displayString;
		}
		
	}

}
