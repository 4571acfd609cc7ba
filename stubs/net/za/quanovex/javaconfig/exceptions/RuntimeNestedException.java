package net.za.quanovex.javaconfig.exceptions;

/**
 * Replacement for the maker's unpublished javaconfig library: an unchecked exception with an
 * optional cause.
 */
public class RuntimeNestedException extends RuntimeException {

	public RuntimeNestedException(String pMessage) {
		super(pMessage);
	}

	public RuntimeNestedException(String pMessage, Throwable pRootCause) {
		super(pMessage, pRootCause);
	}
}
