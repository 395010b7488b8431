package com.meltatra.idar.objectmodel.bean;

/**
 * InitializationException indicates that there was a problem initializing the
 * bean 
 */
public class InitializationException extends IDARBeanException {

  public InitializationException() {
    super();
  }

  public InitializationException(String message) {
    super(message);
  }

  /**
   * Carries an error id alongside the message, handed unchanged to the base exception.
   */
  public InitializationException(String message, int errorId) {
    super(message, errorId);
  }

}
