/*
 * Edits two settings of a network group bean: an optional maximum result size, and a table of
 * search-size-limit property beans. resetContent copies the bean into the checkbox, the text field
 * and an ObjectTableModel. applyChanges validates the text and writes both settings back. The add
 * button opens a chooser over the bean's parent configuration and appends the chosen beans, and
 * the remove button deletes the selected row. The edit button is driven by editTask, and
 * setEnablement keeps that task's object in step with the table selection. Adding and removing
 * rows fires a BlankPanelEvent.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.AbstractChooserDialog;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.configurator.ObjectTableModel;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A panel for the search size. This view manages the maximum result size and
 * the searchsize property.
 */

public class SearchSizeView extends ConfigurationView implements SuiConstants {
   /** Javahelp reference name */
   private static final String HELP_TOPIC = "NetworkGroup-Search-Size";

   /** Object table model for searchsize property setting */
   private ObjectTableModel tableModel;

   /** Selected index */
   private int selectedRow;

   /** Table for search size property settings */
   private JTable tblTable;

   /** Beans chosen in the add dialog */
   private Vector vSearchSize;

   /**
    * Default constructor
    */
   public SearchSizeView() {
      // No model or console info is set, so Add does nothing and applyChanges throws until a model
      // is supplied.
      initComponents();
   }

