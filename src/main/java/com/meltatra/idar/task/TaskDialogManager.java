package com.meltatra.idar.task;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.dialog.IdarDialog;

public interface TaskDialogManager extends java.lang.Cloneable {
  /**
   * Used with the showMessage() method
   */
  public int ERROR_MESSAGE = 0;

  /**
   * Used with the showMessage() method
   */
  public int INFORMATION_MESSAGE = 1;

  /**
   * Used with the showMessage() method
   */
  public int WARNING_MESSAGE = 2;

  /**
   * Used with the showMessage() method
   */
  public int QUESTION_MESSAGE = 3;

  /*
   * Used with the showMessage() method
   */
  public int PLAIN_MESSAGE = -1;

  /**
    * Constants which provide the type of confirmation to display
    */
  public int YES_NO_OPTION = 0;
  public int DEFAULT_OPTION = -1;
  public int YES_NO_CANCEL_OPTION = 1;
  public int OK_CANCEL_OPTION = 2;

  /** 
   * Constants defining the options that a user can use to respond to a showConfirmation() call.
   * These constants also indicate the return value that's returned when the user chooses
   * the corresponding option.
   */
  public int YES_OPTION = 0;
  public int NO_OPTION = 1;
  public int CANCEL_OPTION = 2;
  public int OK_OPTION = 0;
  public int CLOSED_OPTION = -1;


  public void showMessage(String message, String title, int messageType);
  public int showConfirmation(String message, String title, int messageType, int optionType);
  public Object showCustomDialog(IdarDialog dialog) throws ContextNotSupportedException;

  public Object clone() throws java.lang.CloneNotSupportedException; 

}
