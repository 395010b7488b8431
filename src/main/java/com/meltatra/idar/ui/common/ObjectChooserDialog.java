/*
 * Dialog for picking one object from a list, with an optional component for creating a new one
 * above the list. Subclasses supply the note text, the JList and the optional component; the
 * constructors build an ObjectChooserView, which calls those three methods once, then pack and
 * center the dialog. Because the calls happen inside the superclass constructor, subclass
 * implementations run before the subclass's own fields are initialised and must not rely on them.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.util.AbstractDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
  * This dialog is used as a quick chooser of objects found within some
  * collection, possibly with a 'New...' button.
  *
  */
public abstract class ObjectChooserDialog extends AbstractDialog
{
    protected static final int BUTTONS = 3;

    public abstract String getNote();
    public abstract JList getList();
    public abstract Component getNewComponent();
    
    /**
     * OK starts disabled and nothing in this class enables it; pack runs after the view is set, so
     * the size comes from the view's 300 by 175 preferred size.
     */
    public ObjectChooserDialog( final Frame parent, final String title )
    {
        super( parent, title, BUTTONS );
        setOKButtonEnabled( false );
        setComponent(new ObjectChooserView(this, this).getPanel());
        pack();
        center();            
    }

    public ObjectChooserDialog( final Frame parent, final String title, boolean modal )
    {
        super( parent, title, modal, BUTTONS );        
        setOKButtonEnabled( false );

        setComponent(new ObjectChooserView(this, this).getPanel());
        pack();
        center();            
    }

    
    /**
     * Lays out up to three rows in a GridBagLayout: the note, the optional new-item component, and
     * the list in a scroll pane.
     */
    public static class ObjectChooserView extends JPanel
    {

        private final String note;
        private final JList lstList;
        private final Component myComponent;
        
        private final ObjectChooserDialog dialog;
        private final ObjectChooserDialog owner;

        /**
         * Both constructors pass the same dialog as owner and dialog; the getters are called once
         * here, so later changes to what they return are not shown.
         */
        ObjectChooserView(ObjectChooserDialog owner, ObjectChooserDialog dialog)
        {
            super();
            this.owner = owner;
            this.note = this.owner.getNote();
            this.lstList = this.owner.getList();
            this.myComponent = this.owner.getNewComponent();
            this.dialog = dialog;    
            setPreferredSize( new Dimension( 300, 175 ));
		    initComponents();	
        }
        
		void initComponents()
		{   		
            // A read-only wrapped text area with the panel background, so the note reads like a
            // multi-line label.
            JTextArea ta = new JTextArea();
            ta.setText(note);
            ta.setEditable(false);
            ta.setBackground(getBackground());
            ta.setLineWrap(true);
            ta.setWrapStyleWord(true);
                        
            // Rows are numbered as they are added, so without a new-item component the list sits
            // at row 1 instead of row 2.
            int row = 0;
            setLayout(new GridBagLayout());

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(9, 9, 0, 9);
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = row++;
            gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;    
            add(ta, gridBagConstraints1); 
            
            if (myComponent != null)
            {
                gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.insets = new Insets(9, 9, 0, 0);
                gridBagConstraints1.gridx = 0;
                gridBagConstraints1.gridy = row++;
                gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
                // Only a JButton or ButtonComboBox is added; any other component type is not
                // placed.
                if (myComponent instanceof JButton)
                {
                    add((JButton)myComponent, gridBagConstraints1);                                    
                }
                else if (myComponent instanceof ButtonComboBox)
                {
                    add((ButtonComboBox)myComponent, gridBagConstraints1);                                
                }
            }
            
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(9, 9, 0, 0);
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = row++;
            // Weights of 1.0 give the list all extra space when the dialog grows.
            gridBagConstraints1.weightx = 1.0d;
            gridBagConstraints1.weighty = 1.0d;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;    
            add(new JScrollPane(lstList), gridBagConstraints1);
        }  
        
        /**
         * Returns this panel, which the dialog sets as its content.
         */
        public JPanel getPanel()
        {
            return this;
        }
    }
}
