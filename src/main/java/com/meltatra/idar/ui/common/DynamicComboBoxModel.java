/*
 * Turns the bean-collection list model into a Swing combo box model that tracks one selected entry
 * and follows the bean behind it. Selecting an entry moves a bean listener onto that bean or its
 * reference. Deleting that bean clears the selection, and renaming it replaces the stored item
 * with the new id. When the none entry is allowed, it is put back at index 0 after each reload of
 * the list.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanListener;
import com.meltatra.idar.objectmodel.BeanListenerAdapter;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;

import javax.swing.ComboBoxModel;

public class DynamicComboBoxModel extends DynamicListModel implements ComboBoxModel
{
	Object selectedItem = null;
	BeanListenable selectedBean = null;
	private boolean allowNoneEntry = true;

	BeanListener beanListener = new BeanListenerAdapter()
	{
		public void beanDeleted( BeanEvent e )
		{
			Debug.println( "DynamicComboBoxModel.beanDeleted " + e.getBean() + "; selected=" + selectedBean );
			IDARModelBean bean = e.getBean();
			IDARReference ref = e.getReference();

			// disconnect here from the selected bean
			if ( bean.equals( selectedBean ) || ref.equals( selectedBean ) )
			{
				selectedItem = null;
				selectedBean = null;
				DynamicComboBoxModel.super.fireContentsChanged( this, -1, -1 );
			}
		}

		public void beanRenamed( BeanEvent e )
		{
			Debug.println( "DynamicComboBoxModel.beanRenamed " + e.getBean() + "; selected=" + selectedBean );
			IDARModelBean bean = e.getBean();
			// the selection may hold the bean's reference rather than the bean itself
			if ( bean.equals( selectedBean ) || e.getReference().equals( selectedBean ) )
			{
				// update content id since the selectedBean sends a rename event
				selectedItem = bean.getId();
				DynamicComboBoxModel.super.fireContentsChanged( this, -1, -1 );
			}
		}

		public String toString()
		{
			return "the DynamicComboBox bean listener for ";
		}
	};

	public DynamicComboBoxModel()
	{
		this( null, true );
	}

	public DynamicComboBoxModel( IDARBeanCollection inCol )
	{
		this( inCol, true );
	}

	public DynamicComboBoxModel( boolean inAllowNoneEntry )
	{
		this( null, inAllowNoneEntry );
	}

	/**
	 * The flag is set before setBeanCollection because the overridden setBeanCollection reads it
	 * to decide whether to insert the none entry.
	 */
	public DynamicComboBoxModel( IDARBeanCollection inCol, boolean inAllowNoneEntry )
	{
		allowNoneEntry = inAllowNoneEntry;
		setBeanCollection( inCol );
	}

	// implements javax.swing.ComboBoxModel.getSelectedItem
	public Object getSelectedItem()
	{
		return selectedItem;
	}

	public IDARReference getSelectedReference()
	{
		Debug.println( 8,
					   "DynamicComboBoxModel.getSelectedReference: selectedItem=" +
					   selectedItem );
		IDARReference ref = null;
		if ( selectedItem != null )
		{
			// The selection is cast to String, which relies on setSelectedItem being given ids, as
			// getElementAt hands the combo box ids.
			ref = getReference( ( String ) selectedItem );
		}
		return ref;
	}

	public IDARModelBean getSelectedBean()
	{
		Debug.println( 8,
					   "DynamicComboBoxModel.getSelectedBean: selectedItem=" +
					   selectedItem );
		IDARModelBean bean = null;
		IDARReference ref = getSelectedReference();
		if ( ref != null )
		{
			try
			{
				bean = ref.getBean();
			}
			catch( IDARBeanException e )
			{
				e.printStackTrace();
			}
		}
		return bean;
	}

	// implements javax.swing.ComboBoxModel.setSelectedItem
	public void setSelectedItem( Object o )
	{
		Debug.println( 8, "DynamicComboBoxModel.setSelectedItem: o=" + o );
		// Only a real change is handled; repeating the current item, or passing null while nothing
		// is selected, does nothing.
		if ( ( selectedItem != null && !selectedItem.equals( o ) ) ||
			 ( selectedItem == null && o != null ) )
		{
			// The listener leaves the old bean first. Then the none entry selects no bean, an id
			// string resolves to its reference through the collection, and a BeanListenable item
			// is used directly.
			if ( contains( o ) )
			{
				if ( selectedBean != null )
				{
					selectedBean.removeBeanListener( beanListener );
				}
				selectedItem = o;
				if ( selectedItem.equals( DynamicListModel.NONE ) )
				{
					selectedBean = null;
				}
				else if ( selectedItem instanceof String )
				{
					selectedBean = getReference( ( String ) selectedItem );
				}
				else if ( selectedItem instanceof BeanListenable )
				{
					selectedBean = ( BeanListenable ) selectedItem;
				}
				if ( selectedBean != null )
				{
					selectedBean.addBeanListener( beanListener );
				}
			}
			else // this object is not in the collection
			{
				// check for old IDs (in case of a renamed bean)
				if ( null != selectedBean )
				{
					// An unknown item keeps the selection only if it equals the last of the
					// selected bean's old ids; with old ids {"a","b"}, "b" keeps it and "c" clears
					// it. With no selected bean, an unknown item leaves the selection as it was.
					String ids[] = selectedBean.getSelfReference().getOldIds();
					if ( ids == null || o == null || !o.equals( ids[ ids.length - 1 ] ) )
					{
						selectedItem = null;
						if ( selectedBean != null)
						{
							selectedBean.removeBeanListener( beanListener );
							selectedBean = null;
						}
					}
				}
			}
			DynamicComboBoxModel.super.fireContentsChanged( this, -1, -1 );
		}
	}

	public void setBeanCollection( IDARBeanCollection inCol )
	{
		super.setBeanCollection( inCol );

		if ( allowNoneEntry )
		{
			// insert the "NONE" entry as the first element of the list
			v.insertElementAt( DynamicListModel.NONE, 0 );
		}
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		// The base class rebuilds the list from the collection on every event, which drops the
		// none entry, so it is inserted again here.
		super.propertyChange( e );
		if ( allowNoneEntry )
		{
			v.insertElementAt( DynamicListModel.NONE, 0 );
		}
	}
	
	public boolean showNoneEntry()
	{
		return allowNoneEntry;
	}
}
