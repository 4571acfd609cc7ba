/*
 * Loads application settings from an XML properties file named config.xml in the working directory
 * into typed fields. Any key that is absent, or a file that does not exist, falls back to a
 * built-in default. The constructor does all parsing once; after that the getters only return the
 * cached values. The loaded Properties object is kept so a subclass can write it back. The two
 * stored passwords are decrypted with RC4Encryption on load, and a nested WaterParameters object
 * gets one enabled flag per water parameter type from the water_param_ keys.
 */
package za.co.quanovex.aquatronica.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.za.quanovex.javaconfig.utils.Utils;
import net.za.quanovex.javaconfig.utils.encryption.RC4Encryption;

public class Configuration {
  protected boolean mEmbedded;
  protected String mIP;
  protected int mPort;
  protected int mInterval;
  protected int mDiscreteInterval;
  protected int mGraphWidth;
  protected int mGraphHeight;
  protected int mGraphIntervalThreshold;
  protected boolean mShowTankMaintenanceLogAnnotations;
  protected String mXAxisResolution;
  protected int mDBPatchLevelEmbedded;
  protected int mDBPatchLevelRemote;
  protected boolean mKeepMainWindowOnTop;
  protected String mPassword;
  protected String mSMTPIP;
  protected int mSMTPPort;
  protected String mMailFromAddress;
  protected boolean mSMTPAuthEnabled;
  protected String mSMTPAuthUsername;
  protected String mSMTPAuthPassword;
  protected WaterParameters mWaterParameters;
  protected String mPostgreSQLIP;
  protected int mPostgreSQLPort;
  /**
   * Raw key/value store read from config.xml, kept after construction so MutableConfiguration can
   * update and re-save it, which also preserves any keys this class never reads.
   */
  protected Properties mProperties;

  /**
   * Looks only for the file relative to the current working directory and does not check its
   * contents.
   */
  public static boolean configExists() {
    return new File("config.xml").exists();
  }

  public Configuration() throws IOException {
    this(new WaterParameters());
  }

  /**
   * Protected so a subclass can supply its own WaterParameters subtype; the flags are written into
   * the passed instance in place. Throws IOException if the file exists but cannot be opened or is
   * not valid properties XML.
   */
  protected Configuration(WaterParameters pWaterParameters) throws IOException {
    RC4Encryption vEncryption = new RC4Encryption();
    // Uses the same key string as MutableConfiguration.updateProperties, so values encrypted on
    // save are decrypted here.
    vEncryption.init("RC4_KEY_PLACEHOLDER");

    mWaterParameters = pWaterParameters;

    mProperties = new Properties();

    if(configExists()) {
      FileInputStream vFileInputStream = new FileInputStream("config.xml");
      try {
        mProperties.loadFromXML(vFileInputStream);
      }
      finally {
        vFileInputStream.close();
      }
    }

    // Any db_type other than "E" (for example the "N" that MutableConfiguration writes) makes this
    // false; a missing key means embedded.
    mEmbedded = mProperties.getProperty("db_type", "E").equals("E");
    mIP = mProperties.getProperty("aquaronica_ethernet_module_ip", "");
    mPort = Utils.getInt(mProperties.getProperty("aquaronica_ethernet_module_port", "80"));
    mInterval = Utils.getInt(mProperties.getProperty("aquaronica_ethernet_module_poll_interval", "5"));
    mDiscreteInterval = Utils.getInt(mProperties.getProperty("aquaronica_ethernet_module_discrete_poll_interval", "15"));
    // The default is the already parsed poll interval, so this line must stay after mInterval is
    // set; for example an interval of "10" with no threshold key gives a threshold of 10.
    mGraphIntervalThreshold = Utils.getInt(mProperties.getProperty("graph_interval_threshold", String.valueOf(mInterval)));
    mGraphWidth = Utils.getInt(mProperties.getProperty("graph_width", "800"));
    mGraphHeight = Utils.getInt(mProperties.getProperty("graph_height", "500"));
    mXAxisResolution = mProperties.getProperty("graph_xaxis_resolution", "Minute");
    mDBPatchLevelEmbedded = Utils.getInt(mProperties.getProperty("db_patch_level_embedded", "0"));
    mDBPatchLevelRemote = Utils.getInt(mProperties.getProperty("db_patch_level_remote", "0"));
    mKeepMainWindowOnTop = Utils.getBool(mProperties.getProperty("keep_main_window_on_top", "false"));
    mShowTankMaintenanceLogAnnotations = Utils.getBool(mProperties.getProperty("show_tank_maintenance_log_annotations", "true"));
    // The stored value is kept encrypted in the file and only the decrypted form is held in the
    // field.
    mPassword = vEncryption.decryptData(mProperties.getProperty("password", ""));
    mPostgreSQLIP = mProperties.getProperty("postgresql_ip", "");
    mPostgreSQLPort = Utils.getInt(mProperties.getProperty("postgresql_port", "5432"));
    mSMTPIP = mProperties.getProperty("aquaronica_smtp_ip", "");
    mSMTPPort = Utils.getInt(mProperties.getProperty("aquaronica_smtp_port", "25"));
    mMailFromAddress = mProperties.getProperty("aquaronica_smtp_mail_from", "");
    mSMTPAuthEnabled = Utils.getBool(mProperties.getProperty("aquaronica_smtp_auth_enabled", "false"));
    mSMTPAuthUsername = mProperties.getProperty("aquaronica_smtp_auth_username", "");
    mSMTPAuthPassword = vEncryption.decryptData(mProperties.getProperty("aquaronica_smtp_auth_password", ""));

    // Every enum constant gets an entry, such as key water_param_pH for pH, and an absent key
    // gives false, so isTypeEnabled never throws for a constant after construction.
    for(WaterParameters.WaterParameterType vWaterParameterType : WaterParameters.WaterParameterType.values()) {
      mWaterParameters.mParameters.put(vWaterParameterType, Utils.getBool(mProperties.getProperty("water_param_" + vWaterParameterType.toString(), "false")));
    }
  }

