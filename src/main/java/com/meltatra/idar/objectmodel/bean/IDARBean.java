/*
 * Represents one directory-access server as a bean: it loads the server's settings from a remote
 * command into fields, tracks edits with dirty flags, checks them and writes them back.
 * synchronize pulls the server's attributes and resolves its shared and system configurations into
 * references. It also reads encryption data over a cloned LDAP connection and starts a background
 * thread that pings the server every 15 seconds. persist takes the reverse path: it moves the
 * server's membership from the old shared configuration and old log property to the new ones,
 * writes the encryption data over LDAP, then sends the attribute parameters through doPersist. The
 * start, stop, restart, hup and ping tasks are built in the constructor and report their outcomes
 * through listeners that set a status code and message, which are passed on to registered
 * ServerStatusListener objects.
 */
package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.HttpCommand;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.server.ServerStatusEvent;
import com.meltatra.idar.server.ServerStatusListener;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.TaskGroup;
import com.meltatra.idar.task.idar.HupTask;
import com.meltatra.idar.task.idar.PingTask;
import com.meltatra.idar.task.idar.RestartTask;
import com.meltatra.idar.task.idar.RetrieveAuditRecordsTask;
import com.meltatra.idar.task.idar.RetrieveLogRecordsTask;
import com.meltatra.idar.task.idar.StartTask;
import com.meltatra.idar.task.idar.StopTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.LDAPComm;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

/**
 * Bean for one server, identified by the ids-proxy-con-server-name attribute, combining
 * configuration editing with start/stop control and status polling.
 */
public class IDARBean extends IDARModelBean implements IDARConstants, LDAPComm {

	/**
	 * Set by synchronize when the group, rule, action and property bases do not share one
	 * configuration parent; while true, isLegal reports POINTER_MISMATCH and synchronize leaves
	 * the shared configuration unchanged.
	 */
	private boolean isPointerMismatched = false;
	/**
	 * Previous shared configuration remembered by setSharedConfiguration; non-null means persist
	 * still has to move the subscription and belongs-to entry from it to configRef, after which
	 * persist clears it.
	 */
	private IDARReference oldSharedConfigurationRef = null;

	/**
	 * Filled from the serverroot, serverhostname and nsserverid attributes in synchronize and sent
	 * back as parameters in persist; serverRoot also decides getOS and getIdarRoot.
	 */
	private String serverRoot = null;
	private String hostName = null;
	private String serverId = null;
	
    /**
     * systemRef points at the system configuration and configRef at the shared configuration; both
     * stay null until set, and the DN and name getters below then return null.
     */
    private IDARReference systemRef = null;
    private IDARReference configRef = null;
    /**
     * Log property reference in effect at the last synchronize or persist; isDirty and persist
     * compare it with the system bean's current log property to detect a change.
     */
    private IDARReference currentLogRef = null;
    
	/**
	 * The tasks are built here, so the task getters and setCommand have objects to work on from
	 * the start; encryptionData is also created here, so it is non-null until replaced.
	 */
	public IDARBean() {
		super();
		createTasks();
		encryptionData = new EncryptionConfigData();
	}

    /**
     * Checks three sources in order and stops at the first change: the base dirty flag, then the
     * encryption data, then the log property. Example for the log test: a stored null with a
     * current non-null reference gives true, and both null gives false.
     */
    public boolean isDirty() {
	Debug.println("IDARBean.isDirty: bean="+super.isDirty()+" ed="+encryptionData.isDirty());
	boolean hasChanged = super.isDirty();
	if (!hasChanged) {
	    hasChanged = encryptionData.isDirty();
	    if (!hasChanged) {
		// check to see if the log property has changed
		SystemBean sys = getSystemBean();
		if (sys != null) {
		    IDARReference newLogRef = sys.getLogProperty();
		    hasChanged = ((currentLogRef != null) &&
				  !(currentLogRef.equals(newLogRef))) ||
			((currentLogRef == null) && (newLogRef != null));
		}
	    }
	}
	
	return hasChanged;
    }

    /**
     * Connection used only to read and write encryption data; synchronize and persist connect it
     * when it is needed and disconnect it after each use.
     */
    private LDAPConnection ldc = null;

    /**
       @param c this must be an LDAPConnection object
     */
    public void setLDAPConnection(Object c) {
	// Anything other than an LDAPConnection is logged and ignored, which leaves the previous
	// connection in place. The result of clone() is stored instead of the caller's object, so the
	// connect and disconnect calls here act on the clone.
	if (c instanceof LDAPConnection) {
	    ldc = (LDAPConnection)((LDAPConnection)c).clone();
	} else {
	    Debug.println("IDARBean.setLDAPConnection: ERROR - trying to set wrong kind of connection");
	}
    }

    public LDAPConnection getLDAPConnection() {
	return ldc;
    }

    /**
     * Used on error paths so that a failure while disconnecting does not replace the original
     * LDAPException; it assumes ldc is non-null, which both callers have already checked.
     */
    private void disconnectQuietly() {
	try {
	    if (ldc.isConnected()) {
		ldc.disconnect();
	    }
	} catch (LDAPException e) {
	}
    }

