package com.meltatra.idar.ui.server;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.server.ServerStatusAdapter;
import com.meltatra.idar.server.ServerStatusEvent;
import com.meltatra.idar.task.Task;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.TaskEventManager;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.task.idar.PingTask;
import com.meltatra.idar.ui.common.IDARFramework;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.configurator.ConfiguratorTopologyPlugin;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.StatusItemSecureMode;
import com.belrovio.management.client.StatusItemSpacer;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.AbstractServerObject;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.nmclf.SuiConstants;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * IDARServer extends AbstractServerObject to show status of the server
 *
 */
public class IDARServer extends AbstractServerObject implements SuiConstants {

    //******************************************************
    // Constructor
    //******************************************************
    public IDARServer() {

        // The status items are built here so populateStatusItems can add them to whichever
        // framework createFramework reuses or builds.
        super();        
        _statusSpacer = new StatusItemSpacer("SECURE_MODE_SPACER");

        // Create Secure Mode status item here.

        _statusSecureMode = new StatusItemSecureMode("StatusItemSecureMode");
    }

    public static ResourceSet getResourceSet() {

        return IDARResourceSet.getResourceSet();
    }

    public void initialize(final ConsoleInfo info) {

        super.initialize(info);

        // Secure mode is shown only when the ldapSecurity entry is exactly "on"; any other value
        // shows it off.
        boolean secure = info.get("ldapSecurity").equals("on");
        _statusSecureMode.setSecureMode(secure);

        setIcon(ImageFactory.getImage("IDAR_SERVER_NODE"));

        // 1)  Bean Space Global Initialization.
        //
        // If the bean space has not been initialized, initialize it.

        if(BeanSpace.isInitialized() == false) {
            // The bean space is shared, so it and the topology resources are set up only by the
            // first node to initialize.
            ConfiguratorTopologyPlugin.initBeanSpace(info);
            // Create the topology resources
            ConfiguratorTopologyPlugin.createResources(info);
        }

        // Set the context indicator for the task manager.
        TaskManagerFactory.setContextIndicator(IDARConstants.CONTEXT_IPLANET_5_CONSOLE);

        // 2)  Bean Loader thread.
        //
        // Create a thread to load the bean, and then start up the
        // status pinger.
        Thread t = new Thread(new Runnable() {
            // This runs off the calling thread so initialize returns without waiting for the bean
            // lookup. Until it finishes, idar stays null and getServerStatus reports 0.
            public void run() {
                 // Retrieve the bean.
                String beanName = null;

                // 1) Get bean name to lookup
                // Resolve the bean name as the serverid from the DN.
                if(info != null) {
                    String dna = info.getCurrentDN();
                    // The bean name is the text between the first '=' and the first ',' of the DN,
                    // trimmed: "cn= abc ,o=x" gives "abc".
                    if(dna != null)
                        beanName = dna.substring(dna.indexOf('=') + 1, dna.indexOf(',')).trim();
                }

                // 2) get reference to bean.
                if(beanName != null) {
                    try {
                        // frame is still null here unless createFramework has already run. In that
                        // case startPinger also posts the current status text.
                        idar = (IDARBean)(BeanSpace.getInstance().retrieveBean(
                                beanName,
                                "idar-server",
                                IDARReference.NULL_REFERENCE));

                        // 3) Start pinger so our console realizes about the pinger right away.
                        startPinger(idar, frame);
                    } catch(IDARBeanException e) {
                        Debug.println("IDARServer.initialize:  ERROR:  could not retrieve idar bean "  + beanName);
                    }
                } else {
                    Debug.println("IDARServer.initialize:  ERROR:  unable to determine server id");
                }
            }
        });
        t.setName("iDAR Server Bean Loader");
        t.start();
    }

    public boolean run(IPage viewInstance, IResourceObject[] children) {

        // Only a selection of exactly one node opens the framework; any other count is refused.
        if(children.length != 1)
            return false;
        else
            return run(viewInstance);
    }

    /**
     * Overridden here to prevent the plugin from being cloned.
     */
    public void cloneFrom(String s) {
    }

    /**
     * This method is called by the framework to see if the plugin can be
     * cloned.  It is being overridden here to prevent the plugin from being
     * cloned.
     */
    public boolean isCloningEnabled() {

        return false;
    }

    public synchronized int getServerStatus() {

        int status = IDARConstants.STATUS_UNKNOWN;

        // check the server status
        if(idar != null)
            status = idar.getStatusCode();

        return status;
    }

