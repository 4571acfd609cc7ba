/*
 * Holds a power unit's id and name plus its plug samples, keyed by plug id in insertion order.
 * Callers fill the returned live map, and lookups go by id through the map or by name through a
 * scan.
 */
package za.co.quanovex.aquatronica;

import java.util.LinkedHashMap;
import java.util.Map;

public class PowerUnitSample {
	private int mPowerUnitID;
	private String mName;
	private Map<Integer, PlugSample> mPlugSample;
	
	public PowerUnitSample(int pPowerUnitID, String pName) {
		mPowerUnitID = pPowerUnitID;
		mName = pName;
		mPlugSample = new LinkedHashMap<Integer, PlugSample>();
	}

	public int getPowerUnitID() {
		return mPowerUnitID;
	}

	public String getName() {
		return mName;
	}

	public Map<Integer, PlugSample> getPlugSample() {
		return mPlugSample;
	}
	
	/**
	 * Returns null when no sample is stored under that id.
	 */
	public PlugSample getPlugSampleByPlugID(int pPlugID) {
		return mPlugSample.get(pPlugID);
	}
	
	/**
	 * Scans the samples in insertion order and returns the first whose name equals pPlugName, or
	 * null if none matches.
	 */
	public PlugSample getPlugSampleByPlugName(String pPlugName) {
		for (Integer vPlugID : mPlugSample.keySet()) {
			if (mPlugSample.get(vPlugID).getName().equals(pPlugName)) {
				return mPlugSample.get(vPlugID);
			}
		}
		
		return null;
	}
}
