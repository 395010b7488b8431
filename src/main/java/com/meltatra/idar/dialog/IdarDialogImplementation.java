package com.meltatra.idar.dialog;

/**
 * ObjectNotDeletableDialog's implementation always returns null from showDialog.
 */
public
interface IdarDialogImplementation
{
	// blocks until dialog is closed
	public Object showDialog();
}
