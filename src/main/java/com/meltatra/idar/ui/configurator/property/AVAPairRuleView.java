package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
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

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The view class associated with an
 * {@link com.meltatra.idar.objectmodel.bean.AVAPairRuleBean}object.
 */
public class AVAPairRuleView extends ConfigurationView implements SuiConstants {
	/** The title of this view. */
	private static final String TITLE = IDARResourceSet.getString("propertyAvaPair", "TITLE");

	/** Resource label for the AVA pair rule's attribute name. */
	private static final String ATTR_NAME = IDARResourceSet.getString("propertyAvaPair", "ATTR_NAME");

	/** Resource label for the AVA pair rule's attribute value. */
	private static final String ATTR_VALUE = IDARResourceSet.getString("propertyAvaPair", "ATTR_VALUE");

	/** Text field for name portion of rule. */
	private JTextField tfKey;

	/** Label for name portion of rule. */
	private JLabel lbName;

	/** Text field for value portion of rule. */
	private JTextField tfValue;

	/** Label for value portion of rule. */
	private JLabel lbValue;

	/** Console information passed to this view. */
	protected ConsoleInfo info;

	/**
	 * Constructor for the <code>AVAPairRuleView</code>.
	 */
	public AVAPairRuleView() {
		// Uses no console information, so this constructor suits stand-alone use such as main().
		initComponents();
	}
	
	/**
	 * Constructor for the <code>AVAPairRuleView</code>.
	 */
	public AVAPairRuleView(ConsoleInfo info) {
		this.info = info;
		initComponents();
	}
	
	public IDARModelBean getDataModel() {
		return null;
	}

	public void setDataModel(IDARModelBean model) {
	}

	/**
	 * Sets up the components for this ui
	 */
	protected void initComponents() {
		// Get the content pane and set its layout
		setLayout(new GridBagLayout());

		// The key
		tfKey = new JTextField(10);
		lbName = new JLabel(ATTR_NAME);
		// Ties the label to its field for accessibility and any label mnemonic.
		lbName.setLabelFor(tfKey);

		// The value
		tfValue = new JTextField(10);
		lbValue = new JLabel(ATTR_VALUE);
		lbValue.setLabelFor(tfValue);

		// Row number to increment
		int row = 0;

		GridBagConstraints gbc = new GridBagConstraints();
		// This single constraints object is reused for every component below, so these insets
		// apply to all four: 9 pixels top, left and bottom, none on the right.
		gbc.insets = new Insets(9, 9, 9, 0);
		gbc.gridx = 0;
		gbc.gridy = row++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 4;

		// The key
		gbc.gridx = 0;
		// row is now 1, because of the increment above.
		gbc.gridy = row;
		// Overrides the fill and width set above, so each component takes one cell at its
		// preferred size.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		add(lbName, gbc);
		gbc.gridx = 1;
		gbc.gridy = row;
		add(tfKey, gbc);

		// The value
		gbc.gridx = 2;
		gbc.gridy = row;
		add(lbValue, gbc);
		gbc.gridx = 3;
		gbc.gridy = row;
		// Only the last cell carries weight, so spare space collects there and the NORTHWEST
		// anchor keeps all four components packed to the top left.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(tfValue, gbc);
	}

	public void applyChanges() throws ConfigurationViewException {
	}

	public void resetContent() throws ConfigurationViewException {
	}

	public JPanel getPanel() {
		return this;
	}

	public String getTitleText() {
		return TITLE;
	}

	public String getHelpTopic() {
		return "TODO";
	}

	/**
	 * Primarily a testing tool.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Window win = e.getWindow();
				win.setVisible(false);
				win.dispose();
				// Closing the frame ends the whole JVM.
				System.exit(0);
			}
		});
		frame.getContentPane().add(new AVAPairRuleView());
		frame.pack();
		frame.setVisible(true);
	}
}
