package com.meltatra.idar.objectmodel.bean;

/**
 * Thrown when a managed bean cannot be persisted.
 */
public class PersistenceException extends IDARBeanException {
    /**
     * Creates a new PersistenceException.
     */
    public PersistenceException() {
        super();
    }

    /**
     * Creates a new PersistenceException.
     * @param m a message describing the exception
     */
    public PersistenceException(String m) {
        super( m );
    }

    /**
     * Creates a new PersistenceException.
     * @param m a message describing the exception
     * @param code a code describing the exception
     */
    public PersistenceException(String m,
                                int code) {
        // Both the message and the code are passed to IDARBeanException unchanged.
        super( m, code );
    }
}
