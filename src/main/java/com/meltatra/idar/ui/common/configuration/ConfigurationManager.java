/*
 * Declares two setters that switch the save and reset buttons on or off.
 */
package com.meltatra.idar.ui.common.configuration;

public interface ConfigurationManager {
    public void setSaveButtonEnabled(boolean state);
    public void setResetButtonEnabled(boolean state);
    
}
