/*
 * Reads live readings from a controller over HTTP and keeps their history, plus user records, in a
 * database. The controller's XML replies are parsed into an AquatronicaSample of sensor readings
 * and power-unit plugs. Plug overrides use a login, a monitor request carrying the override, and a
 * logout. The database, reached through DBHelper's singleton layer under one fixed key, holds
 * sensor and plug history, tanks, maintenance logs, graph presets, water parameters, sensor
 * definitions and notification settings; CSV exports and statistics are built from that history.
 * SampleThread loops: it samples, stores rows and hands each pair of consecutive samples to a
 * NotificationModule.
 */
package za.co.quanovex.aquatronica;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.za.quanovex.dblayer.trans.SQLBatch;
import net.za.quanovex.dblayer.trans.SQLStatement;
import net.za.quanovex.dblayer.trans.TransactionResult;
import net.za.quanovex.dblayer.trans.support.SerialField;
import net.za.quanovex.javaconfig.mail.SMTPMail;
import net.za.quanovex.javaconfig.utils.DateUtils;
import net.za.quanovex.javaconfig.utils.MapUtils;
import net.za.quanovex.javaconfig.utils.Utils;

import org.apache.commons.codec.binary.Base64;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.DBHelper;
import za.co.quanovex.aquatronica.helpers.StatusCallback;

public class AquatronicaInterface {
	
	/**
	 * Supplies the controller address and password, the SMTP settings and the sampling intervals;
	 * its isEmbedded flag goes, with each column name, into every DBCase.parse call that reads a
	 * result row.
	 */
	private Configuration mConfiguration;
	/**
	 * Shared by the three CSV exports; the pattern keeps minutes only, so two readings taken
	 * within the same minute print the same time.
	 */
	private SimpleDateFormat mSimpleDateFormat;
	
	public AquatronicaInterface(Configuration pConfiguration) {
		mConfiguration = pConfiguration;
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	public AquatronicaSample sample() throws IOException, DocumentException {
		return sample("");
	}
	
	/**
	 * The load parameter is the current time in milliseconds; a non-empty pExtra follows after an
	 * ampersand, which is how setPlugStatus sends its override. Every reading in the result
	 * carries the same vNow timestamp.
	 */
	public AquatronicaSample sample(String pExtra) throws IOException, DocumentException {
		Date vNow = new Date();

		Document vDoc = submitAquatronicaCommand("rtMon.xml?load=" + vNow.getTime() + (Utils.isEmptyString(pExtra) ? "" : ("&" + pExtra)));
		
		// With pLoginAttempt false this throws only when the login status is 0 or 1 and the result
		// code is not 0; the session id it returns is not used here. The reply must contain the
		// login status and result nodes, or the cast element is null and getTextTrim throws
		// NullPointerException.
		parseLogin(vDoc, false);
		
		AquatronicaSample vAquatronicaSample = new AquatronicaSample();
		
		// The sensor list is optional: without it the sample's sensor map stays empty.
		if (vDoc.selectSingleNode("/xmlResponse/Monitor/sensorList") != null) {
			int vCnt = Utils.getInt(vDoc.valueOf("count(/xmlResponse/Monitor/sensorList/sensor)"));
			// XPath positions start at 1, so the loop runs from 1 to the counted number of sensor
			// elements.
			for (int i = 1; i <= vCnt; i++) {
				// Each sensor needs name, value and status children; a missing one makes
				// selectSingleNode return null and the whole sample fails with
				// NullPointerException.
				String vSensorName = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/sensorList/sensor[" + i + "]/name")).getTextTrim();
				String vSensorValue = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/sensorList/sensor[" + i + "]/value")).getTextTrim();
				String vSensorStatus = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/sensorList/sensor[" + i + "]/status")).getTextTrim();
				
				// Keyed by sensor name, so a second sensor with the same name replaces the first.
				// The integer status is given both to EventCodes.parseSensorStatus and as the raw
				// code, which takeSample stores.
				vAquatronicaSample.getSensorData().put(vSensorName, new SensorData(vNow, vSensorValue, EventCodes.parseSensorStatus(Utils.getInt(vSensorStatus)), Utils.getInt(vSensorStatus)));
			}
		}
		if (vDoc.selectSingleNode("/xmlResponse/Monitor/powerList") != null) {
			int vCnt = Utils.getInt(vDoc.valueOf("count(/xmlResponse/Monitor/powerList/powerUnit)"));
			for (int i = 1; i <= vCnt; i++) {
				// valueOf yields an empty string for a missing id attribute instead of throwing,
				// unlike the child-element reads.
				String vPowerUnitID = vDoc.valueOf("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/@id");
				String vPowerUnitName = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/name")).getTextTrim();
				
				PowerUnitSample vPowerUnitSample = new PowerUnitSample(Utils.getInt(vPowerUnitID), vPowerUnitName);
				// Power units are keyed by name and their plugs by integer id, so duplicates of
				// either replace earlier entries.
				vAquatronicaSample.getPowerUnitSample().put(vPowerUnitName, vPowerUnitSample);
				// A power unit without a plug list keeps an empty plug map.
				if (vDoc.selectSingleNode("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/plugList") != null) {
					int vCnt2 = Utils.getInt(vDoc.valueOf("count(/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/plugList/plug)"));
					for (int j = 1; j <= vCnt2; j++) {
						String vPlugID = vDoc.valueOf("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/plugList/plug[" + j + "]/@id");
						String vPlugName = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/plugList/plug[" + j + "]/name")).getTextTrim();
						String vPlugStatus = ((Element)vDoc.selectSingleNode("/xmlResponse/Monitor/powerList/powerUnit[" + i + "]/plugList/plug[" + j + "]/status")).getTextTrim();

						// The plug status is kept as text; takeSample and createReport turn it
						// into an integer with Utils.getInt.
						vPowerUnitSample.getPlugSample().put(Utils.getInt(vPlugID), new PlugSample(Utils.getInt(vPlugID), vPlugName, vNow, vPlugStatus));
					}
				}
			}
		}
		
		return vAquatronicaSample;
	}

	private Document submitAquatronicaCommand(String pURL) throws IOException,
															   DocumentException {
		URL vUrl = new URL("http://" + mConfiguration.getIP() + ":" + mConfiguration.getPort() + "/" + pURL);

		// The reader is created before the try, so when openStream throws there is nothing yet to
		// close and the IOException goes to the caller.
		BufferedReader vIn = new BufferedReader(new InputStreamReader(vUrl.openStream(), "UTF-8"));
		StringBuffer vResponse = new StringBuffer();
		try {
			String vInputLine;
			while ((vInputLine = vIn.readLine()) != null) {
				vResponse.append(vInputLine);
			}
		}
		finally {
			// Closing in finally releases the connection's stream even when readLine throws.
			vIn.close();
		}

		// Malformed XML throws DocumentException, which every public caller declares or, in
		// SampleThread, catches.
		return DocumentHelper.parseText(vResponse.toString());
	}
	
	/**
	 * The thread is a daemon only when a callback is given, so with a callback it does not keep
	 * the JVM alive; the caller stops it with terminate on the returned thread.
	 */
	public SampleThread startSampling(StatusCallback pStatusCallback) {
		SampleThread vThread = new SampleThread(mConfiguration, pStatusCallback);
		vThread.start();
		return vThread;
	}

	/**
	 * Without a callback the thread is not a daemon and its status messages are dropped.
	 */
	public SampleThread startSampling() {
		return startSampling(null);
	}

	public List<String> getSensorNames() {
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select distinct sens_name from sensor order by sens_name", null, "Aquatronica");
		
		List<String> vSensorNames = new ArrayList<String>();
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			// Unlike getPowerUnitNames and getPlugNames, empty names are not filtered out here.
			String vSensorName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sens_name"), true);
			vSensorNames.add(vSensorName);
		}
		return vSensorNames;
	}

