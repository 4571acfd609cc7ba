package za.co.quanovex.aquatronica;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Comparator;

import net.za.quanovex.dblayer.trans.SQLStatement;

import org.apache.derby.tools.ij;
import org.junit.jupiter.api.Assumptions;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.MutableConfiguration;
import za.co.quanovex.aquatronica.helpers.DBHelper;
import za.co.quanovex.aquatronica.standin.EthernetModuleStandIn;

/**
 * Gives a test a new, empty database, started and upgraded as Main starts it. The working folder
 * of the tests (target/test-work) holds config.xml and the embedded database. PostgreSQL is the
 * server on 127.0.0.1 at the port in AQUATRONICA_PG_PORT, with the role and password
 * "aquatronica" allowed to create databases.
 */
public class TestDatabase {

	public static Configuration startEmbedded() throws Exception {
		// The old database folder and config.xml go first, so the base table script and the
		// upgrade below start from nothing.
		reset();
		ij.main(new String[] { new File(TestDatabase.class.getResource("/sql/embedded-base-tables.sql").toURI()).getPath() });
		return start(true, 0);
	}

	/**
	 * A new embedded database, and the ethernet module stand-in on a free loopback port, answering
	 * from pData, set as the controller in config.xml.
	 */
	public static EthernetModuleStandIn startEmbeddedWithController(String pData) throws Exception {
		File vData = File.createTempFile("module", ".txt");
		Files.writeString(vData.toPath(), pData);
		// Port 0 lets the module pick a free port, which getPort reads back for the configuration.
		EthernetModuleStandIn vController = new EthernetModuleStandIn(0, "pw", vData);
		startEmbedded();
		// Saved only after startEmbedded, whose reset deletes config.xml; settings saved earlier
		// would be lost.
		MutableConfiguration vConfiguration = new MutableConfiguration();
		vConfiguration.setIP("127.0.0.1");
		vConfiguration.setPort(vController.getPort());
		vConfiguration.save();
		return vController;
	}

	public static Configuration startPostgreSQL() throws Exception {
		String vPort = System.getenv("AQUATRONICA_PG_PORT");
		// Outside CI a missing port skips the test; on CI it is not skipped, so the connection to
		// port "null" fails the test instead.
		if (System.getenv("CI") == null) {
			Assumptions.assumeTrue(vPort != null, "AQUATRONICA_PG_PORT is not set");
		}
		reset();
		// Connects to the postgres database, because PostgreSQL cannot drop the database a session
		// is connected to.
		try (Connection vConnection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + vPort + "/postgres", "aquatronica", "aquatronica");
			 Statement vStatement = vConnection.createStatement()) {
			vStatement.execute("drop database if exists aquatronica");
			vStatement.execute("create database aquatronica");
		}
		return start(false, Integer.parseInt(vPort));
	}

	/** Runs one insert with its values as parameters. */
	public static void insert(String pSQL, Object... pParameters) {
		DBHelper.getInstance().getDBLayer().submitTransaction(new SQLStatement(pSQL, pParameters, false), "Aquatronica");
	}

	private static void reset() throws Exception {
		try {
			// Shut down before the files are deleted, so the engine holds nothing open in the
			// folder.
			DBHelper.getInstance().shutdownDB();
		} catch (RuntimeException e) {
			// Nothing was started yet.
		}
		Files.deleteIfExists(Path.of("config.xml"));
		if (Files.exists(Path.of("aquatronica"))) {
			try (var vPaths = Files.walk(Path.of("aquatronica"))) {
				// Reverse order puts each file before the folder holding it, since File.delete
				// does not remove a folder that still has entries.
				vPaths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static Configuration start(boolean pEmbedded, int pPort) throws Exception {
		MutableConfiguration vConfiguration = new MutableConfiguration();
		vConfiguration.setEmbedded(pEmbedded);
		vConfiguration.setPostgreSQLIP("127.0.0.1");
		vConfiguration.setPostgreSQLPort(pPort);
		vConfiguration.save();
		DBHelper.getInstance().startDB(pEmbedded);
		DBHelper.getInstance().runDBUpgrade(null);
		return new Configuration();
	}
}
