package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanListener;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.HttpCommand;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.ldap.util.DN;

/**
 * general Java-object bean wrapper for server-side beans in the DSSO system.
 */
public abstract class IDARModelBean implements IModelBean, BeanListenable {
    // ------------------
    // --- ATTRIBUTES ---
    // ------------------
    protected final static String IN_USE =
        IDARResourceSet.getString("error", "IN_USE");
    protected final static String AND_OTHERS = 
        IDARResourceSet.getString("error", "AND_OTHERS");

    private static final boolean DEBUG = false;
    private IDARReference configuration = null;
    private IDARReference reference = null;
    private boolean isDirty = false;

    // indicates whether or not this bean exists on the server
    private boolean ethereal = false;

    /**
     * identifies the DSSO server-side instances to which this bean 
     * has been deployed.
     */
    private String[] subscribingIDARs;

    private HttpCommand command = null;
    /**
     * Listeners for ordinary property edits. These are kept apart from persistSupport, so a UI can
     * tell an edit in memory from a value confirmed by a persist.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Fed only by the firePropertyChangePersisted methods, which comparePersistedProperties calls
     * after a successful persist.
     */
    private PropertyChangeSupport persistSupport = new PropertyChangeSupport(this);

    /**
     * Snapshot of the last synchronized or persisted properties, with management properties
     * removed and "id" re-added by saveProperties. doPersist reads its "id" to detect renames, and
     * comparePersistedProperties diffs against it. While it is null, both the rename check and the
     * diff are skipped.
     */
    private Hashtable currentProperties;

    /**
     * Holds BeanListeners in insertion order; duplicates are allowed and each copy is notified.
     */
    private Vector listeners = new Vector();

    /**
     * Caps how many subscriber ids getPredeletionMessage lists before appending AND_OTHERS.
     */
    protected static final int MAX_REF_ITEMS_TO_DISPLAY = 5;

    // ----------------------------
    // --- PROPERTY CHANGE LOGIC---
    // ----------------------------

	/**
	 * Method for adding a property change listeners.  If the listener is already
	 * attached, it will be attached multiple times (therefore will receive a
	 * property change event multiple times.  No check for whether or not the 
	 * listener is already attached is made.
	 */
    public void addPropertyChangeListener(PropertyChangeListener x) {
        changeSupport.addPropertyChangeListener(x);
    }
    
	/**
	 * Method for adding a property change listeners to a specific property.  
	 * If the listener is already attached, it will be attached multiple times 
	 * (therefore will receive a property change event multiple times.  
	 * No check for whether or not the listener is already attached is made.
	 */
    public void addPropertyChangeListener(String s, PropertyChangeListener x) {
        changeSupport.addPropertyChangeListener(s, x);
    }
       
	/**
	 * Method for adding a property change listeners.  This event listener
	 * should be attached by components which need to know whether or not
	 * a particular field has been persisted.  Note: there are two types of 
	 * property change events:  persistanceEvents and generalEvents.  
	 * This method adds a PersistanceEventListener.
	 *
	 * If the listener is already attached, it will be attached multiple times 
	 * (therefore will receive a property change event multiple times.  
	 * No check for whether or not the listener is already attached is made.
	 */
    public void addPropertyChangePersistanceListener(PropertyChangeListener x) {
		persistSupport.addPropertyChangeListener(x);
    }
    
	/**
	 * Method for adding a property change listeners to a specific property.  
	 * This event listener
	 * should be attached by components which need to know whether or not
	 * a particular field has been persisted.  Note: there are two types of 
	 * property change events:  persistanceEvents and generalEvents.  
	 * This method adds a PersistanceEventListener.
	 *
	 * If the listener is already attached, it will be attached multiple times 
	 * (therefore will receive a property change event multiple times.  
	 * No check for whether or not the listener is already attached is made.
	 */
    public void addPropertyChangePersistanceListener(String s, PropertyChangeListener x) {
		persistSupport.addPropertyChangeListener(s, x);
    }
    
    /**
     * remove the given property change listeners
     */
    public void removePropertyChangeListener(PropertyChangeListener x) {
        changeSupport.removePropertyChangeListener(x);
    }

    /**
     * remove the given property change listeners to the specified property
     */
    public void removePropertyChangeListener(String s, PropertyChangeListener x) {
        changeSupport.removePropertyChangeListener(s, x);
    }
    
