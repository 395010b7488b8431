/*
 * Represents one configuration as a node in the console topology, showing its name, a fixed
 * description and its base DN in a node data panel. Each instance registers itself under its
 * reference's id and loads its bean only on first use. Opening the node, or running it with
 * exactly one selected object, finds or builds the framework kept for its id and then adds the
 * secure-mode status items. Delete removes the node once the bean reports its deletion, and New is
 * passed up to the parent node. Editing the name entry runs a rename, re-registers the node under
 * the new id and notifies change listeners.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.task.configuration.DeleteObjectTask;
import com.meltatra.idar.task.configuration.RenameConfigurationTask;
import com.meltatra.idar.ui.common.IDARFramework;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.StatusItemSecureMode;
import com.belrovio.management.client.StatusItemSpacer;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.INodeInfo;
import com.belrovio.management.client.topology.NodeData;
import com.belrovio.management.client.topology.NodeDataPanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UtilConsoleGlobals;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConfigurationResource extends ResourceObject implements IMenuInfo, INodeInfo
{
    /**
     * Positions passed to getNodeData(int); in the array built by getNodeData(), the name,
     * description and base DN entries sit at 0, 1 and 2.
     */
    public static final int INDEX_NAME         = 0;
    public static final int INDEX_DESCRIPTION  = 1;
    public static final int INDEX_BASE_DN      = 2;
    public static final int INDEX_MODIFY_DATE  = 3;
    public static final int INDEX_SUBSCRIBERS  = 4;

    /**
     *  Cached copy of resource set  
     */
    private static final ResourceSet resource = new ResourceSet(
        "com.meltatra.idar.ui.configurator.configurator");

    // selected action
    private static final String NEW = resource.getString("topologyMenu", "NEW");
    private static final String NEW_DESC = resource.getString("topologyMenu",
        "NEW_DESC");
    private static final String DELETE = resource.getString("topologyMenu",
        "DELETE");
    private static final String DELETE_DESC = resource.getString(
        "topologyMenu", "DELETE_DESC");

    private static final String NAME = IDARResourceSet.getString(
        "configTopology", "NAME");
    /**
     * ID of the name entry; actionNodeDataChanged treats a change to an entry with this ID as a
     * rename request.
     */
    private static final String NAME_ID = "cn";
    private static final String DESCRIPTION = IDARResourceSet.getString(
        "configTopology", "DESCRIPTION");
    private static final String BASE_DN = IDARResourceSet.getString(
        "configTopology", "BASE_DN");
    private static final String DEFAULT_DESCRIPTION = IDARResourceSet.getString(
        "configTopology", "DEFAULT_DESCRIPTION");

    private static final String HELP_TOPIC = "Configuration-Topology";
    
    private static final String ERROR_TITLE = IDARResourceSet.getString("error","TITLE");
    private static final String RENAME_FAILURE = IDARResourceSet.getString("error","RENAME_FAILURE");

    protected Framework framework;

    protected StatusItemSpacer _statusSpacer = new StatusItemSpacer(
        "SECURE_MODE_SPACER");
    protected StatusItemSecureMode _statusSecureMode = new StatusItemSecureMode(
        "StatusItemSecureMode");

    private ConsoleInfo consoleInfo;

    private ConfigurationBean model;
    private IDARReference reference;

    /**
     * The localized label doubles as the item ID, so actionMenuSelected compares IDs against these
     * same NEW and DELETE strings; the parent reads NEW from the same resource key, so the
     * delegated New item matches there too.
     */
    private MenuItemText mnuCreateConfiguration = new MenuItemText(NEW, NEW,
        NEW_DESC);
    private MenuItemText mnuDeleteConfiguration = new MenuItemText(DELETE,
        DELETE, DELETE_DESC);

    private NodeDataPanel pnlData;
    private IPage viewInstance;
    private ResourceObject nodeObject;
    /**
     * Listeners notified by fireStateChanged after each rename attempt.
     */
    private Vector changeListeners = new Vector();

    public ConfigurationResource(ConsoleInfo consoleInfo,
        ConfigurationBean model)
    {
        // Only the bean's self reference is kept; the model field stays null until getModel()
        // fetches it.
        this(consoleInfo, model.getSelfReference());
    }

    public ConfigurationResource(ConsoleInfo consoleInfo, IDARReference reference)
    {
        Debug.println(6, "ConfigurationResource<init>: consoleinfo="
            + consoleInfo + " ref=" + reference);

        this.consoleInfo = consoleInfo;
        this.reference = reference;
        super.setName(reference.getId());
        super.setIcon(ImageFactory.getImage("CONFIGURATION"));
        // The console info must hold an "ldapSecurity" value, because equals is called on it
        // directly; any value other than "on" shows non-secure mode.
        boolean isSecure = consoleInfo.get("ldapSecurity").equals("on");
        _statusSecureMode.setSecureMode(isSecure);

        // Registered under the reference id so the node can be found by that id; a successful
        // rename moves this registration to the new id.
        IDARUtilities.registerConfigurationResource(reference.getId(), this);

        // Runs after setName and setIcon because the panel is built from the current name and
        // icon.
        initComponents();
    }

    public IDARReference getReference()
    {
        return reference;
    }

    public ConfigurationBean getModel()
    {
        // Fetches and caches the bean on the first call. If retrieval fails or the bean is not a
        // ConfigurationBean, the error is printed and null is returned. The next call tries again,
        // because the field is still null.
        if (model == null)
        {
            try
            {
                model = (ConfigurationBean) reference.getBean();
            }
            catch (NoSuchBeanException ex)
            {
                ex.printStackTrace();
            }
            catch (RetrievalException ex)
            {
                ex.printStackTrace();
            }
            catch (ClassCastException ex)
            {
                ex.printStackTrace();
            }

        }
        return model;
    }

    public String getDn()
    {
        // The reference handle serves as the base DN shown in the node data.
        return reference.getHandle();
    }

    public void initComponents()
    {
        Debug.println(0, "creating node data panel for :" + super.getName());
        pnlData = new NodeDataPanel(super.getIcon(), super.getName(), this,
            true);
        Debug.println(0, "nodeDataPanel=" + pnlData);
        pnlData.setHelpTopic("dps", HELP_TOPIC);
    }

    public Component getCustomPanel()
    {
        return pnlData;
    }

    public void select(IPage viewInstance)
    {        
        // Remembered so that a later rename can refresh this node's label in the tree on this
        // page.
        this.viewInstance = viewInstance;
    }

    public void setNodeObject(ResourceObject nodeObject)
    {
        // The tree node whose name is set and re-fired after a rename; until this is called, a
        // rename leaves the tree label alone.
        this.nodeObject = nodeObject;
    }

    protected void populateStatusItems()
    {
        // Runs at the end of createFramework, after the framework field has been set, which these
        // calls need.
        Debug.println(7, "ConfigurationResource.populateStatusItems");
        framework.addStatusItem(_statusSpacer, "LF");
        framework.addStatusItem(_statusSecureMode, "LF");
    }

    public void actionMenuSelected(IPage viewInstance, IMenuItem item)
    {
        // The parent must be a ConfigurationTopResource; otherwise the cast throws before any item
        // is handled.
        ConfigurationTopResource topNode = (ConfigurationTopResource) getParent();

        if (item.getID().equals(NEW))
        {
            // New is handled by the parent, which owns the list of configurations.
            topNode.actionMenuSelected(viewInstance, item);
        }
        else if (item.getID().equals(DELETE))
        {
            ConfigurationBean model = getModel();
            // If the bean could not be loaded, Delete does nothing and shows no message.
            if (model != null)
            {
                // The listener is attached before the delete task runs, so the deletion event is
                // not missed.
                model.addBeanListener(new BeanListenerAdapter()
                {
                    public void beanDeleted(final BeanEvent event)
                    { 
                        // Tree changes are posted to the Swing event thread rather than made
                        // inside the listener call.
                        SwingUtilities.invokeLater(new Runnable()
                        { 
                            public void run()
                            {
                                // Drops the framework kept under the deleted configuration's id.
                                IDARFramework.destroyInstance(event
                                    .getReference().getId());
                                // The node is only taken out while it still has a parent; the
                                // parent then refreshes its structure and becomes the selected
                                // node on the page Delete was chosen from.
                                if ((topNode != null)
                                    && (getParent() != null))
                                { 
                                    topNode.remove(ConfigurationResource.this);
                                    topNode.update(viewInstance);
                                    topNode.select(viewInstance); 
                                }
                            }
                        });

                    }
                });

                DeleteObjectTask deleteTask = new DeleteObjectTask();
                deleteTask.setObject(model.getSelfReference());
                deleteTask.execute();
            }

        }
    }

    public String[] getMenuCategoryIDs()
    {
        return new String[] {"OBJECT"};
    }

    public IMenuItem[] getMenuItems(String categoryID)
    {
        IMenuItem[] items = null;

        if (categoryID.equals("OBJECT"))
        {
            items = new IMenuItem[] {mnuCreateConfiguration,
                mnuDeleteConfiguration};
        }

        // Any category other than OBJECT gets null.
        return items;
    }

    private NodeData[] getNodeData()
    {
        // Built fresh on each call, so the name and DN entries reflect the current state, while
        // the description entry always shows the default text.
        return new NodeData[] {
            new NodeData(NAME_ID, NAME, getName(), true),
            new NodeData(DESCRIPTION, DESCRIPTION, DEFAULT_DESCRIPTION),
            new NodeData(BASE_DN, BASE_DN, getDn())};
    }

    protected void createFramework()
    {
        // With no reference, the lookup below uses a null id.
        String id = null;
        IDARReference ref = getReference();
        if (ref != null)
            id = ref.getId();
        Debug.println("ConfigurationResource.createFramework");
        // Reuses the framework already kept for this configuration's id; only when none exists is
        // one built from the console info and this node.
        framework = IDARFramework.getInstance(id);

        if (framework == null)
        {
            framework = IDARFramework.getInstance(new ConfiguratorFrameworkInitializer(
                consoleInfo, this));

            AdminConfigData[] adminUrls = BeanSpace.getInstance()
                .getUrls();
            // Only the first admin URL is used for help; with none, the help URL is left unset and
            // only a debug line is written.
            if (adminUrls.length > 0)
            {
                Debug
                    .println("ConfigurationResource.createFramework : setHelpAdminURL:"
                        + adminUrls[0].getAdminServerURL());
                framework.setHelpAdminURL(adminUrls[0].getAdminServerURL());
            }
            else
            {
                Debug
                    .println("ConfigurationResource.createFramework : can't setHelpAdminURL, adminUrls.length <= 0");
            }
        }

        // A framework found in state 1 is put in state 0 before the status items are added.
        if (framework.getState() == 1)
        {
            framework.setState(0);
        }

        populateStatusItems();
    }

    private boolean run(IPage viewInstance)
    {
        createFramework();
        return true;
    }

    public boolean run(IPage viewInstance, IResourceObject[] objectArray)
    {
        // The && stops run(viewInstance) unless exactly one object is selected; for example, with
        // two selected the result is false and no framework is opened.
        return (objectArray.length == 1 && run(viewInstance));
    }

    public void actionNodeDataChanged(NodeData nodeData)
    {
        // The panel's open entry opens the framework the same way run does.
        if (nodeData.getID().equals(NodeDataPanel.ID_OPEN))
        {
            createFramework();
        }
        else if (nodeData.getID().equals(NAME_ID))
        {
            Debug
                .println("ConfigurationResource.actionNodeDataChanged: name value="
                    + nodeData.getValue());

            String errorMessage = null;

            try
            {
                // The bean is fetched from the reference on each rename rather than through the
                // cached model.
                ConfigurationBean model = (ConfigurationBean) reference
                    .getBean();

                String id = model.getId();

                RenameConfigurationTask taskRename = new RenameConfigurationTask();
                taskRename.setObject(model);
                taskRename.setNewId((String) nodeData.getValue());
                // The new name is checked against server ids first; a clash stops the rename and
                // reports it by name.
                if( !IDARUtilities.isServerIdInUse((String)nodeData.getValue()))
                {
                    // An unchanged name skips the task, but the finally block still notifies
                    // listeners.
                    if (!id.equals(nodeData.getValue()))
                    {
                        // Blocks until the rename task ends; -1 means failure, and the task
                        // supplies the message to show.
                        int result = taskRename.executeAndWait();
                        if (result != -1)
                        {
                            // The registration moves from the old id to the id the bean now has,
                            // so lookups by the new name find this node.
                            IDARUtilities
                                .removeConfigurationResource(id);
                            IDARUtilities.registerConfigurationResource(model
                                .getId(), ConfigurationResource.this);
                            pnlData
                                .setTitle((String) nodeData.getValue());                    
                            setName((String) nodeData.getValue());
                            // The tree label is only refreshed on a ResourcePage whose tree model
                            // is a ResourceModel, and only once setNodeObject has supplied the
                            // node.
                            if ((viewInstance != null)
                                && (viewInstance instanceof ResourcePage))
                            {
                                ResourcePage rPage = (ResourcePage) viewInstance;
                                                        
                                if ((rPage.getTreeModel() instanceof ResourceModel)
                                    && (nodeObject != null))
                                {
                                    nodeObject.setName(getName());
                                    ((ResourceModel)rPage.getTreeModel())
                                        .fireTreeNodeChanged(nodeObject);
                                }
                            }
                        }
                        else
                        {
                            errorMessage = taskRename
                                .getExecutionFailureMessage();
                        }
                    }
                }
                else
                {
                    errorMessage = IDARResourceSet.getString("error",
                    "NAME_IN_USE_BY_SERVER", (String)nodeData.getValue());
                } 
            }
            catch (IDARBeanException ex)
            {
                // Any bean exception raised in the try is reported with the generic rename failure
                // text.
                errorMessage = RENAME_FAILURE;
            }
            finally
            { 
                // The error dialog is shown, and closed, before any listener is notified.
                if (errorMessage != null)
                {
                    JOptionPane.showMessageDialog(UtilConsoleGlobals
                        .getActivatedFrame(), errorMessage, ERROR_TITLE,
                        JOptionPane.ERROR_MESSAGE);
                }
                // Always fires with the name and base DN entries. After a failed rename, getName()
                // is unchanged, so listeners get the old name back; after a rename the base DN is
                // the moved entry's.
                fireStateChanged(getNodeData(0));
                fireStateChanged(getNodeData(INDEX_BASE_DN));
            }   
        }
    }

    public void addChangeListener(ChangeListener l)
    {
        changeListeners.add(l);
    }

    public void fireStateChanged(NodeData nd)
    {
        // Each listener gets its own ChangeEvent whose source is the given node data entry.
        for (Enumeration e = changeListeners.elements(); e.hasMoreElements();)
        {
            ((ChangeListener) e.nextElement()).stateChanged(new ChangeEvent(nd));
        }

    }

    public NodeData getNodeData(int index)
    {
        NodeData nd = null;

        NodeData[] nodeData = getNodeData();

        // Out-of-range positions give null rather than an exception; for example, -1 or 3 yield
        // null, while INDEX_BASE_DN (2) yields the base DN entry.
        if (index >= 0 && index < nodeData.length)
            nd = nodeData[index];

        return nd;
    }

    public int getNodeDataCount()
    {
        // Always 3, the number of entries getNodeData() builds.
        return getNodeData().length;
    }

    public void removeChangeListener(ChangeListener l)
    {
        changeListeners.remove(l);
    }
}
