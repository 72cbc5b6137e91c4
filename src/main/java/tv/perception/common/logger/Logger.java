/*
 * Hands out per-class loggers that filter messages by severity and queue them on background file
 * sinks. A one-time initialize sets the shared folder, file name and default thresholds, starts
 * the default sink and routes System.err through a logger. Each instance copies those thresholds
 * and picks its sink when built: a per-prefix file shared by loggers with that prefix, or the
 * default one. Exceptions are also sent to Reporting, or else to Sentry and mail.
 */
package tv.perception.common.logger;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.TreeMap;

import tv.perception.common.exceptions.Exceptions;
import tv.perception.common.helpers.MailHelp;
import tv.perception.common.reporting.Reporting;
import tv.perception.common.sentry.SentryClient;
import tv.perception.common.sentry.SentryLogLevel;

public class Logger {
  
  private static LoggerSink defaultLoggerSink;
  private static Hashtable<String, LoggerSink> loggerSinks = new Hashtable<String, LoggerSink>();
  private static boolean initialized;
  private static boolean log;
  private static LogLevel defaultLogLevel;
  private static LogLevel defaultExceptionsLogLevel;
  private static String defaultFolder;
  private static String defaultFilename;
  private static boolean defaultDoRotateLogs;
  
  private LoggerSink loggerSink;
  private String className;
  private LogLevel logLevel;
  private LogLevel appLogLevel;
  private LogLevel appExceptionsLogLevel;
  private boolean logToDefaultLoggerSink;
  
  static {
    defaultLoggerSink = null;
    initialized = false;
    log = true;
    // Until initialize changes them, every message level passes (DUMP is 6, the highest) and only
    // SEVERE exceptions are logged.
    defaultLogLevel = LogLevel.DUMP;
    defaultExceptionsLogLevel = LogLevel.SEVERE;
    defaultFolder = null;
    defaultFilename = null;
    defaultDoRotateLogs = true;
  }

  public static Logger getLogger(Class<?> clazz, LogLevel logLevel) {
    return getLogger(null, clazz, logLevel, false);
  }
  
  public static Logger getLogger(String prefix, Class<?> clazz, LogLevel logLevel, boolean logToDefaultLoggerSink) {
    return new Logger(prefix, clazz, logLevel, logToDefaultLoggerSink);
  }

  public static synchronized void initialize(String folder, String filename, LogLevel defaultLogLevel, LogLevel defaultExceptionsLogLevel) {
    initialize(folder, filename, defaultLogLevel, defaultExceptionsLogLevel, true);
  }
  
  /**
   * Only the first call has effect; later calls are ignored. A null level keeps the current
   * default. Folder logs with filename app writes to logs/app.out.
   */
  public static synchronized void initialize(String folder, String filename, LogLevel defaultLogLevel, LogLevel defaultExceptionsLogLevel, Boolean doRotateLogs) {
    if (!initialized) {
      defaultDoRotateLogs = doRotateLogs;
      defaultFolder = folder;
      defaultFilename = filename;
      defaultLoggerSink = new LoggerSink(folder + '/' + filename + ".out", doRotateLogs);
      defaultLoggerSink.start();
      
      if (defaultLogLevel != null) {
        Logger.defaultLogLevel = defaultLogLevel;
      }
      if (defaultExceptionsLogLevel != null) {
        Logger.defaultExceptionsLogLevel = defaultExceptionsLogLevel;
      }
      
      initialized = true;
      
      System.setErr(createLoggingProxy(System.err));
    }
  }
  
  public static void turnOff() {
    log = false;
  }
  
  public static void turnOn() {
    log = true;
  }

  /**
   * Wakes each sink thread to write its queue now instead of after its one-second wait; call only
   * after initialize, since it uses the default sink directly.
   */
  public static void flush() {
    defaultLoggerSink.flush();
    synchronized (loggerSinks) {
      for (LoggerSink sink : loggerSinks.values()) {
        sink.flush();
      }
    }
  }
  
