package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanReferenceMonitor;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.HttpCommand;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a bean in the IDAR object model which corresponds
 * to one of the host's system configuration models.
 */
public class SystemBean extends IDARConfigurationModelBean implements IDARConstants {
    
    /*==========================================================================
     * STATIC DATA MEMBERS
     *========================================================================*/
    /** Error message to display when attempting to delete a system config */
    private final static String PREDELETE_MESSAGE
                               = IDARResourceSet.getString("error", "SYSTEM_DELETE");
    
    /**
     * Heading of the isLegal message that lists subscribers using syslog on OS 0.
     */
    private static final String SYSLOG_ON_WINDOWS = IDARResourceSet.getString("error",
                                                                     "SYSTEM_SYSLOG_ON_WINDOWS");
    
    /**
     * Shared prefix for this bean type; getDescriptor returns it.
     */
    protected static String getIdPrefix() {
        return "system";
    }
    
    /*==========================================================================
     * FIELDS
     *========================================================================*/

    /** Reference monitor used to track changes to referenced log property bean */
    private SystemBeanReferenceMonitor logMonitor = new SystemBeanReferenceMonitor(this, this);

    /**
     * Each setting field holds null while its value equals the default its getter reports; a value
     * is stored only when it differs. persist sends only non-null fields, so a default value is
     * never written as a parameter.
     */
    private Integer port;
    private String host;
    private Integer maximumConnections;
    private Integer listenBacklog;
    private Integer ldapsPort;
    private String userId;
    private String workingDirectory;
    private Boolean sendCertificateAsClientEnabled;
    private String serverSslVersion;
    private String clientSslVersion;
    private Boolean sslCertificateRequired;
    private Boolean connectionPoolEnabled;
    private Integer connectionPoolInterval;
    private Integer connectionPoolTimeout;
    private Boolean debugInForeground;
    
    /**
     * Nested class which is a subclass of BeanReferenceMonitor.  Instances
     * of this class specifically monitor SystemBeans and behave accordingly.
     */
    static class SystemBeanReferenceMonitor extends BeanReferenceMonitor {
        /**
         * The bean whose log reference is cleared when the monitored bean is deleted; SystemBean
         * passes itself both here and as the model bean.
         */
        private final SystemBean systemBean;
        
        
        SystemBeanReferenceMonitor(SystemBean bean, IDARModelBean modelBean) {
            super(modelBean);
            systemBean = bean;
        }
        
        SystemBeanReferenceMonitor(SystemBean bean,
                                   IDARModelBean modelBean,
                                   BeanListenable listenable) {
            super(modelBean, listenable);
            systemBean = bean;
        }
        
        /** This method handles notification that the referenced bean, for which
         *  this monitor is listening, has been deleted.
         */
        public void beanDeleted(BeanEvent evt) {
            Debug.println(6, "SystemBeanReferenceMonitor.beanDeleted: evt="+evt);
            // Clears the log reference before the base handling runs, so this system bean no
            // longer refers to, or monitors, the deleted log bean.
            systemBean.setLogProperty(null);
            super.beanDeleted(evt);
        }
        
    }
    
    
    /*==========================================================================
     * OPERATIONS
     *========================================================================*/
     
     /** Obtains a descriptor for this bean which can be localized. */
     public String getLocalizableDescriptor() {
         return IDARResourceSet.getString("configType", "SYSTEM_DESCRIPTOR");
     }
     
