/*
 * Edits a rule that pairs a name with an action plug-in: a title panel and name field sit above an
 * embedded ActionToExecuteView, which handles the action part. The full constructor builds the
 * components, then passes the console info and data bean down, then loads the fields through
 * resetContent. resetContent and applyChanges each handle the name first and then delegate to the
 * embedded view, so both parts are loaded and saved together. initComponents must run before
 * setDataModel, because the override forwards the bean to the embedded view without a null check.
 */
package com.meltatra.idar.ui.configurator.rule;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.OnSSLRuleBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OnSSLRuleView extends ConfigurationView implements SuiConstants {
	private static final String HELP_TOPIC = "Event-OnSSL";

	// Data model for this view
	private OnSSLRuleBean model;

	// Information about the console
	private ConsoleInfo info;

	// Views for action plug-ins
	private ConfigurationView viewRule;

	// GUI components
	private TitlePanel pnlTitle;
	private JLabel lblName;
	private JTextField tfName;

	/**
	 * Constructor
	 */
	public OnSSLRuleView() {
		super();
		initComponents();
	}

	/**
	 * Constructor
	 */
	public OnSSLRuleView(ConsoleInfo consoleInfo, OnSSLRuleBean dataModel) {
		super();
		initComponents();
		setConsoleInfo(consoleInfo);
		setDataModel(dataModel);
		// A load failure here is only printed, so construction still finishes and the view shows
		// whatever fields were filled before the exception.
		try {
			resetContent();
		} catch (ConfigurationViewException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * setDataModel
	 */
	@Override
	public void setDataModel(IDARModelBean dataModel, boolean isNewObject) {
		super.setDataModel(dataModel, isNewObject);
		// Keeps the embedded action view on the same bean as this view; viewRule is not
		// null-checked here, so this must not run before initComponents has created it.
		this.viewRule.setDataModel(dataModel);
	}

	/**
	 * setConsoleInfo
	 */
	public void setConsoleInfo(ConsoleInfo consoleInfo) {
		super.setConsoleInfo(consoleInfo);
		// Guarded so that a call made before initComponents has created the action view only
		// updates the superclass state.
		if (this.viewRule != null) {
			this.viewRule.setConsoleInfo(consoleInfo);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Data Panel
	// ///////////////////////////////////////////////////////////////////////////
	protected void initComponents() {
		// Create a title panel
		pnlTitle = new TitlePanel();
		pnlTitle.setIcon(ImageFactory.getImage("RULE"));
		pnlTitle.setText(IDARResourceSet.getString("ruleOnSSL", "TITLE"));

		// Create text field for rule name
		tfName = new JTextField();
		lblName = new JLabel(IDARResourceSet.getString("ruleGeneral", "RULE_NAME") + ":");
		lblName.setLabelFor(tfName);

		// Create a panel to edit the action plug-in
		viewRule = new ActionToExecuteView();
		viewRule.addBlankPanelListener(this);
		viewRule.setBorder(BorderFactory.createTitledBorder(viewRule.getTitleText()));

		// ////////////////////////////////////////////////////////////////
		// Layout GUI components
		// ////////////////////////////////////////////////////////////////

		// Main panel
		BlankPanel mainPanel = new BlankPanel();
		mainPanel.setLayout(new GridBagLayout());

		// Add TitlePanel
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The title spans the full width above both the label column and the field column.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(pnlTitle, constraints);

		// Add lblName
		constraints = new GridBagConstraints();
		constraints.insets.top = 9;
		constraints.insets.left = 9;
		constraints.insets.bottom = 9;
		// No right inset on the label, because the field's 9-pixel left inset already gives the
		// gap between them.
		constraints.insets.right = 0;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		mainPanel.add(lblName, constraints);

		// Add tfName
		constraints = new GridBagConstraints();
		constraints.insets.top = 9;
		constraints.insets.left = 9;
		constraints.insets.bottom = 9;
		constraints.insets.right = 9;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 1;
		// Only the field has horizontal weight, so extra width goes to it while the label keeps
		// its preferred size.
		constraints.weightx = 1;
		mainPanel.add(tfName, constraints);

		// Main panel layout
		this.setLayout(new BorderLayout());
		// NORTH keeps the name section at its preferred height, and the action view in CENTER
		// takes all remaining space.
		this.add(mainPanel, BorderLayout.NORTH);
		this.add(viewRule.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#resetContent()
	 */
	public void resetContent() throws ConfigurationViewException {
		IDARModelBean model = super.getDataModel();
		// With no bean, as when started from main, the name field stays empty and the action view
		// is not reset.
		if (model == null) {
			return;
		}

		// The field is filled from the bean's id, not from getName.
		tfName.setText(model.getId());
		viewRule.resetContent();
	}

	/**
	 * @see com.meltatra.idar.ui.common.configuration.ConfigurationView#applyChanges()
	 */
	public void applyChanges() throws ConfigurationViewException {
		// Check for the required entries
		if (tfName.getText().trim().equals("")) {
			// Whitespace-only input such as "  " trims to empty and is rejected here, before
			// anything is written to either bean.
			throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID"));
		}

		// Save properties
		OnSSLRuleBean model = (OnSSLRuleBean) super.getDataModel();

		// Save changes
		//
		// If the name has changed an exception may be thrown if the name already
		// exists.
		//
		if (model != null && !model.getName().equals(tfName.getText())) {
			try {
				model.setName(tfName.getText());
			} catch (UniqueNameException ex) {
				// A rejected rename stops the save before the action view is applied, and the
				// message includes the requested name.
				throw new ConfigurationViewException(IDARResourceSet.getString("error", "UNIQUE_NAME", tfName.getText()));
			}
		}

		// Save rule
		viewRule.applyChanges();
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
		return IDARResourceSet.getString("ruleOnSSL", "TITLE");
	}

	/**
	 * Get the help topic.
	 */
	public String getHelpTopic() {
		return HELP_TOPIC;
	}

	/**
	 * setData
	 */
	public void setData() {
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
		// With null console info and model, resetContent returns early, so the frame shows an
		// empty name field.
		frame.getContentPane().add(new OnSSLRuleView(null, null));
		frame.pack();
		frame.setVisible(true);
	}
}
