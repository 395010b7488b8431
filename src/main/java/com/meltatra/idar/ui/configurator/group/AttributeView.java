/*
 * Combines three configuration sub views of a network group (search restriction, renaming,
 * response restriction) as tabs in a JTabbedPane. Console info and the data model are forwarded to
 * every sub view. resetContent and applyChanges run over the sub views in tab order and stop at
 * the first exception. On an apply failure the failing tab is brought to front before the
 * exception is rethrown. initComponents must run before the overridden setters forward anything,
 * because they skip forwarding while the sub views are null.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Tabbed view holding the attribute related sub views of a network group
 */
public class AttributeView
  extends ConfigurationView
  implements SuiConstants {
  public AttributeView() {
    initComponents();
  }

  /**
   * initComponents runs first so that the following setters find the sub views already created and
   * forward to them; a failing reset is only logged.
   */
  public AttributeView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
    initComponents();
    setConsoleInfo(consoleInfo);
    setDataModel(model);
    try {
      resetContent();
    } catch (ConfigurationViewException e) {
      Debug.println("AttributeView: resetContent failed: " + e);
    }
  }

  public void setConsoleInfo(ConsoleInfo consoleInfo) {
    super.setConsoleInfo(consoleInfo);
    // The sub views are null until initComponents runs; checking one is enough because
    // initComponents creates all three together.
    if (viewAttributeSearchRestriction != null) {
      viewAttributeSearchRestriction.setConsoleInfo(consoleInfo);
      viewAttributeRenaming.setConsoleInfo(consoleInfo);
      viewAttributeResponseRestriction.setConsoleInfo(consoleInfo);
    }
  }

  /** notify any sub views that the data model has been change
  //@param model  the new model
  //@param refire passed on to the sub views and the superclass
   */
  public void setDataModel(IDARModelBean model, boolean refire) {
    Debug.println("SearchView.setDataModel: model=" + model + " reset=" + refire);
    if (viewAttributeSearchRestriction != null) {
      // Each sub view receives the model and refire flag before the superclass records them.
      viewAttributeSearchRestriction.setDataModel(model, refire);
      viewAttributeRenaming.setDataModel(model, refire);
      viewAttributeResponseRestriction.setDataModel(model, refire);
    }
    super.setDataModel(model, refire);
  }

  public void resetContent() throws ConfigurationViewException {
    Debug.println("AttributeView.resetContent: model=" + getDataModel());
    // An exception from one sub view stops the reset, so the views after it are not reset.
    viewAttributeSearchRestriction.resetContent();
    viewAttributeRenaming.resetContent();
    viewAttributeResponseRestriction.resetContent();
  }

  /** Save the changes
  //@throws ConfigurationViewException error encountered saving the changes
   */
  public void applyChanges() throws ConfigurationViewException {
    // The views are applied in tab order; for example, an empty forbid list in the search
    // restriction view selects the first tab, rethrows, and leaves renaming and response
    // restriction unapplied.
    try {
      viewAttributeSearchRestriction.applyChanges();
    } catch (ConfigurationViewException e) {
      tabViews.setSelectedComponent(viewAttributeSearchRestriction.getPanel());
      throw e;
    }
    try {
      viewAttributeRenaming.applyChanges();
    } catch (ConfigurationViewException e) {
      tabViews.setSelectedComponent(viewAttributeRenaming.getPanel());
      throw e;
    }
    try {
      viewAttributeResponseRestriction.applyChanges();
    } catch (ConfigurationViewException e) {
      tabViews.setSelectedComponent(viewAttributeResponseRestriction.getPanel());
      throw e;
    }
  }

  /** Retrieve this objects panel representation.
   */
  public JPanel getPanel() {
    return this;
  }

  /** Return the text to use in the tab showing this panel.
   */
  public String getTitleText() {
    return IDARResourceSet.getString("groupRequestsGeneral", "TITLE");
  }

  /** Return the help topic id this object provides help for.
   */
  public String getHelpTopic() {
    // Help comes from the selected tab; if no tab is selected, getSelectedComponent returns null
    // and the instanceof test fails, so the result is the empty string, as it is for a tab that is
    // not a ConfigurationView.
    String topic = "";
    Component tab = tabViews.getSelectedComponent();
    if (tab instanceof ConfigurationView) {
      topic = ((ConfigurationView) tab).getHelpTopic();
    }
    return topic;
  }

  protected void initComponents() {
    tabViews = new JTabbedPane();

    //---- initilize the sub panels
    viewAttributeSearchRestriction = new AttributeSearchRestrictionView();
    viewAttributeRenaming = new AttributeRenamingView();
    viewAttributeResponseRestriction = new AttributeResponseRestrictionView();

    //---- listen for data change
    viewAttributeSearchRestriction.addBlankPanelListener(this);
    viewAttributeRenaming.addBlankPanelListener(this);
    viewAttributeResponseRestriction.addBlankPanelListener(this);

    //---- add the tabs
    tabViews.addTab(
      viewAttributeSearchRestriction.getTitleText(),
      null,
      viewAttributeSearchRestriction.getPanel());
    // Tabs are added in the same order that resetContent and applyChanges visit the sub views.
    tabViews.addTab(
      viewAttributeRenaming.getTitleText(),
      null,
      viewAttributeRenaming.getPanel());
    tabViews.addTab(
      viewAttributeResponseRestriction.getTitleText(),
      null,
      viewAttributeResponseRestriction.getPanel());

    setLayout(new BorderLayout());
    add(tabViews, BorderLayout.CENTER);
  }

//--------------------------------------------------------------------------------------

  /** A basic test driver.
   */
  public static void main(String[] args) {

    JFrame frame = new JFrame();

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        Window thisWindow = e.getWindow();
        thisWindow.setVisible(false);
        thisWindow.dispose();
        System.exit(0);
      }
    });

    // Test driver that shows the tabs without a model, so no sub view content is loaded.
    AttributeView instance = new AttributeView();
    frame.getContentPane().add(instance);
    frame.pack();
    frame.setVisible(true);
  }

//--------------------------------------------------------------------------------------

  private JTabbedPane tabViews;
  private ConfigurationView viewAttributeSearchRestriction;
  private ConfigurationView viewAttributeRenaming;
  private ConfigurationView viewAttributeResponseRestriction;

}