    /** This method is used to determine whether the bean is capable of
      * reconciling with the repository and with the rest of the model.
      * Although in many cases a bean may be either consistent or inconsistent,
      * the <code>ModelBean</code> class assumes that any bean can be
      * reconciled, which is obviously optimistic.  Subclasses may provide an
      * override for this method to implement vetos.
      *
      * @return boolean value indicating whether the bean is capable of being
      *                 reconciled.
      */
    public boolean isLegal() {
        // Rebuilds illegalityMessage on every call: it is reset to null first and set again only
        // when the referenced log property uses syslog and at least one subscriber reports OS 0.
        // Subscribers that cannot be de-referenced are logged and skipped, so they never make the
        // bean illegal.
        Debug.println("SystemBean.isLegal");
        boolean legal = true;
        illegalityMessage = null;
        // illegal when syslogging is used by subscribing configs on windows systems
        LogPropertyBean lpb = getLogPropertyBean();
        if (lpb != null && lpb.isSyslogging()) {
            IDARReference refs[] = getSubscribers();
            Vector v = new Vector(); // vector of illegally subscribing configs (windows)
            for (int i=0; i < refs.length; i++) {
                try {
                    IDARBean bean = (IDARBean)refs[i].getBean();
                    // OS value 0 denotes a windows system
                    if (bean.getOS() == OS_WINDOWS) {
                        legal = false;
                        v.add(refs[i]);
                    }
                }
                catch (IDARBeanException ex) {
                    Debug.println("SystemBean.isLegal:  ERROR - bean could not be de-referenced");
                }
            }
            refs = new IDARReference[v.size()];
            v.copyInto(refs);
            // At most five ids are listed. With seven offending subscribers the message holds the
            // first five ids, then an AND_OTHERS line after the fifth.
            if (refs != null && refs.length > 0) {
                StringBuffer sb = new StringBuffer(SYSLOG_ON_WINDOWS).append('\n');
                for (int i=0, n=refs.length; i < n && i < 5; i++) {
                    sb.append("  ").append(refs[i].getId());
                    if (i == 4 && refs.length > 5) {
                        sb.append('\n').append("  "+AND_OTHERS);
                    }
                    sb.append('\n');
                }
                illegalityMessage = sb.toString();
            }
        }
        return legal;
    }
    /**
     * Set only by isLegal; null when the last check found nothing to report.
     */
    String illegalityMessage;
    public String getIllegalityExplanationMessage() {
        // Calls isLegal first so the message reflects the current subscribers and log settings;
        // null means the bean is legal.
        isLegal();
        return illegalityMessage;
    }
     
    /** This method is used to determine whether an interconsistent bean exists
      * in the repository which is somehow questionable in its own right,
      * perhaps in comparison against a predefined set of standard beans.  An
      * example might be a bean with a non-required index that has not been
      * specified.
      *
      * @return <code>true</code> if the bean is questionable, or
      *                           <code>false</code> if not
      */
    public boolean isQuestionable() {
        return false;
    }
    
    /** Retrieve the explanation for why this bean is questionable or not.
      *
      * @return explanation for bean's questionability or null if not
      *         questionable
      */
    public String getQuestionableExplanationMessage() {
        return null;
    }

    /** This method is used to determine whether it is permissible to delete
     * the bean, given its current references with the bean space.  If any
     * instances exist in the bean space which subscribe to this bean, and so are
     * provided dependent values by the bean, this bean cannot be removed
     * from the bean space.
     *
     * @return boolean value indicating whether the the bean can be legally
     *                 deleted, taking its current state and associations within
     *                 the bean space into account.
     */
    public boolean isDeletable() {
        // Deletable only when no idar-server bean names this system configuration. If the server
        // collection cannot be retrieved, getSubscribers returns an empty array, so this then
        // reports deletable.
        boolean deletable = true;
        IDARReference subscribers[] = getSubscribers();
        if (subscribers.length > 0) {
            deletable = false;
        }
        return deletable;
    }
    
    /** Obtains a message to be displayed to the user for confirmation of the
      * bean's deletion.
      */
     public String getPredeletionMessage() {
         Debug.println("SystemBean.getPredeletionMessage");
         // Returns null when there are no subscribers. Otherwise up to five subscriber ids are
         // listed; with more than five, an AND_OTHERS line follows the fifth id.
         String message = null;
         IDARReference subscribers[] = getSubscribers();
         if (subscribers != null && subscribers.length > 0) {
             StringBuffer sb = new StringBuffer(PREDELETE_MESSAGE).append('\n');
             for (int i=0, n=subscribers.length; i < n && i < 5; i++) {
                 sb.append("    ").append(subscribers[i].getId());
                 if (i == 4 && subscribers.length > 5) {
                     sb.append('\n').append("  "+AND_OTHERS);
                 }
                 sb.append('\n');
             }
             message = sb.toString();
         }
         return message;
     }
    
