package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.LoadBalanceData;
import com.meltatra.idar.objectmodel.bean.LoadBalancePropertyBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.DynamicListModel;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.NewItemListener;
import com.meltatra.idar.ui.common.ViewMap;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.configurator.Editor;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * LDAPServersView is used to display the LDAP servers in a group
 */


public class LDAPServersView extends ConfigurationView implements SuiConstants
{
	//
	// Members
	//
    private static final String HELP_TOPIC = "NetworkGroup-loadbalance";

    // Stops it from asking every time the group is loaded if wants to convert remaining ldap servers
    private boolean alreadyAskedLdapServerConversion = false;
    // The types of resource descriptors we need in order to load load balancing and ldap servers
    final String[] descLDAP = { // Local Data - server info

										"ldap-server" };
	//
	// GUI Components
	//
	// Text area explaining how to configure
    JTextArea txtNote;
	// Selects the load balance property of the group
	JComboBox cboLoadBalance;
    JButton butNewLoadBalance;
    JButton butEditLoadBalance;
    protected final IplanetEditObjectTask editLoadBalanceTask = new IplanetEditObjectTask();
    protected final IplanetCreateAndEditObjectTask createLoadBalanceTask = new IplanetCreateAndEditObjectTask("load-balancing");
	// Controls availability of above components
	NewItemListener newLoadBalanceListener;
	//
	// Constructors
	//
	/**
	 * Constructor
	 */
	public LDAPServersView()
	{
		initComponents();
	}
	/**
	 * Constructor
	 */
	public LDAPServersView(ConsoleInfo consoleInfo, NetworkGroupBean model)
	{
		// Console info and data model are set before the components exist. The overrides below
		// only touch the task fields, which are initialized before this constructor body runs.
		setConsoleInfo(consoleInfo);
		setDataModel(model);
		initComponents();
		try
		{
			// resetContent needs cboLoadBalance and newLoadBalanceListener, so it must follow
			// initComponents. A failure is only logged, and the view is still usable with an empty
			// combo.
			resetContent();
		}
		catch (ConfigurationViewException e)
		{
			Debug.println(6, "Unable to resetContent in Constructor(LDAPServersView). Model = " + model);
		}
	}
	//
	// Public methods
	//
	/**
	 * Set the IDARModelBean for this view.
	 * @param model     AbstractModel
	 * @param tableListening
	 */
	public void setDataModel(IDARModelBean model, boolean tableListening)
	{
		super.setDataModel(model, tableListening);
		// The create task needs to know which configuration new
		// load balance properties belong to.
		if (model != null)
		{
			// A null model leaves the create task's previous parent configuration in place.
			createLoadBalanceTask.setParentConfiguration(model.getParentConfiguration());
		}
	}
	/**
	 * Sets the console info for the containing app
	 */
	public void setConsoleInfo(ConsoleInfo consoleInfo)
	{
		super.setConsoleInfo(consoleInfo);
        editLoadBalanceTask.setConsoleInfo(consoleInfo);
        createLoadBalanceTask.setConsoleInfo(consoleInfo);
	}
	//
	// Protected methods
	//
    protected void initComponents()
    {
		// Create the note describing how to configure devices
        txtNote = new JTextArea();
        txtNote.setText( IDARResourceSet.getString("groupLDAPServers", "NOTE"));
		txtNote.setEditable(false);
		txtNote.setBackground(this.getBackground());
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);
		// Create a the load balancer button
		butNewLoadBalance = new TaskButton(createLoadBalanceTask);
		ButtonFactory.resizeButton(butNewLoadBalance);
		// Create listener for the new object button
		newLoadBalanceListener = new NewItemListener(butNewLoadBalance); 
		 
