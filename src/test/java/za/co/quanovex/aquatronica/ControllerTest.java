/*
 * Drives AquatronicaInterface end to end against a local module server that serves whatever
 * ethernet-module.txt holds. start() writes that file, starts the server and an embedded database,
 * and saves a configuration pointing at the server before the shared interface is built, since the
 * interface is given a new Configuration after save(). The tests share mAI and the data file; the
 * sampling test rewrites the Level reading and puts "OK" back in its finally block, so the other
 * tests sample the first contents.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.MutableConfiguration;
import za.co.quanovex.aquatronica.helpers.StatusCallback;
import za.co.quanovex.aquatronica.standin.EthernetModuleStandIn;

/**
 * The controller jobs through AquatronicaInterface, against the ethernet module stand-in on a free
 * loopback port.
 */
public class ControllerTest {

	/**
	 * Relative to the working directory; writeData replaces it while the server runs.
	 */
	private static final File DATA = new File("ethernet-module.txt");
	private static EthernetModuleStandIn mStandIn;
	private static AquatronicaInterface mAI;

	@BeforeAll
	static void start() throws Exception {
		writeData("OK");
		// Port 0 lets the server take any free port, which getPort() then hands to the
		// configuration.
		mStandIn = new EthernetModuleStandIn(0, "secret", DATA);
		TestDatabase.startEmbedded();
		MutableConfiguration vConfiguration = new MutableConfiguration();
		vConfiguration.setIP("127.0.0.1");
		vConfiguration.setPort(mStandIn.getPort());
		vConfiguration.setPassword("secret");
		vConfiguration.setDiscreteInterval(6);
		vConfiguration.save();
		mAI = new AquatronicaInterface(new Configuration());
	}

	@AfterAll
	static void stop() {
		mStandIn.stop();
	}