    /** This method determines the bean's subscribers.
      *
      * @return reference array of bean's subscribers or zero-length array
      *         if no subscribers exist
      */
    public IDARReference[] getSubscribers() {
        Debug.println("SystemBean.getSubscribers");
        // A subscriber is any idar-server bean whose system configuration name equals this bean's
        // id exactly, with case. The result is never null: a retrieval failure is logged and
        // yields a zero-length array.
        Vector v = new Vector();
        try {
            BeanSpace space = BeanSpace.getInstance();
            IDARBeanCollection c =
                    space.retrieveBeanCollection(IDARReference.NULL_REFERENCE,
                                                 "idar-server");
            Vector servers = c.toBeanVector();
            String systemId = getId();
            for (Enumeration en=servers.elements(); en.hasMoreElements(); ) {
                IDARBean serverBean = (IDARBean)en.nextElement();
                if (systemId.equals(serverBean.getSystemConfigurationName())) {
                    v.add(serverBean.getSelfReference());
                }
            }
        }
        catch (IDARBeanException ex) {
            Debug.println("SystemBean.getSubscribers: WARNING: could not get bean collection");
        }
        IDARReference refs[] = new IDARReference[v.size()];
        v.copyInto(refs);
        return refs;
    }

    /** This method returns a bean index to identify the bean in the bean
      * space.  For most bean types, the index is included in the name of
      * the bean.  This happens because, by portocol definition, the bean type
      * indices are the value of the GDE ID for the field in the DSGW data
      * model which contains the associated information.  For instance, the
      * address datatabase-level bean type has a DSGW field index of
      * "ids-proxy-adm-address", and each bean of that type has a name which
      * begins with that string.
      *
      * <p>By contract, the index for a bean type must be unique relative to
      * other bean types in the same hierarchy; it need not be unique
      * system-wide.  An example of this disjointness property is seen in the
      * fact that all bean types under the <code>host</code> hierarchy have bean
      * type indices which begin with "host".
      *
      * <p>For those bean types which do not have a corresponding DSGW index
      * defined, the bean name is only guaranteed to begin with the bean type
      * index.
      *
      * @return bean type index that applies to all of the bean's intances
      *         in the bean space
      */
    public String getDescriptor() {
        // Every instance returns the same static prefix, "system".
        return getIdPrefix();
    }
    
    /** This method returns a string that essentially indicates the GDE ID for
     * the field to use during reconciliation for the name of this bean.  If
     * this method returns null, then no name will be set for the bean during
     * reconciliation.
     *
     * @return the GDE ID for the field in this bean's DSGW datamodel that
     * contains the name of this bean, or null if no name should be set
     * during reconciliation.
     */
    public String getIdField() {
        return "ids-proxy-con-config-name";
    }
    
    
    /** This method determines what bean id should be expected from the
     * results of a successful synchronization or persistence task.  This is
     * necessary because the results returned from a DSGW CGI operation may
     * have a different id as the bean to which they apply.  To illustrate,
     * a reconciliation against a "New" bean which performs a task-execution
     * creating an object with a DN of cn=joe, o=redwood-city, c=US will have
     * the id of the original bean (the bean's temporary id) changed to
     * cn=joe, o=redwood-city, c=US.  This method will be called to ensure
     * that the id of the configuration model bean is properly updated.
     *
     * @return the id that should be ascribed to this bean once the bean's
     * latest task is performed on the HTTP interface.
     */
    public String getConfigurationName() {
        // The configuration name is the bean id itself; setConfigurationName delegates to setId,
        // which may throw UniqueNameException.
        return getId();
    }
    
    /** This method sets the bean id for this bean.  As part of the <code>
     * reconcile</code> operation, task results are inspected to see if there
     * has been an id-change that must be processed in order to accurately
     * reflect the status of the bean.  With respect to an "id-change", this
     * method is called to reset it back into the bean's id.
     *
     * @param name the new id that should be assigned to the bean.
     * @exception <code>UniqueNameException</code> thrown if the specified name
     * has already been ascribed to another bean in the collection to which
     * this bean belongs.
     */
    public void setConfigurationName(String name) throws UniqueNameException {
        setId(name);
    }
    
    
    public Integer getPort() {
        // 389 is the default; a null field reads as 389.
        return returnIntegerOrDefaultIfNull(port, new Integer(DEFAULT_LISTEN_PORT));
    }
    
