package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The list of valid-input listeners and the IP_ADDRESS_PATTERN regular expression both come from
 * NetworkDialogView, so events fired here reach whoever called addValidInputListener.
 */
public class NetworkBitMaskCriteriaView extends NetworkDialogView implements SuiConstants
{
    private JTextArea txtBindMaskBits;
    private JTextField ipMaskWithBits;
    private JLabel lblBits;
    private JTextField tfBits;

    /**
     * An owner info is needed for retrieving objects.
     */
    private ConsoleInfo info;

    /**
     * A reference to the data model being used.
     */
    private IDARModelBean model;


    /**
     * Constructor
     */
    public NetworkBitMaskCriteriaView()
    {
        // Builds the fields; until this runs, the setters and getters would hit null fields.
        initComponents();
    }

    public NetworkBitMaskCriteriaView(ConsoleInfo theConsoleInfo)
    {
        info = theConsoleInfo;
        initComponents();
    }

    /** sets IP string */
    public void setIP(String s)
    {
        ipMaskWithBits.setText(s);
    }
    /** sets bit mask number string */
    public void setBit (String s)
    {
        tfBits.setText(s);
    }

    /** Deliver a summary of whether the input appears valid */
    public boolean isValidInput() {
        // 0.0.0.0 is NOT allowed
        String MATCH_NULL = "^0[.]0[.]0[.]0$";
        // Both patterns are compiled again on every call.
        Pattern matchNull = null;
        Pattern ipaddrPattern = null;
        PatternCompiler	compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();

        try {
            matchNull = compiler.compile(MATCH_NULL);
            ipaddrPattern = compiler.compile(IP_ADDRESS_PATTERN);
        }
        catch (MalformedPatternException e) {
            Debug.println(6, "Bad regular expression pattern in NetworkBitMaskCriteriaView.isValidInput()");
            Debug.println(e.getMessage());
            e.printStackTrace();
        }
        String txt = ipMaskWithBits.getText().trim();

        // If matches the appropriate pattern return true
        boolean ipValid = false;
        if (txt != null)
        {
            if (matcher.matches(txt, ipaddrPattern) && !matcher.matches(txt, matchNull))
            {
                ipValid = true;
            }
        }
        return ipValid;
    }

    public  void checkValidity()
    {            
        // Only emptiness is checked here, not format. For example, "abc" with bits "24" still
        // fires a valid event, so callers wanting a real address must also call isValidInput.
        if ( !(ipMaskWithBits.getText().trim().equals("")) &&
             !(tfBits.getText().trim().equals(""))
           )
        {
            // The events carry a null argument, so listeners cannot rely on it to tell which view
            // fired.
            fireValidInputEvent( new ValidInputEvent(null) );
        }
        else
        {
            fireInvalidInputEvent( new InvalidInputEvent(null) );
        }
    }

