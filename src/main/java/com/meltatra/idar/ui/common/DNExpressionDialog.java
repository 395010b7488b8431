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
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog used to enter an expression for extracting DNs.
 */
public class DNExpressionDialog extends AbstractDialog {

    protected static final String TITLE = IDARResourceSet.getString("dialogDNExpression", "TITLE");
    protected static final String NOTE = IDARResourceSet.getString("dialogDNExpression", "NOTE");
    protected static final String BROWSE = IDARResourceSet.getString("button", "BROWSE");
    protected ConsoleInfo info;
    protected DNExpressionView view;
    IDARReference configuration;
    protected static final int BUTTONS = 3;

    /**
     * Constructs a DNExpressionDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     */
    public DNExpressionDialog(Frame parent) {
        // Null console info means no Browse button.
        this(parent, null);
    }

    /**
     * Constructs a DNExpressionDialog
     * 
     * @param   parent    The parent Frame for the dialog.
     * @param   info      ConsoleInfo object
     */
    public DNExpressionDialog(Frame parent, ConsoleInfo info) {
        // info is stored before the view is built because initComponents reads it to decide on the
        // Browse button.
        super(parent, TITLE, BUTTONS);
        this.info = info;
        view = new DNExpressionView(this);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNExpressionDialog
     *
     * @param   parent    The parent Frame for the dialog.
     * @param   info      ConsoleInfo object
     * @param   config    Server configuration object
     */
    public DNExpressionDialog(Frame parent, ConsoleInfo info, IDARReference config) {
        super(parent, TITLE, BUTTONS);
        this.info = info;
        this.configuration = config;
        view = new DNExpressionView(this);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNExpressionDialog
     *
     * @param   parent    The parent Frame for the dialog.
     * @param   info      ConsoleInfo object
     * @param   config    Server configuration object
     * @param   expression    Initial value for expression
     */
    public DNExpressionDialog(Frame parent, ConsoleInfo info, IDARReference config, String expression) {
        super(parent, TITLE, BUTTONS);
        this.info = info;
        this.configuration = config;
        view = new DNExpressionView(this, expression);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Constructs a DNExpressionDialog
     *
     * @param   parent    The parent Frame for the dialog.
     * @param   info      ConsoleInfo object
     * @param   expression    Initial value for expression
     */
    public DNExpressionDialog(Frame parent, ConsoleInfo info, String expression) {
        // configuration stays null here, so Browse opens the directory browser with a null
        // configuration.
        super(parent, TITLE, BUTTONS);
        this.info = info;
        view = new DNExpressionView(this, expression);
        setComponent(view.getPanel());
        pack();
        center();
    }

    /**
     * Retrieves the expression in the text view.
     * 
     * @return Current Expression
     */
    public String getExpression() {
        // Returns the normalized text, not the raw field contents.
        return view.getExpression();
    }

    /**
     * Sets the expression in the dialog.
     * 
     * @param   expression    The new expression text for the dialog.
     */
    public void setExpression(String expression) {
        // Text is stored as given; normalization happens only when it is read back through
        // getExpression.
        view.setExpression(expression);
    }

    /**
     * Invoked when the OK button has been pressed.  The
     * dialog is closed.
     */
    public void okInvoked() {
        // No check is made here, so empty text closes the dialog as well.
        super.okInvoked();
    }

    // Panel containing view.
    public static class DNExpressionView extends JPanel {

        String expression;
        JTextField tfExpression;
        JButton butBrowse;
        final DNExpressionDialog dialog;

        /**
         * Constructor
         */
        DNExpressionView(DNExpressionDialog dialog) {
            // Starts with an empty expression.
            this(dialog, "");
        }

        /**
         * Constructor
         */
        DNExpressionView(DNExpressionDialog dialog, String expression) {
            super();
            // dialog must be set before initComponents, which reads dialog.info.
            this.dialog = dialog;
            this.expression = expression;
            initComponents();
        }

        /**
         * Sets the expression in the view.
         * 
         * @param expression    New expression for view
         */
        void setExpression(String expression) {
            tfExpression.setText(expression);
        }

        /**
         * Retrieves the expression in the view.
         * 
         * @return expression    Current expression in view
         */
        String getExpression() {
            // Each read runs the field text through IDARUtilities.normalizeDnExpression.
            return IDARUtilities.normalizeDnExpression(tfExpression.getText());
        }

        /**
         * Initialize panel.
         */
        void initComponents() {
            JTextArea note = new JTextArea();
            note.setText(NOTE);
            note.setEditable(false);
            // The note takes the panel background so it reads as a label.
            note.setBackground(getBackground());
            note.setLineWrap(true);
            note.setWrapStyleWord(true);

            tfExpression = new JTextField(25);
            tfExpression.setText(expression);

            // Browse exists only with console info; otherwise butBrowse stays null and is skipped
            // in the layout.
            if (dialog.info != null) {
                butBrowse = ButtonFactory.createButton(BROWSE);
                ButtonFactory.resizeButton(butBrowse);
                butBrowse.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // New browser per click, using the configuration held by the dialog at
                        // click time.
                        DirBrowserCombo dbc = new DirBrowserCombo(IDARUtilities.getParentJFrame(dialog), dialog.info, dialog.configuration);
                        dbc.show();
                        if (!dbc.isCancel()) {
                            // A picked DN replaces the whole expression; cancelling keeps the
                            // current text.
                            tfExpression.setText(dbc.getSelectedDN());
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
            // Extra width goes only to the field.
            gbc1.weightx = 1.0;
            gbc1.fill = GridBagConstraints.HORIZONTAL;
            gbc1.anchor = GridBagConstraints.NORTHWEST;
            add(tfExpression, gbc1);
            // Browse button
            if (butBrowse != null) {
                GridBagConstraints gbc2 = new GridBagConstraints();
                gbc2.insets = new Insets(9, 9, 0, 0);
                // Empty column 1 gets zero width, so the button sits right beside the field.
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
