/*
 * Carries one plug's numeric id, name, sample time and status. The status is kept as a string;
 * PlugStatusForm turns it into an int before reading it.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;

public class PlugSample {
	private int mPlugID;
	private String mName;
	private Date mTime;
	private String mStatus;
	
	public PlugSample(int pPlugID, String pName, Date pTime, String pStatus) {
		mPlugID = pPlugID;
		mName = pName;
		mTime = pTime;
		mStatus = pStatus;
	}
	
	public int getPlugID() {
		return mPlugID;
	}

	public String getName() {
		return mName;
	}
	
	public Date getTime() {
		return mTime;
	}

	public String getStatus() {
		return mStatus;
	}
}
