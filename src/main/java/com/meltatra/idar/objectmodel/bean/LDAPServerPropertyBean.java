/*
 * Holds one LDAP server's connection settings as a configuration bean and converts them to and
 * from ids-proxy-con-* attributes. persist collects the fields into TaskParameters, leaving out
 * values equal to their defaults and throwing on unknown version or security-policy strings, then
 * calls doPersist; synchronize reads the doSynchronize result back into the fields, falling back
 * to defaults for some missing or bad values. isLegal requires a host and a port, while
 * isQuestionable resolves the host and, if a connection was supplied through setLDAPConnection,
 * tries to connect. isDeletable relies on getSubscribers, which scans network-group and
 * load-balancing beans in the parent configuration for this bean's id.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.ldap.LdapServer;
import com.meltatra.idar.ldap.task.LdapPingTask;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.LDAPComm;
import com.belrovio.management.client.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class LDAPServerPropertyBean extends PropertyBean implements
        LdapServer, IDARConstants, LDAPComm {

    /**
     * Static prefix for this bean type; getDescriptor returns the same string.
     */
    protected static String getIdPrefix() {
        return "ldap-server";
    }

    // this is set before contacting the server
    private LDAPConnection ldc;

    // set when the last getSubscribers call could not retrieve a bean collection
    private boolean subscribersUnknown = false;

    protected static final String PREDELETE_MESSAGE = IDARResourceSet
            .getString("error", "LDAP_SERVER_PROPERTY_DELETE");

    /**
     * Messages are looked up once at class load; isLegal reports one of them through
     * illegalMessage.
     */
    private static final String ERR_NO_HOST = IDARResourceSet
        .getString("error", "ERR_NO_HOST");
    private static final String ERR_NO_PORT = IDARResourceSet
        .getString("error", "ERR_NO_PORT");


    // LDAP-Server data
    private String m_hostName;
    // note that this is an Integer rather than an int
    private Integer m_port;
    /**
     * Null means unset: persist sends no attribute for a null optional port, and synchronize
     * leaves the field unchanged when the attribute is absent.
     */
    private Integer m__securePort;
    private Integer m__cldapPort;
    /**
     * Defaults to 180 seconds; persist writes it only when it differs from 180, and an unparsable
     * stored value resets it to 180.
     */
    private Integer m__keepAliveIntervalSeconds;
    /**
     * Accepted codes differ by field: supported version may be 23 or 2, use version 23, 3 or 2; 23
     * is the default for both and is never written.
     */
    private String m__supportedVersion;
    private String m__useVersion;
    private Boolean m__noDelay;
    /**
     * Must be ssl_always, ssl_never or ssl_optional; persist throws on anything else.
     */
    private String m__securityPolicy;
    private String m__x509certSubject;

  
    /**
     * These defaults match the values persist leaves out, so a freshly built bean with a host set
     * writes only the host attribute.
     */
    public LDAPServerPropertyBean() {
        // some default values
        m_hostName = "";
        m_port =  new Integer (389);
        m__supportedVersion = "23";
        m__useVersion = "23";

        m__securityPolicy = "ssl_optional";
        m__keepAliveIntervalSeconds = new Integer(180);
        m__noDelay = new Boolean(true);
    }

    /**
     * Returns whether this is a legal Beans state
     */
    public boolean isLegal() {
        // the host must always be entered
	boolean legal = true;
	// Reset on each call so a message from an earlier failed check does not linger once the state
	// becomes legal.
	illegalMessage = null;

        // Host is checked before port, so when both are missing only ERR_NO_HOST is reported; a
        // host made only of spaces counts as missing.
        if (m_hostName == null || m_hostName.trim().equals("")) {
                illegalMessage = ERR_NO_HOST;
                legal = false;
        } else if (m_port == null) {
                illegalMessage =  ERR_NO_PORT;
                legal = false;
	}

	return legal;
    }

    private String illegalMessage = null;
    String questionableMessage;

    /**
     * Re-runs isLegal first so the message matches the current state; null means the bean is
     * legal.
     */
    public String getIllegalityExplanationMessage() {
	isLegal();
        return illegalMessage;
    }

    /**
     * Determines whether this is a questionable Beans state
     * -- in this implementation, this checks for symbolic resolvability
     * plus an actual connection.
     */
    public boolean isQuestionable() {
	// Two checks in order: name resolution, then, only if that passed, an LDAP connect; the first
	// failure sets questionableMessage.
	boolean questionable = false;
        questionableMessage = null;

        try {
            // make sure the name is resolvable
            Debug.print("LDAPServerPropertyBean.isQuestionable: resolving " + m_hostName + "...");
            // The returned address is discarded; only the UnknownHostException matters, and the
            // lookup may block on DNS.
            InetAddress.getByName (m_hostName);
            Debug.println("OK");
        } catch (UnknownHostException e) {
	    questionable = true;
	    questionableMessage = IDARResourceSet.getString("questionable",
						"UNRESOLVABLE_HOSTNAME");
        } 

        if (!questionable) {
            try {
		// make sure LDAP connection is OK
                if (ldc != null) {
                    Debug.print(6, "LDAPServerPropertyBean.isQuestionable: try LDAP connect...");
                    if (!ldc.isConnected()) {
                        // Reconnects using the host, port and credentials the stored connection
                        // already carries, with the inherited LDAP_VERSION constant.
                        ldc.connect(LDAP_VERSION, ldc.getHost(), ldc.getPort(), 
				ldc.getAuthenticationDN(), 
				ldc.getAuthenticationPassword());
                    } else {
                        Debug.println(6, "LDAPServerPropertyBean.isQuestionable: ERROR - cannot connect");
                    }
                    ldc.setConnectTimeout(5);
                    // The connection is closed after the probe; an LDAPException from connecting
                    // or disconnecting marks the state questionable.
                    ldc.disconnect();
                    Debug.println(6,"LDAPServerPropertyBean.isQuestionable: LDAP connection....OK");
                } else 
                    Debug.println(6, "LDAPServerPropertyBean.isQuestionable: ERROR - no ldap connection");
	    } catch (LDAPException e) {
		questionable = true;
		questionableMessage = IDARResourceSet.getString("questionable",
						    "CANT_LDAP_CONNECT");
	    }
	}
	return questionable;
    }

    public String getQuestionableExplanationMessage() {
	// Re-runs isQuestionable, which may do a DNS lookup and an LDAP connect, so this call is not
	// cheap.
	isQuestionable();
	return questionableMessage;
    }

    /**
     * This should be true if and only if this Bean is not referenced
     * by other Beans.
     */
    public boolean isDeletable() {
        // getSubscribers must run before subscribersUnknown is read, because it resets and sets
        // that flag; the left-to-right evaluation of the condition below keeps that order.
        boolean deletable = true;

        // Deletable only when no network group or load-balancing bean references this server. If
        // the bean lookup fails, deletion is refused.
        if (getSubscribers().length > 0 || subscribersUnknown) {
            deletable = false;
        }
        return deletable;
    }

    public String getPredeletionMessage() {
        return null;
    }

    /**
     * Keeps a clone rather than the caller's object; any argument that is not an LDAPConnection,
     * null included, is only logged and leaves the previous connection in place.
     */
    public void setLDAPConnection (Object value) {
       if (value instanceof LDAPConnection && value != null) {
            ldc = (LDAPConnection) ((LDAPConnection) value).clone();
       } else {
           Debug.println(
            "LDAPServerPropertyBean.setLDAPConnection: ERROR - "
            + "trying to set wrong kind of connection");   
       }
    }

    /**
     * Get collection of references to the network groups and load
     * balancing beans that reference this bean.
     */
    public IDARReference[] getSubscribers() {
        Vector             subscribers = new Vector();
        // Reset first so the flag describes only this call.
        subscribersUnknown = false;

        // Both collections come from this bean's parent configuration; a failure fetching either
        // skips the rest and sets subscribersUnknown, but references already gathered are still
        // returned.
        try { 
            // look in all NetworkGroups to see if they reference this
            Vector networkGroups = BeanSpace.getInstance()
                    .retrieveBeanCollection(getParentConfiguration(),
                            "network-group").toBeanVector();
            String  id = getId();

            // Each network group is added at most once, because the inner loop breaks on its first
            // matching server id.
            for (Enumeration e = networkGroups.elements();
                 e.hasMoreElements();
                ) {
                Object ng = e.nextElement();

                if (ng instanceof NetworkGroupBean) {
                    NetworkGroupBean ngb      = (NetworkGroupBean)ng;
                    Vector             serverIds = ngb.getLdapServerPropertyIds();

                    if (serverIds != null) {
                        for (Enumeration e1 = serverIds.elements();
                        e1.hasMoreElements();
                        ) {
                            String id1 = e1.nextElement().toString();

                            // Matching is exact, case-sensitive string equality with this bean's
                            // id.
                            if (id1 != null && id1.equals(id)) {
                                subscribers.add(ngb.getSelfReference());
                                break;
                            }
                        }
                    }
                } else {
                    Debug.println(
                    "LDAPServerPropertyBean.getSubscribers: WARNING: " + 
                    "could not interogate bean");
                }
            }

            // look through the LoadBalancePropertyBeans, too.
            networkGroups = BeanSpace.getInstance()
                         .retrieveBeanCollection(getParentConfiguration(),
                                            "load-balancing").toBeanVector();
            for (Enumeration e = networkGroups.elements();
                 e.hasMoreElements();
                 ) {
                Object opb = e.nextElement();

                if (opb instanceof LoadBalancePropertyBean) {
                    LoadBalancePropertyBean pb = (LoadBalancePropertyBean)opb;

                    // Entries whose server reference could not be resolved report a null server id
                    // and therefore never match.
                    LoadBalanceData[] data = pb.getLoadBalanceData();
                    if (data != null) {
                        for (int i=0; i<data.length; i++) {
                            String tempId = data[i].getServerId();
                            if (tempId != null && tempId.equals(id)) {
                                subscribers.add(pb.getSelfReference());
                                break;
                            }
                        }
                    }
                } else {
                    Debug.println(
                    "LDAPServerPropertyBean.getSubscribers: WARNING: " +
                        "could not interogate bean");
                }
            }
        } catch (IDARBeanException ie) {
            subscribersUnknown = true;
            Debug.println(
            "LDAPServerPropertyBean.getSubscribers: WARNING: " + 
                "could not get bean collection");
        }
        // The result is an empty array rather than null when nothing refers to this bean or the
        // lookup failed before any match.
        IDARReference result[] = new IDARReference[subscribers.size()];
        subscribers.copyInto(result);
        return result;
    }

    /**
    * Returns the configuration file descriptor.
    */
    public String getDescriptor() {
        return getIdPrefix();
    }

    // real methods implementing the LdapServer interface
    public String getHost() {
        return m_hostName;
    }

    public void setHost(String strHost) {
        m_hostName = strHost;
    }

    /**
     * Alias of setHost; both write the field read by getHost and getHostName.
     */
    public void setHostName(String strHost) {
        m_hostName = strHost;
    }

    public void setPort( int value ) {
        try {
            m_port = new Integer( value );
        } catch ( NumberFormatException nfe ) {
        }
    }

    /**
     * Accepts null, which unsets the port: isLegal then reports ERR_NO_PORT, getPort still answers
     * 389, and persist writes no port attribute.
     */
    public void setPort( Integer value ) {
        m_port = value;
    }

    public Integer getSecurePort() {
        return m__securePort;
    }

    public void setSecurePort(int value) {
        try {
            m__securePort = new Integer(value);
        } catch (NumberFormatException ie) {
        }
    }

    public void setSecurePort(Integer value) {
        m__securePort = value;
    }

    public Integer getCldapPort() {
        return m__cldapPort;
    }

    public void setCldapPort(int value) {
        try {
            m__cldapPort = new Integer(value);
        } catch (NumberFormatException ie) {
        }
    }

    public void setCldapPort(Integer value) {
        m__cldapPort = value;
    }

    public Integer getKeepAliveInterval() {
        return m__keepAliveIntervalSeconds;
    }

    /**
     * Null is ignored, so the interval always keeps its previous value.
     */
    public void setKeepAliveInterval(Integer value) {
        if (value != null) {
            m__keepAliveIntervalSeconds = value;
        }
    }

    public void setKeepAliveInterval(int value) {
        try {
            m__keepAliveIntervalSeconds = new Integer(value);
        } catch (NumberFormatException ie) {
            ie.printStackTrace();
        }
    }

    public String getSupportedVersion() {
        return m__supportedVersion;
    }

    public void setSupportedVersion( String strSupportedVersion ) {
        m__supportedVersion = strSupportedVersion;
    }

    public String getUseVersion() {
        return m__useVersion;
    }

    public void setUseVersion( String strUseVersion ) {
        m__useVersion = strUseVersion;
    }

   /**
    * A null flag reads as true, matching the constructor default and persist, which writes the
    * attribute only for an explicit false.
    */
   public Boolean getNoDelay() {
   	Boolean val = m__noDelay;
   	if (val == null) {
   		val = new Boolean(true);
   	}
   	return val;
   }

   public void setNoDelay(boolean value) {
       m__noDelay = new Boolean(value);

   }

   /**
    * Null is allowed here; getNoDelay then reports true and persist writes nothing for it.
    */
   public void setNoDelay(Boolean value) {
       m__noDelay = value;
   }

   public String getSecurityPolicy() {
      return m__securityPolicy;
   }

   public void setSecurityPolicy(String value) {
      m__securityPolicy = value;
   }

   public String getX509certSubject() {
      return m__x509certSubject;
   }

   public void setX509certSubject(String value) {
      m__x509certSubject = value;
   }
   
    /**
     * model for synchronization actions -- making a persistent entry
     * from a bean as well as retrieving the entry and reading it into
     * the bean.
     */

   public void persist() throws IllegalPropertyException,
        			NoSuchBeanException,
        			PersistenceException,
        			UniqueNameException {
	// Only the host is always sent; every other attribute is added only when set and different
	// from its default, so a stored entry holds just the non-default values.
	TaskParameters parameters = new TaskParameters();
	parameters.addParameter("ids-proxy-con-host", m_hostName);
        // Example: port 389 or null sends nothing, while port 636 sends "636".
        if (m_port != null && m_port.intValue() != 389) {
	    parameters.addParameter("ids-proxy-con-port", m_port.toString());
        }
        if (m__securePort != null) {
          parameters.addParameter("ids-proxy-con-sport", m__securePort.toString());
        }
        if (m__cldapPort != null) {
          parameters.addParameter("ids-proxy-con-cldap-port", m__cldapPort.toString());
        }
        if (m__keepAliveIntervalSeconds != null 
	    && m__keepAliveIntervalSeconds.intValue() != 180) {
	    parameters.addParameter("ids-proxy-con-keepalive-interval", m__keepAliveIntervalSeconds.toString());
        }
        // Validation happens while the parameters are built, so an illegal version or policy
        // throws before doPersist and nothing is written.
        if (m__supportedVersion != null) {
            if (!m__supportedVersion.equals("23") &&
                !m__supportedVersion.equals("2")) {
                throw new IllegalPropertyException("illegal supported version");
            } else {
                // Example: supported version "2" is written, "23" is omitted, and "3" has already
                // thrown above.
                if (!m__supportedVersion.equals("23")) {
                    parameters.addParameter("ids-proxy-con-supported-version", m__supportedVersion);
                }
            }
        }
        if (m__useVersion != null) {
            if (!m__useVersion.equals("23") &&
                !m__useVersion.equals("3") &&
                !m__useVersion.equals("2")) {
                throw new IllegalPropertyException("illegal use version");
            } else {
                if (!m__useVersion.equals("23")) {
                    parameters.addParameter("ids-proxy-con-use-version", m__useVersion);
                }
            }
        }
        // Only false is ever written, as the string "false".
        if (m__noDelay != null && !m__noDelay.booleanValue()) {
            parameters.addParameter("ids-proxy-con-tcp-no-delay", m__noDelay.toString());
        }
        if (m__securityPolicy != null) {
            if (m__securityPolicy.equals("ssl_always") ||
                m__securityPolicy.equals("ssl_never") ||
                m__securityPolicy.equals("ssl_optional")) {
                if (!m__securityPolicy.equals("ssl_optional")) {
                    parameters.addParameter("ids-proxy-con-link-security-policy", m__securityPolicy);
                }
            } else {
	        throw new IllegalPropertyException("illegal link policy");
            }
        }
        // Written whenever non-null, including an empty string.
        if (m__x509certSubject != null) {
            parameters.addParameter("ids-proxy-con-x509cert-subject", m__x509certSubject);
        }
	super.doPersist(parameters);
   }

   public void synchronize() throws RetrievalException, NoSuchBeanException {
        // Each attribute is read and checked on its own, so one bad value does not stop the others
        // from being copied.
        TaskResult result = super.doSynchronize();

        String      temp   = null;

        // Overwritten unconditionally: a missing attribute leaves the host null, which makes
        // isLegal fail.
        m_hostName = result.getAttributeValue("ids-proxy-con-host");
        try {
        temp = result.getAttributeValue("ids-proxy-con-port");
        // A missing port keeps the current value; unparsable text such as "abc" clears it, so
        // getPort then falls back to 389.
        if (temp != null) {
                m_port    = new Integer( temp );
        }
        } catch ( NumberFormatException nfe ) {
                m_port = null; 
                Debug.println(
                "LDAPServerPropertyBean.synchronize:  ERROR: bad port " 
                                + temp);
        }

        try {
        temp = result.getAttributeValue("ids-proxy-con-sport");
        if (temp != null) {
           // Same rule as the main port: absent keeps the value, unparsable clears it.
           m__securePort = new Integer( temp );
        }
        } catch ( NumberFormatException nfe ) {
                m__securePort = null;
                Debug.println(
                "LDAPServerPropertyBean.synchronize:  ERROR: bad sport " 
                                + temp);
        }

        try {
        temp = result.getAttributeValue("ids-proxy-con-cldap-port");
        if (temp != null) {
           m__cldapPort = new Integer( temp );
        }
        } catch ( NumberFormatException nfe ) {
                m__cldapPort = null;
                Debug.println(
                "LDAPServerPropertyBean.synchronize:  ERROR: bad cldap port " 
                                + temp);
        }

        try {
        temp = result.getAttributeValue("ids-proxy-con-keepalive-interval");
        if (temp != null) {
           m__keepAliveIntervalSeconds = new Integer( temp );
        }
        } catch ( NumberFormatException nfe ) {
                // Unlike the ports, a bad interval falls back to the 180-second default rather
                // than null.
                m__keepAliveIntervalSeconds = new Integer(180);
                Debug.println(
                "LDAPServerPropertyBean.synchronize:  ERROR: bad " + 
                "keep alive "  + temp);
        }

        temp = result.getAttributeValue("ids-proxy-con-supported-version");
        if (temp != null) {
                // An unrecognized version is logged and ignored, keeping the current value,
                // whereas a missing one resets to 23.
                if ( !temp.equals("23") && !temp.equals("2") ) {
                        Debug.println(
                        "LDAPServerPropertyBean.synchronize:  ERROR: " +
                                "unsupported supported verions " + temp);
                }
                else {
                        m__supportedVersion = temp;
                }
        } else {
            Debug.println(7, 
            "LDAPServerPropertyBean.synchronize:  missing supported verion, "+
            "resorting to default");
            m__supportedVersion = "23";
        }

        temp = result.getAttributeValue("ids-proxy-con-use-version");
        if (temp != null) {
                if (temp != null &&
                        (temp.equals("23") ||
                        temp.equals("2") ||
                        temp.equals("3")) )
                {
                        m__useVersion = temp;
                }
                else {
                        Debug.println(
                        "LDAPServerPropertyBean.synchronize:  ERROR: " +
                                "unsupported user verion " + temp);
                }
        } else {
            Debug.println(7, 
            "LDAPServerPropertyBean.synchronize:  missing use verion, "+
            "resorting to default");
            m__useVersion = "23";
        }

        temp = result.getAttributeValue("ids-proxy-con-tcp-no-delay");
        if (temp != null) {
            // Boolean's String constructor yields true only for "true" ignoring case; any other
            // text becomes false.
            m__noDelay = new Boolean(temp);
        }

        temp = result.getAttributeValue("ids-proxy-con-link-security-policy");
        if (temp != null) {
           // Same pattern as the versions: an unknown policy keeps the current value, a missing
           // one resets to ssl_optional.
           if (!temp.equals("ssl_always") &&
               !temp.equals("ssl_never") &&
               !temp.equals("ssl_optional")) {
                Debug.println(
                    "LDAPServerPropertyBean.synchronize:  ERROR: " +
                    "unsupported link policy '" + temp + "'");
            } else {
                m__securityPolicy = temp;
            }
        } else {
            Debug.println(7, 
            "LDAPServerPropertyBean.synchronize:  missing link policy, "+
            "resorting to default");
            m__securityPolicy = "ssl_optional";
        }
        // Overwritten unconditionally, so a missing attribute clears the certificate subject.
        m__x509certSubject =  result.getAttributeValue("ids-proxy-con-x509cert-subject");
    }

    // real methods implementing the LdapServer interface
    public String getHostName() {
        return m_hostName;
    }

    /**
     * Falls back to 389 when unset, the same value persist leaves out.
     */
    public Integer getPort() {
       // default is 389
       Integer port = m_port;
       if (port == null)
           port = new Integer(389);
       return port;
    }

   public LdapPingTask getLdapPingTask () {
      // Builds a new ping task around this bean on each call.
      return (new LdapPingTask (this));
   }

    /**
     * allow others to get a user-presentable string for the bean type
     */
    public  String getLocalizableDescriptor() {
        return IDARResourceSet.getString("configType",
							"LDAP_SERVER_PROPERTY_DESCRIPTOR");
    } 
}
