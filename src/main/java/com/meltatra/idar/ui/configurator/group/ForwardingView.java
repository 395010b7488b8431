/*
 * Combines a binds view and an operations view as two tabs, and acts as a single configuration
 * view that passes each call on to both. setDataModel, setConsoleInfo, resetContent and
 * applyChanges all forward to the two children, binds first. When a child's applyChanges fails,
 * its tab is selected and the exception is rethrown. The help topic follows whichever tab is
 * selected.
 */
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

public class ForwardingView extends ConfigurationView
							implements SuiConstants {

	/**
	 * Holds the two child panels; used to show the failing tab and to find the help topic.
	 */
	private JTabbedPane tabViews;
	
	private ConfigurationView viewForwardingBinds;
	private ConfigurationView viewForwardingOperations;
	
	public ForwardingView()	{
		initComponents();
	}
	
	public ForwardingView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
		// Runs before initComponents, while the children are still null, so only this view stores
		// the info. initComponents then passes it to each child.
		setConsoleInfo(consoleInfo);
		// Must precede setDataModel: the override below passes the model down only once both
		// children exist.
		initComponents();
		setDataModel(model);
		try {
			// At this point both child views exist. An exception is only logged, and the children
			// keep their current state.
			resetContent();
		} catch (ConfigurationViewException e){
			Debug.println("ForwardingView: resetContent failed: " + e);
		}
	}

	/**
	 * Children get the model before this view stores it. Before initComponents (children null),
	 * only this view keeps it, and the children receive nothing later.
	 */
	public void setDataModel(IDARModelBean model, boolean isNew) {
		Debug.println("FowardingView.setDataModel:" + " model=" + model
					  + " reset=" + isNew);
		// Pass the model down to the views
		if(viewForwardingBinds != null && viewForwardingOperations != null)	{
			viewForwardingBinds.setDataModel(model, isNew);
			viewForwardingOperations.setDataModel(model, isNew);
		}
		
		super.setDataModel(model, isNew);
	}
	
	public void resetContent() throws ConfigurationViewException {
		// The cast is used only for logging; a model of another bean type fails here with
		// ClassCastException.
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		Debug.println("ForwardingView.resetContent: model=" + model);
		
		// Requires initComponents to have run; otherwise the children are null and this call
		// throws NullPointerException.
		viewForwardingBinds.resetContent();
		viewForwardingOperations.resetContent();
	}
	
    public void applyChanges() throws ConfigurationViewException {
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		
		try {
			// Binds go first; if they fail, the operations view is not applied at all.
			viewForwardingBinds.applyChanges();
		} catch (ConfigurationViewException e) {
			// Brings the failing child's tab to the front before the error propagates, so the user
			// sees which page rejected the input.
			tabViews.setSelectedComponent(viewForwardingBinds.getPanel());
			throw e;
		}
		
		try {
			viewForwardingOperations.applyChanges();
		} catch (ConfigurationViewException e) {
			tabViews.setSelectedComponent(viewForwardingOperations.getPanel());
			throw e;
		}
    }
	
	public JPanel getPanel() {
		return this;
	}
	
	public String getTitleText()	{
		return IDARResourceSet.getString("groupForwardingGeneral", "TITLE");
	}
	
    public String getHelpTopic() {
		String topic = "";
		
		// For example, with the operations tab selected this returns that view's help topic. A
		// selected component that is not a ConfigurationView yields the empty string.
		Component view = tabViews.getSelectedComponent();
		if(view instanceof ConfigurationView)
			topic = ((ConfigurationView)view).getHelpTopic();
		
		return topic;
    }
	
    public void setConsoleInfo(ConsoleInfo info) {
		super.setConsoleInfo(info);
		// Only one child is checked because initComponents always creates both together.
		if(viewForwardingBinds != null)	{
			viewForwardingBinds.setConsoleInfo(info);
			viewForwardingOperations.setConsoleInfo(info);
		}
	}
	
	protected void initComponents()	{
		tabViews = new JTabbedPane();
		
		// Create the views we need
		viewForwardingBinds = new ForwardingBindsView();
		// Passes on whatever console info this view already holds; in the two-argument
		// constructor, that is the info set just before.
		viewForwardingBinds.setConsoleInfo(getConsoleInfo());
		viewForwardingOperations = new ForwardingOperationsView();
		viewForwardingOperations.setConsoleInfo(getConsoleInfo());
		
		// Registers this view as a blank-panel listener on each child.
		viewForwardingBinds.addBlankPanelListener(this);
		viewForwardingOperations.addBlankPanelListener(this);
		
		// Add tabs
		tabViews.addTab(viewForwardingBinds.getTitleText(), null,
			viewForwardingBinds.getPanel());
		tabViews.addTab(viewForwardingOperations.getTitleText(), null,
			viewForwardingOperations.getPanel());
		
		setLayout(new BorderLayout());
		
		add(tabViews, BorderLayout.CENTER);
	}
	
	// Test driver
	public static void main (String args[])
	{
		JFrame frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Window window = e.getWindow();
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}
		});
		
		// Driver showing both tabs with no model or console info.
		frame.getContentPane().add(new ForwardingView());
		
		frame.pack();
		frame.setVisible(true);
	}
}
