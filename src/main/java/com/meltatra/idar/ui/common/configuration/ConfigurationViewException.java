package com.meltatra.idar.ui.common.configuration;

/**
 * <code>ConfigurationViewException</code> is thrown by instances of
 * <code>ConfigurationView</code> instances when, for some reason, a
 * ConfigurationView cannot be initialised.
 */
public class ConfigurationViewException extends Exception {

	/**
	 * Constructs a <code>ConfigurationViewException</code> , with
	 * <code>null</code> as its error detail message.
	 */
	public ConfigurationViewException() {
		super();
	}

	/**
	 * Constructs a <code>ConfigurationViewException</code> with the
	 * specified detail message.
	 * 
	 * @param message
	 *            The detail message (which is saved for later retrieval by the
	 *            {@link java.lang.Throwable#getMessage()}method)
	 */
	public ConfigurationViewException(String message) {
		super(message);
	}

	/**
	 * Constructs a <code>ConfigurationViewException</code> with the
	 * specified detail message.
	 * 
	 * @param viewName
	 *            the signature of the class
	 * @param message
	 *            The detail message (which is saved for later retrieval by the
	 *            {@link java.lang.Throwable#getMessage()}method) An exception
	 *            being subclassed as such in the code specific to
	 *            <code>ConfigurationView</code>s' implementations should pass
	 *            there message body up using the following signature. for the
	 *            super class constructor
	 * 
	 * super(className, message)
	 */
	public ConfigurationViewException(String viewName, String message) {
		// Only the message goes to Throwable. The view name is kept apart and does not appear in
		// getMessage().
		super(message);
		this.viewName = viewName;
	}

	/**
	 * Return the signature of the <code>ConfigurationView</code> instance
	 * thatreturned this exception.
	 */
	public String getViewName() {
		// Returns an empty string for exceptions built without a view name.
		return viewName;
	}

	/**
	 * The empty default keeps getViewName non-null for the constructors that take no view name.
	 */
	String viewName = "";
}
