/*
 * Drives Logger end to end against a temporary folder. Every test logs through the shared set-up
 * made once before all tests, then polls the written file for the expected line. The tests cover
 * level filtering, per-prefix files, capture of standard error, switching file output off, and
 * level-name parsing.
 */
package tv.perception.common.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tv.perception.common.exceptions.ConfigurationException;

class LoggerTest {

  @TempDir
  static Path folder;

  @BeforeAll
  static void initialize() {
    // The base name app makes the default file app.out, and prefixed loggers write
    // app-<prefix>.out.
    Logger.initialize(folder.toString(), "app", LogLevel.INFO, null);
  }

  /** The sinks write about once a second: flush and poll for at most 5 seconds. */
  private static String waitFor(String file, String text) throws Exception {
    Path path = folder.resolve(file);
    String content = "";
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      Logger.flush();
      content = Files.exists(path) ? Files.readString(path) : "";
      if (content.contains(text)) {
        return content;
      }
    }
    // fail always throws; its generic return type lets it stand in a return statement.
    return fail("\"" + text + "\" not in " + file + ":\n" + content);
  }

  @Test
  void messagesUpToTheLevelReachTheFile() throws Exception {
    Logger logger = Logger.getLogger(LoggerTest.class, LogLevel.INFO);
    logger.log("too detailed", LogLevel.DEBUG);
    logger.log("kept");
    // The DEBUG message is below the logger's INFO level and must not reach the file.
    assertFalse(waitFor("app.out", "[LoggerTest][INFO] - kept").contains("too detailed"));
  }

  @Test
  void prefixedLoggerWritesItsOwnFile() throws Exception {
    Logger.getLogger("jobs", LoggerTest.class, LogLevel.WARNING, false).log("job failed");
    waitFor("app-jobs.out", "[LoggerTest][WARNING] - job failed");
  }

  @Test
  void standardErrorIsLogged() throws Exception {
    System.err.println("printed to stderr");
    // Standard error is redirected into the log as ERROR lines under the Logger name.
    waitFor("app.out", "[Logger][ERROR] - printed to stderr");
  }

  @Test
  void turnOffPrintsToStandardOutputAndStdLoggerLogs() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // While turned off, messages go to standard output instead of the file; the finally restores
      // System.out even if logging throws.
      Logger.turnOff();
      Logger.getLogger(LoggerTest.class, LogLevel.INFO).log("while off");
      Logger.turnOn();
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("while off"));
    // StdLogger logs each printed line at ERROR. Waiting for that line also proves that the
    // earlier message never reached the file.
    new StdLogger(out).println("through StdLogger");
    assertFalse(waitFor("app.out", "[StdLogger][ERROR] - through StdLogger").contains("while off"));
  }

  @Test
  void sinkWithABareFileNameWritesInTheWorkingDirectory() {
    java.io.File bare = new java.io.File("loggersink-bare.out");
    try {
      // A name with no directory part resolves against the working directory, so the file is
      // deleted afterwards.
      new LoggerSink(bare.getName(), false);
      assertTrue(bare.exists());
    } finally {
      bare.delete();
    }
  }

  @Test
  void levelNamesIgnoreCaseAndUnknownNamesThrow() {
    assertEquals(LogLevel.WARNING, LogLevel.get("Warning"));
    assertThrows(ConfigurationException.class, () -> LogLevel.get("loud"));
  }

}
