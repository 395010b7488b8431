/*
 * Edits a system bean's client-certificate flags and its client and server SSL/TLS protocol
 * choices. Each protocol choice is held in the bean as a one-character code and shown as a
 * localized label in a combo box. resetContent maps each code to a label and selects it, and
 * applyChanges maps the selected label back to its code using the same table: SSL_NONE "0",
 * SSL_V_3 "1", SSL_V_2 "2", SSL_V_2_OR_3 "3", TLS_V_1 "4", TLS_V1_OR_SSL_V3 "5", TLS_V1_OR_SSL_V2
 * "6", TLS_V1_OR_SSL_V2_OR_SSL_V3 "7". initComponents stacks two checkboxes above a titled panel
 * that holds the two label and combo rows.
 */
package com.meltatra.idar.ui.configurator.system;

import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The SSL view component of the System Settings Panel.
 */
public class SSLView extends ConfigurationView implements SuiConstants {
    /**
     * These strings are read once, when the class is initialized, and serve both as display text
     * and as the keys compared in applyChanges; if two labels resolved to the same text, the first
     * equals test would always win.
     */
    private static final String TITLE = IDARResourceSet.getString("systemEncryption", "SSL_TLS_TAB_NAME");
    private static final String SETTINGS = IDARResourceSet.getString("systemEncryption", "SETTINGS");
    private static final String VERSION = IDARResourceSet.getString("systemEncryption", "VERSION");
    private static final String CLIENT_VERSION = IDARResourceSet.getString("systemEncryption", "CLIENT_VERSION");
    private static final String SERVER_VERSION = IDARResourceSet.getString("systemEncryption", "SERVER_VERSION");
    private static final String SSL_NONE = IDARResourceSet.getString("systemEncryption", "SSL_NONE");
    private static final String SSL_V_2_OR_3 = IDARResourceSet.getString("systemEncryption", "SSL_V_2_OR_3");
    private static final String SSL_V_2 = IDARResourceSet.getString("systemEncryption", "SSL_V_2");
    private static final String SSL_V_3 = IDARResourceSet.getString("systemEncryption", "SSL_V_3");
    private static final String TLS_V_1 = IDARResourceSet.getString("systemEncryption", "TLS_V_1");
    private static final String TLS_V1_OR_SSL_V3 = IDARResourceSet.getString("systemEncryption", "TLS_V1_OR_SSL_V3");
    private static final String TLS_V1_OR_SSL_V2 = IDARResourceSet.getString("systemEncryption", "TLS_V1_OR_SSL_V2");
    private static final String TLS_V1_OR_SSL_V2_OR_SSL_V3 = IDARResourceSet.getString(
            "systemEncryption",
            "TLS_V1_OR_SSL_V2_OR_SSL_V3");
    private static final String SEND_CERT = IDARResourceSet.getString("systemEncryption", "SEND_CERT");
    private static final String REQ_CERT = IDARResourceSet.getString("systemEncryption", "REQ_CERT");
    private static final String CERT_SETUP_WIZARD = IDARResourceSet.getString("systemEncryption", "CERT_SETUP_WIZARD");
    protected static final String SSL_INFO_NOT_COMPLETE =
            IDARResourceSet.getString("error", "ERR_SSL_INFO_NOT_COMPLETE");

    private static final String HELP_TOPIC = "System-Settings-SSL";

    /**
     * Kept in this field rather than passed to setConsoleInfo.
     */
    private ConsoleInfo info = null;
    private BlankPanel pnlSSLVersions;
    private JCheckBox chkSendCertAsClient;
    private JLabel lblClientSSLVersion;
    private JComboBox cbClientSSLVersion;
    private JLabel lblServerSSLVersion;
    private JComboBox cbServerSSLVersion;
    private JCheckBox chkRequireClientCert;
    /**
     * Groups the seven SSL components, including the titled panel itself, so
     * setSSLSettingsComponentsEnabled can switch them in one loop.
     */
    private JComponent[] sslComps;

