package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 *  This class provides the log level detail panel for the logs dialog.
 */
public class LogLevelView extends ConfigurationView implements SuiConstants {

	/**
	 * This array represents the log levels
	 */
	protected static final String[] LOG_LEVELS = { IDARResourceSet.getString("propertyLogLevel", "CRITICAL"),
			IDARResourceSet.getString("propertyLogLevel", "EXCEPTION"),
			IDARResourceSet.getString("propertyLogLevel", "WARNING"),
			IDARResourceSet.getString("propertyLogLevel", "NOTICE"),
			IDARResourceSet.getString("propertyLogLevel", "TRACE"),
			IDARResourceSet.getString("propertyLogLevel", "DETAILED") };

	/**
	 * This hashtable caches values for log level JLabels
	 */
	protected static final Hashtable hashLogLevels = new Hashtable(LOG_LEVELS.length);

	static {
		// Key i maps to a label for LOG_LEVELS[i], so keys follow the same order as the combo
		// entries.
		for (int index = 0; index < LOG_LEVELS.length; ++index) {
			hashLogLevels.put(new Integer(index), new JLabel(LOG_LEVELS[index]));
		}
	}

	private JLabel lblLogLevel;
	private JTextArea taNote;

	/**
	 * This combo-box will help us prompt for the log level type
	 */
	private JComboBox cbLogLevel;
	/**
	 * This panel is where the components are housed
	 */
	private BlankPanel pnlLogLevel;
	/**
	 * IdarConfigurator help id
	 */
	private static final String HELP_TOPIC = "Server-Configuration-Logs-Detail";

	/**
	 * This constructor is used to initialize the components in this panel.
	 */
	public LogLevelView() {
		initComponents(true);
	}

	/**
	 * autoCommit only decides whether the log level label starts enabled; both branches pass the
	 * flag through unchanged.
	 */
	public LogLevelView(boolean autoCommit) {
		if (autoCommit) {
			initComponents(true);
		} else {
			initComponents(false);
		}
	}
	/**
	 * This constructor is used to initialize the components in this panel with
	 * console information in mind
	 */
	public LogLevelView(boolean autoCommit, ConsoleInfo consoleInfo) {
		// Console info is set before the components are built.
		setConsoleInfo(consoleInfo);
		if (autoCommit) {
			initComponents(true);
		} else {
			initComponents(false);
		}
	}

	/**
	 * This loads the log level of the data model into the view
	 */
	public void resetContent() throws ConfigurationViewException {
		LogPropertyBean logBean = (LogPropertyBean) getDataModel();
		if (logBean != null) {
			setViewEnabled(true);
			String strLogLevel = logBean.getLogLevel();
			int selIndex = 0;
			// These indexes must stay in LOG_LEVELS order: critical 0 through detail_trace 5. Any
			// unrecognised string selects index 0, and a null level throws NullPointerException.
			if (strLogLevel.equals("critical"))
				selIndex = 0;
			if (strLogLevel.equals("exception"))
				selIndex = 1;
			if (strLogLevel.equals("warning"))
				selIndex = 2;
			if (strLogLevel.equals("notice"))
				selIndex = 3;
			if (strLogLevel.equals("trace"))
				selIndex = 4;
			if (strLogLevel.equals("detail_trace"))
				selIndex = 5;
			cbLogLevel.setSelectedIndex(selIndex);
		} else {
			// With no data model, the view shows the default level and is disabled.
			setViewDefaults();
			setViewEnabled(false);
		}
	}

	/**
	 * This writes the selected log level to the data model
	 */
	public void applyChanges() throws ConfigurationViewException {
		LogPropertyBean logBean = (LogPropertyBean) getDataModel();
		if (logBean != null) {
			// Reverse of the mapping in resetContent. Index 0, and any other index such as -1 when
			// nothing is selected, writes "critical".
			int selIndex = cbLogLevel.getSelectedIndex();
			if (selIndex == 1)
				logBean.setLogLevel("exception");
			else if (selIndex == 2)
				logBean.setLogLevel("warning");
			else if (selIndex == 3)
				logBean.setLogLevel("notice");
			else if (selIndex == 4)
				logBean.setLogLevel("trace");
			else if (selIndex == 5)
				logBean.setLogLevel("detail_trace");
			else
				logBean.setLogLevel("critical");
		}
	}

	/**
	 * This returns the JPanel that contains the log content
	 */
	public javax.swing.JPanel getPanel() {
		// The view is its own panel.
		return this;
	}

	/**
	 * This returns the title text of this panel.
	 */
	public String getTitleText() {
		return IDARResourceSet.getString("propertyLogLevel", "DETAIL");
	}

	/**
	 * This returns the help topic assigned to this ConfigurationView.
	 */
	public String getHelpTopic() {
		return HELP_TOPIC;
	}

