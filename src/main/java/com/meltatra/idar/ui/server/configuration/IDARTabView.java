/*
 * Two-tab container that joins the system-settings IDARView and an IDAREncryptionPanel into one
 * ConfigurationView. setDataModel, setConsoleInfo, resetContent and applyChanges are each
 * forwarded to both sub-views, settings first. resetContent and applyChanges stop at the first
 * sub-view that throws, select its tab and rethrow. setDataModel also passes a non-null model to
 * the owning IDARServerNode, so the tree node renames itself and builds its children.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class IDARTabView extends ConfigurationView implements SuiConstants {
    private JTabbedPane tabViews;
    private IDARServerNode node;
    private ConfigurationView viewSettings;
    private ConfigurationView viewEncryption;

    /**
     * Constructor for the IDARTabView object
     */
    public IDARTabView() {
        // Without a node, setDataModel skips the tree-node update and only feeds the sub-views.
        this(null, null);
    } // end of the IDARTabView()

    /**
     * Constructor for the IDARTabView object
     */
    public IDARTabView(IDARServerNode node, ConsoleInfo info) {
        this.node = node;

        // This runs before initComponents, while both sub-views are still null, so only the
        // inherited info is stored; initComponents then reads it back through getConsoleInfo.
        setConsoleInfo(info);
        initComponents();
    } // end of the IDARTabView()

    public void setDataModel(IDARModelBean theModel, boolean clone) {
        Debug.println(7, "IDARTabView.setDataModel: model=" + theModel + " reset=" + clone); //$NON-NLS-1$ //$NON-NLS-2$
        //ensure that the proper node is getting this bean
        if (theModel != null && node != null) {
            // The cast requires every model set on this view to be an IDARBean.
            node.setModel((IDARBean) theModel);
        }

        //write the individual settings at once
        if (viewSettings != null) {
            // The sub-views always get false; only this view's own inherited call uses the
            // caller's clone flag.
            viewSettings.setDataModel(theModel, false);
        }

        if (viewEncryption != null) {
            viewEncryption.setDataModel(theModel, false);
        }

        super.setDataModel(theModel, clone);
    } // end of the setDataModel()

    public void resetContent() throws ConfigurationViewException {
        Debug.println("IDARTabView.resetConstent()"); //$NON-NLS-1$
        try {
            // If the settings reset fails, its tab is selected and the encryption view is not
            // reset.
            viewSettings.resetContent();
        } catch (ConfigurationViewException e) {
            tabViews.setSelectedComponent(viewSettings.getPanel());
            throw e;
        }

        try {
            viewEncryption.resetContent();
        } catch (ConfigurationViewException e) {
            tabViews.setSelectedComponent(viewEncryption.getPanel());
            throw e;
        }
    } // end of resetContent()

    public void applyChanges() throws ConfigurationViewException {
        Debug.println("IDARTabView.applyChanges"); //$NON-NLS-1$
        //write the individual settings at once
        try {
            // The settings are applied before the encryption changes, and a failure leaves the
            // encryption changes unapplied.
            viewSettings.applyChanges();
        } catch (ConfigurationViewException e) {
            tabViews.setSelectedComponent(viewSettings);
            throw e;
        }

        try {
            viewEncryption.applyChanges();
        } catch (ConfigurationViewException e) {
            tabViews.setSelectedComponent(viewEncryption);
            throw e;
        }
    } // end of the applyChanges()

    public JPanel getPanel() {
        return this;
    } // end of getPanel()

    public String getTitleText() {
        return "idartabs"; //$NON-NLS-1$
    } // end of getTitleText()

    public String getHelpTopic() {
        String topic = ""; //$NON-NLS-1$

        // The help topic follows the selected tab. It falls back to an empty string when that tab
        // is not a ConfigurationView.
        Component comp = tabViews.getSelectedComponent();

        if (comp instanceof ConfigurationView) {
            topic = ((ConfigurationView) comp).getHelpTopic();
        }

        return topic;
    } // end of getHelpTopic()

    /**
     * Sets the consoleInfo object.
     *
     * @param info
     *            consoleInfo object
     */
    public void setConsoleInfo(ConsoleInfo info) {
        Debug.println("IDARTabView.setConsoleInfo: consoleInfo " + info); //$NON-NLS-1$

        if (viewSettings != null) {
            viewSettings.setConsoleInfo(info);
        }

        if (viewEncryption != null) {
            viewEncryption.setConsoleInfo(info);
        }

        super.setConsoleInfo(info);
    }

    protected void initComponents() {
        Debug.println("IDARTabView.initComponents"); //$NON-NLS-1$
        tabViews = new JTabbedPane();

        ConsoleInfo info = getConsoleInfo();

        viewSettings = new IDARView();
        viewSettings.setConsoleInfo(info);

        viewEncryption = new IDAREncryptionPanel();
        viewEncryption.setConsoleInfo(info);

        // This container listens to the blank-panel events of both sub-views.
        viewSettings.addBlankPanelListener(this);
        viewEncryption.addBlankPanelListener(this);

        tabViews.addTab(viewSettings.getTitleText(), null, viewSettings.getPanel());
        tabViews.addTab(viewEncryption.getTitleText(), null, viewEncryption.getPanel());

        // The sub-views are filled here only if a model is already present when the components are
        // built.
        IDARModelBean theBean = getDataModel();

        if (theBean != null) {
            viewSettings.setDataModel(theBean);
            viewEncryption.setDataModel(theBean);
        }

        // The tabbed pane fills the whole panel.
        setLayout(new BorderLayout());
        tabViews.revalidate();
        add(tabViews, BorderLayout.CENTER);
    } // end of initComponents()

} // end of class IDARTabView
