package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.AttributeValuePair;
import com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean;
import com.meltatra.idar.ui.common.AttributeValueDialog;
import com.meltatra.idar.ui.common.DNDialog;
import com.meltatra.idar.ui.common.DNExpressionDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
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
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import netscape.ldap.util.DN;

/**
 * This is the view that delivers the user interface required for specifying the
 * matching (forbidden entry) criteria.
 */
public class EntryMatchView extends ConfigurationView implements SuiConstants {

    //************************************************************************
    // C O N S T A N T S    and     S T A T I C   M E M B E R S
    //************************************************************************    
    private final static String HELP_TOPIC = "Property-ForbiddenEntry-EntryMatching";

    public EntryMatchView() {
        super();
        initComponents();
        initPopUpMenu();
    }

    /**
     * The console info is set before the components are built, so the dialogs opened later receive
     * it through getConsoleInfo.
     */
    public EntryMatchView(ConsoleInfo consoleInfo) {
        super();
        setConsoleInfo(consoleInfo);
        initComponents();
        initPopUpMenu();
    }

    /**
     * Nothing is reset when no data model is set, and the current table rows remain.
     */
    public void resetContent() throws ConfigurationViewException {
        ForbiddenEntryPropertyBean dataModel = 
            (ForbiddenEntryPropertyBean) getDataModel();            
        if (dataModel != null) {
            // first remove all of the data from the table
            tableModel.removeAll();

            // now add the data from the data model
            Vector allValues = new Vector();
            // The table lists all exact DNs first, then the expressions, then the AVAs. Entries
            // added later are appended at the end, and applyChanges regroups them by type while
            // keeping their relative order.
            allValues.addAll(dataModel.getExactDns());
            allValues.addAll(dataModel.getDnExpressions());
            allValues.addAll(dataModel.getAttributeValueAssociations());
            tableModel.setData(allValues);
        }
    }

    /**
     * Without a data model, nothing is written. Otherwise, all three bean lists are replaced from
     * the table as a whole, not merged.
     */
    public void applyChanges() throws ConfigurationViewException {
        ForbiddenEntryPropertyBean dataModel =
            (ForbiddenEntryPropertyBean) getDataModel();
        if (dataModel != null) {
            // set the exact dns
            dataModel.setExactDns(tableModel.getExactDns());

            // set the regular expressions
            dataModel.setDnExpressions(tableModel.getDnExpressions());

            dataModel.setAttributeValueAssociations(tableModel.getAvas());
        }
    }

    protected void initComponents() {
        GridBagConstraints gbConstraints = new GridBagConstraints();

        // set the layout
        setLayout(new GridBagLayout());

        // create and set the note text
        txtNote = new JTextArea();
        txtNote.setText(IDARResourceSet.getString("propertyForbiddenEntryMatch", "NOTE"));
        txtNote.setEditable(false);
        // Matching the panel background together with word wrapping makes the read-only note read
        // like a multi-line label.
        txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);

