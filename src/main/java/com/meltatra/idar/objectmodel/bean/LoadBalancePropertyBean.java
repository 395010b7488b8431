package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanReferenceMonitor;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Java bean for the IDAR Configuration utility that models Load-Balancing
 * property entries within the directory context.
 * 
 */

public class LoadBalancePropertyBean extends PropertyBean
    implements IDARConstants  {


    // internal static variables
    private static final String PREDELETION_MESSAGE =
        IDARResourceSet.getString("error", "LOAD_BALANCE_PROPERTY_DELETE");

    private static final String NO_SERVERS =
	IDARResourceSet.getString("error", "MISSING_SERVERS");

    private static final String PERCENTAGE_ERROR =
	IDARResourceSet.getString("error", "LOAD_BALANCE_PERCENTAGE");

    // internal data
    private LoadBalanceBeanReferenceMonitor monitor = null;

    // set when the last getSubscribers call could not retrieve the network groups
    private boolean subscribersUnknown = false;

     // continuous monitoring of directory server ---------------------------------


    /**
     * Inner class to facilitate monitoring directory servers for
     * deletion so that referencing load-bancers get updated
     */
    static class LoadBalanceBeanReferenceMonitor extends BeanReferenceMonitor {

	/**
	 * The monitor reads the owner's lbData directly and removes entries through the owner, so both
	 * must refer to the same bean.
	 */
	private final LoadBalancePropertyBean owner;

	/**
	 * Constructor
	 */
	LoadBalanceBeanReferenceMonitor(LoadBalancePropertyBean owner,
                                        IDARModelBean target) {

	    super(target);
	    this.owner = owner;
	}


	/**
	 * Constructor
	 */
	LoadBalanceBeanReferenceMonitor(LoadBalancePropertyBean owner,
                                        IDARModelBean subscriber,
                                        BeanListenable publisher) {

	    super(subscriber, publisher);
	    this.owner = owner;
	}


	/**
	 * Method used by BeanSpace to announce deletion of a referenced
	 * IDARModelBean.
	 * 
	 * @param beanEvent
	 *            an IDAR bean event
	 */
	public void beanDeleted(BeanEvent beanEvent) {

	    Debug.println(6,
                          "LoadBalanceBeanReferenceMonitor.beanDeleted: evt="
                          + beanEvent);

	    // Only the first entry whose server id matches the deleted reference is removed. If
	    // nothing matches, the base beanDeleted handling is skipped.
	    IDARReference directoryServerRef = beanEvent.getReference();
	    LoadBalanceData lbData = null;
	    if (directoryServerRef != null) {

		// look for a load-balance-data with a server reference
                // having a matching id.
                //
		String deletedServerId = directoryServerRef.getId();
		// The match is only recorded here and removed after the loop, so the Vector is never
		// changed while it is being enumerated.
		Enumeration data = owner.lbData.elements();
		while (data.hasMoreElements()) {

		    LoadBalanceData d = (LoadBalanceData) data.nextElement();
                    BeanListenable dServer = d.getServer();
		    if (dServer != null) {

                        String loadBalanceDataId = dServer.getId();
                        if (deletedServerId.equals(loadBalanceDataId)) {

                            lbData = d;
                            break;
                        }
		    }
		}
	    }


	    if (lbData != null) {

		// remove the discovered data
		Debug.println(6, "LoadBalanceBeanReferenceMonitor.beanDeleted"
                              + ": remove data=" + lbData);
                // removeLoadBalanceData also stops monitoring that server, and this happens before
                // the base class handles the event.
                owner.removeLoadBalanceData(lbData);
                super.beanDeleted(beanEvent);
	    }
	}
    }


    /**
     * protected static method for obtaining the identifier prefix
     * used by all bean-ids of this type.
     * 
     * @return the identifier prefix shared by all bean-ids of this
     *         type.
     */
    protected static String getIdPrefix() {
	return "load-balancing";
    }


    /**
     * constructor; sets up monitoring of the referenced directory servers
     */
    public LoadBalancePropertyBean() {
        super();
        // The monitor must exist before any data is added, because addLoadBalanceData registers
        // each entry's server with it.
        monitor = new LoadBalanceBeanReferenceMonitor(this, this);
    }


    /**
     * Indicates whether or not the proposed attribution is legal. If the
     * attribution is legal, true is returned. Otherwise, an explanation may be
     * obtained using the getIllegalityExplanationMessage() method.
     * 
     */
    String illegalityMessage;
    /**
     * An empty list is checked first, so NO_SERVERS takes priority over the percentage error.
     * Otherwise the percentages must total exactly 100: 60 and 40 is legal, 60 and 30 is not.
     * Calling this also resets illegalityMessage.
     */
    public boolean isLegal() {

	boolean legal = true;
	illegalityMessage = null;

	if (lbData.size() == 0) {

	    legal = false;
	    illegalityMessage = NO_SERVERS;

	} else if (getPercentageTotal() != 100) {

	    legal = false;
	    illegalityMessage = PERCENTAGE_ERROR;
	}
	
	return legal;
    }


    /**
     * Method for obtaining an explanation message in the case that the
     * proposed attribution is illegal. This may be used to process an error
     * message system, or displayed as a tool-tip for the benefit of the user.
     * 
     */
    public String getIllegalityExplanationMessage() {

	// The check is rerun on every call so the message matches the current data, not an earlier
	// check.
	isLegal();
	return illegalityMessage;
    }


    /**
     * Indicates whether or not the proposed attribution may be considered
     * questionable. If the attribution is questionable, true is returned.
     * Otherwise, an explanation may be obtained using the
     * getQuestionableExplanationMessage() method. Note that,
     * 
     * 1. a question does not necessarily require explicit user confirmation 2.
     * explanation will be used by client for user verification.
     * 
     */
    public boolean isQuestionable() {
	return false;
    }


    /**
     * Method for obtaining an explanation message in the case that the
     * proposed attribution is questionable. This may be used for displaying a
     * confirmation dialog or for displaying an optional message as a tool-tip
     * for the benefit of the user.
     * 
     */
    public String getQuestionableExplanationMessage() {
	return null;
    }


    /**
     * Indicates whether or not this object may be deleted by the user.
     * Deletion is disallowed while any bean subscribes to this object.
     * 
     * If deletion is specifically disallowed for any reason, the false is
     * returned, otherwise true.
     * 
     */
    public boolean isDeletable() {

	boolean deletable = true;
	// Any network group that lists this property blocks deletion.
	if (getSubscribers().length > 0 || subscribersUnknown) {
	    deletable = false;
	}
        
	return deletable;
    }


    /**
     * Returns a string representing a custom user message specifying
     * information about what may happen to dependent objects as a
     * result of deleting this bean. If deletion is allowed, null is
     * returned. The receipient of this message should (very strongly)
     * heed the content of this message before requesting deletion
     * confirmation from the user.
     * 
     */
    public String getPredeletionMessage() {

	String message = null;
	IDARReference[] deletionDependents = getSubscribers();
	// At most five ids are listed. When there are more, AND_OTHERS follows the fifth: 7
	// subscribers give 5 ids and then AND_OTHERS. With no subscribers the result is null.
	if (deletionDependents != null && deletionDependents.length > 0) {

	    StringBuffer buf = new StringBuffer(PREDELETION_MESSAGE);
	    buf.append('\n');
	    // list at most five dependents
	    for (int i = 0;
		 i < deletionDependents.length && i < 5; i++) {

		buf.append("  ");
		buf.append(deletionDependents[i].getId());

		if (i == 4 &&
		    deletionDependents.length > 5) {

		    buf.append("\n  ").append(IDARModelBean.AND_OTHERS);
                }

		buf.append('\n');
	    }
	    message = buf.toString();
	}

	return message;
    }



    // PropertyBean compliance -----------------------------------------------

    /**
     * Returns references to all beans in this object's context that own
     * this object.
     * 
     * @return an array of references to all beans that own this object.
     */
    public IDARReference[] getSubscribers() {

	Vector refs = new Vector();
	subscribersUnknown = false;

	try {

	    // If the network-group collection cannot be retrieved, the failure is logged and an
	    // empty array is returned; isDeletable then reports false.
	    BeanSpace space = BeanSpace.getInstance();
	    Vector beans = 
		space.retrieveBeanCollection(getParentConfiguration(),
					     "network-group").toBeanVector();
	    String id = getId();
	    Enumeration en = beans.elements();
	    while (en.hasMoreElements()) {

		Object o = en.nextElement();
		if (o instanceof NetworkGroupBean) {

		    NetworkGroupBean ngb = (NetworkGroupBean) o;
		    Vector id_props = ngb.getLoadBalancePropertyIds();
		    if (id_props != null) {

			Enumeration en2 = id_props.elements();
			while (en2.hasMoreElements()) {

			    String prop_id = en2.nextElement().toString();
			    if (prop_id != null && prop_id.equals(id)) {

				refs.add(ngb.getSelfReference());
				// Each network group is added once, even if it lists this id more than once.
				break;
			    }
			}
		    }

		} else {

		    Debug.println("LoadBalancePropertyBean.getSubscribers:" +
				  " WARNING: could not interogate bean");
		}
	    }

	} catch (IDARBeanException ibe) {

	    subscribersUnknown = true;
	    Debug.println("LoadBalancePropertyBean.getSubscribers:" +
			  " WARNING: could not get bean collection");
	}


	IDARReference[] ref_array = new IDARReference[refs.size()];
	refs.copyInto(ref_array);
	return ref_array;
    }


    /**
     * Returns a descriptor of the type of configuration construct that
     * this PropertyBean represents. See IPropertyBean for details.
     * 
     * @return the identifier prefix of this type of configuration
     *         property.
     */
    public String getDescriptor() {
	return getIdPrefix();
    }



    // configuration management interface ------------------------------------


    // configurable directory server data
    Vector lbData = new Vector();


    /**
     * getter: the number of load balance data entries
     */
    public int getDataCount() {
	return lbData.size();
    }


    /**
     * getter: the configurable load data
     */
    public LoadBalanceData[] getLoadBalanceData() {
	LoadBalanceData[] array = new LoadBalanceData[0];
        
	if (lbData != null) {
	    array = new LoadBalanceData[lbData.size()];
	    for (int i = 0; i < array.length; ++i) {
		// Each element is returned via clone() rather than the stored instance.
		array[i] = (LoadBalanceData)
		    ((LoadBalanceData) lbData.elementAt(i)).clone();
	    }
	    
	    return array;
        }

	return array;
    }


    /**
     * getter: the data item at the specified position
     */
    public LoadBalanceData getDataItemAt(int index) {

	// An index outside 0..size-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
	return (LoadBalanceData) ((LoadBalanceData)
                                  lbData.elementAt(index)).clone();
    }


    /**
     * setter: add a single load balance data entry
     */
    public void addLoadBalanceData(LoadBalanceData lbd) {

	// Invalid entries are dropped with only a debug line. They are neither stored nor monitored.
	if (lbd.isValid()) {

	    // only add valid data
	    lbData.add(lbd);

	    // monitor the directory server for deletion.  If deleted
	    // request removal of this load-balance-data.
	    //
	    BeanListenable server = lbd.getServer();
            // Registering the server means its deletion later removes this entry through
            // beanDeleted.
            monitor.addMonitor(server);

	} else {

	    Debug.println("LoadBalancePropertyBean.addLoadBalanceData:" +
			  " invalid data "+lbd);
	}
    }


    /**
     * setter: remove a single load balance data entry
     */
    public void removeLoadBalanceData(LoadBalanceData lbd) {

        if (lbd != null) {
            BeanListenable server = lbd.getServer();
            if (server != null) {
                // The server's monitor is dropped before the entry is removed, so later deletion
                // events no longer reach this entry.
                monitor.removeMonitor(server.getSelfReference());
            }
            lbData.remove(lbd);
        }
    }


    /**
     * setter: remove all load balance data
     */
    public void removeAllLoadBalanceData() {
        
        // Monitors are cleared together with the data so no listener is left for servers that are
        // no longer listed.
        monitor.removeAllMonitors();
	lbData.clear();
    }


    /**
     * setter: replace the list of load balance data entries
     */
    public void setLoadBalanceData(LoadBalanceData[] array) {

	// Existing entries are cleared first. Invalid items in the array are skipped, so the resulting
	// count can be lower than array.length.
	removeAllLoadBalanceData();
	for (int i = 0; i < array.length; ++i) {
	    addLoadBalanceData(array[i]);
	}
    }


    /**
     * get the currently accumulated percentage total
     */
    public int getPercentageTotal() {
	
	// Entries with a null percentage count as zero: 50, 30 and null give 80.
	int percent_total = 0;

	TaskParameters tp = new TaskParameters();
	if (lbData.size() != 0) {
	    Enumeration en = lbData.elements();
	    while (en.hasMoreElements()) {
		LoadBalanceData lbd = (LoadBalanceData) 
                    en.nextElement();
		Integer percentage = lbd.getPercentage();
		if (percentage != null) {
		    percent_total += percentage.intValue();
		}
	    }
	} else {
	    tp.addParameter("ids-proxy-con-server", "");
	}

	return percent_total;
    }


    /**
     * persist this proxy bean's state to the modelled entity.
     */
    public void persist()
        throws IllegalPropertyException, NoSuchBeanException,
               PersistenceException, UniqueNameException {

	int percent_total = 0;

	TaskParameters tp = new TaskParameters();
	if (lbData.size() != 0) {
	    Enumeration en = lbData.elements();
	    while (en.hasMoreElements()) {
		LoadBalanceData lbd = (LoadBalanceData) 
                    en.nextElement();
		Integer percentage = lbd.getPercentage();
		if (percentage != null) {
		    percent_total += percentage.intValue();
		}

		// Each entry is written as its toString form, one ids-proxy-con-server value per entry. An
		// empty list is written as a single empty value.
		tp.addParameter("ids-proxy-con-server", lbd.toString());
	    }
	} else {
	    tp.addParameter("ids-proxy-con-server", "");
	}

	// The check runs before doPersist, so a total other than 100 writes nothing. An empty list
	// passes here even though isLegal rejects it.
	if (!lbData.isEmpty() && percent_total != 100) {

	    throw new IllegalPropertyException(PERCENTAGE_ERROR);
	}
        
	super.doPersist(tp);
    }


    /**
     * refresh contents from the modelled entity
     */
    public void synchronize()
        throws RetrievalException, NoSuchBeanException {

	// The data is read before anything is cleared, so if doSynchronize throws, the current entries
	// and monitors stay as they were.
	TaskResult tr = super.doSynchronize();
	lbData.clear();
        monitor.removeAllMonitors();
	String[] values = tr.getAttributeValues("ids-proxy-con-server");
	if (values != null) {
	    for (int i = 0; i < values.length; ++i) {

		// Blank values are skipped, including the single empty value persist writes for an empty
		// list. Values go through addLoadBalanceData, so invalid ones are dropped and valid ones
		// monitored.
		if (values[i] != null && !values[i].trim().equals("")) {
		    addLoadBalanceData(new LoadBalanceData(getParentConfiguration(),
							   values[i]));
		}
	    }
	}
    }

    /**
     * Returns a localized descriptor of the type of configuration construct
     * that this propertyBean represents. See IPropertyBean for details.
     * 
     * @return a localized descriptor for this type of configuration property.
     */
    public String getLocalizableDescriptor() {

	return IDARResourceSet.getString("configType",
                                         "LOAD_BALANCING_PROPERTY_DESCRIPTOR");
    }
}
