/*
 * Shows and edits a load-balancing property: a name field and a table of servers, each with a
 * percentage share of the load, where the shares must add up to 100 before they can be saved.
 * getServerTableModel builds the table model from the bean only when first asked. The buttons, the
 * PercentageEditor and the percentage header renderer all share that model, and the header shows
 * the running total. Button handlers add a chosen server, remove the selected row or spread 100
 * evenly, then repaint the header and fire a BlankPanelEvent. resetContent copies the bean into
 * the widgets and applyChanges checks the widgets and writes them back; both first stop any open
 * percentage edit.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.LoadBalanceData;
import com.meltatra.idar.objectmodel.bean.LoadBalancePropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.ui.common.AbstractChooserDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;
import com.belrovio.management.nmclf.SuiTableHeaderBorder;
import com.belrovio.management.nmclf.SuiTableHeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Class to display the load balancing property
 */
public class LoadBalancePropertyView extends ConfigurationView implements
		SuiConstants {
	private static final String HELP_TOPIC = "Property-LoadBalancing";
	private JLabel lblName;
	private JTextField tfName;
	private TitlePanel pnlTitle;
	private JTextArea txtNote;
	private JButton butAddServer;
	private JButton butRemoveServer;
	/**
	 * A TaskButton driven by editTask, whose target object follows the table selection through
	 * setEnablement.
	 */
	JButton butEditServer;
	private JButton butDistribute;
	/**
	 * PercentageEditor reaches this through parentView to repaint the header after a percentage
	 * change.
	 */
	JTable tblServers;
	/**
	 * Null until getServerTableModel finds a bean; after that the same instance is kept for the
	 * life of the view.
	 */
	LoadBalanceTableModel tableModel;

	/**
	 * Constructor
	 */
	public LoadBalancePropertyView() {
		initComponents();
	}

	/**
	 * Constructor
	 * 
	 * @param info
	 *            the consoleinfo
	 * @param bean
	 *            the load balancing property bean to display on this view
	 */
	public LoadBalancePropertyView(ConsoleInfo info, LoadBalancePropertyBean bean) {
		// Console info is set before initComponents. This works because the editTask field
		// initializer has already run when the constructor body starts.
		setConsoleInfo(info);
		initComponents();
		// The bean is attached only after the widgets exist, so a later getServerTableModel call
		// can install its model on tblServers.
		super.setDataModel(bean);
	}

	/**
	 * Sets the ConsoleInfo for this class
	 * 
	 * @param info
	 */
	public void setConsoleInfo(ConsoleInfo info) {
		super.setConsoleInfo(info);
		// Also hands the console info to the edit task behind butEditServer.
		editTask.setConsoleInfo(info);
	}

	/**
	 * Initialize the components for this class
	 */
	protected void initComponents() {
		// Widgets are created first, then placed on a GridBagLayout in five rows: title, name
		// label and field, note, button bar, and server table.
		pnlTitle = new TitlePanel();
		pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
		pnlTitle.setText(IDARResourceSet.getString("propertyLoadBalance",
				"TITLE"));
		tfName = new JTextField();
		lblName = new JLabel(IDARResourceSet.getString("propertyLoadBalance",
				"PROPERTY_NAME"));
		lblName.setLabelFor(tfName);
		txtNote = new JTextArea();
		txtNote.setText(IDARResourceSet
				.getString("propertyLoadBalance", "NOTE"));
		txtNote.setEditable(false);
		// Matching the panel background makes the read-only note look like a wrapped label.
		txtNote.setBackground(getBackground());
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);
		butAddServer = IDARJButtonFactory.create(IDARResourceSet.getString(
				"button", "ADD"));
		butAddServer.setToolTipText(IDARResourceSet.getString("tooltip",
				"add_ldap_server"));
		butAddServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Without a bean there is no parent configuration to list servers from, so the
				// click does nothing.
				if (getDataModel() == null) {
					return;
				}
				// Lists the parent configuration's beans of type ldap-server so the user can pick
				// one.
				AbstractChooserDialog dialog = new AbstractChooserDialog(
						IDARUtilities.getParentFrame(LoadBalancePropertyView.this),
						IDARResourceSet.getString("dialogLDAPServerChooser",
								"TITLE"), IDARResourceSet.getString(
								"dialogLDAPServerChooser", "NOTE"),
						getDataModel().getParentConfiguration(), "ldap-server",
						LoadBalancePropertyView.super.getConsoleInfo(), true);
				dialog.show();
				if (!dialog.isCancel()) {
					BeanListenable serverBean = dialog.getSelectedBean();
					// Rows are keyed by server id; picking a server already in the table shows the
					// DUPLICATE error instead of adding it.
					if (!tableModel.contains(serverBean.getId())) {

						// this is set to 100 if adding to an empty list
						// or 0 if adding to a non-empty list
						Integer percentage;
						// For example, with rows at 60 and 40 a new server gets 0, so the total
						// stays 100 until the user moves shares to it.
						if (tableModel.getRowCount() == 0) {
							percentage = new Integer(100);
						} else {
							percentage = new Integer(0);
						}

						tableModel.addRow(new LoadBalanceData(serverBean
								.getSelfReference(), percentage));
						// The header shows the running total, so it is repainted after every row
						// change.
						tblServers.getTableHeader().repaint();
						// Reports the change to BlankPanelEvent listeners, wrapping a
						// TableModelEvent for the whole table.
						fireBlankPanelEvent(new BlankPanelEvent(
								new TableModelEvent(tableModel)));
					} else {
						JOptionPane.showMessageDialog(IDARUtilities
								.getParentFrame(LoadBalancePropertyView.this),
								IDARResourceSet.getString("error", "DUPLICATE"),
								IDARResourceSet.getString("error", "TITLE"),
								JOptionPane.ERROR_MESSAGE);
					}
				}// end if !dialog.isCancel()
			}// end actionPerformed()
		});// end addActionListener()
		// setEnablement points editTask at the selected server on every selection or model change.
		butEditServer = new TaskButton(editTask);
		ButtonFactory.resizeButton(butEditServer);
		editTask.addTaskListener(new TaskAdapter() {
			public void taskStarted(TaskEvent evt) {
				// Commits any open percentage edit before the edit task starts, so typed text is
				// not left only in the editor.
				percentageEditor.stopCellEditing();
			}// end taskStarted()
		});// end addTaskListener()

		butRemoveServer = IDARJButtonFactory.create(IDARResourceSet.getString(
				"button", "REMOVE"));
		butRemoveServer.setToolTipText(IDARResourceSet.getString("tooltip",
				"add_ldap_server"));
		butRemoveServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int row = tblServers.getSelectedRow();
				if (row != -1) {
					// The open edit is committed before removal, while row indices still match the
					// editor's stored row.
					percentageEditor.stopCellEditing();
					tableModel.removeRow(row);
					int rowCount = tblServers.getRowCount();
					// Keeps a selection after removal: either the row that slid into the removed
					// index or the new last row. With 3 rows and row 2 removed, rowCount is 2 and
					// row 1 is selected; removing the only row gives -1 and nothing is selected.
					if (row >= rowCount) {
						row = rowCount - 1;
					}
					if (row >= 0) {
						tblServers.addRowSelectionInterval(row, row);
					}
					tblServers.getTableHeader().repaint();
					fireBlankPanelEvent(new BlankPanelEvent(
							new TableModelEvent(tableModel)));
				}
			}// end actionPerformed
		});// end addActionListener
		// Remove and distribute start disabled; setEnablement turns them on from the selection and
		// the row count.
		butRemoveServer.setEnabled(false);

		butDistribute = IDARJButtonFactory.create(IDARResourceSet.getString(
				"propertyLoadBalance", "DISTRIBUTE"));
		butDistribute.setToolTipText(IDARResourceSet.getString("tooltip",
				"distribute"));
		butDistribute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (tableModel == null) {
					return;
				}
				// Relies on setEnablement enabling this button only with more than one row, so
				// rowCount is not zero here.
				int rowCount = tableModel.getRowCount();
				// With 3 rows, levelOut is 33 and extra is 1, so rows 0 and 1 get 33 and row 2
				// gets 34, for a total of 100.
				int levelOut = 100 / rowCount;
				int extra = 100 % rowCount;

				for (int aa = 0; aa < rowCount - 1; aa++) {
					tableModel.setValueAt(new Integer(levelOut), aa, PERC_COLUMN);
				}
				tableModel.setValueAt(new Integer(levelOut + extra), rowCount - 1,
						PERC_COLUMN);

				// Refreshes an open editor from the model; otherwise stopping that edit would
				// write the old text back over the distributed value.
				percentageEditor.loadValue();

				tblServers.getTableHeader().repaint();
				fireBlankPanelEvent(new BlankPanelEvent(new TableModelEvent(
						tableModel)));
			}// end actionPerformed
		});// end addActionListener
		butDistribute.setEnabled(false);

		// When no bean is present, getServerTableModel returns null and JTable falls back to its
		// own default empty model.
		tblServers = new JTable(getServerTableModel());
		tblServers.setToolTipText(IDARResourceSet
				.getString("tooltip", "TITLE"));
		tblServers.setPreferredScrollableViewportSize(new Dimension(
				500, 100));
		// Every selection change updates the buttons and the edit task's target.
		tblServers.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent event) {
						setEnablement();
					}// end valueChanged()
				});// end addListSelectionListener()

		tblServers.addMouseListener(new ServerTableDoubleClickListener(this));

		// assemble components
		setLayout(new GridBagLayout());
		// aa counts GridBag rows and is incremented only after a row's last cell, so the name
		// label and field share one row.
		int aa = 0;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = aa++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		add(pnlTitle, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = aa;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(lblName, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 1;
		gbc.gridy = aa++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(tfName, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = aa++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		add(txtNote, gbc);

		JPanel pnlAdd = new JPanel();
		pnlAdd.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		pnlAdd.add(butAddServer, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 9, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		pnlAdd.add(butEditServer, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 9, 0, 0);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		pnlAdd.add(butRemoveServer, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 9, 0, 0);
		gbc.gridx = 3;
		gbc.gridy = 0;
		// The empty filler panel takes all spare width, which pushes the distribute button to the
		// right end of the bar.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlAdd.add(new JPanel(), gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 9, 0, 0);
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		pnlAdd.add(butDistribute, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 0, 9);
		gbc.gridx = 0;
		gbc.gridy = aa++;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(pnlAdd, gbc);

		gbc = new GridBagConstraints();
		gbc.insets = new Insets(9, 9, 9, 9);
		gbc.gridx = 0;
		gbc.gridy = aa;
		// The table is the last row and takes all extra space in both directions.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(tblServers), gbc);
	}// end initComponents()

	/**
	 * Sets enablement of buttons based on the table row selection and number of
	 * rows.
	 */
	private void setEnablement() {
		// Remove needs a selected row that still lies inside the table.
		boolean enable = ((tblServers.getRowCount() != 0
				&& tblServers.getSelectedRow() != -1 && tblServers.getRowCount() > tblServers
				.getSelectedRow()));
		butRemoveServer.setEnabled(enable);
		// Distribute needs at least two rows to split.
		butDistribute.setEnabled(tblServers.getRowCount() > 1);
		// Points the edit task at the selected server; this is null when the row has no id or the
		// lookup fails.
		editTask.setObject(getSelectedReference());
	}// end setEnablement()

	/**
	 * Created by a field initializer, so it exists before the constructor body calls
	 * initComponents, whose handlers and getServerTableModel use it.
	 */
	private PercentageEditor percentageEditor = new PercentageEditor(this);

	/**
	 * Creates the table model from the bean and installs it on the table
	 */
	private LoadBalanceTableModel getServerTableModel() {
		// Builds the model only once; later calls return the same instance, and resetContent
		// refreshes its rows through setLoadBalanceData instead.
		if (tableModel == null) {
			LoadBalancePropertyBean lb = (LoadBalancePropertyBean) getDataModel();
			// Without a bean nothing is built and null is returned, which every caller checks.
			if (lb == null) {
				return null;
			}
			LoadBalanceData[] serverData = lb.getLoadBalanceData();
			tableModel = new LoadBalanceTableModel(lb.getParentConfiguration(),
					serverData);
			// Any model change, including adds, removals and percentage edits, re-evaluates the
			// button enablement.
			tableModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent event) {
					setEnablement();
				}// end tableChanged()
			});// end addTableModelListener()
			tblServers.setModel(tableModel);

			// Column PERC_COLUMN gets the shared PercentageEditor and a header showing the total;
			// column 0 gets the plain suite header.
			tblServers.getColumnModel().getColumn(PERC_COLUMN).setCellEditor(
					percentageEditor);
			Debug
					.println("LoadBalancePropertyView.getServerTableModel: setting table headers ...");
			tblServers.getColumnModel().getColumn(0).setHeaderRenderer(
					new SuiTableHeaderRenderer());
			PercentageColumnHeaderRenderer pcHeaderRenderer = new PercentageColumnHeaderRenderer(
					this);
			tblServers.getColumnModel().getColumn(PERC_COLUMN)
					.setHeaderRenderer(pcHeaderRenderer);
		}
		return tableModel;
	}// end getServerTableModel()

	/**
	 * Get property title
	 */
	public String getTitleText() {
		return IDARResourceSet.getString("propertyLoadBalance", "TITLE");
	}// end getTitleText()

	/**
	 * Gets the help topic for this panel
	 */
	public String getHelpTopic() {
		return HELP_TOPIC;
	}// end getHelpTopic()

	/**
	 * Resets content of panel to original value. This method can be
	 * overridden.
	 * 
	 * @throws ConfigurationViewException
	 */
	public void resetContent() throws ConfigurationViewException {
		Debug.println("LoadBalancePropertyView.resetContent");
		// Closes any open edit before reloading, so the editor does not keep a value for rows that
		// are about to be replaced.
		percentageEditor.stopCellEditing();
		// If the data model is of another type, the cast throws ClassCastException, which is
		// swallowed and leaves the panel unchanged.
		try {
			LoadBalancePropertyBean lb = (LoadBalancePropertyBean) super
					.getDataModel();
			if (lb != null) {
				tfName.setText(lb.getName());
				LoadBalanceTableModel tm = getServerTableModel();
				if (tm != null) {
					LoadBalanceData[] lbData = lb.getLoadBalanceData();
					// Replaces the rows with the bean's current data, discarding unsaved adds,
					// removals and percentage edits.
					tm.setLoadBalanceData(lbData);
				}
			}
			// The repaint refreshes the total shown in the percentage header.
			tblServers.getTableHeader().repaint();
		} catch (ClassCastException ignore) {
		}
	}// end resetContent()

	/**
	 * Applies changes on this panel to the bean. This method can be overriden.
	 * 
	 * @throws ConfigurationViewException
	 */
	public void applyChanges() throws ConfigurationViewException {
		// Commits the open percentage edit so the total checked below includes it.
		percentageEditor.stopCellEditing();
		// As in resetContent, a data model of another type is silently ignored.
		try {
			LoadBalancePropertyBean lb = (LoadBalancePropertyBean) super
					.getDataModel();
			if (lb != null) {
				// name
				if (tfName.getText().trim().equals("")) {
					// A name that is empty after trimming is rejected, though the untrimmed text
					// is what setName stores below.
					throw new ConfigurationViewException(IDARResourceSet
							.getString("error", "ERR_NO_ID"));
				}
				// Renames only when the text differs; a UniqueNameException becomes a
				// ConfigurationViewException carrying the new name. The rename is applied before
				// the server checks, so a later failure leaves the new name on the bean.
				if (!lb.getName().equals(tfName.getText())) {
					try {
						lb.setName(tfName.getText());
					} catch (UniqueNameException ex) {
						throw new ConfigurationViewException(IDARResourceSet
								.getString("error", "UNIQUE_NAME",
										tfName.getText()));
					}
				}
				LoadBalanceTableModel tm = getServerTableModel();
				if (tm != null) {
					// Saving needs at least one server and shares totalling exactly 100; for
					// example, 50 and 40 make 90 and are refused.
					if (tm.getRowCount() == 0) {
						throw new ConfigurationViewException(IDARResourceSet
								.getString("error", "MISSING_SERVERS"));
					}
					if (tm.getPercentageTotal() != 100) {
						throw new ConfigurationViewException(IDARResourceSet
								.getString("error", "LOAD_BALANCE_PERCENTAGE"));
					}
					// The rows are copied into the bean only after both checks pass.
					lb.setLoadBalanceData(tm.getLoadBalanceData());
				} else {
					Debug
							.println("LoadBalancePropertyView.applyChanges: ERROR: null table model");
				}
			}
		} catch (ClassCastException ignore) {
		}
	}// end applyChanges()

	private IDARReference getSelectedReference() {
		IDARReference ref = null;
		// Column 0's value is used as the server id and looked up among the parent configuration's
		// ldap-server beans.
		Object refID = tableModel.getValueAt(tblServers.getSelectedRow(), 0);
		if (refID != null) {
			try {
				ref = BeanSpace.getInstance().getBeanReference(
						refID.toString(), "ldap-server",
						getDataModel().getParentConfiguration());
			} catch (IDARBeanException exception) {
				// A lookup failure is printed and null is returned, so the edit task gets no
				// target.
				exception.printStackTrace();
			}
		}
		return ref;
	}// end getSelectedReference()

	/**
	 * Initialized with the field, before the constructor body, because setConsoleInfo and
	 * initComponents both use it.
	 */
	protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask();

	/**
	 * The cell editor for the percent column.
	 */
	static class PercentageEditor extends JPanel implements TableCellEditor {
		/**
		 * Keeps its own listener list and fires editingStopped and editingCanceled itself;
		 * getTableCellEditorComponent records the row and column, which setValue and loadValue
		 * then use.
		 */
		JTextField tfPercentage;
		JButton butFit;
		Vector listeners;
		String originalValue;
		LoadBalanceTableModel dataModel;
		JTable table;
		int row;
		int col;
		/**
		 * setValue writes to the model only while this flag is true.
		 */
		boolean isEditing;
		/**
		 * Added to the text field's document when editing begins and removed when editing is
		 * stopped or cancelled.
		 */
		DocumentListener docListener;
		/**
		 * Gives access to the enclosing view's table and model, since this nested class is static.
		 */
		final LoadBalancePropertyView parentView;

		/**
		 * Constructor
		 * 
		 * @param lpv
		 *            this for enclosing class
		 */
		public PercentageEditor(LoadBalancePropertyView lpv) {
			parentView = lpv;
			listeners = new Vector();
			docListener = new PercentageChangeListener(this);
			setLayout(new BorderLayout());
			tfPercentage = new JTextField();
			tfPercentage.setDocument(new PercentageDocument(this));
			tfPercentage.getKeymap().addActionForKeyStroke(
					KeyStroke.getKeyStroke('\n'),
					new PercentageStopEditingAction(this));
			tfPercentage.addFocusListener(new PercentageFocusListener(this));
			JButton butFit = IDARJButtonFactory.create(IDARResourceSet
					.getString("propertyLoadBalance", "FIT"));
			butFit
					.setToolTipText(IDARResourceSet.getString("tooltip", "fit"));
			butFit.addActionListener(new PercentageRemainderAction(this));
			butFit.addFocusListener(new PercentageEditorFocusListener(this));
			add(tfPercentage, BorderLayout.CENTER);
			add(butFit, BorderLayout.EAST);
		}// end constructor

		/**
		 * Returns true if currently editing, false otherwise
		 * 
		 * @return true if currently editing, false otherwise
		 */
		public boolean isEditing() {
			return isEditing;
		}// end isEditing()

		/**
		 * Loads the selected cell value, in case of row/column change
		 */
		public void loadValue() {
			if (dataModel != null) {
				// Uses the row and col from the last getTableCellEditorComponent call; before any
				// edit, dataModel is null and nothing happens.
				Object selectedCellValue = dataModel.getValueAt(row, col);
				if (selectedCellValue != null) {
					tfPercentage.setText(selectedCellValue.toString());
				}
			}
		}// end loadValue()

		/**
		 * Returns the percentage currently in the percent field
		 * 
		 * @return the percentage currently in the percent field
		 */
		public Integer getPercentage() {
			// Non-numeric text yields 0, as in getCellEditorValue.
			return (Integer) getCellEditorValue();
		}// end getPercentage()

		/**
		 * Overidden from TableCellEditor, gets the CellEditor component
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int col) {
			this.table = table;
			this.row = row;
			this.col = col;
			this.dataModel = (LoadBalanceTableModel) table.getModel();

			// Kept so that cancelling can restore the value the cell had when editing began.
			originalValue = value.toString();
			tfPercentage.setText(originalValue);
			tfPercentage.getDocument().addDocumentListener(docListener);
			return this;
		}// end getTableCellEditorComponent()

		/**
		 * Overridden from TableCellEditor, adds listener
		 */
		public void addCellEditorListener(CellEditorListener listener) {
			listeners.add(listener);
		}// end addCellEditorListener()

		/**
		 * Overridden from TableCellEditor, cancels editing
		 */
		public void cancelCellEditing() {
			this.tfPercentage.getDocument().removeDocumentListener(docListener);
			fireEditingCanceled();
		}// end cancelCellEditing()

		/**
		 * Overridden from TableCellEditor, return value as Integer
		 */
		public Object getCellEditorValue() {
			Integer val = null;
			try {
				// Empty or non-numeric text such as "" or "12a" becomes 0 rather than an error.
				val = new Integer(tfPercentage.getText());
			} catch (NumberFormatException ignore) {
				val = new Integer(0);
			}
			return val;
		}// end getCellEditorValue()

		/**
		 * Overridden from TableCellEditor, returns true if cell editable
		 * 
		 * @param event
		 *            the EventObject passed by caller
		 * @return true (always editable)
		 */
		public boolean isCellEditable(EventObject event) {
			return true;
		}// end isCellEditable()

		/**
		 * Overridden from TableCellEditor
		 */
		public void removeCellEditorListener(CellEditorListener listener) {
			listeners.remove(listener);
		}// end removeCellEditorListener()

		/**
		 * Overridden fromTableCellEditor
		 * 
		 * @return true (always selectable)
		 */
		public boolean shouldSelectCell(EventObject event) {
			return true;
		}// end shouldSelectCell()

		/**
		 * Overridden from TableCellEditor, stops cell editing and stores the
		 * value of the text field.
		 * 
		 * @return true (always stoppable)
		 */
		public boolean stopCellEditing() {
			// Always returns true: nothing is validated here, and setValue stores unparsable text
			// as 0.
			this.tfPercentage.getDocument().removeDocumentListener(docListener);
			fireEditingStopped();
			return true;
		}// end stopCellEditing()

		/**
		 * Fires editing canceled and calls setValue with originalValue
		 */
		protected void fireEditingCanceled() {
			// Cancelling writes the original value back to the model, undoing any change made
			// while editing.
			setValue(originalValue);
			ChangeEvent changeEvent = new ChangeEvent(this);
			for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
				((CellEditorListener) e.nextElement())
						.editingCanceled(changeEvent);
			}
		}// end fireEditingCanceled()

		/**
		 * Fires editing stopped event, calls setValue with textfield contents
		 */
		protected void fireEditingStopped() {
			// The text field's contents reach the model before listeners hear that editing
			// stopped.
			setValue(tfPercentage.getText());
			ChangeEvent changeEvent = new ChangeEvent(this);
			for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
				((CellEditorListener) e.nextElement()).editingStopped(changeEvent);
			}
		}// end fireEditingStopped()

		/**
		 * Sets cell value in dataModel and updates header
		 * 
		 * @param value
		 *            the String value for the cell being edited
		 */
		protected void setValue(String value) {
			// Does nothing while there is no table model yet or the editing flag is not set.
			if (parentView.tableModel == null || !isEditing) {
				return;
			}
			tfPercentage.setText(value);
			Integer integer = new Integer(0);
			try {
				// Text that does not parse leaves the value at 0; for example, "abc" stores 0 in
				// the row.
				integer = new Integer(value);
			} catch (NumberFormatException ignore) {
			}
			// Always writes to PERC_COLUMN of the recorded row, whatever column was recorded.
			parentView.tableModel.setValueAt(integer, row, LoadBalancePropertyView.PERC_COLUMN);
			// The repaint updates the total in the percentage header.
			parentView.tblServers.getTableHeader().repaint();
		}// end setValue()

		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("PercentageEditor[");
			buffer.append("value=");
			buffer.append(tfPercentage.getText());
			buffer.append("]");
			return buffer.toString();
		}// end toString()

	}// end class PercentageEditor

	/**
	 * Header renderer for the percentage column
	 */
	public static class PercentageColumnHeaderRenderer extends JPanel implements
			TableCellRenderer {
		JLabel lblTitle;
		JLabel lblPerc;
		private final LoadBalancePropertyView parentView;

		PercentageColumnHeaderRenderer(LoadBalancePropertyView lpv) {
			parentView = lpv;
			lblTitle = new JLabel(IDARResourceSet.getString(
					"propertyLoadBalance", "PERCENT_LOAD"));
			lblPerc = new JLabel();
			setBorder(new SuiTableHeaderBorder(0));
			setForeground(UIManager.getColor("textText"));
			setBackground(UIManager.getColor("control"));
			setOpaque(true);
			setLayout(new FlowLayout(FlowLayout.CENTER));
			// The layout is a FlowLayout, which ignores BorderLayout constraints, so title and
			// total sit side by side, centred, in the order they were added.
			add(lblTitle, BorderLayout.WEST);
			add(lblPerc, BorderLayout.EAST);
		}// end constructor

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// Recomputes the total from the table's model on every header paint, which is why the
			// view repaints the header after each change.
			LoadBalanceTableModel tm = (LoadBalanceTableModel) table.getModel();
			StringBuffer buff = new StringBuffer("(");
			buff.append(TOTAL);
			buff.append("=");
			int aa = tm.getPercentageTotal();
			buff.append(Integer.toString(aa));
			buff.append(")");
			// Any total other than 100 is drawn in red; for example, shares of 70 and 20 give a
			// label ending in "=90)" shown in red.
			if (aa != 100) {
				lblPerc.setForeground(Color.red);
			} else {
				lblPerc.setForeground(Color.black);
			}
			lblPerc.setText(buff.toString());
			return this;
		}// end getTableCellRendererComponent()

	}// end class PercentageColumnHeaderRenderer

	/**
	 * Column holding each server's percentage; column 0 holds the server id that
	 * getSelectedReference reads.
	 */
	private static final int PERC_COLUMN = 1;
	/**
	 * Looked up once, when the class is initialized, and used as the label in the header's total
	 * text.
	 */
	private static final String TOTAL = IDARResourceSet.getString(
			"propertyLoadBalance", "TOTAL");

	/**
	 * Opens the view in a frame with no console info and no bean, so the table starts empty;
	 * closing the window ends the JVM.
	 */
	public static void main(String[] args) {
		JFrame frm = new JFrame();
		frm.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				Window window = event.getWindow();
				window.setVisible(false);
				window.dispose();
				System.exit(0);
			}// end windowClosing()
		});// end addWindowListener()
		LoadBalancePropertyView view = new LoadBalancePropertyView(null, null);
		frm.getContentPane().add(view);
		frm.pack();
		frm.setVisible(true);
	}// end main()
}// end class LoadBalancePropertyView
