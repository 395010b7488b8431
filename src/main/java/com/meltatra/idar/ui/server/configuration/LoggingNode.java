package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.objectmodel.bean.UnknownBeanTypeException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * <code>LoggingNode</code> is parent of log files
 */
public class LoggingNode extends ResourceObject {
    // view manager
    private ManagingConfigurationView mView = null;

    // Listener on LogPropertyBean for changing file name
    private PropertyChangeListener logPropertyChangeListener = null;
    private PropertyChangeListener logFileNameListener = null;

    // session bean instances: to be acquired in constructor
    private ConsoleInfo info;
    private IDARBean    idarBean;

    // session bean instances: may be reset while config data changing
    private SystemBean      systemBean;
    private LogPropertyBean logBean;

    private LogFileNode errorLog;
    private LogFileNode auditLog;

    ////////////////////////////////////////////////////////////////////////
    //                       Constructors for Each                        //
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates a node 'LoggingNode' to handle log files
     * and installs listeners to react on config. changes
     *
     *@param theInfo      Console info object
     *@param theIdarBean  Used to create subnodes
     *@param theMView     Frame with buttons, param passed to subnodes
     */
    public LoggingNode(ConsoleInfo theInfo, IDARBean theIdarBean, ManagingConfigurationView theMView) {
        //--- create logical node 'Logs' with two children
        super(IDARResourceSet.getString("config", "LOGS"));

        //--- save parameters
        mView   = theMView;
        info    = theInfo;
        idarBean = theIdarBean;
        systemBean = idarBean.getSystemBean();

        // Must exist before getLogPropertyBean runs below, because that method registers this
        // field on every bean it returns.
        logFileNameListener = new PropertyChangeListener() {
            // Fires when the error or audit file name of the current LogPropertyBean is persisted,
            // and rebuilds the children from it.
            public void propertyChange(PropertyChangeEvent e) {
                //--- refresh node with child Node(s)
                setChildren(logBean);
                //--- refresh tree
                TreeNode root = getRoot();
                if (root instanceof IDARServerNode) {
                    ((IDARServerNode) root).treeStructureChanged(LoggingNode.this);
                }
            }
        };

        // Fires when the SystemBean's log property reference changes, so a different
        // LogPropertyBean may now apply.
        logPropertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // logProperty changed, need to asynchronously update children,
                // remove old listener if exist and add new bean listener
                if (logBean != null) {
                    // The listeners must leave the old bean before logBean is overwritten.
                    // Afterwards the old bean can no longer be reached here, and it would keep
                    // rebuilding the children.
                    logBean.removePropertyChangePersistanceListener("ids-proxy-con-log-file", logFileNameListener);
                    logBean.removePropertyChangePersistanceListener("ids-proxy-con-audit-file", logFileNameListener);
                }
                // refresh bean
                logBean = getLogPropertyBean(systemBean);
                // If retrieval fails, logBean stays null and the children are left as they were.
                if (logBean != null) {
                    // add property change listener
                    logBean.addPropertyChangePersistanceListener("ids-proxy-con-log-file", logFileNameListener);
                    logBean.addPropertyChangePersistanceListener("ids-proxy-con-audit-file", logFileNameListener);

                    //--- refresh node with child Node(s)
                    setChildren(logBean);
                }
            }
        };

        // Without a SystemBean no listener is installed and logBean stays null, so only the error
        // log node is created.
        if (systemBean != null) {
            // init LogProperty Bean
            systemBean.addPropertyChangePersistanceListener("ids-proxy-con-include-logproperty", logPropertyChangeListener);
            logBean = getLogPropertyBean(systemBean);
        }

        //--- add children
        setAllowsChildren(true);
        setChildren(logBean);
    }

    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets (or resets) child nodes of LoggingNode after redoable changes in config data
     *
     *@param theBean   LogPropertyBean with data relevant for child nodes
     */
    public void setChildren(LogPropertyBean theBean) {
        // The error log node is created once and never removed. The audit node exists only while
        // the audit file name is non-blank; null, "" and "   " all count as blank. A name that
        // changes but stays non-blank keeps the existing audit node.
        Debug.println(6, "LoggingNode.setChildren: bean=" + theBean);

        //--- error file mandatory in both servers
        if (errorLog == null) {
              // first time: create and add
            String label = IDARResourceSet.getString("propertyLogOutput", "LOG_FILE");
            errorLog = new LogFileNode(info, label, idarBean.getRetrieveLogRecordsTask());
            add(errorLog);
        }

        //--- audit optional in IDAR
        String auditFileName = "";
        // A null bean counts as a blank audit name, so an existing audit node is removed.
        if (theBean != null)
              auditFileName = theBean.getAuditFileName();

        if (auditLog == null) {
            //-- not yet initialized
            if ((auditFileName != null) && !auditFileName.trim().equals("")) {
                  // create and add only if not empty
                String label = IDARResourceSet.getString("propertyLogOutput", "AUDIT_FILE");
                auditLog = new LogFileNode(info, label, idarBean.getRetrieveAuditRecordsTask());
                add(auditLog);
            }
        } else if (auditFileName == null || auditFileName.trim().equals("")) {
            // new name is empty: undo activation
            remove(auditLog);
            auditLog = null;
        }

        //--- refresh tree
        TreeNode root = getRoot();
        // Only an IDARServerNode root is told of the change; under any other root the tree is not
        // refreshed here.
        if (root instanceof IDARServerNode) {
            ((IDARServerNode) root).treeStructureChanged(this);
        }
    }


    /**
     * Retrieve LogPropertyBean by matching Context
     *
     *@param  theBean  SystemBean with LogPropertyBean's CN
     *@return          Instance of LogBean used in subnode(s)
     */
    public LogPropertyBean getLogPropertyBean(SystemBean theBean) {
        // get LOG properties
        LogPropertyBean bean = null;
        // Returns null for a null SystemBean or when retrieval fails. The three exceptions are
        // only logged or printed, never passed to the caller.
        if (theBean != null) {
          try {
              String id = theBean.getLogPropertyId();
              // The id from the SystemBean is looked up as type "log" in the same parent
              // configuration. A bean of another class fails the cast, and that exception is not
              // caught.
              bean = (LogPropertyBean) BeanSpace.getInstance().retrieveBean(id, "log", theBean.getParentConfiguration());
              if (bean != null) {
                // add property change listener
                bean.addPropertyChangePersistanceListener("ids-proxy-con-log-file", logFileNameListener);
                bean.addPropertyChangePersistanceListener("ids-proxy-con-audit-file", logFileNameListener);
              }

          } catch (RetrievalException e) {
            Debug.println(0, "ERROR: UNABLE TO RETRIEVE DATA: " + e.getLocalizedMessage() );
          } catch (UnknownBeanTypeException e) { e.printStackTrace();
          } catch (NoSuchBeanException e) { e.printStackTrace(); }
      }
      return bean;
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * Gets node specific icon
     *
     *@return  icon
     */
    public Icon getIcon() {
        return ImageFactory.getImage("LOG_FILES");
    }


    /**
     * Gets subnode's LogView, constructor and give up focus
     *
     *@return  theMView which contains node specific LogView
     */
    public Component getCustomPanel() {
        //--- instantiate log-view with two tabs for error and audit logs
        if (logView == null) {
            // Created once on first request and added to the shared deck; later calls only switch
            // to it by title.
            logView = new IDARLogView(info, idarBean);
            logView.setBorder(BorderFactory.createRaisedBevelBorder());
            mView.addView(logView);
        }

        //--- select the log view
        mView.showView(logView.getTitleText());

        //--- give up
        return mView;
    }

    // subnode instance
    private IDARLogView logView = null;
}
