/*
 * Presents a bean collection as a two-column table of id and priority, and implements the
 * precedence interface by reading and writing each bean's priority. Beans that are missing, fail
 * to load or are not configuration beans read as priority 0 and ignore writes. Each priority
 * change is persisted on a new background thread, so the setter returns before the write finishes.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARConfigurationModelBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.IllegalPropertyException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.PersistenceException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.components.PrecedenceTableModel;

class PriorityObjectViewTableModel extends AbstractObjectViewTableModel implements PrecedenceTableModel
{
	public PriorityObjectViewTableModel(IDARBeanCollection inModel)
	{
		super(inModel, false);
	}

	/**
	 * Falls back to 0 when getBeanAt throws (the exception is only printed) or when the bean is
	 * not a configuration bean.
	 */
	public int getPrecedenceOf(int row)
	{
		int priority = 0;

		IDARModelBean model = null;

		try 
		{
			model = super.getBeanAt(row);
		}
		catch (NoSuchBeanException nsbe)
		{
			nsbe.printStackTrace();
		}
		catch (RetrievalException re )
		{
			re.printStackTrace();
		}

		if ((model != null) && (model instanceof IDARConfigurationModelBean))
		{
			priority = ((IDARConfigurationModelBean)model).getPriority();
		}

		return priority;
	}

	public void setPrecedenceOf(int row, int inPriority)
	{
		IDARModelBean model = null;

		try
		{
			model = super.getBeanAt(row);
		}
		catch (NoSuchBeanException nsbe)
		{
			nsbe.printStackTrace();
		}
		catch (RetrievalException re )
		{
			re.printStackTrace();
		}

		if ((model != null) && (model instanceof IDARConfigurationModelBean))
		{
			IDARConfigurationModelBean configModel = (IDARConfigurationModelBean)model;

			// The new priority is stored on the bean first; persistChanges then writes it out
			// asynchronously.
			configModel.setPriority(new Integer(inPriority));

			persistChanges(configModel);
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		// Column 0 (the id) is read-only; every other column reports editable, though setValueAt
		// below discards any value.
		return (col == 0) ? false : true;
	}

	public Object getValueAt(int row, int col)
	{
		Object theVal = null;

		IDARConfigurationModelBean model = null;

		try 
		{
			model = (IDARConfigurationModelBean)super.getBeanAt(row);
		}
		catch (NoSuchBeanException nsbe)
		{
			nsbe.printStackTrace();
		}
		catch (RetrievalException re )
		{
			re.printStackTrace();
		}

		if ((model != null) && (model instanceof IDARConfigurationModelBean))
		{
			// Column 0 gives the id and column 1 the priority; any other column leaves theVal
			// null.
			switch(col)
			{
				case 0: theVal = model.getId(); break;
				case 1: theVal = model.getPriority(); break;
			}
		}

		return theVal;
	}

	public void setValueAt(Object val, int row, int col) 
	{
	}

	// save the changes made to the model(s)
	public void persistChanges(final IDARConfigurationModelBean model)
	{
		// persist on a separate thread
		final Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Locking the bean makes persist calls from overlapping threads for the same
					// bean run one at a time.
					synchronized(model)
					{
						if (model != null)
						{
							model.persist();
						}
					}
				}
				catch(UniqueNameException une)
				{
					une.printStackTrace();
				}
				catch(IllegalPropertyException ipe)
				{
					ipe.printStackTrace();
				}
				catch(PersistenceException pe)
				{
					pe.printStackTrace();
				}
				catch(NoSuchBeanException nsbe)
				{
					nsbe.printStackTrace();
				}
			} // run
		}); // Thread

		// Starting the thread returns at once; failures are printed from the worker thread and
		// never reach the caller.
		thread.start();
	}
}
