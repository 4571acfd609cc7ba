/*
 * Exercises the embedded database through AquatronicaInterface. Each test writes rows through the
 * interface's save methods, or through storeSample's raw batch, and reads them back through the
 * interface's getters, exports and deletes. The asserted counts rely on every test beginning with
 * no tanks, log entries, presets, water parameters or sensor rows. storeSample supplies the
 * sensor, power-unit and plug rows that the preset, notification and export tests need before they
 * can look up names and IDs.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.za.quanovex.dblayer.trans.SQLBatch;
import net.za.quanovex.dblayer.trans.SQLStatement;
import net.za.quanovex.dblayer.trans.support.SerialField;
import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;
import za.co.quanovex.aquatronica.helpers.DBHelper;

/**
 * The embedded database as the program starts, upgrades and uses it through AquatronicaInterface.
 */
public class DatabaseTest {

	private Configuration mConfiguration;
	private AquatronicaInterface mAI;
	/**
	 * Both dates are fixed, so range queries and exports give the same result on every run. mDay2
	 * is exactly 86,400,000 ms, one day, after mDay1.
	 */
	private final Date mDay1 = new Date(1700000000000L);
	private final Date mDay2 = new Date(1700000000000L + 24 * 3600 * 1000L);

	@BeforeEach
	void start() throws Exception {
		// Runs before every test, so each test gets a started embedded database and the
		// Configuration it was started with, and the interface is built on that Configuration.
		mConfiguration = TestDatabase.startEmbedded();
		mAI = new AquatronicaInterface(mConfiguration);
	}

	/** Stores a sample the way SampleThread does: a sensor row, and a power unit with one plug. */
	static void storeSample(String pSensor, String pValue, int pStatus, String pPlug, int pPlugStatus, Date pTime) {
		// All three inserts go into one batch submitted as one transaction, so the plug row can
		// refer to the power unit inserted beside it.
		SQLBatch vBatch = new SQLBatch(true, "Aquatronica", DBHelper.getInstance().getXLayerProperties());
		vBatch.addSQLStatement(new SQLStatement("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)", new Object[] { pSensor, pValue, pStatus, pTime }, false));
		// Each call inserts a power unit with unit ID 1 named PU1; the trailing 0 pairs with the
		// "PowerUnit0" serial field on the plug row.
		vBatch.addSQLStatement(DBHelper.getInstance().generateSQLStatementInsertPowerUnit("insert into powerunit (pu_unit_id,pu_name, pu_timestamp) values (?,?,?)", new Object[] { 1, "PU1", pTime }, 0));
		// pl_pu_id is given as SerialField "PowerUnit0" rather than a number, so the plug takes
		// the key of the power-unit row inserted earlier in this batch. The plug itself gets plug
		// ID 2.
		vBatch.addSQLStatement(new SQLStatement("insert into plug (pl_pu_id, pl_plug_id,pl_name,pl_status, pl_timestamp) values (?,?,?,?,?)", new Object[] { new SerialField("PowerUnit0"), 2, pPlug, pPlugStatus, pTime }, false));
		DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
	}

	/**
	 * The upgrade must already have run at start: config.xml, read as XML properties, records
	 * embedded patch level 4, and a second runDBUpgrade leaves the level unchanged.
	 */
	@Test
	void freshDatabaseIsUpgradedAndLevelRecorded() throws Exception {
		assertTrue(DBHelper.getInstance().isStarted());
		Properties vProperties = new Properties();
		try (var vIn = Files.newInputStream(new File("config.xml").toPath())) {
			vProperties.loadFromXML(vIn);
		}
		assertEquals("4", vProperties.getProperty("db_patch_level_embedded"));
		// A fresh database holds no water parameter types.
		assertTrue(mAI.getWaterParameterTypes().isEmpty());
		// A second upgrade finds the level current and changes nothing.
		DBHelper.getInstance().runDBUpgrade(null);
		assertEquals(4, new za.co.quanovex.aquatronica.config.MutableConfiguration().getDBPatchLevel());
	}

	@Test
	void tanksAreSavedRenamedAndDeleted() {
		Tank vTank = new Tank("Reef");
		vTank.getAssociatedSensors().add("Temp");
		vTank.getAssociatedSensors().add("pH");
		mAI.saveTank(vTank);
		// Saving a new tank gives it an ID, so it no longer counts as new.
		assertFalse(vTank.isNew());

		// A Tank built with an existing ID updates that row. The name changes and the associated
		// sensors are replaced, so pH is dropped and only Temp remains.
		Tank vRenamed = new Tank(vTank.getID(), "Reef 2");
		vRenamed.getAssociatedSensors().add("Temp");
		mAI.saveTank(vRenamed);
		List<Tank> vTanks = mAI.getTanks();
		assertEquals(1, vTanks.size());
		assertEquals("Reef 2", vTanks.get(0).getName());
		assertEquals(List.of("Temp"), vTanks.get(0).getAssociatedSensors());

		mAI.deleteTank(vTank.getID());
		assertTrue(mAI.getTanks().isEmpty());
	}

