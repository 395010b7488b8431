// Stand-in for the console host (not part of this project): dialog placement helpers.
package com.belrovio.management.client.util;

import java.awt.Dialog;
import java.awt.Frame;

public class ModalDialogUtil {

    /** Centres the dialog over its parent frame, or on the screen without one. */
    public static void setDialogLocation(Dialog dialog, Frame parent) {
        dialog.setLocationRelativeTo(parent);
    }

    public static void raise(Frame frame) {
        if (frame != null)
            frame.toFront();
    }
}