    /**
     * remove the given persistance-specific property change listeners
     */
    public void removePropertyChangePersistanceListener(PropertyChangeListener x) {
    	persistSupport.removePropertyChangeListener(x);
    }

    /**
     * remove the given persistance-specific property change listeners
     * to the specified property
     */
    public void removePropertyChangePersistanceListener(String s, PropertyChangeListener x) {
    	persistSupport.removePropertyChangeListener(s, x);
    }

    public IDARReference getSelfReference() {
        return reference;
    }

    public void setSelfReference(IDARReference ref) {
        reference = ref;
    }

    /**
     * indicates whether or not the bean has been modified since its
     * creation
     */
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * sets the "dirty" flag on this bean
     */
    public void setDirty(boolean isDirty) {
        Debug.println(7, "IDARModelBean.setDirty: bean=" + getId() + " dirty=" + isDirty);
        this.isDirty = isDirty;
    }

    /**
     * id prefix used when persisting objects of the given bean type to
     * the server.  the default implementation returns "".
     */
    protected static String getIdPrefix() {
        return "";
    }

    /**
     * splits the id on the characters  :+;",# and blanks, joins the remaining
     * parts with single blanks and lowercases the result
     */
    public static String normalizeId(String idString) {
        // Runs of delimiters collapse, so "Foo: Bar,#Baz" yields tokens Foo, Bar, Baz and returns
        // "foo bar baz". An empty or all-delimiter string gives "", and a null argument makes
        // StringTokenizer throw.
        StringTokenizer tok = new StringTokenizer( idString, " :+;\",#", false );
        StringBuffer buf = new StringBuffer();
        while( tok.hasMoreTokens() ) {
            buf.append( tok.nextToken() );
            if( tok.hasMoreTokens() )
                buf.append( " " );
        }
        // Lowercasing uses the default locale.
        return buf.toString().toLowerCase();
    }

    /**
     * returns a reference to the parent configuration i.e., the
     * idar-server configuration bean to which this bean belongs
     */
    public IDARReference getParentConfiguration() {
        return configuration;
    }


    /**
     * sets a reference to the parent configuration i.e., the
     * idar-server configuration bean to which this bean belongs.
     */
    public void setParentConfiguration(IDARReference configuration) {
        this.configuration = configuration;
    }
    
    /**
     * returns the id of the bean as used by the DSSO server
     */
    public String getId() {
        String id = null;

        IDARReference ref = getSelfReference();
        if(ref != null) {
            id = ref.getId();
        }
        return id;
    }

    /**
     * sets the id of the bean equal to the given string after normalizing
     * it and checking it for uniqueness.  a UniqueNameException
     * will be thrown if the new id is not unique or its uniqueness
     * cannot be determined.
     */
    public void setId(String n) throws UniqueNameException {
        String oldId = getId();
        Debug.println("IDARModelBean.setId: id=" + n + " current=" + oldId);
        // The id is normalized before both the equality test and the uniqueness test, so "Web
        // Server" and "web,server" count as the same id.
        String normalizedId = normalizeId(n);

        // If the normalized form matches the current id, nothing happens: no uniqueness query, no
        // events and no dirty flag.
        if(oldId.equals(normalizedId) == false) {
	        try {
	        	// Uniqueness is asked of the BeanSpace, scoped to this bean's parent configuration
	        	// and descriptor.
	        	if(BeanSpace.getInstance().idIsUnique(getParentConfiguration(), normalizedId, getDescriptor()) == true) {
				   IDARReference oldRef = getSelfReference();
				String previousId = oldRef.getId();
				Debug.println("IDARModelBean.setId: renaming system " + previousId
					 + " to " + normalizedId);
				// Only the local reference is renamed here. The server rename happens later in
				// doPersist, when the reference id no longer matches the "id" saved in
				// currentProperties.
				oldRef.setId(normalizedId);


				// The bean is marked dirty before the events fire, so listeners that react to the
				// rename already see it as dirty.
				setDirty(true);
				// Two events are fired, one under "id" and one under the type's own id field, so
				// listeners registered on either name are told.
				firePropertyChange("id", previousId , normalizedId);
				firePropertyChange(getIdField() , previousId , normalizedId);
			}
			else
			{
	        	    throw new UniqueNameException(
	            		IDARResourceSet.getString("error", "UNIQUE_NAME", normalizedId));
			}
		}
		catch(IDARBeanException e) {
			// A failed uniqueness lookup is logged and then reported as a UniqueNameException, so
			// callers handle one exception type for both "taken" and "unknown".
			Debug.println(0, "ERROR: " + e.getLocalizedMessage() );
			throw new UniqueNameException(
				IDARResourceSet.getString("error", "CANNOT_DETERMINE_UNIQUENESS", normalizedId));
		}
        }
        // otherwise no change in id has been requested, don't bother.

    }

