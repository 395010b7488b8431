/*
 * Edits where log and audit output goes, using two matching groups of three radio buttons: default
 * file, a custom file name typed in a text field, or a syslog facility picked from a combo box.
 * resetContent reads a LogPropertyBean from the inherited data model and selects the matching
 * radio in each group. applyChanges writes the choice back, so at most one of file name and syslog
 * code is non-empty per group. Radio clicks and both methods go through setLogFileEnablement and
 * setAuditFileEnablement, which enable only the input that belongs to the selected radio.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.LogPropertyBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.nmclf.SuiConstants;
import com.belrovio.management.nmclf.SuiTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * View for choosing the log and audit output: default file, custom file
 * or syslog facility code.
 */
public class FilesView extends ConfigurationView implements SuiConstants
{
    /**
     * Constructor
     *
     *
     */
    public FilesView()
    {
        // Builds the components with both custom-file text fields initially enabled.
        super();
        initComponents(true);
    }
	
    /**
     * Constructor for specifying Console Info and enablement
     * 
     * @param consoleInfo	Console information
     * @param enable		Enablement of the FilesView
     *
     */
    public FilesView(boolean enable, ConsoleInfo consoleInfo)
    {
        super();
        // Console info is stored before the components are built. The enable flag only sets the
        // starting state of the two custom-file text fields; the radios and combos start enabled
        // either way.
        this.setConsoleInfo(consoleInfo);
        if (enable)
        {
            initComponents(true);
        }
        else
        {
            initComponents(false);
        }
    }
	
    /**
     * Constructor for specifying enablement
     * 
     * @param enable		Enablement of the FilesView
     *
     */
    public FilesView(boolean enable)
    {
        super();
        // Same as the two-argument constructor, but without console info.
        if (enable)
        {
            initComponents(true);
        }
        else
        {
            initComponents(false);
        }
    }
    
    /**
     * apply changes from the data model to the GUI
     *
     * @exception ConfigurationViewException an error occurred
     */
    public void resetContent() 
        throws ConfigurationViewException
    {
        // Throws ClassCastException if the data model is not a LogPropertyBean. A null model casts
        // without error and takes the else branch below.
        LogPropertyBean model = (LogPropertyBean)getDataModel();
		
        if (model != null)
        {
            // Enables every control first; the two enablement helpers called below then disable
            // the inputs of unselected radios. Swapping the order would leave all inputs enabled.
            setViewEnabled(true);

            // log file
            String logFileName = model.getLogFileName();
            // A file name takes precedence over a syslog code, and trim makes a name of only
            // spaces count as empty. For example, name "" with code "LOG_LOCAL3" selects the
            // facility radio, while name "a.log" selects the custom-file radio whatever the code
            // is.
            if (logFileName != null && !logFileName.trim().equals(""))
            {
                radLogFile.setSelected(true);
                tfLogFile.setText(logFileName);
            }
            else 
            {
                String logFac = model.getLogSyslogCode();
				
                if (logFac != null && !logFac.trim().equals(""))
                {
                    radLogFacCode.setSelected(true);
                    // The combo is not editable, so a code that is not in FAC_CODES leaves its
                    // current selection unchanged.
                    cboLogFacCode.setSelectedItem(logFac);
                }
                else 
                {
                    radDefaultLogFile.setSelected(true);
                }
            }
            // setSelected fires no ActionEvent, so the radio listeners did not run; this explicit
            // call brings the log inputs' enablement in line with the selection.
            setLogFileEnablement();

            // audit file
            String auditFileName = model.getAuditFileName();
            // Same precedence as the log group: file name first, then syslog code, then the
            // default file.
            if (auditFileName != null && !auditFileName.trim().equals(""))
            {
                radAuditFile.setSelected(true);
                tfAuditFile.setText(model.getAuditFileName());
            }
            else 
            {
                String auditFac = model.getAuditSyslogCode();
				
                if (auditFac != null && !auditFac.trim().equals(""))
                {
                    radAuditFacCode.setSelected(true);
                    cboAuditFacCode.setSelectedItem(auditFac);
                }
                else 
                {
                    radDefaultAuditFile.setSelected(true);
                }
            }
            setAuditFileEnablement();
        }
        else
        {
			// doClick selects both default radios and fires their listeners, which disable the
			// custom-file and combo inputs. setViewEnabled(false) then disables everything except
			// the two default radios, which it enables in every case.
			setViewDefaults();
            setViewEnabled(false);		
        }
    }

