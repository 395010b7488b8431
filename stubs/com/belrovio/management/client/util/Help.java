// Stand-in for the console host (not part of this project): context help. The stand-in admin
// server serves no help pages, so the topic is named in a message box.
package com.belrovio.management.client.util;

import java.net.URL;

import javax.swing.JOptionPane;

public class Help {

    public static void showContextHelp(String product, String topic, URL adminURL) {
        Debug.println(5, "Help.showContextHelp: " + product + "/" + topic + " at " + adminURL);
        JOptionPane.showMessageDialog(UtilConsoleGlobals.getActivatedFrame(),
            "Help topic \"" + topic + "\" (" + product + ")"
                + (adminURL != null ? "\nAdministration server: " + adminURL : ""),
            "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
