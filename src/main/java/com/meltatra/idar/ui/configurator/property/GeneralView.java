/*
 * Edits the host, port, secure port, keep-alive interval and TCP no-delay setting of an
 * LDAPServerPropertyBean held as the view's data model. resetContent copies bean values into the
 * form fields. applyChanges validates the fields and writes them back, throwing
 * ConfigurationViewException with a localized message at the first bad value. Clearing the
 * no-delay box opens a modal warning, and the user's answer decides whether the box stays cleared.
 * initComponents must run before either method, because both read the widgets it creates.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GeneralView extends ConfigurationView implements SuiConstants
{
  private static final String HELP_TOPIC = "Property-LDAPServer-Settings";

  private JLabel lblHost;
  private JTextField tfHost;
  private JLabel lblPort;
  private JTextField tfPort;
  private JLabel lblSecurePort;
  private JTextField tfSecurePort;

  private JLabel lblKeepAlive;
  private JTextField tfKeepAlive;

  private JCheckBox chkTCPNoDelay;

  // confirmation dialog
  protected JOptionPane opMessage;
  protected JDialog dMessage;

  /**
   * Creates new form GeneralView
   */
  public GeneralView(ConsoleInfo consoleInfo)
  {
    initComponents();
  }

  /**
   * Creates new form GeneralView
   */
  public GeneralView(ConsoleInfo consoleInfo, LDAPServerPropertyBean bean)
  {
    // The model is set before the widgets are built and is then copied into them; a
    // ConfigurationViewException from resetContent is caught here and not passed on.
    setDataModel(bean);
    initComponents();
    try
    {
      resetContent();
    }
    catch( ConfigurationViewException ex )
    {
    }
  }

  /**
   * Refreshes the UI from the model
   * 
   * @exception com.meltatra.idar.ui.common.configuration.ConfigurationViewException
   */
  public void resetContent() throws ConfigurationViewException
  {
    LDAPServerPropertyBean bean = (LDAPServerPropertyBean) getDataModel();
    if( bean != null )
    {
      tfHost.setText(bean.getHost());
      tfPort.setText(bean.getPort().toString());
      // A missing secure port shows as an empty field, which applyChanges turns back into null.
      if( bean.getSecurePort() != null )
      {
        tfSecurePort.setText(bean.getSecurePort().toString());
      }
      else
      {
        tfSecurePort.setText("");
      }
      tfKeepAlive.setText(bean.getKeepAliveInterval().toString());
      chkTCPNoDelay.setSelected(bean.getNoDelay().booleanValue());
    }
  }

  /**
   * Applies changes to the model
   * 
   * @exception com.meltatra.idar.ui.common.configuration.ConfigurationViewException
   */
  public void applyChanges() throws ConfigurationViewException
  {
    LDAPServerPropertyBean bean = (LDAPServerPropertyBean) getDataModel();
    if( bean != null )
    {
      // A blank or whitespace-only host is rejected, but the host is stored untrimmed, so " ldap "
      // keeps its spaces.
      if( tfHost.getText().trim().equals("") )
      {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_HOST"));
      }

      bean.setHost(tfHost.getText());
      // Integer parsing rejects empty text and values beyond int range: "389" becomes 389, while
      // "" or "99999999999" throws NumberFormatException and is reported as ERR_NO_PORT. Fields
      // are written one by one, so when this fails the bean already holds the new host.
      try
      {
        bean.setPort(new Integer(tfPort.getText()));
      }
      catch( java.lang.NumberFormatException e )
      {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_PORT"));
      }

      // An empty secure port is allowed and clears the value to null; any other text must parse as
      // an int.
      if( !tfSecurePort.getText().trim().equals("") )
      {
        try
        {
          bean.setSecurePort(new Integer(tfSecurePort.getText()));
        }
        catch( java.lang.NumberFormatException e )
        {
          throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_SPORT"));
        }
      }
      else
      {
        bean.setSecurePort(null);
      }

      // Keep-alive has its own blank check plus the parse guard, and both report the same
      // ERR_NO_KEEP_ALIVE message.
      if( tfKeepAlive.getText().trim().equals("") )
      {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_KEEP_ALIVE"));
      }
      try
      {
        bean.setKeepAliveInterval(new Integer(tfKeepAlive.getText()));
      }
      catch( java.lang.NumberFormatException e )
      {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_KEEP_ALIVE"));
      }

      // An unchecked box stores false; a checked box stores null rather than true.
      if( !chkTCPNoDelay.isSelected() )
      {
        bean.setNoDelay(false);
      }
      else
      {
        bean.setNoDelay(null);
      }
    }
  }

  /**
   * Returns the panel containing the display view for this object.
   * 
   * @return The panel containing the display view for this object.
   */
  public JPanel getPanel()
  {
    // The view is itself the panel, so a container such as LDAPServerPropertyView can add it as a
    // tab directly.
    return this;
  }

  /**
   * Returns the initial title to use for the panel that contains this dialog.
   * 
   * @return The initial title to use for the panel that contains this dialog.
   */
  public String getTitleText()
  {
    return IDARResourceSet.getString("propertyLDAPServerSettings", "TITLE");
  }

  /**
   * Returns help topic related to this panel.
   * 
   * @return The help topic related to this panel.
   */
  public String getHelpTopic()
  {
    return HELP_TOPIC;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  protected void initComponents()
  {
    tfHost = new JTextField();
    lblHost = new JLabel(IDARResourceSet.getString("propertyLDAPServerSettings", "HOST") + ":");
    lblHost.setLabelFor(tfHost);

    // The port, secure port and keep-alive fields are six columns wide and share
    // FilteredInputDocument.allowDigitsOnly as their document.
    tfPort = new JTextField(6);
    tfPort.setDocument(FilteredInputDocument.allowDigitsOnly());
    lblPort = new JLabel(IDARResourceSet.getString("propertyLDAPServerSettings", "PORT") + ":");
    lblPort.setLabelFor(tfPort);

    tfSecurePort = new JTextField(6);
    tfSecurePort.setDocument(FilteredInputDocument.allowDigitsOnly());
    lblSecurePort = new JLabel(
        IDARResourceSet.getString("propertyLDAPServerSettings", "SECURE_PORT") + ":");
    lblSecurePort.setLabelFor(tfSecurePort);

    tfKeepAlive = new JTextField(6);
    tfKeepAlive.setDocument(FilteredInputDocument.allowDigitsOnly());
    lblKeepAlive = new JLabel(
        IDARResourceSet.getString("propertyLDAPServerSettings", "KEEP_ALIVE") + ":");
    lblKeepAlive.setLabelFor(tfKeepAlive);

    // One option pane is kept and reused for every no-delay warning; a fresh dialog is built from
    // it each time.
    opMessage = new JOptionPane();
    dMessage = new JDialog();

    chkTCPNoDelay = new JCheckBox(IDARResourceSet.getString("groupNetwork", "NO_DELAY"));
    // Reacts only when the click leaves the box cleared; ticking it again shows nothing.
    chkTCPNoDelay.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if( !chkTCPNoDelay.isSelected() )
        {
          opMessage.setMessage(IDARResourceSet.getString("dialogTCPNoDelay", "NOTE"));
          opMessage.setMessageType(JOptionPane.WARNING_MESSAGE);
          opMessage.setOptionType(JOptionPane.YES_NO_OPTION);
          // createDialog wraps the shared pane in a new dialog parented to the frame found from
          // this view. Because it is modal, show blocks until the user answers; the dialog is then
          // disposed and the pane's value read.
          dMessage = opMessage.createDialog(IDARUtilities.getParentFrame(GeneralView.this),
              IDARResourceSet.getString("dialogTCPNoDelay", "TITLE"));
          opMessage.revalidate();
          dMessage.setModal(true);
          dMessage.pack();
          dMessage.show();
          dMessage.dispose();

          // Closing the dialog without pressing a button leaves null, which keeps the box cleared
          // just as Yes does; No or any other value puts the tick back.
          Object buttonSelected = opMessage.getValue();
          if( buttonSelected == null )
          {
            chkTCPNoDelay.setSelected(false);
          }
          else
          {
            if( buttonSelected instanceof Integer )
            {
              int selection = ((Integer) buttonSelected).intValue();
              if( selection == JOptionPane.NO_OPTION )
              {
                chkTCPNoDelay.setSelected(true);
              }
              else if( selection == JOptionPane.YES_OPTION )
              {
                chkTCPNoDelay.setSelected(false);
              }
              else
              {
                // reset back to checked
                chkTCPNoDelay.setSelected(true);
              }
            }
            else
            {
              // reset back to checked
              chkTCPNoDelay.setSelected(true);
            }
          }
          // clear the value for the next time the dialog is shown
          opMessage.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
      }
    });

    // Two-column grid: labels are right-aligned in column 0 and inputs sit in column 1. nRow is
    // read for each label and post-incremented with its field, so each pair shares a row: host on
    // row 0, keep-alive on row 3, the checkbox on row 4.
    setLayout(new GridBagLayout());
    GridBagConstraints c;
    int nRow = 0;

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 0);
    c.gridx = 0;
    c.gridy = nRow;
    c.anchor = GridBagConstraints.NORTHEAST;
    add(lblHost, c);

    // Only the host field stretches across the width; the numeric fields keep their preferred
    // width, anchored left.
    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 1;
    c.gridy = nRow++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    add(tfHost, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 0);
    c.gridx = 0;
    c.gridy = nRow;
    c.anchor = GridBagConstraints.NORTHEAST;
    add(lblPort, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 1;
    c.gridy = nRow++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    add(tfPort, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 0);
    c.gridx = 0;
    c.gridy = nRow;
    c.anchor = GridBagConstraints.NORTHEAST;
    add(lblSecurePort, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 1;
    c.gridy = nRow++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    add(tfSecurePort, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 0);
    c.gridx = 0;
    c.gridy = nRow;
    c.anchor = GridBagConstraints.NORTHEAST;
    add(lblKeepAlive, c);

    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 1;
    c.gridy = nRow++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    add(tfKeepAlive, c);

    // The checkbox spans both columns, and its weighty of 1 takes all spare height, pushing the
    // rows above it to the top.
    c = new GridBagConstraints();
    c.insets = new Insets(9, 9, 0, 9);
    c.gridx = 0;
    c.gridy = nRow++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    c.weighty = 1.0;
    add(chkTCPNoDelay, c);
  }

  /**
   * Stand-alone demo that shows the view in a frame with no console info and a new bean; closing
   * the window ends the JVM.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        Window w = e.getWindow();
        w.setVisible(false);
        w.dispose();
        System.exit(0);
      }
    });
    frame.getContentPane().add(new GeneralView(null, new LDAPServerPropertyBean()));
    frame.pack();
    frame.setVisible(true);
  }
}
