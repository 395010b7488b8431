// Stand-in for the console host (not part of this project): a server's encryption settings.
// Shows SSL on/off and, for each cipher family, whether it is used, its token (device) and its
// certificate, all read from the EncryptionOptions; user changes are reported through the
// EncryptionOptions callbacks. "Cipher settings..." calls showCipherPreferenceDialog(family).
package com.belrovio.management.client.security;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.belrovio.management.client.console.ConsoleInfo;

public class EncryptionPanel extends JPanel {

    /** The cipher families offered (the server's security module: RSA). */
    private static final String[] FAMILIES = { "RSA" };
    private static final String DEFAULT_DEVICE = "internal (software)";
    private static final String DEFAULT_CERTIFICATE = "Server-Cert";

    private final EncryptionOptions options;
    private final JCheckBox cbSecurity = new JCheckBox("Enable SSL for this server");
    private final JCheckBox[] cbFamily = new JCheckBox[FAMILIES.length];
    private final JComboBox[] cboDevice = new JComboBox[FAMILIES.length];
    private final JComboBox[] cboCertificate = new JComboBox[FAMILIES.length];
    private final JButton[] butSettings = new JButton[FAMILIES.length];
    private boolean loading;

    public EncryptionPanel(ConsoleInfo info, String sie, EncryptionOptions options) {
        this.options = options;
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 4;
        add(cbSecurity, c);
        cbSecurity.addActionListener(e -> {
            updateEnabled();
            if (!loading) {
                options.securityEnabledChanged(cbSecurity.isSelected());
            }
        });
        for (int i = 0; i < FAMILIES.length; i++) {
            final String family = FAMILIES[i];
            final int n = i;
            cbFamily[i] = new JCheckBox("Use this cipher family: " + family);
            cboDevice[i] = new JComboBox(new String[] { DEFAULT_DEVICE });
            cboDevice[i].setEditable(true);
            cboCertificate[i] = new JComboBox(new String[] { DEFAULT_CERTIFICATE });
            cboCertificate[i].setEditable(true);
            butSettings[i] = new JButton("Cipher settings...");

            JPanel p = new JPanel(new GridBagLayout());
            p.setBorder(BorderFactory.createTitledBorder(family));
            GridBagConstraints f = new GridBagConstraints();
            f.anchor = GridBagConstraints.WEST;
            f.insets = new Insets(3, 3, 3, 3);
            f.gridy = 0;
            f.gridwidth = 3;
            p.add(cbFamily[i], f);
            f.gridwidth = 1;
            f.gridy = 1;
            p.add(new JLabel("Token:"), f);
            f.weightx = 1.0;
            p.add(cboDevice[i], f);
            f.weightx = 0;
            f.gridy = 2;
            p.add(new JLabel("Certificate:"), f);
            p.add(cboCertificate[i], f);
            f.gridy = 3;
            f.gridx = 1;
            p.add(butSettings[i], f);

            c.gridy = i + 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            add(p, c);

            cbFamily[i].addActionListener(e -> {
                updateEnabled();
                if (!loading) {
                        options.cipherFamilyEnabledChanged(family, cbFamily[n].isSelected());
                }
            });
            cboDevice[i].addActionListener(e -> {
                if (!loading && e.getActionCommand().equals("comboBoxChanged")) {
                        options.selectedDeviceChanged(family, (String) cboDevice[n].getSelectedItem());
                }
            });
            cboCertificate[i].addActionListener(e -> {
                if (!loading && e.getActionCommand().equals("comboBoxChanged")) {
                        options.selectedCertificateChanged(family, (String) cboCertificate[n].getSelectedItem());
                }
            });
            butSettings[i].addActionListener(e -> options.showCipherPreferenceDialog(family));
        }
        reset();
    }

    /** Shows the settings that the EncryptionOptions hold now. */
    public void reset() {
        loading = true;
        cbSecurity.setSelected(options.isSecurityEnabled());
        for (int i = 0; i < FAMILIES.length; i++) {
            cbFamily[i].setSelected(options.isCipherFamilyEnabled(FAMILIES[i]));
            select(cboDevice[i], options.getSelectedDevice(FAMILIES[i]));
            select(cboCertificate[i], options.getSelectedCertificate(FAMILIES[i]));
        }
        updateEnabled();
        loading = false;
    }

    /**
     * Marks the settings shown as saved. The panel keeps no copy of its own (the EncryptionOptions
     * hold the settings and reset() re-reads them), so there is nothing to record.
     */
    public void setSaved() {
    }

    private static void select(JComboBox combo, String value) {
        if (value == null || value.equals("")) {
            combo.setSelectedIndex(-1);
            return;
        }
        boolean known = false;
        for (int i = 0; i < combo.getItemCount(); i++)
            known |= value.equals(combo.getItemAt(i));
        if (!known)
            combo.addItem(value);
        combo.setSelectedItem(value);
    }

    private void updateEnabled() {
        boolean on = cbSecurity.isSelected();
        for (int i = 0; i < FAMILIES.length; i++) {
            cbFamily[i].setEnabled(on);
            boolean use = on && cbFamily[i].isSelected();
            cboDevice[i].setEnabled(use);
            cboCertificate[i].setEnabled(use);
            butSettings[i].setEnabled(on);
        }
    }
}
