/*
 * Abstract base for group beans that passes persistence and synchronization straight to its
 * parent, supplies a shared localized group descriptor and leaves getDescriptor to subclasses.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.ui.common.IDARResourceSet;

public abstract class GroupBean
	extends IDAREnabledConfigurationModelBean {

    public TaskResult doPersist( TaskParameters params)
		throws PersistenceException, NoSuchBeanException, UniqueNameException {
    		return super.doPersist( params);
    }
    public TaskResult doSynchronize()
		throws RetrievalException, NoSuchBeanException {
    		return super.doSynchronize();
    }
	abstract public String getDescriptor();
	public String getLocalizableDescriptor() {
		return IDARResourceSet.getString("configType", "GROUP_DESCRIPTOR");
	}
}
