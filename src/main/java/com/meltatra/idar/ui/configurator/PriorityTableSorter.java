/*
 * Adds bean lookups to a precedence-sorted view of a PriorityObjectViewTableModel. Each lookup
 * maps the displayed row through the inherited indexes array to the model's row. getBeanAt builds
 * on getBeanReferenceAt, which builds on getBeanListenableAt, and any failure along that chain
 * yields null.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.components.PrecedenceTableModel;
import com.meltatra.idar.ui.common.components.PrecedenceTableSorter;
import com.belrovio.management.client.util.Debug;

public class PriorityTableSorter extends PrecedenceTableSorter implements ObjectViewTableModel, PrecedenceTableModel
{
	public PriorityTableSorter(PriorityObjectViewTableModel model)
	{
		super(model);
	}

	public BeanListenable getBeanListenableAt(int row)
	{
		BeanListenable list = null;

		PriorityObjectViewTableModel model = (PriorityObjectViewTableModel)getModel();

		try
		{
			// indexes maps view rows to model rows: with {2, 0, 1}, view row 0 reads model row 2.
			// A row outside the array is caught and gives null.
			list = model.getBeanListenableAt(indexes[row]);
			Debug.println(7, "PriorityTableSorter.getBeanListenableAt: row=" + row + " list=" + list);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		}

		return list;
	}

	public IDARModelBean getBeanAt(int row)
	{
		IDARModelBean model = null;

		IDARReference ref = getBeanReferenceAt(row);
		if (ref != null)
		{
			try
			{
				// A bean exception is swallowed, so the caller sees null.
				model = ref.getBean();
			}
			catch(IDARBeanException e)
			{
			}
		}

		return model;
	}

	public IDARReference getBeanReferenceAt(int row)
	{
		IDARReference ref = null;

		BeanListenable list = getBeanListenableAt(row);
		if (list != null)
		{
			ref = list.getSelfReference();
		}

		return ref;
	}
}
