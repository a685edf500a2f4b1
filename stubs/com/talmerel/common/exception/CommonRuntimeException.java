/*
 * Stand-in for the maker's common library (com.talmerel.common), which is not available: the
 * unchecked exception its parsers throw.
 */
package com.talmerel.common.exception;

public class CommonRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CommonRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