    /**
     * apply changes from the GUI to the data model
     *
     * @exception ConfigurationViewException an error occurred
     */
    public void applyChanges() 
        throws ConfigurationViewException
    {
		// Same cast as in resetContent. With a null model nothing is written and no error is
		// raised.
		LogPropertyBean model = (LogPropertyBean)getDataModel();
		
        if (model != null)
        {
            // Afterwards at most one of file name and syslog code is non-empty. With the default
            // radio, or with no radio selected at all, both are set to empty strings.
            if (radLogFile.isSelected())
            {
                // The blank check trims, but the stored name is the untrimmed text, so leading or
                // trailing spaces are kept.
                if (tfLogFile.getText().trim().equals(""))
                {
                    // Thrown before the model is touched, so a blank log name leaves the bean
                    // unchanged.
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_LOG_FILE"));
                }
                model.setLogFileName(tfLogFile.getText());
                model.setLogSyslogCode("");
            }
            else
            {
                model.setLogFileName("");
                if (radLogFacCode.isSelected())
                {
                    // getSelectedItem is not null here: the combo is filled from FAC_CODES, and a
                    // combo built from a non-empty array starts with its first item selected.
                    model.setLogSyslogCode(cboLogFacCode.getSelectedItem().toString());
                }
                else
                {
                    model.setLogSyslogCode("");
                }
            }
            
            // The log settings are already in the model at this point, so an error for a blank
            // audit name leaves the new log settings applied.
            if (radAuditFile.isSelected())
            {
                if (tfAuditFile.getText().trim().equals(""))
                {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_AUDIT_FILE"));
                }
                model.setAuditFileName(tfAuditFile.getText());
                model.setAuditSyslogCode("");
            }
            else
            {
                model.setAuditFileName("");
                if (radAuditFacCode.isSelected())
                {
                    model.setAuditSyslogCode(cboAuditFacCode.getSelectedItem().toString());
                }
                else
                {
                    model.setAuditSyslogCode("");
                }
            }
        }
    }

    /**
     * return the JPanel implementation of this view
     *
     *
     * @return the view's JPanel
     */
    public JPanel getPanel()
    {
        return(this);
    }

    /**
     * return the title of the view
     *
     *
     * @return the view's title
     */
    public String getTitleText()
    {
        return IDARResourceSet.getString("propertyLogOutput", "TITLE");
    }

    /**
     * return the help topic for this view
     *
     *
     * @return the help topic for this view
     */
    public String getHelpTopic()
    {
        return HELP_TOPIC;
    }

    /**
     * initialize the graphical elements
     */
    protected void initComponents()
    {
        // Builds the view with the custom-file text fields enabled, the same as the no-argument
        // constructor.
        initComponents(true);
    }
	
