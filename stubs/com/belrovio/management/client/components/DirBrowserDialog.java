// Stand-in for the console host (not part of this project): a modal dialog to pick an entry from a tree of the directory.
package com.belrovio.management.client.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;

public class DirBrowserDialog extends JDialog
{
    private LDAPConnection _ldc;
    private JTree _tree = new JTree((TreeModel) null);
    private String _baseDN;
    private boolean _isCancel = true;

    public DirBrowserDialog(JFrame parent, LDAPConnection ldc)
    {
        super(parent, "Directory Browser", true);
        _ldc = ldc;
        DirModel model = new DirModel(ldc);
        model.initialize(null);
        _tree.setModel(model);

        JButton ok = ButtonFactory.createButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                _isCancel = false;
                setVisible(false);
            }
        });
        JButton cancel = ButtonFactory.createButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                _isCancel = true;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createPanel(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** The body of the dialog: the directory tree. */
    protected JPanel createPanel()
    {
        JScrollPane scroll = new JScrollPane(_tree);
        scroll.setPreferredSize(new Dimension(380, 320));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }

    public void setDirModel(DirModel model)
    {
        _tree.setModel(model);
        showDN(_baseDN);
    }

    public void setLDAPConnection(LDAPConnection ldc)
    {
        _ldc = ldc;
    }

    public LDAPConnection getLDAPConnection()
    {
        return _ldc;
    }

    /** The DN to start at; it is also the answer while no entry is selected. */
    public void setBaseDN(String dn)
    {
        _baseDN = dn;
        showDN(dn);
    }

    public String getSelectedDN()
    {
        TreePath path = _tree.getSelectionPath();
        if (path != null && ((DirModel.DirNode) path.getLastPathComponent()).dn.length() > 0)
            return ((DirModel.DirNode) path.getLastPathComponent()).dn;
        return _baseDN;
    }

    /** True unless the dialog was closed with OK. */
    public boolean isCancel()
    {
        return _isCancel;
    }

    /** Selects the entry dn, or shows the nearest of its ancestors in the tree. */
    private void showDN(String dn)
    {
        if (dn == null || dn.trim().length() == 0 || _tree.getModel().getRoot() == null)
            return;
        String target = normalize(dn);
        DirModel.DirNode node = (DirModel.DirNode) _tree.getModel().getRoot();
        boolean found = false;
        for (boolean descended = true; descended && !found;)
        {
            descended = false;
            for (int i = 0; i < node.getChildCount() && !descended; i++)
            {
                DirModel.DirNode child = (DirModel.DirNode) node.getChildAt(i);
                String childDN = normalize(child.dn);
                if (target.equals(childDN) || target.endsWith("," + childDN))
                {
                    node = child;
                    descended = true;
                    found = target.equals(childDN);
                }
            }
        }
        TreePath path = new TreePath(node.getPath());
        if (found)
            _tree.setSelectionPath(path);
        else
            _tree.expandPath(path);
        _tree.scrollPathToVisible(path);
    }

    private static String normalize(String dn)
    {
        return LDAPDN.normalize(dn).toLowerCase();
    }
}
