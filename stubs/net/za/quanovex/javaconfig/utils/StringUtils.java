package net.za.quanovex.javaconfig.utils;

import java.text.DecimalFormat;

/**
 * Replacement for the maker's unpublished javaconfig library: number formatting.
 */
public class StringUtils {

	public static String formatDecimal(Double pValue, String pPattern) {
		return new DecimalFormat(pPattern).format(pValue);
	}
}
