package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.NewItemListener;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The view for setting the rule assigned to the sslRuleId
 * and bindRuleId attributes of a NetworkGroupBean.
 */

public class GeneralView extends ConfigurationView implements SuiConstants {

	/**
	 * Constructor. 
	 */
	public GeneralView() { 
		// This form sets no console info or data model and does not call resetContent, so the
		// combo boxes start empty.
		super(); 
		initComponents();
	}

	/**
	 * Constructor.
	 *
	 * @param ci	The core information needed to put up the console.
	 * @param bean	The bean containing the data to show.
	 */
	public GeneralView(ConsoleInfo ci, NetworkGroupBean bean) {
		super();
		// The console info is set before the data model, so all four tasks have it before any rule
		// lookup happens.
		setConsoleInfo(ci);
		setDataModel(bean);
		initComponents();
		// resetContent needs the combo boxes built by initComponents, so it must come last. Any
		// ConfigurationViewException is dropped, and the view then shows with the combo boxes'
		// initial selection.
		try { resetContent(); } catch (ConfigurationViewException cve) { }
	}

	/**
	 * Set the data model of this view to be the specified bean.
	 *
	 * @param model The bean corresponding to the network group.
	 * @param includeChildren Passed on to the superclass.
	 */
	public void setDataModel(IDARModelBean model, boolean includeChildren) {
		super.setDataModel(model, includeChildren);

		// Pass the info on to the buttons' IplanetTasks
		if (model != null) {
			createOnBindTask.setParentConfiguration(model.getParentConfiguration());
			createOnSSLTask.setParentConfiguration(model.getParentConfiguration());
		}
	}


	/**
	 * Set the core information needed by the console to put up dialogs.
	 *
	 * @param ci The core information needed to put up the console.
	 */
	public void setConsoleInfo(ConsoleInfo ci) {
		super.setConsoleInfo(ci);
		editOnBindTask.setConsoleInfo(ci);
		editOnSSLTask.setConsoleInfo(ci);
		createOnBindTask.setConsoleInfo(ci);
		createOnSSLTask.setConsoleInfo(ci);
	}

	/**
	 * Sets the bean collection of the on-bind combo box's model
	 * to the on-bind rules of the parent configuration.
	 *
	 * @return	Always null; the combo box's model is updated in place.
	 */
	public DynamicComboBoxModel getOnBindListModel() {

		// This is never assigned, so callers always get null and the combo box keeps its own
		// model. Only that model's bean collection is replaced.
		DynamicComboBoxModel model = null;
		NetworkGroupBean bean = (NetworkGroupBean)getDataModel();
		if (bean != null) {
			IDARBeanCollection beans = null;
			try {
				beans = BeanSpace.getInstance().retrieveBeanCollection(
					bean.getParentConfiguration(), "on-bind");
			} catch (IDARBeanException ex) {
				ex.printStackTrace();
			}
			// If the lookup throws, the exception is reported, beans stays null and the combo box
			// keeps its previous items.
			if (beans != null) {
				DynamicComboBoxModel comboModel = (DynamicComboBoxModel)cboOnBind.getModel();
				comboModel.setBeanCollection(beans);
				// The new-item listener is pointed at the same model instance that the combo box
				// displays.
				newOnBindListener.setModel(comboModel);
			}
		}
		return model;
	}

	/**
	 * Sets the bean collection of the on-ssl combo box's model
	 * to the on-ssl rules of the parent configuration.
	 *
	 * @return	Always null; the combo box's model is updated in place.
	 */
	public DynamicComboBoxModel getOnSslListModel() {

		DynamicComboBoxModel model = null;
		NetworkGroupBean bean = (NetworkGroupBean)getDataModel();
		if (bean != null) {
			IDARBeanCollection beans = null;
			try {
				beans = BeanSpace.getInstance().retrieveBeanCollection(
					bean.getParentConfiguration(), "on-ssl");
			} catch (IDARBeanException ex) {
				ex.printStackTrace();
			}
			// The same rules apply as for on-bind: a failed lookup leaves the current items
			// unchanged.
			if (beans != null) {
				DynamicComboBoxModel comboModel = (DynamicComboBoxModel)cboOnSSL.getModel();
				comboModel.setBeanCollection(beans);
				newOnSSLListener.setModel(comboModel);
			}
		}
		return model;
	}

