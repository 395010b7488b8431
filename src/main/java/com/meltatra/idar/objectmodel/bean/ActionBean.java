/*
 * Abstract action bean whose localizable descriptor is the ACTION_DESCRIPTOR string from the
 * configType resource set, while subclasses supply getDescriptor.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.ui.common.IDARResourceSet;

public abstract class ActionBean extends IDAREnabledConfigurationModelBean {
    
    public abstract String getDescriptor();

    public String getLocalizableDescriptor() {
        return IDARResourceSet.getString("configType", "ACTION_DESCRIPTOR");
    }
    
}
