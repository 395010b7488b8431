package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.DynamicListModel;
import com.meltatra.idar.ui.common.IDARFramework;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.configurator.ConfigurationResource;
import com.meltatra.idar.ui.configurator.ConfiguratorFrameworkInitializer;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The <code>IDARLogicView</code> class is the view that
 * selects the shared logic configuration of a server.
 */
public class IDARLogicView extends ConfigurationView
implements SuiConstants {

	/** Constants */
	private static final String HELP_TOPIC = "Server-Configuration-Main";

	/**
	 * Construct an instance of the
	 * <code>IDARLogicView</code> class.
	 */
	public IDARLogicView() {
		initComponents();
	}

	/**
	 * Construct an instance of the
	 * <CODE>IDARLogicView</CODE> class.
	 * @param info server management console.
	 * @param model data model for this view.
	 */
	public IDARLogicView( ConsoleInfo info, IDARBean model ) {
		setConsoleInfo( info );
		initComponents();
		setDataModel( model );
	}

	/**
	 * Set server management console
	 * @param info server management console
	 */
	public void setConsoleInfo(ConsoleInfo info) {
		super.setConsoleInfo(info);
		// Keeps the edit task on the same console as the view. editTask is a field initializer, so
		// it is set before the constructors call this.
		editTask.setConsoleInfo(info);
	}

	/**
	 * Get help topic
	 *
	 * @return the help topic
	 */
	public String getHelpTopic() {
		return HELP_TOPIC; 
	}

	/**
	 * Set a new data model
	 * @param bean new data model
     * @param release callback indicator
	 */
	public void setDataModel( IDARModelBean bean, boolean release ) {
		Debug.println( "IDARLogicView.setDataModel: " + 
					   "model=" + bean + " reset=" + release );

		// Skips the combo update when called before initComponents has created the combo box; the
		// base model is still set.
		if ( cboSharedConfig != null ) {
			if ( bean != null ) {
				String sharedConfig = ((IDARBean) bean).getSharedConfigurationName();
				cboSharedConfig.setSelectedItem(sharedConfig);
			}
		}
		super.setDataModel( bean, release );
	}

	/**
	 * Reset GUI components based on data model.
	 */
	public void resetContent()
        throws ConfigurationViewException
	{
		Debug.println( 7, "IDARLogicView.resetContent" );

		IDARBean idarBean = (IDARBean) super.getDataModel();
		if ( idarBean != null ) {
			String sharedConfig = idarBean.getSharedConfigurationName();
			cboSharedConfig.setSelectedItem(sharedConfig);
		}
		setEnablement();
	}

	/**
	* Apply changes
	*/
	public void applyChanges()
        throws ConfigurationViewException
	{
		Debug.println( 7, "IDARLogicView.applyChanges" );
		try {
			// Save updated values
			final IDARBean model = (IDARBean)super.getDataModel();
			Debug.println( "model=" + model );
 
			if ( model != null ) {
				Object o = cboSharedConfig.getSelectedItem();
				Debug.println( "o=" + o );
				// An empty selection or the none entry aborts the save with an error before any
				// bean is touched.
				if ( o == null || o.equals( DynamicListModel.NONE ) )
					throw new ConfigurationViewException(
						IDARResourceSet.getString( "error", "ERR_NO_CONFIGURATION") );
				final ConfigurationBean oldConfig = model.getConfigurationBean();
				Debug.println( "oldconfig=" + ( oldConfig != null ? oldConfig.getDn() : null ) );
				final ConfigurationBean config = (ConfigurationBean)
				   configs.getBean( o.toString() );
				Debug.println( "newconfig=" + ( config != null ? config.getDn() : null ) );
				// Membership is switched only when a bean was found and it is a different instance
				// from the current one. The switch runs on its own thread, which is never joined,
				// so applyChanges returns before it finishes. The server is added to the new
				// configuration before it is removed from the old one.
				if ( config != null && oldConfig != config ) {
				   Thread t = new Thread( new Runnable() {
				   		public void run() {
							   config.addBelongsTo(model.getServerName());
							   if ( oldConfig != null ) {
				         		oldConfig.removeBelongsTo(model.getServerName());
							   }
							}
					});
					t.start();
				} else {
					if ( config == null ) {
					   Debug.println( 5, "WARNING - can't get new config bean");
					}
					if ( oldConfig == config ) {
					   Debug.println( 5, "WARNING - Old config and new " +
						   "config are the same.");
					}
				}
				// Runs on every path past the selection check, including when the lookup found
				// nothing or the configuration is unchanged.
				model.setSharedConfiguration(config);
			}
		} catch ( ClassCastException e ) {
			// Ignore - I assume the data model is of a fixed type
		}
	}

	/**
	 * Get panel
	 * @return panel that contains this view
	 */
	public JPanel getPanel() {
		return this;
	}
	    
	/**
	 * Get Title text
	 * @return String
	 */
	public String getTitleText() {
		return IDARResourceSet.getString( "serverLogicConfiguration", "TITLE" );
	}

	/** Controller components */
	protected void initComponents() {
		// LAYOUT
		//   Panel: Logic Configuration
		//     [Label-LogicConfig] [Combo-LogicConfig] [but-Edit]

		// Create label
		lblSharedConfig = new JLabel( IDARResourceSet.getString( "serverLogicConfiguration", "LOGIC_CONFIG" ) + ":" );
		lblSharedConfig.setIcon( ImageFactory.getImage( "CONFIGURATION" ) );

		// Get all shared configurations
		cboSharedConfig = new JComboBox();
		try {
			configs = BeanSpace.getInstance().retrieveBeanCollection(
															 IDARReference.NULL_REFERENCE,
															 "configuration"
				);

			DynamicComboBoxModel model =
			new DynamicComboBoxModel( configs, /*addNoneItem*/ false );

			// Set model
			cboSharedConfig.setModel( model );

			// Update panel with initial data
			IDARBean idarBean = (IDARBean) getDataModel();
			if ( idarBean != null ) {
				String sharedConfig = ((IDARBean)getDataModel()).getSharedConfigurationName();
				cboSharedConfig.setSelectedItem( sharedConfig );
			}
		} catch ( IDARBeanException ex ) {
			// On failure the combo keeps its own default model and configs is left unset.
			ex.printStackTrace();
		}

		// Update buttons status
		cboSharedConfig.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				setEnablement();
			}
		} );

		// Create action button
		butEditSharedConfig = new TaskButton( editTask );
		ButtonFactory.resizeButton(butEditSharedConfig);
		butEditSharedConfig.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {

				try {
					IDARBean model = (IDARBean) getDataModel();

					if ( model != null ) {

						// Get selected object
						Object o = cboSharedConfig.getSelectedItem();
						String name = "";
						if (null != o) {
							name = o.toString();
						}

						// A missing or blank selection makes the button do nothing.
						if (! name.trim().equals("")) {
							// Retrieve configuration resource
							ConfigurationResource resource = IDARUtilities.getConfigurationResource(name);

							// An unknown name shows an error dialog naming it instead of opening
							// the configurator.
							if (null == resource) {
								JOptionPane.showMessageDialog(
									IDARLogicView.this,
									IDARResourceSet.getString( "error", "UNKNOWN_CONFIG_MESSAGE" ) + " " + name,
			                        IDARResourceSet.getString( "error", "UNKNOWN_CONFIG_TITLE" ),
									JOptionPane.ERROR_MESSAGE
								);
							} else {
								IDARFramework
									.getInstance(new ConfiguratorFrameworkInitializer(
										getConsoleInfo(),
										resource))
									.show();
							}
						}
					}
				} catch ( ClassCastException ex ) {
					// Ignore - I assume the data model is of a fixed type
				}
			}
		} );


		// Construct panel
		setLayout( new GridBagLayout() );
		GridBagConstraints g;

		// Logic configuration label
        int row = 0;
		g = new GridBagConstraints();
		g.insets = new Insets(29, 9, 9, 0);
		g.gridx = 0;
		g.gridy = row;
		g.anchor = GridBagConstraints.NORTHEAST;
		add( lblSharedConfig, g );

		// Logic configuration combo box
		g = new GridBagConstraints();
		g.insets = new Insets(29, 9, 0, 0);
		g.gridx = 1;
		g.gridy = row;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		// RELATIVE makes the combo the next-to-last cell of the row, leaving the button as the
		// last. weightx 1 gives the combo all extra width.
		g.gridwidth = GridBagConstraints.RELATIVE;
		g.weightx = 1;
		add( cboSharedConfig, g );

		// Edit logic configuration button
		g = new GridBagConstraints();
		g.insets = new Insets(29, 9, 0, 9);
		g.gridx = 2;
		g.gridy = row++;
		g.anchor = GridBagConstraints.NORTHWEST;
		g.fill = GridBagConstraints.NONE;
		// weighty 1 on the last cell takes the spare height, which keeps the row at the top of the
		// panel.
		g.weighty = 1;
		add( butEditSharedConfig, g );
	}

	/**
	 * Set components enabling/disabling based on selected item
	 */
	private void setEnablement() {
		Object selected = cboSharedConfig.getSelectedItem();
		// With nothing selected, the combo falls back to the none entry and editing is disabled.
		// Otherwise editing is allowed unless the selection's text equals the none entry.
		if ( selected == null ) {
			cboSharedConfig.setSelectedItem( DynamicComboBoxModel.NONE );
			butEditSharedConfig.setEnabled( false );
		} else {
			boolean enable =
			!DynamicComboBoxModel.NONE.equals( selected.toString() );
			butEditSharedConfig.setEnabled( enable );
		}
	}


	/**
	 * Main entry point for debugging the view.
	 *
	 * @param args (not used)
	 */
	public static void main( String[] args ) {
		final JFrame f = new JFrame();
		f.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				Window w = e.getWindow();
				w.setVisible( false );
				w.dispose();
				// Closing the debug window ends the whole JVM.
				System.exit( 0 );
			}
		} );

		IDARLogicView view = new IDARLogicView();
		f.getContentPane().add( view );

		f.pack();
		f.setVisible( true );
	}

	private IDARBeanCollection configs;

	/**
	 Action for editing logic object
	 */
	protected final IplanetEditObjectTask editTask =
	new IplanetEditObjectTask();

	/*
	 * GUI Components
	 */
	private JLabel lblSharedConfig;
	private JComboBox cboSharedConfig;
	private JButton butEditSharedConfig;

}
