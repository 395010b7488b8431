package com.meltatra.idar.objectmodel.bean;

/**
 * A sub class of IDARBeanException. Instances of this class indicate that
 * a problem in persisting a bean property, due to the fact that the 
 * underlying entity was (externally) removed.
 *
 */

public class NoSuchBeanException extends IDARBeanException {

    /**
     * Null constructor.
     */
    public NoSuchBeanException() {

        // Declared by persist and synchronize of the property beans. An instance built this way
        // carries no detail message.
        super();
    }


    /**
     * Constructor that accepts an explanatory message that 
     * may be retrieved later by the exception handler.
     *
     * @param message Detailed message about the problem condition.
     */
    public NoSuchBeanException(String message) {

        super(message);
    }
}
