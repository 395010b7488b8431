/*
 * Wraps a JTable whose model is a PrecedenceTableSorter, so the user can reorder rows with two
 * arrow buttons beside the table. Each click handler asks the sorter to move the selected view
 * row, then selects that row again at its new index. Selection changes and setModel both call
 * setEnablement, so the buttons follow what the selected row can do. Until a sorter is given,
 * clicks do nothing.
 */
package com.meltatra.idar.ui.common.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A scrolling table of rows in precedence order, with two arrow buttons beside it that move the
 * selected row up (higher precedence) or down (lower precedence). The moved row stays selected.
 */
public class PrecedenceTable extends JPanel
{
	private JTable table;
	private JScrollPane scrollPane;
	private JButton butHigher;
	private JButton butLower;
	private PrecedenceTableSorter sorter;

	public PrecedenceTable()
	{
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				setEnablement();
			}
		});
		scrollPane = new JScrollPane(table);

		butHigher = new BasicArrowButton(SwingConstants.NORTH);
		butHigher.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				// row > 0 rules out both no selection (-1) and the first row.
				if (sorter != null && row > 0)
				{
					sorter.moveUp(row);
					// The sorter's data-changed event clears the table's selection, so the moved
					// row is selected again; for example, row 2 moved up becomes row 1.
					table.setRowSelectionInterval(row - 1, row - 1);
				}
			}
		});
		butLower = new BasicArrowButton(SwingConstants.SOUTH);
		butLower.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				// With 3 rows, only rows 0 and 1 pass this test; the last row cannot move down.
				if (sorter != null && row != -1 && row < table.getRowCount() - 1)
				{
					sorter.moveDown(row);
					table.setRowSelectionInterval(row + 1, row + 1);
				}
			}
		});
		// Nothing is selected yet, so this starts both buttons disabled.
		setEnablement();

		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// The table spans both button rows and takes all spare space.
		gc.gridx = 0; gc.gridy = 0; gc.gridheight = 2; gc.weightx = 1; gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		add(scrollPane, gc);

		gc = new GridBagConstraints();
		gc.gridx = 1; gc.gridy = 0; gc.insets = new Insets(0, 6, 3, 0);
		// Equal weighty with SOUTH and NORTH anchors keeps the two buttons together at the middle
		// height beside the table.
		gc.anchor = GridBagConstraints.SOUTH; gc.weighty = 1;
		add(butHigher, gc);

		gc = new GridBagConstraints();
		gc.gridx = 1; gc.gridy = 1; gc.insets = new Insets(3, 6, 0, 0);
		gc.anchor = GridBagConstraints.NORTH; gc.weighty = 1;
		add(butLower, gc);
	}

	public PrecedenceTable(PrecedenceTableSorter sorter)
	{
		this();
		setModel(sorter);
	}

	public void setModel(PrecedenceTableSorter sorter)
	{
		this.sorter = sorter;
		// The table shows the sorter's view rows, so its selected row numbers are the ones moveUp
		// and moveDown take.
		table.setModel(sorter);
		setEnablement();
	}

	public JTable getTable()
	{
		return table;
	}

	public JButton getHigherPrecedenceButton()
	{
		return butHigher;
	}

	public JButton getLowerPrecedenceButton()
	{
		return butLower;
	}

	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}

	public int getRowCount()
	{
		return table.getRowCount();
	}

	public void addRowSelectionInterval(int index0, int index1)
	{
		table.addRowSelectionInterval(index0, index1);
	}

	public void setPreferredScrollableViewportSize(Dimension size)
	{
		table.setPreferredScrollableViewportSize(size);
	}

	public void setToolTipText(String text)
	{
		table.setToolTipText(text);
	}

	// Each button is enabled only when the selected row can move that way.
	private void setEnablement()
	{
		int row = table.getSelectedRow();
		butHigher.setEnabled(row > 0);
		// With 4 rows and row 3 selected, only the higher button is enabled.
		butLower.setEnabled(row != -1 && row < table.getRowCount() - 1);
	}
}
