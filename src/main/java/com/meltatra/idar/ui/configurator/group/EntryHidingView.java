/*
 * Shows a panel for choosing which forbidden-entry configuration object a network group bean uses
 * to hide entries. resetContent loads the forbidden-entry beans of the model's parent
 * configuration into the combo box and selects the model's first forbidden-entry id, or NONE.
 * applyChanges writes the current selection back as a single id. Each selection points the edit
 * task at the chosen bean's reference, so the Edit button acts on it. The New button runs a task
 * that creates a forbidden-entry object under the parent configuration given to it in
 * setDataModel. The data model must be set before resetContent, which reads it and its parent
 * configuration.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.DynamicComboBoxModel;
import com.meltatra.idar.ui.common.DynamicListModel;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.NewItemListener;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This view is used to configure hidden entry property.
 */
public class EntryHidingView extends ConfigurationView implements 
    SuiConstants {

  //constants --------------------------------------------------------------

  private static final String HELP_TOPIC =
      "NetworkGroup-DataHiding-Entry";

  //attributes -------------------------------------------------------------

  //components
  private JTextArea             txtNote;
  /**
   * Its model is the DynamicComboBoxModel created in initComponents; getListModel and
   * setEnablement cast the model to that type, so installing a different model type would break
   * both.
   */
  private JComboBox             cbEntryProperties;


  //Launches a new forbidden-entry configuration object
  private JButton butNew;

  /**
   * Field initializers create both tasks before any constructor body runs, so setConsoleInfo and
   * setDataModel can configure them before initComponents hands them to the buttons.
   */
  protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask(); 

  //Edit/View edit
  private JButton butEdit;

  //Our listener
  private NewItemListener newItemListener;

  // creates a forbidden-entry object and opens it for editing
  protected final IplanetCreateAndEditObjectTask createTask =
      new IplanetCreateAndEditObjectTask("forbidden-entry");

  //Constructors -----------------------------------------------------------

  public EntryHidingView () {
    initComponents();
  }
  
  /**
   * Console info and model are set before initComponents and resetContent, which read them; a
   * failed reset is only logged at level 6, leaving the view built but unfilled.
   */
  public EntryHidingView (ConsoleInfo consoleInfo, NetworkGroupBean model) {
    this.setConsoleInfo(consoleInfo);
    this.setDataModel(model);
    initComponents();
    try {
      resetContent();
    } catch (ConfigurationViewException e) {
      Debug.println(6,
          "Unable to resetContent in Constructor. Model = "+model);
    }
  }

  /**
   * Passes the console info on to both tasks, so the New and Edit buttons run with the same
   * console as the view.
   */
  public void setConsoleInfo(ConsoleInfo info) {
    super.setConsoleInfo(info);
    createTask.setConsoleInfo(info);
    editTask.setConsoleInfo(info);
  }

  /**
   * The create task gets the model's parent configuration, the same configuration whose
   * forbidden-entry beans fill the combo box.
   */
  public void setDataModel (IDARModelBean model, boolean isCascade) {
    super.setDataModel (model, isCascade);

    createTask.setParentConfiguration(model.getParentConfiguration());
  }
  
  protected void initComponents () {
    
    txtNote           = new JTextArea();
    cbEntryProperties = new JComboBox( new DynamicComboBoxModel() );
    cbEntryProperties.setToolTipText( IDARResourceSet.getString( "tooltip", "selected_entry_hiding_property") );
    // Every selection change retargets the edit task, keeping the Edit button tied to the item
    // currently shown.
    cbEntryProperties.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent event) { setEnablement(); }
    } );

    butNew = new TaskButton(createTask);
    ButtonFactory.resizeButton( butNew );

    // The listener gets the New button here and the combo model later, in getListModel.
    newItemListener =
        new NewItemListener( butNew );

    butEdit = new TaskButton(editTask);
    ButtonFactory.resizeButton( butEdit );

    //Layout
    int y = 0;
    this.setLayout (new GridBagLayout());
    
    txtNote.setText(IDARResourceSet.getString("groupDataHidingEntry", "NOTE"));
    txtNote.setEditable( false );
    txtNote.setBackground( this.getBackground() );
    txtNote.setLineWrap( true );
    txtNote.setWrapStyleWord( true );
    GridBagConstraints gridBagConstraints;

    // one constraints object is reused, so settings not changed carry over
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 0, 9);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y++;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = gridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
    this.add(txtNote, gridBagConstraints);

    // Row 1 keeps the NORTHWEST anchor and HORIZONTAL fill from row 0, so the combo stretches;
    // weightx 1.0 gives it all spare width and leaves the buttons at their preferred sizes.
    gridBagConstraints.insets = new java.awt.Insets (9, 9, 9, 0);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets.right = 0;
    this.add(cbEntryProperties, gridBagConstraints);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = y;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    this.add(butNew, gridBagConstraints);

    gridBagConstraints.insets = new java.awt.Insets (9, 9, 9, 9);
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = y;
    // weighty 1.0 on the last component takes all spare height, keeping both rows at the top of
    // the panel.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = gridBagConstraints.NONE;
    this.add(butEdit, gridBagConstraints);

  }
  
  /**
   * Refreshes the combo box's existing model in place with the parent configuration's
   * forbidden-entry beans and registers that model with the new-item listener; the contents change
   * as a side effect of the call.
   */
  private DynamicComboBoxModel getListModel()
  {
    Debug.println(5);
    DynamicComboBoxModel listModel = null;

    IDARModelBean model = this.getDataModel();
    if (model != null)
    {
      try
      {
        // A null collection is only logged, and a lookup failure prints its stack trace; in both
        // cases the combo contents stay as they were.
        IDARBeanCollection list = BeanSpace.getInstance( ).retrieveBeanCollection( model.getParentConfiguration(), "forbidden-entry" );
        if (list != null)
        {
          // the combo box keeps its own model; only its contents are refreshed
          DynamicComboBoxModel comboModel = (DynamicComboBoxModel) cbEntryProperties.getModel();
          comboModel.setBeanCollection( list );
          newItemListener.setModel( comboModel );
        }
        else
        {
          Debug.println(6, "collection is null");
        }
      }
      catch (IDARBeanException ex)
      {
        ex.printStackTrace( );
      }
    }
    else
    {
      Debug.println(6, "Unable to set data model. Model = "+model);
    }


    return (listModel);
  }

  // Implementation of ConfigurationView abstracts --------------------------

  public void applyChanges () throws ConfigurationViewException {
    // A null selection leaves the model's id untouched. An empty string or DynamicListModel.NONE
    // clears the id by passing null. Any other item is stored through its toString, so selecting
    // NONE sets null while selecting a bean stores that bean's string form.
    NetworkGroupBean model = (NetworkGroupBean)getDataModel();
    if (model != null) {
      String bName = null;
      if (cbEntryProperties.getSelectedItem() != null) {
 	bName = cbEntryProperties.getSelectedItem().toString();
 	if (bName.equals("") || bName.equals(DynamicListModel.NONE))
 	  bName = null;
	else
 	  bName = cbEntryProperties.getSelectedItem().toString();
	model.setForbiddenEntryPropertyId(bName);
      }
    } else {
      // Without a model there is nothing to apply, so the caller gets an exception instead of a
      // silent no-op.
      throw new ConfigurationViewException();
    }
  }
  
  public JPanel getPanel () {
    return this;
  }
  
  public String getTitleText () {
    return IDARResourceSet.getString ("groupDataHidingEntry", "TITLE");
  }

  public void resetContent () throws ConfigurationViewException {
    NetworkGroupBean model = (NetworkGroupBean)getDataModel();
    Debug.println ("EntryHidingView.resetContent: model="+model);

    if (model != null) {
      // The combo contents are refreshed inside getListModel; setModel runs only if that call
      // returns a non-null model.
      if (cbEntryProperties.getModel() instanceof DynamicComboBoxModel) {
	DynamicComboBoxModel listModel = this.getListModel();
	if (listModel != null) {
	  cbEntryProperties.setModel( listModel );
	}
      }
      // Only the first forbidden-entry id is shown; an empty list selects NONE.
      Vector eList = model.getForbiddenEntryPropertyIds();
      if (!eList.isEmpty()) {
	cbEntryProperties.setSelectedItem(eList.firstElement());
      } else {
	cbEntryProperties.setSelectedItem(DynamicComboBoxModel.NONE);
      }
      // Called directly so that the edit task matches the restored selection.
      setEnablement();
    } else {
      throw new ConfigurationViewException();
    }

  }

  public String getHelpTopic () {
    return HELP_TOPIC;
  }

  //access functions -------------------------------------------------------

  protected void setEnablement( ) {
    editTask.setObject( ((DynamicComboBoxModel) cbEntryProperties.getModel( )).getSelectedReference( ) );
  }

  //static functions -------------------------------------------------------
  /**
   *   For debugging
   *
   *   @param args the command line arguments
   */
  public static void main (String args[]) {
    // Runs the view standalone with no console info or model, so only the layout appears and
    // resetContent is never called.
    javax.swing.JFrame frame = new javax.swing.JFrame (); //DEBUG
    frame.addWindowListener (new WindowAdapter () {
      public void windowClosing (WindowEvent e) {
	java.awt.Window window = e.getWindow ();
	window.setVisible (false);
	window.dispose ();
	System.exit (0);
      }
    });
    frame.getContentPane ().add (new EntryHidingView());
    frame.pack ();
    frame.setVisible(true);    
  }

}
