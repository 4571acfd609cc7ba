package net.za.quanovex.javaconfig.exceptions;

/**
 * Replacement for the maker's unpublished javaconfig library: data that cannot be used.
 */
public class InvalidDataException extends Exception {

	public InvalidDataException(String pMessage) {
		super(pMessage);
	}
}