	/** Written aside and moved in, so the stand-in never reads a half-written file. */
	private static void writeData(String pLevel) throws Exception {
		Path vNew = Files.writeString(Path.of("ethernet-module.new"), "sensor|Temperature|25.4 °C|0\n" +
										 "sensor|pH|8.62 pH|1\n" +
										 "sensor|Level|" + pLevel + "|0\n" +
										 "powerunit|3|PU1\n" +
										 "plug|1|Lights|138\n" +
										 "plug|2|Heater|90\n" +
										 "plug|3||128\n");
		Files.move(vNew, DATA.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	@Test
	void sampleIsReported() throws Exception {
		// PU1 has ID 3 because the file's powerunit line gives it 3.
		AquatronicaSample vSample = mAI.sample();
		assertEquals(3, vSample.getPowerUnitSample().get("PU1").getPowerUnitID());
		// pH carries status code 1 in the file and is reported as Alarm, the others carry 0 and
		// read Normal; plug 3 has an empty name and shows as <Not Named>.
		assertEquals("Sensor Data:\n" +
					 "============\n" +
					 "Temperature 25.4 °C - Normal\n" +
					 "pH 8.62 pH - Alarm\n" +
					 "Level OK - Normal\n" +
					 "\n" +
					 "Plug Data:\n" +
					 "==========\n" +
					 "PU1\n" +
					 "   Lights, State: On, Program: Timer Program, Plug Override: Auto\n" +
					 "   Heater, State: Off, Program: Temperature Sensor Program, Plug Override: Auto\n" +
					 "   <Not Named>, State: On, Plug Override: Auto\n" +
					 "End of report.\n",
					 mAI.createReport(vSample));
	}

	@Test
	void plugStatusIsSetWithThePassword() throws Exception {
		List<String> vStatus = new ArrayList<String>();
		// Each status text is recorded, with " (error)" added when flagged, so the assertions can
		// check the latest entry.
		StatusCallback vCallback = (pText, pError) -> vStatus.add(pText + (pError ? " (error)" : ""));

		mAI.setPlugStatus(3, 2, PlugData.OverridePlugState.ForcedOn, vCallback);
		assertEquals("Plug Status Updated", vStatus.get(vStatus.size() - 1));
		assertEquals("248", plugStatus(2));
		mAI.setPlugStatus(3, 1, PlugData.OverridePlugState.ForcedOff, vCallback);
		assertEquals("120", plugStatus(1));
		// Auto returns plug 2 to the file's 90, so the override does not stick.
		mAI.setPlugStatus(3, 2, PlugData.OverridePlugState.Auto, vCallback);
		assertEquals("90", plugStatus(2));
		// Resets plug 1 so the failed login below can be checked against the file's 138.
		mAI.setPlugStatus(3, 1, PlugData.OverridePlugState.Auto, vCallback);

		MutableConfiguration vWrong = new MutableConfiguration();
		vWrong.setPassword("guess");
		// A wrong password both throws and reports through the callback, and plug 1 must keep its
		// 138.
		RuntimeException vError = assertThrows(RuntimeException.class, () -> new AquatronicaInterface(vWrong).setPlugStatus(3, 1, PlugData.OverridePlugState.ForcedOff, vCallback));
		assertEquals("Login Denied - Password invalid?", vError.getMessage());
		assertEquals("Could not log in: Login Denied - Password invalid? (error)", vStatus.get(vStatus.size() - 1));
		assertEquals("138", plugStatus(1));
	}

	private String plugStatus(int pPlugID) throws Exception {
		return mAI.sample().getPowerUnitSample().get("PU1").getPlugSample().get(pPlugID).getStatus();
	}

	@Test
	void samplingStoresARoundThenDiscreteChanges() throws Exception {
		// Starts a second early so readings stored by the first round fall inside the queried
		// range.
		Date vFrom = new Date(System.currentTimeMillis() - 1000);
		List<String> vStatus = new ArrayList<String>();
		AquatronicaInterface.SampleThread vThread = mAI.startSampling((pText, pError) -> vStatus.add(pText));
		try {
			// The single Heater row shows the first round has been stored.
			waitFor(() -> mAI.getPlugData(new PowerUnitPlug("PU1", "Heater"), vFrom, new Date()).size() == 1);
			assertEquals("25.4", mAI.getSensorData("Temperature", vFrom, new Date()).get(0).getValue());
			assertEquals(1, mAI.getSensorData("pH", vFrom, new Date()).get(0).getStatusCode());
			assertFalse(mAI.getPlugData(new PowerUnitPlug("PU1", "Heater"), vFrom, new Date()).get(0).isOn());

			// The next round, a discrete interval later, stores only the changed discrete sensor:
			// its old value and its new one.
			writeData("LOW");
			waitFor(() -> mAI.getSensorData("Level", vFrom, new Date()).size() == 3);
			List<SensorData> vLevel = mAI.getSensorData("Level", vFrom, new Date());
			assertEquals(List.of("OK", "OK", "LOW"), vLevel.stream().map(SensorData::getValue).toList());
			// Temperature did not change, so the second round added no row for it.
			assertEquals(1, mAI.getSensorData("Temperature", vFrom, new Date()).size());
		}
		finally {
			// In finally so the thread stops and the file is restored even when an assertion
			// fails.
			vThread.terminate();
			vThread.join(5000);
			writeData("OK");
		}
		// join waits at most 5 seconds, so the thread must have ended and sent its last status by
		// then.
		assertFalse(vThread.isAlive());
		assertEquals("Sampling stopped.", vStatus.get(vStatus.size() - 1));
	}

	private static void waitFor(java.util.function.BooleanSupplier pCondition) throws InterruptedException {
		// Polls every 200 ms and fails the test once 15 seconds pass without the condition.
		long vEnd = System.currentTimeMillis() + 15000;
		while (!pCondition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < vEnd, "timed out");
			Thread.sleep(200);
		}
	}
}
