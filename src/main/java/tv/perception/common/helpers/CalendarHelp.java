/*
 * Converts period strings such as "5m" into milliseconds through the nested unit enum, tests or
 * sets a Calendar's time of day to midnight, and scales nanosecond counts to milliseconds. Period
 * parsing takes the number by stripping trailing letters and the unit by stripping leading digits,
 * then looks the unit up by its identifier.
 */
package tv.perception.common.helpers;

import com.google.common.base.Preconditions;

import java.util.Calendar;

public class CalendarHelp {
	public static boolean isMidnight(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) == 0;
	}

	public static void setToMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public static long periodStringToMilliseconds(String period) throws IllegalArgumentException {
		long periodNumber = 0;
		try {
			// Example: "15ms" parses as 15 with unit "ms", giving 15; "2h" gives 2 * 3600000 =
			// 7200000. A null period throws NullPointerException here, not
			// IllegalArgumentException.
			periodNumber = Long.parseLong(period.replaceAll("[a-zA-Z]+$", ""));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid period string: " + period + "!");
		}

		String periodType = period.replaceAll("^[0-9]+", "");

		TimeUnit timeUnit = TimeUnit.get(periodType);
		if (timeUnit == null) throw new IllegalArgumentException("Invalid period string: " + period + "!");

		return timeUnit.getInMilliseconds(periodNumber);
	}

	public static double nanosecondsToMilliseconds(long nanoseconds) {
		return nanoseconds / 1000000.0;
	}

	public static double nanosecondsToMillisecondString(long nanoseconds) {
		// Rounds to whole microseconds before scaling: 1234567 ns becomes round(1234.567) = 1235,
		// then 1.235.
		return Math.round(nanoseconds / 1000.0) / 1000.0;
	}

	public static long timeToMilliseconds(long time, TimeUnit timeUnit) {
		Preconditions.checkNotNull(timeUnit, "Time unit was null");
		return timeUnit.getInMilliseconds(time);
	}

	public static enum TimeUnit {
		DAY(86400000, "d"), HOUR(3600000, "h"), MINUTE(60000, "m"), SECOND(1000, "s"), MILLISECOND(1, "ms");

		private long milliseconds;
		private String unitIdentifier;

		private TimeUnit(long milliseconds, String unitIdentifier) {
			this.milliseconds = milliseconds;
			this.unitIdentifier = unitIdentifier;
		}

		public long getMilliseconds() {
			return milliseconds;
		}

		public String getUnitIdentifier() {
			return unitIdentifier;
		}

		public long getInMilliseconds(long time) {
			return time * milliseconds;
		}

		/**
		 * Matches the identifier exactly and case-sensitively, returning null when nothing
		 * matches.
		 */
		public static TimeUnit get(String identifier) {
			for (TimeUnit timeUnit : TimeUnit.values()) {
				if (timeUnit.getUnitIdentifier().equals(identifier)) return timeUnit;
			}
			return null;
		}
	}
}
