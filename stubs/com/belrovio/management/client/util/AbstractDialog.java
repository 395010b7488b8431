// Stand-in for the console host (not part of this project): a dialog with a body component and
// OK/Cancel buttons. isCancel() is false while the dialog shows and after OK, true after Cancel or
// closing the window.
package com.belrovio.management.client.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class AbstractDialog extends JDialog {

    // Flags of the constructors' buttons argument (the plug-in passes 3).
    private static final int OK_FLAG = 1;
    private static final int CANCEL_FLAG = 2;

    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton okButton;
    private boolean cancel = true;

    public AbstractDialog(Frame parent, String title, int buttons) {
        this(parent, title, true, buttons);
    }

    public AbstractDialog(Frame parent, String title, boolean modal, int buttons) {
        super(parent, title, modal);
        if ((buttons & OK_FLAG) != 0) {
            okButton = JButtonFactory.createOKButton(e -> okInvoked());
            buttonPanel.add(okButton);
            getRootPane().setDefaultButton(okButton);
        }
        if ((buttons & CANCEL_FLAG) != 0)
            buttonPanel.add(JButtonFactory.createCancelButton(e -> cancelInvoked()));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelInvoked();
            }
        });
        setComponent(new JPanel());
    }

    /** Makes c the body of the dialog, above the buttons. */
    public void setComponent(Component c) {
        Container cp = getContentPane();
        cp.removeAll();
        cp.setLayout(new BorderLayout());
        cp.add(c, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);
        cp.validate();
    }

    public void setOKButtonEnabled(boolean enabled) {
        if (okButton != null)
            okButton.setEnabled(enabled);
    }

    public void center() {
        setLocationRelativeTo(getOwner());
    }

    public void showModal() {
        setModal(true);
        show();
    }

    @SuppressWarnings("deprecation")
    public void show() {
        cancel = false;
        super.show();
    }

    public boolean isCancel() {
        return cancel;
    }

    /** OK pressed: accepts and closes. Subclasses that find the input invalid skip super.okInvoked(). */
    public void okInvoked() {
        cancel = false;
        setVisible(false);
        dispose();
    }

    public void cancelInvoked() {
        cancel = true;
        setVisible(false);
        dispose();
    }
}
