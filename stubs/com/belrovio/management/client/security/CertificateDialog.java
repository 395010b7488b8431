// Stand-in for the console host (not part of this project): the certificate manager dialog.
package com.belrovio.management.client.security;

import javax.swing.JFrame;

import com.belrovio.management.client.console.ConsoleInfo;

public class CertificateDialog extends SecurityMessageDialog {

    public CertificateDialog(JFrame parent, ConsoleInfo info, String sie) {
        super(parent, "Manage Certificates",
            "Certificates of server " + sie + ":\n"
            + "the console host's certificate manager lists, requests, installs and removes the\n"
            + "server certificates and trusted CA certificates of this server's security database.\n"
            + "This console stand-in has no certificate manager.");
    }
}
