/*
 * Shows and edits the encryption settings of an LDAP server property bean: an optional certificate
 * subject DN and one of three SSL policies. resetContent maps the bean's policy string onto a
 * group of three radio buttons and its subject onto a text field. applyChanges checks the subject
 * as a DN and maps the selected button back to a policy string. A Browse button opens a modal
 * directory browser when console info is present and copies the chosen DN into the field. Both
 * content methods skip all work when no data model is set.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.ui.common.DirBrowserCombo;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import netscape.ldap.util.DN;

/**
 * A configuration view for the encryption settings of an LDAP server
 * property.
 */
public class EncryptionView extends ConfigurationView implements SuiConstants
{
  private static final String HELP_TOPIC = "Property-LDAPServer-Encryption";

  private LDAPServerPropertyBean model;
 
  private JTextArea  txtNote;
 
  private JLabel     lblCertSubject;
  
  private JTextField tfCertSubject;
 
  private BlankPanel pnlPolicy;

  private JRadioButton radSSLClient;
  
  private JRadioButton radSSLAlways;

  private JRadioButton radSSLNever;

  private JButton butBrowse;

  /**
   * The fields stay empty and no radio button is selected until resetContent runs with a data
   * model set.
   */
  public EncryptionView(ConsoleInfo info)
  {
    setConsoleInfo(info);
    initComponents();
  }

  /**
   * Constructor that also fills the fields from the given property.
   */
  public EncryptionView(ConsoleInfo info, LDAPServerPropertyBean model)
  {
    // The model is set before initComponents, and resetContent runs after it, because resetContent
    // reads both the model and the components that initComponents creates. A
    // ConfigurationViewException from it is ignored, and the fields stay as initialized.
    setDataModel(model);
    setConsoleInfo( info );
    initComponents();
    try
    {
      resetContent();
    }
    catch (ConfigurationViewException e) {}
  }
    
  public void resetContent() throws ConfigurationViewException
  {
    // Fill out the various fields based on the contents of the model
    LDAPServerPropertyBean dataModel = (LDAPServerPropertyBean)getDataModel();
    
    // With no data model, the fields keep their current values.
    if (dataModel != null)
    {
      tfCertSubject.setText( dataModel.getX509certSubject() );
      String temp = dataModel.getSecurityPolicy();

      // Any policy other than ssl_always or ssl_never, including ssl_optional, selects the
      // optional button; the ButtonGroup then deselects the other two.
      if (temp.equals("ssl_always"))
      {
        radSSLAlways.setSelected( true );
      }
      else if (temp.equals("ssl_never"))
      {
        radSSLNever.setSelected( true );
      }
      else {
        radSSLClient.setSelected( true );
      }
    }
  }

  public void applyChanges() throws ConfigurationViewException
  {
    LDAPServerPropertyBean dataModel = (LDAPServerPropertyBean)getDataModel();
    if (dataModel != null)
    {
      String temp = tfCertSubject.getText().trim();
      // Non-empty text whose DN form prints as blank is rejected. Empty text skips parsing and
      // clears the subject below.
      if (! temp.equals("") &&
          (new DN( temp )).toString().trim().equals(""))
      {
        throw new ConfigurationViewException( IDARResourceSet.getString(
          "dialogDN", "ILLEGAL_DN_MESSAGE" ) );
      }
      temp = tfCertSubject.getText().trim();
      if (! temp.equals(""))
      {
        dataModel.setX509certSubject(temp);
      }
      else {
        // An empty field stores null rather than an empty string, so a cleared subject is removed
        // from the bean.
        dataModel.setX509certSubject(null);
      }

      // If no radio button is selected, as after construction without a model, the bean's policy
      // is left unchanged.
      if (radSSLClient.isSelected())
      {
        // The optional button writes ssl_optional, which resetContent handles in its default
        // branch.
        dataModel.setSecurityPolicy("ssl_optional");
      }
      else if (radSSLAlways.isSelected())
      {
        dataModel.setSecurityPolicy("ssl_always");
      }
      else if (radSSLNever.isSelected())
      {
        dataModel.setSecurityPolicy("ssl_never");
      }
    }
  }

  /** Returns the page component (e.g. to add to a configuration layout).
   * @return the page component
   */
  public JPanel getPanel() {
    return this;
  }

  /**
   * Returns the page's title, suitable for inclusion in the page itself
   * (i.e not the Dialog's
   * titlebar.
   * @return the page title text.
   */
  public String getTitleText() {
      return IDARResourceSet.getString( "propertyLDAPServerEncryption",
									"TITLE" );
  }
    
  /**
   * Returns the help topic key for the page. This key is used to construct
   * a context sensitive help link for the page.
   * @return the page help topic.
   */
  public String getHelpTopic() {
      return HELP_TOPIC;
  }
    
