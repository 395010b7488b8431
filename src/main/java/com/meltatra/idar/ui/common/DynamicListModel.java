/*
 * Presents an IDAR bean collection as a Swing list model whose entries are a vector of references
 * taken from the collection. Attaching a collection subscribes the model to the collection and to
 * three naming properties of its elements, through both plain and persistence property listeners.
 * Every property change then rebuilds the vector and notifies list listeners. Views see each
 * entry's id, while lookup helpers map ids or indices back to beans and references through the
 * collection.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class DynamicListModel extends AbstractListModel
                              implements PropertyChangeListener
{
    // a magic constant that defines the "None" entry in the list
    public static final String NONE = "<" + IDARResourceSet.getString("general", "NONE") + ">";

    protected IDARBeanCollection c = null;
    /**
     * Normally the collection's references. It is replaced rather than edited on each reload, and
     * subclasses may insert extra entries such as the none entry.
     */
    protected Vector v = new Vector();

    public DynamicListModel()
    {
    }

    public DynamicListModel( IDARBeanCollection inCol )
    {
        setBeanCollection( inCol );
    }

    public void setBeanCollection( IDARBeanCollection inCol )
    {
        Debug.println( "DynamicListModel.setBeanCollection: col=" + inCol );

        // A null collection is ignored, leaving the current collection and list in place.
        if ( inCol != null )
        {
            // The old collection's listeners are removed first so it stops notifying this model;
            // the property names removed match those added below.
            if ( c != null )
            {
                c.removePropertyChangePersistanceListenerFromElements( "ids-proxy-con-name", this );
                c.removePropertyChangePersistanceListenerFromElements( "ids-proxy-con-server-name", this );
                c.removePropertyChangePersistanceListenerFromElements( "ids-proxy-con-config-name", this );
                c.removePropertyChangeListenerFromElements( "ids-proxy-con-name", this );
                c.removePropertyChangeListenerFromElements( "ids-proxy-con-server-name", this );
                c.removePropertyChangeListenerFromElements( "ids-proxy-con-config-name", this );
                c.removePropertyChangeListener( this );
            }
            c = inCol;
            c.addPropertyChangePersistanceListenerToElements( "ids-proxy-con-name", this );
            c.addPropertyChangePersistanceListenerToElements( "ids-proxy-con-server-name", this );
            c.addPropertyChangePersistanceListenerToElements( "ids-proxy-con-config-name", this );
            c.addPropertyChangeListenerToElements( "ids-proxy-con-name", this );
            c.addPropertyChangeListenerToElements( "ids-proxy-con-server-name", this );
            c.addPropertyChangeListenerToElements( "ids-proxy-con-config-name", this );
            c.addPropertyChangeListener( this );

            v = c.toReferenceVector();
            fireContentsChanged( this, 0, v.size() - 1 );
        }
    }

    public void propertyChange( PropertyChangeEvent e )
    {
        Debug.println( 7, "DynamicListModel.propertyChange: evt=" + e );
        // The range defaults to the old list's extent and is narrowed to one index when the
        // event's new value is a bean found in the rebuilt list. For example, with five old
        // entries and the bean at index 2, the range is 2 to 2; otherwise it is 0 to 4.
        int index0 = 0;
        int index1 = v.size() - 1;
        v = c.toReferenceVector();
        if ( e != null )
        {
            Object o = e.getNewValue();
            if ( o instanceof BeanListenable )
            {
                BeanListenable b = ( BeanListenable ) o;
                IDARReference ref = b.getSelfReference();
                int index = v.indexOf( ref );
                if ( index != -1 )
                {
                    index0 = index1 = index;
                }
            }
        }
        fireContentsChanged( this, index0, index1 );
    }

    // implements javax.swing.ListModel.getSize
    public int getSize()
    {
        return v.size();
    }

    public int size()
    {
        return v.size();
    }

    public Object elementAt( int index )
    {
        return v.elementAt( index );
    }

    // implements javax.swing.ListModel.getElementAt
    public Object getElementAt( int index )
    {
        // Beans are shown by their id; other entries, such as the none string, are returned as
        // stored, and a null entry gives null.
        Object result = null;
        Object o = v.elementAt( index );
        if ( o != null )
        {
            if ( o instanceof BeanListenable )
            {
                result = (( BeanListenable ) o ).getId();
            }
            else
            {
                result = o;
            }
        }
        return result;
    }

    public boolean contains( Object o )
    {
        boolean result = false;

        // The list holds references, not strings, so id strings are matched against the ids of
        // bean entries. The none string and non-string objects fall back to plain equality, so
        // NONE is found only if it was inserted.
        if ( o instanceof String && !o.equals( NONE ) )
        {
            Enumeration e = v.elements();
            while ( e.hasMoreElements() )
            {
                Object listObj = e.nextElement();
                if ( listObj instanceof BeanListenable )
                {
                    String id = (( BeanListenable ) listObj ).getId();
                    if ( o.equals( id ) )
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            result = v.contains( o );
        }
        return result;
    }

    public IDARModelBean getBean( String inId )
    {
        IDARModelBean b = null;
        if ( inId != null && c != null )
        {
            b = c.getBean( inId );
        }
        return b;
    }

    public IDARReference getReference( String inId )
    {
        Debug.println( 7, "DynamicListModel.getReference: id=" + inId );
        IDARReference b = null;
        if ( inId != null && c != null )
        {
            b = c.getReference( inId );
        }
        return b;
    }

    /**
     * Entries that are not BeanListenable, such as the none entry, give null; an index outside the
     * list makes Vector.elementAt throw.
     */
    public IDARReference getReference( int index )
    {
        IDARReference ref = null;
        Object o = v.elementAt( index );
        if ( o != null )
        {
            if ( o instanceof BeanListenable )
            {
                ref = (( BeanListenable ) o ).getSelfReference();
            }
        }
        return ref;
    }
}
