/*
 * Keeps the ordered list of rule entries (RuleData) that rule beans share, and stores that list as
 * a multi-valued execute attribute. Each added entry puts a deletion monitor on its action bean,
 * so when that action is deleted the inner monitor class removes the entry pointing to it.
 * Subclasses call doPersist after adding their own parameters and doSynchronize before reading
 * theirs. isQuestionable flags a rule that has no entries.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanReferenceMonitor;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Model bean for a Rule.
 */
public abstract class RuleBean extends IDAREnabledConfigurationModelBean
{

    // ============================================================
    // PRIVATE MEMBERS
    // ============================================================

    Vector vRuleData = new Vector();

    // ============================================================
    // Public Methods
    // ============================================================

    public abstract String getDescriptor();

    public String getLocalizableDescriptor()
    {
        return IDARResourceSet.getString( "configType", "EVENT_DESCRIPTOR" );
    }

    /**
     * Constructor.
     */
    public RuleBean() {
	super();
    
        // The monitor watches rule-entry actions on this bean's behalf; the field's null
        // initializer runs before this constructor body, so this assignment is the one that stays.
        monitor = new RuleBeanReferenceMonitor( this, this );
    }
    
    private RuleBeanReferenceMonitor monitor = null;
    
    String questionableMessage;    
    
    /**
     * Indicates whether this bean is questionable.  For string explanation, getQuestionableExplanationMessage()
     * should be used.
     * @return true if this bean is questionable
     */
    public boolean isQuestionable()
    {
        boolean questionable = false;
        // Resetting the message first means a rule that has gained entries reports null again.
        questionableMessage = null;

        if ( (vRuleData == null) || (vRuleData.size() == 0) ) {
            questionable = true;
            questionableMessage = IDARResourceSet.getString( "questionable", "NO_ACTION" );
        }

        return questionable;
    }

    public String getQuestionableExplanationMessage()
    {
        // Recomputes the verdict so the message matches the current entries, not the state at the
        // last explicit isQuestionable call.
        isQuestionable();
        return questionableMessage;
    }
    
    public RuleData[] getRuleData() {
        RuleData[] newRuleData = new RuleData[ vRuleData.size() ];
        for ( int i = 0; i < newRuleData.length; i++ ) {
            // Each element is cloned, so setting an element's action or precedence does not alter
            // the stored list; the action bean itself is still shared.
            newRuleData[i] = (RuleData)((RuleData)vRuleData.elementAt( i )).clone();
        }
        return newRuleData;
    }

    public void setRuleData( RuleData[] newRuleData ) {
        // Replaces the whole list: all monitors and entries are removed first, then each new entry
        // is added and monitored in array order.
        removeAllRuleData();
        for ( int i = 0; i < newRuleData.length; i++ ) {
            addRuleData( newRuleData[i] );
        }
    }
    
    public void addRuleData( RuleData newRuleData )
    {
        vRuleData.add( newRuleData );
        // Each added entry registers its action with the monitor, so deleting that action later
        // removes the entry.
        BeanListenable bean = newRuleData.getAction();
        monitor.addMonitor( bean );
    }
    
    public void removeRuleData( RuleData ruleData ) {
        if ( ruleData != null ) {
            BeanListenable bean = ruleData.getAction();
            // Only entries with a non-null action are removed here; removeAllRuleData clears the
            // others too.
            if ( bean != null ) {
                monitor.removeMonitor( bean.getSelfReference() );
                vRuleData.removeElement( ruleData );
            }
        }
    }

    public void setRuleData( Vector vRules )
    {
        // Unlike the array form, this appends to the current list and silently skips elements that
        // are not RuleData.
        for ( Enumeration e = vRules.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            if ( o instanceof RuleData ) {
                addRuleData( (RuleData)o );
            }
        }
    }
    
    public void removeAllRuleData() {
        monitor.removeAllMonitors();
        vRuleData.removeAllElements();
    }
    
    public TaskResult doPersist( TaskParameters tp ) throws PersistenceException, NoSuchBeanException, UniqueNameException
    {
        // Enumeration of "id#precedence"
        for ( Enumeration e = vRuleData.elements(); e.hasMoreElements(); ) {
            // Each entry becomes one value of the multi-valued execute attribute, written as the
            // action id, then '#', then the precedence, e.g. "a1#2".
            tp.addParameter( "ids-proxy-con-execute", ((RuleData)e.nextElement()).toString() );
        }
        return super.doPersist( tp );
    }

    public TaskResult doSynchronize() throws RetrievalException, NoSuchBeanException {
        TaskResult tr = super.doSynchronize();
        // Clearing first means entries removed from the store do not linger; each stored value,
        // such as "a1#2", is parsed back by RuleData against the parent configuration.
        removeAllRuleData();
        String[] ruleDataStrings = tr.getAttributeValues( "ids-proxy-con-execute" );
        if (ruleDataStrings != null) {
            for (int i = 0; i < ruleDataStrings.length; i++) {
                RuleData ruleData = new RuleData( getParentConfiguration(), ruleDataStrings[i] );
                addRuleData( ruleData );
            }
        }
        return tr;
    }

    // this class organizes a "is deleted" monitor for each Action currently associated
    //   with this Rule.
    static class RuleBeanReferenceMonitor extends BeanReferenceMonitor {
        private final RuleBean ruleBean;
        
        RuleBeanReferenceMonitor( final RuleBean ruleBean, IDARModelBean bean ) {
            super( bean );
            this.ruleBean = ruleBean;
        }
        
        RuleBeanReferenceMonitor( final RuleBean ruleBean, IDARModelBean bean, BeanListenable referent ) {
            super( bean, referent );
            this.ruleBean = ruleBean;
        }
        
        /**
         * Finds the first entry whose action id equals the deleted bean's id and removes it; any
         * later entries sharing that action are left in place.
         */
        public void beanDeleted( BeanEvent event ) {
            Debug.println(6, "RuleBeanReferenceMonitor.beanDeleted: evt=" + event );
            
            RuleData ruleData = null;

            IDARReference ref = event.getReference();
            if ( ref != null ) {
                String id = ref.getId();
                for ( Enumeration e = ruleBean.vRuleData.elements(); e.hasMoreElements(); ) {
                    RuleData tmpRuleData = (RuleData)e.nextElement();
                    BeanListenable ruleDataAction = tmpRuleData.getAction();
                    if ( ruleDataAction != null && id.equals( ruleDataAction.getId() ) ) {
                        ruleData = tmpRuleData;
                        break;
                    }
                }
            }

            if ( ruleData != null ) {
                Debug.println(6, "RuleBeanReferenceMonitor.beanDeleted: remove rule=" + ruleData );
                ruleBean.removeRuleData( ruleData );
            }
        }
    }
}
