/*
 * Checks that the cipher preference dialog turns the preference strings it is given into check
 * boxes selected by their sign. After the boxes are clicked, it rebuilds one string per type from
 * them and reports each toggle through cipherStateChanged. The dialog is built, clicked and read
 * inside one invokeAndWait, so every Swing call runs on the event thread.
 */
package com.meltatra.idar.ui.server.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The cipher preference dialog: one check box per "+name"/"-name" token, strings rebuilt from the boxes. Needs a display. */
public class IDARCipherPreferenceDialogTest {

    @Test
    public void preferenceStringsFollowTheCheckBoxes() throws Exception {
        List<String> changes = new ArrayList<>();
        String[] prefs = new String[3];
        SwingUtilities.invokeAndWait(() -> {
            // The override records each toggle as "type token enable". The third preference is
            // null, and the last assertions show that this gives no boxes and an empty TLS string.
            IDARCipherPreferenceDialog dlg = new IDARCipherPreferenceDialog(null, "+rc4,-des", "-rsa_null_md5", null) {
                public void cipherStateChanged(String type, String tokenName, boolean enable) {
                    changes.add(type + " " + tokenName + " " + enable);
                }
            };
            List<JCheckBox> boxes = ServerConfigurationPageTest.all(dlg, JCheckBox.class);
            // There are three boxes, one for each token, in argument order: rc4, des,
            // rsa_null_md5.
            assertEquals(3, boxes.size());
            assertTrue(boxes.get(0).isSelected());
            assertFalse(boxes.get(1).isSelected());
            // Both clicks turn an unchecked box on, so both tokens come back with '+' and two
            // changes are recorded in click order.
            boxes.get(1).doClick();
            boxes.get(2).doClick();
            prefs[0] = dlg.getCipherPreference("V2");
            prefs[1] = dlg.getCipherPreference("V3");
            prefs[2] = dlg.getCipherPreference("TLS");
            dlg.dispose();
        });
        assertEquals("+rc4,+des", prefs[0]);
        assertEquals("+rsa_null_md5", prefs[1]);
        assertEquals("", prefs[2]);
        assertEquals("[V2 des true, V3 rsa_null_md5 true]", changes.toString());
    }
}
