package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.PrecedenceTable;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Shows configuration beans in a PrecedenceTable, with PriorityTableSorter wrapped around
 * PriorityObjectViewTableModel.
 */
public class PriorityTableObjectView extends ObjectView implements SuiConstants
{
	// attributes
	private PrecedenceTable tblPTable;
	private PriorityTableSorter sorter;
	private PriorityObjectViewTableModel tblModel;

	// constructor
	public PriorityTableObjectView()
	{
		super();
	}
	
	// retrieves data for table model
	protected void load()
	{
		// ensure component is marked as loading
		loadingStart();

		// load the actual data
		new Thread(new Runnable() 
		{ 
			// Runs on a worker thread; only the final Runnable touches Swing components.
			public void run() 
			{ 
				// start showing the progress indicator
				startProgress();

				// get the model
				IDARBeanCollection finalModel = null;
				String finalErrMsg = null;
				try
				{
					finalModel = BeanSpace.getInstance().retrieveBeanCollection(configuration, descriptors);
					// Fetches the beans here, on the worker thread, so the handlers below can
					// catch a failure; the result is not kept.
					finalModel.getBeans();
					setNeedsReloading(false);
				}
				catch(RetrievalException e)
				{
					finalErrMsg = IDARResourceSet.getString("error", "MODEL_RETRIEVAL_MESSAGE");
					e.printStackTrace();

					// mark so will be reloaded later
					setNeedsReloading(true);

					// mark loading error
					loadingError();
				}
				catch(NoSuchBeanException e)
				{
					finalErrMsg = e.getMessage();

					// mark so will be reloaded later
					setNeedsReloading(true);

					// mark loading error
					loadingError();
				}

				// Copied into finals so the anonymous Runnable can read them.
				final IDARBeanCollection model = finalModel;
				final String errMsg = finalErrMsg;

				// display the data in the UI safely 
				SwingUtilities.invokeLater(
					new Runnable()
					{
						// setModel runs on failure too; the model is null when
						// retrieveBeanCollection itself threw.
						public void run()
						{
							// set the object model (also sets the table model)
							setModel(model);

							// stop showing the progress indicator
							stopProgress();

							if (errMsg != null)
							{
								javax.swing.JOptionPane.showMessageDialog(
									IDARUtilities.getParentFrame(PriorityTableObjectView.this), 
									errMsg,
									IDARResourceSet.getString("error", "MODEL_RETRIEVAL_TITLE"),
									javax.swing.JOptionPane.ERROR_MESSAGE
								);
							}

							// only mark it as loaded when done
							if (!isNeedsReloading())
							{
								loadingFinished();
							}
						}
					} // Runnable
				);
			}
		}).start();
	}

	// sets the model, updating the managing UI component too
	public void setModel(IDARBeanCollection inModel)
	{
		Debug.println(7, "PriorityTableObjectView.setModel: model=" + inModel);

		super.setObjectModel(inModel);

		// Every object model gets a new table model, and the panel is rebuilt around it.
		setTableModel(new PriorityObjectViewTableModel(inModel));

		initContentPanel();
	}

	// sets the table model, updating the actual UI component too
	public void setTableModel(PriorityObjectViewTableModel inTblModel)
	{
		Debug.println(7, "PriorityTableObjectView.setTableModel: model=" + inTblModel);

		tblModel = inTblModel;

		// A null table model leaves the previous sorter in place.
		if (tblModel != null)
		{
			// setup actual table model
			sorter = new PriorityTableSorter(tblModel);
			PrecedenceTable table = (PrecedenceTable)getTableComponent();
			table.setModel(sorter);

			// listen to change events on the model
			tblModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					setNewDeleteEnablement();
				}
			});
		}
	}

	/**
	 * Returns the sorter, not the raw model, so callers' row numbers are view rows.
	 */
	public ObjectViewTableModel getTableModel()
	{
		return sorter;
	}

	// a new element was requested
	protected void newInvoked()
	{
		Debug.println("PriorityTableObjectView.newInvoked");

		// Called before the base class handles the new element.
		sorter.makeZeroPrecedenceAvailable();

		super.newInvoked();
	}

	// this builds the actual UI
	protected void initContentPanel()
	{
		super.initContentPanel();

		// Cleared first because setModel rebuilds the panel on every call.
		pnlContent.removeAll();

		pnlContent.setLayout(new GridBagLayout());

		// Counts the title row, if any; the buttons go on the row after it.
		int row = 0;
		TitlePanel pnl = getTitle();
		if (pnl != null)
		{
			GridBagConstraints agc = new GridBagConstraints();
			agc.insets = new Insets(9,9,0,9);
			agc.gridx = 0; agc.gridy = row++; agc.gridwidth = GridBagConstraints.REMAINDER;
			agc.anchor = GridBagConstraints.NORTHEAST;
			agc.fill = GridBagConstraints.HORIZONTAL;
			pnlContent.add(pnl, agc);
		}

		GridBagConstraints gc;

		// create button
		gc = new GridBagConstraints();
		gc.insets = new Insets(9,9,0,0);
		gc.gridx = 0; gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlContent.add(butNew, gc);

		// edit button
		gc = new GridBagConstraints();
		gc.insets = new Insets(9,6,0,0);
		gc.gridx = 1; gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlContent.add(butEdit, gc);

		// delete button
		gc = new GridBagConstraints();
		gc.insets = new Insets(9,6,0,9);
		gc.gridx = 2; gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlContent.add(butDelete, gc);

		// help button
		gc = new GridBagConstraints();
		gc.insets = new Insets(9,9,0,9);
		gc.gridx = 3; gc.gridy = row;
		gc.anchor = GridBagConstraints.NORTHEAST; gc.weightx = 1;
		pnlContent.add(butHelp, gc);

		// table
		gc = new GridBagConstraints();
		gc.insets = new Insets(9,9,9,9);
		// gridy is fixed at 2, so with no title panel the buttons sit on row 0 and row 1 stays
		// empty.
		gc.gridx = 0; gc.gridy = 2; gc.weightx = 1; gc.weighty = 1; gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.NORTHWEST; gc.fill = GridBagConstraints.BOTH;
		pnlContent.add(getTableComponent(), gc);

		add("content", pnlContent);
	}

	// returns the actual table component
	protected Component getTableComponent()
	{
		// Created once and kept across setModel calls.
		if (tblPTable == null)
		{
			tblPTable = new PrecedenceTable();
			tblPTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
		}

		return tblPTable;
	}

	// returns the actual table
	protected JTable getTable()
	{
		// On first use, taken from the PrecedenceTable's inner table.
		if (super.tblTable == null)
		{
			PrecedenceTable ptable = (PrecedenceTable)getTableComponent();
			super.tblTable = ptable.getTable();
		}

		return super.tblTable;
	}
}

// PriorityTableObjectView
