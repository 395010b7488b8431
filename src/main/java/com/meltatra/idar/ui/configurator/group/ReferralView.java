/*
 * Configuration page where a user picks how a network group handles referrals: discard, forward or
 * follow. When following, the user also sets a bind policy, an optional maximum referral count and
 * the referral SSL policy. The model-bound constructor stores the console info and model, builds
 * the widgets, then calls resetContent to copy model values into them; applyChanges writes them
 * back into the NetworkGroupBean. setButtonEnablement keeps the policy controls enabled only while
 * the follow button is selected, and it pushes that state into SSLPolicyPanel, whose follow flag
 * is static and whose selection setters act on every live panel. The bind combo holds localized
 * strings, so the model's bind keywords are mapped to and from them by string equality.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Referral panel
 *
 */
public class ReferralView extends ConfigurationView implements SuiConstants {

    /**
     * Help topic key returned by getHelpTopic.
     */
    private static final String HELP_TOPIC = "NetworkGroup-Referral";
    /**
     * Read-only explanatory text; its background is matched to the view so it reads as a label
     * rather than an input.
     */
    private JTextArea txtNote;
    /**
     * Nested SSL policy chooser; applyChanges consults its enable flag before reading its
     * selection.
     */
    private SSLPolicyPanel pnlReferralSSLPolicy;
    private JLabel lblBindPolicy;
    /**
     * Holds the three localized bind strings, in the order anonymous, any, required.
     */
    private JComboBox cboBindPolicy;
    /**
     * When selected, the limit comes from tfMaxRefCount; when cleared, applyChanges stores 0 as
     * the limit.
     */
    private JCheckBox chkMaxRefCount;
    private JTextField tfMaxRefCount;

    /* referrals radio buttons */
    private JRadioButton radDiscard;
    /**
     * Together with radDiscard these share one ButtonGroup, so at most one is selected; none is
     * selected until resetContent or the user picks one.
     */
    private JRadioButton radForward;
    private JRadioButton radFollow;

    /**
     * Creates new ReferralView
     */
    public ReferralView() {
        // Without a model resetContent is not run, so no radio starts selected and the follow-only
        // controls stay disabled.
        initComponents();
    }

    /**
     * Constructor
     *
     * @param consoleInfo console info
     * @param data data model
     */
    public ReferralView(ConsoleInfo consoleInfo, NetworkGroupBean data) {
        // Console info and model must be in place before resetContent, which reads the model
        // through getDataModel.
        setConsoleInfo(consoleInfo);
        setDataModel(data);
        initComponents();
        try {
            // If this throws, the exception is only logged at level 6 and construction continues
            // with the widget defaults.
            resetContent();
        } catch (ConfigurationViewException ex) {
            Debug.println(6, "ReferralView: Unable to resetContent: model = "
                    + data);
        }
    }

