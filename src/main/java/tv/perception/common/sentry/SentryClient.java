package tv.perception.common.sentry;

import java.util.Map;
import java.util.TreeMap;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

/**
 * Sends exceptions to Sentry. The SDK queues each event and posts it from its own thread, so
 * sendException does not wait on the server. Before initialize nothing is sent.
 */
public class SentryClient {

  private static boolean initialized = false;

  public static synchronized void initialize(String dsn) {
    Sentry.init(options -> options.setDsn(dsn));
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * The event carries the exception, the level, className as its logger and info as its message.
   * Extra and tags may be null.
   */
  public static void sendException(String className, Throwable e, String info, TreeMap<String, Object> extra, Map<String, String> tags, SentryLogLevel level) {
    SentryEvent event = new SentryEvent(e);
    event.setLevel(SentryLevel.valueOf(level.name()));
    event.setLogger(className);
    if (info != null) {
      Message message = new Message();
      message.setMessage(info);
      event.setMessage(message);
    }
    if (extra != null) {
      event.setExtras(extra);
    }
    if (tags != null) {
      event.setTags(tags);
    }
    Sentry.captureEvent(event);
  }

}
