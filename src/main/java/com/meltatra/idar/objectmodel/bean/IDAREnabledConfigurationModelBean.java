package com.meltatra.idar.objectmodel.bean;

import com.belrovio.management.client.util.Debug;

/**
 * Encapsulates the object model representation of an IDAR IDSProxyConfiguration that can be
 * enabled or disabled.
 */

public abstract class IDAREnabledConfigurationModelBean extends IDARConfigurationModelBean
{

	/**
	 * Indicates whether this configuration is active at this time.
	 * 
	 * @return true if active, false otherwise.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Enable/disable this configuration.
	 * 
	 * @param isEnabled
	 *            - boolean value which is true only if this configuration has been enabled
	 */
	public void setEnabled(boolean isEnabled)
	{
		this.enabled = isEnabled;
	}

	/**
	 * New beans default to true, while doSynchronize reads a missing attribute as false.
	 */
	private boolean enabled = true;

	/**
	 * Synchronizes this configuration with the underlying data store and reads its enabled state
	 * from the result; a missing value means disabled.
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
		String suspended = dataMap.getAttributeValue("ids-proxy-sch-enable");
		if (suspended != null)
		{
			// Boolean parsing ignores case: "true" or "TRUE" gives true, and any other text gives
			// false.
			enabled = (new Boolean(suspended)).booleanValue();
		}
		else
		{
			enabled = (new Boolean(false)).booleanValue();
		}
		return dataMap;
	}

	/**
	 * Persists the data managed by this IModelBean. This method adds the enabled property of this
	 * configuration, if set, as well as any others from the super classes.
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
		// Only the enabled state is written. A disabled configuration omits the attribute, and
		// doSynchronize reads that absence back as false.
		if (enabled)
		{
			params.addParameter("ids-proxy-sch-enable", (new Boolean(enabled)).toString());
		}
		return super.doPersist(params);
	}
}
