package ice.util;

import ice.Global;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail over SMTP to the host and port from the settings (ice.Global).
 */
public class SimpleMailer
{
	private static SimpleMailer reference = null;

	/** Private singleton constructor */
	private SimpleMailer()
	{
	}

	/**
	 * Access to the SimpleMailer singleton.
	 * @return the SimpleMailer singleton.
	 */
	public static synchronized SimpleMailer getReference()
	{
		if (reference == null)
			reference = new SimpleMailer();
		return reference;
	}

	/**
	 * Sends one plain-text message.
	 *
	 * @param to the recipients, comma separated
	 * @param from the sender's address
	 * @param subject the subject line
	 * @param body the text of the message
	 * @throws MessagingException when an address is malformed or the SMTP server refuses or
	 *         cannot be reached
	 */
	public void mail(String to, String from, String subject, String body) throws MessagingException
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", Global.getSmtpHost());
		properties.put("mail.smtp.port", Integer.toString(Global.getSmtpPort()));

		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
