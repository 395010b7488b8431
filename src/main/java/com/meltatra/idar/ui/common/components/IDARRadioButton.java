/*
 * Panel type that declares a text area and a radio button field, plus a constructor taking a
 * tooltip string.
 */
package com.meltatra.idar.ui.common.components;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class IDARRadioButton extends JPanel {
    
    private JTextArea _txt;
    private JRadioButton _rad;
    
    public IDARRadioButton(String tooltip) {
    }
}
