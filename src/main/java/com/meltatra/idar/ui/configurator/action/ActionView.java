/*
 * A configuration panel that shows and edits the name of one ActionBean through a single labelled
 * text field. setDataModel must supply the bean before resetContent and applyChanges do anything,
 * since both are no-ops while the model is null. resetContent copies the bean's id into the field.
 * applyChanges checks the field and writes it back as the bean's name, turning a uniqueness
 * failure into a ConfigurationViewException that the caller can show.
 */
package com.meltatra.idar.ui.configurator.action;

import com.meltatra.idar.objectmodel.bean.ActionBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActionView extends ConfigurationView implements SuiConstants {

  /**
   * Stays null until setDataModel receives an ActionBean, and while null both resetContent and
   * applyChanges do nothing.
   */
  private ActionBean model;
  private JLabel lblName;
  private JTextField tfName;

  public ActionView() {
    super();
    initComponents();
  }

  public IDARModelBean getDataModel() {
    return model;
  }

  public void setDataModel(IDARModelBean model) {
    // A null or non-ActionBean argument is ignored, so the previously set model stays in place.
    if (model != null && model instanceof ActionBean) {
      this.model = (ActionBean) model;
    }
  }

  public void resetContent() throws ConfigurationViewException {
    if (model != null) {
      tfName.setText(model.getId());
    }
  }

  public void applyChanges() throws ConfigurationViewException {
    if (model != null) {
      // The check uses the trimmed text, so a whitespace-only name is rejected, but the untrimmed
      // text is what gets stored, so " a " is saved with its spaces.
      if (tfName.getText().trim().equals("")) {
        throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID"));
      }
      // setName is only called when the text differs from the current name, so an unchanged name
      // never goes through the uniqueness check.
      if (!model.getName().equals(tfName.getText())) {
        try {
          model.setName(tfName.getText());
        }
        catch (UniqueNameException ex) {
          // The message includes the rejected text so the user can see which name clashed.
          throw new ConfigurationViewException(IDARResourceSet.getString("error", "UNIQUE_NAME", tfName.getText()));
        }
      }
    }
  }

  public JPanel getPanel() {
    return this;
  }

  public String getTitleText() {
    return IDARResourceSet.getString("actionGeneral", "TITLE");
  }

  public String getHelpTopic() {
    return "TODO";
  }


  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  protected void initComponents() {
    GridBagConstraints gridBagConstraints1;

    tfName = new JTextField();
    lblName = new JLabel();

    lblName.setText(
      IDARResourceSet.getString(
        "actionGeneral",
        "ACTION_NAME"
      ) + ":"
    );

    lblName.setLabelFor(tfName);
    gridBagConstraints1 = new GridBagConstraints();
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(9, 9, 0, 0);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add(lblName, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(9, 9, 0, 9);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field ends the row, and weightx 1
    // with horizontal fill gives it all the extra width.
    gridBagConstraints.gridwidth = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    add(tfName, gridBagConstraints);

  }

  /**
   * Shows the panel in its own window with no model set, so the field starts empty; closing the
   * window exits the JVM.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        Window win = event.getWindow();
        win.setVisible(false);
        win.dispose();
        System.exit(0);
      }
    });

    frame.getContentPane().add(new ActionView());
    frame.pack();
    frame.setVisible(true);
  }
}