	/**
	 * The checks run in a fixed order and only the first failing one sets illegalityMessage. A
	 * missing shared configuration is therefore reported before a missing system one, and both
	 * come before a pointer mismatch or a Windows syslog setting. The message is reset to null
	 * first, so a bean that is now legal reports none.
	 */
	public boolean isLegal() {
	    boolean retval = true;
	    illegalityMessage = null;
		if(null == getSharedConfigurationDn()) {
			retval = false;
			illegalityMessage = IDARResourceSet.getString("error", "ERR_NO_CONFIGURATION");
		} else if(null == getSystemConfigurationDn()) {
			retval = false;
			illegalityMessage = IDARResourceSet.getString("error", "ERR_NO_SYSTEM");
		} else if (isPointerMismatched) {
		    retval = false;
		    illegalityMessage = IDARResourceSet.getString("error", "POINTER_MISMATCH");
		} else if (isErroneouslyUsingSyslogOnWindows()) {
		    retval = false;
		    illegalityMessage = IDARResourceSet.getString("error",
								  "SYSLOG_ON_WINDOWS");
		}
		return retval;
	}
	
	String illegalityMessage = null;
	/**
	 * Runs isLegal again so the message matches the current state; returns null when the bean is
	 * legal.
	 */
	public String getIllegalityExplanationMessage() {
	    isLegal();
	    return illegalityMessage;
	}
	
	public boolean isQuestionable() {
		return false;
	}
	
	public String getQuestionableExplanationMessage() {
		return null;
	}
	
	public boolean isDeletable() {
		return true;
	}
	
	public String getPredeletionMessage() {
		return null;
	}
	
	public IDARReference[] getSubscribers() {
		return null;
	}
	
	/**
	 * Directory attribute that holds this server's id; persist sends the server name under the
	 * same key.
	 */
	public String getIdField() {
		return "ids-proxy-con-server-name";
	}
	
	protected static String getIdPrefix() {
		return "idar-server";
	}
	
	public String getDescriptor() {
		return getIdPrefix();
	}
	
	/**
	 * The server name is the bean id, so renaming goes through setId and can fail with
	 * UniqueNameException.
	 */
	public String getServerName() {
		return getId();
	}
	
	public void setServerName(String serverName) throws UniqueNameException {
		setId(serverName);
	}
	
	/**
	 * Builds a fresh DN from the system reference's handle on each call; null when no system
	 * configuration is set.
	 */
	public DN getSystemConfigurationDn() {
		DN dn = null;
		if(null != systemRef) {
			dn = new DN(systemRef.getHandle());
		}
		
		return dn;
	}

    private EncryptionConfigData encryptionData = null;
    public EncryptionConfigData getEncryptionData() {
        return encryptionData;
    }

    public void setEncryptionData(EncryptionConfigData ecd) {
        if (encryptionData.isDirty()) {
            Debug.println(7, "IDARBean.setEncryptionData: EncryptionData is Dirty");
            encryptionData = ecd;
            setDirty(true);
        } else {
            Debug.println(7, "IDARBean.setEncryptionData: data is not dirty");
        }
    }
	
	public String getSystemConfigurationDnString() {
		String dn = null;
		DN dnObject = getSystemConfigurationDn();
		if(null != dnObject) {
			dn = dnObject.toString();
		}
		
		Debug.println("IDARBean.getSystemConfigurationDnString: "+dn);
		return dn;
	}

	/**
	 * Returns the reference's id, not its DN; the next method does the same for the shared
	 * configuration.
	 */
	public String getSystemConfigurationName() {
		String name = null;
		if(null != systemRef) {
			name = systemRef.getId();
		}
		
		return name;
	}

	public String getSharedConfigurationName() {
		String name = null;
		if(null != configRef) {
			name = configRef.getId();
		}
		
		return name;
	}
	
	/**
	 * Only a non-null configuration whose self reference differs from the current one replaces
	 * systemRef and marks the bean dirty; null or an equal reference leaves everything unchanged.
	 */
	public void setSystemConfiguration(BeanListenable systemConfiguration) {
		Debug.println("IDARBean.setSystemConfiguration: bl="+systemConfiguration);
		if(null != systemConfiguration) {
			IDARReference systemConfigurationSelfRef = systemConfiguration.getSelfReference();
			if(!systemConfigurationSelfRef.equals(systemRef)) {
				systemRef = systemConfigurationSelfRef;
				setDirty(true);
			}
		}
	}

	/**
	 * Same rule as setSystemConfiguration, except that the replaced reference is kept in
	 * oldSharedConfigurationRef for persist to act on.
	 */
	public void setSharedConfiguration(BeanListenable configuration) {
		Debug.println("setting IDARBean shared config to ="+configuration);
		if(null != configuration) {
			IDARReference configurationSelfRef = configuration.getSelfReference();
			if(!configurationSelfRef.equals(configRef)) {
				oldSharedConfigurationRef = configRef;
				configRef = configurationSelfRef;
				setDirty(true);
			}
		}
	}

	public DN getSharedConfigurationDn() {
		DN dn = null;
		if(null != configRef) {
			dn = new DN(configRef.getHandle());
		}
		
		return dn;
	}

