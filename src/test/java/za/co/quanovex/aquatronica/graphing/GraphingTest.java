package za.co.quanovex.aquatronica.graphing;

import static org.junit.jupiter.api.Assertions.*;
import static za.co.quanovex.aquatronica.TestDatabase.insert;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.za.quanovex.javaconfig.utils.MutableBoolean;

import org.jfree.chart.axis.SymbolAxis;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.quanovex.aquatronica.AquatronicaInterface;
import za.co.quanovex.aquatronica.PowerUnitPlug;
import za.co.quanovex.aquatronica.Tank;
import za.co.quanovex.aquatronica.TestDatabase;
import za.co.quanovex.aquatronica.WaterParameter;
import za.co.quanovex.aquatronica.WaterParameterData;
import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;
import za.co.quanovex.aquatronica.config.MutableConfiguration;

/**
 * The time series of the charts, built from stored readings (default settings: a 5 minute
 * interval threshold and a Minute resolution).
 */
public class GraphingTest {

	private Configuration mConfiguration;
	private final Date mFrom = at(1, 0, 0);
	private final Date mTo = at(20, 0, 0);

	@BeforeEach
	void start() throws Exception {
		mConfiguration = TestDatabase.startEmbedded();
	}

	private static Date at(int pDay, int pHour, int pMinute) {
		return new GregorianCalendar(2024, 0, pDay, pHour, pMinute).getTime();
	}

	private static TimeSeries onlySeries(TimeSeriesCollection pCollection) {
		assertEquals(1, pCollection.getSeriesCount());
		return pCollection.getSeries(0);
	}

	@Test
	void sensorSeriesBreaksAtGapsAndGivesDiscreteStatesLevels() throws Exception {
		String vSensor = "insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,0,?)";
		insert(vSensor, "Temp", "25.1 C", at(10, 10, 0));
		insert(vSensor, "Temp", "25.3 C", at(10, 10, 5));
		insert(vSensor, "Temp", "---", at(10, 10, 8));
		insert(vSensor, "Temp", "25.6 C", at(10, 10, 10));
		insert(vSensor, "Temp", "26.0 C", at(10, 10, 30));
		insert(vSensor, "Door", "Open", at(10, 10, 0));
		insert(vSensor, "Door", "Closed", at(10, 10, 5));
		insert(vSensor, "Door", "Open", at(10, 10, 10));
		GraphingBase vGraphing = new GraphingBase(null, mConfiguration);

		// A numeric sensor skips the reading that is no number; the 20 minutes after 10:10 get a
		// null at 10:11.
		MutableBoolean vDiscrete = new MutableBoolean(true);
		TimeSeries vSeries = onlySeries(vGraphing.createTimeSeries("Temp", mFrom, mTo, vDiscrete));
		assertFalse(vDiscrete.getBoolean());
		assertEquals(5, vSeries.getItemCount());
		assertEquals(25.6, vSeries.getValue(new Minute(at(10, 10, 10))).doubleValue(), 1e-9);
		assertEquals(new Minute(at(10, 10, 11)), vSeries.getTimePeriod(3));
		assertNull(vSeries.getValue(3));
		assertEquals(26.0, vSeries.getValue(4).doubleValue(), 1e-9);

		// A sensor without numbers is discrete: its states in alphabetical order are the levels.
		vSeries = onlySeries(vGraphing.createTimeSeries("Door", mFrom, mTo, vDiscrete));
		assertTrue(vDiscrete.getBoolean());
		assertEquals(List.of(1.0, 0.0, 1.0), List.of(vSeries.getValue(0).doubleValue(), vSeries.getValue(1).doubleValue(), vSeries.getValue(2).doubleValue()));
		assertArrayEquals(new String[] { "Closed", "Open" }, ((SymbolAxis)vGraphing.createPlugBarRangeAxis("Door")).getSymbols());

		// An hour resolution keeps one item per hour, with the hour's last reading.
		MutableConfiguration vHourly = new MutableConfiguration();
		vHourly.setXAxisResolution("Hour");
		vHourly.setGraphIntervalThreshold(60);
		vSeries = onlySeries(new GraphingBase(null, vHourly).createTimeSeries("Temp", mFrom, mTo, vDiscrete));
		assertEquals(1, vSeries.getItemCount());
		assertEquals(new Hour(at(10, 10, 0)), vSeries.getTimePeriod(0));
		assertEquals(26.0, vSeries.getValue(0).doubleValue(), 1e-9);
	}

	@Test
	void plugAndWaterParameterSeries() {
		insert("insert into powerunit (pu_unit_id, pu_name, pu_timestamp) values (1, 'PU1', ?)", at(10, 10, 0));
		String vPlug = "insert into plug (pl_pu_id, pl_plug_id, pl_name, pl_status, pl_timestamp) values (1, 2, 'Light', ?, ?)";
		insert(vPlug, 128, at(10, 10, 0));
		insert(vPlug, 0, at(10, 10, 5));
		Tank vTank = new Tank("Reef");
		AquatronicaInterface vAI = new AquatronicaInterface(mConfiguration);
		vAI.saveTank(vTank);
		vAI.saveWaterParameters(List.of(new WaterParameter(at(10, 9, 0), "pH", 8.1, vTank)));
		vAI.saveWaterParameters(List.of(new WaterParameter(at(13, 9, 0), "pH", 8.3, vTank)));
		GraphingBase vGraphing = new GraphingBase(null, mConfiguration);

		TimeSeries vSeries = onlySeries(vGraphing.createTimeSeries(new PowerUnitPlug("PU1", "Light"), mFrom, mTo));
		assertEquals(1.0, vSeries.getValue(0).doubleValue());
		assertEquals(0.0, vSeries.getValue(1).doubleValue());

		// Hand-captured readings days apart stay joined.
		WaterParameterData vPH = new WaterParameterData(WaterParameterType.pH, vTank);
		vSeries = onlySeries(vGraphing.createTimeSeries(vPH, mFrom, mTo));
		assertEquals(2, vSeries.getItemCount());
		assertEquals(8.3, vSeries.getValue(1).doubleValue(), 1e-9);

		// No readings in the range: no series, which Graphing reports as "No data was found".
		assertEquals(0, vGraphing.createTimeSeries(vPH, mFrom, at(2, 0, 0)).getSeriesCount());
	}
}
