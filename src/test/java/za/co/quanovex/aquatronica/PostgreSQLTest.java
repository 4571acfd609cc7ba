/*
 * Starts a new, empty PostgreSQL database through TestDatabase.startPostgreSQL, checks that the
 * remote patch level is reached and that tank keys follow a sequence. The database is shut down
 * once after all tests.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import za.co.quanovex.aquatronica.config.MutableConfiguration;
import za.co.quanovex.aquatronica.helpers.DBHelper;

/**
 * A new, empty PostgreSQL database as Main starts it.
 */
public class PostgreSQLTest {

	@AfterAll
	static void stop() {
		DBHelper.getInstance().shutdownDB();
	}

	@Test
	void newDatabaseStartsIsUpgradedAndReadsKeysFromSequences() throws Exception {
		AquatronicaInterface vAI = new AquatronicaInterface(TestDatabase.startPostgreSQL());
		assertTrue(DBHelper.getInstance().isStarted());
		// The remote patch level, kept apart from the embedded one, reaches 4.
		assertEquals(4, new MutableConfiguration().getDBPatchLevelRemote());

		Tank vFirst = new Tank("Reef");
		vFirst.getAssociatedSensors().add("Temp");
		vAI.saveTank(vFirst);
		Tank vSecond = new Tank("Nano");
		vAI.saveTank(vSecond);
		// Keys come from a sequence, so the second tank gets the first's ID plus one.
		assertEquals(vFirst.getID() + 1, vSecond.getID());
		// Index 1 holds Reef, the first tank saved, with its associated sensor.
		assertEquals(java.util.List.of("Temp"), vAI.getTanks().get(1).getAssociatedSensors());
	}
}
