package com.meltatra.idar.objectmodel;

/**
 * Empty implementation of BeanListener, for subclasses
 * interested in only some of the events.
 */
public class BeanListenerAdapter 
     implements BeanListener {
		  
	/**
	 * The fact that a bean has been cached properly by an configurationManager; 
	 * invoke me to perform any necessary GUI initialization, such as
	 * starting an automatic frame-update periodic task.
	 */
	public void beanLoaded(BeanEvent evt) { 
	} // beanLoaded
		  
	/**
	* The fact that a bean has been deleted by by an ConfigurationManager.
	* This is useful from a enslaved beanend's perspective
	* to clear internal references to the bean).
	*/
	public void beanDeleted(BeanEvent evt) {
	} // beanDeleted
		  
	/**
	 * Can be used by observers/monitors of ModelBeans
	 * in the case where the particular event is of concern
	 * to the observer.
	 */
	public void beanPersisted(BeanEvent evt) {
	} // beanPersisted
		  
	/**
	* The fact that a bean has been renamed.
	*/
	public void beanRenamed(BeanEvent evt) {

	} // beanRenamed
	      
} // BeanListenerAdapter
