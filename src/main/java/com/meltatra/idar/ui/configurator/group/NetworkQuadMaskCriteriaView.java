/*
 * Lays out a label row above an address field, a quad label and a quad field, and reports edits in
 * either field to listeners. Both fields register the same kind of document listener, so an edit
 * in either one calls checkValidity, which fires an invalid event while either trimmed field is
 * empty and a valid event once both hold text. isValidInput is stricter: both trimmed values must
 * match IP_ADDRESS_PATTERN and neither may be exactly 0.0.0.0. getIPAddress and getQuad return the
 * trimmed values.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.InvalidInputEvent;
import com.meltatra.idar.ui.common.configuration.ValidInputEvent;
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
 * quad mask. This view is where the user must enter a IP address and a quad.
 */
public class NetworkQuadMaskCriteriaView extends NetworkDialogView
	implements SuiConstants{

	public NetworkQuadMaskCriteriaView() {
		initComponents();
	}
	
	/**
	 * Setting the address fires the document listener; if the quad field is still empty, listeners
	 * get an invalid event.
	 */
	public void setIP(String s) {
		ipMaskWithQuad.setText(s);
	}

	/**
	 * Setting the quad triggers the same check, so after setIP and setQuad with non-blank text the
	 * last event fired is valid.
	 */
	public void setQuad(String s) {
		ipQuad.setText(s);
	}

	/**
	 * Return whether the IP address and quad values entered by the user
	 * are valid.
	 */
	public boolean isValidInput() {
		// Both the address and the quad must match IP_ADDRESS_PATTERN, each group a number from 0
		// to 255.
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
		String ipAddr = ipMaskWithQuad.getText().trim();
		String quadText = ipQuad.getText().trim();


		if ((ipAddr != null) && (quadText!=null)) {
			if (matcher.matches(ipAddr, ipPattern)) {
				if ((matcher.matches(quadText, ipPattern)) &&
					(!matcher.matches(ipAddr, zeroPattern)) &&
					(!matcher.matches(quadText, zeroPattern)))
					result = true; //Is valid pattern but isnt 0.0.0.0
			}
		}

		return (result);
	}

	public void checkValidity() {
		// Checks only that both fields are non-blank; pattern and zero checks are left to
		// isValidInput.
		if (ipMaskWithQuad.getText().trim().equals("") ||
			ipQuad.getText().trim().equals("")) {
			fireInvalidInputEvent(new InvalidInputEvent(null));
		} else {
			fireValidInputEvent(new ValidInputEvent(null));
		}
	}

	protected void initComponents() {

		setLayout(new GridBagLayout());

		// Row 0 holds the label; row 1 holds the address field, the quad label and the quad field.
		int row = 0;

		// Each field is 15 columns wide so both fit side by side in one row; the minimum size
		// keeps GridBagLayout from shrinking them.
		ipMaskWithQuad = new JTextField(15);
		ipMaskWithQuad.setMinimumSize(ipMaskWithQuad.getPreferredSize());

		// Listen for document changes and perform validation
		ipMaskWithQuad.getDocument().addDocumentListener(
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

		// The second field gets its own listener, so editing the quad rechecks both fields
		// together.
		ipQuad = new JTextField(15);
		ipQuad.setMinimumSize(ipQuad.getPreferredSize());

		// Listen for document changes and perform validation
		ipQuad.getDocument().addDocumentListener(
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
		

		// The quad label gets a colon appended, as it sits inline between the two fields; the
		// address label keeps the resource text as it is.
		lblQuad = new JLabel(IDARResourceSet.getString("groupNetworkQuadCriteria", "QUAD")+":");
		lblQuad.setLabelFor(ipQuad);

		lblIp = new JLabel(IDARResourceSet.getString("groupNetworkQuadCriteria", "QUAD_CLIENTS"));
		lblIp.setLabelFor(ipMaskWithQuad);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,9,9);

		//First Row for the IP address
		gbc.gridx = 0;
		gbc.gridy = row++;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER lets the label span all three columns of the row below.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(lblIp, gbc);

		//Second Row for the IP address and Quad Text fields
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,0);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(ipMaskWithQuad, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9,9,0,0);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The quad label sits in column 1, between the address field and the quad field.
		add(lblQuad, gbc);

		gbc = new GridBagConstraints();
		// No left inset puts the quad field right against its label; the right inset of 9 keeps it
		// off the panel edge.
		gbc.insets = new Insets(9,0,0,9);
		gbc.gridx = 2;
		gbc.gridy = row;
		// Only this cell takes extra height, so with the NORTHWEST anchor both rows stay at the
		// top.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;		
		add(ipQuad, gbc);
	}

	/**
	 * Returns the IP address entered by the user.
	 */
	public String getIPAddress() {
		// The trimmed address text, the same value isValidInput tests.
		return (ipMaskWithQuad.getText().trim());
	}

	/**
	 * Returns the quad entered by the user.
	 */
	public String getQuad() {
		// The trimmed quad text, checked against the same address pattern as the address.
		return (ipQuad.getText().trim());
	}

	public JPanel getPanel() {
		return (this);
	}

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

	    // Standalone harness showing the view in a frame; closing the window ends the JVM.
	    frame.getContentPane().add(new NetworkQuadMaskCriteriaView());
	    frame.pack();
	    frame.setVisible(true);
	}

 	private JLabel lblQuad;
 	private JTextField ipMaskWithQuad;
 	private JLabel lblIp;
 	private JTextField ipQuad;
}
