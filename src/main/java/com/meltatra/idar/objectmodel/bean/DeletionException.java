/*
 * Signals a failed bean deletion, passing an optional message and int status to the parent.
 */
package com.meltatra.idar.objectmodel.bean;

public class DeletionException extends IDARBeanException {

	public DeletionException() {
		super();
	}

	public DeletionException(String message) {
		super(message);
	}

	public DeletionException(String message, int status) {
		super(message, status);
	}

}
