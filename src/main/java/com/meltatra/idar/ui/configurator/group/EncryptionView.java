package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This view displays the encryption attributes of an IDAR network group
 */

public class EncryptionView extends ConfigurationView implements SuiConstants {

  private static final String HELP_TOPIC = "NetworkGroup-Encryption";

  private BlankPanel pnlClientSSLPolicy;

  private JRadioButton radClientUnavailable;
  private JRadioButton radClientOptional;
  private JRadioButton radClientRequired;

  private SSLPolicyPanel pnlReferralSSLPolicy;

  /**
  * Construct an empty view
  */
  public EncryptionView() {
    initComponents();
  }

  /**
  * Construct the view- create the user interface and populate it with the data
  * model
  *
  * @param info the console information needed to get the login credentials and
  *             connection information
  * @param model the data model containing the data to display in this view
  */
  public EncryptionView(ConsoleInfo info, NetworkGroupBean model) {
    // Set the console info and data model, then create the components
    // and reset the content
    setConsoleInfo(info);
    // The model is stored before the components exist, and resetContent reads it only once they
    // are built.
    setDataModel(model);
    initComponents();

    try {
      // Load failures are ignored, leaving every radio button unselected.
      resetContent();
    } catch (ConfigurationViewException e) {
    }
  }
  /**
  * This method is called from within the constructor to initialize the view
  */

  protected void initComponents() {
    // Create the components
    pnlClientSSLPolicy = new BlankPanel();
    pnlClientSSLPolicy.addBlankPanelListener(this);

    radClientUnavailable = new JRadioButton();
    radClientOptional = new JRadioButton();
    radClientRequired = new JRadioButton();

    pnlReferralSSLPolicy = new SSLPolicyPanel();
    pnlReferralSSLPolicy.addBlankPanelListener(this);

    // Create the button group
    ButtonGroup grpClientSSLPolicy = new ButtonGroup();
    
    grpClientSSLPolicy.add(radClientUnavailable);
    grpClientSSLPolicy.add(radClientOptional);
    grpClientSSLPolicy.add(radClientRequired);
    
    // Initialize the components
    setLayout(new GridBagLayout());

    pnlClientSSLPolicy.setBorder(BorderFactory.createTitledBorder(
        IDARResourceSet.getString("groupEncryption",
        "CLIENT_SSL_POLICY")));
    pnlClientSSLPolicy.setLayout(new GridBagLayout());

    radClientUnavailable.setText(IDARResourceSet.getString(
        "groupEncryption", "CLIENT_UNAVAILABLE"));

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    pnlClientSSLPolicy.add(radClientUnavailable, gbc);

    radClientOptional.setText(IDARResourceSet.getString(
        "groupEncryption", "CLIENT_OPTIONAL"));

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    pnlClientSSLPolicy.add(radClientOptional, gbc);

    radClientRequired.setText(IDARResourceSet.getString(
        "groupEncryption", "CLIENT_REQUIRED"));

    gbc = new GridBagConstraints();
    gbc.insets = new Insets(9, 9, 9, 9);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    pnlClientSSLPolicy.add(radClientRequired, gbc);

    // Add the components to the view

    gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, which makes this panel the last one in its
    // row.
    gbc.gridwidth = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(pnlClientSSLPolicy, gbc);

    gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 9, 9);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1;
    // This panel is the only component with a vertical weight, so it takes all extra height and
    // keeps the client panel at the top.
    gbc.weighty = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(pnlReferralSSLPolicy, gbc);
  }

  /**
  * Return the view's main component
  *
  * @return the main component of this view
  */
  public JPanel getPanel() {
    return this;
  }

  /**
  * Return the text that is used as the display title for this view (i.e. the
  * text that is displayed on the tab for this view).
  *
  * @return the short title text for this view
  */
  public String getTitleText() {
    return IDARResourceSet.getString("groupEncryption", "TITLE");
  }

  /**
  * Return the help topic that this view should use when help is requested
  *
  * @return the topic to be used for the online help
  */
  public String getHelpTopic() {
    return HELP_TOPIC;
  }

  /**
  * Sync the user interface with the data model, i.e. populate the user
  * interface with the contents of the data model.
  *
  * @exception ConfigurationViewException in case of problem refreshing data
  */
  public void resetContent() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();

    Debug.println("EncryptionViewView.resetContent: model=" + model);

    if (model != null) {
      String clientSSLPolicy = model.getSSLPolicy();

      // A policy other than these three strings leaves the buttons as they were, possibly with
      // none selected.
      if (clientSSLPolicy.equals("ssl_unavailable")) {
        radClientUnavailable.setSelected(true);
        radClientRequired.setSelected(false);
        radClientOptional.setSelected(false);
      } else if (clientSSLPolicy.equals("ssl_required")) {
        radClientUnavailable.setSelected(false);
        radClientRequired.setSelected(true);
        radClientOptional.setSelected(false);
      } else if (clientSSLPolicy.equals("ssl_optional")) {
        radClientUnavailable.setSelected(false);
        radClientRequired.setSelected(false);
        radClientOptional.setSelected(true);
      }

      String refSSLPolicy = model.getRefSSLPolicy();

      // Unlike the client policy, any unrecognised referral policy is shown as optional.
      if (refSSLPolicy.equals("ssl_unavailable")) {
        pnlReferralSSLPolicy.setRadSSLUnavailable();
      } else if (refSSLPolicy.equals("ssl_required")) {
        pnlReferralSSLPolicy.setRadSSLRequired();
      } else {
        pnlReferralSSLPolicy.setRadSSLOptional();
      }
    }
  }

  /**
  * Sync the user interface with the data model, i.e. populate the data model
  * with the contents of the user interface
  *
  * @exception ConfigurationViewException when a field is not filled in
  *            correctly
  */
  public void applyChanges() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();

    if (model != null) {
      // When no button is selected, ssl_optional is stored. For example, a loaded policy of "x"
      // selects nothing, and applying then saves "ssl_optional".
      if (radClientUnavailable.isSelected()) {
        model.setSSLPolicy("ssl_unavailable");
      } else if (radClientRequired.isSelected()) {
        model.setSSLPolicy("ssl_required");
      } else {
        model.setSSLPolicy("ssl_optional");
      }

      // A disabled referral panel always stores ssl_unavailable, whatever its radio buttons show.
      if (pnlReferralSSLPolicy.isPanelEnabled()) {
        if (pnlReferralSSLPolicy.isSSLUnavailable()) {
          model.setRefSSLPolicy("ssl_unavailable");
        } else if (pnlReferralSSLPolicy.isSSLRequired()) {
          model.setRefSSLPolicy("ssl_required");
        } else {
          model.setRefSSLPolicy("ssl_optional");
        }
      } else {
        model.setRefSSLPolicy("ssl_unavailable");
      }
    }
  }

  /**
  * Test the view
  *
  * @param args command-line arguments
  */

  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        Window w = e.getWindow();
        w.setVisible(false);
        w.dispose();
        System.exit(0);
      }
    });
    f.getContentPane().add(new EncryptionView());
    f.pack();
    f.setVisible(true);
  }
}
