/*
 * Lets the user choose one of three maximum search scopes for a network group bean and copies that
 * choice to and from the bean. initComponents builds the three radio buttons in one ButtonGroup
 * inside a blank panel. resetContent selects the button that matches the bean's max scope, and
 * applyChanges writes the selected button back as a scope constant. Both methods throw
 * ConfigurationViewException when no data model is set, so the two-argument constructor sets the
 * console info and model before it builds and loads the components.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * A panel for adjusting search scope
 */
public class SearchScopeView extends ConfigurationView implements SuiConstants {
   /** Javahelp reference name */
   private static final String HELP_TOPIC = "NetworkGroup-Search-Scope";

   /** Note text area */
   JTextArea txtNote;

   /** Panel for the custom search scopes for a network group */
   BlankPanel pnlScopes;

   /** Radio button and option for all search scope */
   JRadioButton radScopeAll;

   /** Radio button and option for base DN-only search scope */
   JRadioButton radScopeBase;

   /** Radio button and option for base DN level only search scope */
   JRadioButton radScopeBaseLevel;

   /**
    * Default constructor
    */
   public SearchScopeView() {
      // No model is set here, so resetContent is not called and radScopeAll keeps its default
      // selection.
      initComponents();
   }

   /**
    * Constructor
    * 
    * @param consoleInfo Console Info reference
    * @param model model reference
    */
   public SearchScopeView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
      // The model has to be in place before resetContent runs, and initComponents has to create
      // the radio buttons that resetContent selects; that is why the calls come in this order.
      setConsoleInfo(consoleInfo);
      setDataModel(model);
      initComponents();
      try {
         resetContent();
      } catch (ConfigurationViewException e) {
         // A failed reset is only logged at level 6, and the view keeps its default "all"
         // selection.
         Debug.println(6,
            "Unable to resetContent in Constructor. Model = " + model);
      }
   }

   /**
    *  Initialize GUI components
    */
   protected void initComponents() {
      pnlScopes = new BlankPanel();
      // Registers this view for the blank panel's events.
      pnlScopes.addBlankPanelListener(this);

      radScopeAll = new JRadioButton(
            IDARResourceSet.getString("groupSearchScope", "SEARCH_ALL"));
      radScopeBase = new JRadioButton(
            IDARResourceSet.getString("groupSearchScope", "SEARCH_BASE"));
      radScopeBaseLevel = 
      	new JRadioButton(IDARResourceSet.getString("groupSearchScope", "SEARCH_BASE_LEVEL"));
      // The ButtonGroup lets only one button be selected at a time, so the else-if chain in
      // applyChanges matches exactly one of them.
      ButtonGroup group = new ButtonGroup();
      group.add(radScopeAll);
      group.add(radScopeBase);
      group.add(radScopeBaseLevel);
      // This default is kept when the bean has no scope or has a scope that matches none of the
      // three constants.
      radScopeAll.setSelected(true);

      pnlScopes.setLayout(new GridBagLayout());
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 9);
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         pnlScopes.add(radScopeAll, gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 9);
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         pnlScopes.add(radScopeBase, gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         // Only the last row gets a bottom inset, which closes the group with a 9-pixel margin.
         gbc.insets = new Insets(9, 9, 9, 9);
         gbc.gridx = 0;
         gbc.gridy = 2;
         gbc.weightx = 1.0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         pnlScopes.add(radScopeBaseLevel, gbc);
      }

      setLayout(new GridBagLayout());
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 9);
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.weightx = 1.0;
         // weighty 1.0 with HORIZONTAL fill and NORTHWEST anchor puts the extra vertical space
         // below the scopes, so they stay pinned to the top.
         gbc.weighty = 1.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         add(pnlScopes, gbc);
      }
   }

   /*
    * implements ConfigurationView#applyChanges
    * Scope values: 2 = subtree, 1 = one level, 0 = base
    */
   public void applyChanges() throws ConfigurationViewException {
      NetworkGroupBean model = (NetworkGroupBean) getDataModel();
      if (model != null) {
         // Mapping: "all" becomes MAX_SCOPE_SUBTREE, the base-level button becomes
         // MAX_SCOPE_ONE_LEVEL, and the base button becomes MAX_SCOPE_BASE.
         if (radScopeAll.isSelected()) {
            model.setMaxScope(new Integer(IDARConstants.MAX_SCOPE_SUBTREE));
         } else if (radScopeBaseLevel.isSelected()) {
            model.setMaxScope(new Integer(IDARConstants.MAX_SCOPE_ONE_LEVEL));
         } else if (radScopeBase.isSelected()) {
            model.setMaxScope(new Integer(IDARConstants.MAX_SCOPE_BASE));
         }
      } else {
         // A missing model throws an exception that carries no message.
         throw new ConfigurationViewException();
      }
   }

   /*
    * implemets ConfigurationView#getPanel
    */
   public JPanel getPanel() {
      return this;
   }

   /*
    * implemets ConfigurationView#getTitleText
    */
   public String getTitleText() {
      return IDARResourceSet.getString("groupSearchScope", "TITLE");
   }

   /*
    * implements ConfigurationView#resetContent
    */
   public void resetContent() throws ConfigurationViewException {
      NetworkGroupBean model = (NetworkGroupBean) getDataModel();
      Debug.println("SearchScopeView.resetContent: model=" + model);
      if (model != null) {
         Integer scope = model.getMaxScope();
         // A null scope leaves the current selection as it is. A value that equals none of the
         // constants, such as 5, does the same, so the previous or default button stays selected.
         if (scope != null) {
            if (scope.equals(new Integer(IDARConstants.MAX_SCOPE_SUBTREE)))
               radScopeAll.setSelected(true);
            if (scope.equals(new Integer(IDARConstants.MAX_SCOPE_ONE_LEVEL)))
               radScopeBaseLevel.setSelected(true);
            if (scope.equals(new Integer(IDARConstants.MAX_SCOPE_BASE)))
               radScopeBase.setSelected(true);
         }
      } else {
         throw new ConfigurationViewException();
      }
   }

   /**
    * get java help topic reference name
    * 
    * @return java help name
    */
   public String getHelpTopic() {
      return HELP_TOPIC;
   }

   /**
    * Shows the view in a standalone frame
    * 
    * @param args arguments
    */
   public static void main(String[] args) {
      // Closing the window hides and disposes it, then ends the JVM.
      JFrame frame = new JFrame();
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            Window w = e.getWindow();
            w.setVisible(false);
            w.dispose();

            System.exit(0);
         }
      });

      // The view has no console info or model, so resetContent and applyChanges would throw here.
      frame.getContentPane().add(new SearchScopeView());
      frame.pack();
      frame.setVisible(true);
   }

}
