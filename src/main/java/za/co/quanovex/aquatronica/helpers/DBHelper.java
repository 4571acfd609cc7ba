/*
 * Manages the application's one database connection, either an embedded Derby database or a remote
 * PostgreSQL one, and adapts SQL and settings to whichever is in use. getInstance hands out one
 * shared instance, and startDB must run before the other methods. It records the embedded flag,
 * registers the matching configuration and sets the DBLayer handle that patching and size queries
 * use. runDBUpgrade compares the stored patch level with the application's and drives
 * applyPatches, which creates tables and indexes level by level. shutdownDB stops the connection
 * pool and, for Derby, the engine itself.
 */
package za.co.quanovex.aquatronica.helpers;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.za.quanovex.dblayer.DBLayer;
import net.za.quanovex.dblayer.DBLayerException;
import net.za.quanovex.dblayer.conn.pool.DBConnectionPool;
import net.za.quanovex.dblayer.locking.XLayerProperties;
import net.za.quanovex.dblayer.trans.SQLStatement;
import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;
import net.za.quanovex.javaconfig.support.ApplicationContextLocator;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.MutableConfiguration;

public class DBHelper {

	/**
	 * Created lazily; only getInstance assigns it, under the class lock.
	 */
	private static DBHelper mDBHelper = null;
	
	/**
	 * Null until startDB obtains it, and set back to null when startup fails, so getDBLayer
	 * returns null before a successful start.
	 */
	private DBLayer mDBLayer = null;
	/**
	 * Set by startDB and read afterwards to choose the DDL dialect, insert statement form, layer
	 * properties, size measurement and shutdown path. Shutdown does not reset it.
	 */
	private boolean mEmbedded = false;
	/**
	 * True only between a successful probe query in startDB and the next shutdown; getDBSize
	 * checks it before querying PostgreSQL.
	 */
	private boolean mStarted = false;
	
	/**
	 * Private so the only instance comes from getInstance.
	 */
	private DBHelper() {
		
	}
	
	/**
	 * Shuts down whichever engine type the last startDB call chose.
	 */
	public void shutdownDB() {
		shutdownDB(mEmbedded);
	}
	
