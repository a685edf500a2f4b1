package com.talmerel.lite.exceptions;

/**
 * This Exception is to be thrown when there is a logical problem with a
 * lexically valid attribute value.
 */
public class BadAttributeValueException extends Exception {
	/**
	 * Fixed serial version so serialized instances stay readable while the class's serial form is
	 * unchanged.
	 */
	private static final long serialVersionUID = -8515448915533812038L;

	public BadAttributeValueException() {}

	public BadAttributeValueException(String message) {
		super(message);
	}

	public BadAttributeValueException(Throwable cause) {
		super(cause);
	}

	public BadAttributeValueException(String message, Throwable cause) {
		super(message, cause);
	}

}