    /**
     * returns a human-readable, localizable description of the descriptor (type)
     * of the bean
     */
    public abstract String getLocalizableDescriptor();

    /**
     * Returns this bean's identifying field; e.g, the "cn" field of a
     * system; the "name" field of a host, etc.
     */
    public abstract String getIdField();

    /**
     * Method for determining whether or not a given bean is configured in
     * a way that poses potential security problems.
     */
    public abstract boolean isQuestionable();
    
    /**
     * Returns an explanation for why the bean is considered questionable, or
     * null if it is not questionable
     */
    public abstract String getQuestionableExplanationMessage();
    
    /**
     * Interface provided by the bean.  Some beans enforce their own complex
     * rules through this interface in order to enforce various criteria regarding
     * whether the bean is legal (valid).
     */
    public abstract boolean isLegal();
    
    /**
     * If a bean is illegal (as determined by the isLegal() method), this method
     * may be invoked to return an explanation for why the bean is illegal.  
     * Beans which are not bound by the limitations imposed by this particular 
     * feature simply return null.
     */
    public abstract String getIllegalityExplanationMessage();
    
    /**
     * Whether this object type can be deleted from the system
     */
    public abstract boolean isDeletable();

    /** 
     * what is the error message that should be displayed if the deletion of this bean is 
     * disallowed?  returns null if no other object depends on this bean.
     */
    public String getPredeletionMessage()
    {
	String predeletionMessage = null;

	// Both null and an empty array mean nothing depends on this bean, and the method then returns
	// null.
	IDARReference refs[] = getSubscribers();
	if( refs != null && refs.length > 0 ) 
	{
		StringBuffer msgBuf = new StringBuffer( IN_USE );
		msgBuf.append('\n');
		// For 7 subscribers this lists the first 5 ids, each indented by two spaces. For exactly
		// 5, the AND_OTHERS line is not added, because the length must exceed the cap.
		for( int sCount = 0; sCount < refs.length && sCount < MAX_REF_ITEMS_TO_DISPLAY; sCount++ ) 
		{
			msgBuf.append( "  " );
			msgBuf.append( refs[sCount].getId() );
			// Fires only on the last listed line, and only when more subscribers exist than are
			// shown.
			if( sCount == MAX_REF_ITEMS_TO_DISPLAY - 1 && refs.length > MAX_REF_ITEMS_TO_DISPLAY )
				msgBuf.append( '\n' + "  " + AND_OTHERS );
			msgBuf.append('\n');
		}
		predeletionMessage = msgBuf.toString();
	}
	
	return predeletionMessage;
    }

    /**
     * Returns a list of object references for the objects which directly depend on
     * this object, or null if no other objects depend on this object.
     */
    public abstract IDARReference[] getSubscribers();
    
    /**
     * Requires the self reference to be set; the same holds for getHandle and getDn.
     */
    public String getDescriptor() {
        return reference.getDescriptor();
    }
    
