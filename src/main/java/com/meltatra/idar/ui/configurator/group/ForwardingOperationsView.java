/*
 * Shows a network group's seven forwarding-operation permissions as a column of check boxes and
 * copies them to and from the NetworkGroupBean data model. initComponents must run before
 * resetContent or applyChanges, because both read or write the boxes. resetContent loads the boxes
 * from the bean's permit flags, and applyChanges writes the boxes back through the matching
 * setters. When no model is set, both methods do nothing.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ForwardingOperationsView extends ConfigurationView
									  implements SuiConstants {
	/**
	 * Returned unchanged by getHelpTopic, and used by ForwardingView when this tab is selected.
	 */
	final private static String HELP_TOPIC = "NetworkGroup-Forwarding-Operations";
	
	/**
	 * One box per forwarded operation; each is paired with one permit flag getter and setter of
	 * NetworkGroupBean in resetContent and applyChanges.
	 */
	private JCheckBox chkPermitSearch;
	private JCheckBox chkPermitCompare;
	private JCheckBox chkPermitAdd;
	private JCheckBox chkPermitDelete;
	private JCheckBox chkPermitModify;
	private JCheckBox chkPermitModifyRDN;
	private JCheckBox chkPermitExtended;
	
	/**
	 * Builds the boxes with no console info or model, so every box starts unchecked until a model
	 * is set and resetContent is called.
	 */
	public ForwardingOperationsView()	{
		initComponents();
	}
	
	public ForwardingOperationsView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
		// The model is stored before initComponents, but resetContent must still come after it,
		// because it writes into the boxes created there.
		setConsoleInfo(consoleInfo);
		setDataModel(model);
		initComponents();
		try {
			// Any ConfigurationViewException from loading is discarded, so the boxes then keep
			// their unchecked initial state.
			resetContent();
		} catch (ConfigurationViewException e){}
	}

	protected void initComponents()	{
		chkPermitSearch = new JCheckBox();
		chkPermitCompare = new JCheckBox();
		chkPermitAdd = new JCheckBox();
		chkPermitDelete = new JCheckBox();
		chkPermitModify = new JCheckBox();
		chkPermitModifyRDN = new JCheckBox();
		chkPermitExtended = new JCheckBox();
		
		// A single column: each box gets its own row (gridy 0 to 6), and gridwidth REMAINDER makes
		// it the only cell in that row.
		setLayout(new GridBagLayout());
		
		chkPermitSearch.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_SEARCH"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// 9 pixels above, left and right but none below, so neighbouring boxes sit 9 pixels apart.
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// weightx 1.0 with HORIZONTAL fill stretches every box to the panel's width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitSearch, gridBagConstraints);
		
		chkPermitCompare.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_COMPARE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitCompare, gridBagConstraints);
		
		chkPermitAdd.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_ADD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitAdd, gridBagConstraints);
		
		chkPermitDelete.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_DELETE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitDelete, gridBagConstraints);
		
		chkPermitModify.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_MODIFY"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitModify, gridBagConstraints);
		
		chkPermitModifyRDN.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_MODIFY_RDN"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitModifyRDN, gridBagConstraints);
		
		chkPermitExtended.setText(IDARResourceSet.getString(
			"groupForwardingOperations", "PERMIT_EXTENDED"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(9, 9,
			0, 9);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.weightx = 1.0;
		// Only the last row has a vertical weight, so it takes all extra height. With the
		// NORTHWEST anchor and no vertical fill, this box stays at the top of its row and the list
		// stays packed at the top of the panel.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(chkPermitExtended, gridBagConstraints);
	}
	
	/**
	 * Copies each box's selected state into its flag without any checks, so this method raises no
	 * ConfigurationViewException of its own. A model that is not a NetworkGroupBean fails at the
	 * cast with ClassCastException.
	 */
	public void applyChanges() throws ConfigurationViewException {
		// Apply values to the data model
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		
		if(model != null)	{
			model.setPermitOpSearch(chkPermitSearch.isSelected());
			model.setPermitOpCompare(chkPermitCompare.isSelected());
			model.setPermitOpAdd(chkPermitAdd.isSelected());
			model.setPermitOpDelete(chkPermitDelete.isSelected());
			model.setPermitOpModify(chkPermitModify.isSelected());
			// The ModifyRDN box maps to the ModRdn getter and setter pair.
			model.setPermitOpModRdn(chkPermitModifyRDN.isSelected());
			model.setPermitOpExtended(chkPermitExtended.isSelected());
		}
	}
	
	/**
	 * The view is its own panel, so ForwardingView uses this object both as the tab content and to
	 * select the tab.
	 */
	public JPanel getPanel() {
		return this;
	}
	
	public String getTitleText()	{
		return IDARResourceSet.getString("groupForwardingOperations", "TITLE");
	}
	
	/**
	 * The inverse of applyChanges: each box is set from the matching getter, and a null model
	 * leaves the boxes unchanged.
	 */
	public void resetContent() throws ConfigurationViewException {
		// Reset values from the data model
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		Debug.println("ForwardingOperationView.resetContent: model=" + model);
		
		if (model != null) {
			chkPermitSearch.setSelected(model.getPermitOpSearch());
			chkPermitCompare.setSelected(model.getPermitOpCompare());
			chkPermitAdd.setSelected(model.getPermitOpAdd());
			chkPermitDelete.setSelected(model.getPermitOpDelete());
			chkPermitModify.setSelected(model.getPermitOpModify());
			chkPermitModifyRDN.setSelected(model.getPermitOpModRdn());
			chkPermitExtended.setSelected(model.getPermitOpExtended());
		}
	}
	
	public String getHelpTopic() {
		return HELP_TOPIC;
	}
	
	// Test driver
	public static void main (String args[])
	{
		// Standalone driver with no console info or model, so all boxes show unchecked. Closing
		// the window ends the JVM.
		JFrame frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Window window = e.getWindow();
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}
		});
		
		frame.getContentPane().add(new ForwardingOperationsView());
		
		// Sizes the frame to the preferred size of the seven stacked boxes.
		frame.pack();
		frame.setVisible(true);
	}
}
