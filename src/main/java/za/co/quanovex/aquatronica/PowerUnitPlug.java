/*
 * Pairs a power unit name with a plug name. toString joins them with " - ", so unit "A" and plug
 * "B" display as "A - B".
 */
package za.co.quanovex.aquatronica;

public class PowerUnitPlug {
	private String mPowerUnitName;
	private String mPlugName;
	
	public PowerUnitPlug(String pPowerUnitName, String pPlugName) {
		mPowerUnitName = pPowerUnitName;
		mPlugName = pPlugName;
	}

	public String getPowerUnitName() {
		return mPowerUnitName;
	}

	public String getPlugName() {
		return mPlugName;
	}

	public String toString() {
		return getPowerUnitName() + " - " + getPlugName();
	}
}
