/*
 * Ranks log severities by number, lower meaning more severe, and looks a level up by number or by
 * case-insensitive name.
 */
package tv.perception.common.logger;

import tv.perception.common.exceptions.ConfigurationException;

public enum LogLevel {
  
  DUMP(6), DEBUG(5), INFO(4), WARNING(3), ERROR(2), SEVERE(1);
  
  private int logLevel;

  LogLevel(int logLevel) {
    this.logLevel = logLevel;
  }
  
  public int logLevel() {
    return logLevel;
  }
  
  public static LogLevel get(int logLevel) {
    for (LogLevel l : LogLevel.values()) {
      if (l.logLevel == logLevel) {
        return l;
      }
    }
    // Numbers outside 1 to 6 give null, whereas the string lookup throws instead.
    return null;
  }
  
  public static LogLevel get(String logLevel) {
    for (LogLevel level : LogLevel.values()) {
      if (logLevel.toLowerCase().equals(level.name().toLowerCase())) {
        return level;
      }
    }
    throw new ConfigurationException(logLevel);
  }

}
