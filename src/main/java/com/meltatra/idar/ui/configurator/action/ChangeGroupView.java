/*
 * Builds the Swing panel for a change-group action: a shared ActionView for the general action
 * settings, then an ordered table of target-group entries, each pairing a group with a DN
 * expression and a precedence. resetContent loads the bean's ActionToGroupData array into
 * ToGroupTableModel, which stores one ActionToGroupData per row, and the PrecedenceTable sees
 * those rows through PrecedenceTableSorter. The user adds rows from a popup menu, removes the
 * selected row, reorders rows with the precedence buttons and types DN expressions in
 * DNExpressionEditor. Each such change fires a BlankPanelEvent. applyChanges validates the rows
 * and writes them back to the bean. initComponents must run before resetContent or applyChanges,
 * because both use the table model and the DN editor it wires up.
 */
package com.meltatra.idar.ui.configurator.action;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ActionToGroupData;
import com.meltatra.idar.objectmodel.bean.ChangeGroupActionBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.ui.common.AbstractChooserDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.TableModelBeanListener;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.components.PrecedenceTable;
import com.meltatra.idar.ui.common.components.PrecedenceTableModel;
import com.meltatra.idar.ui.common.components.PrecedenceTableSorter;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * This class is the view for a Change Group Action
 */


public class ChangeGroupView extends ConfigurationView implements SuiConstants {

    /**
     * Instance flag read by ToGroupTableModel.addToGroup; while true, every added row dumps the
     * whole table to the Debug log.
     */
    private boolean DEBUG = true;

    private static final String HELP_TOPIC = "Action-ChangeGroup";

    private TitlePanel pnlTitle;

    private ActionView viewAction;
    private JTextArea txtNote;
    private JButton butNew;
    JButton butEdit;
    private JButton butDelete;
    /**
     * Wraps the sorter; selection indices taken from it are view rows and are passed to the
     * sorter, not to tableModel.
     */
    private PrecedenceTable tblTable;
    /**
     * Package-private because DocumentChangeListener reaches it through the editor's view to build
     * its TableModelEvent.
     */
    PrecedenceTableSorter sorter;

    /**
    * Create a new instance of ChangeGroupView
    */
    public ChangeGroupView() {
        // No console info and no data model; the table starts with a null parent configuration and
        // stays empty until a model is set and resetContent runs.
        initComponents();
    }

    /**
     *  Bean Data Model constructor
     *  @param cinfo ConsoleInfo object
     */
    public ChangeGroupView(ConsoleInfo cinfo) {
        // The console info is set before initComponents, so the edit task already has it when the
        // edit button is created.
        setConsoleInfo(cinfo);
        initComponents();
    }

    /**
    *  Bean Data Model Constructor
    *  @param data ChangeGroupActionBean object
    */
    public ChangeGroupView(ConsoleInfo cinfo, ChangeGroupActionBean data) {
        setConsoleInfo(cinfo);
        // setDataModel runs before initComponents, while tableModel is still null; initComponents
        // later reads the parent configuration from this model itself.
        setDataModel(data);
        initComponents();

        try {
            // A validation failure while loading the bean is dropped here, so the constructor
            // always returns a view even if the initial content is incomplete.
            resetContent();
        } catch (ConfigurationViewException cve) {
            // ignore
        }
    }

    /**
     *  @param data IDARModelBean object, must be a ChangeGroupActionBean
     */
    public void setDataModel(IDARModelBean data) {
        super.setDataModel(data);
        // The null check covers the constructor that sets the model before initComponents has
        // built the table model; later calls keep the model's configuration in step with the bean.
        if (tableModel != null)
            tableModel.setParentConfiguration(data.getParentConfiguration());
    }

    /**
     *  Overridden to pass the ConsoleInfo instance on to the edit task.
     *  @param cinfo ConsoleInfo object
     */
    public void setConsoleInfo(ConsoleInfo cinfo) {
        super.setConsoleInfo(cinfo);
        // editTask is an instance-field initializer, so it already exists when a constructor calls
        // this method.
        editTask.setConsoleInfo(cinfo);
    }