    /**
     * Returns a human-readable, localized version of the descriptor type
     * of this bean.  This differs from the getLocalizableDescriptor() method in
     * that this method returns the actual text
     */
    public String getTypeDisplayString() {
        // Any descriptor not matched below yields "", never null.
        String type = getDescriptor();

        if(type.equals("idar-server")) {
            return IDARResourceSet.getString("object", "idar_server");
        } else if(type.equals("configuration")) {
            return IDARResourceSet.getString("object", "configuration");
        } else if(type.equals("system")) {
            return IDARResourceSet.getString("object", "system");
        } else if(type.equals("group")) {
            return IDARResourceSet.getString("object", "group");
        } else if(type.equals("network-group")) {
            // Unlike the other branches, this key is looked up in the "group" section of the
            // resource set.
            return IDARResourceSet.getString("group", "network_group");
        } else if(type.equals("non-network-group")) {
            return IDARResourceSet.getString("object", "group");
        } else if(type.equals("rule")) {
            return IDARResourceSet.getString("object", "event");
        } else if(type.equals("rule")) {
            return IDARResourceSet.getString("object", "event");
        } else if(type.equals("on-ssl")) {
            return IDARResourceSet.getString("object", "on_ssl_event");
        } else if(type.equals("on-bind")) {
            return IDARResourceSet.getString("object", "on_bind_event");
        } else if(type.equals("action")) {
            return IDARResourceSet.getString("object", "action");
        } else if(type.equals("change-group")) {
            return IDARResourceSet.getString("object", "change_group_action");
        } else if(type.equals("property")) {
            return IDARResourceSet.getString("object", "property");
        } else if(type.equals("attribute-renaming")) {
            return IDARResourceSet.getString("object", "attribute_renaming_property");
        } else if(type.equals("forbidden-entry")) {
            return IDARResourceSet.getString("object", "forbidden_entry_property");
        } else if(type.equals("ldap-server")) {
            return IDARResourceSet.getString("object", "ldap_server_property");
        } else if(type.equals("load-balancing")) {
            return IDARResourceSet.getString("object", "load_balance_property");
        } else if(type.equals("log")) {
            return IDARResourceSet.getString("object", "log_property");
        } else if(type.equals("search-size-limit")) {
            return IDARResourceSet.getString("object", "search_size_limit_property");
        } else  {
            return "";
        }
    }
    
    /**
     * return the properly formatted DN for this bean
     */
    public DN getDn() {
        // The DN is rebuilt from the handle on every call, so it always follows the current
        // reference.
        return new DN(getHandle());
    }

    /**
     * Calls are deliberately ignored, so a DN can only change through the reference's handle.
     */
    public void setDn(String n) {
        // intentionally ignored: the dn is derived from the handle
    }
    
    /**
     * client-side implementation of DN (identifies a unique handle within the DSSO system)
     */
    public String getHandle() {
        return reference.getHandle();
    }
    
    /**
     * returns the list of DSSO server-side instances to which this
     * bean is deployed
     */
    public String[] getSubscribingIDARs() {
        return subscribingIDARs;
    }
    
    public void setSubscribingIDARs(String[] n) {
        subscribingIDARs = n;
    }
    
    /**
     * returns the ethereal flag of this bean
     */
    public boolean isEthereal() {
        return ethereal;
    }
    
    /**
     * sets the ethereal flag on/off
     */
    public void setEthereal(boolean e) {
        ethereal = e;
    }
    
    /**
     * sets the persistence command used by this bean
     */
    public void setCommand(HttpCommand n) {
        command = n;
    }
    
    /**
     * returns the underlying persistence command
     */
    public HttpCommand getCommand() {
        return command;
    }
    
    /**
     * persists the state of this bean to the server
     */
     public abstract void persist() throws IllegalPropertyException, NoSuchBeanException,
         PersistenceException, UniqueNameException;
    
    /**
     * reloads the state of this bean from the server
     */
    public abstract void synchronize() throws NoSuchBeanException, RetrievalException;
    
    /**
     * Deletion goes through the BeanSpace, while fDelete issues the server-side call for this
     * bean.
     */
    public void delete() throws NoSuchBeanException, DeletionException {
        BeanSpace space = BeanSpace.getInstance();
        space.deleteBean(this);
    }
    
    ///////////////////////////////////////////////////////////////////////
    // CRUCIAL CONSTRUCTS WHICH ALIGN THE NATIVE JAVA FRAMEWORK WITH
    // THE NATIVE DSSO FRAMEWORK
    ///////////////////////////////////////////////////////////////////////
    
