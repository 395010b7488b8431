/*
 * Selects the item that is added to a combo box model after a New button was pressed. A press on
 * the button only sets a flag; the next contentsChanged event from the model that names a single
 * index selects that element, either at once or after a 200 ms pause on the Swing event thread,
 * and clears the flag. The button press must therefore come before the model change, and model
 * events without a pending press are ignored.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
  * Use this to select the item added programmatically to a JComboBox.
  *
  */
public class NewItemListener implements ActionListener, ListDataListener
{
    protected JButton newButton = null;
    protected DynamicComboBoxModel model = null;
    /**
     * Set by a button press and cleared only after a single-index contentsChanged is handled, so
     * other model events leave it pending.
     */
    protected boolean newPressed = false;
    /**
     * Set only by the three-argument constructor; when true, selection is deferred to the event
     * thread after a pause.
     */
    protected boolean useDelay = false;

    public NewItemListener()
    {
        this( null, (DynamicComboBoxModel)null );
    }
    
    public NewItemListener(JButton button)
    {
        this( button, (DynamicComboBoxModel)null );
    }

    public NewItemListener(DynamicComboBoxModel model)
    {        
        this(null, model);
    }
        
    public NewItemListener(JButton button, DynamicComboBoxModel model)
    {
        setModel(model);   
        setNewButton(button);
    }
        
    public NewItemListener(JButton button, DynamicComboBoxModel model, boolean bug)
    {
        setModel(model);   
        setNewButton(button);
        useDelay = bug;
    }
        
    /**
     * Detaches from the previous button first, so repeated calls never leave this listener on two
     * buttons; passing null only detaches.
     */
    public void setNewButton(JButton button)
    {
        if (newButton!=null)
        {
          newButton.removeActionListener(this);  
        }
        newButton = button;
        if (newButton != null)
        {
          newButton.addActionListener(this);  
        }
    }
    
    /**
     * Same swap as setNewButton, for the model's list data listeners.
     */
    public void setModel(DynamicComboBoxModel model)
    {
        if (this.model !=null)
        {
          this.model.removeListDataListener(this);  
        }
        this.model = model;
        if (this.model != null)
        {
          model.addListDataListener(this);  
        }
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        Debug.println(7, "NewItemListener.actionPerformed");
        newPressed = true;
    }
    
    /**
     * Additions are ignored: the model must report the new item through contentsChanged with
     * index0 equal to index1.
     */
    public void intervalAdded(ListDataEvent evt)
    {}
    
    public void intervalRemoved(ListDataEvent evt)
    {}
    
    public void contentsChanged(ListDataEvent evt)
    {
        Debug.println(7, "NewItemListener.contentsChanged: newPressed="+newPressed+" evt="+evt);
        
        if (newPressed)
        {
          Object source = evt.getSource();
          if (source instanceof DynamicComboBoxModel)
          {
            DynamicComboBoxModel cbm = (DynamicComboBoxModel)source;
            int i0 = evt.getIndex0();
            int i1 = evt.getIndex1();
            // Ranges and -1 are skipped and keep the flag set; e.g. index0 = index1 = 4 selects
            // element 4.
            if (i0 != -1 && i0 == i1) 
            {
              Debug.println(7, "NewItemListener.contentsChanged: select item "+i0);
              final Object elementAt = cbm.getElementAt(i0);
              final DynamicComboBoxModel model = cbm;
              // The element is read now; a background thread sleeps 200 ms and then sets the
              // selection on the event thread, and an interrupt only cuts the wait short.
              if (useDelay)
              {
                // select the new item after a short delay on the event thread
                Thread t = new Thread()
                {
                 public void run()
                    {
                     try
                       {
                        Thread.currentThread().sleep(200);
                       }
                     catch (InterruptedException e) {}
                     SwingUtilities.invokeLater(new Runnable()
                     {
                      public void run() { model.setSelectedItem(elementAt); }
                      });
                  }
                };
                t.setName("iDAR NewItemListener Hack");
                t.start();
              }
              else
              {
                model.setSelectedItem(elementAt);
              }
                // Cleared right away, so in the delayed path the flag is already false before the
                // selection is applied.
                newPressed=false;
            }  
          }  
        }
    }
}