    /**
     *  @return IDARResourceSet string for title text
     */
    public String getTitleText() {
        return IDARResourceSet.getString("actionChangeGroupAction", "TITLE");
    }

    /**
     *  @return help topic
     */
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     *  Reset (Revert) the state of the configuration view
     */
    public void resetContent() throws ConfigurationViewException {
        try {
            // A data model of any other bean type throws ClassCastException, which the catch below
            // swallows, leaving the view unchanged.
            ChangeGroupActionBean bean = (ChangeGroupActionBean)super.getDataModel();
            if (bean != null) {
                // Ends any open DN edit first, so the typed text is committed to its row before
                // setToGroupData discards all rows.
                dnExpressionEditor.stopCellEditing();
                
                this.viewAction.setDataModel(bean);
                this.viewAction.resetContent();
                ActionToGroupData[] togroupData = bean.getGroupData();
                // A null group array leaves the current rows in place instead of clearing the
                // table.
                if (togroupData != null) {
                    tableModel.setToGroupData(togroupData);
                }
            }
        }
        catch (ClassCastException cce) {
            // Ignore
        }
    }

    /**
     *  Apply changes to bean
     */
    public void applyChanges() throws ConfigurationViewException {
        try {
            // As in resetContent, a model that is not a ChangeGroupActionBean makes this method do
            // nothing.
            ChangeGroupActionBean bean = (ChangeGroupActionBean)super.getDataModel();
            if (bean != null) {
                // Commits a pending DN edit so the validation below sees the text the user typed.
                dnExpressionEditor.stopCellEditing();

                // Get the details of Groups to change
                if (tableModel.getRowCount() == 0) {
                    throw new ConfigurationViewException(
                                    IDARResourceSet.getString("error", "MISSING_TO_GROUP_DATA"));
                }
                // getToGroupData returns a new array each call, so the sort below reorders only
                // this copy and never the table rows.
                ActionToGroupData[] vectorGroupData = tableModel.getToGroupData();

                // Sort the table based on precedence
                Arrays.sort(vectorGroupData, 
                            new Comparator() {
                                // Orders by ascending precedence with null precedences last. For
                                // precedences 2, null, 1 the result is 1, 2, null. The reference
                                // comparison below is reached only when at least one value is
                                // null, so two nulls compare as equal.
                                public int compare(Object o1, Object o2) {
                                    int ret = 0;
                                    if (o1 instanceof ActionToGroupData &&
                                        o2 instanceof ActionToGroupData) {
                                        Integer p1 = ((ActionToGroupData)o1).getPrecedence();
                                        Integer p2 = ((ActionToGroupData)o2).getPrecedence();
                                        if (p1 != null && p2 != null) {
                                            ret = p1.compareTo(p2);
                                        } else if (p1 != p2) {
                                            ret = (p1 == null) ? 1 : -1;
                                        }
                                    }
                                    return ret;
                                }
                                public boolean equals(Object o1) {
                                    return false;
                                }
                            });               

                // Reject a match-all ".*" entry that is not the first one,
                // since the entries before it would shadow nothing after it
                for (int i = 1; i < vectorGroupData.length; i++) {
                    if (vectorGroupData[i].getDnRegexp().equals(".*")) {
                        throw new ConfigurationViewException(
                            IDARResourceSet.getString("error", "SUSPECT_TO_GROUP_DATA"));
                    }
                }

                // The shared action settings are applied only after the group rows pass
                // validation, so a rejected table leaves the bean untouched.
                this.viewAction.setDataModel(bean);
                this.viewAction.applyChanges();
                
                // Stores a fresh array in the table model's row order, not the sorted copy used
                // for validation.
                bean.setGroupData(tableModel.getToGroupData());
            }
        }
        catch (ClassCastException cce) {
            // Ignore
        }
    }

