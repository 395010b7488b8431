// Stand-in for the console host (not part of this project): an administration domain of the
// topology (ou=<domain>,o=NetscapeRoot); plug-ins add their nodes under it.
package com.belrovio.management.client.topology;

import java.awt.Component;

import netscape.ldap.util.DN;

import com.belrovio.management.client.ResourceObject;

public class DomainNode extends ResourceObject {

    private final String dn;
    private NodeDataPanel panel;

    public DomainNode(String dn) {
        super(new DN(dn).explodeDN(true)[0]);
        this.dn = dn;
    }

    public String getDN() {
        return dn;
    }

    /** The domain's panel: its name. */
    public Component getCustomPanel() {
        if (panel == null)
            panel = new NodeDataPanel(getIcon(), getName(), null);
        return panel;
    }
}
