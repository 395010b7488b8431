// Stand-in for the console host (not part of this project): a plain About box showing the product text.
package com.belrovio.management.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog
{
    private JLabel _image = new JLabel();
    private JTextArea _text = new JTextArea(12, 50);

    public AboutDialog(JFrame parent, String title)
    {
        super(parent, title, true);
        _text.setEditable(false);
        _text.setLineWrap(true);
        _text.setWrapStyleWord(true);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(_image, BorderLayout.NORTH);
        content.add(new JScrollPane(_text), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
    }

    /** image may be null. */
    public void setProduct(Image image, String copyright, String license)
    {
        _image.setIcon(image == null ? null : new ImageIcon(image));
        _text.setText((copyright == null ? "" : copyright) + "\n\n" + (license == null ? "" : license));
        _text.setCaretPosition(0);
        pack();
        setLocationRelativeTo(getOwner());
    }
}
