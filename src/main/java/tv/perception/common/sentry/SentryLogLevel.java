package tv.perception.common.sentry;

import tv.perception.common.logger.LogLevel;

/**
 * The levels of a Sentry event. SEVERE maps to FATAL; DUMP and DEBUG both map to DEBUG.
 */
public enum SentryLogLevel {

  DEBUG, INFO, WARNING, ERROR, FATAL;

  public static SentryLogLevel getSentryLogLevel(LogLevel logLevel) {
    switch (logLevel) {
      case DUMP:
      case DEBUG:
        return DEBUG;
      case INFO:
        return INFO;
      case WARNING:
        return WARNING;
      case ERROR:
        return ERROR;
      default:
        return FATAL;
    }
  }

}
