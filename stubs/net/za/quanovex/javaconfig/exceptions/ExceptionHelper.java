package net.za.quanovex.javaconfig.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Replacement for the maker's unpublished javaconfig library: a throwable's stack trace, causes
 * included, as text.
 */
public class ExceptionHelper {

	public static String getFullStackTrace(Throwable pThrowable) {
		StringWriter vWriter = new StringWriter();
		pThrowable.printStackTrace(new PrintWriter(vWriter));
		return vWriter.toString();
	}
}
