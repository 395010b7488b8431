package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationManager;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.common.configuration.DynamicConfigurationView;
import com.meltatra.idar.ui.common.configuration.IBlankPanelListener;
import com.meltatra.idar.ui.task.IplanetResetServerTask;
import com.meltatra.idar.ui.task.IplanetSaveServerTask;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.Help;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Specific ConfigurationView for changing Managed Objects (Task based).
 * This view has its own Save and Reset button set
 */
public class ManagingConfigurationView extends DynamicConfigurationView implements IBlankPanelListener, SuiConstants, ConfigurationManager {

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor with Framework Bean Server Module instance
     *
     * @param  theInfo      Framework instance of server properties
     * @param  theView      Framework Primary IDAR Configuration View instance
     */
    public ManagingConfigurationView(ConsoleInfo theInfo, ConfigurationView theView) {
        // initContents must run before addView, because addView puts the view into pnlViews, which
        // initContents creates.
        Debug.println(5);

        // save passed parameters: ConsoleInfo
        info = theInfo;

        //--- add content panel
        initContents();

        //--- add simple core views
        addView(theView);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Add a view to the deck
     *
     *@param theView  one of subnode's views to be displayed right registration
     */
    public void addView(ConfigurationView theView) {
        Debug.println(5, "adding a view to manage..." + theView.getTitleText());
        // The title text is the card name that showView uses, so each managed view needs a
        // distinct title.
        pnlViews.add(theView.getTitleText(), theView);
    }

    /**
     * Displays a particular view
     *
     *@param theViewId  Identifier of to be shown view
     */
    public void showView(String theViewId) {
        Debug.println("ManagingConfigurationView.showView: view=" + theViewId);
        // CardLayout ignores a name that was never added and leaves the current card shown.
        clViews.show(pnlViews,theViewId);
    }

    /**
     * Returns currently visible view
     * @return ConfigurationView Instance of ConfigurationView currently shown
     */
    public synchronized ConfigurationView getCurrentView() {
        // CardLayout keeps only one card visible, so the first visible ConfigurationView is the
        // one shown. Returns null when the deck is empty or the shown card is not a
        // ConfigurationView.
        ConfigurationView cfgView = null;

        int cnt = pnlViews.getComponentCount();
        for (int i=0; i < cnt; i++) {
          Component c = pnlViews.getComponent(i);
          if (c.isVisible() && (c instanceof ConfigurationView)) {
            cfgView = (ConfigurationView)c;
            break;
          }
        }

        return cfgView;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Sets sessionBean info for all core views
     *
     *@param theRef   IDARReference
     *@param theCn    Common name
     *@param theType  Bean type
     */
    public void setModelInfo(IDARReference theRef, String theCn, String theType) {
      super.setModelInfo(theRef, theCn, theType);
    }


    /**
     * return Panel used by Configuration Editor Framework
     */
    protected JPanel getContentPanel() {
        // Built lazily. initContents does nothing once pnlContent exists, so repeated calls are
        // harmless.
        if (pnlContent == null)
            this.initContents();
        return pnlContent;
    }

    /**
     * Installs base GUI components being switched by CardLayout
     */
    protected void initContents() {
        // pnlContent holds three cards: the SAVING and RESETTING wait panels, and the VIEWS card
        // with the view deck above the buttons. pnlViews is a nested deck with one card per
        // managed view.
        if (pnlContent == null) {
            //--- create base panel (intermediate
            pnlContent = new BlankPanel("ManagingConfigurationView.Content");

            //--- set card layout   (intermediate: 'waiting')
            clMCV = new CardLayout();
            pnlContent.setLayout(clMCV);

            //--- add all possibly needed panels
            pnlContent.add(SAVING,     getWaitPanel(IDARResourceSet.getString("general", "SAVING"))     );
            pnlContent.add(RESETTING,  getWaitPanel(IDARResourceSet.getString("general", "RESETTING"))  );

            //-----------------------------------------------------------------
            //--- create views panel for all subpanels
            pnlViews = new BlankPanel("ManagingConfigurationView.Views");

            //--- set card layout for views
            clViews = new CardLayout();
            pnlViews.setLayout(clViews);
            //-----------------------------------------------------------------

            //--- combine views/buttons panel in panel for placing in 'views' card
            BlankPanel pnlContent2 = new BlankPanel("ManagingConfigurationView.ButtonsAndViews");
            pnlContent2.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.insets  = new Insets(6,6,6,6);
            gbc.gridx   = 0; gbc.gridy     = 0;
            // The view deck takes all extra space. The button row below has zero weight and keeps
            // its preferred height.
            gbc.weighty = 1; gbc.weightx   = 1;
            gbc.anchor  = GridBagConstraints.NORTHWEST;
            gbc.fill    = GridBagConstraints.BOTH;
            pnlContent2.add(pnlViews, gbc);

            gbc.insets  = new Insets(6,6,6,6);
            gbc.gridy   = 1; gbc.weighty   = 0;
            gbc.weightx = 0;
            gbc.fill    = GridBagConstraints.HORIZONTAL;
            gbc.anchor  = GridBagConstraints.SOUTHEAST;
            // This call also creates butSave and butReset; the button setters below depend on it
            // having run.
            pnlContent2.add(getButtonPanel(), gbc);

            //--- display contents 'views' card
            pnlContent.add(VIEWS, pnlContent2);
            // The views card is shown first; the wait cards appear only through showWait.
            clMCV.show(pnlContent, VIEWS);
        }
    }


    // from IBlankPanelListener
    public void panelChanged(BlankPanelEvent e) {
        // Any panel change enables both buttons. It marks only the shown view's model dirty; views
        // not shown are left unmarked.
        Debug.println(6, "ManagingConfigurationView.panelChanged: e=" + e);
        // listen for content changes: enable 'apply' and 'restore' buttons
        butSave.setEnabled(true);
        butReset.setEnabled(true);

        // flag dirty
        ConfigurationView cv = this.getCurrentView();
        if (cv != null) {
            IDARModelBean iData = cv.getDataModel();
            if (iData != null)
                iData.setDirty(true);
        }
    }

    /**
     *  Saves all changes made to the data model and displays the result.
     */
    public void saveModel() {
        // display waiting screen
        showWait(SAVING);

        // applyChanges copies every view's UI values into its model before the task runs. If one
        // view rejects its data, the task is not started and the failing view is shown.
        try {
            // recollect changes made in UI
            applyChanges();

            // apply the changes to IDARBeans (if necessary)
            if (saveTask.isExecutable()) {
              // execute returns before the save is done, and the wait card stays until taskStopped
              // calls restoreContent. A status of 0 counts as success and leaves both buttons
              // disabled.
              saveTask.execute(new TaskAdapter() {
                public void taskStopped(TaskEvent event) {
                    int st = saveTask.getExecutionStatus();
                    Debug.println("ManagingConfigurationView.saveModel: saveTask.status = " + st);
                    restoreContent(st == 0);
                }
              });

            } else {
              Debug.println("ManagingConfigurationView.saveModel: ERROR cannot save: "
                  + saveTask.getUnexecutableMessage());
              // The task cannot run, so the views return with both buttons enabled for another
              // try.
              restoreContent(false);
            }

        } catch (ConfigurationViewException e) {  //thrown by applyChanges()
          JOptionPane.showMessageDialog(
            IDARUtilities.getParentFrame(this),
            e.getMessage(),
            IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
            JOptionPane.ERROR_MESSAGE
          );
          restoreContent(false);
        }
    }

    // task used by saveModel(); reports asynchronously on termination
    private IplanetSaveServerTask saveTask=new IplanetSaveServerTask();

    private JPanel getButtonPanel() {
        // create buttons
        butSave = IDARJButtonFactory.create(IDARResourceSet.getString("button", "SAVE"));
        IDARJButtonFactory.resize(butSave);
        butSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              // showWait disables the buttons while a task runs. busy only guards the synchronous
              // part: it is cleared when saveModel returns, which can be before the task stops.
              if (!busy) {
                busy = true;
                saveModel();
                busy = false;
              }
            }
        });

