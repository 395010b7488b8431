package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.HttpCommand;
import com.meltatra.idar.objectmodel.IDARReference;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Encapsulates the object model representation of an IDAR IDSProxyConfiguration.
 */
public abstract class IDARConfigurationModelBean extends IDARModelBean
{
	/**
	 * Returns the name of the attribute that holds this configuration's id.
	 */
	public String getIdField()
	{
		// The id is persisted under this attribute name; doPersist writes getName() under it.
		return "ids-proxy-con-name";
	}

	/**
	 * Returns this configurations name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return getId();
	}

	/**
	 * Sets this configuration's name.
	 * 
	 * @param name
	 *            the new name
	 * @throws UniqueNameException
	 *             if the name is not unique
	 */
	public void setName(String name) throws UniqueNameException
	{
		setId(name);
		return;
	}

	private Integer priority = new Integer(0);

	/**
	 * Gets the priority of this configuration
	 * 
	 * @return The priority of this configuration.
	 */
	public Integer getPriority()
	{
		return priority;
	}

	/**
	 * Sets this configuration's priority.
	 * 
	 * @param aPriority
	 *            the priority to set to this configuration.
	 */
	public void setPriority(Integer aPriority)
	{
		this.priority = aPriority;
	}

	private Vector belongsTo = new Vector();

	/**
	 * Sets the parent configuration that this config belongs to. This overriden method also copies
	 * the 'belongsTo' filters of the parent configuration.
	 * 
	 * @param config
	 *            the parent configuration to set
	 */
	public void setParentConfiguration(IDARReference config)
	{
		Debug.println("IDARConfigurationModelBean.setParentConfiguration: config=" + config);
		super.setParentConfiguration(config);
		// The parent's belongsTo filters replace this configuration's own, but only when the
		// parent bean loads. If it cannot load, or config is null or NULL_REFERENCE, the current
		// filters stay. A parent bean that is not a ConfigurationBean throws ClassCastException.
		if (config != null && !config.equals(IDARReference.NULL_REFERENCE))
		{
			ConfigurationBean cbean = null;
			try
			{
				cbean = (ConfigurationBean) config.getBean();
			}
			catch (IDARBeanException e)
			{
			}
			if (cbean != null)
			{
				belongsTo.clear();
				// re-add older belongsTO filters
				Vector oldFilters = cbean.getBelongsTo();
				for (Iterator i = oldFilters.iterator(); i.hasNext();)
				{
					String filter = i.next().toString();
					Debug
							.println("IDARConfigurationModelBean.setParentConfiguraiton: add " + filter);
					belongsTo.add(filter);
				}
			}
		}
	}

	/**
	 * Gets the belongsTo vector for this configuration. This is a collection of strings which are
	 * names of configurations that this configuration can 'belong to'.
	 * 
	 * @return the belongsTo collection for this configuration.
	 */
	public Vector getBelongsTo()
	{
		// The live vector is returned, so edits through it do not set dirty.
		return belongsTo;
	}

	/**
	 * add the specified configuration name to the set of configs that this configuration belongs
	 * to. Automatically sets dirty to true.
	 * 
	 * @param aName
	 *            is the name to add.
	 */
	public void addBelongsTo(String aName)
	{
		Debug.println("IDARConfigurationModelBean.addBelongsTo: name=" + aName + " id=" + getId());
		// Dirty is set even when the name is already present and nothing changes.
		setDirty(true);
		if (!belongsTo.contains(aName))
		{
			belongsTo.addElement(aName);
		}
	}

	/**
	 * remove the specified configuration name to the set of configs that this configuration belongs
	 * to. Automatically sets dirty to true.
	 * 
	 * @param aName
	 *            is the name to remove.
	 */
	public void removeBelongsTo(String aName)
	{
		Debug.println("IDARConfigurationModelBean.removeBelongsTo: name=" + aName + " id=" + getId());
		setDirty(true);
		belongsTo.remove(aName);
	}

