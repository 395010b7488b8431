package com.meltatra.idar.ui.configurator.system;

import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ToggleBorder;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The ConnectionsView is used to view/edit the settings relating to
 * connections in the system configuration.
 */
public class ConnectionsView extends ConfigurationView implements SuiConstants {
    /**
     * HELP_TOPIC - The help topic for the connections view.
     */
    private static final String HELP_TOPIC = "System-Settings-Connections";

    /**
     * chkMaxConns - The check box indicating whether a maximum number of
     * connections is set.
     */
    private JCheckBox chkMaxConns;
    /**
     * tfMaxConns - The text field holding the maximum number of connections.
     */
    private JTextField tfMaxConns;
    /**
     * lblBacklog - The label for the connection backlog field.
     */
    private JLabel lblBacklog;
    /**
     * tfConnectionBacklog - The text field holding the connection backlog.
     */
    private JTextField tfConnectionBacklog;
    /**
     * pnlConnectionPool - The panel holding the connection pool settings.
     */
    private BlankPanel pnlConnectionPool;
    /**
     * chkEnableConnectionPool - The check box to enable the use of connection
     * pools.
     */
    private JCheckBox chkEnableConnectionPool;
    /**
     * chkTimeout - The check box to enable the connection pool timeout.
     */
    private JCheckBox chkTimeout;
    private JLabel lblInterval;
    /**
     * tfInterval - The text field holding the idle interval for the connection
     * pool.
     */
    private JTextField tfInterval;
    /**
     * tfTimeout - The text field holding the connection pool timeout.
     */
    private JTextField tfTimeout;

    /*==========================================================================
    * constructors
    *=========================================================================*/
    /**
     * Default Constructor.
     */
    public ConnectionsView() {
        // A null ConsoleInfo is passed on unchanged. No model is set, so the view is built empty
        // and no reset is run.
        this(null);
    }

    /**
     * Constructor for ConnectionsView taking a ConsoleInfo parameter.
     */
    public ConnectionsView(ConsoleInfo p_consoleInfo) {
        setConsoleInfo(p_consoleInfo);
        initComponents();
    }

    /**
     * Constructor for ConnectionsView taking a ConsoleInfo parameter and a
     * SystemBean.
     */
    public ConnectionsView(ConsoleInfo p_consoleInfo, SystemBean p_model) {
        setConsoleInfo(p_consoleInfo);
        setDataModel(p_model);
        // initComponents must run before resetContent, which reads and writes every field created
        // there.
        initComponents();
        try {
            // resetContent declares ConfigurationViewException, so it is caught here and the view
            // is left as far as the reset got.
            resetContent();
        } catch (ConfigurationViewException exc) {
            // ignored
        }
    }

    /**
     * Get the value of the maximum connections from the user interface.
     */
    public Integer getMaximumConnections() {
        return getNumberValueFromTextField(tfMaxConns);
    }

    /**
     * Get the value of the connection backlog from the user interface.
     */
    public Integer getBacklog() {
        return getNumberValueFromTextField(tfConnectionBacklog);
    }

    /**
     * Get the value of the connection pool's idle interval from the user
     * interface.
     */
    public Integer getInterval() {
        return getNumberValueFromTextField(tfInterval);
    }

    /**
     * Get the value of the connection pool's timeout from the user interface.
     */
    public Integer getTimeout() {
        return getNumberValueFromTextField(tfTimeout);
    }

