/*
 * Exercises the load-balancing property view's percentage editor and the actions around it against
 * a real view. The view's table model holds rows without server ids. Each test builds a fresh
 * view, so no state passes from one test to another. Results are read from the table model, where
 * column 1 holds the percentage, rather than from the editor's text field alone.
 */
package com.meltatra.idar.ui.configurator.property;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

import com.meltatra.idar.objectmodel.bean.LoadBalanceData;
import com.meltatra.idar.ui.common.IDARResourceSet;

/**
 * The load-balancing percentage editor and its helpers write into the view's table model
 * (PercentageEditor.parentView).
 */
public class PercentageEditorTest {

    /**
     * Both fields are replaced by each test that uses them.
     */
    private LoadBalancePropertyView view;
    private LoadBalancePropertyView.PercentageEditor editor;

    /** Two servers at 30 % and 60 %; the editor edits the first one. */
    private void editFirstOfTwoServers() {
        view = new LoadBalancePropertyView();
        // rows without a server id, so that no bean lookup is needed
        view.tableModel = new LoadBalanceTableModel(null, new LoadBalanceData[0]);
        view.tableModel.addRow(new LoadBalanceData(null, (String) null, Integer.valueOf(30)));
        view.tableModel.addRow(new LoadBalanceData(null, (String) null, Integer.valueOf(60)));
        view.tblServers.setModel(view.tableModel);
        editor = new LoadBalancePropertyView.PercentageEditor(view);
        // Row 0, column 1 with value 30 binds the editor to the first server's percentage cell.
        editor.getTableCellEditorComponent(new JTable(view.tableModel), Integer.valueOf(30), true, 0, 1);
        // The flag is set directly because the edit is not started by a click in a table.
        editor.isEditing = true;
    }

    @Test
    public void fitGivesTheRowWhatIsLeftOfOneHundred() {
        editFirstOfTwoServers();
        // The other row holds 60, so the remainder up to 100 is 100 - 60 = 40, written into row 0.
        // The action ignores its event here, so null is passed.
        new PercentageRemainderAction(editor).actionPerformed(null);
        assertEquals(Integer.valueOf(40), view.tableModel.getValueAt(0, 1));
    }

    @Test
    public void typedPercentageGoesStraightIntoTheTableModel() throws Exception {
        editFirstOfTwoServers();
        editor.tfPercentage.setText("");
        // The field is emptied first, and the text is inserted through the document as typing
        // does; the model already holds 25 without any commit of the edit.
        editor.tfPercentage.getDocument().insertString(0, "25", null);
        assertEquals(Integer.valueOf(25), view.tableModel.getValueAt(0, 1));
    }

    @Test
    public void aMinusSignTypedAfterTheDigitsIsRefused() throws Exception {
        editFirstOfTwoServers();
        editor.tfPercentage.setText("5");
        // The whole insertion of "-3" at offset 1 is rejected, so not even the digit 3 gets in and
        // the model keeps 5.
        editor.tfPercentage.getDocument().insertString(1, "-3", null);
        assertEquals("5", editor.tfPercentage.getText());
        assertEquals(Integer.valueOf(5), view.tableModel.getValueAt(0, 1));
    }

    @Test
    public void distributeSplitsOneHundredEvenlyAndTheLastRowTakesTheRest() {
        view = new LoadBalancePropertyView();
        view.tableModel = new LoadBalanceTableModel(null, new LoadBalanceData[0]);
        for (int i = 0; i < 3; i++) {
            // Row 0 starts at 100 and the other two at 0, so distributing changes every row.
            view.tableModel.addRow(new LoadBalanceData(null, (String) null, Integer.valueOf(i == 0 ? 100 : 0)));
        }
        view.tblServers.setModel(view.tableModel);
        view.tblServers.setRowSelectionInterval(0, 0); // the button follows the selection
        button(view, IDARResourceSet.getString("propertyLoadBalance", "DISTRIBUTE")).doClick();
        // The split is 100 / 3 = 33 per row, and the last row takes 100 - 33 - 33 = 34, so the
        // total stays exactly 100.
        assertEquals(Integer.valueOf(33), view.tableModel.getValueAt(0, 1));
        assertEquals(Integer.valueOf(33), view.tableModel.getValueAt(1, 1));
        assertEquals(Integer.valueOf(34), view.tableModel.getValueAt(2, 1));
        assertEquals(100, view.tableModel.getPercentageTotal());
    }

    /**
     * Depth-first search for a JButton with exactly this text; returns the first match found or
     * null. A JButton is itself a Container, but it is tested as a button before its children are
     * searched.
     */
    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