    /**
     * This method generates a bean id for a bean about to be persisted 
     * for the first time, then invokes its create operation and stores
     * the returned reference.
     */
    private void create(TaskParameters parameters) 
        throws BeanAlreadyExistsException, CreationException {

        // Picks the first free id of the form "<descriptor>-<n>". It checks both the ids known on
        // the client and the ids on the server, within the parent configuration.
        String descriptor = getDescriptor();

        Vector ids;
        try {
            ids = BeanSpace.getInstance().getExistingClientAndServerSideIdsAsVector(getParentConfiguration(), descriptor);
        } catch(RetrievalException e) {
            Debug.println("BeanSpace:  error querying ids for " + descriptor);
            throw new CreationException("Unable to compute a unique id for the new bean");
        }

        String bestId = null;
        // The counter starts at 1 and stops at the first gap. For descriptor "system" with
        // "system-1" and "system-2" taken, the id is "system-3". The loop always ends, since the
        // list is finite.
        for(int i = 1;;) {
            String nameCandidate = descriptor + "-" + Integer.toString(i++);
            if(ids.contains(nameCandidate) == false) {
                bestId = nameCandidate;
                break;
            }
        }

        // The generated id is sent under the type's own id field, for example "cn", and not under
        // "id".
        parameters.addParameter(getIdField(), bestId);

        // The reference returned by invokeCreate is from then on the bean's identity; getId,
        // getHandle, getDn and equals all depend on it.
        this.reference = invokeCreate(getParentConfiguration(), bestId, getDescriptor(), parameters);
        setSelfReference(this.reference);
        // The snapshot is taken from the parameters just sent, keyed by the id of the new
        // reference, so the next persist can diff against it.
        saveProperties(parameters.toHashtable(), getId());
    }
    
    /**
     * The IDARModelBean will have a reference, which can be taken as
     * proof that the given object exists within the system. This method is responsible
     * for deleting the bean given its reference.
     */
    public void fDelete() throws NoSuchBeanException, DeletionException {
        // The command is checked before any server call, so a bean built without a command fails
        // with a DeletionException.
        if(command == null) 
            throw new DeletionException("Bean persistence command not set by instantiator");
        invokeDelete(getSelfReference());
    }
    
    /**
     * Method for renaming the ID associated with this bean.
     */
    public IDARReference rename(String newId) throws NoSuchBeanException, PersistenceException {
        BeanSpace space = BeanSpace.getInstance();
        return space.renameBean(this, newId);
    }
    
    /**
     * The IDARModelBean will have a reference, which can be taken as
     * proof that the given object exists within the system. This method is responsible
     * for renaming the bean given its reference or throwing an exception if it cannot
     * be renamed.
     */
    public IDARReference fRename(String newId) throws NoSuchBeanException, PersistenceException {
        // Same guard as fDelete, but failure is reported as a PersistenceException.
        if(command == null) 
            throw new PersistenceException("Bean persistence command not set by instantiator");
        return invokeRename(getSelfReference(), newId);
    }
    
    ///////////////////////////////////////////////////////////
    // INTERFACE WITH CAPABILITY TO PERFORM CRUD OPERATIONS
    ///////////////////////////////////////////////////////////
    
    /**
     * called to notify the underlying persistence command that it should
     * create a new bean in the server-side space.
     */
    abstract IDARReference invokeCreate(IDARReference parentConfig, String id, String type, TaskParameters params)
	throws BeanAlreadyExistsException, CreationException;     
    
    /**
     * called to notify the underlying persistence command that the
     * given bean should be deleted
     */
    abstract void invokeDelete(IDARReference server) throws NoSuchBeanException, DeletionException;
    
    /**
     * Method for renaming the ID associated with this bean.
     */
    abstract IDARReference invokeRename(IDARReference server, String newId) 
        throws PersistenceException, NoSuchBeanException;
    
    /**
     * called to notify the underlying persistence command that the given
     * bean should be persisted; returns the result of the task.
     */
    
    abstract TaskResult invokePersist(IDARReference server, TaskParameters parameters)
            throws PersistenceException, NoSuchBeanException;
    /**
     * called to notify the underlying persistence command that the given
     * bean should be synchronized (that is, its server-side variables
     * resynchronized
     */
    abstract TaskResult invokeSynchronize(IDARReference server) throws RetrievalException,
            NoSuchBeanException;
    
