/*
 * Shows six check boxes that mirror six boolean statistics flags of a LogPropertyBean and copies
 * them back. resetContent pulls the flags from the data model into the boxes, and applyChanges
 * pushes the box states into the same model; both read the model through getDataModel, so a model
 * must be set before either does anything. With no model, resetContent clears and greys out every
 * box and applyChanges does nothing. initComponents must run first, since both methods dereference
 * the check-box fields it creates.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides an interface through which users can modify the logging
 * levels of a process.
 */
public class StatisticsView extends ConfigurationView implements SuiConstants {

    /**
     * Creates a StatisticsView.
     */
    public StatisticsView() {
        initComponents(true);
    }

    public StatisticsView(boolean p_scrollable) {
        // Both branches hand initComponents the same value p_scrollable holds, and the layout it
        // builds does not depend on that flag.
        if (p_scrollable)
            initComponents(true);
        else
            initComponents(false);
    }

    public StatisticsView(boolean p_scrollable, ConsoleInfo p_info) {
        // The console info is stored before the components are built, while the no-argument
        // constructor sets none at all.
        setConsoleInfo(p_info);
        if (p_scrollable)
            initComponents(true);
        else
            initComponents(false);
    }

    /**
     * Copies each statistics flag from the LogPropertyBean into its check box, pairing boxes and
     * model getters one to one.
     */
    public void resetContent() throws ConfigurationViewException {
        LogPropertyBean model = (LogPropertyBean) getDataModel();
        Debug.println(7, "StatisticsView.resetContent: model=" + model);
        if (model != null) {
            setViewEnabled(true);
            chkMods.setSelected(model.isModificationStatisticsEnabled());
            chkOps.setSelected(model.isOperationStatisticsEnabled());
            chkConns.setSelected(model.isConnectionStatisticsEnabled());
            chkStats.setSelected(model.isGeneralStatisticsEnabled());
            chkAudits.setSelected(model.isAuditStatisticsEnabled());
            chkAcls.setSelected(model.isAclStatisticsEnabled());
        } else {
            // With no model the boxes are first unchecked and then disabled, so the view shows an
            // empty, non-editable state instead of whatever a previous model left behind.
            setViewDefaults();
            setViewEnabled(false);
        }
    }

    /**
     * Writes each box's selected state into the matching model setter; with a null model the edits
     * are dropped and no exception is thrown.
     */
    public void applyChanges() throws ConfigurationViewException {
        LogPropertyBean model = (LogPropertyBean) getDataModel();
        Debug.println("StatisticsView.applyChanges: model=" + model);
        if (model != null) {
            model.setModificationStatisticsEnabled(chkMods.isSelected());
            model.setOperationStatisticsEnabled(chkOps.isSelected());
            model.setConnectionStatisticsEnabled(chkConns.isSelected());
            model.setGeneralStatisticsEnabled(chkStats.isSelected());
            model.setAuditStatisticsEnabled(chkAudits.isSelected());
            model.setAclStatisticsEnabled(chkAcls.isSelected());
        }
    }

    /**
     * Initializes the components of this view.
     */
    protected void initComponents() {
        initComponents(true);
    }

    /**
     * Initializes the components of this view.
     */
    protected void initComponents(boolean p_scrollable) {
        // Create layout constraints and add component to view.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        setLayout(new java.awt.GridBagLayout());

        // Create components for log levels
        chkMods = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "MODS"));
        chkOps = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "OPS"));
        chkConns = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "CONNS"));
        chkStats = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "STATS"));
        chkAudits = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "AUDITS"));
        chkAcls = new JCheckBox(IDARResourceSet.getString("propertyLogLevel",
                "ACLS"));

        // Layout log levels components
        int row = 0;
        // Every box sits in column 0, anchored top-left and filling horizontally with weightx 1.0
        // so it widens with the panel; the insets leave a 9-pixel gap above and to the left of
        // each box.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(9, 9, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row++;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        this.add(chkMods, gridBagConstraints);

        // The same constraints object is reused; GridBagLayout keeps its own copy on each add, so
        // bumping gridy moves only the next box down a row, giving rows 0 to 5.
        gridBagConstraints.gridy++;
        this.add(chkOps, gridBagConstraints);
        gridBagConstraints.gridy++;
        this.add(chkConns, gridBagConstraints);
        gridBagConstraints.gridy++;
        this.add(chkStats, gridBagConstraints);
        gridBagConstraints.gridy++;
        this.add(chkAudits, gridBagConstraints);
        gridBagConstraints.gridy++;
        // Only the last row gets weighty 1.0, so it absorbs all spare height and, with the
        // NORTHWEST anchor, the six boxes stay packed at the top.
        gridBagConstraints.weighty = 1.0;
        this.add(chkAcls, gridBagConstraints);
    }

    /**
     * Returns the panel associated with this view.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * Returns the title text associated with this view.
     */
    public String getTitleText() {
        // The title comes from the same resource group as the check-box labels, under the TITLE
        // key.
        return IDARResourceSet.getString("propertyLogLevel", "TITLE");
    }

    /**
     * Returns the help topic associated with this view.
     */
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Sets the enabled states of all view components.
     */
    private void setViewEnabled(boolean p_enabled) {
        // Called with false only when resetContent finds no model, and with true whenever a model
        // is present.
        chkMods.setEnabled(p_enabled);
        chkOps.setEnabled(p_enabled);
        chkConns.setEnabled(p_enabled);
        chkStats.setEnabled(p_enabled);
        chkAudits.setEnabled(p_enabled);
        chkAcls.setEnabled(p_enabled);
    }

    /**
     * Sets the default states of all view components.
     */
    private void setViewDefaults() {
        chkMods.setSelected(false);
        chkOps.setSelected(false);
        chkConns.setSelected(false);
        chkStats.setSelected(false);
        chkAudits.setSelected(false);
        chkAcls.setSelected(false);
    }

    /**
     * Main method.  For testing only.
     */
    public static void main(String[] args) {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                java.awt.Window w = e.getWindow();
                w.setVisible(false);
                w.dispose();
                System.exit(0);
            }
        });
        // The test frame builds the non-scrollable variant with no console info or model and never
        // calls resetContent, so the boxes show unchecked and enabled.
        frame.getContentPane().add(new StatisticsView(false));
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Help topic.
     */
    private static final String HELP_TOPIC = "Server-Configuration-Logs";

    // Components for log level options
    private JLabel lblLogLevel;
    private BlankPanel pnlStatistics;
    private JCheckBox chkMods;
    private JCheckBox chkOps;
    private JCheckBox chkConns;
    private JCheckBox chkStats;
    private JCheckBox chkAudits;
    private JCheckBox chkAcls;
    private JPanel _pnlLogLevel;
}
