/*
 * Adds a setter for each loaded setting and a save that writes the current field values back into
 * the retained Properties and stores them to config.xml. Changes made through setters stay in
 * memory only until save is called. The database patch level getter and setter pick the embedded
 * or remote stored level by the current embedded flag. MutableWaterParameters lets callers switch
 * single water parameter flags.
 */
package za.co.quanovex.aquatronica.config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.za.quanovex.javaconfig.utils.encryption.RC4Encryption;
import za.co.quanovex.aquatronica.AquatronicaConstants;

public class MutableConfiguration extends Configuration {
  public MutableConfiguration() throws IOException {
    // Passing the mutable subtype means getWaterParameters returns an object whose runtime type is
    // MutableWaterParameters, so its setTypeEnabled can change flags that save later writes out.
    super(new MutableWaterParameters());
  }

  public void setEmbedded(boolean pEmbedded) {
    mEmbedded = pEmbedded;
  }

  public void setIP(String pIP) {
    mIP = pIP;
  }

  public void setPort(int pPort) {
    mPort = pPort;
  }

  public void setInterval(int pInterval) {
    mInterval = pInterval;
  }

  public void setGraphIntervalThreshold(int pGraphIntervalThreshold) {
    mGraphIntervalThreshold = pGraphIntervalThreshold;
  }

  public void setGraphWidth(int pGraphWidth) {
    mGraphWidth = pGraphWidth;
  }

  public void setGraphHeight(int pGraphHeight) {
    mGraphHeight = pGraphHeight;
  }

  public void setXAxisResolution(String pXAxisResolution) {
    mXAxisResolution = pXAxisResolution;
  }

  /**
   * save writes every managed setting into whichever Properties object is current, so unmanaged
   * keys that existed only in the replaced object are lost on the next save.
   */
  public void setProperties(Properties pProperties) {
    mProperties = pProperties;
  }

  public void setDBPatchLevelEmbedded(int pDBPatchLevelEmbedded) {
    mDBPatchLevelEmbedded = pDBPatchLevelEmbedded;
  }

  public void setDBPatchLevelRemote(int pDBPatchLevelRemote) {
    mDBPatchLevelRemote = pDBPatchLevelRemote;
  }

  public void setKeepMainWindowIsOnTop(boolean pKeepMainWindowOnTop) {
    mKeepMainWindowOnTop = pKeepMainWindowOnTop;
  }

  public Properties getProperties() {
    return mProperties;
  }

  public void setPassword(String pPassword) {
    mPassword = pPassword;
  }

  public void setShowTankMaintenanceLogAnnotations(boolean pShowTankMaintenanceLogAnnotations) {
    mShowTankMaintenanceLogAnnotations = pShowTankMaintenanceLogAnnotations;
  }

  public void setPostgreSQLIP(String pPostgreSQLIP) {
    mPostgreSQLIP = pPostgreSQLIP;
  }

  public void setPostgreSQLPort(int pPostgreSQLPort) {
    mPostgreSQLPort = pPostgreSQLPort;
  }

  public void setDiscreteInterval(int pDiscreteInterval) {
    mDiscreteInterval = pDiscreteInterval;
  }

  public void setSMTPIP(String pSMTPIP) {
    mSMTPIP = pSMTPIP;
  }

  public void setSMTPPort(int pSMTPPort) {
    mSMTPPort = pSMTPPort;
  }

  public void setMailFromAddress(String pMailFromAddress) {
    mMailFromAddress = pMailFromAddress;
  }

  public void setSMTPAuthEnabled(boolean pSMTPAuthEnabled) {
    mSMTPAuthEnabled = pSMTPAuthEnabled;
  }

  public void setSMTPAuthUsername(String pSMTPAuthUsername) {
    mSMTPAuthUsername = pSMTPAuthUsername;
  }

  public void setSMTPAuthPassword(String pSMTPAuthPassword) {
    mSMTPAuthPassword = pSMTPAuthPassword;
  }

  /**
   * updateProperties runs first so the file reflects the current fields; the whole config.xml is
   * overwritten with an empty comment, and the stream is closed in finally even if storing fails.
   */
  public void save() throws IOException {
    updateProperties();
    FileOutputStream vFileOutputStream = new FileOutputStream("config.xml");
    try {
      mProperties.storeToXML(vFileOutputStream, "");
    }
    finally {
      vFileOutputStream.close();
    }
  }

