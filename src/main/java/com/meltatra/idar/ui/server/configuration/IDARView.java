/*
 * Embedded configuration view for the system configuration that a server model (IDARBean) refers
 * to. It shows a DynamicSystemView, a right-side tabbed panel of general, SSL, connection and
 * Unix-property views, and hides the Unix tab when the model's OS is Windows. getCurrentItem and
 * setCurrentItem read and swap the model's system-configuration reference, moving the model's id
 * from the old system bean's belongs-to entries to the new one's. The nested view forwards models,
 * resets and applies to its sub-views, and on a failed apply it selects the failing tab before
 * rethrowing. main shows the view alone in a frame.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.common.configuration.DynamicConfigurationView;
import com.meltatra.idar.ui.common.configuration.EmbeddedConfigurationView;
import com.meltatra.idar.ui.configurator.system.ConnectionsView;
import com.meltatra.idar.ui.configurator.system.GeneralView;
import com.meltatra.idar.ui.configurator.system.SSLView;
import com.meltatra.idar.ui.configurator.system.UnixPropertiesView;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * View of the system configuration settings of a server.
 */
public class IDARView extends EmbeddedConfigurationView implements SuiConstants {
    private static final String HELP_TOPIC = "System-Settings"; //$NON-NLS-1$

    /**
     * Constructor for the IDARView object
     */
    public IDARView() {
        // initComponents creates systemView, which the other methods rely on.
        initComponents();
    } // end of the IDARView() constructor

    public void setDataModel(IDARModelBean model, boolean clone) {
        Debug.println(6, "IDARView.setDataModel: model=" + model + " reset=" + clone); //$NON-NLS-1$ //$NON-NLS-2$

        if (model != null) {
            if (model instanceof IDARModelBean) {
                IDARBean idar = (IDARBean) model;
                if (systemView != null) {
                    // Any OS value other than the Windows constant shows the Unix tab; Windows
                    // removes it.
                    systemView.showUnixProperties(idar.getOS() != IDARConstants.OS_WINDOWS);
                }

                // Only a non-null model reaches the inherited view; a null model is ignored here.
                super.setDataModel(model, clone);
            }
        }
    } // end of the setDataModel()

    public void resetContent() throws ConfigurationViewException {
        super.resetContent();
    } // end of resetContent()

    public IDARReference getCurrentItem() {
        IDARReference theCurrentItem = null;
        IDARBean theBean = (IDARBean) getDataModel();

        if (theBean != null) {
            // The current item is the model's system-configuration reference, and it is null when
            // no model is set.
            theCurrentItem = theBean.getSystemConfiguration();
        }

        return theCurrentItem;
    }

    public void setCurrentItem(IDARReference theItem) {
        IDARBean theBean = (IDARBean) getDataModel();

        if (theBean != null) {
            SystemBean newSystem = null; //resolve the newly assigned bean first
            try {
                // The new bean is resolved first; if the lookup fails, the method returns before
                // the old system or the model has been changed.
                newSystem = (SystemBean) theItem.getBean();
            } catch (NoSuchBeanException e) {
                e.printStackTrace();
                return;
            } catch (RetrievalException e) {
                e.printStackTrace();
                return;
            }

            //remove the belongTo from the old system configuration bean
            SystemBean oldSystem = theBean.getSystemBean();
            Debug.println("removing belongsTo from system:" + oldSystem.getId()); //$NON-NLS-1$
            // The model's id is detached from the old system before the reference changes, so the
            // two systems never both list the model at once during the swap.
            oldSystem.removeBelongsTo(theBean.getId());

            // The reference is stored in the model before the new system records the model's id.
            theBean.setSystemConfiguration(theItem); // save it in the current model

            //add belongsTo to the newly assigned bean
            Debug.println("adding belongsTo to system:" + newSystem.getId()); //$NON-NLS-1$
            newSystem.addBelongsTo(theBean.getId()); // connect the system with the model
        }
    }

    public String getHelpTopic() {
        // The help topic comes from whichever inner tab is selected.
        return systemView.getHelpTopic();
    }

    /**
     * Returns the main title of this view, to be displayed on the panel's border.
     *
     * @return main title
     */
    public String getTitleText() {
        return IDARResourceSet.getString("serverConfiguration", "TITLE"); //$NON-NLS-1$ //$NON-NLS-2$
    } // end of getTitleText()

