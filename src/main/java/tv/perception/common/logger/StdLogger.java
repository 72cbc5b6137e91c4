/*
 * A PrintStream whose print and println of a String or non-null Object go to an ERROR-level logger
 * instead of the wrapped stream; null objects are dropped.
 */
package tv.perception.common.logger;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class StdLogger extends PrintStream {
  
  /**
   * Created when the class loads, so it copies the thresholds set before then.
   */
  private static final Logger logger = Logger.getLogger(StdLogger.class, LogLevel.ERROR);
  
  public StdLogger(PrintStream realPrintStream) throws FileNotFoundException {
    super(realPrintStream);
  }
  
  public void print(final String string) {
    logger.log(string);
  }
  
  public void println(final String string) {
    logger.log(string);
  }
  
  @Override
  public void print(Object object) {
    if (object != null) {
      logger.log(String.valueOf(object));
    }
  }
  
  @Override
  public void println(Object object) {
    if (object != null) {
      logger.log(String.valueOf(object));
    }
  }
}
