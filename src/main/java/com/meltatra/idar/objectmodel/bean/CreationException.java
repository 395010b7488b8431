/*
 * Signals a failed bean creation, passing an optional message and int status to the parent.
 */
package com.meltatra.idar.objectmodel.bean;

public class CreationException extends IDARBeanException {

	public CreationException() {
		super();
	}

	public CreationException(String message) {
		super(message);
	}

	public CreationException(String message, int status) {
		super(message, status);
	}

}
