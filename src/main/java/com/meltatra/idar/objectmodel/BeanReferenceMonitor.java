package com.meltatra.idar.objectmodel;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
* A utility class for interested ModelBeans which have association
* with other ModelBeans.
* This class facilitates monitoring, notification,
* and forced updating of "associated" beans which (failing this)
* would otherwise have no way to know
* if any of its association partners were:
*  -0 Renamed - so that they many update their names
*     (and general display if appropriate).
*  -1 Deleted - so that any references to the deleted bean
*     (only those which are bound and fully realized - I can't care about
 *    the life of beans I know nothing about), may be zeroed.
 *  -2 Generically changed - this kind of broadcast may be used to
 *     force updates to attributes of some bean whose state depends on
 *     the state of some other.e.g.:
 *       -An user was deleted from a group (i.e., thru a bean).
 *       -The members property another MUST reflect this.
 */
public class BeanReferenceMonitor 
       extends BeanListenerAdapter {

	/**
	 * Only the owning ModelBean is required.
	 */
	public BeanReferenceMonitor(IDARModelBean includer) {
		// Monitors nothing until addMonitor is called.
		this.includer = includer;
	} // BeanReferenceMonitor

    /**
	 * Full shebang.
	 * @param includer owning device who pulled in subject
	 * @param subject to be monitored
	 */
	public BeanReferenceMonitor(IDARModelBean includer, BeanListenable subject) {

	  this(includer);
	  addMonitor(subject);
	} // BeanReferenceMonitor

	/**
	 * Add a SUBJECT to be monitored.
	 */
	public void addMonitor(BeanListenable subject) {
	  Debug.println("BeanReferenceMonitor.addMonitor: includer="+includer+" subject="+subject);
	  
	  // Null subjects are ignored. Adding the same subject twice lists it twice in subjects.
	  if (subject != null) {
  	    subject.addBeanListener(this);
	    subjects.add(subject);
	  } // endif !null
	} // addMonitor
  
	/**
	 * Remove a monitored SUBJECT.
	 */
	public void removeMonitor(BeanListenable subject) {
	  Debug.println("BeanReferenceMonitor.removeMonitor: includer="+includer+" subject="+subject);
	  
	  if (subject != null) {
  	    subject.removeBeanListener(this);
		// Removes the subject itself from subjects, as it was added by addMonitor.
		subjects.remove(subject);
	  } // endif !null
	} // removeMonitor
  
	/**
	 * Attempt to "find" and remove any/all monitors which "match"
	 * the subject descriptor.
	 */
	public void removeMonitors(String descriptor) {
	  if (descriptor != null) {
		// iterate over a copy, since removeMonitor modifies subjects
		Enumeration e = ((Vector)subjects.clone()).elements();
		while (e.hasMoreElements()) {
		  BeanListenable b = (BeanListenable)e.nextElement();
		  // Subjects with a null descriptor never match.
		  if (descriptor.equals(b.getDescriptor())) {
			removeMonitor(b);
		  } // endipf descriptor matched
		} // endwhile elements
	  } // endif !null descriptor
	} // removeMonitors
  
	/**
	 * Remove all monitors.
	 */
	public void removeAllMonitors() {
	  // iterate over a copy, since removeMonitor modifies subjects
	  Enumeration e = ((Vector)subjects.clone()).elements();
	  while (e.hasMoreElements()) {
		BeanListenable b = (BeanListenable)e.nextElement();
	    removeMonitor(b);
	  } // endwhile elements
	} // removeAllMonitors

	/**
	 * The fact that the ModelBean has been renamed.
	 * We blindly pass this message back to the "owner".
	 */
	public void beanRenamed(BeanEvent event) {
	  Debug.println("BeanReferenceMonitor.beanRenamed includer="+includer+" evt="+event);
      // The same object is passed as old and new value, so the includer's listeners learn only
      // that the property changed.
      includer.firePropertyChange(property, subject, subject);
	} // beanRenamed
		  
	/**
	* The fact that the ModelBean has been deleted.
	* We blindly pass a null value to the owner.
	*/
	public void beanDeleted(BeanEvent event) {
	  Debug.println("BeanReferenceMonitor.beanDeleted includer="+includer+" evt="+event);
	  // A null new value tells the includer the referenced subject is gone, so it can drop its
	  // reference.
	  includer.firePropertyChange(property, subject, null);
	} // beanDeleted
	      
	
	// Data Declarations
	   
	/**
	 * The ModelBean owning this monitor instance.
	 * Property change events will be sent back to this bean.
	 */
	protected IDARModelBean includer = null;

	/**
	 * The target ModelBean the monitor is concerned with.
	 */
	protected BeanListenable subject = null;

	/**
	 * The property which the "includer" is using to
	 * display this reference.
	 */
	String property = null;

    /**
     * Subjects registered through addMonitor; the removal loops iterate over clones of this
     * vector.
     */
    Vector subjects = new Vector();

} // BeanReferenceMonitor