    /**
     * Initialize and layout the components
     */
    protected void initComponents()
    {
        setLayout( new GridBagLayout() );

        txtBindMaskBits = new JTextArea();
        
		// Create the text field to hold the IP mask
        ipMaskWithBits = new JTextField(15);
        // Keep the field wide enough to display a complete IP mask
        ipMaskWithBits.setMinimumSize(ipMaskWithBits.getPreferredSize());
         // Validity checking
        ipMaskWithBits.getDocument().addDocumentListener
        (
            new DocumentListener()
            {
                // All three document callbacks re-check, so clearing a field by deletion fires an
                // invalid event just as typing fires a valid one.
                public void	changedUpdate(DocumentEvent e)
                {
                    checkValidity();
                }

                public void	insertUpdate(DocumentEvent e)
                {
                    checkValidity();
                }

                public void	removeUpdate(DocumentEvent e)
                {
                    checkValidity();
                }
            }
        );


        lblBits = new JLabel();
        // The document is replaced below before its listener is attached; a listener added to the
        // default document would stay on the discarded one.
        tfBits = new JTextField(6);

        // Constrain to digits only.
        tfBits.setDocument(FilteredInputDocument.allowDigitsOnly());

        // Validity checking
        tfBits.getDocument().addDocumentListener
        (
            new DocumentListener()
            {
                public void	changedUpdate(DocumentEvent e)
                {
                    checkValidity();
                }

                public void	insertUpdate(DocumentEvent e)
                {
                    checkValidity();
                }

                public void	removeUpdate(DocumentEvent e)
                {
                    checkValidity();
                }
            }
        );

        // Associate the label with the bits field
        lblBits.setLabelFor(tfBits);

        GridBagConstraints constFor;
        // The description takes row 0, and the post-increment leaves gridy at 1 for the shared row
        // holding the address field, the label and the bits field.
        int gridy = 0;

        // ** Create Contents
        txtBindMaskBits.setText(IDARResourceSet.getString("groupNetworkBitCriteria","BITS_CLIENTS"));
        txtBindMaskBits.setEditable(false);
        txtBindMaskBits.setBackground(this.getBackground());
        txtBindMaskBits.setLineWrap(true);
        txtBindMaskBits.setWrapStyleWord(true);

        // Description text
        constFor = new GridBagConstraints();
        constFor.insets = new Insets( 9, 9, 0, 9);
        constFor.gridx = 0;
        constFor.gridy = gridy++;
        constFor.weightx = 1.0;
        // REMAINDER lets the description span all three columns of the row below.
        constFor.gridwidth = GridBagConstraints.REMAINDER;
        constFor.anchor = GridBagConstraints.NORTHWEST;
        constFor.fill = GridBagConstraints.HORIZONTAL;
        add(txtBindMaskBits, constFor);

        // ipMaskWithBits text field
        constFor = new GridBagConstraints();
        constFor.insets = new Insets( 9, 9, 0, 0);
        constFor.gridx = 0;
        constFor.gridy = gridy;
        constFor.anchor = GridBagConstraints.NORTHWEST;
        constFor.fill = GridBagConstraints.HORIZONTAL;
        add(ipMaskWithBits, constFor);

        // The label text is a resource string with a colon appended.
        lblBits.setText( IDARResourceSet.getString("groupNetworkBitCriteria","BITS") + ":"); 
        // bit numbers label
        constFor = new GridBagConstraints();
        constFor.insets = new Insets( 9, 9, 0, 0);
        constFor.gridx = 1;
        constFor.gridy = gridy;
        constFor.anchor = GridBagConstraints.NORTHWEST; 
        add(lblBits, constFor);
        // bit numbers text field
        constFor = new GridBagConstraints();
        constFor.insets = new Insets(9, 9, 0, 9);
        constFor.gridx = 2;
        constFor.gridy = gridy;
        // Giving the bottom row vertical weight, together with the NORTHWEST anchors, keeps the
        // content at the top when the panel is taller than needed.
        constFor.weighty = 1.0;
        constFor.anchor = GridBagConstraints.NORTHWEST;
        add(tfBits, constFor);
            
    }

    // APIs
    /**
     * Get the IP Address textfield string.
     */
    public String getIPAddress()
    {
        // The value is trimmed, so it may be an empty string when the field holds only spaces.
        return ipMaskWithBits.getText().trim();
    }
    /**
     * Get the Bit field string
     */
    public String getBitMask()
    {
        // Typing is limited to digits by the filtered document, but text passed to setBit is not
        // checked here; the result is trimmed and may be empty.
        return tfBits.getText().trim();
    }

    /**
     * Get the layout as a JPanel
     */
    public JPanel getPanel()
    {
        // The view is itself the panel to embed.
        return this;
    }

    //
	//
	// Main for development. Not part of the application
	//
	public static void main(String[] args)
	{
		// Development harness: closing the window disposes it and ends the JVM.
		JFrame frame = new JFrame();
		frame.addWindowListener
        (
            new WindowAdapter() 
            {
                public void windowClosing(WindowEvent e) 
                {
                    Window window = e.getWindow();
                    window.setVisible(false);
                    window.dispose();
                    System.exit(0);
                }
            }
        );
		// The no-argument constructor leaves the console info null.
		frame.getContentPane().add(new NetworkBitMaskCriteriaView());
		
		frame.pack();
		frame.setVisible(true);
	}
}