    /**
     * Init
     */
    protected void initComponents() {
        txtNote = new JTextArea();
        txtNote.setText(IDARResourceSet.getString("groupReferrals", "NOTE"));
        txtNote.setEditable(false);
        txtNote.setBackground(getBackground());
        txtNote.setLineWrap(true);
        txtNote.setWrapStyleWord(true);

        radDiscard = new JRadioButton(
                IDARResourceSet.getString("groupReferrals", "SEARCH_REF_DISCARD"));
        // Each radio listener re-evaluates enablement, so switching into or out of follow updates
        // the dependent controls at once.
        radDiscard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        radFollow = new JRadioButton(
                IDARResourceSet.getString("groupReferrals", "SEARCH_REF_FOLLOW"));
        radFollow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        radForward = new JRadioButton(
                IDARResourceSet.getString("groupReferrals", "SEARCH_REF_FORWARD"));
        radForward.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setButtonEnablement();
            }
        });
        ButtonGroup radRefGroup = new ButtonGroup();
        radRefGroup.add(radDiscard);
        radRefGroup.add(radFollow);
        radRefGroup.add(radForward);

        /*
         * Referral SSLPolicy Panel
         */
        pnlReferralSSLPolicy = new SSLPolicyPanel();

        lblBindPolicy = new JLabel(IDARResourceSet.getString("groupReferrals",
                "BIND_POLICY") + ":");
        cboBindPolicy = new JComboBox();
        lblBindPolicy.setLabelFor(cboBindPolicy);
        // The items are the localized strings held in instance fields; those fields are
        // initialized before the constructor bodies call initComponents, so they are already set
        // here.
        cboBindPolicy.addItem(BIND_ANONYMOUS);
        cboBindPolicy.addItem(BIND_ANY);
        cboBindPolicy.addItem(BIND_REQUIRED);

        chkMaxRefCount = new JCheckBox(IDARResourceSet.getString("groupReferrals",
                "MAX_REF_COUNT") + ":");
        // Passing true is enough because the checkbox is itself enabled only while following; the
        // text field then tracks the box's checked state.
        chkMaxRefCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setMaxRefCountEnablement(true);
            }
        });
        // Use accessibility to set description
        tfMaxRefCount = new JTextField(6);
        tfMaxRefCount.getAccessibleContext().setAccessibleDescription(
                IDARResourceSet.getString("groupReferrals", "MAX_REF_COUNT"));
        // The filtered document limits typed input, but applyChanges still guards the parse, since
        // a long digit run such as 3000000000 exceeds the Integer range.
        tfMaxRefCount.setDocument(FilteredInputDocument.allowDigitsOnly());
        // Pins the minimum to the preferred 6-column size so GridBagLayout does not collapse the
        // field when space is short.
        tfMaxRefCount.setMinimumSize(tfMaxRefCount.getPreferredSize());


        // Assemble panel
        setLayout(new GridBagLayout());

        // Outer grid rows: note at 0, the three radios at 1 to 3, the policy block at 4.
        int row = 0;
        // Runs before any radio is selected, so follow is false and all policy controls start
        // disabled.
        setButtonEnablement();

        // Panel holding the policy components
        BlankPanel pnlPolicy;
        GridBagConstraints gridConst;

        // txtNote
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 9);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        add(txtNote, gridConst);

        // radDiscard
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 0);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        // Horizontal weight on the radio rows absorbs spare width, so everything stays pinned to
        // the left.
        gridConst.weightx = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        gridConst.fill = GridBagConstraints.NONE;
        add(radDiscard, gridConst);

        // radForward
        gridConst.gridy = row++;
        add(radForward, gridConst);

        // radFollow
        gridConst.gridy = row++;
        add(radFollow, gridConst);

        // Rows inside pnlPolicy: bind label and combo at 0, the max-count subpanel at 1, the SSL
        // panel at 2.
        int policyRow = 0;

        /*
         * Add Bind Policies Panel
         */
        pnlPolicy = new BlankPanel();
        pnlPolicy.setLayout(new GridBagLayout());

        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 0);
        gridConst.gridx = 0;
        gridConst.gridy = policyRow;
        // Right-aligns the label so it sits against the combo in the next column.
        gridConst.anchor = GridBagConstraints.NORTHEAST;
        pnlPolicy.add(lblBindPolicy, gridConst);

        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 9);
        gridConst.gridx = 1;
        gridConst.gridy = policyRow++;
        gridConst.weightx = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.NONE;
        pnlPolicy.add(cboBindPolicy, gridConst);

        // MAX REFERRAL COUNT
        BlankPanel panel = new BlankPanel();
        panel.setLayout(new GridBagLayout());
        int r = 0;

        // Check
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 0, 9, 0);
        gridConst.gridx = 0;
        gridConst.gridy = r;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        panel.add(chkMaxRefCount, gridConst);

        // Textfield
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 9, 0);
        gridConst.gridx = 1;
        gridConst.gridy = r++;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        // The larger weight gives spare width to the text column, keeping the checkbox pressed
        // against the left edge.
        gridConst.weightx = 2.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.NONE;
        panel.add(tfMaxRefCount, gridConst);

        // Add to panel
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 9, 9);
        gridConst.gridx = 0;
        gridConst.gridy = policyRow++;
        gridConst.weighty = 1.0;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        pnlPolicy.add(panel, gridConst);

        /*
         * Add SSL Referral Policy Panel
         */
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 9, 9);
        gridConst.gridx = 0;
        gridConst.gridy = policyRow++;
        gridConst.weighty = 1.0;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        pnlPolicy.add(pnlReferralSSLPolicy, gridConst);

        gridConst = new GridBagConstraints();
        // The 25-pixel left inset indents the policy block under the radio buttons, showing that
        // it belongs to the follow choice.
        gridConst.insets = new Insets(9, 25, 9, 9);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        gridConst.weighty = 1.0;
        gridConst.gridwidth = GridBagConstraints.REMAINDER;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        add(pnlPolicy, gridConst);
    }

    /**
     * Enables/disables the policy controls depending on whether referrals are followed
     */
    private void setButtonEnablement() {
        // Follow is the only mode in which bind, count and SSL settings apply, so one flag drives
        // all of them.
        boolean enable = radFollow.isSelected();
        lblBindPolicy.setEnabled(enable);
        cboBindPolicy.setEnabled(enable);
        chkMaxRefCount.setEnabled(enable);
        // Passing the follow flag also disables the count field when the box is checked but follow
        // is off.
        setMaxRefCountEnablement(enable);

        // Sets the static flag shared by every SSLPolicyPanel; setEnablement then enables or
        // disables every live panel to match, not just this one.
        pnlReferralSSLPolicy.setFollowReferrals(enable);
        pnlReferralSSLPolicy.setEnablement();
        pnlReferralSSLPolicy.setEnabled(enable);
    }

    /* ---------------- public methods of interest -------------- */

    @Override
    public void applyChanges() throws ConfigurationViewException {
        // With no model nothing is written; the else branch only logs.
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        if (model != null) {
            // Discard and forward store fixed values (ssl_unavailable, bind_any, limit 15),
            // overwriting any earlier follow settings.
            if (radDiscard.isSelected()) {
                // Hardwired SSL Policy
                model.setReference("discard");
                model.setRefSSLPolicy("ssl_unavailable");
                model.setRefBindPolicy("bind_any");
                model.setMaxRefcount(new Integer(15));
            } else if (radForward.isSelected()) {
                // Hardwired SSL Policy
                model.setReference("forward");
                model.setRefSSLPolicy("ssl_unavailable");
                model.setRefBindPolicy("bind_any");
                model.setMaxRefcount(new Integer(15));
            } else { // Referrals
                // Reached whenever neither discard nor forward is selected, including when no
                // radio is selected at all.
                model.setReference("follow");

                /* SSL Policy */
                if (pnlReferralSSLPolicy.isPanelEnabled()) {
                    // SSL Policy
                    if (pnlReferralSSLPolicy.isSSLUnavailable()) {
                        // With the panel enabled, its selected radio decides; if none is selected
                        // the chain falls through to ssl_optional.
                        model.setRefSSLPolicy("ssl_unavailable");
                    } else if (pnlReferralSSLPolicy.isSSLRequired()) {
                        model.setRefSSLPolicy("ssl_required");
                    } else {
                        model.setRefSSLPolicy("ssl_optional");
                    }

                } else {
                    // A disabled SSL panel yields ssl_unavailable whatever its radio shows.
                    model.setRefSSLPolicy("ssl_unavailable");
                }

                // The selection is a localized display string, compared against the same fields
                // that filled the combo; a value matching none of them leaves the model's bind
                // policy unchanged.
                String policy = (String) cboBindPolicy.getSelectedItem();

                if (policy.equals(BIND_ANONYMOUS)) {
                    model.setRefBindPolicy("bind_anonymous");
                } else if (policy.equals(BIND_ANY)) {
                    model.setRefBindPolicy("bind_any");
                } else if (policy.equals(BIND_REQUIRED)) {
                    model.setRefBindPolicy("bind_required");
                }

                if (chkMaxRefCount.isSelected()) {
                    // Trimmed so surrounding spaces are ignored: " 20 " becomes "20".
                    String count = tfMaxRefCount.getText().trim();
                    if (count.equals("")) {
                        // A checked box with an empty field is rejected, and the page title is
                        // passed along with the message.
                        throw new ConfigurationViewException(getTitleText(),
                                IDARResourceSet.getString("error", "ERR_NO_MAX_REF"));
                    } // Ok, we have a count
                    Integer max = null;
                    try {
                        // For example "20" stores 20, while "3000000000" raises
                        // NumberFormatException and is reported together with the typed text.
                        model.setMaxRefcount(new Integer(count));
                    } catch (NumberFormatException ex) {
                        throw new ConfigurationViewException(
                                IDARResourceSet.getString("error", "NUMBER_FORMAT")
                                + ": " + count);
                    }
                } else {
                    // Zero is the model's marker for an unchecked limit; resetContent reads 0 back
                    // as a cleared checkbox.
                    model.setMaxRefcount(new Integer(0));
                }
            }
        } else {
            Debug.println("ReferralView:applyChanges(): model= " + model);
        }
    }

    @Override
    public JPanel getPanel() {
        // The view is its own panel.
        return this;
    }

    @Override
    public String getTitleText() {
        return IDARResourceSet.getString("groupReferrals", "TITLE");
    }

    @Override
    public void resetContent() throws ConfigurationViewException {
        NetworkGroupBean model = (NetworkGroupBean) getDataModel();
        Debug.println("ReferralView.resetContent: model=" + model);
        if (model != null) {
            // Defaults go in first (bind any, limit 15 checked), so discard and forward leave
            // these values showing in the disabled controls.
            cboBindPolicy.setSelectedItem(BIND_ANY);

            tfMaxRefCount.setText(new Integer(15).toString());
            chkMaxRefCount.setSelected(true);

            // Any value other than discard or forward is shown as follow.
            String refAction = model.getReference();
            if (refAction.equals("discard")) {
                radDiscard.setSelected(true);
            } else if (refAction.equals("forward")) {
                radForward.setSelected(true);
            } else { // Referral
                radFollow.setSelected(true);

                /* SSL Policy */
                String refSSLPolicy = model.getRefSSLPolicy();
                // Unknown SSL values select optional; each setRad call also changes the selection
                // in every other live SSLPolicyPanel.
                if (refSSLPolicy.equals("ssl_unavailable")) {
                    pnlReferralSSLPolicy.setRadSSLUnavailable();
                } else if (refSSLPolicy.equals("ssl_required")) {
                    pnlReferralSSLPolicy.setRadSSLRequired();
                } else {
                    pnlReferralSSLPolicy.setRadSSLOptional();
                }

                String policy = model.getRefBindPolicy();

                // An unrecognized bind value keeps the BIND_ANY default chosen above.
                if (policy.equals("bind_anonymous")) {
                    cboBindPolicy.setSelectedItem(BIND_ANONYMOUS);
                } else if (policy.equals("bind_any")) {
                    cboBindPolicy.setSelectedItem(BIND_ANY);
                } else if (policy.equals("bind_required")) {
                    cboBindPolicy.setSelectedItem(BIND_REQUIRED);
                }

                // Set max referral count
                Integer mref = model.getMaxRefcount();

                chkMaxRefCount.setEnabled(true);
                // For example a stored 0 clears the box while the field keeps the default "15";
                // any nonzero value such as 30 is shown and the box is checked.
                if (mref.intValue() != 0) {
                    tfMaxRefCount.setText(model.getMaxRefcount().toString());
                    chkMaxRefCount.setSelected(true);
                } else {
                    chkMaxRefCount.setSelected(false);
                }

                setMaxRefCountEnablement(radFollow.isSelected());
            }
        } else {
            Debug.println("ReferralView:resetContent(): model= " + model);
        }
        // Runs on every path, including a null model, so control enablement matches whichever
        // radio ended up selected.
        setButtonEnablement();
    }

    /**
     * Enables/disables the max ref count panel
     *
     * @param enable true to enable all components
     */
    private void setMaxRefCountEnablement(boolean enable) {
        // A white background marks the field as editable; null restores the look-and-feel default
        // when it is disabled.
        if (enable && chkMaxRefCount.isSelected()) {
            tfMaxRefCount.setEnabled(true);
            tfMaxRefCount.setBackground(Color.white);
        } else {
            tfMaxRefCount.setEnabled(false);
            tfMaxRefCount.setBackground(null);
        }
    }

    @Override
    public String getHelpTopic() {
        return HELP_TOPIC;
    }

    /**
     * Instance fields rather than constants: each view resolves the localized strings when it is
     * created.
     */
    private String BIND_ANONYMOUS = IDARResourceSet.getString("groupReferrals",
            "BIND_ANONYMOUS");
    private String BIND_ANY = IDARResourceSet.getString("groupReferrals", "BIND_ANY");
    private String BIND_REQUIRED = IDARResourceSet.getString("groupReferrals",
            "BIND_REQUIRED");

    /**
     * Main, to test
     *
     * @param args command line arg
     */
    public static void main(String[] args) {
        // Standalone harness with no model, so the page shows with nothing selected and the policy
        // controls disabled.
        JFrame frame = new JFrame();
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                Window window = evt.getWindow();
                window.setVisible(false);
                window.dispose();
                System.exit(0);
            }
        });

        frame.getContentPane().add(new ReferralView());

        frame.pack();
        frame.setVisible(true);
    }
}
