package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanReferenceMonitor;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.nio.charset.CharacterCodingException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import netscape.ldap.util.DN;

/**
 * IDC access control object
 */

public class NetworkGroupBean extends GroupBean {

	/**
	*	ConsoleInfo
	*/
	private ConsoleInfo info;
	
	/**
	 *	ServerId
	 */
	private String serverId;

	/**
	 *	Rules
	 */
	private BeanListenable onBindRule;
	private BeanListenable onSSLRule;

	/**
	 *	Properties
	 */
	private Vector vPropertyRefs = new Vector();

	/**
	 *	Network Client Criteria
	 */
	private Vector vDomainNames = new Vector();
	private Vector vIPAddresses = new Vector();
	private Vector vBitMasks = new Vector();
	private Vector vQuadMasks = new Vector();
	/**
	 * setNetworkCriteria sets at most one of these two flags, and the four lists apply only when
	 * both are false.
	 */
	private boolean allIPBinding = false;
	private boolean noIPBinding = true;

	/**
	 *	General Parameters
	 */
	private boolean tcpNoDelay = true;
	private boolean reverseDNSLookup = true;
	private Integer timeout = null;
	private String sslPolicy = "ssl_unavailable";
	private String refSSLPolicy = "ssl_unavailable";
	private boolean allowMultiLdapV2Bind = false;
	private boolean allowNullSADL = true;
	
	/**
	 *	Auto Bind
	 */
	private DN bindName = new DN("");
	private boolean permitAuthNone = true;
	private boolean permitAuthSimple = true;
	private boolean permitAuthSASL = true;
	
	/**
	 * Allowable Operation
	 */
	private boolean permitOpSearch = true;
	private boolean permitOpCompare = true;
	private boolean permitOpAdd = false;
	private boolean permitOpDelete = false;
	private boolean permitOpModify = false;
	private boolean permitOpModRdn = false;
	private boolean permitOpExtended = false;
	
	/**
	 *	Data Control
	 */
	private Vector forbiddenSubtree = new Vector();
	private Integer maxResultSize;
	private boolean filterInequality = true;
	private Integer substringSize;
	private Integer timelimit;
	private DN minimumBase;
	private Integer maxScope = new Integer(IDARConstants.DEFAULT_MAX_SCOPE);
	private boolean allowAllCompare = true;
	private boolean forbiddenCompare = false;
	private boolean permittedCompare = false;
	private Vector vForbiddenPermitCompare = new Vector();
	private boolean allowAllReturn = true;
	private boolean forbiddenReturn = false;
	private boolean permittedReturn = false;
	private Vector vForbiddenPermitReturn = new Vector();

	/**
	 *	Referral handling Control
	 */
	private String searchReference = "discard";
	private String reference = "forward";
	private String refBindPolicy = "bind_any";
	private Integer maxRefcount = new Integer(IDARConstants.DEFAULT_MAX_REFCOUNT);

	/**
	 *	Limits Control
	 */
	private Integer maxSimulOpsPerConn;
	private Integer maxOpsPerConn;
	private Integer maxConn;
	private Integer maxSimulConnFromIp;

	/**
	 *	Include monitor/handler
	 */
	private NetworkGroupBeanReferenceMonitor includeMonitor = new NetworkGroupBeanReferenceMonitor(this, this);

	/**
	* Provides an ability to determine if this object is legal.
	* A bean is legal if it contains valid data. A Group Bean is 
	* legal if it has at least one included ldap server or load balancing
	* property and all its ASCII-only fields are valid in that encoding.
	*
	* @returns boolean is this bean legal
	* @see 	Bean#isLegal
	*/

	private String legalityMessage;
	/**
	 * The message is reset on each call so it never holds a stale reason. A missing server only
	 * records its message and checking continues. A non-ASCII attribute returns at once, and its
	 * message replaces the server one. The return list is checked only if every compare attribute
	 * passes.
	 */
	public boolean isLegal() {
		boolean retval = true;
		legalityMessage = null;

		// The only constraint is that there are 
		// more than zero ldap servers to distribute load across,
		// in either the load balancing properties
		// or the included ldap-server properties.
		if ((getLoadBalanceProperties().size() == 0)
				&& (getLdapServerProperties().size() == 0)) {
			legalityMessage =
				IDARResourceSet.getString("groupError", "NO_LDAP_SERVERS");
			retval = false;
		}

		//	Check ASCII only fields
		//	1.	Forbidden Compare
		String strAttr;
		for (int index = 0; index < vForbiddenPermitCompare.size(); index++) {
			strAttr = (String) vForbiddenPermitCompare.elementAt(index);
			try {
				IDARUtilities.toUSASCII(strAttr.toCharArray());
			} catch (CharacterCodingException ie) {
				legalityMessage =
					IDARResourceSet.getString(
						"illegal",
						"NON_ASCII_CHARACTER_SET",
						strAttr);
				retval = false;
				return retval;
			}
		}

		//	2.	Forbidden Return
		for (int index = 0; index < vForbiddenPermitReturn.size(); index++) {
			strAttr = (String) vForbiddenPermitReturn.elementAt(index);
			try {
				IDARUtilities.toUSASCII(strAttr.toCharArray());
			} catch (CharacterCodingException ie) {
				legalityMessage =
					IDARResourceSet.getString(
						"illegal",
						"NON_ASCII_CHARACTER_SET",
						strAttr);
				retval = false;
				return retval;
			}
		}

		return retval;
	}

	/**
	* Provides an ability to retreive an explanation of why this bean is illegal. 
	* 
	* @returns String the explanation of why this bean is illegal
	* @see Bean#getIllegalityExplanationMessage()
	*/
	public String getIllegalityExplanationMessage() {
		// The message is a side effect of isLegal, so it is recomputed here before it is read.
		isLegal();
		return legalityMessage;
	}

	/**
	* @returns boolean true if this object is questionable, false otherwise.
	* questionable is defined by a group bean as being disabled
	*
	* @see Bean#isQuestionable
	*/

	String questionableMessage;
	public boolean isQuestionable() {
		boolean retval = false;

		if (!isEnabled()) {
			questionableMessage =
				IDARResourceSet.getString("questionable", "DISABLED");
			retval = true;
		} else {
			questionableMessage = null;
		}

		return retval;
	}

	/**
	* Method to return the explanation of why this bean is questionable
	*
	* @returns String the explanation of why this bean is questionable
	* @see Bean#getQuestionableExplanationMessage
	*/
	public String getQuestionableExplanationMessage() {
		// The message is a side effect of isQuestionable, so it is recomputed here before it is
		// read.
		isQuestionable();
		return questionableMessage;
	}

	/*
	* A method to return if this Bean can be deleted. 
	*
	* @return Boolean deletable
	* @see Bean#isDeletable
	*/
	public boolean isDeletable() {
		return true;
	}

	/**
	 * Returns a message to display to the user before deleting.
	 */
	public String getPredeletionMessage() {
		return super.getPredeletionMessage();
	}

	/**
	 * Never returns null. On lookup failure or with no matches, it returns an empty array.
	 */
	public IDARReference[] getSubscribers() {
		IDARReference[] subscribers = null;
		Vector results = new Vector();

		try {
			// Get a list of change group actions
			Vector vActionGroups =
				BeanSpace.getInstance().retrieveBeanCollection(
					getParentConfiguration(),
					"change-group").toBeanVector();

			String id = getId();
			Enumeration enumeration = vActionGroups.elements();
			while (enumeration.hasMoreElements()) {
				Object obj = enumeration.nextElement();
				if (obj instanceof ChangeGroupActionBean) {
					ChangeGroupActionBean groupBean = (ChangeGroupActionBean) obj;
					ActionToGroupData[] proxyTargets = groupBean.getGroupData();
					if (proxyTargets != null) {
						for (int i = 0; i < proxyTargets.length; i++) {
							String proxyId = proxyTargets[i].getGroupId();
							if ((proxyId != null) && proxyId.equals(id)) {
								results.add(groupBean.getSelfReference());
								// Stops at the first matching target, so a change-group bean that
								// names this group several times is listed once.
								break;
							}
						}
					}
				} else
					Debug.println("NetworkGroupBean.getSubscribers: WARNING: could not interogate bean");
			}
		} catch (IDARBeanException e) {
			Debug.println("NetworkGroupBean.getSubscribers: WARNING: could not get bean collection");
		}

		subscribers = new IDARReference[results.size()];
		results.copyInto(subscribers);

		return subscribers;
	}

