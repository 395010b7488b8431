package com.meltatra.idar.objectmodel.bean;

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
 * Bean encapsulating part of the DAR action attribute set.
 *
 */
public class ChangeGroupActionBean extends ActionBean {
    private ChangeGroupActionBeanReferenceMonitor monitor = null;
    private Vector groupData;
    String legalityMessage;
    String questionableMessage;

    public ChangeGroupActionBean () {
        super();
        // The bean is passed twice: the first argument lets the monitor reach the group list, the
        // second is the owning bean handed to BeanReferenceMonitor.
        monitor = new ChangeGroupActionBeanReferenceMonitor(this, this);
        groupData = new Vector();
    }

    /** Legal if there is at least one group in the change-group
     * list. */
    public boolean isLegal() {
        // Reset on every call, so the message is null whenever the list is non-empty.
        legalityMessage = null;

        boolean isLegal = true;

        if (groupData.size() == 0) {
            legalityMessage = IDARResourceSet.getString("changeGroupActionError", "NO_CHANGE_DATA");
            isLegal = false;
        }

        return isLegal;
    }

    public String getIllegalityExplanationMessage() {
        // Re-runs the check so the message reflects the current list; returns null when legal.
        isLegal();
        return legalityMessage;
    }

    /** Questionable if every group in the change-group list is the
     * "NONE" group. */
    public boolean isQuestionable() {
        questionableMessage = null;

        // An empty list also counts as questionable because the loop never clears this flag. For
        // example, [NONE, NONE] is questionable, but [NONE, g1] is not.
        boolean isQuestionable = true;
        for( Enumeration e = groupData.elements(); e.hasMoreElements(); ) {
            ActionToGroupData data = (ActionToGroupData)e.nextElement();
            if ( !("NONE".equals(data.getGroupId())) ) {
                isQuestionable = false;
                break;
            }
        }

        if (isQuestionable) {
            questionableMessage = IDARResourceSet.getString("questionable", "NO_GROUP");
        }

        return isQuestionable;
    }

    public String getQuestionableExplanationMessage() {
        // Re-runs the check so the message is current; returns null when not questionable.
        isQuestionable();
        return questionableMessage;
    }

    public boolean isDeletable() {
        return true;
    }

    public String getPredeletionMessage() {
        return super.getPredeletionMessage();
    }

    /**
     * Return the collection of all references to rules that use this
     * action.
     */
    public IDARReference[] getSubscribers() {
        // Never returns null. If the rule collection cannot be retrieved, the result is an empty
        // array.
        Vector subscribers = new Vector();
        try {
            Vector rules = BeanSpace.getInstance().retrieveBeanCollection(getParentConfiguration(), "rule").toBeanVector();
            String id = this.getId();

            for ( Enumeration e = rules.elements(); e.hasMoreElements(); ) {
                Object candidate = e.nextElement();
                if ( candidate instanceof RuleBean ) {
                    RuleBean rule = (RuleBean) candidate;

                    RuleData[] ruleDataArr = rule.getRuleData();
                    if ( ruleDataArr != null ) {
                        for ( int i=0; i<ruleDataArr.length; i++ ) {
                            String ruleID = ruleDataArr[i].getActionId();
                            if ( (ruleID != null) && ruleID.equals(id) ) {
                                subscribers.add(rule.getSelfReference());
                                // Each rule is listed at most once, even if several of its entries
                                // name this action.
                                break;
                            }
                        }
                    }
                }
                else {
                    Debug.println("ChangeGroupActionBean.getSubscribers: WARNING: could not interogate bean");
                }
            }
        }
        catch( IDARBeanException ibe ) {
            Debug.println("ChangeGroupActionBean.getSubscribers: WARNING: could not get bean collection");
        }

        IDARReference[] s2 = new IDARReference[subscribers.size()];
        subscribers.copyInto(s2);

        return s2;
    }

    protected static String getIdPrefix() {
        return "change-group";
    }

    public String getDescriptor() {
        return getIdPrefix();
    }

    /**
     * Return number of ActionToGroupData objects in the change-group
     * list.
     */
    public int getGroupDataCount() {
        return groupData.size();
    }

    /**
     * Return ActionToGroupData[] of objects in the change-group
     * list. If no elements exist, a zero length array is returned.
     */
    public ActionToGroupData[] getGroupData() {
        // Elements are cloned, so editing the returned array or its entries leaves this bean's
        // list unchanged.
        ActionToGroupData[] groupDatas = new ActionToGroupData[groupData.size()];
        for( int i=0; i < groupDatas.length; i++ ) {
            ActionToGroupData a2gd = (ActionToGroupData)groupData.elementAt(i);
            groupDatas[i] = (ActionToGroupData) a2gd.clone();
        }

        return groupDatas;
    }

    /**
     * Add an ActionToGroupData object to the change-group list. Only
     * valid objects are added.
     */
    public void addGroupData(ActionToGroupData actionToGroupData) {
        Debug.println("ChangeGroupActionBean.addGroupData: data=" + actionToGroupData);
        // The argument must not be null. Entries that fail isValid are dropped and nothing is
        // monitored for them.
        if ( actionToGroupData.isValid() ) {
            groupData.add(actionToGroupData);

            BeanListenable group = actionToGroupData.getGroup();
            // Registering the group lets its deletion reach beanDeleted in the monitor below.
            monitor.addMonitor(group);
        } else {
            Debug.println("ChangeGroupActionBean.addGroupData: invalid data " + actionToGroupData);
        }
    }

