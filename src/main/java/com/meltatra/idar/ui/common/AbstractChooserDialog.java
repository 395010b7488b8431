package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Chooser dialog that lists the beans of the given descriptors under one configuration and can
 * offer a button to create a new one.
 */
public class AbstractChooserDialog extends ObjectChooserDialog {

    String note = "";
    JList lstList = null;
    DynamicListModel lstModel = null;
    IDARBeanCollection collection = null;
    IDARReference configuration = null;
    ConsoleInfo consoleInfo = null;
    String[] descriptors = null;

    Frame parent = null;
    Vector newBeans = new Vector();

    IplanetCreateAndEditObjectTask createTask;

    protected ButtonComboBox cItems;
    protected JButton butNew;

    /**
       This is the base class for all dialogs that are used to choose object from a list in
       an exisitng DS entry.
       @param parent The parent frame of the dialog.
       @param title The title of the dialog.
       @param note A note diaply at top of the dialog.
       @param configuration The configuration holding the objects.
       @param descriptor The descriptor of the objects in the list.
       @param consoleInfo The console information.
     */
    public AbstractChooserDialog( Frame parent, String title, String note, IDARReference configuration, String descriptor,
            ConsoleInfo consoleInfo ) {
        // A single descriptor is wrapped in a one-element array, so every constructor ends in the
        // array form.
        this( parent, title, note, configuration, new String[] { descriptor }, consoleInfo, false);
    }
    public AbstractChooserDialog( Frame parent, String title, String note, IDARReference configuration, String descriptors[],
            ConsoleInfo consoleInfo ) {
        this( parent, title, note, configuration, descriptors, consoleInfo, false);
    }
    
    public AbstractChooserDialog( Frame parent, String title, String note, IDARReference configuration, String descriptor,
            ConsoleInfo consoleInfo, boolean manyToMany ) {
        this( parent, title, note, configuration, new String[] { descriptor }, consoleInfo, manyToMany);
    }

    /**
       This is the base class for all dialogs that are used to choose object from a list in
       an exisitng DS entry.
       @param parent The parent frame of the dialog.
       @param title The title of the dialog.
       @param note A note diaply at top of the dialog.
       @param configuration The configuration holding the objects.
       @param descriptors The descriptors of the objects in the list.
       @param consoleInfo The console information.
     */
    public AbstractChooserDialog( Frame parent, String title, String note, IDARReference configuration, String descriptors[],
            ConsoleInfo consoleInfo, boolean manyToMany ) {
        super( parent, title, manyToMany );
        this.parent = parent;
        this.note = note;
        this.configuration = configuration;
        this.consoleInfo = consoleInfo;
        this.descriptors = descriptors;

        //initialize the create task
        createTask = new IplanetCreateAndEditObjectTask();
        createTask.setConsoleInfo( consoleInfo );
        createTask.setParentConfiguration( configuration );

        try {
            // On failure the error is only printed and collection stays null, which makes getList
            // return null.
            collection = BeanSpace.getInstance().retrieveBeanCollection( configuration, descriptors );
        } catch ( IDARBeanException e ) {
            e.printStackTrace();
        }

        // The content pane is cleared first so that the chooser view replaces whatever the
        // superclass placed there.
        super.getContentPane().removeAll();
        setComponent( new ObjectChooserView( this, this ).getPanel() );
        pack();
        center();

        // delete the beans created while the dialog was open when it is canceled
        addWindowListener( new WindowAdapter() {

            // When the dialog closes through cancel, every bean in newBeans is deleted; a failed
            // delete is printed and the loop goes on to the rest.
            public void windowDeactivated( WindowEvent e ) {
                if ( isCancel() ) {
                    IDARModelBean bean = null;
                    for ( Enumeration elements = newBeans.elements(); elements.hasMoreElements(); ) {
                        bean = (IDARModelBean)elements.nextElement();
                        try {
                            bean.delete();
                        } catch ( IDARBeanException e2 ) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
       Returns the note string.
     */
    public String getNote() {
        return note;
    }

    /**
       Returns teh descriptor for the objects in the list.
     */
    private String[] getDescriptors() {
        return descriptors;
    }

    /**
       Returns a component that will allow the user to add objects to the list dynamically.
     */
    public Component getNewComponent() {
        // Returns null when the first descriptor is "network-group" or when there are several
        // descriptors; only a single descriptor gets a create button.
        Component comp = null;

        String[] objclasses = getDescriptors();

        TaskButton butCreate = new TaskButton( createTask );

        if ( objclasses != null && objclasses[0].equals( "network-group" ) ) {
            comp = null;
        } else if ( objclasses != null && objclasses.length == 1 ) {
            createTask.setDescriptor( objclasses[0] );

            createTask.addTaskListener( new TaskAdapter() {

                // When creation ends with a new object, it is selected and scrolled into view in
                // the list.
                public void taskStopped( TaskEvent event ) {
                    IDARReference newRef = createTask.getNewObjectReference();
                    if ( newRef != null && lstList != null ) {
                        lstList.setSelectedValue( newRef.getId(), true );
                    }
                }
            });

            comp = butCreate;
        } else if ( objclasses != null && objclasses.length > 0 ) {
            // With several descriptors there is no single kind to create, so no button is offered
            // and null is returned.
            Debug.println( "AbstractChooserDialog:  ERROR - Dynmaic creation not supported at this time" );
        }

        return comp;
    }

    /**
       Returns the data model being used to display the object list.
     */
    public IDARBeanCollection getModel() {
        return collection;
    }

    /**
       Returns the list of objects that was chosen to be displayed to the user.
     */
    public JList getList() {
        // Built once on first call and reused afterwards; stays null while collection is null.
        if ( lstList == null && collection != null ) {
            lstModel = new DynamicListModel( collection );
            lstList = new JList( lstModel );
            lstList.getSelectionModel().addListSelectionListener( new ListSelectionListener() {

                public void valueChanged( ListSelectionEvent e ) {
                    // OK is enabled exactly while something is selected.
                    setOKButtonEnabled( !lstList.isSelectionEmpty() );
                }
            });

            lstModel.addListDataListener( new ListDataListener() {

                public void intervalAdded( ListDataEvent e ) {
                }

                // Removing items can drop the selection, so OK is re-evaluated here as well.
                public void intervalRemoved( ListDataEvent e ) {

                    Debug.println( 0, "removed item from list" );
                    setOKButtonEnabled( !lstList.isSelectionEmpty() );
                }

                public void contentsChanged( ListDataEvent e ) {
                }

            });            
        }
        return lstList;
    }

    /**
       Returns the bean object that was chosen by the user.
     */
    public BeanListenable getSelectedBean() {
        // Returns null when nothing is selected or when the selected element is not a
        // BeanListenable.
        int index = lstList == null ? -1 : lstList.getSelectedIndex();
        BeanListenable bean = null;
        if ( index > -1 ) {
            Object obj = lstModel.elementAt( index );
            if ( obj instanceof BeanListenable ) {
                bean = (BeanListenable)obj;
            }
        }
        return bean;
    }

    /**
       Returns the bean objects that were chosen by the user.
     */
    public Vector getSelectedBeans() {
        // Elements are added in selection index order and are not filtered by type; the result is
        // empty when nothing is selected.
        Vector selectedBeans = new Vector();
        int indices[] = lstList == null ? new int[0] : lstList.getSelectedIndices();
        for ( int i = 0; i < indices.length; i++ ) {
            selectedBeans.add( lstModel.elementAt( indices[i] ) );
        }
        return selectedBeans;
    }

}
