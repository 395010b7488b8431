/*
 * Combines a property-name field with three tabbed sub-views (general, LDAP version, encryption)
 * that all edit the same LDAPServerPropertyBean. Console info and the data model set on this view
 * are passed down to each tab. resetContent fills the name and then each tab, while applyChanges
 * checks the name and then applies the tabs in order. The tabs are created in initComponents, so
 * it must run before setDataModel is called or console info can reach them.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LDAPServerPropertyView extends ConfigurationView implements SuiConstants
{
  private TitlePanel pnlTitle;
  private javax.swing.JTabbedPane tabViews;
  private javax.swing.JLabel lblName;
  private javax.swing.JTextField tfName;

  private ConfigurationView viewGeneral;
  private ConfigurationView viewLDAPVersion;
  private ConfigurationView viewEncryption;

  /** Creates a new instance */
  public LDAPServerPropertyView(ConsoleInfo consoleInfo, LDAPServerPropertyBean bean)
  {
    // Console info is stored before initComponents so the tabs are built with it; the model is set
    // only after the tabs exist.
    super.setConsoleInfo(consoleInfo);
    initComponents();
    super.setDataModel(bean);
  }

  /** Creates a new instance */
  public LDAPServerPropertyView()
  {
    // The tabs get whatever console info the superclass holds at this point; setConsoleInfo can
    // pass a new one later.
    initComponents();
  }

  public void setConsoleInfo(ConsoleInfo consoleInfo)
  {
    super.setConsoleInfo(consoleInfo);
    // Guards calls made before initComponents has created the tabs; checking one tab is enough,
    // since all three are created together.
    if( viewGeneral != null )
    {
      viewGeneral.setConsoleInfo(consoleInfo);
      viewLDAPVersion.setConsoleInfo(consoleInfo);
      viewEncryption.setConsoleInfo(consoleInfo);
    }
  }

  /**
   * Sets the model object whose information should be displayed, here and in each tab.
   * 
   * @param bean
   *          The model object whose information should be displayed.
   * @param copy
   *          Passed on to the superclass; the tabs always get the model itself.
   */
  public void setDataModel(IDARModelBean bean, boolean copy)
  {
    viewGeneral.setDataModel(bean, false);
    viewLDAPVersion.setDataModel(bean, false);
    viewEncryption.setDataModel(bean, false);
    super.setDataModel(bean, copy);
  }

  /**
   * Returns help topic of the currently selected tab.
   * 
   * @return The help topic related to this panel.
   */
  public String getHelpTopic()
  {
    // The cast requires each tab component to be a ConfigurationView; GeneralView qualifies
    // because its getPanel returns the view itself.
    return ((ConfigurationView) tabViews.getSelectedComponent()).getHelpTopic();
  }

  /**
   * Returns the panel containing the display view for this object.
   * 
   * @return The panel containing the display view for this object.
   */
  public JPanel getPanel()
  {
    return this;
  }

  /**
   * Returns the initial title to use for the panel that contains this dialog.
   * 
   * @return The initial title to use for the panel that contains this dialog.
   */
  public String getTitleText()
  {
    return IDARResourceSet.getString("propertyLDAPServer", "TITLE");
  }

  /**
   * Applies changes to the model
   * 
   * @exception com.meltatra.idar.ui.common.configuration.ConfigurationViewException
   */
  public void applyChanges() throws ConfigurationViewException
  {
    LDAPServerPropertyBean bean = (LDAPServerPropertyBean) super.getDataModel();
    if( bean != null )
    {
      // The blank check trims the name, but the untrimmed text is what gets compared and stored.
      if( tfName.getText().trim().equals("") )
      {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID"));
      }
      // setName can reject a name already in use, so it is only called when the text differs from
      // the current name; an unchanged name is not checked again.
      if( !bean.getName().equals(tfName.getText()) )
      {
        try
        {
          bean.setName(tfName.getText());
        }
        catch( UniqueNameException e )
        {
          throw new ConfigurationViewException(
              IDARResourceSet.getString("error", "UNIQUE_NAME", tfName.getText()));
        }
      }
      // Tabs are applied in order: general, LDAP version, encryption. The first failure selects
      // its tab so the user sees the bad field, and the rethrown exception stops the remaining
      // tabs. A new name and the changes made by earlier tabs stay in the bean.
      try
      {
        viewGeneral.applyChanges();
      }
      catch( ConfigurationViewException ex )
      {
        tabViews.setSelectedComponent(viewGeneral.getPanel());
        throw ex;
      }
      try
      {
        viewLDAPVersion.applyChanges();
      }
      catch( ConfigurationViewException ex )
      {
        tabViews.setSelectedComponent(viewLDAPVersion.getPanel());
        throw ex;
      }
      try
      {
        viewEncryption.applyChanges();
      }
      catch( ConfigurationViewException ex )
      {
        tabViews.setSelectedComponent(viewEncryption.getPanel());
        throw ex;
      }
    }
  }

  /**
   * Refreshes the UI from the model
   * 
   * @exception com.meltatra.idar.ui.common.configuration.ConfigurationViewException
   */
  public void resetContent() throws ConfigurationViewException
  {
    Debug.println(6, "LDAPServerPropertyView.resetContent");
    // If the model is of another type, the cast fails; this is logged at debug level 6, and
    // neither the name nor the tabs are refreshed.
    try
    {
      LDAPServerPropertyBean bean = (LDAPServerPropertyBean) super.getDataModel();
      if( bean != null )
      {
        // The name field is filled from getId, while applyChanges compares it with getName.
        tfName.setText(bean.getId());
        viewGeneral.resetContent();
        viewLDAPVersion.resetContent();
        viewEncryption.resetContent();
      }
    }
    catch( ClassCastException ex )
    {
      Debug
          .println(6, "LDAPServerPropertyView.resetContent:  model not of type LDAPServerPropertyBean");
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  protected void initComponents()
  {
    pnlTitle = new TitlePanel();
    pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
    pnlTitle.setText(getTitleText());

    tfName = new javax.swing.JTextField();
    lblName = new javax.swing.JLabel();
    lblName.setText(IDARResourceSet.getString("propertyGeneral", "PROPERTY") + ":");
    lblName.setLabelFor(tfName);

    tabViews = new javax.swing.JTabbedPane();
    // get consoleInfo
    ConsoleInfo consoleInfo = super.getConsoleInfo();
    // Console info is read from the superclass, so it is present here only when setConsoleInfo ran
    // first, as in the two-argument constructor.
    viewGeneral = new GeneralView(consoleInfo);
    viewLDAPVersion = new LDAPVersionView(consoleInfo);
    viewEncryption = new EncryptionView(consoleInfo);

    viewGeneral.addBlankPanelListener(this);
    viewLDAPVersion.addBlankPanelListener(this);
    viewEncryption.addBlankPanelListener(this);

    // The tabs are added in the same order that applyChanges uses to apply and select them.
    tabViews.addTab(viewGeneral.getTitleText(), null, viewGeneral.getPanel());
    tabViews.addTab(viewLDAPVersion.getTitleText(), null, viewLDAPVersion.getPanel());
    tabViews.addTab(viewEncryption.getTitleText(), null, viewEncryption.getPanel());

    // The header panel with the title and name row goes north; the tab pane in the centre takes
    // the remaining space.
    setLayout(new java.awt.BorderLayout());
    BlankPanel p = new BlankPanel();
    p.setLayout(new java.awt.GridBagLayout());
    java.awt.GridBagConstraints c;

    // The title spans the full width on row 0; the name label and the stretching name field share
    // row 1.
    c = new java.awt.GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    p.add(pnlTitle, c);

    c = new java.awt.GridBagConstraints();
    c.insets.top = 9;
    c.insets.left = 9;
    c.insets.bottom = 9;
    c.insets.right = 0;
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = java.awt.GridBagConstraints.NORTHWEST;
    c.fill = java.awt.GridBagConstraints.NONE;
    p.add(lblName, c);

    c = new java.awt.GridBagConstraints();
    c.insets.top = 9;
    c.insets.left = 9;
    c.insets.bottom = 9;
    c.insets.right = 9;
    c.fill = java.awt.GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1;
    p.add(tfName, c);

    add(p, java.awt.BorderLayout.NORTH);
    add(tabViews, java.awt.BorderLayout.CENTER);
  }

  /**
   * Stand-alone demo with no console info and a new bean; closing the window exits the JVM.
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
    frame.getContentPane().add(
        new LDAPServerPropertyView(null, new LDAPServerPropertyBean()));
    frame.pack();
    frame.setVisible(true);
  }
}
