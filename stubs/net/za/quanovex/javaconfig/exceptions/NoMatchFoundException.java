package net.za.quanovex.javaconfig.exceptions;

/**
 * Replacement for the maker's unpublished javaconfig library: nothing matched what was asked for.
 */
public class NoMatchFoundException extends Exception {

	public NoMatchFoundException(String pMessage) {
		super(pMessage);
	}
}
