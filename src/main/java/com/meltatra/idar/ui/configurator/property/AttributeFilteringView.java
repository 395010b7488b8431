/*
 * Edits how a matching forbidden entry is filtered: the match either drops the whole entry, drops
 * the listed attributes, or permits only the listed attributes, with an editable list of attribute
 * names. resetContent copies the bean's mode and attributes into the radio buttons and list, and
 * applyChanges validates the controls and writes them back. Every radio click, list selection
 * change and list content change runs setButtonEnablement, so the list and its Add, Edit and
 * Remove buttons are usable only in the two attribute modes. initComponents must run before either
 * method, because both use the controls it creates.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean;
import com.meltatra.idar.ui.common.AttributeDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The view class associated with an
 * {@link com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean}object.
 */
public class AttributeFilteringView extends ConfigurationView implements SuiConstants {
    /** The help topic associated with this view. */
    private static final String HELP_TOPIC = "Property-ForbiddenEntry-AttributeFiltering";

    /** "If Match..." label. */
    private JLabel lblIfMatch;

    /** Exclude the entire entry. */
    private JRadioButton radExcludeEntry;

    /** Exclude listed attributes. */
    private JRadioButton radExcludeAttributes;

    /** Include listed attributes in search result. */
    private JRadioButton radIncludeAttributes;

    /** Add an attribute to the list of attributes. */
    private JButton butAddAttribute;

    /** Remove an attribute from the list of attributes. */
    private JButton butRemoveAttribute;

    /** Edit an attribute from the list of attributes. */
    JButton butEditAttribute;

    /** Panels to hold the attribute bar. */
    private JPanel pnlAttributeBar;

    /** The list of attributes to include or exclude. */
    private JList lstAttributes;

    /** The list model for the list attribute. */
    private DefaultListModel listModel;

    /**
     * Constructor for the <code>AttributeFilteringView</code>.
     */
    public AttributeFilteringView() {
        initComponents();
    }

    /**
     * The console info is stored through the inherited setter before the components are built.
     */
    public AttributeFilteringView(ConsoleInfo info) {
        setConsoleInfo(info);
        initComponents();
    }

    /**
     * Validation happens before any setter runs, so a rejected apply leaves the bean's mode and
     * attributes as they were.
     */
    public void applyChanges() throws ConfigurationViewException {
        // The cast assumes the data model set on this view is a ForbiddenEntryPropertyBean; any
        // other bean type fails here with a ClassCastException.
        ForbiddenEntryPropertyBean model = (ForbiddenEntryPropertyBean) getDataModel();
        if (model != null) {
            // Can't have zero attributes in match mode, have to be able to
            // actually
            // do something...
            if ((radExcludeAttributes.isSelected() || radIncludeAttributes.isSelected())
                    && listModel.getSize() == 0)
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_ATTRIBUTES"));

            // Now we can get the mode
            if (radExcludeEntry.isSelected()) // exclude-entire-entry
                model.setMode(ForbiddenEntryPropertyBean.EXCLUDE_ENTIRE_ENTRY);
            else if (radExcludeAttributes.isSelected()) // exclude-attributes
                model.setMode(ForbiddenEntryPropertyBean.EXCLUDE_ATTRIBUTES);
            else if (radIncludeAttributes.isSelected()) // include-attributes
                model.setMode(ForbiddenEntryPropertyBean.PERMIT_ATTRIBUTES);

            // Now we can get the list of attributes to include or exclude
            Vector attributes = new Vector();
            // The entries are copied into a new Vector, so the bean is not handed the live
            // DefaultListModel. In exclude-entire-entry mode the names still in the list are saved
            // too, since the copy does not depend on the mode.
            Enumeration elements = listModel.elements();
            while (elements.hasMoreElements())
                attributes.addElement(elements.nextElement());
            model.setAttributes(attributes);
        } else {
            // Unlike resetContent, which quietly does nothing without a model, applying with no
            // model is reported as an error.
            throw new ConfigurationViewException("Model is null");
        }
    }

    /**
     * Each radio button is set from the same mode value; for example EXCLUDE_ATTRIBUTES selects
     * radExcludeAttributes, and the ButtonGroup deselects the other two.
     */
    public void resetContent() throws ConfigurationViewException {
        ForbiddenEntryPropertyBean model = (ForbiddenEntryPropertyBean) getDataModel();
        if (model != null) {
            // Set the mode
            int mode = model.getMode();
            radExcludeEntry.setSelected(mode == ForbiddenEntryPropertyBean.EXCLUDE_ENTIRE_ENTRY);
            radExcludeAttributes.setSelected(mode == ForbiddenEntryPropertyBean.EXCLUDE_ATTRIBUTES);
            radIncludeAttributes.setSelected(mode == ForbiddenEntryPropertyBean.PERMIT_ATTRIBUTES);

            // Get the list of attributes and add them to the list
            listModel.clear();
            // The list was cleared just above so a reload does not append to old entries. Each
            // bean attribute is stored as its toString() form, so applyChanges later writes
            // Strings back to the bean.
            Enumeration elements = model.getAttributes().elements();
            while (elements.hasMoreElements())
                listModel.addElement(elements.nextElement().toString());

            // Now that everything is initialized, set the button-enabled states
            setButtonEnablement();
        }
    }

