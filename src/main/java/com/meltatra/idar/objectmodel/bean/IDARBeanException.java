package com.meltatra.idar.objectmodel.bean;

/**
 * Base class of the bean exceptions. Besides the message it may carry an error code, such as the
 * status an admin server task answered with; the code is 0 when none was given.
 */
public class IDARBeanException extends Exception {

    private int errorCode;

    public IDARBeanException() {
        super();
    }

    public IDARBeanException(String message) {
        super(message);
    }

    public IDARBeanException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code given at construction, or 0.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
