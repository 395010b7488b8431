/*
 * Builds a configuration panel that lets the user choose how a network group treats search
 * references: discard, forward or follow. Three radio buttons share a ButtonGroup so at most one
 * is selected. resetContent selects the button matching the model's search-reference string, and
 * applyChanges writes the matching string back, both treating anything other than discard or
 * forward as follow. The model constructor runs initComponents and then resetContent, and a
 * missing model is only logged, never thrown.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/** The search Reference/Referral View  provides user interface unit to manage
 * the properties of iPlanet Diretory Access Router Network Group which are related to
 * the handling of search references. 
 * <br>
 */
public class SearchReferralView extends ConfigurationView implements SuiConstants {
    private static final String HELP_TOPIC = "NetworkGroup-Search-References";

    private JTextArea txtNote;

    /**
     * Made mutually exclusive by a ButtonGroup built in initComponents; the group itself is not
     * kept in a field.
     */
    private JRadioButton radDiscard, radFollow, radForward; 

    /** 
     * Constructs the view without a data model.
     */
    public SearchReferralView() {
        initComponents();
    }

    /** 
     * Constructs Network Group Search Referral View.
     *
     * @param  consoleInfo Console Info object which provides
     *                 access to console login, preferences and 
     *                 interaction mechanism. 
     * @param  model contains all information pertaining to a 
     *               single iPlanet Directory Access Router Network Group, as it is known 
     *               by the Console.
     *
     */
    public SearchReferralView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
        setConsoleInfo(consoleInfo);
        setDataModel(model);
        initComponents();

        try {
            // Must run after initComponents, because it selects the radio buttons built there.
            resetContent();
        } catch(ConfigurationViewException cve) {
            Debug.println(6, "SearchReferralView: Unable to resetContent: model = "+model);
        }
    }

    protected void initComponents() {
        
   
        // PART 1: JAVA OBJECTS
        txtNote = new JTextArea();
        txtNote.setText(IDARResourceSet.getString("groupSearchReferrals", "NOTE"));
        txtNote.setEditable(false);
        txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);

        radDiscard = new JRadioButton(IDARResourceSet.getString("groupSearchReferrals", "SEARCH_REF_DISCARD"));
        radFollow = new JRadioButton(IDARResourceSet.getString("groupSearchReferrals", "SEARCH_REF_FOLLOW"));
        radForward = new JRadioButton(IDARResourceSet.getString("groupSearchReferrals", "SEARCH_REF_FORWARD"));
        // Grouping makes selecting one button clear the other two.
        ButtonGroup grpMandatory = new ButtonGroup();
        grpMandatory.add(radDiscard);
        grpMandatory.add(radFollow);
        grpMandatory.add(radForward);

        // PART 2: LAYOUT

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int row = 0;

        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill= GridBagConstraints.HORIZONTAL;
        add(txtNote, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = row++; 
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill= GridBagConstraints.NONE;
        add(radDiscard, gbc);

        // Rows run discard, forward, follow; the reused constraints keep column, insets and
        // anchor, so only the row changes.
        gbc.gridy = row++; 
        add(radForward, gbc);

        gbc.gridy = row++; 
        // Weighty 1 on the last button pushes spare height below it, keeping the options at the
        // top.
        gbc.weighty = 1;
        add(radFollow, gbc);

    }

    /**
     * Maps the selected button to the model string; with no button selected, as in a view that
     * never loaded a model, the final branch stores "follow".
     */
    public void applyChanges() throws ConfigurationViewException {
        
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        if (model != null) {

            if (radDiscard.isSelected()) {
                model.setSearchReference("discard");
            } else if (radForward.isSelected()) {
                model.setSearchReference("forward");
            } else { 
                model.setSearchReference("follow");
            } 

        } else {
            Debug.println("SearchReferralView:applyChanges(): model= "+model);
        }
    }


    public JPanel getPanel() {
        return this;
    }


    public String getTitleText() {
        return IDARResourceSet.getString("groupSearchReferrals", "TITLE");
    }


    public void resetContent() throws ConfigurationViewException {
        
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();        
        Debug.println("SearchReferralView.resetContent: model="+model);
        if (model != null) {
            
            String strValue = model.getSearchReference();
            // The model's value must be non-null here, since equals is called on it; any value
            // other than "discard" or "forward" selects Follow.
            if ( strValue.equals("discard")) {
                radDiscard.setSelected(true);
            } else if  ( strValue.equals("forward")) {
                radForward.setSelected(true);
            } else { 
                radFollow.setSelected(true);
            }            
        } else {
            Debug.println("SearchReferralView:resetContent(): model= "+model);
        }
    }    

    public String getHelpTopic() {
        return HELP_TOPIC;
    }    
    
    
    /**
     * Standalone preview with no model, so all three buttons start unselected; closing the window
     * exits the JVM.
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
	frame.getContentPane().add(new SearchReferralView());

        frame.pack();
	frame.setVisible(true);
    }
   
}
