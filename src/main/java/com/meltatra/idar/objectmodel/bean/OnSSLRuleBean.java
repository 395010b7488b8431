/*
 * Models an on-ssl rule, which adds no settings of its own to the rule entries that RuleBean
 * keeps. persist and synchronize only pass through RuleBean's doPersist and doSynchronize, so the
 * stored state is just the list of execute entries. getSubscribers finds the network groups in the
 * parent configuration that list this rule's id among their on-SSL rule ids.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Model bean for an on-ssl rule
 */
public class OnSSLRuleBean extends RuleBean {

    // ============================================================
    // Implementation of IDAREnabledConfigurationModelBean abstract
    // ============================================================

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

    public boolean isQuestionable() {
        boolean questionable = super.isQuestionable();

        // TODO - provide implementation

        return questionable;
    }

    public String getQuestionableExplanationMessage() {
        String questionableExplanationMessage = super.getQuestionableExplanationMessage();

        // TODO - provide implementation

        return questionableExplanationMessage;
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
     * Scans every network group of the parent configuration and adds a group's reference once when
     * any entry of its on-SSL rule id list, compared as a string, equals this bean's id.
     */
    public IDARReference[] getSubscribers() {
        // subscribers are network groups which reference us
        Vector v = new Vector();

        try {
            // get all network groups from within our parent config
            Vector vd = BeanSpace.getInstance().retrieveBeanCollection( getParentConfiguration(), "network-group" ).toBeanVector();
            String id = getId();

            for ( Enumeration ee = vd.elements(); ee.hasMoreElements(); ) {
                Object o = ee.nextElement();

                if ( o instanceof NetworkGroupBean ) {
                    NetworkGroupBean nb = (NetworkGroupBean) o;
                    Vector vr = nb.getOnSSLRuleIds();

                    if ( vr != null ) {
                        for ( Enumeration er = vr.elements(); er.hasMoreElements(); ) {
                            Object ro = er.nextElement();

                            if ( ro == null ) {
                                continue;
                            }

                            String rid = ro.toString();

                            if ( rid == null ) {
                                continue;
                            }

                            if ( rid.equals( id ) ) {
                                // add the reference to this bean to the collection
                                v.add( nb.getSelfReference() );

                                // Leaving the inner loop on the first match keeps a group from
                                // appearing twice.
                                break;
                            }
                        }
                    }
                }
                else {
                    // Elements that are not NetworkGroupBeans are logged and skipped, not treated
                    // as errors.
                    Debug.println( "OnSSLRuleBean.getSubscribers: WARNING: could not interogate bean" );
                }
            }
        }
        catch ( IDARBeanException bx ) {
            // Failures are only logged; the returned array then holds the matches gathered before
            // the exception, and is empty if retrieval failed outright.
            Debug.println( "OnSSLRuleBean.getSubscribers: WARNING: could not get bean collection" );
        }

        IDARReference[] ra = new IDARReference[ v.size() ];
        v.copyInto( ra );

        return ra;
    }

    // ============================================================
    // Public Methods
    // ============================================================

    /**
     * Return the prefix associated with this category of beans.
     */
    protected static String getIdPrefix() {
        // The on-ssl prefix doubles as this bean's descriptor.
        return "on-ssl";
    }

    public String getDescriptor() {
        return getIdPrefix();
    }

    public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {
        // The parameter set starts empty because this rule has no attributes of its own;
        // RuleBean.doPersist fills in the execute entries.
        TaskParameters tp = new TaskParameters();

        super.doPersist( tp );
    }

    public void synchronize() throws RetrievalException, NoSuchBeanException {
        // The returned task result is dropped, since RuleBean has already rebuilt the rule entries
        // from it and nothing else is read.
        super.doSynchronize();
    }

    public String getLocalizableDescriptor() {
        return IDARResourceSet.getString( "configType", "ON_SSL_EVENT_DESCRIPTOR" );
    }
}
