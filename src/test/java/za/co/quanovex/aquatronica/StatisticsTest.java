package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;
import static za.co.quanovex.aquatronica.TestDatabase.insert;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The figures of SensorStatisticsForm and PlugDutyCycleForm, from stored readings.
 */
public class StatisticsTest {

	private AquatronicaInterface mAI;
	private final Date mFrom = at(1, 0);
	private final Date mTo = at(20, 0);

	@BeforeEach
	void start() throws Exception {
		mAI = new AquatronicaInterface(TestDatabase.startEmbedded());
	}

	private static Date at(int pDay, int pHour) {
		return new GregorianCalendar(2024, 0, pDay, pHour, 0).getTime();
	}

	@Test
	void sensorStatisticsOfTheNumericReadings() {
		String[] vValues = { "4", "1.0 C", "3", "100", "ERR", "2", "6", "5", "7" };
		for (int i = 0; i < vValues.length; i++) {
			insert("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values ('Temp',?,0,?)", vValues[i], at(10, i));
		}

		assertEquals(16.0, mAI.calculateMeanSensorValue("Temp", mFrom, mTo), 1e-9);
		// Sorted 1 2 | 3 4 5 6 | 7 100: the middle half.
		assertEquals(4.5, mAI.calculateInterquartileMeanSensorValue("Temp", mFrom, mTo), 1e-9);
		AquatronicaInterface.ResultOnDate vMaximum = mAI.calculateMaximumSensorValue("Temp", mFrom, mTo);
		assertEquals(100.0, vMaximum.getValue());
		assertEquals(at(10, 3), vMaximum.getDate());
		AquatronicaInterface.ResultOnDate vMinimum = mAI.calculateMinimumSensorValue("Temp", mFrom, mTo);
		assertEquals(1.0, vMinimum.getValue());
		assertEquals(at(10, 1), vMinimum.getDate());
		assertEquals(1011.5, mAI.calculateVarianceSensorValue("Temp", mFrom, mTo), 1e-9);
		assertEquals(Math.sqrt(1011.5), mAI.calculateStandardDeviationSensorValue("Temp", mFrom, mTo), 1e-9);
	}

	@Test
	void plugMinutesOnAndOffPerDay() {
		insert("insert into powerunit (pu_unit_id, pu_name, pu_timestamp) values (1, 'PU1', ?)", at(1, 0));
		// On from the 1st 22:00 to the 4th 01:00 except the 2nd 06:00-18:00 and the 3rd 00:00-06:00:
		// the 2nd and 3rd are whole days.
		Object[][] vReadings = { { 128, at(1, 22) }, { 0, at(2, 6) }, { 128, at(2, 18) }, { 0, at(3, 0) }, { 128, at(3, 6) }, { 0, at(4, 1) } };
		for (Object[] vReading : vReadings) {
			insert("insert into plug (pl_pu_id, pl_plug_id, pl_name, pl_status, pl_timestamp) values (1, 2, 'Light', ?, ?)", vReading);
		}
		PowerUnitPlug vPlug = new PowerUnitPlug("PU1", "Light");

		assertEquals(1980.0, mAI.calculateTotalOnTime(vPlug, mFrom, mTo), 1e-9);
		assertEquals(1080.0, mAI.calculateTotalOffTime(vPlug, mFrom, mTo), 1e-9);
		assertEquals(900.0, mAI.calculateAverageOnTimePerDay(vPlug, mFrom, mTo), 1e-9);
		assertEquals(540.0, mAI.calculateAverageOffTimePerDay(vPlug, mFrom, mTo), 1e-9);
		assertEquals(1080.0, mAI.calculateMaximumOnTimePerDay(vPlug, mFrom, mTo).getValue(), 1e-9);
		assertEquals(at(3, 0), mAI.calculateMaximumOnTimePerDay(vPlug, mFrom, mTo).getDate());
		assertEquals(720.0, mAI.calculateMinimumOnTimePerDay(vPlug, mFrom, mTo).getValue(), 1e-9);
		assertEquals(at(2, 0), mAI.calculateMinimumOnTimePerDay(vPlug, mFrom, mTo).getDate());
		assertEquals(at(2, 0), mAI.calculateMaximumOffTimePerDay(vPlug, mFrom, mTo).getDate());
		assertEquals(360.0, mAI.calculateMinimumOffTimePerDay(vPlug, mFrom, mTo).getValue(), 1e-9);

		// From the 2nd 05:00 to the 3rd 05:00 the readings (06:00 to 00:00) cover no whole day.
		assertEquals(360.0, mAI.calculateTotalOnTime(vPlug, at(2, 5), at(3, 5)), 1e-9);
		assertNull(mAI.calculateMaximumOnTimePerDay(vPlug, at(2, 5), at(3, 5)).getDate());
		assertNull(mAI.calculateMinimumOffTimePerDay(vPlug, at(2, 5), at(3, 5)).getDate());
	}
}
