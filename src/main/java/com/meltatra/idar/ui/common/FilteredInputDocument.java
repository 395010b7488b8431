/*
 * Restricts text insertion in a Swing document to the characters listed in an allowed-set string,
 * beeping once per rejected character and inserting the accepted rest as one string.
 */
package com.meltatra.idar.ui.common;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilteredInputDocument extends PlainDocument
{
	public static final String DIGITS = IDARResourceSet.getString("commonFilteredInput", "DIGITS");
	public static final String IPADDRESS = IDARResourceSet.getString("commonFilteredInput", "IPADDRESS");

	String _allowSet;

	public FilteredInputDocument( String allowSet )
	{
		_allowSet = allowSet;
	}

	public static FilteredInputDocument allowDigitsOnly()
	{
		return new FilteredInputDocument( DIGITS );
	}

	public static FilteredInputDocument allowIPAddressOnly()
	{
		return new FilteredInputDocument( IPADDRESS );
	}

	public void insertString( int offs, String str, AttributeSet a )
	throws BadLocationException
	{
		// Accepted characters keep their order, so pasting "1a2" with a digits-only set inserts
		// "12" and beeps once.
		String checkedInput = new String();
		for ( int i=0; i < str.length(); i++ )
		{
			if ( _allowSet.indexOf( str.charAt(i) ) < 0 )
			{ // not allowed
				Toolkit.getDefaultToolkit().beep();
			}
			else
			{
				checkedInput += str.charAt(i);
			}
		}

		// Nothing is inserted when every character is rejected.
		if ( checkedInput.length() > 0 )
		{
			super.insertString( offs, checkedInput, a );
		}
	}
}
