/*
 * Describes a sensor by id, name, whether it is discrete, and whether to notify on alert. The
 * constructor without an id stores -1, so isNew stays true until setID gives a non-negative id.
 * After construction, only the id and the notify flag can change.
 */
package za.co.quanovex.aquatronica;

public class SensorDefinition
{
  private int mID;
  private String mName;
  private boolean mDiscrete;
  private boolean mNotifyOnAlert;

  public SensorDefinition(String pName, boolean pDiscrete, boolean pNotifyOnAlert)
  {
    this(-1, pName, pDiscrete, pNotifyOnAlert);
  }

  public SensorDefinition(int pID, String pName, boolean pDiscrete, boolean pNotifyOnAlert)
  {
    mID = pID;
    mName = pName;
    mDiscrete = pDiscrete;
    mNotifyOnAlert = pNotifyOnAlert;
  }

  public boolean isNew()
  {
    return getID() < 0;
  }

  public void setID(int pID)
  {
    mID = pID;
  }

  public int getID()
  {
    return mID;
  }

  public String getName()
  {
    return mName;
  }

  public boolean isDiscrete()
  {
    return mDiscrete;
  }

  public boolean isNotifyOnAlert()
  {
    return mNotifyOnAlert;
  }

  public void setNotifyOnAlert(boolean pNotifyOnAlert)
  {
    mNotifyOnAlert = pNotifyOnAlert;
  }
}
