/*
 * Application-wide constants: the application and database names, the DB patch levels expected for
 * embedded and remote databases, the config file name and the version.
 */
package za.co.quanovex.aquatronica;

public interface AquatronicaConstants {
  public final static String APP_AQUATRONICA = "Aquatronica";
  public final static String DB_AQUATRONICA = "Aquatronica";
  public static final int CURRENT_EMBEDDED_PATCH_LEVEL = 4;
  public static final int CURRENT_REMOTE_PATCH_LEVEL = 4;
  public final static String CONFIG_FILE_NAME = "config.xml";
  public final static String APP_VERSION = "1.1.2";
  public final static String KEY = "KEY_PLACEHOLDER";
}