    public void setPort(int newPort) {
        setPort(new Integer(newPort));
    }
    
    public void setPort(Integer newPort) {
        // Setting 389 while port holds 1389 stores null and marks the bean dirty, so persist then
        // omits the listen-port parameter. A null argument never equals the current value, so it
        // always stores null and marks the bean dirty.
        if (!getPort().equals(newPort)) {
            if (newPort == null || newPort.intValue() == DEFAULT_LISTEN_PORT) {
                port = null;
            } else {
                port = newPort;
            }
            setDirty(true);
        }
    }
    
    
    public String getHost() {
        return returnStringOrDefaultIfNull(host, new String("localhost"));
    }
    
    public void setHost(String newHost) {
        // Compared ignoring case, so a change only in letter case is ignored. null, "localhost"
        // and whitespace-only names are all stored as null and read back as "localhost".
        if (!getHost().equalsIgnoreCase(newHost)) {
            if (newHost == null || newHost.equals("localhost") || newHost.trim().equals("")) {
                host = null;
            } else {
                host = newHost;
            }
            setDirty(true);
        }
    }
    
    
    public Integer getMaximumConnections() {
        // No default: null means the maximum is unset and nothing is persisted for it.
        return returnIntegerOrDefaultIfNull(maximumConnections, null);
    }
    
    public void setMaximumConnections(int newMax) {
        setMaximumConnections(new Integer(newMax));
    }
    
   public void setMaximumConnections(Integer newMax) {
        Integer currentValue = getMaximumConnections();
        if ((newMax != null && !newMax.equals(currentValue)) ||
            (newMax == null && currentValue != null)) {
            if (newMax == null) {
                maximumConnections = null;
            } else {
                maximumConnections = newMax;
            }
            setDirty(true);
        }
    }
    
    
    public Integer getListenBacklog() {
        // 128 is the default backlog; setting it clears the field, as with the port.
        return returnIntegerOrDefaultIfNull(listenBacklog, new Integer(DEFAULT_LISTEN_BACKLOG));
    }
    
    public void setListenBacklog(int newLimit) {
        setListenBacklog(new Integer(newLimit));
    }
    
    public void setListenBacklog(Integer newLimit) {
        if (!getListenBacklog().equals(newLimit)) {
            if (newLimit == null || newLimit.intValue() == DEFAULT_LISTEN_BACKLOG) {
                listenBacklog = null;
            } else {
                listenBacklog = newLimit;
            }
            setDirty(true);
        }
    }
    
    
    public Integer getLdapsPort() {
        // No default: null and any number are distinct values, and only a change between them
        // marks the bean dirty.
        return returnIntegerOrDefaultIfNull(ldapsPort, null);
    }
    
    public void setLdapsPort(int newPort) {
        setLdapsPort(new Integer(newPort));
    }
    
    public void setLdapsPort(Integer newPort) {
        Integer currentValue = getLdapsPort();
        if ((newPort != null && !newPort.equals(currentValue)) ||
            (newPort == null && currentValue != null)) {
            if (newPort == null) {
                ldapsPort = null;
            } else {
                ldapsPort = newPort;
            }
            setDirty(true);
        }
    }
    
    
    public String getUserId() {
        return returnStringOrDefaultIfNull(userId, new String("nobody"));
    }
    
    public void setUserId(String newUser) {
        // Compared ignoring case, as in setHost; null, "nobody" or a blank name all clear the
        // field.
        if (!getUserId().equalsIgnoreCase(newUser)) {
            if (newUser == null || newUser.equals("nobody") || newUser.trim().equals("")) {
                userId = null;
            } else {
                userId = newUser;
            }
            setDirty(true);
        }
    }
    
    
    public String getWorkingDirectory() {
        return returnStringOrDefaultIfNull(workingDirectory, new String("/tmp"));
    }
    
