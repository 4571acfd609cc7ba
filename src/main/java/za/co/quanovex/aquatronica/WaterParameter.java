/*
 * Holds one measured water value for a tank: a name, a numeric value and a time, plus an integer
 * ID. Apart from the ID, every field is set only by a constructor.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;

/**
 * Container class to store parameter data (e.g. pH, Nitrate levels)
 *
 */
public class WaterParameter
{
    //---[ Properties ]-----------------------------

    private int mID;
    private Date mTime;
    private String mName;
    private double mValue;
    private Tank mTank;

    //---[ Constructor ]----------------------------

    public WaterParameter(int pID, Date pTime, String pName, double pValue, Tank pTank)
    {
        mID = pID;
        mTime = pTime;
        mName = pName;
        mValue = pValue;
        mTank = pTank;
    }

    public WaterParameter(Date pTime, String pName, double pValue, Tank pTank)
    {
        // A reading created without an ID gets -1; setID can assign the real ID later.
        this(-1, pTime, pName, pValue, pTank);
    }

    //---[ Getters ]--------------------------------

    public int getID()
    {
        return mID;
    }

    public Date getTime()
    {
        return mTime;
    }

    public String getName()
    {
        return mName;
    }

    public double getValue()
    {
        return mValue;
    }

    public Tank getTank()
    {
        return mTank;
    }

    //---[ Setters ]--------------------------------

    public void setID(int pID)
    {
        // mID is the only field that can change after construction.
        mID = pID;
    }
}
