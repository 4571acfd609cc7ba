/*
 * Describes a tank by id, name and a list of associated sensor names; an id of -1 from the short
 * constructor marks it as new.
 */
package za.co.quanovex.aquatronica;

import java.util.ArrayList;
import java.util.List;

import net.za.quanovex.javaconfig.vo.BasicVO;

public class Tank implements BasicVO
{
  private int mID;
  private String mName;
  private List<String> mAssociatedSensors;

  public Tank(int pID, String pName)
  {
    mID = pID;
    mName = pName;
    mAssociatedSensors = new ArrayList<String>();
  }

  public Tank(String pName)
  {
    this(-1, pName);
  }

  public int getID()
  {
    return mID;
  }

  public String getName()
  {
    return mName;
  }

  public void setID(int pID)
  {
    mID = pID;
  }

  public boolean isNew()
  {
    return getID() < 0;
  }

  public String toString()
  {
    return getName();
  }

  public List<String> getAssociatedSensors()
  {
    // Returns the list itself, so callers change the tank's sensors by adding to or removing from
    // it.
    return mAssociatedSensors;
  }

  /**
   * Joins the names with a comma and a space, so [pH, Temp] gives "pH, Temp" and an empty list
   * gives an empty string.
   */
  public String getAssociatedSensorsAsString()
  {
    StringBuffer vRes = new StringBuffer();
    for (String vSensor : getAssociatedSensors())
    {
      if (vRes.length() > 0) vRes.append(", ");
      vRes.append(vSensor);
    }
    return vRes.toString();
  }

  @Override
  public boolean equals(Object pObject)
  {
    // Equality and hashCode use only the id, so two unsaved tanks, both with id -1, are equal
    // whatever their names.
    return pObject instanceof Tank && ((Tank) pObject).getID() == getID();
  }

  @Override
  public int hashCode()
  {
    return getID();
  }
}