  protected void initComponents() {

    // Initialize the component fields
    txtNote = new JTextArea();
    txtNote.setText( IDARResourceSet.getString( "propertyLDAPServerEncryption",
												"NOTE" ) );    
    txtNote.setEditable(false); 
    // The panel's background with editing turned off makes the text area read as a wrapped label.
    txtNote.setBackground(getBackground());
    txtNote.setLineWrap( true );
    txtNote.setWrapStyleWord( true );

    pnlPolicy = new BlankPanel();
    pnlPolicy.addBlankPanelListener( this );
    pnlPolicy.setBorder( BorderFactory.createTitledBorder(
			 IDARResourceSet.getString( "propertyLDAPServerEncryption",
										"SSL_POLICY" )) );

    radSSLClient = new JRadioButton( IDARResourceSet.getString(
		   "propertyLDAPServerEncryption", "SSL_OPTIONAL" ) );
    radSSLAlways = new JRadioButton( IDARResourceSet.getString(
		   "propertyLDAPServerEncryption", "SSL_ALWAYS" ) );
    radSSLNever  = new JRadioButton( IDARResourceSet.getString(
		   "propertyLDAPServerEncryption", "SSL_NEVER" ) );
		   
    // The group keeps at most one policy selected, and it starts with none selected.
    ButtonGroup radioGroup = new ButtonGroup();
    radioGroup.add( radSSLClient );
    radioGroup.add( radSSLAlways );
    radioGroup.add( radSSLNever );
    
    tfCertSubject  = new JTextField();
    lblCertSubject = new JLabel();
    lblCertSubject.setText( IDARResourceSet.getString(
		  "propertyLDAPServerEncryption", "SUBJECT" ) + ":" );
    lblCertSubject.setLabelFor( tfCertSubject );

    butBrowse = IDARJButtonFactory.create( IDARResourceSet.getString(
											"button", "BROWSE" ) );
    butBrowse.setToolTipText( IDARResourceSet.getString( "tooltip",
														"browse_dn" ) );
    ButtonFactory
                .resizeButton( butBrowse );
    butBrowse.addActionListener
        ( new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                // Browsing needs console info; when it is null, only a debug message is logged.
                ConsoleInfo consoleInfo = getConsoleInfo();
                if ( consoleInfo != null ) {
                    // The browser is parented on this view's frame and is given the parent
                    // configuration of the current data model.
                    DirBrowserCombo browser =
                        new DirBrowserCombo
                        ( IDARUtilities.getParentJFrame(
                            EncryptionView.this ),
                              consoleInfo,
                              getDataModel().getParentConfiguration() );
                    // Because the browser is modal, show blocks until the user closes it, so its
                    // result can be read right after.
                    browser.setModal( true );
                    // The browser starts at whatever DN the field currently holds.
                    browser.setBaseDN( tfCertSubject.getText() );
                    browser.show();
                    if ( !browser.isCancel() ) {
                        tfCertSubject.setText(
                            browser.getSelectedDN() );
						// Only after a DN is picked does this fire a BlankPanelEvent with a null
						// source to this view's listeners; a cancelled browse changes nothing.
						fireBlankPanelEvent(
									new BlankPanelEvent(null) );
					}
                    browser = null;
                } else {
                    Debug.println( 6,
                        "EncryptionView:" +
                        "BrowseButton: consoleInfo = " +
                        consoleInfo );
                }
            }
		});

    // Create a grid bag layout for this component
    this.setLayout(new GridBagLayout());
    pnlPolicy.setLayout( new GridBagLayout() );
    // One row counter is shared by the policy panel and this view. The radio buttons take rows 0,
    // 1 and 2 of pnlPolicy, so the note, the subject row and the policy panel land on rows 3, 4
    // and 5 here. Rows 0 to 2 of this view hold nothing and take no height.
    int row = 0;
    GridBagConstraints gbc = new GridBagConstraints();
    
    // Constraints for the SSL client radio button 
    gbc.insets = new Insets( 9, 9, 0, 9);
    gbc.gridx = 0; gbc.gridy = row++; gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	pnlPolicy.add(radSSLClient, gbc);

    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 0, 9);
    gbc.gridx = 0; gbc.gridy = row++; gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	pnlPolicy.add(radSSLAlways, gbc);

    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 9, 9);
    gbc.gridx = 0; gbc.gridy = row++; gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	pnlPolicy.add(radSSLNever, gbc);

    // Constraints for the note text area
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 0, 9);
    gbc.gridx = 0; gbc.gridy = row++;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.anchor = GridBagConstraints.WEST; gbc.fill = GridBagConstraints.BOTH;
    this.add(txtNote, gbc);

    // Constraints for the certificate subject label
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 0, 0);
    // The label, field and Browse button share one row; only the field has weightx, so it takes
    // the extra width.
    gbc.gridx = 0; gbc.gridy = row;
	gbc.anchor = GridBagConstraints.NORTHEAST;
    this.add(lblCertSubject, gbc);

    // Constraints for the certificate subject text field
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 0, 0);
    gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.HORIZONTAL; 
	gbc.anchor = GridBagConstraints.NORTHWEST;
    this.add(tfCertSubject, gbc);
   
   // Constraints for the browse button
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 0, 9);
    gbc.gridx = 2; gbc.gridy = row++; 
	gbc.anchor = GridBagConstraints.NORTHWEST;
    this.add(butBrowse, gbc);
   

    // Constraints for the panel holding the radio buttons
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 9, 9);
    gbc.gridx = 0; gbc.gridy = row++; 
    gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.anchor = GridBagConstraints.NORTHWEST; 
	// weighty 1.0 gives this row all the extra height. Because the panel fills only horizontally
	// and is anchored northwest, it stays at the top of that space.
	gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(pnlPolicy, gbc);
  }

  /** main method to aid in testing this component */
  public static void main(String[] args)
  {
    // Standalone harness with an empty bean and null console info, so Browse only logs a debug
    // message; closing the window exits the JVM.
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent evt) {
            Window win = evt.getWindow();
            win.setVisible(false);
            win.dispose();
            System.exit(0);
        }
    });

    frame.getContentPane().add( new EncryptionView( null,
                new LDAPServerPropertyBean() ) );
    frame.pack();
    frame.setVisible(true);
  }
}