	protected static String getIdPrefix() {
		return "network-group";
	}

	/**
	 *	Limits Control
	 */
	public Integer getMaxSimulConnFromIp() {
		return maxSimulConnFromIp;
	}

	public void setMaxSimulConnFromIp(Integer num) {
		// Only a change between two non-null values marks the bean dirty. A move to or from null
		// stores the new value without touching the dirty flag.
		if ((maxSimulConnFromIp != null) && (num != null)) {
			if (!(maxSimulConnFromIp.equals(num)))
				setDirty(true);
		}
		maxSimulConnFromIp = num;
	}

	public Integer getMaxConn() {
		return maxConn;
	}

	public void setMaxConn(Integer num) {
		// Same dirty rule as setMaxSimulConnFromIp: changes to or from null are stored but not
		// flagged.
		if ((maxConn != null) && (num != null)) {
			if (!(maxConn.equals(num)))
				setDirty(true);
		}
		maxConn = num;
	}

	public Integer getMaxOpsPerConn() {
		return maxOpsPerConn;
	}

	public void setMaxOpsPerConn(Integer num) {
		// Same dirty rule as setMaxSimulConnFromIp.
		if ((maxOpsPerConn != null) && (num != null)) {
			if (!(maxOpsPerConn.equals(num)))
				setDirty(true);
		}
		maxOpsPerConn = num;
	}

	public Integer getMaxSimulOpsPerConn() {
		return maxSimulOpsPerConn;
	}

	public void setMaxSimulOpsPerConn(Integer num) {
		// Same dirty rule as setMaxSimulConnFromIp.
		if ((maxSimulOpsPerConn != null) && (num != null)) {
			if (!(maxSimulOpsPerConn.equals(num)))
				setDirty(true);
		}
		maxSimulOpsPerConn = num;
	}

	/**
	 *	Referral Handling control
	 */
	public Integer getMaxRefcount() {
		return maxRefcount;
	}

	public void setMaxRefcount(Integer num) {
		// A null argument is ignored, so maxRefcount never becomes null through this setter and
		// persist can call intValue on it.
		if ((maxRefcount != null) && (num != null)) {
			if (!(maxRefcount.equals(num)))
				setDirty(true);
			maxRefcount = num;
		}
	}

	public String getRefBindPolicy() {
		return refBindPolicy;
	}

	public void setRefBindPolicy(String access) {
		// A null argument is ignored, which keeps refBindPolicy non-null for the equals call in
		// persist.
		if ((refBindPolicy != null) && (access != null)) {
			if (!(refBindPolicy.equals(access)))
				setDirty(true);
			refBindPolicy = access;
		}
	}

	public String getRefSSLPolicy() {
		return refSSLPolicy;
	}

	public void setRefSSLPolicy(String access) {
		// A null argument is ignored, which keeps refSSLPolicy non-null for the equals call in
		// persist.
		if ((refSSLPolicy != null) && (access != null)) {
			if (!(refSSLPolicy.equals(access)))
				setDirty(true);
			refSSLPolicy = access;
		}
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String access) {
		// A null argument is ignored, which keeps reference non-null for the equals call in
		// persist.
		if ((reference != null) && (access != null)) {
			if (!(reference.equals(access)))
				setDirty(true);
			reference = access;
		}
	}
	public String getSearchReference() {
		return searchReference;
	}

	public void setSearchReference(String access) {
		if ((searchReference != null) && (access != null)) {
			// A null argument is ignored, which keeps searchReference non-null for the equals call
			// in persist.
			if (!(searchReference.equals(access)))
				setDirty(true);
			searchReference = access;
		}
	}

	/**
	 *	Data Control
	 */

	/**
	 *	Allow All Return
	 */
	public boolean getAllowAllReturn() {
		return allowAllReturn;
	}

	public void setAllowAllReturn(boolean access) {
		if (allowAllReturn != access) {
			setDirty(true);
			allowAllReturn = access;
		}
	}

	public boolean getForbiddenReturn() {
		return forbiddenReturn;
	}

	public void setForbiddenReturn(boolean access) {
		if (forbiddenReturn != access) {
			setDirty(true);
			forbiddenReturn = access;
		}
	}

	public boolean getPermittedReturn() {
		return permittedReturn;
	}

	public void setPermittedReturn(boolean access) {
		if (permittedReturn != access) {
			setDirty(true);
			permittedReturn = access;
		}
	}

	public Vector getForbiddenPermitReturn() {
		return vForbiddenPermitReturn;
	}

	public void setForbiddenPermitReturn(Vector access) {
		if (!isEqual(vForbiddenPermitReturn, access)) {
			setDirty(true);
			// The caller's Vector itself is stored, so later changes to it change this bean.
			vForbiddenPermitReturn = access;
		}
	}

	/**
	 *	Max Result Size
	 */
	public Integer getMaxResultSize() {
		return maxResultSize;
	}
	public void setMaxResultSize(Integer val) {
		// An existing value that changes, including to null, marks the bean dirty. The first value
		// set over null does not.
		if (maxResultSize != null) {
			if (!(maxResultSize.equals(val)))
				setDirty(true);
		}
		maxResultSize = val;
	}

	/**
	 *	Max Time Limit
	 */
	public Integer getTimelimit() {
		return timelimit;
	}
	public void setTimelimit(Integer val) {
		// Same dirty rule as setMaxResultSize.
		if (timelimit != null) {
			if (!(timelimit.equals(val)))
				setDirty(true);
		}
		timelimit = val;
	}

	/**
	 *	Max Scope
	 */
	public Integer getMaxScope() {
		return maxScope;
	}
	public void setMaxScope(Integer val) {
		// When no scope is held, the new value is adopted before the comparison, so a first value
		// never marks the bean dirty.
		if ((maxScope == null))
			maxScope = val;
		if (!(maxScope.equals(val))) {
			setDirty(true);
			maxScope = val;
		}
	}

	/**
	 *	Minimum Base
	 */
	public DN getMinimumBase() {
		return minimumBase;
	}

	public void setMinimumBase(DN val) {
		// Same dirty rule as the Integer limit setters: a DN set over null, or cleared to null,
		// does not mark the bean dirty.
		if ((minimumBase != null) && (val != null)) {
			if (!(minimumBase.equals(val)))
				setDirty(true);
		}
		minimumBase = val;
	}

	/**
	 *	Allow All Compare
	 */
	public boolean getAllowAllCompare() {
		return allowAllCompare;
	}
	public void setAllowAllCompare(boolean access) {
		if (allowAllCompare != access) {
			setDirty(true);
			allowAllCompare = access;
		}
	}

	/**
	 *	Forbidden Compare
	 */
	public boolean getForbiddenCompare() {
		return forbiddenCompare;
	}
	public void setForbiddenCompare(boolean access) {
		if (forbiddenCompare != access) {
			setDirty(true);
			forbiddenCompare = access;
		}
	}

	/**
	 *	Permitted Compare
	 */
	public boolean getPermittedCompare() {
		return permittedCompare;
	}
	public void setPermittedCompare(boolean access) {
		if (permittedCompare != access) {
			setDirty(true);
			permittedCompare = access;
		}
	}

	/**
	 *	Permit Forbidden Compare
	 */
	public Vector getForbiddenPermitCompare() {
		return vForbiddenPermitCompare;
	}

	public void setForbiddenPermitCompare(Vector val) {
		// Vector.equals compares element by element in order, unlike isEqual in the other list
		// setters. The same attributes in another order therefore mark the bean dirty.
		if (!(vForbiddenPermitCompare.equals(val))) {
			setDirty(true);
			vForbiddenPermitCompare = val;
		}
	}

	/**
	 *	Min Substring Length
	 */
	public Integer getSubstringSize() {
		return substringSize;
	}
	public void setSubstringSize(Integer val) {
		// Same dirty rule as setMaxSimulConnFromIp.
		if ((substringSize != null) && (val != null)) {
			if (!(substringSize.equals(val)))
				setDirty(true);
		}
		substringSize = val;
	}

	/**
	 *	Filter Inequality
	 */
	public boolean getFilterInequality() {
		return filterInequality;
	}
	public void setFilterInequality(boolean val) {
		if (filterInequality != val) {
			setDirty(true);
			filterInequality = val;
		}
	}

