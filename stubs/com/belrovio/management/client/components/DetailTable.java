// Stand-in for the console host (not part of this project): a table that scrolls itself and shows its column headers.
// The constructors mirror JTable's; each calls initialize(), which lays the table out.
package com.belrovio.management.client.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DetailTable extends JPanel
{
    private JTable _table;

    public DetailTable()
    {
        this(new JTable());
    }

    public DetailTable(TableModel model, TableColumnModel columns, ListSelectionModel selection)
    {
        this(new JTable(model, columns, selection));
    }

    public DetailTable(TableModel model, boolean sortable)
    {
        this(new JTable(model));
        _table.setAutoCreateRowSorter(sortable);
    }

    public DetailTable(int rows, int columns)
    {
        this(new JTable(rows, columns));
    }

    private DetailTable(JTable table)
    {
        super(new BorderLayout());
        _table = table;
        initialize();
    }

    protected void initialize()
    {
        _table.setFillsViewportHeight(true);
        add(new JScrollPane(_table), BorderLayout.CENTER);
    }
}
