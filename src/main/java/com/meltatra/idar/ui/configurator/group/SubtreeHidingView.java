/*
 * Swing configuration panel for editing the list of directory subtrees (DNs) hidden from a network
 * group. resetContent copies the group's forbidden subtrees from the NetworkGroupBean into a
 * two-column table model. The Add, Edit and Remove buttons change rows through a DNDialog or
 * directly, and then fire a BlankPanelEvent to tell listeners the panel changed. applyChanges
 * writes the DN rows back to the bean, so edits reach the bean only then. Both table-model changes
 * and row selection feed setEnablement, which keeps Edit and Remove in step with the selection.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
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
import java.util.Enumeration;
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
import javax.swing.table.AbstractTableModel;

import netscape.ldap.util.DN;

/**
 * Configuration view listing the subtrees hidden from a network group.
 */
public class SubtreeHidingView extends ConfigurationView implements SuiConstants {
	
	private static final String HELP_TOPIC = "NetworkGroup-DataHiding-Subtree";
	private JTable tblForbiddenSubtrees;
	private SubtreeHidingTableModel tableModel;
	private JTextArea txtNote;
	private JPanel pnlButtons;
	
	/**
	 * Constructor for the SubtreeHidingView object
	 */
	public SubtreeHidingView() {
		// Builds the widgets with no console or data model and skips resetContent, so the table
		// starts empty; main uses this form.
		initComponents();
	}
	
	
    /**
     *  Constructor for the SubtreeHidingView object
     *
     *@param  console     ConsoleInfo instance
     *@param  bean  NetworkGroupBean instance to represent the data model
     */
    public SubtreeHidingView( ConsoleInfo console, NetworkGroupBean bean ) {
        setConsoleInfo( console );
        setDataModel( bean );
        // initComponents must run before resetContent, because it creates the tableModel that
        // resetContent clears and fills.
        initComponents();
        try {
            resetContent();
        } catch ( ConfigurationViewException e ) {
            // A failed load is only logged, and the panel stays up with whatever rows the model
            // holds.
            Debug.println( 6, "Unable to resetContent in Constructor" );
        }
    }



	/**
	 * Lays out one GridBag column: the note in row 0, the button bar in row 1, and the scrolling
	 * table in row 2.
	 */
	protected void initComponents() {
		
		txtNote = new JTextArea();
		// The button fields are built by field initializers, which run before any constructor
		// body, so they already exist when initButtonBar configures them here.
		pnlButtons = initButtonBar();
		
		setLayout( new GridBagLayout() );
		
		txtNote.setText(IDARResourceSet.getString( "groupDataHidingSubtree", "NOTE" ));
		txtNote.setEditable(false);
		// Giving the read-only text area the panel's background makes the wrapped note read like a
		// label.
		txtNote.setBackground(getBackground());
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);

		tableModel = new SubtreeHidingTableModel(this);
		
		// listen to updates from the table
		tableModel.addTableModelListener(new TableModelListener() {
			public void  tableChanged(TableModelEvent tableEv) {
				// Any row change can leave the selection pointing past the last row, so enablement
				// is rechecked on every model event.
				setEnablement();
			}
		});

