/*
 * Edits the forwarding bind settings of a network group bean: which client bind DN is accepted and
 * whether anonymous, simple and SASL binds are permitted. initComponents builds a titled client
 * box with an allow-all and a restrict-to-DN radio button, a DN text field and a Browse button,
 * then places three permit check boxes below it. resetContent copies the bean into these controls.
 * A shared listener keeps the field and Browse enabled only while restrict-to-DN is chosen.
 * applyChanges validates the DN and writes all four settings back, with an empty bind name
 * standing for allow-all in both directions.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.DirBrowserCombo;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import netscape.ldap.util.DN;

/**
 * This view is used to configure binds
 *
 */
public class ForwardingBindsView extends ConfigurationView implements 
    SuiConstants {

  //constants --------------------------------------------------------------

  private static final String HELP_TOPIC =
      "NetworkGroup-Forwarding-Bind";

  //attributes -------------------------------------------------------------

  //components
  private JCheckBox     chkPermitAnonymousBind;
  private JCheckBox     chkPermitSimpleBind;
  private JCheckBox     chkPermitSASLBind;
  /**
   * Holds the two radio buttons, the DN field and Browse; its titled border sets them apart from
   * the permit check boxes.
   */
  private BlankPanel    pnlClientDN;
  private     JRadioButton      radAllowAll;
  private     JRadioButton      radRestrictToDN;
  private JTextField    tfBindName;
  private JButton butBrowse;

  //Constructors -----------------------------------------------------------

  public ForwardingBindsView () {
    initComponents();
  }
  
  /**
   * Console info and model are set before initComponents and resetContent, which need them; any
   * ConfigurationViewException from the reset is swallowed, leaving the controls in their initial
   * state.
   */
  public ForwardingBindsView (ConsoleInfo consoleInfo, NetworkGroupBean model) {
    this.setConsoleInfo(consoleInfo);
    this.setDataModel(model);
    initComponents();
    try {
      resetContent();
    } catch (ConfigurationViewException e) {
    }
  }
  
  protected void initComponents () {
    
    // Both radio buttons share this listener, so whichever one is clicked, the DN field and Browse
    // follow the restrict choice; a white background marks the field editable, and null lets it
    // take the inherited background again.
    ActionListener bindToggleListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
	if (radRestrictToDN.isSelected()) {
	  tfBindName.setEnabled(true);
	  tfBindName.setBackground(Color.white);
	  butBrowse.setEnabled(true);
	} else {
	  tfBindName.setEnabled(false);
	  tfBindName.setBackground(null);
	  butBrowse.setEnabled(false);
	}
      }
    };
    
    radAllowAll       =
      new JRadioButton (IDARResourceSet.getString("groupForwardingBinds", "ALLOW_ALL"));
    radAllowAll.addActionListener(bindToggleListener);
    radRestrictToDN   =
      new JRadioButton(IDARResourceSet.getString("groupForwardingBinds", "RESTRICT")+":");
    radRestrictToDN.addActionListener(bindToggleListener);
    // The group makes the two radio buttons mutually exclusive; neither is selected until
    // resetContent runs.
    ButtonGroup group = new ButtonGroup();
    group.add(radAllowAll);
    group.add(radRestrictToDN);
    tfBindName             = new JTextField ();
    tfBindName.setToolTipText(IDARResourceSet.getString( "tooltip", "client_subordinate_dn"));
    // The field and Browse start disabled, which matches allow-all, so the panel is consistent
    // before resetContent sets the real state.
    tfBindName.setEnabled(false);
    tfBindName.setBackground(null);
    chkPermitAnonymousBind = new JCheckBox ();
    chkPermitSimpleBind    = new JCheckBox ();
    chkPermitSASLBind      = new JCheckBox ();
    butBrowse =
	ButtonFactory.createButton(
	   IDARResourceSet.getString("button", "BROWSE"));
    butBrowse.setToolTipText(IDARResourceSet.getString( "tooltip", "browse_dn"));
    ButtonFactory.resizeButton(butBrowse);
    butBrowse.setEnabled(false);
    
    butBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
	// Browsing needs console info; without it the click is only logged at level 6.
	ConsoleInfo consInfo = getConsoleInfo ();
	if (consInfo != null) {
	  // The modal dialog blocks here until it is closed and browses from the model's parent
	  // configuration; a chosen DN replaces the field text and fires a BlankPanelEvent, while
	  // cancelling leaves the field unchanged.
	  DirBrowserCombo dnDialog = new DirBrowserCombo (IDARUtilities.getParentJFrame(ForwardingBindsView.this), consInfo, getDataModel().getParentConfiguration());
	  dnDialog.setModal(true);
	  dnDialog.show();
	  if( !dnDialog.isCancel() ) {
	    tfBindName.setText(dnDialog.getSelectedDN()); 
	    fireBlankPanelEvent (new BlankPanelEvent (null));
	  }
	  dnDialog = null;
	} else {
	  Debug.println (6, "SearchControlView:BrowseButton: consoleInfo = "+consInfo);
	}
      }
    });

    //Layout
    int y;
    this.setLayout (new GridBagLayout());
    
    //Create the bind name area
    y = 0;
    pnlClientDN = new BlankPanel();
    pnlClientDN.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString (
			  "groupForwardingBinds", "CLIENT")));
    pnlClientDN.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y++;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    pnlClientDN.add (radAllowAll, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y++;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    pnlClientDN.add (radRestrictToDN, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    // A left inset of 26 indents the DN field under the restrict radio button; Browse shares its
    // row in column 1.
    gridBagConstraints.insets = new java.awt.Insets (9, 26, 9, 0);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    pnlClientDN.add (tfBindName, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 9, 9);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = y++;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    pnlClientDN.add (butBrowse, gridBagConstraints);

    // The outer panel uses its own row counter: the client box is row 0 and the three check boxes
    // are rows 1 to 3, each spanning the remaining width. Every component gets a fresh constraints
    // object, so no setting carries over between them.
    int y1 = 0;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y1++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridwidth = gridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    this.add (pnlClientDN, gridBagConstraints);    

    chkPermitAnonymousBind.setText (IDARResourceSet.getString("groupForwardingBinds", "PERMIT_ANON"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y1++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridwidth = gridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    this.add (chkPermitAnonymousBind, gridBagConstraints);    

    chkPermitSimpleBind.setText(IDARResourceSet.getString("groupForwardingBinds","PERMIT_SIMP"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y1++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridwidth = gridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    this.add (chkPermitSimpleBind, gridBagConstraints);    

    chkPermitSASLBind.setText(IDARResourceSet.getString("groupForwardingBinds","PERMIT_SASL"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y1++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0; //last item
    gridBagConstraints.gridwidth = gridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    this.add (chkPermitSASLBind, gridBagConstraints);    
  }
  


  // Implementation of ConfigurationView abstracts --------------------------

  public void applyChanges () throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean)getDataModel();
    // A null model applies nothing and raises no exception.
    if (model != null) {
      DN bName  = null;
      // Restrict-to-DN trims the field text, rejects it if empty, then parses it and rejects a DN
      // whose string form trims to empty. For example, a field of "  cn=proxy,o=example  " is
      // stored as the DN cn=proxy,o=example, while a field of only spaces raises the missing bind
      // DN error. Both errors are thrown before any setter runs, so the bean is left untouched.
      // Allow-all stores an empty DN instead.
      if( radRestrictToDN.isSelected() ) {
	String dnName = tfBindName.getText().trim();
	if ( (dnName.equals("")) )
	  throw new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_BIND_DN"));
	bName = new DN (dnName);
	if (bName.toString().trim ().equals ("")) {
	  throw new ConfigurationViewException(IDARResourceSet.getString("dialogDN", "ILLEGAL_DN_MESSAGE"));
	}	  
      } else
	bName = new DN ("");
      model.setBindName(bName);
      // Each check box maps to one permit flag, and all three are written whichever radio button
      // is selected.
      boolean permitAnonymousBind = chkPermitAnonymousBind.isSelected();
      model.setPermitAuthNone(permitAnonymousBind);
      boolean permitSimpleBind = chkPermitSimpleBind.isSelected();
      model.setPermitAuthSimple(permitSimpleBind);
      boolean permitSASLBind = chkPermitSASLBind.isSelected();
      model.setPermitAuthSASL(permitSASLBind);
    }
  }
  
  public JPanel getPanel () {
    return this;
  }
  
  public String getTitleText () {
    return IDARResourceSet.getString ("groupForwardingBinds", "TITLE");
  }

  public void resetContent () throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean)getDataModel();
    Debug.println ("ForwardingBindsView.resetContent: model="+model);

    if (model != null) {
      DN bindName = model.getBindName();
      // A bind name whose string trims to empty selects allow-all, the form applyChanges writes
      // for that choice; anything else selects restrict. Setting the buttons in code fires no
      // action event, so the enablement below repeats what the shared listener does.
      boolean rAll  = bindName.toString().trim().equals("");
      radAllowAll.setSelected(rAll);
      radRestrictToDN.setSelected(!rAll);
      if (rAll) {
	tfBindName.setEnabled(false);
	tfBindName.setBackground(null);
	butBrowse.setEnabled(false);
      } else {
	tfBindName.setEnabled(true);
	tfBindName.setBackground(Color.white);
	butBrowse.setEnabled(true);
      }
      // The field shows the DN text even under allow-all, where the field is disabled.
      tfBindName.setText(bindName.toString());
      chkPermitAnonymousBind.setSelected(model.getPermitAuthNone());
      chkPermitSimpleBind.setSelected(model.getPermitAuthSimple());
      chkPermitSASLBind.setSelected(model.getPermitAuthSASL());
    }

  }

  public String getHelpTopic () {
    return HELP_TOPIC;
  }

  //static functions -------------------------------------------------------
  /**
   *   For debugging
   *
   *   @param args the command line arguments
   */
  public static void main (String args[]) {
    // Debug launcher: builds the view with no console info or model, so the controls stay in their
    // initial state; closing the window exits the JVM.
    javax.swing.JFrame frame = new javax.swing.JFrame (); //DEBUG
    frame.addWindowListener (new WindowAdapter () {

      public void windowClosing (WindowEvent e) {
	java.awt.Window window = e.getWindow ();
	window.setVisible (false);
	window.dispose ();
	System.exit (0);
      }
    });
    frame.getContentPane ().add (new ForwardingBindsView());
    frame.pack ();
    frame.setVisible(true);    
  }

}
