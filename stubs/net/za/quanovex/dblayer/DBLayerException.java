package net.za.quanovex.dblayer;

import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

/**
 * Replacement for the maker's unpublished dblayer library: a failed database call.
 */
public class DBLayerException extends RuntimeNestedException {

	public DBLayerException(String pMessage, Throwable pRootCause) {
		super(pMessage, pRootCause);
	}
}