        butReset = IDARJButtonFactory.create(IDARResourceSet.getString("button", "RESET"));
        IDARJButtonFactory.resize(butReset);
        butReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              if (!busy) {
                busy = true;
                resetModel();
                busy = false;
              }
            }
        });

        JButton butNewHelp = IDARJButtonFactory.create(IDARResourceSet.getString("button", "HELP"));
        IDARJButtonFactory.resize(butNewHelp);
        butNewHelp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            try {
                // Help needs the admin server URL from ConsoleInfo. A missing ConsoleInfo or a
                // malformed URL is only logged, and no help is shown.
                URL adminURL = null;
                if (info != null) {
                    // a real nms console
                    adminURL = new URL(info.getAdminURL());
                } else {
                    Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
                }
                // The topic comes from the shown view, or is empty when none is shown.
                if (adminURL != null) Help.showContextHelp("dps", getHelpTopic(), adminURL);
                else Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
            } catch (MalformedURLException e) {
                Debug.println(0, "ERROR: INVALID ADMIN-SERVER URL.");
                Debug.println(0, "ERROR MSG: " + e.getLocalizedMessage());
            }
        }});

        // Buttons are initially disabled.
        butSave.setEnabled(false);
        butReset.setEnabled(false);

        // layout buttons
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.X_AXIS));

        pnlButtons.add(Box.createHorizontalGlue());
        pnlButtons.add(butSave);
        pnlButtons.add(Box.createHorizontalStrut(6));
        pnlButtons.add(butReset);
        pnlButtons.add(Box.createHorizontalStrut(12));
        pnlButtons.add(butNewHelp);

        return pnlButtons;
    }

    /**
     * create panel with given message and cancel button
     */
    private JPanel getWaitPanel(String message) {
        JPanel pnlWaiting = new JPanel();
        pnlWaiting.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets  = new Insets(6,6,6,6);
        gbc.gridx   = 0; gbc.gridy   = 0;
        gbc.weighty = 1; gbc.weightx = 1;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.BOTH;
        pnlWaiting.add(new JLabel(message, SwingConstants.CENTER), gbc);

        // cancel button
        JButton butCancel = IDARJButtonFactory.create(IDARResourceSet.getString("button", "CANCEL"));
        IDARJButtonFactory.resize(butCancel);
        butCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancels any running task and returns to the views with the buttons enabled.
                cancelWait();
            }
        });

        // button panel
        JPanel pnlButton = new JPanel();
        pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.X_AXIS));
        pnlButton.add(Box.createHorizontalGlue());
        pnlButton.add(butCancel);

        gbc.insets  = new Insets(6,6,6,6);
        gbc.gridy   = 1; gbc.weighty    = 0;
        gbc.weightx = 0;
        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.anchor  = GridBagConstraints.SOUTHEAST;
        pnlWaiting.add(pnlButton, gbc);

        return pnlWaiting;
     }


    /**
     *  Resets all changes within card layout to the point of
     *  the last save of the data model, and displays the result
     */
    private void resetModel() {
        showWait(RESETTING);

        // reset the changes
        if (resetTask.isExecutable()) {
          resetTask.execute(new TaskAdapter() {
            public void taskStopped(TaskEvent event) {
                int st = resetTask.getExecutionStatus();
                Debug.println("ManagingConfigurationView.resetModel: resetTask.status = " + st);
                // restoreContent sits in finally, so the wait card is left even when reloading the
                // views throws.
                try {
                    resetContentEventlessly();
                } catch (ConfigurationViewException e) {
                    JOptionPane.showMessageDialog(
                      IDARUtilities.getParentFrame(ManagingConfigurationView.this),
                      e.getMessage(),
                      IDARResourceSet.getString("commonEditor", "ILLEGAL_DATA_TITLE"),
                      JOptionPane.ERROR_MESSAGE
                    );
                } finally {
                    // As in saveModel, status 0 disables the buttons and any other status
                    // re-enables them.
                    restoreContent(st == 0);
                }
            }
          });

        } else {
          Debug.println("ManagingConfigurationView.resetModel: ERROR cannot reset: "
              + resetTask.getUnexecutableMessage());
          // The task cannot run, so the views return with both buttons enabled.
          restoreContent(false);
        }
    }

    // task used by resetModel(); reports asynchronously on termination
    private IplanetResetServerTask resetTask=new IplanetResetServerTask();

    /**
     * Sets buttons enable or disabled depending on given parameter
     *
     *@param  theValue  true to enable button(s)
     */
    public void setSaveAndResetButtonsEnabled(boolean theValue) {
        setSaveButtonEnabled(theValue);
        setResetButtonEnabled(theValue);
    }

    /**
     *  Sets "Save" button enable or not.
     */
    public void setSaveButtonEnabled(boolean enableState) {
        this.butSave.setEnabled(enableState);
    }

    /**
     *  Sets "Reset" button enable or not.
     */
    public void setResetButtonEnabled(boolean enableState) {
        this.butReset.setEnabled(enableState);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Return help topic of current visible sub-view
     */
    public String getHelpTopic() {
        // Stays an empty string when no ConfigurationView is shown.
        String ret = "";
        ConfigurationView cv = getCurrentView();
        if (cv != null) {
            ret = cv.getHelpTopic();
        }
        return ret;
    }

    /**
     * Get Title text of this view
     */
    public String getTitleText() {
        return "ManagingConfigurationView";
    }

    /**
     * Apply changes of all managed views; on failure the failing view is shown
     *
     * @exception ConfigurationViewException
     */
    public void applyChanges()
        throws ConfigurationViewException {
        Debug.println("ManagingConfigurationView.applyChanges");

        // Views are applied in deck order and the loop stops at the first failure; views before it
        // keep their applied changes. cv is set before the only call that can throw, so in the
        // catch it is the failing view.
        ConfigurationView cv = null;
        Component[] cmps = pnlViews.getComponents();
        try {
            // apply changes to all subnodes' subviews
            for (int i=0; i < cmps.length; i++) {
                if (cmps[i] instanceof ConfigurationView) {
                  cv = (ConfigurationView)cmps[i];
                  Debug.println("ManagingConfigurationView.applyChanges: apply changes to " + cv);
                  cv.applyChanges();   // could throw ConfigurationViewException
                }
            }
        } catch (ConfigurationViewException e) {
          showView(cv.getTitleText());
          throw e;
        }
    }

    /**
     * Reset content of all managed views without firing events;
     * on failure the failing view is shown
     *
     * @exception ConfigurationViewException
     */
    public void resetContent()
      throws ConfigurationViewException {
      // Same pattern as applyChanges: the loop stops at the first failing view, shows it and
      // rethrows.
      ConfigurationView cv = null;
      Component[] cmps = pnlViews.getComponents();
      try {
        for (int i=0; i < cmps.length; i++) {
          if (cmps[i] instanceof ConfigurationView) {
            cv = (ConfigurationView)cmps[i];
            cv.resetContentEventlessly();
          }
        }
      } catch (ConfigurationViewException e) {
        showView(cv.getTitleText());
        throw e;
      }
    }

    /**
     * Sets data model and populates core views
     *
     *@param  theData  Bean node with config data
     *@param  theFlag  if true: config data will be reset (or something like this
     */
    public void setDataModel(IDARModelBean theData, boolean theFlag) {
        // Event firing is off for this view and for each managed view while the model is loaded.
        Debug.println("ManagingConfigurationView.setDataModel: model=" + theData + " reset=" + theFlag);

        // prevent triggering events (modification) while changing model
        setEventFiringEnabled(false);

        // populate core views
        Component[] cmps = pnlViews.getComponents();
        for (int i=0; i < cmps.length; i++) {
          if (cmps[i] instanceof ConfigurationView) {
            ConfigurationView cv = (ConfigurationView)cmps[i];
            // prevent triggering events (modification) while repopulating
            cv.setEventFiringEnabled(false);
            // Managed views always get false here; only the superclass call receives theFlag.
            cv.setDataModel(theData, false);
            cv.setEventFiringEnabled(true);
          }
        }

        //--- set reference in all asynchronous tasks
        IDARReference ref = null;
        // Save and reset act on the last reference set here. A null model leaves both tasks with a
        // null reference.
        if (theData != null)
            ref = theData.getSelfReference();
        saveTask.setObject(ref);
        resetTask.setObject(ref);

        // call parent method to fire content changed event
        super.setDataModel(theData, theFlag);

        // enable events again
        setEventFiringEnabled(true);
    }

    /**
     * Show wait screen
     *
     *@param  function  ResourceSet IDS for title of wait panel
     */
    private void showWait(String function) {
        Debug.println(6, "ManagingConfigurationView.showWait: function=" + function);
        // function must be one of the wait card names, SAVING or RESETTING.
        clMCV.show(pnlContent, function);

        // disable save/reset buttons
        setSaveAndResetButtonsEnabled(false);

        // show 'wait' cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // display
        revalidate();
        repaint();
    }

    /**
     * restores content after saving or resetting the trees
     */
    private void restoreContent(boolean success) {
        // After a success there is nothing left to save, so the buttons are disabled; after a
        // failure they stay enabled for a retry.
        Debug.println(6, "ManagingConfigurationView.restoreContent: success=" + success);
        // enable save/reset-buttons if not successful
        setSaveAndResetButtonsEnabled(!success);

        // show 'default' cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // display views
        clMCV.show(pnlContent, VIEWS);
    }

    private void cancelWait() {
        // Both tasks are checked because the cancel button exists on both wait cards.
        if (saveTask.isExecuting()) {
            // cancel if still running
            saveTask.cancel();
        }
        if (resetTask.isExecuting()) {
            // cancel if still running
            resetTask.cancel();
        }
        restoreContent(false);
    }

    protected void finalize() throws Throwable {
        Debug.println(5, "garbage collection running...");
        super.finalize();
    }

    ////////////////////////////////////////////////////////////////////////////

    private ConsoleInfo     info = null;           // Properties from Framework
    /**
     * A plain field, not synchronized; it only blocks re-entry from the button handlers.
     */
    private boolean     busy = false;   //Flag for concurrent access
    IDARBeanCollection  systemCollection;
    IDARBeanCollection  logCollection;
    CardLayout          clViews;               // with configuration subviews
    CardLayout          clMCV;                 // main displayed part
    JButton             butSave;               // Save button
    JButton             butReset;              // Restore to values of last saved model
    BlankPanel          pnlContent;            // return value intermediate/'waiting'
    BlankPanel          pnlViews;              // return value regular

    /**
     * Card names in pnlContent. showWait and restoreContent switch cards by these strings.
     */
    static private final String  SAVING    = "saving";
    static private final String  RESETTING = "resetting";
    static private final String  VIEWS     = "views";
}
