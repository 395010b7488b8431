package com.meltatra.idar.objectmodel;

import com.meltatra.idar.common.DescriptorMap;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.CreationException;
import com.meltatra.idar.objectmodel.bean.DeletionException;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.IModelBean;
import com.meltatra.idar.objectmodel.bean.IllegalPropertyException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.PersistenceException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.objectmodel.bean.UnknownBeanTypeException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.LDAPComm;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import netscape.ldap.util.DN;

/**
 * BeanSpace represents the space of beans in a particular Console context.  Clients
 * obtain beans from the BeanSpace and use them as persistent datastore objects.  Only
 * the first requested BeanSpace is constructed.  Note that
 * each BeanSpace has a single HttpCommand object
 *
 * @see com.meltatra.idar.objectmodel.bean.IModelBean
 * @see com.meltatra.idar.objectmodel.HttpCommand
 */
public class BeanSpace {

	private static final boolean DEBUG_REG = true;

	private static BeanSpace theInstance = null;

	// Must be set on GUI startup
	private static ConsoleInfo info = null;

	// URL set must be set before BeanSpace is instantiated
	private static AdminConfigData[] urls;

	/**
	 * Offset into the registries array for the sets of IdarBeanCollections
	 */
	private static final int REG_COLL = 0;

	/**
	 * Offset into the registries array for the sets of beans
	 */
	private static final int REG_BEAN = 1;

	/**
	 * Offset into the registries array for the sets of beans by type
	 */
	private static final int REG_ID = 2;

    private static final String ERR_PERSIST = IDARResourceSet.getString("error", "ERR_PERSIST");

    private static final String ERR_ILLEGAL_PROPERTY = IDARResourceSet.getString("error", "ERR_ILLEGAL_PROPERTY");

	/**
	 * Initializes the BeanSpace by storing the Console authentication data and accepting
	 * the list of admin servers from which CURRENT configuration data is resident. MUST be called
	 * prior to calling getInstance() on BeanSpace.  Additional admin servers should be added
	 * as they become known by BeanSpace.addAccessUrl(AdminConfigData).
	 *
	 * @param	infoIn	the authentication and environment data for the Console
	 * @param	urlsIn	a list of admin server URLs
	 */
	public static void initialize(ConsoleInfo infoIn, AdminConfigData[] urlsIn) throws IllegalArgumentException {
		// Both arguments are required together. Because of this, isInitialized can test info
		// alone.
		if (infoIn == null || urlsIn == null) {
			throw new IllegalArgumentException("BeanSpace.initialize: attempted initialization with null data");
		}

		info = infoIn;
		urls = urlsIn;
	}

