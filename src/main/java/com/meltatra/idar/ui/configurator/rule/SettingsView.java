/*
 * Shows the conditions of a bind rule: a read-only explanatory text, an SSL-required checkbox, and
 * a titled group of three checkboxes for the anonymous, simple and SASL bind types. resetContent
 * copies four booleans from the OnBindRuleBean into the checkboxes, and applyChanges writes them
 * back in the same order. Both methods do nothing when no bean is set. The full constructor builds
 * the components first, then sets the console info and the bean, then loads the checkboxes.
 */
package com.meltatra.idar.ui.configurator.rule;

import com.meltatra.idar.objectmodel.bean.OnBindRuleBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SettingsView extends ConfigurationView implements SuiConstants {
	private static final String HELP_TOPIC = "Event-OnBind-Conditions";

	// GUI components
	private JTextArea txtCondition;
	private JCheckBox chkSSLRequired;
	private BlankPanel pnlBind;
	private JCheckBox chkBindAnonymous;
	private JCheckBox chkBindSimple;
	private JCheckBox chkBindSASL;

	/**
	 * Constructor
	 */
	public SettingsView() {
		super();
		initComponents();
	}

	/**
	 * Constructor
	 */
	public SettingsView(ConsoleInfo consoleInfo, OnBindRuleBean dataModel) {
		super();
		initComponents();
		setConsoleInfo(consoleInfo);
		setDataModel(dataModel);
		// A ConfigurationViewException from loading is printed rather than thrown, so it never
		// stops construction.
		try {
			resetContent();
		} catch (ConfigurationViewException ex) {
			ex.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GUI Components
	// ///////////////////////////////////////////////////////////////////////////
	protected void initComponents() {

		// ////////////////////////////////////////////////////////////////
		// Create GUI components
		// ////////////////////////////////////////////////////////////////

		// Condition text
		txtCondition = new JTextArea();
		txtCondition.setText(IDARResourceSet.getString("ruleOnBindSettings", "CONDITION"));
		// Not editable, and given the panel's background and word wrapping, so the condition text
		// reads like a multi-line label rather than an input field.
		txtCondition.setEditable(false);
		txtCondition.setBackground(getBackground());
		txtCondition.setLineWrap(true);
		txtCondition.setWrapStyleWord(true);

		// SSL required
		chkSSLRequired = new JCheckBox();
		chkSSLRequired.setText(IDARResourceSet.getString("ruleOnBindSettings", "SSL_REQUIRED"));

		// BIND panel
		int row = 0;
		pnlBind = new BlankPanel();
		pnlBind.addBlankPanelListener(this);
		pnlBind.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("ruleOnBindSettings", "CLIENT")));
		pnlBind.setLayout(new GridBagLayout());
		// One constraints object is reused for all three checkboxes; GridBagLayout copies it on
		// each add, so later changes only affect the components added after them.
		GridBagConstraints bindConstraints = new GridBagConstraints();
		chkBindAnonymous = new JCheckBox();
		chkBindAnonymous.setText(IDARResourceSet.getString("ruleOnBindSettings", "BIND_ANONYMOUS"));
		bindConstraints.insets = new Insets(9, 9, 0, 9);
		bindConstraints.gridx = 0;
		bindConstraints.gridwidth = GridBagConstraints.REMAINDER;
		bindConstraints.anchor = GridBagConstraints.WEST;
		bindConstraints.fill = GridBagConstraints.HORIZONTAL;
		// row++ places the checkboxes in rows 0, 1 and 2 of the group.
		bindConstraints.gridy = row++;
		bindConstraints.weightx = 1;
		pnlBind.add(chkBindAnonymous, bindConstraints);
		chkBindSimple = new JCheckBox();
		chkBindSimple.setText(IDARResourceSet.getString("ruleOnBindSettings", "BIND_SIMPLE"));
		bindConstraints.gridy = row++;
		bindConstraints.weightx = 1;
		pnlBind.add(chkBindSimple, bindConstraints);
		chkBindSASL = new JCheckBox();
		chkBindSASL.setText(IDARResourceSet.getString("ruleOnBindSettings", "BIND_SASL"));
		// Only the last checkbox gets a bottom inset, which closes the group with a 9-pixel
		// margin; the earlier ones keep bottom 0 so they sit close together.
		bindConstraints.insets.bottom = 9;
		bindConstraints.gridy = row++;
		bindConstraints.weightx = 1;
		pnlBind.add(chkBindSASL, bindConstraints);

		// ////////////////////////////////////////////////////////////////
		// Layout GUI components in panel
		// ////////////////////////////////////////////////////////////////
		this.setLayout(new GridBagLayout());
		int mainRow = 0;
		GridBagConstraints mainConstraints = new GridBagConstraints();

		// Add condition text
		mainConstraints.insets = new Insets(9, 9, 0, 9);
		mainConstraints.gridx = 0;
		mainConstraints.gridy = mainRow++;
		mainConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainConstraints.anchor = GridBagConstraints.NORTHWEST;
		this.add(txtCondition, mainConstraints);

		// Add SSL required checkbox
		mainConstraints.gridy = mainRow++;
		// From this row on weightx is 1, which lets the column stretch with the panel width.
		mainConstraints.weightx = 1.0;
		this.add(chkSSLRequired, mainConstraints);

		// Add BIND panel
		mainConstraints.gridy = mainRow++;
		mainConstraints.weightx = 1.0;
		// weighty 1 on the last row gives all extra vertical space to the bind group, which keeps
		// the text and the SSL checkbox at the top.
		mainConstraints.weighty = 1.0;
		// The bottom inset is set only here, so the panel ends with a margin below the bind group.
		mainConstraints.insets.bottom = 9;
		this.add(pnlBind, mainConstraints);
	}

	/**
	 * applyChanges
	 */
	public void applyChanges() throws ConfigurationViewException {
		// Save properties
		OnBindRuleBean model = (OnBindRuleBean) super.getDataModel();
		// Without a bean nothing is saved; the flags are not checked against each other, so any
		// combination of the four, including none selected, is stored as it is.
		if (model == null) {
			return;
		}

		model.setSSLRequired(chkSSLRequired.isSelected());
		model.setBindAnonymous(chkBindAnonymous.isSelected());
		model.setBindSimple(chkBindSimple.isSelected());
		model.setBindSASL(chkBindSASL.isSelected());
	}

	/**
	 * resetContent
	 */
	public void resetContent() throws ConfigurationViewException {
		// Mirrors applyChanges: each checkbox is loaded from the getter that matches the setter
		// used there.
		OnBindRuleBean model = (OnBindRuleBean) super.getDataModel();
		if (model == null) {
			return;
		}

		chkSSLRequired.setSelected(model.getSSLRequired());
		chkBindAnonymous.setSelected(model.getBindAnonymous());
		chkBindSimple.setSelected(model.getBindSimple());
		chkBindSASL.setSelected(model.getBindSASL());
	}

	/**
	 * Get the main panel for this class.
	 */
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Get the title text.
	 */
	public String getTitleText() {
		return IDARResourceSet.getString("ruleOnBindSettings", "TITLE");
	}

	/**
	 * Get the help topic.
	 */
	public String getHelpTopic() {
		return HELP_TOPIC;
	}

	/**
	 * Main method for testing.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Window window = e.getWindow();
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}
		});
		// With a null bean, resetContent returns early and every checkbox stays at its default
		// unselected state.
		frame.getContentPane().add(new SettingsView(null, null));
		frame.pack();
		frame.setVisible(true);
	}
}