  public boolean isEmbedded() {
    return mEmbedded;
  }

  public String getIP() {
    return mIP;
  }

  public int getPort() {
    return mPort;
  }

  public int getInterval() {
    return mInterval;
  }

  public int getGraphIntervalThreshold() {
    return mGraphIntervalThreshold;
  }

  public int getGraphWidth() {
    return mGraphWidth;
  }

  public int getGraphHeight() {
    return mGraphHeight;
  }

  public String getXAxisResolution() {
    return mXAxisResolution;
  }

  public int getDBPatchLevelEmbedded() {
    return mDBPatchLevelEmbedded;
  }

  public int getDBPatchLevelRemote() {
    return mDBPatchLevelRemote;
  }

  public boolean isKeepMainWindowOnTop() {
    return mKeepMainWindowOnTop;
  }

  public String getPassword() {
    return mPassword;
  }

  public boolean isShowTankMaintenanceLogAnnotations() {
    return mShowTankMaintenanceLogAnnotations;
  }

  public String getPostgreSQLIP() {
    return mPostgreSQLIP;
  }

  public int getPostgreSQLPort() {
    return mPostgreSQLPort;
  }

  public int getDiscreteInterval() {
    return mDiscreteInterval;
  }

  public WaterParameters getWaterParameters() {
    return mWaterParameters;
  }

  public boolean isOneOrMoreWaterParametersDefined() {
    return mWaterParameters.isOneOrMoreWaterParametersDefined();
  }

  public String getSMTPIP() {
    return mSMTPIP;
  }

  public int getSMTPPort() {
    return mSMTPPort;
  }

  public String getMailFromAddress() {
    return mMailFromAddress;
  }

  public boolean isSMTPAuthEnabled() {
    return mSMTPAuthEnabled;
  }

  public String getSMTPAuthUsername() {
    return mSMTPAuthUsername;
  }

  public String getSMTPAuthPassword() {
    return mSMTPAuthPassword;
  }

  /**
   * Map-backed set of per-type flags with read access only; MutableWaterParameters adds the
   * setter.
   */
  public static class WaterParameters {
    public enum WaterParameterType {
      Temperature,
      pH,
      Salinity,
      Ammonia,
      Alkalinity,
      Calcium,
      Magnesium,
      Phosphate,
      Nitrite,
      Nitrate,
      Silica,
      Iodine,
      Strontium,
      ORP,
      Boron,
      Iron
    }

    protected Map<WaterParameterType, Boolean> mParameters = new HashMap<WaterParameterType, Boolean>();

    /**
     * Throws for a type with no entry in the map, which only happens if the map was never filled
     * by the Configuration constructor.
     */
    public boolean isTypeEnabled(WaterParameterType pType) {
      if(!mParameters.containsKey(pType)) throw new IllegalArgumentException("Unknown type " + pType);
      return mParameters.get(pType);
    }

    /**
     * The list follows HashMap key iteration order, not enum declaration order.
     */
    public List<WaterParameterType> getWaterParameterTypesEnabled() {
      List<WaterParameterType> vEnabled = new ArrayList<WaterParameterType>();
      for(WaterParameterType vWaterParameterType : mParameters.keySet()) {
        if(isTypeEnabled(vWaterParameterType)) vEnabled.add(vWaterParameterType);
      }
      return vEnabled;
    }

    /**
     * Stops at the first true flag; an empty map gives false.
     */
    public boolean isOneOrMoreWaterParametersDefined() {
      for(Boolean vValue : mParameters.values()) {
        if(vValue) return true;
      }
      return false;
    }
  }
}
