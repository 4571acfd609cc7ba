package net.za.quanovex.javaconfig.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.za.quanovex.dblayer.DBLayer;
import net.za.quanovex.dblayer.config.DBLayerConfiguration;
import net.za.quanovex.dblayer.conn.pool.DBConnectionPool;
import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

/**
 * Replacement for the maker's unpublished javaconfig library: holds one connection pool per
 * database name, each built from a configuration on the class path (a properties XML file with
 * the keys of DBLayerConfiguration).
 */
public class ApplicationContext {

	private final Map<String, DBConnectionPool> mPools = new HashMap<String, DBConnectionPool>();

	/**
	 * Reading a configuration again under the same name replaces that database's pool.
	 */
	public synchronized void addBasicConfiguration(String pClasspathXml, String pName) {
		Properties vProperties = new Properties();
		try (InputStream vIn = ApplicationContext.class.getResourceAsStream(pClasspathXml)) {
			if (vIn == null) {
				throw new IOException("not found on the class path");
			}
			vProperties.loadFromXML(vIn);
		} catch (IOException e) {
			throw new RuntimeNestedException("Could not read " + pClasspathXml + ": " + e.getMessage(), e);
		}
		DBConnectionPool vOld = mPools.put(pName, new DBConnectionPool(new DBLayerConfiguration(vProperties)));
		if (vOld != null) {
			vOld.stop();
		}
	}

	public DBLayer getDBLayer(String pName) {
		return new DBLayer(this);
	}

	public DBLayerBeanFactory getDBLayerBeanFactory(String pName) {
		return new DBLayerBeanFactory();
	}

	public synchronized DBConnectionPool getPool(String pName) {
		DBConnectionPool vPool = mPools.get(pName);
		if (vPool == null) {
			throw new RuntimeNestedException("No database configured under the name " + pName);
		}
		return vPool;
	}

	/**
	 * Gives the beans of the database layer by name: the connection pools.
	 */
	public class DBLayerBeanFactory {
		public <T> T getBean(String pName, Class<T> pClass) {
			return pClass.cast(getPool(pName));
		}
	}
}
