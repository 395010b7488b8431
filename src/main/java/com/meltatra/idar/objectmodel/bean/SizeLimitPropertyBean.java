/*
 * Models a search size limit property: a limit value, where -1 means no limit, plus two lists of
 * LDAP DNs for one-level and subtree searches. persist writes the limit and the DNs in both lists
 * as task parameters through PropertyBean.doPersist. synchronize reads them back from the stored
 * result, replacing the list contents in place. isQuestionable flags a property whose two DN lists
 * are both empty, and getSubscribers finds the network groups in the parent configuration whose
 * size-limit property ids include this bean's id.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.util.DN;

/**
 * Model bean for a SizeLimitProperty.
 */
public class SizeLimitPropertyBean extends PropertyBean implements IDARConstants {

    // ============================================================
    // PRIVATE MEMBERS
    // ============================================================

    private static final String STAT_DELIMITER = "|";

    // ============================================================
    // Implementation of IDAREnabledConfigurationModelBean abstract
    // ============================================================

    /**
     * Return the prefix associated with this category of beans.
     */
    protected static String getIdPrefix() {
        return "search-size-limit";
    }

    public boolean isLegal() {
        boolean legal = true;

        // TODO - provide implementation

        return legal;
    }

    public String getIllegalityExplanationMessage() {
        String illegalityExplanationMessage = null;

        // TODO - provide implementation

        return illegalityExplanationMessage;
    }

    String questionableMessage;

    public boolean isQuestionable() {
        boolean questionable = false;
        questionableMessage = null;

        // Both lists must be empty for the property to be questionable; one DN in either list is
        // enough to clear it.
        if ( oneLevelSearchDns.size() == 0 && subtreeLevelSearchDns.size() == 0 ) {
            questionableMessage = IDARResourceSet.getString( "questionable", "NO_SEARCH_CRITERIA" );
            questionable = true;
        }

        return questionable;
    }

    public String getQuestionableExplanationMessage() {
        // Re-evaluates first so the message always reflects the current DN lists.
        isQuestionable();
        return questionableMessage;
    }

    public boolean isDeletable() {
        boolean deletable = true;

        // TODO - provide implementation

        return deletable;
    }

    public String getPredeletionMessage() {
        String predeletionMessage = super.getPredeletionMessage();

        // TODO - provide implementation

        return predeletionMessage;
    }

    /**
     * Adds each network group of the parent configuration at most once, when any of its size-limit
     * property ids, compared as a string, equals this bean's id.
     */
    public IDARReference[] getSubscribers() {
        // subscribers are network groups which reference us
        Vector v = new Vector();

        try {
            // get all network groups from within our parent config
            Vector vd = BeanSpace.getInstance().retrieveBeanCollection( getParentConfiguration(),
                                                        "network-group" )
                                                 .toBeanVector();
            String id = getId();

            for ( Enumeration ee = vd.elements(); ee.hasMoreElements(); ) {
                Object o = ee.nextElement();

                if ( o instanceof NetworkGroupBean ) {
                    NetworkGroupBean nb = (NetworkGroupBean)o;
                    Vector vr = nb.getSearchSizeLimitPropertyIds();

                    if ( vr != null ) {
                        for ( Enumeration er = vr.elements(); er.hasMoreElements(); ) {
                            String rid = er.nextElement().toString();

                            if ( rid == null ) {
                                continue;
                            }

                            if ( rid.equals( id ) ) {
                                // add the reference to this bean to the collection
                                v.add( nb.getSelfReference() );

                                // Break after the first match so a group that lists the id twice
                                // is not added twice.
                                break;
                            }
                        }
                    }
                }
                else {
                    Debug.println( "SizeLimitPropertyBean.getSubscribers: WARNING: could not interogate bean" );
                }
            }
        }
        catch ( IDARBeanException bx ) {
            // Errors are only logged; the result then holds the matches collected so far, and is
            // empty if the collection could not be fetched.
            Debug.println( "SizeLimitPropertyBean.getSubscribers: WARNING: could not get bean collection" );
        }

        IDARReference[] ra = new IDARReference[ v.size() ];
        v.copyInto( ra );

        return ra;
    }