  private Logger(String prefix, Class<?> clazz, LogLevel logLevel, boolean logToDefaultLoggerSink) {
    
    // Prefixes apply only after initialize has set the folder and file name; otherwise the default
    // sink is used.
    if (prefix != null && defaultFolder != null && defaultFilename != null) {
      synchronized (loggerSinks) {
        LoggerSink ls = null;
        // Sinks are created once per prefix under the map's lock and then shared; prefix db with
        // folder logs and filename app writes to logs/app-db.out.
        if ((ls = loggerSinks.get(prefix)) == null) {
          ls = new LoggerSink(defaultFolder + '/' + defaultFilename + '-' + prefix + ".out", defaultDoRotateLogs);
          loggerSinks.put(prefix, ls);
          ls.start();
        }
        loggerSink = ls;
      }
    } else {
      loggerSink = defaultLoggerSink;
    }

    className = clazz.getSimpleName();
    this.logLevel = logLevel;
    appLogLevel = defaultLogLevel;
    appExceptionsLogLevel = defaultExceptionsLogLevel;
    this.logToDefaultLoggerSink = logToDefaultLoggerSink;
  }
  
  public void log(Throwable e, String info, LogLevel logLevel) {
    log(e, info, null, logLevel);
  }
  
  public void log(Throwable e, String info, TreeMap<String, Object> sentryExtra, LogLevel logLevel) {
    if (!log) {
      e.printStackTrace();
    } else if (logLevel.logLevel() <= appExceptionsLogLevel.logLevel()) {
      String stackTrace = Exceptions.printStackTrace(e, info, false);
      doLog(stackTrace, logLevel);
      
      if (Reporting.isInitialized()) {
        Reporting.sendException(className, e, info, sentryExtra, null, SentryLogLevel.getSentryLogLevel(logLevel));        
      } else {
        if (SentryClient.isInitialized()) {
          SentryClient.sendException(className, e, info, sentryExtra, null, SentryLogLevel.getSentryLogLevel(logLevel));
        }
        if (MailHelp.isInitialized()) {
          MailHelp.sendMail("Exception", stackTrace, true);
        }
      }
    }
  }

  public void log(Throwable e, String info) {
    // Uses the current static default, which meets this logger's threshold unless the default
    // changed after the logger was built.
    log(e, info, defaultExceptionsLogLevel);
  }

  public void log(Throwable e, LogLevel logLevel) {
    log(e, null, logLevel);
  }

  public void log(Throwable e) {
    log(e, (String)null);
  }

  public void log(String message) {
    doLog(message, logLevel);
  }
  
  public void log(String message, LogLevel logLevel) {
    doLog(message, logLevel);
  }
  
  public void log(Object object) {
    if (object == null) {
      doLog("", logLevel);
    } else {
      doLog(object.toString(), logLevel);
    }
  }
  
  private void doLog(String message, LogLevel logLevel) {
    if (message == null) {
      message = "";
    }
    // Higher numbers are less severe: with app level INFO (4), DEBUG (5) is dropped and ERROR (2)
    // is kept.
    if (logLevel.logLevel() > appLogLevel.logLevel()) {
      return;
    }
    if (log && initialized) {
      // A logger built before initialize has no sink of its own and uses the default sink once it
      // exists.
      if(loggerSink == null){        
        defaultLoggerSink.produceLog(message, logLevel, className);
      }
      else{
        loggerSink.produceLog(message, logLevel, className);       
      } 
      if (this.logToDefaultLoggerSink && 
          defaultLoggerSink != null && loggerSink != defaultLoggerSink) {
        defaultLoggerSink.produceLog(message, logLevel, className);
      }
    } else {
      // Before initialize or while turned off, messages that pass the threshold are printed to
      // standard output.
      System.out.println(message);
    }
  }

  public LogLevel getLogLevel() {
    return this.logLevel;
  }
  
  /**
   * Only the String print and println are overridden, sending the text to an ERROR-level logger
   * whose sink echoes it to standard output and the default file.
   */
  private static PrintStream createLoggingProxy(final PrintStream realPrintStream) {
    final Logger logger = Logger.getLogger(Logger.class, LogLevel.ERROR);
    return new PrintStream(realPrintStream) {
        public void print(final String string) {
            logger.log(string);
        }
        public void println(final String string) {
            logger.log(string);
        }
    };
  }

  public LogLevel getAppLogLevel() {
    return this.appLogLevel;
  }
  
}
