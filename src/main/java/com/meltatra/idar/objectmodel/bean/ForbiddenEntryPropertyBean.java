/*
 * Models a forbidden-entry property: exact DNs, DN regular expressions and attribute-value pairs
 * that pick out entries, plus a list of attribute names governed by a mode. persist() writes each
 * list as repeated task parameters under ids-proxy-con-* keys. synchronize() rebuilds the lists
 * and the mode from those same keys, so the key names in the two methods must stay in step.
 * Validation checks that names convert to US-ASCII, and getSubscribers looks up the network groups
 * that refer to this bean's id.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.util.Debug;

import java.nio.charset.CharacterCodingException;
import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.util.DN;

public class ForbiddenEntryPropertyBean extends PropertyBean implements IDARConstants 
{
	protected static String getIdPrefix(){
		return "forbidden-entry";
	}
	
	/**
	 * Walks the pair names first and then the attribute names, returning false at the first one
	 * that fails US-ASCII conversion and storing a localized message that names it. Exact DNs and
	 * DN expressions are not checked here.
	 */
	public boolean isLegal() {
		Debug.println( 5);
		// The message is reset on every call, so a legal result always leaves it null.
		illegalityMessage = null;
		boolean isLegal = true;	
	
		for (int i = 0; i < vAVAs.size(); i++) {
		    AttributeValuePair avp = (AttributeValuePair)vAVAs.elementAt(i);
    			Debug.println( 5, "validating value: " + avp.getAttributeName());
			try {
			    IDARUtilities.toUSASCII(avp.getAttributeName().toCharArray());
			} catch (CharacterCodingException e) {
			    isLegal = false;
			    illegalityMessage = IDARResourceSet.getString("illegal", "NON_ASCII_CHARACTER_SET", avp.getAttributeName());
			    return isLegal;
			}
		}
		for (int i = 0; i < vAtts.size(); i++) {
			String att = (String)vAtts.elementAt(i);
			try {
			    IDARUtilities.toUSASCII(att.toCharArray());
			} catch (CharacterCodingException e) {
			    isLegal = false;
			    illegalityMessage = IDARResourceSet.getString("illegal", "NON_ASCII_CHARACTER_SET", att);
			    return isLegal;
			}
		}
		return( isLegal);
	}

	private String illegalityMessage = null;

	public java.lang.String getIllegalityExplanationMessage() {
		// Re-runs the check so the message matches the current lists rather than an earlier call.
		isLegal();
		return illegalityMessage;
	}

	String questionableMessage;

	/**
	 * Only the three matching lists count: a bean with attribute names but no DN, expression or
	 * pair is still questionable.
	 */
	public boolean isQuestionable(){
		boolean questionable = false;
		questionableMessage = null;
		if (vExactDns.size() == 0 && vDnExpressions.size() == 0 && vAVAs.size() == 0){
			questionableMessage = IDARResourceSet.getString("questionable", "NO_ENTRY_MATCHING_CRITERIA");
			questionable = true;
		}
		return questionable;
	}

	public java.lang.String getQuestionableExplanationMessage() {
	    isQuestionable();
		return questionableMessage;
	}
	
	public boolean isDeletable(){
		return true;
	}

	public String getPredeletionMessage() {
		return super.getPredeletionMessage();
	}
	
	/**
	 * Scans every network-group bean of the parent configuration and keeps the self-reference of
	 * each group whose forbidden-entry id list contains this bean's id. Beans of another type are
	 * skipped with a warning. A failed collection lookup returns an empty array instead of
	 * throwing.
	 */
	public IDARReference[] getSubscribers(){
		Vector vRefs = new Vector();
		
		try {
			Vector vGroups = BeanSpace.getInstance().retrieveBeanCollection( this.getParentConfiguration(), "network-group").toBeanVector();
			String refStr = this.getId();
			Enumeration e = vGroups.elements();
			wither: while (e.hasMoreElements()){
				Object o = e.nextElement();
				if ((o instanceof NetworkGroupBean) == false){
					Debug.println( "ForbiddenEntryPropertyBean.getSubscribers: WARNING: could not interogate bean");
				} else {
					NetworkGroupBean group = (NetworkGroupBean)o;
					Vector v = group.getForbiddenEntryPropertyIds();
					if (v != null){
						Enumeration e2 = v.elements();
						while (e2.hasMoreElements()){
							String id = e2.nextElement().toString();
							if (id != null){
								if (id.equals(refStr)){
									vRefs.add( group.getSelfReference());
									//we have all we need: next group
									continue wither;
								}
							}
						}
					}
				}
			}
		} catch (IDARBeanException e1) {
			Debug.println( "ForbiddenEntryPropertyBean.getSubscribers: WARNING: could not get bean collection");
		}
		IDARReference[] refs = new IDARReference[vRefs.size()];
		vRefs.copyInto(refs);
		return refs;
	}
	
	private Vector vExactDns = new Vector();

	public Vector getExactDns(){
		return vExactDns;
	}
	
	public void addExactDn(DN exactDn){
		vExactDns.addElement( exactDn);
	}
	
	/**
	 * Keeps the caller's vector itself, so later edits the caller makes to it also change this
	 * bean.
	 */
	public void setExactDns( Vector vExactDns){
		this.vExactDns = vExactDns;
	}

	private Vector vDnExpressions = new Vector();

	public Vector getDnExpressions(){
		return vDnExpressions;
	}
	
	public void addDnExpression(String dnExpressionString){
		vDnExpressions.addElement( dnExpressionString);
	}
	
	public void setDnExpressions( Vector vDnExpressions){
		this.vDnExpressions = vDnExpressions;
	}

	private Vector vAVAs = new Vector();

	public Vector getAttributeValueAssociations(){
		return vAVAs;
	}
	
	public void addAttributeValueAssociation(AttributeValuePair avp){
		vAVAs.addElement( avp);
	}
	
	public void setAttributeValueAssociations( Vector vAttributeValueAssociations){
		this.vAVAs = vAttributeValueAssociations;
	}

	private Vector vAtts = new Vector();

	public Vector getAttributes(){
		return vAtts;
	}
	
	public void addAttribute(String attributeName){
		vAtts.addElement( attributeName);
	}
	
	public void setAttributes( Vector vAttributes){
		this.vAtts = vAttributes;
	}
	
	public static final int EXCLUDE_ENTIRE_ENTRY = 0;
	public static final int EXCLUDE_ATTRIBUTES = 1;
	public static final int PERMIT_ATTRIBUTES = 2;

	/**
	 * Decides in persist whether vAtts is written and under which key; synchronize derives it back
	 * from which keys are present.
	 */
	int mode = EXCLUDE_ENTIRE_ENTRY;
	public int getMode(){
		return mode;
	}
	
	public void setMode(int mode){
		this.mode = mode;	
	}
	public String getDescriptor() {
		return getIdPrefix();
	}
	
	public void persist()throws IllegalPropertyException,
			NoSuchBeanException,
			PersistenceException,
    			UniqueNameException {
		TaskParameters params = new TaskParameters();

		Enumeration e = vExactDns.elements();
		while (e.hasMoreElements()){
			// Each DN is written through toString and parsed back with new DN in synchronize.
			params.addParameter( "ids-proxy-con-dn-exact", e.nextElement().toString());
		}
		e = vDnExpressions.elements();
		while (e.hasMoreElements()){
			params.addParameter( "ids-proxy-con-dn-regexp", e.nextElement().toString());
		}
		e = vAVAs.elements();
		while (e.hasMoreElements()){
			params.addParameter( "ids-proxy-con-ava", e.nextElement().toString());
		}
		// Entire-entry mode writes no attribute names at all. Any mode other than
		// EXCLUDE_ATTRIBUTES writes under the permitted key, e.g. mode 2 writes
		// ids-proxy-con-permitted-return.
		if (mode != EXCLUDE_ENTIRE_ENTRY){
			String s = null;
			if (mode == EXCLUDE_ATTRIBUTES){
				s = "ids-proxy-con-forbidden-return";
			} else {
				s = "ids-proxy-con-permitted-return";
			}
			e = vAtts.elements();
			while (e.hasMoreElements()){
				params.addParameter( s, e.nextElement().toString());
			}
		}
		super.doPersist( params);
	}

    public void synchronize() throws
		RetrievalException,
		NoSuchBeanException{
    		TaskResult itr = super.doSynchronize();

    		// Each list is cleared before refilling, so a key missing from the result leaves that
    		// list empty rather than stale.
    		vExactDns.clear();
    		String[] exactDns = itr.getAttributeValues( "ids-proxy-con-dn-exact");
    		if (exactDns != null){
    			for (int i=0; i<exactDns.length; i++){
    				vExactDns.addElement( new DN(exactDns[i]));
    			}
    		}
    		vDnExpressions.clear();
    		String[] dnExp = itr.getAttributeValues( "ids-proxy-con-dn-regexp");
    		if (dnExp != null){
    			for (int i=0; i<dnExp.length; i++){
    				vDnExpressions.addElement( dnExp[i]);
    			}
    		}    
    		vAVAs.clear();
    		String[] ava = itr.getAttributeValues( "ids-proxy-con-ava");
    		if (ava != null){
    			for (int i=0; i<ava.length; i++){
    				vAVAs.addElement( new AttributeValuePair(ava[i]));
    			}
    		}        
		// Forbidden and permitted names are merged into the one list, forbidden first.
		vAtts.clear();
		String[] disallowed = itr.getAttributeValues( "ids-proxy-con-forbidden-return");
		if (disallowed != null){
			for (int i=0; i<disallowed.length; i++){
				vAtts.addElement( disallowed[i]);
			}
		}
		String[] allowed = itr.getAttributeValues( "ids-proxy-con-permitted-return");
		if (allowed != null){
			for (int i=0; i<allowed.length; i++){
				vAtts.addElement( allowed[i]);
			}
		}
		// If both keys come back, forbidden wins and the mode becomes EXCLUDE_ATTRIBUTES for the
		// merged list.
		if (disallowed == null && allowed == null){
			mode = EXCLUDE_ENTIRE_ENTRY;
		} else {
			if (disallowed != null){
				mode = EXCLUDE_ATTRIBUTES;
			} else {
				mode = PERMIT_ATTRIBUTES;
			}
		}
	}
	
	public String getLocalizableDescriptor() {
		return IDARResourceSet.getString("configType", "FORBIDDEN_ENTRY_PROPERTY_DESCRIPTOR");
	}
}
