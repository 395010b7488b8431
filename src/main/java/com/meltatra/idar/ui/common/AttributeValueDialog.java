/*
 * Lets the user enter an attribute name and a value, and returns them as a trimmed
 * AttributeValuePair. The constructor builds an AttributeValueView holding the two text fields and
 * fills them from an optional pair. It then attaches one shared validator and disables OK. From
 * then on OK follows the validator, which requires both fields to be non-blank;
 * setAttributeValuePair and getAttributeValuePair forward to the view.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.objectmodel.bean.AttributeValuePair;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributeValueDialog extends AbstractDialog {

    protected static final String TITLE = IDARResourceSet.getString( "dialogAttributeValue", "TITLE" );
    protected static final String NOTE = IDARResourceSet.getString( "dialogAttributeValue", "NOTE" );

    protected static final String ATTRIBUTE = IDARResourceSet.getString( "dialogAttributeValue", "ATTRIBUTE" );
    protected static final String VALUE = IDARResourceSet.getString( "dialogAttributeValue", "VALUE" );

    protected ConsoleInfo info;
    protected AttributeValueView view;
	
    protected static final int BUTTONS = 3;
    
    public AttributeValueDialog( Frame parent ) {
        this( parent, null, null );
    }

    public AttributeValueDialog( Frame parent, ConsoleInfo info ) {
        this( parent, info, null );
    }

    public AttributeValueDialog( Frame parent, ConsoleInfo info, AttributeValuePair pair ) {
        super( parent, TITLE, BUTTONS);
        this.info = info;
        // The pair is copied into the fields before any listener exists, so that initial text
        // triggers no validation.
        view = new AttributeValueView( this, pair);
        
        // One listener serves both fields; an edit to either one checks both, so neither part of
        // the pair may be blank.
        DocumentListener validator = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                validate();
            }
            public void removeUpdate(DocumentEvent e) {
                validate();
            }
            public void changedUpdate(DocumentEvent e) {
                validate();
            }
            private void validate() {
                // Example: attribute "cn" with value "   " keeps OK off; typing any non-space
                // character into the value turns it on.
                setOKButtonEnabled( !view.tfAttribute.getText().trim().equals("")
                                    && !view.tfValue.getText().trim().equals(""));
            }
        };
        view.tfAttribute.getDocument().addDocumentListener( validator );
        view.tfValue.getDocument().addDocumentListener( validator );
        
        // Because of that order, OK starts disabled even when the constructor's pair has two
        // non-blank values. It turns on after the next edit of either field, or after a
        // setAttributeValuePair call with a non-null pair, that leaves both fields filled.
        setOKButtonEnabled(false);
        setComponent( view.getPanel() );
        pack();
        center();
    }

    /**
       Return the attribute & value pair.
     */
    public AttributeValuePair getAttributeValuePair() {
        // A new pair is built on each call from the current field text.
        return view.getAttributeValuePair();
    }

    /**
       Set the attribute & value pair.
     */
    public void setAttributeValuePair( AttributeValuePair pair ) {
        // Setting the text here does fire the listeners above, so OK follows both fields once
        // the pair is set.
        view.setAttributeValuePair( pair );
    }
    
    /**
     * Defers straight to the base dialog's OK handling and adds no behaviour of its own.
     */
    public void okInvoked() {
        super.okInvoked();
    }

    public static class AttributeValueView extends JPanel {

          /**
           * Package-private so that the enclosing dialog's validator can read both fields
           * directly.
           */
          JTextField tfAttribute;
          JTextField tfValue;
          JButton butBrowse;
          private final AttributeValueDialog dialog;
        
          AttributeValueView( AttributeValueDialog dialog) {
              this( dialog, null );
          }
        
          AttributeValueView( AttributeValueDialog dialog, AttributeValuePair pair) {
              this.dialog = dialog;
              initComponents();
              setAttributeValuePair( pair);
          }

          /**
           * A null pair leaves both fields as they are; a non-null pair overwrites both.
           */
          void setAttributeValuePair( AttributeValuePair pair) {
              if (pair != null) {
                  tfAttribute.setText( pair.getAttributeName());
                  tfValue.setText(pair.getValue());
              }
          }
          
          AttributeValuePair getAttributeValuePair() {
              // Both parts are trimmed, so " cn " and " x " become "cn" and "x"; blank fields give
              // empty strings.
              return new AttributeValuePair( tfAttribute.getText().trim(), tfValue.getText().trim());
          }
        
          void initComponents() {
              JTextArea jtaNotes = new JTextArea();
              jtaNotes.setText( NOTE);
              jtaNotes.setEditable( false);
              jtaNotes.setBackground( getBackground());
              jtaNotes.setLineWrap( true);
              jtaNotes.setWrapStyleWord( true);
            
              tfAttribute = new JTextField( 25);
              tfValue = new JTextField( 25);
  
              setLayout( new GridBagLayout());
            
              GridBagConstraints c = new GridBagConstraints();
              c.insets = new Insets( 9, 9, 0, 9);
              c.gridx = 0;
              c.gridy = 0;
              // The note spans every column of row 0, above the label and field columns.
              c.gridwidth = c.REMAINDER;
              c.anchor = c.NORTHEAST;
              c.fill = c.HORIZONTAL;
            
              add( jtaNotes, c);
              
              // add attribute label
              c = new GridBagConstraints();
              c.insets = new Insets( 9, 9, 0, 0);
              // Labels sit in column 0 at their natural width, while the fields in column 1 carry
              // weightx 1.0 and stretch horizontally.
              c.gridx = 0;
              c.gridy = 1;
              c.anchor = GridBagConstraints.NORTHWEST;
              
              add( new JLabel( ATTRIBUTE + ":"), c);                
              
              // add attribute text field
              c = new GridBagConstraints();             
              c.insets = new Insets( 9, 9, 0, 0);
              c.gridx = 1;
              c.gridy = 1;
              c.weightx = 1.0;
              c.fill = c.HORIZONTAL;
              c.anchor = c.NORTHWEST;
              
              add( tfAttribute, c);
              
              // add value label
              c = new GridBagConstraints();
              c.insets = new Insets( 9, 9, 0, 0);
              c.gridx = 0;
              c.gridy = 2;
              c.anchor = GridBagConstraints.NORTHWEST;
              
              add( new JLabel( VALUE + ":"), c);                
              
              // add value text field
              c = new GridBagConstraints();             
              c.insets = new Insets( 9, 9, 0, 0);
              c.gridx = 1;
              c.gridy = 2;
              c.weightx = 1.0;
              c.fill = c.HORIZONTAL;
              c.anchor = c.NORTHWEST;
              
              add( tfValue, c);
          }
          
          public JPanel getPanel() {
              return this;
          }          
      }
    }
