/*
 * Swing configuration page that edits which attributes a network group may return in responses.
 * One of three mutually exclusive radio modes (allow all, forbid listed, allow only listed) is
 * paired with an editable attribute list. resetContent copies the NetworkGroupBean's flags and
 * attribute vector into the widgets, and applyChanges validates them and writes them back. The
 * list model, the radio buttons and the Add/Edit/Remove buttons share state through
 * setButtonEnablement, which every radio, selection and list-data event calls so the buttons
 * always match the current mode and selection. initComponents must run before resetContent,
 * because resetContent fills listModel and selects radios that initComponents creates.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.AttributeDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AttributeResponseRestrictionView extends ConfigurationView implements SuiConstants {
    private JTextArea txtNote;
    private JTextArea txtSearchNote;

    private BlankPanel pnlAttribute;
    private JRadioButton radAllowAll;
    private JRadioButton radForbidThese;
    private JRadioButton radAllowThese;
    private JPanel pnlButtons;
    /**
     * Displays listModel; its selection drives Edit/Remove, and a double-click on it triggers
     * Edit.
     */
    private JList lstAttributes;
    private JButton butAdd;
    /**
     * Package-visible rather than private; the list's double-click handler reaches it through the
     * outer-instance reference to reuse its action handler.
     */
    JButton butEdit;
    private JButton butRemove;

    /**
     * Working copy of the attribute names; it is filled from the bean by resetContent and copied
     * back by applyChanges.
     */
    private DefaultListModel listModel;

    private static final String HELP_TOPIC = "NetworkGroup-Attribute-Return";

    /**
     * Builds the widgets without a console or data model, so no radio is selected and all three
     * list buttons start disabled; main uses this form.
     */
    public AttributeResponseRestrictionView() {
        initComponents();
    }

    /**
     * The console info and model must be set before initComponents and resetContent, since
     * resetContent reads getDataModel; if the model is null, resetContent throws and the exception
     * is swallowed here, leaving the freshly built, unselected widgets.
     */
    public AttributeResponseRestrictionView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
        setConsoleInfo(consoleInfo);
        setDataModel(model);
        initComponents();
        try {
            resetContent();
        } catch (ConfigurationViewException ex) {
        }
    }

    protected void initComponents() {
        // Search note..
        this.txtSearchNote = new JTextArea();
        // Read-only wrapped text whose background matches the panel, so the note reads like a
        // multi-line label rather than an input field.
        txtSearchNote.setText(IDARResourceSet.getString("groupAttributeResponseRestrictions", "SEARCH_NOTE"));
        txtSearchNote.setEditable(false);
        txtSearchNote.setBackground(getBackground());
        txtSearchNote.setLineWrap(true);
        txtSearchNote.setWrapStyleWord(true);

        // Attribute panel
        pnlAttribute = new BlankPanel();
        // The view listens to its own panel's blank-panel events.
        pnlAttribute.addBlankPanelListener(this);
        radAllowAll = new JRadioButton(IDARResourceSet.getString("groupAttributeResponseRestrictions", "ALLOW_ALL"));
        // Each radio button re-runs setButtonEnablement on click, because switching to or from
        // allow-all changes whether the list and its buttons are usable.
        radAllowAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        radForbidThese = new JRadioButton(IDARResourceSet.getString("groupAttributeResponseRestrictions",
                "FORBID_ATTRIBUTES"));
        radForbidThese.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        radAllowThese = new JRadioButton(IDARResourceSet.getString("groupAttributeResponseRestrictions",
                "ALLOW_ONLY_ATTRIBUTES"));
        radAllowThese.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        // The ButtonGroup makes the three modes mutually exclusive; selecting one clears the
        // others.
        ButtonGroup searchRadioGroup = new ButtonGroup();
        searchRadioGroup.add(radAllowAll);
        searchRadioGroup.add(radForbidThese);
        searchRadioGroup.add(radAllowThese);

        pnlButtons = initButtonBar();
        listModel = new DefaultListModel();
        lstAttributes = new JList(listModel);
        lstAttributes.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_attributes_to_include_or_exclude"));
        lstAttributes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                setButtonEnablement();
            }
        });
        // Listening on the model as well as on the selection keeps Edit/Remove correct after add,
        // replace and remove calls, which change the size without a user click.
        lstAttributes.getModel().addListDataListener(new ListDataListener() {
            public void contentsChanged(ListDataEvent evt) {
                setButtonEnablement();
            }

            public void intervalAdded(ListDataEvent evt) {
                setButtonEnablement();
            }

            public void intervalRemoved(ListDataEvent evt) {
                setButtonEnablement();
            }
        });
        lstAttributes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // Routes a double-click through the Edit button so the same handler and its
                    // selected-index lookup are reused.
                    AttributeResponseRestrictionView.this.butEdit.doClick();
                }
            }
        });

        // Build the layout
        setLayout(new GridBagLayout());

        // Attribute panel
        int y = 0;
        // Rows are stacked with y++: note at 0, three radios at 1–3, buttons at 4, list at 5.
        pnlAttribute.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 9);
        c.gridx = 0;
        c.gridy = y++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        pnlAttribute.add(txtSearchNote, c);
        GridBagConstraints radAllowAllGbc = new GridBagConstraints();
        radAllowAllGbc.insets = new Insets(9, 9, 0, 9);
        radAllowAllGbc.gridx = 0;
        radAllowAllGbc.gridy = y++;
        radAllowAllGbc.gridwidth = GridBagConstraints.REMAINDER;
        radAllowAllGbc.weightx = 1.0;
        radAllowAllGbc.anchor = GridBagConstraints.NORTHWEST;
        radAllowAllGbc.fill = GridBagConstraints.HORIZONTAL;
        pnlAttribute.add(radAllowAll, radAllowAllGbc);
        GridBagConstraints radForbidTheseGbc = new GridBagConstraints();
        radForbidTheseGbc.insets = new Insets(9, 9, 0, 9);
        radForbidTheseGbc.gridx = 0;
        radForbidTheseGbc.gridy = y++;
        radForbidTheseGbc.gridwidth = GridBagConstraints.REMAINDER;
        radForbidTheseGbc.weightx = 1.0;
        radForbidTheseGbc.anchor = GridBagConstraints.NORTHWEST;
        radForbidTheseGbc.fill = GridBagConstraints.HORIZONTAL;
        pnlAttribute.add(radForbidThese, radForbidTheseGbc);
        GridBagConstraints radAllowTheseGbc = new GridBagConstraints();
        radAllowTheseGbc.insets = new Insets(9, 9, 0, 9);
        radAllowTheseGbc.gridx = 0;
        radAllowTheseGbc.gridy = y++;
        radAllowTheseGbc.gridwidth = GridBagConstraints.REMAINDER;
        radAllowTheseGbc.weightx = 1.0;
        radAllowTheseGbc.anchor = GridBagConstraints.NORTHWEST;
        radAllowTheseGbc.fill = GridBagConstraints.HORIZONTAL;
        pnlAttribute.add(radAllowThese, radAllowTheseGbc);
        GridBagConstraints pnlButtonsGbc = new GridBagConstraints();
        // The left inset of 24 instead of 9 indents the button bar and list under the radio
        // buttons.
        pnlButtonsGbc.insets = new Insets(9, 24, 0, 9);
        pnlButtonsGbc.gridx = 0;
        pnlButtonsGbc.gridy = y++;
        pnlButtonsGbc.gridwidth = GridBagConstraints.REMAINDER;
        pnlButtonsGbc.weightx = 1.0;
        pnlButtonsGbc.anchor = GridBagConstraints.NORTHWEST;
        pnlButtonsGbc.fill = GridBagConstraints.HORIZONTAL;
        pnlAttribute.add(pnlButtons, pnlButtonsGbc);
        GridBagConstraints lstAttributesGbc = new GridBagConstraints();
        lstAttributesGbc.insets = new Insets(9, 24, 9, 9);
        lstAttributesGbc.gridx = 0;
        // The last row takes y without incrementing, and only this row has weighty, so the
        // scrolled list absorbs all extra vertical space.
        lstAttributesGbc.gridy = y;
        lstAttributesGbc.gridwidth = GridBagConstraints.REMAINDER;
        lstAttributesGbc.weightx = 1.0;
        lstAttributesGbc.weighty = 1.0;
        lstAttributesGbc.anchor = GridBagConstraints.NORTHWEST;
        lstAttributesGbc.fill = GridBagConstraints.BOTH;
        pnlAttribute.add(new JScrollPane(lstAttributes), lstAttributesGbc);

        y = 0;
        GridBagConstraints attributeGbc = new GridBagConstraints();
        attributeGbc.insets = new Insets(9, 9, 9, 9);
        attributeGbc.gridx = 0;
        attributeGbc.gridy = y++;
        attributeGbc.gridwidth = GridBagConstraints.REMAINDER;
        attributeGbc.weightx = 1.0;
        attributeGbc.weighty = 1.0;
        attributeGbc.anchor = GridBagConstraints.NORTHWEST;
        attributeGbc.fill = GridBagConstraints.BOTH;
        // The whole attribute panel is the sole child of the view and fills it in both directions.
        add(pnlAttribute, attributeGbc);
    }

    /**
     * Creates the three list buttons, wires their actions, and returns them in a left-aligned row;
     * it also assigns the butAdd, butEdit and butRemove fields that setButtonEnablement later
     * toggles.
     */
    protected JPanel initButtonBar() {
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        butAdd = ButtonFactory.createButton(IDARResourceSet.getString("button", "ADD"));
        butAdd.setToolTipText(IDARResourceSet.getString("tooltip", "add_attribute"));
        butAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The dialog is owned by the frame containing this view, so it stays modal over
                // the console window.
                Frame parent = IDARUtilities.getParentFrame(AttributeResponseRestrictionView.this);
                AttributeDialog dlgAddAttribute = new AttributeDialog(parent);
                dlgAddAttribute.showModal();
                if (!dlgAddAttribute.isCancel()) {
                    String attribute = dlgAddAttribute.getAttribute();
                    // A confirmed attribute is appended to the end of the list; the model's data
                    // listener then refreshes button enablement.
                    listModel.addElement(attribute);
                    fireBlankPanelEvent(new BlankPanelEvent(null));
                }
            }
        });
        // Every button starts disabled until setButtonEnablement runs from resetContent or from a
        // user event.
        butAdd.setEnabled(false);
        butEdit = ButtonFactory.createButton(IDARResourceSet.getString("button", "EDIT"));
        butEdit.setToolTipText(IDARResourceSet.getString("tooltip", "edit_attribute"));
        butEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Relies on Edit being enabled only when a row is selected, since the index is
                // used directly with listModel.get.
                int index = lstAttributes.getSelectedIndex();
                String attribute = listModel.get(index).toString();
                Frame parent = IDARUtilities.getParentFrame(AttributeResponseRestrictionView.this);
                AttributeDialog dlgEditAttribute = new AttributeDialog(parent, attribute);
                dlgEditAttribute.showModal();
                if (!dlgEditAttribute.isCancel()) {
                    attribute = dlgEditAttribute.getAttribute();
                    // Replaces the entry in place, so list order and the selected position are
                    // kept.
                    listModel.set(index, attribute);
                    fireBlankPanelEvent(new BlankPanelEvent(null));
                }
            }
        });
        butEdit.setEnabled(false);
        butRemove = ButtonFactory.createButton(IDARResourceSet.getString("button", "REMOVE"));
        butRemove.setToolTipText(IDARResourceSet.getString("tooltip", "remove_attribute"));
        butRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Remove acts on the first selected index; nothing is removed when the selection
                // is empty, yet the event below still fires.
                int index = lstAttributes.getSelectedIndex();
                if (index != -1) {
                    listModel.remove(index);
                    int size = listModel.size();
                    // Keeps a selection at the same position after removal, or clamps to the new
                    // last row; for example, removing index 2 from a three-item list leaves size
                    // 2, so index becomes 1.
                    if (index >= size) {
                        index = size - 1;
                    }
                    lstAttributes.addSelectionInterval(index, index);
                }
                fireBlankPanelEvent(new BlankPanelEvent(null));
            }
        });
        butRemove.setEnabled(false);
        // Sizing happens after all three buttons exist.
        ButtonFactory.resizeButton(butAdd);
        ButtonFactory.resizeButton(butEdit);
        ButtonFactory.resizeButton(butRemove);

        JPanel pnlButtonsInner = new JPanel();
        // The inner box lays the buttons in a row with 6-pixel gaps, and the outer FlowLayout
        // keeps that row at its preferred width on the left.
        pnlButtonsInner.setLayout(new BoxLayout(pnlButtonsInner, BoxLayout.X_AXIS));
        pnlButtonsInner.add(butAdd);
        pnlButtonsInner.add(Box.createHorizontalStrut(6));
        pnlButtonsInner.add(butEdit);
        pnlButtonsInner.add(Box.createHorizontalStrut(6));
        pnlButtonsInner.add(butRemove);
        pnlButtons.add(pnlButtonsInner);
        return pnlButtons;
    }

    /**
     * Derives widget state from the selected mode and the list selection; it stays idempotent so
     * any listener can call it at any time.
     */
    private void setButtonEnablement() {
        if (radAllowAll.isSelected()) {
            butAdd.setEnabled(false);
            butRemove.setEnabled(false);
            butEdit.setEnabled(false);
            // A null background makes the disabled list take on its parent's background, so it
            // looks inactive.
            lstAttributes.setBackground(null);
            lstAttributes.setEnabled(false);
        } else {
            butAdd.setEnabled(true);
            // Edit and Remove need a non-empty list and a selected row; Add only needs a
            // restricted mode.
            boolean enabled = (lstAttributes.getModel().getSize() != 0) && (lstAttributes.getSelectedIndex() != -1);
            butRemove.setEnabled(enabled);
            butEdit.setEnabled(enabled);
            lstAttributes.setBackground(Color.white);
            lstAttributes.setEnabled(true);
        }
    }

    /**
     * Writes the view back to the bean: the list is copied into a new Vector, checked, and then
     * exactly one of the three mode flags is set true.
     */
    public void applyChanges() throws ConfigurationViewException {
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        if (model == null) {
            // Verbosity level 6; the message text names a different view class than this one.
            Debug.println(6,
                    "Unable to set data model in AttributeSearchRestrictionView: Model = " + model);
            throw new ConfigurationViewException();
        }
        Vector newAttributes = new Vector();
        Enumeration newAttributeEnum = listModel.elements();
        while (newAttributeEnum.hasMoreElements()) {
            newAttributes.addElement(newAttributeEnum.nextElement());
        }
        // A forbid or allow-only mode with no attributes is rejected before anything in the bean
        // is touched, so a failed apply leaves the model unchanged.
        if ((radForbidThese.isSelected() || radAllowThese.isSelected()) && newAttributes.isEmpty()) {
            throw new ConfigurationViewException(getTitleText(), IDARResourceSet.getString("error", "ERR_NO_ATTRIBUTE"));
        }
        if (radForbidThese.isSelected()) {
            model.setForbiddenReturn(true);
            model.setPermittedReturn(false);
            model.setAllowAllReturn(false);
        } else if (radAllowThese.isSelected()) {
            model.setPermittedReturn(true);
            model.setForbiddenReturn(false);
            model.setAllowAllReturn(false);
        } else {
            // Allow-all is also the result when no radio is selected, as happens after the
            // no-argument constructor.
            model.setAllowAllReturn(true);
            model.setPermittedReturn(false);
            model.setForbiddenReturn(false);
        }
        // The attribute list is stored in every mode, including allow-all, so entries survive
        // switching modes and back.
        model.setForbiddenPermitReturn(newAttributes);
    }

    /**
     * The view is its own panel.
     */
    public JPanel getPanel() {
        return this;
    }

    public String getTitleText() {
        return IDARResourceSet.getString("groupAttributeResponseRestrictions", "TITLE");
    }

    /**
     * Reloads every widget from the bean, discarding unapplied edits; a null model throws
     * ConfigurationViewException.
     */
    public void resetContent() throws ConfigurationViewException {
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        Debug.println("AttributeResponseRestrictionView.resetContent: model=" + model);
        if (model != null) {
            // Clearing first means repeated resets do not duplicate entries; each stored element
            // is shown by its toString text.
            listModel.clear();
            Enumeration oldAttributeEnum = model.getForbiddenPermitReturn().elements();
            while (oldAttributeEnum.hasMoreElements()) {
                listModel.addElement(oldAttributeEnum.nextElement().toString());
            }
            // Flag precedence is forbidden, then permitted, then allow-all, so a bean with both
            // forbidden and permitted set shows as forbid.
            if (model.getForbiddenReturn()) {
                radForbidThese.setSelected(true);
            } else if (model.getPermittedReturn()) {
                radAllowThese.setSelected(true);
            } else {
                radAllowAll.setSelected(true);
            }
            // Needed because setSelected does not fire ActionEvents, so the radio listeners do not
            // run on a programmatic selection.
            setButtonEnablement();
        } else {
            Debug.println(6,
                    "Unable to set data model in AttributeSearchRestrictionView: Model = " + model);
            throw new ConfigurationViewException();
        }
    }

    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Standalone preview in a bare frame with no console or model; closing the window exits the
     * JVM.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                Window window = evt.getWindow();
                window.setVisible(false);
                window.dispose();
                System.exit(0);
            }
        });
        frame.getContentPane().add(new AttributeResponseRestrictionView());
        frame.pack();
        frame.setVisible(true);
    }
}