	/**
	 * Readings of one sensor between pFrom and pTo, both ends included by SQL between, in time
	 * order; each value goes through stripUnits, so "25.4C" comes back as "25.4".
	 */
	public List<SensorData> getSensorData(String pSensorName, Date pFrom, Date pTo) {
		List<SensorData> vResults = new ArrayList<SensorData>();

		List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select sens_value,sens_status,sens_timestamp from sensor where sens_name = ? " +
																	   " and sens_timestamp between ? and ? order by sens_timestamp",
																	   new Object[]{pSensorName, pFrom, pTo},
																	   "Aquatronica");
		for (int j = 0; j < vRes2.size(); j++) {
			Map vRow2 = (Map)vRes2.get(j);
			String vSensorValue = MapUtils.getMapValueAsString(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "sens_value"), true);
			int vSensorStatus = MapUtils.getMapValueAsInteger(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "sens_status"));
			Date vDate = MapUtils.getMapValueAsSQLTimestamp(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "sens_timestamp"));

			// Units are stripped on reading, so the sensor table keeps the controller's text as
			// received.
			vResults.add(new SensorData(vDate, stripUnits(vSensorValue), EventCodes.parseSensorStatus(vSensorStatus), vSensorStatus));
		}
		return vResults;
	}

	/**
	 * Only a value starting with a digit or '.' is changed: every digit and '.' in it is kept and
	 * all else dropped. "25.4C" gives "25.4", "1,234.5" gives "1234.5"; "Open", "-3" and the empty
	 * string come back unchanged. A null value throws at length().
	 */
	private String stripUnits(String pSensorValue) {
		String vSensorValue = pSensorValue;
		StringBuffer vFormatted = new StringBuffer();
		if ((pSensorValue.length() > 0) && (pSensorValue.charAt(0) == '.' || Character.isDigit(pSensorValue.charAt(0)))) {
			for (int k = 0; k < pSensorValue.length(); k++) {
				if (pSensorValue.charAt(k) == '.' || Character.isDigit(pSensorValue.charAt(k))) {
					vFormatted.append(pSensorValue.charAt(k));
				}
			}
			vSensorValue = vFormatted.toString();
		}
		return vSensorValue;
	}

	/**
	 * Plug history joins each plug row to its power-unit row through pl_pu_id = pu_id and matches
	 * both by name; the integer status becomes an on/off flag and a text through EventCodes.
	 */
	public List<PlugData> getPlugData(PowerUnitPlug pSelectedPlug, Date pFrom, Date pTo) {
		List<PlugData> vPlugData = new ArrayList<PlugData>();

		// takeSample inserts a fresh powerunit row per full save, so the name match gathers plug
		// rows across all of those rows.
		List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select pl_status, pl_timestamp from powerunit, plug where " +
																	   " pu_id = pl_pu_id and pu_name = ? and pl_name = ? and " +
																	   " pl_timestamp between ? and ? order by pl_timestamp",
																	   new Object[]{pSelectedPlug.getPowerUnitName(), pSelectedPlug.getPlugName(), pFrom, pTo},
																	   "Aquatronica");
		for (int j = 0; j < vRes2.size(); j++) {
			Map vRow2 = (Map)vRes2.get(j);
			int vPlugStatus = MapUtils.getMapValueAsInteger(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "pl_status"));
			Date vDate = MapUtils.getMapValueAsSQLTimestamp(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "pl_timestamp"));

			vPlugData.add(new PlugData(vDate, EventCodes.isPlugOn(vPlugStatus), EventCodes.parsePlugStatus(vPlugStatus)));
		}
		return vPlugData;
	}

	/**
	 * Returns null rather than an empty file when the range has no readings. Each line is
	 * time,value,status with no header and no quoting, so a comma inside a value or status adds a
	 * field.
	 */
	public File exportSensorData(String pSelectedSensor, Date pFrom, Date pTo) throws IOException {
		List<SensorData> vSensorData = getSensorData(pSelectedSensor, pFrom, pTo);
		
		if (vSensorData.size() <= 0) {
			return null;
		}

		// The file goes to the default temporary directory and is left for the caller to read and
		// delete.
		File vTmpFile = File.createTempFile("export_sensor", ".csv");

		FileOutputStream vFOS = new FileOutputStream(vTmpFile);
		try {
			PrintWriter vPW = new PrintWriter(vFOS);
			try {
				for (SensorData vData : vSensorData) {
					vPW.println(mSimpleDateFormat.format(vData.getTime()) + "," + vData.getValue() + "," + vData.getStatus());
				}
			}
			finally {
				// Closing the writer also closes vFOS; the outer finally closes the stream on
				// paths where the writer was never reached, and a second close of a
				// FileOutputStream has no effect.
				vPW.close();
			}
		}
		finally {
			vFOS.close();
		}
		
		return vTmpFile;
	}

	/**
	 * Same layout as exportSensorData, with lines of time,value,tank name for one parameter type
	 * of one tank.
	 */
	public File exportWaterParameterData(WaterParameterData pWaterParameterData, Date pFrom, Date pTo) throws IOException {
		List<WaterParameter> vWaterParameterData = getWaterParameterData(pWaterParameterData, pFrom, pTo);
		
		if (vWaterParameterData.size() <= 0) {
			return null;
		}

		File vTmpFile = File.createTempFile("export_waterparam", ".csv");

		FileOutputStream vFOS = new FileOutputStream(vTmpFile);
		try {
			PrintWriter vPW = new PrintWriter(vFOS);
			try {
				for (WaterParameter vData : vWaterParameterData) {
					vPW.println(mSimpleDateFormat.format(vData.getTime()) + "," + vData.getValue() + "," + vData.getTank().getName());
				}
			}
			finally {
				vPW.close();
			}
		}
		finally {
			vFOS.close();
		}
		
		return vTmpFile;
	}
	
	public List<String> getPowerUnitNames() {
		// powerunit gains a row on every full save, so distinct is what keeps each name once;
		// empty names are skipped.
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select distinct pu_name from powerunit order by pu_name", null, "Aquatronica");

		List<String> vPowerUnitNames = new ArrayList<String>();
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			String vPowerUnitName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "pu_name"), true);
			if (!Utils.isEmptyString(vPowerUnitName)) {
				vPowerUnitNames.add(vPowerUnitName);
			}
		}
		return vPowerUnitNames;
	}

	public List<String> getPlugNames(String pPowerUnitName) {
		// No order by clause, so the order of names is whatever the database returns.
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select distinct pl_name from powerunit, plug where pu_id = pl_pu_id and pu_name = ?", new Object[]{pPowerUnitName}, "Aquatronica");

		List<String> vPlugNames = new ArrayList<String>();
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			String vPlugName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "pl_name"), true);
			if (!Utils.isEmptyString(vPlugName)) {
				vPlugNames.add(vPlugName);
			}
		}
		return vPlugNames;
	}
	
	/**
	 * Lines are time,On or Off,status text; null when the range has no plug rows.
	 */
	public File exportPlugData(PowerUnitPlug pSelectedPlug, Date pFrom, Date pTo) throws IOException {
		List<PlugData> vPlugData = getPlugData(pSelectedPlug, pFrom, pTo);
		
		if (vPlugData.size() <= 0) {
			return null;
		}

		File vTmpFile = File.createTempFile("export_plug", ".csv");

		FileOutputStream vFOS = new FileOutputStream(vTmpFile);
		try {
			PrintWriter vPW = new PrintWriter(vFOS);
			try {
				for (PlugData vData : vPlugData) {
					vPW.println(mSimpleDateFormat.format(vData.getTime()) + "," + (vData.isOn() ? "On" : "Off") + "," + vData.getStatus());
				}
			}
			finally {
				vPW.close();
			}
		}
		finally {
			vFOS.close();
		}
		
		return vTmpFile;
	}

	/**
	 * A new entry is inserted through DBHelper's generator, whose statement lets the generated key
	 * come back as vTR.getSerial; an existing entry is updated by tml_id. isNew is asked again
	 * after the submit, so the entry must stay new or old throughout.
	 */
	public void saveTankMaintenanceLog(TankLogEntry pTankLogEntry) {
		SQLStatement vSQLStatement;

		if (pTankLogEntry.isNew()) {
			vSQLStatement = DBHelper.getInstance().generateSQLStatementInsertTankMaintenanceLog("insert into tank_maintenance_log(tml_title, tml_details, tml_date, tml_tank_id) values (?,?,?,?)",
																								new Object[]{
																										pTankLogEntry.getSubject(),
																										pTankLogEntry.getDescription(),
																										pTankLogEntry.getTime(),
																										pTankLogEntry.getTank().getID(),
																									});
		}
		else {
			vSQLStatement = new SQLStatement("update tank_maintenance_log set tml_title = ?, tml_details = ?, tml_date = ?, tml_tank_id = ? where tml_id = ?",
											 new Object[]{
													pTankLogEntry.getSubject(),
													pTankLogEntry.getDescription(),
													pTankLogEntry.getTime(),
													pTankLogEntry.getTank().getID(),
													pTankLogEntry.getID()
											 },
											 false);
		}

		TransactionResult vTR = DBHelper.getInstance().getDBLayer().submitTransaction(vSQLStatement,
																					  "Aquatronica",
																					  DBHelper.getInstance().getXLayerProperties());
		
		if (pTankLogEntry.isNew()) {
			pTankLogEntry.setID(vTR.getSerial());
		}
	}

	/**
	 * Every entry with its tank, newest first; entries whose tank id has no tank row drop out of
	 * the join.
	 */
	public List<TankLogEntry> getTankMaintenanceLogEntries() {
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from tank_maintenance_log, tank where tml_tank_id = tank_id order by tml_date desc",
																	  null,
																	  "Aquatronica");

		return findTankMaintenanceLogEntries(vRes);
	}

	/**
	 * Entries of any tank linked to pSensorName through tank_sensor, within the date range; the
	 * query sets no order.
	 */
	public List<TankLogEntry> getTankMaintenanceLogEntries(Date pFrom, Date pTo, String pSensorName) {
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from tank_maintenance_log inner join tank on tml_tank_id = tank_id inner join tank_sensor on tank_id = ts_tank_id where ts_sensor_name = ? and tml_date between ? and ?",
																	  new Object[]{ pSensorName, pFrom, pTo },
																	  "Aquatronica");

		return findTankMaintenanceLogEntries(vRes);
	}

	public List<TankLogEntry> getTankMaintenanceLogEntries(Date pFrom, Date pTo, Tank pTank) {
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from tank_maintenance_log inner join tank on tml_tank_id = tank_id where tank_id = ? and tml_date between ? and ?",
																	  new Object[]{ pTank.getID(), pFrom, pTo },
																	  "Aquatronica");

		return findTankMaintenanceLogEntries(vRes);
	}

	/**
	 * Turns joined rows into entries; each query feeding it selects all columns of a join with
	 * tank, which is what supplies tank_name.
	 */
	private List<TankLogEntry> findTankMaintenanceLogEntries(List pRes) {
		List<TankLogEntry> vEntries = new ArrayList<TankLogEntry>();

		for (int i = 0; i < pRes.size(); i++) {
			Map vRow = (Map)pRes.get(i);
			
			int vID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tml_id"));
			String vSubject = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tml_title"), true);
			String vDetails = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tml_details"), true);
			Date vTime = MapUtils.getMapValueAsSQLTimestamp(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tml_date"));
			int vTankID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tml_tank_id"));
			String vTankName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_name"), true);
			
			vEntries.add(new TankLogEntry(vID, vSubject, vDetails, vTime, new Tank(vTankID, vTankName)));
		}
		return vEntries;
	}

	/**
	 * Submitted without the XLayer properties that saveTankMaintenanceLog passes.
	 */
	public void deleteTankMaintenanceLog(int pID) {
		SQLStatement vSQLStatement = new SQLStatement("delete from tank_maintenance_log where tml_id = ?",
													  new Object[]{ pID },
													  false);

		DBHelper.getInstance().getDBLayer().submitTransaction(vSQLStatement,
															  "Aquatronica");
	}

	/**
	 * Tanks sorted by name, each filled with its linked sensor names by one further query per
	 * tank.
	 */
	public List<Tank> getTanks() {
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from tank order by tank_name", null, "Aquatronica");
		
		List<Tank> vEntries = new ArrayList<Tank>();

		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			
			int vID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_id"));
			String vName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_name"), true);
			Tank vTank = new Tank(vID, vName);

			vTank.getAssociatedSensors().addAll(getTankSensors(vTank.getID()));
			
			vEntries.add(vTank);
		}
		return vEntries;
	}

	private List<String> getTankSensors(int pTankID) {
		List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select * from tank_sensor where ts_tank_id = ?", new Object[]{pTankID}, "Aquatronica");
		List<String> vSensors = new ArrayList<String>();
		for (int j = 0; j < vRes2.size(); j++) {
			Map vRow2 = (Map)vRes2.get(j);
			String vSensorName = MapUtils.getMapValueAsString(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "ts_sensor_name"), true);

			vSensors.add(vSensorName);
		}
		
		return vSensors;
	}

	/**
	 * Runs as one batch: the tank row first, then the sensor links. For an existing tank the links
	 * are replaced wholesale, by deleting all of them and inserting the current list.
	 */
	public void saveTank(Tank pEntry) {
		SQLBatch vBatch = new SQLBatch(true, "Aquatronica", DBHelper.getInstance().getXLayerProperties());
		if (pEntry.isNew()) {
			vBatch.addSQLStatement(DBHelper.getInstance().generateSQLStatementInsertTank("insert into tank(tank_name) values (?)",
																						 new Object[]{
																								pEntry.getName()
																						 })); 
		}
		else {
			vBatch.addSQLStatement(new SQLStatement("update tank set tank_name = ? where tank_id = ?",
													new Object[]{
														pEntry.getName(),
														pEntry.getID()
													},
													false));
			
			vBatch.addSQLStatement(new SQLStatement("delete from tank_sensor where ts_tank_id = ?",
													new Object[]{
														pEntry.getID(),
													},
													false));
		}
		
		for (String vSensor : pEntry.getAssociatedSensors()) {
			// For a new tank the ts_tank_id parameter is new SerialField("Tank") rather than
			// getID(), since the tank has no ID before this batch runs.
			vBatch.addSQLStatement(new SQLStatement("insert into tank_sensor(ts_tank_id, ts_sensor_name) values (?,?)",
													new Object[]{
														pEntry.isNew() ? new SerialField("Tank") : pEntry.getID(),
														vSensor
													},
													false));
		}
		
		// Only a new tank reads back vTR.getSerial as its ID, matching the single insert that came
		// from generateSQLStatementInsertTank.
		TransactionResult vTR = DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
		if (pEntry.isNew()) {
			pEntry.setID(vTR.getSerial());
		}
	}

	public void deleteTank(int pID) {
		// Consider foreign keys or constraints...
		SQLBatch vBatch = new SQLBatch(true, "Aquatronica", DBHelper.getInstance().getXLayerProperties());
		// Rows that refer to the tank go first, so the tank row is the last one removed, all in
		// one batch.
		vBatch.addSQLStatement(new SQLStatement("delete from tank_sensor where ts_tank_id = ?",
												new Object[]{
													pID,
												},
												false));
		vBatch.addSQLStatement(new SQLStatement("delete from tank_plug where tp_tank_id = ?",
												new Object[]{
													pID,
												},
												false));
		vBatch.addSQLStatement(new SQLStatement("delete from tank where tank_id = ?",
												new Object[]{
													pID,
												},
												false));
		DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
	}

	/**
	 * pStatusCallback must not be null, as it is called unconditionally. Login, the override
	 * request and logout run in that order; a failed login is reported and rethrown without a
	 * logout, since there is no session id. Only RuntimeExceptions get a status text; IOException
	 * and DocumentException pass straight up.
	 */
	public void setPlugStatus(int pPowerUnitID, int pPlugID, PlugData.OverridePlugState pPlugState, StatusCallback pStatusCallback) throws DocumentException, IOException {
		pStatusCallback.updateStatusText("Authenticating...", false);
		String vSID;
		try {
			vSID = login();
		}
		catch (RuntimeException e) {
			pStatusCallback.updateStatusText("Could not log in: " + e.getMessage(), true);
			throw e;
		}
		
		pStatusCallback.updateStatusText("Logged In, Updating Plug Status...", false);
		try {
			// For unit 2, plug 5 and state code c the extra text is K=sid&U=2&P=5&S=c, sent with
			// the usual monitor request.
			sample("K=" + vSID + "&U=" + pPowerUnitID + "&P=" + pPlugID + "&S=" + pPlugState.getCode());
			pStatusCallback.updateStatusText("Plug Status Updated", false);
		}
		catch (RuntimeException e) {
			pStatusCallback.updateStatusText("Failed Updating Plug Status", true);
			throw e;
		}
		finally {
			// Logout runs whether or not the update failed; an exception thrown here replaces one
			// already on its way up.
			logout(vSID);
		}
	}

	/**
	 * The password is Base64-encoded from its bytes in the platform's default charset and sent as
	 * the L parameter; parseLogin with true turns status 0 or an empty session id into a
	 * RuntimeException.
	 */
	private String login() throws DocumentException, IOException {
		String vPassword = new String(new Base64().encode(mConfiguration.getPassword().getBytes()));
		Document vDoc = submitAquatronicaCommand("login.xml?L=" + vPassword);
		return parseLogin(vDoc, true);
	}

	private String logout(String pSID) throws DocumentException, IOException {
		Document vDoc = submitAquatronicaCommand("logout.xml?K=" + pSID + "&X");
		return parseLogin(vDoc, false);
	}

	/**
	 * Status is read from login/status and the result code from /xmlResponse/result. A login
	 * attempt with status 0 throws at once. For status 0 or 1, result 0 returns the session id,
	 * null if absent, and each other code throws its own message. Any other status returns ""
	 * without checking the result: status 1 with result 0 and sid "abc" gives "abc", status 2
	 * gives "".
	 */
	private String parseLogin(Document pDoc, boolean pLoginAttempt) {
		int vStatus = Utils.getInt(((Element)pDoc.selectSingleNode("/xmlResponse/login/status")).getTextTrim());
		String vSID = null;
		// The sid element is optional; when it is missing vSID stays null.
		if (pDoc.selectSingleNode("/xmlResponse/login/sid") != null) {
			vSID = ((Element)pDoc.selectSingleNode("/xmlResponse/login/sid")).getTextTrim();
		}
		int vResult = Utils.getInt(((Element)pDoc.selectSingleNode("/xmlResponse/result")).getTextTrim());

		if (vStatus == 0 && pLoginAttempt) {
			throw new RuntimeException("Could not log user in");
		}

		if (vStatus == 1 || vStatus == 0) {
			switch (vResult) {
				case  0: if (Utils.isEmptyString(vSID) && pLoginAttempt) {
							 throw new RuntimeException("Logged user in but failed to retrieve session ID");
						 }
						 return vSID;
				case  1: throw new RuntimeException("Syntax error");
				case  2: throw new RuntimeException("Login Failed");
				case  3: throw new RuntimeException("Login Denied - Password invalid?");
				case  4: throw new RuntimeException("Multiple logins detected");
				case  5: throw new RuntimeException("Ethernet module is DISCONNECTED from the Aquatronica Controller.  Is the Aquatronica PC Software running?");
				case 255: throw new RuntimeException("Internal error");
				default: throw new RuntimeException("Unknown error");
			}
		}
		
		return "";
	}

	/**
	 * One query for the presets by name, then three per preset for its sensors, its plugs and its
	 * water parameters with their tanks.
	 */
	public List<OverlayGraphPreset> getOverlayGraphPresets() {
		List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select * from overlay_graph_preset order by ogp_name", null, "Aquatronica");

		List<OverlayGraphPreset> vPresets = new ArrayList<OverlayGraphPreset>();
		
		for (int j = 0; j < vRes2.size(); j++) {
			Map vRow2 = (Map)vRes2.get(j);
			int vID = MapUtils.getMapValueAsInteger(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "ogp_id"));
			String vName = MapUtils.getMapValueAsString(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "ogp_name"), true);
			
			OverlayGraphPreset vPreset = new OverlayGraphPreset(vID, vName);
			
			List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from overlay_graph_preset_sensor where ogps_ogp_id = ?",
																		  new Object[]{ vID },
																		  "Aquatronica");
			for (int i = 0; i < vRes.size(); i++) {
				Map vRow = (Map)vRes.get(i);
				String vSensorName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "ogps_sensor_name"), true);
				vPreset.getSensorNames().add(vSensorName);
			}
	
			vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from overlay_graph_preset_plug where ogpp_ogp_id = ?",
																		  new Object[]{ vID },
																		  "Aquatronica");
			for (int i = 0; i < vRes.size(); i++) {
				Map vRow = (Map)vRes.get(i);
				int vPowerUnitID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "ogpp_powerunit_id"));
				int vPlugID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "ogpp_plug_id"));
				vPreset.getPlugs().add(new Plug(vPowerUnitID, vPlugID));
			}
	
			vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from overlay_graph_preset_water_parameter inner join tank on ogpwp_tank_id = tank_id where ogpwp_ogp_id = ?",
																	 new Object[]{ vID },
																	 "Aquatronica");
			for (int i = 0; i < vRes.size(); i++) {
				Map vRow = (Map)vRes.get(i);
				String vType = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "ogpwp_water_parameter_type"), true);
				int vTankID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_id"));
				String vTankName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_name"), true);
				// valueOf throws IllegalArgumentException when the stored type text matches no
				// WaterParameterType constant name.
				vPreset.getWaterParameters().add(new WaterParameterData(Configuration.WaterParameters.WaterParameterType.valueOf(vType), new Tank(vTankID, vTankName)));
			}

			vPresets.add(vPreset);
		}
		return vPresets;
	}

	/**
	 * Returns the controller's unit number pu_unit_id, not the row key pu_id that plug rows point
	 * to; distinct collapses the rows that repeated saves add.
	 */
	public int getPowerUnitID(String pPowerUnitName) {
		return (Integer)DBHelper.getInstance().getDBLayer().queryDatabaseScalar("select distinct pu_unit_id from powerunit where pu_name = ?",
																				new Object[]{ pPowerUnitName },
																				"Aquatronica");
	}

	/**
	 * pPowerUnitID here is the controller unit number, matched through pu_unit_id.
	 */
	public int getPlugID(int pPowerUnitID, String pPlugName) {
		return (Integer)DBHelper.getInstance().getDBLayer().queryDatabaseScalar("select distinct pl_plug_id from plug, powerunit where pl_pu_id = pu_id and pu_unit_id = ? and pl_name = ?",
																				new Object[]{ pPowerUnitID, pPlugName },
																				"Aquatronica");
	}
	
	/**
	 * Same scheme as saveTank, in one batch: on update the name changes and all three child lists
	 * are deleted and inserted again from the preset; a new preset's child rows get new
	 * SerialField("OverlayGraphPreset") as their preset id.
	 */
	public void saveOverlayGraphPreset(OverlayGraphPreset pPreset) {
		SQLBatch vBatch = new SQLBatch(true, "Aquatronica", DBHelper.getInstance().getXLayerProperties());
		if (pPreset.isNew()) {
			vBatch.addSQLStatement(DBHelper.getInstance().generateSQLStatementInsertOverlayGraphPreset("insert into overlay_graph_preset(ogp_name) values (?)",
																									   new Object[]{
																										pPreset.getName()
																									   })); 
		}
		else {
			vBatch.addSQLStatement(new SQLStatement("update overlay_graph_preset set ogp_name = ? where ogp_id = ?",
													new Object[]{
														pPreset.getName(),
														pPreset.getID()
													},
													false));
			
			vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_sensor where ogps_ogp_id = ?",
													new Object[]{
														pPreset.getID(),
													},
													false));

			vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_plug where ogpp_ogp_id = ?",
													new Object[]{
														pPreset.getID(),
													},
													false));

			vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_water_parameter where ogpwp_ogp_id = ?",
													new Object[]{
														pPreset.getID(),
													},
													false));
		}
		
		for (String vSensor : pPreset.getSensorNames()) {
			vBatch.addSQLStatement(new SQLStatement("insert into overlay_graph_preset_sensor(ogps_ogp_id, ogps_sensor_name) values (?,?)",
													new Object[]{
														pPreset.isNew() ? new SerialField("OverlayGraphPreset") : pPreset.getID(),
														vSensor
													},
													false));
		}
		
		for (Plug vPlug : pPreset.getPlugs()) {
			vBatch.addSQLStatement(new SQLStatement("insert into overlay_graph_preset_plug(ogpp_ogp_id, ogpp_powerunit_id, ogpp_plug_id) values (?,?,?)",
													new Object[]{
														pPreset.isNew() ? new SerialField("OverlayGraphPreset") : pPreset.getID(),
														vPlug.getPowerUnitID(),
														vPlug.getPlugID()
													},
													false));
		}

		for (WaterParameterData vParam : pPreset.getWaterParameters()) {
			vBatch.addSQLStatement(new SQLStatement("insert into overlay_graph_preset_water_parameter(ogpwp_ogp_id, ogpwp_water_parameter_type, ogpwp_tank_id) values (?,?,?)",
													new Object[]{
														pPreset.isNew() ? new SerialField("OverlayGraphPreset") : pPreset.getID(),
														vParam.getWaterParameterType().toString(),
														vParam.getTank().getID()
													},
													false));
		}
		
		// Only a new preset takes vTR.getSerial as its ID.
		TransactionResult vTR = DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
		if (pPreset.isNew()) {
			pPreset.setID(vTR.getSerial());
		}		
	}

	/**
	 * Children of all three kinds are removed before the preset row, in one batch.
	 */
	public void deleteOverlayGraphPreset(int pID) {
		SQLBatch vBatch = new SQLBatch(true, "Aquatronica", DBHelper.getInstance().getXLayerProperties());
		
		vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_water_parameter where ogpwp_ogp_id = ?",
				new Object[]{
				pID,
			},
			false));

		vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_plug where ogpp_ogp_id = ?",
				new Object[]{
				pID,
			},
			false));

		vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset_sensor where ogps_ogp_id = ?",
				new Object[]{
				pID,
			},
			false));

		vBatch.addSQLStatement(new SQLStatement("delete from overlay_graph_preset where ogp_id = ?",
				new Object[]{
				pID,
			},
			false));

		DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
	}

	/**
	 * Looks up by controller unit number; distinct collapses the rows repeated saves add for the
	 * same unit.
	 */
	public String getPowerUnitName(int pPowerUnitID) {
		return (String)DBHelper.getInstance().getDBLayer().queryDatabaseScalar("select distinct pu_name from powerunit where pu_unit_id = ?",
																			   new Object[]{ pPowerUnitID },
																			   "Aquatronica");
	}

	public String getPlugName(int pPowerUnitID, int pPlugID) {
		return (String)DBHelper.getInstance().getDBLayer().queryDatabaseScalar("select distinct pl_name from plug, powerunit where pl_pu_id = pu_id and pu_unit_id = ? and pl_plug_id = ?",
																			   new Object[]{ pPowerUnitID, pPlugID },
																			   "Aquatronica");
	}

	/**
	 * Each insert gets its position i in pParams, and after the submit the returned serials are
	 * handed back by position, so pParams must keep its order and support get by index; the list
	 * of serials is assumed to follow statement order.
	 */
	public void saveWaterParameters(List<WaterParameter> pParams) {
		SQLBatch vBatch = new SQLBatch(true,
											 "Aquatronica",
											 DBHelper.getInstance().getXLayerProperties());
		int i = 0;
		for (WaterParameter vParam : pParams) {
			vBatch.addSQLStatement(DBHelper.getInstance().generateSQLStatementInsertWaterParameter("insert into water_parameter (wp_type,wp_value,wp_timestamp,wp_tank_id) values (?,?,?,?)",
																								  new Object[]{
																									vParam.getName(),
																									vParam.getValue(),
																									vParam.getTime(),
																									vParam.getTank().getID(),
																								  },
																								  i++));
		}

		TransactionResult vTR = DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
		i = 0;
		for (Integer vSerial : vTR.getSerials()) {
			pParams.get(i++).setID(vSerial);
		}
	}

	/**
	 * Readings of one type for one tank in the range, oldest first; the type is matched on the
	 * enum's toString text, as saveOverlayGraphPreset stores it.
	 */
	public List<WaterParameter> getWaterParameterData(WaterParameterData pWaterParameterData, Date pFrom, Date pTo) {
		List<WaterParameter> vParams = new ArrayList<WaterParameter>();
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from water_parameter inner join tank on wp_tank_id = tank_id where wp_timestamp between ? and ? and wp_tank_id = ? and wp_type = ? order by wp_timestamp",
																	  new Object[]{ pFrom, pTo, pWaterParameterData.getTank().getID(), pWaterParameterData.getWaterParameterType().toString() },
																	  "Aquatronica");
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			vParams.add(populateWaterParameter(vRow));
		}

		return vParams;
	}

	/**
	 * Expects the columns of water_parameter joined with tank; the value is unboxed from Double.
	 */
	private WaterParameter populateWaterParameter(Map pRow) {
		int vID = MapUtils.getMapValueAsInteger(pRow, DBCase.parse(mConfiguration.isEmbedded(), "wp_id"));
		String vType = MapUtils.getMapValueAsString(pRow, DBCase.parse(mConfiguration.isEmbedded(), "wp_type"), true);
		Double vValue = MapUtils.getMapValueAsDouble(pRow, DBCase.parse(mConfiguration.isEmbedded(), "wp_value"));
		int vTankID = MapUtils.getMapValueAsInteger(pRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_id"));
		String vTankName = MapUtils.getMapValueAsString(pRow, DBCase.parse(mConfiguration.isEmbedded(), "tank_name"), true);
		Date vTime = MapUtils.getMapValueAsSQLTimestamp(pRow, DBCase.parse(mConfiguration.isEmbedded(), "wp_timestamp"));
		return new WaterParameter(vID,
								  vTime,
								  vType,
								  vValue.doubleValue(),
								  new Tank(vTankID, vTankName));
	}

	/**
	 * One query lists each distinct timestamp and tank pair, newest first, then one query per pair
	 * fetches its readings. The LinkedHashMap keeps that newest-first order, keyed by timestamp
	 * alone.
	 */
	public Map<Date, List<WaterParameter>> getWaterParameters() {
		Map<Date, List<WaterParameter>> vResult = new LinkedHashMap<Date, List<WaterParameter>>();
		
		List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select distinct wp_timestamp, wp_tank_id from water_parameter order by wp_timestamp desc", null, "Aquatronica");
		for (int j = 0; j < vRes2.size(); j++) {
			Map vRow2 = (Map)vRes2.get(j);
			Date vTime = MapUtils.getMapValueAsSQLTimestamp(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "wp_timestamp"));
			int vUniqueTankID = MapUtils.getMapValueAsInteger(vRow2, DBCase.parse(mConfiguration.isEmbedded(), "wp_tank_id"));

			List<WaterParameter> vParams = new ArrayList<WaterParameter>();
			List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from water_parameter inner join tank on wp_tank_id = tank_id where wp_timestamp = ? and wp_tank_id = ?",
																		  new Object[]{ vTime, vUniqueTankID },
																		  "Aquatronica");
			for (int i = 0; i < vRes.size(); i++) {
				Map vRow = (Map)vRes.get(i);
				vParams.add(populateWaterParameter(vRow));
			}
			vResult.put(vTime, vParams);
		}

		return vResult;
	}

	public List<String> getWaterParameterTypes() {
		List<String> vResult = new ArrayList<String>();
		
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select distinct wp_type from water_parameter order by wp_type", null, "Aquatronica");
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			String vType = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "wp_type"), true);
			
			vResult.add(vType);
		}

		return vResult;
	}

	/**
	 * One delete per parameter by wp_id, all in one batch.
	 */
	public void deleteWaterParameters(List<WaterParameter> pWaterParameters) {
		SQLBatch vBatch = new SQLBatch(true,
									   "Aquatronica",
									   DBHelper.getInstance().getXLayerProperties());
		for (WaterParameter vParam : pWaterParameters) {
			vBatch.addSQLStatement(new SQLStatement("delete from water_parameter where wp_id = ?",
													new Object[]{
														vParam.getID(),
													},
													false));
		}
		DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
	}

	/**
	 * Returns every definition by sensor name. Only when the table is empty is it seeded, one row
	 * per sensor seen in history, so sensors first seen later get no row from here.
	 */
	public List<SensorDefinition> getSensorDefinitions() {
		List<SensorDefinition> vResult = new ArrayList<SensorDefinition>();
		
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from sensor_definition order by sd_sensor_name", null, "Aquatronica");
		
		if (vRes.size() <= 0) {
			// Populate the table with discrete/analogue defaults if the table is empty
			List vRes2 = DBHelper.getInstance().getDBLayer().queryDatabase("select sens_name, max(sens_value) as sens_value from sensor group by sens_name", null, "Aquatronica");
			
			SQLBatch vBatch = new SQLBatch(true,
					   "Aquatronica",
					   DBHelper.getInstance().getXLayerProperties());
			for (int i = 0; i < vRes2.size(); i++) {
				Map vRow = (Map)vRes2.get(i);
				String vName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sens_name"), true);
				String vValue = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sens_value"), true);
				
				SensorDefinition vDefinition = new SensorDefinition(vName, !Utils.isValidDouble(stripUnits(vValue)), false);
				
				vBatch.addSQLStatement(new SQLStatement("insert into sensor_definition (sd_sensor_name, sd_discrete, sd_ntfy_on_alert) values (?,?,?)",
													    new Object[]{
															vDefinition.getName(),
															vDefinition.isDiscrete() ? "T" : "F",
															vDefinition.isNotifyOnAlert() ? "T" : "F",
														},
														false));
			}
			// An empty history gives an empty batch, which is not submitted.
			if (vBatch.getSQLStatementCount() > 0) {
				DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
			}
			
			// Read again so the returned definitions carry the generated sd_id values.
			vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from sensor_definition order by sd_sensor_name", null, "Aquatronica");
		}
		
		for (int i = 0; i < vRes.size(); i++) {
			Map vRow = (Map)vRes.get(i);
			int vID = MapUtils.getMapValueAsInteger(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sd_id"));
			String vName = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sd_sensor_name"), true);
			// Flags are stored as the text T or F; the FALSE argument is passed for anything else.
			boolean vDiscrete = MapUtils.getMapValueAsBooleanFromTF(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sd_discrete"), Boolean.FALSE);
			boolean vNotifyOnAlert = MapUtils.getMapValueAsBooleanFromTF(vRow, DBCase.parse(mConfiguration.isEmbedded(), "sd_ntfy_on_alert"), Boolean.FALSE);

			vResult.add(new SensorDefinition(vID, vName, vDiscrete, vNotifyOnAlert));
		}

		return vResult;
	}

	/**
	 * The notification table holds a single row: the batch deletes all rows and inserts the new
	 * one, then sets each definition's alert flag by sd_id. The frequency is saved as its enum
	 * text, which getNotificationDetails reads back with valueOf.
	 */
	public void saveNotificationDetails(NotificationDetails pNotificationDetails) {
		SQLBatch vBatch = new SQLBatch(true,
									   "Aquatronica",
									   DBHelper.getInstance().getXLayerProperties());

		vBatch.addSQLStatement(new SQLStatement("delete from notification", null, false));
		vBatch.addSQLStatement(new SQLStatement("insert into notification (not_alarm_enabled, not_receiver_address, not_new_alert_tmpl_subj," +
												"not_new_alert_tmpl_body, not_cleared_alert_tmpl_subj, not_cleared_alert_tmpl_body," +
												"not_summary_upd_subj,not_summary_upd_enabled,not_summary_upd_freq,not_summary_upd_time) values (?,?,?,?,?,?,?,?,?,?)",
												 new Object[]{
												 		pNotificationDetails.isAlertEnabled() ? "T" : "F",
												 		pNotificationDetails.getReceiverEmailAddressesAsCSV(),
												 		pNotificationDetails.getNewAlertTemplateSubject(),
												 		pNotificationDetails.getNewAlertTemplateBody(),
												 		pNotificationDetails.getClearedAlertTemplateSubject(),
												 		pNotificationDetails.getClearedAlertTemplateBody(),
												 		pNotificationDetails.getSummaryUpdateNotificationSubject(),
												 		pNotificationDetails.isSummaryEnabled() ? "T" : "F",
												 		pNotificationDetails.getSummaryUpdateFrequency().toString(),
												 		pNotificationDetails.getSummaryOfUpdateTime()
												 },
												 false));
		
		for (SensorDefinition vSensorDefinition : pNotificationDetails.getSensorDefinitions()) {
			vBatch.addSQLStatement(new SQLStatement("update sensor_definition set sd_ntfy_on_alert = ? where sd_id = ?",
													new Object[]{
															vSensorDefinition.isNotifyOnAlert() ? "T" : "F",
															vSensorDefinition.getID()
													},
													false));
		}
		
		DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
	}

	/**
	 * Starts from built-in defaults and overwrites them from the first notification row if one
	 * exists. Calling getSensorDefinitions first also seeds that table when it is empty.
	 */
	public NotificationDetails getNotificationDetails() {
		List<SensorDefinition> vSensorDefinitions = getSensorDefinitions();
		List<String> vReceiverEmailAddresses = new ArrayList<String>();
		boolean vAlertEnabled = false;
		String vNewAlertTemplateSubject = "A new alarm was raised for your aquarium";
		String vNewAlertTemplateBody = "The following sensor is currently in alarm: ";
		String vClearedAlertTemplateSubject = "The alarm previously raised for your aquarium has been cleared";
		String vClearedAlertTemplateBody = "The following sensor is NOT in alarm anymore: ";
		String vSummaryUpdateNotificationSubject = "Summary of all aquatronica peripherals";
		boolean vSummaryEnabled = false;
		NotificationDetails.SummaryUpdateFrequency vSummaryUpdateFrequency = NotificationDetails.SummaryUpdateFrequency.Daily;
		Date vSummaryUpdateTime = null;
		
		List vRes = DBHelper.getInstance().getDBLayer().queryDatabase("select * from notification", null, "Aquatronica");

		if (vRes.size() > 0) {
			Map vRow = (Map)vRes.get(0);
			
			vAlertEnabled = MapUtils.getMapValueAsBooleanFromTF(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_alarm_enabled"), Boolean.FALSE);
			String vEmailAddresses = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_receiver_address"), true);
			// Stored as one comma-separated text; empty pieces are skipped, so "x,,y" gives two
			// addresses.
			String[] vAddresses = vEmailAddresses.split(",");
			for (int i = 0; i < vAddresses.length; i++) {
				String vAddress = vAddresses[i];
				if (!Utils.isEmptyString(vAddress)) {
					vReceiverEmailAddresses.add(Utils.makeProperString(vAddress));
				}
			}
			vNewAlertTemplateSubject = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_new_alert_tmpl_subj"), true);
			vNewAlertTemplateBody = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_new_alert_tmpl_body"), true);
			vClearedAlertTemplateSubject = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_cleared_alert_tmpl_subj"), true);
			vClearedAlertTemplateBody = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_cleared_alert_tmpl_body"), true);
			vSummaryUpdateNotificationSubject = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_summary_upd_subj"), true);
			vSummaryEnabled = MapUtils.getMapValueAsBooleanFromTF(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_summary_upd_enabled"), Boolean.FALSE);
			String vSummaryUpdateFrequencyRaw = MapUtils.getMapValueAsString(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_summary_upd_freq"), true);
			if (!Utils.isEmptyString(vSummaryUpdateFrequencyRaw)) {
				// An empty stored frequency keeps Daily; any other text must equal a constant
				// name, or valueOf throws IllegalArgumentException.
				vSummaryUpdateFrequency = NotificationDetails.SummaryUpdateFrequency.valueOf(vSummaryUpdateFrequencyRaw);
			}
			vSummaryUpdateTime = MapUtils.getMapValueAsSQLTime(vRow, DBCase.parse(mConfiguration.isEmbedded(), "not_summary_upd_time"));
		}
		
		return new NotificationDetails(vSensorDefinitions,
									   vReceiverEmailAddresses,
									   vAlertEnabled,
									   vNewAlertTemplateSubject,
									   vNewAlertTemplateBody,
									   vClearedAlertTemplateSubject,
									   vClearedAlertTemplateBody,
									   vSummaryUpdateNotificationSubject,
									   vSummaryEnabled,
									   vSummaryUpdateFrequency,
									   vSummaryUpdateTime);
	
	}

	public void sendTestEmail(NotificationDetails pNotificationDetails) {
		sendEmail(pNotificationDetails, "Test email from AquaStats", "This is a test email from AquaStats to verify your configuration is working");
	}
	
	/**
	 * Uses the SMTP host and port alone when authentication is off, and adds the username and
	 * password when it is on; every receiver from pNotificationDetails goes in the To list.
	 */
	public void sendEmail(NotificationDetails pNotificationDetails, String pSubject, String pBody) {
		SMTPMail vMail = new SMTPMail();

		if (!mConfiguration.isSMTPAuthEnabled()) {
			vMail.setMailSettings(mConfiguration.getSMTPIP(),
								  mConfiguration.getSMTPPort());
		}
		else {
			vMail.setMailSettings(mConfiguration.getSMTPIP(),
								  mConfiguration.getSMTPPort(),
								  mConfiguration.getSMTPAuthUsername(),
								  mConfiguration.getSMTPAuthPassword(),
								  false);
		}
		
		vMail.setMailData(mConfiguration.getMailFromAddress(),
						  pNotificationDetails.getReceiverEmailAddresses().toArray(new String[0]),
						  null, // CC
						  null, // BCC
						  pSubject,
						  pBody);
		
		vMail.sendEMail();
	}

	/**
	 * Plain-text report of one sample: a line per sensor, then each power unit with its plugs
	 * indented three spaces. A plug with no name shows <Not Named>, and the Program part is left
	 * out when EventCodes.parsePlugStatus gives an empty text. Order follows the sample's maps.
	 */
	public String createReport(AquatronicaSample pSample) {
		StringBuffer vReport = new StringBuffer();
		vReport.append("Sensor Data:\n");
		vReport.append("============\n");
		for (String vSensorName : pSample.getSensorData().keySet()) {
			SensorData vSensorData = pSample.getSensorData().get(vSensorName);
			vReport.append(vSensorName + " " + vSensorData.getValue() + " - " + vSensorData.getStatus() + "\n");
		}
		vReport.append("\n");
		vReport.append("Plug Data:\n");
		vReport.append("==========\n");
		for (String vPowerUnitName : pSample.getPowerUnitSample().keySet()) {
			vReport.append(vPowerUnitName + "\n");
			PowerUnitSample vPowerUnitSample = pSample.getPowerUnitSample().get(vPowerUnitName);
			for (Integer vPlugID : vPowerUnitSample.getPlugSample().keySet()) {
				PlugSample vPlugSample = vPowerUnitSample.getPlugSample().get(vPlugID);
				final String vPlugStatus = EventCodes.parsePlugStatus(Utils.getInt(vPlugSample.getStatus()));
				vReport.append("   " + (Utils.isEmptyString(vPlugSample.getName()) ? "<Not Named>" : vPlugSample.getName()) + ", " +
						"State: " + (EventCodes.isPlugOn(Utils.getInt(vPlugSample.getStatus())) ? "On" : "Off") + ", " +
						(Utils.isEmptyString(vPlugStatus) ? "" : "Program: " + vPlugStatus + ", ") +
						"Plug Override: " + EventCodes.getPlugOverride(Utils.getInt(vPlugSample.getStatus())) + "\n");
			}
		}
		vReport.append("End of report.\n");
		
		return vReport.toString();
	}

	
	/**
	 * A figure with the time it occurred; for the per-day plug figures the date is the day's
	 * start, and null when no day qualified.
	 */
	public static class ResultOnDate {
		private double mValue;
		private Date mDate;

		/**
		 * Private, so results are only created by the statistics methods of the enclosing class.
		 */
		private ResultOnDate(double pValue, Date pDate) {
			mValue = pValue;
			mDate = pDate;
		}

		public double getValue() {
			return mValue;
		}

		public Date getDate() {
			return mDate;
		}
	}

	/**
	 * The sensor statistics take the numeric readings of the range only; with none they are NaN.
	 */
	public double calculateMeanSensorValue(String pSensorName, Date pFrom, Date pTo) {
		// For readings 2, 4 and 9 the mean is 15 / 3 = 5.
		double[] vValues = getSensorValues(pSensorName, pFrom, pTo);
		return average(vValues, 0, vValues.length);
	}

	/**
	 * The mean of the sorted values without the lowest and the highest quarter (n / 4 values each,
	 * rounded down).
	 */
	public double calculateInterquartileMeanSensorValue(String pSensorName, Date pFrom, Date pTo) {
		double[] vValues = getSensorValues(pSensorName, pFrom, pTo);
		// Sorting puts the dropped quarters at both ends. With values 1 to 8, 8 / 4 = 2 values go
		// from each end and indices 2 to 5 average (3+4+5+6) / 4 = 4.5; with 3 values 3 / 4 = 0,
		// so this is the plain mean.
		Arrays.sort(vValues);
		return average(vValues, vValues.length / 4, vValues.length - vValues.length / 4);
	}

	/**
	 * The first reading with the highest value; the date is null when there is none.
	 */
	public ResultOnDate calculateMaximumSensorValue(String pSensorName, Date pFrom, Date pTo) {
		return findSensorExtreme(pSensorName, pFrom, pTo, true);
	}

	public ResultOnDate calculateMinimumSensorValue(String pSensorName, Date pFrom, Date pTo) {
		return findSensorExtreme(pSensorName, pFrom, pTo, false);
	}

	/**
	 * The population variance: the readings are all there are of the range.
	 */
	public double calculateVarianceSensorValue(String pSensorName, Date pFrom, Date pTo) {
		double[] vValues = getSensorValues(pSensorName, pFrom, pTo);
		// For 2, 4 and 9 the mean is 5, the squared deviations are 9, 1 and 16, and the variance
		// is 26 / 3, about 8.67.
		double vMean = average(vValues, 0, vValues.length);
		double[] vSquares = new double[vValues.length];
		for (int i = 0; i < vValues.length; i++) {
			vSquares[i] = (vValues[i] - vMean) * (vValues[i] - vMean);
		}
		return average(vSquares, 0, vSquares.length);
	}

	public double calculateStandardDeviationSensorValue(String pSensorName, Date pFrom, Date pTo) {
		// An empty range gives NaN from the variance, and the square root of NaN is NaN.
		return Math.sqrt(calculateVarianceSensorValue(pSensorName, pFrom, pTo));
	}

	/**
	 * The mean of pValues from index pFirst up to, not including, pEnd; NaN when there are none.
	 */
	private double average(double[] pValues, int pFirst, int pEnd) {
		double vSum = 0;
		for (int i = pFirst; i < pEnd; i++) {
			vSum += pValues[i];
		}
		// vSum is a double, so an empty range divides 0.0 by 0 and gives NaN instead of throwing.
		return vSum / (pEnd - pFirst);
	}

	/**
	 * Values already come through stripUnits in getSensorData; those isValidDouble rejects, such
	 * as "Open", are dropped.
	 */
	private List<SensorData> getNumericSensorData(String pSensorName, Date pFrom, Date pTo) {
		List<SensorData> vData = new ArrayList<SensorData>();
		for (SensorData vReading : getSensorData(pSensorName, pFrom, pTo)) {
			if (Utils.isValidDouble(vReading.getValue())) {
				vData.add(vReading);
			}
		}
		return vData;
	}

	private double[] getSensorValues(String pSensorName, Date pFrom, Date pTo) {
		List<SensorData> vData = getNumericSensorData(pSensorName, pFrom, pTo);
		double[] vValues = new double[vData.size()];
		for (int i = 0; i < vData.size(); i++) {
			// Only values that isValidDouble accepted reach parseDouble.
			vValues[i] = Double.parseDouble(vData.get(i).getValue());
		}
		return vValues;
	}

	/**
	 * The earliest of the readings with the highest (pMaximum) or lowest value.
	 */
	private ResultOnDate findSensorExtreme(String pSensorName, Date pFrom, Date pTo, boolean pMaximum) {
		List<SensorData> vData = getNumericSensorData(pSensorName, pFrom, pTo);
		ResultOnDate vResult = new ResultOnDate(Double.NaN, null);
		for (int i = 0; i < vData.size(); i++) {
			double vValue = Double.parseDouble(vData.get(i).getValue());
			// Index 0 seeds the result; the strict comparison keeps the earlier reading on ties,
			// and readings come in time order. For 3, 7, 7 the maximum is 7 at the second reading.
			if ((i == 0) || (pMaximum ? vValue > vResult.getValue() : vValue < vResult.getValue())) {
				vResult = new ResultOnDate(vValue, vData.get(i).getTime());
			}
		}
		return vResult;
	}

	/**
	 * Minutes on in the range: each reading's state lasts until the next reading, so the last
	 * reading adds nothing.
	 */
	public double calculateTotalOnTime(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		// Every minute between the first and the last reading counts, whole days or not.
		return sumMinutes(calculateMinutesPerDay(pPlug, pFrom, pTo, false), 0);
	}

	public double calculateTotalOffTime(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		return sumMinutes(calculateMinutesPerDay(pPlug, pFrom, pTo, false), 1);
	}

	/**
	 * The per-day figures count only the calendar days the readings cover whole; with none, the
	 * averages are NaN and the extremes have a null date.
	 */
	public double calculateAverageOnTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		Map<Date, double[]> vDays = calculateMinutesPerDay(pPlug, pFrom, pTo, true);
		// With no whole days this divides 0.0 by 0 and gives NaN.
		return sumMinutes(vDays, 0) / vDays.size();
	}

	public double calculateAverageOffTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		Map<Date, double[]> vDays = calculateMinutesPerDay(pPlug, pFrom, pTo, true);
		return sumMinutes(vDays, 1) / vDays.size();
	}

	public ResultOnDate calculateMaximumOnTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		return findDayExtreme(pPlug, pFrom, pTo, 0, true);
	}

	public ResultOnDate calculateMaximumOffTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		return findDayExtreme(pPlug, pFrom, pTo, 1, true);
	}

	public ResultOnDate calculateMinimumOnTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		return findDayExtreme(pPlug, pFrom, pTo, 0, false);
	}

	public ResultOnDate calculateMinimumOffTimePerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
		return findDayExtreme(pPlug, pFrom, pTo, 1, false);
	}

	/**
	 * The earliest of the whole days with the most (pMaximum) or fewest minutes in pState (0 on,
	 * 1 off).
	 */
	private ResultOnDate findDayExtreme(PowerUnitPlug pPlug, Date pFrom, Date pTo, int pState, boolean pMaximum) {
		ResultOnDate vResult = new ResultOnDate(Double.NaN, null);
		for (Map.Entry<Date, double[]> vDay : calculateMinutesPerDay(pPlug, pFrom, pTo, true).entrySet()) {
			double vMinutes = vDay.getValue()[pState];
			// A null date means no day taken yet; the TreeMap gives days in order and the
			// comparison is strict, so the earliest day wins a tie.
			if ((vResult.getDate() == null) || (pMaximum ? vMinutes > vResult.getValue() : vMinutes < vResult.getValue())) {
				vResult = new ResultOnDate(vMinutes, vDay.getKey());
			}
		}
		return vResult;
	}

	/**
	 * The minutes in pState (0 on, 1 off) of all the days.
	 */
	private double sumMinutes(Map<Date, double[]> pDays, int pState) {
		double vSum = 0;
		for (double[] vMinutes : pDays.values()) {
			vSum += vMinutes[pState];
		}
		return vSum;
	}

	/**
	 * Minutes on (index 0) and off (index 1) in each calendar day, keyed by the day's start, in day
	 * order. pWholeDaysOnly keeps only the days from the first reading's to the last reading's.
	 */
	private Map<Date, double[]> calculateMinutesPerDay(PowerUnitPlug pPlug, Date pFrom, Date pTo, boolean pWholeDaysOnly) {
		// Each pair of consecutive readings gives an interval credited to the state of the earlier
		// one and cut at each day boundary. Readings on at 23:00, off at 01:00 next day, on at
		// 02:00 give the first day 60 minutes on and the second 60 on and 60 off. With
		// pWholeDaysOnly the first day starts before 23:00 and the second ends after 02:00, so
		// both drop out.
		List<PlugData> vData = getPlugData(pPlug, pFrom, pTo);
		Map<Date, double[]> vDays = new TreeMap<Date, double[]>();
		// Fewer than two readings give no interval and an empty map.
		for (int i = 0; i + 1 < vData.size(); i++) {
			Date vStart = vData.get(i).getTime();
			Date vEnd = vData.get(i + 1).getTime();
			// Each pass takes the rest of the interval up to the next day boundary or to vEnd,
			// whichever comes first; readings with equal timestamps add nothing.
			while (vStart.before(vEnd)) {
				Date vDay = DateUtils.makeStartOfDay(vStart);
				Date vNextDay = DateUtils.add(vDay, Calendar.DATE, 1);
				Date vStop = vNextDay.before(vEnd) ? vNextDay : vEnd;
				// A day counts when it starts at or after the first reading and ends at or before
				// the last one.
				if (!pWholeDaysOnly || (!vDay.before(vData.get(0).getTime()) && !vNextDay.after(vData.get(vData.size() - 1).getTime()))) {
					if (!vDays.containsKey(vDay)) {
						vDays.put(vDay, new double[2]);
					}
					// Milliseconds become minutes as a double, so 90 seconds add 1.5.
					vDays.get(vDay)[vData.get(i).isOn() ? 0 : 1] += (vStop.getTime() - vStart.getTime()) / 60000.0;
				}
				vStart = vStop;
			}
		}
		return vDays;
	}

	/**
	 * Thread that samples the controller
	 */
	public class SampleThread extends Thread {
		/**
		 * A copy of the configuration reference separate from the outer field; both come from the
		 * same object in startSampling.
		 */
		private Configuration mConfiguration;
		/**
		 * Points to this thread, so terminate interrupts the sampling thread itself, whichever
		 * thread calls it.
		 */
		private Thread mThread;
		/**
		 * volatile so a terminate from another thread is seen by the loop in run.
		 */
		private volatile boolean mTerminateRequested;
		private StatusCallback mStatusCallback;
		final int PAUSE_DURATION = 5 * 1000; // 5 seconds
		/**
		 * Null until the first sample that succeeds; later compared with the new sample to find
		 * discrete changes and passed to the notification module.
		 */
		private AquatronicaSample mLastAquatronicaSample;
		/**
		 * Time in milliseconds of the last full save; the null last sample forces the first full
		 * save, whatever this holds.
		 */
		private long mLastAnaloguePollSaved;
		private NotificationModule mNotificationModule;

		public SampleThread(Configuration pConfiguration, StatusCallback pStatusCallback) {
			this.setDaemon(pStatusCallback != null);
			mConfiguration = pConfiguration;
			mTerminateRequested = false;
			mThread = this;
			mStatusCallback = pStatusCallback;
			mLastAquatronicaSample = null;
			mLastAnaloguePollSaved = 0;
			// Owned by this thread and stopped in terminate.
			mNotificationModule = new NotificationModule(mConfiguration);
		}

		public SampleThread(Configuration pConfiguration) {
			this(pConfiguration, null);
		}

		private void setStatus(String pStatus, boolean pError) {
			if (mStatusCallback != null) {
				mStatusCallback.updateStatusText(pStatus, pError);
			}
		}

		@Override
		public void run() {
			System.out.println("Sampling... (Each \".\" represents a sample taken, each \"!\" represents a discrete state change)");
			setStatus("Sampling started...", false);
			// Each pass samples once, then pauses; an interrupt during either sleep ends the loop.
			while (!mTerminateRequested) {
				takeSample();
				
				try {
					// The first 5 seconds are slept before the status line is cleared, then the
					// rest of the converted discrete interval; that interval must come to at least
					// PAUSE_DURATION, since Thread.sleep rejects a negative time.
					sleep(PAUSE_DURATION);
					setStatus("", false);
					// Remove the duration from the pause interval since sleeping already took 'some time' up.
					sleep((long) DateUtils.convertTime(mConfiguration.getDiscreteInterval(), 2, 1) - PAUSE_DURATION);
				}
				catch (InterruptedException e) {
					// Execution was interrupted by terminate()
					mTerminateRequested = true;
				}
			}
			System.out.println();
			System.out.println("Stopped.");
			setStatus("Sampling stopped.", false);
		}

		/**
		 * A full save of every sensor, power unit and plug runs when there is no previous sample
		 * or when the save interval has passed; between those only discrete sensors that changed
		 * are stored. Any failure skips the pass and keeps the previous sample.
		 */
		private void takeSample() {
			try {
				AquatronicaSample vAquatronicaSample = sample();
				SQLBatch vBatch = new SQLBatch(true,
						 					  "Aquatronica",
						 					  DBHelper.getInstance().getXLayerProperties());
				// The threshold is the interval in minutes minus PAUSE_DURATION: an interval of 10
				// gives 600000 - 5000 = 595000 ms.
				if (mLastAquatronicaSample == null || System.currentTimeMillis() - mLastAnaloguePollSaved >= ((mConfiguration.getInterval() * 60 * 1000) - PAUSE_DURATION)) { // No sample kept yet, or save interval elapsed: store all data.
					// One timestamp for every row of this full save, so readings of one pass line
					// up exactly in history.
					Date vTime = new Date();
					for (String vSensorName : vAquatronicaSample.getSensorData().keySet()) {
						SensorData vSensorData = vAquatronicaSample.getSensorData().get(vSensorName);
						vBatch.addSQLStatement(new SQLStatement("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)",
																 new Object[]{
																		vSensorName,
																		vSensorData.getValue(),
																		vSensorData.getStatusCode(),
																		vTime
																 },
																 false));
					}
					// i numbers the power units; the plug rows of the i-th unit pass
					// SerialField("PowerUnit" + i), the same index handed to
					// generateSQLStatementInsertPowerUnit, so "PowerUnit1" belongs to the second
					// unit. i must advance once per unit to keep the two in step.
					int i = 0;
					for (String vPowerUnitName : vAquatronicaSample.getPowerUnitSample().keySet()) {
						PowerUnitSample vPowerUnitSample = vAquatronicaSample.getPowerUnitSample().get(vPowerUnitName);
						vBatch.addSQLStatement(DBHelper.getInstance().generateSQLStatementInsertPowerUnit("insert into powerunit (pu_unit_id,pu_name, pu_timestamp) values (?,?,?)",
																										  new Object[]{
																											vPowerUnitSample.getPowerUnitID(),
																											vPowerUnitName,
																											vTime
																										  },
																										  i));
						
						for (Integer vPlugID : vPowerUnitSample.getPlugSample().keySet()) {
							PlugSample vPlugSample = vPowerUnitSample.getPlugSample().get(vPlugID);
							vBatch.addSQLStatement(new SQLStatement("insert into plug (pl_pu_id, pl_plug_id,pl_name,pl_status, pl_timestamp) values (?,?,?,?,?)",
																	 new Object[]{
							 											new SerialField("PowerUnit" + i),
																		vPlugSample.getPlugID(),
																		vPlugSample.getName(),
																		Utils.getInt(vPlugSample.getStatus()),
																		vTime
																	 },
																	 false));
						}
						
						i++;
					}
					// Set when the batch is built, before it is submitted.
					mLastAnaloguePollSaved = System.currentTimeMillis();
				}
				else { // Only store discrete data
					for (String vSensorName : vAquatronicaSample.getSensorData().keySet()) {
						SensorData vNewData = vAquatronicaSample.getSensorData().get(vSensorName);
						SensorData vOldData = mLastAquatronicaSample.getSensorData().get(vSensorName);
						// A reading counts as discrete when its value, after stripUnits, is not a
						// valid double; numeric sensors are stored only by full saves.
						if (!Utils.isValidDouble(stripUnits(vNewData.getValue()))) { // It's a discrete sensor
							// A sensor missing from the previous sample counts as changed.
							if (vOldData == null || !vOldData.getValue().equals(vNewData.getValue())) { // Discrete sensor value change
								Date vTime = new Date();
								// The old value is written one discrete interval back, the
								// interval multiplied by 1000 as milliseconds: an interval of 30
								// dates it 30000 ms before now, so history shows the old value up
								// to then and the new one from now.
								Date vPreviousTime = new Date(vTime.getTime() - (mConfiguration.getDiscreteInterval() * 1000));
								if (vOldData != null) {
									vBatch.addSQLStatement(new SQLStatement("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)",
																			new Object[]{
																					vSensorName,
																					vOldData.getValue(),
																					vOldData.getStatusCode(),
																					vPreviousTime
																			},
																			false));
								}
								vBatch.addSQLStatement(new SQLStatement("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)",
										 								new Object[]{
										 										vSensorName,
										 										vNewData.getValue(),
										 										vNewData.getStatusCode(),
										 										vTime
										 								},
										 								false));
								System.out.print("!");
							}
						}
					}
				}
				
				// A pass with nothing to store submits nothing and prints no dot.
				if (vBatch.getSQLStatementCount() > 0) {
					DBHelper.getInstance().getDBLayer().submitTransaction(vBatch);
					System.out.print(".");
					setStatus("Sample Taken Successfully", false);
				}
				// On the first successful sample the previous sample passed here is null.
				mNotificationModule.checkStatus(mLastAquatronicaSample, vAquatronicaSample);
				mLastAquatronicaSample = vAquatronicaSample;
			}
			catch (Exception e) {
				System.out.println("");
				System.out.println("Error occurred - skipping this check: " + e.getMessage());
				if (e instanceof NullPointerException) {
					e.printStackTrace();
				}
				setStatus("Error occurred - skipping this check: " + e.getMessage(), true);
			}
		}

		/**
		 * Sets the flag, wakes the thread from either sleep by interrupting it, and stops the
		 * notification module; run then prints its stop message.
		 */
		public void terminate() {
			mTerminateRequested = true;
			mThread.interrupt();
			mNotificationModule.terminate();
		}
	}

}
