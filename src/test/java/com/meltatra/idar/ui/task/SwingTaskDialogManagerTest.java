/*
 * Checks that SwingTaskDialogManager.showConfirmation turns its toolkit-neutral option and message
 * constants into the matching JOptionPane settings, and maps the chosen button back. A worker
 * thread opens the dialog, the test thread finds the showing JOptionPane and answers it, and then
 * the worker's returned value is compared.
 */
package com.meltatra.idar.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.meltatra.idar.task.TaskDialogManager;

/**
 * showConfirmation takes the option type before the message type, as its callers
 * (DeleteObjectTask, SaveObjectTask) pass them. Needs a display (Xvfb); skipped when headless.
 */
public class SwingTaskDialogManagerTest {

    @Test(timeout = 20000)
    public void confirmationTakesOptionTypeBeforeMessageType() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        final SwingTaskDialogManager dm = new SwingTaskDialogManager();
        // Integer.MIN_VALUE marks "never assigned", so the final assertion fails if the worker
        // dies before showConfirmation returns.
        final int[] answer = new int[] { Integer.MIN_VALUE };
        // showConfirmation blocks until the dialog is answered, so it runs off the test thread.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                answer[0] = dm.showConfirmation("Delete it?", "Delete",
                        TaskDialogManager.YES_NO_OPTION, TaskDialogManager.WARNING_MESSAGE);
            }
        });
        worker.start();

        JOptionPane pane = null;
        // Polls every 50 ms until a showing dialog holds a JOptionPane; the 20-second test timeout
        // bounds this loop.
        while (pane == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    pane = find((JDialog) w);
        }
        final JOptionPane shown = pane;
        assertEquals(JOptionPane.YES_NO_OPTION, shown.getOptionType());
        assertEquals(JOptionPane.WARNING_MESSAGE, shown.getMessageType());

        // The answer is set on the event thread; the test relies on the value change ending the
        // dialog so the worker can return.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                shown.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
            }
        });
        worker.join();
        assertEquals(TaskDialogManager.NO_OPTION, answer[0]);
    }

    /**
     * Searches only the direct children of the content pane; null keeps the polling loop going.
     */
    private static JOptionPane find(JDialog dialog) {
        for (java.awt.Component c : dialog.getContentPane().getComponents())
            if (c instanceof JOptionPane)
                return (JOptionPane) c;
        return null;
    }
}