		tblForbiddenSubtrees = new JTable(tableModel);
		tblForbiddenSubtrees.setToolTipText(IDARResourceSet.getString( "tooltip", "list_of_hidden_subtrees"));
		tblForbiddenSubtrees.setPreferredScrollableViewportSize(new Dimension(500,100));
        // The later call wins, so the preferred viewport is 300 by 100 pixels.
        tblForbiddenSubtrees.setPreferredScrollableViewportSize(new Dimension(300,100));
        tblForbiddenSubtrees.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelection) {
				setEnablement();
			}
		});
		
		// double-click edits the selected row
		tblForbiddenSubtrees.addMouseListener ( 
			new MouseAdapter() {
				public void mouseClicked( MouseEvent mEvent ) {
					if ( mEvent.getClickCount() == 2 ) {
						// Double-click reuses the Edit button's action through doClick, which does
						// nothing while Edit is disabled.
						butEdit.doClick();
					}
				}
			}
		);		

		// txtNote
		GridBagConstraints  constraints = new GridBagConstraints();
		constraints.insets = new Insets( 9, 9, 0, 9 );
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor  = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add( txtNote, constraints );

		// pnlButtons
		GridBagConstraints  constraints1 = new GridBagConstraints();
		constraints1.insets = new Insets( 9, 9, 0, 9 );
		constraints1.gridx = 0;
		constraints1.gridy = 1;
		// A horizontal weight lets the button bar stretch with the panel's width.
		constraints1.weightx = 1.0d;
		constraints1.anchor  = GridBagConstraints.NORTHWEST;
		constraints1.fill = GridBagConstraints.HORIZONTAL;
		add( pnlButtons, constraints1 );
		
		// scroll data				 
		GridBagConstraints  constraints2 = new GridBagConstraints();
		constraints2.insets = new Insets( 9, 9, 9, 9 );
		constraints2.gridx = 0;
		constraints2.gridy = 2;
		constraints2.weightx = 1.0d;
		// Only the table row has a vertical weight, so it takes all extra height when the panel
		// grows.
		constraints2.weighty = 1.0d ;
		constraints2.anchor  = GridBagConstraints.NORTHWEST;
		constraints2.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(tblForbiddenSubtrees), constraints2 );		
	}
	

	private JButton butAdd = IDARJButtonFactory.create( IDARResourceSet.getString( "button", "ADD" ));
	JButton butEdit = IDARJButtonFactory.create( IDARResourceSet.getString( "button", "EDIT" ));
	private JButton butRemove = IDARJButtonFactory.create( IDARResourceSet.getString( "button", "REMOVE" ));

	/**
	 * In expressions this name means the localized string, while in type positions DN still names
	 * the LDAP class. The string is both the label shown in the type column and the tag that
	 * getDns matches on.
	 */
	protected static final String DN = IDARResourceSet.getString("groupDataHidingSubtree","DN");
	protected static final String CRITERIA = IDARResourceSet.getString("groupDataHidingSubtree","CRITERIA");
    protected static final String TYPE = IDARResourceSet.getString("groupDataHidingSubtree","TYPE");
	
	/**
	 * Builds the add / edit / remove button bar.
	 *
	 * @return the button panel
	 */
	protected JPanel initButtonBar() {
		JPanel jp = new JPanel();
		jp.setLayout (new FlowLayout( FlowLayout.LEFT, 6, 0));
		butAdd.setToolTipText(IDARResourceSet.getString("tooltip", "add_subtree_to_hide"));
		butAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				// showModal blocks until the dialog closes, and isCancel then tells whether a DN
				// was chosen.
				com.meltatra.idar.ui.common.DNDialog dnd =
                    new com.meltatra.idar.ui.common.DNDialog(IDARUtilities.getParentFrame(SubtreeHidingView.this),
                                                                             getConsoleInfo(), getDataModel().getParentConfiguration());
				dnd.showModal();
				if (!dnd.isCancel()) {
					DN subTree = dnd.getDN();
					tableModel.addDn(subTree);
					// Listeners learn of the change through this event; the bean is untouched
					// until applyChanges.
					fireBlankPanelEvent( new BlankPanelEvent( new TableModelEvent( tableModel ) ) );
				}
			}
		});

		butEdit.setToolTipText(IDARResourceSet.getString("tooltip", "edit_subtree_to_hide"));
		butEdit.setEnabled(false);
		butEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				int idx = tblForbiddenSubtrees.getSelectedRow();
				if ( idx != -1) {
					// Column 0 holds the DN, and a row whose value is not a DN is left alone.
					Object value = tableModel.getValueAt ( idx, 0 );
					if ( value instanceof DN ) {
						DN subtree = (DN) value;
						com.meltatra.idar.ui.common.DNDialog dnd =
                            new com.meltatra.idar.ui.common.DNDialog(IDARUtilities.getParentFrame(SubtreeHidingView.this),
                                                                                     getConsoleInfo(), getDataModel().getParentConfiguration(), subtree);
						dnd.showModal();
						if (!dnd.isCancel()) {
							DN dn = dnd.getDN();
							// Writing into the existing row keeps its position and its type tag,
							// so getDns still returns it.
							tableModel.setValueAt(dn,idx,0);
							fireBlankPanelEvent( new BlankPanelEvent( new TableModelEvent( tableModel ) ) );
						}
					}
				}
			}
		});
		
		butRemove.setToolTipText(IDARResourceSet.getString("tooltip", "remove_subtree_to_hide"));
		butRemove.setEnabled(false);
		butRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				int idx = tblForbiddenSubtrees.getSelectedRow();
				if ( idx != -1) {
					// The model fires a change event, which in turn reruns setEnablement.
					tableModel.removeElement(idx);
                }
				// The event is fired whether or not a row was actually removed.
				fireBlankPanelEvent( new BlankPanelEvent(new TableModelEvent( tableModel )) );				
			}
		});
		
		JPanel jp2 = new JPanel();
		jp2.setLayout(new BoxLayout(jp2, BoxLayout.X_AXIS));
		jp2.add(butAdd);
		jp2.add(Box.createHorizontalStrut(5));
		jp2.add(butEdit);
		jp2.add(Box.createHorizontalStrut(5));
		jp2.add(butRemove);		
		jp.add(jp2);
		return jp;
	}
	
    /**
     * enables edit and remove only while a valid row is selected
     */	
	private void setEnablement() {
		// True only for a selected row inside the table. For example, with 3 rows and row 1
		// selected the result is true. With no selection (-1), or with 0 rows, it is false.
		boolean aMember = ((tblForbiddenSubtrees.getRowCount() != 0) 
                     && (tblForbiddenSubtrees.getSelectedRow() != -1) 
					 && (tblForbiddenSubtrees.getRowCount() > tblForbiddenSubtrees.getSelectedRow())); 
		butRemove.setEnabled(aMember);
		butEdit.setEnabled(aMember);
	}
	

	public void applyChanges() throws ConfigurationViewException {
        NetworkGroupBean group = (NetworkGroupBean)getDataModel();
        if (group != null) {
            // Only rows still tagged as DN are written, and they replace the group's whole list.
            group.setForbiddenSubtree(tableModel.getDns());
        }
	}


	  public JPanel getPanel() {
		// The view is itself the panel, so containers embed it directly.
		return this;
	}


	public String getTitleText() {
		return IDARResourceSet.getString("groupDataHidingSubtree","TITLE");
	}


	public void resetContent() throws ConfigurationViewException {
		NetworkGroupBean group = (NetworkGroupBean)getDataModel();
        Debug.println("SubtreeHidingView.resetContent: model="+group);
        if (group != null) {
			// clear the table first so repeated resets don't keep adding rows
			tableModel.removeAll();
            Vector dns = new Vector();
            // The bean's collection is copied into a Vector because setData enumerates a Vector.
            // setData then drops any element that is not a DN.
            dns.addAll(group.getForbiddenSubtree());
            tableModel.setData(dns);
		}		
	}

	public String getHelpTopic() {
		return HELP_TOPIC;
	}
	
	/**
	 * Opens the view in a bare frame with no data model, so the table is empty and Add cannot
	 * reach a parent configuration. Closing the window exits the JVM.
	 */
	public static void main (String[] args) {
		/*
		 * This is for debugging purposes
		 */
		JFrame jf = new JFrame();
		jf.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					Window w = e.getWindow();
					w.setVisible(false);
					w.dispose();
					System.exit(0);
				}
			});
		jf.getContentPane().add(new SubtreeHidingView());
		jf.pack();
		jf.setVisible(true);
	}
	
	/**
	 * inner class implementation of table model for the table we display
	 */
	public static class SubtreeHidingTableModel extends AbstractTableModel {
		final  private SubtreeHidingView view;
		/**
		 * Holds one SHTMStruct per table row, in display order.
		 */
		private Vector data;
		
		public SubtreeHidingTableModel(SubtreeHidingView g) {
			view = g;
			data = new Vector();
		}
		
		/**
		 * Column 0 returns the row's value and column 1 its type, while any other column yields
		 * null. A row out of range prints a stack trace and also returns null.
		 */
		public Object getValueAt(int row, int col) {
            Object value = null;
			try {
				SHTMStruct struct = (SHTMStruct)data.elementAt(row);					
				switch(col) {
                case 0:				
                    value = struct.value;
                    break;
                case 1:
                    value = struct.type;
                    break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return value;
		}
		
		/**
		 * Column 1 stores obj.toString(), so changing a row's type here can drop the row from
		 * getDns. The change event fires even when the row index was invalid.
		 */
		public void setValueAt(Object obj, int row, int col) {
			try {
				SHTMStruct struct = (SHTMStruct)data.elementAt(row);
				switch(col) {
                case 0:
                    struct.value = obj;
                    break;
                case 1:
                    struct.type = obj.toString();
                    break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			fireTableDataChanged(); 
		}
		
        /**
         * sets the data
		 */
		public void setData(Vector dns) {
			// Each DN goes through addDn, so one event fires per row plus one after the loop.
			for(Enumeration e=dns.elements();e.hasMoreElements();) {
				Object next = e.nextElement();
				if (next instanceof DN) {
					addDn((DN)next);
				}
			}
            fireTableDataChanged();
		}

        /**
         * appends a DN row
         */
        public void addDn(DN dn) {
			// Tags the row with the DN label string, which is what getDns later filters on.
			data.addElement(new SHTMStruct(dn, DN));
            fireTableDataChanged();
		}

        /**
         * gets the data as a vector
		 */
		public Vector getDns() {
			Vector entries = new Vector();
			for(Enumeration e=data.elements();e.hasMoreElements();) {
				SHTMStruct next = (SHTMStruct)e.nextElement();
                // Rows are kept by matching the type string. With rows tagged DN, DN and something
                // else, only the first two are returned, in table order.
                if (next.type.equals(DN)) {
                    entries.addElement((DN)next.value);
                }
			}
			return entries;
		}
		
        /**
         * removes element at index
		 */
		public void removeElement(int index) {
			// Vector throws ArrayIndexOutOfBoundsException for an index outside 0..size-1, and it
			// is not caught here.
			data.removeElementAt(index);
            fireTableDataChanged();
		}
		
		public int getRowCount() {
			return data.size();
		}
		
		public int getColumnCount() {
			return 2;
        }
		
		public String getColumnName(int col) {
			// Column 0 is titled CRITERIA, and every other index gets TYPE.
			return (col==0?CRITERIA:TYPE);
		}
		
        /**
         * clears all rows
         */
        public void removeAll() {
			// No event is fired here; resetContent follows with setData, whose events refresh the
			// table.
			data.clear();
		}
		
		/** 
		 * one table row: a value and its type
		 */
		private class SHTMStruct {
			public Object value;
			public String type;
			
			SHTMStruct(Object _value, String _type) {
				value=_value;
				type=_type;
			}
			
			public String toString() {
				return "value="+value.toString()+" type="+type;
			}
		}		
	}
}