        // create the add button
        butAddDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "ADD"));
        butAddDN.setToolTipText(IDARResourceSet.getString("tooltip", "add_entry_match_criteria"));
        butAddDN.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // show the popup menu next to the add button
                    popup.show(
                        EntryMatchView.this,
                        butAddDN.getX() + butAddDN.getWidth(),
                        butAddDN.getY() + pnlDNBar.getY());
                }
            }
        );

        // create the remove button
        butRemoveDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "REMOVE"));
        butRemoveDN.setToolTipText(IDARResourceSet.getString("tooltip", "remove_entry_match_criteria"));
        butRemoveDN.setEnabled(false);
        butRemoveDN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // remove the dn
                int selectedRow = tblEntrySpecifications.getSelectedRow();
                if (selectedRow != -1) {
                    // remove the DN from the model
                    tableModel.removeElement(selectedRow);
                }
                // let the container know about the change
                fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
            }
        });

        // create the edit button
        butEditDN = IDARJButtonFactory.create(IDARResourceSet.getString("button", "EDIT"));
        butEditDN.setToolTipText (IDARResourceSet.getString("tooltip", "edit_entry_match_criteria"));
        butEditDN.setEnabled(false);
        butEditDN.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // first determine what is the current selection
                int selectedRow = tblEntrySpecifications.getSelectedRow();
                
                if (selectedRow != -1) {
                    // get the object to be edited
                    Object o = tableModel.getValueAt(selectedRow, 0);

                    if (o instanceof DN) {
                        // show a dialog to edit this dn 
                        DN dn = (DN) o;
                        DNDialog dlg = new DNDialog (
                            IDARUtilities.getParentFrame(EntryMatchView.this),
                            getConsoleInfo(),
                            getDataModel().getParentConfiguration(),
                            dn);
                        dlg.showModal();
                        if (!dlg.isCancel()) {
                            DN normalizedDN = dlg.getNormalizedDN();
                            // call tablemodel get the dn and set the data in the table model
                            tableModel.setValueAt(normalizedDN, selectedRow, 0);

                            // let the container know about the change
                            fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                        }
                    } else if (o instanceof AttributeValuePair) {
                        // get the avas and send it to the AttributeValueDialog
                        AttributeValuePair avp = (AttributeValuePair) o;
                        AttributeValueDialog avd = new AttributeValueDialog (
                            IDARUtilities.getParentFrame(EntryMatchView.this), 
                            getConsoleInfo(),
                            avp);
                        avd.showModal();

                        if (!avd.isCancel()) {
                            AttributeValuePair avpModified = avd.getAttributeValuePair();

                            // The replaced AVA keeps the row's AVA type, so it is still collected
                            // by getAvas.
                            tableModel.setValueAt(avpModified, selectedRow, 0);

                            // let the container know about the change
                            fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                        }
                    } else if (o instanceof String) {
                        // show the dialog to edit expression here
                        String exp = (String) o;
                        DNExpressionDialog dlg = new DNExpressionDialog(
                            IDARUtilities.getParentFrame(EntryMatchView.this),
                            getConsoleInfo(),
                            getDataModel().getParentConfiguration(),
                            exp);
                        dlg.showModal();
                        if (!dlg.isCancel()) {
                            // get the expression
                            String expression = dlg.getExpression();
                            // call tablemodel get the expression 
                            // and set the data in the table model
                            tableModel.setValueAt(expression, selectedRow, 0);
                            // let the container know about the change
                            fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                        }
                    }
                }
            }
        });
        
        // create the dn bar
        pnlDNBar = new JPanel();
        pnlDNBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlDNBar.add(butAddDN);
        pnlDNBar.add(butEditDN);
        pnlDNBar.add(butRemoveDN);

        // create the table model
        tableModel = new EntryMatchTableModel(this);
        // Every model change, including those fired by setValueAt and the add methods,
        // re-evaluates the edit and remove buttons.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent event) {
                // determine whether the remove and edit buttons are enabled/disabled
                setEnablement();
            }
        });
        // create the table
        tblEntrySpecifications = new JTable(tableModel);
        tblEntrySpecifications.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_entry_match_criteria"));
        // This sets the preferred visible table area at about 500 by 100 pixels. The scroll pane
        // handles rows beyond that.
        tblEntrySpecifications.setPreferredScrollableViewportSize(new Dimension(500, 100));
        tblEntrySpecifications.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                setEnablement();
            }
        });
        // show the edit dialog for mouse double click
        tblEntrySpecifications.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent event){
            if (event.getClickCount() == 2)    {
              // The double click goes through the edit button's handler, so the same selected-row
              // and criterion-type checks apply.
              butEditDN.doClick();
            }
          }
        });

        // The grid rows 2, 3 and 4 only fix the vertical order note, button bar, table. The gap
        // below them does not change the layout.
        gbConstraints.insets = new Insets(9, 9, 0, 9);
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 2;
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints.anchor = GridBagConstraints.NORTHEAST;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(txtNote, gbConstraints);
    
        gbConstraints = new GridBagConstraints();
        gbConstraints.insets = new Insets(9, 9, 0, 0);
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 3;
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gbConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(pnlDNBar, gbConstraints);

        gbConstraints = new GridBagConstraints();
        gbConstraints.insets = new Insets(9, 9, 9, 9);
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 4;
        gbConstraints.anchor = GridBagConstraints.NORTHWEST;
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Only the table has non-zero weights, so it takes all extra space when the view is
        // resized. The note stretches horizontally only.
        gbConstraints.weightx = 1.0;
        gbConstraints.weighty = 1.0;
        add(new JScrollPane(tblEntrySpecifications), gbConstraints);
    }

    protected void initPopUpMenu() {
        // initialize the exact DN item
        JMenuItem exactItem = new JMenuItem();
        exactItem.setText(DN_EXACT);
        exactItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The new DN is appended as an exact DN row. Cancelling the dialog leaves the
                // table and container untouched.
                DNDialog dlg = new DNDialog(
                    IDARUtilities.getParentFrame(EntryMatchView.this),
                    getConsoleInfo(),                                      
                    getDataModel().getParentConfiguration());
                dlg.showModal();

                if (!dlg.isCancel()) {
                    DN normalizedDN = dlg.getNormalizedDN();

                    // set the data in the table model
                    tableModel.addExactDn(normalizedDN);

                    // let the container know about the change
                    fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                }
            }
        });

        // initialize the DN expression item
        JMenuItem regexpItem = new JMenuItem();
        regexpItem.setText(DN_REGEXP);
        regexpItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                DNExpressionDialog dlg = new DNExpressionDialog(
                    IDARUtilities.getParentFrame(EntryMatchView.this),
                    getConsoleInfo(),                                      
                    getDataModel().getParentConfiguration());
                dlg.showModal();
                if (!dlg.isCancel()) {
                    // get the expression
                    String expression = dlg.getExpression();

                    // set the data in the table model
                    tableModel.addDnExpression(expression);

                    // let the container know about the change
                    fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                }
            }
        });

        // initialize the attribute value item
        JMenuItem avaItem = new JMenuItem();
        avaItem.setText(AVA);
        avaItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AttributeValueDialog avd = new AttributeValueDialog(
                    IDARUtilities.getParentFrame(EntryMatchView.this));
                avd.showModal();
                if (!avd.isCancel()) {
                    // The pair is appended with the AVA type, so getAvas picks it up on apply.
                    AttributeValuePair avp = avd.getAttributeValuePair();
                    // set the data in the table model
                    tableModel.addAva(avp);

                    // let the container know about the change
                    fireBlankPanelEvent (new BlankPanelEvent(new TableModelEvent(tableModel)));
                }
            }
        });

        // Menu order is exact DN, DN expression, AVA.
        popup = new JPopupMenu();
        popup.add(exactItem);
        popup.add(regexpItem);
        popup.add(avaItem);
    }

    /**
     * Method to abstract the decision making to set the enable/disable state
     * of the remove and edit buttons
     */
    private void setEnablement() {
        boolean enable = false;
        
        // Edit and remove are enabled only while a selected row exists within the current row
        // count. This rule is re-evaluated on every selection change and every model change.
        if (tblEntrySpecifications.getRowCount() != 0 &&
            tblEntrySpecifications.getSelectedRow() != -1 &&
            tblEntrySpecifications.getRowCount() > tblEntrySpecifications.getSelectedRow()) {
            enable = true;
        }
        // set the enable remove button
        butRemoveDN.setEnabled(enable);

        // set the edit button
        butEditDN.setEnabled(enable);
    }

    /**
     * Returns JPanel.
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * Returns the title of config view.
     */
    public String getTitleText() {
        return IDARResourceSet.getString("propertyForbiddenEntryMatch", "TITLE");
    }

    /**
     * Returns the help topic.
     */
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * The table model used for entry (forbidden entry) matching table
     */
    public static class EntryMatchTableModel extends AbstractTableModel {
        // public constructor
        public EntryMatchTableModel(EntryMatchView view) {
            entryMatchView = view;
            data = new Vector();
        }

        // our implementation of methods from abstract table model
        public Object getValueAt(int row, int col) {
            // Any column other than 0 or 1 yields null. An out-of-range row is printed and also
            // yields null instead of throwing.
            Object o = null;

            try {
                EMTMStruct entry = (EMTMStruct) data.elementAt(row);

                switch (col) {
                    case 0:
                        o = entry.value;
                        break;
                    case 1:
                        o = entry.type;
                        break;
                }
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
            }

            return o;
        }

        // our implementation of methods from abstract table model
        public void setValueAt(Object value, int row, int col) {
            // An out-of-range row is printed and ignored. The data-changed event is still fired
            // afterwards.
            try {
                // set the value in the struct

                // get the struct
                EMTMStruct entry = (EMTMStruct) data.elementAt(row);
               
                // set the value and the type
                switch (col) {
                    case 0:
                        entry.value = value;
                        break;
                    // Column 1 rewrites the row's type tag, which decides which bean list the row
                    // lands in on apply. The value must be non-null here because toString is
                    // called on it.
                    case 1:
                        entry.type = value.toString();
                        break;
                }
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
            }
            // triggers a "data changed" table update
            fireTableDataChanged(); 
        }

        /**
         * Sets the data in this Model
         */
        public void setData(Vector dataVector) {
            Enumeration dataEnum = dataVector.elements();
            while (dataEnum.hasMoreElements()) {
                Object o = dataEnum.nextElement();

                if (o instanceof DN) {
                    // add this dn as Exact Dn
                    addExactDn((DN) o);
                } else if (o instanceof AttributeValuePair) {
                    addAva((AttributeValuePair) o);
                } else if (o instanceof String) {
                    addDnExpression((String) o);
                }
            }

            fireTableDataChanged();
        }

        /**
         * creates a structure that contains the DN to be added to the Table model
         * and also the type being EXACT DN.
         * and adds this entry to the vector
         */
        public void addExactDn(DN exactDn) {
            data.addElement(new EMTMStruct(exactDn, DN_EXACT));
            fireTableDataChanged();
        }
        /**
         * creates a structure that contains the Dn to be added to the Table model
         * and also the type being DN expression.
         * and adds this entry to the vector
         */
        public void addDnExpression(String dnExpression) {
            data.addElement(new EMTMStruct(dnExpression, DN_REGEXP));
            fireTableDataChanged();
        }
        /**
         * creates a structure that contains the AVA to be added to the Table model
         * and also the type being AVA expression.
         * and adds this entry to the vector
         */
        public void addAva(AttributeValuePair ava) {
            data.addElement(new EMTMStruct(ava, AVA));
            fireTableDataChanged();
        }
        /**
         * get Vector of DNs.
         */
        public Vector getExactDns() {
            Vector v = new Vector();

            Enumeration dataEnum = data.elements();

            // enumerate through the entries and gather those with type DN_EXACT
            while (dataEnum.hasMoreElements()) {
                // get the next entry
                EMTMStruct entry = (EMTMStruct) dataEnum.nextElement();

                // check for type and accordingly add to the return vector
                if (entry.type.equals(DN_EXACT)) {
                    v.addElement(entry.value);
                }
            }
            return v;
        }

        /**
         * getDnExpressions.
         */
        public Vector getDnExpressions() {
            Vector v = new Vector();

            Enumeration dataEnum = data.elements();

            // enumerate through the entries and gather those with type DN_REGEXP
            while (dataEnum.hasMoreElements()) {
                // get the next entry
                EMTMStruct entry = (EMTMStruct) dataEnum.nextElement();

                // check for type and accordingly add to the return vector
                if (entry.type.equals(DN_REGEXP)) {
                    v.addElement(entry.value);
                }
            }
            return v;
        }
        /**
         * getAvas.
         */
        public Vector getAvas() {
            Vector v = new Vector();

            Enumeration dataEnum = data.elements();

            // enumerate through the entries
            while (dataEnum.hasMoreElements()) {
                // get the next entry
                EMTMStruct entry = (EMTMStruct) dataEnum.nextElement();

                // check for type and accordingly add to the return vector
                if (entry.type.equals(AVA)) {
                    v.addElement(entry.value);
                }
            }
            return v;
        }
        /**
         * remove Element from data
         */
        public void removeElement(int index) {
            // Vector throws ArrayIndexOutOfBoundsException for an index outside 0..size-1. The
            // caller checks the selection first.
            data.removeElementAt(index);
            fireTableDataChanged();
        }

        // the data vector holds instances of EMTMStruct
        // (entry match table model struct)
        private Vector data;

        // our implementation of methods from abstract table model
        public int getRowCount() {
            return data.size();
        }

        // our implementation of methods from abstract table model
        public int getColumnCount() {
            return 2;
        }

        // methods to retrieve the column names
        public String getColumnName(int column) {
            // Any column index other than 0 gets the Type heading. This matches getColumnCount
            // returning 2.
            if (column == 0) {
                return CRITERIA;
            }
            return TYPE;
        }

        /**
         * remove all Elements from data Vector
         */
        public void removeAll() {
            data.clear();
        }

        // the instance of the containing <code>EntryMatchView</code>
        private final EntryMatchView entryMatchView;

        /**
         * A table row: the match criterion and its type.
         */
        private class EMTMStruct {

            /**
             * constructor
             */
            EMTMStruct(Object o, String type) {
                this.value = o;
                this.type = type;
            }
            // members
            public Object value;
            public String type;
   
            /**
             * support for debugging
             */
            public String toString() {
                StringBuffer prettyPrint = new StringBuffer();

                prettyPrint.append("value=");
                // The value must be non-null, or toString throws NullPointerException.
                prettyPrint.append(value.toString());
                prettyPrint.append(" type=");
                prettyPrint.append(type);

                return prettyPrint.toString();
            }
        }
    }

    //************************************************************************
    // M E M B E R     V A R I A B L E S
    //************************************************************************    

    private JTextArea txtNote;
    private JPanel pnlDNBar;
    private JButton butAddDN;
    private JButton butRemoveDN;
    JButton butEditDN;
    // table of match criteria
    private JTable tblEntrySpecifications;
    private EntryMatchTableModel tableModel;

    private JPopupMenu popup;

    // strings useful for categorizing
    protected static final String DN_EXACT = IDARResourceSet.getString(
        "propertyForbiddenEntryMatch", "DN_EXACT");

    /**
     * These localized strings serve both as the text shown in the Type column and as the tags that
     * getExactDns, getDnExpressions and getAvas match on. The three values must therefore stay
     * distinct from one another.
     */
    protected static final String DN_REGEXP = IDARResourceSet.getString(
        "propertyForbiddenEntryMatch", "DN_REGEXP");

    protected static final String AVA = IDARResourceSet.getString(
        "propertyForbiddenEntryMatch", "AVA");

    protected static final String CRITERIA = IDARResourceSet.getString(
        "propertyForbiddenEntryMatch", "CRITERIA");

    protected static final String TYPE= IDARResourceSet.getString(
        "propertyForbiddenEntryMatch", "CRITERIA_TYPE");
 
    /**
     * This is a standalone frame for viewing the panel. It has no console info or data model, and
     * closing the window ends the JVM.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window win = e.getWindow();
                win.setVisible(false);
                win.dispose();
                System.exit(0);
            }
        });
        frame.getContentPane().add(new EntryMatchView());
        frame.pack();
        frame.setVisible(true);
    }

}
