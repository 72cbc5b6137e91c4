/*
 * Checks that Reporting, once initialized, sends a logged exception both to a Sentry endpoint and
 * by mail, exactly once each, and that nothing is sent before that. Both are received locally: an
 * HTTP server collects event items into a shared list, and a GreenMail server takes the SMTP mail.
 * SentryClientTest reuses the static helpers.
 */
package tv.perception.common.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;
import tv.perception.common.helpers.MailHelp;
import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

/**
 * Order matters: the first test relies on Reporting not yet being initialized.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ReportingTest {

  /**
   * The HTTP server's handler thread writes this list and the test thread reads it, hence a
   * concurrent list.
   */
  private static final List<String> events = new CopyOnWriteArrayList<>();
  private static HttpServer sentry;
  private static GreenMail smtp;

  /** Serves Sentry's envelope endpoint on 127.0.0.1 and keeps the JSON of each event item. */
  public static HttpServer serveSentry(List<String> events) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      InputStream in = exchange.getRequestBody();
      if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
        in = new GZIPInputStream(in);
      }
      // An envelope is a header line followed by pairs of item-header and payload lines, so the
      // loop steps by two from the first item header. It assumes that each payload is a single
      // line.
      String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
      for (int i = 1; i + 1 < lines.length; i += 2) {
        if (lines[i].contains("\"type\":\"event\"")) {
          events.add(lines[i + 1]);
        }
      }
      // A length of -1 sends the 200 with no body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    return server;
  }

  /** Waits for the one mail and the one fatal Sentry event of a logged exception; returns the event. */
  public static String awaitOneEventAndMail(List<String> events, GreenMail smtp, String logger, String message) throws Exception {
    assertTrue(smtp.waitForIncomingEmail(10000, 1));
    // Polls for up to ten seconds for the event, then waits one more second so that a duplicate
    // event or mail would show in the counts.
    for (int i = 0; i < 100 && events.isEmpty(); i++) {
      Thread.sleep(100);
    }
    Thread.sleep(1000);
    assertEquals(1, events.size());
    assertEquals(1, smtp.getReceivedMessages().length);
    String event = events.get(0);
    assertTrue(event.contains("\"level\":\"fatal\""), event);
    assertTrue(event.contains("\"logger\":\"" + logger + "\""), event);
    assertTrue(event.contains("\"message\":{\"message\":\"" + message + "\"}"), event);
    return event;
  }

  public static GreenMail serveSmtp() {
    // dynamicPort picks a free port, which is read back through getSmtp().getPort().
    GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    greenMail.start();
    return greenMail;
  }

  @BeforeAll
  static void startServers() throws IOException {
    sentry = serveSentry(events);
    smtp = serveSmtp();
  }

  @AfterAll
  static void stopServers() {
    sentry.stop(0);
    smtp.stop();
  }

  @Test
  @Order(1)
  void nothingIsSentWithoutSetUp() throws Exception {
    // Runs first, so Reporting is still uninitialized; a second later, neither server has received
    // anything.
    assertFalse(Reporting.isInitialized());
    Logger.getLogger(ReportingTest.class, LogLevel.INFO).log(new IllegalStateException("unsent"));
    MailHelp.sendMail("Deletion failed", "as FileHelp mails");
    Thread.sleep(1000);
    assertEquals(0, events.size());
    assertEquals(0, smtp.getReceivedMessages().length);
  }

  @Test
  @Order(2)
  void exceptionReachesSentryAndMailOnce() throws Exception {
    // The DSN holds a key, the local HTTP server's port and project 1; the remaining arguments
    // give the local SMTP server and the two mail addresses.
    Reporting.initialize("http://key@127.0.0.1:" + sentry.getAddress().getPort() + "/1",
        "127.0.0.1", smtp.getSmtp().getPort(), "app@test.local", "ops@test.local");
    // SEVERE must arrive as a fatal event whose message is the log text and whose exception type
    // is the thrown class.
    Logger.getLogger(ReportingTest.class, LogLevel.INFO).log(new IllegalStateException("boom"), "while testing", LogLevel.SEVERE);

    String event = awaitOneEventAndMail(events, smtp, "ReportingTest", "while testing");
    assertTrue(event.contains("\"type\":\"IllegalStateException\""), event);

    MimeMessage[] mails = smtp.getReceivedMessages();
    // With Reporting, the mail subject names the logger's class.
    assertEquals("Exception in ReportingTest", mails[0].getSubject());
    assertTrue(((String) mails[0].getContent()).contains("java.lang.IllegalStateException: boom"));
  }

}
