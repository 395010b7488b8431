/*
 * Presents a bean collection as a Swing table, one row per element of a reference vector copied
 * from the collection. When a collection is supplied, the model registers itself as a property
 * change listener on it. Each change replaces the copied vector and then notifies the table. Cells
 * and row lookups accept elements that are either model beans or references. Column 0 shows the id
 * and column 1 the localizable descriptor. A row index out of range yields null rather than an
 * exception.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <code>AbstractObjectViewTableModel</code> extends <code>AbstractTableModel</code>
 * and provides the basic implementation of the <code>ObjectViewTableModel</code>
 * interface. 
 * 
 */
public class AbstractObjectViewTableModel extends AbstractTableModel implements PropertyChangeListener, ObjectViewTableModel 
{
    // ================================================================
    // INSTANCE VARIABLES
    // ================================================================   		

    
    protected static final String NAME				= IDARResourceSet.getString("configGeneral","NAME");
    protected static final String TYPE				= IDARResourceSet.getString("configGeneral","TYPE");

    /**
     * Holds one or two names depending on showType unless setColumnNames replaces it;
     * getColumnCount and getColumnName read it directly, so it must never be null.
     */
    private String [] columnNames			= null;
    private IDARBeanCollection collection	= null;
    /**
     * Copy of the collection taken by toReferenceVector; stays null when no collection was given,
     * which makes getRowCount return 0 and every lookup return null.
     */
    private Vector references; 
    

    // ================================================================
    // PUBLIC CONSTRUCTOR
    // ================================================================   		
	/**
	 * Constructor.  Sets defaults for number and names of columns.
	 */
    public AbstractObjectViewTableModel(boolean showType) 
    {
        super();
        // With showType true the table has two columns (NAME, TYPE); otherwise only NAME is shown,
        // so column 1 is never asked for.
        if (showType)
            columnNames = new String[] { NAME, TYPE };
        else
            columnNames = new String[] { NAME };
    }   
    
	// Constructor observing the given bean collection
    public AbstractObjectViewTableModel(IDARBeanCollection col, boolean showType) 
    {   
        this(showType);
        collection = col;
        // The listener and the first copy of the rows are set up only for a non-null collection.
        if (collection != null) {
            collection.addPropertyChangeListener(this);
			references = collection.toReferenceVector(); 
        }
    } 

	/**
	 * Set the names for the columns -- subclasses can use this to add additional columns.
	 */
    public void setColumnNames(String [] names) 
    {
        // getValueAt fills only columns 0 and 1, so a subclass adding a third name gets null cells
        // in that column unless it overrides getValueAt.
        columnNames = names;
    } 


    // ================================================================
    // IMPLEMENTATION OF PropertyChangeListener, ObjectViewTableModel
    // ================================================================   		

	/**
	 * Called when bean collection changes
	 */
    public void propertyChange(PropertyChangeEvent evt) 
    {
        Debug.println(6, "AbstractObjectViewTableModel.propertyChange: evt=" +
                     evt);
		// The vector is replaced before fireTableDataChanged so that the table, re-reading rows on
		// that event, sees the new contents.
		if (collection != null)
			references = collection.toReferenceVector();
        fireTableDataChanged();
    }
    
    public int getColumnCount() 
    {
        return columnNames.length;
    }

	public String getColumnName(int col) 
    {
        return columnNames[col];
    }
    
    public int getRowCount() 
    {
        int rows = 0;
        if (references != null)
            rows = references.size();
        return rows;
    }
    
    public Object getValueAt(int row, int col) 
    {
        Object value = null;
        if (references != null) {
            try {
                    // Vector.elementAt throws ArrayIndexOutOfBoundsException for a row outside 0
                    // to size minus 1; the catch below then leaves value null.
                    Object tmp =  references.elementAt(row);
                    if (tmp!=null) 
                    {
                        if (tmp instanceof IDARModelBean)
                        {
                            IDARModelBean mb = (IDARModelBean)tmp;
                            // Only columns 0 and 1 map to a value; any other column index returns
                            // null.
                            switch (col) {
                                case 0:
                                        value = mb.getId();
                                        break;
                                case 1:
                                        value = mb.getLocalizableDescriptor();
                                        break;
                            }
                        } 
                        else if (tmp instanceof IDARReference)
                        {
                            // References get the same column mapping as model beans, so the table
                            // does not have to resolve a bean to show its id or descriptor.
                            IDARReference mb = (IDARReference)tmp;

                                switch (col) {
                                case 0:
                                        value = mb.getId();
                                        break;
                                case 1:
                                        value = mb.getLocalizableDescriptor();
                                        break;
							}
						}
					}
                } catch (ArrayIndexOutOfBoundsException ex) {}
        }
        return value;
	}

    
    /* 
     * @see ObjectViewTableModel#getBeanAt(int)
     */
    public IDARModelBean getBeanAt(int row) throws RetrievalException, NoSuchBeanException 
    {
        IDARModelBean bean = null;
        if (references != null) {
            try {
				Object obj = references.elementAt(row);
                // A model bean is returned as it is, while a reference is resolved through
                // getBean, whose RetrievalException or NoSuchBeanException reaches the caller; any
                // other element type gives null.
                if (obj instanceof IDARModelBean)
					 bean = (IDARModelBean) obj;
                else if (obj instanceof IDARReference)
					 bean = ((IDARReference) obj).getBean();
            } catch (ArrayIndexOutOfBoundsException ex) {}
        }
        return bean;
    }
    
    /* 
     * @see ObjectViewTableModel#getBeanReferenceAt(int)
     */
    public IDARReference getBeanReferenceAt(int row)
    {
		IDARReference reference = null;
        // Returns null both for an out-of-range row and for a row whose element's self reference
        // is null.
        BeanListenable bl = getBeanListenableAt(row);
        if (bl != null)
            reference = bl.getSelfReference();
        return reference;
    }
    
    /* 
     * @see ObjectViewTableModel#getBeanListenableAt(int)
     */
    public BeanListenable getBeanListenableAt(int row)
    {
		BeanListenable reference = null;
        if (references != null) {
            try {
                // The cast requires every element to implement BeanListenable; only an
                // out-of-range row is caught, giving null.
                reference = (BeanListenable) references.elementAt(row);
            } catch (ArrayIndexOutOfBoundsException ex) {}
        }
        return reference;
	}
    

}
