/*
 * Edits an on-bind rule through a name field above a tabbed pane holding an ActionToExecuteView
 * and a SettingsView. The data model is forwarded to both sub-views, as is the console info once
 * they exist, and resetContent and applyChanges handle the name first and then the two sub-views
 * in tab order. Validation errors surface as ConfigurationViewException, and when a sub-view fails
 * its tab is brought to the front before the exception propagates. The help topic follows
 * whichever tab is selected.
 */
package com.meltatra.idar.ui.configurator.rule;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.OnBindRuleBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * This class provides an interface through which users edit an on-bind rule.
 */
public class OnBindRuleView extends ConfigurationView implements SuiConstants {

    /**
     * Creates a OnBindRuleView.
     */
    public OnBindRuleView() {
        initComponents();
    }

    public OnBindRuleView(ConsoleInfo p_info, OnBindRuleBean p_model) {
        // Components come first so that setConsoleInfo and setDataModel can forward to the
        // sub-views initComponents creates.
        initComponents();
        setConsoleInfo(p_info);
        setDataModel(p_model);

        try {
            // Loads the name and both tabs from the model; failures are printed and construction
            // still completes.
            resetContent();
        }
        catch (ConfigurationViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the data model on the view and its sub-views.
     */
    public void setDataModel(IDARModelBean p_model, boolean p_propagate) {
        // Both sub-views get the same bean, so they read and write the on-bind rule this view
        // edits.
        super.setDataModel(p_model, p_propagate);
        viewRule.setDataModel(p_model);
        viewSettings.setDataModel(p_model);
    }

    /**
     * Sets the console info on the widgets of this container
     */
    public void setConsoleInfo(ConsoleInfo p_info) {
        super.setConsoleInfo(p_info);
        // Sub-views receive console info only once initComponents has created them; a null
        // viewRule means neither exists yet.
        if (viewRule != null) {
            viewRule.setConsoleInfo(p_info);
            viewSettings.setConsoleInfo(p_info);
        }
    }

    /**
     * Initializes the components of this view.
     */
    protected void initComponents() {
        // Create main layout constraints.
        GridBagConstraints gridBagConstraints;

        // Set the border of this view.
        setBorder(BorderFactory.createEmptyBorder(9, 9, 9, 9));

        // Create and set title panel.
        pnlTitle = new TitlePanel();
        pnlTitle.setIcon(ImageFactory.getImage("RULE"));
        pnlTitle.setText(IDARResourceSet.getString("ruleOnBind", "TITLE"));

        // Create components for rule options.
        tfName = new JTextField();
        lblName = new JLabel(IDARResourceSet.getString("ruleGeneral",
                "RULE_NAME")
                + ":");
        lblName.setLabelFor(tfName);

        // Create and layout sub-views for this view.
        tabViews = new JTabbedPane();
        viewRule = new ActionToExecuteView();
        // The action tab's default note is replaced with one specific to on-bind rules.
        viewRule.setNote(IDARResourceSet.getString("ruleOnBind", "NOTE"));
        viewSettings = new SettingsView();
        viewRule.addBlankPanelListener(this);
        viewSettings.addBlankPanelListener(this);
        // Tabs are added in this order, so the action tab is the one selected by default.
        tabViews.addTab(viewRule.getTitleText(), null, viewRule.getPanel());
        tabViews.addTab(viewSettings.getTitleText(), null,
                viewSettings.getPanel());

        // Layout components of this view.
        setLayout(new BorderLayout());
        // North area: the title panel across the full width in row 0, then the name label and its
        // field in row 1, with only the field taking extra width.
        BlankPanel pnl = new BlankPanel();
        pnl.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnl.add(pnlTitle, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        pnl.add(lblName, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 9;
        gridBagConstraints.insets.bottom = 9;
        gridBagConstraints.insets.right = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        pnl.add(tfName, gridBagConstraints);

        add(pnl, BorderLayout.NORTH);
        // The tabbed pane takes the CENTER region, so it gets all space left below the name row.
        add(tabViews, BorderLayout.CENTER);
    }

    /**
     * Returns the help topic associated with this view.
     */
    public String getHelpTopic() {
        // Relies on the selected tab's component being a ConfigurationView;
        // ActionToExecuteView.getPanel returns the view itself, so the action tab's help topic
        // comes from that view.
        return ((ConfigurationView) tabViews.getSelectedComponent()).getHelpTopic();
    }

    /**
     * Resets content of this view.
     */
    public void resetContent() throws ConfigurationViewException {
        IDARModelBean model = super.getDataModel();
        if (model != null) {
            // The name field is filled from the bean's id; with no model nothing is reset, so the
            // widgets keep whatever they showed before.
            tfName.setText(model.getId());
            viewRule.resetContent();
            viewSettings.resetContent();
        }
    }

    /**
     * Applies changes made by user in this view.
     */
    public void applyChanges() throws ConfigurationViewException {
        OnBindRuleBean model = (OnBindRuleBean) super.getDataModel();
        if (model != null) {
            // A blank or whitespace-only name is rejected before anything is written to the model.
            if (tfName.getText().trim().equals("")) {
                throw new ConfigurationViewException(
                        IDARResourceSet.getString("error", "ERR_NO_ID"));
            }
            // setName is only called when the text differs from the current name, so an unchanged
            // name never reaches the uniqueness check; a clash is reported with the rejected name
            // in the message.
            if (!model.getName().equals(tfName.getText())) {
                try {
                    model.setName(tfName.getText());
                }
                catch (UniqueNameException e) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error", "UNIQUE_NAME",
                                    tfName.getText()));
                }
            }
            try {
                // Sub-views are applied in tab order and the first failure stops the rest: if the
                // action tab fails, settings are not applied, though a name change made above
                // already stands.
                viewRule.applyChanges();
            }
            catch (ConfigurationViewException e) {
                // Show action view when an exception occurs.
                tabViews.setSelectedComponent(viewRule.getPanel());
                // Rethrown after switching tabs, so the caller still reports the error while the
                // user sees the tab that caused it.
                throw e;
            }
            try {
                viewSettings.applyChanges();
            }
            catch (ConfigurationViewException e) {
                // Show settings view when an exception occurs.
                tabViews.setSelectedComponent(viewSettings.getPanel());
                throw e;
            }
        }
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
        return IDARResourceSet.getString("ruleOnBind", "TITLE");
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
        // With a null model, resetContent skips every step, so the name field stays empty.
        frame.getContentPane().add(new OnBindRuleView(null, null));
        frame.pack();
        frame.setVisible(true);
    }

    private OnBindRuleBean model;

    // Rule components
    private JLabel lblName;
    private JTextField tfName;

    // Components of this view
    private TitlePanel pnlTitle;
    private JTabbedPane tabViews;
    private ActionToExecuteView viewRule;
    private ConfigurationView viewSettings;
}
