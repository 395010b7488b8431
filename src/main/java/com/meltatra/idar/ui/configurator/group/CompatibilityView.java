package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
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

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This view displays the compatibility attributes of an IDAR network group
 */

public class CompatibilityView extends ConfigurationView implements SuiConstants {

  private static final String HELP_TOPIC = "NetworkGroup-Compatibility";

  private JTextArea txtNote;
  private JTextArea txtAllowNullNote;

  private JLabel lblMultLDAPv2Bind;

  private JCheckBox chkEnableLDAPv2Bind;
  private JCheckBox chkEnableNullSADL;

  /**
  * Construct an empty view
  */
  public CompatibilityView() {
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
  public CompatibilityView(ConsoleInfo info, NetworkGroupBean model) {
    // Set the console info and data model, then create the components
    // and reset the content
    setConsoleInfo(info);
    // The model is set before the components exist because initComponents does not read it here.
    setDataModel(model);
    // The components must exist before resetContent, which writes the model's values into the
    // check boxes.
    initComponents();

    // Any failure while loading the content is ignored, so the view opens with the check boxes as
    // they were built, unselected.
    try {
      resetContent();
    } catch (ConfigurationViewException e) {
    }
  }

  /**
  * This method is called from within the constructor to initialize the view
  */
  protected void initComponents() {
    // Create the components
    txtNote = new JTextArea();
    txtAllowNullNote = new JTextArea();

    chkEnableLDAPv2Bind =
        new JCheckBox(IDARResourceSet.getString("groupCompatibility",
            "ENABLE_V2_BIND"));
    chkEnableNullSADL =
        new JCheckBox(IDARResourceSet.getString("groupCompatibility",
            "ENABLE_NULL_SADL"));

    // Only selecting the box asks for confirmation; clearing it is accepted without a prompt.
    chkEnableLDAPv2Bind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (chkEnableLDAPv2Bind.isSelected()) {
          // Only an explicit No undoes the selection. Closing the dialog returns CLOSED_OPTION, so
          // the box stays selected.
          if (JOptionPane.showConfirmDialog(null,
              IDARResourceSet.getString("groupCompatibility",
              "NOTE_WARNING"),
              IDARResourceSet.getString("groupCompatibility",
              "TITLE_WARNING"), JOptionPane.YES_NO_OPTION) ==
              JOptionPane.NO_OPTION) {
            // setSelected does not fire an ActionEvent, so this does not re-enter the listener.
            chkEnableLDAPv2Bind.setSelected(false);
          }
        }
      }
    });

    // Initialize the components
    setLayout(new GridBagLayout());

    txtNote.setText(IDARResourceSet.getString("groupCompatibility",
        "NOTE"));
    txtNote.setEditable(false);
    // Matching the panel background makes the read-only text area look like a label.
    txtNote.setBackground(getBackground());
    txtNote.setLineWrap(true);
    txtNote.setWrapStyleWord(true);
    // The maximum size is fixed to the preferred size of the text at this point.
    txtNote.setMaximumSize(txtNote.getPreferredSize());

    txtAllowNullNote.setText(IDARResourceSet.getString(
        "groupCompatibility", "ALLOW_SADL_NULL_NOTE"));
    txtAllowNullNote.setEditable(false);
    txtAllowNullNote.setBackground(getBackground());
    txtAllowNullNote.setLineWrap(true);
    txtAllowNullNote.setWrapStyleWord(true);
    txtAllowNullNote.setMaximumSize(txtAllowNullNote.getPreferredSize());

    // Add the components to the view
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The note spans two columns, while the check boxes in the same column 0 span one.
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(txtNote, gbc);

    gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(chkEnableLDAPv2Bind, gbc);

    gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 0, 9);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(txtAllowNullNote, gbc);

    gbc = new GridBagConstraints();

    gbc.insets = new Insets(9, 9, 9, 9);
    gbc.gridx = 0;
    gbc.gridy = 3;
    // Only the last row has weights, so it absorbs all extra space and keeps the rows above packed
    // at the top.
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(chkEnableNullSADL, gbc);

  }

  /**
  * Sync the user interface with the data model, i.e. populate the data model
  * with the contents of the user interface
  *
  * @exception ConfigurationViewException when a field is not filled in correctly
  */
  public void applyChanges() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();

    // With no model, nothing is written and the check box states are discarded.
    if (model != null) {
      model.setAllowMultiLdapV2Bind(chkEnableLDAPv2Bind.isSelected());
      model.setAllowNullSADL(chkEnableNullSADL.isSelected());
    }
  }

  /**
  * Return the view's main component.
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
    return IDARResourceSet.getString("groupCompatibility", "TITLE");
  }

  /**
  * Sync the user interface with the data model, i.e. populate the user
  * interface with the contents of the data model.
  *
  * @exception ConfigurationViewException in case of problem refreshing data
  */
  public void resetContent() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();

    Debug.println("CompatibilityView.resetContent: model=" + model);

    // With no model, the check boxes keep their current state.
    if (model != null) {
      chkEnableLDAPv2Bind.setSelected(model.getAllowMultiLdapV2Bind());
      chkEnableNullSADL.setSelected(model.getAllowNullSADL());
    }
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
    // The no-argument constructor has no model, so both boxes start unselected.
    f.getContentPane().add(new CompatibilityView());
    f.pack();
    f.setVisible(true);
  }
}
