package com.meltatra.idar.task;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.dialog.IdarDialog;

import java.io.IOException;

/** Default dialog manager used by AbstractTask tasks
 *
 */
public class DefaultTaskDialogManager implements TaskDialogManager, Cloneable 
{


	/** shows a text message dialog box */
	public void showMessage(String message, String title, int messageType)
	{
		// Console form: title and messageType are ignored.
		System.out.println(message);
	}

	/** shows a confirmation dialog box */
	public int showConfirmation(String message, String title, int messageType, int confirmType)
	{
		System.out.println(message);
		try 
		{
			// Blocks until one byte of input or an I/O error; the input is not examined.
			System.in.read();
		}
		catch (IOException e){}

		// The answer is always YES_OPTION, whatever was typed.
		return javax.swing.JOptionPane.YES_OPTION;
	}

	/** shows a dialog window which is controlled by this class.
	 *
	 * The dialog window could be a modal or a non modal window.
	 *
	 * @return Object the result 
	 * @exception ContextNotSupportedException is thrown if the dialog can not be displayed in theruntime context.  
	 */ 
	public Object showCustomDialog(IdarDialog customDialog) throws ContextNotSupportedException
	{
		
		return customDialog.getDialogImplementation(1).showDialog();

	}

	public Object clone() throws java.lang.CloneNotSupportedException
	{
		return super.clone();
	}
}
