// Stand-in for the console host (not part of this project): standard dialog buttons. OK, Cancel,
// Close and Help carry the action commands "OK", "CANCEL", "CLOSE" and "HELP".
package com.belrovio.management.client.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JButtonFactory {

    private static final int MIN_WIDTH = 72;

    public static JButton create(String label) {
        return new JButton(label);
    }

    public static JButton createOKButton(ActionListener listener) {
        return create("OK", "OK", listener);
    }

    public static JButton createCancelButton(ActionListener listener) {
        return create("Cancel", "CANCEL", listener);
    }

    public static JButton createCloseButton(ActionListener listener) {
        return create("Close", "CLOSE", listener);
    }

    public static JButton createHelpButton(ActionListener listener) {
        return create("Help", "HELP", listener);
    }

    private static JButton create(String label, String command, ActionListener listener) {
        JButton b = create(label);
        b.setActionCommand(command);
        if (listener != null)
            b.addActionListener(listener);
        initializeMnemonic(b);
        resize(b);
        return b;
    }

    /** Uses the first letter of the label as the mnemonic. */
    public static void initializeMnemonic(JButton button) {
        String text = button.getText();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    button.setMnemonic(Character.toUpperCase(text.charAt(i)));
                    break;
                }
            }
        }
    }

    /** Gives the button at least the standard width. */
    public static void resize(JButton button) {
        resize(new JButton[] { button });
    }

    /** Gives all buttons (nulls are skipped) the same width: the widest one's, at least the standard. */
    public static void resize(JButton[] buttons) {
        int width = MIN_WIDTH;
        int height = 0;
        for (JButton b : buttons) {
            if (b != null) {
                b.setPreferredSize(null);
                Dimension d = b.getPreferredSize();
                width = Math.max(width, d.width);
                height = Math.max(height, d.height);
            }
        }
        for (JButton b : buttons) {
            if (b != null) {
                b.setPreferredSize(new Dimension(width, height));
                b.setMinimumSize(new Dimension(width, height));
            }
        }
    }

    public static void resizeGroup(JButton b1, JButton b2, JButton b3, JButton b4) {
        resize(new JButton[] { b1, b2, b3, b4 });
    }
}