    /**
     * creates the bean on the server if it has no reference yet; otherwise
     * renames it if its id changed and persists the given parameters.
     */
    protected synchronized TaskResult doPersist(TaskParameters parameters)
            throws PersistenceException, NoSuchBeanException, UniqueNameException {

        TaskResult result = null;
        IDARReference ref = getSelfReference();
        Debug.println(6, "IDARModelBean.doPersist: ref=" + ref);

        // The command check comes first, so a missing command is reported even for a bean that has
        // not been created yet.
        if(command == null) {
            throw new PersistenceException("Bean persistence command not set by instantiator");
        } else if(ref == null) {
            // bean needs to first be created
            Debug.println(6, "Bean has no reference, calling create");
            try {
                // these span object boundaries (attributes need to get out
                // of an object to run against the server); sanitize them
                removeBeanManagementProperties(parameters.toHashtable());
                // Creation and "already exists" failures are both rethrown as
                // PersistenceException, keeping the error code.
                create(parameters);
            } catch(CreationException e) {
                throw new PersistenceException("Creation failed: " + e.getMessage(),
                                               e.getErrorCode());
            } catch(BeanAlreadyExistsException e) {
                throw new PersistenceException("Creation failed: " + e.getMessage(),
                                               e.getErrorCode());
             }
            // The create path sets the ethereal flag and leaves the dirty flag and the
            // persisted-property events untouched. Only the update path below clears dirty and
            // ethereal and diffs the properties.
            setEthereal(true);
        } else {
            // first, look to see if the id has changed.  if it has, rename first;  remember to update the current
            // properties list
            if(currentProperties != null) {
                // With no snapshot, for a bean never synchronized through saveProperties, no
                // rename is attempted and the properties are sent as they are.
                String newId = getId();
                Debug.println(6, "IDARModelBean.doPersist: current id=" + newId);
                Object currentId = currentProperties.get("id");
                // A snapshot without "id" breaks the rename check, so the persist is refused
                // rather than guessing the old id.
                if(currentId == null) {
                    throw new PersistenceException("IDARModelBean:  " + newId 
                       + " did not property record an id property when it was initially synchronized");
                } else if(currentId instanceof String == false) {
                    throw new PersistenceException("IDARModelBean:  " + newId + " submitted own \"" + "id"
                        + "\" parameter for persistance.  This parameter should only managed by IDARModelBean");
                }
                
                // ok, note that id has changed
                String currentIdAsString = (String)currentId;
                Debug.println(6, "IDARModelBean.doPersist: previous id=" + currentIdAsString);

                // The comparison ignores case, so a change in case alone does not trigger a server
                // rename.
                if(currentIdAsString.equalsIgnoreCase(newId) == false) {
                    // The rename must run before invokePersist, because the persist is then
                    // addressed through the reference it returns. The snapshot "id" is updated so
                    // the rename is not repeated.
                    ref = rename(newId);
                    currentProperties.put("id", newId);
                    // notify listeners
                    fireBeanRenamed();
                }
            }

            // persist properties
            removeBeanManagementProperties(parameters.toHashtable());
            // A rename or persist failure propagates before the dirty and ethereal flags are
            // cleared, so the bean stays dirty.
            result = invokePersist(ref, parameters);

            // since the object persisted, it is no longer ethereal, compare properties and fire property change
            // events as required
            comparePersistedProperties(parameters.toHashtable());
            
            // Flags are cleared only after the diff events fire, so persisted-property listeners
            // still see the bean as dirty.
            setDirty(false);
            setEthereal(false);
        }
        
        // notify listeners
        fireBeanPersisted();
        
        return result;
        
    }
    
    /**
     * Method responsible for invoking the synchronization command and
     * passing the data it returns to the given model bean.  the bean
     * should have an associated command before this method is called.
     */
    protected synchronized TaskResult doSynchronize() 
            throws RetrievalException, NoSuchBeanException {
        // Requires a self reference and a command, both used by invokeSynchronize.
        TaskResult result = invokeSynchronize(getSelfReference());
        if(result == null) {
            throw new RetrievalException("sync invocation returned null result");
        } else {
            String newId = result.getAttributeValue(getIdField());
            String currentId = getId();
            // When the server reports a different id, the local reference is updated, and the same
            // two events as setId are fired.
            if(currentId.equals(newId) == false) {
                getSelfReference().setId(newId);
                firePropertyChange("id", currentId, newId);
                firePropertyChange(getIdField(), currentId, newId);
            }
            
            // store current properties for reference during modify
            // operations.  note this is a duplicate of the bonafide current properties, but with some of the synchronization
            // artifacts removed
            
            // only when the result carries no id property of its own; the id is added first
            Hashtable props = result.toHashtable();
            if(null == props.get("id") && newId != null) {
                props.put("id", newId);
                saveProperties(props, newId);
                removeBeanManagementProperties( props );
            }    
            // Cleared on every successful sync, since the bean now matches the server.
            setDirty(false);
        }
        return result;
    }
    
    protected Hashtable getCurrentProperties() {
        return currentProperties;
    }
    