  /**
   * Key names must match those read in the Configuration constructor exactly, or a saved value is
   * ignored on reload and its default used instead.
   */
  private void updateProperties() {
    RC4Encryption vEncryption = new RC4Encryption();
    vEncryption.init("RC4_KEY_PLACEHOLDER");
    
    // Written as "E" or "N"; the constructor treats anything but "E" as not embedded.
    mProperties.setProperty("db_type", mEmbedded ? "E" : "N");
    mProperties.setProperty("aquaronica_ethernet_module_ip", mIP);
    mProperties.setProperty("aquaronica_ethernet_module_port", Integer.toString(mPort));
    mProperties.setProperty("aquaronica_ethernet_module_poll_interval", Integer.toString(mInterval));
    mProperties.setProperty("aquaronica_ethernet_module_discrete_poll_interval", Integer.toString(mDiscreteInterval));
    mProperties.setProperty("graph_interval_threshold", Integer.toString(mGraphIntervalThreshold));
    mProperties.setProperty("graph_width", Integer.toString(mGraphWidth));
    mProperties.setProperty("graph_height", Integer.toString(mGraphHeight));
    mProperties.setProperty("graph_xaxis_resolution", mXAxisResolution);
    mProperties.setProperty("db_patch_level_embedded", Integer.toString(mDBPatchLevelEmbedded));
    mProperties.setProperty("db_patch_level_remote", Integer.toString(mDBPatchLevelRemote));
    mProperties.setProperty("keep_main_window_on_top", Boolean.toString(mKeepMainWindowOnTop));
    // Encrypted with the same key the constructor uses to decrypt, so the field holds plain text
    // and the file holds the encrypted form.
    mProperties.setProperty("password", vEncryption.encryptData(mPassword));
    mProperties.setProperty("show_tank_maintenance_log_annotations", Boolean.toString(mShowTankMaintenanceLogAnnotations));
    mProperties.setProperty("postgresql_ip", mPostgreSQLIP);
    mProperties.setProperty("postgresql_port", Integer.toString(mPostgreSQLPort));
    mProperties.setProperty("aquaronica_smtp_ip", mSMTPIP);
    mProperties.setProperty("aquaronica_smtp_port", Integer.toString(mSMTPPort));
    mProperties.setProperty("aquaronica_smtp_mail_from", mMailFromAddress);
    mProperties.setProperty("aquaronica_smtp_auth_enabled", Boolean.toString(mSMTPAuthEnabled));
    mProperties.setProperty("aquaronica_smtp_auth_username", mSMTPAuthUsername);
    mProperties.setProperty("aquaronica_smtp_auth_password", vEncryption.encryptData(mSMTPAuthPassword));

    // Writes a flag for every enum constant; the constructor filled an entry for each one and
    // setTypeEnabled only adds or replaces entries, so isTypeEnabled does not throw here.
    for(WaterParameters.WaterParameterType vWaterParameterType : WaterParameters.WaterParameterType.values()) {
      mProperties.setProperty("water_param_" + vWaterParameterType.toString(), Boolean.toString(mWaterParameters.isTypeEnabled(vWaterParameterType)));
    }
  }

  /**
   * Reads the level for the current database kind; calling setEmbedded first changes which stored
   * level this returns and which one setDBPatchLevel writes.
   */
  public int getDBPatchLevel() {
    return isEmbedded() ? getDBPatchLevelEmbedded() : getDBPatchLevelRemote();
  }

  public void setDBPatchLevel(int pPatchLevel) {
    if(isEmbedded()) {
      setDBPatchLevelEmbedded(pPatchLevel);
    }
    else {
      setDBPatchLevelRemote(pPatchLevel);
    }
  }

  /**
   * Chooses between the two AquatronicaConstants values by the same embedded flag as
   * getDBPatchLevel.
   */
  public int getApplicationPatchLevel() {
    return isEmbedded() ? AquatronicaConstants.CURRENT_EMBEDDED_PATCH_LEVEL : AquatronicaConstants.CURRENT_REMOTE_PATCH_LEVEL;
  }

  public static class MutableWaterParameters extends WaterParameters {
    /**
     * put replaces any earlier flag for the type, so repeated calls keep only the last value.
     */
    public void setTypeEnabled(WaterParameterType pType, boolean pEnabled) {
      mParameters.put(pType, pEnabled);
    }
  }
}
