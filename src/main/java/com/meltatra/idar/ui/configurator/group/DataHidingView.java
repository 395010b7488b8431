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

/**
 * This view allows specifying information about the data hiding used in an IDAR
 * network group. It is composed of tabs, one for each data hiding view, whereby
 * only one tab can be selected at a time to show the individual data hiding
 * views. For the subtree hiding view and the entry hiding view, the view's main
 * panel is added to the tab pane, and it provides control over switching among
 * the different views.  In other words, this is only a container for the other
 * views.
 */

public class DataHidingView extends ConfigurationView implements SuiConstants {

  /**
   * Data model
   */
  private NetworkGroupBean model;

  /**
   * Tabs to show the individual data hiding views
   */
  private JTabbedPane tabViews;

  /**
   * Subtree hiding view
   */
  private ConfigurationView viewSubtreeHiding;

  /**
   * Entry hiding view
   */
  private ConfigurationView viewEntryHiding;

  /**
   * Construct an empty view
   */
  public DataHidingView() {
    initComponents();
  }

  /**
   * Construct the view- create the user interface and populate it with the data
   * model
   * @param info the console information needed to get the login credentials and
   *             connection information
   * @param model the data model to populate this view
   */
  public DataHidingView(ConsoleInfo info, NetworkGroupBean model) {
    // Set the data model, create the components, set the console info
    // and reset the content
    // The model is set before the child views exist, so the setDataModel override skips them here.
    // initComponents then passes the stored model to them.
    setDataModel(model);
    // The child views must be created before resetContent, which calls them directly.
    initComponents();
    setConsoleInfo(info);

    try {
      resetContent();
    } catch (ConfigurationViewException e) {
      Debug.println("DataHidingView: resetContent failed: " + e);
    }
  }

  /**
   * Set the data used to connect to the remote Directory server
   * @param info the console information needed to get the login credentials and
   *             connection information
   */
  public void setConsoleInfo(ConsoleInfo info) {
    super.setConsoleInfo(info);

    if ((viewSubtreeHiding != null) && (viewEntryHiding != null)) {
      viewSubtreeHiding.setConsoleInfo(info);
      viewEntryHiding.setConsoleInfo(info);
    }
  }

  /**
   * Set the data used to populate the user interface and to store data from it
   * @param model the new data model to use for this view
   * @param reset true if the view contents should be reset as well
   */
  public void setDataModel(IDARModelBean model, boolean reset) {
    Debug.println("DataHidingView.setDataModel: model=" + model + " reset=" +
        reset);

    // The child views are updated before super.setDataModel, so any reset that starts from this
    // view finds them already holding the new model.
    if ((viewSubtreeHiding != null) && (viewEntryHiding != null)) {
      viewSubtreeHiding.setDataModel(model, reset);
      viewEntryHiding.setDataModel(model, reset);
    }

    super.setDataModel(model, reset);
  }

  /**
   * Sync the user interface with the data model, i.e. populate the user
   * interface with the contents of the data model.
   * @exception ConfigurationViewException in case of problem refreshing data
   */
  public void resetContent() throws ConfigurationViewException {
    Debug.println("DataHidingView.resetContent: model=" + getDataModel());
    // This fails if called before initComponents has created the child views.
    viewSubtreeHiding.resetContent();
    viewEntryHiding.resetContent();
  }

  /**
   * Sync the user interface with the data model, i.e. populate the data model
   * with the contents of the user interface
   * @exception ConfigurationViewException when a field is not filled in
   *            correctly
   */
  public void applyChanges() throws ConfigurationViewException {
    // First the subtree hiding
    try {
      // Subtree hiding is applied first. On failure its tab is brought forward so the user sees
      // the bad field, and entry hiding is not applied at all.
      viewSubtreeHiding.applyChanges();
    } catch (ConfigurationViewException e) {
      tabViews.setSelectedComponent(viewSubtreeHiding.getPanel());
      throw e;
    }

    // Then the entry hiding
    try {
      // This runs only after subtree hiding was applied without error.
      viewEntryHiding.applyChanges();
    } catch (ConfigurationViewException e) {
      // The tab is located by panel, so each child's getPanel must return the same component that
      // was added as its tab.
      tabViews.setSelectedComponent(viewEntryHiding.getPanel());
      throw e;
    }
  }

  /**
   * Return the view's main component
   * @return a panel to be displayed for this view
   */
  public JPanel getPanel() {
    return this;
  }

  /**
   * Return the text that is used as the display title for this view (i.e. the
   * text that is displayed on the tab for this view).
   * @return the full title text for this view
   */
  public String getTitleText() {
    return IDARResourceSet.getString("groupDataHidingGeneral",
        "TITLE");
  }

  /**
   * Return the help topic that this view should use when help is requested
   * @return the topic to be used for the online help
   */
  public String getHelpTopic() {
    // An empty topic is returned when no tab is selected, since getSelectedComponent then gives
    // null, or when the selected tab is not a ConfigurationView.
    String helpTopic = "";
    Component selectedView = tabViews.getSelectedComponent();

    if (selectedView instanceof ConfigurationView) {
      helpTopic = ((ConfigurationView) selectedView).getHelpTopic();
    }

    return helpTopic;
  }

  /**
   * This method is called from within the constructor to initialize the view
   */
  protected void initComponents() {
    tabViews = new JTabbedPane();
    viewSubtreeHiding = new SubtreeHidingView();
    viewEntryHiding = new EntryHidingView();

    // This is the model set by the constructor before initComponents ran; it is null for the
    // no-argument constructor.
    IDARModelBean model = getDataModel();

    if (model != null) {
      viewSubtreeHiding.setDataModel(model);
      viewEntryHiding.setDataModel(model);
    }

    viewSubtreeHiding.addBlankPanelListener(this);
    viewEntryHiding.addBlankPanelListener(this);

    // The tab order, subtree first and entry second, matches the order in which applyChanges
    // validates them.
    tabViews.addTab(viewSubtreeHiding.getTitleText(), null,
                    viewSubtreeHiding.getPanel());
    tabViews.addTab(viewEntryHiding.getTitleText(), null,
                    viewEntryHiding.getPanel());

    // Initialize the components
    setLayout(new BorderLayout());

    // Add the components to the view
    add(tabViews, BorderLayout.CENTER);
  }


 /**
   * Test the view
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
    f.getContentPane().add(new DataHidingView());
    f.pack();
    f.setVisible(true);
  }

}
