package com.meltatra.idar.ui.common.components;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a PrecedenceTableModel in ascending order of precedence (rows of equal
 * precedence keep their model order) and moves rows up and down by exchanging precedences. All
 * row numbers taken and returned here are view rows.
 */
public class PrecedenceTableSorter extends AbstractTableModel implements PrecedenceTableModel, TableModelListener
{
	/** Maps each view row to its model row. */
	protected int[] indexes = new int[0];

	private PrecedenceTableModel model;

	public PrecedenceTableSorter(PrecedenceTableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		sort();
	}

	public TableModel getModel()
	{
		return model;
	}

	/**
	 * Appends a row to the wrapped model (which must be a DefaultTableModel) and gives it a
	 * precedence after every other row, so that it is shown last.
	 */
	public void addRow(Object[] row)
	{
		int max = -1;
		for (int i = 0; i < model.getRowCount(); i++)
			max = Math.max(max, model.getPrecedenceOf(i));
		int count = model.getRowCount();
		((DefaultTableModel)model).addRow(row);
		// the model may refuse the row
		if (model.getRowCount() > count)
		{
			model.setPrecedenceOf(model.getRowCount() - 1, max + 1);
			sort();
			fireTableDataChanged();
		}
	}

	/**
	 * Removes the row from the wrapped model (which must be a DefaultTableModel).
	 */
	public void removeRow(int row)
	{
		((DefaultTableModel)model).removeRow(indexes[row]);
	}

	/**
	 * If a row holds precedence 0, raises every precedence by one, so that a new row with the
	 * default precedence 0 ranks first on its own. The order is unchanged.
	 */
	public void makeZeroPrecedenceAvailable()
	{
		boolean zeroUsed = false;
		for (int i = 0; i < model.getRowCount(); i++)
			zeroUsed |= model.getPrecedenceOf(i) == 0;
		if (zeroUsed)
		{
			for (int i = 0; i < model.getRowCount(); i++)
				model.setPrecedenceOf(i, model.getPrecedenceOf(i) + 1);
			fireTableDataChanged();
		}
	}

	/**
	 * Moves the row one place up (to a higher precedence). The first row stays where it is.
	 */
	public void moveUp(int row)
	{
		if (row > 0 && row < indexes.length)
			swap(row, row - 1);
	}

	/**
	 * Moves the row one place down (to a lower precedence). The last row stays where it is.
	 */
	public void moveDown(int row)
	{
		if (row >= 0 && row < indexes.length - 1)
			swap(row, row + 1);
	}

	// Exchanges the precedences of two view rows. Equal precedences cannot be exchanged, so the
	// rows are first numbered 0, 1, 2... in their shown order. The model rows are taken before
	// any change, since a model may report each change and so re-sort the rows in between.
	private void swap(int row1, int row2)
	{
		int[] rows = indexes.clone();
		if (model.getPrecedenceOf(rows[row1]) == model.getPrecedenceOf(rows[row2]))
		{
			for (int i = 0; i < rows.length; i++)
				if (model.getPrecedenceOf(rows[i]) != i)
					model.setPrecedenceOf(rows[i], i);
		}
		int precedence1 = model.getPrecedenceOf(rows[row1]);
		model.setPrecedenceOf(rows[row1], model.getPrecedenceOf(rows[row2]));
		model.setPrecedenceOf(rows[row2], precedence1);
		sort();
		fireTableDataChanged();
	}

	// Rebuilds indexes from the model's precedences; Arrays.sort on objects is stable.
	private void sort()
	{
		int count = model.getRowCount();
		final int[] precedences = new int[count];
		Integer[] rows = new Integer[count];
		for (int i = 0; i < count; i++)
		{
			precedences[i] = model.getPrecedenceOf(i);
			rows[i] = new Integer(i);
		}
		Arrays.sort(rows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int p1 = precedences[((Integer)o1).intValue()];
				int p2 = precedences[((Integer)o2).intValue()];
				return (p1 < p2) ? -1 : ((p1 == p2) ? 0 : 1);
			}
		});
		int[] newIndexes = new int[count];
		for (int i = 0; i < count; i++)
			newIndexes[i] = rows[i].intValue();
		indexes = newIndexes;
	}

	// TableModelListener: rows were loaded, added, removed or changed in the model

	public void tableChanged(TableModelEvent e)
	{
		sort();
		fireTableDataChanged();
	}

	// PrecedenceTableModel

	public int getPrecedenceOf(int row)
	{
		return model.getPrecedenceOf(indexes[row]);
	}

	public void setPrecedenceOf(int row, int precedence)
	{
		model.setPrecedenceOf(indexes[row], precedence);
		sort();
		fireTableDataChanged();
	}

	// TableModel, through indexes

	public int getRowCount()
	{
		return indexes.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int col)
	{
		return model.getColumnName(col);
	}

	public Class getColumnClass(int col)
	{
		return model.getColumnClass(col);
	}

	public boolean isCellEditable(int row, int col)
	{
		return model.isCellEditable(indexes[row], col);
	}

	public Object getValueAt(int row, int col)
	{
		return model.getValueAt(indexes[row], col);
	}

	public void setValueAt(Object value, int row, int col)
	{
		model.setValueAt(value, indexes[row], col);
	}
}