    protected void createFramework() {

      // One framework per server id is reused across runs; a new one is built only when none
      // exists for this id.
      frame = IDARFramework.getInstance(
        IDARServerFrameworkInitializer.getServerId(
          _consoleInfo.getLDAPConnection(), _consoleInfo.getCurrentDN()));
        if(frame == null) {

            // The framework has not been created, so create it.
            frame = IDARFramework.getInstance(
                        new IDARServerFrameworkInitializer(_consoleInfo, this));

            try {
                // A malformed admin URL is skipped and the help URL is left unset, so the frame
                // still opens.
                frame.setHelpAdminURL(new URL(_consoleInfo.getAdminURL()));
            } catch(MalformedURLException e) {
            }
        }

        // if framework is hidden, show it
        if (frame.getState() == JFrame.ICONIFIED) {
            frame.setState(JFrame.NORMAL);
        }

        // 3)  Start pinger.
        startPinger(idar, frame);

        // 5)  add secure mode icons
        populateStatusItems();
    }

    //******************************************************
    // Private Methods
    //******************************************************

    private boolean run(IPage viewInstance) {

        createFramework();

        return true;
    }

    /**
     * This is called both from the loader thread and from createFramework, since either may finish
     * first. It does nothing while idar is null, and it skips the status text while frame is null.
     */
    private synchronized void startPinger(IDARBean idar, IDARFramework frame) {

        if(idar != null) {
            idar.addServerStatusListener(statusListener);

            if(frame != null)
                frame.changeStatusItemState("StatusItemText", STATUS_STRING +
                                            idar.getStatusMessage());

            PingTask p = idar.getPingTask();
            p.addTaskListener(statusReporter);

            TaskEventManager em = p.getEventManager();

            // Progress and messages from the ping task are kept off the framework's own display.
            // The status bar is updated through statusListener and statusReporter instead.
            if (em instanceof IplanetTaskEventManager){
                Debug.println("IDARServer.beanLoader: set pinger framework to " + frame);
                ((IplanetTaskEventManager)em).showProgressOnFramework(false);
                ((IplanetTaskEventManager)em).showStatusMessagesOnFramework(false);
            }
        }
    }

    protected void populateStatusItems() {

        Debug.println("IDARServer.populateStatusItems");
        frame.addStatusItem(_statusSpacer, "LF");
        frame.addStatusItem(_statusSecureMode, "LF");
    }

    //******************************************************
    // Inner Class Methods
    //******************************************************

    /**
     * Receives status change events from the Server Pinger and
     * sets the status item message to the current server status.
     */
    private ServerStatusAdapter statusListener = new ServerStatusAdapter() {

        // A null event clears the status text to an empty string rather than leaving the previous
        // one.
        public void statusMessageChanged(ServerStatusEvent e) {

            if(frame != null) {
                String msg = "";
                if(e != null)
                    msg = e.getMessage();

                frame.changeStatusItemState("StatusItemText", msg);
            }
        }
    };

    /**
     * When the ping task stops, report the results on the status
     * bar of the console framework.
     */
    private TaskAdapter statusReporter = new TaskAdapter() {

        // Ping results 1, 2 and 3 map to started, stopped and alert; any other value shows
        // unknown. Nothing is shown when the task is not a PingTask or no framework exists.
        public void taskStopped(TaskEvent e) {

            Task t = e.getTask();
            String status = STATUS_UNKNOWN_STRING;
            // get the status from completed pinger
            if (t != null && t instanceof PingTask) {
                if (frame != null) {
                    switch ((((PingTask)t).getPingResult())) {
                    case IDARConstants.STATUS_STARTED:
                        status = STATUS_STARTED_STRING;
                        break;
                    case IDARConstants.STATUS_STOPPED:
                        status = STATUS_STOPPED_STRING;
                        break;
                    case IDARConstants.STATUS_ALERT:
                        status = STATUS_ALERT_STRING;
                        break;
                    default:
                        status = STATUS_UNKNOWN_STRING;
                        break;
                    }

                    frame.changeStatusItemState("StatusItemText", status);
                }
            }
        }
    };

    //******************************************************
    // Private Static Data Members
    //******************************************************

    private final static String STATUS_UNKNOWN_STRING =
        IDARResourceSet.getString("status", "unknown");
    private final static String STATUS_STARTED_STRING =
        IDARResourceSet.getString("status", "started");
    private final static String STATUS_STOPPED_STRING =
        IDARResourceSet.getString("status", "stopped");
    private final static String STATUS_ALERT_STRING =
        IDARResourceSet.getString("status", "alert");
    private final static String STATUS_STRING =
        IDARResourceSet.getString("status", "status");

    //******************************************************
    // Private Data Members
    //******************************************************

    // reference to iDAR bean
    private volatile IDARBean idar;

    // reference to our status bar
    private volatile IDARFramework frame = null;

    // status items
    protected StatusItemSpacer _statusSpacer;
    protected StatusItemSecureMode _statusSecureMode;
}
