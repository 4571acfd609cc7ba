package net.za.quanovex.javaconfig.utils;

/**
 * Replacement for the maker's unpublished javaconfig library: the string and number helpers the
 * project calls.
 */
public class Utils {

	/**
	 * The trimmed text as an int, or 0 when it is empty or not a whole number.
	 */
	public static int getInt(String pValue) {
		try {
			return Integer.parseInt(makeProperString(pValue));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBool(String pValue) {
		return Boolean.parseBoolean(makeProperString(pValue));
	}

	public static boolean isEmptyString(String pValue) {
		return makeProperString(pValue).length() == 0;
	}

	public static boolean isValidDouble(String pValue) {
		try {
			Double.parseDouble(makeProperString(pValue));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The text trimmed, with null as "".
	 */
	public static String makeProperString(String pValue) {
		return pValue == null ? "" : pValue.trim();
	}
}
