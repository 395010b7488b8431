// Stand-in for the console host (not part of this project): a modal dialog with OK / Cancel / Help buttons (button mask
// 1 = OK, 2 = Cancel, 4 = Help) under the content that subclasses add to the content pane.
package com.belrovio.management.client.components;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GenericDialog extends JDialog
{
    private static final int OK = 1;
    private static final int CANCEL = 2;
    private static final int HELP = 4;

    private JButton _ok = ButtonFactory.createButton("OK");
    private JButton _cancel = ButtonFactory.createButton("Cancel");
    private JButton _help = ButtonFactory.createButton("Help");
    private boolean _isCancel = true;

    /** defaultButton: the mask value of the button that Enter presses (0 = none). */
    public GenericDialog(JFrame parent, String title, int buttons, int defaultButton)
    {
        super(parent, title, true);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttonPanel, _ok, (buttons & OK) != 0, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okInvoked();
            }
        });
        addButton(buttonPanel, _cancel, (buttons & CANCEL) != 0, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancelInvoked();
            }
        });
        addButton(buttonPanel, _help, (buttons & HELP) != 0, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                helpInvoked();
            }
        });
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        content.add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                cancelInvoked();
            }
        });
        setDefaultButton(defaultButton);
    }

    /** Also centres the dialog on its parent. Packs twice: wrapping text areas know their height only
     *  once they have a width. */
    public void pack()
    {
        super.pack();
        super.pack();
        setLocationRelativeTo(getOwner());
    }

    private static void addButton(JPanel panel, JButton button, boolean shown, ActionListener listener)
    {
        if (shown)
        {
            button.addActionListener(listener);
            panel.add(button);
        }
    }

    /** Accepts and closes. */
    protected void okInvoked()
    {
        _isCancel = false;
        setVisible(false);
    }

    protected void cancelInvoked()
    {
        _isCancel = true;
        setVisible(false);
    }

    protected void helpInvoked()
    {
    }

    /** True unless the dialog was closed with OK. */
    public boolean isCancel()
    {
        return _isCancel;
    }

    public void setOKButtonEnabled(boolean enabled)
    {
        _ok.setEnabled(enabled);
    }

    public void setDefaultButton(int button)
    {
        getRootPane().setDefaultButton(button == OK ? _ok : button == CANCEL ? _cancel : button == HELP ? _help : null);
    }
}