    /**
     * Counterpart of getSharedConfigurationDn for the reference replaced by the last
     * setSharedConfiguration; null once persist has handled the switch.
     */
    public DN getOldShareConfigurationDn() {
		DN dn = null;
		if(null != oldSharedConfigurationRef) {
			dn = new DN(oldSharedConfigurationRef.getHandle());
		}
		
		return dn;
    }
	
	public String getSharedConfigurationDnString() {
		String dn = null;
		DN dnObject = getSharedConfigurationDn();
		if(null != dnObject) {
			dn = dnObject.toString();
		}
		
		return dn;
	}

    /**
     * True only on Windows when the system bean's log property has a non-blank syslog code for
     * either log or audit records; a code made only of spaces is blank after trim. With no system
     * bean or no log property bean the result is false.
     */
    private boolean isErroneouslyUsingSyslogOnWindows() {
	boolean retval = false;
	
	if (getOS() == OS_WINDOWS) {
	    // on windows
	    SystemBean sys = getSystemBean();
	    if (sys != null) {
		LogPropertyBean lpb = sys.getLogPropertyBean();
		if (lpb != null) {
		    String syslogCode = lpb.getLogSyslogCode();
		    if ((syslogCode != null) && !syslogCode.trim().equals("")) {
			retval = true;
		    } else {
			syslogCode = lpb.getAuditSyslogCode();
			if ((syslogCode != null) && !syslogCode.trim().equals("")) {
			    retval = true;
			}
		    }
		}
	    }
	}

	return retval;
    }

    /**
     * Returns false (no mismatch) only when the group base has a parent and every other base that
     * is set lies under that parent; a null group base, or one without a parent, always counts as
     * a mismatch. Example: group base ou=groups,cn=c1,o=x gives parent cn=c1,o=x, a rule base
     * ou=rules,cn=c2,o=x is not under it, so the result is true.
     */
    private boolean checkPointerMismatched(DN groupDN, DN eventDN, DN actionDN, DN propertyDN) {
	boolean retval = true;
	
	DN configurationParentDN = (groupDN == null) ? null : groupDN.getParent();
	
	// every base that is set must lie under the group base's configuration
	if ((configurationParentDN != null) && (groupDN.isDescendantOf(configurationParentDN))
	    && ((eventDN == null) || eventDN.isDescendantOf(configurationParentDN))
	    && ((actionDN == null) || actionDN.isDescendantOf(configurationParentDN))
	    && ((propertyDN == null) || propertyDN.isDescendantOf(configurationParentDN))) {
	    // everything in line.  no mismatches here
	    retval = false;
	}

	return retval;
    }
    
    /**
     * Resolves configRef to its bean; a lookup failure is printed and gives null, as an unset
     * reference does. getSystemBean below follows the same pattern.
     */
    public ConfigurationBean getConfigurationBean() {
     	ConfigurationBean retval = null;
     	
		if(null != configRef) {
			try {
				retval = (ConfigurationBean)configRef.getBean();
			} catch (IDARBeanException e) {
				e.printStackTrace();
			}
		}
		
		return retval;
     }

	public IDARReference getSystemConfiguration() {
		return systemRef;
	}

    public SystemBean getSystemBean() {
		SystemBean retval = null;
		
		if(null != systemRef) {
			try {
				retval = (SystemBean) systemRef.getBean();
			} catch (IDARBeanException e) {
				e.printStackTrace();
			}
		}
		
		return retval;
	}

	/**
	 * Each base DN is the shared configuration's handle with a fixed ou prefix. For example,
	 * handle cn=c1,o=x gives ou=groups,cn=c1,o=x here and ou=rules, ou=actions and ou=properties
	 * under the same handle in the next three methods, so all four share one parent as the pointer
	 * check expects.
	 */
	private String getGroupsBaseDnString() {
		String retval = null;
		
		if(null != configRef) {
			retval = new DN("ou=groups," + configRef.getHandle()).toString();
		}
		
		return retval;
	}

	private String getEventsBaseDnString() {
		String retval = null;
		
		if(null != configRef) {
			retval = new DN("ou=rules," + configRef.getHandle()).toString();
		}
		
		return retval;
	}

	private String getActionsBaseDnString() {	
		String retval = null;
		
		if(null != configRef) {
			retval = new DN("ou=actions," + configRef.getHandle()).toString();
		}
		
		return retval;
	}
	
	private String getPropertiesBaseDnString() {	
		String retval = null;
		
		if(null != configRef) {
			retval = new DN("ou=properties," + configRef.getHandle()).toString();
		}
		
		return retval;
	}
    
	public String getServerRoot() {
		return serverRoot;
	}

	/**
	 * Joins the server root and the bean id with the separator chosen by getOS. For example,
	 * /opt/srv with id idar1 gives /opt/srv/idar1, and C:\srv gives C:\srv\idar1. Null until
	 * synchronize sets a server root.
	 */
	public String getIdarRoot() {
		String retval = null;
		
		String serverRoot = getServerRoot();
		
		if(null != serverRoot) {
			StringBuffer buffer = new StringBuffer(serverRoot);
			
			if(OS_WINDOWS == getOS()) {
				buffer.append("\\");
			} else {
				buffer.append("/");
			}
			
			buffer.append(getId());
			
			retval = buffer.toString();
		}
		
		return retval;
	}
    
