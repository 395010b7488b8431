// Stand-in for the console host (not part of this project): the certificate import (migration) wizard.
package com.belrovio.management.client.security;

import javax.swing.JFrame;

import com.belrovio.management.client.console.ConsoleInfo;

public class CertMigrateWizard extends SecurityMessageDialog {

    public CertMigrateWizard(JFrame parent, ConsoleInfo info, String sie) {
        super(parent, "Import Certificate",
            "Certificate import for server " + sie + ":\n"
            + "the console host's wizard imports the key and certificate databases of another\n"
            + "server into this server's security database.\n"
            + "This console stand-in has no import wizard.");
    }
}
