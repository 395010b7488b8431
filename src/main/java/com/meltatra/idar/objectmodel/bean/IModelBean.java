package com.meltatra.idar.objectmodel.bean;

import java.beans.PropertyChangeListener;

/**
 * The listener registration contract the model beans expose. IDARModelBean implements it with
 * PropertyChangeSupport, so duplicate registrations receive duplicate events.
 */
public interface IModelBean {

	/**
	 * Adds a global property change listener, which fires events upon
	 * property changes
	 */	
	public void addPropertyChangeListener(PropertyChangeListener x);

	/**
	 * Removes the given global property change listener, which fires events upon
	 * property changes
	 */
	public void removePropertyChangeListener(PropertyChangeListener x);
	
	/**
	 * Adds a specific property change listener, which fires events upon
	 * property changes
	 */
	public void addPropertyChangeListener(String pValueName, PropertyChangeListener x);

	/**
	 * Removes the specific global property change listener, which fires events upon
	 * property changes
	 */
	public void removePropertyChangeListener(String pValueName, PropertyChangeListener x);
}
