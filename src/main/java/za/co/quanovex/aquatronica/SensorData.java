/*
 * Holds one sensor reading as a time, a value kept as text, a status text and a numeric status
 * code; all four are set in the constructor and no setter changes them.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;

public class SensorData
{
  private Date mTime;
  private String mValue;
  private String mStatus;
  private int mStatusCode;

  public SensorData(Date pTime, String pValue, String pStatus, int pStatusCode)
  {
    mTime = pTime;
    mValue = pValue;
    mStatus = pStatus;
    mStatusCode = pStatusCode;
  }

  public Date getTime()
  {
    return mTime;
  }

  public String getValue()
  {
    return mValue;
  }

  public String getStatus()
  {
    return mStatus;
  }

  public int getStatusCode()
  {
    return mStatusCode;
  }
}
