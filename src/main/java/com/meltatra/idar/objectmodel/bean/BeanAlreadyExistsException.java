/*
 * IDARBeanException subtype, with or without a message, signalling that a bean already exists.
 */
package com.meltatra.idar.objectmodel.bean;

public class BeanAlreadyExistsException extends IDARBeanException {

    public BeanAlreadyExistsException () {
        super();
    }

    public BeanAlreadyExistsException (String message) {
        super(message);
    }
}