	/**
	 *	Added the Forbidden Subtree
	 */
	public void addForbiddenSubtree(DN dn) {
		// Adds without a duplicate check and always marks the bean dirty.
		forbiddenSubtree.add(dn);
		setDirty(true);
	}
	public void setForbiddenSubtree(Vector dnList) {
		if (!(isEqual(forbiddenSubtree, dnList))) {
			setDirty(true);
			forbiddenSubtree = dnList;
		}
	}

	public Vector getForbiddenSubtree() {
		// Returns the held Vector, not a copy, so changes made through it do not mark the bean
		// dirty.
		return forbiddenSubtree;
	}

	/**
	 *	General Parameters
	 */

	/**
	 *	Allowable Operation Control
	 */
	public boolean getPermitOpExtended() {
		return permitOpExtended;
	}

	public void setPermitOpExtended(boolean access) {
		if (permitOpExtended != access) {
			setDirty(true);
			permitOpExtended = access;
		}
	}
	public boolean getPermitOpModRdn() {
		return permitOpModRdn;
	}

	public void setPermitOpModRdn(boolean access) {
		if (permitOpModRdn != access) {
			setDirty(true);
			permitOpModRdn = access;
		}
	}
	public boolean getPermitOpModify() {
		return permitOpModify;
	}

	public void setPermitOpModify(boolean access) {
		if (permitOpModify != access) {
			setDirty(true);
			permitOpModify = access;
		}
	}

	public boolean getPermitOpDelete() {
		return permitOpDelete;
	}

	public void setPermitOpDelete(boolean access) {
		if (permitOpDelete != access) {
			setDirty(true);
			permitOpDelete = access;
		}
	}

	public boolean getPermitOpAdd() {
		return permitOpAdd;
	}

	public void setPermitOpAdd(boolean access) {
		if (permitOpAdd != access) {
			setDirty(true);
			permitOpAdd = access;
		}
	}

	public boolean getPermitOpCompare() {
		return permitOpCompare;
	}

	public void setPermitOpCompare(boolean access) {
		if (permitOpCompare != access) {
			setDirty(true);
			permitOpCompare = access;
		}
	}

	public boolean getPermitOpSearch() {
		return permitOpSearch;
	}

	public void setPermitOpSearch(boolean access) {
		if (permitOpSearch != access) {
			setDirty(true);
			permitOpSearch = access;
		}
	}

	//	Auto bind related Control

	public DN getBindName() {
		return bindName;
	}

	public void setBindName(DN name) {
		// A null name is ignored, so bindName stays a DN and persist can always write its string
		// form.
		if (name != null) {
			if (!(bindName.equals(name)))
				setDirty(true);
			bindName = name;
		}
	}

	public boolean getPermitAuthSASL() {
		return permitAuthSASL;
	}

	public void setPermitAuthSASL(boolean access) {
		if (permitAuthSASL != access) {
			setDirty(true);
			permitAuthSASL = access;
		}
	}

	public boolean getPermitAuthSimple() {
		return permitAuthSimple;
	}

	public void setPermitAuthSimple(boolean access) {
		if (permitAuthSimple != access) {
			setDirty(true);
			permitAuthSimple = access;
		}
	}

	public boolean getPermitAuthNone() {
		return permitAuthNone;
	}

	public void setPermitAuthNone(boolean access) {
		if (permitAuthNone != access) {
			setDirty(true);
			permitAuthNone = access;
		}
	}

	//	General Parameters

