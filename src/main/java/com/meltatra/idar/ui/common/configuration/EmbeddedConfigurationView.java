package com.meltatra.idar.ui.common.configuration;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.configuration.CreateObjectTask;
import com.meltatra.idar.task.configuration.DeleteObjectTask;
import com.meltatra.idar.task.configuration.SaveObjectTask;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ToggleBorder;
import com.meltatra.idar.ui.task.TaskButton;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/***************************************************************************************

Title   :   EmbeddedConfigurationView

Description :

    A base class for views that have a combo box for a current item choice.

****************************************************************************************/

public abstract class EmbeddedConfigurationView	extends ConfigurationView
												implements SuiConstants
{

	protected DynamicConfigurationView embeddedView;
	protected CreateObjectTask createTask;
	protected DeleteObjectTask deleteTask;
	private TaskButton butDelete;
	private TaskButton butCreate;
	private MyComboBox cboCurrentItem;


	/**
	 * Runs on every combo box action, including ones caused by setting the selection in code while
	 * this listener is registered.
	 */
	ActionListener itemChangeListener = new ActionListener()
	{
		/**
		 * When the user selects a new item from the combo box of items,
		 * process it.
		 */
		public synchronized void actionPerformed(ActionEvent e)
		{
		    // Before setting up the new item in the combo box, apply the changes from the old item
		    // in the editor
            Debug.println(8);
		    // Pending edits of the old item are applied before the new selection is loaded, so
		    // they are not lost on the switch.
		    if (embeddedView.isDirty()) // if content has changed, current item may have changed too
		    {
		        // if there are errors in the current item, don't switch selection
		        try
		        {
                    embeddedView.applyChanges();
		        } catch (ConfigurationViewException ex)
		        {
					JOptionPane.showMessageDialog(
						IDARUtilities.getParentFrame(EmbeddedConfigurationView.this),
						ex.getMessage(),
						IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
						JOptionPane.ERROR_MESSAGE);
		            // The embedded view stays on the old bean, so the combo box is set back to it
		            // without acting on the change, and no blank panel event is fired.
		            IDARModelBean shownBean = embeddedView.getDataModel();
		            cboCurrentItem.removeActionListener(this);
		            setCurrentlySelectedItem(null == shownBean ? null : shownBean.getSelfReference());
		            cboCurrentItem.addActionListener(this);
		            return;
		        }
		    }

		    // Find the IDARReference associated with the selected item in the editor
		    Object obj = cboCurrentItem.getSelectedItem();
		    // A NONE selection leaves this null, which clears the embedded view.
		    IDARReference refBeanToLoad = null;
		    if (null == obj)
		            refBeanToLoad = getCurrentItem(); // fall back to whatever's in the model
		    else if (!obj.toString().equals(DynamicComboBoxModel.NONE))
            {
        		// obtain the original reference object using the id
            	refBeanToLoad = ((DynamicComboBoxModel)cboCurrentItem.getModel()).getReference(obj.toString());
		    }

		    // The new bean is loaded before listeners hear of the panel change.
		    setComponentDataModelToSelectedBean(refBeanToLoad);
		    fireBlankPanelEvent(new BlankPanelEvent(EmbeddedConfigurationView.this, e));
        }
     };


	/**
	 * Returns the item currently stored in the model (as a reference).
	 */
	public abstract IDARReference getCurrentItem();

	/**
	 * Sets the current item as in the model.
	 */
	public abstract void setCurrentItem(IDARReference ref);


    /**
     * Display the model passed in AND the current item if boolean is set
     */
    public void setDataModel(IDARModelBean model, boolean loadItem)
    {
        Debug.println(6, "EmbeddedConfigurationView.setDataModel: model=" + model + " reset=" + loadItem);
        // False keeps the superclass from loading the item; this method does that below, after the
        // combo box shows it.
        super.setDataModel(model, false);

        // first select the model's current item in the combo box
        IDARReference ref = getCurrentItem();
        // This can trigger the item change listener, which also loads the selected bean.
        setCurrentlySelectedItem(ref);
        // With loadItem false, only the combo box is updated and the embedded view keeps its bean.
        if (loadItem)   setComponentDataModelToSelectedBean(ref);
    }


	/**
	 * Displays the bean for the given reference in the embedded view.
	 * If null, clears the embedded view's data model.
	 */
    public void setComponentDataModelToSelectedBean(IDARReference ref)
	{
        Debug.println(6, "EmbeddedConfigurationView.setComponentDataModelToSelectedBean: selected=" + ref);
		if (ref != null)
		{
            IDARModelBean oldBean = embeddedView.getDataModel();
            // Reselecting the bean already shown only refreshes it, unless it is showing an error,
            // in which case it is loaded again.
            if (null != oldBean && ref.equals(oldBean.getSelfReference())) //same bean as before
            {
                // unless we were showing an error stay with the same model
                if (!embeddedView.isShowingError())
                {
                    Debug.println(7, "EmbeddedConfigurationView.setComponentDataModelToSelectedBean: model stays the same");
					try {
						embeddedView.resetContent();
					} catch (ConfigurationViewException e) {
						JOptionPane.showMessageDialog(
							IDARUtilities.getParentFrame(this),
							e.getMessage(),
							IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
							JOptionPane.ERROR_MESSAGE);
					}
                }
                else embeddedView.setModelInfo(ref);
            }
            else
            {
                // The model's own current item is never set as the delete target; any other
                // selected bean becomes the target.
                embeddedView.setModelInfo(ref);
		        // if the selected item is not the one in the model then set the delete target to the newly selected bean,
		        // otherwise clear the delete target
		        if (!ref.equals(getCurrentItem()))
		        {
		            deleteTask.setObject(ref);
		        } else
                    deleteTask.setObject(null);
            }
		}
		else embeddedView.setDataModel(null);
	}



	/**
	 * Stores the item selected in the combo box as the current item,
	 * then applies the changes of the embedded view.
	 */
	public void applyChanges()
		throws ConfigurationViewException
	{
	    Debug.println(6, "EmbeddedConfigurationView.applyChanges");
		// The selection is stored before the embedded view applies its edits.
		setCurrentItem(getCurrentlySelectedItem());
		embeddedView.applyChanges();
	}



    /**
     * Reset the whole panel: the current item, and the displayed item if any
     */
    public void resetContent()
		throws ConfigurationViewException
    {
        Debug.println(6, "EmbeddedConfigurationView.resetContent");
	    // set some listeners to none during this phase
	    cboCurrentItem.removeActionListener(itemChangeListener);

        // First select the current item in the combo box
        IDARReference curItem = getCurrentItem();
        setCurrentlySelectedItem(curItem);

        // Now set the remaining attributes
        setComponentDataModelToSelectedBean(curItem);

	    // resume normal listenership
	    cboCurrentItem.addActionListener(itemChangeListener);
    }

	public JPanel getPanel() {
		return this;
	}


	/**
	 * Selects the id of the given reference in the pulldown,
	 * or the NONE entry if the reference is null.
	 */
	protected void setCurrentlySelectedItem(IDARReference ref) {
		Debug.println(6, "EmbeddedConfigurationView.setCurrentlySelectedItem: ref=" + ref);
		// A null reference selects the NONE entry.
		String item = DynamicComboBoxModel.NONE;
		if (null != ref) item = ref.getId();
		Debug.println("EmbeddedConfigurationView.setCurrentlySelectedItem: item=" + item);
		cboCurrentItem.setSelectedItem(item);
	}

    /**
     * Set on first use by removeAllActionListeners and reused after that.
     */
    private static Class actionListenerClass;

    /**
     * Removes the given listener from the combo box's listener list
     * once for every registered action listener.
     */
    private void removeAllActionListeners(MyComboBox comboBox , ActionListener listener
    )
    {
        EventListenerList listenerList = comboBox
                                         .getListenerList();
        // Counts every registered ActionListener, not only copies of the given listener.
        int listenerCount = listenerList
                .getListenerCount(actionListenerClass == null ?
                actionListenerClass = classForName(
                "java.awt.event.ActionListener")
                : actionListenerClass);

        Debug.println(9, "EmbeddedConfigurationView.removeAllActionListeners count = " + listenerCount);


        // Each pass removes at most one copy of the listener. For example, with the listener added
        // twice plus one other listener, the count is 3: two passes remove both copies and the
        // third removes nothing.
        for (int i = 0 ; i < listenerCount ; i++) {
            listenerList.remove(actionListenerClass == null ?
                    actionListenerClass = classForName(
                    "java.awt.event.ActionListener")
                    : actionListenerClass, listener);
        }
    }
	/**
	 * Returns the reference currently selected in the combo box.
	 */
	protected IDARReference getCurrentlySelectedItem() {
		// Without a bean list in the combo box, the model's own current item is kept.
		if (!(cboCurrentItem.getModel() instanceof DynamicComboBoxModel)) return getCurrentItem();
		return ((DynamicComboBoxModel)cboCurrentItem.getModel()).getSelectedReference();
	}


	/**
	 * Lays out the first line of buttons, labels, etc.
	 * To be called by constructor.
	 */

	protected void initComponents(
		DynamicConfigurationView newDisplayedView,
		JLabel labCurrentItem, // id will be set by subclasses
		String classOfBeans,
		IDARReference ref,
		boolean offerNoItem)
	{
	    Debug.println("EmbeddedConfigurationView.initComponents");
		embeddedView = newDisplayedView;

		// New beans are of classOfBeans and are created under ref.
		createTask = new CreateObjectTask(classOfBeans, ref);
		createTask.addTaskListener(new TaskAdapter()
		{
			public void taskStopped(TaskEvent e)
			{
				// Creation follow-up runs only for an execution status of 0.
				if (createTask.getExecutionStatus() == AbstractTask.SUCCESS)
				{
					IDARReference newRef = createTask.getNewObjectReference();

					// update the combobox now, to enable renaming to work
					setCurrentlySelectedItem(newRef);

				// now ask for the new name of the created bean, offering its default name
					String newName;
					// Repeats until the user cancels, keeps the default name, or a bean is
					// renamed. An empty name or a name that is already used asks again.
					while(true)
					{
						// The generated id is offered as the default name.
						newName = (String)JOptionPane.showInputDialog(
							EmbeddedConfigurationView.this,
							IDARResourceSet.getString("commonEditor", "NEW_NAME"),
							IDARResourceSet.getString("commonEditor", "NEW_NAME_TITLE"),
							JOptionPane.PLAIN_MESSAGE,
							null, // icon
							null, // selection values
							newRef.getId());
		Debug.println(0,"new id = " + newName);
		Debug.println(0,"new ref = " + newRef);

						// get rid of leading and trailing whitespace
						if (null != newName) newName = newName.trim();

						// Cancel deletes the new bean, an empty name asks again,
						// a name equal to the default keeps the bean as it is
						if (null == newName  ||
							newName.equals("") ||
							newRef.getId().equals(newName))
						{
							// Cancel deletes the new bean without asking for confirmation.
							if (newName == null)
							{
								// if the user wants to cancel creation
								// do NOT prompt the user for confirmation about the deletion
								deleteTask.confirmWithUserBeforeDelete(false);
								deleteTask.setObject(newRef);
								deleteTask.execute();
								newRef = null;
								return;
							}
							if (newName.equals(""))
							{
								// an invalid name was entered: notify the user and ask again
								JOptionPane.showMessageDialog(
									IDARUtilities.getParentFrame(EmbeddedConfigurationView.this),
									IDARResourceSet.getString("error", "NAME_MISSING"),
									IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
									JOptionPane.ERROR_MESSAGE);
								continue;
							}
							// Keeping the default name leaves the bean as created and saves
							// nothing.
							return;
						}

						// setup bean
						IDARModelBean myBean = null;
						try
						{
		Debug.println(0,"bean =" + myBean);
		// A null bean, or a bean that cannot be found or retrieved, is only logged, and the dialog
		// appears again.
		myBean = newRef.getBean();
							if (null != myBean) // accepted
							{
								// Throws UniqueNameException when the name is already used, which
								// leads to another prompt.
								myBean.setId(newName);
								// set the combobox manually
								setCurrentlySelectedItem(newRef);
								// save the bean's data so the name change is stored
								SaveObjectTask saveTask = new SaveObjectTask(myBean);
								// Without this save the rename is not stored.
								saveTask.execute();
								return;
							}
							Debug.println("EmbeddedConfigurationView.createTaskListener.taskStopped:  ERROR getting bean");
						}
						catch(UniqueNameException une)
						{
							JOptionPane.showMessageDialog(
								IDARUtilities.getParentFrame(EmbeddedConfigurationView.this),
								IDARResourceSet.getString("error", "UNIQUE_NAME", newName),
								IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
								JOptionPane.ERROR_MESSAGE);
							continue;
						}
						catch(NoSuchBeanException nsbe)
						{
							Debug.println(0,"ERROR: NO SUCH BEAN - " + nsbe.getLocalizedMessage());
						}
						catch(RetrievalException re)
						{
							Debug.println(0,"ERROR: UNABLE TO RETRIEVE BEAN - " + re.getLocalizedMessage());
						}
					} // endof while true
				}
			}
		});


		// now create deletion task: the target is set when an item is selected
		deleteTask = new DeleteObjectTask();

		butCreate = new TaskButton(createTask);

		cboCurrentItem = new MyComboBox(this);

	        // If the collection cannot be retrieved, the error is only printed and the combo box
	        // keeps its default model.
	        try
	        {
	            IDARBeanCollection myBeans =
	                BeanSpace.getInstance().retrieveBeanCollection(ref, classOfBeans);

	            DynamicComboBoxModel cboModel = new DynamicComboBoxModel(myBeans, offerNoItem);
	            cboCurrentItem.setModel(cboModel);
				IDARBean myBean = (IDARBean)getDataModel();
				// The initial selection is made before the listener is added, so it does not act
				// like a user choice.
				setCurrentlySelectedItem(getCurrentItem());

	        } catch (RetrievalException e)
	        {
	            e.printStackTrace();
	        } catch (NoSuchBeanException e)
	        {
	            e.printStackTrace();
	        }catch (IllegalStateException e)
	        {
	            e.printStackTrace();
	        }

		// now setup the listener afterwards, so that the start value can be set without
		// causing actions as if the change came from the user
		cboCurrentItem.addActionListener(itemChangeListener);

		if (labCurrentItem != null) labCurrentItem.setLabelFor(cboCurrentItem);

		butDelete = new TaskButton(deleteTask);
		deleteTask.addTaskListener(new TaskAdapter()
		{
			// Selection changes made during the deletion must not apply or load beans.
			public void taskStarted(TaskEvent e)
			{
			    // stop reacting to combo box changes during the deletion
			    cboCurrentItem.removeActionListener(itemChangeListener);
			}
			// The listener is added back whatever the outcome. The current item is selected again
			// only for status 0.
			public void taskStopped(TaskEvent e)
			{
                // resume normal listenership
        		cboCurrentItem.addActionListener(itemChangeListener);
				if (deleteTask.getExecutionStatus() == AbstractTask.SUCCESS)
				{
					// reselect the current item
		            IDARReference curItem = getCurrentItem();
		            setCurrentlySelectedItem(curItem);
				}
			}
		});



	// EMBED THE DISPLAYED CONFIGURATION /////////////////////

		// Layout the current group/settings
		this.setLayout( new GridBagLayout() );

			BlankPanel groupPanel = new BlankPanel();
				groupPanel.setLayout(new GridBagLayout());

			// Group label (aligned to one on first line)
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.insets = new Insets(9, 9, 0, 0);
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weighty = 1.0;
			groupPanel.add(labCurrentItem, constraints);

			// Group list
			constraints = new GridBagConstraints();
			constraints.insets = new Insets(9, 9, 0, 0);
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 2.0;
			constraints.weighty = 1.0;
			groupPanel.add(cboCurrentItem, constraints);
            groupPanel.unregister(cboCurrentItem);

			// Create button
			constraints = new GridBagConstraints();
			constraints.insets = new Insets(9, 9, 0, 0);
			constraints.gridx = 2;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.NONE;
			groupPanel.add(butCreate, constraints);

			// Delete button
			constraints = new GridBagConstraints();
			constraints.insets = new Insets(9, 9, 0, 9);
			constraints.gridx = 3;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.weighty = 1.0;
			groupPanel.add(butDelete, constraints);



			BlankPanel titlePanel  = new BlankPanel();
				titlePanel.setLayout( new GridBagLayout() );

				constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 1.0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.SOUTHWEST;
				titlePanel.add(groupPanel, constraints);


			BlankPanel embedPanel = new BlankPanel(
				"EmbeddedConfigurationView.SettingsBorder");
			embedPanel.setBorder(new ToggleBorder(titlePanel, 3));
				embedPanel.setLayout(new GridBagLayout() );

				constraints = new GridBagConstraints();
				constraints.insets = new Insets(0, 9, 0, 9);
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				embedPanel.add(titlePanel, constraints);


				constraints = new GridBagConstraints();
				constraints.insets = new Insets(9, 9, 0, 9);
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 2.0;
				constraints.weighty = 2.0;
				embedPanel.add(embeddedView, constraints);


			// EMBED THE SCROLL PANEL ///////////////////////////////////
				constraints = new GridBagConstraints();
			int n = 0;
				constraints.insets = new Insets(9, 9, 9, 9);
				constraints.gridx = 0;
				constraints.gridy = n;
				constraints.anchor = GridBagConstraints.NORTHWEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.weightx = 1.0;
				constraints.weighty = 2.0;
				// The whole embedded panel is placed in a scroll pane that fills this view.
				add(IDARUtilities.createEmptyBorderScrollPane(embedPanel), constraints);





	}	// endof initComponents



    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     **/
    static Class classForName(String className) {
        // Turns the checked exception into an error, so callers need no try block.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

		/**
		 * A combo box whose listener list can be read, so that registrations can be counted and
		 * removed.
		 */
		static class MyComboBox extends JComboBox
		{
			private final EmbeddedConfigurationView owner;
			MyComboBox(EmbeddedConfigurationView owner)
			{
				this.owner = owner;
			}

		    	// exposes the protected listener list
		    public EventListenerList getListenerList() {
		        return listenerList;
		    }

	   }
}
