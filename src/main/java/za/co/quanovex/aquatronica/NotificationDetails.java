/*
 * Carries one set of e-mail notification settings: the sensors covered, the recipients, and
 * whether alerts are on, with subject and body templates for new and cleared alerts. It also holds
 * whether periodic summaries are on, with their subject, frequency and time. All values are fixed
 * by the constructor and are only read afterwards. The lists and Date are kept as passed, so later
 * changes made by the caller show through the getters.
 */
package za.co.quanovex.aquatronica;

import java.util.Date;
import java.util.List;

public class NotificationDetails
{
	private List<SensorDefinition> mSensorDefinitions;
	private List<String> mReceiverEmailAddresses;
	private boolean mAlertEnabled;
	private String mNewAlertTemplateSubject;
	private String mNewAlertTemplateBody;
	private String mClearedAlertTemplateSubject;
	private String mClearedAlertTemplateBody;
	private String mSummaryUpdateNotificationSubject;
	private boolean mSummaryEnabled;
	private SummaryUpdateFrequency mSummaryUpdateFrequency;
	private Date mSummaryOfUpdateTime;
	
	/**
	 * Only these two summary cadences exist.
	 */
	public enum SummaryUpdateFrequency
	{
		Hourly,
		Daily
	}
	
	/**
	 * The four alert strings come in the order new subject, new body, cleared subject, cleared
	 * body. They all have the same type, so swapping two of them still compiles.
	 */
	public NotificationDetails(List<SensorDefinition> pSensorDefinitions, List<String> pReceiverEmailAddresses, boolean pAlertEnabled, String pNewAlertTemplateSubject, String pNewAlertTemplateBody, String pClearedAlertTemplateSubject, String pClearedAlertTemplateBody, String pSummaryUpdateNotificationSubject, boolean pSummaryEnabled, SummaryUpdateFrequency pSummaryUpdateFrequency, Date pSummaryOfUpdateTime)
	{
		mSensorDefinitions = pSensorDefinitions;
		mReceiverEmailAddresses = pReceiverEmailAddresses;
		mAlertEnabled = pAlertEnabled;
		mNewAlertTemplateSubject = pNewAlertTemplateSubject;
		mNewAlertTemplateBody = pNewAlertTemplateBody;
		mClearedAlertTemplateSubject = pClearedAlertTemplateSubject;
		mClearedAlertTemplateBody = pClearedAlertTemplateBody;
		mSummaryUpdateNotificationSubject = pSummaryUpdateNotificationSubject;
		mSummaryEnabled = pSummaryEnabled;
		mSummaryUpdateFrequency = pSummaryUpdateFrequency;
		mSummaryOfUpdateTime = pSummaryOfUpdateTime;
	}

	public List<SensorDefinition> getSensorDefinitions() {
		return mSensorDefinitions;
	}
	public List<String> getReceiverEmailAddresses() {
		return mReceiverEmailAddresses;
	}

	public boolean isAlertEnabled() {
		return mAlertEnabled;
	}

	public String getNewAlertTemplateSubject() {
		return mNewAlertTemplateSubject;
	}

	public String getNewAlertTemplateBody() {
		return mNewAlertTemplateBody;
	}

	public String getClearedAlertTemplateSubject() {
		return mClearedAlertTemplateSubject;
	}

	public String getClearedAlertTemplateBody() {
		return mClearedAlertTemplateBody;
	}

	public String getSummaryUpdateNotificationSubject() {
		return mSummaryUpdateNotificationSubject;
	}

	public boolean isSummaryEnabled() {
		return mSummaryEnabled;
	}
	public SummaryUpdateFrequency getSummaryUpdateFrequency() {
		return mSummaryUpdateFrequency;
	}
	public Date getSummaryOfUpdateTime() {
		return mSummaryOfUpdateTime;
	}
	
	/**
	 * Joins the recipients with a bare comma between entries: ["x", "y"] gives "x,y", a single
	 * entry gets no comma, and an empty list gives an empty string. A null list fails with a
	 * NullPointerException in the loop.
	 */
	public String getReceiverEmailAddressesAsCSV(){
		StringBuffer vRes = new StringBuffer();
		for (String vAddress : getReceiverEmailAddresses()){
			if (vRes.length() > 0){
				vRes.append(",");
			}
			vRes.append(vAddress);
		}
		return vRes.toString();
	}
	
	
}
