/*
 * Shows the top-level system configuration: a title and name field above a tabbed pane whose three
 * tabs wrap GeneralView, ConnectionsView and SSLView, each in a borderless scroll pane. The
 * constructor builds everything through initComponents. Afterwards setConsoleInfo and setDataModel
 * hand the same console info and model to all three child views, so they edit one shared bean.
 * resetContent and applyChanges handle the name field first, then the tabs in a fixed order:
 * General, Connections, Encryption. A tab that fails is brought to the front before its error is
 * rethrown, and getHelpTopic defers to whichever tab is selected.
 */
package com.meltatra.idar.ui.configurator.system;

import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The view that displays system configuration settings.
 * Deals with the "root" SystemBean
 */
public class SystemView extends ConfigurationView implements SuiConstants

{
    // resources
    private static final String SETTINGS = IDARResourceSet.getString("system", "SETTINGS");
    /**
     * SETTINGS, ENCRYPTION and CONNECTIONS are the tab titles, and getHelpTopic compares the
     * selected tab's title against these same strings, so they double as tab identifiers.
     */
    private static final String ENCRYPTION = IDARResourceSet.getString("system", "ENCRYPTION");
    private static final String CONNECTIONS = IDARResourceSet.getString("system", "CONNECTIONS");
    protected static final String TITLE = IDARResourceSet.getString("system", "TITLE");
    protected static final String SSL_INFO_NOT_COMPLETE = IDARResourceSet.getString("error", "ERR_SSL_INFO_NOT_COMPLETE");
    /**
     * Message thrown by applyChanges when the name field is empty or holds only whitespace.
     */
    private static final String ERR_NO_ID = IDARResourceSet.getString("error", "ERR_NO_ID");
    
    protected static final Icon ICON = ImageFactory.getImage("SYSTEM");
    private static final String NAME = IDARResourceSet.getString("systemGeneral","SYSTEM_NAME");
    
    //  components
    private JLabel lblName;
    /**
     * Holds the configuration name; resetContent fills it from the bean's getId, and applyChanges
     * compares it with getConfigurationName before renaming.
     */
    private JTextField tfName;
    
    /**
     * Tab views built in initComponents; each is handed the same console info and data model as
     * this view.
     */
    GeneralView viewGeneral;
    ConfigurationView viewConnections;
    ConfigurationView viewEncryption;
   
    /**
     * Kept as fields so applyChanges can select the tab whose view rejected its input.
     */
    JScrollPane spGeneral;
    JScrollPane spConnections;
    JScrollPane spEncryption;
    JTabbedPane tabs;
    
    public SystemView()
    {
        initComponents();
    }
    
    public void setConsoleInfo( ConsoleInfo info )
    {
        super.setConsoleInfo( info );
        // The child views exist only once initComponents has run, so earlier calls update only the
        // superclass; checking viewGeneral alone relies on the three views being created together.
        if (viewGeneral != null)
        {
            viewGeneral.setConsoleInfo( info );
            viewEncryption.setConsoleInfo( info );
            viewConnections.setConsoleInfo( info );
        }
    }
    
    /**
     Set the data model object associated with this view
     */
    public void setDataModel( IDARModelBean model, boolean update )
    {
        Debug.println("DataHidingView.setDataModel: model="+model+" reset="+update );
        // The children receive the model before the superclass stores it; the same null guard as
        // setConsoleInfo covers calls made before initComponents.
        if ( viewGeneral != null )
        {
            viewGeneral.setDataModel( model, update );
            viewConnections.setDataModel( model, update );
            viewEncryption.setDataModel( model, update );
        }
        super.setDataModel( model, update );
    }
    
    public String getHelpTopic()
    {
        String helpToken = null;
        // getSelectedIndex gives -1 when no tab is selected, and then null is returned; a title
        // matching none of the three constants also yields null.
        int iSelected = tabs.getSelectedIndex();
        
        if ( iSelected != -1 )
        {
            String title = tabs.getTitleAt( iSelected );
            if ( SETTINGS.equals( title ) )
                helpToken = viewGeneral.getHelpTopic();
            else if ( CONNECTIONS.equals( title ) )
                helpToken = viewConnections.getHelpTopic();
            else if ( ENCRYPTION.equals( title ) )
                helpToken = viewEncryption.getHelpTopic();
        }
        return helpToken;
    }
    
    /**
     Get the panel.
     */
    public JPanel getPanel() { return this; }
    
    //---------------------------------------------------------------
    //  ConfigurationView implementation
    //---------------------------------------------------------------
    public String getTitleText() { return TITLE; }
    
    /**
     * Order matters here: the name is checked and written first, then each tab in turn. A tab's
     * exception stops the sequence, so the rename and earlier tabs' changes are already in the
     * bean while later tabs stay unapplied.
     */
    public void applyChanges() throws ConfigurationViewException
    {
        // must have name
        if ( tfName.getText().trim().equals("") )
            throw new ConfigurationViewException(ERR_NO_ID);
            
        try
        {
            // A model that is not a SystemBean raises ClassCastException, caught at the end so the
            // method returns quietly; that catch also covers any ClassCastException thrown from
            // the child views' applyChanges.
            SystemBean model = (SystemBean)super.getDataModel();
            if ( model != null )
            {
                // set ID if changed, trap exception if id not unique
                if ( !model.getConfigurationName().equals(tfName.getText()) )
                {
                    try
                    {
                        // Stores the untrimmed text, so " sys " keeps its spaces even though the
                        // blank check above trimmed it; "  " alone is rejected before this point.
                        model.setConfigurationName(tfName.getText());
                    }
                    catch (UniqueNameException ue)
                    {
                        // The rejected name is passed to the resource lookup so the message can
                        // say which name collided.
                        throw new ConfigurationViewException(IDARResourceSet.getString("error","UNIQUE_NAME",tfName.getText()));
                    }
                }
                
                //  apply changes from all the TabbedPanes
                try { viewGeneral.applyChanges(); }
                catch (ConfigurationViewException ce)
                {
                    // Bringing the failing tab forward before rethrowing lets the user see the
                    // fields the error refers to.
                    tabs.setSelectedComponent( spGeneral );
                    throw ce;
                }
                
                try { viewConnections.applyChanges(); }
                catch (ConfigurationViewException ce)
                {
                    tabs.setSelectedComponent( spConnections );
                    throw ce;
                }
                
                try { viewEncryption.applyChanges(); }
                catch (ConfigurationViewException ce)
                {
                    tabs.setSelectedComponent( spEncryption );
                    throw ce;
                }
            }
        }
        catch (ClassCastException ce) {}
    }
    
