// Stand-in for the console host (not part of this project): base of a server instance node of the
// topology. initialize(info) reads the instance entry at info.getCurrentDN() for the node's label
// and data rows (name, server id, host, "Server root"); the default custom panel shows those rows
// with an Open button, which calls run(page, {this}).
package com.belrovio.management.client.topology;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

public abstract class AbstractServerObject extends ResourceObject implements INodeInfo {

    protected ConsoleInfo _consoleInfo;

    private final List<NodeData> nodeData = new ArrayList<>();
    private final Vector<ChangeListener> changeListeners = new Vector<>();
    private NodeDataPanel nodeDataPanel;
    private IPage selectedPage;

    public AbstractServerObject() {
    }

    public void initialize(ConsoleInfo info) {
        _consoleInfo = info;
        nodeData.clear();
        LDAPConnection ld = info.getLDAPConnection();
        String dn = info.getCurrentDN();
        try {
            LDAPEntry e = ld.read(dn);
            String id = value(e, "nsServerID");
            if (id == null)
                id = value(e, "cn");
            setName(id);
            add("serverProductName", "Server name", value(e, "serverProductName"));
            add("nsServerID", "Server ID", id);
            add("serverHostName", "Host", value(e, "serverHostName"));
            add("serverRoot", "Server root", value(e, "serverRoot"));
        } catch (LDAPException | RuntimeException ex) {
            Debug.println(0, "AbstractServerObject.initialize: cannot read " + dn + ": " + ex);
            setName(dn);
        }
    }

    private void add(String id, String name, String value) {
        if (value != null)
            nodeData.add(new NodeData(id, name, value));
    }

    private static String value(LDAPEntry e, String name) {
        LDAPAttribute a = e.getAttribute(name);
        String[] v = a != null ? a.getStringValueArray() : null;
        return v != null && v.length > 0 ? v[0] : null;
    }

    /** 0 unknown, 1 started, 2 stopped, 3 alert. */
    public abstract int getServerStatus();

    public abstract void cloneFrom(String sourceDN);

    public abstract boolean isCloningEnabled();

    public void select(IPage page) {
        selectedPage = page;
    }

    public Component getCustomPanel() {
        if (nodeDataPanel == null)
            nodeDataPanel = new NodeDataPanel(getIcon(), getName(), this, true);
        return nodeDataPanel;
    }

    public int getNodeDataCount() {
        return nodeData.size();
    }

    public NodeData getNodeData(int index) {
        return index >= 0 && index < nodeData.size() ? nodeData.get(index) : null;
    }

    public void actionNodeDataChanged(NodeData data) {
        if (NodeDataPanel.ID_OPEN.equals(data.getID()))
            run(selectedPage, new IResourceObject[] { this });
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }
}