	/**
	 * Determines whether or not the BeanSpace has been initialized.
	 *
	 * @return	<code>true</code> if ready, <code>false</code> if not
	 */
	public static boolean isInitialized() {
		if (info != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Obtains the console information object for the current BeanSpace.
	 *
	 * @return	the class containing necessary environment variables and authentication information
	 * @see		com.belrovio.management.client.console.ConsoleInfo
	 */
	public static ConsoleInfo getConsoleInfo() {
		return info;
	}

	/**
	 * Creates and initializes a new BeanSpace if necessary, otherwise returning
	 * the existing one.  Note that if a BeanSpace already exists, changes made
	 * to initialization data will have no effect.
	 *
	 * @return	a reference to the only BeanSpace
	 */
	public static BeanSpace getInstance() throws IllegalStateException {

		if (theInstance == null) {
			if (!isInitialized()) {
				throw new IllegalStateException("BeanSpace uninitialized");
			}

			Debug.println(7, "BeanSpace.getInstance: creating new BeanSpace...");
			// info and urls are read only here, at the first call. A later initialize() changes
			// getConsoleInfo() and getUrls() but not the existing instance or its command.
			theInstance = new BeanSpace(info, urls);
		}
		Debug.println("BeanSpace.getInstance: 3");
		return theInstance;
	}

	/* Hidden Constructor for BeanSpace objects */
	private BeanSpace(ConsoleInfo infoIn, AdminConfigData[] urls) {
		Debug.println("BeanSpace: creating new BeanSpace ...");
		String DN = infoIn.getAuthenticationDN();
		String PW = infoIn.getAuthenticationPassword();
		// This one HttpCommand is handed to every bean this BeanSpace instantiates, so URLs added
		// later through addAccessUrl reach all of them.
		command = new HttpCommand(DN, PW, infoIn.getLDAPConnection(), urls);
	}

	/**
	 * Adds an admin server URL data structure.
	 *
	 * @param	url		a URL pointing to a new administration server 
	 */
	public void addAccessUrl(AdminConfigData url) {
		command.addBaseUrl(url);
	}

	public void addAccessUrls(AdminConfigData[] urls) {
		for (int i = 0; i < urls.length; i++) {
			addAccessUrl(urls[i]);
		}
	}

	/**
	 * Returns a collection that contains all objects of a similar complex type
	 * in a single configuration.  If a collection of the requested types has
	 * already been registered, return that object, otherwise create
	 * a new collection.
	 *
	 * @param	ref		a configuration whose descendants are to be searched
	 * @param	descSet	the descriptors identifying associated bean types
	 * @return	a collection of the same complex types
	 * @throws	RetrievalException			if the request fails
	 * @throws	NoSuchBeanException			if the bean does not exist
	 * @see		com.meltatra.idar.objectmodel.bean.IDARBeanCollection
	 */
	public synchronized IDARBeanCollection retrieveBeanCollection(IDARReference ref, Set descSet)
		throws RetrievalException, NoSuchBeanException {

		Debug.println(6, "BeanSpace.retrieveBeanCollection: config=" + ref + " desc=" + descSet);

		// CASE 1: Collection already in store
		IDARBeanCollection collection = getCollectionFromRegistry(ref, descSet);

		// CASE 2: Collection not in store
		if (collection == null) {
			collection = new IDARBeanCollection(ref, descSet);
			collection.synchronize();
			registerCollection(collection);
		}

		// Dumping also creates the registry triple for ref if it does not exist yet.
		dumpCollectionRegistry(ref);
		return collection;
	}

	/**
	 * A utility method that converts a single String descriptor into a set.
	 */
	public synchronized IDARBeanCollection retrieveBeanCollection(IDARReference config, String desc)
		throws RetrievalException, NoSuchBeanException {

		// A single descriptor becomes a one-element set. This call and the array form with that
		// one descriptor therefore find the same cached collection.
		Set descSet = new HashSet();
		descSet.add(desc);
		return retrieveBeanCollection(config, descSet);
	}

	/**
	 * A utility method that converts an array of String descriptors into a set.
	 */
	public synchronized IDARBeanCollection retrieveBeanCollection(IDARReference config, String[] desc)
		throws RetrievalException, NoSuchBeanException {

		Set descSet = new HashSet();
		for (int i = 0; i < desc.length; i++) {
			descSet.add(desc[i]);
		}
		return retrieveBeanCollection(config, descSet);
	}

	/**
	 * Returns a single bean whose name and descriptor are the one supplied.  If a bean matching
	 * the name and descriptor exists inside the BeanSpace, return that object, otherwise create
	 * a new bean.  The requested bean must have a descriptor derived from IModelBean.
	 *
	 * @param	name	the name of the new bean
	 * @param	desc	the descriptor identifying the type of bean to be created
	 * @param	config	the configuration containing the bean
	 * @return	the new bean
	 * @throws	RetrievalException			if the request fails
	 * @throws	NoSuchBeanException			if the bean does not exist
	 * @throws	UnknownBeanTypeException	if the descriptor is not defined in the DescriptorMap
	 */
	public synchronized IDARModelBean retrieveBean(String name, String desc, IDARReference config)
		throws NoSuchBeanException, RetrievalException, UnknownBeanTypeException {

		return retrieveBean(getBeanReference(name, desc, config));
	}

	/**
	 * Returns a single bean whose name and descriptor are contained in the IDARReference supplied.
	 * If a bean matching the name and descriptor exists inside the BeanSpace, return that object, 
	 * otherwise create a new bean.  The requested bean must have a descriptor derived from IModelBean.
	 *
	 * @param	ref		the reference identifying the bean
	 * @return	the new bean
	 * @throws	RetrievalException			if the request fails
	 * @throws	NoSuchBeanException			if the bean does not exist
	 */
	public synchronized IDARModelBean retrieveBean(IDARReference ref)
		throws NoSuchBeanException, RetrievalException {

		Debug.println(6, "BeanSpace.retrieveBean: ref=" + ref);

		IDARModelBean b = null;

		// A null or invalid reference yields null instead of an exception.
		if (ref != null && ref.isValid()) {

			String name = ref.getId();
			String desc = ref.getDescriptor();
			IDARReference config = ref.getParentConfiguration();

			// check the store to see if the bean has already been instantiated
			Hashtable reg = getBeanRegistry(config);
			Debug.println(0, " configuration=" + config);

			if (reg == null) {
				throw new RetrievalException(
					"can't access bean registry with handle " + config);
			}
			String key = getBeanRegistryKey(name, desc);

			// CASE 1: bean already in store
			b = (IDARModelBean) reg.get(key);

			// If nothing is stored under the current id, the old ids are tried. A hit is also
			// re-keyed under the current id, so the next lookup finds it directly.
			if (b == null)
				b = checkRegistryForBeanUnderOldName(ref);

			Debug.println(
				6,
				"BeanSpace.retrieveBean *** access of bean registry " + config.getHandle());
			Debug.println(6, "BeanSpace.retrieveBean ***   " + key + " --> " + b);

			// CASE 2: bean not in store
			if (b == null) {
				Debug.println(
					6,
					"BeanSpace.retrieveBean: instantiating new bean for " + ref);

				// get the instantiating class from the hash table
				Class beanClass = DescriptorMap.lookupBeanClass(desc);

				// create a new bean from the instantiating class
				try {
					b = (IDARModelBean) instantiateBean(beanClass);
				}
				catch (CreationException ce) {
					throw new RetrievalException(ce.getMessage());
				}
				catch (ClassCastException cce) {
					cce.printStackTrace();
				}
				catch (UnknownBeanTypeException ube) {
					ube.printStackTrace();
				}

				// A ClassCastException or UnknownBeanTypeException above is only printed and
				// leaves b null, so this check turns those cases, and an unmapped descriptor, into
				// a RetrievalException.
				if (b == null) {
					throw new RetrievalException("could not instantiate bean");
				}

				// set up the bean
				b.setCommand(command);
				b.setParentConfiguration(config);
				b.setSelfReference(ref);

				if (b instanceof LDAPComm && info != null) {
					((LDAPComm) b).setLDAPConnection(info.getLDAPConnection());
				}

				b.synchronize();

				// store the bean
				reg.put(key, b);
				Debug.println(
					6,
					"BeanSpace.retrieveBean *** instantiated bean " + b);
				dumpCollectionRegistry(config);
				dumpBeanRegistry(config);
				dumpIdRegistry(config);

				// fire this here so that everybody who loads a bean
				// can have that event fired for it.
				ref.fireBeanLoaded(b);
			}
		}
		return b;
	}

	/**
	 * Returns a new bean whose descriptor is the one supplied, and whose
	 * name is currently unassigned.  Then adds the bean to the BeanSpace.
	 *
	 * @param	config	the configuration to create the bean in
	 * @param	desc	the descriptor identifying the type of bean to be created
	 * @return	the new bean
	 */
	public synchronized IDARModelBean createBean(IDARReference config, String desc)
		throws CreationException, UnknownBeanTypeException {

		Debug.println(6, "BeanSpace.createBean: desc=" + desc);

		// add the new bean to the store
		Hashtable reg = getBeanRegistry(config);
		Hashtable idReg = getIdRegistry(config);

		if (reg == null || idReg == null) {
			throw new CreationException(
				"can't access bean registry with key " + config);
		}

		// get the instantiating class from the hash table and create a bean
		Class beanClass = DescriptorMap.lookupBeanClass(desc);
		if (beanClass == null) {
			throw new UnknownBeanTypeException(
				"Unknown descriptor " + desc + "   DescriptorMap needs updating");
		}

		// instantiateBean returns null only for a null class, which was rejected just above.
		IDARModelBean b = (IDARModelBean) instantiateBean(beanClass);

		// set up the bean
		b.setCommand(command);
		b.setParentConfiguration(config);

		try {
			// create the bean in the datastore
			b.persist();
			// add the new bean to the registry
			String key = getBeanRegistryKey(b.getId(), b.getDescriptor());
			reg.put(key, b);
			// add self references to IDRegistry
			HashSet subSet = (HashSet) idReg.get(desc);
			// The bean's self reference is also filed under its superclass descriptor. Lookups by
			// the parent descriptor, such as idIsUnique, then see it without a server query.
			if (subSet != null) {
				subSet.add(b.getSelfReference());
			}
			// add self reference to parent class as well
			String superClassDescriptor =
				IDARUtilities.getDescriptorSuperclass(desc);
			if (superClassDescriptor != null) {
				subSet = (HashSet) idReg.get(superClassDescriptor);
				if (subSet != null) {
					subSet.add(b.getSelfReference());
				}
			}
			else {
				Debug.println(
					"BeanSpace.createBean:  WARNING: no superclass for descriptor " + desc);
			}
			Debug.println(
				1,
				"BeanSpace.createBean *** created bean " + b);
			dumpCollectionRegistry(config);
			dumpBeanRegistry(config);
			dumpIdRegistry(config);

			// must notify collections of new bean
			notifyCollectionsOfNewBean(b);
		}
		catch (UniqueNameException une) {
			// For these two exceptions the stack trace is printed and the creation is reported
			// as failed to the caller.
			une.printStackTrace();
			throw new CreationException(une.getMessage());
		}
		catch (NoSuchBeanException nsbe) {
			nsbe.printStackTrace();
			throw new CreationException(nsbe.getMessage());
		}
		catch (PersistenceException e) {
			e.printStackTrace();
			// The persistence error code is carried over so the caller can tell failure kinds
			// apart even though the message is replaced.
			throw new CreationException(ERR_PERSIST, e.getErrorCode()); // we use the error code of the raised exception
		}
		catch (IllegalPropertyException e) {
			e.printStackTrace();
			// An empty message is replaced by the generic illegal-property text, so the user
			// always sees something.
			if (e.getMessage().equals("")) {
				throw new CreationException(ERR_ILLEGAL_PROPERTY);
			}
			else {
				throw new CreationException(e.getMessage());
			}
		}
		return b;
		
	}

	/**
	 * Deletes the bean from the datastore and the registries, and notifies
	 * interested collections and listeners.
	 *
	 * @param	b 	the bean to be destroyed
	 */
	public synchronized void deleteBean(IDARModelBean b) throws NoSuchBeanException, DeletionException {

		Hashtable reg = getBeanRegistry(b.getParentConfiguration());
		Hashtable idReg = getIdRegistry(b.getParentConfiguration());

		if (reg == null || idReg == null) {
			throw new DeletionException(
				"can't access registry with dn " + b.getParentConfiguration());
		}

		// try to delete the bean from the store
		b.fDelete();

		// If bean is a configuration object, we need to delete the registries
		if (b.getDescriptor().equals("configuration")) {
			Debug.println("BeanSpace.deleteBean:  configuration "
					+ b.getId() + " deleted");
			deleteRegistries(b.getSelfReference());

		}

		// send delete command to bean listeners
		notifyCollectionsOfDeadBean(b);

		// delete the bean from the registry
		reg.remove(getBeanRegistryKey(b.getId(), b.getDescriptor()));

		// remove bean  from IDRegistry
		HashSet subSet = (HashSet) idReg.get(b.getDescriptor());
		if (subSet != null) {
			subSet.remove(b.getSelfReference());
		}
		// remove bean from parent class too
		String superClassDescriptor =
			IDARUtilities.getDescriptorSuperclass(b.getDescriptor());
		if (superClassDescriptor != null) {
			subSet = (HashSet) idReg.get(superClassDescriptor);
			if (subSet != null) {
				subSet.remove(b.getSelfReference());
			}
		}

		IDARReference config = b.getParentConfiguration();

		Debug.println(
			6,
			"BeanSpace.deleteBean *** delete bean " + b);
		dumpCollectionRegistry(config);
		dumpBeanRegistry(config);
		dumpIdRegistry(config);
		
		// Tell any interested listeners about the bean's death
		b.fireBeanDeleted();
	}

	/**
	 * Renames the bean by changing its entry in the registry.
	 *
	 * @param	bean 			a reference to the bean to be renamed
	 * @param	newName		the new name for the bean
	 */
	public synchronized IDARReference renameBean(IDARModelBean bean, String newName)
		throws NoSuchBeanException, PersistenceException {

		Debug.println("BeanSpace.renameBean: bean=" + bean + " newId=" + newName);

		IDARReference oldRef = bean.getSelfReference();

		// change the entry in the registry
		Hashtable idReg = getIdRegistry(bean.getParentConfiguration());
		Hashtable reg = getBeanRegistry(bean.getParentConfiguration());

		if (idReg == null || reg == null) {
			throw new PersistenceException(
				"can't access registry with dn " + bean.getParentConfiguration());

		}

		String oldName = oldRef.getId();
		// fRename runs first. If it throws, neither the registries nor oldRef have changed.
		IDARReference newRef = bean.fRename(newName);
		String newHandle = newRef.getHandle();

		// If bean is a configuration object, we need to move the registries to the new configuration DN
		if (bean.getDescriptor().equals("configuration")) {

			// This runs before oldRef.setHandle below, so getIdRegistry(oldRef) still finds the
			// child registries under the old handle. Moving it after that call would look up, and
			// create, an empty registry under the new handle instead.
			modifyConfigurationChildrenReferences(oldRef, newHandle);

			// After the child handles are rewritten, the whole registry triple is re-keyed from
			// the old configuration handle to the new one, so the children's beans, collections
			// and ids move together.
			moveRegistries(oldRef.getHandle(), newHandle);

		}

		// Rename the bean

		String oldKey = getBeanRegistryKey(oldName, bean.getDescriptor());
		String newKey = getBeanRegistryKey(newName, bean.getDescriptor());
		reg.remove(oldKey);
		reg.put(newKey, bean);

		// update the IDRegistry
		HashSet subSet = (HashSet) idReg.get(bean.getDescriptor());
		HashSet superSubSet = null;
		String superClassDescriptor =
			IDARUtilities.getDescriptorSuperclass(bean.getDescriptor());
		if (superClassDescriptor != null) {
			superSubSet = (HashSet) idReg.get(superClassDescriptor);
		}

		// remove old reference to bean from both sets
		if (subSet != null) {
			subSet.remove(oldRef);
		}
		if (superSubSet != null) {
			superSubSet.remove(oldRef);
		}

		// change id -- which changes the value of oldRef too!
		oldRef.setId(newRef.getId());
		oldRef.setHandle(newRef.getHandle());

		// add new reference to bean in both sets
		if (subSet != null) {
			subSet.add(oldRef);
		}
		if (superSubSet != null) {
			superSubSet.add(oldRef);
		}
		Debug.println(
			6, "BeanSpace.renameBean *** rename bean " + bean + " from " +
				oldRef.getId() + " to " + newName);
		
		IDARReference config = bean.getParentConfiguration();

		dumpCollectionRegistry(config);
		dumpBeanRegistry(config);
		dumpIdRegistry(config);

		if (bean.getDescriptor().equals("configuration")) {
			Debug.println(6, "BeanSpace.renameBean *** CONFIGURATION RENAME " + bean + " from " + oldName + " to " + newName);
			Debug.println(6, "BeanSpace.renameBean *** DUMP OF AFFECTED REGISTRIES");

			IDARReference configRef = bean.getSelfReference();
			dumpCollectionRegistry(configRef);
			dumpBeanRegistry(configRef);
			dumpIdRegistry(configRef);
		}
		
		return oldRef;
	}

	/* utility function to modify the children references in the id registry when a configuration is renamed */
	private void modifyConfigurationChildrenReferences(IDARReference oldRef, String newHandle) {

		Debug.println("BeanSpace.moveConfiguration: ref=" + oldRef + " newRef=" + newHandle);

		Hashtable idReg = getIdRegistry(oldRef);

		if (idReg != null) {
			for (Enumeration e = idReg.elements(); e.hasMoreElements();) {
				HashSet set = (HashSet) e.nextElement();
				HashSet modIds = new HashSet();
				// Each reference is taken out of its set before its handle changes, and the
				// changed ones are added back only after the loop. Changing a handle while the
				// object sits in a HashSet could leave it filed under a stale hash.
				for (Iterator i = set.iterator(); i.hasNext();) {
					IDARReference ref = (IDARReference) i.next();
					i.remove();
					String handle = ref.getHandle();
					String oldRefHandle = oldRef.getHandle();
					int index = handle.lastIndexOf(oldRefHandle);
					String modRef = null;
					if (index == -1) {
						// A handle that already ends in the new handle is kept unchanged. A handle
						// with neither the old nor the new handle is logged and also kept.
						index = handle.lastIndexOf(newHandle);
						if (index == -1) {
							Debug.println(
								"BeanSpace.modifyConfigurationChildrenReferences: ERROR - cant find "
									+ oldRef.getHandle()
									+ " or "
									+ newHandle
									+ " in current ref "
									+ handle);
							modRef = handle;
						}
						else {
							modRef = handle;

						}
					}
					else {
						// This keeps everything before the last occurrence of the old handle and
						// replaces the rest with the new handle. For example, "cn=a,cn=old,o=x"
						// with old "cn=old,o=x" and new "cn=new,o=x" gives "cn=a,cn=new,o=x".
						modRef = handle.substring(0, index) + newHandle;
					}
					ref.setHandle(modRef);
					modIds.add(ref);
				}
				set.addAll(modIds);
			}
		}
	}

	private HttpCommand command = null;

	// This hash table is a single store for everything inside the BeanSpace
	// It maps the handle of each configuration to that configuration's registries
	// Layout is:  handle -->  { collectionRegistry, beanRegistry, idRegistry }
	private Hashtable registries = new Hashtable();

	/**
	 * Obtains the appropriate registry for the requested class using
	 * the key passed in.  If the registry does not exist, it is created.
	 * Returns null if an invalid key is used.
	 *
	 * @param	ref			the configuration to being scanned
	 * @param	regType		an integer indicating bean, id or IDARBeanCollection registry
	 * @return	the requested registry
	 */
	private Hashtable getRegistry(IDARReference ref, int regType) {

		Hashtable registry = null;

		if (ref != null) {
			Debug.println(
				5,
				"finding registry for configuration with DN=" + ref.getHandle());
			String bean_context = ref.getHandle();

			if (bean_context != null) {

				Hashtable[] regs =
					(Hashtable[]) registries.get(bean_context);

				// Registries are created lazily: the first lookup for any non-null handle creates
				// all three empty tables at once. Even read-only or dump calls therefore leave an
				// entry behind. regType must be REG_COLL, REG_BEAN or REG_ID.
				if (regs == null) {
					regs = new Hashtable[3];
					regs[REG_COLL] = new Hashtable();
					regs[REG_BEAN] = new Hashtable();
					regs[REG_ID] = new Hashtable();
					registries.put(bean_context, regs);
				}
				registry = regs[regType];

			}
			else {
				Debug.println(
					0,
					"FAILED TO FIND ENTRY IN REGISTRY FOR CONFIGURATION: " + ref.getId());
			}

		}
		// This is null only when ref or its handle is null. Callers treat null as "registry
		// inaccessible".
		return registry;
	}

	/**
	 * Remove a particular configuration from the BeanSpace store
	 * @param ref Reference to the configuration
	 */
	private void deleteRegistries(IDARReference ref) {
		String bean_context = ref.getHandle();
		if (bean_context != null) {
			registries.remove(bean_context);
		}
	}

	/**
	 * Move all registry from a particular configuration to another one
	 * @param oldRef Contains the DN of the original configuration
	 * @param newRef Contains the DN of the new configuration
	 */
	private void moveRegistries(String oldRef, String newRef) {
		if (oldRef != null) {
			// The old entry is removed even when newRef is null, in which case the registries are
			// dropped.
			Hashtable[] regs = (Hashtable[]) registries.remove(oldRef);
			if (regs != null && newRef != null)
				registries.put(newRef, regs);
		}
	}

	/**
	 * Returns the ID registry for the supplied configuration
	 *
	 * @param	ref	the configuration
	 * @return	the id registry for that configuration
	 */
	private Hashtable getIdRegistry(IDARReference ref) {
		return getRegistry(ref, REG_ID);
	}

	/**
	 * Returns the Bean registry for the supplied configuration
	 *
	 * @param	ref	the configuration
	 * @return	the bean registry for that configuration
	 */
	private Hashtable getBeanRegistry(IDARReference ref) {
		return getRegistry(ref, REG_BEAN);
	}

	/**
	 * Returns the IDARBeanCollection registry for the supplied configuration
	 *
	 * @param	ref	the configuration
	 * @return	the collection registry for that configuration
	 */
	private Hashtable getCollectionRegistry(IDARReference ref) {
		return getRegistry(ref, REG_COLL);
	}

	/**
	 * Returns an IDARBeanCollection from the store whose descriptor set equals the one supplied.
	 * If no such collection exists, returns null.  All existing collections are represented
	 * by the registry, which maps all descendant descriptors of a given collection to that
	 * collection.
	 *
	 * @param	ref		the configuration to search inside
	 * @param	desc	the descriptor set
	 * @return	the collection, or null if the collection is not in the store
	 */
	private IDARBeanCollection getCollectionFromRegistry(IDARReference ref, Set desc) {

		IDARBeanCollection collection = null;

		// get the subregistry applying to this context
		Hashtable reg = getCollectionRegistry(ref);

		if (reg != null && desc != null) {

			// search every registered set of IDARBeanCollection
			for (Iterator i = reg.values().iterator(); i.hasNext();) {
				Vector set = (Vector) i.next();
				// is this the same collection?
				for (Enumeration c = set.elements(); c.hasMoreElements();) {
					IDARBeanCollection possCollection =
						(IDARBeanCollection) c.nextElement();

					Set descSet = possCollection.getDescriptorSet();
					// Set.equals ignores order but needs the exact same descriptors. A collection
					// over a superset or subset does not match, and a new collection is built
					// instead.
					if (desc.equals(descSet)) {
						collection = possCollection;
						break;
					}
				}
				if (collection != null)
					return collection;
			}
		}

		return collection;
	}

	/**
	 * Registers an IDARBeanCollection in the store, in such a manner that it can be
	 * accessed by matching descriptors.  Registration works by mapping a descriptor
	 * to each IDARBeanCollection stored in the registry.  All descendants and subclasses
	 * of descriptor should be added as well.
	 *
	 * @param	collection			the collection to register
	 */
	private void registerCollection(IDARBeanCollection collection) {
		if (collection != null) {
			// need to register ALL subclasses
			String[] descriptors = collection.getDescriptors();

			Vector registry = new Vector();
			for (int i = 0; i < descriptors.length; i++) {

				String[] subDescriptors =
					IDARUtilities.getDescriptorSubclasses(descriptors[i]);
				// The collection is filed under each of its descriptors and every subclass of
				// them. notifyCollectionsOfNewBean can then find it with an exact-key lookup on a
				// subclass bean's descriptor.
				registry.add(descriptors[i]);
				if (subDescriptors != null) {
					for (int j = 0; j < subDescriptors.length; j++) {
						registry.add(subDescriptors[j]);
					}
				}
			}
			descriptors = (String[]) (registry.toArray(new String[0]));

			Hashtable reg = getCollectionRegistry(collection.getParentConfiguration());

			Vector possCollectionSet;
			if (reg != null) {
				for (int i = 0; i < descriptors.length; i++) {
					possCollectionSet = (Vector) reg.get(descriptors[i]);
					if (possCollectionSet == null)
						possCollectionSet = new Vector();
					possCollectionSet.add(collection);
					reg.put(descriptors[i], possCollectionSet);
				}
			}
			else {
				Debug.println(
					"BeanSpace.registerCollection:  ERROR: can't access collection registry with handle " + collection.getParentConfiguration().getHandle());
			}
			dumpCollectionRegistry(collection.getParentConfiguration());
		}
	}

	/**
	 * Searches all collections involving the descriptor of BEAN,
	 * and notifies those collections that BEAN has been instantiated.
	 * Call this as soon as the bean is created in persistent store
	 *
	 * @param	bean		the newly created bean
	 */
	private synchronized void notifyCollectionsOfNewBean(IDARModelBean bean) {

		Debug.println("BeanSpace.notifyCollectionsOfNewBean: bean=" + bean);

		String desc = bean.getDescriptor();

		// get the set of all IDARBeanCollection whose key is the desc
		Hashtable reg = getCollectionRegistry(bean.getParentConfiguration());

		if (reg != null) {

			// Only the bean's exact descriptor is looked up. Subclass beans reach parent
			// collections because registerCollection also filed them under the subclass keys.
			Vector cset = (Vector) reg.get(desc);

			if (cset != null) {

				for (Enumeration i = cset.elements(); i.hasMoreElements();) {
					IDARBeanCollection col = (IDARBeanCollection) i.nextElement();
					Debug.println(
						6,
						"BeanSpace.notifyCollectionsOfNewBean: collection=" + col);
					col.addBean(bean);
				}
			}
		}
		else {
			Debug.println(
				"BeanSpace.notifyCollectionsOfNewBean:  ERROR: can't access collection registry with handle " + bean.getParentConfiguration().getHandle());
		}
	}

	private synchronized void notifyCollectionsOfDeadBean(IDARModelBean bean) {

		Debug.println("BeanSpace.notifyCollectionsOfDeadBean: bean=" + bean);

		String desc = bean.getDescriptor();

		// get the set of all IDARBeanCollection whose key is the desc
		Hashtable reg = getCollectionRegistry(bean.getParentConfiguration());

		if (reg != null) {
			Vector cset = (Vector) reg.get(desc);

			if (cset != null) {

				for (Enumeration i = cset.elements(); i.hasMoreElements();) {
					IDARBeanCollection col = (IDARBeanCollection) i.nextElement();
					Debug.println(
						6,
						"BeanSpace.notifyCollectionsOfDeadBean: collection=" + col);
					col.removeBean(bean);
				}
			}
		}
		else {
			Debug.println(
				"BeanSpace.notifyCollectionsOfDeadBean:  ERROR: can't access collection registry with handle " + bean.getParentConfiguration().getHandle());
		}
	}

	private String getBeanRegistryKey(String beanName, String desc) {
		// For example, name "alpha" with descriptor "idar-server" gives the key
		// "alpha:idar-server".
		return beanName + ":" + desc;
	}

	/**
	 * Creates a new instance of BEANCLASS.
	 *
	 * @param	beanClass		a JavaBean whose class is to be instantiated
	 * @return	a new instance of beanClass
	 */
	private IModelBean instantiateBean(Class beanClass)
		throws CreationException, UnknownBeanTypeException {

		IModelBean b = null;

		if (beanClass != null) {
			try {
				// invoke the constructor
				b = (IModelBean) beanClass.newInstance();
			}
			catch (ClassCastException cce) {
				cce.printStackTrace();
				throw new CreationException(cce.getMessage());
			}
			catch (IllegalAccessException iae) {
				iae.printStackTrace();
				throw new UnknownBeanTypeException(iae.getMessage());
			}
			catch (InstantiationException ie) {
				ie.printStackTrace();
				throw new CreationException(ie.getMessage());
			}
			catch (ExceptionInInitializerError eiie) {
				eiie.printStackTrace();
				throw new CreationException(eiie.getMessage());
			}
			catch (SecurityException se) {
				se.printStackTrace();
				throw new CreationException(se.getMessage());
			}
			catch (IllegalArgumentException iae) {
				iae.printStackTrace();
				throw new CreationException(iae.getMessage());
			}
		}
		return b;
	}

	public Vector getExistingClientAndServerSideIdsAsVector(IDARReference config, String desc)
		throws RetrievalException {

		IDARReference[] matchingRefs = getExistingInstanceReferences(config, desc);
		Vector allIds = new Vector();
		for (int i = 0; i < matchingRefs.length; i++) {
			// Each reference contributes its current id and then its old ids. The same string may
			// appear more than once.
			allIds.add(matchingRefs[i].getId());
			String[] oldIds = matchingRefs[i].getOldIds();
			if (oldIds != null) {
				for (int j = 0; j < oldIds.length; j++) {
					allIds.add(oldIds[j]);
				}
			}
		}
		return allIds;
	}

	/**
	 * Returns a set of strings representing all the names of beans with the
	 * descriptor supplied. If beans are cached, returns the values in the cache.
	 * otherwise, queries for the server for the list.  The returned array
	 * includes current ids as well as old ids.
	 *
	 * @param	ref			reference of the configuration to search within
	 * @param	desc		descriptor to search with
	 * @return	the array of client and server-side names
	 * @throws	RetrievalException		if the request fails for some reason
	 */
	public String[] getExistingClientAndServerSideIds(IDARReference ref, String desc)
		throws RetrievalException {

		Debug.println("BeanSpace.getExistingClientAndServerSideIds: desc=" + desc);

		Vector allIds = getExistingClientAndServerSideIdsAsVector(ref, desc);

		String[] idlist = new String[allIds.size()];
		allIds.copyInto(idlist);
		return idlist;
	}

	/**
	 * Returns an array of all references of beans with the
	 * specified descriptor.  If beans are cached, returns the references
	 * in the cache, otherwise, queries for the server for the list.
	 *
	 * @param	configRef   	reference of configuration to search
	 * @param	desc	 		descriptor of beans to search for
	 * @return	an array of bean references matching the context and descriptor
	 * @throws	RetrievalException		if the request fails for some reason
	 */
	public IDARReference[] getExistingInstanceReferences(IDARReference configRef, String desc)
		throws RetrievalException {

		Debug.println(
			"BeanSpace.getExistingInstanceReferences: config=" + configRef + " desc=" + desc);

		IDARReference[] existingRefs = null;

		// Important: use the hashtable with parent descriptors to get the ids of
		// children.
		// Get the id registry for the configuration
		Hashtable idReg = getIdRegistry(configRef);

		// get all the instances of parents of the current descriptor first...
		String superClassDescriptor =
			IDARUtilities.getDescriptorSuperclass(desc);
		if (superClassDescriptor != null) {
			// This fills the superclass descriptor's set first, and the result is discarded. That
			// query also files each returned reference under its own descriptor (see below), so
			// the lookup of desc that follows may already be satisfied without a server query of
			// its own.
			HashSet parentSubSet =
				(HashSet) idReg.get(superClassDescriptor);
			if (parentSubSet == null) {
				// need to go 'up' the hierarchical tree
				getExistingInstanceReferences(configRef, superClassDescriptor);
			}
		}

		HashSet subSet = (HashSet) idReg.get(desc);
		// Once a descriptor has a set in the id registry, later calls answer from that set and
		// never query the server again for it. Only createBean, deleteBean and renameBean keep it
		// current.
		if (subSet == null) {
			subSet = new HashSet();
			// ask the server
			existingRefs = command.queryIds(configRef, desc);
			// On this path the array from the server is returned as is, including any reference
			// whose descriptor is null. On the cached path the order is whatever the HashSet
			// gives.
			for (int i = 0; i < existingRefs.length; i++) {
				// add ids to the set.
				subSet.add(existingRefs[i]);
				String tmpDesc = existingRefs[i].getDescriptor();
				if (tmpDesc != null) {
					// The server may return references of a more specific descriptor. Each one is
					// also added to the set for its own descriptor, which is created if missing,
					// so later queries for that descriptor hit the cache.
					if (!tmpDesc.equals(desc)) {
						// if the refs has a different descriptor, add it to the appropriate subSet as well.
						HashSet newSubSet = (HashSet) idReg.get(tmpDesc);
						if (newSubSet == null) {
							// create one
							newSubSet = new HashSet();
							idReg.put(tmpDesc, newSubSet);
						}
						newSubSet.add(existingRefs[i]);
					}
				}
				else {
					Debug.println("BeanSpace.getExistingInstanceReferences: ERROR: ref " + existingRefs[i] + " is malformed");
				}
			}
			idReg.put(desc, subSet);
			dumpIdRegistry(configRef);
		}
		else { // subset != null
			existingRefs =
				(IDARReference[]) subSet.toArray(new IDARReference[subSet.size()]);
		}
		return existingRefs;
	}

	/**
	 * Checks whether the supplied id is not yet used, ignoring case, by any
	 * bean of the descriptor's superclass (or of the descriptor itself).
	 *
	 * @param	configRef	the configuration to search within
	 * @param	id		a id
	 * @param	desc	a descriptor
	 * @return	<CODE>true</CODE> if unique, <CODE>false</CODE> if not
	 */
	public boolean idIsUnique(IDARReference configRef, String id, String desc)
		throws RetrievalException {

		Debug.println(
			6,
			"BeanSpace.idIsUnique: config="
				+ configRef
				+ " id="
				+ id
				+ " desc="
				+ desc);

		boolean unique = true;

		IDARReference[] matchingRefs = null;

		String superClassDescriptor =
			IDARUtilities.getDescriptorSuperclass(desc);
		// Ids are compared across the whole superclass family, so sibling descriptors share one
		// namespace. A descriptor with no superclass is checked against itself.
		if (superClassDescriptor == null) {
			superClassDescriptor = desc;
		}

		String[] allIds;
		allIds = getExistingClientAndServerSideIds(configRef, superClassDescriptor);
		for (int i = 0; i < allIds.length; i++) {
			// The comparison ignores case and includes old ids. For example, "Foo" is not unique
			// when "foo" exists or was a former name.
			if (id.equalsIgnoreCase(allIds[i])) {
				unique = false;
				break;
			}
		}

		return unique;
	}

	/**
	 * Return a boolean to discover whether the bean with the reference
	 * has been loaded in the bean space.
	 *
	 * @param ref the reference of the bean to look for
	 * @return	<CODE>true</CODE> if loaded, <CODE>false</CODE> if not
	 */
	public boolean beanHasBeenLoaded(IDARReference ref) {
		Debug.println(6, "BeanSpace.beanHasBeenLoaded: ref=" + ref);
		boolean loaded = false;
		if (ref != null && ref.isValid()) {
			String name = ref.getId();
			String desc = ref.getDescriptor();

			Hashtable reg = getBeanRegistry(ref.getParentConfiguration());
			if (reg != null) {
				IDARModelBean b =
					(IDARModelBean) reg.get(getBeanRegistryKey(name, desc));
				if (b == null) {
					// Besides answering the question, a hit under an old id re-keys the stored
					// bean under the current id.
					b = checkRegistryForBeanUnderOldName(ref);
				}
				if (b != null) {
					loaded = true;
				}
			}
		}
		Debug.println(6, "BeanSpace.beanHasBeenLoaded: loaded=" + loaded);
		return loaded;
	}

	/**
	 * Finds the reference of the bean with the supplied DN and descriptor
	 * inside a configuration.
	 *
	 * @param dn the DN of the bean
	 * @param desc the descriptor of the bean
	 * @param config the configuration to search within
	 * @return	the matching reference, or null if none found
	 */
	public IDARReference getBeanReferenceByDn(
		DN dn,
		String desc,
		IDARReference config)
		throws RetrievalException {
		Debug.println(
			"BeanSpace.getBeanReferenceByDn: dn="
				+ dn
				+ " desc="
				+ desc
				+ " config="
				+ config);

		IDARReference reference = null;
		// A DN that prints as blank is treated like a null one and yields null.
		if (dn != null
			&& !dn.toString().trim().equals("")
			&& desc != null
			&& config != null) {

			IDARReference[] refs = getExistingInstanceReferences(config, desc);
			for (int i = 0; i < refs.length; i++) {
				// Each handle is parsed into a DN and compared as a DN object, not as a raw
				// string.
				DN tmpDn = new DN(refs[i].getHandle());
				if (dn.equals(tmpDn)) {
					reference = refs[i];
					break;
				}
			}
		}

		return reference;
	}

	/**
	 * Finds the reference of the bean with the supplied id (current or old)
	 * and descriptor inside a configuration.
	 *
	 * @param id the id of the bean
	 * @param desc the descriptor of the bean
	 * @param config the configuration to search within
	 * @return	the matching reference, or null if none found
	 */
	public IDARReference getBeanReference(
		String id,
		String desc,
		IDARReference config)
		throws RetrievalException {
		Debug.println(
			"BeanSpace.getBeanReference: id="
				+ id
				+ " desc="
				+ desc
				+ " config="
				+ config);

		IDARReference reference = null;
		if (id != null && desc != null && config != null) {

			IDARReference[] refs = getExistingInstanceReferences(config, desc);
			// look for exact match
			for (int i = 0; i < refs.length; i++) {
				// An exact current-id match always wins over an old-id match.
				if (id.equals(refs[i].getId())) {
					reference = refs[i];
					break;
				}
			}
			// look for old names.
			if (reference == null) {
				// search thru olds ids
				for (int i = 0; i < refs.length; i++) {
					String[] allOdIds = refs[i].getOldIds();
					if (allOdIds != null) {
						for (int j = 0; j < allOdIds.length; j++) {
							if (id.equals(allOdIds[j])) {
								Debug.println(
									"BeanSpace.getBeanReference: request for old id "
										+ id
										+ " satisfied");
								reference = refs[i];
								// This break leaves only the inner loop. If several references
								// list the same old id, the last one in array order is returned.
								break;
							}
						}
					}
				}
			}
		}

		Debug.println("BeanSpace.getBeanReference: ref=" + reference);

		return reference;
	}

	/**
	 * Finds the server with a particular DN.
	 * Since most of the getBeanReference calls assume a method coming in
	 * will return null, we can't use exceptions on this one. </p>
	 * This method does not throw an exception but it logs errors with Debug.
	 *
	 * @param dnString DN, as a string, of the server to search for.
	 * @return IDARReference for server with that DN, or null if none found
	 *         (or if they specify a null or empty DN).
	 */
	public IDARReference getServerReference(String dnString) {
		Debug.println(
			6,
			"BeanSpace.getServerReference:  dnString=" + dnString);

		IDARReference reference = null;
		if (dnString != null) {

			DN dn = new DN(dnString);
			if (!dn.toString().trim().equals("")) {
				// Failures are only logged, so callers get null both for "not found" and for a
				// failed query.
				try {

					// get the known servers
					IDARReference[] refs =
						getExistingInstanceReferences(
							IDARReference.NULL_REFERENCE,
							"idar-server");
					for (int i = 0; i < refs.length; i++) {
						DN tmpDn = new DN(refs[i].getHandle());
						if (dn.equals(tmpDn)) {
							reference = refs[i];
							break;
						}
					}
				}
				catch (IDARBeanException ibe) {
					Debug.println("BeanSpace.getServerReference: ERROR "+ibe);
				}
			}
		}
		Debug.println(6, "BeanSpace.getServerReference:  ref=" + reference);

		return reference;
	}

	/**
	 * The dump methods walk every entry of the registry on each change, whatever the debug level.
	 */
	private void dumpIdRegistry(IDARReference config) {

		Hashtable reg = getIdRegistry(config);

		Debug.println(6, "*** dump id registry " + config + ":");

		for (Enumeration i = reg.keys(); i.hasMoreElements();) {
			String context = i.nextElement().toString();
			HashSet subSet = (HashSet) reg.get(context);

			Debug.println(6, "***   " + context);

			Iterator iter = subSet.iterator();
			while (iter.hasNext()) {
				IDARReference r = (IDARReference) iter.next();
				Debug.println(6, "***     " + r);
			}
		}
	}

	private void dumpBeanRegistry(IDARReference config) {

		Hashtable reg = getBeanRegistry(config);

		Debug.println(6, "*** dump bean registry " + config + ":");

		for (Enumeration i = reg.keys(); i.hasMoreElements();) {
			String context = i.nextElement().toString();
			IDARModelBean b = (IDARModelBean) reg.get(context);

			Debug.println(6, "***      " + context + " --> " + b.toString());

		}

	}

	private void dumpCollectionRegistry(IDARReference config) {

		Hashtable reg = getCollectionRegistry(config);

		Debug.println(6, "*** dump collection registry " + config + ":");

		for (Enumeration i = reg.keys(); i.hasMoreElements();) {
			String context = i.nextElement().toString();

			Debug.println(6, "***   " + context);

			Vector subSet = (Vector) reg.get(context);

			for (Enumeration e = subSet.elements(); e.hasMoreElements();) {
				Debug.println(6, "***     " + e.nextElement());
			}
		}
	}

	private IDARModelBean
		checkRegistryForBeanUnderOldName(IDARReference ref) {
		IDARModelBean b = null;

		if (ref != null) {
			String[] oldIds = ref.getOldIds();
			String desc = ref.getDescriptor();
			Hashtable reg = getBeanRegistry(ref.getParentConfiguration());
			
			if (oldIds != null && oldIds.length > 0) {
				// search thru olds ids
				String oldKey = null;
				// The first old id that has a stored bean wins.
				for (int i = 0; i < oldIds.length; i++) {
					oldKey = getBeanRegistryKey(oldIds[i], desc);
					b = (IDARModelBean) reg.get(oldKey);
					if (b != null) {
						Debug.println(
							6,
							"BeanSpace.checkRegistryForBeanUnderOldName: bean found under old name "
								+ oldIds[i]);

						break;
					}
				}
				// if we found the entry, substitute the old key for the current one.
				if (b != null) {
					// The entry is moved to the current id, so a lookup by any earlier id no
					// longer finds it.
					reg.remove(oldKey);
					reg.put(getBeanRegistryKey(ref.getId(), desc), b);
				}
				else {
					Debug.println(
						6,
						"BeanSpace.checkRegistryForBeanUnderOldName: bean not found under old ids");
				}
			}
		}
		return b;
	}
	
	public AdminConfigData[] getUrls() {
		return urls;
	}
}
