package net.za.quanovex.dblayer.config;

import java.util.Properties;

/**
 * Replacement for the maker's unpublished dblayer library: the settings of one database, read
 * from its configuration file: driver, url, url_decoder (a class that builds the URL instead),
 * user and password.
 */
public class DBLayerConfiguration {

	private final Properties mProperties;

	public DBLayerConfiguration(Properties pProperties) {
		mProperties = pProperties;
	}

	public String getProperty(String pKey) {
		return mProperties.getProperty(pKey);
	}
}