	//	Get Set for the LDAP Time out
	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer val) {
		// Unlike the other Integer setters, any change to or from null marks the bean dirty.
		// synchronize calls this with null when the timeout attribute is absent.
		if ((val != null) && (!val.equals(timeout)))
			setDirty(true);
		if ((val == null) && (timeout != null))
			setDirty(true);
		timeout = val;
	}

	//	Get Set method for the Reverse DNS Lookup Attribute
	public void setReverseDNSLookup(boolean val) {
		if (reverseDNSLookup != val) {
			setDirty(true);
			reverseDNSLookup = val;
		}
	}

	public boolean getReverseDNSLookup() {
		return reverseDNSLookup;
	}

	//	Get Set method for allow multiple ldapv2 bind
	public void setAllowMultiLdapV2Bind(boolean val) {
		if (allowMultiLdapV2Bind != val) {
			setDirty(true);
			allowMultiLdapV2Bind = val;
		}
	}

	public boolean getAllowMultiLdapV2Bind() {
		return allowMultiLdapV2Bind;
	}
	
	//	Get Set method for allow Null in SADL
	public void setAllowNullSADL(boolean val) {
		if (allowNullSADL != val) {
			setDirty(true);
			allowNullSADL = val;
		}
	}

	public boolean getAllowNullSADL() {
		return allowNullSADL;
	}

	//	A Get Set Method for the TCPNODELAY
	public void setTCPNoDelay(boolean val) {
		if (tcpNoDelay != val) {
			setDirty(true);
			tcpNoDelay = val;
		}
	}
	public boolean getTCPNoDelay() {
		return tcpNoDelay;
	}

	//	Get and Set methods for the SSL Policy
	public String getSSLPolicy() {
		return sslPolicy;
	}
	public void setSSLPolicy(String policy) {
		// A null argument is ignored, which keeps sslPolicy non-null for the equals call in
		// persist.
		if ((sslPolicy != null) && (policy != null)) {
			if (!(sslPolicy.equals(policy)))
				setDirty(true);
			sslPolicy = policy;
		}
	}

	/**
	 *	Adds a rule to this group based on its Id.
	 */
	public void addRuleId(String id) {
		Debug.println(
			6,
			"NetworkGroupBean.addRule: id=" + id);
		// A null id does nothing, so setOnBindRuleId or setOnSSLRuleId with null leaves the
		// emptied slot empty.
		if (id != null) {
			BeanSpace beanSpace = BeanSpace.getInstance();
			BeanListenable ref = null;
			
			try {
				ref =
					beanSpace.getBeanReference(
						id,
						"rule",
						getParentConfiguration());
			} catch (IDARBeanException e) {
				e.printStackTrace();
			}
			
			// A failed lookup prints the stack trace and leaves ref null, so only the log line
			// below follows.
			if (ref != null) {
				// A descriptor other than on-bind or on-ssl fills neither slot, but the reference
				// is still registered with the monitor.
				String type = ref.getDescriptor();
				if (type.equals("on-bind")) {
					if ((onBindRule == null)
						|| (!onBindRule.getId().equals(id)))
						setDirty(true);
					Debug.println(
						6,
						"NetworkGroupBean.addRule: set on bind rule " + id);
					// The replaced rule is dropped from the monitor before the new one is
					// registered.
					if (onBindRule != null) {
						includeMonitor.removeMonitor(onBindRule);
					}
					onBindRule = ref;
				} else if (type.equals("on-ssl")) {
					if ((onSSLRule == null)
						|| (!onSSLRule.getId().equals(id)))
						setDirty(true);
					Debug.println(
						6,
						"NetworkGroupBean.addRule: set on ssl rule " + id);
					if (onSSLRule != null) {
						includeMonitor.removeMonitor(onSSLRule);
					}
					onSSLRule = ref;
				} 

				// Register as a dependent
				includeMonitor.addMonitor(ref);
			} else {
				Debug.println(
					"NetworkGroupBean.addRule: "
						+ " ERROR:  can't determine type of rule " + id);
			}
		}
	}
	
	/** Returns a Vector of the on-bind and on-ssl rule ids */
	public Vector getRules() {
		// Always two elements, on-bind first and then on-ssl. A missing rule is a null entry.
		Vector allRules = new Vector();
		allRules.add(getOnBindRuleId());
		allRules.add(getOnSSLRuleId());
		return allRules;
	}

	/**
	 *	Clears out all rules.
	 */
	public void removeAllRules() {
		removeRules("on-bind");
		removeRules("on-ssl");
	}

	/**
	 *	Clears rule of a certain type.
	 */
	public void removeRules(String type) {
		// Any other type is ignored.
		if ("on-bind".equals(type)) {
			removeRule(onBindRule);
		} else if ("on-ssl".equals(type)) {
			removeRule(onSSLRule);
		}
	}

	/**
	*	Removes the individual rule.
	*/
	public void removeRule(BeanListenable ref) {
		if (ref != null) {
			IDARReference mon = ref.getSelfReference();
			if (mon != null) {
				includeMonitor.removeMonitor(mon);
				// The slot is matched by equals against the self reference. The bean is marked
				// dirty even when neither slot matched.
				if (mon.equals(onBindRule)) {
					onBindRule = null;
				} else if (mon.equals(onSSLRule)) {
					onSSLRule = null;
				}
				setDirty(true);
			}
		}
	}
	
	public String getOnBindRuleId() {
		String ruleId = null;
		if (onBindRule != null) {
			ruleId = onBindRule.getId();
		}
		return ruleId;
	}

	public void setOnBindRuleId(String ruleId) {
		if (((ruleId != null) && (!ruleId.equals(getOnBindRuleId())))
			|| ((ruleId == null) && (onBindRule != null))) {
			setDirty(true);
			// The slot is emptied first, so a null or unresolvable id leaves no on-bind rule.
			removeRules("on-bind");
			addRuleId(ruleId);
		}
	}

	/**
	 * Zero or one element.
	 */
	public Vector getOnBindRuleIds() {
		Vector ruleIds = new Vector();
		String ruleId = getOnBindRuleId();
		if (ruleId != null) {
			ruleIds.add(ruleId);
		}
		return ruleIds;
	}
	
	public String getOnSSLRuleId() {
		String ruleId = null;
		if (onSSLRule != null) {
			ruleId = onSSLRule.getId();
		}
		return ruleId;
	}

	public void setOnSSLRuleId(String ruleId) {
		if (((ruleId != null) && (!ruleId.equals(getOnSSLRuleId())))
			|| ((ruleId == null) && (onSSLRule != null))) {
			setDirty(true);
			// The slot is emptied first, so a null or unresolvable id leaves no on-ssl rule.
			removeRules("on-ssl");
			addRuleId(ruleId);
		}
	}

	public Vector getOnSSLRuleIds() {
		Vector ruleIds = new Vector();
		String ruleId = getOnSSLRuleId();
		if (ruleId != null) {
			ruleIds.add(ruleId);
		}
		return ruleIds;
	}
	
	/**
	 * Adds an include property to this group by id,
	 * dispatching on the property's descriptor, and
	 * registers it with the include monitor.
	 * @param id id of the property to add.
	 */
	public void addPropertyId(String id) {
		Debug.println(
			6,
			"NetworkGroupBean.addPropertyId: id=" + id);
		if (id != null) {
			BeanSpace beanSpace = BeanSpace.getInstance();
			IDARReference ref = null;
			try {
				ref =
					beanSpace.getBeanReference(
						id,
						"property",
						getParentConfiguration());
				if (ref != null) {
					String type = ref.getDescriptor();
					// The descriptor picks the adder. forbidden-entry, ldap-server and
					// load-balancing replace any held property of that type, while the other types
					// accumulate. An unknown descriptor is logged and not kept in vPropertyRefs.
					if (type.equals("search-size-limit")) {
						addSearchSizeLimitProperty(ref);
					} else if (type.equals("attribute-renaming")) {
						addAttributeRenamingProperty(ref);
					} else if (type.equals("forbidden-entry")) {
						addForbiddenEntryProperty(ref);
					} else if (type.equals("ldap-server")) {
						addLdapServerProperty(ref);
					} else if (type.equals("load-balancing")) {
						addLoadBalanceProperty(ref);
					} else {
						Debug.println(
							"NetworkGroupBean.addPropertyId: "
								+ "ERROR - can't determine type of property "
								+ id);
					}
					
					// Register as a dependent
					includeMonitor.addMonitor(ref);
				} else {
					Debug.println(
						"NetworkGroupBean.addPropertyId: "
							+ "ERROR - can't determine retrieve bean for "
							+ id);
				}
			} catch (IDARBeanException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears all properties.
	 */
	public void removeAllProperties() {
		// Clears the monitor, registers the held rules again, and clears the list without marking
		// the bean dirty.
		includeMonitor.removeAllMonitors();
		includeMonitor.addMonitor(onBindRule);
		includeMonitor.addMonitor(onSSLRule);
		vPropertyRefs.clear();
	}
	
	/**
	 * Removes a single property.
	 */
	public void removeProperty(BeanListenable ref) {
		if (ref != null) {
			IDARReference mon = ref.getSelfReference();
			if (mon != null) {
				includeMonitor.removeMonitor(mon);
				// Removes the entry equal to the property's self reference, which is what
				// addProperty stored.
				vPropertyRefs.remove(mon.getSelfReference());
				setDirty(true);
			}
		}
	}
	
	/**
	 * Removes all properties of a single type.
	 */
	public void removeProperties(String type) {
		// getPropertiesByDescriptor returns a new Vector, so removing entries from vPropertyRefs
		// does not disturb this loop.
		if (type != null) {
			Vector monitors = getPropertiesByDescriptor(type);
			if (monitors.size() == 0)
				return;
			Enumeration enumeration = monitors.elements();
			while (enumeration.hasMoreElements()) {
				BeanListenable mon = (BeanListenable) enumeration.nextElement();
				if (mon != null) {
					removeProperty(mon.getSelfReference());
				}
			}
		}
	}
	
	/**
	 * Adds a include property of any type.
	 */
	public void addProperty(BeanListenable ref) {
		if (ref != null) {
			IDARReference mon = ref.getSelfReference();
			if (mon != null) {
				// There is no check for an equal entry already held, so adding the same reference
				// twice stores it twice and marks the bean dirty each time.
				includeMonitor.addMonitor(mon);
				vPropertyRefs.add(mon);
				setDirty(true);
			}
		}
	}
	
	/**
	 * Adds a include search size limit property.
	 */
	public void addSearchSizeLimitProperty(BeanListenable ref) {
		addProperty(ref);
	}
	
	/**
	 * Adds a include attribute renaming property.
	 */
	public void addAttributeRenamingProperty(BeanListenable ref) {
		addProperty(ref);
	}
	
	/**
	 * Adds a include forbidden entry property.
	 */
	public void addForbiddenEntryProperty(BeanListenable ref) {
		// Only one allowed at a time.
		removeProperties("forbidden-entry");
		addProperty(ref);
	}
	
	/**
	 * Adds a include ldap server property.
	 */
	public void addLdapServerProperty(BeanListenable ref) {
		// Only one allowed at a time.
		removeProperties("ldap-server");
		addProperty(ref);
	}
	
	/**
	 * Adds a include load balancing property.
	 */
	public void addLoadBalanceProperty(BeanListenable ref) {
		// Only one allowed at a time.
		removeProperties("load-balancing");
		addProperty(ref);
	}
	
	/**
	 * Replaces the include search size limit properties.
	 */
	public void setSearchSizeLimitProperties(Vector ids) {
		removeProperties("search-size-limit");
		addProperties(ids);
	}
	
	/**
	 * Replaces the include attribute renaming properties.
	 */
	public void setAttributeRenamingProperties(Vector ids) {
		removeProperties("attribute-renaming");
		addProperties(ids);
	}
	
	/**
	 * Replaces the include forbidden entry properties.
	 */
	public void setForbiddenEntryProperties(Vector ids) {
		removeProperties("forbidden-entry");
		addProperties(ids);
	}
	
	/**
	 * Replaces the include ldap server properties.
	 */
	public void setLdapServerProperties(Vector ids) {
		// addProperties adds each element through addProperty without the one-at-a-time
		// replacement, so several ldap-server properties can be held this way.
		removeProperties("ldap-server");
		addProperties(ids);
	}
	
	/**
	 * Replaces the include load balancing properties.
	 */
	public void setLoadBalanceProperties(Vector ids) {
		// Like setLdapServerProperties, this adds through addProperties without one-at-a-time
		// replacement.
		removeProperties("load-balancing");
		addProperties(ids);
	}
	
	/**
	 * Adds the properties with the specified ids.
	 */
	public void addPropertyIds(Vector ids) {
		// Nulls are skipped, and any other element's toString is used as the id.
		Enumeration enumeration = ids.elements();
		while (enumeration.hasMoreElements()) {
			Object id = enumeration.nextElement();
			if (id != null) {
				addPropertyId(id.toString());
			}
		}
	}
	
	/**
	 * Null elements and elements that are not BeanListenable, such as plain id strings, are
	 * skipped silently. The Id variants take ids.
	 */
	public void addProperties(Vector properties) {
		Enumeration enumeration = properties.elements();
		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			if (obj != null) {
				if (obj instanceof BeanListenable)
					addProperty((BeanListenable) obj);
			}
		}
	}
	
	/**
	 * Adds a include search size limit property with the specified id.
	 */
	public void addSearchSizePropertyId(String id) {
		addPropertyId(id);
	}
	
	public void setSearchSizePropertyIds(Vector ids) {
		removeProperties("search-size-limit");
		addPropertyIds(ids);
	}
	
	/**
	 * Sets the forbidden entry property with the specified id.
	 */
	public void setForbiddenEntryPropertyId(String id) {
		addForbiddenEntryPropertyId(id);
	}
	
	public void addForbiddenEntryPropertyId(String id) {
		// Only one allowed at a time.
		removeProperties("forbidden-entry");
		addPropertyId(id);
	}
	
	/**
	 * Only one id survives even though each id is added. addPropertyId sends forbidden-entry ids
	 * through addForbiddenEntryProperty, which removes the previous one, so the last
	 * forbidden-entry id in ids remains.
	 */
	public void setForbiddenEntryPropertyIds(Vector ids) {
		// Only one allowed at a time.
		removeProperties("forbidden-entry");
		addPropertyIds(ids);
	}
	
	/**
	 * Adds a include attribute renaming property with the specified id.
	 */
	public void addAttributeRenamingPropertyId(String id) {
		addPropertyId(id);
	}
	
	public void setAttributeRenamingPropertyIds(Vector ids) {
		removeProperties("attribute-renaming");
		addPropertyIds(ids);
	}
	
	/**
	 * Adds an ldap server property with the specified id.
	 */
	public void addLdapServerPropertyId(String id) {
		addPropertyId(id);
	}
	
	/**
	 * addPropertyId sends ldap-server ids through addLdapServerProperty, which replaces the
	 * previous one, so only the last ldap-server id in ids remains.
	 */
	public void setLdapServerPropertyIds(Vector ids) {
		removeProperties("ldap-server");
		addPropertyIds(ids);
	}
	
	public void removeAllLdapServerProperties() {
		removeProperties("ldap-server");
	}
	
	/**
	 * Adds a load balancing property with the specified id.
	 */
	public void addLoadBalancePropertyId(String id) {
		addPropertyId(id);
	}
	
	/**
	 * addPropertyId sends load-balancing ids through addLoadBalanceProperty, which replaces the
	 * previous one, so only the last one in ids remains.
	 */
	public void setLoadBalancePropertyIds(Vector ids) {
		removeProperties("load-balancing");
		addPropertyIds(ids);
	}
	
	public void removeAllLoadBalanceProperties() {
		removeProperties("load-balancing");
	}
	
	public void removeAllSearchSizeProperties() {
		removeProperties("search-size-limit");
	}
	
	public void removeAllRenamingAttributes() {
		removeProperties("attribute-renaming");
	}
	
	/**
	 * Returns a Vector of LOAD_BALANCE property ids.
	 */
	public Vector getLoadBalancePropertyIds() {
		return getPropertyIdsByDescriptor("load-balancing");
	}
	
	/**
	 * Returns a Vector of SEARCH_SIZE property ids.
	 */
	public Vector getSearchSizeLimitPropertyIds() {
		return getPropertyIdsByDescriptor("search-size-limit");
	}
	
	/**
	 * Returns a Vector of ATTRIBUTE_RENAME property ids.
	 */
	public Vector getAttributeRenamingPropertyIds() {
		return getPropertyIdsByDescriptor("attribute-renaming");
	}
	
	/**
	 * Returns a Vector of FORBIDDEN_ENTRY property ids.
	 */
	public Vector getForbiddenEntryPropertyIds() {
		return getPropertyIdsByDescriptor("forbidden-entry");
	}
	
	/**
	 * Returns a Vector of LDAP_SERVER property ids.
	 */
	public Vector getLdapServerPropertyIds() {
		return getPropertyIdsByDescriptor("ldap-server");
	}
	
	/**
	 * Returns a Vector of LOAD_BALANCE Properties.
	 */
	public Vector getLoadBalanceProperties() {
		return getPropertiesByDescriptor("load-balancing");
	}
	
	/**
	 * Returns a Vector of SEARCH_SIZE Properties.
	 */
	public Vector getSearchSizeLimitProperties() {
		return getPropertiesByDescriptor("search-size-limit");
	}
	
	/**
	 * Returns a Vector of ATTRIBUTE_RENAME Properties.
	 */
	public Vector getAttributeRenamingProperties() {
		return getPropertiesByDescriptor("attribute-renaming");
	}
	
	/**
	 * Returns a Vector of FORBIDDEN_ENTRY Properties.
	 */
	public Vector getForbiddenEntryProperties() {
		return getPropertiesByDescriptor("forbidden-entry");
	}
	
	/**
	 * Returns a Vector of LDAP_SERVER Properties.
	 */
	public Vector getLdapServerProperties() {
		return getPropertiesByDescriptor("ldap-server");
	}
	
	/**
	 * Returns the id of the first ldap server property, or null if there is none.
	 */
	public String getLdapServerPropertyId() {
		String id = null;
		Vector ids = getLdapServerPropertyIds();
		if (ids != null) {
			try {
				// firstElement throws on an empty Vector, and that case returns null.
				id = ids.firstElement().toString();
			} catch (NoSuchElementException e) {
			}
		}
		return id;
	}
	
	/**
	 *	Get the Domain names
	 */
	public Vector getDomainNames() {
		return vDomainNames;
	}

	/**
	 *	Add a Domain Name to the Domain Names
	 */
	public void addDomainName(String DomainName) {
		//	Set the bean Dirty
		setDirty(true);
		//	Add it to the list
		vDomainNames.addElement(DomainName);
	}

	/**
	 *	Get the IP Addresses
	 */
	public Vector getIPAddresses() {
		return vIPAddresses;
	}

	/**
	 * 	Sets the IP Address
	 */
	public void setIPAddresses(Vector attr) {
		if (!(isEqual(vIPAddresses, attr))) {
			setDirty(true);
			vIPAddresses = attr;
		}
	}

	public void setDomainNames(Vector attr) {
		if (!(isEqual(vDomainNames, attr))) {
			setDirty(true);
			vDomainNames = attr;
		}
	}

	/**
	 *	Get the bit mask
	 */
	public Vector getBitMasks() {
		return vBitMasks;
	}

	/**
	 * Every add marks the bean dirty, duplicates included.
	 */
	public void addBitMasks(IPBitMaskData data) {
		// Set the bean dirty
		setDirty(true);
		// Add it to the list
		vBitMasks.addElement(data);
	}

	public void setBitMasks(Vector attr) {
		if (!(isEqual(vBitMasks, attr))) {
			setDirty(true);
			vBitMasks = attr;
		}
	}

	public Vector getQuadMasks() {
		return vQuadMasks;
	}

	public void addQuadMasks(IPQuadMaskData data) {
		// Set the bean to dirty
		setDirty(true);
		// Add it to the list
		vQuadMasks.addElement(data);
	}

	public void setQuadMasks(Vector attr) {
		if (!(isEqual(vQuadMasks, attr))) {
			setDirty(true);
			vQuadMasks = attr;
		}
	}

	public void clearCriteria() {
		// Does not mark the bean dirty or change the binding flags.
		vDomainNames.clear();
		// clear the IP addresses
		vIPAddresses.clear();
		// clear the bit masks
		vBitMasks.clear();
		// clear the quad masks
		vQuadMasks.clear();
	}

	public boolean getAllIPBinding() {
		return allIPBinding;
	}

	/**
	 * Neither binding flag setter marks the bean dirty.
	 */
	public void setAllIPBinding(boolean result) {
		allIPBinding = result;
	}

	public boolean getNoIPBinding() {
		return noIPBinding;
	}

	public void setNoIPBinding(boolean result) {
		noIPBinding = result;
	}

	// Values are either ALL, 0.0.0.0, or a list of domain names,
	// IP addresses, bit masks and quad masks
	public void setNetworkCriteria(String[] values) {
		// Each letter class takes either case, so "all", "ALL" and "aLl" all select every client.
		String pattern1 = "^[Aa][Ll]{2}$";

		// 0.0.0.0 is a backwards compatible ALL
		String pattern1a = "^0[.]0[.]0[.]0$";
		// A value with no digit at all is taken as a domain name. A name holding any digit, such
		// as "host1.example.com", matches none of these patterns and is dropped without a message.
		String pattern2 = "^\\D+$";
		String pattern3 = "^(\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})$";

		String pattern3b =
			"^(\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})/(\\d*)$";
		String pattern3c =
			"(\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})/(\\d{1,3}[.]\\d{1,3}[.]\\d{1,3}[.]\\d{1,3})";
		Pattern p1 = null;
		Pattern p1a = null;
		Pattern p2 = null;
		Pattern p3 = null;
		Pattern p3b = null;
		Pattern p3c = null;
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();

		try {
			p1 = compiler.compile(pattern1);
			p1a = compiler.compile(pattern1a);
			p3 = compiler.compile(pattern3);
			p2 = compiler.compile(pattern2);
			p3b = compiler.compile(pattern3b);
			p3c = compiler.compile(pattern3c);
		} catch (MalformedPatternException e) {
			System.err.println("Bad pattern.");
			System.err.println(e.getMessage());
			// The patterns are fixed strings, so this branch is reached only if one of them is
			// edited into invalid syntax. System.exit ends the whole JVM, not just this call.
			System.exit(1);
		}

		// Check all binding
		if (values != null) {
			if (matcher.matches(values[0], p1)) {
				allIPBinding = true;
				noIPBinding = false;
			} else if (matcher.matches(values[0], p1a)) {
				noIPBinding = true;
				allIPBinding = false;
			} else {
				noIPBinding = false;
				allIPBinding = false;
				// Clear the existing criteria so that new can be populated.
				clearCriteria();

				// proceed to pick up the values
				for (int i = 0; i < values.length; i++) {
					if (matcher.matches(values[i], p2))
						vDomainNames.addElement(values[i]);
					else if (matcher.matches(values[i], p3)) {
						MatchResult result = matcher.getMatch();
						// groups() counts the whole match as group 0, so a successful match gives
						// 2 here and 3 for p3b and p3c. The check never filters out a matched
						// value.
						if (result.groups() > 1) {
							vIPAddresses.addElement(
								new IPAddressData(result.group(1)));
						}
					} else if (matcher.matches(values[i], p3b)) {
						MatchResult result = matcher.getMatch();
						if (result.groups() > 1) {
							vBitMasks.addElement(
								new IPBitMaskData(
									result.group(1),
									result.group(2)));
						}
					} else if (matcher.matches(values[i], p3c)) {
						MatchResult result = matcher.getMatch();
						if (result.groups() > 1) {
							vQuadMasks.addElement(
								new IPQuadMaskData(
									result.group(1),
									result.group(2)));
						}
					}
				}
			}
		}
	}

	/**
	 * If either argument is null the result is false, so a list setter given null marks the bean
	 * dirty and stores null. Order is ignored, and duplicates can hide a difference: [a, a, b] and
	 * [a, b, b] have the same size and each contains all of the other, so they count as equal.
	 */
	public boolean isEqual(Vector vData1, Vector vData2) {
		// compare sizes, then contents
		if ((vData1 == null) || (vData2 == null))
			return false;
		if (vData1.size() != vData2.size())
			return false;
		else
			return (vData1.containsAll(vData2));
	}

	public String getDescriptor() {
		return getIdPrefix();
	}

	/**
	 * Implements Bean.persist.
	 */
	public void persist()
		throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {

		// Most settings are written only when they differ from the field defaults declared above,
		// so an absent attribute stands for the default. The bind name and the network criteria
		// are always written.
		TaskParameters params = new TaskParameters();

		//	Add Include Rules For On Bind
		params.addParameter("ids-proxy-con-include-rule", getOnBindRuleId());
		//	Add Include Rules For On SSL
		params.addParameter("ids-proxy-con-include-rule", getOnSSLRuleId());
		//	Set the Time out
		if (timeout != null)
			params.addParameter("ids-proxy-con-timeout", timeout.toString());
		//	Reverse DNS Lookup
		if (!reverseDNSLookup)
			params.addParameter("ids-proxy-con-reverse-dns-lookup", boolToString(reverseDNSLookup));
		//	Allow TCPNODELAY being turned off
		if (!tcpNoDelay)
			params.addParameter("ids-proxy-con-tcp-no-delay", boolToString(tcpNoDelay));
		//	Add Network Criteria.
		persistNetworkCriteria(params);
		//	Add the SSL Policy
		if (!sslPolicy.equals("ssl_unavailable"))
			params.addParameter("ids-proxy-con-ssl-policy", sslPolicy);
		//	Add the SSL Referral
		if (!refSSLPolicy.equals("ssl_unavailable"))
			params.addParameter("ids-proxy-con-referral-ssl-policy", refSSLPolicy);
		//	Allow Multiple LDAPV2 Bind
		if (allowMultiLdapV2Bind)
			params.addParameter("ids-proxy-con-allow-multi-ldapv2-bind", boolToString(allowMultiLdapV2Bind));
		//	Allow NULL In SADL
		if (!allowNullSADL)
			params.addParameter("ids-proxy-con-allow-null-in-sadl", boolToString(allowNullSADL));
		//	Bind DN
		params.addParameter("ids-proxy-con-bind-name", bindName.toString());
		//	Permit Auth None
		if (!permitAuthNone)
			params.addParameter("ids-proxy-con-permit-auth-none", boolToString(permitAuthNone));
		//	Permit Auth Simple
		if (!permitAuthSimple)
			params.addParameter("ids-proxy-con-permit-auth-simple", boolToString(permitAuthSimple));
		//	Permit Auth SASL
		if (!permitAuthSASL)
			params.addParameter("ids-proxy-con-permit-auth-sasl", boolToString(permitAuthSASL));
		//	Permit Op Search
		if (!permitOpSearch)
			params.addParameter("ids-proxy-con-permit-op-search", boolToString(permitOpSearch));
		//	Permit Op Compare
		if (!permitOpCompare)
			params.addParameter("ids-proxy-con-permit-op-compare", boolToString(permitOpCompare));
		//	Permit Op Add
		if (permitOpAdd)
			params.addParameter("ids-proxy-con-permit-op-add", boolToString(permitOpAdd));
		//	Permit Op Delete
		if (permitOpDelete)
			params.addParameter("ids-proxy-con-permit-op-delete", boolToString(permitOpDelete));
		//	Permit Op Modify
		if (permitOpModify)
			params.addParameter("ids-proxy-con-permit-op-modify", boolToString(permitOpModify));
		//	Permit Op ModRDN
		if (permitOpModRdn)
			params.addParameter("ids-proxy-con-permit-op-modrdn", boolToString(permitOpModRdn));
		//	Permit Op Extended
		if (permitOpExtended)
			params.addParameter("ids-proxy-con-permit-op-extended", boolToString(permitOpExtended));

		//	Add Properties which are Include Attributes
		Enumeration enumeration = vPropertyRefs.elements();
		while (enumeration.hasMoreElements()) {
			BeanListenable ref = (BeanListenable) enumeration.nextElement();
			// ldap-server properties are left out here and written below as ids-proxy-con-server,
			// and only the first one's id is written.
			if ((ref != null) && (!ref.getDescriptor().equals("ldap-server")))
				params.addParameter("ids-proxy-con-include-property", ref.getId());
		}

		//	LDAP servers
		String serverId = getLdapServerPropertyId();
		if (serverId != null)
			params.addParameter("ids-proxy-con-server", serverId);

		//	Data Control

		//	Max Result Size
		if (maxResultSize != null)
			params.addParameter("ids-proxy-con-max-result-size", maxResultSize.toString());
		//	Filter Inequality
		if (!filterInequality)
			params.addParameter("ids-proxy-con-filter-inequality", boolToString(filterInequality));
		//	Min SubString Length
		if (substringSize != null)
			params.addParameter("ids-proxy-con-min-substring-size", substringSize.toString());
		//	Minimum Base
		if (minimumBase != null)
			params.addParameter("ids-proxy-con-minimum-base", minimumBase.toString());
		//	Set Max Time Limit
		if (timelimit != null)
			params.addParameter("ids-proxy-con-max-timelimit", timelimit.toString());
		//	Set Scope
		if (!maxScope.equals(new Integer(IDARConstants.DEFAULT_MAX_SCOPE)))
			params.addParameter("ids-proxy-con-max-scope", maxScope.toString());
		//	Set Compare
		if (!allowAllCompare)
		{
			// With allowAllCompare false, forbiddenCompare takes precedence if both flags are set.
			// Nothing is written when neither flag is set.
			if (forbiddenCompare)
			{
				Enumeration enumCompares = vForbiddenPermitCompare.elements();
		
				while (enumCompares.hasMoreElements())
				{
					params.addParameter("ids-proxy-con-forbidden-compare", 
					enumCompares.nextElement().toString());
				}
			}
			else if (permittedCompare)
			{
				Enumeration enumCompares = vForbiddenPermitCompare.elements();
				while (enumCompares.hasMoreElements())
				{
					params.addParameter("ids-proxy-con-permitted-compare", 
							enumCompares.nextElement().toString());
				}
			}

		}
		//	Set the Return
		if (!allowAllReturn)
		{
			// Same precedence as for compare: forbidden before permitted, nothing if neither is
			// set.
			if (forbiddenReturn)
			{
				Enumeration enumRets = vForbiddenPermitReturn.elements();
		
				while (enumRets.hasMoreElements())
				{
					params.addParameter("ids-proxy-con-forbidden-return", 
					enumRets.nextElement().toString());
				}
			}
			else if (permittedReturn)
			{
				Enumeration enumRets = vForbiddenPermitReturn.elements();
				while (enumRets.hasMoreElements())
				{
					params.addParameter("ids-proxy-con-permitted-return", 
							enumRets.nextElement().toString());
				}
			}

		}
		//	Referral handling
		//	Reference
		if (!reference.equals("forward"))
			params.addParameter("ids-proxy-con-reference", reference);
		//	Referral Bind Policy
		if (!refBindPolicy.equals("bind_any"))
			params.addParameter("ids-proxy-con-referral-bind-policy", refBindPolicy);
		//	Max ReferCount
		if (maxRefcount.intValue() != IDARConstants.DEFAULT_MAX_REFCOUNT)
			params.addParameter("ids-proxy-con-max-refcount", maxRefcount.toString());
		//	Add the Forbidden Subtree
		Enumeration enumSubTree = forbiddenSubtree.elements();
		while (enumSubTree.hasMoreElements())
			params.addParameter(
				"ids-proxy-con-forbidden-subtree", enumSubTree.nextElement().toString());
		//	Add the search reference
		if (!searchReference.equals("discard"))
			params.addParameter("ids-proxy-con-search-reference", searchReference);

		//	Add the Limits
		if (maxSimulOpsPerConn != null)
			params.addParameter(
				"ids-proxy-con-max-simultaneous-operations-per-connection", maxSimulOpsPerConn.toString());
		if (maxOpsPerConn != null)
			params.addParameter("ids-proxy-con-max-operations-per-connection", maxOpsPerConn.toString());
		if (maxConn != null)
			params.addParameter("ids-proxy-con-max-conns", maxConn.toString());
		// Zero is treated like null and not written.
		if ((maxSimulConnFromIp != null) && (maxSimulConnFromIp.intValue() != 0))
			params.addParameter("ids-proxy-con-max-simultaneous-conns-from-ip",
				maxSimulConnFromIp.toString());

		super.doPersist(params);
	}

	public void persistNetworkCriteria(TaskParameters paramsPersisted) {
		// add the client entry
		if (noIPBinding)
			paramsPersisted.addParameter(
				"ids-proxy-con-client",
				"0.0.0.0");
		else if (allIPBinding)
			paramsPersisted.addParameter(
				"ids-proxy-con-client",
				"ALL");
		else {
			// populate the domains
			Enumeration enumeration = vDomainNames.elements();
			while (enumeration.hasMoreElements()) {
				paramsPersisted.addParameter(
					"ids-proxy-con-client",
					enumeration.nextElement().toString());
			}
			// populate the IPAddresses
			enumeration = vIPAddresses.elements();
			while (enumeration.hasMoreElements()) {
				paramsPersisted.addParameter(
					"ids-proxy-con-client",
					((IPAddressData) enumeration.nextElement()).toString());
			}
			// populate the BitMasks
			enumeration = vBitMasks.elements();
			while (enumeration.hasMoreElements()) {
				paramsPersisted.addParameter(
					"ids-proxy-con-client",
					((IPBitMaskData) enumeration.nextElement()).toString());
			}
			// populate the QuadMasks
			enumeration = vQuadMasks.elements();
			while (enumeration.hasMoreElements()) {
				paramsPersisted.addParameter(
					"ids-proxy-con-client",
					((IPQuadMaskData) enumeration.nextElement()).toString());
			}
		}
	}

	/**
	 * Updates the data in the Bean from the server.
	 */

	public void synchronize() throws RetrievalException, NoSuchBeanException {

		//	Get the stored data
		
		TaskResult result = super.doSynchronize();
		
		String values[];
		String val;

		//	Remove the rules before synching them back in
		removeAllRules();


		 
		//	Include Rules
		values = result.getAttributeValues("ids-proxy-con-include-rule");
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				addRuleId(values[i]);
			}
		}
		//	Timeout
		val = result.getAttributeValue("ids-proxy-con-timeout");
		if (val != null)
			setTimeout(new Integer(val));
		else
			setTimeout(null);
		//	Reverse DNS Lookup
		val = result.getAttributeValue("ids-proxy-con-reverse-dns-lookup");
		// Here and in most reads below, an absent attribute leaves the field as it is rather than
		// restoring the default that persist omits.
		if (val != null)
			setReverseDNSLookup(stringTobool(val));
		//	Allow TCPNODELAY being turned off
		val = result.getAttributeValue("ids-proxy-con-tcp-no-delay");
		if (val != null)
			setTCPNoDelay(stringTobool(val));
		//	Client Criteria Setting
		values = result.getAttributeValues("ids-proxy-con-client");
		if (values != null)
			setNetworkCriteria(values);

		//	SSL Policy
		val = result.getAttributeValue("ids-proxy-con-ssl-policy");
		if (val != null)
			setSSLPolicy(val);

		//	Referral SSL Policy
		val = result.getAttributeValue("ids-proxy-con-referral-ssl-policy");
		if (val != null)
			setRefSSLPolicy(val);

		//	Allow Multiple LDAPV2 Bind
		val = result.getAttributeValue("ids-proxy-con-allow-multi-ldapv2-bind");
		if (val != null)
			setAllowMultiLdapV2Bind(stringTobool(val));
		
		//	Allow Null In SADL
		val = result.getAttributeValue("ids-proxy-con-allow-null-in-sadl");
		if (val != null)
			setAllowNullSADL(stringTobool(val));
		
		//	Bind Name
		val = result.getAttributeValue("ids-proxy-con-bind-name");
		if (val != null)
			setBindName(new DN(val));
		//	Permit Auth None
		val = result.getAttributeValue("ids-proxy-con-permit-auth-none");
		if (val != null)
			setPermitAuthNone(stringTobool(val));
		//	Permit Auth Simple
		val = result.getAttributeValue("ids-proxy-con-permit-auth-simple");
		if (val != null)
			setPermitAuthSimple(stringTobool(val));
		//	Permit Auth SASL
		val = result.getAttributeValue("ids-proxy-con-permit-auth-sasl");
		if (val != null)
			setPermitAuthSASL(stringTobool(val));
		//	Permit Op Search
		val = result.getAttributeValue("ids-proxy-con-permit-op-search");
		if (val != null)
			setPermitOpSearch(stringTobool(val));
		//	Permit Op Compare
		val = result.getAttributeValue("ids-proxy-con-permit-op-compare");
		if (val != null)
			setPermitOpCompare(stringTobool(val));
		//	Permit Op Add
		val = result.getAttributeValue("ids-proxy-con-permit-op-add");
		if (val != null)
			setPermitOpAdd(stringTobool(val));
		//	Permit Op Delete
		val = result.getAttributeValue("ids-proxy-con-permit-op-delete");
		if (val != null)
			setPermitOpDelete(stringTobool(val));
		//	Permit Op Modify
		val = result.getAttributeValue("ids-proxy-con-permit-op-modify");
		if (val != null)
			setPermitOpModify(stringTobool(val));
		//	Permit Op ModRDN
		val = result.getAttributeValue("ids-proxy-con-permit-op-modrdn");
		if (val != null)
			setPermitOpModRdn(stringTobool(val));
		//	Permit Op Extended
		val = result.getAttributeValue("ids-proxy-con-permit-op-extended");
		if (val != null)
			setPermitOpExtended(stringTobool(val));

		//	Include properties
		removeAllProperties();
		values = result.getAttributeValues("ids-proxy-con-include-property");
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				addPropertyId(values[i]);
			}
		}
		//	Additionally add the server property
		val = result.getAttributeValue("ids-proxy-con-server");
		if (val != null)
			addPropertyId(val);
		//	Data Control
		val = result.getAttributeValue("ids-proxy-con-max-result-size");
		if (val != null)
			setMaxResultSize(new Integer(val));
		//	Filter Inequality
		val = result.getAttributeValue("ids-proxy-con-filter-inequality");
		if (val != null)
			setFilterInequality(stringTobool(val));
		//	Minimum Base
		val = result.getAttributeValue("ids-proxy-con-minimum-base");
		if (val != null)
			setMinimumBase(new DN(val));
		//	Time Limit
		val = result.getAttributeValue("ids-proxy-con-max-timelimit");
		if (val != null)
			setTimelimit(new Integer(val));
		//	The Substring Size
		val = result.getAttributeValue("ids-proxy-con-min-substring-size");
		if (val != null)
			setSubstringSize(new Integer(val));
		//	Scope
		val = result.getAttributeValue("ids-proxy-con-max-scope");
		if (val != null)
			setMaxScope(new Integer(val));
		//	Get compare list
		vForbiddenPermitCompare.clear();
		values = result.getAttributeValues("ids-proxy-con-forbidden-compare");
		if (values != null)
		{
			for (int i = 0; i < values.length; i++) {
				vForbiddenPermitCompare.addElement(values[i]);
			}
			//	Use the list as forbidden compare attributes
			forbiddenCompare = true;
			permittedCompare = false;
			allowAllCompare = false;
		}


		values = result.getAttributeValues("ids-proxy-con-permitted-compare");
		if (values != null)
		{
			for (int i = 0; i < values.length; i++) {
				vForbiddenPermitCompare.addElement(values[i]);
			}
			//	Use the list as permitted compare attributes
			permittedCompare = true;
			forbiddenCompare = false;
			allowAllCompare = false;
		}

		//	Get Return
		vForbiddenPermitReturn.clear();
		values = result.getAttributeValues("ids-proxy-con-forbidden-return");
		if (values != null)
		{
			for (int i = 0; i < values.length; i++) {
				vForbiddenPermitReturn.addElement(values[i]);
			}
			//	Use the list as forbidden return attributes
			forbiddenReturn = true;
			allowAllReturn = false;
			permittedReturn = false;
		}
		values = result.getAttributeValues("ids-proxy-con-permitted-return");
		if (values != null)
		{
			for (int i = 0; i < values.length; i++) {
				vForbiddenPermitReturn.addElement(values[i]);
			}
			//	Use the list as permitted return attributes
			permittedReturn = true;
			forbiddenReturn = false;
			allowAllReturn = false;
		}

		//	Referral handling
		//	Reference
		val = result.getAttributeValue("ids-proxy-con-reference");
		if (val != null)
			setReference(val);
		//	Referral Bind Policy
		val = result.getAttributeValue("ids-proxy-con-referral-bind-policy");
		if (val != null)
			setRefBindPolicy(val);
		//	Max Referral Count
		val = result.getAttributeValue("ids-proxy-con-max-refcount");
		if (val != null)
			setMaxRefcount(new Integer(val));
		//	The Forbidden Subtree
		forbiddenSubtree.clear();
		values = result.getAttributeValues("ids-proxy-con-forbidden-subtree");
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				forbiddenSubtree.addElement(new DN(values[i]));
			}
		}
		//	Search Reference
		val = result.getAttributeValue("ids-proxy-con-search-reference");
		if (val != null)
			setSearchReference(val);
		//	Limits
		val = result.getAttributeValue("ids-proxy-con-max-simultaneous-operations-per-connection");
		if (val != null)
			setMaxSimulOpsPerConn(new Integer(val));
		val = result.getAttributeValue("ids-proxy-con-max-operations-per-connection");
		if (val != null)
			setMaxOpsPerConn(new Integer(val));
		val = result.getAttributeValue("ids-proxy-con-max-conns");
		if (val != null)
			setMaxConn(new Integer(val));
		val =
			result.getAttributeValue(
				"ids-proxy-con-max-simultaneous-conns-from-ip");
		if (val != null)
			setMaxSimulConnFromIp(new Integer(val));
		// The setters above mark the bean dirty while loading. Clearing the flag last leaves the
		// bean matching the server.
		setDirty(false);
	}
	
	
	/**
	 *	Helper method to convert a string property value to
	 * 	integer value.
	 */
	private Integer convertStringParameterToInteger(String sVal, Integer defaultVal)
	{
		Integer toReturn = null;
		if (sVal == null)
		{
			toReturn = defaultVal;
		}
		else
		{
			try 
			{
				toReturn = new Integer(sVal);
			}
			catch (NumberFormatException nfe)
			{
				Debug.println("NetworkGroupBean: illegal numeric value " + sVal);
			}
		}
		return toReturn;
	}
		/** Converts a boolean value to string.
	 */
	private String boolToString(boolean inbool)
	{
		return inbool ? "true" : "false";
	}
	/** Converts a string to a boolean value.
	 */
	private boolean stringTobool(String instr)
	{
		boolean outbool = false;
		// The match ignores case. Any other text is logged and read as false. Callers here pass
		// only non-null values.
		if(instr.equalsIgnoreCase("true"))
			outbool = true;
		else if(instr.equalsIgnoreCase("false"))
			outbool = false;
		else
			Debug.println("NetworkGroupBean: illegal boolean value " + instr);
		return outbool;
	}

	private Vector getPropertyIdsByDescriptor(String type) {
		Vector ids = new Vector();
		if (type != null) {
			Vector refs = getPropertiesByDescriptor(type);
			Enumeration enumeration = refs.elements();
			while (enumeration.hasMoreElements()) {
				BeanListenable ref = (BeanListenable) enumeration.nextElement();
				if (ref != null) {
					ids.add(ref.getId());
				}
			}
		}
		return ids;
	}

	private Vector getPropertiesByDescriptor(String type) {
		// A new Vector on each call, empty for a null type or when nothing matches.
		Vector props = new Vector();
		if (type != null) {
			Enumeration enumeration = vPropertyRefs.elements();
			while (enumeration.hasMoreElements()) {
				BeanListenable ref = (BeanListenable) enumeration.nextElement();
				if ((ref != null)
					&& (type.equals(ref.getDescriptor())))
					props.add(ref);
			}
		}
		return props;
	}

	/**
	 * Inner class used to monitor the rules and
	 * properties included by this group.
	 */
	static class NetworkGroupBeanReferenceMonitor
		extends BeanReferenceMonitor {

		/**
		 * Callbacks reach the group through this field. The group also passes itself as the
		 * containing bean.
		 */
		private final NetworkGroupBean owner;

		NetworkGroupBeanReferenceMonitor(
			NetworkGroupBean owner,
			IDARModelBean containingBean) {
			super(containingBean);
			this.owner = owner;
		}
		NetworkGroupBeanReferenceMonitor(
			NetworkGroupBean owner,
			IDARModelBean containingBean,
			BeanListenable listener) {
			super(containingBean, listener);
			this.owner = owner;
		}
		public void beanDeleted(BeanEvent evt) {
			Debug.println(
				6,
				"NetworkGroupBeanReferenceMonitor.beanDeleted: evt=" + evt);
			IDARReference ref = evt.getReference();
			// A null reference skips both the owner cleanup and the base handling. A type matches
			// directly or through its descriptor superclass, so subtypes of rule and property are
			// removed from the owner too.
			if (ref != null) {
				String type = ref.getDescriptor();
				if ("rule".equals(type)
					|| "rule".equals(
						IDARUtilities.getDescriptorSuperclass(type))) {
					Debug.println(
						6,
						"NetworkGroupBeanReferenceMonitor.beanDeleted: rule "
							+ ref);
					owner.removeRule(ref);
				} else if ("property".equals(type)
					|| "property".equals(
						IDARUtilities.getDescriptorSuperclass(type))) {
					Debug.println(
						6,
						"NetworkGroupBeanReferenceMonitor.beanDeleted: property "
							+ ref);
					owner.removeProperty(ref);
				} else {
					Debug.println(
						"NetworkGroupBeanReferenceMonitor.beanDeleted: "
							+ "ERROR - could not determine type for "
							+ ref);
				}
				// Call the super last.
				super.beanDeleted(evt);
			}
		}
	}

	public String getLocalizableDescriptor() {
		return IDARResourceSet.getString("configType", "NETWORK_GROUP_DESCRIPTOR");
	}
}
