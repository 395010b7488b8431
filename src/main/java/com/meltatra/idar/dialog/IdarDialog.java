/*
 * Lets a dialog return an implementation for an integer context, or throw
 * ContextNotSupportedException.
 */
package com.meltatra.idar.dialog;

import com.meltatra.idar.common.ContextNotSupportedException;

public
interface IdarDialog
{
	public IdarDialogImplementation getDialogImplementation(int context)
			   throws ContextNotSupportedException;
}
