package za.co.quanovex.aquatronica.graphing;

import static org.junit.jupiter.api.Assertions.*;
import static za.co.quanovex.aquatronica.TestDatabase.insert;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import za.co.quanovex.aquatronica.AquatronicaInterface;
import za.co.quanovex.aquatronica.PowerUnitPlug;
import za.co.quanovex.aquatronica.Tank;
import za.co.quanovex.aquatronica.TestDatabase;
import za.co.quanovex.aquatronica.WaterParameter;
import za.co.quanovex.aquatronica.WaterParameterData;
import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;

/**
 * The charts Graphing opens as MainForm asks for them, read back from their window (default
 * settings: a 5 minute interval threshold and a Minute resolution). Needs a display (xvfb-run);
 * the timeout fails a test held by a "No data was found" message.
 */
@Timeout(60)
public class GraphingTest {

	private static final String SENSOR = "insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)";
	private Configuration mConfiguration;
	/**
	 * Owner of every dialog Graphing opens; shownChart reads its owned windows, and it is disposed
	 * after each test.
	 */
	private final JFrame mOwner = new JFrame();
	/**
	 * The range spans every reading below, all of which fall on day 10.
	 */
	private final Date mFrom = at(1, 0, 0);
	private final Date mTo = at(20, 0, 0);

	@BeforeEach
	void start() throws Exception {
		mConfiguration = TestDatabase.startEmbedded();
	}

	@AfterEach
	void stop() {
		mOwner.dispose();
	}

	private static Date at(int pDay, int pHour, int pMinute) {
		// Month index 0 is January, and the time is in the default time zone.
		return new GregorianCalendar(2024, 0, pDay, pHour, pMinute).getTime();
	}

	/** The chart of the window Graphing opened last. */
	private JFreeChart shownChart() {
		Window[] vWindows = mOwner.getOwnedWindows();
		// A dialog that was never made visible fails here instead of giving its chart.
		assertTrue(vWindows[vWindows.length - 1].isVisible());
		return ((ChartPanel)((JDialog)vWindows[vWindows.length - 1]).getContentPane()).getChart();
	}

	/** The values of the dataset's only series; null where the line breaks. */
	private static List<Number> values(XYDataset pDataset) {
		// A second series fails the test rather than being ignored.
		assertEquals(1, pDataset.getSeriesCount());
		List<Number> vValues = new ArrayList<Number>();
		for (int i = 0; i < pDataset.getItemCount(0); i++) {
			// getY gives null for the item that breaks the line.
			vValues.add(pDataset.getY(0, i));
		}
		return vValues;
	}

	@Test
	void sensorGraphBreaksAtGapsAndGivesDiscreteStatesLevels() throws Exception {
		insert(SENSOR, "Temp", "25.1 C", 0, at(10, 10, 0));
		insert(SENSOR, "Temp", "25.3 C", 0, at(10, 10, 5));
		// This reading has no number, so the graph skips it rather than breaking there.
		insert(SENSOR, "Temp", "---", 0, at(10, 10, 8));
		insert(SENSOR, "Temp", "25.6 C", 0, at(10, 10, 10));
		insert(SENSOR, "Temp", "26.0 C", 0, at(10, 10, 30));
		insert(SENSOR, "Door", "Open", 0, at(10, 10, 0));
		insert(SENSOR, "Door", "Closed", 0, at(10, 10, 5));
		insert(SENSOR, "Door", "Open", 0, at(10, 10, 10));

		// A numeric sensor skips the reading that is no number; the 20 minutes after 10:10 get a
		// null at 10:11.
		new Graphing(mOwner, mConfiguration).graphSensorData("Temp", mFrom, mTo);
		XYDataset vData = shownChart().getXYPlot().getDataset();
		// With the 10:08 reading skipped, 10:05 to 10:10 is 5 minutes, not above the threshold, so
		// no break there; 10:10 to 10:30 is 20 minutes, so a null goes between them.
		assertEquals(Arrays.asList(25.1, 25.3, 25.6, null, 26.0), values(vData));
		// Item 3 is the null; its x value is one Minute step after 10:10, in milliseconds.
		assertEquals(at(10, 10, 11).getTime(), vData.getXValue(0, 3));

		// A sensor without numbers is discrete: its states in alphabetical order are the levels.
		new Graphing(mOwner, mConfiguration).graphSensorData("Door", mFrom, mTo);
		XYPlot vPlot = shownChart().getXYPlot();
		// Each state's level is its index in alphabetical order: Closed is 0 and Open is 1.
		assertEquals(List.of(1.0, 0.0, 1.0), values(vPlot.getDataset()));
		assertArrayEquals(new String[] { "Closed", "Open" }, ((SymbolAxis)vPlot.getRangeAxis()).getSymbols());
	}

	@Test
	void overlayDateAxisCoversEveryItem() throws Exception {
		// Calcium captured by hand from 09:50 to 10:30 (a line never broken), the light on from
		// 10:00 to 10:05 and the temperature, the last item, from 10:10 to 10:15.
		Tank vTank = new Tank("Reef");
		AquatronicaInterface vAI = new AquatronicaInterface(mConfiguration);
		// The tank is saved before the water parameters that refer to it.
		vAI.saveTank(vTank);
		vAI.saveWaterParameters(List.of(new WaterParameter(at(10, 9, 50), "Calcium", 420, vTank)));
		vAI.saveWaterParameters(List.of(new WaterParameter(at(10, 10, 30), "Calcium", 440, vTank)));
		insert("insert into powerunit (pu_unit_id, pu_name, pu_timestamp) values (?,?,?)", 1, "PU1", at(10, 10, 0));
		String vPlug = "insert into plug (pl_pu_id, pl_plug_id, pl_name, pl_status, pl_timestamp) values (?,?,?,?,?)";
		// A status of 128 should show as 1 in the plug subplot, and 0 as 0.
		insert(vPlug, 1, 2, "Light", 128, at(10, 10, 0));
		insert(vPlug, 1, 2, "Light", 0, at(10, 10, 5));
		insert(SENSOR, "Temp", "25.1 C", 0, at(10, 10, 10));
		insert(SENSOR, "Temp", "25.3 C", 0, at(10, 10, 15));

		// The subplots come in the order of this list: water parameter, plug, sensor.
		new Graphing(mOwner, mConfiguration).graphData(List.of(new WaterParameterData(WaterParameterType.Calcium, vTank), new PowerUnitPlug("PU1", "Light"), "Temp"), mFrom, mTo);
		CombinedDomainXYPlot vPlot = (CombinedDomainXYPlot)shownChart().getPlot();
		List<?> vSubplots = vPlot.getSubplots();
		// Calcium values come back as Doubles, so 420.0 here and not 420.
		assertEquals(List.of(420.0, 440.0), values(((XYPlot)vSubplots.get(0)).getDataset()));
		// The plug values are Integers; List.of(1.0, 0.0) would not be equal to them.
		assertEquals(List.of(1, 0), values(((XYPlot)vSubplots.get(1)).getDataset()));
		assertEquals(List.of(25.1, 25.3), values(((XYPlot)vSubplots.get(2)).getDataset()));
		for (Object vSubplot : vSubplots) {
			XYDataset vData = ((XYPlot)vSubplot).getDataset();
			for (int i = 0; i < vData.getItemCount(0); i++) {
				// The calcium points at 09:50 and 10:30 test both ends of the shared axis, and the
				// temperature, as the last item, tests that later items still widen it.
				assertTrue(vPlot.getDomainAxis().getRange().contains(vData.getXValue(0, i)), vData.getSeriesKey(0) + " item " + i);
			}
		}
	}
}