    /**
     * Reset the content of all the panel's components.
     */
    public void resetContent() throws ConfigurationViewException {
        Debug.println("ConnectionsView.resetContent");
        SystemBean smodel =
                (SystemBean)getDataModel();
        if (smodel != null) {
            setViewEnabled(true);
            // Fill the "Maximum Connections" field.
            Integer max = smodel.getMaximumConnections();
            // This is overwritten by the null check below, which decides the final state of the
            // box.
            chkMaxConns.setSelected(true);
            // A null maximum means no limit. The box is cleared and the field keeps whatever text
            // it held before.
            if (max != null) {
                tfMaxConns.setText(max.toString());
                // Select the "Maximum Connections" check box.
                chkMaxConns.setSelected(true);
            } else {
                chkMaxConns.setSelected(false);
            }
            // The field's enablement follows the box's final state set just above.
            setMaxConnectionsEnabled(chkMaxConns.isSelected());
            
            // Fill the "Connection Backlog" field.
            tfConnectionBacklog.setText(smodel.getListenBacklog().toString());
            // Set the "Use Connection Pool" check box.
            boolean enableConnectionPool = smodel.isConnectionPoolEnabled();
            // The box is set before the pool components so that setTimeoutEnablement sees the new
            // pool state.
            chkEnableConnectionPool.setSelected(enableConnectionPool);
            // Set the state of the connection pool components.
            setConnectionPoolComponentsEnabled(enableConnectionPool);
            
            // Fill the "Connection Idle Timeout" field & "enable connection idle timeout" check box.
            Integer timeoutValue = smodel.getConnectionPoolTimeout();
 
            // A stored timeout of null or 0 means the idle timeout is off. applyChanges writes 0
            // when the box is cleared, so the two stay in step.
            if ((timeoutValue != null) && (timeoutValue.intValue() != 0)) {
                chkTimeout.setSelected(true);
                tfTimeout.setText(timeoutValue.toString());
            } else {
                chkTimeout.setSelected(false);
                // With the timeout off, the field still gets 30 so that ticking the box later
                // starts from a usable value.
                tfTimeout.setText(Integer.toString(30));
            }
            // This must come after both chkEnableConnectionPool and chkTimeout have been set,
            // since it reads both boxes.
            setTimeoutEnablement();
            
            // Fill the "Idle Interval" field.
            Integer intervalValue = smodel.getConnectionPoolInterval();
            // A null interval leaves the field's previous text in place.
            if (intervalValue != null) {
                tfInterval.setText(intervalValue.toString());
            }
        } else {
            setViewEnabled(false);
        }
    }

