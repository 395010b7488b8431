/*
 * Backs a Swing table with a Vector of BeanListenable rows. It shows each row's id, and also its
 * descriptor when built with showType. Each row that is added gets the one shared
 * TableModelBeanListener, and each removal detaches it, so the listener stays attached only to
 * rows the model holds. addElement silently ignores objects that are not BeanListenable.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.TableModelBeanListener;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {
	
	private String[] columnNames = null;
    /**
     * Holds only BeanListenable objects, because addElement filters out any others.
     */
    private Vector data;
	private TableModelBeanListener listener = null;
    
    public ObjectTableModel(boolean showType) {
		data = new Vector();
		listener = new TableModelBeanListener(this);
        if (showType)
    		this.columnNames = new String[] {NAME, TYPE};            
        else
	    	this.columnNames = new String[] {NAME};		
	}
    /**
     * An out-of-range row prints a stack trace and gives null. Any column other than 0 or 1 also
     * gives null.
     */
    public Object getValueAt(int row, int col) {
		Object obj = null;
		String strData = null;
		try {
			obj = data.elementAt( row );
		
			if ( obj instanceof BeanListenable ) {
				if (col == 0)
					strData = ((BeanListenable)obj).getId();
				else if (col == 1)
					strData = ((BeanListenable)obj).getDescriptor();
			}
		} catch ( ArrayIndexOutOfBoundsException aioobe ) {
			aioobe.printStackTrace();
		}

		return strData;
    }

    public void setElements(Vector v) {
		// Old rows lose their listener first. removeAllElements fires no event, so the table is
		// notified here.
		removeAllElements();
		// addElement then fires one event per element, so setting three elements fires four change
		// events in all.
		fireTableDataChanged();
		Enumeration en = v.elements();

		while ( en.hasMoreElements() ) 
			addElement( en.nextElement() );
    }
    
    public void addElement(Object obj) {
	    if ( obj instanceof BeanListenable ) {
			((BeanListenable)obj).addBeanListener(listener);
			data.addElement(obj);
			fireTableDataChanged();
		}
    }

    /**
     * Returns the internal vector itself. Changes made through it skip listener attachment and
     * table events.
     */
    public Vector getElements() {
		return data;
    }
    
	/**
	 * An out-of-range row makes Vector.elementAt throw ArrayIndexOutOfBoundsException before
	 * anything is removed.
	 */
	public void removeElement(int row) {
		((BeanListenable)data.elementAt(row)).removeBeanListener(listener);	
		data.removeElementAt(row);
		fireTableDataChanged();
	}

	public void removeAllElements() {
        Enumeration en = data.elements();
        while (en.hasMoreElements()) {
            ((BeanListenable)en.nextElement()).removeBeanListener(listener);
        }
        // No table event is fired here. Callers other than setElements must fire their own.
        data.clear();
	}

    public String getColumnName(int c) {
		return columnNames[c];
    }    
    
    public int getColumnCount() {return columnNames.length;}
	public int getRowCount() { return data.size(); }
	
	/**
	 * Returns null for an out-of-range row instead of throwing.
	 */
	public BeanListenable getBeanListenable(int row) {
		BeanListenable bean = null;
		
		try {
			Object obj = data.elementAt(row);
			if ( obj instanceof BeanListenable  ) {
				bean = (BeanListenable)obj;
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {			
		}
		
		return bean;
	}

	/**
	 * Returns null when the row has no bean.
	 */
	public IDARReference getReference(int row) {
		IDARReference ref = null;
		BeanListenable bean = getBeanListenable(row);
					
		if (bean != null) {
			ref = bean.getSelfReference();
	    } 
		   
		return ref;
    }

    private static final String	NAME = IDARResourceSet.getString("configGeneral", "NAME");    
    private static final String	TYPE = IDARResourceSet.getString("configGeneral", "TYPE");
}
