/*
 * Builds the network page of a network group editor: a timeout checkbox and digit field,
 * reverse-DNS and TCP no-delay checkboxes, and a binding panel with three mutually exclusive
 * radios over a two-column table of client criteria. resetContent copies a NetworkGroupBean into
 * these controls, and applyChanges copies them back after checking the timeout and requiring at
 * least one criterion when criteria binding is chosen. Criteria are added through a popup of four
 * dialogs, edited with the Edit button or a double-click, and removed with Remove. Every change
 * goes through CriteriaTableModel, whose events re-run setEnablement, and is then reported with
 * fireBlankPanelEvent. One JOptionPane and JDialog pair is shared by three confirmation warnings,
 * and boolNoIP records which non-criteria radio to restore when the criteria warning is cancelled.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.IPAddressData;
import com.meltatra.idar.objectmodel.bean.IPBitMaskData;
import com.meltatra.idar.objectmodel.bean.IPQuadMaskData;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.configurator.IDARDialog;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * View for Network Group.
 */
public class NetworkView
    extends ConfigurationView
    implements SuiConstants
{
    /**
     * Returned unchanged by getHelpTopic.
     */
    private static final String HELP_TOPIC = "NetworkGroup-Network";

    /**
     * Note text shown inside the shared option pane by both the reverse-DNS warning and the
     * criteria-binding warning.
     */
    private JTextArea txtNoteReverseDNS;
    /**
     * Note text shown inside the shared option pane when TCP no-delay is unchecked.
     */
    private JTextArea txtNoDelayNote;
    private JCheckBox chkTCPNoDelay;
    private JCheckBox chkReverseDNSLookup;
        
    /**
     * These three radios are placed in one ButtonGroup in initComponents, so selecting one
     * deselects the others; resetContent and applyChanges map them to the model's all-IP and no-IP
     * flags, with criteria binding meaning neither flag is set.
     */
    private JRadioButton radNoIPBinding;
    private JRadioButton radAllIPBinding;
    private JRadioButton	radBindingCriteria;
    private JButton butAddCriteria;
    private JButton butRemoveCriteria;
    private BlankPanel pnlAttributeBar;
    private BlankPanel pnlBinding;
    /**
     * tfClientValue, txtClient and butClientEdit are not created in initComponents, so they stay
     * null.
     */
    private JTextField tfClientValue;
    private JTextArea txtClient;
    private JButton  butClientEdit;
    private JCheckBox chkTimeout;
    private JTextField tfTimeout;
    
    /**
     * Read-only, word-wrapped descriptions placed to the right of each binding radio.
     */
    private JTextArea txtNoIPBinding;
    private JTextArea txtAllIPBinding;
    private JTextArea txtBindingCriteria;
    
    /**
     * Built by initPopUpMenu and shown by the Add button; each of its four items opens a different
     * criterion dialog.
     */
    private JPopupMenu popup;
    private String[] colNames = {"Name"};
    private Vector vCriteria;
    private int selectedRow;
    private JTable tblCriteria;
    /**
     * Holds the criteria rows; a listener registered in initComponents re-runs setEnablement on
     * every change it fires.
     */
    private CriteriaTableModel tableModel;

    /**
     * A single option pane and dialog shared by the TCP no-delay, reverse-DNS and criteria-binding
     * warnings; each warning resets the pane's value to UNINITIALIZED_VALUE afterwards, so the
     * next warning does not read the previous answer.
     */
    protected JOptionPane opMessage;
    protected JDialog dMessage;

    /**
     * boolNoIP is true after the no-IP radio was last chosen and false after the all-IP radio;
     * showNetworkCriteriaMessage reads it to decide which radio to restore on Cancel.
     */
    protected boolean boolNoIP, boolAllIP;


    /**
     * Constructor. Initializes the components and sets the action listeners.
     */
    public NetworkView()
    {
        // Without a model the controls keep their defaults and no binding radio is selected; main
        // uses this form.
        initComponents();
    }

    /**
     * Constructor. Initializes the components and sets the action listeners.
     * @param consoleInfo The console information.
	 * @param model The network group bean.
     */
    public NetworkView(
        ConsoleInfo consoleInfo,
        NetworkGroupBean model)
    {
        // The console info and model are set before initComponents, and resetContent runs only
        // after every control exists, because it writes into those controls.
        setConsoleInfo(consoleInfo);
        setDataModel(model);
        initComponents();
		
		try
        {
            // A failure here is only logged, so the view is still built and shows its default
            // control states.
            resetContent();
        }
		catch (ConfigurationViewException e)
        {
			Debug.println(6,
				"Unable to resetContent in Constructor. Model = "+model);
        }
    }

    /**
     * Initializes the GUI components.
     */
    protected void initComponents()
    {
        // Created once and reused by every warning, so the listeners below change its message,
        // type and options before each showing.
        opMessage = new JOptionPane();
        dMessage = new JDialog();

        GridBagConstraints consGBC = new GridBagConstraints();
        setLayout (new GridBagLayout());
        
        //The Reverse DNS note
        txtNoteReverseDNS = new JTextArea();
        // Each note area is made read-only, wrapped at word boundaries and given the panel
        // background so it reads like a multi-line label.
        txtNoteReverseDNS.setText(IDARResourceSet.
                getString("groupNetwork","REVERSE_NOTE"));
        txtNoteReverseDNS.setEditable(false);
        txtNoteReverseDNS.setBackground(this.getBackground());
        txtNoteReverseDNS.setLineWrap(true); 
        txtNoteReverseDNS.setWrapStyleWord(true);
        
        //The TCP No Delay note
        txtNoDelayNote = new JTextArea();
        txtNoDelayNote.setText(IDARResourceSet.
                getString("dialogTCPNoDelay","NOTE"));
        txtNoDelayNote.setEditable(false);
        txtNoDelayNote.setBackground(this.getBackground());
        txtNoDelayNote.setLineWrap(true); 
        txtNoDelayNote.setWrapStyleWord(true);
        
        //The TCP No Delay checkbox
        chkTCPNoDelay = new JCheckBox(IDARResourceSet.
                getString("groupNetwork","NO_DELAY"));
        // Only unchecking triggers the warning. With a YES/NO prompt, YES confirms the box as
        // unchecked and NO checks it again; a null answer leaves it unchecked, and any other
        // Integer or non-Integer answer checks it again.
        chkTCPNoDelay.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                if (!chkTCPNoDelay.isSelected()){
                    opMessage.setMessage(txtNoDelayNote);
                    opMessage.setMessageType(
                            opMessage.WARNING_MESSAGE);
                    opMessage.setOptionType(
                            opMessage.YES_NO_OPTION);
                    // A new dialog is created from the shared pane on each showing and stored in
                    // the shared dMessage field.
                    dMessage = opMessage.createDialog(
                            IDARUtilities.getParentFrame(NetworkView.this),
                            IDARResourceSet.getString("dialogTCPNoDelay",
                                    "TITLE"));
                    opMessage.revalidate();
                    dMessage.setModal(true);
                    dMessage.pack();
                    // The dialog is modal, so show blocks until the user answers, and getValue
                    // below then holds the chosen button.
                    dMessage.show();
                    dMessage.dispose();
                    Object buttonSelected = opMessage.getValue();
                    if (buttonSelected == null) {
                        chkTCPNoDelay.setSelected(false);
                    } else if (buttonSelected instanceof Integer) {
                        int answer =(((Integer)buttonSelected).intValue());
                        if (answer == JOptionPane.NO_OPTION){
                            chkTCPNoDelay.setSelected(true);
                        } else if (answer == JOptionPane.YES_OPTION) {
                            chkTCPNoDelay.setSelected(false);
                        } else {
                            chkTCPNoDelay.setSelected(true);
                        }
                    } else {
                        chkTCPNoDelay.setSelected(true);
                    }
                    // Clears the stored answer so the next warning that reuses opMessage starts
                    // unanswered.
                    opMessage.setValue(JOptionPane.UNINITIALIZED_VALUE);
                }
                
            }
       });
        
        //The Reverse DNS checkbox
        chkReverseDNSLookup = new JCheckBox();
        chkReverseDNSLookup.setText(IDARResourceSet.
                getString("groupNetwork","REVERSE_DNS"));
        chkReverseDNSLookup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The warning appears only when reverse DNS is turned off while criteria binding
                // is active; the same condition is checked again inside showReverseDNSMessage.
                if (!chkReverseDNSLookup.isSelected() && radBindingCriteria.isSelected()) {
                    showReverseDNSMessage();
                }
            }
        });
        
        // The binding panel and the attribute bar both report through this view's BlankPanel
        // listener.
        pnlBinding = new BlankPanel();
        pnlBinding.addBlankPanelListener(this);
        
        GridBagConstraints k = new GridBagConstraints();
        
        GridBagConstraints g = new GridBagConstraints();
        
        //The binding radio buttons and their descriptions
        radNoIPBinding = new  JRadioButton();
        txtNoIPBinding = new JTextArea();
        // Records the no-IP choice for a later Cancel in the criteria warning and disables the
        // criteria controls.
        radNoIPBinding.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                boolNoIP = true;
                enableCriteriaPanel(false);
            }
        });


        radAllIPBinding = new  JRadioButton();
        txtAllIPBinding = new  JTextArea();
        radAllIPBinding.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
		boolNoIP = false;
		enableCriteriaPanel(false);
		// A null model skips the priority check, as in the no-argument constructor.
		NetworkGroupBean model = (NetworkGroupBean)getDataModel();
		if ( model != null && radAllIPBinding.isSelected()) {
		    // An information message appears when the model's priority is any value other than 0;
		    // the all-IP selection is kept either way.
		    if (!model.getPriority().equals(new Integer("0"))){
			javax.swing.JOptionPane.showMessageDialog(
			    NetworkView.this, IDARResourceSet.getString(
				"error","ERR_GROUP_PRIORITY"), 
			    IDARResourceSet.getString(
				"error","INFORMATION_TITLE"), 
			    javax.swing.JOptionPane.INFORMATION_MESSAGE);
		    }
		}
            }
        });
        
        radBindingCriteria = new JRadioButton();
        txtBindingCriteria = new JTextArea();
        radBindingCriteria.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // The warning runs first, and enableCriteriaPanel below follows whichever radio
                // the answer left selected.
                if (!chkReverseDNSLookup.isSelected() && radBindingCriteria.isSelected()) {
                    showNetworkCriteriaMessage();
                }
                enableCriteriaPanel(radBindingCriteria.isSelected());
            }
        });
        
        //Popup menu for the button "Add"
        initPopUpMenu();
        
        //Group the radioButtons into the buttonGroup.
        ButtonGroup bg = new ButtonGroup();
        bg.add(radNoIPBinding);
        bg.add(radAllIPBinding);
        bg.add(radBindingCriteria);
        
        butAddCriteria = ButtonFactory.createButton(
         IDARResourceSet.getString("button","ADD"));
        butAddCriteria.setToolTipText(IDARResourceSet.
                getString("tooltip","add_criteria")); 
        ButtonFactory.resizeButton(butAddCriteria);
        
        // The popup is opened relative to the Add button using the button's position and width;
        // for a button at x 10 with width 80 the menu is shown at x 85 and 5 pixels above the
        // button's y.
        butAddCriteria.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                popup.show(butAddCriteria, 
		    butAddCriteria.getX()+butAddCriteria.getWidth()-5, 
		    butAddCriteria.getY()-5);
            }
        });
        
        butRemoveCriteria = ButtonFactory.createButton(
         IDARResourceSet.getString("button","REMOVE"));
        butRemoveCriteria.setToolTipText(IDARResourceSet.
                getString("tooltip","remove_criteria")); 
        ButtonFactory.resizeButton(butRemoveCriteria);
        
        butRemoveCriteria.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // This local hides the selectedRow field. Remove is applied only when a row is
                // selected, but the BlankPanelEvent is fired in both cases.
                int selectedRow = tblCriteria.getSelectedRow();
                if (selectedRow!=-1) tableModel.removeElement(selectedRow);
		fireBlankPanelEvent(
                        new BlankPanelEvent(
                            new TableModelEvent(tableModel)));
            }
        });

	//Button for editing an entry in the Table Model.
	butEditCriteria = ButtonFactory.createButton(
	    IDARResourceSet.getString("button","EDIT"));
        butEditCriteria.setToolTipText(IDARResourceSet.getString(
	    "tooltip", "edit_criteria"));
        ButtonFactory.resizeButton(butEditCriteria);
        
        // Opens the dialog that matches the selected row's value class, pre-filled with that
        // value; on OK the new value replaces column 0 of the row. The Type column is left
        // unchanged, so the row is still collected by the same CriteriaTableModel getter. The
        // double-click handler below repeats these four branches, so a change to one should be
        // made to the other.
        butEditCriteria.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                int selectedRow = tblCriteria.getSelectedRow();
                if (selectedRow != -1) {
                    Object someObject = 
                        tableModel.getValueAt(selectedRow,0);
                    JFrame parent = 
                        IDARUtilities.getParentJFrame(NetworkView.this);
                    // Domain rows hold plain Strings, as stored by addDomainName.
                    if (someObject instanceof String)
                    {
                        String someName = (String) someObject;
                        NetworkDomainCriteriaView domainView = 
                            new NetworkDomainCriteriaView();
                        domainView.setDomainName(someName);
                        IDARDialog domainDlg = 
                            new IDARDialog(parent, domainView);
                        domainDlg.show();
                        if (!domainDlg.isCancel()) {
                            tableModel.setValueAt(
                                domainView.getDomainName(),
                                selectedRow,0);
			    fireBlankPanelEvent(
                                new BlankPanelEvent(ae));
                        }
                    } else if (someObject instanceof IPAddressData) {
                        IPAddressData ip = (IPAddressData) someObject;
                        NetworkIPCriteriaView IPView = 
                            new NetworkIPCriteriaView();
                        // The dialog starts from the old address, and on OK a new IPAddressData
                        // replaces the old object rather than changing it.
                        IPView.setIP(ip.getIP());
                        IDARDialog IPDlg = 
                            new IDARDialog(parent, IPView);
                        IPDlg.show();
                        if (!IPDlg.isCancel())
                        {
                            IPAddressData newIP = 
                                new IPAddressData(
                                        IPView.getIPAddress());
                            tableModel.setValueAt(newIP,selectedRow,0);
			    fireBlankPanelEvent(
                                new BlankPanelEvent(ae));
                        }
                    } else if (someObject instanceof IPBitMaskData) {
                        IPBitMaskData maskData = 
                            (IPBitMaskData) someObject;
                        NetworkBitMaskCriteriaView maskView = 
                            new NetworkBitMaskCriteriaView();
                        maskView.setIP(maskData.getIP());
                        maskView.setBit(maskData.getBit());
                        IDARDialog bitDlg = 
                            new IDARDialog(parent, maskView);
                        bitDlg.show();
                        if (!bitDlg.isCancel())
                        {
                            IPBitMaskData newMask = 
                                new IPBitMaskData(
                                    maskView.getIPAddress(), 
                                    maskView.getBitMask());
                            tableModel.setValueAt(newMask,selectedRow,0);
                            fireBlankPanelEvent(
                                new BlankPanelEvent(ae));
                        }
                    } else if (someObject instanceof IPQuadMaskData) {
                        IPQuadMaskData maskData = 
                            (IPQuadMaskData) someObject;
                        NetworkQuadMaskCriteriaView maskView = 
                            new NetworkQuadMaskCriteriaView();
                        maskView.setIP(maskData.getIP());
                        maskView.setQuad(maskData.getQuad());
                        IDARDialog quadDlg = 
                            new IDARDialog(parent, maskView);
                        quadDlg.show();
                        if (!quadDlg.isCancel())
                        {
                            IPQuadMaskData newMask = 
                                new IPQuadMaskData(
                                    maskView.getIPAddress(),
                                    maskView.getQuad());
                            tableModel.setValueAt(newMask,selectedRow,0);
                            fireBlankPanelEvent(
                                new BlankPanelEvent(ae));
                        }
                    } 
                }                                                                
            }
        });
        
	
        //The AttributeBar. It holds the "Add", "Remove", and "Edit" buttons
        pnlAttributeBar = new  BlankPanel();
        // FlowLayout.LEFT keeps Add, Edit and Remove packed on the left, in that order.
        pnlAttributeBar.addBlankPanelListener(this);
        pnlAttributeBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlAttributeBar.add(butAddCriteria);
	pnlAttributeBar.add(butEditCriteria);
        pnlAttributeBar.add(butRemoveCriteria);

     
        // This is the Timeout Checkbox
        chkTimeout = new JCheckBox();
        chkTimeout.setText(IDARResourceSet.getString("groupNetwork",
            "TIMEOUT")+":");
        // The field is enabled with a white background only while the box is checked; resetContent
        // applies the same pairing when loading the model.
        chkTimeout.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                if (chkTimeout.isSelected()) {
                    tfTimeout.setEnabled(true);
                    tfTimeout.
                    setBackground(Color.white);
                } else {
                    tfTimeout.setEnabled(false);
                    tfTimeout.
                    setBackground(null);
                }
            }
        });

        //The Timeout Text Field
        tfTimeout = new  JTextField(6);
        tfTimeout.getAccessibleContext().setAccessibleDescription(IDARResourceSet.
                getString("groupNetwork","TIMEOUT"));
        // Setting the minimum size to the preferred size keeps GridBagLayout from shrinking the
        // six-column field to nothing when space is short.
        tfTimeout.setMinimumSize(tfTimeout.getPreferredSize());
        // Input goes through the filtering document from FilteredInputDocument.allowDigitsOnly,
        // and applyChanges still parses the text as an Integer.
        tfTimeout.setDocument(FilteredInputDocument.allowDigitsOnly());
        tfTimeout.setEnabled(false);
        tfTimeout.setBackground(null);
        //the JTable
        tableModel =new CriteriaTableModel(this);
        // Any insert, edit, removal or reload of criteria recomputes the button and radio
        // enablement through setEnablement.
        if (tableModel!=null)
        tableModel.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent tme) {
                setEnablement();
            }
        }); 
        tblCriteria = new JTable(tableModel);
        tblCriteria.setToolTipText(IDARResourceSet.
                getString("tooltip", "list_of_criteria"));
        // Only a small initial viewport is requested; the scroll pane gets extra height from
        // weighty in the binding panel.
        tblCriteria.setPreferredScrollableViewportSize(new Dimension(400,25));
        // Selection changes decide whether Edit and Remove are enabled, since both need a selected
        // row.
        tblCriteria.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent lse) 
            {
                setEnablement();
            }
        });
	//Double-click on a row edits the criterion
	tblCriteria.addMouseListener(
            new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent me)
                {
		    // Only a double-click edits; a single click just changes the selection.
		    if (me.getClickCount() == 2)
		    {
			// Dispatches on the row value's class exactly as the Edit button listener does, and
			// fires a BlankPanelEvent built from the mouse event after a confirmed edit.
			final int selectedRow = tblCriteria.getSelectedRow();
			if (selectedRow != -1) 
			{
			    Object someObject = 
			        tableModel.getValueAt(selectedRow,0);
			    JFrame parent = 
			        IDARUtilities.getParentJFrame(NetworkView.this);
			    if (someObject instanceof String) 
			    {
			        String someName = (String) someObject;
				NetworkDomainCriteriaView domainView = 
				    new NetworkDomainCriteriaView();
				domainView.setDomainName(someName);
				IDARDialog domainDlg = 
				    new IDARDialog(parent, domainView);
				domainDlg.show();
				if (!domainDlg.isCancel())
				{
				    tableModel.setValueAt(domainView.getDomainName(),
					selectedRow, 0);
				    fireBlankPanelEvent(
				        new BlankPanelEvent(me));
				}
			    } else if (someObject instanceof IPAddressData) {
				IPAddressData ip = (IPAddressData) someObject;
				NetworkIPCriteriaView IPView = new NetworkIPCriteriaView();
				IPView.setIP(ip.getIP());
				IDARDialog IPDlg = new IDARDialog(parent, IPView);
				IPDlg.show();
				if (!IPDlg.isCancel())
				{
				    IPAddressData newIP = 
			                new IPAddressData(IPView.getIPAddress());
				    tableModel.setValueAt(newIP,selectedRow,0);
				    fireBlankPanelEvent(
			                new BlankPanelEvent(me));
				}
			    } else if (someObject instanceof IPBitMaskData) {
			        IPBitMaskData maskData = (IPBitMaskData) someObject;
				NetworkBitMaskCriteriaView maskView = 
				    new NetworkBitMaskCriteriaView();
				maskView.setIP(maskData.getIP());
				maskView.setBit(maskData.getBit());
				IDARDialog bitDlg = new IDARDialog(parent, maskView);
				bitDlg.show();
				if (!bitDlg.isCancel())
				{
				    IPBitMaskData newMask = 
				        new IPBitMaskData(maskView.getIPAddress(), 
					maskView.getBitMask());
				    tableModel.setValueAt(newMask,selectedRow,0);
				    fireBlankPanelEvent(
			                new BlankPanelEvent(me));
				}
			    } else if (someObject instanceof IPQuadMaskData) {
			        IPQuadMaskData maskData = (IPQuadMaskData)someObject;
				NetworkQuadMaskCriteriaView maskView = 
				    new NetworkQuadMaskCriteriaView();
				maskView.setIP(maskData.getIP());
				maskView.setQuad(maskData.getQuad());
				IDARDialog quadDlg = new IDARDialog(parent, maskView);
				quadDlg.show();
				if (!quadDlg.isCancel())
				{
				    IPQuadMaskData newMask = 
				        new IPQuadMaskData(maskView.getIPAddress(), 
					maskView.getQuad());
				    tableModel.setValueAt(newMask,selectedRow,0);
				    fireBlankPanelEvent(
			                new BlankPanelEvent(me));
				}
			    }
			}
		    }
                }
            });
        //This will add components (from top to bottom)
        //"Timeout:" -- chkTimeout, tfTimeout 
        //"Reverse DNS Lookup" -- chkReverseDNSLookup
        //"TCP No Delay" -- chkTCPNoDelay
        //the binding panel -- pnlBinding
        int myGridy = 0;
        consGBC.insets.top = 9;
        consGBC.insets.left = 9;
        consGBC.insets.bottom = 0;
        consGBC.insets.right = 0;
        consGBC.fill = consGBC.NONE;
        consGBC.anchor = consGBC.NORTHWEST;
        consGBC.gridx = 0;
        consGBC.gridy = 0;
        consGBC.gridwidth = 1;
        consGBC.gridx = 0;
        consGBC.gridy = myGridy;
        add(chkTimeout, consGBC);
        consGBC.gridx = 1;
	// Uses row 0 and then advances myGridy to 1 for the reverse-DNS checkbox.
	consGBC.gridy = myGridy++;
        consGBC.fill = consGBC.NONE;
        add(tfTimeout, consGBC);
        consGBC.anchor = consGBC.NORTHWEST;
        consGBC.fill = consGBC.NONE;
        // The checkboxes span both columns so their labels are not cut to the width of the timeout
        // column.
        consGBC.gridwidth = 2;
        consGBC.gridx = 0;
        consGBC.gridy = myGridy++;
        add(chkReverseDNSLookup, consGBC);
	consGBC.anchor = consGBC.NORTHWEST;
        consGBC.fill = consGBC.NONE;
        // The bottom inset of 9 is set only here to put space below the TCP no-delay row; the
        // binding panel later gets new Insets.
        consGBC.insets.bottom = 9;
        consGBC.gridx = 0;
        consGBC.gridy = myGridy++;
        add(chkTCPNoDelay, consGBC);
 
        // Binding panel grid: the radios sit in column 0 of rows 0 to 2 with their descriptions in
        // column 1, the button bar is on row 3, and the scrolling table is on row 4.
        pnlBinding.setBorder(javax.swing.BorderFactory.
                createTitledBorder(IDARResourceSet.
                getString("groupNetwork","PNL_CRITERIA_NAME")));
        pnlBinding.setLayout(new GridBagLayout());
        
        //Add the RadioButtons, the JTextArea, the AttributeBar, the
        //JScrollPane, and the JTable to PnlBinding
        k.insets.top = 0;
        k.insets.left = 9;
        k.insets.bottom = 9;
        k.insets.right = 0;
        k.anchor = k.NORTHWEST;
        k.fill = k.NONE;
        k.gridwidth = g.REMAINDER;
        k.gridx = 0;
        k.gridy = 0;
        pnlBinding.add(radNoIPBinding, k);
        
        txtNoIPBinding.setText(IDARResourceSet.
                getString("groupNetwork","NO_CLIENT"));
        txtNoIPBinding.setEditable(false);
        txtNoIPBinding.setBackground(this.getBackground());
        txtNoIPBinding.setLineWrap(true); 
        txtNoIPBinding.setWrapStyleWord(true);
        k.insets.top = 1;
        k.insets.left = 0;
        k.gridx = 1;
        k.gridy = 0;
        // weightx of 1.0 lets the description area take the spare width so its text can wrap.
        k.weightx = 1.0;
        k.insets.left = 0;
        k.gridwidth = k.REMAINDER;
        k.fill = k.HORIZONTAL;
        pnlBinding.add(txtNoIPBinding, k);
        
        // g keeps its insets, weight and fill settings from one add to the next, so each later use
        // sets every field it needs again.
        g.insets = new Insets (0, 9, 9, 0);
        g.gridx = 0;
        g.gridy = 1;
        g.anchor = g.NORTHWEST;
        pnlBinding.add(radAllIPBinding, g);

        txtAllIPBinding.setText(IDARResourceSet.
                getString("groupNetwork","ANY_CLIENT"));
        txtAllIPBinding.setEditable(false);
        txtAllIPBinding.setBackground(this.getBackground());
        txtAllIPBinding.setLineWrap(true); 
        txtAllIPBinding.setWrapStyleWord(true);
        GridBagConstraints d = new GridBagConstraints();
        d.insets = new Insets (2, 0, 9, 9);
        d.gridx = 1;
        d.gridy = 1;
        d.weightx = 1.0;
        d.gridwidth = g.REMAINDER;
        d.anchor = g.NORTHWEST;
        d.fill = g.HORIZONTAL;
        pnlBinding.add(txtAllIPBinding, d);
        
        g.insets = new Insets (0, 9, 9, 0);
        g.gridx = 0;
        g.gridy = 2;
        g.anchor = g.NORTHWEST;
        pnlBinding.add(radBindingCriteria, g);
        
        txtBindingCriteria.setText(IDARResourceSet.
                getString("groupNetwork","CRITERIA_CLIENT"));
        txtBindingCriteria.setEditable(false);
        txtBindingCriteria.setBackground(this.getBackground());
        txtBindingCriteria.setLineWrap(true); 
        txtBindingCriteria.setWrapStyleWord(true);
        d.insets = new Insets (2, 0, 9, 9);
        d.gridx = 1;
        d.gridy = 2;
        d.weightx = 1.0;
        d.gridwidth = g.REMAINDER;
        d.anchor = g.NORTHWEST;
        d.fill = g.HORIZONTAL;
        pnlBinding.add(txtBindingCriteria, d);

        g.insets = new Insets (0, 9, 9, 9);
        g.gridx = 0;
        g.gridy = 3;
	g.weightx = 1.0;
        g.gridwidth = g.REMAINDER;
        g.anchor = g.NORTHWEST;
        pnlBinding.add(pnlAttributeBar, g); 

        g.insets = new Insets (0, 9, 9, 9);
        g.gridx = 0;
        g.gridy = 4;
        g.weightx = 1.0;
	// Only the table row has weighty, so extra height in the binding panel goes to the criteria
	// table.
	g.weighty = 1.0;
        g.anchor = g.NORTHWEST;
        g.fill = g.BOTH;
        g.gridwidth = g.REMAINDER;
        pnlBinding.add(new JScrollPane(tblCriteria), g);

        // The binding panel is the last row of the page and the only one with weightx and weighty,
        // so it takes all extra space when the view is resized.
        consGBC.insets = new Insets (0, 9, 0, 9);
        consGBC.gridx = 0;
        consGBC.gridy = myGridy++;
        consGBC.weightx = 1.0;
	consGBC.weighty = 1.0;
        consGBC.fill = consGBC.BOTH;
        consGBC.gridwidth = consGBC.REMAINDER;
        consGBC.anchor = consGBC.NORTHWEST;
        add(pnlBinding, consGBC);
    }

    /**
     * Enables Add and the table when flag is true, with a white table background, and clears the
     * background when false. Edit and Remove need flag, at least one row and a selection: with
     * flag true, 3 rows and selected row 1 both are enabled, while with no selection (row -1) both
     * stay disabled.
     */
    private void enableCriteriaPanel(boolean flag)
    {
	butAddCriteria.setEnabled(flag);
	tblCriteria.setEnabled(flag);
	if (flag) tblCriteria.setBackground(Color.white);
	else tblCriteria.setBackground(null);
	if (flag) 
	{
	    if ((tblCriteria.getRowCount()>0)&&(tblCriteria.getSelectedRow()>-1))
	    {
		butRemoveCriteria.setEnabled(true);
		butEditCriteria.setEnabled(true);
	    }
	    else 
	    {
	        butRemoveCriteria.setEnabled(false);
		butEditCriteria.setEnabled(false);
	    }
	}
	else
	{
	    butRemoveCriteria.setEnabled(false);
	    butEditCriteria.setEnabled(false);
	}
    }

    /**
     * Called on every table model change and every selection change. If neither the all-IP nor the
     * no-IP radio is selected, including the case where no radio is selected yet, this selects the
     * criteria radio and enables the criteria controls.
     */
    private void setEnablement()
    {
        if (radAllIPBinding.isSelected())  enableCriteriaPanel(false);
	else
	if (radNoIPBinding.isSelected()) enableCriteriaPanel(false);
	else
	{
	    radBindingCriteria.setSelected(true);
	    enableCriteriaPanel(true);
	}
    }
    /**
     * Called from initComponents, the popupMenu is used for the
     * "Add" button on the panel Binding.
     */
    protected void initPopUpMenu()
    {
        // The parent frame is looked up once when the menu is built and kept for every later
        // dialog, unlike the edit handlers, which look it up each time.
        final JFrame parent = IDARUtilities.getParentJFrame(this);
        JMenuItem domaininets = new  JMenuItem();
        domaininets.setText(IDARResourceSet.
                getString("groupNetwork","B_DOMAIN_NET_CLIENTS"));
        domaininets.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                NetworkDomainCriteriaView domainView = 
		    new NetworkDomainCriteriaView();
                IDARDialog domainDlg = new IDARDialog(parent, domainView);
                domainDlg.show();
                if (!domainDlg.isCancel())
                {
                    // Each Add item appends a row only when its dialog is confirmed, and fires a
                    // BlankPanelEvent wrapping a TableModelEvent; cancelling leaves the table
                    // unchanged.
                    tableModel.addDomainName(domainView.getDomainName());
		    fireBlankPanelEvent(
                        new BlankPanelEvent(
                            new TableModelEvent(tableModel)));
                }
            }
        });
        
        JMenuItem IPnets = new  JMenuItem();
        IPnets.setText(IDARResourceSet.
                getString("groupNetwork","B_IP_NET_CLIENTS"));
        IPnets.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                NetworkIPCriteriaView IPView = new NetworkIPCriteriaView();
                IDARDialog IPDlg = new IDARDialog(parent, IPView);
                IPDlg.show();
                if (!IPDlg.isCancel())
                {
                    tableModel.addIP(
                            new IPAddressData(IPView.getIPAddress()));
		    fireBlankPanelEvent(
                            new BlankPanelEvent(
                                new TableModelEvent(tableModel)));
                }
                
            }
        });
        
        JMenuItem bitsnets = new	JMenuItem();
        bitsnets.setText(IDARResourceSet.
                getString("groupNetwork","B_BITS_NET_CLIENTS"));
        bitsnets.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                NetworkBitMaskCriteriaView maskView = 
                    new NetworkBitMaskCriteriaView();
                IDARDialog bitsDlg = new IDARDialog(parent, maskView);
                bitsDlg.show();
                if (!bitsDlg.isCancel())
                {
                    // The bit-mask criterion is built from the address and the bit mask read from
                    // the confirmed dialog.
                    tableModel.addBitMask(new IPBitMaskData(
                            maskView.getIPAddress(), 
			    maskView.getBitMask()));
		    fireBlankPanelEvent(
                            new BlankPanelEvent(
                                new TableModelEvent(tableModel)));
                }
            }
        });
        
        JMenuItem quadnets = new	JMenuItem();
        quadnets.setText(IDARResourceSet.
                getString("groupNetwork","B_QUAD_NET_CLIENTS"));
        quadnets.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                NetworkQuadMaskCriteriaView maskView = 
		    new NetworkQuadMaskCriteriaView();
                IDARDialog quadDlg = new IDARDialog(parent, maskView);
                quadDlg.show();
                if (!quadDlg.isCancel())
                {
                    tableModel.addQuadMask(new IPQuadMaskData(
                            maskView.getIPAddress(), maskView.getQuad()));
		    fireBlankPanelEvent(
                            new BlankPanelEvent(
                                new TableModelEvent(tableModel)));
                }
            }
        });
        
        // Menu order is domain, IP address, bit mask and then quad mask.
        popup = new	JPopupMenu();
        popup.add(domaininets);
        popup.add(IPnets);
        popup.add(bitsnets);
        popup.add(quadnets);
    }
    
    /**
     * Called from the Reverse DNS checkbox when it is deselected.
     */
    private void showReverseDNSMessage() {
        // An OK/CANCEL prompt: Cancel checks reverse DNS again, OK and a null answer leave it
        // unchecked, and any other Integer answer leaves the box as it is.
        if (!chkReverseDNSLookup.isSelected() && radBindingCriteria.isSelected()) {
            opMessage.setMessage(txtNoteReverseDNS);
            opMessage.setMessageType(opMessage.WARNING_MESSAGE);
            opMessage.setOptionType(opMessage.OK_CANCEL_OPTION);
            dMessage = opMessage.createDialog(
                IDARUtilities.getParentFrame(NetworkView.this),
                IDARResourceSet.getString("groupNetwork","REVERSE_TITLE")); 
            opMessage.revalidate();
            dMessage.setModal(true);
            dMessage.pack();
            dMessage.show();
            Object buttonSelected = opMessage.getValue();
            if (buttonSelected == null) {
                chkReverseDNSLookup.setSelected(false);
            } else if (buttonSelected instanceof Integer) {
                int answer =(((Integer)buttonSelected).intValue());
                if (answer == JOptionPane.CANCEL_OPTION){
                   chkReverseDNSLookup.setSelected(true);
                } else if (answer == JOptionPane.OK_OPTION) {
                    chkReverseDNSLookup.setSelected(false);
                } 
            }
            // Resets the shared pane so its answer does not carry over to the next warning.
            opMessage.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
    }
    
    /**
     * Shown when criteria binding is chosen while reverse DNS is off, using the same note and
     * title as the reverse-DNS warning. OK keeps criteria binding; Cancel selects the no-IP radio
     * if boolNoIP is true and the all-IP radio otherwise, and selecting that radio through the
     * ButtonGroup is what clears the criteria radio.
     */
    private void showNetworkCriteriaMessage() {
        if (!chkReverseDNSLookup.isSelected() && radBindingCriteria.isSelected()) {
            opMessage.setMessage(txtNoteReverseDNS);
            opMessage.setMessageType(opMessage.WARNING_MESSAGE);
            opMessage.setOptionType(opMessage.OK_CANCEL_OPTION);
            dMessage = opMessage.createDialog(
                IDARUtilities.getParentFrame(NetworkView.this),
                IDARResourceSet.getString("groupNetwork","REVERSE_TITLE")); 
            opMessage.revalidate();
            dMessage.setModal(true);
            dMessage.pack();
            dMessage.show();
            Object buttonSelected = opMessage.getValue();
            if (buttonSelected == null) {
                radBindingCriteria.setSelected(false);
            } else if (buttonSelected instanceof Integer) {
                int answer =(((Integer)buttonSelected).intValue());
                if (answer == JOptionPane.CANCEL_OPTION){
                   radBindingCriteria.setSelected(false);
		   if (boolNoIP) radNoIPBinding.setSelected(true);
		   else radAllIPBinding.setSelected(true);
                } else if (answer == JOptionPane.OK_OPTION) {
                    radBindingCriteria.setSelected(true);	
                } 
            }
            opMessage.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
    }

    /**
     * <code>ApplyChanges</code> moves the data from the GUI components into
     * the model.
     * @exception ConfigurationViewException If a user input is invalid or
     * an operation failed.
     */
    public void applyChanges()  throws ConfigurationViewException
    {
        // Steps run in order and write to the model as they go: timeout, reverse DNS, TCP no-delay
        // and the binding flags are stored before the criteria check, so an exception from that
        // check comes after those values are already in the model.
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        if (model != null) {
		if (chkTimeout.isSelected())
		{
        	    //Timeout - make it a Integer and check if it's empty.
            	    String timeoutText = tfTimeout.getText().trim();
            	    // Leading and trailing spaces are trimmed first, so "  42 " stores 42, and
            	    // blank text fails with the missing-timeout message.
            	    if (timeoutText.equals("")) {
                	throw new ConfigurationViewException(
		            IDARResourceSet.getString("error", "MISSING_TIMEOUT"));
            	    } else {
 		        Integer timeout = null ;
 			try {
 			    // Text outside the int range, such as 9999999999, throws NumberFormatException,
 			    // which is reported as a number-format error that includes the text.
 			    timeout =  new Integer(timeoutText);
 			} catch (NumberFormatException nfe) {
 			    throw new ConfigurationViewException(
			        IDARResourceSet.getString("error", "NUMBER_FORMAT")+
			        ": "+timeoutText.toString());
 			} 
			model.setTimeout(timeout);
            	    }
		} else model.setTimeout(null);
            	
            	// ReverseDNSLookup
            	model.setReverseDNSLookup(chkReverseDNSLookup.isSelected());

		// TCPNoDelay
		model.setTCPNoDelay(chkTCPNoDelay.isSelected());	

            	// If the Radio Button "Criteria" is selected, at least one 
		// criterion should be specified, otherwise an exception
            	// is thrown. Binding - binding criteria
            	model.setAllIPBinding(radAllIPBinding.isSelected());
            	// Criteria binding is stored as both flags false; resetContent turns that
            	// combination back into the criteria radio.
            	model.setNoIPBinding(radNoIPBinding.isSelected());	
		// Only criteria binding requires rows; with all-IP or no-IP the table may be empty.
		if (radBindingCriteria.isSelected() && tblCriteria.getRowCount()==0)
		{
		    throw new ConfigurationViewException(getTitleText(), 
                        IDARResourceSet.
			getString("error","ERR_NO_CRITERIA_SPECIFIED"));
		}
	        // clear criteria and populate from UI
                model.clearCriteria();
                model.setDomainNames(tableModel.getDomainNames());
                model.setIPAddresses(tableModel.getIPAddresses());
                model.setBitMasks(tableModel.getBitMasks());
                model.setQuadMasks(tableModel.getQuadMasks());

        } else {
            // Having no data model is an error here, just as it is in resetContent.
            throw new ConfigurationViewException();
        }
    }

    /**
     * @return This <code>JPanel</code>
     */
    public JPanel getPanel()
    {
        return this;
    }

    /**
     * @return The Network string for initializing the Title of the dialog.
     */
    public String getTitleText()
    {
        return IDARResourceSet.getString("groupNetwork", "TITLE");
    }

    /**
     * <code>resetContent</code> moves the data from the model into the GUI 
     * components.
     * @exception ConfigurationViewException If the model was null.
     */
    public void resetContent()
        throws ConfigurationViewException
    {
        // Requires a model; with none it throws after logging.
        NetworkGroupBean model = (NetworkGroupBean)getDataModel();
	Debug.println("NetworkView.resetContent: " +
	    "model="+model+"");
	
        if (model != null) {
        //Timeout - disable the field if the value is null.
            if (model.getTimeout() != null) {
                chkTimeout.setSelected(true);
		tfTimeout.setEnabled(true);
		tfTimeout.setBackground(Color.white);
                tfTimeout.setText(model.getTimeout().toString());
            } else {
		chkTimeout.setSelected(false);
                tfTimeout.setEnabled(false);
		tfTimeout.setBackground(null);
            }
            
        // ReverseDNSLookup
        chkReverseDNSLookup.setSelected(model.getReverseDNSLookup());
       
	// TCPNoDelay
	chkTCPNoDelay.setSelected(model.getTCPNoDelay());
        
        // Binding - if neither of the bindings is set, the criteria
	// Radio Button is selected.
        if (model.getAllIPBinding()){
            radAllIPBinding.setSelected(true);
	    boolNoIP = false;
	    enableCriteriaPanel(false);
        } else if (model.getNoIPBinding()) {
            radNoIPBinding.setSelected(true);
	    boolNoIP = true;
	    enableCriteriaPanel(false);
        } else {
	    radBindingCriteria.setSelected(true);
	    enableCriteriaPanel(true);
        }
        
        // clear criteria and populate from model
        tableModel.removeAll();
        // Rows appear grouped in this order: domain names, then IP addresses, bit masks and quad
        // masks.
        Vector v = new Vector();
        v.addAll(model.getDomainNames());
        v.addAll(model.getIPAddresses());
        v.addAll(model.getBitMasks());
        v.addAll(model.getQuadMasks());
        tableModel.setData(v);

    } else throw new ConfigurationViewException();
       
    }
    
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Stand-alone preview with no model, so resetContent never runs; closing the window ends the
     * JVM.
     */
    public static void main(String args[]) {
        JFrame jf = new JFrame();
        jf.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {                
                Window w = e.getWindow();
                w.setVisible(false);
                w.dispose();
                System.exit(0);
            }
        });
        jf.getContentPane().add(new NetworkView());
        jf.pack();
        jf.setVisible(true);
    }
    
    /**
     * Two-column table model in which each row is a ClientData holding a criterion value and a
     * resource-string type label. The type label set by the add methods decides which of the four
     * getters returns the row, so column 0 edits keep the row in its group.
     */
    public static class CriteriaTableModel
	extends AbstractTableModel
    {
	/**
	 * Holds ClientData rows in display order; this is the only storage read by getValueAt and the
	 * getters.
	 */
	private Vector data;
	private final NetworkView networkView;
	public CriteriaTableModel(NetworkView networkView)
	{
	    this.networkView = networkView;
	    data = new Vector();
	}

	/**
	 * One table row: value is the criterion object shown in column 0, and type is the label shown
	 * in column 1.
	 */
	public class ClientData
	{
	    public Object value;
	    public String type;
            
            /*
             *Constructs a new clientData with "value" Object and its "type"
             *
             *@param value The Object represented by this row
             *@param type A string describing the type of object.
             */
	    ClientData(Object value,String type)
	    {
	        this.value = value;
	        this.type = type;
	    }

	    public String toString()
	    {
		// Uses value.toString, so value must not be null when this is called.
		return "value="+value.toString()+" type="+type;
	    }
	}

	/**
	 * Column 0 returns the value and column 1 the type; any other column returns null. An
	 * out-of-range row is caught, its trace printed, and null returned.
	 */
	public Object getValueAt(int row,int col)
	{
	    Object o = null;
	    try
	    {
	        ClientData x = (ClientData) data.elementAt(row);
	        switch(col)
	        {
		    case 0 : o=x.value; break;
		    case 1 : o=x.type; break;
	        }
	    }
	    catch ( ArrayIndexOutOfBoundsException ae )
	    {
		ae.printStackTrace();
            }
            
	    return o;
	}

	/**
	 * Column 0 replaces the value and column 1 replaces the type with o.toString(). A new type
	 * label moves the row to whichever getter matches it, or to none. The change event fires even
	 * when the row index was out of range.
	 */
	public void setValueAt(Object o,int row,int col)
	{
	    try
	    {
                ClientData x = (ClientData) data.elementAt(row);
                switch(col)
                {
                   case 0 : x.value=o; break;
                   case 1 : x.type=o.toString(); break;
                }
	    }
	    catch ( ArrayIndexOutOfBoundsException ae )
	    {
		ae.printStackTrace();
	    }
	    fireTableDataChanged();
	}

	/**
	 *Set the Vector of data in our Model.
	 *
	 *@param d The data.
	 */

	public void setData(Vector d)
	{
            
	    // Rows are appended to the existing data, and each is routed by its class to the add
	    // method that gives it a matching type label. Objects of any other class are skipped.
	    Enumeration enumeration = d.elements();
	    while (enumeration.hasMoreElements())
	    {
                Object o = enumeration.nextElement();
                if (o instanceof String)
                {
                    String domainName = (String)o;
                    addDomainName(domainName);
                }
                else if (o instanceof IPAddressData)
                {
                    IPAddressData ip = (IPAddressData)o;
                    addIP(ip);                    
                }
                else if (o instanceof IPBitMaskData)
                {
                    IPBitMaskData bitMask = (IPBitMaskData)o;
                    addBitMask(bitMask);
                }
                else if (o instanceof IPQuadMaskData)
                {
                    IPQuadMaskData quadMask = (IPQuadMaskData)o;
                    addQuadMask(quadMask);
                }
            }
	    // Each add already fired an event, so this final event fires one more time after loading.
	    fireTableDataChanged();
	}

	/**
	 *Add the domain names to our Table Model.
	 *
	 *@param s The individual criteria.
	 */

	public void addDomainName(String s)
        {
            // Type labels come from IDARResourceSet, and the getters look up the same keys again,
            // so rows are grouped by those resource strings.
            data.addElement(new ClientData(
                s, IDARResourceSet.getString("groupNetwork","DOMAIN_NAME")));
            fireTableDataChanged();
        }
        
        /**
	 *Add the IP addresses to our Table Model.
	 *
	 *@param s The individual criteria.
	 */

	public void addIP(IPAddressData s)
        {
            data.addElement(new ClientData(
                s, IDARResourceSet.getString("groupNetwork","IP")));
            fireTableDataChanged();
        }
        
        /**
	 *Add the Bitmasks to our Table Model.
	 *
	 *@param s The individual criteria.
	 */

	public void addBitMask(IPBitMaskData s)
        {
            data.addElement(new ClientData(
                s, IDARResourceSet.getString("groupNetwork","BIT_MASK")));
            fireTableDataChanged();
        }
        
        /**
	 *Add the QuadMasks data to our Table Model.
	 *
	 *@param s The individual criteria.
	 */

	public void addQuadMask(IPQuadMaskData s)
        {
            data.addElement(new ClientData(
                s, IDARResourceSet.getString("groupNetwork","QUAD_MASK")));
            fireTableDataChanged();
        }
        
        /**
	* Get the DomainName data from our Table Model.
        *
	* @return A String Vector.
	*/

	public Vector getDomainNames()
	{
            // Keeps rows whose type equals the domain-name label and casts their values to String,
            // keeping table order.
            Vector v = new Vector();
            for (Enumeration e = data.elements();e.hasMoreElements();) 
            {
                ClientData d = (ClientData)e.nextElement();
                if (d.type.equals(IDARResourceSet.
                        getString("groupNetwork","DOMAIN_NAME"))) 
                    v.addElement((String)d.value);
            }
            
            return v;
	}
        
         /**
	* Get the IPAddresses data from our Table Model.
        *
	* @return An IPAddressData Vector.
	*/

	public Vector getIPAddresses()
	{
            // Same scan as getDomainNames but matching the IP label and casting to IPAddressData.
            Vector v = new Vector();
            for (Enumeration e = data.elements();e.hasMoreElements();) 
            {
                ClientData d = (ClientData)e.nextElement();
                if (d.type.equals(IDARResourceSet.
                        getString("groupNetwork","IP"))) 
                    v.addElement((IPAddressData)d.value);
            }
            
            return v;
	}
        
         /**
	 *Get the BitMasks data from our Table Model.
	* 
        * @return An IPBitMaskDataVector.
	*/

	public Vector getBitMasks()
	{
            // Same scan, matching the bit-mask label and casting to IPBitMaskData.
            Vector v = new Vector();
            for (Enumeration e = data.elements();e.hasMoreElements();) 
            {
                ClientData d = (ClientData)e.nextElement();
                if (d.type.equals(IDARResourceSet.
                        getString("groupNetwork","BIT_MASK"))) 
                    v.addElement((IPBitMaskData)d.value);
            }
            
            return v;
	}
        
         /**
	 *Get the QuadMasks data from our Table Model.
	* 
        * @return An IPQuadMaskDataVector.
	*/

	public Vector getQuadMasks()
	{
            // Same scan, matching the quad-mask label and casting to IPQuadMaskData.
            Vector v = new Vector();
            for (Enumeration e = data.elements();e.hasMoreElements();) 
            {
                ClientData d = (ClientData)e.nextElement();
                if (d.type.equals(IDARResourceSet.
                        getString("groupNetwork","QUAD_MASK"))) 
                    v.addElement((IPQuadMaskData)d.value);
            }
            
            return v;
	}
        
        public void removeElement(int row)
        {
            // The index must be valid; the Remove button calls this only when the selected row is
            // not -1.
            data.removeElementAt(row);
            fireTableDataChanged();

        }

	public int getRowCount()
	{
	    return data.size();
	}

	public int getColumnCount()
	{
	    // Column 0 shows the criterion and column 1 its type.
	    return 2;
	}

	public String getColumnName(int idx)
	{
	    // Index 0 gives the CRITERIA header, and any other index gives TYPE.
	    return (idx==0 ? CRITERIA : TYPE);
	}
        
        public void removeAll()
        {
            // Empties the rows without firing an event; resetContent calls setData right after,
            // and setData fires the events.
            data.clear();
        }
    }

    /**
     * Header strings are read from IDARResourceSet once, when the class is initialised.
     */
    protected static final String CRITERIA = IDARResourceSet.
        getString("groupNetwork","CRITERIA");
    protected static final String TYPE = IDARResourceSet.
        getString("groupNetwork","TYPE");
    /**
     * Created in initComponents together with Add and Remove, and enabled only under the same rule
     * as Remove in enableCriteriaPanel.
     */
    JButton butEditCriteria;
}
