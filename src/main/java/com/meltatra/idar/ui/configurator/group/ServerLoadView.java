/*
 * Edits four optional load limits of a NetworkGroupBean: simultaneous operations per connection,
 * total operations per connection, connections, and simultaneous connections from one IP. Each
 * limit is a checkbox paired with a text field, and the checkbox decides both whether the field is
 * enabled and whether the limit is stored at all. resetContent copies the model's Integer values
 * into the controls and treats null as unset. applyChanges validates the checked fields and writes
 * them back, writing null for unchecked ones. initComponents must run before either method,
 * because both dereference the controls it creates.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * ServerLoadView allows an administrator to configure the load a client
 * can place on the directory.
 */

public class ServerLoadView extends ConfigurationView implements SuiConstants {

    /**
     * Fixed help topic returned by getHelpTopic; unlike SearchView, it does not depend on a
     * selected tab.
     */
    private static final String HELP_TOPIC = "NetworkGroup-ServerLoad";

    // 
    // Members
    //
    
    JTextArea txtNote;

    /**
     * Each text field pairs with the checkbox of the same suffix below, and applyChanges reads its
     * text only while that checkbox is selected.
     */
    JTextField tfMaxSimultaneousOperationsPerConnection;
    JTextField tfMaxTotalOperationsPerConnection;
    JTextField tfMaxConnections;
    JTextField tfMaxConnectionsFromIP;

    /**
     * An unselected checkbox makes applyChanges store null for its limit and leaves its text field
     * disabled.
     */
    private JCheckBox chkMaxSimultaneousOperationsPerConnection;
    private JCheckBox chkMaxTotalOperationsPerConnection;
    private JCheckBox chkMaxConnections;
    private JCheckBox chkMaxConnectionsFromIP;
    
   
	/**
	 *  Construct this view
	 */

	public ServerLoadView() {
		initComponents();
	}

    /**
     * Construct this view
     * @param info The console info to associate with this view
     * @param model LBC model
     */

	public ServerLoadView(ConsoleInfo info, NetworkGroupBean model) {
		// Console info and model are stored before the controls exist; resetContent is called only
		// after initComponents because it reads and writes those controls.
		setConsoleInfo(info);
		setDataModel(model);
		initComponents();
		try {
			resetContent();
		} catch (ConfigurationViewException ex) {
			// A failed reset is only logged at debug level 6, so the view still opens with the
			// controls as initComponents left them.
			Debug.println(6, "Unable to resetContent in Constructor. Model = " + model);
		}
	}

    //
    // Lay out components
    //
    
	protected void initComponents() {
		
		//
		// Define components
		//
		
		txtNote = new JTextArea();
		txtNote.setText(IDARResourceSet.getString("groupServerLoad", "NOTE"));
		txtNote.setEditable(false);
		// Giving the note the panel's background makes the read-only text area look like a label
		// rather than an input box.
		txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);
		
