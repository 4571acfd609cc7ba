/*
 * Records a dated log entry with a subject and description for one tank. The constructor without
 * an id stores -1, so isNew is true until setID gives a non-negative id. Apart from the id, the
 * fields are set only in the constructor.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;

import net.za.quanovex.javaconfig.vo.BasicVO;

public class TankLogEntry implements BasicVO
{
  private int mID;
  private String mSubject;
  private String mDescription;
  private Date mTime;
  private Tank mTank;

  public TankLogEntry(int pID, String pSubject, String pDescription, Date pTime, Tank pTank)
  {
    mID = pID;
    mSubject = pSubject;
    mDescription = pDescription;
    mTime = pTime;
    mTank = pTank;
  }

  public TankLogEntry(String pSubject, String pDescription, Date pTime, Tank pTank)
  {
    this(-1, pSubject, pDescription, pTime, pTank);
  }

  public void setID(int pID)
  {
    mID = pID;
  }

  public int getID()
  {
    return mID;
  }

  public String getSubject()
  {
    return mSubject;
  }

  public String getDescription()
  {
    return mDescription;
  }

  public Date getTime()
  {
    return mTime;
  }

  public Tank getTank()
  {
    return mTank;
  }

  /**
   * Every entry is drawn on graphs; no entry is kept off them.
   */
  public boolean isPlot()
  {
    return true;
  }

  /**
   * An id of 0 counts as saved; only negative ids count as new.
   */
  public boolean isNew()
  {
    return getID() < 0;
  }
}
