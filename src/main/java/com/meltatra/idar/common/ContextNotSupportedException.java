/*
 * Checked exception, with an optional message, thrown when a dialog context is unsupported.
 */
package com.meltatra.idar.common;

public
class ContextNotSupportedException
	extends Exception
{

	public
	ContextNotSupportedException()
	{
		super();
	}

	public
	ContextNotSupportedException(String s)
	{
		super(s);
	}

}
