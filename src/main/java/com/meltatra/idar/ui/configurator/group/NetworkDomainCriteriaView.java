/*
 * Shows a label above one text field for a DNS domain name, and reports each edit to listeners
 * through the inherited fire methods. Every document change in the field calls checkValidity,
 * which fires an invalid event while the trimmed text is empty and a valid event otherwise.
 * isValidInput is a separate, stricter test that accepts only text made entirely of non-digit
 * characters. getDomainName returns the same trimmed text the checks look at.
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
 * User Interface component which allows the user to specify a network DNS
 * domain name.
 */
public class NetworkDomainCriteriaView extends NetworkDialogView
	implements SuiConstants {
	

	/**
	 * Builds the field and label at once, so setDomainName and getDomainName can be called right
	 * after construction.
	 */
	public NetworkDomainCriteriaView() {
		initComponents();
	}
	
	/**
	 * Set DNS domain name
	 */
	public void setDomainName(String s) {
		// setText replaces the document text by a remove and then an insert, so listeners see both
		// steps: replacing "x.org" with "a.com" fires an invalid event (field briefly empty) and
		// then a valid one.
		tfDomainName.setText(s);
	}

	protected void initComponents() {
		setLayout(new GridBagLayout());

		// The row counter puts the label in row 0; the post-increment below moves the field to row
		// 1.
		int row = 0;

		tfDomainName = new JTextField(25);
		// With the minimum equal to the preferred width, GridBagLayout keeps the 25-column field
		// at full width in a narrow panel instead of shrinking it.
		tfDomainName.setMinimumSize(tfDomainName.getPreferredSize());

		// Listen for document changes and perform validation
		tfDomainName.getDocument().addDocumentListener(
			new DocumentListener() {
				// Attribute changes, typing, pasting and setText all go through the same check, so
				// listener state follows every edit.
				public void changedUpdate(DocumentEvent e) {
					checkValidity();
				}
				public void insertUpdate(DocumentEvent e) {
					checkValidity();				
				}
				public void removeUpdate(DocumentEvent e) {
					checkValidity();
				}});

		// The text comes from the resource set; setLabelFor ties the label to the field for
		// mnemonics and accessibility.
		lblDomainName = new JLabel(
			IDARResourceSet.getString("groupNetworkDomainCriteria", 
									  "DOMAIN_CLIENTS"));
		lblDomainName.setLabelFor(tfDomainName);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 9, 9);

		//First Row for the Domain Name
		gbc.gridx = 0;
		gbc.gridy = row++;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(lblDomainName, gbc);

		//Second Row for the Domain Name
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 9, 9);
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		// Only this last row takes extra height, so with the NORTHWEST anchor both rows stay at
		// the top of a tall panel.
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(tfDomainName, gbc);
	}

	/**
	 * Verify that the domain name is valid
	 */
	public boolean isValidInput() {
		// Accepts one or more non-digit characters from start to end: "example.com" matches,
		// "host1.com" fails on the digit, and an empty string fails because + needs at least one
		// character.
		String patternStr = "^\\D+$";

		Pattern pattern = null;
		PatternCompiler compiler = new Perl5Compiler();
		PatternMatcher matcher = new Perl5Matcher();

		try {
			pattern = compiler.compile(patternStr);
		} catch (MalformedPatternException e) {
			Debug.println(6, "Bad regular expression pattern in NetworkBitMaskCriteriaView.isValidInput()");
			Debug.println(e.getMessage());
			e.printStackTrace();
		}

		boolean result = false;
		// Trimming means "  example.com " is tested as "example.com".
		String dnsName = tfDomainName.getText().trim();

		if (dnsName != null) {
			if (matcher.matches(dnsName, pattern))
				result = true;
		}
		return (result);
	}

	public void checkValidity() {
		// Checks only emptiness, so any non-blank text, digits included, produces a valid event.
		if (tfDomainName.getText().trim().equals("")) {
			fireInvalidInputEvent(new InvalidInputEvent(null));
		} else {
			fireValidInputEvent(new ValidInputEvent(null));
		}
	}

	/**
	 * Return the DNS domain name entered by the user.
	 */
	public String getDomainName() {
		return (tfDomainName.getText().trim());
	}

	/**
	 * The view is itself the panel, so callers embed this object directly.
	 */
	public JPanel getPanel() {
		return (this);
	}

	/**
	 * Standalone harness: closing the frame hides it, disposes it and ends the JVM.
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

	    frame.getContentPane().add(new NetworkDomainCriteriaView());
	    frame.pack();
	    frame.setVisible(true);
	}

	private JTextField tfDomainName;
	private JLabel lblDomainName;
}