    /**
     * This setter defines the full list of ActionToGroupData objects
     * in the change-group list. If this array contains invalid
     * ActionToGroupData objects, those objects are ignored. If an
     * empty array is passed it, in effect, clears the
     * list. Abstractly, setGroupData is the same thing as removing
     * all the elements from the group data list and then adding each
     * element in group data.
     */
    public void setGroupData(ActionToGroupData[] actionToGroupData) {
        // Clearing first also drops every monitor, so only groups in the new array stay watched. A
        // null array is not accepted.
        removeAllGroupData();
        for(int i=0; i < actionToGroupData.length; i++) { // add each item individually
            addGroupData(actionToGroupData[i]);
        }
    }

    /**
     * Remove a single ActionToGroupData object from the change-group
     * list. Removal is only attempted if the ActionToGroupData object
     * has a group.
     */
    public void removeGroupData(ActionToGroupData actionToGroupData) {
        if ( actionToGroupData != null ) {
            BeanListenable group = actionToGroupData.getGroup();
            // Entries without a group are never removed here, and neither is their monitor.
            if ( group != null ) {
                monitor.removeMonitor(group.getSelfReference());
                groupData.removeElement(actionToGroupData);
            }
        }
    }

    /**
     * Removes all ActionToGroupData objects from the change-group
     * list.
     */
    public void removeAllGroupData() {
        // Monitors and list are cleared together so no listener survives for an entry that is
        // gone.
        monitor.removeAllMonitors();

        groupData.clear();
    }

    public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {
        TaskParameters parameters = new TaskParameters();

        //
        // Add change-group attribute
        //

        if ( groupData.size() != 0 ) {
            for( Enumeration e = groupData.elements(); e.hasMoreElements(); ) {
                ActionToGroupData actionToGroupData = (ActionToGroupData)e.nextElement();

                // Each value is the entry's toString form. synchronize rebuilds entries from that
                // same string, so the two formats must match.
                parameters.addParameter("ids-proxy-con-to-group", actionToGroupData.toString());
            }
        } else {
            //
            // Add empty change group
            //

            parameters.addParameter("ids-proxy-con-to-group", "");
        }

        super.doPersist(parameters);
    }

    public void synchronize() throws RetrievalException, NoSuchBeanException {
        TaskResult synchResults = super.doSynchronize();

        // The list is rebuilt from the server values. If the attribute is missing, the list stays
        // empty, and values that fail isValid are dropped.
        removeAllGroupData();

        String[] a2gdAttrs = synchResults.getAttributeValues("ids-proxy-con-to-group");
        if ( a2gdAttrs != null ) {
            for( int i=0; i<a2gdAttrs.length; i++ ) {
                String a2gdAttr = a2gdAttrs[i];
                ActionToGroupData actionToGroupData = new ActionToGroupData(getParentConfiguration(), a2gdAttr);

                addGroupData(actionToGroupData);
            }
        }
    }

    static class ChangeGroupActionBeanReferenceMonitor extends BeanReferenceMonitor {
        private final ChangeGroupActionBean owner;

        ChangeGroupActionBeanReferenceMonitor(ChangeGroupActionBean owner, IDARModelBean owningBean) {
            super(owningBean);
            this.owner = owner;
        }

        ChangeGroupActionBeanReferenceMonitor(ChangeGroupActionBean owner, IDARModelBean owningBean, BeanListenable beanListened) {
            super(owningBean, beanListened);
            this.owner = owner;
        }

        public void beanDeleted(BeanEvent evt) {
            Debug.println(6, "ChangeGroupActionBeanReferenceMonitor.beanDeleted: evt="+evt);

            IDARReference reference = evt.getReference();

            ActionToGroupData a2gd = null;

            if (reference != null) {
                String id = reference.getId();
                Enumeration e2 = owner.groupData.elements();
                for (;e2.hasMoreElements();) {
                    ActionToGroupData candidate = (ActionToGroupData)e2.nextElement();
                    BeanListenable agBean = candidate.getGroup();
                    // Entries without a group are skipped; only the first match is removed.
                    if ((agBean != null) && id.equals(agBean.getId())) {
                        a2gd = candidate;
                        break;
                    }
                }
            }

            if (a2gd != null) {
                Debug.println(6, "ChangeGroupActionBeanReferenceMonitor.beanDeleted: remove data=" +  a2gd);
                owner.removeGroupData(a2gd);

                // keep the list non-empty by falling back to the "NONE" group
                if (owner.getGroupDataCount() == 0) {
                    owner.addGroupData(new ActionToGroupData(null, "NONE"));
                }

                // The base handling runs only when a group in this list matched.
                super.beanDeleted(evt);
            }
        }
    }
   public String getLocalizableDescriptor(){
      return IDARResourceSet.getString("configType", "CHANGE_GROUP_ACTION_DESCRIPTOR");
   }
}