	private AdminServerBean adminServer;

	/**
	 * Created on first use and reused for the life of this bean.
	 */
	public AdminServerBean getAdminServerBean() {
		if(null == adminServer) {
			adminServer = new AdminServerBean(this);
		}
		
		return adminServer;
    }

	public String getHostName() {
		return hostName;
	}

	/**
	 * A null server root, as before synchronize has run, falls back to Unix.
	 */
	public int getOS() {
		int retval = OS_UNIX;
		
		// a backslash in the server root means a windows server
		if((null != serverRoot) && (-1 != serverRoot.indexOf('\\'))) {
			retval = OS_WINDOWS;
		}
		
		return retval;
	}

    /**
     * After the base class stores the command, its user id and password are copied into all seven
     * tasks so each runs with the same credentials; a later call overwrites them.
     */
    public void setCommand(HttpCommand command) {
        super.setCommand(command);
		if(null != startTask) {
	        	startTask.setAuthentication(command.getUserId(), command.getPassword());
        }
		if(null != restartTask) {
			restartTask.setAuthentication(command.getUserId(), command.getPassword());
		}
		if(null != stopTask) {
			stopTask.setAuthentication(command.getUserId(), command.getPassword());
		}
		if(null != hupTask) {
			hupTask.setAuthentication(command.getUserId(), command.getPassword());
		}
		if(null != pingTask) {
			pingTask.setAuthentication(command.getUserId(), command.getPassword());
		}
		if(null != logTask) {
			logTask.setAuthentication(command.getUserId(), command.getPassword());
		}
        if(null != auditTask) {
			auditTask.setAuthentication(command.getUserId(), command.getPassword());
		}
    }

    /**
     * Writes in a fixed order: the shared configuration switch, then the log property membership,
     * then the encryption data over LDAP, and last the attribute parameters through doPersist. The
     * dirty flag is cleared only when none of these steps has thrown.
     */
    public void persist() throws IllegalPropertyException, NoSuchBeanException, PersistenceException, UniqueNameException {
	Debug.println(0);
	if (oldSharedConfigurationRef != null) {
	    // check to see which configs we are now using since server bean
	    // belongs to them.  remove ourselves from the old shared one
	    DN newSharedConfigDN = getSharedConfigurationDn();
	    DN oldSharedConfigDN = getOldShareConfigurationDn();
	    Debug.println("oldconfig="+oldSharedConfigDN);
	    Debug.println("new config="+newSharedConfigDN);
	    String u = getServerName();

	    // newSharedConfigDN is non-null here because setSharedConfiguration sets
	    // oldSharedConfigurationRef only together with a non-null configRef. The new configuration
	    // is subscribed before the old one is left, and a failed unsubscribe is ignored.
	    getCommand().subscribeToConfiguration(newSharedConfigDN.toString(), getServerName());
	    try {
			getCommand().unsubscribeFromConfiguration(oldSharedConfigDN.toString(), getServerName());
	    } catch (IDARBeanException e) {}

		try {
			// Both configuration beans are looked up by DN so their belongs-to lists can be
			// updated with the server name; a lookup failure becomes a PersistenceException.
			ConfigurationBean newSharedConfigBean = (ConfigurationBean)BeanSpace.getInstance().getBeanReferenceByDn(newSharedConfigDN, "configuration", IDARReference.NULL_REFERENCE).getBean();
			ConfigurationBean oldSharedConfigBean = (ConfigurationBean)BeanSpace.getInstance().getBeanReferenceByDn(oldSharedConfigDN, "configuration", IDARReference.NULL_REFERENCE).getBean();
			newSharedConfigBean.addBelongsTo(u);
			if (oldSharedConfigBean != null) {
				oldSharedConfigBean.removeBelongsTo(u);
			}				
		} catch (IDARBeanException e) {
		    throw new PersistenceException("subscribe/unsubscribe failed: "+
						   e.getMessage());
		}
		// Cleared only after the switch has succeeded, so a persist that threw above will attempt
		// the switch again next time.
		oldSharedConfigurationRef = null;
	}

		// move this server's membership from the old log property to the new one
		try {
		    // A missing system bean skips the log step with only a log message; a bean lookup
		    // failure becomes a PersistenceException with the LOG_BELONGS_TO text.
		    SystemBean sys = getSystemBean();
		    if (sys != null) {
			String id = getId();

			IDARReference newLogRef = sys.getLogProperty();
			Debug.println("IDARBean.persist: logRef="+newLogRef);
			if (((currentLogRef != null)
			     && (newLogRef != null)
			     && !(currentLogRef.equals(newLogRef)))
			    || ((currentLogRef != null) || (newLogRef != null))) {
			    Debug.println("IDARBean.persist: log property change detected");

			    LogPropertyBean oldLogBean = null;
			    if (currentLogRef != null) {
				oldLogBean = (LogPropertyBean)currentLogRef.getBean();
			    }

			    LogPropertyBean newLogBean = null;
			    if (newLogRef != null) {
				newLogBean = (LogPropertyBean)newLogRef.getBean();
			    }

			    // Each log property bean is persisted right after its membership changes;
			    // currentLogRef then takes the new reference, so isDirty stops reporting the log
			    // change.
			    if (oldLogBean != null) {
				oldLogBean.removeBelongsTo(id);
				oldLogBean.persist();
			    }

			    if (newLogBean != null) {
				newLogBean.addBelongsTo(id);
				newLogBean.persist();			
			    }

			    currentLogRef = newLogRef;
			} else {
			    Debug.println("IDARBean.persist: Log property has not changed");
			}
		    } else {
			Debug.println("IDARBean.persist:  ERROR accessing system bean");
		    }
		} catch (IDARBeanException e) {
			throw new PersistenceException(IDARResourceSet.getString("error",
										 "LOG_BELONGS_TO"));
		}
		
		// The parameter keys are the directory attribute names that synchronize reads back; the
		// four base DN entries are null when no shared configuration is set.
		TaskParameters parameters = new TaskParameters();
		parameters.addParameter("ids-proxy-con-server-name", getServerName());
		parameters.addParameter("ids-proxy-sch-global-config-dn", getSystemConfigurationDnString());
		parameters.addParameter("ids-proxy-sch-group-base", getGroupsBaseDnString());
		parameters.addParameter("ids-proxy-sch-rule-base", getEventsBaseDnString());
		parameters.addParameter("ids-proxy-sch-action-base", getActionsBaseDnString());
		parameters.addParameter("ids-proxy-sch-property-base", getPropertiesBaseDnString());
		parameters.addParameter("nsserverid", serverId);
		parameters.addParameter("serverroot", serverRoot);
		parameters.addParameter("serverhostname", hostName);
		if (encryptionData != null) {
		    if (ldc != null) {
			try {
			    // The connection is opened with its own stored bind DN and password against the
			    // command's host and port, used for a single write, then closed. On LDAPException
			    // it is closed quietly and the error becomes a PersistenceException.
			    if (!ldc.isConnected()) {
				// connect
				ldc.connect(LDAP_VERSION,
					    getCommand().getHost(),
					    getCommand().getPort(),
					    ldc.getAuthenticationDN(),
					    ldc.getAuthenticationPassword());
			    } else {
				Debug.println(6, "IDARBean.persist: ERROR - cannot connect to LDAP server");
			    }
			    encryptionData.writeToDirectory(ldc,
							    getSelfReference().getHandle());
			    ldc.disconnect();
			} catch (LDAPException e) {
			    disconnectQuietly();
			    Debug.println("IDARBean.persist: ERROR - could not write encryption data");
			    if(Debug.isEnabled()) {
				e.printStackTrace();
			    }
			    throw new PersistenceException(IDARResourceSet.getString("error",
										     "LDAP_WRITE_ERROR"));
			}
		    } else {
			// Without a connection the encryption data is not written, but the rest of persist
			// continues.
			Debug.println("IDARBean.persist: ERROR - no ldap connection");
		    }
		}

		super.doPersist(parameters);
		setDirty(false);
    }
    