    /**
     * Apply the user's changes to the data model.
     */
    public void applyChanges() throws ConfigurationViewException {
        SystemBean smodel = (SystemBean)getDataModel();
        if (smodel != null) {
            Debug.println(7, "ConnectionsView.applyChanges: model=" + smodel +
                    " dirty=" + smodel.isDirty());
            String maxText;
            Integer num = null;
            if (chkMaxConns.isSelected()) {
                maxText = tfMaxConns.getText().trim();
                if (maxText.equals("")) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "MISSING_MAX_CONNECTIONS"));
                }
                // Text that parses only fails here by exceeding Integer.MAX_VALUE (2147483647),
                // e.g. "9999999999".
                try {
                    // Try to convert the string to an Integer object
                    num = new Integer(maxText.toString());
                } catch (NumberFormatException ne) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "NUMBER_FORMAT") +
                            ": " + maxText);
                }
                // Maximum connections should not be 0.
                if (num.intValue() == 0) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "ZERO_SYS_MAX_CONNECTIONS"));
                }
                // Each setter runs as soon as its own field passes its checks. A later field that
                // throws leaves the earlier values already written to the model.
                smodel.setMaximumConnections(num);
            } else {
                // With the box cleared, null is stored, the same value resetContent reads as no
                // limit.
                smodel.setMaximumConnections(null);
            }
            // Set the connection backlog.
            String backlogText = tfConnectionBacklog.getText().trim();
            if (backlogText.equals("")) {
                throw new ConfigurationViewException(
                        IDARResourceSet.getString("error",
                        "MISSING_BACKLOG"));
            }
            try {
                // The backlog must be non-empty and non-zero. An empty field was already reported
                // above as MISSING_BACKLOG.
                num = new Integer(tfConnectionBacklog.getText());
                // Backlog should not be 0.
                if (num.intValue() == 0) {
                    // This exception is not a NumberFormatException, so it passes the catch below
                    // and reaches the caller unchanged.
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "ZERO_BACKLOG"));
                }
                smodel.setListenBacklog(num);
            } catch (NumberFormatException ne) {
                throw new ConfigurationViewException(
                        IDARResourceSet.getString("error",
                        "NUMBER_FORMAT") +
                        ": " + tfConnectionBacklog.getText());
            }
            // Set the "Use Connection Pool" check box.
            smodel.setConnectionPoolEnabled(
                    chkEnableConnectionPool.isSelected());
            // Set the connection pool timeout.
            if (chkTimeout.isSelected()) {
                // The timeout is checked only when its box is ticked, whether or not the pool is
                // enabled.
                if (tfTimeout.getText().trim().equals("")) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "MISSING_TIMEOUT"));
                }
                try {
                    smodel.setConnectionPoolTimeout(new Integer(
                                                    tfTimeout.getText()));
                } catch (NumberFormatException ne) {
                    throw new ConfigurationViewException(
                        IDARResourceSet.getString("error",
                        "NUMBER_FORMAT") + 
                        ": " + tfTimeout.getText());
                }
            } else {
                // 0 stands for a disabled timeout; resetContent reads it back as an unticked box.
                smodel.setConnectionPoolTimeout(new Integer(0));
            }
            // Set the connection pool's idle interval.
            try {
                // The interval is always parsed, even with the pool disabled. An empty field
                // throws NumberFormatException and is reported as NUMBER_FORMAT with empty text.
                num = new Integer(tfInterval.getText());
                if (num.intValue() == 0) {
                    throw new ConfigurationViewException(
                            IDARResourceSet.getString("error",
                            "ZERO_INTERVAL"));
                }
                smodel.setConnectionPoolInterval(num);
            } catch (NumberFormatException ne) {
                throw new ConfigurationViewException(
                        IDARResourceSet.getString("error",
                        "NUMBER_FORMAT") +
                        ": " + tfInterval.getText());
            }
        }
    }

    /**
     * Returns the main UI panel for this module.  This method should be used
     * by clients that want to access the UI components in this module.
     */
    public JPanel getPanel() {
        // The view is itself the panel, so callers get this component.
        return this;
    }

    /**
     * Returns the title of this view.
     */
    public String getTitleText() {
        return IDARResourceSet.getString("systemConnections",
                "TITLE");
    }

    /**
     * Returns the topic of this view's online help.
     */
    public String getHelpTopic() {
        Debug.println("ConnectionsView.getHelpTopic");
        return HELP_TOPIC;
    }

    /*==========================================================================
    * protected methods
    *=========================================================================*/

    /**
     * Initialize the interface components.
     */
    protected void initComponents() {
     // --- Maximum connections ---
        chkMaxConns = new JCheckBox(
                IDARResourceSet.getString("systemConnections",
                "MAX_CONNS") + ":");
        chkMaxConns.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setMaxConnectionsEnabled(chkMaxConns.isSelected());
            }
        });
        tfMaxConns = new JTextField(6);
        // The count fields use a digits-only document. The fields parsed in applyChanges are
        // limited to digit strings.
        tfMaxConns.setDocument(FilteredInputDocument.allowDigitsOnly());
        // GridBagLayout falls back to minimum sizes when space is short. Pinning the minimum to
        // the preferred size keeps the field from collapsing to zero width.
        tfMaxConns.setMinimumSize(tfMaxConns.getPreferredSize());
        tfMaxConns.getAccessibleContext().setAccessibleDescription(
                IDARResourceSet.getString("systemConnections",
                "MAX_CONNS"));

        // --- Connection backlog ---
        tfConnectionBacklog = new JTextField(6);
        tfConnectionBacklog.setDocument(FilteredInputDocument.allowDigitsOnly());
        tfConnectionBacklog.setMinimumSize(tfConnectionBacklog.getPreferredSize());
        lblBacklog = new JLabel(
                IDARResourceSet.getString("systemConnections",
                "CONN_BACKLOG") + ":");
        // The label is linked to its field so that its mnemonic and accessibility point at the
        // backlog field.
        lblBacklog.setLabelFor(tfConnectionBacklog);

        setLayout(new GridBagLayout());

        int rowIndex = 0;

        GridBagConstraints c = null;
        // -- Connection backlog --
        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.NORTHEAST;
        this.add(lblBacklog, c);

        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(tfConnectionBacklog, c);

        rowIndex++;

        // -- Maximum connections --
        c = new GridBagConstraints();
        c.insets = new Insets(10, 9, 0, 0);
        c.gridx = 0;
        c.gridy = rowIndex;
        // The check box spans columns 0 to 2 so that its longer label does not widen column 0
        // under the backlog label.
        c.gridwidth = 3;
        c.weightx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        this.add(chkMaxConns, c);

        c = new GridBagConstraints();
        c.insets = new Insets(10, 9, 0, 9);
        c.gridx = 3;
        c.gridy = rowIndex;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(tfMaxConns, c);

        // --- Connection pool (BlankPanel) ---

        pnlConnectionPool = new BlankPanel();
        // The view listens to its own pool panel.
        pnlConnectionPool.addBlankPanelListener(this);
        // -- Use Connection Pool / Connection Idle Timeout --
        chkTimeout = new JCheckBox(
                IDARResourceSet.getString("systemConnections",
                "TIMEOUT") + ":");
        chkTimeout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setTimeoutEnablement();
            }
        });
        // Idle Interval text field.
        tfInterval = new JTextField(6);
        tfInterval.setDocument(FilteredInputDocument.allowDigitsOnly());
        lblInterval = new JLabel();
        // The label text is set later, when the interval row is laid out.
        lblInterval.setLabelFor(tfInterval);
        // Connection Idle Timeout text field.
        tfTimeout = new JTextField(6);
        tfTimeout.setDocument(FilteredInputDocument.allowDigitsOnly());
        tfTimeout.getAccessibleContext().setAccessibleDescription(
                IDARResourceSet.getString("systemConnections",
                "TIMEOUT"));
        // The "Use Connection Pool" check box.
        chkEnableConnectionPool = new JCheckBox(
                IDARResourceSet.getString("systemConnections",
                "CONN_POOL"));

        // The pool panel has its own grid, so row numbering starts again at 0.
        rowIndex = 0;

        // This panel should be a simple box layout containing the
        // check box above.
        BlankPanel bp = new BlankPanel();
        bp.setAlignmentX(5.0f);
        bp.setLayout(new BoxLayout(bp, BoxLayout.X_AXIS));
        bp.add(chkEnableConnectionPool);
        pnlConnectionPool.setBorder(new CompoundBorder(
                new ToggleBorder(bp, 1), new EmptyBorder(0, 6, 6, 0)));
        pnlConnectionPool.setLayout(new GridBagLayout());
        // action listener to detect when the "use connection pool" check box
        // is clicked. This will enable or disable the other components.
        // A blank panel event is also fired.
        chkEnableConnectionPool.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setConnectionPoolComponentsEnabled(
                        chkEnableConnectionPool.isSelected());
                // Listeners are told the pool panel changed. The event carries a null argument.
                fireBlankPanelEvent(new BlankPanelEvent(null));
            }
        });
        // At construction the pool box is unticked, so the pool fields start disabled until
        // resetContent sets the real state.
        setConnectionPoolComponentsEnabled(
                chkEnableConnectionPool.isSelected());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.NORTHWEST;
        pnlConnectionPool.add(bp, c);

        rowIndex++;

        // Idle interval field
        lblInterval.setText(IDARResourceSet.getString("systemConnections",
                "INTERVAL") + ":");
        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 0);
        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.NORTHWEST;
        pnlConnectionPool.add(lblInterval, c);

        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 0);
        c.gridx = 1;
        // Post-increment puts the field on the current row and moves the counter on for the next
        // row.
        c.gridy = rowIndex++;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        pnlConnectionPool.add(tfInterval, c);

        // Timeout field
        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 0, 9);
        c.gridx = 0;
        c.gridy = rowIndex;
        c.anchor = GridBagConstraints.NORTHWEST;
        pnlConnectionPool.add(chkTimeout, c);

        c = new GridBagConstraints();
        c.insets = new Insets(9, 9, 9, 9);
        c.gridx = 1;
        c.gridy = rowIndex++;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        pnlConnectionPool.add(tfTimeout, c);

        // add the connection pool panel to this panel
        c = new GridBagConstraints();
        c.insets = new Insets(14, 9, 9, 9);
        c.gridx = 0;
        // Rows 2 and 3 hold nothing, and GridBagLayout gives empty rows no height, so the pool
        // panel sits just below the maximum connections row.
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        // weighty 1.0 gives all spare height to this last cell, which keeps the rows above packed
        // at the top.
        c.weighty = 1.0;
        this.add(pnlConnectionPool, c);
    }

    /**
     * Set the enabled state of the components in the view.
     */
    private void setViewEnabled(boolean p_enable) {
        // This enables or disables every control in one pass. It is used when a model is present
        // or absent.
        setEnabled(p_enable);
        lblBacklog.setEnabled(p_enable);
        lblInterval.setEnabled(p_enable);
        chkMaxConns.setEnabled(p_enable);
        tfMaxConns.setEnabled(p_enable);
        tfConnectionBacklog.setEnabled(p_enable);
        chkEnableConnectionPool.setEnabled(p_enable);
        chkTimeout.setEnabled(p_enable);
        tfInterval.setEnabled(p_enable);
        tfTimeout.setEnabled(p_enable);
        // Enabled fields get a white background. Disabled ones get a null background, which
        // inherits the parent's colour and so looks greyed out.
        if (p_enable) {
            tfMaxConns.setBackground(Color.white);
            tfConnectionBacklog.setBackground(Color.white);
            tfInterval.setBackground(Color.white);
            tfTimeout.setBackground(Color.white);
        } else {
            tfMaxConns.setBackground(null);
            tfConnectionBacklog.setBackground(null);
            tfInterval.setBackground(null);
            tfTimeout.setBackground(null);
        }
    }

    /**
     * Set the enabled state of the "Maximum connections" field.
     */
    private void setMaxConnectionsEnabled(boolean p_enable) {
        if (p_enable) {
            tfMaxConns.setEnabled(true);
            tfMaxConns.setBackground(Color.white);
        } else {
            tfMaxConns.setEnabled(false);
            tfMaxConns.setBackground(null);
        }
    }

    /**
     * Set the enabled state of the "Connection Idle Timeout" field.
     */
    private void setTimeoutEnablement() {
        // The timeout field is editable only when both the pool and the timeout boxes are ticked.
        // Either one being off disables it.
        if (chkEnableConnectionPool.isSelected() &&
                chkTimeout.isSelected()) {
            tfTimeout.setEnabled(true);
            tfTimeout.setBackground(Color.white);
        } else {
            tfTimeout.setEnabled(false);
            tfTimeout.setBackground(null);
        }
    }

    /**
     * When the check box for enabling the connection pool is clicked
     * the state of the connection pool components needs to be changed.
     */
    private void setConnectionPoolComponentsEnabled(boolean p_enable) {
        // set the properties for enabling the connection pool
        if (p_enable) {
            tfInterval.setEnabled(true);
            tfInterval.setBackground(Color.white);
            chkTimeout.setEnabled(true);
            lblInterval.setEnabled(true);
        } else // disable the idle interval and timeout
        {
            tfInterval.setEnabled(false);
            tfInterval.setBackground(null);
            chkTimeout.setEnabled(false);
            lblInterval.setEnabled(false);
        }
        // update the timeout field from the timeout check box
        setTimeoutEnablement();
    }

    /**
     * Convert a text field's contents to an Integer value.
     * If the text in the field cannot be converted then this
     * method returns null.
     */
    private Integer getNumberValueFromTextField(JTextField p_field) {
        // This returns null for empty text or text beyond the int range, so callers of the getters
        // must allow for null.
        Integer iValue = null;
        try {
            iValue = new Integer(p_field.getText());
        } catch (NumberFormatException ne) {
            // do nothing
        }
        return iValue;
    }

    /*==========================================================================
    * static methods
    *=========================================================================*/
    /**
     * Main method used for test.
     **/
    public static void main(String args[]) {
        JFrame f;
        // Construct the frame
        f = new JFrame();
        // Add window listener
        f.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the JVM, since this frame is the only one in the test.
                Window w = e.getWindow();
                // Hide the Window
                w.setVisible(false);
                // Dispose its resources
                w.dispose();
                // Exit the program
                System.exit(0);
            }
        });
        // With a null model, resetContent disables the whole view, so the frame shows the controls
        // greyed out.
        f.getContentPane().add(new ConnectionsView(null, null));
        f.pack();
        f.setVisible(true);
    }
}