    /**
     * Sets up components.
     */
    protected void initComponents() {
        // Creates every control, wires each change source to setButtonEnablement, then stacks the
        // pieces in successive rows of a GridBagLayout.
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        lblIfMatch = new JLabel();
        lblIfMatch.setText(IDARResourceSet.getString("propertyForbiddenEntryAttribute", "IF_MATCH") + ":");

        radExcludeEntry = new JRadioButton();
        radExcludeEntry.setText(IDARResourceSet.getString("propertyForbiddenEntryAttribute", "EXCLUDE_ENTIRE_ENTRY"));
        // Each of the three radio buttons re-runs setButtonEnablement on click, because only the
        // two attribute modes use the list.
        radExcludeEntry.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setButtonEnablement();
            }
        });

        radExcludeAttributes = new JRadioButton();
        radExcludeAttributes.setText(IDARResourceSet.getString("propertyForbiddenEntryAttribute", "EXCLUDE_ATTRIBUTES"));
        radExcludeAttributes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setButtonEnablement();
            }
        });

        radIncludeAttributes = new JRadioButton();
        radIncludeAttributes.setText(IDARResourceSet.getString("propertyForbiddenEntryAttribute", "INCLUDE_ATTRIBUTES"));
        radIncludeAttributes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setButtonEnablement();
            }
        });

        // The group keeps the three modes mutually exclusive. Exclude-entire-entry is preselected,
        // which matches the Add, Edit and Remove buttons starting disabled below.
        ButtonGroup group = new ButtonGroup();
        group.add(radExcludeEntry);
        group.add(radExcludeAttributes);
        group.add(radIncludeAttributes);
        group.setSelected(radExcludeEntry.getModel(), true);

        butAddAttribute = IDARJButtonFactory.create(IDARResourceSet.getString("button", "ADD"));
        butAddAttribute.setToolTipText(IDARResourceSet.getString("tooltip", "add_attribute"));
        ButtonFactory.resizeButton(butAddAttribute);
        butAddAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Opens a modal AttributeDialog over the enclosing frame. On OK the name is
                // appended, which fires intervalAdded and so updates the buttons. The
                // BlankPanelEvent with a null argument is fired the same way after Edit and
                // Remove.
                Frame parent = IDARUtilities.getParentFrame(AttributeFilteringView.this);
                AttributeDialog dialog = new AttributeDialog(parent);
                dialog.showModal();
                if (!dialog.isCancel()) {
                    String attribute = dialog.getAttribute();
                    listModel.addElement(attribute);
                    fireBlankPanelEvent(new BlankPanelEvent(null));
                }
            }
        });
        // Stays disabled until setButtonEnablement sees an attribute mode selected.
        butAddAttribute.setEnabled(false);

        butRemoveAttribute = IDARJButtonFactory.create(IDARResourceSet.getString("button", "REMOVE"));
        butRemoveAttribute.setToolTipText(IDARResourceSet.getString("tooltip", "remove_attribute"));
        ButtonFactory.resizeButton(butRemoveAttribute);
        butRemoveAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // After a removal the selection stays at the same index, or moves to the new last
                // row when the last row was removed. For example, with three items and index 2
                // removed, two remain and the selection becomes index 1. Removing the only item
                // makes current -1.
                int current = lstAttributes.getSelectedIndex();
                if (current != -1) {
                    listModel.remove(current);
                    int nremaining = listModel.size();
                    if (current >= nremaining)
                        current = nremaining - 1;
                    lstAttributes.addSelectionInterval(current, current);

                    // Fire a blank panel event so that we know the data model
                    // needs to
                    // be updated
                    fireBlankPanelEvent(new BlankPanelEvent(null));
                }
            }
        });
        butRemoveAttribute.setEnabled(false);

        butEditAttribute = IDARJButtonFactory.create(IDARResourceSet.getString("button", "EDIT"));
        butEditAttribute.setToolTipText(IDARResourceSet.getString("tooltip", "edit_attribute"));
        ButtonFactory.resizeButton(butEditAttribute);
        butEditAttribute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Replaces the selected entry in place, with the dialog pre-filled with its
                // current text. listModel.set fires contentsChanged, which re-runs
                // setButtonEnablement.
                int which = lstAttributes.getSelectedIndex();
                String toEdit = listModel.get(which).toString();
                Frame parent = IDARUtilities.getParentFrame(AttributeFilteringView.this);
                AttributeDialog dialog = new AttributeDialog(parent, toEdit);
                dialog.showModal();
                if (!dialog.isCancel()) {
                    listModel.set(which, dialog.getAttribute());
                    fireBlankPanelEvent(new BlankPanelEvent(null));
                }
            }
        });
        butEditAttribute.setEnabled(false);

        // The buttons sit left-aligned in Add, Edit, Remove order.
        pnlAttributeBar = new JPanel();
        pnlAttributeBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlAttributeBar.add(butAddAttribute);
        pnlAttributeBar.add(butEditAttribute);
        pnlAttributeBar.add(butRemoveAttribute);

        // The list shows five rows before the scroll pane starts scrolling.
        listModel = new DefaultListModel();
        lstAttributes = new JList(listModel);
        lstAttributes.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_attributes_to_include_or_exclude"));
        lstAttributes.setVisibleRowCount(5);
        // Selection changes re-run setButtonEnablement, so Edit and Remove follow whether a row is
        // selected.
        lstAttributes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setButtonEnablement();
            }
        });

        // This listener sits on the model, so it reacts to additions and removals from the buttons
        // and to the refill in resetContent alike.
        lstAttributes.getModel().addListDataListener(new ListDataListener() {
            public void contentsChanged(ListDataEvent e) {
                setButtonEnablement();
            }

            public void intervalAdded(ListDataEvent e) {
                setButtonEnablement();
            }

            public void intervalRemoved(ListDataEvent e) {
                setButtonEnablement();
            }
        });

        // Double-click edits the selected attribute
        lstAttributes.addMouseListener(new MouseAdapter() {
            // A double-click goes through the Edit button's doClick, so it runs the same handler
            // as pressing Edit.
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    butEditAttribute.doClick();
            }
        });

        // Each component below takes the next row, since gridy is set from row++.
        int row = 0;

        gbc = new GridBagConstraints();
        // The label has no right inset, unlike the rows below it, and spans every column through
        // REMAINDER.
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(lblIfMatch, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(radExcludeEntry, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(radExcludeAttributes, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(radExcludeAttributes, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(radIncludeAttributes, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(pnlAttributeBar, gbc);

        // The list's scroll pane is the only component with nonzero weights, so it takes all extra
        // space when the view grows.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = row++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(new JScrollPane(lstAttributes), gbc);
    }

    /**
     * Make sure that the Add/Remove buttons are hooked up properly. If the list is
     * empty, then remove should be disabled, etc.
     */
    private void setButtonEnablement() {
        // In exclude-entire-entry mode the list and all three buttons are disabled. The null
        // background makes the list show its parent's background, which sets it apart from the
        // white background of the enabled state.
        if (radExcludeEntry.isSelected()) {
            // Disable
            butAddAttribute.setEnabled(false);
            butRemoveAttribute.setEnabled(false);
            butEditAttribute.setEnabled(false);
            lstAttributes.setEnabled(false);
            lstAttributes.setBackground(null);
        } else {
            // Enable
            butAddAttribute.setEnabled(true);
            lstAttributes.setEnabled(true);
            lstAttributes.setBackground(Color.white);

            // Now we have to enable/disable the edit and remove buttons
            boolean onOffState = true;
            // Edit and Remove are enabled only when the list has items and the selected index lies
            // inside it. For example, with two items, no selection (-1) or a selection at index 2
            // both turn them off.
            if (lstAttributes.getModel().getSize() == 0)
                // Definitely off!
                onOffState = false;
            else if (lstAttributes.getSelectedIndex() == -1)
                // No selection to remove
                onOffState = false;
            else if (lstAttributes.getModel().getSize() <= lstAttributes.getSelectedIndex())
                // Selection lies beyond the end of the list
                onOffState = false;

            // Now apply that to the buttons
            butRemoveAttribute.setEnabled(onOffState);
            butEditAttribute.setEnabled(onOffState);
        }
    }

    // Documentation inherited from ConfigurationView
    public JPanel getPanel() {
        // The view is itself the panel it contributes.
        return this;
    }

    public String getTitleText() {
        // The title is looked up from the resources on each call, while the help topic is a fixed
        // constant.
        return IDARResourceSet.getString("propertyForbiddenEntryAttribute", "TITLE");
    }

    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Primarily a testing tool.
     */
    public static void main(String[] args) {
        // Shows the view alone in a frame with no console info or data model. Closing the window
        // hides and disposes it, then exits the JVM.
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window win = e.getWindow();
                win.setVisible(false);
                win.dispose();
                System.exit(0);
            }
        });
        frame.getContentPane().add(new AttributeFilteringView());
        frame.pack();
        frame.setVisible(true);
    }
}
