// Stand-in for the console host (not part of this project): the PKCS#11 module configuration dialog.
package com.belrovio.management.client.security;

import javax.swing.JFrame;

import com.belrovio.management.client.console.ConsoleInfo;

public class PKCSConfigDialog extends SecurityMessageDialog {

    public PKCSConfigDialog(JFrame parent, ConsoleInfo info, String sie) {
        super(parent, "PKCS#11 Management",
            "PKCS#11 modules of server " + sie + ":\n"
            + "the console host's PKCS#11 tool adds and removes the external security modules\n"
            + "(tokens) that this server's security database uses.\n"
            + "This console stand-in has no PKCS#11 tool.");
    }
}
