package za.co.quanovex.aquatronica.helpers;

import java.io.IOException;

import net.za.quanovex.dblayer.config.DBLayerConfiguration;
import net.za.quanovex.dblayer.conn.pool.standard.URLDecoder;
import net.za.quanovex.javaconfig.exceptions.InvalidDataException;

import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Ignores the configured URL and builds one from the current host and port in the application
 * configuration, on each call.
 */
public class PostgreSQLURLDecoder implements URLDecoder {

	public String decodeURL(DBLayerConfiguration pDBLayerConfiguration, String pURL) throws InvalidDataException {
		try {
			Configuration vConfiguration = new Configuration();
			return "jdbc:postgresql://" + vConfiguration.getPostgreSQLIP() + ":" + vConfiguration.getPostgreSQLPort() + "/aquatronica";
		} catch (IOException e) {
			// The interface only allows InvalidDataException, so IO failures are rethrown
			// unchecked.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