    // ============================================================
    // Public Methods
    // ============================================================

    public String getDescriptor() {
        return getIdPrefix();
    }

    Integer sizeLimit = new Integer( -1 );

    public boolean isEnforcingSizeLimit() {
        // -1 is the marker for no limit, so any other value, including 0, counts as enforcing.
        return sizeLimit.intValue() != -1;
    }

    public void setNoSizeLimit() {
        this.sizeLimit = new Integer( -1 );
    }

    public Integer getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit( Integer size ) {
        sizeLimit = size;
    }

    Vector oneLevelSearchDns = new Vector();

    public Vector getOneLevelSearchDns() {
        // Returns the live vector, not a copy, so callers that edit it change what persist writes.
        return oneLevelSearchDns;
    }

    public void setOneLevelSearchDns( Vector dns ) {
        // Keeps the caller's vector itself; later synchronize calls clear and refill that same
        // object.
        this.oneLevelSearchDns = dns;
    }

    Vector subtreeLevelSearchDns = new Vector();

    public Vector getSubtreeLevelSearchDns() {
        return subtreeLevelSearchDns;
    }

    public void setSubtreeLevelSearchDns( Vector dns ) {
        this.subtreeLevelSearchDns = dns;
    }

    public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {
        TaskParameters tp = new TaskParameters();

        // The limit is written as its decimal text, so no limit is stored as "-1".
        tp.addParameter( "ids-proxy-con-size-limit", sizeLimit.toString() );

        for ( Enumeration e = oneLevelSearchDns.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();

            // Only DN objects are written; strings or other elements in the list are skipped
            // without notice.
            if ( o instanceof DN ) {
                tp.addParameter( "ids-proxy-con-dn-one", o.toString() );
            }
        }

        for ( Enumeration e = subtreeLevelSearchDns.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();

            if ( o instanceof DN ) {
                tp.addParameter( "ids-proxy-con-dn-sub", o.toString() );
            }
        }

        super.doPersist( tp );
    }

    public void synchronize() throws RetrievalException, NoSuchBeanException {
        TaskResult tr = super.doSynchronize();

        String stats = tr.getAttributeValue( "ids-proxy-con-size-limit" );

        try {
            // If the attribute is missing or not a number, new Integer throws and the previous
            // limit is kept, with only a message logged.
            this.sizeLimit = new Integer( stats );
        } catch ( NumberFormatException e ) {
            Debug.println( "SizeLimitPropertyBean.synchronize:  ERROR:  bad size limit value " +
                    stats );
        }

        String[] dns = tr.getAttributeValues( "ids-proxy-con-dn-one" );

        // clear() empties the existing vector in place rather than replacing it, so anyone holding
        // it from the getter sees the refilled contents.
        oneLevelSearchDns.clear();

        if ( dns != null ) {
            for ( int i = 0; i < dns.length; i++ ) {
                DN dn = new DN( dns[i] );

                // A value whose parsed DN prints as empty is logged and dropped instead of stored.
                if ( !dn.toString().equals( "" ) ) {
                    oneLevelSearchDns.addElement( dn );
                }
                else {
                    Debug.println( "SizeLimitPropertyBean.synchronize:  ERROR:  bad dn " + dns[i] );
                }
            }
        }

        dns = tr.getAttributeValues( "ids-proxy-con-dn-sub" );

        // The subtree list is rebuilt the same way as the one-level list above.
        subtreeLevelSearchDns.clear();

        if ( dns != null ) {
            for ( int i = 0; i < dns.length; i++ ) {
                DN dn = new DN( dns[i] );

                if ( !dn.toString().equals( "" ) ) {
                    subtreeLevelSearchDns.addElement( dn );
                }
                else {
                    Debug.println( "SizeLimitPropertyBean.synchronize:  ERROR:  bad dn " + dns[i] );
                }
            }
        }
    }

    public String getLocalizableDescriptor() {
        return IDARResourceSet.getString( "configType", "SEARCH_SIZE_LIMIT_PROPERTY_DESCRIPTOR" );
    }
}
