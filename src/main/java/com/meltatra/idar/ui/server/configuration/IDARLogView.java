package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.common.configuration.DynamicConfigurationView;
import com.meltatra.idar.ui.common.configuration.EmbeddedConfigurationView;
import com.meltatra.idar.ui.configurator.property.FilesView;
import com.meltatra.idar.ui.configurator.property.LogLevelView;
import com.meltatra.idar.ui.configurator.property.LogRotationView;
import com.meltatra.idar.ui.configurator.property.StatisticsView;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The <code>IDARLogView</code> class is the view that
 * manages the log settings of a server.
 */
public class IDARLogView extends EmbeddedConfigurationView 
implements SuiConstants {
	
	/**
	 * Construct an instance of the 
	 * <code>IDARLogView</code> class.
	 */
	public IDARLogView() {
		initComponents( /*runtimeEnabled*/ true );
	}
	
	/**
	 * Construct an instance of the 
	 * <CODE>IDARLogView</CODE> class.
	 * @param info server management console.
	 * @param model data model for this view.
	 */
	public IDARLogView( ConsoleInfo info, IDARBean model ) {
		setConsoleInfo( info );
		initComponents( /*runtimeEnabled*/ true );
		setDataModel( model );
	}
		 
	/**
	 * Set a new data model
	 * @param bean new data model
     * @param release callback indicator
	 */
	public void setDataModel( IDARModelBean bean, boolean release ) {

		IDARBean model = (IDARBean) bean;
		 
		// Move the persistence listener from the old system bean to the new one before the base
		// class takes the model. Otherwise the old system would keep resetting this view, and
		// changes on the new one would go unseen. A null model, or a model with no system bean, is
		// skipped on either side.
		IDARBean oldModel = (IDARBean) getDataModel();
		if ( oldModel != null ) {
			SystemBean system = oldModel.getSystemBean();
			if ( system != null )
				system.removePropertyChangePersistanceListener( systemListener );
		}
		if ( model != null ) {
			SystemBean system = model.getSystemBean();
			if ( system != null )
				system.addPropertyChangePersistanceListener( systemListener );
		}
		super.setDataModel( model, release );
	}

	/** 
	 * Get current item in the dynamic view
	 * @return current item
	 */
	public IDARReference getCurrentItem() {
		// Get system bean
		IDARReference dn = null;
		// Returns null when there is no model or the model has no system bean.
		IDARBean model = (IDARBean) getDataModel();
		if ( model != null ) {
			SystemBean system = model.getSystemBean();
			if ( system != null ) {
				dn = system.getLogProperty();
			}
		}
		return dn;
	}

	/** 
	 * Set current item in the dynamic view
	 * @param dn dn of current item
	 */
	public void setCurrentItem( IDARReference dn ) {
		// Get system bean
		IDARBean model = (IDARBean) getDataModel();
		// With no model the call does nothing; with a model that has no system bean it only logs.
		if ( model != null ) {
			SystemBean system = model.getSystemBean();
			if ( system != null ) {
				system.setLogProperty( dn );
			} else
				Debug.println( "IDARLogView.setCurrentItem: " +
								"ERROR idar " + model + " has no system" );
		}
	}

	/**
	 * Initialize GUI components
	 */
	protected void initComponents() {
		this.initComponents( true );
	}

	/**
	 * Initialize GUI components
	 */
	protected void initComponents( boolean runtimeEnabled ) {
		// Create view
		logView = new DynamicLogView( this, getConsoleInfo() );

		// Create current item panel
		JLabel label = new JLabel();
		label.setText( IDARResourceSet.getString("common", "settings_saved_as") + ":" ); 
		label.setIcon( ImageFactory.getImage( "PROPERTY" ) );

		// Initialize base
		super.initComponents( logView, label, "log",
				   IDARReference.NULL_REFERENCE, true );
	}

	/**
	 * Get Title text
	 * @return String
	 */
	public String getTitleText() {
		return IDARResourceSet.getString( "serverLog", "TITLE" );
	}

	/** system listener */
	private PropertyChangeListener systemListener = new PropertyChangeListener() {
		// Reloads every subview whenever the system bean reports a persisted property change. A
		// checked exception cannot leave propertyChange, so a failed reload is only printed.
		public void propertyChange( PropertyChangeEvent e ) {
			try {
				resetContent();
			} catch ( ConfigurationViewException ee ) {
				ee.printStackTrace();
			}
		}
	}; 

	/**
	 * Get help topic
	 *
	 * @return the help topic
	 */
	public String getHelpTopic() {
		return logView.getHelpTopic(); 
	}

	/**
	 * Member properties
	 */
  	DynamicLogView logView = null;

	/**
	 * Log Dynamic View
	 */
	static class DynamicLogView extends DynamicConfigurationView {

		DynamicLogView( IDARLogView view, ConsoleInfo info ) {

			// Save parent
			owner = view;

			// Create tabbed view
			tabViews = null;
			// Subviews exist from construction, but the tab pane is built only in getContentPanel.
			// getHelpTopic and the failure paths of applyChanges use tabViews, so getContentPanel
			// must have run first.
			viewStatistics = new StatisticsView( true, info );
			viewFiles = new FilesView( true, info );
			viewLogLevels = new LogLevelView( true, info );
			viewLogRotation = new LogRotationView( true, info );
		}
		 
		/**
		 * Set a new data model
		 * @param bean new data model
         * @param release callback indicator
		 */
		public void setDataModel( IDARModelBean bean, boolean release ) {

			Debug.println( 6, "IDARLogView.DynamicLogView.setDataModel: " + 
						   "model=" + bean + " reset=" + release );

			// Set new model to subviews
			viewStatistics.setDataModel( bean, false );
			viewFiles.setDataModel( bean, false );
			viewLogLevels.setDataModel( bean, false );
			viewLogRotation.setDataModel( bean, false );

			// Call parent
			super.setDataModel( bean, release );
		}

		/**
		 * Get help topic
		 *
		 * @return	the help topic
		 */
		public String getHelpTopic() {
			// Get selected tab
			int index = tabViews.getSelectedIndex();
			// Each tab is matched to its subview by title text, so the four titles must differ. A
			// title that matches none of them yields a null help topic.
			String title = tabViews.getTitleAt(index);
			String help = null;
			if ( title.equals( viewStatistics.getTitleText() ) ) {
				help = viewStatistics.getHelpTopic(); 
			} else if ( title.equals( viewFiles.getTitleText() ) ) {
				help = viewFiles.getHelpTopic();
			} else if ( title.equals( viewLogLevels.getTitleText() ) ) {
				help = viewLogLevels.getHelpTopic(); 
			} else if ( title.equals( viewLogRotation.getTitleText() ) ) {
				help = viewLogRotation.getHelpTopic();
			} 
			return help; 
		}

		/**
		 * Reset GUI components based on data model.
		 */
		public void resetContent()
            throws ConfigurationViewException
		{
			Debug.println( 6, "IDARLogView.DynamicLogView.resetContent" );

	
			try {	
				// Subviews are reset in tab order; the first failure propagates and leaves the
				// later ones unreset.
				viewStatistics.resetContentEventlessly();
				viewFiles.resetContentEventlessly();
				viewLogLevels.resetContentEventlessly();
				viewLogRotation.resetContentEventlessly();
			} catch ( ConfigurationViewException ex ) {
				throw ex;
			}
		}

		/**
		 * Apply changes
		 */
		public void applyChanges()
            throws ConfigurationViewException
		{
			Debug.println( 7, "IDARLogView.DynamicLogView.applyChanges" );

			// Save data on GUI subcomponents
			try {
				// Subviews are applied in tab order. A failure selects that subview's tab and then
				// rethrows. Earlier subviews keep their applied changes, and later ones are not
				// applied.
				viewStatistics.applyChanges();
			} catch ( ConfigurationViewException ex ) {
				// Select the tab of the failing view
				tabViews.setSelectedIndex(
									tabViews.indexOfTab(
														viewStatistics.getTitleText() ) );
				throw ex;
			}
			try {
				viewFiles.applyChanges( );
			} catch ( ConfigurationViewException ex ) {
				// Select the tab of the failing view
				tabViews.setSelectedIndex(
									tabViews.indexOfTab(
														viewFiles.getTitleText() ) );
				throw ex;
			}
			try {
				viewLogLevels.applyChanges( );
			} catch ( ConfigurationViewException ex ) {
				// Select the tab of the failing view
				tabViews.setSelectedIndex(
									tabViews.indexOfTab(
														viewLogLevels.getTitleText() ) );
				throw ex;
			}
			try {
				viewLogRotation.applyChanges( );
			} catch ( ConfigurationViewException ex ) {
				// Select the tab of the failing view
				tabViews.setSelectedIndex(
									tabViews.indexOfTab(
														viewLogRotation.getTitleText() ) );
				throw ex;
			}
		}
	   
		/**
		 * Get Title text
		 * @return String
		 */
		public String getTitleText() {
			return "logView";
		}

		/**
		 * Get panel containing the view.
		 *
		 * @return	the panel containing the view
		 */
		public JPanel getContentPanel() {
			// Built once on the first call; later calls return the same panel.
			if ( pnlLogs == null ) {
				pnlLogs = new BlankPanel();
				pnlLogs.setLayout(new BorderLayout());
			
				// create tab view
				viewStatistics.addBlankPanelListener( this );
				viewFiles.addBlankPanelListener( this );
				viewLogLevels.addBlankPanelListener( this );
				viewLogRotation.addBlankPanelListener( this );
				// Tabs are placed along the right edge.
				tabViews = new JTabbedPane( SwingConstants.RIGHT );
				tabViews.addTab( viewStatistics.getTitleText(),
								 null,
								 IDARUtilities.createEmptyBorderScrollPane(
									 										viewStatistics.getPanel()
									 									  ) );
				tabViews.addTab( viewFiles.getTitleText(),
								 null,
								 IDARUtilities.createEmptyBorderScrollPane(
									 										viewFiles.getPanel()
									 									  ) );
				tabViews.addTab( viewLogLevels.getTitleText(),
								 null,
								 IDARUtilities.createEmptyBorderScrollPane(
									 										viewLogLevels.getPanel()
									 									  ) );
				tabViews.addTab( viewLogRotation.getTitleText(),
								 null,
								 IDARUtilities.createEmptyBorderScrollPane(
									 										viewLogRotation.getPanel()
									 									  ) );
				pnlLogs.add( tabViews );

			}
			return pnlLogs;
		}

		// Member properties
		private JTabbedPane tabViews;
		private BlankPanel pnlLogs;
		private StatisticsView viewStatistics;
		private FilesView viewFiles;
		private LogLevelView viewLogLevels;
		private LogRotationView viewLogRotation;

		/** owner */
		private final IDARLogView owner;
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

		TaskManagerFactory.setContextIndicator( IDARConstants.CONTEXT_IPLANET_5_CONSOLE );
		IDARLogView view = new IDARLogView();
		f.getContentPane().add( view );

		f.pack();
		f.setVisible( true );
	}

}
