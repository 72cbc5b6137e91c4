package tv.perception.common.reporting;

import java.util.Map;
import java.util.TreeMap;

import tv.perception.common.exceptions.Exceptions;
import tv.perception.common.helpers.MailHelp;
import tv.perception.common.sentry.SentryClient;
import tv.perception.common.sentry.SentryLogLevel;

/**
 * Sets up Sentry and mail in one call, and sends each reported exception to both.
 */
public class Reporting {

  private static boolean initialized = false;

  public static synchronized void initialize(String sentryDsn, String smtpHost, int smtpPort, String mailFrom, String mailTo) {
    SentryClient.initialize(sentryDsn);
    MailHelp.initialize(smtpHost, smtpPort, mailFrom, mailTo);
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * The mail is sent on a background thread; its subject names the class, its text is the trace.
   */
  public static void sendException(String className, Throwable e, String info, TreeMap<String, Object> extra, Map<String, String> tags, SentryLogLevel level) {
    SentryClient.sendException(className, e, info, extra, tags, level);
    MailHelp.sendMail("Exception in " + className, Exceptions.printStackTrace(e, info, false), true);
  }

}