    protected void saveProperties(Hashtable props, String id) {
        // Hashtable.clone copies the table but not the values, so the snapshot shares value
        // objects with the source.
        currentProperties = (Hashtable) props.clone();
        removeBeanManagementProperties(currentProperties);
        // "id" is put back after the strip, so the snapshot keeps the id used for rename detection
        // while all other management keys stay out.
        currentProperties.put("id", id);
        Debug.println(6, "IDARModelBean.saveProperties:  properties=" + currentProperties);
    }
    
    /**
     * Method responsible for comparing the saved properties with those just
     * recently persisted.
     */
    protected void comparePersistedProperties(Hashtable newPropertyHash) {
        
        // A null table leaves both the snapshot and the events unchanged. Otherwise the stripped
        // persisted table becomes the new snapshot, even when no snapshot existed before.
        if(newPropertyHash != null) {
            
            // The caller's table is copied before stripping, so it is never altered here.
            Hashtable changedProps = (Hashtable) newPropertyHash.clone();
            removeBeanManagementProperties(changedProps);
            
            // evaluate current properties
            if(currentProperties != null) {
                
                // make a copy of the properties
                Hashtable savedProperties = (Hashtable) currentProperties.clone();
                // Stripping "id" from the copy keeps the id out of the persisted-property events;
                // id changes are reported by setId and doSynchronize.
                removeBeanManagementProperties(savedProperties);
                
                Iterator keysIter;
                
                // evaluate deleted properties
                keysIter = savedProperties.keySet().iterator();
                while(keysIter.hasNext()) {
                    
                    String key = keysIter.next().toString();
                    
                    // determine if deleted (property was in saved table, not in persisted)
                    if(changedProps.containsKey(key) == false) {
                        // A removed property is reported with a new value of null.
                        firePropertyChangePersisted(key, savedProperties.get(key), null);
                    }
                    
                }
                
                // evaluate other key changes (add or modify)
                keysIter = changedProps.keySet().iterator();
                while(keysIter.hasNext()) {
                    
                    String key = keysIter.next().toString();
                    
                    // get persisted values
                    Object newValue = changedProps.get(key);
                    
                    // get and compare to saved values
                    Object oldValue = savedProperties.get(key);
                    Debug.println( 7, "IDARModelBean.compareProperties: key=" + key +
                        " old=" + oldValue + " new=" + newValue );
                    // Hashtable never holds null values, so newValue is never null here. An added
                    // property arrives with an old value of null.
                    if(newValue.equals(oldValue) == false) {
                        firePropertyChangePersisted(key, oldValue, newValue);
                    }
                }
            }
            
            // finally, save persisted values
            saveProperties(changedProps, getId());
        }
        
        return;
    }
    
    /**
     * strips out the bean management properties which span object
     * domains and must be accounted for separately, e.g. desc, basedn,
     * task and id.
     */
    protected void removeBeanManagementProperties(Hashtable h) {
        // Every key stripped here is left out of persisted-property diffs and of the saved
        // snapshot; saveProperties re-adds only "id". Adding a key here also hides changes to it
        // from persistence listeners.
        h.remove("task");
        h.remove("basedn");
        h.remove("desc");
        h.remove("new-id");
        h.remove("handle");
        h.remove("objectclass");
        h.remove("createtimestamp");
        h.remove("creatorsname");
        h.remove("modifytimestamp");
        h.remove("modifiersname");
        h.remove("session-id");
        h.remove("id");
        h.remove("installationtimestamp");
        h.remove("serverproductname");
        h.remove( "cn" );
        h.remove( "uniquemember" );
        h.remove( "description" );
    }
    
    // -----------------------------------------
    // --- EVENT NOTIFICATION CONVENIENCE METHODS
    // -----------------------------------------
    
    public void firePropertyChange(PropertyChangeEvent evt) {
        Debug.println(4, "IDARModelBean.firePropertyChange: event=" + evt.toString());
		changeSupport.firePropertyChange(evt);
    }
    
