/*
 * Edits the rotation limits of a LogPropertyBean: a maximum file size and a maximum file count for
 * the log file, and the same pair for the audit file, each shown as a checkbox paired with a text
 * field. A selected checkbox means the limit is set, and setButtonEnablement keeps each field
 * enabled only while its checkbox is selected. resetContent selects the boxes and fills the fields
 * from the bean's string values. applyChanges writes the field text back, or null for an
 * unselected box, and rejects a selected limit that is empty or "0". The view is its own panel,
 * laid out as two titled groups stacked at the top.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LogRotationView  extends ConfigurationView implements SuiConstants
{


	/**
	 * Returned by getHelpTopic whatever the state of the view.
	 */
	private static final String HELP_TOPIC         = "Server-Configuration-Logs-Rotation";


	/**
	 * Each checkbox governs the text field declared with it: selection means the limit is set, and
	 * the field's text is the value stored in the bean.
	 */
	private JCheckBox          chkLogMaxSize;
	private JCheckBox          chkLogMaxFiles;
	private JTextField         tfLogMaxSize;
	private JTextField         tfLogMaxFiles;

	private JCheckBox          chkAuditMaxSize;
	private JCheckBox          chkAuditMaxFiles;
	private JTextField         tfAuditMaxSize;
	private JTextField         tfAuditMaxFiles;

	/**
	 * Titled groups for the log file limits and the audit file limits.
	 */
	private BlankPanel         pnlLogFile;
	private BlankPanel         pnlAuditFile;


	public LogRotationView()
	{
		super();
		initComponents(true);
	}

	/**
	 * Console info is set before the widgets are built; the one-argument constructor below never
	 * sets it.
	 */
	public LogRotationView(boolean isEditable, ConsoleInfo consoleInfo)
	{
		super();
		setConsoleInfo(consoleInfo);

		if (isEditable){
			// Add editable widgets
			initComponents(true);
		} else {
			initComponents(false);
		}
	}


	public LogRotationView(boolean isEditable)
	{
		super();
		if (isEditable){
			// Add editable widgets
			initComponents(true);
		} else {
			initComponents(false);
		}
	}


	public void resetContent() throws ConfigurationViewException

	{
		// Only a LogPropertyBean model works here: another type throws ClassCastException at this
		// cast, and a null model leaves the widgets untouched.
		LogPropertyBean dataModel = (LogPropertyBean)getDataModel();

		if (dataModel != null){
			Object object = null;

			// A size counts as set only when it is non-null and non-empty. Otherwise the box is
			// cleared and the field emptied, so no stale text from an earlier model remains.
			String value = dataModel.getLogMaxFilesize();
			if ((value != null) && (!value.equals(""))){
				chkLogMaxSize.setSelected(true);
				tfLogMaxSize.setText(value);
			} else {
				chkLogMaxSize.setSelected(false);
				tfLogMaxSize.setText("");
			}

			// The file count only needs to be non-null, so an empty string selects the box with an
			// empty field, which applyChanges then rejects as missing until a number is entered.
			value = dataModel.getLogMaxFiles();
			if (value != null){
				chkLogMaxFiles.setSelected(true);
				tfLogMaxFiles.setText(value);
			} else {
				chkLogMaxFiles.setSelected(false);
				tfLogMaxFiles.setText("");
			}


			value = dataModel.getAuditMaxFilesize();
			if ((value != null) && (!value.equals(""))){
				chkAuditMaxSize.setSelected(true);
				tfAuditMaxSize.setText(value);
			} else {
				chkAuditMaxSize.setSelected(false);
				tfAuditMaxSize.setText("");
			}

			value = dataModel.getAuditMaxFiles();
			if (value != null){
				chkAuditMaxFiles.setSelected(true);
				tfAuditMaxFiles.setText(value);
			} else {
				chkAuditMaxFiles.setSelected(false);
				tfAuditMaxFiles.setText("");
			}
			// Needed because setSelected does not fire the checkboxes' action listeners, so the
			// field enablement would otherwise lag behind the new selection.
			setButtonEnablement();
		}
	}

	public void applyChanges() throws ConfigurationViewException
	{
		LogPropertyBean dataModel = (LogPropertyBean)getDataModel();

		// Limits are checked in the order log size, log count, audit size, audit count, and the
		// first invalid one throws; every limit before it has already been written to the bean.
		if (dataModel != null){
			// log file

			if (chkLogMaxSize.isSelected() && (tfLogMaxSize.getText().equals("")	|| tfLogMaxSize.getText().equals("0"))){
				throw(new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_LOG_MAX_SIZE")));
			}
			else if (chkLogMaxSize.isSelected()){
				dataModel.setLogMaxFilesize(tfLogMaxSize.getText());
			} else {
				// An unselected box clears the limit with null, whatever text the disabled field
				// still holds.
				dataModel.setLogMaxFilesize(null);
			}

			// file count must be set and non-zero when enabled

			if (chkLogMaxFiles.isSelected() && (tfLogMaxFiles.getText().equals("")|| tfLogMaxFiles.getText().equals("0"))){
				throw(new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_LOG_MAX_FILES")));
			}
			else if (chkLogMaxFiles.isSelected()) {
				dataModel.setLogMaxFiles(tfLogMaxFiles.getText());
			} else {
				dataModel.setLogMaxFiles(null);
			}

			// audit file

			if (chkAuditMaxSize.isSelected() &&(tfAuditMaxSize.getText().equals("") || tfAuditMaxSize.getText().equals("0"))){
				throw(new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_AUDIT_MAX_SIZE")));
			}
			else if (chkAuditMaxSize.isSelected()){
				dataModel.setAuditMaxFilesize(tfAuditMaxSize.getText());
			} else {
				dataModel.setAuditMaxFilesize(null);
			}


			// file count must be set and non-zero when enabled

			if (chkAuditMaxFiles.isSelected() && (tfAuditMaxFiles.getText().equals("") || tfAuditMaxFiles.getText().equals("0"))){
				throw(new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_AUDIT_MAX_FILES")));
			}
			else if (chkAuditMaxFiles.isSelected()){
				dataModel.setAuditMaxFiles(tfAuditMaxFiles.getText());
			} else {
				dataModel.setAuditMaxFiles(null);
			}
		}
	}


	public JPanel getPanel()
	{
		// The view is itself the panel, so a host such as a tabbed pane can add getPanel()
		// directly.
		return (this);
	}


	public String getTitleText()
	{
		return(IDARResourceSet.getString("propertyLogRotation", "TITLE"));
	}


	public String getHelpTopic()
	{
		return HELP_TOPIC;
	}


	protected void initComponents()
	{
		initComponents(true);
	}


	protected void initComponents(boolean isEditable	)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		setLayout(new GridBagLayout());

		/****************************************************************
 		** Widgets
 		****************************************************************/

		chkLogMaxSize = new JCheckBox(IDARResourceSet.getString("propertyLogRotation", "LOG_ROTATION_MAX_SIZE") + ":");
		// Toggling a box enables or disables its field at once.
		chkLogMaxSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {setButtonEnablement();}
		});

		tfLogMaxSize = new JTextField(6);
		// The field has no JLabel of its own, so its accessible description reuses the checkbox
		// text without the trailing colon. The six columns only set its preferred width.
		tfLogMaxSize.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogRotation", "LOG_ROTATION_MAX_SIZE"));
		tfLogMaxSize.setDocument(FilteredInputDocument.allowDigitsOnly());

		chkLogMaxFiles = new JCheckBox(IDARResourceSet.getString("propertyLogRotation", "LOG_ROTATION_MAX_FILES") + ":");
		chkLogMaxFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {setButtonEnablement();}
		});

		tfLogMaxFiles = new JTextField(6);
		tfLogMaxFiles.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogRotation", "LOG_ROTATION_MAX_FILES"));
		tfLogMaxFiles.setDocument(FilteredInputDocument.allowDigitsOnly());

		chkAuditMaxSize = new JCheckBox(IDARResourceSet.getString("propertyLogRotation", "AUDIT_ROTATION_MAX_SIZE") + ":");
		chkAuditMaxSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {setButtonEnablement();}
		});

		tfAuditMaxSize = new JTextField(6);
		tfAuditMaxSize.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogRotation", "AUDIT_ROTATION_MAX_SIZE"));
		tfAuditMaxSize.setDocument(FilteredInputDocument.allowDigitsOnly());

		chkAuditMaxFiles = new JCheckBox(IDARResourceSet.getString("propertyLogRotation", "AUDIT_ROTATION_MAX_FILES") + ":");
		chkAuditMaxFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {setButtonEnablement();}
		});

		tfAuditMaxFiles = new JTextField(6);
		tfAuditMaxFiles.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogRotation", "AUDIT_ROTATION_MAX_FILES"));
		tfAuditMaxFiles.setDocument(FilteredInputDocument.allowDigitsOnly());

		/****************************************************************
 		** LogRotationView Files
 		****************************************************************/
		pnlLogFile = new BlankPanel();
		pnlLogFile.setLayout(new GridBagLayout());
		pnlLogFile.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("propertyLogRotation", "LOG_FILE")));

		// row advances through gridy = row++ on the last cell of each line, so the size line is
		// row 0 and the count line is row 1.
		int row = 0;
		// chkLogMaxSize
		GridBagConstraints gbcLogChkSize = new GridBagConstraints();
		gbcLogChkSize.gridx = 0;
		gbcLogChkSize.gridy = row;
		gbcLogChkSize.weightx = 0.0;
		gbcLogChkSize.anchor = GridBagConstraints.NORTHWEST;
		gbcLogChkSize.insets.top = 9;
		gbcLogChkSize.insets.left = 9;
		gbcLogChkSize.insets.bottom = 9;
		gbcLogChkSize.insets.right = 0;
		pnlLogFile.add(chkLogMaxSize, gbcLogChkSize);

		// tfLogMaxSize
		gbcLogChkSize = new GridBagConstraints();
		gbcLogChkSize.gridx = 1;
		gbcLogChkSize.gridy = row;
		gbcLogChkSize.weightx = 0.0;
		gbcLogChkSize.anchor = GridBagConstraints.WEST;
		gbcLogChkSize.insets.top = 9;
		gbcLogChkSize.insets.left = 9;
		gbcLogChkSize.insets.bottom = 9;
		gbcLogChkSize.insets.right = 0;
		pnlLogFile.add(tfLogMaxSize, gbcLogChkSize);

		// size unit label
		gbcLogChkSize = new GridBagConstraints();
		gbcLogChkSize.gridx = 2;
		gbcLogChkSize.gridy = row++;
		// The unit label takes all the extra width with weightx 1.0, which keeps the size field at
		// its six-column preferred width.
		gbcLogChkSize.weightx = 1.0;
		gbcLogChkSize.anchor = GridBagConstraints.WEST;
		gbcLogChkSize.insets.top = 9;
		gbcLogChkSize.insets.left = 9;
		gbcLogChkSize.insets.bottom = 9;
		gbcLogChkSize.insets.right = 9;
		pnlLogFile.add(new JLabel(IDARResourceSet.getString("propertyLogRotation","SIZE")), gbcLogChkSize);

		// chkLogMaxFiles
		GridBagConstraints gbcLogChkFiles = new GridBagConstraints();
		gbcLogChkFiles.gridx = 0;
		gbcLogChkFiles.gridy = row;
		gbcLogChkFiles.weightx = 0.0;
		gbcLogChkFiles.anchor = GridBagConstraints.NORTHWEST;
		// Second-line cells use a top inset of 0, so the gap between the lines is the 9-pixel
		// bottom inset of the line above rather than 18 pixels.
		gbcLogChkFiles.insets.top = 0;
		gbcLogChkFiles.insets.left = 9;
		gbcLogChkFiles.insets.bottom = 9;
		gbcLogChkFiles.insets.right = 0;
		pnlLogFile.add(chkLogMaxFiles, gbcLogChkFiles);

		// tfLogMaxFiles
		gbcLogChkFiles = new GridBagConstraints();
		gbcLogChkFiles.gridx = 1;
		gbcLogChkFiles.gridy = row++;
		gbcLogChkFiles.weightx = 1.0;
		// The count field spans the field and unit columns, since it has no unit label of its own.
		// Without fill it keeps its preferred width, anchored west.
		gbcLogChkFiles.gridwidth = 2;
		gbcLogChkFiles.anchor = GridBagConstraints.WEST;
		gbcLogChkFiles.insets.top = 0;
		gbcLogChkFiles.insets.left = 9;
		gbcLogChkFiles.insets.bottom = 9;
		gbcLogChkFiles.insets.right = 9;
		pnlLogFile.add(tfLogMaxFiles, gbcLogChkFiles);

		GridBagConstraints gbcPnlLogFile = new GridBagConstraints();
		// The log group stretches across the view's width in row 0. Its bottom inset is 0 because
		// the audit group's top inset of 9 supplies the gap between them.
		gbcPnlLogFile.gridx = 0;
		gbcPnlLogFile.gridy =  0;
		gbcPnlLogFile.weightx = 1.0;
		gbcPnlLogFile.fill = GridBagConstraints.HORIZONTAL;
		gbcPnlLogFile.insets.top = 9;
		gbcPnlLogFile.insets.left = 9;
		gbcPnlLogFile.insets.right = 9;
		gbcPnlLogFile.insets.bottom = 0;
		add(pnlLogFile, gbcPnlLogFile);


		/****************************************************************
 		** AuditRotationView
 		****************************************************************/

		pnlAuditFile = new BlankPanel();
		pnlAuditFile.setLayout(new GridBagLayout());
		pnlAuditFile.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("propertyLogRotation", "AUDIT_FILE")));
		// row restarts at 0 because the audit group has its own grid.
		row = 0;

		// chkAuditMaxSize
		GridBagConstraints gbcAuditChkSize = new GridBagConstraints();
		gbcAuditChkSize.gridx = 0;
		gbcAuditChkSize.gridy = row;
		gbcAuditChkSize.weightx = 0.0;
		gbcAuditChkSize.anchor = GridBagConstraints.NORTHWEST;
		gbcAuditChkSize.insets.top = 9;
		gbcAuditChkSize.insets.left = 9;
		gbcAuditChkSize.insets.bottom = 9;
		gbcAuditChkSize.insets.right = 0;
		pnlAuditFile.add(chkAuditMaxSize, gbcAuditChkSize);

		// tfAuditMaxSize
		gbcAuditChkSize = new GridBagConstraints();
		gbcAuditChkSize.gridx = 1;
		gbcAuditChkSize.gridy = row;
		gbcAuditChkSize.weightx = 0.0;
		gbcAuditChkSize.anchor = GridBagConstraints.WEST;
		gbcAuditChkSize.insets.top = 9;
		gbcAuditChkSize.insets.left = 9;
		gbcAuditChkSize.insets.bottom = 9;
		gbcAuditChkSize.insets.right = 0;
		pnlAuditFile.add(tfAuditMaxSize, gbcAuditChkSize);

		// size unit label
		gbcAuditChkSize = new GridBagConstraints();
		gbcAuditChkSize.gridx = 2;
		gbcAuditChkSize.gridy = row++;
		gbcAuditChkSize.weightx = 1.0;
		gbcAuditChkSize.anchor = GridBagConstraints.WEST;
		gbcAuditChkSize.insets.top = 9;
		gbcAuditChkSize.insets.left = 9;
		gbcAuditChkSize.insets.bottom = 9;
		gbcAuditChkSize.insets.right = 9;
		pnlAuditFile.add(new JLabel(IDARResourceSet.getString("propertyLogRotation","SIZE")), gbcAuditChkSize);

		// chkAuditMaxFiles
		GridBagConstraints gbcAuditChkFiles = new GridBagConstraints();
		gbcAuditChkFiles.gridx = 0;
		gbcAuditChkFiles.gridy = row;
		gbcAuditChkFiles.weightx = 0.0;
		gbcAuditChkFiles.anchor = GridBagConstraints.NORTHWEST;
		gbcAuditChkFiles.insets.top = 0;
		gbcAuditChkFiles.insets.left = 9;
		gbcAuditChkFiles.insets.bottom = 9;
		gbcAuditChkFiles.insets.right = 0;
		pnlAuditFile.add(chkAuditMaxFiles, gbcAuditChkFiles);

		// tfAuditMaxFiles
		gbcAuditChkFiles = new GridBagConstraints();
		gbcAuditChkFiles.gridx = 1;
		gbcAuditChkFiles.gridy = row++;
		gbcAuditChkFiles.weightx = 1.0;
		gbcAuditChkFiles.anchor = GridBagConstraints.WEST;
		gbcAuditChkFiles.gridwidth = 2;
		gbcAuditChkFiles.insets.top = 0;
		gbcAuditChkFiles.insets.left = 9;
		gbcAuditChkFiles.insets.bottom = 9;
		gbcAuditChkFiles.insets.right = 9;
		pnlAuditFile.add(tfAuditMaxFiles, gbcAuditChkFiles);

		GridBagConstraints gbcPnlAuditFile = new GridBagConstraints();
		gbcPnlAuditFile.gridx = 0;
		gbcPnlAuditFile.gridy =  1;
		gbcPnlAuditFile.weightx = 1.0;
		// weighty 1.0 on the lower group absorbs all the extra height, and together with the
		// NORTHWEST anchor and horizontal-only fill it keeps both groups pinned to the top.
		gbcPnlAuditFile.weighty = 1.0;
		gbcPnlAuditFile.fill = GridBagConstraints.HORIZONTAL;
		gbcPnlAuditFile.anchor = GridBagConstraints.NORTHWEST;
		gbcPnlAuditFile.insets.top = 9;
		gbcPnlAuditFile.insets.left = 9;
		gbcPnlAuditFile.insets.right = 9;
		gbcPnlAuditFile.insets.bottom = 9;
		add(pnlAuditFile, gbcPnlAuditFile);

		// The boxes start unselected, so every field stays disabled until resetContent or a click
		// selects its box.
		setButtonEnablement();
	}


	/**
	 * Enabled fields get a white background. Disabled ones get null, so they show the parent's
	 * background and look inactive.
	 */
	private void setButtonEnablement()  {
		if (chkLogMaxSize.isSelected()){
			tfLogMaxSize.setEnabled(true); tfLogMaxSize.setBackground(Color.white);
		} else {
			tfLogMaxSize.setEnabled(false); tfLogMaxSize.setBackground(null);
		}

		if (chkLogMaxFiles.isSelected()){
			tfLogMaxFiles.setEnabled(true); tfLogMaxFiles.setBackground(Color.white);
		} else {
			tfLogMaxFiles.setEnabled(false); tfLogMaxFiles.setBackground(null);
		}

		if (chkAuditMaxSize.isSelected()){
			tfAuditMaxSize.setEnabled(true); tfAuditMaxSize.setBackground(Color.white);
		} else {
			tfAuditMaxSize.setEnabled(false); tfAuditMaxSize.setBackground(null);
		}

		if (chkAuditMaxFiles.isSelected()){
			tfAuditMaxFiles.setEnabled(true); tfAuditMaxFiles.setBackground(Color.white);
		} else {
			tfAuditMaxFiles.setEnabled(false); tfAuditMaxFiles.setBackground(null);
		}
	}

	/**
	 * Standalone preview of a read-only view with no console info and no data model; closing the
	 * window exits the JVM.
	 */
	public static void main(String[] args)
	{
		final JFrame  frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {Window w = e.getWindow(); w.setVisible(false); w.dispose(); System.exit(0);}
			});

		frame.getContentPane().add(new LogRotationView(false));
		frame.pack();
		frame.setVisible(true);
	}
}
