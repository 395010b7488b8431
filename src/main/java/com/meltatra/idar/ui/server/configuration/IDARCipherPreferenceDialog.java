package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.components.IDARAbstractDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Modal OK/Cancel dialog with one tab per cipher family (SSL 2, SSL 3, TLS), listing each cipher
 * of the family's preference string with a check box. A preference string is a comma-separated
 * list of cipher names, each prefixed with "+" (enabled) or "-" (disabled), for example
 * "+rc4,-des". Every toggle is reported to cipherStateChanged, which subclasses override.
 */
public class IDARCipherPreferenceDialog extends IDARAbstractDialog {

    /** type ("V2", "V3", "TLS") to the Vector of its check boxes, in preference order */
    private Hashtable checkBoxes = new Hashtable();

    public IDARCipherPreferenceDialog(Frame parent, String sslV2Prefs, String sslV3Prefs, String tlsPrefs) {
        super(parent, IDARResourceSet.getString("encryptionConfiguration", "CIPHER_PREFERENCES"), true, OK | CANCEL);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(IDARResourceSet.getString("systemEncryption", "SSL_V_2"), createCipherPanel("V2", sslV2Prefs));
        tabs.addTab(IDARResourceSet.getString("systemEncryption", "SSL_V_3"), createCipherPanel("V3", sslV3Prefs));
        tabs.addTab(IDARResourceSet.getString("systemEncryption", "TLS_V_1"), createCipherPanel("TLS", tlsPrefs));
        setComponent(tabs);
    }

    /**
     * Returns the preference string of a family ("V2", "V3" or "TLS") as the check boxes now stand.
     */
    public String getCipherPreference(String type) {
        StringBuffer prefs = new StringBuffer();
        for (Enumeration e = ((Vector)checkBoxes.get(type)).elements(); e.hasMoreElements(); ) {
            JCheckBox box = (JCheckBox)e.nextElement();
            if (prefs.length() > 0)
                prefs.append(',');
            prefs.append(box.isSelected() ? '+' : '-').append(box.getText());
        }
        return prefs.toString();
    }

    /**
     * Called whenever a cipher is checked or unchecked. Does nothing here.
     *
     * @param type      the cipher family: "V2", "V3" or "TLS"
     * @param tokenName the cipher name
     * @param enable    true when the cipher was checked
     */
    public void cipherStateChanged(String type, String tokenName, boolean enable) {
    }

    private Component createCipherPanel(final String type, String prefs) {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        Vector boxes = new Vector();
        StringTokenizer tokens = new StringTokenizer((prefs == null) ? "" : prefs, ",");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            if (token.length() == 0)
                continue;
            boolean enabled = !token.startsWith("-");
            final String name = (token.startsWith("-") || token.startsWith("+")) ? token.substring(1) : token;
            final JCheckBox box = new JCheckBox(name, enabled);
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cipherStateChanged(type, name, box.isSelected());
                }
            });
            boxes.addElement(box);
            panel.add(box);
        }
        checkBoxes.put(type, boxes);
        return new JScrollPane(panel);
    }
}