    /**
     * initialize the graphical elements with specifying enablement
     * 
     * @param enable		Enablement of the FilesView
     */
    protected void initComponents(boolean enable)
    {
        // Every control is created here, so the field references stay null until this method has
        // run.
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(new GridBagLayout());

        // log file radio buttons
        ActionListener alRadButtons = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Shared by all three log radios, so any log choice re-evaluates which log input
                // is enabled.
                setLogFileEnablement();
            }
        };

        radDefaultLogFile = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", 
                        "DEFAULT_LOG_FILE"));
        radDefaultLogFile.addActionListener(alRadButtons);

        radLogFile = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", "CUSTOM_LOG_FILE") + ":");
        radLogFile.addActionListener(alRadButtons);

        radLogFacCode = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", "LOG_FAC_CODE") + ":");
        radLogFacCode.addActionListener(alRadButtons);

        // The group keeps at most one log radio selected. None is selected until resetContent runs
        // or the user clicks one.
        ButtonGroup bgLogFile = new ButtonGroup();
        bgLogFile.add(radDefaultLogFile);
        bgLogFile.add(radLogFile);
        bgLogFile.add(radLogFacCode);

        tfLogFile = new SuiTextField();
        // Only the text fields take the enable flag; the radios and the combo keep their default
        // enabled state.
        tfLogFile.setEnabled(enable);
        tfLogFile.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogOutput", 
                     "CUSTOM_LOG_FILE"));

        // Each combo builds its own model from the shared FAC_CODES array, so the log and audit
        // selections are independent.
        cboLogFacCode = new JComboBox<>(FAC_CODES);
        cboLogFacCode.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogOutput", 
                    "LOG_FAC_CODE"));

        pnlLogFile = new BlankPanel();
        pnlLogFile.setLayout(new GridBagLayout());
        pnlLogFile.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("propertyLogOutput", 
                "LOG_FILE")));
		
        // audit file radio buttons
        ActionListener alAuditRadButtons = new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Shared by the three audit radios, mirroring the log listener.
                setAuditFileEnablement();
            }
        };

        radDefaultAuditFile = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", 
                        "DEFAULT_AUDIT_FILE"));
        radDefaultAuditFile.addActionListener(alAuditRadButtons);

        radAuditFile = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", "CUSTOM_AUDIT_FILE") + ":");
        radAuditFile.addActionListener(alAuditRadButtons);

        radAuditFacCode = new JRadioButton(IDARResourceSet.getString("propertyLogOutput", "AUDIT_FAC_CODE") + ":");
        radAuditFacCode.addActionListener(alAuditRadButtons);

        ButtonGroup bgAuditFile = new ButtonGroup();
        bgAuditFile.add(radDefaultAuditFile);
        bgAuditFile.add(radAuditFile);
        bgAuditFile.add(radAuditFacCode);

        tfAuditFile = new SuiTextField();
        tfAuditFile.setEnabled(enable);
        tfAuditFile.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogOutput", 
                     "CUSTOM_AUDIT_FILE"));

        cboAuditFacCode = new JComboBox<>(FAC_CODES);
        cboAuditFacCode.getAccessibleContext().setAccessibleDescription(IDARResourceSet.getString("propertyLogOutput", 
                    "AUDIT_FAC_CODE"));

        pnlAuditFile = new BlankPanel();
        pnlAuditFile.setLayout(new GridBagLayout());
        pnlAuditFile.setBorder(BorderFactory.createTitledBorder(IDARResourceSet.getString("propertyLogOutput", 
                "AUDIT_FILE")));

        // gridy keeps counting across the log panel, the audit panel and this view itself.
        // GridBagLayout orders rows by value and gives unused rows no height, so only relative
        // order matters. Traced: the log panel uses rows 0 to 4 and sits at row 5 of this view;
        // the audit panel uses rows 6 to 9 and sits at row 10.
        int gridy = 0;
        // One constraints object is reused. Each add copies it, so later edits do not affect
        // components already added, but any field left unset carries over: for example, anchor
        // NORTHWEST set below applies to every later component.
        constraints = new GridBagConstraints();
		
        // assemble log file panel
        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlLogFile.add(radDefaultLogFile, constraints);
        
        constraints.gridx = 0;
        // gridy is not advanced here, so the text field added next shares this row, to the right
        // of the radio.
        constraints.gridy = gridy;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlLogFile.add(radLogFile, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        // REMAINDER makes the text field the last cell of its row, and weightx 1 lets it take the
        // spare width.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 9;
        pnlLogFile.add(tfLogFile, constraints);
        
        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlLogFile.add(radLogFacCode, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 9;
        constraints.insets.bottom = 9;

        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 5;
        // A left inset of 29 indents the combo under its radio button, on the row below it.
        constraints.insets.left = 29;
        constraints.insets.right = 9;
        constraints.insets.bottom = 9;
        pnlLogFile.add(cboLogFacCode, constraints);
        
        // Places the finished log panel in this view; fill HORIZONTAL with weightx 1 stretches it
        // to the view's width.
        constraints.gridx = 1;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.right = 9;
        constraints.insets.bottom = 0;
        add(pnlLogFile, constraints);
        
        // assemble audit file panel
        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlAuditFile.add(radDefaultAuditFile, constraints);
        
        constraints.gridx = 0;
        // As in the log panel, this row is shared with the audit text field.
        constraints.gridy = gridy;
        constraints.weightx = 0;
        constraints.gridwidth = 1;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlAuditFile.add(radAuditFile, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 9;
        pnlAuditFile.add(tfAuditFile, constraints);
        
        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        pnlAuditFile.add(radAuditFacCode, constraints);
        
        constraints.gridx = 0;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 5;
        constraints.insets.left = 29;
        constraints.insets.right = 9;
        constraints.insets.bottom = 9;
        pnlAuditFile.add(cboAuditFacCode, constraints);
        
        constraints.gridx = 1;
        constraints.gridy = gridy++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.right = 9;
        // A bottom inset of 9 here, against 0 for the log panel, leaves a margin below the last
        // panel.
        constraints.insets.bottom = 9;
        add(pnlAuditFile, constraints);
		
    }

    /**
     * set enablement for log file items
     */
    private void setLogFileEnablement()
    {
        // update enablement of log file items
        if (radLogFile.isSelected())
        {
            // Each input is enabled only while its own radio is selected. With no radio selected,
            // both the text field and the combo are disabled.
            tfLogFile.setEnabled(true);
        }
        else
        {
            tfLogFile.setEnabled(false);
        }
        
        if (radLogFacCode.isSelected())
        {
            cboLogFacCode.setEnabled(true);
        }
        else
        {
            cboLogFacCode.setEnabled(false);
        }
    }
    
    /**
     * set enablement for audit file items
     */
    private void setAuditFileEnablement()
    {
        // update enablement of audit file items
        if (radAuditFile.isSelected())
        {
            // Same rule as the log group, applied to the audit inputs.
            tfAuditFile.setEnabled(true);
        }
        else
        {
            tfAuditFile.setEnabled(false);
        }
        
        if (radAuditFacCode.isSelected())
        {
            cboAuditFacCode.setEnabled(true);
        }
        else
        {
            cboAuditFacCode.setEnabled(false);
        }
    }

    /**
     * enabled/disables components
     */
    private void setViewEnabled(boolean enabled)
    {
        // The default-file radios are enabled whatever the flag, so they stay clickable while the
        // rest of the view is disabled.
        radDefaultLogFile.setEnabled(true);
        radLogFile.setEnabled(enabled);
        tfLogFile.setEnabled(enabled);
		
        radDefaultAuditFile.setEnabled(true);
        radAuditFile.setEnabled(enabled);
        tfAuditFile.setEnabled(enabled);
		
        pnlLogFile.setEnabled(enabled);
        pnlAuditFile.setEnabled(enabled);
		
        radLogFacCode.setEnabled(enabled);
        cboLogFacCode.setEnabled(enabled);
        radAuditFacCode.setEnabled(enabled);
        cboAuditFacCode.setEnabled(enabled);
    }

    /**
     * set the default values for the view
     */
	private void setViewDefaults()
	{
		// Unlike setSelected, doClick fires the action listeners, so enablement updates along with
		// the selection.
		radDefaultLogFile.doClick();
		radDefaultAuditFile.doClick();
	}
	
    // variables declaration
    private JRadioButton radDefaultLogFile;
    /**
     * All controls are created in initComponents. resetContent, applyChanges and the enablement
     * helpers dereference them without null checks.
     */
    private JRadioButton radLogFile;
    private SuiTextField tfLogFile;
    private JRadioButton radDefaultAuditFile;
    private JRadioButton radAuditFile;
    private SuiTextField tfAuditFile;
    private BlankPanel pnlLogFile;
    private BlankPanel pnlAuditFile;
	
    private JRadioButton radLogFacCode;
    /**
     * Its items are the FAC_CODES strings, so getSelectedItem().toString() yields the code itself.
     */
    private JComboBox cboLogFacCode;
    private JRadioButton radAuditFacCode;
    private JComboBox cboAuditFacCode;
    // end of variables declaration
    // constant definitions
    final static private String HELP_TOPIC = "Server-Configuration-Logs-Output";

    // syslog facility codes
    protected final static String[] FAC_CODES = {
        "LOG_DAEMON",
        "LOG_USER",
        "LOG_MAIL",
        "LOG_AUTH",
        "LOG_LPR",
        "LOG_NEWS",
        "LOG_UUCP",
        "LOG_CRON",
        "LOG_LOCAL0",
        "LOG_LOCAL1",
        "LOG_LOCAL2",
        "LOG_LOCAL3",
        "LOG_LOCAL4",
        "LOG_LOCAL5",
        "LOG_LOCAL6",
        "LOG_LOCAL7",
    };

    public static void main(String[] args)
    {
        JFrame mainWindow = new JFrame();
        mainWindow.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event)
                {
                    // Closing the preview window ends the JVM.
                    Window mainFrame = event.getWindow();
                    mainFrame.setVisible(false);
                    mainFrame.dispose();
                    System.exit(0);
                }
            });
        // Standalone preview built with enable false and no data model, so both text fields start
        // disabled and no radio is selected.
        FilesView comp = new FilesView(false);
        mainWindow.getContentPane().add(comp);
        mainWindow.pack();
        mainWindow.setVisible(true);
    }
}
