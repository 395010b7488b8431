/*
 * Titled group of three radio buttons for the referral SSL policy (unavailable, optional,
 * required), embedded by ReferralView. Each instance registers in a static list of weak
 * references. The selection setters and setEnablement act on every live instance rather than only
 * the receiver, so all panels show the same choice and enable state. The follow-referrals flag is
 * also static: callers set it with setFollowReferrals, then call setEnablement to apply it to all
 * panels. Change events from the inner bordered panel are re-fired to this panel's own listeners.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SSLPolicyPanel extends BlankPanel implements SuiConstants {

    /**
     * The inner panel carries the titled border and the radios; the outer panel only holds it.
     */
    private BlankPanel pnlReferralSSLPolicy = new BlankPanel();
    /**
     * Last value passed to enablePanel and returned by isPanelEnabled; false until setEnablement
     * runs.
     */
    private boolean enable;
    private JRadioButton radReferralOptional;
    private JRadioButton radReferralRequired;
    private JRadioButton radReferralUnavailable;
    /**
     * Every constructed panel is added through a weak reference, so closed panels can be
     * collected and their entries are dropped once cleared.
     */
    private static Vector vAllInstances = new Vector();
    /**
     * Static, so a value set through any instance is seen by all of them.
     */
    private static boolean followReferrals = false;

    /**
     * Creates new panel
     */
    public SSLPolicyPanel() {
        initComponents();
        // Registered after the buttons exist, so any later setRad or setEnablement loop, even one
        // started from another instance, can reach them.
        vAllInstances.add(new WeakReference(this));
    }

    /**
     * Returns the panel
     *
     * @return panel
     */
    public JPanel getPanel() {
        return this;
    }

    /**
     * Inits the gui contents
     */
    public void initComponents() {
        radReferralUnavailable = new JRadioButton();
        radReferralOptional = new JRadioButton();
        radReferralRequired = new JRadioButton();

        /*
         * radReferralSSLPolicy - unavailable, optional, required
         */
        radReferralUnavailable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The guard skips events on a button that is not selected; a selected one
                // propagates the choice to all live panels.
                if (radReferralUnavailable.isSelected())
                    setRadSSLUnavailable();
            }
        });
        radReferralOptional.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (radReferralOptional.isSelected())
                    setRadSSLOptional();
            }
        });
        radReferralRequired.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (radReferralRequired.isSelected())
                    setRadSSLRequired();
            }
        });
        // Grouping makes the three choices mutually exclusive within this panel.
        ButtonGroup radSSLPolicyReferral = new ButtonGroup();
        radSSLPolicyReferral.add(radReferralUnavailable);
        radSSLPolicyReferral.add(radReferralOptional);
        radSSLPolicyReferral.add(radReferralRequired);

        /*
         * Referral SSL Policy Panel
         */
        pnlReferralSSLPolicy.setBorder(BorderFactory.createTitledBorder(
                IDARResourceSet.getString("groupEncryption", "REFERRAL_SSL_POLICY")));
        pnlReferralSSLPolicy.setLayout(new GridBagLayout());
        // This panel listens to the inner panel, and panelChanged re-fires what it receives.
        pnlReferralSSLPolicy.addBlankPanelListener(this);

        /* Add SSL Policy */
        radReferralUnavailable.setText(IDARResourceSet.getString("groupEncryption",
                "REFERRAL_UNAVAILABLE"));
        radReferralOptional.setText(IDARResourceSet.getString("groupEncryption",
                "REFERRAL_OPTIONAL"));

        setLayout(new GridBagLayout());
        GridBagConstraints gridConst = null;

        int row = 0;

        // radSSLUnavailable
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 9);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        gridConst.weightx = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        pnlReferralSSLPolicy.add(radReferralUnavailable, gridConst);

        // radReferralOptional
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 0, 9);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        gridConst.weightx = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        pnlReferralSSLPolicy.add(radReferralOptional, gridConst);

        // radReferralRequired
        radReferralRequired.setText(IDARResourceSet.getString("groupEncryption",
                "REFERRAL_REQUIRED"));
        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(9, 9, 9, 9);
        gridConst.gridx = 0;
        gridConst.gridy = row++;
        gridConst.weightx = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        pnlReferralSSLPolicy.add(radReferralRequired, gridConst);

        gridConst = new GridBagConstraints();
        gridConst.insets = new Insets(0, 0, 0, 0);
        gridConst.gridx = 0;
        gridConst.gridy = 0;
        gridConst.weightx = 2.0;
        gridConst.weighty = 1.0;
        gridConst.anchor = GridBagConstraints.NORTHWEST;
        gridConst.fill = GridBagConstraints.HORIZONTAL;
        // The single cell takes horizontal fill and weight, so the bordered group stretches across
        // the width the parent gives it.
        add(pnlReferralSSLPolicy, gridConst);
    }

    /**
     * Enables/disables all panels according to the shared follow referrals setting
     */
    public void setEnablement() {
        // Reads the static flag, so the outcome is the same whichever instance is called.
        boolean enable = getFollowReferrals();
        Enumeration e = liveInstances().elements();
        while (e.hasMoreElements()) {
            ((SSLPolicyPanel) e.nextElement()).enablePanel(enable);
        }
    }

    /**
     * Copies live referents into a fresh Vector and prunes cleared references from the registry in
     * the same pass; for example, with three registered and one collected, it returns two and the
     * registry shrinks to two. Callers iterate the copy.
     */
    private static Vector liveInstances() {
        Vector live = new Vector();
        Iterator it = vAllInstances.iterator();
        while (it.hasNext()) {
            Object panel = ((WeakReference) it.next()).get();
            if (panel == null)
                it.remove();
            else
                live.add(panel);
        }
        return live;
    }

    private void enablePanel(boolean enable) {
        // Records the state for isPanelEnabled and toggles only the radios; the outer panel's own
        // enabled state is left alone.
        this.enable = enable;
        radReferralUnavailable.setEnabled(enable);
        radReferralOptional.setEnabled(enable);
        radReferralRequired.setEnabled(enable);
    }

    /**
     * Checks if SSL policy is unavailable
     *
     * @return true if unavailable
     */
    public boolean isSSLUnavailable() {
        // False for all three queries while no radio has been selected.
        return radReferralUnavailable.isSelected();
    }

    /**
     * Checks if SSL policy is required
     *
     * @return true if required
     */
    public boolean isSSLRequired() {
        return radReferralRequired.isSelected();
    }

    /**
     * Checks if SSL policy is optional
     *
     * @return true if optional
     */
    public boolean isSSLOptional() {
        return radReferralOptional.isSelected();
    }

    /**
     * Selects the SSL unavailable policy
     */
    public void setRadSSLUnavailable() {
        // Selects the button in every live panel; each panel's ButtonGroup clears its other two
        // radios.
        Enumeration e = liveInstances().elements();
        while (e.hasMoreElements()) {
            ((SSLPolicyPanel) e.nextElement()).radReferralUnavailable.setSelected(true);
        }
    }

    /**
     * Selects the SSL required policy
     */
    public void setRadSSLRequired() {
        Enumeration e = liveInstances().elements();
        while (e.hasMoreElements()) {
            ((SSLPolicyPanel) e.nextElement()).radReferralRequired.setSelected(true);
        }
    }

    /**
     * Selects the SSL optional policy
     */
    public void setRadSSLOptional() {
        Enumeration e = liveInstances().elements();
        while (e.hasMoreElements()) {
            ((SSLPolicyPanel) e.nextElement()).radReferralOptional.setSelected(true);
        }
    }

    /**
     * Returns enable status
     *
     * @return true if enabled
     */
    public boolean isPanelEnabled() {
        // Reflects the last setEnablement, not the outer panel's isEnabled.
        return enable;
    }

    /**
     * Returns if referral page follows referrals
     *
     * @return true if all instances follow referrals
     */
    public boolean getFollowReferrals() {
        return followReferrals;
    }

    /**
     * Sets follow referrals
     *
     * @param follow true to follow
     */
    public void setFollowReferrals(boolean follow) {
        followReferrals = follow;
    }

    /**
     * Forwards an event to all listeners
     *
     * @param evt alert event
     */
    @Override
    public void panelChanged(BlankPanelEvent evt) {
        // Wraps the incoming event in a new BlankPanelEvent before passing it on to this panel's
        // listeners.
        fireBlankPanelEvent(new BlankPanelEvent(evt));
    }

    /**
     * Main, to test
     *
     * @param args command line arg
     */
    public static void main(String[] args) {
        // Standalone harness; the panel shows with no radio selected and enable still false.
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

        frame.getContentPane().add(new SSLPolicyPanel());

        frame.pack();
        frame.setVisible(true);
    }
}
