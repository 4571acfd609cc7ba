/*
 * Exception type that passes a message, and optionally a root cause, straight to
 * RuntimeNestedException's constructors.
 */
package za.co.quanovex.aquatronica.helpers;

import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

public class DBPatchingFailedException extends RuntimeNestedException {

	public DBPatchingFailedException(String pMessage) {
		super(pMessage);
	}

	/**
	 * The root cause is handed to the parent with the message.
	 */
	public DBPatchingFailedException(String pMessage, Throwable pRootCause) {
		super(pMessage, pRootCause);
	}

}