		chkMaxSimultaneousOperationsPerConnection = new JCheckBox(IDARResourceSet.getString("groupServerLoad", "MAX_SIM_OPS")+":");
   	    // Toggling any checkbox re-runs setButtonEnablement for all four fields, not just the one
   	    // paired with it.
   	    chkMaxSimultaneousOperationsPerConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setButtonEnablement(); }
        });
		tfMaxSimultaneousOperationsPerConnection = new JTextField(6);
		tfMaxSimultaneousOperationsPerConnection.getAccessibleContext().
			setAccessibleDescription(IDARResourceSet.getString("groupServerLoad", "MAX_SIM_OPS"));
		// Input filtering is delegated to FilteredInputDocument; applyChanges still parses
		// defensively and reports a NumberFormatException as a NUMBER_FORMAT error.
		tfMaxSimultaneousOperationsPerConnection.setDocument(FilteredInputDocument.allowDigitsOnly());

        chkMaxTotalOperationsPerConnection = new JCheckBox(IDARResourceSet.getString("groupServerLoad", "MAX_TOTAL_OPS")+":");
		chkMaxTotalOperationsPerConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setButtonEnablement(); }
        });
		tfMaxTotalOperationsPerConnection = new JTextField(6);
		tfMaxTotalOperationsPerConnection.getAccessibleContext().
			setAccessibleDescription(IDARResourceSet.getString("groupServerLoad", "MAX_TOTAL_OPS"));
		tfMaxTotalOperationsPerConnection.setDocument(FilteredInputDocument.allowDigitsOnly());

        chkMaxConnections = new JCheckBox(IDARResourceSet.getString("groupServerLoad", "MAX_CONNECTIONS")+":");
		chkMaxConnections.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setButtonEnablement(); }
        });
		tfMaxConnections = new JTextField(6);
		tfMaxConnections.getAccessibleContext().
			setAccessibleDescription(IDARResourceSet.getString("groupServerLoad", "MAX_CONNECTIONS"));
		tfMaxConnections.setDocument(FilteredInputDocument.allowDigitsOnly());

        chkMaxConnectionsFromIP = new JCheckBox(IDARResourceSet.getString("groupServerLoad", "MAX_SIM_CONNECTIONS")+":");
		chkMaxConnectionsFromIP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { setButtonEnablement(); }
        });
		tfMaxConnectionsFromIP = new JTextField(6);
		tfMaxConnectionsFromIP.getAccessibleContext().
			setAccessibleDescription(IDARResourceSet.getString("groupServerLoad", "MAX_SIM_CONNECTIONS"));
		tfMaxConnectionsFromIP.setDocument(FilteredInputDocument.allowDigitsOnly());

		//
		// Define GUI
		//

		setLayout(new GridBagLayout());
		
		// nGridY tracks the row: row 0 holds the note, and each limit takes the next row, with its
		// checkbox in column 0 and its field in column 2, leaving column 1 empty.
		int nGridY = 0;
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = nGridY++;
		// REMAINDER with horizontal fill lets the wrapped note span the full width of the panel.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add (txtNote, gbc);

		// One constraints object is reused for every row; GridBagLayout copies the constraints
		// when a component is added, so later changes to gridx, weightx or insets do not disturb
		// components already placed.
		GridBagConstraints controlGbc = new GridBagConstraints();

		controlGbc.insets= new Insets(9, 9, 0, 0);
		controlGbc.gridx = 0;
		controlGbc.gridy = nGridY;
		controlGbc.anchor= GridBagConstraints.NORTHWEST;
		controlGbc.fill	  =   GridBagConstraints.NONE;
		add (chkMaxSimultaneousOperationsPerConnection, controlGbc);

		controlGbc.gridx = 2;
		// A weightx of 1.0 on each field gives the field column all spare horizontal width, so the
		// checkboxes keep their preferred size; weightx is reset to 0.0 before each checkbox is
		// added.
		controlGbc.weightx = 1.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  0;
		controlGbc.insets.right= 0;
		add (tfMaxSimultaneousOperationsPerConnection, controlGbc);

		controlGbc.gridx = 0;
		controlGbc.gridy = ++nGridY;
		controlGbc.weightx= 0.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  9;
		controlGbc.insets.right= 0;
		add (chkMaxTotalOperationsPerConnection, controlGbc);

		controlGbc.gridx = 2;
		controlGbc.weightx = 1.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  0;
		controlGbc.insets.right= 0;
		add (tfMaxTotalOperationsPerConnection, controlGbc);

		controlGbc.gridx = 0;
		controlGbc.gridy = ++nGridY;
		controlGbc.weightx= 0.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  9;
		controlGbc.insets.right= 0;
		add (chkMaxConnections, controlGbc);

		controlGbc.gridx = 2;
		controlGbc.weightx = 1.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  0;
		controlGbc.insets.right= 0;
		add (tfMaxConnections, controlGbc);

		controlGbc.gridx = 0;
		controlGbc.gridy = ++nGridY;
		controlGbc.weightx= 0.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  9;
		controlGbc.insets.right= 0;
		add (chkMaxConnectionsFromIP, controlGbc);

		controlGbc.gridx = 2;
		controlGbc.weightx = 1.0;
		// Putting weighty only on the last row gives it all spare vertical space, so with the
		// NORTHWEST anchor the rows stay packed at the top of the panel.
		controlGbc.weighty=	1.0;
		controlGbc.insets.top = 9;
		controlGbc.insets.left=  0;
		controlGbc.insets.right= 0;
		controlGbc.anchor= GridBagConstraints.NORTHWEST;
		add (tfMaxConnectionsFromIP, controlGbc);

		// No box is selected yet, so this starts all four fields disabled with the default
		// background.
		setButtonEnablement();

	}
			

	//
	// Set the enablement of each textfield based on its checkbox.
	// 

	private void setButtonEnablement() {
		
		// An enabled field gets a white background; a disabled field gets null, so it takes its
		// background from its parent.
		if (chkMaxSimultaneousOperationsPerConnection.isSelected()) {
			tfMaxSimultaneousOperationsPerConnection.setEnabled(true);
			tfMaxSimultaneousOperationsPerConnection.setBackground(Color.white);
		} else {
			tfMaxSimultaneousOperationsPerConnection.setEnabled(false);
			tfMaxSimultaneousOperationsPerConnection.setBackground(null);
		}
		
		if (chkMaxTotalOperationsPerConnection.isSelected()) {
			tfMaxTotalOperationsPerConnection.setEnabled(true);
			tfMaxTotalOperationsPerConnection.setBackground(Color.white);
		} else {
			tfMaxTotalOperationsPerConnection.setEnabled(false);
			tfMaxTotalOperationsPerConnection.setBackground(null);
		}
		
		if (chkMaxConnections.isSelected()) {
			tfMaxConnections.setEnabled(true);
			tfMaxConnections.setBackground(Color.white);
		} else {
			tfMaxConnections.setEnabled(false);
			tfMaxConnections.setBackground(null);
		}
		
		if (chkMaxConnectionsFromIP.isSelected()) {
			tfMaxConnectionsFromIP.setEnabled(true);
			tfMaxConnectionsFromIP.setBackground(Color.white);
		} else {
			tfMaxConnectionsFromIP.setEnabled(false);
			tfMaxConnectionsFromIP.setBackground(null);
		}
	}
	
    /**
     * Apply the changes made to this view to the data store.
     * @throws ConfigurationViewException
     */

	public void applyChanges() throws ConfigurationViewException {
		// With no model, the method does nothing and reports no error.
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		if (model != null) {
			String value;
			
			// Each limit is validated and written before the next one is checked, so when a later
			// limit fails, the model already holds the new values of the earlier ones. For
			// example, a valid total-operations value of 50 is stored, and then an empty
			// connections field throws MISSING_MAX_CONNECTIONS.
			if (chkMaxSimultaneousOperationsPerConnection.isSelected()) {
				value = tfMaxSimultaneousOperationsPerConnection.getText();
				if (value.equals("")) {
					throw new ConfigurationViewException(
						IDARResourceSet.getString("error", "MISSING_MAX_SIM_OPS"));
				} else {
				Integer iValue = null;
					try {
						// Text too long for an int, such as 3000000000 (above 2147483647), also
						// throws NumberFormatException here and is reported as NUMBER_FORMAT
						// together with the raw text.
						iValue = new Integer(value.toString());
					} catch (NumberFormatException ex) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+value);
					}
					// Zero is rejected with its own message, so only a non-zero parsed value
					// reaches the model setter.
					if (iValue.intValue() == 0) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "ZERO_MAX_SIM_OPS"));
					}
					model.setMaxSimulOpsPerConn(iValue);
				}
			} else {
				// Unchecking a limit clears it by writing null, the same value that resetContent
				// reads as unset.
				model.setMaxSimulOpsPerConn(null);
			}
			
			if (chkMaxTotalOperationsPerConnection.isSelected()) {
				value = tfMaxTotalOperationsPerConnection.getText();
				if (value.equals("")) {
					throw new ConfigurationViewException(
						IDARResourceSet.getString("error", "MISSING_MAX_TOTAL_OPS"));
				} else {
				Integer iValue = null;
					try {
						iValue = new Integer(value.toString());
					} catch (NumberFormatException ex) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+value);
					}
					if (iValue.intValue() == 0) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "ZERO_MAX_TOTAL_OPS"));
					}
					model.setMaxOpsPerConn(iValue);
				}
			} else {
				model.setMaxOpsPerConn(null);
			}
			
			if (chkMaxConnections.isSelected()) {
				value = tfMaxConnections.getText();
				if (value.equals("")) {
					throw new ConfigurationViewException(
						IDARResourceSet.getString("error", "MISSING_MAX_CONNECTIONS"));
				} else {
				Integer iValue = null;
					try {
						iValue = new Integer(value.toString());
					} catch (NumberFormatException ex) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+value);
					}
					if (iValue.intValue() == 0) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "ZERO_MAX_CONNECTIONS"));
					}
					model.setMaxConn(iValue);
				}
			} else {
				model.setMaxConn(null);
			}
			
			if (chkMaxConnectionsFromIP.isSelected()) {
				value = tfMaxConnectionsFromIP.getText();
				if (value.equals("")) {
					throw new ConfigurationViewException(
						IDARResourceSet.getString("error", "MISSING_MAX_SIM_CONNECTIONS"));
				} else {
				Integer iValue = null;
					try {
						iValue = new Integer(value.toString());
					} catch (NumberFormatException ex) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+value);
					}
					if (iValue.intValue() == 0) {
						throw new ConfigurationViewException(
							IDARResourceSet.getString("error", "ZERO_MAX_SIM_CONNECTIONS"));
					}
					model.setMaxSimulConnFromIp(iValue);
				}
			} else {
				model.setMaxSimulConnFromIp(null);
			}
		}
	}
	
    /**
     * Get the JPanel that corresponds to this view
     * @return JPanel that holds views for this frame
     */
     
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Gets the title that is associated with this view
	 * @return The title for this view
	 *
	 */	
	public String getTitleText() {
		return IDARResourceSet.getString("groupServerLoad", "TITLE");
	}
			
    /**
     * Read the configuration and set each of the GUI fields accordingly.
     * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#resetContent()
     */
    
	public void resetContent() throws ConfigurationViewException {
		// Only non-null limits turn their checkbox on. A null model leaves the controls as they
		// are, apart from the enablement refresh at the end.
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		Debug.println("ServerLoadView.resetContent: model=" + model);		
		if (model != null) {
			Integer value = model.getMaxSimulOpsPerConn();
			if (value != null) {
				chkMaxSimultaneousOperationsPerConnection.setSelected(true);
				tfMaxSimultaneousOperationsPerConnection.setText(value.toString());
			} else {
				chkMaxSimultaneousOperationsPerConnection.setSelected(false);
				tfMaxSimultaneousOperationsPerConnection.setText("");
				tfMaxSimultaneousOperationsPerConnection.setEnabled(false);
				tfMaxSimultaneousOperationsPerConnection.setBackground(null);
			}
			
			value = model.getMaxOpsPerConn();
			if (value != null) {
				chkMaxTotalOperationsPerConnection.setSelected(true);
				tfMaxTotalOperationsPerConnection.setText(value.toString());
			} else {
				chkMaxTotalOperationsPerConnection.setSelected(false);
				tfMaxTotalOperationsPerConnection.setText("");
				tfMaxTotalOperationsPerConnection.setEnabled(false);
				tfMaxTotalOperationsPerConnection.setBackground(null);
			}
			
			value = model.getMaxConn();
			if (value != null) {
				chkMaxConnections.setSelected(true);
				tfMaxConnections.setText(value.toString());
			} else {
				chkMaxConnections.setSelected(false);
				tfMaxConnections.setText("");
				tfMaxConnections.setEnabled(false);
				tfMaxConnections.setBackground(null);
			}
			
			value = model.getMaxSimulConnFromIp();
			// Unlike the other three limits, this one also treats a stored 0 as unset: the box is
			// cleared and the field blanked, so a later applyChanges writes null rather than 0.
			if ((value != null) && (value.intValue() != 0) ) {
				chkMaxConnectionsFromIP.setSelected(true);
				tfMaxConnectionsFromIP.setText(value.toString());
			} else {
				chkMaxConnectionsFromIP.setSelected(false);
				tfMaxConnectionsFromIP.setText("");
				tfMaxConnectionsFromIP.setEnabled(false);
				tfMaxConnectionsFromIP.setBackground(null);
			}
		}
		// This runs even when the model is null and re-derives every field's enablement from its
		// checkbox, which also enables the fields of limits that were just selected above.
		setButtonEnablement();
	}

	public String getHelpTopic() {
		return HELP_TOPIC;
	}


	/**
	 * Test Frame for this view
	 */

	static public void main(String args[]) {
		// Standalone frame showing an empty view with no console info or model; closing the window
		// exits the JVM.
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
		frame.getContentPane().add(new ServerLoadView());
		frame.pack();
		frame.setVisible(true);
	}
}