	/**
	 * Loads the server from the command result and rebuilds the state derived from it:
	 * configuration references, the pointer check, the log baseline, encryption data and host
	 * fields. It then starts the status thread and clears the dirty flags.
	 */
	public void synchronize() throws RetrievalException, NoSuchBeanException {
		Debug.println(9, "IDARBean.synchronize");
		TaskResult result = super.doSynchronize();
		
		DN groupDn    = null;
		DN eventDn    = null;
		DN actionDn   = null;
		DN propertyDn = null;

		// parse and verify group dn
		String groupDnString = result.getAttributeValue("ids-proxy-sch-group-base");
		// A group base that parses to an empty DN is unusable and becomes null, which
		// checkPointerMismatched counts as a mismatch.
		DN groupDnParsed = new DN(groupDnString);
		if(groupDnParsed.toString().equals("")) {
		    // error
		    Debug.println("IDARBean.synchronize:  ERROR: illegal or missing group dn "+groupDnString);
		    groupDn = null;
		} else {
		    groupDn = groupDnParsed;
		}
		
		// The rule, action and property bases are optional: a missing attribute, or one that
		// parses to an empty DN, leaves the value null, which the pointer check accepts.
		String eventDnString = result.getAttributeValue("ids-proxy-sch-rule-base");
		if (eventDnString != null) {
		    DN eventDnParsed = new DN(eventDnString);
		    if (eventDnParsed.toString().equals("")) {
			Debug.println("IDARBean.synchronize:  illegal event dn "+eventDnString);
			eventDn = null;
		    } else {
			eventDn = eventDnParsed;
		    }
		}

		String actionDnString = result.getAttributeValue("ids-proxy-sch-action-base");
		if (actionDnString != null) {
		    DN actionDnParsed = new DN(actionDnString);
		    if (actionDnParsed.toString().equals("")) {
			Debug.println("IDARBean.synchronize:  illegal action dn "+actionDnString);
			actionDn = null;
		    } else {
			actionDn = actionDnParsed;
		    }
		}

		String propertyDnString = result.getAttributeValue("ids-proxy-sch-property-base");
		if (propertyDnString != null) {
		    DN propertyDnParsed = new DN(propertyDnString);
		    if (propertyDnParsed.toString().equals("")) {
			Debug.println("IDARBean.synchronize:  illegal property dn "+propertyDnString);
			propertyDn = null;
		    } else {
			propertyDn = propertyDnParsed;
		    }
		}

		isPointerMismatched = checkPointerMismatched(groupDn, eventDn,
							     actionDn,
							     propertyDn);
		if (!isPointerMismatched) {
		    // groupDn is non-null and has a parent here, because checkPointerMismatched returns
		    // false only in that case; that parent is taken as the shared configuration. A
		    // mismatch keeps the previous shared configuration.
		    IDARReference ref = BeanSpace.getInstance().getBeanReferenceByDn(groupDn.getParent(), "configuration", IDARReference.NULL_REFERENCE);
		    setSharedConfiguration(ref);
		}


		// When the global DN is empty, or no bean matches it, setSystemConfiguration gets null and
		// changes nothing; the missing bean case then raises RetrievalException.
		String globalDnString = result.getAttributeValue("ids-proxy-sch-global-config-dn");
		DN    globalDnParsed = new DN(globalDnString);
		if (globalDnParsed.toString().equals("")) {
		    Debug.println("IDARBean.synchronize:  ERROR: illegal or missing global dn "+globalDnString);
		    setSystemConfiguration(null);
		} else {
		    IDARReference globalRef = BeanSpace.getInstance().getBeanReferenceByDn(globalDnParsed, "system", IDARReference.NULL_REFERENCE);
		    setSystemConfiguration(globalRef);		

		    if (globalRef == null) {
			String err = "SYSTEM DN,"+globalDnParsed+", DOES NOT EXIST!!!!";
			throw new RetrievalException(err);
		    }
		    try {
		        SystemBean sysBean = (SystemBean)globalRef.getBean();
			if (sysBean != null) {
			    // Records the log property now in effect as the baseline for isDirty and persist.
			    currentLogRef = sysBean.getLogProperty();
			}
		    } catch (IDARBeanException e) {
			e.printStackTrace();
		    }
		}
		//  retrieve encryption data
		if (ldc != null) {
		    try {
			if (!ldc.isConnected()) {
			    // connect
			    ldc.connect(LDAP_VERSION,
				    getCommand().getHost(),
				    getCommand().getPort(),
				    ldc.getAuthenticationDN(),
				    ldc.getAuthenticationPassword());
			} else {
			    Debug.println(6, "IDARBean.synchronize: ERROR - cannot connect to LDAP server");
			}
			encryptionData.readFromDirectory(ldc,
							 getSelfReference().getHandle());
			ldc.disconnect();
		    } catch (LDAPException e) {
			disconnectQuietly();
			if(Debug.isEnabled()) {
			    e.printStackTrace();
			}
			throw new RetrievalException(IDARResourceSet.getString("error",
									       "LDAP_WRITE_ERROR"));
		    }
		} else {
		    Debug.println("IDARBean.synchronize: ERROR - no ldap connection");
		}		

		// These are read after the configuration steps, so until this point getOS and getIdarRoot
		// still reflect the previous server root.
		serverRoot = result.getAttributeValue("serverroot");
		hostName = result.getAttributeValue("serverhostname");
		serverId = result.getAttributeValue("nsserverid");
		
		// Runs on every synchronize; startStatusThread tolerates a thread that is already running.
		// setSharedConfiguration and setSystemConfiguration above mark the bean dirty when
		// references change, which is why the flag is cleared last.
		startStatusThread();
		
		// we just loaded this thing up from the directory, so get rid of dirty bits
		setDirty(false);

	}
	
