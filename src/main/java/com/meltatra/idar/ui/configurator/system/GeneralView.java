/*
 * Edits a system bean's host, port and secure port through three text fields laid out as
 * label/field rows in a two-column grid. resetContent copies the bean's values into the fields, or
 * disables the whole view when there is no bean. applyChanges writes the fields back to the bean
 * and throws ConfigurationViewException with a localized message when a port does not parse or
 * when both ports are equal. The constructor that takes a bean calls resetContent only after
 * initComponents, because resetContent writes into the fields that initComponents creates.
 */
package com.meltatra.idar.ui.configurator.system;

import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;
import com.belrovio.management.nmclf.SuiTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/*
 *
 * <b>IDAR Configurator General view.</b>
 */
public class GeneralView extends ConfigurationView implements SuiConstants
{
  /**
   * Returned unchanged by getHelpTopic.
   */
  private static final String HELP_TOPIC = "System-Settings";

  private SuiTextField tfHost;
  private JLabel lblHost;

  private SuiTextField tfPort;
  private JLabel lblPort;

  private SuiTextField tfSecurePort;
  private JLabel lblSecurePort;

  
/**
 * Creates the panel
 */
public GeneralView()
{
  // Neither console info nor a data model is set by this path beyond the null passed on.
  this(null);
}


/**
 * Creates the panel
 */
public GeneralView(ConsoleInfo consoleInfo)
{
  setConsoleInfo(consoleInfo);
  initComponents();
}


/**
 * Creates the panel
 */
public GeneralView(ConsoleInfo consoleInfo, SystemBean system)
{
  setConsoleInfo(consoleInfo);
  setDataModel(system);
  initComponents();
  // As shown, resetContent throws no ConfigurationViewException itself, so the empty catch only
  // satisfies its declared throws clause.
  try
  {
    resetContent();
  }
  catch (ConfigurationViewException e)
  {
  }
}


/**
 * @inheritDoc
 */
public void resetContent() throws ConfigurationViewException
{
  // The data model must be a SystemBean; any other type fails this cast with ClassCastException.
  SystemBean system = (SystemBean )getDataModel();

  Debug.println(7, "GeneralView.resetContent: system=" + system);

  if (system != null)
  {
    setViewEnabled(true);
    tfHost.setText(system.getHost());
    // The port is converted without a null check, while the secure port below has a null branch.
    tfPort.setText(system.getPort().toString());
    Integer ldapsPort = system.getLdapsPort();

    if (ldapsPort != null)
    {
      tfSecurePort.setText(ldapsPort.toString());
    }
    else
    {
      // A null secure port is shown as an empty field, and applyChanges turns an empty field back
      // into null.
      tfSecurePort.setText("");
    }

  }
  else
  {
    setViewEnabled(false);
  }
}


/**
 *
 * @throws ConfigurationViewException
 */
public void applyChanges() throws ConfigurationViewException
{
  Debug.println(7, "GeneralView.applyChanges");

  SystemBean system = (SystemBean )getDataModel();

  Debug.println(7, "GeneralView.applyChanges: system=" + system);
    
  if (system != null)
  {
    // The host is stored before either port is validated, so a port error thrown below still
    // leaves the new host in the bean.
    system.setHost(tfHost.getText());
    setEventFiringEnabled(false);
    // Reads the host back from the bean so the field shows what the bean actually kept, with the
    // view's event firing switched off around this refresh.
    tfHost.setText(system.getHost());
    setEventFiringEnabled(true);

    Integer port = null;

    try
    {
      // Empty text or a value beyond int range, such as "" or "3000000000", throws
      // NumberFormatException and ends in ERR_NO_PORT.
      port = new Integer(tfPort.getText());
      system.setPort(port);
    }
    catch (NumberFormatException e)
    {
      throw new ConfigurationViewException(
          IDARResourceSet.getString("error",
          "ERR_NO_PORT"));
    }

    Integer secPort = null;

    // A blank or all-space secure port clears the bean's secure port instead of being parsed.
    if (!tfSecurePort.getText().trim().equals(""))
    {
      try
      {
        secPort = new Integer(tfSecurePort.getText());
      
        // For example, port 389 and secure port 389 throws ERR_PORT_AND_SSL_PORT_SAME after the
        // port is already stored; the catch below takes only NumberFormatException, so this
        // exception passes straight to the caller.
        if (secPort.equals(port))
        { 
          throw new ConfigurationViewException(
              IDARResourceSet.getString("error",
              "ERR_PORT_AND_SSL_PORT_SAME"));
        }
      
        system.setLdapsPort(secPort);
      }
      catch (NumberFormatException e)
      {
        throw new ConfigurationViewException(
            IDARResourceSet.getString("error",
            "ERR_NO_SPORT"));
      }

    }
    else
    {
      system.setLdapsPort(null);
    }

  }
  
}


/**
 * The view itself is the panel that callers embed.
 */
public JPanel getPanel()
{
  return this;
}


/**
 * @inheritDoc
 */
public String getTitleText()
{
  return IDARResourceSet.getString("systemSettings", "TITLE");
}


/**
 * @inheritDoc
 */
public String getHelpTopic()
{
  return HELP_TOPIC;
}


/**
 * @inheritDoc
 */
protected void initComponents()
{
  Debug.println(7, "GeneralView.initComponents");

  tfHost = new SuiTextField();
  lblHost = new JLabel(IDARResourceSet.getString("systemSettings", "HOST") + ":");
  lblHost.setHorizontalAlignment(SwingConstants.RIGHT);
  lblHost.setLabelFor(tfHost);

  tfPort = new SuiTextField(6);
  tfPort.setDocument(FilteredInputDocument.allowDigitsOnly());
  lblPort = new JLabel(IDARResourceSet.getString("systemSettings", "PORT") + ":");
  lblPort.setLabelFor(tfPort);

  tfSecurePort = new SuiTextField(6);
  tfSecurePort.setDocument(FilteredInputDocument.allowDigitsOnly());
  lblSecurePort =
      new JLabel(
          IDARResourceSet.getString(
              "systemSettings",
              "SECURE_PORT")
              + ":");
  lblSecurePort.setLabelFor(tfSecurePort);

  setLayout(new GridBagLayout());

  // row is increased only on the second cell of each pair, so each label shares a row with its
  // field: host 0, port 1, secure port 2.
  int row = 0;

  // Host

  GridBagConstraints gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 0);
  gridBagConstraints.gridx = 0;
  gridBagConstraints.gridy = row;
  gridBagConstraints.anchor = GridBagConstraints.EAST;
  add(lblHost, gridBagConstraints);

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 9);
  gridBagConstraints.gridx = 1;
  gridBagConstraints.gridy = row++;
  // The host field spans to the end of the row and stretches horizontally, unlike the two
  // fixed-width port fields.
  gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
  gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints.weightx = 1;
  add(tfHost, gridBagConstraints);

  // Port

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 0);
  gridBagConstraints.gridx = 0;
  gridBagConstraints.gridy = row;
  gridBagConstraints.fill = GridBagConstraints.NONE;
  gridBagConstraints.anchor = GridBagConstraints.EAST;
  add(lblPort, gridBagConstraints);

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 0);
  gridBagConstraints.gridx = 1;
  gridBagConstraints.gridy = row++;
  gridBagConstraints.anchor = GridBagConstraints.WEST;
  gridBagConstraints.fill = GridBagConstraints.NONE;
  // The extra width goes to this column, but with fill NONE and a WEST anchor the port field keeps
  // its six-column width, aligned left.
  gridBagConstraints.weightx = 1;
  add(tfPort, gridBagConstraints);
    
  // SSL port

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 0);
  gridBagConstraints.gridx = 0;
  gridBagConstraints.gridy = row;
  gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
  gridBagConstraints.fill = GridBagConstraints.NONE;
  // Only the last row takes extra height; its NORTH anchors keep all three rows packed at the top.
  gridBagConstraints.weighty = 1;
  add(lblSecurePort, gridBagConstraints);

  gridBagConstraints = new GridBagConstraints();
  gridBagConstraints.insets = new Insets(9, 9, 0, 0);
  gridBagConstraints.gridx = 1;
  gridBagConstraints.gridy = row++;
  gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
  gridBagConstraints.fill = GridBagConstraints.NONE;
  gridBagConstraints.weighty = 1;
  add(tfSecurePort, gridBagConstraints);

}


/**
 * Enables or disables the view and all its components.
 */
private void setViewEnabled(boolean enabled)
{
  this.setEnabled(enabled);
  tfHost.setEnabled(enabled);
  tfPort.setEnabled(enabled);
  tfSecurePort.setEnabled(enabled);
  lblHost.setEnabled(enabled);
  lblPort.setEnabled(enabled);
  lblSecurePort.setEnabled(enabled);
}


/**
 * @param args the command line arguments
 */
public static void main (String args[]) 
{
  JFrame j = new JFrame ();
  j.addWindowListener (new WindowAdapter() 
  {
    public void windowClosing (WindowEvent e) 
    { 
      Window w = e.getWindow();
      w.setVisible(false);
      w.dispose(); 
      System.exit (0);
    }
  });

  // No bean is given and resetContent is never called, so the fields start empty and enabled.
  GeneralView p = new GeneralView(new ConsoleInfo());
  j.getContentPane().add (p);

  j.pack();
  j.setVisible(true);
}

}
