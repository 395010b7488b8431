/*
 * Extends DetailTable so that repeated initialize calls reach the base only once; each constructor
 * forwards to a DetailTable constructor, passing null for any column or selection model it does
 * not take.
 */
package com.meltatra.idar.ui.server.configuration;

import com.belrovio.management.client.components.DetailTable;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
  * A DetailTable whose initialize() method runs
  * super.initialize() only on its first call.
*/
class DetailTable2 extends DetailTable
{
    /**
     * If a DetailTable constructor calls initialize, this initializer runs afterwards and resets
     * the flag to false, so the next call runs super.initialize again.
     */
    boolean isInitialized=false;
    ///////////////////////////////////////////////////////////////////////////
    // Constructor:
    ///////////////////////////////////////////////////////////////////////////

    public DetailTable2()
    {
        super();
    }

    public DetailTable2(TableModel model)
    {
        super(model,null,null);
    }

    public DetailTable2(TableModel model, boolean sortable)
    {
        super(model,sortable);
    }

    public DetailTable2(TableModel model, TableColumnModel cm)
    {
        super(model,cm,null);
    }

    public DetailTable2(TableModel model, TableColumnModel cm, ListSelectionModel sm)
    {
        super(model,cm,sm);
    }

    public DetailTable2(int numRows, int numColumns)
    {
        super(numRows, numColumns);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Method: initialize
    // Description: Override DetailTable.initialize() to initialize only once.

    protected void initialize() {

        if(!isInitialized) {
            super.initialize();
        }

        // Set only after super.initialize returns, so if that call throws the flag stays false and
        // a later call retries.
        isInitialized=true;
	}


}
