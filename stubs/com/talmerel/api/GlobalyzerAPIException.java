/*
 * Stand-in for the maker's scan engine API (com.talmerel.api), which cannot be had: the checked
 * exception its calls throw.
 */
package com.talmerel.api;

public class GlobalyzerAPIException extends Exception {
    private static final long serialVersionUID = 1L;

    public GlobalyzerAPIException(String message) {
        super(message);
    }

    public GlobalyzerAPIException(String message, Throwable cause) {
        super(message, cause);
    }
}
