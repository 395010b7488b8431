package com.meltatra.idar.objectmodel.bean;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Java bean for the IDAR Configuration utility that models Logging
 * configuration entries within the directory context.
 * 
 * 
 */
public class LogPropertyBean extends PropertyBean
    implements IDARConstants  {


    // internal static variables
    private static final String STAT_DELIMITER = "|";
    private static final String SYSLOG_ON_WINDOWS =
        IDARResourceSet.getString("error", "LOG_SYSLOG_ON_WINDOWS");

    /**
     * protected static method for obtaining the identifier prefix
     * used by all bean-ids of this type.
     * 
     * @return the identifier prefix shared by all bean-ids of this
     *         type.
     */
    protected static String getIdPrefix() {
	return "log";
    }


    /**
     * Indicates whether or not the proposed attribution is legal. If the
     * attribution is legal, true is returned. Otherwise, an explanation may be
     * obtained using the getIllegalityExplanationMessage() method.
     * 
     */
    String illegalityMessage;
    /**
     * Only syslog settings can make this illegal. Each subscribing system is checked for any bean
     * subscribed to it with OS code 0.
     */
    public boolean isLegal() {

        illegalityMessage = null;
	boolean legal = true;

	if (isSyslogging()) {

            IDARReference[] subscribers = getSubscribers();
            Vector culprits = new Vector();

            for (int i = 0; i < subscribers.length; i++) {
                try {
                    // A reference that is not a SystemBean ends in the ClassCastException handler
                    // and is skipped.
                    SystemBean sb =(SystemBean) subscribers[i].getBean();
                    IDARReference[] systems = sb.getSubscribers();
                    for (int j = 0; j < systems.length; j++) {
                        try {
                            IDARBean b = (IDARBean)systems[j].getBean();
                            // OS code 0 denotes a Windows host
                            if (b.getOS() == OS_WINDOWS) {
                                legal = false;
                                culprits.add(subscribers[i]);
                                // One offending bean is enough, so each system is recorded at most
                                // once.
                                break;
                            }
                        } catch (IDARBeanException ibe) {
                            // A bean that cannot be dereferenced is logged and skipped, so it
                            // never makes the configuration illegal.
                            Debug.println("LogPropertyBean.isLegal: "
                                          + " ERROR - idar bean"
                                          + " could not be de-referenced");
                        }
                    }
                } catch (ClassCastException cce) {
                    // bad association - not a system bean
                    Debug.println("LogPropertyBean.isLegal: "
                                  + " ERROR - cast problem");
                } catch (IDARBeanException ibe) {
                    Debug.println("LogPropertyBean.isLegal: "
                                  + " ERROR - system bean"
                                  + " could not be de-referenced");
                }
            }

            IDARReference[] badSystems = new IDARReference[culprits.size()];
            culprits.copyInto(badSystems);
            
            // culprits gains an entry exactly when legal becomes false, so a message is built only
            // for an illegal result. At most five ids are listed, with AND_OTHERS after the fifth
            // when there are more.
            if (badSystems != null && badSystems.length > 0) {

                StringBuffer buf = new StringBuffer(SYSLOG_ON_WINDOWS);
                buf.append('\n');
                // list at most five offending systems
                for (int i = 0; i < badSystems.length
                         && i < 5; i++) {

                    buf.append("  ");
                    buf.append(badSystems[i].getId());

                    if (i == 4 &&
                        badSystems.length > 5) {

                        buf.append("\n  ").append(IDARModelBean.AND_OTHERS);
                    }
                    buf.append('\n');
                }
                illegalityMessage = buf.toString();
            }

            return legal;
        }

	return legal;
    }


    /**
     * Method for obtaining an explanation message in the case that the
     * proposed attribution is illegal. This may be used to process an error
     * message system, or displayed as a tool-tip for the benefit of the user.
     * 
     */
    public String getIllegalityExplanationMessage() {

        // The check is rerun so the message reflects the current syslog settings and subscribers.
        isLegal();
	return illegalityMessage;
    }


    /**
     * Indicates whether or not the proposed attribution may be considered
     * questionable. If the attribution is questionable, true is returned.
     * Otherwise, an explanation may be obtained using the
     * getQuestionableExplanationMessage() method. Note that,
     * 
     * 1. a question does not necessarily require explicit user confirmation 2.
     * explanation will be used by client for user verification.
     * 
     */
    public boolean isQuestionable() {
	return false;
    }


    /**
     * Method for obtaining an explanation message in the case that the
     * proposed attribution is questionable. This may be used for displaying a
     * confirmation dialog or for displaying an optional message as a tool-tip
     * for the benefit of the user.
     * 
     */
    public String getQuestionableExplanationMessage() {
	return null;
    }


    /**
     * Indicates whether or not this object may be deleted by the user.
     * 
     * If deletion is specifically disallowed for any reason, the false is
     * returned, otherwise true.
     * 
     */
    public boolean isDeletable() {
	// Deletion is allowed even while systems still reference this property.
	return true;
    }


    /**
     * Returns a string representing a custom user message specifying
     * information about what may happen to dependent objects as a
     * result of deleting this bean. The receipient of this message
     * should (very strongly) heed the content of this message before
     * requesting deletion confirmation from the user.
     * 
     */
    public String getPredeletionMessage() {
	return super.getPredeletionMessage();
    }



    // PropertyBean compliance -----------------------------------------------

    /**
     * Returns references to all beans in this object's context that own
     * this object.
     * 
     * @return an array of references to all beans that own this object.
     */
    public IDARReference[] getSubscribers() {

	Vector refs = new Vector();

	try {

	    // Subscribers are the systems in the same parent configuration whose log property id
	    // equals this bean's id.
	    BeanSpace space = BeanSpace.getInstance();
	    Vector beans = 
		space.retrieveBeanCollection(getParentConfiguration(),
					     "system").toBeanVector();
	    String id = getId();
	    Enumeration en = beans.elements();
	    while (en.hasMoreElements()) {

		Object o = en.nextElement();
		if (o instanceof SystemBean) {

		    SystemBean lb = (SystemBean) o;
		    String id_prop = lb.getLogPropertyId();
		    if (id_prop != null && id_prop.equals(id)) {

			refs.add(lb.getSelfReference());
		    }

		} else {

		    Debug.println("LogPropertyBean.getSubscribers:" +
				  " WARNING: could not interogate bean");
		}
	    }

	} catch (IDARBeanException ibe) {

	    Debug.println("LogPropertyBean.getSubscribers:" +
			  " WARNING: could not get bean collection");
	}


	IDARReference[] ref_array = new IDARReference[refs.size()];
	refs.copyInto(ref_array);
	return ref_array;
    }


    /**
     * Returns a descriptor of the type of configuration construct that
     * this PropertyBean represents. See IPropertyBean for details.
     * 
     * @return the identifier prefix of this type of configuration
     *         property.
     */
    public String getDescriptor() {
	return getIdPrefix();
    }



    // configuration management interface ------------------------------------

    //  Directory server logging.
    private String logLevel = "warning";

    public String getLogLevel() {
	return logLevel;
    }

    /**
     * A null level is treated as "warning". The bean is marked dirty only when the value actually
     * changes.
     */
    public void setLogLevel(String seg) {
	if (seg == null) {
	    seg = "warning";
	}

	// Treating a null field as "warning" means setting "warning" over a null field does not mark
	// the bean dirty.
	if (logLevel == null) {
	    logLevel = "warning";
	}

	if (!seg.equals(logLevel)) {

	    setDirty(true);
	    logLevel = seg;
	}
    }


    // directory server statistics
    private String statisticsLevel = "none";
    /**
     * These flags are derived from statisticsLevel in synchronize, and every flag setter rebuilds
     * statisticsLevel from them.
     */
    private boolean mod;
    private boolean op;
    private boolean conn;
    private boolean general;
    private boolean audit;
    private boolean acl;

    private String getStatisticsLevelString() {
	return statisticsLevel;
    }

    private void setStatisticsLevelString(String statLevelString) {
	if (statLevelString == null) {
	    statLevelString = "none";
	}

	if (statisticsLevel == null) {
	    statisticsLevel = "none";
	}

	if (!statLevelString.equals(statisticsLevel)) {

	    setDirty(true);
	    statisticsLevel = statLevelString;
	}
    }

    public boolean isModificationStatisticsEnabled() {
	return mod;
    }

    public boolean isOperationStatisticsEnabled() {
	return op;
    }

    public boolean isConnectionStatisticsEnabled() {
	return conn;
    }

    public boolean isGeneralStatisticsEnabled() {
	return general;
    }

    public boolean isAuditStatisticsEnabled() {
	return audit;
    }

    public boolean isAclStatisticsEnabled() {
	return acl;
    }

    public void setModificationStatisticsEnabled(final boolean stat) {

        Debug.println(6, "LogPropertyBean.setModificationStatisticsEnabled" +
                      ": stat="+stat);

	if (mod != stat) {
	    setDirty(true);
	    mod = stat;
	}
	// statisticsLevel is rebuilt even when the flag is unchanged, which puts it in canonical order
	// without marking dirty. For example, "acl|mods" becomes "mods|acl".
	statisticsLevel = buildStatLevelString();
    }

    public void setOperationStatisticsEnabled(final boolean stat) {
	if (op != stat) {
	    setDirty(true);
	    op = stat;
	}
	statisticsLevel = buildStatLevelString();
    }

    public void setConnectionStatisticsEnabled(final boolean stat) {
	if (conn != stat) {
	    setDirty(true);
	    conn = stat;
	}
	statisticsLevel = buildStatLevelString();
    }

    public void setGeneralStatisticsEnabled(final boolean stat) {
	if (general != stat) {
	    setDirty(true);
	    general = stat;
	}
	statisticsLevel = buildStatLevelString();
    }

    public void setAuditStatisticsEnabled(final boolean stat) {
	if (audit != stat) {
	    setDirty(true);
	    audit = stat;
	}
	statisticsLevel = buildStatLevelString();
    }

    public void setAclStatisticsEnabled(final boolean stat) {
	if (acl != stat) {
	    setDirty(true);
	    acl = stat;
	}
	statisticsLevel = buildStatLevelString();
    }


    // log messages
    String logSyslogCode;

    public String getLogSyslogCode() {
	return logSyslogCode;
    }

    public void setLogSyslogCode(String seg) {
	// The comparison handles null, so changing from null to a value or from a value to null both
	// mark the bean dirty. An equal value does not.
	if ((seg != null && !seg.equals(logSyslogCode)) ||
	    (seg == null && logSyslogCode != null)) {

	    setDirty(true);
	    logSyslogCode = seg;
	}
    }


    // audit log messages
    String auditSyslogCode;

    public String getAuditSyslogCode() {
	return auditSyslogCode;
    }

    public void setAuditSyslogCode(String seg) {
	if ((seg != null && !seg.equals(auditSyslogCode)) ||
	    (seg == null && auditSyslogCode != null)) {

	    setDirty(true);
	    auditSyslogCode = seg;
	}
    }


    /**
     * Returns true if this logging configuration currently has syslog
     * logging enabled. (Note: This method returns true if either log
     * messages or audit messages are being syslog-ed.)
     */
    public boolean isSyslogging() {
        // Codes that are null or whitespace-only count as off.
        boolean syslogging = false;
        String syslogCode = getLogSyslogCode();
        if (syslogCode == null || syslogCode.trim().equals("")) {
            syslogCode = getAuditSyslogCode();
            if (syslogCode != null && !syslogCode.trim().equals("")) {
                syslogging = true;
            }
        } else {
            syslogging = true;
        }
        return syslogging;
    }

    // log-file
    String logFileName;

    public String getLogFileName() {
	return logFileName;
    }

    public void setLogFileName(String seg) {
	if ((seg != null && !seg.equals(logFileName)) ||
	    (seg == null && logFileName != null)) {

	    setDirty(true);
	    logFileName = seg;
	}
    }


    // audit log-file
    String auditFileName;

    public String getAuditFileName() {
	return auditFileName;
    }

    public void setAuditFileName(String seg) {
	if ((seg != null && !seg.equals(auditFileName)) ||
	    (seg == null && auditFileName != null)) {

	    setDirty(true);
	    auditFileName = seg;
	}
    }
    
    private String logMaxFilesize;
    private String logMaxFiles;

    /**
     * Gets the maximum file size setting for the log file.
     */
    public String getLogMaxFilesize() {
	return logMaxFilesize;
    }

    /**
     * Sets the maximum file size setting for the log file.
     */
    public void setLogMaxFilesize(String logMaxFilesize) {
	// Like the setters above, this marks the bean dirty only when the value changes.
	if ((logMaxFilesize != null && !logMaxFilesize.equals(this.logMaxFilesize)) ||
	    (logMaxFilesize == null && this.logMaxFilesize != null)) {

	    setDirty(true);
	    this.logMaxFilesize = logMaxFilesize;
	}
    }

    /**
     * Gets the maximum files setting for the log file.
     */
    public String getLogMaxFiles() {
	return logMaxFiles;
    }

    /**
     * Sets the maximum files setting for the log file.
     */
    public void setLogMaxFiles(String newLogMaxFiles) {
	if ((newLogMaxFiles != null && !newLogMaxFiles.equals(logMaxFiles)) ||
	    (newLogMaxFiles == null && logMaxFiles != null)) {

	    setDirty(true);
	    this.logMaxFiles = newLogMaxFiles;
	}
    }
    
    private String auditMaxFilesize;
    private String auditMaxFiles;

    /**
     * Gets the maximum file size setting for the audit log file.
     */
    public String getAuditMaxFilesize() {
	return auditMaxFilesize;
    }

    /**
     * Sets the maximum file size setting for the audit log file.
     */
    public void setAuditMaxFilesize(String auditMaxFilesize) {
	if ((auditMaxFilesize != null && !auditMaxFilesize.equals(this.auditMaxFilesize)) ||
	    (auditMaxFilesize == null && this.auditMaxFilesize != null)) {

	    setDirty(true);
	    this.auditMaxFilesize = auditMaxFilesize;
	}
    }

    /**
     * Gets the maximum files setting for the audit log file.
     */
    public String getAuditMaxFiles() {
	return auditMaxFiles;
    }

    /**
     * Sets the maximum files setting for the audit log file.
     */
    public void setAuditMaxFiles(String newAuditMaxFiles) {
	if ((newAuditMaxFiles != null && !newAuditMaxFiles.equals(auditMaxFiles)) ||
	    (newAuditMaxFiles == null && auditMaxFiles != null)) {

	    setDirty(true);
	    this.auditMaxFiles = newAuditMaxFiles;
	}
    }
    

    /**
     * persist this proxy bean's state to the modelled entity.
     */
    public void persist()
        throws IllegalPropertyException, NoSuchBeanException,
               PersistenceException, UniqueNameException {

	// Default values are left out: a level of "warning" and a statistics level of "none" are not
	// written, and synchronize maps their absence back to those defaults.
	TaskParameters tp = new TaskParameters();

	// logging level
	if (logLevel != null && !logLevel.equals("warning")) {

	    tp.addParameter("ids-proxy-con-log-level", logLevel);
	}


	// logging statistics level
	if (statisticsLevel != null && !statisticsLevel.equals("none")) {

	    tp.addParameter("ids-proxy-con-stat-level", statisticsLevel);
	}


	// log files
	if (logFileName != null && !logFileName.trim().equals("")) {

	    tp.addParameter("ids-proxy-con-log-file", logFileName);
	}

	if (auditFileName != null && !auditFileName.trim().equals("")) {

	    tp.addParameter("ids-proxy-con-audit-file", auditFileName);
	}


	// log syslog codes
	if (auditSyslogCode != null && !auditSyslogCode.trim().equals("")) {

	    tp.addParameter("ids-proxy-con-audit-syslog", auditSyslogCode);
	}

	if (logSyslogCode != null && !logSyslogCode.trim().equals("")) {

	    tp.addParameter("ids-proxy-con-log-syslog", logSyslogCode);
	}
	
	if (logMaxFilesize != null && !logMaxFilesize.trim().equals("")) {
	    tp.addParameter("ids-proxy-con-log-max-filesize", logMaxFilesize);
	}
	
	// The max-files values are written whenever they are non-null, even if blank, unlike the
	// max-filesize values, which must be non-blank.
	if (logMaxFiles != null) {
	    tp.addParameter("ids-proxy-con-log-max-files", logMaxFiles);
	}
	
	
	if (auditMaxFilesize != null && !auditMaxFilesize.trim().equals("")) {
	    tp.addParameter("ids-proxy-con-audit-max-filesize", auditMaxFilesize);
	}
	
	if (auditMaxFiles != null) {
	    tp.addParameter("ids-proxy-con-audit-max-files", auditMaxFiles);
	}
	
        
	super.doPersist(tp);
    }


    /**
     * refresh contents from the modelled entity
     */
    public void synchronize()
        throws RetrievalException, NoSuchBeanException {

	// Attributes that are missing become null, except the log level and statistics level, which
	// fall back to their defaults.
	TaskResult tr = super.doSynchronize();

	// logging level
	logLevel = tr.getAttributeValue("ids-proxy-con-log-level");
	if (logLevel == null) {
	    logLevel = "warning";
	}


	// log files
	logFileName = tr.getAttributeValue("ids-proxy-con-log-file");
	auditFileName = tr.getAttributeValue("ids-proxy-con-audit-file");


	// syslog parameters
	auditSyslogCode = tr.getAttributeValue("ids-proxy-con-audit-syslog");
	logSyslogCode =  tr.getAttributeValue("ids-proxy-con-log-syslog");


	// access logging
	logMaxFilesize = tr.getAttributeValue("ids-proxy-con-log-max-filesize");
	logMaxFiles = tr.getAttributeValue("ids-proxy-con-log-max-files");


	// audit logging
	auditMaxFilesize = tr.getAttributeValue("ids-proxy-con-audit-max-filesize");
	auditMaxFiles = tr.getAttributeValue("ids-proxy-con-audit-max-files");


	// logging statistics level
	statisticsLevel = tr.getAttributeValue("ids-proxy-con-stat-level");
	if (statisticsLevel == null) {
	    statisticsLevel = "none";
	}

	// Flags come from a substring search, so order and delimiter do not matter: "mods|acl" sets
	// mod and acl and clears the rest.
	mod = -1 != statisticsLevel.indexOf("mods");
	op = -1 != statisticsLevel.indexOf("op");
	conn = -1 != statisticsLevel.indexOf("conn");
	general = -1 != statisticsLevel.indexOf("stat");
	audit = -1 != statisticsLevel.indexOf("audit");
	acl = -1 != statisticsLevel.indexOf("acl");
    }

    /**
     * Tokens are built in the fixed order mods, op, conn, stat, audit, acl, joined by
     * STAT_DELIMITER. For example, mod and conn give "mods|conn".
     */
    private String buildStatLevelString() {

	StringBuffer buf = new StringBuffer();

	if (isModificationStatisticsEnabled()) {
	    buf.append("mods").append(STAT_DELIMITER);
	}
	if (isOperationStatisticsEnabled()) {
	    buf.append("op").append(STAT_DELIMITER);
	}
	if (isConnectionStatisticsEnabled()) {
	    buf.append("conn").append(STAT_DELIMITER);
	}
	if (isGeneralStatisticsEnabled()) {
	    buf.append("stat").append(STAT_DELIMITER);
	}
	if (isAuditStatisticsEnabled()) {
	    buf.append("audit").append(STAT_DELIMITER);
	}
	if (isAclStatisticsEnabled()) {
	    buf.append("acl").append(STAT_DELIMITER);
	}

	// With no flags set the result is "none". The trailing-delimiter removal deletes one
	// character, so it relies on STAT_DELIMITER being a single character.
	if (buf.length() == 0) {
	    buf.append("none");
	} else {
	    // remove trailing delimiter
	    buf.deleteCharAt(buf.length() - 1);
	}


	return buf.toString();
    }

    /**
     * Returns a localized descriptor of the type of configuration construct
     * that this PropertyBean represents. See IPropertyBean for details.
     * 
     * @return a localized descriptor for this type of configuration property.
     */
    public String getLocalizableDescriptor() {

	return IDARResourceSet.getString("configType",
                                         "LOGGING_PROPERTY_DESCRIPTOR");
    }
}
