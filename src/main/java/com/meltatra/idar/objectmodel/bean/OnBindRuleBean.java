/*
 * Holds four on/off settings of an on-bind rule (SSL required, and anonymous, simple and SASL
 * binds) on top of the rule entries that RuleBean keeps. persist turns the four flags into task
 * parameters and hands them to RuleBean.doPersist, which adds the rule entries before the
 * superclass stores them. synchronize works the other way: RuleBean.doSynchronize first rebuilds
 * the entries, then the flags are read from the result it returns. getSubscribers finds the
 * network groups in the same parent configuration that list this rule among their on-bind rule
 * ids.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Model bean for an on-bind rule
 */
public class OnBindRuleBean extends RuleBean {

    // ============================================================
    // INTERFACE GLOBAL MANDATORY ATTRIBUTES
    // ============================================================

    private Boolean sslRequired = new Boolean( false );
    /**
     * Like sslRequired, each flag is a Boolean that starts false; the getters unbox it, and
     * persist relies on its toString giving "true" or "false".
     */
    private Boolean bindAnonymous = new Boolean( false );
    private Boolean bindSimple = new Boolean( false );
    private Boolean bindSasl = new Boolean( false );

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
        // The verdict comes from RuleBean, which marks a rule with no rule entries as
        // questionable.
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
     * Collects a reference to each network group whose on-bind rule id list contains this bean's
     * id, so a group appears at most once even if it lists the id several times.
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

                // Anything in the collection that is not a NetworkGroupBean is logged in the else
                // branch and skipped.
                if ( o instanceof NetworkGroupBean ) {
                    NetworkGroupBean nb = (NetworkGroupBean) o;
                    Vector vr = nb.getOnBindRuleIds();

                    if ( vr != null ) {
                        for ( Enumeration er = vr.elements(); er.hasMoreElements(); ) {
                            Object ro = er.nextElement();

                            // Null entries in a group's rule id list are skipped before their
                            // toString value is compared with this bean's id.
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

                                // Stops scanning this group after the first match, so the group is
                                // not added twice.
                                break;
                            }
                        }
                    }
                }
                else {
                    Debug.println( "OnBindRuleBean.getSubscribers: WARNING: could not interogate bean" );
                }
            }
        }
        catch ( IDARBeanException bx ) {
            // The exception is logged, not rethrown, so callers still get an array of the matches
            // found before it; that array is empty when the collection itself could not be
            // retrieved.
            Debug.println( "OnBindRuleBean.getSubscribers: WARNING: could not get bean collection" );
        }

        // Copies the matches into an array sized to the match count; with no subscribers this is a
        // zero-length array, never null.
        IDARReference[] ra = new IDARReference[ v.size() ];
        v.copyInto( ra );

        return ra;
    }

    // ============================================================
    // Public Methods
    // ============================================================

    public boolean getSSLRequired() {
        return sslRequired.booleanValue();
    }

    public void setSSLRequired(boolean sslRequired) {
        this.sslRequired = new Boolean( sslRequired );
    }

    public boolean getBindAnonymous() {
        return bindAnonymous.booleanValue();
    }

    public void setBindAnonymous(boolean bindAnonymous) {
        this.bindAnonymous = new Boolean( bindAnonymous );
    }

    public boolean getBindSimple() {
        return bindSimple.booleanValue();
    }

    public void setBindSimple(boolean bindSimple) {
        this.bindSimple = new Boolean( bindSimple );
    }

    public boolean getBindSASL() {
        return bindSasl.booleanValue();
    }

    public void setBindSASL(boolean bindSasl) {
        this.bindSasl = new Boolean( bindSasl );
    }

    /**
     * Return the prefix associated with this category of beans.
     */
    protected static String getIdPrefix() {
        return "on-bind";
    }

    public String getDescriptor() {
        return getIdPrefix();
    }

    /**
     * Builds parameters for the four flags, then RuleBean.doPersist appends one execute entry per
     * rule entry and passes them all to the superclass to store.
     */
    public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {
        TaskParameters tp = new TaskParameters();

        tp.addParameter( "ids-proxy-con-ssl-required", this.sslRequired.toString() );
        tp.addParameter( "ids-proxy-con-bind-anonymous", this.bindAnonymous.toString() );
        tp.addParameter( "ids-proxy-con-bind-simple", this.bindSimple.toString() );
        tp.addParameter( "ids-proxy-con-bind-sasl", this.bindSasl.toString() );

        super.doPersist( tp );
    }

    /**
     * RuleBean.doSynchronize must run first: it fetches the stored attributes, replaces every rule
     * entry with the stored ones, and returns the result that the flags are read from.
     */
    public void synchronize() throws RetrievalException, NoSuchBeanException {
        TaskResult tr = super.doSynchronize();

        String sslRequired = tr.getAttributeValue( "ids-proxy-con-ssl-required" );
        // new Boolean(String) is true only for "true" in any letter case, so a missing attribute
        // (null) or any other text clears the flag; the result is then unboxed for the setter.
        this.setSSLRequired( new Boolean( sslRequired ) );

        String bindAnonymous = tr.getAttributeValue( "ids-proxy-con-bind-anonymous" );
        this.setBindAnonymous( new Boolean( bindAnonymous ) );

        String bindSimple = tr.getAttributeValue( "ids-proxy-con-bind-simple" );
        this.setBindSimple( new Boolean( bindSimple ) );

        String bindSASL = tr.getAttributeValue( "ids-proxy-con-bind-sasl" );
        this.setBindSASL( new Boolean( bindSASL ) );
    }

    public String getLocalizableDescriptor() {
        // Looks up the display name in the configType resource group, whereas getDescriptor
        // returns the fixed id prefix.
        return IDARResourceSet.getString( "configType", "ON_BIND_EVENT_DESCRIPTOR" );
    }
}
