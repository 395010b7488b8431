package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.HttpCommand;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ConfigurationBean is wrapper around a shared configuration that IDAR
 * servers may subscribe to.
 * 
 */
public class ConfigurationBean extends IDARConfigurationModelBean implements IDARConstants {

	public static final String CN = "cn";

	/**
	 * The child element collections read by getChildBeans and getChildReferences.
	 */
	public static final String[] CONFIG_ELEMENT_DESCRIPTORS = {
			"network-group", "rule", "action", "property" };

	/**
	 * Resolved once, when the class is loaded.
	 */
	private static final String PREDELETE_MESSAGE = IDARResourceSet.getString("error", // scope
			"CONFIG_DELETE"); // id

	// set when the last getSubscribers call could not retrieve the servers
	private boolean subscribersUnknown = false;

	public ConfigurationBean() {
		super();
	}

	public String getLocalizableDescriptor() {
		return IDARResourceSet.getString("configType", "CONFIGURATION_DESCRIPTOR");
	}

	public boolean isQuestionable() {
		return false;
	}

	public String getQuestionableExplanationMessage() {
		return null;
	}

	public boolean isLegal() {
		return true;
	}

	public String getIllegalityExplanationMessage() {
		return null;
	}

	public boolean isDeletable() {
		// Deletable only while no server uses this configuration.
		boolean isDeletable = true;

		IDARReference[] subscribers = getSubscribers();
		if (subscribers.length > 0 || subscribersUnknown) {
			isDeletable = false;
		}

		return isDeletable;
	}

	public String getPredeletionMessage() {
		// Null when no server subscribes. At most five ids are listed. For example, with 7
		// subscribers, ids 0 to 4 are shown and AND_OTHERS follows the fifth; with exactly 5,
		// AND_OTHERS is not added.
		String predeletionMessage = null;

		IDARReference[] subscribers = getSubscribers();
		if ((subscribers != null) && (subscribers.length > 0)) {
			StringBuffer buf = new StringBuffer(PREDELETE_MESSAGE);
			//
			// Add subscriber list
			//

			buf.append('\n');
			for (int i = 0; (i < subscribers.length) && (i < 5); i++) {
				buf.append("  ");
				buf.append(subscribers[i].getId());
				if ((i == 4) && (subscribers.length > 5)) {
					buf.append("\n  " + IDARModelBean.AND_OTHERS);
				}
				buf.append('\n');
			}

			predeletionMessage = buf.toString();

		}

		return predeletionMessage;
	}

	/**
	 * Return the collection of all references to server beans that utilize this
	 * configuration as part of their server description.
	 */
	public IDARReference[] getSubscribers() {
		// Never returns null; a failed retrieval gives an empty array, and isDeletable then
		// reports false.
		Vector subscribers = new Vector();
		subscribersUnknown = false;
		try {
			// Servers are looked up under the null reference, not under this configuration.
			Vector servers = BeanSpace.getInstance().retrieveBeanCollection(IDARReference.NULL_REFERENCE,
					"idar-server").toBeanVector();

			String id = this.getId();

			for (Enumeration e = servers.elements(); e.hasMoreElements();) {
				Object candidate = e.nextElement();
				if (candidate instanceof IDARBean) {
					IDARBean server = (IDARBean) candidate;

					String ifd = server.getSharedConfigurationName();
					// A server subscribes when its shared configuration name equals this bean's
					// id.
					if ((ifd != null) && ifd.equals(id)) {
						subscribers.add(server.getSelfReference());
					}
				} else {
					Debug.println("ConfigurationBean.getSubscribers: WARNING: could not interogate bean");
				}
			}
		} catch (IDARBeanException ibe) {
			subscribersUnknown = true;
			Debug.println("ConfigurationBean.getSubscribers: WARNING: could not get bean collection");
		}

		IDARReference[] s2 = new IDARReference[subscribers.size()];
		subscribers.copyInto(s2);

		return s2;
	}

	/**
	 * Return the name of the pseudo-attribute used as the bean id value.
	 */
	public String getIdField() {
		return CN;
	}

	/**
	 * Return the bean id prefix used as pseudo-attribute in bean's property set
	 * to identify the elment within a single heterogeneous collection (all
	 * ConfigurationBeans).
	 * 
	 * @see #getDescriptor()
	 */
	protected static String getIdPrefix() {
		return "configuration";
	}

	/**
	 * Add ownership tag to self and children.
	 */
	public void addBelongsTo(String uniqueServerID) {
		Debug.println("ConfigurationBean.addBelongsTo: config=" + getId() + " serverid=" + uniqueServerID);

		// The tag goes on this bean first, then on its loaded children.
		super.addBelongsTo(uniqueServerID);
		addBelongsToToElements(uniqueServerID);
	}

	/**
	 * Remove ownership tag from self and children.
	 */
	public void removeBelongsTo(String uniqueServerID) {
		Debug.println("ConfigurationBean.removeBelongsTo: config=" + getId() + " serverid=" + uniqueServerID);

		super.removeBelongsTo(uniqueServerID);
		removeBelongsToFromElements(uniqueServerID);
	}

	/*--------==> ConfigurationBean methods (creational) <==--------*/

	public String getDescriptor() {
		return getIdPrefix();
	}

	public String getConfigurationName() {
		// The configuration name is the bean id itself.
		return getId();
	}

