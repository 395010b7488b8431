// Stand-in for the console host (not part of this project): a title banner: an icon and a text.
package com.belrovio.management.client.ug;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitlePanel extends JPanel
{
    private JLabel _label = new JLabel();

    public TitlePanel()
    {
        super(new FlowLayout(FlowLayout.LEFT, 6, 4));
        _label.setFont(_label.getFont().deriveFont(Font.BOLD, _label.getFont().getSize2D() + 2f));
        add(_label);
    }

    public void setIcon(Icon icon)
    {
        _label.setIcon(icon);
    }

    public void setText(String text)
    {
        _label.setText(text);
    }
}
