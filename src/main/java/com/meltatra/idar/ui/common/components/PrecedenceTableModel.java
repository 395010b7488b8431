package com.meltatra.idar.ui.common.components;

import javax.swing.table.TableModel;

/**
 * A table model whose rows carry a precedence (a priority): the lower the number, the higher the
 * row ranks.
 */
public interface PrecedenceTableModel extends TableModel
{
	public int getPrecedenceOf(int row);

	public void setPrecedenceOf(int row, int precedence);
}
