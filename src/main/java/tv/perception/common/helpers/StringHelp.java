/*
 * Static text helpers: reading a file or stream into a String, writing one to a file, padding, hex
 * output, hyphen-aware capitalizing, percent-escape decoding, filesystem-safe names, duration,
 * number and IPv4 formatting, null-tolerant comparison and word-prefix matching. The readers share
 * one loop over a 32768-char buffer and log failures instead of throwing. The File-only reader
 * hands its stream to readInputStream. formatTime and toHexString build on padString, and both
 * formatNumber methods share the formatter set up in the static block.
 */
package tv.perception.common.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

public class StringHelp
{
	private static final Logger	logger				= Logger.getLogger(StringHelp.class,
															LogLevel.INFO);
	private static final NumberFormat	numberFormat2		= NumberFormat.getNumberInstance(Locale.US);
	private static final DecimalFormat	decimalFormat2;

	/**
	 * decimalFormat2 is the same object as numberFormat2. The pattern gives two decimals and no
	 * grouping, and Locale.US gives a '.' separator, so 1234.5 becomes "1234.50".
	 */
	static
	{
		decimalFormat2 = (DecimalFormat) numberFormat2;
		decimalFormat2.applyPattern("###0.00");
	}

	/**
	 * Returns null for a null, missing or directory path, and otherwise the content decoded with
	 * the named charset. Any failure, an unknown charset name included, is logged and returns the
	 * text read so far, which may be empty.
	 */
	public static String readFile(File file, String encoding)
	{
		if (file == null)
		{
			return null;
		}

		if (!file.exists() || file.isDirectory())
		{
			return null;
		}

		InputStreamReader input = null;
		StringBuilder ret = new StringBuilder();
		char[] buf = new char[32768];

		try
		{
			// The encoding is looked up before the file is opened, so an unknown one leaks no stream.
			Charset charset = Charset.forName(encoding);
			input = new InputStreamReader(new FileInputStream(file), charset);

			int read = -1;
			while ((read = input.read(buf)) != -1)
			{
				ret.append(buf, 0, read);
			}
		}
		catch (Exception e)
		{
			logger.log(e);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					logger.log(e);
				}
			}
		}

		return ret.toString();
	}

	public static String readFile(File file, Charset encoding)
	{
		if (file == null)
		{
			return null;
		}

		if (!file.exists() || file.isDirectory())
		{
			return null;
		}

		InputStreamReader input = null;
		StringBuilder ret = new StringBuilder();
		char[] buf = new char[32768];

		try
		{
			input = new InputStreamReader(new FileInputStream(file), encoding);

			int read = -1;
			while ((read = input.read(buf)) != -1)
			{
				ret.append(buf, 0, read);
			}
		}
		catch (Exception e)
		{
			logger.log(e);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					logger.log(e);
				}
			}
		}

		return ret.toString();
	}

	/**
	 * Decodes as UTF-8 through readInputStream, which closes the stream; null also comes back if
	 * opening fails after the exists check.
	 */
	public static String readFile(File file)
	{
		if (file == null)
		{
			return null;
		}

		if (!file.exists() || file.isDirectory())
		{
			return null;
		}

		try
		{
			return readInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException e)
		{
			logger.log(e);
		}

		return null;
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it, even after a failure; on a read error
	 * the text read so far is returned.
	 */
	public static String readInputStream(InputStream inputStream)
	{
		InputStreamReader input = null;
		StringBuilder ret = new StringBuilder();
		char[] buf = new char[32768];

		try
		{
			input = new InputStreamReader(inputStream, Charset.forName("UTF-8"));

			int read = -1;
			while ((read = input.read(buf)) != -1)
			{
				ret.append(buf, 0, read);
			}
		}
		catch (Exception e)
		{
			logger.log(e);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					logger.log(e);
				}
			}
		}

		return ret.toString();
	}

	/**
	 * Creates missing parent directories and overwrites the file in the given encoding. Failures
	 * are only logged and the same File is returned either way, while a null file throws before
	 * the try.
	 */
	public static File writeFile(File file, String fileContent, String encoding)
	{
		// The absolute form gives a bare name like "out.txt" a parent, the working directory; the
		// relative File's getParentFile would be null.
		if (!file.getAbsoluteFile().getParentFile().exists())
		{
			file.getAbsoluteFile().getParentFile().mkdirs();
		}

		OutputStreamWriter output = null;

		try
		{
			// The encoding is looked up first, so an unknown one neither truncates the file nor
			// leaks a stream.
			Charset charset = Charset.forName(encoding);
			output = new OutputStreamWriter(new FileOutputStream(file), charset);
			output.write(fileContent);
		}
		catch (Exception e)
		{
			logger.log(e);
		}
		finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (IOException e)
				{
					logger.log(e);
				}
			}
		}

		return file;
	}

	/**
	 * Left-pads and never truncates: padString("7", 3, '0') gives "007".
	 */
	public static String padString(String text, int length, char pad)
	{
		if (text.length() >= length)
		{
			return text;
		}

		StringBuilder res = new StringBuilder();

		for (int i = text.length(); i < length; i++)
		{
			res.append(pad);
		}

		res.append(text);

		return res.toString();
	}

	/**
	 * Hex digits are unsigned and lowercase: toHexString(255, 4) gives "0x00ff", and -1 gives
	 * "0xffffffff" for any len up to 8.
	 */
	public static String toHexString(int i, int len)
	{
		return "0x" + padString(Integer.toHexString(i), len, '0');
	}

	/**
	 * Uppercases the first character and each one after a '-': "content-type" becomes
	 * "Content-Type".
	 */
	public static String capitalize(String text)
	{
		if (text == null)
		{
			return null;
		}

		if (text.length() == 0)
		{
			return "";
		}

		if (text.length() == 1)
		{
			return text.toUpperCase();
		}

		String ret = "" + Character.toUpperCase(text.charAt(0)) + text.substring(1);

		int cidx = 0;
		// cidx steps past each hyphen before the next search, so none is found twice. An
		// uppercased char keeps the length, so the indices stay valid.
		while ((cidx = ret.indexOf("-", cidx)) != -1)
		{
			cidx++;

			// A '-' at the very end has nothing after it to uppercase.
			if (cidx < ret.length())
			{
				ret = ret.substring(0, cidx) + Character.toUpperCase(ret.charAt(cidx))
						+ ret.substring(cidx + 1);
			}
		}

		return ret;
	}

	/* Decodes %XX and %uXXXX escapes */
	public static String unescapeHexHex(String text)
	{
		if (text == null)
		{
			return null;
		}

		if (text.indexOf('%') == -1)
		{
			return text;
		}

		// Each %XX yields one char, so UTF-8 bytes are not combined and "%C3%A9" gives two chars.
		// "a%41%u00e9b" gives "aAéb", its last "b" appended after the loop. Non-hex digits make
		// parseInt throw.
		StringBuilder ret = new StringBuilder();

		int percentIdx = 0;
		while (text.indexOf('%', percentIdx) != -1)
		{
			int newPercentIdx = text.indexOf('%', percentIdx);

			ret.append(text.substring(percentIdx, newPercentIdx));
			percentIdx = newPercentIdx;

			// A '%' in one of the last two positions, or a "%u" with fewer than four characters
			// after it, stops decoding; the rest is copied verbatim below.
			if (percentIdx >= text.length() - 2
					|| (text.charAt(percentIdx + 1) == 'u' && percentIdx + 6 > text.length()))
			{
				break;
			}

			if (text.charAt(percentIdx + 1) == 'u')
			{
				char c = (char) Integer.parseInt(
						text.substring(percentIdx + 2, percentIdx + 6), 16);

				ret.append(c);

				percentIdx += 6;
			}
			else
			{
				char c = (char) Integer.parseInt(text.substring(percentIdx + 1, percentIdx + 3),
						16);

				ret.append(c);

				percentIdx += 3;
			}
		}

		if (percentIdx < text.length())
		{
			ret.append(text.substring(percentIdx));
		}

		return ret.toString();
	}

	/**
	 * Each of the eleven listed characters, '.' included, becomes '_': "a.b/c" gives "a_b_c".
	 */
	public static String replaceReservedFilesystemChars(String text)
	{
		if (text == null)
		{
			return null;
		}

		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			if (chars[i] == '/' || chars[i] == '\\' || chars[i] == '?' || chars[i] == '%'
					|| chars[i] == '*' || chars[i] == ':' || chars[i] == '|' || chars[i] == '"'
					|| chars[i] == '<' || chars[i] == '>' || chars[i] == '.')
			{
				chars[i] = '_';
			}
		}

		return new String(chars);
	}

	public static void trim(String[] split)
	{
		for (int i = 0; i < split.length; i++)
		{
			split[i] = split[i].trim();
		}
	}

	/**
	 * Splits millis by successive remainders and prints from the largest nonzero unit down.
	 * 3723004 is 1 h 2 min 3 s 4 ms, so it prints "01:02:03.004" or "01 hours 02 min 03 s 004 m".
	 */
	public static String formatTime(long millis, boolean shortOutput)
	{
		long milliseconds = millis % 1000;
		millis /= 1000;

		long seconds = millis % 60;
		millis /= 60;

		long minutes = millis % 60;
		millis /= 60;

		long hours = millis % 24;
		millis /= 24;

		long days = millis;

		String ret = null;
		if (days > 0)
		{
			ret =
					StringHelp.padString(String.valueOf(days), 2, '0')
							+ (shortOutput ? ":" : " days ")
							+ StringHelp.padString(String.valueOf(hours), 2, '0')
							+ (shortOutput ? ":" : " hours ")
							+ padString(String.valueOf(minutes), 2, '0')
							+ (shortOutput ? ":" : " min ")
							+ padString(String.valueOf(seconds), 2, '0')
							+ (shortOutput ? "." : " s ")
							+ padString(String.valueOf(milliseconds), 3, '0')
							+ (shortOutput ? "" : " m");
		}
		else if (hours > 0)
		{
			ret = padString(String.valueOf(hours), 2, '0')
					+ (shortOutput ? ":" : " hours ")
					+ padString(String.valueOf(minutes), 2, '0')
					+ (shortOutput ? ":" : " min ")
					+ padString(String.valueOf(seconds), 2, '0')
					+ (shortOutput ? "." : " s ")
					+ padString(String.valueOf(milliseconds), 3, '0')
					+ (shortOutput ? "" : " m");
		}
		else if (minutes > 0)
		{
			ret = padString(String.valueOf(minutes), 2, '0') + (shortOutput ? ":" : " min ")
					+ padString(String.valueOf(seconds), 2, '0') + (shortOutput ? "." : " s ")
					+ padString(String.valueOf(milliseconds), 3, '0')
					+ (shortOutput ? "" : " m");
		}
		else
		{
			ret = padString(String.valueOf(seconds), 2, '0') + (shortOutput ? "." : " s ")
					+ padString(String.valueOf(milliseconds), 3, '0')
					+ (shortOutput ? "" : " m");
		}

		return ret;
	}

	/**
	 * static synchronized locks on the class, so the two formatNumber methods never use the shared
	 * formatter at the same time.
	 */
	public static synchronized String formatNumber(double num)
	{
		return decimalFormat2.format(num);
	}

	/**
	 * Scales by powers of 1000, the last factor long because 1000^4 exceeds int: 1536000 prints
	 * "1.54 M". Values below 1000, negatives included, print as is with a trailing space.
	 */
	public static synchronized String formatNumber(long num)
	{
		if (num < 1000)
		{
			return String.valueOf(num) + " ";
		}

		if (num < 1000 * 1000)
		{
			return decimalFormat2.format(num / 1000.0) + " K";
		}

		if (num < 1000 * 1000 * 1000)
		{
			return decimalFormat2.format(num / 1000.0 / 1000.0) + " M";
		}

		if (num < 1000 * 1000 * 1000 * 1000L)
		{
			return decimalFormat2.format(num / 1000.0 / 1000.0 / 1000.0) + " G";
		}

		return decimalFormat2.format(num / 1000.0 / 1000.0 / 1000.0 / 1000.0) + " T";
	}

	public static String getIp(int ip)
	{
		String part4 = String.valueOf(ip & 255);

		ip = ip >> 8;
		String part3 = String.valueOf(ip & 255);

		ip = ip >> 8;
		String part2 = String.valueOf(ip & 255);

		ip = ip >> 8;
		String part1 = String.valueOf(ip & 255);

		return part1 + "." + part2 + "." + part3 + "." + part4;
	}

	public static boolean equals(String string1, String string2)
	{
		if (string1 == string2)
		{
			return true;
		}

		if (string1 == null)
		{
			return false;
		}

		if (string2 == null)
		{
			return false;
		}

		return string1.equals(string2);
	}

	public static String substring(String text, int beginIndex)
	{
		return new String(text.substring(beginIndex));
	}

	public static String substring(String text, int beginIndex, int endIndex)
	{
		return new String(text.substring(beginIndex, endIndex));
	}

	public static String[] split(String text, String regex)
	{
		return split(text, regex, 0);
	}

	/**
	 * With limit 0, trailing empty strings are dropped, so "a,b,," split by "," gives a and b.
	 * Limit 2 keeps the rest whole, so "h:80:x" gives h and 80:x.
	 */
	public static String[] split(String text, String regex, int limit)
	{
		String[] res = text.split(regex, limit);

		if (res == null)
		{
			return null;
		}

		for (int i = 0; i < res.length; i++)
		{
			res[i] = new String(res[i]);
		}

		return res;
	}

	/**
	 * True only for base-10 int text with an optional sign, so null, " 1" and "3000000000" give
	 * false.
	 */
	public static boolean isInteger(String text)
	{
		try
		{
			Integer.parseInt(text);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean isEmpty(String text)
	{
		return ((text == null) || text.trim().equals(""));
	}

	public static String nullIfEmpty(String string)
	{
		if (string == null || string.trim().equals(""))
		{
			return null;
		}

		return string;
	}

	public static boolean equal(String string1, String string2)
	{
		return ((string1 == null && string2 == null) || ((string1 != null && string2 != null) && string1
				.equals(string2)));
	}

	/**
	 * Removes the last occurrence wherever it is, not only at the end: "a&b" with "&" becomes
	 * "ab". Absent text changes nothing.
	 */
	public static void removeTrailingCharacter(StringBuilder sb, String character)
	{
		if (sb.lastIndexOf(character) >= 0)
		{
			sb.replace(sb.lastIndexOf(character), sb.lastIndexOf(character) + character.length(), "");
		}
	}

	public static void removeTrailingComma(StringBuilder sb)
	{
		if (sb.lastIndexOf(",") >= 0)
		{
			sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",") + 1, "");
		}
	}

	/**
	 * True when each space-separated input word, ignoring case, is a prefix of some word of
	 * originalString: "star wa" matches "Star Wars". A blank originalString gives false before
	 * blank input is checked.
	 */
	public static boolean startsWithInAnyWord(String input, String originalString)
	{
		if (isEmpty(originalString))
		{
			return false;
		}

		if (isEmpty(input))
		{
			return true;
		}

		String[] inputTokens = input.toLowerCase().split(" ");
		String[] originalTokens = originalString.toLowerCase().split(" ");

		int matchesFound = 0;

		for (String inputToken : inputTokens)
		{
			for (String originalToken : originalTokens)
			{
				if (originalToken.startsWith(inputToken))
				{
					matchesFound++;
					break;
				}
			}
		}

		return matchesFound == inputTokens.length;
	}

	/**
	 * Lowercases, strips accents, then trims: " Café " gives "cafe".
	 */
	public static String stripAccents(String text)
	{
		if (text == null)
		{
			return null;
		}

		return StringUtils.stripAccents(text.toLowerCase()).trim();
	}
}
