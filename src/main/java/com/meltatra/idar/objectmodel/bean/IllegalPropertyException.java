/*
 * Distinct IDARBeanException subtype, thrown by persist when a property value falls outside its
 * allowed set.
 */
package com.meltatra.idar.objectmodel.bean;

public class IllegalPropertyException extends IDARBeanException {

  public IllegalPropertyException() {
    super();
  }

  public IllegalPropertyException(String message) {
    super(message);
  }

}