	@Test
	void maintenanceLogEntriesAreKeptAndFoundByTankAndSensor() {
		Tank vTank = new Tank("Reef");
		vTank.getAssociatedSensors().add("Temp");
		mAI.saveTank(vTank);
		TankLogEntry vEntry = new TankLogEntry("Water change", "20%", mDay1, vTank);
		mAI.saveTankMaintenanceLog(vEntry);
		assertFalse(vEntry.isNew());

		// Same ID with a new description and time, so the save updates the entry in place and only
		// one entry remains.
		TankLogEntry vEdited = new TankLogEntry(vEntry.getID(), "Water change", "25%", mDay2, vTank);
		mAI.saveTankMaintenanceLog(vEdited);
		List<TankLogEntry> vEntries = mAI.getTankMaintenanceLogEntries();
		assertEquals(1, vEntries.size());
		assertEquals("25%", vEntries.get(0).getDescription());
		assertEquals(mDay2, vEntries.get(0).getTime());

		// A sensor lookup finds entries of tanks that the sensor is associated with: Temp is
		// associated with the tank, pH is not.
		assertEquals(1, mAI.getTankMaintenanceLogEntries(mDay1, mDay2, "Temp").size());
		assertEquals(0, mAI.getTankMaintenanceLogEntries(mDay1, mDay2, "pH").size());
		assertEquals(1, mAI.getTankMaintenanceLogEntries(mDay1, mDay2, vTank).size());
		// The range end is inclusive. A range ending at mDay2 finds the entry dated mDay2, while
		// one ending 1 ms earlier does not.
		assertEquals(0, mAI.getTankMaintenanceLogEntries(mDay1, new Date(mDay2.getTime() - 1), vTank).size());

		mAI.deleteTankMaintenanceLog(vEntry.getID());
		assertTrue(mAI.getTankMaintenanceLogEntries().isEmpty());
	}

	@Test
	void overlayPresetIsSavedReadBackAndDeleted() {
		// Gives the database power unit PU1 with plug Light, which the plug lookups below need.
		storeSample("Temp", "25.1C", 0, "Light", 1, mDay1);
		Tank vTank = new Tank("Reef");
		mAI.saveTank(vTank);
		OverlayGraphPreset vPreset = new OverlayGraphPreset("Mine");
		vPreset.getSensorNames().add("Temp");
		// getPowerUnitID and getPlugID turn names into the IDs a Plug holds. getPlugName and
		// getPowerUnitName on the read-back preset complete the round trip.
		vPreset.getPlugs().add(new Plug(mAI.getPowerUnitID("PU1"), mAI.getPlugID(1, "Light")));
		vPreset.getWaterParameters().add(new WaterParameterData(WaterParameterType.pH, vTank));
		mAI.saveOverlayGraphPreset(vPreset);

		List<OverlayGraphPreset> vPresets = mAI.getOverlayGraphPresets();
		assertEquals(1, vPresets.size());
		OverlayGraphPreset vRead = vPresets.get(0);
		assertEquals(vPreset.getID(), vRead.getID());
		assertEquals(List.of("Temp"), vRead.getSensorNames());
		assertEquals("Light", mAI.getPlugName(vRead.getPlugs().get(0).getPowerUnitID(), vRead.getPlugs().get(0).getPlugID()));
		assertEquals("PU1", mAI.getPowerUnitName(vRead.getPlugs().get(0).getPowerUnitID()));
		// A water parameter entry reads back with its tank and prints as the tank name, " - ",
		// then the type.
		assertEquals("Reef - pH", vRead.getWaterParameters().get(0).toString());

		mAI.deleteOverlayGraphPreset(vRead.getID());
		assertTrue(mAI.getOverlayGraphPresets().isEmpty());
	}

	@Test
	void waterParametersAreSavedListedByDateAndDeleted() {
		Tank vTank = new Tank("Reef");
		mAI.saveTank(vTank);
		List<WaterParameter> vCapture = List.of(new WaterParameter(mDay1, "pH", 8.2, vTank), new WaterParameter(mDay1, "Calcium", 420, vTank));
		mAI.saveWaterParameters(vCapture);
		// saveWaterParameters writes the generated IDs back into the WaterParameter objects in
		// list order, each larger than the one before.
		assertTrue(vCapture.get(0).getID() > 0 && vCapture.get(1).getID() > vCapture.get(0).getID());
		mAI.saveWaterParameters(List.of(new WaterParameter(mDay2, "pH", 8.3, vTank)));

		Map<Date, List<WaterParameter>> vByDate = mAI.getWaterParameters();
		// Keys come newest date first, mDay2 before mDay1, and both mDay1 readings sit under one
		// key.
		assertEquals(List.of(mDay2, mDay1), List.copyOf(vByDate.keySet()));
		assertEquals(2, vByDate.get(mDay1).size());
		// Types are distinct names in alphabetical order: pH occurs twice but is listed once,
		// after Calcium.
		assertEquals(List.of("Calcium", "pH"), mAI.getWaterParameterTypes());

		// Deleting takes the read-back objects, which carry their IDs. Removing all of mDay1's
		// entries removes that date key as well.
		mAI.deleteWaterParameters(vByDate.get(mDay1));
		assertEquals(List.of(mDay2), List.copyOf(mAI.getWaterParameters().keySet()));
	}

