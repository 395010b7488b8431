/*
 * Edits a LogPropertyBean through a single form: a title panel and a name field sit above a tabbed
 * pane holding three sub-views, a StatisticsView, a FilesView and a LogLevelView. initComponents
 * builds the widgets and tabs once, so the console info must be set before it runs, as the
 * two-argument constructor does. resetContent and applyChanges both hand the same bean to each
 * sub-view in tab order before delegating to it. getHelpTopic follows whichever tab is selected.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LogPropertyView extends ConfigurationView implements SuiConstants
{

	private TitlePanel         pnlTitle;
	private JLabel             lblName;
	private JTextField         tfName;

	private JTabbedPane        tabViews;
	/**
	 * The sub-views are not given a data model when they are built, so each one receives this
	 * view's bean just before every reset or apply.
	 */
	private ConfigurationView  viewLevels;
	private ConfigurationView  viewFiles;
	private ConfigurationView  viewLogLevels;


	public LogPropertyView()
	{
		super();
		initComponents(true);
	}


	public LogPropertyView(boolean isEditable, ConsoleInfo consoleInfo)
	{
		super();
		// This must come before initComponents, because the sub-views are built from
		// getConsoleInfo().
		super.setConsoleInfo(consoleInfo);
		initComponents(isEditable);
	}


 	/**
 	 * getHelpTopic returns the help topic for the current view.
 	 * The help topic is a string identifying a UHS entry used to generate
 	 * the help link.
 	 */


	public String getHelpTopic()
	{
		ConfigurationView selectedView = (ConfigurationView) tabViews.getSelectedComponent();

		// Casts the selected tab's component, so every component added to tabViews must be a
		// ConfigurationView.
		return ((ConfigurationView) tabViews.getSelectedComponent()).getHelpTopic();
	}


 	/**
 	 * applyChanges applies data from the GUI to the datamodel
 	 * Throws ConfigurationViewException on validation errors.
 	 */


	public void applyChanges()	throws ConfigurationViewException
	{
		LogPropertyBean dataModel = (LogPropertyBean)super.getDataModel();

		// With no data model the method does nothing. The blank check trims the text but the
		// untrimmed text is stored, so " app " passes and is saved with its spaces. The name is
		// only set when it differs from getName(), so an unchanged name never reaches the
		// uniqueness check.
		if (dataModel != null){
			// check the name
			if (tfName.getText().trim().equals("")){
				throw(new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID")));
			} else if (!dataModel.getName().equals(tfName.getText())){
				try{
					// setName signals a name already in use with UniqueNameException, which is
					// turned into a message quoting the rejected text.
					dataModel.setName(tfName.getText());
				} catch (UniqueNameException uniqueNameException){
					throw(new ConfigurationViewException(IDARResourceSet.getString(
						"error", "UNIQUE_NAME", tfName.getText())));
				}
			}

			// pass datamodel to activeviews for validate
			viewLevels.setDataModel(dataModel);
			try{
				// Sub-views apply in tab order and the first failure stops the rest, but the name
				// and any earlier sub-view's changes are already in the bean by then.
				viewLevels.applyChanges();
			} catch (ConfigurationViewException exc){
				// Switches to the tab whose validation failed before the exception propagates.
				tabViews.setSelectedComponent(viewLevels.getPanel());
				throw(exc);
			}

			viewFiles.setDataModel(dataModel);
			try{
				viewFiles.applyChanges();
			} catch (ConfigurationViewException exc){
				tabViews.setSelectedComponent(viewFiles.getPanel());
				throw(exc);
			}

			viewLogLevels.setDataModel(dataModel);
			try{
				viewLogLevels.applyChanges();
			} catch (ConfigurationViewException exc){
				tabViews.setSelectedComponent(viewLogLevels.getPanel());
				throw(exc);
			}
		}
	}


 	/**
 	 * resetContent resets the view to the values in the data model.
 	 */


	public void resetContent() throws ConfigurationViewException
	{
		// A data model of another type makes this cast throw ClassCastException, which is
		// swallowed, so the form keeps its current contents.
		try{
			LogPropertyBean dataModel = (LogPropertyBean)super.getDataModel();

			if (dataModel != null){
				// The field is filled from getId(), while applyChanges compares it with getName().
				tfName.setText(dataModel.getId());
				viewLevels.setDataModel(dataModel);
				viewLevels.resetContent();

				viewFiles.setDataModel(dataModel);
				viewFiles.resetContent();

				viewLogLevels.setDataModel(dataModel);
				viewLogLevels.resetContent();
			}
		} catch (ClassCastException cce){
			// do nothing
		}
	}


	public String getTitleText()
	{
		return (IDARResourceSet.getString("propertyLog", "TITLE"));
	}


	protected void initComponents()
	{
		initComponents(true);
	}


	protected void initComponents(boolean isEditable)
	{
		/****************************************************************
 		** Title Panel
 		****************************************************************/

		pnlTitle = new TitlePanel();
		pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
		pnlTitle.setText(getTitleText());

		/****************************************************************
 		** Name widgets
 		****************************************************************/

		// name field
		tfName = new JTextField();

		// field label
		lblName = new JLabel(IDARResourceSet.getString("propertyGeneral", "PROPERTY") + ":");
		lblName.setLabelFor(tfName);

		// defines the subviews
		tabViews = new JTabbedPane();

		// setup all subviews
		ConsoleInfo consoleInfo = super.getConsoleInfo();

		// Uses the console info already set on this view, so with the no-argument constructor the
		// sub-views get whatever the superclass holds by default.
		viewLevels = new StatisticsView(isEditable, consoleInfo);

		viewFiles = new FilesView(isEditable, consoleInfo);

		viewLogLevels = new LogLevelView(isEditable, consoleInfo);

		// listen to all subviews
		viewLevels.addBlankPanelListener(this);
		viewFiles.addBlankPanelListener(this);
		viewLogLevels.addBlankPanelListener(this);

		// add active views to tabbed pane
		tabViews.addTab(viewLevels.getTitleText(), null, viewLevels.getPanel());
		tabViews.addTab(viewFiles.getTitleText(), null, viewFiles.getPanel());
		tabViews.addTab(viewLogLevels.getTitleText(), null, viewLogLevels.getPanel());

		/****************************************************************
 		** Layout All
 		****************************************************************/
		setLayout(new BorderLayout());

		// top panel
		BlankPanel pnlTop = new BlankPanel();
		pnlTop.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The title spans the whole first row and stretches horizontally. Row 1 holds the label,
		// which is not stretched, and the name field, which takes all the extra width through
		// weightx 1.0.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnlTop.add(pnlTitle, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets.top = 9;
		gridBagConstraints.insets.left = 9;
		gridBagConstraints.insets.bottom = 9;
		gridBagConstraints.insets.right = 0;
 		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		pnlTop.add(lblName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets.top = 9;
		gridBagConstraints.insets.left = 9;
		gridBagConstraints.insets.bottom = 9;
		gridBagConstraints.insets.right = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		pnlTop.add(tfName, gridBagConstraints);

		// The header keeps its preferred height in NORTH, and the tabbed pane fills the remaining
		// space.
		add(pnlTop, BorderLayout.NORTH);
		add(tabViews, BorderLayout.CENTER);
	}


	/**
	 * Standalone preview of a read-only view with a fresh ConsoleInfo; closing the window exits
	 * the JVM.
	 */
	public static void main(String[] args)
	{
		final JFrame  frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {Window w = e.getWindow(); w.setVisible(false); w.dispose(); System.exit(0);}
			});

		frame.getContentPane().add(new LogPropertyView(false, new ConsoleInfo()));
		frame.pack();
		frame.setVisible(true);
	}
}