	/**
	 * Create the panel that allows a Log Level to be selected.
	 */
	public void initLogLevelPanel(boolean autoCommit) {
		// Layout: row 0 holds the note across three columns. Row 1 holds the label, the combo box
		// and a padding area in column 2.
		GridBagConstraints cons = new GridBagConstraints();

		lblLogLevel = new JLabel(IDARResourceSet.getString("propertyLogLevel", "LOG_LEVEL") + ":");
		lblLogLevel.setEnabled(autoCommit);

		taNote = new JTextArea(IDARResourceSet.getString("propertyLogLevel", "NOTE"));
		taNote.setLineWrap(true);
		taNote.setEditable(false);
		// Matching the panel background makes the read-only note look like plain text rather than
		// an input.
		taNote.setBackground(getBackground());
		taNote.setWrapStyleWord(true);

		pnlLogLevel = new BlankPanel();
		// Changes signalled by the inner panel are reported to this view.
		pnlLogLevel.addBlankPanelListener(this);

		pnlLogLevel.setLayout(new GridBagLayout());

		cbLogLevel = new JComboBox(LOG_LEVELS);

		GridBagConstraints consNote = new GridBagConstraints();
		consNote.insets.top = 9;
		consNote.insets.left = 9;
		consNote.insets.bottom = 9;
		consNote.insets.right = 9;
		consNote.gridx = 0;

		int iRow = 0;

		consNote.gridy = iRow++;
		consNote.weightx = 1.0d;
		consNote.anchor = GridBagConstraints.NORTHWEST;
		consNote.fill = GridBagConstraints.HORIZONTAL;
		consNote.gridwidth = 3;
		pnlLogLevel.add(taNote, consNote);

		GridBagConstraints consLogLabel = new GridBagConstraints();
		consLogLabel.insets.top = 9;
		consLogLabel.insets.left = 9;
		consLogLabel.insets.bottom = 0;
		consLogLabel.insets.right = 9;
		consLogLabel.gridx = 0;
		consLogLabel.gridy = iRow;
		consLogLabel.weightx = 0.0d;
		consLogLabel.fill = GridBagConstraints.NONE;
		consLogLabel.anchor = GridBagConstraints.EAST;
		pnlLogLevel.add(lblLogLevel, consLogLabel);

		GridBagConstraints consLogLevel = new GridBagConstraints();
		consLogLevel.insets.top = 9;
		consLogLevel.insets.left = 0;
		consLogLevel.insets.bottom = 0;
		consLogLevel.insets.right = 9;
		consLogLevel.gridx = 1;
		consLogLevel.gridy = iRow;
		consLogLevel.weightx = 1.0d;
		consLogLevel.anchor = GridBagConstraints.NORTHWEST;
		consLogLevel.fill = GridBagConstraints.HORIZONTAL;
		pnlLogLevel.add(cbLogLevel, consLogLevel);

		//pad space to far right for alignment
		JTextArea taPadSpace = new JTextArea("               ");
		// The padding shares the spare width with the combo box, since both have weightx 1.0, so
		// the combo does not stretch across the whole row. It is left out of focus traversal.
		taPadSpace.setBackground(getBackground());
		taPadSpace.setFocusable(false);

		GridBagConstraints consPadSpace = new GridBagConstraints();
		consPadSpace.gridx = 2;
		consPadSpace.gridy = iRow++;
		consPadSpace.weightx = 1.0d;
		consPadSpace.anchor = GridBagConstraints.NORTHWEST;
		consPadSpace.fill = GridBagConstraints.HORIZONTAL;
		pnlLogLevel.add(taPadSpace, consPadSpace);
	}

	/**
	 * This initializes the components from the other constructor
	 */
	protected void initComponents() {
		initComponents(true);
	}

	/**
	 * This initializes the components from the other constructor
	 */
	protected void initComponents(boolean autoCommit) {
		GridBagConstraints cons = new GridBagConstraints();

		setLayout(new GridBagLayout());

		int gridy = 0;

		initLogLevelPanel(autoCommit);

		cons.insets = new Insets(9, 9, 9, 9);
		cons.gridx = 0;
		cons.gridy = gridy++;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTHWEST;
		// weighty with a NORTHWEST anchor keeps the panel at the top and leaves the spare height
		// below it.
		cons.weighty = 1.0;
		cons.weightx = 1.0;
		add(pnlLogLevel, cons);
	}

	/**
	 * This enables all of the user interface components based on the boolean
	 * as an argument
	 */
	private void setViewEnabled(boolean flag) {
		// The inner panel is toggled together with its components.
		lblLogLevel.setEnabled(flag);
		taNote.setEnabled(flag);
		cbLogLevel.setEnabled(flag);
		pnlLogLevel.setEnabled(flag);
	}

	/**
	 * This just sets the default value of the combo box on this panel
	 */
	private void setViewDefaults() {
		// Index 2 is the warning level.
		cbLogLevel.setSelectedIndex(2);
	}

	/*
	 * Test function
	 */
	public static void main(String args[]) {
		// Standalone demo. Closing the window disposes it and exits the JVM.
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				java.awt.Window window = e.getWindow();
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}
		});

		frame.getContentPane().add(new LogLevelView(true));
		frame.pack();
		frame.setVisible(true);
	}
}
