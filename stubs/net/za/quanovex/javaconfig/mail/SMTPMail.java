package net.za.quanovex.javaconfig.mail;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import net.za.quanovex.javaconfig.exceptions.RuntimeNestedException;

/**
 * Replacement for the maker's unpublished javaconfig library: sends one plain text mail through an
 * SMTP server with Jakarta Mail, with or without SMTP authentication.
 */
public class SMTPMail {

	private Properties mProperties = new Properties();
	private String mUsername;
	private String mPassword;
	private MimeMessage mMessage;

	public void setMailSettings(String pHost, int pPort) {
		mProperties.setProperty("mail.smtp.host", pHost);
		mProperties.setProperty("mail.smtp.port", Integer.toString(pPort));
	}

	/**
	 * With pSSL the connection is SSL from the start.
	 */
	public void setMailSettings(String pHost, int pPort, String pUsername, String pPassword, boolean pSSL) {
		setMailSettings(pHost, pPort);
		mProperties.setProperty("mail.smtp.auth", "true");
		mProperties.setProperty("mail.smtp.ssl.enable", Boolean.toString(pSSL));
		mUsername = pUsername;
		mPassword = pPassword;
	}

	public void setMailData(String pFrom, String[] pTo, String[] pCC, String[] pBCC, String pSubject, String pBody) {
		try {
			mMessage = new MimeMessage(Session.getInstance(mProperties));
			mMessage.setFrom(new InternetAddress(pFrom));
			addRecipients(Message.RecipientType.TO, pTo);
			addRecipients(Message.RecipientType.CC, pCC);
			addRecipients(Message.RecipientType.BCC, pBCC);
			mMessage.setSubject(pSubject);
			mMessage.setText(pBody);
		} catch (MessagingException e) {
			throw new RuntimeNestedException("Invalid mail: " + e.getMessage(), e);
		}
	}

	private void addRecipients(Message.RecipientType pType, String[] pAddresses) throws MessagingException {
		if (pAddresses != null) {
			for (String vAddress : pAddresses) {
				mMessage.addRecipient(pType, new InternetAddress(vAddress));
			}
		}
	}

	public void sendEMail() {
		try {
			if (mUsername == null) {
				Transport.send(mMessage);
			} else {
				Transport.send(mMessage, mUsername, mPassword);
			}
		} catch (MessagingException e) {
			throw new RuntimeNestedException("Could not send mail: " + e.getMessage(), e);
		}
	}
}
