package com.meltatra.idar.objectmodel;

import com.meltatra.idar.common.DescriptorMap;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A reference of the form id:descriptor:handle to a model bean. It queues bean listeners until the
 * bean is loaded, then hands them to the bean.
 */
public class IDARReference
  implements BeanListenable {

	public static final String NULL = "NULL";
			
	/**
	 * Splits an "id:descriptor:handle" reference string into its
	 * three parts; the array stays empty if the string is malformed.
	 */
	public synchronized static String[] parseReference(String refStr) {
	  Debug.println(7,"IDARReference.parseString: ref="+refStr);
	      
	  // StringTokenizer skips empty tokens, so "a::b" yields two tokens and counts as malformed. A
	  // null or malformed string returns three nulls, which makes the reference invalid.
	  String[] args = new String[3];
	  if (refStr != null) {
	    StringTokenizer toks = new StringTokenizer(refStr, ":");
	    if (3 == toks.countTokens()) {
		  args[0] = toks.nextToken();
		  args[1] = toks.nextToken();
		  args[2] = toks.nextToken();
		} // endif 3
	    else {
		  Debug.println(6,"IDARReference.parseRef: ERROR: malformed reference string "+refStr);
		  Debug.println(" tokens="+toks.countTokens());
		} // endif parsing ok
	  } // endif refStr !null
			
	  return args;
	} // parseReference

	public IDARReference(String refString) {
	  String[] args = parseReference(refString);

	  // Every instance takes the next counter value, including NULL_REFERENCE created during class
	  // initialisation.
	  thisCount = refCount++;
	  setId(args[0]);
	  setDescriptor(args[1]);
	  setHandle(args[2]);
	  // The bean class is looked up from the descriptor, so the descriptor must be set first.
	  setBeanClass(DescriptorMap.lookupBeanClass(getDescriptor()));

	  setParentConfiguration(parent);
	} // Reference

	public IDARReference(IDARReference parent, String refString) {
	  this(refString);
	  // Overrides the parent set by the delegated constructor.
	  setParentConfiguration(parent);
	} // cConfPath

	/**
	 * This is my Zero constructor
	 */
	IDARReference(String id, String descriptor, String handle) {
	  // Skips the bean class lookup and the parent assignment, so parent stays at its field
	  // default.
	  thisCount = refCount++;
	  setId(id);
	  setDescriptor(descriptor);
	  setHandle(handle);
	} // IDARReference

	/** 
	 * Returns true if reference is "ok", but not particularly useful as
	 * referene to a target ModelBean...the target is NULL!
	 */
	public boolean isNull() {
	  // The handle is not checked. "NULL:NULL:anything" counts as null, and so does any reference
	  // with a missing part.
	  return (!isValid() ||
	         (id.equals(NULL) && descriptor.equals(NULL)));
	} // isNull
	
	/**
	 * Returns true if enough information to 
	 * "look" for a bean.
	 */
	public boolean isValid() {
	  return (id != null &&
			descriptor != null &&
			handle != null);
	} // isValid
	
	public boolean equals(Object obj) {
	  boolean same = false;
	  if (obj != null &&
		  obj instanceof IDARReference &&
		  id != null && descriptor != null && handle != null) {
      // The id takes no part in equality, and a reference with any null part equals nothing.
      same = handle.equals(((IDARReference)obj).getHandle()) &&
			 descriptor.equals(((IDARReference)obj).getDescriptor());
	  } // endif
	  return same;
	} // equals
    
	public int hashCode() {
	  StringBuffer sb = new StringBuffer();
	  // As in equals, the id takes no part, so a reference renamed while in a set stays findable there.
	  // StringBuffer appends a null part as the text "null", so partial references still hash.
	  sb.append(handle).append(descriptor);
	  return sb.toString().hashCode();
	} // hashCode
	  
	public String getId() {

	  return id;
	} // getId

	String[] oldIds;
	public String[] getOldIds() { return oldIds; }
	
	public void setId(String id) {
	  // The previous id is appended to oldIds; the first call from a constructor saves nothing.
	  // Example: ids set to "a", then "b", then "c" leave oldIds as {"a", "b"}.
	  if (this.id != null) {
		int x = 0;
		if (oldIds != null) {
		  String[] tmp = new String[oldIds.length+1];
		  for (int i = 0; i < oldIds.length; i++) {
			tmp[i] = oldIds[i];
		  } // endfor
		  oldIds = tmp;
		  x = oldIds.length - 1;
		} else {
		  oldIds = new String[1];
		} // endelse
	    oldIds[x] = this.id;
	  } // endif have old id to save
	  this.id = id;
	} // setId

	public String getDescriptor() {

	  return descriptor;
	} // getDescriptor

	public void setDescriptor(String descriptor) {

	  this.descriptor = descriptor;
	} // setDescriptor

	public Class getBeanClass() {
	  return beanClass;
	} // getBeanClass
	  
	public void setBeanClass(Class bc) {
	  this.beanClass = bc;
	} // getBeanClass

	public String getHandle() {

	  return handle;
	} // getHandle

	public void setHandle(String handle) {
	  this.handle = handle;
	} // setHandle

	public IDARReference getParentConfiguration() {

	  return parent;
	} // getParentConfiguration

	/**
	 * Used for overriding as well as to "re"-use refs.
	 */
	public void setParentConfiguration(IDARReference parent) {
	  this.parent = parent;

	} // setParentConfiguration

	/**
	 * Fault in this reference's target.
	 */
	public IDARModelBean getBean() throws NoSuchBeanException,RetrievalException {
	  // The bean is cached after the first successful retrieval. A failed retrieval throws with
	  // bean still null, so the next call retries.
	  if (bean == null) {
	    bean = BeanSpace.getInstance().retrieveBean(this);
	  } // endif
	  return bean;
	} // getBean
	  
	/**
	 * Get the target - only if previously loaded
	 */
	public IDARModelBean getLoadedBean() {
	  return bean;
	} // getLoadedBean

	/**
	 * Support "auto" firing of events for auto-loaded beans
	 */
	public IDARReference getSelfReference() {
	  return this;
	} // getSelfReference

	public String toString() {
	  StringBuffer sb = new StringBuffer();

	  return sb.append(getId()).append(":").append(getDescriptor()).append(":").append(getHandle()).toString();
	} // toString

	public boolean beanHasBeenLoaded() {
	  return BeanSpace.getInstance().beanHasBeenLoaded(this);
	} // beanHasBeenLoaded
			
	Vector listeners = new Vector();

	  /**
	   * registered listeners get events BEFORE
	   * any registered with referenced bean - gross failure of design,
	   * eh? therefore I transfer my listeners onto model beans
	   * when they "materialize"
	 */
	public void addBeanListener(BeanListener bl) {
	  Debug.println(6,"IDARReference.addBeanListener: "+bl);

	  // If the bean already exists in BeanSpace, queued listeners are moved onto it first, so they
	  // stay ahead of the one added here.
	  if (bean == null && 
	      BeanSpace.getInstance().beanHasBeenLoaded(this)) {
	    try {
  	      bean = getBean();
		  transferListeners(bean);
		} catch (RetrievalException re) { re.printStackTrace(); }
	    catch (NoSuchBeanException we) { we.printStackTrace(); }
	  } // endif !bean && loaded

	  // Once the bean is known, listeners go straight to it; until then they wait in listeners.
	  if (bean != null) {
	    Debug.println(6,"IDARReference.addBeanListener: listener added to bean");
	    bean.addBeanListener(bl);
	  } else if (listeners != null) {
		
	    Debug.println(6,"IDARReference.addBeanListener: listener added to ref");
	    listeners.add(bl);
	  } // endif !null listeners
	} // addbeanListener

	public void removeBeanListener(BeanListener bl) {
	  Debug.println(6,"IDARReference.removeBeanListener: "+bl);	  
	  if (bl != null) {
	    // After the transfer, listeners is null and removal must go to the bean; before it, only
	    // the queue is touched.
	    if (listeners == null && bean != null) {
		  bean.removeBeanListener(bl);
		} else if (listeners != null) {
		  listeners.remove(bl);
		}
	  } // endif bl !null
	} // removeBeanListener

	public void fireBeanLoaded(IDARModelBean bean) {
	  BeanEvent ev = null;
	  // Iterates over a clone, so listeners that add or remove themselves during beanLoaded do not
	  // disturb the loop. Each listener gets its own event.
	  Enumeration e = ((Vector)listeners.clone()).elements();
	  while (e.hasMoreElements()) {
		BeanListener bl = (BeanListener) e.nextElement();
		if (bl != null) {
		  ev = new BeanEvent(this, bean);
		  bl.beanLoaded(ev);
		} // ndif !nul bl
	  } // endwhile
	  // Runs after the loaded events, so queued listeners hear beanLoaded from this reference
	  // before they are moved to the bean.
	  transferListeners(bean);
	} // fireBeanLoaded
	
	private void transferListeners(IDARModelBean bean) {
	  Debug.println(6,"IDARReference.transferListeners: of ref "+this+" to "+bean);
	  if (listeners != null && bean != null) {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
		  BeanListener bl = (BeanListener)e.nextElement();
		  bean.addBeanListener(bl);
		} // endwhile elements
	    // Setting listeners to null marks the handover as done; from then on, add and remove go to
	    // the bean.
	    listeners.clear();
		listeners = null;
	  } // endif
	} // transferListeners

	public String getLocalizableDescriptor() {
	  String desc = (String) localizedDescriptors.get(this.descriptor);
	  // Descriptors without a localized entry give an empty string rather than null.
	  return (desc != null) ? desc : "";
	} // getLocalizableDescriptor

	
    // Data Declarations ////

	/**
	 * SOME ModelBeans needS a null reference, so return..
	 */
	public static final IDARReference NULL_REFERENCE = new IDARReference("NULL:NULL:NULL");

	/**
	 * Try/handy, autoinc to track // id/hndl
	 */
	public static int refCount = 0;
	      
	/**
	 * For development/debug
	 */
	public int thisCount = 0;

	/**
	 * Default parent for every reference unless a constructor or setParentConfiguration replaces
	 * it.
	 */
	IDARReference parent = NULL_REFERENCE;

	/**
	 * User if known
	 */
	String id;
		  
	/**
	 * UI/Class names
	 */
	String descriptor;

	/**
	 * ModelBean class which this reference refers to
	 */
	Class beanClass;


	  /**
	   * Internally generated handle,
	   * so to wack my stash.
	   */
	String handle;

	IDARModelBean bean = null;
	  
	// Localized descriptors

	private static Hashtable localizedDescriptors = new Hashtable();

	static {
		// Keys are the descriptor strings carried in references; values are loaded once, when the
		// class initialises.
		localizedDescriptors.put("idar-server", IDARResourceSet.getString("configType", "DPS_DESCRIPTOR"));
		localizedDescriptors.put("configuration", IDARResourceSet.getString("configType", "CONFIGURATION_DESCRIPTOR"));

		localizedDescriptors.put("system", IDARResourceSet.getString("configType", "SYSTEM_DESCRIPTOR"));

		localizedDescriptors.put("group", IDARResourceSet.getString("configType", "GROUP_DESCRIPTOR"));
		localizedDescriptors.put("network-group", IDARResourceSet.getString("configType", "NETWORK_GROUP_DESCRIPTOR"));
		localizedDescriptors.put("non-network-group", IDARResourceSet.getString("configType", "NON_NETWORK_GROUP_DESCRIPTOR"));

		localizedDescriptors.put("rule", IDARResourceSet.getString("configType", "EVENT_DESCRIPTOR"));
		localizedDescriptors.put("rule", IDARResourceSet.getString("configType", "EVENT_DESCRIPTOR"));
		localizedDescriptors.put("on-ssl", IDARResourceSet.getString("configType", "ON_SSL_EVENT_DESCRIPTOR"));
		localizedDescriptors.put("on-bind", IDARResourceSet.getString("configType", "ON_BIND_EVENT_DESCRIPTOR"));

		localizedDescriptors.put("action", IDARResourceSet.getString("configType", "ACTION_DESCRIPTOR"));
		localizedDescriptors.put("change-group", IDARResourceSet.getString("configType", "CHANGE_GROUP_ACTION_DESCRIPTOR"));

		localizedDescriptors.put("property", IDARResourceSet.getString("configType", "PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("attribute-renaming", IDARResourceSet.getString("configType", "ATTRIBUTE_RENAMING_PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("forbidden-entry", IDARResourceSet.getString("configType", "FORBIDDEN_ENTRY_PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("ldap-server", IDARResourceSet.getString("configType", "LDAP_SERVER_PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("load-balancing", IDARResourceSet.getString("configType", "LOAD_BALANCING_PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("log", IDARResourceSet.getString("configType", "LOGGING_PROPERTY_DESCRIPTOR"));
		localizedDescriptors.put("search-size-limit", IDARResourceSet.getString("configType", "SEARCH_SIZE_LIMIT_PROPERTY_DESCRIPTOR"));

	} // static
	      
} // IDARReference
