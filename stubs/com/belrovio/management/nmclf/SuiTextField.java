// Stand-in for the console host (not part of this project): the console's text field.
package com.belrovio.management.nmclf;

import javax.swing.JTextField;

public class SuiTextField extends JTextField
{
    public SuiTextField()
    {
    }

    public SuiTextField(int columns)
    {
        super(columns);
    }
}
