/*
 * Reads the notification settings once through an AquatronicaInterface and then runs two separate
 * paths. When summaries are enabled, a daemon timer takes a sample, builds a report and emails it
 * on each run. The owner calls checkStatus with each new sample, which compares sensor states with
 * the remembered alarm set and sends one email when a monitored sensor enters alarm and one when
 * it leaves. terminate stops the timer.
 */
package za.co.quanovex.aquatronica;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.za.quanovex.javaconfig.utils.DateUtils;

import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Sends a scheduled summary email, hourly or daily, and one alert email when a sensor whose
 * definition has Monitor set (AlertForm) enters or leaves alarm.
 */
public class NotificationModule {
    private Configuration mConfiguration;
    private Timer mSummaryTimer;
    /**
     * Sensors already alerted on, keyed by sensor name. An entry lives from the alarm email until
     * the cleared email, so each change of state sends one email.
     */
    private Map<String,SensorData> mAlarmStatus;
    private NotificationDetails mNotificationDetails;
    private AquatronicaInterface mAquatronicaInterface;

    public NotificationModule(Configuration pConfiguration) {
        mConfiguration = pConfiguration;
        mAlarmStatus = new HashMap<>();

        mAquatronicaInterface = new AquatronicaInterface(mConfiguration);
        // Fetched once here; the timer task and checkStatus both use this same object.
        mNotificationDetails = mAquatronicaInterface.getNotificationDetails();

        if (mNotificationDetails.isSummaryEnabled()) {
            TimerTask vTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        AquatronicaSample vAquatronicaSample = mAquatronicaInterface.sample();
                        String vReport = mAquatronicaInterface.createReport(vAquatronicaSample);
                        mAquatronicaInterface.sendEmail(mNotificationDetails, mNotificationDetails.getSummaryUpdateNotificationSubject(), vReport);
                    } catch (Exception e) {
                        System.out.println("Notification Error: " + e.getMessage() + ", Skipping this check...");
                    }
                }
            };

            // vHour is both the delay and the period for hourly summaries, and 24 times it is the
            // daily period.
            int vHour = (int) DateUtils.convertTime(1L, 4, 1);
            // A daemon timer thread does not by itself keep the JVM running.
            mSummaryTimer = new Timer(true);
            if (mNotificationDetails.getSummaryUpdateFrequency() == NotificationDetails.SummaryUpdateFrequency.Hourly) {
                // Fixed delay: the first run comes one vHour after construction, and each later
                // run comes one vHour after the previous run actually ran, so lateness builds up.
                mSummaryTimer.schedule(vTask, vHour, vHour);
            } else {
                // At a fixed rate, so later runs keep the configured time of day.
                mSummaryTimer.scheduleAtFixedRate(vTask, getNextFixedTime().getTime(), 24 * vHour);
            }
        }
    }

    /**
     * The next time of day with the configured hour and minute: today, or tomorrow once that time
     * has passed today. Seconds and milliseconds keep their current values.
     */
    private Calendar getNextFixedTime() {

        Calendar vScheduledTime = Calendar.getInstance();
        vScheduledTime.setTime(mNotificationDetails.getSummaryOfUpdateTime());

        Calendar vCalendar = Calendar.getInstance();
        vCalendar.set(Calendar.HOUR_OF_DAY, vScheduledTime.get(Calendar.HOUR_OF_DAY));
        vCalendar.set(Calendar.MINUTE, vScheduledTime.get(Calendar.MINUTE));
        // Example: with 08:30 configured and the time now 09:00, today's 08:30 has passed, so the
        // result moves to 08:30 tomorrow; at 08:00 it stays today.
        if (vCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            vCalendar.add(Calendar.DATE, 1);
        }
        return vCalendar;
    }

    public void checkStatus(AquatronicaSample pLastAquatronicaSample, AquatronicaSample pAquatronicaSample) {
        if (mNotificationDetails.isAlertEnabled()) {
            for (String vSensorName : pAquatronicaSample.getSensorData().keySet()) {
                SensorData vSensorData = pAquatronicaSample.getSensorData().get(vSensorName);

                // An unmonitored sensor in alarm also falls through to the clearing branch below.
                if (EventCodes.isSensorInAlarm(vSensorData.getStatusCode()) && isMonitored(vSensorName)) {
                    // A sensor that was already alerted is skipped, so repeated alarm samples send
                    // no further email.
                    if (!mAlarmStatus.containsKey(vSensorName)) {
                        mAlarmStatus.put(vSensorName, vSensorData);
                        StringBuffer vBody = new StringBuffer(mNotificationDetails.getNewAlertTemplateBody());
                        vBody.append(" Sensor ")
                                .append(vSensorName)
                                .append(" is in alarm at ")
                                .append(vSensorData.getValue());
                        mAquatronicaInterface.sendEmail(mNotificationDetails, mNotificationDetails.getNewAlertTemplateSubject(), vBody.toString());
                    }
                } else if (mAlarmStatus.containsKey(vSensorName)) {
                    if (EventCodes.isSensorInAlarm(mAlarmStatus.get(vSensorName).getStatusCode())) {
                        // Removing the entry before sending lets the next alarm on this sensor
                        // send a fresh alert.
                        mAlarmStatus.remove(vSensorName);
                        StringBuffer vBody = new StringBuffer(mNotificationDetails.getClearedAlertTemplateBody());
                        vBody.append(" Sensor ")
                                .append(vSensorName)
                                .append(" is NOT in alarm any more at ")
                                .append(vSensorData.getValue());
                        mAquatronicaInterface.sendEmail(mNotificationDetails, mNotificationDetails.getClearedAlertTemplateSubject(), vBody.toString());
                    }
                }
            }
        }
    }

    /**
     * True when the sensor's definition has Monitor set; a sensor without a definition is not
     * monitored.
     */
    private boolean isMonitored(String pSensorName) {
        for (SensorDefinition vDefinition : mNotificationDetails.getSensorDefinitions()) {
            if (vDefinition.getName().equals(pSensorName) && vDefinition.isNotifyOnAlert()) {
                return true;
            }
        }
        return false;
    }

    public void terminate() {
        // The timer is created only when summaries are enabled, so it may be null here.
        if (mSummaryTimer != null) {
            mSummaryTimer.cancel();
        }
    }
}
