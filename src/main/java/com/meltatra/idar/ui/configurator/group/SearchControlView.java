/*
 * Builds a configuration panel for a network group's search limits: whether inequality filters are
 * allowed, a minimum substring length, a maximum time limit, and a minimum base DN that client
 * operations are confined to. The model constructor stores console info and the NetworkGroupBean,
 * builds the widgets in initComponents, then calls resetContent to copy bean values into them.
 * Each optional value pairs a check box with a text field whose enabled state and white background
 * follow the box. applyChanges runs the reverse path, validating each field and writing the bean,
 * and throws ConfigurationViewException with a resource message on bad input.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.DirBrowserCombo;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import netscape.ldap.util.DN;

/** The SearchControlView  provides user interface unit to manage
 * the properties of iPlanet Diretory Access Router Network Group which are related to
 * clients' search operation control. 
 * <br>
 */
public class SearchControlView extends ConfigurationView implements SuiConstants {
    /**
     * Key returned by getHelpTopic to select the help page for this panel.
     */
    private static final String HELP_TOPIC = "NetworkGroup-Search-Control";

    private JTextArea txtNote, txtNoteMod;
    /**
     * Each check box that has a partner field switches that field on or off; an unchecked box
     * makes applyChanges store the setting as null.
     */
    private JCheckBox chkAllowInequality, chkMinimumSubstringSize, chkRestrictOperationsToDN, chkMaxTimeLimit; 
    private JTextField tfMinimumSubstringSize, tfRestrictOperationsToDN, tfMaxTimeLimit;
    private JButton butBrowse;

    /**
     * pnlOperations is the titled group holding the substring and DN settings, and pnlMinSubString
     * nests the substring check box and field inside it so they share one row; this view registers
     * as the blank-panel listener of both.
     */
    private BlankPanel pnlOperations, pnlMinSubString;  

    /** 
     * Constructs the view without a data model.
     */
    public SearchControlView() {
        // No model is set, so resetContent is not called and every optional field starts disabled;
        // main uses this form.
        initComponents();
    }

    /** 
     * Constructs Network Group Control View.
     *
     * @param  consoleInfo Console Info object which provides
     *                 access to console login, preferences and 
     *                 interaction mechanism. 
     * @param  model contains all information pertaining to a 
     *               single iPlanet Directory Access Router Network Group, as it is known 
     *               by the Console.
     *
     */
    public SearchControlView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
        // Console info and model must be in place before resetContent, which reads the model
        // through getDataModel.
        setConsoleInfo(consoleInfo);
        setDataModel(model);

        initComponents();
   
