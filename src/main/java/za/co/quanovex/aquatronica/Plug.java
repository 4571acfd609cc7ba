/*
 * Pairs a power unit ID with a plug ID, the numeric form in which presets store plugs.
 */
package za.co.quanovex.aquatronica;

public class Plug {
    private int mPowerUnitID;
    private int mPlugID;

    public Plug(int pPowerUnitID, int pPlugID) {
        mPowerUnitID = pPowerUnitID;
        mPlugID = pPlugID;
    }

    public int getPowerUnitID() {
        return mPowerUnitID;
    }

    public int getPlugID() {
        return mPlugID;
    }
}
