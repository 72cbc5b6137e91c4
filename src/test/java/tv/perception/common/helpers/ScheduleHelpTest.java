/*
 * Tests CalendarHelp's midnight and period handling and ScheduleHelp's timers. Task records the
 * scheduled time of each run in a blocking queue. A test thread waits up to two seconds for each
 * run and compares exact times, and every timer is cancelled in a finally block so it cannot
 * outlive its test.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import tv.perception.common.helpers.CalendarHelp.TimeUnit;

public class ScheduleHelpTest
{
	/** Records the scheduled time of each run. */
	private static class Task extends TimerTask
	{
		/**
		 * The timer thread adds and the test thread polls, so a blocking queue hands the values
		 * safely between the two threads.
		 */
		final BlockingQueue<Long> runs = new LinkedBlockingQueue<>();

		/**
		 * scheduledExecutionTime is the planned time, not the actual one, so assertions can be
		 * exact despite delays in the timer thread.
		 */
		public void run() { runs.add(scheduledExecutionTime()); }

		long next() throws InterruptedException
		{
			Long time = runs.poll(2, java.util.concurrent.TimeUnit.SECONDS);
			assertNotNull(time, "task did not run");
			return time;
		}
	}

	@Test
	public void calendarMidnightAndPeriods()
	{
		Calendar cal = new GregorianCalendar(2020, Calendar.MARCH, 5, 15, 45, 12);
		cal.set(Calendar.MILLISECOND, 345);
		assertFalse(CalendarHelp.isMidnight(cal));
		// The compare with a date-only calendar shows hour, minute, second and millisecond are all
		// cleared.
		CalendarHelp.setToMidnight(cal);
		assertTrue(CalendarHelp.isMidnight(cal));
		assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 5).getTimeInMillis(), cal.getTimeInMillis());
		// A single millisecond is enough to fail the check.
		cal.set(Calendar.MILLISECOND, 1);
		assertFalse(CalendarHelp.isMidnight(cal));

		assertEquals(300000, CalendarHelp.periodStringToMilliseconds("5m"));
		assertEquals(10, CalendarHelp.periodStringToMilliseconds("10ms"));
		// A number without a unit, a unit without a number, an upper-case M and a negative value
		// are each rejected.
		for (String bad : new String[] { "5", "m", "5M", "-5m" })
		{
			assertThrows(IllegalArgumentException.class, () -> CalendarHelp.periodStringToMilliseconds(bad), bad);
		}
		assertEquals(TimeUnit.MILLISECOND, TimeUnit.get("ms"));
		assertEquals(TimeUnit.MINUTE, TimeUnit.get("m"));
		// Unit lookup is case-sensitive.
		assertNull(TimeUnit.get("H"));
		// 3 hours times 3600000 ms gives 10800000.
		assertEquals(10800000, CalendarHelp.timeToMilliseconds(3, TimeUnit.HOUR));
		assertEquals("Time unit was null", assertThrows(NullPointerException.class, () -> CalendarHelp.timeToMilliseconds(3, null)).getMessage());
	}

	@Test
	public void periodStringTimerRunsInPhase() throws Exception
	{
		Task task = new Task();
		Timer timer = ScheduleHelp.schedule("period", task, "50ms", false);
		try
		{
			long first = task.next();
			// The next run comes exactly one 50 ms period after the first, which itself lies on a
			// multiple of 50 ms.
			assertEquals(0, first % 50, "runs keep the phase of the whole second");
			assertEquals(first + 50, task.next());
		}
		finally
		{
			timer.cancel();
		}
	}

	@Test
	public void startTimesWithFieldsAndOffset() throws Exception
	{
		Calendar target = Calendar.getInstance();
		target.add(Calendar.MILLISECOND, 1300);
		// Adding 1300 ms and then clearing the milliseconds gives a whole second between 0.3 s and
		// 1.3 s ahead of now.
		target.set(Calendar.MILLISECOND, 0);
		// The test is skipped when that second falls on the next day.
		Assumptions.assumeTrue(target.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		String hhmmss = String.format("%02d:%02d:%02d", target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), target.get(Calendar.SECOND));
		Task explicit = new Task();
		Task fields = new Task();
		Task once = new Task();
		Task pastOnce = new Task();
		// Rounding down to the whole second brackets the fields timer's start between before and
		// after.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Timer[] timers = {
			ScheduleHelp.schedule("explicit", explicit, "1h", hhmmss, false),
			ScheduleHelp.schedule("fields", fields, "1h", 1, false),
			ScheduleHelp.schedule("once", once, 0, System.currentTimeMillis() + 100, true),
			ScheduleHelp.schedule("past once", pastOnce, 0, "XX:XX:XX", false) };
		long after = System.currentTimeMillis() / 1000 * 1000;
		try
		{
			// The HH:MM:SS start sets the first run to exactly the target second.
			assertEquals(target.getTimeInMillis(), explicit.next());
			long run = fields.next();
			assertTrue(run >= before + 1000 && run <= after + 1000, "XX keeps now, offset adds a second");
			// Two runs are awaited for this timer, and then 200 ms more bring no further run.
			once.next();
			once.next();
			assertNull(once.runs.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS), "period 0 runs once");
			pastOnce.next();
			assertNull(pastOnce.runs.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS), "a past start with period 0 runs once, at once");

			Task never = new Task();
			// A start time missing its seconds, or one with letters in place of digits, gives
			// null. An unknown period unit throws instead.
			assertNull(ScheduleHelp.schedule("bad", never, "1s", "12:00", false));
			assertNull(ScheduleHelp.schedule("bad", never, "1s", "aa:00:00", false));
			assertThrows(IllegalArgumentException.class, () -> ScheduleHelp.schedule("bad", never, "1q", "xX:XX:xx", false));
		}
		finally
		{
			// Each of the four schedules above returned a timer, so every element can be
			// cancelled.
			for (Timer timer : timers)
			{
				timer.cancel();
			}
		}
	}
}