        try {
            // A failure here is only logged at level 6, so the view still appears with its
            // default, disabled fields.
            resetContent();
        } catch(ConfigurationViewException cve) {
            Debug.println(6, "Unable to resetContent in SearchControlView Constructor. Model = "+model);
        }

    }

    /**
     * Creates all widgets first and lays them out second; the check-box listeners name text fields
     * created after them, which works because the listeners only run later, on user clicks.
     */
    protected void initComponents() {
        
   
        // PART 1: JAVA OBJECTS
        txtNote = new JTextArea();
        txtNote.setText(IDARResourceSet.getString("groupSearchControl", "NOTE"));
        txtNote.setEditable(false);
        txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);

        chkAllowInequality = new JCheckBox();
        chkAllowInequality.setText(IDARResourceSet.getString("groupSearchControl", "ALLOW_INEQUALITY")); 

        chkMaxTimeLimit = new JCheckBox();
        chkMaxTimeLimit.setText(IDARResourceSet.getString("groupSearchControl", "MAXIMUM_TIME_LIMIT")+":");
        // Keeps the time field in step with the box: enabled with a white background when checked,
        // disabled with the default background when not.
        chkMaxTimeLimit.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                 if ( chkMaxTimeLimit.isSelected()) {
                     tfMaxTimeLimit.setEnabled(true);
                     tfMaxTimeLimit.setBackground(Color.white);
                 } else {
                     tfMaxTimeLimit.setEnabled(false);
                     tfMaxTimeLimit.setBackground(null);
                 }
             }    
        } );     

        tfMaxTimeLimit = new JTextField(6);
        tfMaxTimeLimit.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("groupSearchControl", "MAXIMUM_TIME_LIMIT"));
        tfMaxTimeLimit.setMinimumSize(tfMaxTimeLimit.getPreferredSize());
        // applyChanges still parses the text and can report NUMBER_FORMAT, for example for
        // "99999999999", which is too large for an int.
        tfMaxTimeLimit.setDocument(FilteredInputDocument.allowDigitsOnly());
        // Starts disabled to match the unchecked box; resetContent enables it when the model has a
        // time limit.
        tfMaxTimeLimit.setEnabled(false);
        tfMaxTimeLimit.setBackground(null);

        pnlOperations = new BlankPanel();
        pnlOperations.setBorder(BorderFactory.createTitledBorder( IDARResourceSet.getString("groupSearchControl", "MOD_SEARCH")));

        pnlMinSubString = new BlankPanel();

        chkMinimumSubstringSize = new JCheckBox();
        chkMinimumSubstringSize.setText(IDARResourceSet.getString("groupSearchControl", "SUBSTRING_MINIMUM")+":"); 
        chkMinimumSubstringSize.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                 if ( chkMinimumSubstringSize.isSelected()) {
                     tfMinimumSubstringSize.setEnabled(true);
                     tfMinimumSubstringSize.setBackground(Color.white);
                 } else {
                     tfMinimumSubstringSize.setEnabled(false);
                     tfMinimumSubstringSize.setBackground(null);
                 }
            } });
        tfMinimumSubstringSize = new JTextField(6);
        tfMinimumSubstringSize.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("groupSearchControl", "SUBSTRING_MINIMUM"));
        tfMinimumSubstringSize.setMinimumSize(tfMinimumSubstringSize.getPreferredSize());
        tfMinimumSubstringSize.setDocument(FilteredInputDocument.allowDigitsOnly());
        tfMinimumSubstringSize.setEnabled(false);
        tfMinimumSubstringSize.setBackground(null);

        txtNoteMod = new JTextArea();
        txtNoteMod.setText(IDARResourceSet.getString("groupSearchControl", "NOTE_MOD"));
        txtNoteMod.setEditable(false);
        txtNoteMod.setBackground(getBackground());
        txtNoteMod.setLineWrap(true);
        txtNoteMod.setWrapStyleWord(true);

        chkRestrictOperationsToDN = new JCheckBox();
        chkRestrictOperationsToDN.setText(IDARResourceSet.getString("groupSearchControl", "RESTRICT_OPERATIONS")+":"); 
        // Also toggles the Browse button, so a DN can only be picked while the restriction is
        // checked.
        chkRestrictOperationsToDN.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                 if ( chkRestrictOperationsToDN.isSelected()) {
                     tfRestrictOperationsToDN.setEnabled(true);
                     tfRestrictOperationsToDN.setBackground(Color.white);
                     butBrowse.setEnabled(true);
                 } else {
                     tfRestrictOperationsToDN.setEnabled(false);
                     tfRestrictOperationsToDN.setBackground(null);
                     butBrowse.setEnabled(false);
                 }
            } });
        tfRestrictOperationsToDN = new JTextField();
        tfRestrictOperationsToDN.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("groupSearchControl", "RESTRICT_OPERATIONS"));
        tfRestrictOperationsToDN.setMinimumSize(tfRestrictOperationsToDN.getPreferredSize());
        tfRestrictOperationsToDN.setEnabled(false);
        tfRestrictOperationsToDN.setBackground(null);

        butBrowse = ButtonFactory.createButton(IDARResourceSet.getString("button", "BROWSE"));
        butBrowse.setToolTipText(IDARResourceSet.getString("tooltip", "browse_dn"));
        ButtonFactory.resizeButton(butBrowse);
        butBrowse.setEnabled(false);
        // Opens a directory browser starting at the DN currently typed, and on confirmation copies
        // the chosen DN into the field and fires a blank-panel event with a null source.
        butBrowse.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent evt) {
                     ConsoleInfo consoleInfo = getConsoleInfo();
                     // With no console info, as after the no-model constructor, no browser is
                     // built and the click is only logged.
                     if (consoleInfo != null) {
                         DirBrowserCombo combo = new DirBrowserCombo(IDARUtilities.getParentJFrame(SearchControlView.this),
                                                        consoleInfo,
                                                        getDataModel().getParentConfiguration() );
                         // Being modal, show() blocks until the dialog closes, so isCancel and
                         // getSelectedDN can be read right after it.
                         combo.setModal( true );
                         combo.setBaseDN( tfRestrictOperationsToDN.getText() );
                         combo.show();
                         if (! combo.isCancel() ) {
                             tfRestrictOperationsToDN.setText( combo.getSelectedDN() );
                             fireBlankPanelEvent(new BlankPanelEvent( null ) );
                         }
                         combo = null; 
                     } else {
                         Debug.println(6, 
			               "SearchControlView:BrowseButton: consoleInfo = " + consoleInfo);
                     }

             } } );

        
        // PART 2: LAYOUT

        setLayout(new GridBagLayout());
        // One constraints object is reused for both inner panels, so each add inherits the insets,
        // anchor and fill left by the previous one unless they are reset.
        GridBagConstraints gbc = new GridBagConstraints();
        int row = 0;

        pnlMinSubString.setLayout(new GridBagLayout());
        pnlMinSubString.addBlankPanelListener(this);

        gbc.gridx = 0;
        gbc.gridy = 0; 
        gbc.fill= GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        pnlMinSubString.add(chkMinimumSubstringSize, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0; 
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        // Puts a 9-pixel gap between the substring check box and its field; this insets object
        // stays in gbc until it is replaced by a new Insets.
        gbc.insets.left = 9;
        pnlMinSubString.add(tfMinimumSubstringSize, gbc);
            
        // Row counter restarts for pnlOperations: note in row 0, substring row in 1, restrict
        // check box in 2, DN field and Browse in 3.
        row = 0;
        pnlOperations.setLayout(new GridBagLayout());
        pnlOperations.addBlankPanelListener(this);
        
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        pnlOperations.add(txtNoteMod, gbc);

        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.NONE;
        pnlOperations.add(pnlMinSubString, gbc);

        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.gridwidth = 3;
        pnlOperations.add(chkRestrictOperationsToDN, gbc);

        // The 26-pixel left inset indents the DN field under its check box, and weightx 1 lets it
        // take extra width while Browse, in column 2, keeps its preferred size.
        gbc.insets = new Insets(9, 26, 9, 0);
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        pnlOperations.add(tfRestrictOperationsToDN, gbc);

        gbc.insets.right = 9;
        gbc.insets.left = 9;
        gbc.gridx = 2;
        gbc.gridy = row;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        gbc.fill= GridBagConstraints.NONE;
        pnlOperations.add(butBrowse, gbc);
            
        row = 0;
        
        // Fresh constraints for the outer panel so nothing set for the inner panels carries over.
        gbc = new GridBagConstraints();

        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(txtNote, gbc);

        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(chkAllowInequality, gbc);

        gbc.gridx = 0;
        gbc.gridy = row; 
        // Time-limit box and field share a row, box in column 0 and field in column 1; the row
        // counter advances only after the field is added.
        gbc.gridwidth = 1;
        add(chkMaxTimeLimit, gbc);
        
        gbc.gridx = 1;
        gbc.gridy = row++; 
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(tfMaxTimeLimit, gbc);

        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.weightx = 1;
        // Weighty 1 on the last row gives it all spare height, so the rows above stay packed at
        // the top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;


        add(pnlOperations, gbc);
    }

    /**
     * Validates and writes in order: inequality flag, substring size, time limit, minimum base. An
     * exception ends the method, so settings written before it stay in the model while later ones
     * keep their old values.
     */
    public void applyChanges() throws ConfigurationViewException {
        
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        if (model != null) {

            model.setFilterInequality(chkAllowInequality.isSelected());
             
            if ( chkMinimumSubstringSize.isSelected()) {
                String str = tfMinimumSubstringSize.getText().trim();
                str.trim();
                if (str.equals("")) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_SUBSTRING_SIZE"));
                }
                Integer size = null;
                try {
                    size = new Integer(str);
                } catch (NumberFormatException e) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+str);            
                }
                // Only 2 or more is accepted: "2" is stored, while "1" or "0" raise
                // ILLEGAL_SUBSTRING_SIZE.
                if (size.intValue() <= 1) { 
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ILLEGAL_SUBSTRING_SIZE"));
                }
                model.setSubstringSize(size);
            } else {
                model.setSubstringSize(null);
            }       


            // Unlike the substring size, any parsed integer is stored here, including 0.
            if ( chkMaxTimeLimit.isSelected()) {
                String str = tfMaxTimeLimit.getText().trim();
                if (str.equals("")) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_TIME_LIMIT"));
                }
                Integer size = null;
                try {
                    size = new Integer(str);
                } catch (NumberFormatException e) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "NUMBER_FORMAT")+": "+str);            
                }
                model.setTimelimit(size);
            } else {
                model.setTimelimit(null);
            }       
                
            if (chkRestrictOperationsToDN.isSelected()) {
                String str = tfRestrictOperationsToDN.getText().trim();
                    if (str.equals("")) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "MISSING_MINIMUM_BASE_DN"));
                }

  
                // Parses the text as a DN; input whose DN string form is empty is rejected as an
                // illegal DN instead of stored.
                DN testDN = new DN(str);
                if ( testDN.toString().trim().equals("")) {
                    throw new ConfigurationViewException(IDARResourceSet.getString("dialogDN", "ILLEGAL_DN_MESSAGE"));
                }
                model.setMinimumBase(testDN);
            } else {
                model.setMinimumBase(null);
            }

        } else {
            // A missing model is reported as an error without a message.
            throw new ConfigurationViewException();
        }
    }


    /**
     * The view is itself the panel shown by the configuration framework.
     */
    public JPanel getPanel() {
        return this;
    }


    public String getTitleText() {
        return IDARResourceSet.getString("groupSearchControl", "TITLE");
    }


    /**
     * Sets each field's enabled state and background directly alongside its check box, since
     * setSelected does not fire the action listeners that would otherwise do it. Throws when no
     * model is set.
     */
    public void resetContent() throws ConfigurationViewException {
        
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();        
        Debug.println("SearchControlView.resetContent: model="+model);
        if (model != null) {


            chkAllowInequality.setSelected( model.getFilterInequality() );
            
            Integer intValue = model.getSubstringSize();
            if ( intValue != null) {
                chkMinimumSubstringSize.setSelected(true);
                tfMinimumSubstringSize.setEnabled(true);
                tfMinimumSubstringSize.setBackground(Color.white);
                tfMinimumSubstringSize.setText(intValue.toString());
            } else {
                chkMinimumSubstringSize.setSelected(false);
                tfMinimumSubstringSize.setEnabled(false);
                tfMinimumSubstringSize.setBackground(null);         
            }

            DN dnValue = model.getMinimumBase();
            if ( dnValue != null) {
                chkRestrictOperationsToDN.setSelected(true);
                tfRestrictOperationsToDN.setEnabled(true);
                tfRestrictOperationsToDN.setBackground(Color.white);
                tfRestrictOperationsToDN.setText(dnValue.toString()); 
                butBrowse.setEnabled(true);
            } else {
                chkRestrictOperationsToDN.setSelected(false);
                tfRestrictOperationsToDN.setEnabled(false); 
                tfRestrictOperationsToDN.setBackground(null);      
                tfRestrictOperationsToDN.setText(""); 
            }

            intValue = model.getTimelimit();
            if ( intValue != null) {
                chkMaxTimeLimit.setSelected(true);
                tfMaxTimeLimit.setEnabled(true);
                tfMaxTimeLimit.setBackground(Color.white);
                 tfMaxTimeLimit.setText(intValue.toString()); 
            } else {
                chkMaxTimeLimit.setSelected(false);
                tfMaxTimeLimit.setEnabled(false);
                tfMaxTimeLimit.setBackground(null);          
            }
            
        } else {
            throw new ConfigurationViewException();
        }
    }    

    public String getHelpTopic() {
        return HELP_TOPIC;
    }    
    
    
    /**
     * Standalone preview built with the no-model constructor; closing the window exits the JVM.
     */
    public static void main(String[] args) {

        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window aw = e.getWindow();
                aw.setVisible(false);
                aw.dispose(); 
                System.exit(0); 
            }
	});
	frame.getContentPane().add(new SearchControlView());

        frame.pack();
	frame.setVisible(true);
    }
   
}
