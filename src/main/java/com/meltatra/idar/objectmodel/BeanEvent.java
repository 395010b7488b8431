package com.meltatra.idar.objectmodel;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;

/**
 * A BeanEvent is reported to interested BeanListeners
 * whenever a bean event conditions occuer, e.g.:
 *  -A Bean is loaded - so that they many
 *   establish ModelBean-to-EBean bindings in the UI.
 *  -A Bean is persisted back to the server.
 *  -A Bean is renamed - so that attached UI components can update
 *   their names.
 */
public class BeanEvent {

	/**
	 * Either argument may be null; the event only carries them to listeners and into toString.
	 */
	public BeanEvent(IDARReference ref, IDARModelBean bean) {
		  this.ref  = ref;
		  this.bean = bean;
	} // BeanEvent
	
	/** 
	 * @return bean/object for which this event was generated.
	 */
	public IDARModelBean getBean() {
		return bean;
	} // getBean
	  
	/**
	 * @return IDARReference for which this event was generated.
	 */
	public IDARReference getReference() {
		return ref;
	} // getReference
	
	public String toString() {
	  return "BeanEvent:"+"  ref="+ref+" bean="+bean;
	} // toString
	
	IDARReference ref    = null;
	IDARModelBean    bean = null;
 
  
} // BeanEvent
