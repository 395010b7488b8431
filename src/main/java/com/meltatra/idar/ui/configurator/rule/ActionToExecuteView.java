/*
 * Lets the user pick, from the actions defined in a rule's parent configuration, the single action
 * the rule runs, with buttons to create a new action or edit the chosen one. setDataModel loads
 * the action collection from BeanSpace into a DynamicComboBoxModel, resetContent selects the
 * rule's first action id or NONE, and applyChanges replaces the rule's data with one RuleData for
 * the selection. Selection changes re-aim the edit task at the selected reference, and the create
 * task is pointed at the model's parent configuration. initComponents must run before setDataModel
 * or resetContent, which use the combo box and new-item listener it creates.
 */
package com.meltatra.idar.ui.configurator.rule;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.OnBindRuleBean;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.RuleBean;
import com.meltatra.idar.objectmodel.bean.RuleData;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.NewItemListener;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class provides an interface through which users select the action
 * executed by a rule.
 */
public class ActionToExecuteView extends ConfigurationView implements
        SuiConstants {

    /**
     * Creates a ActionToExecuteView.
     */
    public ActionToExecuteView() {
        initComponents();
    }

    public ActionToExecuteView(ConsoleInfo p_info, OnBindRuleBean p_model) {
        // Set model and listeners.
        setConsoleInfo(p_info);
        // initComponents runs before setDataModel because setDataModel hands the rebuilt combo
        // model to newItemListener, which only exists once initComponents has run.
        initComponents();
        setDataModel(p_model);

        try {
            // Fills the widgets from the model just set; a failure is only printed, so
            // construction still completes.
            resetContent();
        }
        catch (ConfigurationViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the console info on the view.
     */
    public void setConsoleInfo(ConsoleInfo p_info) {
        Debug.println(6, "ActionToExecuteView.setConsoleInfo: info=" + p_info);
        super.setConsoleInfo(p_info);
        // createTask and editTask are field initializers, so they already exist here even when
        // this runs before initComponents, as in the two-argument constructor.
        createTask.setConsoleInfo(p_info);
        editTask.setConsoleInfo(p_info);
    }

    public void setNote(String p_note) {
        // Replaces the explanatory text shown above the combo box; OnBindRuleView uses this to
        // supply its own note.
        txtAction.setText(p_note);
    }

    /**
     * Sets the data model on the view.
     */
    public void setDataModel(IDARModelBean p_model, boolean p_propagate) {
        Debug.println(6, "ActionToExecuteView.setDataModel: model=" + p_model
                + " reset=" + p_propagate);
        // Reset combo box model.
        if (p_model != null) {
            // New actions created from this view go under the same parent configuration as the
            // rule.
            createTask.setParentConfiguration(p_model.getParentConfiguration());
            IDARBeanCollection actions = null;
            try {
                // If retrieval fails the error is printed and actions stays null, which is then
                // handed to DynamicComboBoxModel as is.
                actions = BeanSpace.getInstance().retrieveBeanCollection(
                        p_model.getParentConfiguration(), "action");
            }
            catch (RetrievalException e) {
                e.printStackTrace();
            }
            catch (NoSuchBeanException e) {
                e.printStackTrace();
            }
            // The previous selection is read before the model is replaced and reapplied to the new
            // one; on the first call cbModel is null, so null is reapplied.
            Object saved = null;
            if (cbModel != null) {
                saved = cbModel.getSelectedItem();
            }
            cbModel = new DynamicComboBoxModel(actions);
            // The new-item listener is pointed at the rebuilt model each time the list is
            // reloaded.
            newItemListener.setModel(cbModel);

            // Keep the previous selection.
            cbModel.setSelectedItem(saved);
            // cboAction is null only when this runs before initComponents; otherwise the new model
            // is installed with event firing turned off around the swap.
            if (cboAction != null) {
                setEventFiringEnabled(false);
                cboAction.setModel(cbModel);
                setEventFiringEnabled(true);
            }
        }
        // The superclass receives the model only after the combo has been rebuilt; when p_model is
        // null the old combo model is left in place.
        super.setDataModel(p_model, p_propagate);
    }

    /**
     * Initializes the components of this view.
     */
    protected void initComponents() {
        // Create components for the action.
        txtAction = new JTextArea();
        // The note is a read-only, word-wrapping text area painted with the panel's background, so
        // it reads like a multi-line label.
        txtAction.setText(IDARResourceSet.getString("eventAction", "NOTE"));
        txtAction.setEditable(false);
        txtAction.setBackground(getBackground());
        txtAction.setLineWrap(true);
        txtAction.setWrapStyleWord(true);
        cboAction = new JComboBox();
        cboAction.setToolTipText(IDARResourceSet.getString("tooltip",
                "action_to_execute"));
        // cbModel is still null on a fresh view, so the combo keeps its default model until
        // setDataModel installs a DynamicComboBoxModel.
        if (cbModel != null)
            cboAction.setModel(cbModel);
        cboAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent p_evt) {
                // Any selection change, including those made by resetContent, re-aims the edit
                // task at the newly selected action.
                setEditEnabled();
            }
        });
        butNewAction = new TaskButton(createTask);
        ButtonFactory.resizeButton(butNewAction);
        // The listener is bound to the New button here and only receives its combo model later, in
        // setDataModel.
        newItemListener = new NewItemListener(butNewAction);
        butEditAction = new TaskButton(editTask);
        ButtonFactory.resizeButton(butEditAction);

        // Layout components of this view.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        setLayout(new java.awt.GridBagLayout());
        int row = 0;

        setLayout(new java.awt.GridBagLayout());
        // Row 0: the note spans all remaining columns and fills horizontally above the combo row.
        gridBagConstraints.insets.top = 9;
        gridBagConstraints.insets.left = 9;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row++;
        add(txtAction, gridBagConstraints);

        // Row 1: the combo in column 0 takes all extra width, with the New and Edit buttons at
        // natural size in columns 1 and 2; each cell has weighty 1.0 so the row takes spare height
        // while the NORTHWEST anchors keep everything at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(9, 9, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(cboAction, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(9, 9, 0, 0);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        add(butNewAction, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(9, 6, 9, 9);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = row++;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        add(butEditAction, gridBagConstraints);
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
        return IDARResourceSet.getString("eventAction", "TITLE");
    }

    /**
     * Applies changes made by user in this view.
     */
    public void applyChanges() throws ConfigurationViewException {
        // Replaces all existing rule data with at most one entry: choosing an action with id X
        // stores RuleData(parent, X, 0), while choosing NONE or nothing leaves the rule with no
        // rule data.
        RuleBean model = (RuleBean) super.getDataModel();
        if (model != null) {
            model.removeAllRuleData();
            Object obj = cboAction.getSelectedItem();
            if (obj != null
                    && !DynamicComboBoxModel.NONE.equals(obj.toString())) {
                model.addRuleData(new RuleData(model.getParentConfiguration(),
                        obj.toString(), new Integer(0)));
            }
        }
    }

    /**
     * Resets content of this view.
     */
    public void resetContent() throws ConfigurationViewException {
        // Selects the action id of the rule's first RuleData; if there is none, or its id is
        // blank, the NONE entry is selected instead.
        RuleBean model = (RuleBean) super.getDataModel();
        Debug.println("ActionToExecuteView.resetContent: model=" + model);
        if (model != null) {
            RuleData[] data = model.getRuleData();
            String selection = null;
            // Only the first action is shown.
            if (data != null && data.length > 0 && data[0] != null) {
                selection = data[0].getActionId();
            }
            if (selection != null && !selection.trim().equals(""))
                cboAction.setSelectedItem(selection);
            else
                cboAction.setSelectedItem(DynamicComboBoxModel.NONE);
            // Keeps the edit task in step with the selection just made.
            setEditEnabled();
        }
    }

    /**
     * Returns the help topic associated with this view.
     */
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Points the edit task at the selected action.
     */
    private void setEditEnabled() {
        // Assumes the combo holds a DynamicComboBoxModel, which only setDataModel with a non-null
        // model installs; the edit task receives the reference behind the selected entry.
        editTask.setObject(((DynamicComboBoxModel) cboAction.getModel()).getSelectedReference());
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
        // The test frame uses the no-argument constructor, so no console info, model or action
        // list is loaded.
        frame.getContentPane().add(new ActionToExecuteView());
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Help topic.
     */
    private static final String HELP_TOPIC = "Event-OnBind-Event";

    // Rule components
    private JTextArea txtAction;
    private JComboBox cboAction;
    private DynamicComboBoxModel cbModel;
    private JButton butNewAction;
    private JButton butEditAction;
    private NewItemListener newItemListener;

    // Data model
    private RuleBean model;

    /**
     * Bound to the Edit button in initComponents; setEditEnabled keeps its object in step with the
     * combo selection.
     */
    protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask();
    /**
     * Bound to the New button; its parent configuration is set in setDataModel.
     */
    protected final IplanetCreateAndEditObjectTask createTask = new IplanetCreateAndEditObjectTask(
            "change-group");
}
