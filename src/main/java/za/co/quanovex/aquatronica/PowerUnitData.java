/*
 * Names a power unit and maps string keys to lists of PlugData. LinkedHashMap keeps the keys in
 * insertion order, and callers fill the map through the live reference getPlugData returns.
 */
package za.co.quanovex.aquatronica;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PowerUnitData {
	private String mName;
	private Map<String, List<PlugData>> mPlugData;
	
	public PowerUnitData(String pName) {
		mName = pName;		
		mPlugData = new LinkedHashMap<String, List<PlugData>>();
	}

	public String getName() {
		return mName;
	}

	public Map<String, List<PlugData>> getPlugData() {
		return mPlugData;
	}	
}
