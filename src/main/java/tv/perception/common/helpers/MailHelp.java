package tv.perception.common.helpers;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * Helper class for sending mails over SMTP. Until initialize is called, sendMail does nothing.
 * Failures are printed, never thrown, and never logged through the Logger, which mails its
 * exceptions.
 */
public class MailHelp
{
	private static Session session = null;
	private static String from;
	private static String to;

	/**
	 * @param to
	 * 			one address, or several separated by commas
	 */
	public static synchronized void initialize(String smtpHost, int smtpPort, String from, String to)
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", smtpHost);
		properties.put("mail.smtp.port", String.valueOf(smtpPort));
		MailHelp.from = from;
		MailHelp.to = to;
		session = Session.getInstance(properties);
	}

	public static boolean isInitialized()
	{
		return session != null;
	}

	public static void sendMail(String subject, String text)
	{
		sendMail(subject, text, false);
	}

	/**
	 * @param async
	 * 			TRUE to send on a daemon thread and return at once
	 */
	public static void sendMail(final String subject, final String text, boolean async)
	{
		if (session == null)
		{
			System.out.println("Mail not sent, MailHelp is not initialized: " + subject);
			return;
		}
		if (async)
		{
			Thread thread = new Thread(() -> sendMail(subject, text, false), "Mail sender");
			thread.setDaemon(true);
			thread.start();
			return;
		}
		try
		{
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			message.setSubject(subject, "UTF-8");
			message.setText(text, "UTF-8");
			Transport.send(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
