package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.ui.common.IDARResourceSet;

/**
 * Model bean for a Property.
 */
public abstract class PropertyBean extends IDAREnabledConfigurationModelBean {

    /**
     * Return the prefix associated with this category of beans.
     */
    protected static String getIdPrefix() {
        return "property";
    }

    //
    // For persist-synch operations, the subclass can override these
    //   to add any parameters it needs.
    //
    public TaskResult doPersist(TaskParameters tp) throws PersistenceException, NoSuchBeanException, UniqueNameException {
        // Adds nothing itself; subclasses put their own parameters into tp before calling this.
        return super.doPersist( tp );
    }

    /**
     * Returned unchanged so subclasses can read their own attributes from the result.
     */
    public TaskResult doSynchronize() throws RetrievalException, NoSuchBeanException {
        return super.doSynchronize();
    }

    public String getLocalizableDescriptor() {
        return IDARResourceSet.getString( "configType", "PROPERTY_DESCRIPTOR" );
    }
}
