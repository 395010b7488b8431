// Stand-in for the console host (not part of this project): common base of the stand-in security
// dialogs. The stand-in host has no certificate database tools; the dialog says what the host's
// tool would manage, with an OK button.
package com.belrovio.management.client.security;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class SecurityMessageDialog extends JDialog {

    SecurityMessageDialog(JFrame parent, String title, String message) {
        super(parent, title, true);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }
}
