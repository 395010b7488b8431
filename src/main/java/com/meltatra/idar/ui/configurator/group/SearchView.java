package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <p>View a group's search parameters.  These parameters are broken
 * into four separate views: search size, search controls, search scope, and
 * search referral.  They each have their own view.
 */

public class SearchView extends ConfigurationView implements SuiConstants {

   //
   // Members: define one view for each tab in the parent tabbed panel.
   //
		
   private JTabbedPane tabViews;
   private SearchSizeView viewSearchSize;
   private SearchControlView viewSearchControl;
   private SearchScopeView viewSearchScope;
   private SearchReferralView viewSearchReferral;

	/**
	 * Construct this view
	 */

	public SearchView() {
		initComponents();
	}

	/**
	 * Construct this view
	 * @param info Console info
	 * @param model LBC model
	 */

	public SearchView(ConsoleInfo info, NetworkGroupBean model) {
		initComponents();
		setConsoleInfo(info);
		setDataModel(model);
		try {
			// A failure to load the model is only logged. The view is still built, showing
			// whatever the sub-views hold.
			resetContent();
		} catch (ConfigurationViewException ex) {
			Debug.println("SearchView: resetContent failed: " + ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#setConsoleInfo(com.belrovio.management.client.console.ConsoleInfo)
	 */
	public void setConsoleInfo(ConsoleInfo info) {
      super.setConsoleInfo(info);
		// The sub-views are null until initComponents runs. Checking the first one covers all
		// four, since they are created together.
		if (viewSearchSize != null) {
			viewSearchSize.setConsoleInfo(info);
			viewSearchControl.setConsoleInfo(info);
			viewSearchScope.setConsoleInfo(info);
			viewSearchReferral.setConsoleInfo(info);
		}
	}

    /**
     * Set the data model for this view.
     * @param model The data model
	 * @param reset If true, the data model was reset and needs complete redrawing
     */

	public void setDataModel(IDARModelBean model, boolean reset) {
		Debug.println("SearchView.setDataModel: model=" + model + " reset=" + reset);
		// This is the same null guard as in setConsoleInfo. The sub-views receive the model before
		// the superclass does.
		if (viewSearchSize != null) {
			viewSearchSize.setDataModel(model, reset);
			viewSearchControl.setDataModel(model, reset);
			viewSearchScope.setDataModel(model, reset);
			viewSearchReferral.setDataModel(model, reset);
		}
		super.setDataModel(model, reset);
	}

	/**
	 * Display the configuration information that is in the current data model.
	 * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#resetContent()
	 */
	public void resetContent() throws ConfigurationViewException {
		Debug.println("SearchView.resetContent: model=" + getDataModel());
		viewSearchSize.resetContent();
		viewSearchControl.resetContent();
		viewSearchScope.resetContent();
		viewSearchReferral.resetContent();
	}

	/* (non-Javadoc)
	 * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#applyChanges()
	 */
	public void applyChanges() throws ConfigurationViewException {
		// Sub-views are applied in tab order, stopping at the first failure. The failing tab is
		// brought to the front and the exception is rethrown. Views before it have already applied
		// their changes, and those after it are not applied at all.
		try {
			viewSearchSize.applyChanges();
		} catch (ConfigurationViewException exception) {
			tabViews.setSelectedComponent(viewSearchSize.getPanel());
			throw exception;
		}
		try {
			viewSearchControl.applyChanges();
		} catch (ConfigurationViewException exception) {
			tabViews.setSelectedComponent(viewSearchControl.getPanel());
			throw exception;
		}
		try {
			viewSearchScope.applyChanges();
		} catch (ConfigurationViewException exception) {
			tabViews.setSelectedComponent(viewSearchScope.getPanel());
			throw exception;
		}
		try {
			viewSearchReferral.applyChanges();
		} catch (ConfigurationViewException exception) {
			tabViews.setSelectedComponent(viewSearchReferral.getPanel());
			throw exception;
		}
	}
	
	/**
	 * Gets this view as a JPanel
	 * @return This view's JPanel
	 */
	public JPanel getPanel() {
		return this;
	}
	
	/**
	 * Gets the title that is associated with this view
	 * @return The title for this view
	 */
	public String getTitleText() {
		return IDARResourceSet.getString("groupSearch", "TITLE");
	}

    /**
     * Lay out the components that make up this view
     */

	protected void initComponents() {
		
		//
		// Define member components
		//
		
		tabViews = new JTabbedPane();
		viewSearchSize = new SearchSizeView();
		viewSearchControl = new SearchControlView();
		viewSearchScope = new SearchScopeView();
		viewSearchReferral = new SearchReferralView();

		viewSearchSize.addBlankPanelListener(this);
		viewSearchControl.addBlankPanelListener(this);
		viewSearchScope.addBlankPanelListener(this);
		viewSearchReferral.addBlankPanelListener(this);
		
		//
		// Define GUI
		//
		
		tabViews.addTab(viewSearchSize.getTitleText(), null, viewSearchSize.getPanel());
		tabViews.addTab(viewSearchControl.getTitleText(), null, viewSearchControl.getPanel());
		tabViews.addTab(viewSearchScope.getTitleText(), null, viewSearchScope.getPanel());
		tabViews.addTab(viewSearchReferral.getTitleText(), null, viewSearchReferral.getPanel());
		
		setLayout(new BorderLayout());
		add(tabViews, BorderLayout.CENTER);
	}
	
	public String getHelpTopic() {
		String sTopic = "";
		// The tabs hold each sub-view's getPanel(). If no tab is selected, or the selected tab is
		// not a ConfigurationView, the topic stays empty.
		Component curTab = tabViews.getSelectedComponent();
		if( curTab instanceof ConfigurationView ) {
			sTopic = ((ConfigurationView)curTab).getHelpTopic();
		}
		return sTopic;
	}


	/**
	 * Test case
	 */

	static public void main(String args[]) {
		JFrame frame = new JFrame();
		frame.addWindowListener(
			new WindowAdapter() {				
				public void windowClosing(WindowEvent e) {
					Window window = e.getWindow();
					window.setVisible(false);
					window.dispose();
					System.exit(0);
				}
			}
		);
		// This uses the no-argument constructor, so no console info or model is set.
		frame.getContentPane().add(new SearchView());
		frame.pack();
		frame.setVisible(true);
	}
	
}
