/*
 * Checks NotificationModule and AquatronicaInterface.sendTestEmail against a GreenMail SMTP
 * server. configure writes the server's address and port into config.xml, details builds the
 * NotificationDetails saved to the database, and each new Configuration reads those preferences
 * back. Alarm mails follow status changes between two samples passed to checkStatus, the daily
 * summary is sent by the module on its own schedule, and test mails are sent once with SMTP
 * authentication off and once with it on.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import net.za.quanovex.dblayer.trans.SQLStatement;
import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.MutableConfiguration;
import za.co.quanovex.aquatronica.helpers.DBHelper;
import za.co.quanovex.aquatronica.standin.EthernetModuleStandIn;

/**
 * Alert, summary and test mails, sent to a GreenMail SMTP server on a free loopback port.
 */
class NotificationTest {

	/**
	 * Port 0 lets GreenMail take a free port, which configure reads back. The one user, aqua, is
	 * the account the authenticated send logs in as.
	 */
	@RegisterExtension
	static GreenMailExtension mGreenMail = new GreenMailExtension(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("aqua@localhost", "aqua", "secret"));

	@Test
	void alarmMailsGoOnlyForMonitoredSensors() throws Exception {
		TestDatabase.startEmbedded();
		// Two sensor rows, so getNotificationDetails returns definitions for both Temp and Redox.
		for (String vName : new String[] { "Temp", "Redox" }) {
			DBHelper.getInstance().getDBLayer().submitTransaction(new SQLStatement("insert into sensor (sens_name, sens_value, sens_status, sens_timestamp) values (?,?,?,?)",
					new Object[] { vName, "25", 0, new Date() }, false), "Aquatronica");
		}
		AquatronicaInterface vInterface = new AquatronicaInterface(configure(null));
		List<SensorDefinition> vSensors = vInterface.getNotificationDetails().getSensorDefinitions();
		// Only Temp is flagged for alerts. Redox goes into alarm too but must produce no mail.
		vSensors.forEach(vSensor -> vSensor.setNotifyOnAlert(vSensor.getName().equals("Temp")));
		vInterface.saveNotificationDetails(details(vSensors, false, new Date()));

		// Built after the details are saved, on a Configuration that reads config.xml.
		NotificationModule vModule = new NotificationModule(new Configuration());
		// From an empty sample to both sensors at status 1 gives one New alarm mail, for Temp.
		// Temp then returns to 0 while Redox stays at 1, giving one Alarm cleared mail, two mails
		// in all.
		vModule.checkStatus(new AquatronicaSample(), sample(1, 1));
		vModule.checkStatus(sample(1, 1), sample(0, 1));

		MimeMessage[] vMessages = mGreenMail.getReceivedMessages();
		assertEquals(2, vMessages.length);
		assertEquals("New alarm", vMessages[0].getSubject());
		assertTrue(GreenMailUtil.getBody(vMessages[0]).contains("Sensor Temp is in alarm"));
		assertEquals("Alarm cleared", vMessages[1].getSubject());
		assertTrue(GreenMailUtil.getBody(vMessages[1]).contains("Sensor Temp is NOT in alarm"));
	}

