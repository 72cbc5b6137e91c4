/*
 * Checks the path without Reporting: SentryClient and MailHelp are set up on their own, and Logger
 * sends SEVERE exceptions to each. It reuses ReportingTest's local HTTP and SMTP servers and its
 * wait helper. It also checks that a failing mail server does not raise an exception, and pins the
 * mapping of log levels to Sentry levels.
 */
package tv.perception.common.sentry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;
import tv.perception.common.helpers.MailHelp;
import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;
import tv.perception.common.reporting.ReportingTest;

/** Without Reporting, Logger sends to Sentry and mail each on its own. */
class SentryClientTest {

  @Test
  void severeExceptionGoesToSentryAndMail() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    HttpServer sentry = ReportingTest.serveSentry(events);
    GreenMail smtp = ReportingTest.serveSmtp();
    try {
      // The DSN holds a key, the local port and project 1, as in ReportingTest.
      SentryClient.initialize("http://key@127.0.0.1:" + sentry.getAddress().getPort() + "/1");
      MailHelp.initialize("127.0.0.1", smtp.getSmtp().getPort(), "app@test.local", "ops@test.local");
      Logger logger = Logger.getLogger(SentryClientTest.class, LogLevel.INFO);
      // Before Logger.initialize only SEVERE exceptions are reported.
      logger.log(new IllegalStateException("filtered"), "below the level", LogLevel.ERROR);
      // The extra data must appear in the event as an extra object; a TreeMap gives its keys a
      // fixed order.
      TreeMap<String, Object> extra = new TreeMap<>();
      extra.put("job", "nightly");
      logger.log(new IllegalArgumentException("sent"), "with extra", extra, LogLevel.SEVERE);

      // Exactly one event and one mail prove that the ERROR exception was dropped.
      String event = ReportingTest.awaitOneEventAndMail(events, smtp, "SentryClientTest", "with extra");
      assertTrue(event.contains("\"extra\":{\"job\":\"nightly\"}"), event);

      MimeMessage[] mails = smtp.getReceivedMessages();
      // Without Reporting, the subject is plain, with no class name.
      assertEquals("Exception", mails[0].getSubject());
      String text = (String) mails[0].getContent();
      assertTrue(text.contains("java.lang.IllegalArgumentException: sent"), text);
      assertFalse(text.contains("filtered"), text);
    } finally {
      sentry.stop(0);
      smtp.stop();
    }
  }

  @Test
  void failedMailIsNotThrown() throws Exception {
    int port;
    // Takes a free port and closes it, so nothing listens there and the send cannot connect.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    MailHelp.initialize("127.0.0.1", port, "app@test.local", "ops@test.local");
    assertDoesNotThrow(() -> MailHelp.sendMail("Unsent", "no server"));
  }

  @Test
  void logLevelsMapToSentryLevels() {
    // In LogLevel's declaration order, the two lowest levels map to DEBUG and the highest maps to
    // FATAL.
    SentryLogLevel[] expected = { SentryLogLevel.DEBUG, SentryLogLevel.DEBUG, SentryLogLevel.INFO,
        SentryLogLevel.WARNING, SentryLogLevel.ERROR, SentryLogLevel.FATAL };
    assertArrayEquals(expected, Arrays.stream(LogLevel.values()).map(SentryLogLevel::getSentryLogLevel).toArray());
  }

}
