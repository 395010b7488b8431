/*
 * Provides a configuration panel that edits a size-limit property bean: its name, whether a search
 * size limit is enforced and its value, and a list of search DNs each tagged as one-level or
 * subtree. resetContent copies the bean into the widgets and the nested table model, and
 * applyChanges checks the widgets and writes them back, throwing ConfigurationViewException with a
 * localized message on bad input. The DN list lives in SizeLimitTableModel, which the add, edit
 * and remove actions change through DNDialog, and which is split into the bean's two DN vectors on
 * apply. setEnablement recomputes button and field enablement whenever the radio choice, the table
 * data or the table selection changes.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.SizeLimitPropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.DNDialog;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import netscape.ldap.util.DN;

/**
 * Relies on the inherited getDataModel, setConsoleInfo and fireBlankPanelEvent; both constructors
 * run initComponents, which must happen before resetContent or applyChanges because both read the
 * widgets and tableModel it creates.
 */
public class SizeLimitPropertyView extends ConfigurationView implements SuiConstants {
   
  /**
   * Localized labels that also serve as type tags: the same strings shown in the popup items and
   * in the table's type column are compared with equals in the edit handler and in getDnOnes and
   * getDnSubs to tell one-level rows from subtree rows.
   */
  protected static final String ONE_LEVEL = IDARResourceSet.getString("propertySearchSizeLimit",
      "ONE");

  protected static final String SUBTREE_LEVEL = IDARResourceSet.getString("propertySearchSizeLimit",
      "SUBTREE");

  /**
   * Header texts for the table's two columns, returned by getColumnName.
   */
  protected static final String SEARCH_DN = IDARResourceSet.getString("propertySearchSizeLimit",
      "SEARCH_DN");

  protected static final String TYPE = IDARResourceSet.getString("propertySearchSizeLimit", "TYPE");

  private static final String HELP_TOPIC = "Property-SearchSizeLimit";

  private TitlePanel pnlTitle;

  private JLabel lblName;

  private JTextField tfName;

  private BlankPanel pnlLimit;

  private JRadioButton radNoLimit;

  private JRadioButton radLimit;

  private JTextField tfLimit;

  private JTextArea txtDN;

  private JPanel pnlDNBar;

  private JButton butAddDN;

  private JButton butRemoveDN;

  JButton butEditDN;

  private JTable tblDN;

  /**
   * Working copy of both DN lists between resetContent and applyChanges; tblDN displays it and
   * applyChanges reads it back.
   */
  private SizeLimitTableModel tableModel;

  /**
   * Offers the one-level and subtree choices; built by initPopUpMenu and shown by the Add button.
   */
  private JPopupMenu popup;

  public SizeLimitPropertyView() {
    super();
    initComponents();
  }

  /**
   * Stores the console info before building the widgets; the DNDialog instances created later by
   * the add and edit actions receive it through getConsoleInfo.
   */
  public SizeLimitPropertyView(ConsoleInfo consoleInfo) {
    super();
    super.setConsoleInfo(consoleInfo);
    initComponents();
  }

  /**
   * Set up the entry field content view of this panel
   */
  public void resetContent() throws ConfigurationViewException {

    // A null data model leaves every widget as it is; a model that is not a SizeLimitPropertyBean
    // raises ClassCastException at the cast, which is swallowed, so the call then changes nothing.
    try {
      SizeLimitPropertyBean model = (SizeLimitPropertyBean) super.getDataModel();
      if (model != null) {
        tfName.setText(model.getId());

        // initialize radio button and field from the size limit
        model.isEnforcingSizeLimit();
        // When the limit is enforced, the limit radio is selected and the bean's value is shown;
        // otherwise only the no-limit radio is selected and tfLimit keeps whatever text it had.
        if (model.isEnforcingSizeLimit()) {
          radLimit.setSelected(true);
          tfLimit.setText(model.getSizeLimit().toString());
        }

        else {
          radNoLimit.setSelected(true);
        } // else

        // Clearing fires no table event, so the rows are rebuilt from the bean's two vectors and
        // setEnablement is called directly below, which matters when both vectors are empty and no
        // add fires an event.
        tableModel.removeAll();

        // fill the table with the search DNs
        Enumeration oneEnumeration = model.getOneLevelSearchDns().elements();
        // Elements that are not DN instances are skipped; one-level rows are appended before
        // subtree rows, so after a reset the table lists all one-level DNs first.
        while (oneEnumeration.hasMoreElements()) {
          Object n = oneEnumeration.nextElement();
          if (n instanceof DN) {
            tableModel.addDnOne((DN) n);
          }
        }

        Enumeration subtreeEnumeration = model.getSubtreeLevelSearchDns().elements();
        while (subtreeEnumeration.hasMoreElements()) {
          Object n = subtreeEnumeration.nextElement();
          if (n instanceof DN) {
            tableModel.addDnSub((DN) n);
          }
        }

        setEnablement();

      }

    } catch (ClassCastException ignored) {
      /* should never get here */
    }

  } //resetContent