	/**
	 * The started flag is cleared before stopping, so isStarted turns false even if stopping
	 * fails. The pool is fetched by bean name rather than through mDBLayer, so this also works
	 * after a failed start has cleared the handle. Only SQLException is caught; any other
	 * exception reaches the caller.
	 */
	public void shutdownDB(boolean pEmbedded) {
		try {
			mStarted = false;
			DBConnectionPool vDB = new ApplicationContextLocator().getApplicationContext().getDBLayerBeanFactory("Aquatronica").getBean("Aquatronica", DBConnectionPool.class);
			vDB.stop();
			if (pEmbedded) {
				// Derby's shutdown=true URL stops the embedded engine, and Derby reports a
				// successful shutdown by throwing an SQLException, which is why that exception is
				// swallowed.
				DriverManager.getConnection("jdbc:derby:aquatronica;shutdown=true");
			}
		} catch (SQLException e1) {
//			Expected exception
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances; once created, the
	 * instance is never replaced.
	 */
	public synchronized static DBHelper getInstance() {
		if (mDBHelper == null) {
			mDBHelper = new DBHelper();
		}
		return mDBHelper;
	}
	
	public DBLayer getDBLayer() {
		return mDBLayer;
	}
	
	/**
	 * Starts the database. If embedded is set to true, the local derby database will be started.
	 * If embedded is set to false, a remote PostgreSQL database must be running, using the details from the configuration.
	 * 
	 * @param pEmbedded
	 * 			A boolean value, indicating whether to start the embedded or remote database.
	 */
	public void startDB(boolean pEmbedded) {
		startDB(pEmbedded, null);
	}
	
	/**
	 * The steps run in a fixed order: record the flag, register the configuration, fetch the
	 * DBLayer, then probe. Status messages go to the callback only when it is not null, and a
	 * failure is reported with the error flag set before the exception is rethrown.
	 */
	public void startDB(boolean pEmbedded, StatusCallback pStatusCallBack) {
		// Stored first so that a failing startup still shuts down the right engine type.
		mEmbedded = pEmbedded;
		
		if (pStatusCallBack != null)
			pStatusCallBack.updateStatusText("Bootstrapping application...", false);
		// The file is chosen by the flag, for example
		// /properties/aquatronica/j2ee-app-embedded.xml for Derby and
		// /properties/aquatronica/j2ee-app.xml for PostgreSQL. It is registered under the name
		// Aquatronica, which every later lookup uses.
		new ApplicationContextLocator().getApplicationContext().addBasicConfiguration("/properties/aquatronica/j2ee-app" + (mEmbedded ? "-embedded" : "") + ".xml", "Aquatronica");
		
		if (pStatusCallBack != null)
			pStatusCallBack.updateStatusText("Bootstrapped configuration, starting " + (mEmbedded ? "local embedded" : "remote PostgreSQL") + " database engine...", false);
		
		try {
			// This lookup depends on the configuration registered just above, so the two steps
			// cannot be swapped.
			mDBLayer = new ApplicationContextLocator().getApplicationContext().getDBLayer("Aquatronica");
			// Probe query that forces a real connection, so a missing database (or, on embedded,
			// a missing sensor table) fails here instead of at first use; a new remote database
			// only gets its tables from runDBUpgrade.
			mDBLayer.queryDatabaseScalar("select count(*) from " + (mEmbedded ? "sensor" : "pg_class"), null, "Aquatronica");
			// Set only after the probe succeeds, so isStarted means a query has really worked.
			mStarted = true;
			if (pStatusCallBack != null)
				pStatusCallBack.updateStatusText((mEmbedded ? "Local embedded" : "Remote PostgreSQL") + " database engine started successfully", false);
		} catch (RuntimeException e) {
			// Cleanup is best effort: any failure while shutting down is swallowed, so the
			// original startup exception is the one rethrown. The handle is dropped first, so a
			// failed shutdown cannot leave it behind.
			try {
				mDBLayer = null;
				mStarted = false;
				shutdownDB(mEmbedded);
			} catch (Exception e1) { }
			if (pStatusCallBack != null)
				pStatusCallBack.updateStatusText("Failed starting database engine: " + e.getMessage(), true);
			throw e;
		}
	}
	
	public boolean isStarted() {
		return mStarted;
	}
	
	/**
	 * The index is appended to the serial name, so pIndex 2 gives PowerUnit2, while every index
	 * shares the one PostgreSQL sequence.
	 */
	public SQLStatement generateSQLStatementInsertPowerUnit(String pSQL, Object[] pParameters, int pIndex) {
		return generateSQLStatementInsert(pSQL, pParameters, "PowerUnit" + pIndex, "powerunit_pu_id_seq");
	}
	
	public SQLStatement generateSQLStatementInsertTankMaintenanceLog(String pSQL, Object[] pParameters) {
		return generateSQLStatementInsert(pSQL, pParameters, "TankMaintenanceLog", "tank_maintenance_log_tml_id_seq");
	}
	
	public SQLStatement generateSQLStatementInsertTank(String pSQL, Object[] pParameters) {
		return generateSQLStatementInsert(pSQL, pParameters, "Tank", "tank_tank_id_seq");
	}
	
	public SQLStatement generateSQLStatementInsertOverlayGraphPreset(String pSQL, Object[] pParameters) {
		return generateSQLStatementInsert(pSQL, pParameters, "OverlayGraphPreset", "overlay_graph_preset_ogp_id_seq");
	}
	
	/**
	 * As with power units, pIndex is appended, for example WaterParameter0, and all indexes share
	 * water_parameter_wp_id_seq on PostgreSQL.
	 */
	public SQLStatement generateSQLStatementInsertWaterParameter(String pSQL, Object[] pParameters, int pIndex) {
		return generateSQLStatementInsert(pSQL, pParameters, "WaterParameter" + pIndex, "water_parameter_wp_id_seq");
	}
	
	/**
	 * Only PostgreSQL gets the sequence name passed on. On Derby the tables from applyPatches use
	 * identity columns instead of serial columns, so the shorter constructor is used.
	 */
	private SQLStatement generateSQLStatementInsert(String pSQL, Object[] pParameters, String pSerialName, String pSequenceName) {
		if (!mEmbedded) {
			return new SQLStatement(pSQL, pParameters, true, pSerialName, true, pSequenceName);
		} else {
			return new SQLStatement(pSQL, pParameters, true, pSerialName, true);
		}
	}
	
	/**
	 * Embedded mode gets properties built with two true flags and remote mode the default ones, so
	 * callers get the variant that matches the engine chosen in startDB.
	 */
	public XLayerProperties getXLayerProperties() {
		if (mEmbedded) {
			return new XLayerProperties(true, true);
		} else {
			return new XLayerProperties();
		}
	}
	
	/**
	 * Runs upgrade blocks as a cascade: each block checks the running level, applies its
	 * statements and increments the level, so the next block's check then matches. Starting from 0
	 * runs all four blocks and ends at level 4; starting from 2 runs only the level 3 and level 4
	 * blocks; a level of 4 or more runs nothing. Any failure throws RuntimeNestedException with
	 * the DBLayer message.
	 */
	public void applyPatches(int pCurrentPatchLevel, int pDesiredPatchLevel) {
		if (pCurrentPatchLevel == 0) {
			System.out.println("Upgrading to patch level 1...");
			// Base tables are created here for PostgreSQL only. On Derby the sensor, powerunit and
			// plug tables must already exist, since the indexes below and the startup probe on
			// sensor rely on them.
			if (!mEmbedded) {
				final String[] vSQL = new String[] {
						"create table sensor (sens_id serial not null primary key, sens_name varchar(20) not null, sens_value varchar(20) not null, sens_status int not null, sens_timestamp timestamp default now())",
						"create table powerunit (pu_id serial not null primary key, pu_unit_id int not null,  pu_name varchar(20) not null, pu_timestamp timestamp default now())",
						"create table plug (pl_pu_id int not null references powerunit(pu_id), pl_id serial not null primary key, pl_plug_id int not null, pl_name varchar(20) not null, pl_status int not null, pl_timestamp timestamp default now())"
				};
				// The counter advances only after a statement succeeds, and a failure leaves
				// through the throw, so no statement is repeated.
				for (int vCount = 0; vCount < vSQL.length;) {
					try {
						System.out.print("Creating table " + (vCount + 1) + "... ");
						// Each DDL statement runs in its own transaction, so statements that
						// already ran stay applied when a later one fails.
						mDBLayer.submitTransaction(new SQLStatement(vSQL[vCount], null, false, "__UNKNOWN__", true), "Aquatronica", new XLayerProperties(false));
						System.out.println("Done!");
						vCount++;//Next table
					} catch (DBLayerException e) {
						throw new RuntimeNestedException("Could not patch DB: " + e.getMessage(), e);
					}
				}
			}
			
			// Indexes are created on both engines, after the tables they reference.
			final String[] vSQL = new String[] {
										"create index pl_plug on plug(pl_pu_id)",
										"create index pl_plug_name on plug(pl_name)",
										"create index pu_name on powerunit(pu_name)",
										"create index sens_name on sensor(sens_name)"
			};
			for (int vCount = 0; vCount < vSQL.length;) {
				try {
					System.out.print("Writing index " + (vCount + 1) + "... ");
					mDBLayer.submitTransaction(new SQLStatement(vSQL[vCount], null, false, "__UNKNOWN__", true), "Aquatronica", new XLayerProperties(false));
					System.out.println("Done!");
					vCount++;//Next index
				} catch (DBLayerException e) {
					throw new RuntimeNestedException("Could not patch DB: " + e.getMessage(), e);
				}
			}
			
			// Raising the local level makes the level 1 check below match, so the cascade goes on.
			pCurrentPatchLevel++;
		}
		if (pCurrentPatchLevel == 1) {
			System.out.println("Upgrading to patch level 2...");
			final String[] vSQLRemote = new String[] {
										"create table tank (tank_id serial not null primary key, tank_name varchar(40) not null)",
										"create table tank_sensor (ts_tank_id int not null references tank(tank_id), ts_sensor_name varchar(20) not null)",
										"create table tank_plug (tp_tank_id int not null references tank(tank_id), tp_plug_name varchar(20) not null)",
										"create table tank_maintenance_log (tml_id serial not null primary key, tml_title varchar(40) not null, tml_details varchar(255), tml_date timestamp not null, tml_tank_id int not null references tank(tank_id))"
			};
			// Derby has no serial type, so its tables use identity columns; the other columns
			// match the PostgreSQL variant.
			final String[] vSQLEmbedded = new String[] {
										"create table tank (tank_id int not null generated always as identity primary key, tank_name varchar(40) not null)",
										"create table tank_sensor (ts_tank_id int not null references tank(tank_id), ts_sensor_name varchar(20) not null)",
										"create table tank_plug (tp_tank_id int not null references tank(tank_id), tp_plug_name varchar(20) not null)",
										"create table tank_maintenance_log (tml_id int not null generated always as identity primary key, tml_title varchar(40) not null, tml_details varchar(255), tml_date timestamp not null, tml_tank_id int not null references tank(tank_id))"
			};
			final String[] vSQL = mEmbedded ? vSQLEmbedded : vSQLRemote;
			for (int vCount = 0; vCount < vSQL.length;) {
				try {
					System.out.print("Creating table " + (vCount + 1) + "... ");
					mDBLayer.submitTransaction(new SQLStatement(vSQL[vCount], null, false, "__UNKNOWN__", true), "Aquatronica", new XLayerProperties(false));
					System.out.println("Done!");
					vCount++;//Next table
				} catch (DBLayerException e) {
					throw new RuntimeNestedException("Could not patch DB: " + e.getMessage(), e);
				}
			}
			pCurrentPatchLevel++;
		}
		if (pCurrentPatchLevel == 2) {
			System.out.println("Upgrading to patch level 3...");
			final String[] vSQLRemote = new String[] {
										"create table overlay_graph_preset(ogp_id serial not null primary key, ogp_name varchar(40) not null)",
										"create table overlay_graph_preset_sensor(ogps_ogp_id int not null references overlay_graph_preset(ogp_id), ogps_sensor_name varchar(20) not null)",
										"create table overlay_graph_preset_plug(ogpp_ogp_id int not null references overlay_graph_preset(ogp_id), ogpp_powerunit_id int not null, ogpp_plug_id int not null)"
			};
			final String[] vSQLEmbedded = new String[] {
										"create table overlay_graph_preset(ogp_id int not null generated always as identity primary key, ogp_name varchar(40) not null)",
										"create table overlay_graph_preset_sensor(ogps_ogp_id int not null references overlay_graph_preset(ogp_id), ogps_sensor_name varchar(20) not null)",
										"create table overlay_graph_preset_plug(ogpp_ogp_id int not null references overlay_graph_preset(ogp_id), ogpp_powerunit_id int not null, ogpp_plug_id int not null)"
			};
			final String[] vSQL = mEmbedded ? vSQLEmbedded : vSQLRemote;
			for (int vCount = 0; vCount < vSQL.length;) {
				try {
					System.out.print("Creating table " + (vCount + 1) + "... ");
					mDBLayer.submitTransaction(new SQLStatement(vSQL[vCount], null, false, "__UNKNOWN__", true), "Aquatronica", new XLayerProperties(false));
					System.out.println("Done!");
					vCount++;//Next table
				} catch (DBLayerException e) {
					throw new RuntimeNestedException("Could not patch DB: " + e.getMessage(), e);
				}
			}
			pCurrentPatchLevel++;
		}
		if (pCurrentPatchLevel == 3) {
			System.out.println("Upgrading to patch level 4...");
			// The water parameter tables reference tank and overlay_graph_preset, so this level
			// depends on levels 2 and 3 being applied first.
			final String[] vSQLRemote = new String[] {
										"create table sensor_definition(sd_id serial not null primary key, sd_sensor_name varchar(20) not null, sd_discrete char(1) not null, sd_ntfy_on_alert char(1) not null)",
										"create table powerunit_definition(pud_id serial not null primary key, pud_powerunit_name varchar(20) not null, pud_unit_id int not null)",
										"create table plug_definition(pld_id serial not null primary key, pld_plug_name varchar(20) not null, pld_plug_id int not null, pld_pud_id int not null references powerunit_definition(pud_id))",
										"create table notification(not_alarm_enabled char(1) not null, not_receiver_address varchar(1024), not_new_alert_tmpl_subj varchar(300), not_new_alert_tmpl_body varchar(2048), " +
										" not_cleared_alert_tmpl_subj varchar(300), not_cleared_alert_tmpl_body varchar(2048), not_summary_upd_subj varchar(300), not_summary_upd_enabled char(1) not null, not_summary_upd_freq varchar(15), not_summary_upd_time time)",
										"create table water_parameter(wp_id serial not null primary key, wp_type varchar(20) not null, wp_value float not null, wp_timestamp timestamp default now(), wp_tank_id int not null references tank(tank_id))",
										"create table overlay_graph_preset_water_parameter(ogpwp_ogp_id int not null references overlay_graph_preset(ogp_id), ogpwp_water_parameter_type varchar(20) not null, ogpwp_tank_id int not null references tank(tank_id))"
			};
			// Besides identity columns, this variant uses CURRENT_TIMESTAMP where PostgreSQL uses
			// now() for the water parameter timestamp default.
			final String[] vSQLEmbedded = new String[] {
										"create table sensor_definition(sd_id int not null generated always as identity primary key, sd_sensor_name varchar(20) not null, sd_discrete char(1) not null, sd_ntfy_on_alert char(1) not null)",
										"create table powerunit_definition(pud_id int not null generated always as identity primary key, pud_powerunit_name varchar(20) not null, pud_unit_id int not null)",
										"create table plug_definition(pld_id int not null generated always as identity primary key, pld_plug_name varchar(20) not null, pld_plug_id int not null, pld_pud_id int not null references powerunit_definition(pud_id))",
										"create table notification(not_alarm_enabled char(1) not null, not_receiver_address varchar(1024), not_new_alert_tmpl_subj varchar(300), not_new_alert_tmpl_body varchar(2048), " +
										" not_cleared_alert_tmpl_subj varchar(300), not_cleared_alert_tmpl_body varchar(2048), not_summary_upd_subj varchar(300), not_summary_upd_enabled char(1) not null, not_summary_upd_freq varchar(15), not_summary_upd_time time)",
										"create table water_parameter(wp_id int not null generated always as identity primary key, wp_type varchar(20) not null, wp_value float not null, wp_timestamp timestamp default CURRENT_TIMESTAMP, wp_tank_id int not null references tank(tank_id))",
										"create table overlay_graph_preset_water_parameter(ogpwp_ogp_id int not null references overlay_graph_preset(ogp_id), ogpwp_water_parameter_type varchar(20) not null, ogpwp_tank_id int not null references tank(tank_id))"
			};
			final String[] vSQL = mEmbedded ? vSQLEmbedded : vSQLRemote;
			for (int vCount = 0; vCount < vSQL.length;) {
				try {
					System.out.print("Creating table " + (vCount + 1) + "... ");
					mDBLayer.submitTransaction(new SQLStatement(vSQL[vCount], null, false, "__UNKNOWN__", true), "Aquatronica", new XLayerProperties(false));
					System.out.println("Done!");
					vCount++;//Next table
				} catch (DBLayerException e) {
					throw new RuntimeNestedException("Could not patch DB: " + e.getMessage(), e);
				}
			}
			pCurrentPatchLevel++;
		}
	}
	
	/**
	 * Does nothing when no configuration exists. Otherwise, for example, a stored DB level of 1
	 * and an application level of 4 run the level 2, 3 and 4 blocks and then save 4 as the new DB
	 * level.
	 */
	public void runDBUpgrade(StatusCallback pStatusCallback) throws IOException {
		if (Configuration.configExists()) {
			MutableConfiguration vConfiguration = new MutableConfiguration();
			int vDBPatchLevel = vConfiguration.getDBPatchLevel();
			if (vDBPatchLevel < vConfiguration.getApplicationPatchLevel()) {
				if (pStatusCallback != null)
					pStatusCallback.updateStatusText("DB Upgrade: Patching...", false);
				System.out.println("Applying patches...");
				try {
					// Runs on the shared instance, which needs startDB first so that mDBLayer and
					// mEmbedded are set.
					getInstance().applyPatches(vDBPatchLevel, vConfiguration.getApplicationPatchLevel());
					// Written only after applyPatches returns without throwing, so a failure
					// leaves the stored level unchanged, shows an error status and rethrows.
					vConfiguration.setDBPatchLevel(vConfiguration.getApplicationPatchLevel());
					vConfiguration.save();
				} catch (RuntimeException e) {
					if (pStatusCallback != null)
						pStatusCallback.updateStatusText("DB Upgrade: Patching Failed.", true);
					throw e;
				}
				if (pStatusCallback != null)
					pStatusCallback.updateStatusText("DB Upgrade: Updated DB from patch level "+vDBPatchLevel+" to "+vConfiguration.getApplicationPatchLevel(), false);
				System.out.println("Database updated to patch level "+vConfiguration.getApplicationPatchLevel());
			} else
				System.out.println("Database is already at latest patch level!");
		}
	}
	
	/**
	 * Returns a size in bytes. Embedded mode sums the files under the aquatronica directory in the
	 * working directory; remote mode queries PostgreSQL, or returns 0 while the database is not
	 * started.
	 */
	public long getDBSize() {
		long vDBSize = 0;
		if (mEmbedded) {
			vDBSize = size(new File(".", "aquatronica"));
		} else {
			// relpages counts pages of 8 KiB, PostgreSQL's default page size, so 1000 pages give
			// 8*1024*1000 = 8,192,000 bytes.
			vDBSize = !isStarted() ? 0 :
				(Long)mDBLayer.queryDatabaseScalar("select 8*1024*sum(relpages) from pg_class", null, "Aquatronica");
		}
		return vDBSize;
	}

	/**
	 * Recursive total in bytes: a plain file gives its length and a directory the sum of its
	 * entries. A path that is neither, or whose listing fails, adds 0, because listFiles then
	 * returns null.
	 */
	public long size(File pPath)
	{
		  if (pPath.isFile())
		     return pPath.length();

		  File[] files = pPath.listFiles();
		  long size = 0;
		  if (files!=null)
		  {
		    for(int i = 0; i < files.length; i++)
		     {
		        size += size(files[i]);
		     }
		  }
		  return size;
		}
}