    /**
     * Initializes all Swing components.
     */
    protected void initComponents() {
        Debug.println("IDARView.initComponents"); //$NON-NLS-1$

        // This label, with the system icon, is handed to the embedded view together with the
        // system view.
        JLabel filterLabel = new JLabel(IDARResourceSet.getString("common", "settings_saved_as") //$NON-NLS-1$ //$NON-NLS-2$
                + ":"); //$NON-NLS-1$
        filterLabel.setIcon(ImageFactory.getImage("SYSTEM")); //$NON-NLS-1$

        systemView = new DynamicSystemView(this, getConsoleInfo());
        IDARModelBean model = getDataModel();

        if (model != null) {
            IDARBean idar = (IDARBean) model;
            // The Unix tab is decided here only when a model already exists; otherwise
            // setDataModel decides it later.
            systemView.showUnixProperties(idar.getOS() != IDARConstants.OS_WINDOWS);
        }

        //This function is called after the above initializations in order to notify the bean panel of its
        // initialization.
        super.initComponents(systemView, filterLabel, "system", IDARReference.NULL_REFERENCE, false); //$NON-NLS-1$ 
    } // end of initComponents()

    /**
     * The null initializer runs before the constructor body calls initComponents, so the
     * assignment made there stands.
     */
    DynamicSystemView systemView = null;

    /**
     * Tabbed view over the general, encryption, connection and Unix settings of a system configuration.
     */
    static class DynamicSystemView extends DynamicConfigurationView {
        private JTabbedPane tabViews;
        private GeneralView viewGeneral;
        private ConnectionsView viewConnections;
        private SSLView viewEncryption;
        private UnixPropertiesView viewUnix;
        private BlankPanel pnlSystem;
        /**
         * Holds the model as it was at the most recent resetContent.
         */
        private SystemBean prevSystemBean;
        private final IDARView idarView;

        /**
         * Constructor for the DynamicSystemView object.
         *
         * @param idarView
         *            the enclosing view.
         * @param info
         *            consoleInfo.
         */
        DynamicSystemView(IDARView idarView, ConsoleInfo info) {
            this.idarView = idarView;
            // The tab pane stays null until getContentPanel builds it. Until then,
            // showUnixProperties only creates or drops the Unix view, without touching any tabs.
            tabViews = null;
            prevSystemBean = null;
            setConsoleInfo(info);

            new JTabbedPane(JTabbedPane.RIGHT);

            viewGeneral = new GeneralView(info);
            viewEncryption = new SSLView(info);
            viewConnections = new ConnectionsView(info);
            // Construction always starts with a Unix view; a later setDataModel on the outer view
            // removes it for Windows.
            showUnixProperties(true);
        } // end of the DynamicSystemView()

        public void showUnixProperties(boolean aStatus) {
            if (aStatus) {
                // A Unix view is created only if none exists, so repeated true calls add the tab
                // once. It is wired to the blank panel and the tabs only if those are already
                // built.
                if (viewUnix == null) {
                    viewUnix = new UnixPropertiesView(getConsoleInfo());

                    if (pnlSystem != null) {
                        viewUnix.addBlankPanelListener(pnlSystem);
                    }

                    if (tabViews != null) {
                        tabViews.addTab(viewUnix.getTitleText(), null,
                                IDARUtilities.createEmptyBorderScrollPane(viewUnix.getPanel()));
                    }
                }
            } else {
                if (viewUnix != null) {
                    if (tabViews != null) {
                        // The Unix tab is found by its title; a missing tab gives -1 and nothing
                        // is removed.
                        int unixIndex = tabViews.indexOfTab(viewUnix.getTitleText());

                        if (unixIndex >= 0) {
                            tabViews.removeTabAt(unixIndex);
                        }
                    }

                    // Dropping the view means the next true call builds a fresh one.
                    viewUnix = null;
                }
            }
        }

        /**
         * Sets the model holding the new data.
         *
         * @param aModel -
         *            a new data model related to this view.
         */
        public void setDataModel(IDARModelBean aModel, boolean clone) {
            Debug.println(7, "IDARView.DynamicSystemView.setDataModel: system=" + aModel + " reset=" //$NON-NLS-1$ //$NON-NLS-2$
                    + clone);
            if (aModel == null) {
                // A null model shows the error state and leaves the sub-views' data as it was.
                showError();
            } else {
                // Each sub-view gets false; only the inherited call honors the caller's clone
                // flag.
                viewGeneral.setDataModel(aModel, false);
                viewEncryption.setDataModel(aModel, false);
                viewConnections.setDataModel(aModel, false);

                if (viewUnix != null) {
                    viewUnix.setDataModel(aModel, false);
                }

                super.setDataModel(aModel, clone);
            }
        } // end of the setDataModel()

        /**
         * Returns help topic.
         *
         * @return help topic
         */
        public String getHelpTopic() {
            // The selected tab's title is compared with each sub-view's title in tab order to
            // choose whose help topic to return.
            String title = tabViews.getTitleAt(tabViews.getSelectedIndex());
            String topic = null;

            if (title.equals(viewGeneral.getTitleText())) {
                topic = viewGeneral.getHelpTopic();
            } else if (title.equals(viewConnections.getTitleText())) {
                topic = viewConnections.getHelpTopic();
            } else if (title.equals(viewEncryption.getTitleText())) {
                topic = viewEncryption.getHelpTopic();
            } else if (title.equals(viewUnix.getTitleText())) {
                topic = viewUnix.getHelpTopic();
            }

            return topic;
        } // end of getHelpTopic()

