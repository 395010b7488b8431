/*
 * A configuration panel that lists a NetworkGroupBean's attribute-renaming entries in a one-column
 * table, with Add, Edit and Remove buttons above it. Add opens a chooser over the model's parent
 * configuration and appends the chosen beans, and Remove deletes the selected row; both fire a
 * BlankPanelEvent so the container learns of the change. Table-model and selection changes go
 * through setEnablement, which toggles Remove and points the shared editTask, the target of the
 * Edit button, at the selected row. resetContent reloads the table from the model, and
 * applyChanges replaces the model's renaming ids with the table's column-0 values in row order.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.AbstractChooserDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AttributeRenamingView extends ConfigurationView implements SuiConstants {

  private static final String HELP_TOPIC = "NetworkGroup-Attribute-Renaming";

  private ObjectTableModel tableModel;
  private String[] colNames = {"Name"};

  /**
   * Holds the most recent chooser selection and is overwritten on each Add.
   */
  private Vector vAttributes;
  private int selectedRow;

  private JTable tblTable;
  /**
   * Passed to the chooser dialog as its descriptor list when Add is pressed.
   */
  final String[] descriptors = { "attribute-renaming" };
  private JTextArea txtNote;
  private JPanel pnlButtons;
  private JButton butAdd;
  /**
   * A TaskButton bound to editTask; the table's double-click listener also clicks it.
   */
  JButton butEdit;
  private JButton butRemove;

  public AttributeRenamingView() {
    super();
    initComponents();
  }

  /**
   * setDataModel must run before initComponents, and resetContent after it, because resetContent
   * fills tableModel and tblTable, which initComponents creates.
   */
  public AttributeRenamingView(ConsoleInfo ci, NetworkGroupBean model) {
    super();
    setConsoleInfo(ci);
    setDataModel(model);
    initComponents();
    try {
      resetContent();
    }
    catch (ConfigurationViewException ex) {
      // A failed reset is only logged, leaving the table empty.
      Debug.println(
        6,
        "ReferralView: Unable to resetContent: model = " + model
      );
    }
  }

  /**
   * Keeps editTask's console info in step with the view's own.
   */
  public void setConsoleInfo(ConsoleInfo consoleInfo) {
    super.setConsoleInfo(consoleInfo);
    editTask.setConsoleInfo(consoleInfo);
  }

  protected void initComponents() {
    GridBagConstraints gridBagConstraints1;
    GridBagConstraints gridBagConstraints2;

    txtNote = new JTextArea();
    // The buttons must exist before the table listeners below can fire, because setEnablement
    // touches butRemove.
    pnlButtons = initButtonBar();
    // Table model
    tableModel = new ObjectTableModel(false);
    tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent event) {
        // Enable or disable renaming expression buttons
    setEnablement();
      }
    });
    // Create and initialize the table
    tblTable = new JTable(tableModel);
    tblTable.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_attribute_renaming_property"));
    // Asks for a 300 by 100 pixel visible area before scrolling.
    tblTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
    tblTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Enable or disable renaming expression buttons
        setEnablement();
      }
    });
    tblTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
          // Pass the task to the Edit button with a double-click
          butEdit.doClick();
        }
      }
    });
    JScrollPane scroller = new JScrollPane(tblTable);
    scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    setLayout(new GridBagLayout());
    txtNote.setText(IDARResourceSet.getString("groupAttributeRenaming", "NOTE"));
    txtNote.setEditable(false);
    txtNote.setBackground(getBackground());
    txtNote.setLineWrap(true);
    txtNote.setWrapStyleWord(true);
    // The note is row 0, the buttons row 1 and the table row 2; only the table has weighty, so it
    // takes all the extra height.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(9, 9, 0, 9);
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    add(txtNote, gridBagConstraints1);

    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(9, 9, 0, 9);
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    add(pnlButtons, gridBagConstraints2);

    // Table Panel
    GridBagConstraints c2 = new GridBagConstraints();
    c2.insets = new Insets(9, 9, 9, 9);
    c2.gridx = 0;
    c2.gridy = 2;
    c2.weightx = 1;
    c2.weighty = 1;
    c2.anchor = GridBagConstraints.NORTHWEST;
    c2.fill = GridBagConstraints.BOTH;
    add(scroller,c2);    
  }

  /**
   * Initializes the button bar
   */
  protected JPanel initButtonBar() {

    // This local shadows the field of the same name; initComponents stores the returned panel in
    // the field.
    JPanel pnlButtons = new JPanel();
    pnlButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 0));
    // Add button
    butAdd = IDARJButtonFactory
        .create(IDARResourceSet.getString("button", "ADD"));
    butAdd.setToolTipText(IDARResourceSet.getString("tooltip", "add_attribute_renaming_property"));
    butAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IDARModelBean dataModel = getDataModel();

        // Without a data model there is no parent configuration to browse, so Add does nothing.
        if (dataModel != null) {
          AbstractChooserDialog dialog = new AbstractChooserDialog(
                    IDARUtilities.getParentFrame(AttributeRenamingView.this),
                    IDARResourceSet.getString("groupAttributeRenaming", "CHOOSER_RENAMING_TITLE"), 
                    IDARResourceSet.getString("groupAttributeRenaming", "CHOOSER_RENAMING_NOTE"), 
                    dataModel.getParentConfiguration(), 
                    descriptors, getConsoleInfo(), true); 
        dialog.show();
        // Only a non-cancelled dialog adds rows; each selected bean is appended in the order
        // getSelectedBeans returns.
        if (!dialog.isCancel()) {
          vAttributes = dialog.getSelectedBeans();
          for (int i = 0; i < vAttributes.size(); i++) {
            tableModel.addElement((BeanListenable) vAttributes.elementAt(i));
            tblTable.revalidate();
          }
          // A single event is fired after all the selected beans have been added, rather than one
          // per row.
          fireBlankPanelEvent(
            new BlankPanelEvent(new TableModelEvent(tableModel))
          );
        }
        }

	  }
    });

    // Edit button
    butEdit = new TaskButton(editTask); 
    butEdit.setToolTipText(IDARResourceSet.getString("tooltip", "edit_attribute_renaming_property"));
    ButtonFactory.resizeButton(butEdit);
    // Remove button
    butRemove = IDARJButtonFactory.create(IDARResourceSet.getString("button", "REMOVE"));
    butRemove.setToolTipText(IDARResourceSet.getString("tooltip", "remove_attribute_renaming_property"));
    // Remove stays disabled until setEnablement sees a valid selected row.
    butRemove.setEnabled(false);
    butRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectedRow = tblTable.getSelectedRow();
        tableModel.removeElement(selectedRow);
        // Removing a row can clear or shift the selection, so enablement and the edit target are
        // recomputed at once.
        setEnablement();
        tblTable.revalidate();
        fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));        }
    });
    JPanel pnlBox = new JPanel();
    pnlBox.setLayout(new BoxLayout(pnlBox, BoxLayout.X_AXIS));
    pnlBox.add(butAdd);
    pnlBox.add(Box.createHorizontalStrut(5));
    pnlBox.add(butEdit);
    pnlBox.add(Box.createHorizontalStrut(5));
    pnlBox.add(butRemove);
    pnlButtons.add(pnlBox);    
    return pnlButtons;
  }

  /**
   * Enables Remove only when the table has rows and the selected index is in range; for example, 3
   * rows with row 1 selected enables it, while no selection (-1) disables it. editTask is
   * retargeted on every call, whatever the outcome.
   */
  private void setEnablement() {
    boolean enable = false;    
    if ((tblTable.getRowCount() != 0) &&
          (tblTable.getSelectedRow() != -1)
          && (tblTable.getRowCount() > tblTable.getSelectedRow())) {
        enable = true;
      }
    butRemove.setEnabled(enable);
    editTask.setObject(tableModel.getReference(tblTable.getSelectedRow()));
  }

  /**
   * Replaces the model's whole list: the existing renaming attributes are cleared, then the ids
   * from column 0 are set in table order, so an empty table leaves the model with an empty list.
   */
  public void applyChanges() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();
    Vector vector;
    if (model != null) {
      model.removeAllRenamingAttributes();
      vector = new Vector();
      for (int i = 0; i < tableModel.getRowCount(); ++i) {
        vector.add((String)tableModel.getValueAt(i,0));
      }
      model.setAttributeRenamingPropertyIds(vector);
    }
    else {
      // A missing model is only logged, and no exception reaches the caller.
      Debug.println("AttributeRenamingView:applyChanges(): model= " + model);
    }
  }

  public JPanel getPanel() {
    return this;
  }

  public String getTitleText() {
    return IDARResourceSet.getString("groupAttributeRenaming", "TITLE");
  }

  /**
   * Clears the table before loading the model's properties, so any unapplied additions or removals
   * are discarded.
   */
  public void resetContent() throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean) getDataModel();
    Debug.println("AttributeRenamingView.resetContent: model=" + model);
    if (model != null) {
      tableModel.removeAllElements();
      tableModel.setElements(model.getAttributeRenamingProperties());
      tblTable.revalidate();
    }
    else {
      Debug.println("AttributeRenamingView:resetContent: model= " + model);
    }
  }

  public String getHelpTopic() {
    return HELP_TOPIC;
  }

  /**
   * Shows the view standalone with no console info and no model, so Add does nothing there.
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

      AttributeRenamingView panel = new AttributeRenamingView();
      frame.getContentPane().add(panel);
      frame.pack();
      frame.setVisible(true);
  }
    
  /**
   * Initialised at declaration, so it exists before any constructor body runs; setConsoleInfo and
   * the Edit button built in initButtonBar both rely on it.
   */
  protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask(); 

}