    public void setWorkingDirectory(String newDir) {
        // Unlike host and user id, this comparison is case-sensitive. null, "/tmp" or a blank path
        // clear the field.
        if (!getWorkingDirectory().equals(newDir)) {
            if (newDir == null || newDir.equals("/tmp") || newDir.trim().equals("")) {
                workingDirectory = null;
            } else {
                workingDirectory = newDir;
            }
            setDirty(true);
        }
    }
    
    
    public String getLogPropertyId() {
        String id = null;
        if (logRef != null) {
            id = logRef.getId();
        }
        return id;
    }
    
    public IDARReference getLogProperty() {
        return logRef;
    }
    
    public LogPropertyBean getLogPropertyBean() {
        // Every retrieval failure is swallowed, so null covers both a missing log reference and a
        // failed lookup.
        LogPropertyBean bean = null;
        try {
             bean = (LogPropertyBean)BeanSpace.getInstance().retrieveBean(getLogPropertyId(),
                                                                          "log",
                                                                          getParentConfiguration());
        } catch (RetrievalException ex) {
            // ignore; bean is indeed null
        } catch (UnknownBeanTypeException ex) {
        } catch (NoSuchBeanException ex) {
        }
        return bean;
    }
    
    IDARReference logRef = null;

    private void setLogPropertyId(String id) {
        // null clears the reference. If the lookup throws, the trace is printed and the current
        // reference is kept unchanged.
        if (id == null) {
            setLogProperty(null);
        } else {
            try {
                setLogProperty(BeanSpace.getInstance().getBeanReference(id,
                                                                        "log",
                                                                        this.getParentConfiguration()));
            }
            catch (IDARBeanException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void setLogProperty(IDARReference newRef) {
        // Acts only when the reference actually changes; the null cases are tested separately
        // because logRef itself may be null.
        if ((newRef != null && !newRef.equals(logRef)) ||
            (newRef == null && logRef != null)) {
            
            // Remove existing references from our monitor
            logMonitor.removeAllMonitors();
            
            String oldId = getLogPropertyId();
            logRef = newRef;
            // Monitors for the previous reference were removed above, so at most one log bean is
            // monitored at a time. The new reference is monitored and a property change fired only
            // when it is non-null; clearing it fires no event but still marks the bean dirty.
            if (newRef != null) {
                logMonitor.addMonitor(logRef);
                PropertyChangeEvent pce = new PropertyChangeEvent("SystemBean",
                                                                  "ids-proxy-con-include-logproperty",
                                                                  oldId,
                                                                  logRef.getId());
                firePropertyChange(pce);
            }
            setDirty(true);
        }
    }
    
    
    public Boolean isSendCertificateAsClientEnabled() {
        // false is the default; the setter stores only true, so false is kept as null and never
        // persisted.
        return returnBooleanOrDefaultIfNull(sendCertificateAsClientEnabled, new Boolean(false));
    }
    
    public void setSendCertificateAsClientEnabled(boolean newValue) {
        setSendCertificateAsClientEnabled(new Boolean(newValue));
    }
    
    public void setSendCertificateAsClientEnabled(Boolean newValue) {
        if (!isSendCertificateAsClientEnabled().equals(newValue)) {
            // false and null both clear the field, so only an enabled value is stored and sent.
            if (newValue == null || !newValue.booleanValue()) {
                sendCertificateAsClientEnabled = null;
            } else {
                sendCertificateAsClientEnabled = newValue;
            }
            setDirty(true);
        }
    }
    
    
    public String getServerSslVersion() {
        // "7" is the default for both SSL version settings; that value is kept as null and not
        // persisted.
        return returnStringOrDefaultIfNull(serverSslVersion, new String("7"));
    }
    
    public void setServerSslVersion(String newVersion) {
        if (!getServerSslVersion().equals(newVersion)) {
            if (newVersion == null || newVersion.equals("7")) {
                serverSslVersion = null;
            } else {
                serverSslVersion = newVersion;
            }
            setDirty(true);
        }
    }
    
    
    public String getClientSslVersion() {
        return returnStringOrDefaultIfNull(clientSslVersion, new String("7"));
    }
    
    public void setClientSslVersion(String newVersion) {
        if (!getClientSslVersion().equals(newVersion)) {
            if (newVersion == null || newVersion.equals("7")) {
                clientSslVersion = null;
            } else {
                clientSslVersion = newVersion;
            }
            setDirty(true);
        }
    }
    
    
    public Boolean isSslCertificateRequired() {
        return returnBooleanOrDefaultIfNull(sslCertificateRequired, new Boolean(false));
    }
    
    public void setSslCertificateRequired(boolean newValue) {
        setSslCertificateRequired(new Boolean(newValue));
    }
    
    public void setSslCertificateRequired(Boolean newValue) {
        if (!isSslCertificateRequired().equals(newValue)) {
            if (newValue == null || !newValue.booleanValue()) {
                sslCertificateRequired = null;
            } else {
                sslCertificateRequired = newValue;
            }
            setDirty(true);
        }
    }
    
    public Boolean isConnectionPoolEnabled() {
        return returnBooleanOrDefaultIfNull(connectionPoolEnabled, new Boolean(false));
    }
    
    public void setConnectionPoolEnabled(boolean newValue) {
        setConnectionPoolEnabled(new Boolean(newValue));
    }
    
    public void setConnectionPoolEnabled(Boolean newValue) {
        if (!isConnectionPoolEnabled().equals(newValue)) {
            if (newValue == null || !newValue.booleanValue()) {
                connectionPoolEnabled = null;
            } else {
                connectionPoolEnabled = newValue;
            }
            setDirty(true);
        }
    }
    
    
    public Integer getConnectionPoolInterval() {
        return returnIntegerOrDefaultIfNull(connectionPoolInterval, new Integer(DEFAULT_CONNECTION_POOL_INTERVAL));
    }
    
    public void setConnectionPoolInterval(int newInterval) {
        setConnectionPoolInterval(new Integer(newInterval));
    }
    
    public void setConnectionPoolInterval(Integer newInterval) {
        if (!getConnectionPoolInterval().equals(newInterval)) {
            if (newInterval == null || newInterval.intValue() == DEFAULT_CONNECTION_POOL_INTERVAL) {
                connectionPoolInterval = null;
            } else {
                connectionPoolInterval = newInterval;
            }
            setDirty(true);
        }
    }
    
    
    public Integer getConnectionPoolTimeout() {
        return returnIntegerOrDefaultIfNull(connectionPoolTimeout, new Integer(DEFAULT_CONNECTION_POOL_TIMEOUT));
    }
    
    public void setConnectionPoolTimeout(int newTimeout) {
        setConnectionPoolTimeout(new Integer(newTimeout));
    }
    
    public void setConnectionPoolTimeout(Integer newTimeout) {
        Debug.println("SystemBean.setConnectionPoolTimeout: v="+newTimeout);
        if (!getConnectionPoolTimeout().equals(newTimeout)) {
            if (newTimeout == null || newTimeout.intValue() == DEFAULT_CONNECTION_POOL_TIMEOUT) {
                connectionPoolTimeout = null;
            } else {
                connectionPoolTimeout = newTimeout;
            }
            setDirty(true);
        }
    }
    
    
    public Boolean getDebugInForeground() {
        return returnBooleanOrDefaultIfNull(debugInForeground, new Boolean(false));
    }
    
    public void setDebugInForeground(boolean newValue) {
        setDebugInForeground(new Boolean(newValue));
    }
    
    public void setDebugInForeground(Boolean newValue) {
        if (!getDebugInForeground().equals(newValue)) {
            if (newValue == null || !newValue.booleanValue()) {
                debugInForeground = null;
            } else {
                debugInForeground = newValue;
            }
            setDirty(true);
        }
    }
    
    private Integer returnIntegerOrDefaultIfNull(String value,
                                                 Integer defaultValue) {
        Integer result = null;
        // A string that does not parse prints a stack trace and yields null, not the default:
        // "abc" with a default of 128 returns null.
        if (value == null) {
            result = defaultValue;
        } else {
            try {
                result = new Integer(value);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    private Integer returnIntegerOrDefaultIfNull(Integer value,
                                                 Integer defaultValue) {
        Integer result = null;
        if (value == null) {
            result = defaultValue;
        } else {
            result = value;
        }
        return result;
    }
    
    
    private String returnStringOrDefaultIfNull(String value,
                                               String defaultValue) {
        String result = null;
        if (value == null) {
            result = defaultValue;
        } else {
            try {
                // Returns a copy of a non-null value; null yields the default.
                result = new String(value);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    private Boolean returnBooleanOrDefaultIfNull(String value,
                                                 Boolean defaultValue) {
        Boolean result = null;
        if (value != null) {
            // Only "true" or "false", in any letter case, are accepted; anything else is logged
            // and replaced by the default, as null is.
            if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                Debug.println("SystemBean: illegal boolean value "+value);
            } else {
                result = new Boolean(value);
            }
        }
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }
    
    private Boolean returnBooleanOrDefaultIfNull(Boolean value,
                                                 Boolean defaultValue) {
        Boolean result = null;
        if (value != null) {
            result = value;
        }
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }
    
    
    
    public void persist() throws IllegalPropertyException,
                                 NoSuchBeanException,
                                 PersistenceException,
                                 UniqueNameException {
        
        // Only non-null fields are sent, so settings at their defaults are left out of the
        // request.
        TaskParameters params = new TaskParameters();
        if (port != null) {
            params.addParameter("ids-proxy-con-listen-port", port.toString());
        }
        if (host != null) {
            params.addParameter("ids-proxy-con-listen-host", host.toString());
        }
        if (maximumConnections != null) {
            params.addParameter("ids-proxy-con-max-conns", maximumConnections.toString());
        }
        if (listenBacklog != null) {
            params.addParameter("ids-proxy-con-listen-backlog", listenBacklog.toString());
        }
        if (ldapsPort != null) {
            params.addParameter("ids-proxy-con-ldaps-port", ldapsPort.toString());
        }
        if (userId != null) {
            params.addParameter("ids-proxy-con-userid", userId.toString());
        }
        if (workingDirectory != null) {
            params.addParameter("ids-proxy-con-working-dir", workingDirectory.toString());
        }
        if (logRef != null) {
            params.addParameter("ids-proxy-con-include-logproperty", logRef.getId());
        }
        if (sendCertificateAsClientEnabled != null) {
            params.addParameter("ids-proxy-con-send-cert-as-client",
                                sendCertificateAsClientEnabled.toString());
        }
        if (serverSslVersion != null) {
            params.addParameter("ids-proxy-con-server-ssl-version", serverSslVersion.toString());
        }
        if (clientSslVersion != null) {
            params.addParameter("ids-proxy-con-client-ssl-version", clientSslVersion.toString());
        }
        if (sslCertificateRequired != null) {
            params.addParameter("ids-proxy-con-ssl-cert-required",
                                sslCertificateRequired.toString());
        }
        // connectionPoolEnabled is non-null only when true, so the pool, interval and timeout
        // parameters are sent together and only while pooling is enabled; stored interval and
        // timeout values are left out while pooling is off.
        if (connectionPoolEnabled != null && isConnectionPoolEnabled().booleanValue()) {
            params.addParameter("ids-proxy-con-connection-pool", connectionPoolEnabled.toString());
            if (connectionPoolInterval != null) {
                params.addParameter("ids-proxy-con-connection-pool-interval",
                                    connectionPoolInterval.toString());
            }
            if (connectionPoolTimeout != null) {
                params.addParameter("ids-proxy-con-connection-pool-timeout",
                                    connectionPoolTimeout.toString());
            }
        }
        if (debugInForeground != null) {
            params.addParameter("ids-proxy-con-foreground", debugInForeground.toString());
        }

        // Sent on every persist, whatever the field values are.
        params.addParameter("ids-proxy-sch-global-base",
                            "ou=properties,ou=system,ou=dar-config,o=netscaperoot");

        // setDirty(false) is reached only if doPersist returns normally; a thrown exception leaves
        // the bean dirty.
        super.doPersist(params);
        setDirty(false);
    }
    
    public void synchronize() throws RetrievalException, NoSuchBeanException {
        // Each setter below marks the bean dirty when the value differs, so the final
        // setDirty(false) must come last or freshly read values would count as local edits. An
        // absent attribute arrives as null and resets its setting to the default.
        TaskResult result = super.doSynchronize();
        
        setPort(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-listen-port")));
        setHost(result.getAttributeValue("ids-proxy-con-listen-host"));
        setMaximumConnections(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-max-conns")));
        setListenBacklog(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-listen-backlog")));
        setLdapsPort(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-ldaps-port")));
        setUserId(result.getAttributeValue("ids-proxy-con-userid"));
        setWorkingDirectory(result.getAttributeValue("ids-proxy-con-working-dir"));
        setLogPropertyId(result.getAttributeValue("ids-proxy-con-include-logproperty"));
        setSendCertificateAsClientEnabled(getBooleanFromString(
                result.getAttributeValue("ids-proxy-con-send-cert-as-client")));
        setServerSslVersion(result.getAttributeValue("ids-proxy-con-server-ssl-version"));
        setClientSslVersion(result.getAttributeValue("ids-proxy-con-client-ssl-version"));
        setSslCertificateRequired(getBooleanFromString(
                result.getAttributeValue("ids-proxy-con-ssl-cert-required")));
        setConnectionPoolEnabled(getBooleanFromString(
                result.getAttributeValue("ids-proxy-con-connection-pool")));
        setConnectionPoolInterval(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-connection-pool-interval")));
        setConnectionPoolTimeout(getIntegerFromString(
                result.getAttributeValue("ids-proxy-con-connection-pool-timeout")));
        setDebugInForeground(getBooleanFromString(
                result.getAttributeValue("ids-proxy-con-foreground")));
        setDirty(false);
    }

    private Boolean getBooleanFromString(String value) {
        Boolean result = null;
        if (value != null) {
            // Any text other than "true", in any letter case, becomes false.
            result = new Boolean(value);
        }
        return result;
    }
    
    
    private Integer getIntegerFromString(String value) {
        Integer result = null;
        if (value != null) {
            // A non-numeric attribute throws NumberFormatException, which is unchecked and
            // propagates out of synchronize.
            result = new Integer(value);
        }
        return result;
    }
    
    
    /** Creates the specified bean upon the host */
    IDARReference invokeCreate(IDARReference referenceToCreate,
                               String rdnAttribute,
                               String index,
                               TaskParameters params)
                throws BeanAlreadyExistsException, CreationException {
        // Each invoke method needs the command set by whoever created the bean; without it the
        // matching exception is thrown and nothing is sent.
        HttpCommand cmd = getCommand();
        if (cmd != null) {
            return cmd.create(referenceToCreate, rdnAttribute, index, params);
        } else {
            throw new CreationException("Bean management command not set " +
                                        "by instantiator");
        }
    }
    
    
    /** Deletes the specified bean from the host */
    void invokeDelete(IDARReference referenceToDelete)
                throws NoSuchBeanException, DeletionException {
        HttpCommand cmd = getCommand();
        if (cmd != null) {
            cmd.delete(referenceToDelete);
        } else {
            throw new DeletionException("Bean management command not set " +
                                        "by instantiator");
        }
    }
    
    
    /** Renames the specified bean */
    IDARReference invokeRename(IDARReference self, String name)
                        throws PersistenceException, NoSuchBeanException {
        HttpCommand cmd = getCommand();
        if (cmd != null) {
            return cmd.rename(self, name);
        } else {
            throw new PersistenceException("Bean management command not set " +
                                           "by instantiator");
        }
    }
    
    
    /** Persists the specified bean to the host */
    TaskResult invokePersist(IDARReference self, TaskParameters params)
                   throws PersistenceException, NoSuchBeanException {
        HttpCommand cmd = getCommand();
        if (cmd != null) {
            return cmd.persist(self, params);
        } else {
            throw new PersistenceException("Bean management command not set " +
                                           "by instantiator");
        }
    }
    
    
    /** Synchronizes the specified bean */
    TaskResult invokeSynchronize(IDARReference self)
                      throws RetrievalException, NoSuchBeanException {
        HttpCommand cmd = getCommand();
        if (cmd != null) {
            return cmd.synchronize(self);
        } else {
            throw new RetrievalException("Bean management command not set " +
                                         "by instantiator");
        }
    }
    
   
}
