/*
 * Edits an attribute renaming property through three text fields: the property name and the
 * server-side and client-side attribute names. The constructor builds the layout once.
 * resetContent copies the bean returned by the inherited getDataModel into the fields.
 * applyChanges checks the fields and writes them back to the same bean. Both methods do nothing
 * when no data model is set, and a rejected field surfaces as a ConfigurationViewException with a
 * localized message.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.AttributeRenamingPropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This view is used to change the properties of an attribute renaming
 * property.
 * 
 */
public class AttributeRenamingPropertyView extends ConfigurationView implements
    SuiConstants {

  private static final String HELP_TOPIC = "Property-AttributeRenaming";

  private TitlePanel pnlTitle;

  private JLabel lblName;

  private JTextField tfName;

  private JLabel lblServer;

  private JTextField tfServer;

  private JLabel lblClient;

  private JTextField tfClient;

  /**
   * All components are created here, so resetContent and applyChanges can only run after
   * construction; neither of them checks the fields for null.
   */
  public AttributeRenamingPropertyView() {
    initComponents();
  }

  public void resetContent() throws ConfigurationViewException {
    try {
      // A data model of any other type makes this cast fail; the exception is swallowed below, and
      // the fields keep whatever they held before.
      AttributeRenamingPropertyBean dataModel = (AttributeRenamingPropertyBean)super.getDataModel();
      if ( dataModel != null) {
        tfName.setText(dataModel.getId());
        
        tfServer.setText(dataModel.getServerAttributeName());
        tfClient.setText(dataModel.getClientAttributeName());
      }
    }
    catch ( ClassCastException e) { }
  }

  public void applyChanges() throws ConfigurationViewException {
    AttributeRenamingPropertyBean dataModel = (AttributeRenamingPropertyBean)super.getDataModel();
    if ( dataModel != null) {
      
      // Blank or whitespace-only names are rejected before anything is written. The check trims,
      // but the value compared and stored below is the untrimmed text, so " a " is kept with its
      // spaces.
      if ( tfName.getText().trim().equals("") ) {
        throw new ConfigurationViewException(IDARResourceSet.getString(
            "error", "ERR_NO_ID"));
      }
      // setName is called only when the text differs from the current name, so an unchanged name
      // never reaches the uniqueness check.
      if ( !dataModel.getName().equals(tfName.getText())) {
        try {
          dataModel.setName(tfName.getText());
        }
        catch (UniqueNameException e) {
          // UniqueNameException becomes a view exception whose message includes the rejected name.
          throw new ConfigurationViewException(IDARResourceSet.getString(
              "error", "UNIQUE_NAME", tfName.getText()));
        }
      }
      // The name has already been written to the bean at this point, so a blank server or client
      // name rejects the apply but leaves the new name in place.
      if ( tfServer.getText().trim().equals("") ) {
        throw new ConfigurationViewException(IDARResourceSet.getString(
            "error", "NO_SERVER_ATTRIBUTE_NAME"));
      }
      if ( tfClient.getText().trim().equals("") ) {
        throw new ConfigurationViewException(IDARResourceSet.getString(
        "error", "NO_CLIENT_ATTRIBUTE_NAME"));
      }
      // Both attribute names are written only after both have passed the blank check, so they
      // change together or not at all.
      dataModel.setServerAttributeName(tfServer.getText());
      dataModel.setClientAttributeName(tfClient.getText());
    }
  }

  /**
   * Returns the page's title, suitable for inclusion in the page itself (i.e
   * not the Dialog's titlebar.
   * 
   * @return the page title text.
   */
  public String getTitleText() {
    return IDARResourceSet.getString("propertyAttributeRenaming", "TITLE");
  }

  /**
   * Returns the help topic key for the page. This key is used to construct a
   * context sensitive help link for the page.
   * 
   * @return the page help topic.
   */
  public String getHelpTopic() {
    return HELP_TOPIC;
  }

  /**
   * Method initializes all the components in the screen. The layout is
   * configured through GridBagLayout.
   */
  protected void initComponents() {
    pnlTitle = new TitlePanel();
    pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
    pnlTitle.setText(getTitleText());

    tfName = new JTextField();
    lblName = new JLabel(IDARResourceSet.getString("propertyGeneral", "PROPERTY") +
        ":");
    lblName.setLabelFor( tfName );
    
    // The 12 columns set the preferred width of the attribute fields; the name field has no column
    // count and relies on its horizontal fill.
    tfServer = new JTextField(12);
    lblServer = new JLabel(IDARResourceSet.getString("propertyAttributeRenaming",
        "SERVER_ATTR_NAME") + ":");
    lblServer.setLabelFor( tfServer );
    
    tfClient = new JTextField(12);
    lblClient = new JLabel(IDARResourceSet.getString("propertyAttributeRenaming",
        "CLIENT_ATTR_NAME") + ":");
    lblClient.setLabelFor( tfClient );


    // Create a grid bag layout for this component
    this.setLayout(new GridBagLayout());
    // row advances after each component that ends a grid row: the title is in row 0, the name
    // label and field are in row 1, and the attribute panel is in row 2.
    int row = 0;
    GridBagConstraints gbc = new GridBagConstraints();

    // Constraints for the title
    gbc.insets = new Insets( 9, 9, 9, 0);
    gbc.gridx = 0; gbc.gridy = row++; gbc.anchor =
      GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	  gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.add( pnlTitle, gbc);
    
    // Constraints for the name label
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 9, 0);
    gbc.gridx = 0; gbc.gridy = row; gbc.anchor =
      GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	  this.add( lblName, gbc);
    
    // Constraints for the name text field
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 9, 9);
    // weightx 1.0 on the field makes column 1 take any extra width, while the label keeps its
    // preferred size.
    gbc.gridx = 1; gbc.gridy = row++; gbc.weightx = 1.0; gbc.anchor =
      GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	  gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.add( tfName, gbc);
    
    // The attribute names sit in their own bordered panel with its own grid, so its columns do not
    // line up with the name label and field above. Inside it, the labels span columns 0 and 1 and
    // the fields start at column 2.
    BlankPanel panel = new BlankPanel();
    panel.setBorder( BorderFactory.createTitledBorder(
        IDARResourceSet.getString("propertyAttributeRenaming", "ATTRIBUTE") ));
    panel.setLayout( new GridBagLayout() );

    int subRow = 0;
    gbc = new GridBagConstraints();
		gbc.insets = new Insets( 9, 9, 0, 0);
    gbc.gridx = 0; gbc.gridy = subRow; gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( lblServer, gbc );

    gbc = new GridBagConstraints();
		gbc.insets = new Insets( 9, 9, 0, 9);
    gbc.gridx = 2; gbc.gridy = subRow++; gbc.weightx = 1.0; gbc.gridwidth = GridBagConstraints.REMAINDER;
	  gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( tfServer, gbc );
    
    gbc = new GridBagConstraints();
		gbc.insets = new Insets( 9, 9, 9, 0);
    gbc.gridx = 0; gbc.gridy = subRow; gbc.gridwidth = 2; gbc.weighty = 1.0; 
    gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( lblClient, gbc );

    gbc = new GridBagConstraints();
		gbc.insets = new Insets( 9, 9, 9, 9);
    gbc.gridx = 2; gbc.gridy = subRow++; gbc.weighty = 1.0; gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
	  gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( tfClient, gbc );

    // Constraints for the panel holding the attribute names
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 9, 9, 9, 9);
    // weighty 1.0 lets the attribute panel's row take the view's extra height, which keeps the
    // title and name rows at the top.
    gbc.gridx = 0; gbc.gridy = row++; gbc.weighty = 1.0; gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
	  gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
	  this.add(panel, gbc);
  }
  
  /** main method to aid in testing this component */
  public static void main(String[] args) {
    // Standalone harness. The view gets no data model, so resetContent and applyChanges do
    // nothing, and closing the window exits the JVM.
    JFrame frame = new JFrame();
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent evt) {
          Window win = evt.getWindow();
          win.setVisible(false);
          win.dispose();
          System.exit(0);
        }
      });

    frame.getContentPane().add( new AttributeRenamingPropertyView() );
    frame.pack();
    frame.setVisible(true);
  }



}
