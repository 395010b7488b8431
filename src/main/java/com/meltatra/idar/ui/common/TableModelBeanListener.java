/*
 * Refreshes a Swing table when the beans it shows are renamed or deleted. Each of these two events
 * calls fireTableDataChanged on the model, so the whole table is reloaded; other bean events keep
 * the adapter's behaviour, and a null model makes both handlers do nothing.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.belrovio.management.client.util.Debug;

import javax.swing.table.AbstractTableModel;

/**
  * Listener designed to fire events to table models from bean events.
  *
  */
public class TableModelBeanListener extends BeanListenerAdapter
{

    AbstractTableModel model = null;

    public TableModelBeanListener( AbstractTableModel model )
    {
        super();
        this.model = model;
    }

    public void beanRenamed ( BeanEvent evt )
    {
        Debug.println( "TableModelBeanListener.beanRenamed: event=" + evt );
        if( model != null )
        {
            // A full data change is fired because the event does not say which row changed.
            model.fireTableDataChanged();
        }
    }

    public void beanDeleted ( BeanEvent evt )
    {
        Debug.println( "TableModelBeanListener.beanRenamed: event=" + evt );
        if( model != null )
        {
            model.fireTableDataChanged();
        }
    }
}