    /**
     * Task fields are package-visible and created once by createTasks; the status thread reaches
     * the start, stop and ping tasks through these getters.
     */
    StartTask startTask = null;
    public StartTask getStartTask() { return startTask; }
    RestartTask restartTask = null;
    public RestartTask getRestartTask() { return restartTask; }
    StopTask stopTask = null;
    public StopTask getStopTask() { return stopTask; }
    HupTask hupTask = null;
    public HupTask getHupTask() { return hupTask; }
    PingTask pingTask = null;
    public PingTask getPingTask() { return pingTask; }
    
    RetrieveLogRecordsTask logTask = null;
    public RetrieveLogRecordsTask getRetrieveLogRecordsTask() { return logTask; }
    RetrieveAuditRecordsTask auditTask = null;
    public RetrieveAuditRecordsTask getRetrieveAuditRecordsTask() { return auditTask; }
    
    /**
     * Each lifecycle task gets a listener that shows a progress message when the task starts. When
     * it stops, the listener sets the code to started, stopped or unknown, depending on whether
     * execution ended in SUCCESS. Restart and hup both report STATUS_STARTED on success.
     */
    private void createTasks() {
		startTask = new StartTask(this);
		startTask.addTaskListener(new TaskAdapter() {
				public void taskStarted(TaskEvent anEvent) {
					setStatusMessage(IDARResourceSet.getString("idar", "status_starting"));
				}
				public void taskStopped(TaskEvent anEvent) {
					if(startTask.getExecutionStatus() == AbstractTask.SUCCESS) {
						setStatusMessage(IDARResourceSet.getString("idar", "status_started"));
						setStatusCode(STATUS_STARTED);
					} else {
						setStatusMessage(IDARResourceSet.getString("idar", "status_start_failure"));
						setStatusCode(STATUS_UNKNOWN);
					}
				}
			});
		stopTask = new StopTask(this);
		stopTask.addTaskListener(new TaskAdapter() {
				public void taskStarted(TaskEvent anEvent) {
					setStatusMessage(IDARResourceSet.getString("idar", "status_stopping"));
				}
				public void taskStopped(TaskEvent anEvent) {
					if(stopTask.getExecutionStatus() == AbstractTask.SUCCESS) {
						setStatusMessage(IDARResourceSet.getString("idar", "status_stopped"));
						setStatusCode(STATUS_STOPPED);
					} else {
						setStatusMessage(IDARResourceSet.getString("idar", "status_stop_failure"));
						setStatusCode(STATUS_UNKNOWN);
					}
				}
			});
		restartTask = new RestartTask(this);
		restartTask.addTaskListener(new TaskAdapter() {
				public void taskStarted(TaskEvent anEvent) {
					setStatusMessage(IDARResourceSet.getString("idar", "status_restarting"));
				}
				public void taskStopped(TaskEvent anEvent) {
					if(restartTask.getExecutionStatus() == AbstractTask.SUCCESS) {
						setStatusMessage(IDARResourceSet.getString("idar", "status_started"));
						setStatusCode(STATUS_STARTED);
					} else {
						setStatusMessage(IDARResourceSet.getString("idar", "status_restart_failure"));
						setStatusCode(STATUS_UNKNOWN);
					}
				}
			});
		hupTask = new HupTask(this);
		hupTask.addTaskListener(new TaskAdapter() {
				public void taskStarted(TaskEvent anEvent) {
					setStatusMessage(IDARResourceSet.getString("idar", "status_hupping"));
				}
				public void taskStopped(TaskEvent anEvent) {
					if(hupTask.getExecutionStatus() == AbstractTask.SUCCESS) {
						setStatusMessage(IDARResourceSet.getString("idar", "status_hupped"));
						setStatusCode(STATUS_STARTED);
					} else {
						setStatusMessage(IDARResourceSet.getString("idar", "status_hup_failure"));
						setStatusCode(STATUS_UNKNOWN);
					}
				}
			});
		pingTask = new PingTask(this);
		pingTask.addTaskListener(new TaskAdapter() {
				// A successful ping passes its result straight through as the status code, and any
				// result other than STATUS_STARTED is shown with the stopped message; a failed
				// ping sets both code and message to unknown.
				public void taskStopped(TaskEvent anEvent) {
					if(pingTask.getExecutionStatus() == AbstractTask.SUCCESS) {
						int pingResult = pingTask.getPingResult();
						setStatusCode(pingResult);
						if(STATUS_STARTED == pingResult) {
							setStatusMessage(IDARResourceSet.getString("idar", "status_started"));
						} else {
							setStatusMessage(IDARResourceSet.getString("idar", "status_stopped"));
						}
					} else {
						setStatusCode(STATUS_UNKNOWN);
						setStatusMessage(IDARResourceSet.getString("idar", "status_unknown"));
					}
				}
			});
		
		// keep the periodic ping quiet on the framework
		try {
			// If the event manager is not an IplanetTaskEventManager, the cast fails and the ping
			// keeps its default display settings.
			IplanetTaskEventManager mgr = (IplanetTaskEventManager)pingTask.getEventManager();
			mgr.showProgressOnFramework(false);
			mgr.showStatusMessagesOnFramework(false);
		} catch(ClassCastException cce) {
		}
		
		logTask = new RetrieveLogRecordsTask(this);
		auditTask = new RetrieveAuditRecordsTask(this);
		
		TaskGroup operationsTaskGroup = new TaskGroup();
		operationsTaskGroup.addTask(startTask);
		operationsTaskGroup.addTask(stopTask);
		operationsTaskGroup.addTask(restartTask);
		operationsTaskGroup.addTask(hupTask);
		}
	
