/*
 * Edits two values of a SystemBean, the user ID and working directory, inside a titled group
 * panel. resetContent copies the bean's values into the text fields and enables the view, or
 * disables and greys it when no model is set; applyChanges writes the text back as typed. The
 * two-argument constructor sets console info and model, builds the components, and only then calls
 * resetContent, because resetContent reads the fields that initComponents creates.
 */
package com.meltatra.idar.ui.configurator.system;

import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 An extensible view of Unix process properties.
 */
public class UnixPropertiesView extends ConfigurationView
implements SuiConstants
{
    //---------------------------------------------------------------
    //  Private Constants
    //---------------------------------------------------------------
    private static final String HELP_TOPIC = "System-Settings-Unix";
    
    //---------------------------------------------------------------
    //  Private
    //---------------------------------------------------------------
    private BlankPanel pnlUnixSettings;
    /**
     * Created in initComponents; resetContent or setViewEnabled called before that would reach
     * null fields.
     */
    private JLabel lblUserID;
    private JTextField tfUserID;
    private JTextField tfWorkingDirectory;
    private JLabel lblWorkingDirectory;
    
    //---------------------------------------------------------------
    //  Constructors
    //---------------------------------------------------------------
    public UnixPropertiesView()
    {
        // Delegates with null console info and sets no data model.
        this( null );
    }
    public UnixPropertiesView( ConsoleInfo consoleInfo )
    {
        setConsoleInfo( consoleInfo );
        initComponents();
    }
    public UnixPropertiesView( ConsoleInfo consoleInfo, SystemBean property )
    {
        setConsoleInfo( consoleInfo );
        setDataModel(property);
        initComponents();
        // An exception from resetContent is discarded, so construction completes in whatever state
        // resetContent reached.
        try
        {
            resetContent();
        }
        catch (ConfigurationViewException e) {}
    }
    
    //---------------------------------------------------------------
    //  ConfigurationView implementation
    //---------------------------------------------------------------
    public void resetContent() throws ConfigurationViewException
    {
        // The cast is unguarded here: a model that is not a SystemBean throws ClassCastException
        // out of this method.
        SystemBean property = ( SystemBean )getDataModel();
        
        if( property != null )
        {
            setViewEnabled(true);
            tfUserID.setText( property.getUserId() );
            tfWorkingDirectory.setText( property.getWorkingDirectory() );
        }
        else
        {
            // With no model the fields keep any earlier text but are disabled.
            setViewEnabled(false);
        }
    }
    
    public void applyChanges() throws ConfigurationViewException
    {
        // No validation: empty fields are written as empty strings, and with no model the edits
        // are dropped.
        SystemBean property = ( SystemBean )getDataModel();
        
        if( property != null )
        {
            property.setUserId( tfUserID.getText() );
            property.setWorkingDirectory( tfWorkingDirectory.getText() );
        }
    }
    
    public JPanel getPanel() { return this; }
    
    public String getTitleText()
    {
        // Looked up from the resource set on every call rather than cached.
        return IDARResourceSet.getString( "systemSettings", "UNIX" );
    }
    
    public String getHelpTopic()
    {
        return HELP_TOPIC;
    }
    
    private void setViewEnabled(boolean state)
    {
        // Panel, group, labels and fields are switched together so the form is never partly
        // active.
        this.setEnabled(state);
        tfUserID.setEnabled(state);
        tfWorkingDirectory.setEnabled(state);
        pnlUnixSettings.setEnabled(state);
        lblUserID.setEnabled(state);
        lblWorkingDirectory.setEnabled(state);
        if (state)
        {
            ((TitledBorder)pnlUnixSettings.getBorder()).setTitleColor(Color.black);
            // Enabled fields get an explicit white background and a black group title. When
            // disabled, a null background lets the fields take their parent's background and the
            // title turns gray. The casts work only because initComponents installs a TitledBorder
            // on pnlUnixSettings.
            tfUserID.setBackground( Color.white );
            tfWorkingDirectory.setBackground(Color.white);
        } else
        {
            ((TitledBorder)pnlUnixSettings.getBorder()).setTitleColor(Color.gray);
            tfUserID.setBackground(null);
            tfWorkingDirectory.setBackground(null);
        }
    }

    /**
     Initialize all components.
     */
    protected void initComponents()
    {
        pnlUnixSettings = new BlankPanel();
        pnlUnixSettings.addBlankPanelListener(this);
        lblUserID = new JLabel( new StringBuffer().
            append( IDARResourceSet.getString( "systemSettings", "USER_ID" ) ).
            append( ":" ).toString() );
        tfUserID = new JTextField();
        tfWorkingDirectory = new JTextField();
        lblWorkingDirectory = new JLabel( new StringBuffer().
            append( IDARResourceSet.getString( "systemSettings", "WORKING_DIRECTORY" ) ).
            append( ":" ).toString() );
        
        setLayout( new GridBagLayout() );
        
        // my grid bag constraints
        GridBagConstraints gbc;
        // Each line's label reads row and its field reads then post-increments it, so user ID
        // lands on row 0 and working directory on row 1.
        int row = 0;
        
        //  unix settins panel
        pnlUnixSettings.setLayout( new GridBagLayout() );
        pnlUnixSettings.setBorder(
            new TitledBorder( IDARResourceSet.getString( "systemSettings", "UNIX_PROPERTIES" ) ) );
        
        //  user id label
        gbc = new GridBagConstraints();
        // Labels take no right inset and anchor EAST, so they sit against the fields' 9-pixel left
        // inset.
        gbc.insets  = new Insets( 9, 9, 0, 0 );
        gbc.gridx   = 0;
        gbc.gridy   = row;
        gbc.anchor  = GridBagConstraints.EAST;
        pnlUnixSettings.add( lblUserID, gbc );
        
        // user id text field
        gbc = new GridBagConstraints();
        gbc.insets  = new Insets( 9, 9, 0, 9 );
        gbc.gridx   = 1;
        gbc.gridy   = row++;
        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        pnlUnixSettings.add( tfUserID, gbc );
        
        gbc = new GridBagConstraints();
        // Only the last row carries a bottom inset of 9, which closes the group below the working
        // directory line.
        gbc.insets  = new Insets( 9, 9, 9, 0 );
        gbc.gridx   = 0;
        gbc.gridy   = row;
        gbc.anchor  = GridBagConstraints.EAST;
        pnlUnixSettings.add( lblWorkingDirectory, gbc );
        
        gbc = new GridBagConstraints();
        gbc.insets  = new Insets( 9, 9, 9, 9 );
        gbc.gridx   = 1;
        gbc.gridy   = row++;
        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        pnlUnixSettings.add( tfWorkingDirectory, gbc );
        
        // REMAINDER with weightx 1.0 spans the full width; weighty 1.0 gives the group all spare
        // height, but fill HORIZONTAL keeps its preferred height, so the NORTH part of the anchor
        // pins it to the top.
        gbc = new GridBagConstraints();
        gbc.insets  = new Insets( 9, 9, 9, 9 );
        gbc.gridx   = 0;
        gbc.gridy   = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill   = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add( pnlUnixSettings, gbc );
    }
    
    public static void main( String args[] )
    {
        JFrame frame = new JFrame();
        
        // kill the application when the window is dismissed.
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                Window frame = e.getWindow();
                frame.setVisible(false);
                frame.dispose();
                System.exit( 0 );
            }
        });
        // A null bean makes resetContent disable the view, so this launcher shows the disabled
        // look.
        frame.getContentPane().add( new UnixPropertiesView(new ConsoleInfo(), null) );
        frame.pack();
        frame.setVisible( true );
    }
}
