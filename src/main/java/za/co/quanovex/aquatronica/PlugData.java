/*
 * Holds one timestamped plug reading: when it was taken, whether the plug was on, and a raw status
 * string. The nested enum ties each override state to a fixed integer code.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;

public class PlugData {
	private Date mTime;
	private boolean mOn;
	private String mStatus;
	
	public enum OverridePlugState {
		ForcedOn(3),
		ForcedOff(2),
		Auto(0);
		
		private int mCode;
		
		OverridePlugState(int pCode) {
			mCode = pCode;
		}

		public int getCode() {
			return mCode;
		}
	}

	public PlugData(Date pTime, boolean pOn, String pStatus) {
		mTime = pTime;
		mOn = pOn;
		mStatus = pStatus;
	}

	public Date getTime() {
		return mTime;
	}

	public boolean isOn() {
		return mOn;
	}

	public String getStatus() {
		return mStatus;
	}
}
