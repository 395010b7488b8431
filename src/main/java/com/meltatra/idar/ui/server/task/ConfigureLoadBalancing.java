/*
 * Lets the user open the configuration editor for the load-balancing properties of one network
 * group on the server named in the console info. run looks up the idar-server bean by that id,
 * takes its configuration bean and reads that configuration's network-group beans. One group is
 * used directly, several are offered in a chooser, and none gives an error. The chosen group must
 * list exactly one load-balancing property id, which is resolved to a model bean and edited in an
 * Editor around the view that ViewMap supplies. Failures show error dialogs, except a
 * NoSuchBeanException, which is only printed, and run returns true on every normal exit.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.ui.common.AbstractChooserDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ViewMap;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.configurator.Editor;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.RemoteImage;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ConfigureLoadBalancing
    extends TaskObject
    implements IDARConstants
{
    /**
     * Shared by every instance and loaded once from the given resource path; getIcon returns it.
     */
    private static Icon serverTaskIcon = 
        new RemoteImage("com/meltatra/idar/ui/common/images/50/system_configuration_32.gif");

    private static final String NAME =
        IDARResourceSet.getString("taskConfigureLoadBalancing", "NAME");
    private static final String DESCRIPTION =
        IDARResourceSet.getString("taskConfigureLoadBalancing", "DESCRIPTION");

    /**
     * Title and message from the error group's model-retrieval entries; shown only when a
     * RetrievalException escapes the lookups in run.
     */
    private static final String DELETION_ERROR_TITLE = 
        IDARResourceSet.getString("error", "MODEL_RETRIEVAL_TITLE");
    private static final String DELETION_ERROR_MESSAGE =
        IDARResourceSet.getString("error", "MODEL_RETRIEVAL_MESSAGE");

    /**
     * Shown when the server bean has no configuration bean.
     */
    private static final String NO_CONFIG_MODEL_ERROR_TITLE =
        IDARResourceSet.getString("error", "NO_CONFIG_MODEL_TITLE");
    private static final String NO_CONFIG_MODEL_ERROR_MESSAGE =
        IDARResourceSet.getString("error", "NO_CONFIG_MODEL_MESSAGE");

    /**
     * Shown when retrieveBean returns null for the server reference.
     */
    private static final String NO_SERVER_MODEL_ERROR_TITLE =
        IDARResourceSet.getString("error", "NO_SERVER_MODEL_TITLE");
    private static final String NO_SERVER_MODEL_ERROR_MESSAGE =
        IDARResourceSet.getString("error", "NO_SERVER_MODEL_MESSAGE");

    /**
     * Shown both when the chosen group does not list exactly one load-balancing property id and
     * when resolving that id throws IDARBeanException.
     */
    private static final String NO_LOAD_BALANCE_PROPS_TITLE =
        IDARResourceSet.getString("error", "NO_LOAD_BALANCE_PROPS_TITLE");
    private static final String NO_LOAD_BALANCE_PROPS_MESSAGE =
        IDARResourceSet.getString("error", "NO_LOAD_BALANCE_PROPS_MESSAGE");

    /**
     * Title and note of the chooser that is offered when the configuration holds more than one
     * network group.
     */
    private static final String CHOOSE_LOAD_BALANCE_TITLE = 
        IDARResourceSet.getString("dialogSelectGroupForLoadBalance", "TITLE");
    private static final String CHOOSE_LOAD_BALANCE_NOTE = 
        IDARResourceSet.getString("dialogSelectGroupForLoadBalance", "NOTE");

    /**
     * Shown when the configuration holds no network group at all.
     */
    private static final String NO_NETWORK_GROUP_TITLE = 
        IDARResourceSet.getString("dialogNoGroupsForLoadBalance", "NO_NETWORK_GROUP_TITLE");
    private static final String NO_NETWORK_GROUP_NOTE = 
        IDARResourceSet.getString("dialogNoGroupsForLoadBalance", "NO_NETWORK_GROUP_NOTE");

    /**
     * Sets the localized name and description through the TaskObject setters, both read from the
     * taskConfigureLoadBalancing resource group.
     */
    public ConfigureLoadBalancing()
    {
        setName(NAME);
        setDescription(DESCRIPTION);    
    }

    public Icon getIcon()
    {
        return serverTaskIcon;
    }

    public boolean run(IPage viewInstance)
    {
        Debug.println("ConfigureLoadBalancing.run");

        // This frame is the parent of the chooser, the editor and every error dialog that run
        // opens.
        JFrame parent = (JFrame)viewInstance.getFramework().getJFrame();
        ConsoleInfo ci = getConsoleInfo();
	    // Id of the server this task acts on, read from the console info; it names the idar-server
	    // bean looked up below.
	    String serverId = (String)ci.get("SIE");

        Debug.println(6, "ConfigureLoadBalancing.run: serverId=" + serverId);

        IDARBean idarServer = null;
        try {
            BeanSpace bs = BeanSpace.getInstance();
            // The server is looked up with IDARReference.NULL_REFERENCE as parent and then
            // retrieved through the same BeanSpace instance.
            IDARReference serverRef = bs.getBeanReference(serverId,
                                                          "idar-server",
                                                          IDARReference.NULL_REFERENCE);

            Debug.println(6, "ConfigureLoadBalancing.run: serverRef=" + serverRef);

            idarServer = (IDARBean)bs.retrieveBean(serverRef);
            // A null bean does not raise an exception here; it is handled by the error branch at
            // the end.
            if (idarServer != null) {
                ConfigurationBean configModel = idarServer.getConfigurationBean();
                if (configModel != null) {
                    // Network groups are children of the server's configuration, found by the
                    // configuration's own reference and the network-group type.
                    IDARBeanCollection networkGroups =
                        bs.retrieveBeanCollection(configModel.getSelfReference(),
                                                  "network-group");

                    // The group count picks the path: for example 3 groups open the chooser, 1
                    // group is used without asking, and 0 shows the no-network-group error.
                    // netGroup stays null on 0 groups or a cancel, which skips the rest.
                    int size = networkGroups.size();
                    NetworkGroupBean netGroup = null;
                    if (size > 1) {
                        AbstractChooserDialog chooser =
                            new AbstractChooserDialog(parent,
                                                      CHOOSE_LOAD_BALANCE_TITLE,
                                                      CHOOSE_LOAD_BALANCE_NOTE,
                                                      configModel.getSelfReference(),
                                                      "network-group",
                                                      ci,
                                                      true);
                        // isCancel and getSelectedBean are read as soon as show returns, so the
                        // code relies on the choice being final by then.
                        chooser.show();
                        if (!chooser.isCancel()) {
                            // The chooser may return either the bean itself or a reference to it,
                            // and a reference is resolved with getBean; any other object leaves
                            // netGroup null.
                            BeanListenable obj = chooser.getSelectedBean();
                            if (obj instanceof NetworkGroupBean) {
                                netGroup = (NetworkGroupBean)obj;
                            }
                            else if (obj instanceof IDARReference) {
                                netGroup = (NetworkGroupBean)((IDARReference)obj).getBean();
                            }
                        }
                    }
                    else if (size == 1) {
                        // With a single group the first bean of the collection is the only one, so
                        // no dialog is needed.
                        netGroup = (NetworkGroupBean)networkGroups.getBeans().iterator().next();
                    }
                    else {
                        JOptionPane.showMessageDialog(parent,
                                                      NO_NETWORK_GROUP_NOTE,
                                                      NO_NETWORK_GROUP_TITLE,
                                                      JOptionPane.ERROR_MESSAGE);
                    }

                    if (netGroup != null) {
                        // Only a list of exactly one property id is accepted; for example two ids,
                        // or none, fall to the error branch below.
                        Vector loadBalancePropIds = netGroup.getLoadBalancePropertyIds();
                        int propSize = loadBalancePropIds.size();
                        if (propSize == 1) {
                            Object id = loadBalancePropIds.firstElement();
                            try {
                                // The id is resolved as a load-balancing bean under the group's
                                // parent configuration, not under the group itself.
                                IDARReference lbPropRef =
                                    bs.getBeanReference((String)id,
                                                        "load-balancing",
                                                        netGroup.getParentConfiguration());

                                Debug.println
                                    (6, "ConfigureLoadBalancing.run: retrieving " +
                                     "property id = " + lbPropRef.getId());

                                IDARModelBean modelBean = 
                                    lbPropRef.getBean();

                                // The view is chosen from the bean's descriptor and parent
                                // configuration; when obtainView returns null, no editor opens and
                                // no message is shown.
                                ConfigurationView view =
                                    ViewMap.getInstance().obtainView
                                    (modelBean.getDescriptor(),
                                     modelBean.getParentConfiguration());
                                if (view != null) {
                                    // The view gets the task's console info and the bean to edit
                                    // before it is wrapped in the Editor.
                                    view.setConsoleInfo(getConsoleInfo());
                                    view.setDataModel(modelBean);
                                    
                                    Editor editor = new Editor(parent, view);
                                    // The editor is sized to its contents before it is displayed.
                                    editor.pack();
                                    editor.show();
                                }                
                            }
                            catch (IDARBeanException ex) {
                                // Raised while resolving the property reference or its bean; the
                                // user sees the same dialog as for a wrong property count.
                                Debug.println
                                    ("ConfigureLoadBalancing.run: ERROR - " +
                                     "UNABLE TO INSTANTIATE BEAN");

                                JOptionPane.showMessageDialog
                                    (parent,
                                     NO_LOAD_BALANCE_PROPS_MESSAGE,
                                     NO_LOAD_BALANCE_PROPS_TITLE,
                                     JOptionPane.ERROR_MESSAGE);                
                            }
                        }
                        else {
                            Debug.println
                                ("ConfigureLoadBalancing.run: ERROR - INVALID " +
                                 "NUMBER OF LOAD BALANCE PROPERTIES PRESENT");

                            JOptionPane.showMessageDialog
                                (parent,
                                 NO_LOAD_BALANCE_PROPS_MESSAGE,
                                 NO_LOAD_BALANCE_PROPS_TITLE,
                                 JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                else {
                    // Reached when the server bean has no configuration bean; the dialog uses the
                    // no-config-model texts.
                    Debug.println
                        ("ConfigureLoadBalancing.run: ERROR - NO LOAD BALANCE " +
                         "PROPERTIES PRESENT");

                    JOptionPane.showMessageDialog
                        (parent,
                         NO_CONFIG_MODEL_ERROR_MESSAGE,
                         NO_CONFIG_MODEL_ERROR_TITLE,
                         JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
                Debug.println("ConfigureLoadBalancing.run: ERROR - " +
                              "UNABLE TO RETRIEVE SERVER BEAN");

                JOptionPane.showMessageDialog
                    (parent,
                     NO_SERVER_MODEL_ERROR_MESSAGE,
                     NO_SERVER_MODEL_ERROR_TITLE,
                     JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (NoSuchBeanException ex) {
            // A missing bean is only printed to standard error; the user sees no dialog.
            ex.printStackTrace();
        }
        catch (RetrievalException ex) {
            // A retrieval failure in any of the outer lookups shows the model-retrieval error.
            JOptionPane.showMessageDialog(parent,
                                          DELETION_ERROR_MESSAGE,
                                          DELETION_ERROR_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
        }

        // True is returned whether or not the editor was opened.
        return true;
    }
}