    public boolean isNeedingRestart() {
		return false;
    }
    
    /**
     * Creation, deletion and renaming always fail for this bean type, each with its matching
     * exception.
     */
    IDARReference invokeCreate(IDARReference newbie, String name, String hintedGuid, TaskParameters params) throws BeanAlreadyExistsException, CreationException {
		throw new CreationException("Create not defined for IDARBean");
	}
    
	void invokeDelete(IDARReference oldbie) throws NoSuchBeanException, DeletionException {
		throw new DeletionException("Delete not defined for IDARBean");
	}
    
	IDARReference invokeRename(IDARReference oldbie, String newName) throws PersistenceException, NoSuchBeanException {
		throw new PersistenceException("Rename not defined for IDARBean");
	}
    
	/**
	 * Sends the persist to the command's persistServer; with no command set it fails with
	 * PersistenceException rather than a NullPointerException. invokeSynchronize below follows the
	 * same rule with RetrievalException.
	 */
	TaskResult invokePersist(IDARReference bean, TaskParameters params) throws PersistenceException, NoSuchBeanException {
		HttpCommand command = getCommand();
		if(null != command) {
			return command.persistServer(bean, params);
		} else {
			throw new PersistenceException("Bean management command not set by instantiator");
		}
	}

	TaskResult invokeSynchronize(IDARReference bean) throws RetrievalException, NoSuchBeanException {
		HttpCommand command = getCommand();
		if(null != command) {
			return command.synchronizeServer(bean);
		} else {
			throw new RetrievalException("Bean management command not set by instantiator");
		}
	}

