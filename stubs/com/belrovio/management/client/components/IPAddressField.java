// Stand-in for the console host (not part of this project): a text field for a dotted IP address (digits and dots only)
// that reports each change to its ChangeListeners.
package com.belrovio.management.client.components;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class IPAddressField extends JTextField
{
    public IPAddressField()
    {
        super(15);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException
            {
                if (text == null || text.matches("[0-9.]*"))
                    super.replace(fb, offset, length, text, attrs);
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }

            public void removeUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }

            public void changedUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }
        });
    }

    public void addChangeListener(ChangeListener l)
    {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(ChangeListener.class, l);
    }

    private void fireStateChanged()
    {
        ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(new ChangeEvent(this));
    }
}
