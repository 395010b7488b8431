/*
 * Acts as the top node for configurations, listing one ConfigurationResource per existing
 * configuration bean, sorted by name. The children are loaded when the node is constructed and
 * again on each createChildren call, which records any load failure in loadError. The New action
 * creates a bean on a worker thread, then adds and selects the new child on the Swing event thread
 * and reloads the tree after a short delay. The custom panel is a ConfigurationTopView that is
 * rebuilt whenever it is showing an error. The update and select methods fire structure and
 * selection events on the page's tree model.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.CreationException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.UnknownBeanTypeException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceModel;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.TopologyModel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ConfigurationTopResource extends ResourceObject implements
    IMenuInfo
{
    /**
     *  Cached copy of resource set  
     */
    private static final ResourceSet resource = new ResourceSet(
        "com.meltatra.idar.ui.configurator.configurator");

    private static final String NAME = resource.getString("topology",
        "CONFIGURATION_TOP");

    /**
     * Read from the same key as in ConfigurationResource, so the New item that a child delegates
     * here matches this ID.
     */
    private static final String NEW = resource.getString("topologyMenu", "NEW");
    private static final String NEW_DESC = resource.getString("topologyMenu",
        "NEW_DESC");

    private static final String DELETE = resource.getString("topologyMenu",
        "DELETE");

    // icon
    private static final Icon ICON = ImageFactory
        .getImage("CONFIGURATION_TOP");

    /**
     * Title and message shown when New fails to create a bean.
     */
    private static final String CREATION_ERROR_TITLE = IDARResourceSet
        .getString("error", "MODEL_RETRIEVAL_TITLE");
    private static final String CREATION_ERROR_MESSAGE = IDARResourceSet
        .getString("error", "MODEL_RETRIEVAL_MESSAGE");

    private ConsoleInfo info;
    /**
     * Built on first request by getCustomPanel; createChildren resets it after a successful load
     * if it was showing an error.
     */
    private ConfigurationTopView view = null;

    public ConfigurationTopResource(ConsoleInfo info)
    {
        this.info = info;
        setName(NAME);
        setIcon(ICON);

        createChildren();
    }

    public Component getCustomPanel()
    {
        // A view showing an error is replaced by a new one, so reopening the panel after a failure
        // tries again.
        if (view == null || view.isShowingError())
            view = new ConfigurationTopView(info, this);
        return view;
    }

    /**
     * The page where a menu action was last chosen; refresh() uses it to reload the tree.
     */
    private IPage resourcePage = null;

    public void actionMenuSelected(final IPage viewInstance, IMenuItem item)
    {
        // Stored before the ID check, so any menu action records the page.
        resourcePage = viewInstance;
        
        if (item.getID().equals(NEW))
        {
            final IFramework framework = viewInstance.getFramework();
            // The progress item is set to -1 here and back to 0 in the finally callback, whatever
            // the outcome.
            framework.changeStatusItemState("StatusItemProgress",
                new Integer(-1));

            (new Thread(new Runnable()
            {
                public void run()
                {

                    ConfigurationBean model = null;
                    boolean success = false;                   
                    try
                    {
                        // Bean creation runs on this worker thread so the event thread is not
                        // blocked while it waits.
                        model = (ConfigurationBean) BeanSpace.getInstance()
                            .createBean(IDARReference.NULL_REFERENCE,
                                "configuration");
                        // A null bean counts as failure, which later shows the error dialog.
                        success = (model != null);
                        if( success)
                        {
                            final ConfigurationBean finalBean = model;
                            // This task is posted before the one in the finally block, so on the
                            // event thread the child is added and selected before the progress
                            // reset and refresh() run.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {                                    
                                    // The constructor registers the new node under its id and
                                    // builds its panel.
                                    ConfigurationResource resource = new ConfigurationResource(
                                        info, finalBean);
                                    update(viewInstance);
                                    add(resource);
                                    update(viewInstance);
                                    select(viewInstance, resource);
                                }
                            });
                        }
                    }
                    catch (UnknownBeanTypeException ex)
                    {
                        // model is still null here because createBean threw, so success becomes
                        // false.
                        success = (model != null);
                        ex.printStackTrace();
                    }  
                    catch (CreationException ex)
                    {
                        success = (model != null);
                        ex.printStackTrace();
                    }
                    finally
                    {
                        // Copied into a final local so the posted task can read it; if an
                        // unchecked exception escapes, success is still false and the error dialog
                        // appears.
                        final boolean ok = success;
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {                               
                                framework.changeStatusItemState("StatusItemProgress",
                                    new Integer(0));
                                if (ok)
                                    refresh();
                                else
                                {
                                    JOptionPane.showMessageDialog(framework
                                        .getJFrame(), CREATION_ERROR_MESSAGE,
                                        CREATION_ERROR_TITLE,
                                        JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        });
                    }
                }
            })).start();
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
            // A new menu item is built on each call; any other category gets null.
            items = new IMenuItem[] {new MenuItemText(NEW, NEW, NEW_DESC)};
        }

        return items;
    }

    public void refresh()
    {        
        // Does nothing unless the stored page is a ResourcePage whose model is a TopologyModel,
        // which also covers the case where no menu action has set it yet.
        if ((resourcePage != null)
            && (resourcePage instanceof ResourcePage))
        {
            ResourcePage page = (ResourcePage) resourcePage;
            IResourceModel model = page.getModel();

            if (model instanceof TopologyModel)
            {
                final TopologyModel topologyModel = (TopologyModel) model;
                final IPage refreshPage = resourcePage;
                // Waits 500 ms before reloading the tree, without blocking the event thread. Any
                // exception is ignored, and the node is still expanded afterwards.
                Timer timer = new Timer(500, new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            topologyModel.refreshTree(refreshPage);
                        }
                        catch (Exception ignore)
                        {
                        }
                        topologyModel.fireExpandTreeNode(refreshPage,
                            ConfigurationTopResource.this);
                    }
                });
                // Fires once, not repeatedly.
                timer.setRepeats(false);
                timer.start();
            }
        }        
    }

    /**
     * Set by createChildren: true after a RetrievalException, false after a successful load.
     */
    boolean loadError = false;

    public boolean isLoadError()
    {
        return loadError;
    }

    public void setLoadError(boolean loadError)
    {
        this.loadError = loadError;
    }

    public boolean createChildren()
    {
        Vector v = new Vector();

        try
        {
            // References to "configuration" beans under the null reference; a RetrievalException
            // here skips everything below and leaves the current children in place.
            IDARReference[] configRefs = BeanSpace.getInstance()
                .getExistingInstanceReferences(IDARReference.NULL_REFERENCE,
                    "configuration");

            Debug
                .println(6,
                    "ConfigurationTopResources.createChildren: num configRefs = "
                        + configRefs.length);

            for (int i = 0; i < configRefs.length; i++)
            {
                // Null references are logged and skipped, so they never become nodes.
                if (!(configRefs[i].isNull()))
                {
                    ConfigurationResource res = new ConfigurationResource(info,
                        configRefs[i]);

                    Debug
                        .println(6,
                            "ConfigurationTopResources.createChildren:   creating configurator "
                                + configRefs[i]);
                    v.add(res);
                }
                else
                {
                    Debug
                        .println("ConfigurationTopResources.createChildren:  ERROR:   null reference detected");
                }
            }

            // Sorted by name with String.compareTo, which is case-sensitive: "Beta" sorts before
            // "alpha" because upper-case letters have lower codes. A pair that is not two
            // ConfigurationResource objects compares as equal.
            Collections.sort(v, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    int ret = 0;
                    if (a instanceof ConfigurationResource
                        && b instanceof ConfigurationResource)
                    {
                        ret = ((ConfigurationResource) a).getName()
                            .compareTo(((ConfigurationResource) b).getName());
                    }
                    return ret;
                }
            });

            // Old children are cleared only after the new list is complete, so a failed load keeps
            // the ones already shown.
            removeAllChildren();

            for (Enumeration e = v.elements(); e.hasMoreElements();)
            {
                ConfigurationResource res = (ConfigurationResource) e
                    .nextElement();

                if (res != null)
                    add(res);
            }

            // A view left showing an earlier load error is reset now that loading worked.
            if (view != null && view.isShowingError())
                view.reset();
            loadError = false;
        }
        catch (RetrievalException ex)
        {
            loadError = true;
            Debug.println("ConfigurationTopResource.createChildren: " + ex);
        }
        // True exactly when the load succeeded.
        return !loadError;
    }

    public void update(IPage viewInstance)
    {
        // Fires a structure change for this node only on a ResourcePage whose tree model is a
        // ResourceModel; other pages are left as they are.
        if ((viewInstance != null) && (viewInstance instanceof ResourcePage))
        {
            ResourcePage page = (ResourcePage) viewInstance;

            if (page.getTreeModel() instanceof ResourceModel)
            {
                ResourceModel resourceModel = (ResourceModel) page.getTreeModel();

                if (resourceModel != null)
                    resourceModel.fireTreeStructureChanged(this);
            }
        }
    }

    public void select(IPage viewInstance)
    {
        // Selects this node itself.
        select(viewInstance, this);
    }

    public void select(IPage viewInstance, ResourceObject parentObject)
    {
        if ((viewInstance != null) && (viewInstance instanceof ResourcePage))
        {
            ResourcePage page = (ResourcePage) viewInstance;

            if (page.getTreeModel() instanceof ResourceModel)
            {

                ResourceModel resourceModel = (ResourceModel) page.getTreeModel();

                if (resourceModel != null)
                    resourceModel.fireSelectTreeNode(viewInstance, parentObject);
            }

            // The page is revalidated even when its tree model is not a ResourceModel.
            page.revalidate();
        }
    }
}
