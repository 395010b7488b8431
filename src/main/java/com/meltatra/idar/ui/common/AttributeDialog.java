/*
 * Shows a dialog where the user types one attribute name, with OK enabled only while the text is
 * not blank. The constructor builds an AttributeView, which creates the dialog's tfAttribute
 * field, fills it with the given text and listens to its document. getAttribute therefore works
 * only after construction has finished. Every constructor funnels into the three-argument one.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributeDialog extends AbstractDialog {

    protected static final String TITLE = IDARResourceSet.getString( "dialogAttribute", "TITLE" );
    protected static final String NOTE = IDARResourceSet.getString( "dialogAttribute", "NOTE" );
    protected static final String BROWSE = IDARResourceSet.getString( "button", "BROWSE" );

    protected static final int BUTTONS = 3;

    protected ConsoleInfo info;
    protected AttributeView view;
    /**
     * Owned by the dialog but created and wired in AttributeView.initComponents, so it stays null
     * until the view has been constructed.
     */
    JTextField tfAttribute;
    
    public AttributeDialog( Frame parent ) {
        this( parent, "", null );
    }

    public AttributeDialog( Frame parent, boolean browser ) {
        this( parent, "", null );
    }

    public AttributeDialog( Frame parent, String dn ) {
        this( parent, dn, null );
    }

    public AttributeDialog( Frame parent, ConsoleInfo info ) {
        this( parent, "", info );
    }

    public AttributeDialog( Frame parent, String dn, ConsoleInfo info ) {
        // The view must be built before setComponent and pack, so that its panel is in place when
        // pack computes the dialog size.
        super( parent, TITLE, true, BUTTONS );
        this.info = info;
        view = new AttributeView( this, dn );
        setComponent( view.getPanel() );
        pack();
        center();
    }

    /**
       Return the attribute.
     */
    public String getAttribute() {
        // Leading and trailing spaces are dropped, so "  cn  " is returned as "cn".
        return tfAttribute.getText().trim();
    }

    public static class AttributeView extends JPanel {

        String attribute;

        JButton butBrowse;

        private final AttributeDialog dialog;

        AttributeView( AttributeDialog dialog ) {
            this( dialog, "" );
            setButtonEnablement();
        }

        /**
         * initComponents must run before setButtonEnablement, because setButtonEnablement reads
         * dialog.tfAttribute, which initComponents creates.
         */
        AttributeView( AttributeDialog dialog, String attribute ) {
            this.dialog = dialog;
            this.attribute = attribute;
            initComponents();
            setButtonEnablement();
        }

        public JPanel getPanel() {
            return this;
        }

        /**
           Return the attribute.
         */
        public String getAttribute() {
            return dialog.tfAttribute.getText().trim();
        }

        /**
         * Enables OK only for text with something besides whitespace: "" and "   " disable it,
         * while " uid" enables it. It runs on every document change and once at construction, so a
         * preset attribute enables OK straight away.
         */
        public void setButtonEnablement() {
            String attr = dialog.tfAttribute.getText();
            if ( attr != null && !attr.trim().equals( "" ) ) {
                dialog.setOKButtonEnabled( true );
            } else {
                dialog.setOKButtonEnabled( false );
            }
        }

        void initComponents() {
            JTextArea jtaNotes = new JTextArea();
            jtaNotes.setText( NOTE );
            jtaNotes.setEditable( false );
            jtaNotes.setBackground( getBackground() );
            jtaNotes.setLineWrap( true );
            jtaNotes.setWrapStyleWord( true );

            dialog.tfAttribute = new JTextField( 25 );
            dialog.tfAttribute.setText( attribute );
            // Inserts, removals and attribute changes all recheck the text, keeping OK in step
            // with every edit.
            dialog.tfAttribute.getDocument().addDocumentListener( new DocumentListener() {

                public void insertUpdate( DocumentEvent de ) {
                    setButtonEnablement();
                }

                public void changedUpdate( DocumentEvent de ) {
                    setButtonEnablement();
                }

                public void removeUpdate( DocumentEvent de ) {
                    setButtonEnablement();
                }

            });

            setLayout( new GridBagLayout() );

            GridBagConstraints c = new GridBagConstraints();
            // Row 0 holds the read-only note, which wraps at word boundaries and is painted in the
            // panel background.
            c.insets = new Insets( 9, 9, 0, 9 );
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHEAST;
            c.fill = GridBagConstraints.HORIZONTAL;

            add( jtaNotes, c );

            c = new GridBagConstraints();             
            c.insets = new Insets( 9, 9, 0, 0 );
            c.gridx = 0;
            c.gridy = 1;
            // weightx 1.0 gives the text field all extra width when the dialog grows.
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.NORTHWEST;

            add( dialog.tfAttribute, c );

            if ( butBrowse != null ) {
                c = new GridBagConstraints();
                c.insets = new Insets( 9, 9, 0, 0 );
                c.gridx = 2;
                c.gridy = 1;
                c.anchor = GridBagConstraints.NORTHWEST;

                add( butBrowse, c );
            }
        }
    }
}
