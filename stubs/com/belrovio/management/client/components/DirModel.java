// Stand-in for the console host (not part of this project): a tree model of an LDAP directory, read one level at a
// time as nodes are expanded; the root stands for the server and lists its naming contexts.
package com.belrovio.management.client.components;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.belrovio.management.client.util.Debug;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchConstraints;
import netscape.ldap.LDAPSearchResults;

public class DirModel extends DefaultTreeModel
{
    private LDAPConnection _ldc;
    private boolean _referralsEnabled;

    /** ldc may be null (an empty tree). */
    public DirModel(LDAPConnection ldc)
    {
        super(null);
        _ldc = ldc;
    }

    /** Accepted; every naming context of the root DSE is shown. */
    public void setShowsPrivateSuffixes(boolean shows)
    {
    }

    /** Accepted; entries without children are shown too. */
    public void setAllowsLeafNodes(boolean allows)
    {
    }

    /** Whether searches follow referrals. */
    public void setReferralsEnabled(boolean enabled)
    {
        _referralsEnabled = enabled;
    }

    /** root: the DN to start at, or null for the whole server. */
    public void initialize(Object root)
    {
        if (root != null)
            setRoot(new DirNode(root.toString(), root.toString()));
        else
            setRoot(new DirNode("", (_ldc != null && _ldc.getHost() != null)
                                    ? _ldc.getHost() + ":" + _ldc.getPort() : "Directory"));
    }

    private void load(DirNode node)
    {
        if (_ldc == null)
            return;
        try
        {
            if (node.dn.length() == 0)
            {
                LDAPAttribute contexts = _ldc.read("", new String[] {"namingContexts"}).getAttribute("namingContexts");
                for (Enumeration e = (contexts == null) ? null : contexts.getStringValues();
                     e != null && e.hasMoreElements();)
                {
                    String dn = (String) e.nextElement();
                    node.add(new DirNode(dn, dn));
                }
                return;
            }
            LDAPSearchConstraints constraints = (LDAPSearchConstraints) _ldc.getSearchConstraints().clone();
            constraints.setReferrals(_referralsEnabled);
            LDAPSearchResults results = _ldc.search(node.dn, LDAPConnection.SCOPE_ONE, "(objectclass=*)",
                                                    new String[] {"1.1"}, false, constraints);
            while (results.hasMoreElements())
            {
                try
                {
                    LDAPEntry entry = results.next();
                    node.add(new DirNode(entry.getDN(), LDAPDN.explodeDN(entry.getDN(), false)[0]));
                }
                catch (LDAPException e)
                {
                    Debug.println(0, "DirModel: " + node.dn + ": " + e);
                }
            }
        }
        catch (LDAPException e)
        {
            Debug.println(0, "DirModel: cannot read " + node.dn + ": " + e);
        }
    }

    /** An entry; its children are read when first asked for. */
    class DirNode extends DefaultMutableTreeNode
    {
        final String dn;
        private boolean _loaded;

        DirNode(String dn, String label)
        {
            super(label);
            this.dn = dn;
        }

        public int getChildCount()
        {
            if (!_loaded)
            {
                _loaded = true;
                load(this);
            }
            return super.getChildCount();
        }

        /** Shown as expandable until read. */
        public boolean isLeaf()
        {
            return _loaded && super.getChildCount() == 0;
        }
    }
}
