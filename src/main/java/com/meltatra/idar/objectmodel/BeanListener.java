package com.meltatra.idar.objectmodel;

/**
 * For supporting persisted EBean bindings.
 * <p>
 * Think listener used to bind 2 or more EBeans together
 * so that changes to one, update the other(s), as filtered by
 * the ConfigurationManager. Or, alternatively, forced to
 * update in the case of other ModelBean modifications (such as
 * rename, etc).
 */
public interface BeanListener {

	/**
	 * The fact that a bean has been cached properly by an 
	 * ConfigurationManager; invoke me to perform any necessary GUI  
	 * initialization, such as starting an automatic frame-update
	 * periodic task.
	 */
	void beanLoaded(BeanEvent evt); 
		  
	/**
	* The fact that a bean has been deleted by by an 
	* ConfigurationManager.
	* This is useful from a enslaved beanend's perspective
	* to clear internal references to the bean).
	*/
	void beanDeleted(BeanEvent evt);
		  
	/**
	 * Can be used by observers/monitors of ModelBeans
	 * in the case where the particular event is of concern
	 * to the observer.
	 */
	void beanPersisted(BeanEvent evt);
		  
	/**
	* The fact that a bean has been renamed.
	*/
	void beanRenamed(BeanEvent evt); 
	      
} // BeanListener
