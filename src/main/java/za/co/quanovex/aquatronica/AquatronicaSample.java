/*
 * Holds one reading from the controller as two insertion-ordered maps keyed by string: sensor data
 * and power-unit samples. The getters return the live maps, which callers fill directly.
 */
package za.co.quanovex.aquatronica;

import java.util.LinkedHashMap;
import java.util.Map;

public class AquatronicaSample {
  private Map<String, SensorData> mSensorData = new LinkedHashMap<String, SensorData>();
  private Map<String, PowerUnitSample> mPowerUnitSample = new LinkedHashMap<String, PowerUnitSample>();

  public AquatronicaSample() { }

  public Map<String, SensorData> getSensorData() {
      return mSensorData;
  }

  public Map<String, PowerUnitSample> getPowerUnitSample() {
      return mPowerUnitSample;
  }
}
