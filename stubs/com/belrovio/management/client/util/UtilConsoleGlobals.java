// Stand-in for the console host (not part of this project): the console window activated last.
// The host's frameworks (and main window) call setActivatedFrame when they are activated.
package com.belrovio.management.client.util;

import javax.swing.JFrame;

public class UtilConsoleGlobals {

    private static volatile JFrame activatedFrame;

    public static JFrame getActivatedFrame() {
        return activatedFrame;
    }

    public static void setActivatedFrame(JFrame frame) {
        activatedFrame = frame;
    }
}