	@Test
	void dailySummaryWaitsForItsNextTime() throws Exception {
		EthernetModuleStandIn vController = TestDatabase.startEmbeddedWithController("sensor|Temp|25.1|0\n");
		AquatronicaInterface vInterface = new AquatronicaInterface(configure(null));
		// One module whose time of day passed a minute ago, so its next time is tomorrow, and one
		// whose time comes in a minute.
		long vStart = System.currentTimeMillis();
		// Each module is created right after the save that sets its summary time.
		vInterface.saveNotificationDetails(details(vInterface.getNotificationDetails().getSensorDefinitions(), true, new Date(vStart - 60000)));
		NotificationModule vPassed = new NotificationModule(new Configuration());
		vInterface.saveNotificationDetails(details(vInterface.getNotificationDetails().getSensorDefinitions(), true, new Date(vStart + 60000)));
		NotificationModule vNext = new NotificationModule(new Configuration());
		try {
			// Waits up to 75 s for a mail. It must not come before 55 s have passed, so it is
			// vNext's, and only one arrives, so vPassed sends nothing.
			assertTrue(mGreenMail.waitForIncomingEmail(75000, 1));
			assertTrue(System.currentTimeMillis() - vStart > 55000);
			assertEquals(1, mGreenMail.getReceivedMessages().length);
			MimeMessage vMessage = mGreenMail.getReceivedMessages()[0];
			assertEquals("Daily summary", vMessage.getSubject());
			// The body lists Temp with the 25.1 reading and status 0 from the controller's sensor
			// line, shown as Normal.
			assertTrue(GreenMailUtil.getBody(vMessage).contains("Temp 25.1 - Normal"));
		} finally {
			// Both modules are terminated and the controller stopped even if an assertion fails.
			vPassed.terminate();
			vNext.terminate();
			vController.stop();
		}
	}

	@Test
	void testEmailArrivesWithAndWithoutSMTPAuthentication() throws Exception {
		NotificationDetails vDetails = details(new ArrayList<>(), false, new Date());
		// First send with authentication off, second with it on and the user's password; both must
		// arrive.
		new AquatronicaInterface(configure(null)).sendTestEmail(vDetails);
		new AquatronicaInterface(configure("secret")).sendTestEmail(vDetails);

		MimeMessage[] vMessages = mGreenMail.getReceivedMessages();
		assertEquals(2, vMessages.length);
		assertTrue(vMessages[1].getSubject().startsWith("Test email from "));
		// The one recipient is the address from details.
		assertEquals("keeper@localhost", vMessages[1].getAllRecipients()[0].toString());
	}

	/**
	 * Sets the SMTP preferences in config.xml; a null password turns SMTP authentication off.
	 */
	private static Configuration configure(String pPassword) throws Exception {
		// Edits the preferences and writes them with save. The returned Configuration is a new
		// object that reads the saved values.
		MutableConfiguration vConfiguration = new MutableConfiguration();
		vConfiguration.setSMTPIP("127.0.0.1");
		// The port GreenMail bound, since port 0 was requested.
		vConfiguration.setSMTPPort(mGreenMail.getSmtp().getPort());
		vConfiguration.setMailFromAddress("monitor@localhost");
		vConfiguration.setSMTPAuthEnabled(pPassword != null);
		vConfiguration.setSMTPAuthUsername("aqua");
		// With authentication off the password is stored as an empty string, not null.
		vConfiguration.setSMTPAuthPassword(pPassword == null ? "" : pPassword);
		vConfiguration.save();
		return new Configuration();
	}

	/**
	 * Alerts on, one recipient, and a daily summary at the time of day of pSummaryTime.
	 */
	private static NotificationDetails details(List<SensorDefinition> pSensors, boolean pSummaryEnabled, Date pSummaryTime) {
		// The recipient list is copied into an ArrayList, which unlike List.of is mutable.
		return new NotificationDetails(pSensors, new ArrayList<>(List.of("keeper@localhost")), true, "New alarm", "In alarm:", "Alarm cleared", "Cleared:",
				"Daily summary", pSummaryEnabled, NotificationDetails.SummaryUpdateFrequency.Daily, pSummaryTime);
	}

	private static AquatronicaSample sample(int pTempStatus, int pRedoxStatus) {
		AquatronicaSample vSample = new AquatronicaSample();
		// Each SensorData carries both the status parsed by EventCodes and the raw status number.
		vSample.getSensorData().put("Temp", new SensorData(new Date(), "31.2", EventCodes.parseSensorStatus(pTempStatus), pTempStatus));
		vSample.getSensorData().put("Redox", new SensorData(new Date(), "410", EventCodes.parseSensorStatus(pRedoxStatus), pRedoxStatus));
		return vSample;
	}
}
