/*
 * Schedules a TimerTask on its own daemon Timer, either at an absolute epoch timestamp or at a
 * wall-clock pattern "HH:MM:SS" in which any field may be "XX" to keep the current value. Every
 * string overload funnels into the private six-argument method. That method parses the pattern,
 * converts the period through CalendarHelp, moves a past start forward to the next period
 * boundary, and then schedules the task once or at a fixed rate. The returned Timer is the
 * caller's handle for cancelling.
 */
package tv.perception.common.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

public class ScheduleHelp
{
	private static final Logger logger = Logger.getLogger(ScheduleHelp.class, LogLevel.INFO);

	/**
	 * Takes the period and the start in milliseconds, and a period of zero or less runs the task
	 * once. Unlike the string forms, a past start is not advanced, so fixed-rate scheduling runs
	 * the missed executions back to back.
	 */
	public static Timer schedule(String taskName, TimerTask task, int period, long startTimestamp, boolean runImmediately)
	{
		if (runImmediately) {
			// With runImmediately the task also runs at once on a separate thread, in addition to
			// the timer's runs, so this run may overlap a scheduled one.
			new Thread(task).start();
		}

		// The timer thread is a daemon, so pending schedules do not keep the JVM alive.
		Timer timer = new Timer(taskName, true);

		if (period > 0) {
			timer.scheduleAtFixedRate(task, new Date(startTimestamp), period);
		}
		else {
			timer.schedule(task, new Date(startTimestamp));
		}

		return timer;
	}

	public static Timer schedule(String taskName, TimerTask task, int period, String startTime, boolean runImmediately)
	{
		// Turns the millisecond count into a period string with an "ms" suffix for CalendarHelp.
		return schedule(taskName, task, period + "ms", startTime, runImmediately);
	}

	public static Timer schedule(String taskName, TimerTask task, String period, boolean runImmediately)
	{
		// "XX:XX:XX" keeps every field of the current time, so the first run is now plus the
		// offset, which is zero here.
		return schedule(taskName, task, period, "XX:XX:XX", 0, runImmediately);		
	}
	
	public static Timer schedule(String taskName, TimerTask task, String period, String startTime, boolean runImmediately)
	{
		return schedule(taskName, task, period, startTime, 0, runImmediately);		
	}

	public static Timer schedule(String taskName, TimerTask task, String period, int startOffset, boolean runImmediately)
	{
		return schedule(taskName, task, period, "XX:XX:XX", startOffset, runImmediately);		
	}

	private static Timer schedule(String taskName, TimerTask task, String period, String startTime, int startOffset, boolean runImmediately)
	{
		if (runImmediately) {
			new Thread(task).start();
		}

		Integer startHour = null;
		Integer startMinute = null;
		Integer startSecond = null;
		String[] startTimeTokens = startTime.split(":");

		// Returns null instead of a Timer when the pattern does not have exactly three fields, or
		// when a field is neither "xx" nor an integer. The immediate run above has already started
		// by then.
		if (startTimeTokens.length != 3) {
			logger.log(new Exception("Invalid start time"));
			return null;
		}

		try {
			if (!startTimeTokens[0].equalsIgnoreCase("xx")) { startHour = Integer.parseInt(startTimeTokens[0]); }
			if (!startTimeTokens[1].equalsIgnoreCase("xx")) { startMinute = Integer.parseInt(startTimeTokens[1]); }
			if (!startTimeTokens[2].equalsIgnoreCase("xx")) { startSecond = Integer.parseInt(startTimeTokens[2]); }
		} catch (NumberFormatException nfe) {
			logger.log(new Exception("Invalid start time"));
			return null;
		}

		long periodMilliseconds = CalendarHelp.periodStringToMilliseconds(period);

		Calendar firstStart = Calendar.getInstance();
		firstStart.set(Calendar.MILLISECOND, 0);
		if (startHour != null) { firstStart.set(Calendar.HOUR_OF_DAY, startHour.intValue()); }
		if (startMinute != null) { firstStart.set(Calendar.MINUTE, startMinute.intValue()); }
		if (startSecond != null) { firstStart.set(Calendar.SECOND, startSecond.intValue()); }
		// The offset is in seconds and is applied after the fields are set; zero or negative
		// offsets are ignored.
		if (startOffset > 0) { firstStart.add(Calendar.SECOND, startOffset); }

		// Example: start 10:00:00, now 10:07:30, period 5 minutes gives 450000 / 300000 = 1 full
		// period, plus one more. That moves the start by 600000 ms to 10:10:00, the first boundary
		// after now. One-shot tasks are not advanced.
		if (periodMilliseconds > 0 && firstStart.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			long offsetsInMillis = (((Calendar.getInstance().getTimeInMillis() - firstStart.getTimeInMillis()) / periodMilliseconds) * periodMilliseconds) + periodMilliseconds;
			firstStart.setTimeInMillis(firstStart.getTimeInMillis() + offsetsInMillis);
		}

		Timer timer = new Timer(taskName, true);

		if (periodMilliseconds > 0) {
			timer.scheduleAtFixedRate(task, firstStart.getTime(), periodMilliseconds);
		}
		else {
			timer.schedule(task, firstStart.getTime());
		}

		return timer;
	}
}