	/**
	 * Synchronizes this configuration with the underlying data store and reads its priority and
	 * 'belongsTo' filters from the result.
	 * 
	 * @return The task result returned from executing the task represented by this bean.
	 * @exception NoSuchBeanException
	 *                Thrown when the bean managed by this configuration does not exist.
	 * @throws RetrievalException
	 *             Thrown if the data of this configuration can not be retrieved.
	 */
	public TaskResult doSynchronize() throws NoSuchBeanException, RetrievalException
	{
		TaskResult dataMap = super.doSynchronize();

		String tmp = dataMap.getAttributeValue("ids-proxy-con-priority");
		// A missing priority keeps the previous value; a non-numeric one throws
		// NumberFormatException.
		if (tmp != null) priority = new Integer(tmp);

		// re-discover 'belongsTo' filters (existing ids-proxy-sch-belongs-to)
		belongsTo.clear();
		// belongsTo was cleared just above, so an absent attribute leaves it empty rather than
		// stale.
		String[] filters = dataMap.getAttributeValues("ids-proxy-sch-belongs-to");
		if (filters != null)
			for (int i = 0; i < filters.length; i++)
				belongsTo.add(filters[i]);

		return dataMap;
	}

	/**
	 * Persists the data managed by this IModelBean. This method adds the name, a non-zero priority
	 * and the belongsTo filters of the configuration to the parameters.
	 * 
	 * @param params
	 *            The parameters to pass to the underlying persistence engine for physically saving
	 *            data.
	 * @return The task result returned from executing the task that was used to persist this
	 *         Configuration.
	 * @exception PersistenceException
	 *                Thrown when an unrecoverable problem during persistence occurs.
	 * @throws NoSuchBeanException
	 *             Thrown when the bean to persist does not exist.
	 * @throws UniqueNameException
	 *             Thrown when the name of the bean is not unique.
	 */
	protected TaskResult doPersist(TaskParameters params) throws PersistenceException,
			NoSuchBeanException, UniqueNameException
	{
		Debug.println(0);
		params.addParameter(getIdField(), getName());
		// Priority 0 is the default and is never written, so reading back a bean saved with 0
		// keeps 0.
		if (!priority.equals(new Integer(0)))
		{
			params.addParameter("ids-proxy-con-priority", priority.toString());
		}
		Enumeration theFilters = belongsTo.elements();
		while (theFilters.hasMoreElements())
		{
			// Each filter becomes a separate parameter under the same name. For example, two
			// filters give two "ids-proxy-sch-belongs-to" entries.
			params.addParameter("ids-proxy-sch-belongs-to", theFilters.nextElement()
					.toString());
		}
		Debug.println("params:" + params);
		return super.doPersist(params);
	}

	IDARReference invokeCreate(IDARReference parent, String desc, String type,
			TaskParameters params) throws BeanAlreadyExistsException, CreationException
	{
		// Each invoke method delegates to the command from getCommand. When none is set, it throws
		// that operation's own exception type.
		HttpCommand base = getCommand();
		if (base != null) return base.create(parent, desc, type, params);
		else throw new CreationException("Bean management command not set by instantiator");
	}

	void invokeDelete(IDARReference refToDel) throws NoSuchBeanException, DeletionException
	{
		HttpCommand base = getCommand();
		if (base != null) base.delete(refToDel);
		else throw new DeletionException("Bean management command not set by instantiator");
	}

	IDARReference invokeRename(IDARReference refToRen, String newName)
			throws PersistenceException, NoSuchBeanException
	{
		HttpCommand base = getCommand();
		if (base != null) return base.rename(refToRen, newName);
		else throw new PersistenceException("Bean management command not set by instantiator");
	}

	TaskResult invokePersist(IDARReference refToPer, TaskParameters params)
			throws PersistenceException, NoSuchBeanException
	{
		HttpCommand base = getCommand();
		if (base != null) return base.persist(refToPer, params);
		else throw new PersistenceException("Bean management command not set by instantiator");
	}

	TaskResult invokeSynchronize(IDARReference ref) throws RetrievalException, NoSuchBeanException
	{
		HttpCommand base = getCommand();
		if (base != null) return base.synchronize(ref);
		else throw new RetrievalException("Bean management command not set by instantiator");
	}
}
