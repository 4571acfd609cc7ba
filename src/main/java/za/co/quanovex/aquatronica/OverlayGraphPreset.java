/*
 * Named set of overlay graph selections: sensor names, plugs held as numeric IDs, and water
 * parameter entries. The ID stays -1 until setID assigns one.
 */
package za.co.quanovex.aquatronica;

import java.util.ArrayList;
import java.util.List;

import net.za.quanovex.javaconfig.vo.BasicVO;

public class OverlayGraphPreset implements BasicVO {
    private int mID;
    private String mName;
    private List<String> mSensorNames;
    private List<Plug> mPlugs;
    private List<WaterParameterData> mWaterParameters;

    public OverlayGraphPreset(String pName) {
        this(-1, pName);
    }

    public OverlayGraphPreset(int pID, String pName) {
        mID = pID;
        mName = pName;
        // The getters return these same lists, so callers such as the form fill a preset by adding
        // to them directly.
        mSensorNames = new ArrayList<String>();
        mPlugs = new ArrayList<Plug>();
        mWaterParameters = new ArrayList<WaterParameterData>();
    }

    public void setID(int pID) {
        mID = pID;
    }

    public int getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public List<String> getSensorNames() {
        return mSensorNames;
    }

    public List<Plug> getPlugs() {
        return mPlugs;
    }

    public List<WaterParameterData> getWaterParameters() {
        return mWaterParameters;
    }

    public String toString() {
        return getName();
    }

    /**
     * True for any negative ID, such as the -1 set by the name-only constructor.
     */
    public boolean isNew() {
        return getID() < 0;
    }
}