    public void resetContent() throws ConfigurationViewException
    {
        Debug.println(6,  "SystemView.resetContent" );
        try
        {
            // Same ClassCastException handling as applyChanges, but logged at debug level 6; a
            // null model leaves the name field and all tabs untouched.
            SystemBean model = (SystemBean)super.getDataModel();
            if ( model != null )
            {
                tfName.setText(model.getId());
                viewGeneral.resetContent();
                viewConnections.resetContent();
                viewEncryption.resetContent();
            }
        }
        catch (ClassCastException ce) { Debug.println(6,  "SystemView.resetContent:  model not of type SystemBean"); }
    }
    
    /**
     Used to display this view by itself in a JFrame.
     Useful for debugging only.
     */
    public static void main( String args[] )
    {
        // Standalone launcher; no console info or data model is ever set here, so only the
        // components are shown.
        JFrame frame = new JFrame();
        
        // kill the application when the window is dismissed.
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                Window frame = e.getWindow();
                frame.setVisible(false);
                frame.dispose();
                // Closing the window ends the whole process.
                System.exit( 0 );
            }
        });
        frame.getContentPane().add( new SystemView() );
        frame.pack();
        frame.setVisible( true );
    }
    
    //---------------------------------------------------------------
    //  Private
    //---------------------------------------------------------------
    /**
     * Initialize the visual components.
     * Demonstrates correct way to have the tab pane not border its component
     */
    protected void initComponents()
    {
        TitlePanel tpTitlePanel = new TitlePanel();
        tpTitlePanel.setIcon(ICON);
        tpTitlePanel.setText( TITLE );
        
        lblName = new JLabel();
        lblName.setText(NAME+":");
        tfName = new JTextField();
        tabs = new JTabbedPane();
        
        // One shared zero-width border replaces each scroll pane's default border, so the tab
        // pane's own border is the only frame around a tab's content.
        EmptyBorder emptyBorder = new EmptyBorder( 0, 0, 0, 0 );
        
        //  add tabbed pane
        ConsoleInfo ci = super.getConsoleInfo();
        // ci is whatever the superclass holds while the constructor runs; later setConsoleInfo
        // calls forward newer info to the three views.
        viewGeneral = new GeneralView( ci );
        viewGeneral.addBlankPanelListener( this );
        spGeneral = new JScrollPane(viewGeneral.getPanel());
        spGeneral.setBorder(emptyBorder);
        tabs.add(SETTINGS, spGeneral);
        
        viewConnections = new ConnectionsView( ci );
        viewConnections.addBlankPanelListener( this );
        spConnections = new JScrollPane(viewConnections.getPanel());
        spConnections.setBorder(emptyBorder);
        tabs.add(CONNECTIONS, spConnections );
        
        viewEncryption = new SSLView( ci );
        viewEncryption.addBlankPanelListener( this );
        spEncryption = new JScrollPane(viewEncryption.getPanel());
        spEncryption.setBorder(emptyBorder);
        tabs.add(ENCRYPTION, spEncryption );
        
        //  set constraints
        setLayout( new BorderLayout( 9, 9 ) );  // hgap, vgap
        
        // Holds the title on row 0 and the name label and field on row 1; placed NORTH so the tabs
        // in CENTER take all remaining space.
        BlankPanel pnlID = new BlankPanel();
        pnlID.setLayout( new GridBagLayout() );
        GridBagConstraints gridBagConstraints;
        
        // title panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;  // start from column 0
        gridBagConstraints.gridy = 0;  // start from row 0
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;  // last component in the row
        gridBagConstraints.weightx = 1.0;  // all empty horizontal space
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pnlID.add( tpTitlePanel, gridBagConstraints );
        
        // title component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top    =  9;
        gridBagConstraints.insets.left   =  9;
        gridBagConstraints.insets.bottom =  9;
        // No right inset on the label; the field's 9-pixel left inset supplies the gap between
        // them.
        gridBagConstraints.insets.right  =  0;
        gridBagConstraints.gridx = 0;  // start from column 0
        gridBagConstraints.gridy = 1;  // start from row 1
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        pnlID.add( lblName, gridBagConstraints );
        
        // text field component
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets.top    =  9;
        gridBagConstraints.insets.left   =  9;
        gridBagConstraints.insets.bottom =  9;
        gridBagConstraints.insets.right  =  9;
        gridBagConstraints.fill   = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx   = 1;  // start from column 1
        gridBagConstraints.gridy   = 1;  // start from row 1
        // Only the field has horizontal weight on row 1, so widening the window stretches the
        // field while the label keeps its preferred size.
        gridBagConstraints.weightx = 1.0;
        pnlID.add( tfName, gridBagConstraints );
        
        add( pnlID, BorderLayout.NORTH );
        add( tabs,  BorderLayout.CENTER );
    }
}