    /**
     * Creates the panel
     */
    public SSLView() {
        this(null);
    }

    /**
     * Creates the panel
     */
    public SSLView(ConsoleInfo consoleInfo) {
        info = consoleInfo;
        initComponents();
    }

    /**
     * Creates the panel
     */
    public SSLView(ConsoleInfo consoleInfo, SystemBean system) {
        info = consoleInfo;
        // The data model is set before initComponents, and resetContent runs only after
        // initComponents has created the components it fills.
        setDataModel(system, false);
        initComponents();
        try {
            resetContent();
        } catch (ConfigurationViewException e) {
        }
    }

    /**
     * @inheritDoc
     */
    public void resetContent() throws ConfigurationViewException {
        SystemBean system = (SystemBean) getDataModel();

        if (system != null) {
            setViewEnabled(true);

            chkSendCertAsClient.setSelected(system.isSendCertificateAsClientEnabled());
            chkRequireClientCert.setSelected(system.isSslCertificateRequired());

            // The code must be non-null. A code outside "0" to "7", such as "9", matches no branch
            // and leaves the current selection; on the first reset that is SSL_NONE, the first
            // item added.
            String clientSslVersion = system.getClientSslVersion();

            // Code order differs from list order: "1" selects SSL_V_3 and "2" selects SSL_V_2,
            // while SSL_V_2_OR_3, second in the list, has code "3".
            if (clientSslVersion.equals("0"))
                cbClientSSLVersion.setSelectedItem(SSL_NONE);
            else if (clientSslVersion.equals("2"))
                cbClientSSLVersion.setSelectedItem(SSL_V_2);
            else if (clientSslVersion.equals("1"))
                cbClientSSLVersion.setSelectedItem(SSL_V_3);
            else if (clientSslVersion.equals("3"))
                cbClientSSLVersion.setSelectedItem(SSL_V_2_OR_3);
            else if (clientSslVersion.equals("4"))
                cbClientSSLVersion.setSelectedItem(TLS_V_1);
            else if (clientSslVersion.equals("5"))
                cbClientSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V3);
            else if (clientSslVersion.equals("6"))
                cbClientSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V2);
            else if (clientSslVersion.equals("7"))
                cbClientSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V2_OR_SSL_V3);

            // Uses the same code-to-label table as the client box above.
            String serverSslVersion = system.getServerSslVersion();

            if (serverSslVersion.equals("0"))
                cbServerSSLVersion.setSelectedItem(SSL_NONE);
            else if (serverSslVersion.equals("2"))
                cbServerSSLVersion.setSelectedItem(SSL_V_2);
            else if (serverSslVersion.equals("1"))
                cbServerSSLVersion.setSelectedItem(SSL_V_3);
            else if (serverSslVersion.equals("3"))
                cbServerSSLVersion.setSelectedItem(SSL_V_2_OR_3);
            else if (serverSslVersion.equals("4"))
                cbServerSSLVersion.setSelectedItem(TLS_V_1);
            else if (serverSslVersion.equals("5"))
                cbServerSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V3);
            else if (serverSslVersion.equals("6"))
                cbServerSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V2);
            else if (serverSslVersion.equals("7"))
                cbServerSSLVersion.setSelectedItem(TLS_V1_OR_SSL_V2_OR_SSL_V3);
        } else {
            setViewEnabled(false);
        }
    }

    /**
     *
     * @throws ConfigurationViewException
     */
    public void applyChanges() throws ConfigurationViewException {
        SystemBean system = (SystemBean) getDataModel();

        if (system != null) {
            system.setSendCertificateAsClientEnabled(chkSendCertAsClient.isSelected());
            system.setSslCertificateRequired(chkRequireClientCert.isSelected());

            // Both combos are filled with eight items in initComponents, so a selection normally
            // exists. This mapping reverses resetContent, so code "3" becomes SSL_V_2_OR_3 on
            // reset and "3" again on apply.
            String s = cbClientSSLVersion.getSelectedItem().toString();

            if (s.equals(SSL_NONE))
                system.setClientSslVersion("0");
            else if (s.equals(SSL_V_2))
                system.setClientSslVersion("2");
            else if (s.equals(SSL_V_3))
                system.setClientSslVersion("1");
            else if (s.equals(SSL_V_2_OR_3))
                system.setClientSslVersion("3");
            else if (s.equals(TLS_V_1))
                system.setClientSslVersion("4");
            else if (s.equals(TLS_V1_OR_SSL_V3))
                system.setClientSslVersion("5");
            else if (s.equals(TLS_V1_OR_SSL_V2))
                system.setClientSslVersion("6");
            else if (s.equals(TLS_V1_OR_SSL_V2_OR_SSL_V3))
                system.setClientSslVersion("7");

            // The server choice is mapped with the same table, which keeps the two directions in
            // step.
            s = cbServerSSLVersion.getSelectedItem().toString();

            if (s.equals(SSL_NONE))
                system.setServerSslVersion("0");
            else if (s.equals(SSL_V_2))
                system.setServerSslVersion("2");
            else if (s.equals(SSL_V_3))
                system.setServerSslVersion("1");
            else if (s.equals(SSL_V_2_OR_3))
                system.setServerSslVersion("3");
            else if (s.equals(TLS_V_1))
                system.setServerSslVersion("4");
            else if (s.equals(TLS_V1_OR_SSL_V3))
                system.setServerSslVersion("5");
            else if (s.equals(TLS_V1_OR_SSL_V2))
                system.setServerSslVersion("6");
            else if (s.equals(TLS_V1_OR_SSL_V2_OR_SSL_V3))
                system.setServerSslVersion("7");
        }
    }

    public JPanel getPanel() {
        return this;
    }

    /**
     * @inheritDoc
     */
    public String getTitleText() {
        return TITLE;
    }

    /**
     * @inheritDoc
     */
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * @inheritDoc
     */
    protected void initComponents() {
        // SSL Versions

        pnlSSLVersions = new BlankPanel();
        // The view registers itself with the panel as a BlankPanelListener, so this class must be
        // of that listener type.
        pnlSSLVersions.addBlankPanelListener(this);
        chkSendCertAsClient = new JCheckBox();
        lblClientSSLVersion = new JLabel();
        cbClientSSLVersion = new JComboBox();
        lblServerSSLVersion = new JLabel();
        cbServerSSLVersion = new JComboBox();
        chkRequireClientCert = new JCheckBox();
        // The array order matters only for the loop in setSSLSettingsComponentsEnabled, which
        // touches every entry.
        sslComps =
                new JComponent[] {
                    chkSendCertAsClient,
                    lblClientSSLVersion,
                    cbClientSSLVersion,
                    lblServerSSLVersion,
                    cbServerSSLVersion,
                    chkRequireClientCert,
                    pnlSSLVersions };

        // Put everything together

        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        // row places the send-certificate box at row 0 and the require-certificate box at row 1;
        // row is not increased after row 1, and the versions panel is placed at row 2 by a fixed
        // number.
        int row = 0;

        // Send certificate as client

        chkSendCertAsClient.setText(SEND_CERT);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(chkSendCertAsClient, gridBagConstraints);

        // Require client cert

        chkRequireClientCert.setText(REQ_CERT);

        gridBagConstraints = new GridBagConstraints();
        // The bottom inset of 9 sets the gap between this checkbox and the versions panel below
        // it.
        gridBagConstraints.insets = new Insets(9, 9, 9, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(chkRequireClientCert, gridBagConstraints);

        // SSL versions
        pnlSSLVersions.setBorder(BorderFactory.createTitledBorder(VERSION));
        // Inside the panel, labels go in column 0 and combos in column 1, with client on row 0 and
        // server on row 1.
        pnlSSLVersions.setLayout(new GridBagLayout());

        lblClientSSLVersion.setText(CLIENT_VERSION + ":");
        lblClientSSLVersion.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weighty = 1;
        pnlSSLVersions.add(lblClientSSLVersion, gridBagConstraints);

        // The order of addItem sets only the display order; stored codes come from the equals
        // chains, not from item positions.
        cbClientSSLVersion.addItem(SSL_NONE);
        cbClientSSLVersion.addItem(SSL_V_2_OR_3);
        cbClientSSLVersion.addItem(SSL_V_2);
        cbClientSSLVersion.addItem(SSL_V_3);
        cbClientSSLVersion.addItem(TLS_V_1);
        cbClientSSLVersion.addItem(TLS_V1_OR_SSL_V3);
        cbClientSSLVersion.addItem(TLS_V1_OR_SSL_V2);
        cbClientSSLVersion.addItem(TLS_V1_OR_SSL_V2_OR_SSL_V3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 9);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        pnlSSLVersions.add(cbClientSSLVersion, gridBagConstraints);

        lblServerSSLVersion.setText(SERVER_VERSION + ":");
        lblServerSSLVersion.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 9, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weighty = 1;
        pnlSSLVersions.add(lblServerSSLVersion, gridBagConstraints);

        cbServerSSLVersion.addItem(SSL_NONE);
        cbServerSSLVersion.addItem(SSL_V_2_OR_3);
        cbServerSSLVersion.addItem(SSL_V_2);
        cbServerSSLVersion.addItem(SSL_V_3);
        cbServerSSLVersion.addItem(TLS_V_1);
        cbServerSSLVersion.addItem(TLS_V1_OR_SSL_V3);
        cbServerSSLVersion.addItem(TLS_V1_OR_SSL_V2);
        cbServerSSLVersion.addItem(TLS_V1_OR_SSL_V2_OR_SSL_V3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 9, 9);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        pnlSSLVersions.add(cbServerSSLVersion, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 9, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        // Weights of 1 in both directions let the versions panel take all space the checkboxes
        // leave free.
        gridBagConstraints.weighty = 1;
        add(pnlSSLVersions, gridBagConstraints);

    }

    /**
     * Switches every entry in sslComps, but unlike setViewEnabled it does not recolor the border
     * title or the combo backgrounds.
     */
    protected void setSSLSettingsComponentsEnabled(boolean enabled) {
        for (int i = 0; i < sslComps.length; i++)
            sslComps[i].setEnabled(enabled);
    }

    /**
     * Enables or disables the view and all its components.
     */
    private void setViewEnabled(boolean enabled) {
        // Used by resetContent, which enables the view when a bean is present and disables it when
        // the model is null.
        setEnabled(enabled);
        chkSendCertAsClient.setEnabled(enabled);
        chkRequireClientCert.setEnabled(enabled);
        cbClientSSLVersion.setEnabled(enabled);
        cbServerSSLVersion.setEnabled(enabled);
        lblClientSSLVersion.setEnabled(enabled);
        lblServerSSLVersion.setEnabled(enabled);
        pnlSSLVersions.setEnabled(enabled);

        // Gray out stuff
        if (enabled) {
            ((TitledBorder) pnlSSLVersions.getBorder()).setTitleColor(Color.black);
            cbClientSSLVersion.setBackground(Color.white);
            cbServerSSLVersion.setBackground(Color.white);
        } else {
            ((TitledBorder) pnlSSLVersions.getBorder()).setTitleColor(Color.gray);
            // A null background makes each combo use its parent's background instead of white, to
            // match the disabled state.
            cbClientSSLVersion.setBackground(null);
            cbServerSSLVersion.setBackground(null);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        JFrame j = new JFrame();
        j.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window w = e.getWindow();
                w.setVisible(false);
                w.dispose();
                System.exit(0);
            }
        });

        // With a null bean, resetContent disables every component, so this shows the layout grayed
        // out.
        SSLView p = new SSLView(null, null);

        j.getContentPane().add(p);

        j.pack();
        j.setVisible(true);
    }

}
