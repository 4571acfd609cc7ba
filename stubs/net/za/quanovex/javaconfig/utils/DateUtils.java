package net.za.quanovex.javaconfig.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Replacement for the maker's unpublished javaconfig library: date arithmetic and time unit
 * conversion.
 */
public class DateUtils {

	/** Units of convertTime: 1 milliseconds, 2 seconds, 3 minutes, 4 hours. */
	private static final long[] UNIT_MILLIS = { 0, 1, 1000, 60 * 1000, 60 * 60 * 1000 };

	public static Date add(Date pDate, int pCalendarField, int pAmount) {
		Calendar vCalendar = Calendar.getInstance();
		vCalendar.setTime(pDate);
		vCalendar.add(pCalendarField, pAmount);
		return vCalendar.getTime();
	}

	public static Date makeStartOfDay(Date pDate) {
		return setTimeOfDay(pDate, 0, 0, 0, 0);
	}

	public static Date makeEndOfDay(Date pDate) {
		return setTimeOfDay(pDate, 23, 59, 59, 999);
	}

	private static Date setTimeOfDay(Date pDate, int pHour, int pMinute, int pSecond, int pMillis) {
		Calendar vCalendar = Calendar.getInstance();
		vCalendar.setTime(pDate);
		vCalendar.set(Calendar.HOUR_OF_DAY, pHour);
		vCalendar.set(Calendar.MINUTE, pMinute);
		vCalendar.set(Calendar.SECOND, pSecond);
		vCalendar.set(Calendar.MILLISECOND, pMillis);
		return vCalendar.getTime();
	}

	/**
	 * Converts pValue from one unit to another, e.g. convertTime(15, 2, 1) is 15 seconds in
	 * milliseconds: 15000.
	 */
	public static double convertTime(double pValue, int pFromUnit, int pToUnit) {
		return pValue * UNIT_MILLIS[pFromUnit] / UNIT_MILLIS[pToUnit];
	}
}
