package za.co.quanovex.aquatronica;

import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Container to store and associate parameter data (e.g. pH) with a tank
 * 
 */
public class WaterParameterData
{
    //---[ Properties ]-----------------------------

    private Configuration.WaterParameters.WaterParameterType mWaterParameterType;
    private Tank mTank;

    //---[ Constructor ]----------------------------

    public WaterParameterData(Configuration.WaterParameters.WaterParameterType pWaterParameterType, Tank pTank)
    {
        mWaterParameterType = pWaterParameterType;
        mTank = pTank;
    }

    //---[ Getters ]--------------------------------

    public Configuration.WaterParameters.WaterParameterType getWaterParameterType()
    {
        return mWaterParameterType;
    }

    public Tank getTank()
    {
        return mTank;
    }

    //---[ Utils ]----------------------------------

    /**
     * Shows the tank name, a separator and the water parameter
     */
    @Override
    public String toString()
    {
        // Example: a tank "Reef" and a type "pH" give "Reef - pH", if both toString() methods
        // return those names. A null tank or type throws NullPointerException here.
        return mTank.toString() + " - " + mWaterParameterType.toString();
    }
}
