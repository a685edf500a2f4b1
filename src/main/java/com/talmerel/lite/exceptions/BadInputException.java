package com.talmerel.lite.exceptions;

/**
 * This unchecked Exception is to be thrown when a method is given input it
 * can not work with, such as a null argument.
 */
public class BadInputException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BadInputException(String message) {
		super(message);
	}
}
