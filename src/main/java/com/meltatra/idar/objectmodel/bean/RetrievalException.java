package com.meltatra.idar.objectmodel.bean;

/**
 * Thrown when a managed bean cannot be retrieved.
 */
public class RetrievalException extends IDARBeanException {
    /**
     * Creates a new RetrievalException.
     */
    public RetrievalException() {
        super();
    }

    /**
     * Creates a new RetrievalException.
     * @param m a message describing the exception
     */
    public RetrievalException(String m) {
        super( m );
    }

    /**
     * Creates a new RetrievalException.
     * @param m a message describing the exception
     * @param code a code describing the exception
     */
    public RetrievalException(String m,
                              int code) {
        // Both the message and the code are passed to IDARBeanException unchanged.
        super( m, code );
    }
}
