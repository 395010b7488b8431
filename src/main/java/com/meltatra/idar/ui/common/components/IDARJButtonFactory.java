package com.meltatra.idar.ui.common.components;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.JButtonFactory;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Adds Save and Reset to the buttons of JButtonFactory. Each is built like the base buttons: a
 * listener, a fixed action command, uniform sizing and a mnemonic.
 */
public class IDARJButtonFactory extends JButtonFactory {
    
    /**
     * The labels are read once, when the class loads, from the "button" group of IDARResourceSet.
     * A later change of locale does not relabel new buttons.
     */
    private final static String SAVE = IDARResourceSet.getString("button", "SAVE");
    private final static String RESET = IDARResourceSet.getString("button", "RESET");
        
    /**
     * Creates a new Save Button
     * @param listener The listener to get notified when the button is clicked
     */
    public static JButton createSaveButton(ActionListener listener) {
        JButton result = create(SAVE);
        result.addActionListener(listener);
        result.setActionCommand("SAVE");
        // Enter anywhere in the window sends the listener the command "SAVEK", not the "SAVE" that
        // a click sends. DialogActionListener matches exact command strings only.
        result.registerKeyboardAction(listener, "SAVEK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        resize(result);
        initializeMnemonic(result);
        return result;
    }
    
    /**
     * Creates a new Reset Button
     * @param listener The listener to get notified when the button is clicked
     */
    public static JButton createResetButton(ActionListener listener) {
        JButton result = create(RESET);
        result.addActionListener(listener);
        result.setActionCommand("RESET");
        // Enter in the window sends "RESETK" here, so a listener that compares commands exactly
        // sees a click and an Enter press as different commands.
        result.registerKeyboardAction(listener, "RESETK", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        resize(result);
        initializeMnemonic(result);
        return result;
    }

    /**
     * Creates a regular button and invokes the initializeMnemonic method
     * so that the mnemonic is initialized correctly.
     */
    public static JButton create(String label) {
        // The base factory builds the button first. The mnemonic is set up only after the label
        // text is in place.
        JButton button = JButtonFactory.create(label);
        initializeMnemonic(button);
        return button;
    }
}
