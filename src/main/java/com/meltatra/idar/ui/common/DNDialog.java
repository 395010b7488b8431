package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.IDARReference;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import netscape.ldap.util.DN;

/**
 * Dialog for getting a DN from the user.
 */
public class DNDialog extends AbstractDialog {

    protected static final String TITLE = IDARResourceSet.getString("dialogDN", "TITLE");
    protected static final String NOTE = IDARResourceSet.getString("dialogDN", "NOTE");
    protected static final String ILLEGAL_DN_MESSAGE = IDARResourceSet.getString("dialogDN", "ILLEGAL_DN_MESSAGE");
    protected static final String ILLEGAL_DN_TITLE = IDARResourceSet.getString("dialogDN", "ILLEGAL_DN_TITLE");
    protected static final String BROWSE = IDARResourceSet.getString("button", "BROWSE");
    protected ConsoleInfo info;
    protected DNView view;
    IDARReference configuration;
    protected static final int BUTTONS = 3;

    /**
     * Constructs a DNDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent) {
        // With no console info the view omits the Browse button.
        this(parent, null);
    }

    /**
     * Constructs a DNDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent, ConsoleInfo info) {
        // info must be set before DNView is built, since the view's initComponents reads
        // dialog.info to decide whether to add Browse.
        super(parent, TITLE, BUTTONS);
        this.info = info;
        view = new DNView(this);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNDialog
     *
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent, ConsoleInfo info, String dn) {
        super(parent, TITLE, BUTTONS);
        this.info = info;
        view = new DNView(this, dn);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNDialog
     *
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent, ConsoleInfo info, IDARReference conf) {
        // configuration is read only when Browse is clicked, so it may be null; the directory
        // browser then receives null.
        super(parent, TITLE, BUTTONS);
        this.info = info;
        this.configuration = conf;
        view = new DNView(this);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent, ConsoleInfo info, IDARReference conf, DN dn) {
        super(parent, TITLE, BUTTONS);
        this.info = info;
        this.configuration = conf;
        // dn must not be null; dn.toString() throws NullPointerException before the view exists.
        view = new DNView(this, dn.toString());
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     */
    public DNDialog(Frame parent, ConsoleInfo info, DN dn) {
        this(parent, info, dn.toString());
    }

    /**
     * Retrieves the DN in the text view.
     * 
     * @return Current DN
     */
    public DN getDN() {
        // Wraps the field's current text in a new DN on every call; the text is not checked here.
        return new DN(view.getDN());
    }

    /**
     * Retrieves the DN in the text view in normalized form.
     * 
     * @return Current DN, normalized
     */
    public DN getNormalizedDN() {
        // The raw text goes through IDARUtilities.toNormalizedDN before being wrapped.
        return new DN(IDARUtilities.toNormalizedDN(view.getDN()));
    }

    public void setDN(DN dn) {
        view.setDN(dn.toString());
    }

    /**
     * Invoked when the OK button has been pressed.  An empty DN
     * is reported as an error; otherwise the dialog is closed.
     */
    public void okInvoked() {
        // Only text whose DN form is blank after trimming is refused; super.okInvoked is skipped,
        // so the dialog stays open behind the error. Other text is accepted as is.
        if (getDN().toString().trim().equals("")) {
            JOptionPane.showMessageDialog(this, ILLEGAL_DN_MESSAGE, ILLEGAL_DN_TITLE, JOptionPane.ERROR_MESSAGE);
        } else {
            super.okInvoked();
        }
    }

    // Static class to hold panel view.
    public static class DNView extends JPanel {

        String dn;
        JTextField tfDN;
        JButton butBrowse;
        final DNDialog dialog;

        /**
         * Constructor
         */
        DNView(DNDialog dialog) {
            this(dialog, "");
        }

        /**
         * Constructor
         */
        DNView(DNDialog dialog, String dn) {
            super();
            // dialog is assigned before initComponents, which reads dialog.info and installs a
            // listener that reaches dialog.configuration.
            this.dialog = dialog;
            this.dn = dn;
            initComponents();
        }

        /**
         * Set the DN in the view.
         * 
         * @param dn    New DN for view
         */
        void setDN(String dn) {
            tfDN.setText(dn);
        }

        /**
         * Get the DN in the view.
         * 
         * @return dn    Current DN in view
         */
        String getDN() {
            return tfDN.getText();
        }

        /**
         * Initialize the panel.
         */
        void initComponents() {
            JTextArea note = new JTextArea();
            note.setText(NOTE);
            note.setEditable(false);
            // Matching the panel background makes the read-only note look like a label.
            note.setBackground(getBackground());
            note.setLineWrap(true);
            note.setWrapStyleWord(true);

            tfDN = new JTextField(25);
            tfDN.setText(dn);

            // butBrowse stays null without console info; the layout code below checks for that.
            if (dialog.info != null) {
                butBrowse = ButtonFactory.createButton(BROWSE);
                ButtonFactory.resizeButton(butBrowse);
                butBrowse.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // A fresh directory browser per click, parented to the dialog's frame and
                        // given the configuration held at click time.
                        DirBrowserCombo dbc = new DirBrowserCombo(IDARUtilities.getParentJFrame(dialog), dialog.info, dialog.configuration);
                        dbc.show();
                        // Cancel leaves the typed DN untouched; otherwise the selection replaces
                        // the whole field.
                        if (!dbc.isCancel()) {
                            tfDN.setText(dbc.getSelectedDN());
                        }
                        dbc = null;
                    }
                });
            }

            setLayout(new GridBagLayout());

            // note
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(9, 9, 0, 9);
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.NORTHEAST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            add(note, gbc);
            // DN text.
            GridBagConstraints gbc1 = new GridBagConstraints();
            gbc1.insets = new Insets(9, 9, 0, 0);
            gbc1.gridx = 0;
            gbc1.gridy = 1;
            // Only the text field takes extra width, so the button keeps its resized width.
            gbc1.weightx = 1.0;
            gbc1.fill = GridBagConstraints.HORIZONTAL;
            gbc1.anchor = GridBagConstraints.NORTHWEST;
            add(tfDN, gbc1);
            // Browse button
            if (butBrowse != null) {
                GridBagConstraints gbc2 = new GridBagConstraints();
                gbc2.insets = new Insets(9, 9, 0, 0);
                // Column 1 holds nothing, so GridBagLayout gives it no width and the button sits
                // right after the field.
                gbc2.gridx = 2;
                gbc2.gridy = 1;
                gbc2.anchor = GridBagConstraints.NORTHWEST;
                add(butBrowse, gbc2);
            }
        }

        public JPanel getPanel() {
            return this;
        }
    }
}
