/*
 * Checks PrecedenceTableSorter over Model, a DefaultTableModel whose column 1 holds Integer
 * precedences. model turns a flat name, precedence, name, precedence list into rows, and shown
 * reads column 0 through the sorter in display order, so the assertions compare the displayed
 * order with the precedences stored in the model. The tests cover sorting, moves at the edges and
 * between equal precedences, adding and removing rows, freeing precedence 0, and mapping an edit
 * from a shown row to its model row.
 */
package com.meltatra.idar.ui.common.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Rules of PrecedenceTableSorter: rows shown by ascending precedence, moves exchange
 * precedences, new rows go last, precedence 0 can be freed.
 */
public class PrecedenceTableSorterTest {

    /** Column 0 is a name, column 1 the precedence. */
    static class Model extends DefaultTableModel implements PrecedenceTableModel {
        Model(Object[][] rows) {
            super(rows, new Object[] { "name", "precedence" });
        }
        public int getPrecedenceOf(int row) {
            // The cast expects an Integer in column 1; any other value there throws
            // ClassCastException.
            return ((Integer) getValueAt(row, 1)).intValue();
        }
        public void setPrecedenceOf(int row, int precedence) {
            setValueAt(Integer.valueOf(precedence), row, 1);
        }
    }

    private static Model model(Object... namesAndPrecedences) {
        // Integer division means that a lone trailing value in the list is ignored.
        Object[][] rows = new Object[namesAndPrecedences.length / 2][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Object[] { namesAndPrecedences[2 * i], namesAndPrecedences[2 * i + 1] };
        return new Model(rows);
    }

    private static String[] shown(PrecedenceTableSorter sorter) {
        String[] names = new String[sorter.getRowCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = (String) sorter.getValueAt(i, 0);
        return names;
    }

    @Test
    public void rowsAreShownByAscendingPrecedenceKeepingModelOrderOfTies() {
        // b and b2 both have precedence 1 and keep their model order.
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(model("c", 2, "a", 0, "b", 1, "b2", 1));
        assertArrayEquals(new String[] { "a", "b", "b2", "c" }, shown(sorter));
    }

    @Test
    public void moveUpExchangesPrecedenceWithTheRowAbove() {
        Model m = model("a", 0, "b", 5, "c", 9);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // Shown row 2 is c with 9; moving it up swaps precedences with b, so b gets 9 and c gets
        // 5.
        sorter.moveUp(2);
        assertArrayEquals(new String[] { "a", "c", "b" }, shown(sorter));
        assertEquals(9, m.getPrecedenceOf(1));
        assertEquals(5, m.getPrecedenceOf(2));
    }

    @Test
    public void moveDownExchangesPrecedenceWithTheRowBelow() {
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(model("a", 0, "b", 1, "c", 2));
        sorter.moveDown(0);
        assertArrayEquals(new String[] { "b", "a", "c" }, shown(sorter));
    }

    @Test
    public void firstRowCannotMoveUpAndLastRowCannotMoveDown() {
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(model("a", 0, "b", 1));
        // Moving the first row up or the last row down changes nothing.
        sorter.moveUp(0);
        sorter.moveDown(1);
        assertArrayEquals(new String[] { "a", "b" }, shown(sorter));
    }

    @Test
    public void moveBetweenEqualPrecedencesRenumbersInShownOrderFirst() {
        Model m = model("a", 0, "b", 0, "c", 0);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // When all precedences are 0, a swap alone would change nothing, so the sorter first
        // numbers the rows 0, 1, 2 in shown order and then swaps: c gets 1 and b gets 2.
        sorter.moveUp(2);
        assertArrayEquals(new String[] { "a", "c", "b" }, shown(sorter));
        assertEquals(0, sorter.getPrecedenceOf(0));
        assertEquals(1, sorter.getPrecedenceOf(1));
        assertEquals(2, sorter.getPrecedenceOf(2));
    }

    @Test
    public void addedRowTakesPrecedenceAfterAllOthersAndIsShownLast() {
        Model m = model("a", 3, "b", 7);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // The 0 given with the row is replaced by the highest precedence plus one, 7 + 1 = 8.
        sorter.addRow(new Object[] { "new", Integer.valueOf(0) });
        assertArrayEquals(new String[] { "a", "b", "new" }, shown(sorter));
        assertEquals(8, sorter.getPrecedenceOf(2));
    }

    @Test
    public void removeRowRemovesTheShownRow() {
        Model m = model("c", 2, "a", 0, "b", 1);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // Shown row 0 is a, the row with precedence 0, which is model row 1.
        sorter.removeRow(0);
        assertArrayEquals(new String[] { "b", "c" }, shown(sorter));
        assertEquals(2, m.getRowCount());
    }

    @Test
    public void makeZeroPrecedenceAvailableRaisesAllWhenZeroIsUsed() {
        Model m = model("a", 0, "b", 1, "c", 4);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // Precedence 0 is in use, so every precedence rises by one: 0, 1, 4 become 1, 2, 5, and
        // the order stays the same.
        sorter.makeZeroPrecedenceAvailable();
        assertEquals(1, m.getPrecedenceOf(0));
        assertEquals(2, m.getPrecedenceOf(1));
        assertEquals(5, m.getPrecedenceOf(2));
        assertArrayEquals(new String[] { "a", "b", "c" }, shown(sorter));
    }

    @Test
    public void makeZeroPrecedenceAvailableLeavesPrecedencesWhenZeroIsFree() {
        Model m = model("a", 1, "b", 2);
        new PrecedenceTableSorter(m).makeZeroPrecedenceAvailable();
        assertEquals(1, m.getPrecedenceOf(0));
        assertEquals(2, m.getPrecedenceOf(1));
    }

    @Test
    public void editsThroughTheSorterReachTheShownRowsModelRow() {
        Model m = model("b", 1, "a", 0);
        PrecedenceTableSorter sorter = new PrecedenceTableSorter(m);
        // Shown row 0 is a, which is model row 1, so the edit lands there.
        sorter.setValueAt("A", 0, 0);
        assertEquals("A", m.getValueAt(1, 0));
    }
}