  /**
   * Initialize the data model using the settings in this panel
   */
  public void applyChanges() throws ConfigurationViewException {

    // Checks run in the order name, size limit, DN lists; a rename the bean accepts is already
    // applied when a later size-limit error is thrown.
    try {
      SizeLimitPropertyBean model = (SizeLimitPropertyBean) super.getDataModel();

      if (model != null) {

        // if the name is blank... throw an error
        if (tfName.getText().trim().equals("")) {
          // A name made only of whitespace counts as blank and is rejected.
          throw (new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID")));
        }

        // model name
        if (!model.getName().equals(tfName.getText())) {
          // setName is called only when the text differs from the current name, compared
          // untrimmed; a UniqueNameException becomes a localized UNIQUE_NAME error that carries
          // the typed name.
          try {
            model.setName(tfName.getText());
          } catch (UniqueNameException uniqueNameEx) {
            throw (new ConfigurationViewException(IDARResourceSet.getString("error", "UNIQUE_NAME",
                tfName.getText())));
          } //catch

        }

        // get the size limit value
        String limitString = tfLimit.getText().trim();

        // Three cases: the limit radio with an empty field is an error, the limit radio with text
        // is parsed, and the no-limit radio clears the limit whatever the field holds. Parsing
        // fails on any text Integer cannot read; for example "3000000000" exceeds
        // Integer.MAX_VALUE (2147483647), raises NumberFormatException and is reported as
        // NUMBER_FORMAT with the text appended.
        if (radLimit.isSelected() && limitString.equals("")) {
          throw (new ConfigurationViewException(IDARResourceSet
              .getString("error", "MISSING_SIZE_LIMIT")));
        }

        else if (radLimit.isSelected() && !(limitString.trim().equals("")))
        // there's an integer parameter
        {
          try {
            model.setSizeLimit(new Integer(limitString.toString()));
          } catch (NumberFormatException ne) {
            throw (new ConfigurationViewException(IDARResourceSet.getString("error", "NUMBER_FORMAT")
                + ": " + limitString));
          }

        } // else if-secondary

        else {
          model.setNoSizeLimit();
        }

        // The table rows are split by their type tag into the bean's two vectors, each keeping the
        // rows' relative order.
        model.setOneLevelSearchDns(tableModel.getDnOnes());
        model.setSubtreeLevelSearchDns(tableModel.getDnSubs());

      }

    } catch (ClassCastException ignored) {
      /* should never get here */
    }

  }

  public String getHelpTopic() {
    return HELP_TOPIC;
  }

  public String getTitleText() {
    return IDARResourceSet.getString("propertySearchSizeLimit", "TITLE");
  }

  /**
   * Builds every widget and stacks them in one GridBagLayout column: title, name, limit panel,
   * scope text, DN button bar and table. The row counter steps from 0 to 5; the name label reads
   * row without incrementing, so it shares row 1 with tfName, whose row++ then moves the counter
   * on to 2.
   */
  protected void initComponents() {
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(new GridBagLayout());

    // title bar
    pnlTitle = new TitlePanel();
    pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
    pnlTitle.setText(getTitleText());

    // name panel
    tfName = new JTextField();
    lblName = new JLabel(IDARResourceSet.getString("propertyGeneral", "PROPERTY") + ":");
    lblName.setLabelFor(tfName);

    // layout
    int row = 0;

    // title bar
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 9);
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(pnlTitle, constraints);

    // name label and field
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 0);
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    add(lblName, constraints);

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 9);
    constraints.gridx = 1;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(tfName, constraints);

    // size limit panel
    GridBagConstraints panelConstraints = new GridBagConstraints();

    // This view is registered as the panel's BlankPanel listener, and the radio buttons inside it
    // re-run setEnablement when clicked so that tfLimit follows the choice.
    pnlLimit = new BlankPanel();
    pnlLimit.addBlankPanelListener(this);
    pnlLimit.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString(
        "propertySearchSizeLimit", "CONSTRAINT")));

    radNoLimit = new JRadioButton();
    radNoLimit.setText(IDARResourceSet.getString("propertySearchSizeLimit", "NO_SIZE_LIMIT"));
    radNoLimit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEnablement();
      } //actionPerformed
    });

    radLimit = new JRadioButton();
    radLimit.setText(IDARResourceSet.getString("propertySearchSizeLimit", "SIZE_LIMIT") + ":");
    radLimit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setEnablement();
      } //actionPerformed
    });

    // Grouping makes the two radios mutually exclusive; the limit radio starts selected, so a
    // fresh view, as in main, opens with the limit option chosen.
    ButtonGroup group = new ButtonGroup();
    group.add(radLimit);
    group.add(radNoLimit);
    radLimit.setSelected(true);

    tfLimit = new JTextField(6);
    tfLimit.setDocument(FilteredInputDocument.allowDigitsOnly());
    tfLimit.getAccessibleContext().setAccessibleDescription(
        IDARResourceSet.getString("propertySearchSizeLimit", "SIZE_LIMIT"));

    //radio buttons etc.
    pnlLimit.setLayout(new GridBagLayout());
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 9);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    pnlLimit.add(radNoLimit, constraints);

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 9, 0);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    pnlLimit.add(radLimit, constraints);

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 9, 9);
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.NONE;
    pnlLimit.add(tfLimit, constraints);

    // DN's
    txtDN = new JTextArea();
    // A read-only, word-wrapped text area painted in the panel background serves as a multi-line
    // label above the DN buttons.
    txtDN.setText(IDARResourceSet.getString("propertySearchSizeLimit", "DN_SCOPE") + ":");
    txtDN.setEditable(false);
    txtDN.setBackground(getBackground());
    txtDN.setLineWrap(true);
    txtDN.setWrapStyleWord(true);

    // create popup menu
    initPopUpMenu();

    // DN bar
    butAddDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "ADD"));
    butAddDN.setToolTipText(IDARResourceSet.getString("tooltip", "add_search_dn"));
    ButtonFactory.resizeButton(butAddDN);
    butAddDN.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Button coordinates are relative to pnlDNBar, so the bar's y is added to place the popup
        // beside the Add button's right edge in this view's coordinate space.
        popup.show(SizeLimitPropertyView.this, butAddDN.getX() + butAddDN.getWidth(), butAddDN
            .getY()
            + pnlDNBar.getY()); // display the popup menu
      } //actionPerformed

    });

    butEditDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "EDIT"));
    butEditDN.setToolTipText(IDARResourceSet.getString("tooltip", "edit_search_dn"));
    ButtonFactory.resizeButton(butEditDN);
    butEditDN.setEnabled(false);
    butEditDN.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Edit acts only on a selected row; the current DN is passed to DNDialog as its starting
        // value and, unless the dialog is cancelled, the returned DN replaces column 0 while the
        // row's type tag stays the same.
        int rowIndex = tblDN.getSelectedRow();

        if (rowIndex != -1) {
          DN value = (DN) tableModel.getValueAt(rowIndex, 0);
          String type = (String) tableModel.getValueAt(rowIndex, 1);

          // Both scope branches do the same thing; a row whose tag matches neither label is not
          // edited.
          if (type.equals(ONE_LEVEL)) {

            DNDialog dialog = new DNDialog(IDARUtilities.getParentFrame(SizeLimitPropertyView.this),
                getConsoleInfo(), getDataModel().getParentConfiguration(), value);
            dialog.showModal();

            if (!dialog.isCancel()) {
              DN newDN = dialog.getDN();
              tableModel.setValueAt(newDN, rowIndex, 0);
              // setValueAt has already fired the table event that re-runs setEnablement;
              // fireBlankPanelEvent sends a separate change notice through the inherited view.
              fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));
            } //if

          } //if

          else if (type.equals(SUBTREE_LEVEL)) {

            DNDialog dialog = new DNDialog(IDARUtilities.getParentFrame(SizeLimitPropertyView.this),
                getConsoleInfo(), getDataModel().getParentConfiguration(), value);
            dialog.showModal();

            if (!dialog.isCancel()) {
              DN newDN = dialog.getDN();
              tableModel.setValueAt(newDN, rowIndex, 0);
              fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));
            } //if

          }

        }

      } //actionPerformed

    });

    butRemoveDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "REMOVE"));
    butRemoveDN.setToolTipText(IDARResourceSet.getString("tooltip", "remove_search_dn"));
    ButtonFactory.resizeButton(butRemoveDN);
    butRemoveDN.setEnabled(false);
    butRemoveDN.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        int rowIndex = tblDN.getSelectedRow();

        if (rowIndex != -1) {
          tableModel.removeElement(rowIndex);
        } //if
        // This notice is sent whether or not a row was selected and removed.
        fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));

      } //actionPerformed

    });

    pnlDNBar = new JPanel();
    pnlDNBar.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlDNBar.add(butAddDN);
    pnlDNBar.add(butEditDN);
    pnlDNBar.add(butRemoveDN);

    // table
    tableModel = new SizeLimitTableModel(this);
    // Each add, edit or remove in the model ends in fireTableDataChanged, so this listener keeps
    // the Edit and Remove buttons in step with the rows.
    tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        setEnablement();
      } //tableChanged
    });

    tblDN = new JTable(tableModel);
    tblDN.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_search_dns"));
    tblDN.setPreferredScrollableViewportSize(new Dimension(500, 100));
    // Selection changes enable Edit and Remove only while a valid row is selected.
    tblDN.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        setEnablement();
      } //valueChanged
    });

    // double click edits the selected DN
    tblDN.addMouseListener(new MouseAdapter() {
      // A double click anywhere on the table goes through the Edit button, whose handler does
      // nothing when no row is selected.
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          butEditDN.doClick();
        }
      } //mouseClicked
    });

    //size limit panel
    panelConstraints.insets = new Insets(9, 9, 0, 9);
    // The size-limit panel takes row 2 and stretches across with weightx 1; only the table further
    // down has vertical weight, so all extra height goes to it.
    panelConstraints.gridx = 0;
    panelConstraints.gridy = row++;
    panelConstraints.weightx = 1;
    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelConstraints.anchor = GridBagConstraints.NORTHWEST;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(pnlLimit, panelConstraints);

    // DN scope text
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 9);
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHEAST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(txtDN, constraints);

    // DN bar
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 0, 9);
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(pnlDNBar, constraints);

    //table - list of DN's
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(9, 9, 9, 9);
    constraints.gridx = 0;
    constraints.gridy = row++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1;
    constraints.weighty = 1;
    add(new JScrollPane(tblDN), constraints);
  }

  /**
   * Both items open an empty DNDialog on the parent frame; a confirmed DN is appended with the
   * matching type tag, which fires a table event, and a BlankPanelEvent is then raised for this
   * view's listeners.
   */
  protected void initPopUpMenu() {
    JMenuItem oneLevelItem = new JMenuItem();
    oneLevelItem.setText(ONE_LEVEL);
    oneLevelItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DNDialog dialog = new DNDialog(IDARUtilities.getParentFrame(SizeLimitPropertyView.this),
            getConsoleInfo(), getDataModel().getParentConfiguration());
        dialog.showModal();

        if (!dialog.isCancel()) {
          tableModel.addDnOne(dialog.getDN());
          fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));
        } //if

      } //actionPerformed
    });

    JMenuItem subtreeItem = new JMenuItem();
    subtreeItem.setText(SUBTREE_LEVEL);
    subtreeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DNDialog dialog = new DNDialog(IDARUtilities.getParentFrame(SizeLimitPropertyView.this),
            getConsoleInfo(), getDataModel().getParentConfiguration());
        dialog.showModal();

        if (!dialog.isCancel()) {
          tableModel.addDnSub(dialog.getDN());
          fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(tableModel)));
        } //if

      } //actionPerformed
    });

    popup = new JPopupMenu();
    popup.add(oneLevelItem);
    popup.add(subtreeItem);

  } //initPopUpMenu

  /**
   * Edit and Remove are enabled only when the table has rows and the selection index lies in
   * 0..rowCount-1; for example, with 3 rows a selection of -1 or 3 disables them and a selection
   * of 1 enables them. tfLimit is enabled on a white background when the limit radio is chosen;
   * otherwise it is disabled and given a null background, so it shows its parent's colour.
   */
  private void setEnablement() {

    boolean test = (((tblDN.getRowCount() == 0) || (tblDN.getSelectedRow() == -1) || (tblDN
        .getRowCount() <= tblDN.getSelectedRow())) ? false : true);

    butRemoveDN.setEnabled(test);
    butEditDN.setEnabled(test);

    if (radNoLimit.isSelected()) {
      tfLimit.setEnabled(false);
      tfLimit.setBackground(null);
    } //if

    else {
      tfLimit.setEnabled(true);
      tfLimit.setBackground(Color.white);
    } //else

  } //setEnablement

  /**
   * For testing purposes only
   * 
   * @param args Standard command line switch
   */
  public static void main(String[] args) {
    // Shows the view in a bare frame with no console info and no data model, so resetContent and
    // applyChanges have nothing to read or write here; closing the window exits the JVM.
    JFrame appFrame;
    appFrame = new JFrame();

    appFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        e.getWindow().setVisible(false);
        e.getWindow().dispose();
        System.exit(0);
      } // WindowClosing
    });

    Container container = appFrame.getContentPane();
    ConfigurationView view = new SizeLimitPropertyView();
    container.add(view);

    appFrame.pack();

    appFrame.setVisible(true);

  } // Main

  /**
   * Representation of the table model .
   */
  public static class SizeLimitTableModel extends AbstractTableModel {

    /**
     * Each element is a DNStruct holding the DN for column 0 and its scope label for column 1; a
     * row's index in the table is its index in this vector.
     */
    private Vector data;

    private final SizeLimitPropertyView view;

    /**
     * Constructor for the table model.
     */
    public SizeLimitTableModel(SizeLimitPropertyView view) {
      super();
      this.view = view;
      data = new Vector();
    } // SizeLimitTableModel();

    /**
     * Mutable pair behind one table row; value is typed Object so setValueAt can store whatever
     * the table passes, while getDnOnes and getDnSubs cast it back to DN.
     */
    private class DNStruct {
      public Object value;

      public String type;

      DNStruct(Object v, String t) {
        value = v;
        type = t;
      } //DNStruct

      public String toString() {
        // value must be non-null here, or the toString call throws NullPointerException.
        return "value=" + value.toString() + " type=" + type;
      } //toString

    } //class DNStruct

    /**
     * Returns the value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.
     * 
     * @param rowIndex the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // An out-of-range row makes Vector.elementAt throw ArrayIndexOutOfBoundsException, which is
      // printed and yields null; any column other than 0 or 1 also yields null.
      Object result = null;

      try {
        DNStruct dataStruct = (DNStruct) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            result = dataStruct.value;
            break;
          case 1:
            result = dataStruct.type;
            break;
          default:
            break;
        } //switch 
      }

      catch (ArrayIndexOutOfBoundsException aioobe) {
        aioobe.printStackTrace();
      }

      return result;

    } // getValueAt()

    /**
     * Sets the value in the cell at <code>columnIndex</code> and
     * <code>rowIndex</code> to <code>aValue</code>.
     * 
     * @param aValue the new value
     * @param rowIndex the row whose value is to be changed
     * @param columnIndex the column whose value is to be changed
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Column 0 replaces the DN object, column 1 stores the string form of aValue as the type
      // tag, and any other column changes nothing; a full data-changed event is fired in every
      // case, even after a printed index error.
      try {
        DNStruct dataStruct = (DNStruct) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            dataStruct.value = aValue;
            break;
          case 1:
            dataStruct.type = aValue.toString();
            break;
          default:
            break;
        } //switch 
      }

      catch (ArrayIndexOutOfBoundsException aioobe) {
        aioobe.printStackTrace();
      } //catch

      this.fireTableDataChanged();

    } // setValueAt()

    /**
     * Add a 'one level' search DN to our table model.
     */
    public void addDnOne(DN dn) {
      // Appends at the end, so the new DN becomes the last row; duplicates are not checked, and
      // each call fires a full data-changed event.
      data.addElement(new DNStruct(dn, ONE_LEVEL));
      this.fireTableDataChanged();
    } //addDnOne

    /**
     * Add a 'subtree' level search DN to our table model.
     */
    public void addDnSub(DN dn) {
      data.addElement(new DNStruct(dn, SUBTREE_LEVEL));
      this.fireTableDataChanged();
    } //addDnSub

    /**
     * Returns the 'one level' DN objects for storage in the target object.
     */
    public Vector getDnOnes() {
      // Walks all rows and keeps, in row order, the values whose tag equals ONE_LEVEL; for
      // example, rows [A one, B subtree, C one] give [A, C]. The result is a new Vector, so later
      // row changes do not add to it or remove from it.
      Vector v = new Vector();
      Enumeration dataEnum = data.elements();

      while (dataEnum.hasMoreElements()) {
        DNStruct n = (DNStruct) dataEnum.nextElement();
        if (n.type.equals(ONE_LEVEL)) {
          v.addElement((DN) n.value);
        }
      }

      return v;

    } //getDnOnes

    /**
     * Returns the 'subtree' level DN objects for storage in the target object.
     */
    public Vector getDnSubs() {
      // Same walk as getDnOnes but for SUBTREE_LEVEL; for the rows [A one, B subtree, C one] it
      // yields [B].
      Vector v = new Vector();
      Enumeration dataEnum = data.elements();

      while (dataEnum.hasMoreElements()) {
        DNStruct n = (DNStruct) dataEnum.nextElement();
        if (n.type.equals(SUBTREE_LEVEL)) {
          v.addElement((DN) n.value);
        }

      }

      return v;

    } //getDnSubs

    /**
     * Removes a DN from our table model - based on the row.
     */
    public void removeElement(int rowIndex) {
      // The index must be in range, because Vector.removeElementAt throws otherwise and nothing
      // here catches the exception; the Remove action calls this only with a selected row.
      data.removeElementAt(rowIndex);
      this.fireTableDataChanged();
    }

    /**
     * Returns the number of rows in the model.
     */
    public int getRowCount() {
      return data.size();
    } // getRowCount()

    /**
     * Returns the number of columns in the model.
     * 
     * @return the number of columns in the model
     */
    public int getColumnCount() {
      // Fixed at two, the DN and its scope label, matching the cases in getValueAt and setValueAt.
      return 2;
    } // getColumnCount()

    /**
     * Returns the name of a column in the model.
     * 
     * @param columnIndex index of the column
     */
    public String getColumnName(int columnIndex) {
      // Column 0 gets the DN header; any other index, including an out-of-range one, gets the type
      // header.
      String name;

      // assign text to the Name column
      if (columnIndex == 0) {
        name = SEARCH_DN;
      }

      // assign value to the data column
      else {
        name = TYPE;
      }

      return name; // return the value

    } // getColumnName()

    /**
     * Empties the rows without firing a table event; resetContent follows it with adds and a
     * direct setEnablement call.
     */
    public void removeAll() {
      data.clear();
    } //removeAll

  } // class SizeLimitTableModel()
} // SizeLimitPropertyView
