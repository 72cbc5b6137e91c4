/*
 * Writes log lines for one file on a background daemon thread. Callers queue messages with
 * produceLog; about once a second, or sooner after flush, the loop drains the queue, prefixes each
 * line with time, class name and level, prints it and appends it to the file. After each pass the
 * writer is flushed and, with rotation on, the file is renamed on a new day and old files are
 * deleted.
 */
package tv.perception.common.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import tv.perception.common.exceptions.Exceptions;

public class LoggerSink extends Thread {
  
  private SimpleDateFormat dateFormat;

  private final int bufferSize = 131072;

  private final Object mutex = new Object();
  private BufferedWriter bw;
  private Calendar today;
  private File logFile;
  private Boolean doRotateLogs;  
  
  private List<LogCommand> logCommands;
  
  public LoggerSink(String logFilePath, Boolean doRotateLogs) {
    this.setName("Logger sink");
    // Daemon, so it does not keep the JVM alive; the caller must start it, as Logger does.
    this.setDaemon(true);
    
    // The pattern embeds the closing and opening brackets so the prefix reads [date][time]; it is
    // used only on the sink thread.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd][HH:mm:ss.SSS");
    logCommands = Collections.synchronizedList(new ArrayList<LogCommand>());

    this.doRotateLogs = doRotateLogs;
    logFile = new File(logFilePath);
    bw = null;
    
    today = Calendar.getInstance();
    createBufferedWriter();
  }

  @Override
  public void run() {    
    for (;;) {
      try {
        ArrayList<String> lines = new ArrayList<String>();
        // Lines are formatted and the queue cleared under its lock, while writing happens after
        // release, so producers wait only for the copy, not for file I/O.
        synchronized (logCommands) {
          for (LogCommand command : logCommands) {
            for (String line : command.lines) {
              lines.add("[" + dateFormat.format(new Date(command.time)) + "][" + command.className + "][" + command.logLevel.name() + "] - " + line);
            }
          }
          logCommands.clear();
        }
        logLines(lines);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (bw != null) {
            bw.flush();
            if(doRotateLogs) rotateLog();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          synchronized (mutex) {
            // Waits up to one second; flush notifies the mutex to end the wait early.
            mutex.wait(1000);  
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void produceLog(String message, LogLevel logLevel, String className) {
    logCommands.add(new LogCommand(message, logLevel, className));
  }

  public void flush() {
    synchronized (mutex) {
      mutex.notify();  
    }    
  }

  private void logLines(ArrayList<String> lines) throws IOException {
    for (String line : lines) {
      System.out.println(line);
      logToFile(bw, line);
    }
  }

  private void logToFile(BufferedWriter writer, String text) throws IOException {
    if (writer != null) {
      writer.write(text);
      writer.newLine();
    }
  }

  private void rotateLog() {
    Calendar cal = Calendar.getInstance();
    if (today.get(Calendar.YEAR) != cal.get(Calendar.YEAR) || today.get(Calendar.MONTH) != cal.get(Calendar.MONTH) || today.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)) {
      today = cal;
      cal = Calendar.getInstance();
      cal.add(Calendar.DAY_OF_MONTH, -1);

      try {
        bw.flush();
        bw.close();
        // Nulled so createBufferedWriter does not close it twice; if reopening fails it stays null
        // and lines go only to standard output.
        bw = null;
        String logFileName = logFile.getName();
        String logFileSuffix = "";
        if (logFile.getName().indexOf('.') != -1) {
          logFileName = logFile.getName().substring(0, logFile.getName().lastIndexOf('.'));
          logFileSuffix = logFile.getName().substring(logFile.getName().lastIndexOf('.') + 1);
        }
        // Dated with the day before the current one; Calendar months are zero-based, hence +1;
        // app.out becomes app-year-month-day.out without zero padding, and a name with no dot ends
        // in a bare dot.
        File renamedLogFile = new File(logFile.getParentFile(), logFileName + "-" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "." + logFileSuffix);
        logFile.renameTo(renamedLogFile);
        createBufferedWriter();
      } catch (IOException e) {
        Exceptions.printStackTrace(e);
      }

      try {
        File logFolder = logFile.getParentFile();
        if (logFolder != null) {
          for (File file : logFolder.listFiles()) {
            // Any file in the folder, not only logs, is deleted once unmodified for over 365 days;
            // 1000L keeps 31,536,000,000 ms in long range.
            if (System.currentTimeMillis() - file.lastModified() > 1000L * 60 * 60 * 24 * 365) {
              file.delete();
            }
          }
        }
      } catch (Exception e) {
        Exceptions.printStackTrace(e);
      }
    }
  }

  private void createBufferedWriter() {
    if (bw != null) {
      try {
        bw.flush();
        bw.close();
      } catch (IOException e) {
        Exceptions.printStackTrace(e);
      }
    }
    logFile.getAbsoluteFile().getParentFile().mkdirs();
    try {
      bw = new BufferedWriter(new FileWriter(logFile, true), bufferSize);
    } catch (IOException e) {
      Exceptions.printStackTrace(e);
    }
  }
  
  private static final class LogCommand {
    
    private long time;
    private String lines[];
    private LogLevel logLevel;
    private String className;
    
    /**
     * The timestamp is taken when queued, not when written; each newline-separated line is trimmed
     * and gets its own prefix, so stack trace indentation is lost.
     */
    public LogCommand(String message, LogLevel logLevel, String className) {
      time = System.currentTimeMillis();
      this.logLevel = logLevel;
      this.className = className;
      this.lines = message.split("\n");
      for (int i = 0; i < lines.length; i++) {
        lines[i] = lines[i].trim();
      }
    }
  }
}