   /**
    * Constructor
    * 
    * @param consoleInfo Console Info reference
    * @param model model reference
    */
   public SearchSizeView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
      // editTask is an instance field initializer, so it already exists when this constructor body
      // calls the overriding setConsoleInfo.
      setConsoleInfo(consoleInfo);
      setDataModel(model);
      initComponents();
      try {
         resetContent();
      } catch (ConfigurationViewException e) {
         // The failure is only logged at level 6, and the controls keep their initial empty,
         // unchecked state.
         Debug.println(6,
            "Unable to resetContent in Constructor. Model = " + model);
      }
   }

   /*
    * overrides ConfigurationView#setConsoleInfo
    */
   public void setConsoleInfo(ConsoleInfo consoleInfo) {
      super.setConsoleInfo(consoleInfo);
      // Passes the view's console info on to the edit task so that edits use the same console.
      editTask.setConsoleInfo(consoleInfo);
   }

   /** Descriptors */
   final String descriptors[] = { "search-size-limit" };

   /** Note text area */
   private JTextArea txtNote;

   /** Note text area */
   private JTextArea txtDefaultNote;

   /** Checkbox for the maximum result size */
   private JCheckBox chkMaximumResultSize;

   /** Text field for maximum result size */
   private JTextField tfMaximumResultSize;

   /** Panel for search size properties */
   private BlankPanel pnlSearchSize;

   /** Panel for add, edit and remove buttons */
   private JPanel pnlButtons;

   /** A Button for add */
   private JButton butAdd;

   /** A Button for edit */
   JButton butEdit;

   /** A Button for remove */
   private JButton butRemove;

   /** List model for search size configuration properties */
   private DefaultListModel listModel;

   /**
    * Initialize GUI components
    */
   protected void initComponents() {
      // Both notes are read-only, use the panel's background, and wrap at word boundaries, so they
      // look like labels.
      txtNote = new JTextArea();
      txtNote.setText(IDARResourceSet.getString("groupSearchSizeView", "NOTE"));
      txtNote.setEditable(false);
      txtNote.setBackground(getBackground());
      txtNote.setLineWrap(true);
      txtNote.setWrapStyleWord(true);

      txtDefaultNote = new JTextArea();
      txtDefaultNote.setText(
         IDARResourceSet.getString("groupSearchSizeView", "DEFAULT_NOTE"));
      txtDefaultNote.setEditable(false);
      txtDefaultNote.setBackground(getBackground());
      txtDefaultNote.setLineWrap(true);
      txtDefaultNote.setWrapStyleWord(true);

      chkMaximumResultSize = new JCheckBox(
            IDARResourceSet.getString("groupSearchSizeView", "MAX_RESULT_SIZE"));
      chkMaximumResultSize.setSelected(false);

      // The checkbox enables the size field and gives it a white background; clearing the box
      // disables the field and sets its background back to null. The listener reads
      // tfMaximumResultSize, which is created below, but that is fine because it only runs on a
      // click after initComponents has finished.
      chkMaximumResultSize.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (chkMaximumResultSize.isSelected()) {
               tfMaximumResultSize.setEnabled(true);
               tfMaximumResultSize.setBackground(Color.white);
            } else {
               tfMaximumResultSize.setEnabled(false);
               tfMaximumResultSize.setBackground(null);
            }
         }
      });

      // The field is six columns wide and takes its document from
      // FilteredInputDocument.allowDigitsOnly(). Its minimum size is pinned to its preferred size
      // so GridBagLayout does not collapse it when space is tight.
      tfMaximumResultSize = new JTextField(6);
      tfMaximumResultSize.getAccessibleContext().setAccessibleDescription(
         IDARResourceSet.getString("groupSearchSizeView", "MAX_RESULT_SIZE"));
      tfMaximumResultSize.setDocument(FilteredInputDocument.allowDigitsOnly());
      tfMaximumResultSize.setMinimumSize(tfMaximumResultSize.getPreferredSize());
      // Starts disabled to match the unchecked box.
      tfMaximumResultSize.setEnabled(false);
      tfMaximumResultSize.setBackground(null);

      pnlSearchSize = new BlankPanel();
      pnlSearchSize.setBorder(
         BorderFactory.createTitledBorder(
            IDARResourceSet.getString("groupSearchSizeView", "SEARCH_PROPERTIES")));

      // The button bar is built before the table so that butRemove exists when the table listeners
      // call setEnablement.
      pnlButtons = initButtonBar();

      tableModel = new ObjectTableModel(false);
      // Any change to the table's data recomputes the remove button's state and the edit task's
      // object.
      tableModel.addTableModelListener(new TableModelListener() {
         public void tableChanged(TableModelEvent evt) {
            setEnablement();
         }
      });
      tblTable = new JTable(tableModel);
      tblTable.setToolTipText(
         IDARResourceSet.getString("tooltip", "list_of_search_size_limit_property"));

      tblTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
      tblTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent evt) {
            setEnablement();
         }
      });
      // a double click edits the selected property
      tblTable.addMouseListener(new MouseAdapter() {
         // A double click triggers butEdit, so it does exactly what pressing the edit button does.
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
               butEdit.doClick();
            }
         }
      });

      JScrollPane spList = new JScrollPane(tblTable);
      spList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      setLayout(new GridBagLayout());
      {
         // Rows inside pnlSearchSize: 0 is the default note, 1 is the button bar, 2 is the table.
         // Only the table row has weighty and BOTH fill, so it takes any extra height.
         int y = 0;

         pnlSearchSize.setLayout(new GridBagLayout());
         {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            pnlSearchSize.add(txtDefaultNote, gbc);
         }
         {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 0;
            gbc.gridy = y++;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            pnlSearchSize.add(pnlButtons, gbc);
         }
         {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 9, 9);
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            pnlSearchSize.add(spList, gbc);
         }
      }

      // Outer grid: row 0 is the note spanning three columns; row 1 is the checkbox, the size
      // field and a filler; row 2 is the properties panel, which takes the remaining space.
      int yy = 0;

      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 9, 9);
         gbc.gridx = 0;
         gbc.gridy = yy++;
         gbc.gridwidth = 3;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         add(txtNote, gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 0, 0);
         gbc.gridx = 0;
         gbc.gridy = yy;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         add(chkMaximumResultSize, gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 0, 0, 9);
         gbc.gridx = 1;
         gbc.gridy = yy;
         gbc.weightx = 0.0;
         gbc.fill = GridBagConstraints.NONE;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         add(tfMaximumResultSize, gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 0, 0, 9);
         gbc.gridx = 2;
         gbc.gridy = yy++;
         gbc.weightx = 2.0;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         // This empty filler with weightx 2.0 absorbs the spare width, so the size field stays at
         // its own size next to the checkbox.
         add(new JPanel(), gbc);
      }
      {
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(9, 9, 9, 9);
         gbc.gridx = 0;
         gbc.gridy = yy++;
         gbc.gridwidth = 3;
         gbc.weightx = 1.0;
         gbc.weighty = 1.0;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.BOTH;
         add(pnlSearchSize, gbc);
      }
   }

   /**
    * Initializes the Button Bar(add, edit, remove)
    * 
    * @return The buttonbar
    */
   protected JPanel initButtonBar() {
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));

      //Add
      butAdd = ButtonFactory.createButton(
            IDARResourceSet.getString("button", "ADD"));
      butAdd.setToolTipText(
         IDARResourceSet.getString("tooltip", "add_search_size_limit_property"));

      butAdd.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Without a model the click does nothing, because the chooser needs the bean's parent
            // configuration.
            IDARModelBean bean = getDataModel();
            if (bean != null) {
               AbstractChooserDialog dialog =
                  new AbstractChooserDialog(
                     IDARUtilities.getParentFrame(SearchSizeView.this),
                     IDARResourceSet.getString(
                        "groupSearchSizeView",
                        "CHOOSER_SEARCH_TITLE"),
                     IDARResourceSet.getString(
                        "groupSearchSizeView",
                        "CHOOSER_SEARCH_NOTE"),
                     bean.getParentConfiguration(),
                     descriptors,
                     getConsoleInfo(),
                     true);

               // isCancel is read as soon as show returns. On cancel nothing is added and no event
               // is fired.
               dialog.show();
               if (!dialog.isCancel()) {
                  // vSearchSize is replaced on each add. Each selected element is cast to
                  // BeanListenable and appended to the table.
                  vSearchSize = dialog.getSelectedBeans();
                  for (int i = 0; i < vSearchSize.size(); i++) {
                     tableModel.addElement((BeanListenable) vSearchSize.elementAt(i));
                     tblTable.revalidate();
                  }
                  // One event is fired after the whole batch, even when the selection was empty.
                  fireBlankPanelEvent(
                     new BlankPanelEvent(new TableModelEvent(tableModel)));
                  return;
               }
            }
         }
      });
      butAdd.setEnabled(true);

      // The edit button is a TaskButton bound to editTask, which setEnablement points at the
      // selected row's object.
      butEdit = new TaskButton(editTask);
      //Remove
      butRemove = ButtonFactory.createButton(
            IDARResourceSet.getString("button", "REMOVE"));
      butRemove.setToolTipText(
         IDARResourceSet.getString("tooltip", "remove_search_size_limit_property"));
      butRemove.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // getSelectedRow returns -1 when nothing is selected. In that case nothing is removed,
            // but the event below is still fired.
            int row = tblTable.getSelectedRow();
            if (row != -1) {
               tableModel.removeElement(row);
            }
            fireBlankPanelEvent(
               new BlankPanelEvent(new TableModelEvent(tableModel)));
         }
      });
      // Stays disabled until setEnablement sees a valid selected row.
      butRemove.setEnabled(false);

      ButtonFactory.resizeButton(butAdd);
      ButtonFactory.resizeButton(butEdit);
      ButtonFactory.resizeButton(butRemove);

      JPanel buttons = new JPanel();
      buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
      buttons.add(butAdd);
      buttons.add(Box.createHorizontalStrut(6));

      buttons.add(butEdit);
      buttons.add(Box.createHorizontalStrut(6));

      buttons.add(butRemove);
      panel.add(buttons);
      return panel;
   }

   /**
    * set the buttons enable
    */
   private void setEnablement() {
      boolean bRemove;

      // Remove is disabled for an empty table, for no selection, or for a selected index at or
      // beyond the row count; for example, 3 rows with a stale index of 3 disable it.
      if (tblTable.getRowCount() == 0
         || tblTable.getSelectedRow() == -1
         || tblTable.getRowCount() <= tblTable.getSelectedRow()) {
         bRemove = false;
      } else {
         bRemove = true;
      }

      butRemove.setEnabled(bRemove);
      // Runs on every selection change and every data change, and passes the selected index even
      // when it is -1.
      editTask.setObject(tableModel.getReference(tblTable.getSelectedRow()));
   }

   /*
    * implements ConfigurationView#applyChanges
    */
   public void applyChanges() throws ConfigurationViewException {
      NetworkGroupBean model = (NetworkGroupBean) getDataModel();
      if (model != null) {
         // A checked box needs non-empty trimmed text that parses to an Integer other than zero.
         // For example, " 250 " gives 250, "" raises MISSING_MAX_RESULT_SIZE, "99999999999"
         // overflows the int range and raises NUMBER_FORMAT with the text appended, and "0" raises
         // ZERO_MAX_RESULT_SIZE. Each of these exceptions is thrown before the bean is touched, so
         // the bean keeps both of its settings.
         if (chkMaximumResultSize.isSelected()) {
            String size = tfMaximumResultSize.getText().trim();
            if (size.equals(""))
               throw new ConfigurationViewException(
                  IDARResourceSet.getString("error", "MISSING_MAX_RESULT_SIZE"));
            Integer result = null;
            try {
               result = new Integer(size);
            } catch (NumberFormatException e) {
               throw new ConfigurationViewException(
                  IDARResourceSet.getString("error", "NUMBER_FORMAT")
                     + ": "
                     + size);
            }
            if (result.intValue() == 0)
               throw new ConfigurationViewException(
                  IDARResourceSet.getString("error", "ZERO_MAX_RESULT_SIZE"));
            model.setMaxResultSize(result);
         } else {
            // An unchecked box clears the limit to null, whatever text is left in the field.
            model.setMaxResultSize(null);
         }
         // The table's current elements are written as the bean's property list after the size has
         // been set.
         model.setSearchSizeLimitProperties(tableModel.getElements());
      } else {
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
      return IDARResourceSet.getString("groupSearchSizeView", "TITLE");
   }

   /*
    * implements ConfigurationView#resetContent
    */
   public void resetContent() throws ConfigurationViewException {
      NetworkGroupBean model = (NetworkGroupBean) getDataModel();
      Debug.println("SearchSizeView.resetContent: model=" + model);
      if (model != null) {
         Integer maxResultSize = model.getMaxResultSize();
         // JCheckBox.setSelected fires no ActionEvent, so the field's enablement and background
         // are set directly here instead of through the checkbox listener.
         if (maxResultSize != null) {
            chkMaximumResultSize.setSelected(true);
            tfMaximumResultSize.setEnabled(true);
            tfMaximumResultSize.setBackground(Color.white);
            tfMaximumResultSize.setText(maxResultSize.toString());
         } else {
            chkMaximumResultSize.setSelected(false);
            tfMaximumResultSize.setEnabled(false);
            tfMaximumResultSize.setBackground(null);
            tfMaximumResultSize.setText("");
         }

         // The table is cleared before it is reloaded, so a reset discards any adds or removes
         // that were not applied.
         tableModel.removeAllElements();
         tableModel.setElements(model.getSearchSizeLimitProperties());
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

   /** Edit Task */
   protected final IplanetEditObjectTask editTask =
      new IplanetEditObjectTask();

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

      // The view has no model here, so Add does nothing and applyChanges throws.
      frame.getContentPane().add(new SearchSizeView());
      frame.pack();
      frame.setVisible(true);
   }

}
