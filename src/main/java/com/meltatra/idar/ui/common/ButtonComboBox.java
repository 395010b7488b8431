/*
 * Wraps a non-editable JComboBox in a panel so that Swing components stored as items (buttons,
 * menu items, labels) are drawn as themselves in the list. The panel's public methods pass
 * straight through to the inner combo box, so callers add items and listeners on the panel while
 * the combo box holds all selection state.
 */
package com.meltatra.idar.ui.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ButtonComboBox extends JPanel implements ActionListener {

    private JComboBox myCombo;

    public ButtonComboBox() {
        setLayout(new BorderLayout());
        myCombo = new JComboBox();
        myCombo.setEditable(false);
        // The renderer returns the item object itself, so items are expected to be components
        // rather than plain values.
        myCombo.setRenderer(new ButtonListCellRenderer());
        add(myCombo, BorderLayout.CENTER);
    }

    /**
     * Set the background color for this object
     *
     * @param bg the color to set this object.
     */
    public void setBackground(Color bg) {
        // Only the panel's background changes here; the inner combo box keeps its own colour.
        super.setBackground(bg);
    }

    public void actionPerformed(ActionEvent ae) {
        // Lets the panel be registered as an ActionListener elsewhere and pass those events on to
        // the combo box.
        myCombo.actionPerformed(ae);
    }

    public void addActionListener(ActionListener l) {
        myCombo.addActionListener(l);
    }

    public void addItem(Object o) {
        myCombo.addItem(o);
    }

    public void addItemListener(ItemListener aListener) {
        myCombo.addItemListener(aListener);
    }

    public void setPopupVisible(boolean v) {
        myCombo.setPopupVisible(v);
    }

    public void showPopup() {
        myCombo.showPopup();
    }

    public int getItemCount() {
        return myCombo.getItemCount();
    }

    public int getSelectedIndex() {
        return myCombo.getSelectedIndex();
    }

    class ButtonListCellRenderer implements ListCellRenderer {

        public ButtonListCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof JButton) {
                return (JButton) value;
            } else if (value instanceof JMenuItem) {
                return (JMenuItem) value;
            } else if (value instanceof JLabel) {
                return (JLabel) value;
            } else {
                // Values that are not buttons, menu items or labels, such as plain strings, show
                // as an empty label.
                return new JLabel();
            }
        }
    }

    /**
     * Small demo that opens a frame holding a combo box with two label items.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("test");
        ButtonComboBox bcb = new ButtonComboBox();
        bcb.addItem(new JLabel("One"));
        bcb.addItem(new JLabel("two"));
        frame.setContentPane(bcb);
        frame.pack();
        frame.setVisible(true);
    }
}