	/**
	 * Creates the member components.
	 */
	protected void initComponents() {

		GridBagConstraints gc = new GridBagConstraints();

		int i = 0;
		int j = 0;

		/* The events panel */

		pnlEvents = new BlankPanel();
		pnlEvents.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("groupGeneral", "EVENT_PNL")));

		setLayout(new GridBagLayout());
		gc = new GridBagConstraints();
		i = 0;

		lblOnBind = new JLabel(IDARResourceSet.getString("groupGeneral", "ON_BIND") + ":");
		// It starts with a DynamicComboBoxModel so that setRuleComboBoxes and getOnBindListModel
		// can cast it and fill it in place.
		cboOnBind = new JComboBox<>(new DynamicComboBoxModel());
		cboOnBind.setToolTipText(IDARResourceSet.getString("tooltip", "selected_on_bind_event"));
		// Any change of selection re-points the edit tasks at the newly chosen rule.
		cboOnBind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnablement();
			}
		});
		// createOnBindTask is a field initializer, so it is already non-null when the button is
		// built here.
		butNewOnBind = new TaskButton(createOnBindTask);
		ButtonFactory.resizeButton(butNewOnBind);
		newOnBindListener = new NewItemListener(butNewOnBind);

		butNewOnSSL = new TaskButton(createOnSSLTask);
		ButtonFactory.resizeButton(butNewOnSSL);
		newOnSSLListener = new NewItemListener(butNewOnSSL);

		butEditOnBind = new TaskButton(editOnBindTask);
		ButtonFactory.resizeButton(butEditOnBind);

		butEditOnSSL = new TaskButton(editOnSSLTask);
		ButtonFactory.resizeButton(butEditOnSSL);

		lblOnSSL = new JLabel(IDARResourceSet.getString("groupGeneral", "ON_SSL") + ":");
		cboOnSSL = new JComboBox<>(new DynamicComboBoxModel());
		cboOnSSL.setToolTipText(IDARResourceSet.getString("tooltip", "selected_on_ssl_event"));
		cboOnSSL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setEnablement();
			}
		});
		newOnSSLListener = new NewItemListener(butNewOnSSL);

		pnlEvents.setLayout(new GridBagLayout());
		j = 0;
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		pnlEvents.add(lblOnBind, gc);
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		gc.weightx = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		pnlEvents.add(cboOnBind, gc);
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlEvents.add(butNewOnBind, gc);
		gc = new GridBagConstraints();
		// The edit button has a smaller left gap than the New button beside it, plus a right and
		// bottom margin.
		gc.insets = new Insets(9, 6, 9, 9); 
		gc.gridx = j++;
		gc.gridy = i++;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlEvents.add(butEditOnBind, gc);
		// After the on-bind row, i is 1 and is bumped to 2. The on-SSL row therefore sits in gridy
		// 2, and the empty row 1 takes no space.
		j = 0;
		i++;
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		// weighty is set only on the second row, so that row absorbs the extra height while the
		// first stays packed at the top.
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		pnlEvents.add(lblOnSSL, gc);
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		gc.weightx = 1.0D;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		pnlEvents.add(cboOnSSL, gc);
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 9, 0, 0); 
		gc.gridx = j++;
		gc.gridy = i;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlEvents.add(butNewOnSSL, gc);
		gc = new GridBagConstraints();
		gc.insets = new Insets(9, 6, 9, 9); 
		gc.gridx = j++;
		gc.gridy = i++;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		pnlEvents.add(butEditOnSSL, gc);

		/* Add the events panel to this view */

		i = 0;
		gc = new GridBagConstraints();
		// A fresh GridBagConstraints has its own zero Insets, so changing its fields affects only
		// this constraint.
		gc.insets.bottom = 9;
		gc.insets.right = 9;
		gc.gridx = 0;
		gc.gridy = i++;
		gc.weightx = 1.0D;
		gc.weighty = 1.0D;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = 2;
		add(pnlEvents, gc);


	}

	/**
	 * Applies changes made to the data model by the user during
	 * an editing session.
	 *
	 * @exception ConfigurationViewException if the changes could
	 *	not be applied.
	 */
	public void applyChanges() throws ConfigurationViewException {
		IDARModelBean bean = getDataModel();
		if (bean != null && bean instanceof NetworkGroupBean) {
			NetworkGroupBean groupBean = (NetworkGroupBean)bean;
			// The bean's rules are cleared first, so choosing NONE or leaving a box empty removes
			// that rule instead of keeping the old one.
			groupBean.removeAllRules();
			Object obj = cboOnBind.getSelectedItem();
			if (obj != null && !obj.equals(DynamicComboBoxModel.NONE)) groupBean.addRuleId(obj.toString());
			obj = cboOnSSL.getSelectedItem();
			if (obj != null && !obj.equals(DynamicComboBoxModel.NONE)) groupBean.addRuleId(obj.toString());
		}
	}

	/**
	 * @return The JPanel of the view.
	 */
	public JPanel getPanel() { return this; }

	/**
	 * @return The panel's title string, which describes the view's contents.
	 */
	public String getTitleText() { return IDARResourceSet.getString("groupGeneral", "TITLE"); }

	/**
	 * Reload any changes made via external elements.
	 */
	public void resetContent() throws ConfigurationViewException {
		IDARModelBean bean = getDataModel();
		Debug.println("GeneralView.resetContent: model="+bean);
		if (bean != null && bean instanceof NetworkGroupBean) {
			setRuleComboBoxes((NetworkGroupBean)bean);
		}
	}

	/**
	 * @return The help file's location.
	 */
	public String getHelpTopic() { return HELP_TOPIC; }

	/**
	 * Sets the selected items of the rule combo boxes to the
	 * rules in the network-group bean, or to none if the bean
	 * has no such rule.
	 *
	 * @param bean	The data model.
	 */
	private void setRuleComboBoxes(NetworkGroupBean bean) {

		if (cboOnBind != null) {
			JComboBox comboBox = cboOnBind;
			if (comboBox.getModel() instanceof DynamicComboBoxModel) {
				// This always returns null, so setModel is never called. The call only refreshes
				// the existing model's items.
				DynamicComboBoxModel model = getOnBindListModel();
				if (model != null) comboBox.setModel(model);
			}
			String id = bean.getOnBindRuleId();
			Debug.println("GeneralView.setRuleComboBoxes: onbind="+id);
			// A bean with no on-bind rule shows NONE instead of the previous selection.
			if (id == null) comboBox.setSelectedItem(DynamicComboBoxModel.NONE);
			else			comboBox.setSelectedItem(id);
		}
		if (cboOnSSL != null) {
			JComboBox comboBox = cboOnSSL;
			if (comboBox.getModel() instanceof DynamicComboBoxModel) {
				DynamicComboBoxModel model = getOnSslListModel();
				if (model != null) comboBox.setModel(model);
			}
			String id = bean.getOnSSLRuleId();
			Debug.println("GeneralView.setRuleComboBoxes: onbind="+id);
			if (id == null) comboBox.setSelectedItem(DynamicComboBoxModel.NONE);
			else			comboBox.setSelectedItem(id);
		}

		// Both edit tasks are re-pointed once the final selections are in place.
		setEnablement();
	}

	/**
	 * Sets the enablement state for the buttons.
	 */
	protected void setEnablement() {
		// Each task is given null when nothing is selected or the reference lookup fails.
		editOnBindTask.setObject(getSelectedReference("on-bind"));
		editOnSSLTask.setObject(getSelectedReference("on-ssl"));
	}

	/**
	 * Gets the reference selected in the corresponding combo box.
	 *
	 * @param beanName	The bean-name.
	 * @return The reference, or null if none is selected.
	 */
	private IDARReference getSelectedReference(String beanName) {
		IDARReference ref = null;
		Object obj = null;
		int i = -1;
		// For any other beanName obj stays null, and the method returns null.
		if (beanName.equals("on-bind")) {
			i = cboOnBind.getSelectedIndex();
			obj = cboOnBind.getSelectedItem();
		} else if (beanName.equals("on-ssl")) {
			i = cboOnSSL.getSelectedIndex();
			obj = cboOnSSL.getSelectedItem();
		}

		IDARModelBean bean = getDataModel();
		// A NONE selection is not null, so its string is still looked up as a reference.
		if (bean != null && obj != null && beanName != null) {
			try {
				ref = BeanSpace.getInstance().getBeanReference(
					obj.toString(), beanName, bean.getParentConfiguration());
			} catch (IDARBeanException ex) {
				ex.printStackTrace();
			}
		}
		return ref;
	}

	private		JPanel					pnlEvents;
	private		JLabel					lblOnBind;
	private		JComboBox				cboOnBind;
	private		JButton					butNewOnBind;
	private		JButton					butEditOnBind;
	private		NewItemListener			newOnBindListener;
	private		JLabel					lblOnSSL;
	private		JComboBox				cboOnSSL;
	private		JButton					butNewOnSSL;
	private		JButton					butEditOnSSL;
	private		NewItemListener			newOnSSLListener;
	protected	final IplanetEditObjectTask	editOnBindTask = new IplanetEditObjectTask();
	protected	final IplanetEditObjectTask	editOnSSLTask = new IplanetEditObjectTask();
	protected	final IplanetCreateAndEditObjectTask	createOnBindTask = new IplanetCreateAndEditObjectTask("on-bind");
	protected	final IplanetCreateAndEditObjectTask	createOnSSLTask = new IplanetCreateAndEditObjectTask("on-ssl");

	/**
	 * The help file's location.
	 */
	private static final String HELP_TOPIC = "NetworkGroup-General";

	/**
	 * A test driver.
	 *
	 * @param args Unused.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Window w = e.getWindow();
				w.setVisible(false);
				w.dispose();
				// Closing this window ends the whole JVM.
				System.exit(0);
			}
		});
		// The no-argument view is used here, so the frame shows the layout with no console info or
		// data.
		f.getContentPane().add(new GeneralView());
		f.pack();
		f.setVisible(true);
	}
}
