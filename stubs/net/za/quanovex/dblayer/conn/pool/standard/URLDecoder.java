package net.za.quanovex.dblayer.conn.pool.standard;

import net.za.quanovex.dblayer.config.DBLayerConfiguration;
import net.za.quanovex.javaconfig.exceptions.InvalidDataException;

/**
 * Replacement for the maker's unpublished dblayer library: builds the JDBC URL of a database whose
 * configuration names the implementing class as its url_decoder.
 */
public interface URLDecoder {

	String decodeURL(DBLayerConfiguration pDBLayerConfiguration, String pURL) throws InvalidDataException;
}