	/**
	 * Registered ServerStatusListener objects; null and duplicates are rejected on add.
	 */
	private Vector statusListeners = new Vector();
	
	/**
	 * Status starts as unknown until a task reports. setStatusMessage notifies on every call,
	 * while setStatusCode notifies only when the code actually changes.
	 */
	private String statusMessage = IDARResourceSet.getString("idar", "status_unknown");
	public String getStatusMessage() {
		return statusMessage;
	}
	protected void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		fireStatusMessageChanged();
	}

	private int statusCode = STATUS_UNKNOWN;
	public int getStatusCode() {
		return statusCode;
	}
	protected void setStatusCode(int statusCode) {
		if(statusCode != this.statusCode) {
			this.statusCode = statusCode;
			fireStatusChanged();
		}
	}

	public void addServerStatusListener(ServerStatusListener listener) {
		if((null != listener) && (!statusListeners.contains(listener))) {
			statusListeners.add(listener);
		}
	}

	public void removeServerStatusListener(ServerStatusListener listener) {
		statusListeners.remove(listener);
	}

	/**
	 * The code and message are read once before the loop, so every listener in one pass gets an
	 * event with the same values; fireStatusMessageChanged does the same for message changes.
	 */
	public void fireStatusChanged() {
		String currentMessage = getStatusMessage();
		int currentCode = getStatusCode();
		
		Enumeration e = statusListeners.elements();
		
		while(e.hasMoreElements()) {
			((ServerStatusListener)e.nextElement()).statusChanged(new ServerStatusEvent(currentCode, currentMessage));
		}
	}

	public void fireStatusMessageChanged() {
		String currentMessage = getStatusMessage();
		int currentCode = getStatusCode();
		
		Enumeration e = statusListeners.elements();
		
		while(e.hasMoreElements()) {
			((ServerStatusListener)e.nextElement()).statusMessageChanged(new ServerStatusEvent(currentCode, currentMessage));
		}
	}
	
	IDARStatusThread statusThread = null;
	
	/**
	 * The thread is created once, at minimum priority when the security manager allows it. Calling
	 * start on a thread that has already been started throws IllegalThreadStateException, which is
	 * swallowed, so repeated calls leave the running thread alone.
	 */
	public void startStatusThread() {
	    Debug.println("IDARBean.startStatusThread");
		if(null == statusThread) {
			statusThread = new IDARStatusThread(this);
			try {
				statusThread.checkAccess();
				statusThread.setPriority(Thread.MIN_PRIORITY);
			} catch(SecurityException e) {
				Debug.println("Access to Status Thread denied by security manager");
			}
		}
		
		try {
			statusThread.start();
		} catch(IllegalThreadStateException e) {
			// ignore, already running
		}
	}
	
	/**
	 * Only clears the run flag; the loop checks it after its current ping and sleep, so the thread
	 * may keep going for up to STATUS_SLEEP_TIME more.
	 */
	public void stopStatusThread() {
		if(null != statusThread) {
			statusThread.run = false;
		}
	}
	
	
	/**
	 * Pause between status polls in milliseconds: 15000 means 15 seconds.
	 */
	private static long STATUS_SLEEP_TIME = 15000;
	
	/**
	 * Background poller that keeps the owner's status code current by running its ping task; run
	 * is volatile so the loop sees the change made by stopStatusThread from another thread.
	 */
	static class IDARStatusThread extends Thread {
		
		volatile boolean run = true;
		private final IDARBean owner;
				
		IDARStatusThread(IDARBean owner) {
			this.owner = owner;
			setName("iDAR Status");
		}
		
		public void run() {
		    Debug.println("IDARBean.IDARStatusThread.run");

			// run starts true and is cleared only by stopStatusThread
			
			while(run) {
				Debug.println("IDARBean.IDARStatusThread.run; run="+run);
				int currentStatus = 0;
				
				// Skipping the ping during start and stop keeps the ping listener from replacing
				// the progress status those tasks set; a ping that cannot execute is only logged,
				// and the loop sleeps in either case.
				StartTask start = owner.getStartTask();
				StopTask stop = owner.getStopTask();
				
				// do not ping while the server is being started or stopped
				if((!start.isExecuting()) && (!stop.isExecuting())) { 
					PingTask ping = owner.getPingTask();
					if(ping.isExecutable()) {
						ping.execute();
					} else {
						Debug.println("IDARBean.statusThread: ping task is currently unexecutable because " + ping.getUnexecutableMessage());
					}
				}
				
				// An interrupt only cuts the pause short; the loop goes on until run is false.
				try {
					Thread.sleep(STATUS_SLEEP_TIME);
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}
	}
	
	public String getLocalizableDescriptor() {
		return IDARResourceSet.getString("configType", "CONFIGURATION_DESCRIPTOR");
	}
}
