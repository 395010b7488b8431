/*
 * Tree node for one server's configuration. It takes its display name and child nodes from an
 * IDARBean model, and it shows a shared ManagingConfigurationView as its panel. The constructor
 * builds an IDARTabView that holds a reference back to this node, so a model passed to that view's
 * setDataModel arrives here in setModel. setModel names the node and calls setChildren.
 * setChildren moves the SystemBeanListener onto the model's current system bean and adds the
 * network-groups and logging children on the first call; persist, delete or log-property events
 * later run setChildren again.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.INodeInfo;
import com.belrovio.management.client.topology.NodeData;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class IDARServerNode extends ResourceObject {
    private static final String NAME = IDARResourceSet.getString("config", "IDAR_NAME"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Starts at 0 and becomes 1 on the first setChildren call, so the tree-structure notification
     * and the row-selection step run only once per node.
     */
    private int theCount = 0;
    private ConsoleInfo info;
    private IDARBean idarBean = null;
    private ManagingConfigurationView mView = null;
    private String serverId = null; // Id of server used to lookup system bean
    private String serverRoot = null;
    private ResourceModel resourceModel = null;
    private SystemBeanListener systemBeanListener = null;
    /**
     * The system bean that systemBeanListener is currently registered on; setChildren detaches
     * from it before reading the model's system bean again.
     */
    private SystemBean systemBean = null;
    private IDARTabView tabViews;
    /**
     * Created on the first setChildren call and kept afterwards; later calls reuse these children
     * even if the model handed to them has changed.
     */
    private LoggingNode loggingNode;
    private NetworkGroupsNode networkGroupsNode;

    /**
     * Constructor for the IDARServerNode object.
     *
     * @param info
     *            consoleInfo.
     * @param resourceModel
     */
    public IDARServerNode(ConsoleInfo info, ConfigurationPageResourceModel resourceModel) {
        // NAME is only a placeholder label until setModel gives the node a host:port name.
        super(NAME);

        Debug.println(5);
        this.info = info;
        this.resourceModel = resourceModel;
        serverRoot = getServerRoot(resourceModel);
        setAllowsChildren(true);
        // The server id comes from the console's current DN; getCustomPanel passes it to the view
        // when the view needs reloading.
        serverId = IDARUtilities.getServerId(info.getCurrentDN());

        systemBeanListener = new SystemBeanListener();

        // The tab view gets this node so that models set on it reach setModel. mView wraps the tab
        // view, so the tab view has to exist first.
        tabViews = new IDARTabView(this, info);
        mView = new ManagingConfigurationView(info, tabViews);
    } // end of the IdarServerNode()

    /**
     * Returns the idar bean in this node.
     *
     * @return
     */
    public IDARBean getModel() {
        return idarBean;
    }

    /**
     * Sets the model to the node and creates the children nodes.
     *
     * @param model
     */
    public void setModel(IDARBean model) {
        Debug.println(7, "IDARServerNode.setModel: model=" + model); //$NON-NLS-1$
        idarBean = model;
        // With a null model, the node keeps the placeholder name and no children are created.
        String nodeName = NAME;

        if (idarBean != null) {
            SystemBean systemBean = idarBean.getSystemBean();

            if (systemBean != null) {
                String host = systemBean.getHost();
                // A system bean host of "localhost" is replaced with the model's host name; for
                // example, host "localhost", host name "srv1" and port 389 give "srv1:389".
                if ("localhost".equalsIgnoreCase(host)) { //$NON-NLS-1$
                    host = idarBean.getHostName();
                }
                nodeName = host + ":" + systemBean.getPort(); //$NON-NLS-1$
            } else {
                nodeName = idarBean.getHostName();
            }

            // After each persist of the model, the children and the system-bean listeners are
            // refreshed.
            idarBean.addBeanListener(new BeanListenerAdapter() {
                public void beanPersisted(BeanEvent e) {
                    setChildren(model);
                }
            });

            setChildren(model);
        }

        setName(nodeName);
    }

    /**
     * Notifies the resource model that an addition of nodes have been done and the tree should be updated.
     *
     * @param target
     */
    public void treeStructureChanged(ResourceObject target) {
        if (resourceModel != null) {
            // A null target means the whole subtree under this node changed.
            if (target == null) {
                target = this;
            }
            resourceModel.fireTreeStructureChanged(target);
        }
    }

    /**
     * Registers the listeners on the system bean and creates the child nodes once.
     *
     * @param bean
     */
    private void setChildren(IDARBean bean) {
        Debug.println(7, "IDARServerNode.setChildren"); //$NON-NLS-1$

        if (bean != null) {
            if (systemBean != null) {
                // Listeners leave the system bean referenced before this call.
                systemBean.removeBeanListener(systemBeanListener);
                systemBean.removePropertyChangePersistanceListener("ids-proxy-con-include-logproperty", //$NON-NLS-1$
                        systemBeanListener);
            }
            // The system bean is read fresh from the model, because the model's system
            // configuration can be reassigned between calls.
            systemBean = bean.getSystemBean();

            if (systemBean != null) {
                // Removing the listener before adding it keeps a single registration when the same
                // system bean is seen again, for example on a second persist.
                systemBean.removeBeanListener(systemBeanListener);
                systemBean.removePropertyChangePersistanceListener("ids-proxy-con-include-logproperty", //$NON-NLS-1$
                        systemBeanListener);

                systemBean.addBeanListener(systemBeanListener);
                // Besides the bean events, only changes to the log-property setting trigger a
                // refresh.
                systemBean.addPropertyChangePersistanceListener("ids-proxy-con-include-logproperty", //$NON-NLS-1$
                        systemBeanListener);
            }
        } else {
            Debug.println(6, "IDARServerNode.setChildren:  ERROR:  null idar bean"); //$NON-NLS-1$
        }

        // These children are built even when the bean is null, and in that case they receive the
        // null bean.
        if (networkGroupsNode == null) {
            networkGroupsNode = new NetworkGroupsNode(info, bean, mView);
            add(networkGroupsNode);
        }

        if (loggingNode == null) {
            loggingNode = new LoggingNode(info, bean, mView);
            add(loggingNode);
        }

        if (theCount == 0) {
            theCount = 1;
            treeStructureChanged(this);

            try {
                // The cast holds because the resourceModel field is set only from the
                // constructor's ConfigurationPageResourceModel argument.
                final JTree theTree = ((ConfigurationPageResourceModel) resourceModel).getTree();
                // When called off the event dispatch thread, the selection is queued onto it. When
                // called on that thread, no row is selected here.
                if (!SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Row 0 is the root only while the root is shown, so the selection is
                            // skipped otherwise.
                            if (theTree.isRootVisible()) {
                                theTree.setSelectionRow(0);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the main icon of this node.
     *
     * @return main icon of this node
     */
    public Icon getIcon() {
        return ImageFactory.getImage("IDAR_SERVER_NODE"); //$NON-NLS-1$
    }

    public String getServerId() {
        return serverId;
    }

    public Component getCustomPanel() {
        Debug.println(7, "IDARServerNode.getCustomPanel()"); //$NON-NLS-1$

        // A view that needs reloading is pointed at this server by its id with the "idar-server"
        // kind. Otherwise the already-loaded tab view is brought to the front by its "idartabs"
        // title.
        if (mView.isNeedsReloading()) {
            mView.setModelInfo(IDARReference.NULL_REFERENCE, getServerId(), "idar-server"); //$NON-NLS-1$
        } else {
            mView.showView(tabViews.getTitleText());
        }

        return mView;
    }

    protected String getServerRoot() {
        return serverRoot;
    }

    protected String getServerRoot(ConfigurationPageResourceModel resourceModel) {
        String serverRoot = null;
        INodeInfo nodeInfo = resourceModel.getNodeInfo();

        if (nodeInfo != null) {
            // Every entry is scanned, so if several are named "Server root" with String values,
            // the last one wins; non-String values are ignored, and null is returned when nothing
            // matches.
            for (int nI = 0; nI < nodeInfo.getNodeDataCount(); nI++) {
                NodeData nodeData = nodeInfo.getNodeData(nI);

                if (nodeData != null) {
                    if (nodeData.getName().equals("Server root")) { //$NON-NLS-1$
                        Object value = nodeData.getValue();

                        if (value instanceof String) {
                            serverRoot = (String) value;
                        }
                    }
                }
            }
        }

        return serverRoot;
    }

    /**
     * Refreshes the child nodes when the system bean is deleted or its log property changes.
     */
    public class SystemBeanListener extends BeanListenerAdapter implements PropertyChangeListener {
        // BeanListener Interface
        public void beanLoaded(BeanEvent e) {
        }

        /**
         * A deleted system bean makes setChildren read the model's system bean again and move the
         * listener.
         */
        public void beanDeleted(BeanEvent e) {
            setChildren(getModel());
        }

        // PropertyChangeListener Interface
        public void propertyChange(PropertyChangeEvent e) {
            // Registered only for the log-property key, so each change to that value refreshes the
            // children.
            setChildren(getModel());
        } // end of the propertyChange()
    } // end of the SystemBeanListener

} // end of the IdarServerNode class
