package net.za.quanovex.javaconfig.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Replacement for the maker's unpublished javaconfig library: typed reads of the column values in
 * a row of DBLayer.queryDatabase.
 */
public class MapUtils {

	/**
	 * With pEmptyIfNull, a null column gives "".
	 */
	public static String getMapValueAsString(Map pMap, String pKey, boolean pEmptyIfNull) {
		Object vValue = pMap.get(pKey);
		return vValue == null ? (pEmptyIfNull ? "" : null) : vValue.toString();
	}

	public static Integer getMapValueAsInteger(Map pMap, String pKey) {
		Number vValue = (Number)pMap.get(pKey);
		return vValue == null ? null : Integer.valueOf(vValue.intValue());
	}

	public static Double getMapValueAsDouble(Map pMap, String pKey) {
		Number vValue = (Number)pMap.get(pKey);
		return vValue == null ? null : Double.valueOf(vValue.doubleValue());
	}

	public static Timestamp getMapValueAsSQLTimestamp(Map pMap, String pKey) {
		return (Timestamp)pMap.get(pKey);
	}

	public static Time getMapValueAsSQLTime(Map pMap, String pKey) {
		return (Time)pMap.get(pKey);
	}

	/**
	 * "T" is true and "F" false; a null column gives pDefault.
	 */
	public static Boolean getMapValueAsBooleanFromTF(Map pMap, String pKey, Boolean pDefault) {
		String vValue = getMapValueAsString(pMap, pKey, false);
		return vValue == null ? pDefault : Boolean.valueOf("T".equalsIgnoreCase(vValue.trim()));
	}
}