    public void firePropertyChange(String propname, Object oldval, Object newval) {
        Debug.println(4, "IDARModelBean.firePropertyChange: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		// PropertyChangeSupport sends nothing when the old and new values are equal and not null,
		// so repeated sets of one value notify no one.
		changeSupport.firePropertyChange(propname, oldval, newval);
    }
    
    public void firePropertyChange(String propname, int oldval, int newval) {
        Debug.println(4, "IDARModelBean.firePropertyChange: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		changeSupport.firePropertyChange(propname, oldval, newval);
    }
    
    public void firePropertyChange(String propname, boolean oldval, boolean newval) {
        Debug.println(4, "IDARModelBean.firePropertyChange: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		changeSupport.firePropertyChange(propname, oldval, newval);
    }
    
	/**
	 * Method for firing property change events for a persisted property.
	 */
    public void firePropertyChangePersisted(PropertyChangeEvent event) {
        Debug.println(4, "IDARModelBean.firePropertyChange: event=" + event.toString());
		persistSupport.firePropertyChange(event);
    }
    
	/**
	 * Method for firing property change events for a persisted property.
	 */
    public void firePropertyChangePersisted(String propname, Object oldval, Object newval) {
        Debug.println(4, "IDARModelBean.firePropertyChangePersisted: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		// The same rule applies: equal, non-null old and new values send no persisted event.
		persistSupport.firePropertyChange(propname, oldval, newval);
    }
    
	/**
	 * Method for firing property change events for a persisted property.
	 */
    public void firePropertyChangePersisted(String propname, int oldval, int newval) {
        Debug.println(4, "IDARModelBean.firePropertyChangePersisted: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		persistSupport.firePropertyChange(propname, oldval, newval);
    }
    
	/**
	 * Method for firing property change events for a persisted property.
	 */
    public void firePropertyChangePersisted(String propname, boolean oldval, boolean newval) {
        Debug.println(4, "IDARModelBean.firePropertyChangePersisted: pn=" + propname + " old=" + oldval
        + " new=" + newval);
		persistSupport.firePropertyChange(propname, oldval, newval);
    }
    
    public String toString() {
        return "IDARModelBean id=" + getId() + " ref=" + getSelfReference();
    }

    public void addBeanListener(BeanListener newListener) 
    {
        Debug.println( 6, "IDARModelBean.addBeanListener: " + newListener );
        listeners.add( newListener );
    }
    
    public void removeBeanListener(BeanListener oldListener) 
    {
        Debug.println( 6, "IDARModelBean.removeBeanListener: " + oldListener );
        listeners.remove( oldListener );
    }
        
    public void fireBeanDeleted() 
    {
        Debug.println( 6, "IDARModelBean.fireBeanDeleted" );
        // The listener list is cloned, so a listener may add or remove listeners during
        // notification without disturbing this loop. Each listener gets its own BeanEvent.
        Enumeration eN = ((Vector)listeners.clone()).elements();
        while( eN.hasMoreElements() ) 
        {
            BeanListener l = (BeanListener)eN.nextElement();
            if(l != null) 
                l.beanDeleted( new BeanEvent( getSelfReference(), this ) );
        }    
    }
    
    public void fireBeanPersisted() 
    {
        Debug.println( 6, "IDARModelBean.fireBeanPersisted" );
        // The same cloned-list rule as fireBeanDeleted. This is called after both create and
        // update.
        Enumeration eN = ((Vector)listeners.clone()).elements();
        while( eN.hasMoreElements() ) 
        {
            BeanListener l = (BeanListener)eN.nextElement();
            if(l != null) 
                l.beanPersisted( new BeanEvent( getSelfReference(), this ) );
        }    
    }

	public void fireBeanRenamed() 
    {
        Debug.println( 6, "IDARModelBean.fireBeanRenamed" );
        // Called only from doPersist, after the server rename and the snapshot update.
        Enumeration eN = ((Vector)listeners.clone()).elements();
        while( eN.hasMoreElements() ) 
        {
            BeanListener l = (BeanListener)eN.nextElement();
            if(l != null) 
                l.beanRenamed( new BeanEvent( getSelfReference(), this ) );
        }    
    }

	/**
	 * Equality depends only on the self references. A bean without a reference is unequal to every
	 * bean, itself included.
	 */
	public boolean equals( Object anObject )
	{		
		boolean objectsEqual = false;
		
		if( anObject != null && anObject instanceof IDARModelBean )
		{
			IDARReference anObjectRef = ((IDARModelBean)anObject).getSelfReference();
			IDARReference myObjectRef = getSelfReference();
			if( anObjectRef != null && myObjectRef != null )
				objectsEqual = myObjectRef.equals( anObjectRef );
		}
		
		return objectsEqual;
	}
}