	@Test
	void notificationDetailsAndSensorDefinitions() {
		storeSample("Temp", "25.1C", 0, "Light", 1, mDay1);
		storeSample("Level", "LOW", 0, "Light", 1, mDay1);
		// One definition per sensor name, ordered by name, so Level comes before Temp. Level,
		// stored as LOW, is discrete; Temp, stored as 25.1C, is not.
		List<SensorDefinition> vDefinitions = mAI.getSensorDefinitions();
		assertEquals(2, vDefinitions.size());
		assertEquals("Level", vDefinitions.get(0).getName());
		assertTrue(vDefinitions.get(0).isDiscrete());
		assertFalse(vDefinitions.get(1).isDiscrete());

		NotificationDetails vDetails = mAI.getNotificationDetails();
		// Alerts are off until details are saved.
		assertFalse(vDetails.isAlertEnabled());
		// Only the second definition, Temp, is flagged, and the read-back must keep that
		// per-sensor flag.
		vDefinitions.get(1).setNotifyOnAlert(true);
		mAI.saveNotificationDetails(new NotificationDetails(vDefinitions, List.of("a@example.com", "b@example.com"), true, "New", "Body", "Cleared", "Body2",
				"Summary", true, NotificationDetails.SummaryUpdateFrequency.Hourly, new java.sql.Time(mDay1.getTime())));

		NotificationDetails vRead = mAI.getNotificationDetails();
		assertTrue(vRead.isAlertEnabled() && vRead.isSummaryEnabled());
		assertEquals(List.of("a@example.com", "b@example.com"), vRead.getReceiverEmailAddresses());
		assertEquals("Cleared", vRead.getClearedAlertTemplateSubject());
		assertEquals(NotificationDetails.SummaryUpdateFrequency.Hourly, vRead.getSummaryUpdateFrequency());
		// Compared as text because java.sql.Time.equals compares the whole millisecond value, date
		// part included, while toString shows only the time of day.
		assertEquals(new java.sql.Time(mDay1.getTime()).toString(), vRead.getSummaryOfUpdateTime().toString());
		assertFalse(vRead.getSensorDefinitions().get(0).isNotifyOnAlert());
		assertTrue(vRead.getSensorDefinitions().get(1).isNotifyOnAlert());
	}

	@Test
	void exportsWriteOneLinePerRowAndNullForAnEmptyRange() throws Exception {
		// Sensor status 5 and plug status 128 on mDay1, then 0 and 0 on mDay2, give one Alarm/On
		// line and one Normal/Off line.
		storeSample("Temp", "25.1C", 5, "Light", 128, mDay1);
		storeSample("Temp", "25.3C", 0, "Light", 0, mDay2);
		Tank vTank = new Tank("Reef");
		mAI.saveTank(vTank);
		mAI.saveWaterParameters(List.of(new WaterParameter(mDay1, "pH", 8.2, vTank)));
		PowerUnitPlug vPlug = new PowerUnitPlug("PU1", "Light");
		WaterParameterData vPH = new WaterParameterData(WaterParameterType.pH, vTank);

		List<String> vSensorLines = Files.readAllLines(mAI.exportSensorData("Temp", mDay1, mDay2).toPath());
		assertEquals(2, vSensorLines.size());
		// Each sensor line ends with the numeric part of the stored value, with the C suffix
		// dropped, followed by the status word.
		assertTrue(vSensorLines.get(0).endsWith(",25.1,Alarm") && vSensorLines.get(1).endsWith(",25.3,Normal"), vSensorLines.toString());
		List<String> vPlugLines = Files.readAllLines(mAI.exportPlugData(vPlug, mDay1, mDay2).toPath());
		assertEquals(2, vPlugLines.size());
		assertTrue(vPlugLines.get(0).contains(",On,") && vPlugLines.get(1).contains(",Off,"), vPlugLines.toString());
		List<String> vWaterLines = Files.readAllLines(mAI.exportWaterParameterData(vPH, mDay1, mDay2).toPath());
		// A water-parameter line is the time formatted as yyyy-MM-dd HH:mm, then the value, then
		// the tank name.
		assertEquals(List.of(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(mDay1) + ",8.2,Reef"), vWaterLines);

		// The range from epoch 0 to one second before mDay1 holds no rows, and each export then
		// returns null instead of a file.
		Date vBefore = new Date(mDay1.getTime() - 1000);
		assertNull(mAI.exportSensorData("Temp", new Date(0), vBefore));
		assertNull(mAI.exportPlugData(vPlug, new Date(0), vBefore));
		assertNull(mAI.exportWaterParameterData(vPH, new Date(0), vBefore));
	}
}