		// Create a the loadbalance edit button
		butEditLoadBalance = new TaskButton(editLoadBalanceTask);
		ButtonFactory.resizeButton(butEditLoadBalance);
		// Create the combo box that shows the load balance property of the group
		cboLoadBalance = new JComboBox ();
		cboLoadBalance.setToolTipText(IDARResourceSet.getString("tooltip","selected_load_balance_property"));
		// disable and enable buttons depending on selection
		cboLoadBalance.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					// Every selection change re-points the edit task at the newly selected load
					// balance property.
					setEnablement();
				}
			}
		);

		// ** layout
		// Create a panel that contains the description, load balance combo and
		// add it to the display
        setLayout(new GridBagLayout());
		GridBagConstraints constFor;
		// Text
		constFor = new GridBagConstraints();
		constFor.insets = new Insets( 9, 9, 0, 9);
		constFor.gridx = 0;
		constFor.gridy = 0;
		constFor.gridwidth = GridBagConstraints.REMAINDER;
		constFor.anchor = GridBagConstraints.NORTHWEST;
		constFor.fill = GridBagConstraints.BOTH;
		this.add(txtNote, constFor);
		// Load balance combo
		constFor = new GridBagConstraints();
		constFor.insets = new Insets( 9, 9, 0, 9);
		constFor.gridx = 0;
		constFor.gridy = 1;
		constFor.weightx = 1.0;
		constFor.weighty = 1.0;
		constFor.anchor = GridBagConstraints.NORTHWEST;
		constFor.fill = GridBagConstraints.HORIZONTAL;
		this.add(cboLoadBalance, constFor);
		// Add button
		constFor = new GridBagConstraints();
		constFor.insets = new Insets( 9, 9, 0, 0);
		constFor.gridx = 1;
		constFor.gridy = 1;
		constFor.weighty = 1.0;
		constFor.anchor = GridBagConstraints.NORTHWEST;
		this.add(butNewLoadBalance, constFor);
		// Edit button
		constFor = new GridBagConstraints();
		constFor.insets = new Insets( 9, 6, 0, 9);
		constFor.gridx = 2;
		constFor.gridy = 1;
		constFor.weighty = 1.0;
		constFor.anchor = GridBagConstraints.NORTHWEST;
		this.add(butEditLoadBalance, constFor);
    }
	/**
	 * Update the enablement state of the dependant components
	 */
	protected void setEnablement()
	{
		boolean selected;
		// The components are always enabled
		selected = true;

        // There is no disabled state: all three are enabled whatever is selected.
        cboLoadBalance.setEnabled(selected);
        createLoadBalanceTask.setEnabled(selected);
		editLoadBalanceTask.setEnabled(selected);

		// The edit task gets null when nothing is selected or the name lookup fails.
		editLoadBalanceTask.setObject(getSelectedReference("load-balancing"));
	}
	/**
	 * Returns getModelReference for the selected object or null in the case of
	 * deselected
	 */
	private IDARReference getSelectedReference(String descriptor)
	{
		// Some error checking
		IDARReference ref = null;
		Object obj = null;
		int slot = -1;
		
		// Get the object reference from the correct list
        if      (descriptor.equals("load-balancing"))
		{
            cboLoadBalance.getSelectedIndex();
            obj = cboLoadBalance.getSelectedItem();
		}
		
		IDARModelBean data = getDataModel();
		// Only the "load-balancing" descriptor reads a selection, so any other descriptor returns
		// null. A missing model or empty selection also returns null.
		if (data != null && obj != null && descriptor != null)
		{
			// Translate the Name to A lookup key
			try {
				// The displayed text of the item is the lookup key within the group's parent
				// configuration. A lookup exception is printed and null is returned.
				ref = BeanSpace.getInstance().getBeanReference(obj.toString(), descriptor, data.getParentConfiguration());
			   } catch (IDARBeanException b){b.printStackTrace();}
	   }
		return ref;
	}

	/**
	 * Retrieves the DynamicComboBox Model specified
	 */
	public DynamicComboBoxModel getListModel(String descriptor)
	{
		// Get the name and value pairs for the list and make a model
		DynamicComboBoxModel model = null;
		IDARBeanCollection collection = null;
		// The data model must be a NetworkGroupBean or the cast throws. A null model or a failed
		// retrieval yields a null model, and the exception is printed.
		NetworkGroupBean data = (NetworkGroupBean) getDataModel();
		if (data != null)
		{
			try {
				collection = BeanSpace.getInstance().retrieveBeanCollection(data.getParentConfiguration(), descriptor);
			   } catch (IDARBeanException b){b.printStackTrace();}
			if (collection != null)
			{
				model = new DynamicComboBoxModel(collection);
			}
		}
		return model;
	}

	/**
	 * Stores the selected load balance property in the group
	 */
	public void applyChanges() throws ConfigurationViewException
	{
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();

		if (model != null)
		{
			// Replace any existing load balance references with the selection
			model.removeAllLoadBalanceProperties();
			
			Object selectedItem = this.cboLoadBalance.getSelectedItem();

			// Combo items must be Strings for these casts.
			if ((selectedItem != null) &&
			    (!((String)selectedItem).equals("")) && 
			    (!((String)selectedItem).equals(DynamicListModel.NONE))
			   )
			{
				model.addLoadBalancePropertyId((String) selectedItem);
                // Once a load balance property is chosen, any deprecated single ldap server
                // references are dropped.
                model.removeAllLdapServerProperties();
			}

			// Clearing the flag lets a later resetContent ask again if ldap servers are still
			// referenced.
			alreadyAskedLdapServerConversion = false;
		}
		else
		{
			// Applying without a model is reported as a configuration error.
			throw new ConfigurationViewException();
		}
    }
	/**
	 * Gets the JPanel for this displayable panel.
	 */
	public JPanel getPanel()
	{
		return this;
	}
    public String getTitleText()
	{
        return IDARResourceSet.getString("groupLDAPServers","TITLE");
    }
	/**
	 * Causes the panel to update the display
	 */
	public void resetContent() throws ConfigurationViewException
	{
		NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        Debug.println("LDAPServersView.resetContent: model=" + model);

		if (model != null)
		{
			// The combo model is installed only once; later resets keep it. If the collection
			// could not be loaded, the next reset tries again.
			if (!(this.cboLoadBalance.getModel() instanceof DynamicComboBoxModel))
			{
				// Get and set the load balance model
				DynamicComboBoxModel model2 = getListModel("load-balancing");
				if (model2 != null)
				{
					// The new-item listener and the combo must share the same model.
					newLoadBalanceListener.setModel(model2);
					this.cboLoadBalance.setModel(model2);
				}
			}
			
			Vector loadBalanceIds = model.getLoadBalancePropertyIds();
			Vector ldapServerIds = model.getLdapServerPropertyIds();
			
			// Ask to convert the deprecated single ldap server into an equivalent load balancer.
			// If answer says no, then set model as non dirty, as we didn't change anything.
            if (
				(alreadyAskedLdapServerConversion == false)
				&&
				(ldapServerIds.size() > 0)
			   )
			{
				Debug.println(6,"LDAPServersView.resetContent: deprecated ldap server found");

				// Only the first deprecated id is converted. All of them are removed below if the
				// user confirms.
				String oldLdapServerId =  (String) ldapServerIds.firstElement();
				
				JFrame theComponentParent = null;
				// This needs non-null console info, which the no-argument constructor never sets.
				// Without a framework the dialog parent stays null, and Swing then uses its shared
				// default frame.
				IFramework frameworkInterface  = IDARUtilities.getFramework(this.getConsoleInfo().getCurrentDN());
				if (frameworkInterface != null)
				{
					theComponentParent = frameworkInterface.getJFrame();
				}		
				// OK returns 0 (JOptionPane.OK_OPTION). Cancel or closing the dialog returns
				// another value and takes the else branch.
				int askAnswer = JOptionPane.showConfirmDialog( theComponentParent, 
															   IDARResourceSet.getString("groupLDAPServers","ASK_MIGRATE_MESSAGE1") + "\n" +
															   oldLdapServerId + "\n" +
															   IDARResourceSet.getString("groupLDAPServers","ASK_MIGRATE_MESSAGE2"), // Message
															   IDARResourceSet.getString("groupLDAPServers","ASK_MIGRATE_TITLE"), // Title
															   JOptionPane.OK_CANCEL_OPTION,
															   JOptionPane.WARNING_MESSAGE
															 );
				
				Debug.println(6,"LDAPServersView.resetContent: displayed confirm dialog");

				// Only ask once a console session.
				alreadyAskedLdapServerConversion = true;
				// If confirmed, create a load balance for the old ldap server and drop the old reference
				if (askAnswer == 0)
				{
					Debug.println(6,"LDAPServersView.resetContent: Attempting to convert ldap server to a load balance");				

					// Convert ldap server to a load balance
					try
					{
						LoadBalancePropertyBean loadBalance = (LoadBalancePropertyBean) BeanSpace.getInstance().createBean(model.getParentConfiguration(), "load-balancing");

						// The new property's only entry is the old ldap server.
						LoadBalanceData lbData = new LoadBalanceData(model.getParentConfiguration(), oldLdapServerId, new Integer(100));
						// The new bean is marked dirty so it is stored along with the group.
						loadBalance.setDirty(true);
						loadBalance.addLoadBalanceData(lbData);
						
						// If is old single style, delete all the load balance references
						model.removeAllLoadBalanceProperties();

						// Add it to the the group's list
						model.addLoadBalancePropertyId(loadBalance.getId());

						Debug.println(6,"LDAPServersView.resetContent:  Converted ldap server to new load balance id =" + loadBalance.getId());												

						// Open the editor

						ConfigurationView configurationView = ViewMap.getInstance().obtainView(loadBalance.getDescriptor(), loadBalance.getParentConfiguration()); 

						// If no view is registered for the descriptor, no editor opens, but the
						// conversion still stands.
						if (configurationView != null)
						{
							configurationView.setConsoleInfo( this.getConsoleInfo() );
							configurationView.setDataModel(loadBalance);

							Editor propertyEditor = new Editor(theComponentParent, configurationView);
							propertyEditor.pack();
							propertyEditor.show();
						}

						// This removes every ldap server reference, not only the converted first one.
						model.removeAllLdapServerProperties();

						// Mark as changed so will get cleaned up if ok pressed.
						model.setDirty(true);
					}
					catch (com.meltatra.idar.objectmodel.bean.IDARBeanException u)
					{
						// The group keeps its references and stays unchanged.
						Debug.println(0,"LDAPServersView.resetContent: *** ERROR - UNABLE TO CREATE NEW LOAD BALANCE BEAN");
						Debug.println(0,"LDAPServersView.resetContent: *** model = " + model);
						Debug.println(0,"LDAPServersView.resetContent: *** parent configuration = " +  model.getParentConfiguration() );
						Debug.println(0,"LDAPServersView.resetContent: *** descriptor = load-balancing");

						u.printStackTrace();
					}
				}
				else 
				{
					// Nothing was changed, so the model is marked clean.
					model.setDirty(false);
					Debug.println(6,"LDAPServersView.resetContent: WARNING - LDAP SERVER CONVERSION CANCELLED");				
				}
			}
			else if (ldapServerIds.size() ==  0)
			{
				Debug.println(6,"LDAPServersView.resetContent: no deprecated single ldap servers in use by this group - OK");
			}  
			else
			{
				// The flag is only cleared by applyChanges, so the question is not repeated until
				// then.
				Debug.println(6,"LDAPServersView.resetContent: deprecated ldap server exist but already asked this console session - OK");
			}
			
			// Do the combo boxes here 
			// If there are load balances found in the group object, pick the first - only one as combos 
			loadBalanceIds = model.getLoadBalancePropertyIds();
			
			if (!(loadBalanceIds.isEmpty()))
			{
				// The combo holds one selection, so only the first id is shown. Items must compare
				// equal to the stored id for it to be selected.
				this.cboLoadBalance.setSelectedItem( loadBalanceIds.firstElement() );
			}
			else
			{
				this.cboLoadBalance.setSelectedItem( DynamicComboBoxModel.NONE );
			}
			// Update the enablement
			setEnablement();           
		}
	}
	/**
	 * Returns the help topic associated with this tab
	 */
    public String getHelpTopic()
    {
        return HELP_TOPIC;
    }
    //
	//
	// Main for development. Not part of the application
	//
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.addWindowListener
        (
            new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
                    Window window = e.getWindow();
                    window.setVisible(false);
                    window.dispose();
                    System.exit(0);
                }
            }
        );
		// Built without console info or model, so the combo stays empty.
		frame.getContentPane().add(new LDAPServersView());
		frame.pack();
		frame.setVisible(true);
	}
}