	/**
	 * Sets the configuration name in the underlying bean. Note that name
	 * uniqueness in not checked and a later error may be generated upon an
	 * attempt to change the canonical representation of the string.
	 */
	public void setConfigurationName(String configurationName) throws UniqueNameException {
		setId(configurationName);
	}

	/*--------==> Object creation/destrution/synch methods <==--------*/

	public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException,
			UniqueNameException {
		super.doPersist(new TaskParameters());
	}

	public void synchronize() throws RetrievalException, NoSuchBeanException {
		super.doSynchronize();
	}

	/**
	 * Create a configuration with the given name through the bean management
	 * command.
	 * 
	 * @return reference to the newly created configuration
	 */
	IDARReference invokeCreate(IDARReference defaultParent, String name, String type, TaskParameters parms)
			throws BeanAlreadyExistsException, CreationException {
		HttpCommand cmd = getCommand();
		IDARReference reference = null;

		// Throws CreationException when no command has been set on the bean.
		if (cmd != null) {
			reference = cmd.createConfiguration(name);
		} else {
			throw new CreationException("Bean management command not set by instantiator");
		}

		return reference;
	}

	void invokeDelete(IDARReference reference) throws NoSuchBeanException, DeletionException {
		HttpCommand cmd = getCommand();

		if (cmd != null) {
			cmd.deleteConfiguration(reference);
		} else {
			throw new DeletionException("Bean management command not set by instantiator");
		}
	}

	IDARReference invokeRename(IDARReference reference, String name) throws PersistenceException, NoSuchBeanException {
		HttpCommand cmd = getCommand();

		if (cmd != null) {
			return cmd.renameConfiguration(reference, name);
		} else {
			throw new PersistenceException("Bean management command not set by instantiator");
		}
	}

	TaskResult invokePersist(IDARReference reference, TaskParameters parameters) throws PersistenceException,
			NoSuchBeanException {
		return null;
	}

	/**
	 * Perform a synchronize for an element configuration of bean under
	 * consideration.
	 *
	 * @param reference
	 *            reference to the bean to synchronize
	 * @return task result containing newly read-in attribute
	 **/
	TaskResult invokeSynchronize(IDARReference reference) throws RetrievalException, NoSuchBeanException {
		HttpCommand cmd = getCommand();

		if (cmd != null) {
			return cmd.synchronize(reference);
		} else {
			throw new RetrievalException("Bean management command not set by instantiator");
		}
	}

	/*----------==> Configuration element id management methods <==----------*/

	public Vector getChildBeans() {
		// Returns null if retrieval fails or yields no collection, so callers must check for null.
		IDARBeanCollection allBeans = null;
		Vector beans = null;

		try {
			allBeans = BeanSpace.getInstance().retrieveBeanCollection(getSelfReference(),
					CONFIG_ELEMENT_DESCRIPTORS);

			if (allBeans != null) {
				beans = allBeans.toBeanVector();
			}
		} catch (IDARBeanException ibe) {
			ibe.printStackTrace();
		}

		return beans;
	}

	/**
	 * Returns null on failure, like getChildBeans.
	 */
	public Vector getChildReferences() {
		IDARBeanCollection allRefs = null;
		Vector refs = null;

		try {
			allRefs = BeanSpace.getInstance().retrieveBeanCollection(getSelfReference(),
					CONFIG_ELEMENT_DESCRIPTORS);

			if (allRefs != null) {
				refs = allRefs.toReferenceVector();
			}
		} catch (IDARBeanException ibe) {
			ibe.printStackTrace();
		}

		return refs;
	}

	private void addBelongsToToElements(String uid) {
		Debug.println("ConfigurationBean.addBelongsToToElements: id=" + uid);

		Vector refs = getChildReferences();
		if (refs != null) {
			Enumeration e = refs.elements();

			while (e.hasMoreElements()) {
				IDARReference ref = (IDARReference) e.nextElement();

				try {
					// Only children that are already loaded get the tag; unloaded ones are
					// skipped.
					if (ref.beanHasBeenLoaded()) {
						Debug.println("ConfigurationBean.addBelongsToToElements: id=" + uid + " bean="
								+ ref.getId());
						((IDARConfigurationModelBean) ref.getBean()).addBelongsTo(uid);
					}
				} catch (IDARBeanException ibe) {
					// A failure on one child is printed and the loop moves on to the rest.
					ibe.printStackTrace();
				} catch (java.lang.ClassCastException cce) {
					cce.printStackTrace();
				}
			}
		}
	}

	private void removeBelongsToFromElements(String uid) {
		Debug.println("ConfigurationBean.removeBelongsToFromElements: id=" + uid);

		Vector refs = getChildReferences();
		if (refs != null) {
			Enumeration e = refs.elements();

			while (e.hasMoreElements()) {
				IDARReference ref = (IDARReference) e.nextElement();

				try {
					// Only children that are already loaded lose the tag; unloaded ones are
					// skipped.
					if (ref.beanHasBeenLoaded()) {
						Debug.println("ConfigurationBean.removeBelongsToFromElements: id=" + uid + " bean="
								+ ref.getId());
						((IDARConfigurationModelBean) ref.getBean()).removeBelongsTo(uid);
					}
				} catch (IDARBeanException ibe) {
					ibe.printStackTrace();
				} catch (java.lang.ClassCastException cce) {
					cce.printStackTrace();
				}
			}
		}
	}

}
