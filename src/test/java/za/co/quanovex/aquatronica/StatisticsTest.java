/*
 * Stores sensor and plug readings with TestDatabase.insert, opens SensorStatisticsForm and
 * PlugDutyCycleForm on a date range, and reads the results back from their private labels. Each
 * form has filled its labels by the time its constructor returns, so it is disposed at once and
 * read afterwards.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;
import static za.co.quanovex.aquatronica.TestDatabase.insert;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.quanovex.aquatronica.config.Configuration;

/**
 * SensorStatisticsForm and PlugDutyCycleForm opened on stored readings, read back from the labels
 * they fill. Needs a display (xvfb-run).
 */
public class StatisticsTest {

	private Configuration mConfiguration;
	/**
	 * The range from the 1st to the 20th covers every reading stored below.
	 */
	private final Date mFrom = at(1, 0, 0);
	private final Date mTo = at(20, 0, 0);

	@BeforeEach
	void start() throws Exception {
		mConfiguration = TestDatabase.startEmbedded();
	}

	private static Date at(int pDay, int pHour, int pMinute) {
		// In GregorianCalendar month index 0 is January.
		return new GregorianCalendar(2024, 0, pDay, pHour, pMinute).getTime();
	}

	private static String label(JDialog pForm, String pName) throws Exception {
		// Looks the field up on the form's own class, which works because these forms are not
		// subclassed.
		Field vField = pForm.getClass().getDeclaredField(pName);
		vField.setAccessible(true);
		return ((JLabel)vField.get(pForm)).getText();
	}

	@Test
	void sensorStatisticsOfTheNumericReadings() throws Exception {
		// Value i is stored at hour i of the 10th. ERR is skipped and 1.0 C reads as 1, leaving 4
		// 1 3 100 2 6 5 7: sum 128, mean 16.
		String[] vValues = { "4", "1.0 C", "3", "100", "ERR", "2", "6", "5", "7" };
		for (int i = 0; i < vValues.length; i++) {
			insert("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)", "Temp", vValues[i], 0, at(10, i, 0));
		}

		SensorStatisticsForm vForm = new SensorStatisticsForm((Frame)null, mConfiguration, "Temp", mFrom, mTo);
		vForm.dispose();
		assertEquals("16.00", label(vForm, "mLabelMean"));
		// Sorted 1 2 | 3 4 5 6 | 7 100: the middle half.
		assertEquals("4.50", label(vForm, "mLabelInterquartileMean"));
		// 100 is at index 3, so 03:00; 1 is at index 1, so 01:00.
		assertEquals("100.00 on 2024-01-10 03:00", label(vForm, "mLabelMaximum"));
		assertEquals("1.00 on 2024-01-10 01:00", label(vForm, "mLabelMinimum"));
		// Squared deviations from 16 are 144, 225, 169, 7056, 196, 100, 121 and 81, summing to
		// 8092. Divided by the count of 8 that gives 1011.50, whose square root is 31.80409.
		assertEquals("1011.50", label(vForm, "mLabelVariance"));
		assertEquals("31.80409", label(vForm, "mLabelStandardDeviation"));
	}

	@Test
	void plugTimeOnAndOffPerDay() throws Exception {
		insert("insert into powerunit (pu_unit_id, pu_name, pu_timestamp) values (?,?,?)", 1, "PU1", mFrom);
		// On from the 1st 22:00 to the 4th 01:30 except the 2nd 06:00-18:00 and the 3rd 00:00-06:00:
		// the 2nd and 3rd are whole days.
		Object[][] vReadings = { { 128, at(1, 22, 0) }, { 0, at(2, 6, 0) }, { 128, at(2, 18, 0) }, { 0, at(3, 0, 0) }, { 128, at(3, 6, 0) }, { 0, at(4, 1, 30) } };
		// Status 128 starts an on period and 0 an off period, each lasting until the next reading.
		for (Object[] vReading : vReadings) {
			insert("insert into plug (pl_pu_id, pl_plug_id, pl_name, pl_status, pl_timestamp) values (?,?,?,?,?)", 1, 2, "Light", vReading[0], vReading[1]);
		}
		PowerUnitPlug vPlug = new PowerUnitPlug("PU1", "Light");

		PlugDutyCycleForm vForm = new PlugDutyCycleForm((Frame)null, mConfiguration, vPlug, mFrom, mTo);
		vForm.dispose();
		// On totals 8 h + 6 h + 19 h 30 min = 33 h 30 min, and off 12 h + 6 h = 18 h. The whole
		// days are the 2nd (12 h on, 12 h off) and the 3rd (18 h on, 6 h off), giving averages of
		// 15 h on and 9 h off; the maxima and minima fall on those two days.
		assertEquals("33 hours, 30 minutes", label(vForm, "mLabelTotalTimeOn"));
		assertEquals("18 hours, 0 minutes", label(vForm, "mLabelTotalTimeOff"));
		assertEquals("15 hours, 0 minutes", label(vForm, "mLabelAverageOnTime"));
		assertEquals("9 hours, 0 minutes", label(vForm, "mLabelAverageOffTime"));
		assertEquals("18 hours, 0 minutes on 2024-01-03", label(vForm, "mLabelMaximumOnTime"));
		assertEquals("12 hours, 0 minutes on 2024-01-02", label(vForm, "mLabelMaximumOffTime"));
		assertEquals("12 hours, 0 minutes on 2024-01-02", label(vForm, "mLabelMinimumOnTime"));
		assertEquals("6 hours, 0 minutes on 2024-01-03", label(vForm, "mLabelMinimumOffTime"));

		// From the 2nd 05:00 to the 3rd 05:00 the readings (06:00 to 00:00) cover no whole day.
		vForm = new PlugDutyCycleForm((Frame)null, mConfiguration, vPlug, at(2, 5, 0), at(3, 5, 0));
		vForm.dispose();
		// Only 18:00 to 00:00 counts as on; the hour before the 06:00 reading is not counted. With
		// no whole day in range, the per-day labels read Insufficient Data.
		assertEquals("6 hours, 0 minutes", label(vForm, "mLabelTotalTimeOn"));
		assertEquals("<Insufficient Data>", label(vForm, "mLabelMaximumOnTime"));
		assertEquals("<Insufficient Data>", label(vForm, "mLabelMinimumOffTime"));
	}
}
