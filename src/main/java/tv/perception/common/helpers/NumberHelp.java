package tv.perception.common.helpers;

/**
 * Helper class for parsing numbers.
 *
 */
public class NumberHelp
{
	/**
	 * Parses a decimal integer.
	 * @param text
	 * 			the text to parse
	 * @param defaultValue
	 * 			the value returned for null or a non-number
	 * @return the parsed integer, or defaultValue
	 */
	public static int parseInt(String text, int defaultValue)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Parses a decimal long.
	 * @param text
	 * 			the text to parse
	 * @return the parsed long
	 * @throws NumberFormatException
	 * 			if the text is null or not a number
	 */
	public static long parseLong(String text)
	{
		return Long.parseLong(text);
	}
}
