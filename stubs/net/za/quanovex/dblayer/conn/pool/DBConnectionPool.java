package net.za.quanovex.dblayer.conn.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import net.za.quanovex.dblayer.DBLayerException;
import net.za.quanovex.dblayer.config.DBLayerConfiguration;
import net.za.quanovex.dblayer.conn.pool.standard.URLDecoder;

/**
 * Replacement for the maker's unpublished dblayer library: keeps the idle JDBC connections of one
 * database for reuse.
 */
public class DBConnectionPool {

	private final DBLayerConfiguration mConfiguration;
	private final Deque<Connection> mIdle = new ArrayDeque<Connection>();

	public DBConnectionPool(DBLayerConfiguration pConfiguration) {
		mConfiguration = pConfiguration;
	}

	public synchronized Connection getConnection() {
		Connection vConnection = mIdle.poll();
		if (vConnection != null) {
			return vConnection;
		}
		try {
			String vURL = mConfiguration.getProperty("url");
			String vDecoder = mConfiguration.getProperty("url_decoder");
			if (vDecoder != null) {
				vURL = ((URLDecoder)Class.forName(vDecoder).getDeclaredConstructor().newInstance()).decodeURL(mConfiguration, vURL);
			}
			// A new driver instance registers it again, as Derby needs after an engine shutdown.
			Class.forName(mConfiguration.getProperty("driver")).getDeclaredConstructor().newInstance();
			return DriverManager.getConnection(vURL, mConfiguration.getProperty("user"), mConfiguration.getProperty("password"));
		} catch (Exception e) {
			throw new DBLayerException(e.getMessage(), e);
		}
	}

	public synchronized void release(Connection pConnection) {
		mIdle.push(pConnection);
	}

	/**
	 * Closes the idle connections.
	 */
	public synchronized void stop() {
		for (Connection vConnection : mIdle) {
			try {
				vConnection.close();
			} catch (SQLException e) {
				// Closing is best effort.
			}
		}
		mIdle.clear();
	}
}
