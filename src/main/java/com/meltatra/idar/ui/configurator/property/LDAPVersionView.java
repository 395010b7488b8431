/*
 * Swing configuration panel for choosing which LDAP protocol versions a server supports and which
 * version it uses, kept in step with an LDAPServerPropertyBean. The constructors build the widgets
 * through initComponents, then resetContent copies the bean's version strings into two
 * radio-button groups, and applyChanges writes the selections back as the strings "2", "3" or
 * "23". The two groups are linked by listeners: supporting only version 2 forces the use choice to
 * version 2 and disables the others, while supporting both re-enables them.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * A configuration view for the LDAP version information of any
 * IDAR resource.
 */

public class LDAPVersionView extends ConfigurationView
  implements SuiConstants, IDARConstants
{

  /**
   * Construct a view using the ConsoleInfo but without an associated
   * data model.
   */
  public LDAPVersionView(ConsoleInfo console)
  {
    info = console;
    // No model is set and resetContent is not called, so every radio button starts unselected
    // until a model is supplied and resetContent runs.
    initComponents();
  }

  /**
   * Construct a view using the ConsoleInfo with the given data model
   * to be displayed.
   */
  public LDAPVersionView(ConsoleInfo console, LDAPServerPropertyBean bean)
  {
    info = console;
    setDataModel(bean);
    // The widgets must exist before resetContent runs, because it dereferences the radio-button
    // fields, which are still null until initComponents assigns them.
    initComponents();
    try
    {
      resetContent();
    }
    catch(ConfigurationViewException ex)
    {
        // not thrown in our implementation
    }
  }

  /**
   * Update the view with the current contents of the model.
   */
  public void resetContent() throws ConfigurationViewException
  {
    // The cast requires any model set on this view to be an LDAPServerPropertyBean, or it throws
    // ClassCastException.
    LDAPServerPropertyBean model = (LDAPServerPropertyBean)getDataModel();

    Debug.println(7, "LDAPVersionView.resetContent: model="+ model);
    // With no model, the current selections are left untouched.
    if (model != null)
    {
      // Only the exact string "2" means version 2 alone; any other value, such as "23" or "3",
      // takes the else branch and selects support for both versions.
      String str = model.getSupportedVersion();
      if (str.equals("2"))
      {
        radSupportLDAPv2.setSelected(true);
        // The use buttons are disabled here, but unlike the radSupportLDAPv2 listener, the use
        // choice is not forced to version 2; the code below takes it straight from the model.
        radUseLDAPv3.setEnabled(false);
        radUseWhatever.setEnabled(false);
      }
      else // "23"
      {
        radSupportLDAPv2and3.setSelected(true);
        radUseLDAPv3.setEnabled(true);
        radUseWhatever.setEnabled(true);
      }

      // "2" and "3" pick a single version; every other value falls through to radUseWhatever.
      str = model.getUseVersion();
      if (str.equals("2"))
      {
        radUseLDAPv2.setSelected(true);
      }
      else if (str.equals("3"))
      {
        radUseLDAPv3.setSelected(true);
      }
      else // "23"
      {
        radUseWhatever.setSelected(true);
      }
    }
  }

  /**
   * Save the current contents of the view directly into the model.
   */
  public void applyChanges() throws ConfigurationViewException
  {
    LDAPServerPropertyBean model = (LDAPServerPropertyBean)getDataModel();

    Debug.println(7, "LDAPVersionView.applyChanges: model="+ model);
    if (model != null)
    {
      // If neither support button is selected, for example in a view that was built without a
      // model and never reset, the supported version in the model stays unchanged.
      if (radSupportLDAPv2.isSelected())
      {
        model.setSupportedVersion("2");
      }
      else if (radSupportLDAPv2and3.isSelected())
      {
        model.setSupportedVersion("23");
      }

      // The same rule applies to the use group: with no selection, the model's use version is not
      // written.
      if (radUseLDAPv2.isSelected())
      {
        model.setUseVersion("2");
      }
      else if (radUseLDAPv3.isSelected())
      {
        model.setUseVersion("3");
      }
      else if (radUseWhatever.isSelected())
      {
        model.setUseVersion("23");
      }
    }
  }

  /**
   * Return the JPanel associated with this ConfigurationView, if any.
   */
  public JPanel getPanel()
  {
    // Returning this compiles only because ConfigurationView is itself a JPanel, so the view is
    // its own panel.
    return this;
  }

  /**
   * Return the string which will be used to title the view -- should
   * be short and meaningful.
   */
  public String getTitleText()
  {
    // The title comes from the "propertyLDAPServerLDAP" resource group, like every label in this
    // view.
    return IDARResourceSet.getString("propertyLDAPServerLDAP", "TITLE");
  }

  /**
   * Return the help topic to be used when this view is displayed.
   */
  public String getHelpTopic()
  {
    return HELP_TOPIC;
  }


  // Method to setup the UI appearance of this View
  // =========================================================================
  protected void initComponents()
  {
    // set up note text field
    txtNote = new JTextArea();
    txtNote.setText(IDARResourceSet.getString("propertyLDAPServerLDAP",
                                              "NOTE"));
    txtNote.setEditable(false);
    // The area copies the panel background and is not editable, so the note reads as wrapped label
    // text rather than an input field.
    txtNote.setBackground(getBackground());
    txtNote.setLineWrap(true);
    txtNote.setWrapStyleWord(true);

    // support LDAP panel
    pnlSupport = new BlankPanel();
    pnlSupport.addBlankPanelListener(this);
    pnlSupport.setBorder(BorderFactory.createTitledBorder(
                           IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                     "LDAP_VERSION")));

    radSupportLDAPv2and3 = new JRadioButton(
                                 IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                           "LDAP_V3"));
    // This listener refers to radUseLDAPv3 and radUseWhatever before they are created below; that
    // works because it only runs on a click, after initComponents has assigned them.
    radSupportLDAPv2and3.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          radUseLDAPv3.setEnabled(true);
          radUseWhatever.setEnabled(true);
        }
      }
    );

    radSupportLDAPv2 = new JRadioButton(
                                 IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                           "LDAP_V2"));
    radSupportLDAPv2.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Selecting version 2 deselects the other use buttons in the same ButtonGroup, so the
          // model cannot be left supporting only version 2 while using version 3.
          radUseLDAPv2.setSelected(true);
          radUseLDAPv3.setEnabled(false);
          radUseWhatever.setEnabled(false);
        }
      }
    );
    
    // Putting the two support buttons in one group makes them mutually exclusive, so at most one
    // of the "2" and "23" branches in applyChanges can apply.
    ButtonGroup bg = new ButtonGroup();
    bg.add(radSupportLDAPv2and3);
    bg.add(radSupportLDAPv2);


    // use LDAP panel
    pnlUse = new BlankPanel();
    pnlUse.addBlankPanelListener(this);
    pnlUse.setBorder(BorderFactory.createTitledBorder(
                           IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                     "LDAP_TO_USE")));

    radUseWhatever = new JRadioButton(
                                 IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                           "LDAP_CLIENT"));
    radUseLDAPv3 = new JRadioButton(
                                 IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                           "LDAP_V3_ONLY"));
    radUseLDAPv2 = new JRadioButton(
                                 IDARResourceSet.getString("propertyLDAPServerLDAP",
                                                           "LDAP_V2_ONLY"));
    // Reassigning bg does not undo the first grouping, because ButtonGroup.add registers the group
    // in each button's model.
    bg = new ButtonGroup();
    bg.add(radUseWhatever);
    bg.add(radUseLDAPv3);
    bg.add(radUseLDAPv2);


    // setup panel layouts before laying components out
    pnlSupport.setLayout(new GridBagLayout());
    pnlUse.setLayout(new GridBagLayout());
    setLayout(new GridBagLayout());


    // configure panel supportLDAP
    int row = 0;
    GridBagConstraints c = new GridBagConstraints();
    // The first row has no bottom inset and the last row has a 9-pixel one, so stacked rows are 9
    // pixels apart: the next row's top inset of 9 plus this row's bottom of 0.
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    // REMAINDER ends the row at this component, so each button sits alone on its own line.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    pnlSupport.add(radSupportLDAPv2and3, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 9, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    pnlSupport.add(radSupportLDAPv2, c);


    // configure panel useLDAP
    row = 0;
    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    pnlUse.add(radUseWhatever, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    pnlUse.add(radUseLDAPv3, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 9, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    pnlUse.add(radUseLDAPv2, c);


    // configure main panel
    row = 0;
    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.WEST;
    // BOTH lets the wrapping note grow in both directions; the version panels below only stretch
    // horizontally.
    c.fill = GridBagConstraints.BOTH;
    add(txtNote, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(pnlSupport, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 9, 9);
    c.gridx = 0;
    c.gridy = row++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    // Only the last row has vertical weight, so extra height goes to that row, and the NORTHWEST
    // anchor keeps pnlUse at the top of it, with the whole content packed upward.
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(pnlUse, c);
  }


  // main method for stand alone testing
  // =========================================================================
  public static void main(String[] args)
  {
    JFrame jf = new JFrame();
    jf.addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          Window w = e.getWindow();
          w.setVisible(false);
          w.dispose();
          // Closing the test frame ends the JVM, since this frame is the only window the test
          // shows.
          System.exit(0);
        }
      }
    );
    // A null ConsoleInfo is accepted here because the constructor only stores it.
    jf.getContentPane().add(new LDAPVersionView(null,
                                                new LDAPServerPropertyBean()));
    jf.pack();
    jf.setVisible(true);
  }


  //
  //
  // Implementation
  // ========================================================================
  //
  //

  private static final String HELP_TOPIC = "Property-LDAPServer-LDAPVersion";

  // Resources
  // ========================================================================
  private ConsoleInfo info;


  // UI Components
  // ========================================================================
  private JTextArea     txtNote;
  private BlankPanel    pnlSupport;
  /**
   * The support group maps to the model's supported version: radSupportLDAPv2 is "2" and
   * radSupportLDAPv2and3 is "23".
   */
  private JRadioButton  radSupportLDAPv2;
  private JRadioButton  radSupportLDAPv2and3;
  private BlankPanel    pnlUse;
  /**
   * The use group maps to the model's use version: radUseLDAPv2 is "2", radUseLDAPv3 is "3" and
   * radUseWhatever is "23"; the last two are enabled only while both versions are supported.
   */
  private JRadioButton  radUseLDAPv2;
  private JRadioButton  radUseLDAPv3;
  private JRadioButton  radUseWhatever;
}
