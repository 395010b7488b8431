// Stand-in for the console host (not part of this project): buttons of a uniform minimum size.
package com.belrovio.management.client.components;

import java.awt.Dimension;

import javax.swing.JButton;

public class ButtonFactory
{
    private static final int MINIMUM_WIDTH = 80;

    public static JButton createButton(String label)
    {
        JButton button = new JButton(label);
        resizeButton(button);
        return button;
    }

    /** At least MINIMUM_WIDTH wide. */
    public static void resizeButton(JButton button)
    {
        Dimension size = button.getPreferredSize();
        size.width = Math.max(size.width, MINIMUM_WIDTH);
        button.setPreferredSize(size);
        button.setMinimumSize(size);
    }
}
