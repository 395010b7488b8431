/*
 * Lays out a label above one text field for an IP address and reports each edit to listeners.
 * Every document change calls checkValidity, which fires an invalid event only while the trimmed
 * field is empty and a valid event otherwise. isValidInput applies the stricter rule: the trimmed
 * text must match IP_ADDRESS_PATTERN and must not be exactly 0.0.0.0. getIPAddress returns the
 * same trimmed text.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.InvalidInputEvent;
import com.meltatra.idar.ui.common.configuration.ValidInputEvent;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * User Interface component which allows the user to specify a network
 * IP address.
 */
public class NetworkIPCriteriaView extends NetworkDialogView
	implements SuiConstants{

	public NetworkIPCriteriaView() {
		initComponents();
	}
	
	/**
	 * Stores the console info in info before building the components; the rest of construction
	 * matches the no-argument constructor.
	 */
	public NetworkIPCriteriaView(ConsoleInfo consoleInfo) {
        this.info = consoleInfo;
        initComponents();
	}
	
	/**
	 * Set IP address string
	 */
	public void setIP(String ip) {
		// setText replaces the text by a remove and then an insert, so checkValidity runs for each
		// step and listeners may see an invalid event before the valid one.
		ipIp.setText(ip);
	}

	/**
	 * Verify that the IP address is valid IP address, but not 0.0.0.0
	 */
	public boolean isValidInput() {
		String zeroPatternStr = "^0[.]0[.]0[.]0$";

		Pattern zeroPattern = null;
		Pattern ipPattern = null;

		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();

		try {
			zeroPattern = compiler.compile(zeroPatternStr);
			ipPattern = compiler.compile(IP_ADDRESS_PATTERN);
		} catch (MalformedPatternException e) {
			Debug.println(6, "Bad regular expression pattern in isValidInput()");
			Debug.println(e.getMessage());
			e.printStackTrace();
		}

		boolean result = false;
		String ipAddr = ipIp.getText().trim();

		if (ipAddr != null) {
			if (matcher.matches(ipAddr, ipPattern))
				if (!matcher.matches(ipAddr, zeroPattern))
					result = true; //Is valid pattern but isnt 0.0.0.0
		}
		return (result);
	}

	public void checkValidity() {
		// Only an empty field is reported as invalid; text such as "abc" still fires a valid
		// event.
		if (ipIp.getText().trim().equals("")) {
			fireInvalidInputEvent(new InvalidInputEvent(null));
		} else {
			fireValidInputEvent(new ValidInputEvent(null));
		}
	}
	
	protected void initComponents() {
		setLayout(new GridBagLayout());

		ipIp = new JTextField(25);
		// Pinning the minimum to the preferred width keeps the 25-column field from collapsing in
		// a narrow layout.
		ipIp.setMinimumSize(ipIp.getPreferredSize());

		// Listen for document changes and perform validation
		ipIp.getDocument().addDocumentListener(
			new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					checkValidity();
				}
				public void insertUpdate(DocumentEvent e) {
					checkValidity();
				}
				public void removeUpdate(DocumentEvent e) {
					checkValidity();
				}});


		GridBagConstraints gbc = new GridBagConstraints();
		// Insets run top, left, bottom, right, so the label gets no right margin.
		gbc.insets = new Insets(9,9,9,0);

		lblIp = new JLabel(IDARResourceSet.getString("groupNetworkIPCriteria", "IP_CLIENTS"));
		lblIp.setLabelFor(ipIp);

		//First Row for the IP address
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(lblIp, gbc);

		//Second Row for the IP address
		gbc = new GridBagConstraints();
		// Column 0 already gets weight 1.0 from the label, so this field, filled horizontally,
		// widens with the panel without a weightx of its own.
		gbc.insets = new Insets(9,9,0,0);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(ipIp, gbc);
	}

	/**
	 * Return the IP address entered by the user.
	 */
	public String getIPAddress() {
		// The trimmed text, the same value isValidInput tests.
		return (ipIp.getText().trim());
	}

	public JPanel getPanel() {
		return (this);
	}

	/**
	 * For testing/debugging purposes.
	 */
	public static void main(String args[]) {

	    // for testing purposes
	    JFrame frame = new JFrame();
	    frame.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent evt) {
			Window window = evt.getWindow();
			window.setVisible(false);
			window.dispose();
			System.exit(0);
		    }
		});


	    // The harness uses the no-argument constructor, so info stays null here.
	    frame.getContentPane().add(new NetworkIPCriteriaView());
	    frame.pack();
	    frame.setVisible(true);
	}

	private ConsoleInfo info;
	private IDARModelBean model;

	private JTextField ipIp;
	private JLabel lblIp;
}