    /**
     *  Returns <b>this</b>.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
    * Initialise the components
    */
    protected void initComponents() 
    {
        pnlTitle = new TitlePanel();
        pnlTitle.setIcon(ImageFactory.getImage("ACTION"));
        pnlTitle.setText(getTitleText());

        viewAction = new ActionView();

        txtNote = new  JTextArea();
        txtNote.setText(IDARResourceSet.getString("actionChangeGroupSettings", "NOTE"));
        txtNote.setEditable(false);
        txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);

        // Must run before the Add button is clicked, since the button's listener shows the popup
        // this method creates.
        initPopupMenu();
        butNew = IDARJButtonFactory.create(IDARResourceSet.getString("button", "ADD"));
        butNew.setToolTipText(
            IDARResourceSet.getString("tooltip", "add_group"));
        butNew.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                // Commits any open DN edit before the popup can add a row, then shows the menu
                // just to the right of the Add button.
                dnExpressionEditor.stopCellEditing();
                popup.show(ChangeGroupView.this, 
                           butNew.getX() + butNew.getWidth(),
                           butNew.getY());
            }
        });

        // The button is driven by editTask; setEnablement points that task at the selected group
        // bean whenever the selection changes.
        butEdit = new TaskButton(editTask);      
        // stop editing in progress
        editTask.addTaskListener( new TaskAdapter() {
            public void taskStarted(TaskEvent te) {
                dnExpressionEditor.stopCellEditing();
            }
        });

        butDelete = IDARJButtonFactory.create(
                            IDARResourceSet.getString("button", "REMOVE"));
        butDelete.setToolTipText(
            IDARResourceSet.getString("tooltip", "remove_group"));
        // Starts disabled because no row is selected yet; setEnablement turns it on once a valid
        // row is selected.
        butDelete.setEnabled(false);
        butDelete.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                dnExpressionEditor.stopCellEditing();

                // Gets a view row index, which is why the row is removed through the sorter rather
                // than through tableModel.
                int rowIndex = tblTable.getSelectedRow();
                if (rowIndex != -1) {
                    sorter.removeRow(rowIndex);
                    int max = tblTable.getRowCount();
                    if (max > 0) {
                       // Keeps a selection after removal by clamping to the last row. With 3 rows
                       // and row 2 removed, max is 2 and row 1 is selected; with row 0 of 3
                       // removed, row 0 is selected again.
                       if (rowIndex >= max)
                           rowIndex = max - 1;                  
                       tblTable.addRowSelectionInterval(rowIndex, rowIndex);
                    }

                    // Notifies ConfigurationView listeners that the content changed, with the
                    // sorter as the source of the wrapped event.
                    fireBlankPanelEvent(
                            new BlankPanelEvent(new TableModelEvent(sorter)));
                }
            }
        });

        // Set up the table 
        IDARModelBean bean = getDataModel();
        // During construction the data model is usually not set yet, so the table model starts
        // with a null parent configuration until setDataModel supplies one.
        IDARReference parent = null;
        if (bean != null) parent = bean.getParentConfiguration();

        tableModel = new ToGroupTableModel(this, parent);
        sorter = new PrecedenceTableSorter(tableModel);
        tblTable = new PrecedenceTable(sorter);
        tblTable.setToolTipText(
            IDARResourceSet.getString("tooltip", "to_group"));
        // Sets the initial visible table area to 400 by 100 pixels; the GridBag fill below lets it
        // grow.
        tblTable.setPreferredScrollableViewportSize(new Dimension(400, 100));
        // Every selection change recomputes the Remove button state and the object the edit task
        // will open.
        tblTable.getTable().getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                   setEnablement();
                }
            });


        // Only the DN expression column (index 1) gets the custom editor; column 0 is read-only in
        // the model.
        tblTable.getTable().getColumnModel().getColumn(1).setCellEditor(dnExpressionEditor);
        tblTable.getHigherPrecedenceButton().addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                   // Reordering cancels an open DN edit, discarding the typed text, unlike the
                   // Add, Remove and Edit actions, which stop editing and so commit it.
                   dnExpressionEditor.cancelCellEditing();
            }
            
        });
        tblTable.getLowerPrecedenceButton().addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    dnExpressionEditor.cancelCellEditing();
            }
        });
                
        // Right clicks on the table open the same add popup as the Add button.
        tblTable.getTable().addMouseListener(new TableMouseListener(this));

        // Layout the components
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        setLayout(new GridBagLayout());
        int nRow = 0;
        
        // Rows 0 to 2 hold the title, the action settings and the note, each spanning the full
        // width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = nRow++;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(pnlTitle, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = nRow++;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(viewAction, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = nRow++;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(txtNote, gridBagConstraints);

        // Row 3 holds the three buttons in columns 0, 1 and 2; nRow advances only after the last
        // one so they share a row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = nRow;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(butNew, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 6, 0, 0);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = nRow;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(butEdit, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 6, 0, 9);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = nRow++;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(butDelete, gridBagConstraints);

        // The table is last and takes all extra space in both directions, because it is the only
        // component with non-zero weights.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 9, 9, 9);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = nRow;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(tblTable, gridBagConstraints);
    }

    private void setEnablement() {

        boolean selected;

        // A row counts as selected only if the index is non-negative and below the row count,
        // which guards against a stale index after rows are removed.
        if ((tblTable.getRowCount() != 0) && 
            (tblTable.getSelectedRow() != -1) && 
            (tblTable.getRowCount() > tblTable.getSelectedRow())) {
                selected = true;
        } else {
            selected = false;
        }

        butDelete.setEnabled(selected);            
        // Gets null when nothing is selected or the lookup fails, so the edit task has no object
        // to open.
        editTask.setObject(getSelectedReference());
    }

    private IDARReference getSelectedReference() {
        IDARReference ref = null;
        int index = tblTable.getSelectedRow();

        Object groupName = null;
        // Column 0 through the sorter yields the group id, or the NO_CHANGE label for rows without
        // a group, as produced by ToGroupTableModel.getValueAt.
        if (index > -1)
            groupName = sorter.getValueAt(index, 0);
        if (groupName != null) {
            String id = groupName.toString();
            try {
                // Resolves the displayed text as a bean of type "group" within the bean's parent
                // configuration.
                ref = BeanSpace.getInstance().getBeanReference(
                                        id, 
                                        "group", 
                                        getDataModel().getParentConfiguration());
            }
            catch (IDARBeanException bex) {
                // A failed lookup is only printed, and the method returns null.
                bex.printStackTrace();
            }
        } else {
            // Reached when no row is selected, which is the normal state after a selection is
            // cleared.
            Debug.println(0,
                "ERROR: VALUE IS NULL");
        }

        return ref; 
    }

    /**
     * An instance-field initializer, so it exists before any constructor body runs and can be used
     * by initComponents and the button listeners.
     */
    private DNExpressionEditor dnExpressionEditor = new DNExpressionEditor(this);

    /**
    * Initialise the context menu
    */
    private void initPopupMenu() 
    {
        // The first item adds a row for a group chosen from a dialog; the second adds a row that
        // leaves the group unchanged.
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(IDARResourceSet.getString(
                                        "actionChangeGroupSettings", 
                                        "ADD_CHANGE_GROUP"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                IDARModelBean md = ChangeGroupView.this.getDataModel();

                if (md != null) {
                    // Lists "network-group" beans of the current parent configuration; the
                    // listener does nothing when no data model is set.
                    AbstractChooserDialog chooserDialog = new AbstractChooserDialog(
                                    IDARUtilities.getParentFrame(ChangeGroupView.this),
                                    IDARResourceSet.getString("dialogGroupChooser", "TITLE"),
                                    IDARResourceSet.getString("dialogGroupChooser", "NOTE"),
                                    ChangeGroupView.this.getDataModel().getParentConfiguration(),
                                    "network-group",
                                    ChangeGroupView.super.getConsoleInfo(),
                                    true);
                    chooserDialog.show();
                    // Adds a row only when the dialog was closed without cancelling.
                    if (!chooserDialog.isCancel()) {
                        BeanListenable selectedBean = chooserDialog.getSelectedBean();
                        // The model's addRow routes a one-element row holding an ActionToGroupData
                        // straight to addToGroup, which keeps it only if isValid() accepts it.
                        sorter.addRow(new Object[] {
                            new ActionToGroupData(selectedBean.getSelfReference())
                        });
                        tableModel.dumpTable();
                        fireBlankPanelEvent(
                            new BlankPanelEvent(new TableModelEvent(sorter)));
                    }
                }
            }
        });
        
        JMenuItem menuItem2 = new JMenuItem();
        menuItem2.setText(IDARResourceSet.getString(
                                        "actionChangeGroupSettings", 
                                        "ADD_NO_CHANGE_GROUP"));
        menuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                     // A null group reference with the id "NONE" marks a no-change row; getValueAt
                     // shows it with the NO_CHANGE label.
                     sorter.addRow(new Object[] {
                         new ActionToGroupData((IDARReference)null, "NONE")
                     });
                     fireBlankPanelEvent(
                        new BlankPanelEvent(new TableModelEvent(sorter)));
            }
        });
        // Shared by the Add button and the right-click handler in TableMouseListener.
        popup = new JPopupMenu();
        popup.add(menuItem);
        popup.add(menuItem2);
    }

    private JPopupMenu popup;

    /**
     * Dummy main method for testing only
     */
    public static void main(String[] args) {
        // Closing the window hides it, disposes it and ends the JVM.
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window window = e.getWindow();
                window.setVisible(false);
                window.dispose();
                System.exit(0);
            }
        });
        frame.getContentPane().add(new ChangeGroupView());
        frame.pack();
        frame.setVisible(true);
    }


    // handle mouse events in table
    static class TableMouseListener extends MouseAdapter {
        
        /**
         * Holds the owning view so this static class can reach its table and popup.
         */
        final ChangeGroupView view;
        public TableMouseListener(ChangeGroupView view) {
            this.view = view;
        } 
        
        public void mouseClicked(MouseEvent evt) {

            if (SwingUtilities.isRightMouseButton(evt)) {

                // Show the add menu on the table when a row is selected
                if (view.tblTable.getSelectedRow() != -1) {
                    // The popup opens at the click point only if a row is already selected;
                    // otherwise a right click does nothing.
                    view.popup.show(view.tblTable, evt.getX(), evt.getY());
                }
            }            
        }
    }

    /**
     * Keeps one ActionToGroupData in cell 0 of each row and derives every displayed column from
     * it, so the row objects themselves are the data handed to and from the bean.
     */
    static class ToGroupTableModel extends DefaultTableModel implements PrecedenceTableModel
    {
        /**
         * Parent configuration used to resolve group ids written into rows; null until the view
         * has a data model.
         */
        IDARReference config;        
        /**
         * Registered on the group bean of each added row and removed from all of them when the
         * table is cleared, so group changes can reach the table.
         */
        TableModelBeanListener monitor;


        private final ChangeGroupView view;

        public ToGroupTableModel(ChangeGroupView view, IDARReference config) {
            // Two column headers with zero rows; precedence is readable as column 2 but has no
            // header.
            super(new Object[] {GROUP, DN_EXPR}, 0);
            this.view    = view;
            this.config  = null;
            this.monitor = null;
            setParentConfiguration(config);
            // Created after the configuration is set; addToGroup needs it, so rows can be added
            // only after construction finishes.
            monitor = new TableModelBeanListener(this);
        }

        public void setParentConfiguration(IDARReference config) {
            this.config = config;
        }

        // PrecedenceTableModel
        public int getPrecedenceOf(int row) {
            // Reads the precedence stored in the row object at a model row index.
            return ((ActionToGroupData)super.getValueAt(row, 0)).getPrecedence();
        }
        /**
         * Writes the precedence into the row object and flags the view as changed through a
         * BlankPanelEvent, without firing a table change itself.
         */
        public void setPrecedenceOf(int row, int precedence) {
            ((ActionToGroupData)super.getValueAt(row, 0)).setPrecedence(new Integer(precedence));
            view.fireBlankPanelEvent(
                new BlankPanelEvent(new TableModelEvent(this)));
        }


        // match DefaultTableModel
        public boolean isCellEditable(int row, int col) {
            // Column 0 (the group) can't be edited in place; groups change only by adding or
            // removing rows.
            if (col == 0) 
                return false;
            return true;
        }

        // Returns value for row, column
        public Object getValueAt(int row, int column) {

            // Logs every call, and the table calls this for every painted cell.
            Debug.println(0, "row="+row+ " col="+column);
            Object ret = null;
            ActionToGroupData atgd = (ActionToGroupData)super.getValueAt(row, 0);
            switch (column) {
                case 0:
                     ret =  atgd.getGroupId();
                     // A missing group id or the "NONE" marker shows the NO_CHANGE label instead
                     // of an id.
                     if ((ret == null) || ret.equals("NONE"))
                            ret = NO_CHANGE;
                    break;
                case 1:
                     ret =  atgd.getDnRegexp();
                    break;                    
                case 2:
                     ret =  atgd.getPrecedence();
                    break;
            }
            return ret;
        }

        // Sets object value for row, column
        public void setValueAt(Object aValue, int row, int column) {
            // Every cell edit writes through to the ActionToGroupData of that row.
            Debug.println(0, "row="+row+ " col="+column);
            
            try {
                // A row outside the data vector throws ArrayIndexOutOfBoundsException, which is
                // the only exception swallowed below.
                ActionToGroupData atgd = (ActionToGroupData)super.getValueAt(row, 0);
                switch (column) {
                    case 0:
                         // The group id is resolved against the current parent configuration.
                         atgd.setGroupId(config, aValue.toString());
                        break;
                    case 1:
                         atgd.setDnRegexp(aValue.toString());
                        break;                    
                    case 2:
                        // Non-numeric text throws NumberFormatException, which is not caught here.
                        atgd.setPrecedence(new Integer(aValue.toString()));
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // ignore
            }
            // Fires a full data-changed event even when the row index was out of range and nothing
            // was written.
            fireTableDataChanged();
        }

        /**
         * Converts to an array so both addRow forms follow the same rules.
         */
        public void addRow(Vector row) {
            Object[] values = new Object[row.size()];
            row.copyInto(values);
            addRow(values);
        }
        
        public void addRow(Object[] row) {
            // One non-null element: either a ready ActionToGroupData or a value whose text becomes
            // a group id in the current configuration.
            if (row.length == 1 && row[0] != null) {
                if (row[0] instanceof ActionToGroupData) {
                    addToGroup((ActionToGroupData)row[0]);
                } else {
                    addToGroup(new ActionToGroupData(this.config, row[0].toString()));
                }
            } else if (row.length > 2) {
                // Three or more elements are read as group, DN expression and precedence text; two
                // elements or a null single element add nothing.
                Object tgroup = row[0];
                Object dnRegExp = row[1];
                String precedenceStr = row[2].toString();
                Integer precedence = null;
                try {
                    // Unparsable precedence text leaves the precedence null instead of rejecting
                    // the row.
                    precedence = new Integer(precedenceStr.toString());
                } catch (NumberFormatException nfe) { /*ignore*/ }
                // A null group or DN expression drops the row.
                if (tgroup != null && dnRegExp != null) {
                    addToGroup(new ActionToGroupData(this.config, 
                                                     tgroup.toString(),
                                                     dnRegExp.toString(),
                                                     precedence));
                }
            }
        }
        
        public void addToGroup(ActionToGroupData atgd) {
            // Rows whose data fails isValid() are only logged and never enter the table.
            if (atgd != null && atgd.isValid()) {
                Debug.println(0, "ToGroupTableModel.addToGroup: atgd="+atgd);
                Vector v = new Vector();
                v.add(atgd);

                // DefaultTableModel's own addRow, which bypasses the overrides above and so does
                // not loop back into this method.
                super.addRow(v);

                // Rows without a group bean, such as no-change rows, get no bean listener.
                BeanListenable group = atgd.getGroup();
                if (group != null) group.addBeanListener(monitor);
        
                // Announces the new last row. With 2 rows already present, the new row is index 2
                // and the event covers rows 2 to 2.
                newRowsAdded(new TableModelEvent(this, 
                                                 getRowCount()-1,
                                                 getRowCount()-1,
                                                 TableModelEvent.ALL_COLUMNS,
                                                 TableModelEvent.INSERT));
            } else {
                Debug.println(0, "ToGroupTableModel.addToGroup: invalid data "+atgd);
            }

            // Runs for rejected rows as well as accepted ones.
            if (view.DEBUG)
                dumpTable();
        }
        
        // replace the table contents with the given entries
        public void setToGroupData(ActionToGroupData[] atgd) {
            
            // Detaches the monitor from every current group before dropping the rows.
            removeAllToGroupData();

            for (int i = 0; i < atgd.length; i++) {
                addToGroup(atgd[i]);
            }

            // Needed because removeAllToGroupData clears the data vector without firing any event;
            // a null array throws before this point.
            fireTableDataChanged();        
        }

        public void removeAllToGroupData() {

            Debug.println(0, " row count="+getRowCount());

            // Works on the live data vector, where each row is a Vector whose element 0 is the
            // ActionToGroupData.
            Vector v = getDataVector();
            Debug.println(0, " dataVector.size="+v.size());
            for (int i=0;i<v.size();i++) {
                ActionToGroupData atgd = 
                    (ActionToGroupData)((Vector)v.elementAt(i)).elementAt(0);
                BeanListenable group = atgd.getGroup();
                if (group != null) group.removeBeanListener(monitor);
            }
            // Clearing the vector directly fires no table event; callers must fire one, as
            // setToGroupData does.
            v.clear();
            Debug.println(0, " row count="+getRowCount());
        }

        public ActionToGroupData[] getToGroupData() {    
            // Returns the row objects themselves in current model order, in a new array of exactly
            // the row count; an empty table yields an empty array.
            ActionToGroupData[] atgd = new ActionToGroupData[getRowCount()];
            for (int i=0;i<getRowCount();i++) {
                atgd[i] = (ActionToGroupData)super.getValueAt(i, 0);
            }
            return atgd;
        }

        /**
         * Logs each row's index, DN expression, group id and precedence.
         */
        public void dumpTable() {
            for (int i = 0; i < getRowCount(); i++) {
                ActionToGroupData atgd =
                    (ActionToGroupData)super.getValueAt(i, 0);
                Debug.println(0, "model index= "+i);
                Debug.println(0, "dn regex="+atgd.getDnRegexp());
                Debug.println(0, "groupid="+atgd.getGroupId());
                Debug.println(0, "precedence="+atgd.getPrecedence());            
            }
        }
    }

    // <p>An editor used for the DN Expression.column of the table</p>
    static class DNExpressionEditor extends JPanel implements TableCellEditor {


        /**
         * The only editing component; its text is normalized on the way in and on the way out.
         */
        JTextField tfDNExpression;
        Vector listeners;
        String originalValue;
        DocumentListener docListener;

        final ChangeGroupView view;

        /**
         * The document listener is built once and attached only while a cell is being edited.
         */
        public DNExpressionEditor(ChangeGroupView view) {

            this.view = view;

            listeners = new Vector();
            docListener = new DocumentChangeListener(this);
            
            // Layout the components
            setLayout(new BorderLayout());
            
            tfDNExpression = new JTextField();
            // Enter stops editing, which commits the field's value to the cell.
            tfDNExpression.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke('\n'), 
                                                              new EnterKeyAction(this));
            add(tfDNExpression, BorderLayout.CENTER);
        } 

        // match TableCellEditor
        public Component getTableCellEditorComponent(JTable table, 
                    Object value, boolean isSelected, int row, int column)
        {
            // The text is set before the listener is attached, so filling the field does not count
            // as a user change.
            String expression = IDARUtilities.normalizeDnExpression(value.toString());
            tfDNExpression.setText(expression);
            // From here every keystroke fires a BlankPanelEvent until stopCellEditing or
            // cancelCellEditing detaches the listener.
            tfDNExpression.getDocument().addDocumentListener(docListener);
            return this;
        }

        // Adds a listener to the list that's notified when the 
        // editor stops, or cancels editing.
        public void addCellEditorListener(CellEditorListener l) {  
            listeners.add(l);
        }

        // Informs the editor that it should cancel editing 
        // without asking for the value currently in the cell.
        public void cancelCellEditing() {
            // Detaches the change listener first so later text changes made outside an edit are
            // not reported.
            tfDNExpression.getDocument().removeDocumentListener(docListener);
            fireEditingCanceled();
        }

        // Returns the value in the cell once editing has stopped
        public Object getCellEditorValue() {
            // The committed value is normalized again, so the stored DN expression is always in
            // normalized form.
            return IDARUtilities.normalizeDnExpression(tfDNExpression.getText());
        }

        // Returns <b>true</b>.
        public boolean isCellEditable(EventObject event) {
            // Any event may start editing, including a single click.
            return true;
        }

        // Removes a listener from the list that's notified.
        public void removeCellEditorListener(CellEditorListener l) {
            listeners.remove(l);
        }

        // Returns <b>true</b>.
        public boolean shouldSelectCell(EventObject event) {  
            return true;
        }

        // Informs the editor that it should stop editing 
        // and accept the value currently in the cell.
        public boolean stopCellEditing() {
            tfDNExpression.getDocument().removeDocumentListener(docListener);            
            // Listeners such as the JTable read getCellEditorValue and store it in the cell;
            // always returns true, so editing can't be refused.
            fireEditingStopped();
            return true;
        }

        // Informs all listeners that the editor was cancelled.
        protected void fireEditingCanceled() {
            ChangeEvent event = new ChangeEvent(this);
            // Notifies listeners in the order they were added.
            for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
                ((CellEditorListener)e.nextElement()).editingCanceled(event);
            }
        }

        // Informs all listeners that the editor was stopped.
        protected void fireEditingStopped() {
            ChangeEvent event = new ChangeEvent(this);
            for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
                ((CellEditorListener)e.nextElement()).editingStopped(event);
            }
        }

        // <b>toString</b> override.
        public String toString() {
            return "PercentageEditor["+
                        "value="+tfDNExpression.getText()+"]";
        }


    }

    // Notifies the view when the DN expression text is changed
    static class DocumentChangeListener implements DocumentListener {

        /**
         * The editor holds the view, which this listener needs to fire its events.
         */
        final DNExpressionEditor editor;

        public DocumentChangeListener(DNExpressionEditor editor) {
            this.editor = editor;
        }

        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }

        private void changed() {
            // Insertions, removals and attribute changes are all reported the same way, as a
            // change event on the view whose source is the sorter.
            editor.view.fireBlankPanelEvent(
                new BlankPanelEvent(new TableModelEvent(editor.view.sorter)));
        }
    }

    // Stops editing when Enter is pressed in the DN expression field
    static class EnterKeyAction extends AbstractAction {

        /**
         * Bound to the Enter keystroke in the editor's text field keymap.
         */
        final DNExpressionEditor editor;

        public EnterKeyAction(DNExpressionEditor editor) {
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent evt) {
            // Same path as the other buttons: the typed DN expression is committed to the cell.
            editor.stopCellEditing();
        }
    }

    /**
     * Column headers, read from the resource set once when the class is initialized.
     */
    private static final String GROUP = 
                IDARResourceSet.getString("actionChangeGroupSettings", "GROUP");
    private static final String DN_EXPR = 
                IDARResourceSet.getString(
                "actionChangeGroupSettings", "DN_EXPRESSION");

    /**
     * Label shown in column 0 for rows whose group id is null or "NONE".
     */
    private static final String NO_CHANGE = 
        IDARResourceSet.getString(
            "actionChangeGroupSettings", "NO_CHANGE");
    /**
     * Built in initComponents and null before that, which is why setDataModel checks it.
     */
    private ToGroupTableModel tableModel;
    /**
     * Shared by the Edit button and setEnablement, which sets the selected group as the object to
     * edit; its start listener commits any open DN edit.
     */
    protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask();
}