        /**
         * Resets the states of the content panels.
         *
         * @exception ConfigurationViewException
         *                exception
         */
        public void resetContent() throws ConfigurationViewException {
            Debug.println(6, "IDARView.DynamicSystemView.resetContent"); //$NON-NLS-1$

            // The current model is recorded before the sub-views are reset.
            prevSystemBean = (SystemBean) getDataModel();

            try {
                // Each sub-view is reset eventlessly, in tab order, and the first failure stops
                // the remaining resets.
                viewGeneral.resetContentEventlessly();
                viewEncryption.resetContentEventlessly();
                viewConnections.resetContentEventlessly();

                if (viewUnix != null) {
                    viewUnix.resetContentEventlessly();
                }
            } catch (ConfigurationViewException e) {
                throw e;
            }
        } // end of resetContent()

        /**
         * Applies the changes to the data model.
         */
        public void applyChanges() throws ConfigurationViewException {
            Debug.println(7, "IDARView.DynamicSystemView.applyChanges"); //$NON-NLS-1$

            try {
                // Changes are applied in tab order (general, encryption, connections, then Unix if
                // present). A failure selects that sub-view's tab by title and stops the remaining
                // applies.
                viewGeneral.applyChanges();
            } catch (ConfigurationViewException e) {
                tabViews.setSelectedIndex(tabViews.indexOfTab(viewGeneral.getTitleText()));
                throw e;
            }

            try {
                viewEncryption.applyChanges();
            } catch (ConfigurationViewException e) {
                tabViews.setSelectedIndex(tabViews.indexOfTab(viewEncryption.getTitleText()));
                throw e;
            }

            try {
                viewConnections.applyChanges();
            } catch (ConfigurationViewException e) {
                tabViews.setSelectedIndex(tabViews.indexOfTab(viewConnections.getTitleText()));
                throw e;
            }

            if (viewUnix != null) {
                try {
                    viewUnix.applyChanges();
                } catch (ConfigurationViewException e) {
                    tabViews.setSelectedIndex(tabViews.indexOfTab(viewUnix.getTitleText()));
                    throw e;
                }
            }
        } // end of applyChanges()

        /**
         * Returns the title text of this configuration view.
         *
         * @return title text
         */
        public String getTitleText() {
            return "systemView"; //$NON-NLS-1$
        } // end of getTitleText()

        /**
         * Returns the content panel.
         *
         * @return content panel
         */
        public JPanel getContentPanel() {
            // The panel and tab pane are built once, on first request, and later calls return the
            // same panel.
            if (pnlSystem == null) {
                pnlSystem = new BlankPanel("IDARView.System"); //$NON-NLS-1$
                pnlSystem.setLayout(new BorderLayout());
                // The shared blank panel listens to every sub-view, including a Unix view added
                // later through showUnixProperties.
                viewGeneral.addBlankPanelListener(pnlSystem);
                viewEncryption.addBlankPanelListener(pnlSystem);
                viewConnections.addBlankPanelListener(pnlSystem);

                if (viewUnix != null) {
                    viewUnix.addBlankPanelListener(pnlSystem);
                }

                // The tabs sit on the right side, in the same order that applyChanges uses.
                tabViews = new JTabbedPane(JTabbedPane.RIGHT);
                tabViews.addTab(viewGeneral.getTitleText(), null,
                        IDARUtilities.createEmptyBorderScrollPane(viewGeneral.getPanel()));
                tabViews.addTab(viewEncryption.getTitleText(), null,
                        IDARUtilities.createEmptyBorderScrollPane(viewEncryption.getPanel()));
                tabViews.addTab(viewConnections.getTitleText(), null,
                        IDARUtilities.createEmptyBorderScrollPane(viewConnections.getPanel()));

                if (viewUnix != null) {
                    tabViews.addTab(viewUnix.getTitleText(), null,
                            IDARUtilities.createEmptyBorderScrollPane(viewUnix.getPanel()));
                }

                pnlSystem.add(tabViews);
            }

            return pnlSystem;
        } // end of getContentPanel()
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window window = e.getWindow();
                window.setVisible(false);
                window.dispose();
                System.exit(0);
            }
        });

        // The context indicator is set before the view is created, so the view is built in that
        // context.
        TaskManagerFactory.setContextIndicator(IDARConstants.CONTEXT_IPLANET_5_CONSOLE);

        frame.getContentPane().add(new IDARView());
        frame.pack();
        frame.setVisible(true);
    }

} // end of the class IDARView
