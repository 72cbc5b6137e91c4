/*
 * Covers StringHelp's encoded file round trips and its string utilities: padding, hex,
 * capitalizing, unescaping, file-name cleaning, time and number formatting, null-safe comparison,
 * splitting, and word-prefix search. Each assertion pairs one input with an exact expected output,
 * so the cases also mark the edge behaviour: null in and null out, values that are too long or
 * truncated, and out-of-range values.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StringHelpTest
{
	@Test
	public void writeFileAndReadFileKeepTheEncoding(@TempDir File dir)
	{
		String text = "Grüße 20 €";
		// The missing folder "sub" is created, and the written file is returned for reading back.
		File file = StringHelp.writeFile(new File(dir, "sub/a.txt"), text, "UTF-16");
		assertEquals(text, StringHelp.readFile(file, "UTF-16"));
		assertEquals(text, StringHelp.readFile(file, StandardCharsets.UTF_16));
		// Decoding the UTF-16 bytes as ISO-8859-1 gives different text, so the charset argument is
		// really applied.
		assertNotEquals(text, StringHelp.readFile(file, "ISO-8859-1"));
		// An unknown encoding gives an empty string, while a missing file or a folder gives null.
		assertEquals("", StringHelp.readFile(file, "no-such-encoding"));
		assertNull(StringHelp.readFile(new File(dir, "missing"), "UTF-8"));
		assertNull(StringHelp.readFile(dir, StandardCharsets.UTF_8));

		StringHelp.writeFile(file, text, "UTF-8");
		// The one-argument read decodes this UTF-8 file correctly.
		assertEquals(text, StringHelp.readFile(file));

		// A bare name is written in the working directory.
		File bare = new File("stringhelp-bare.txt");
		try
		{
			assertEquals(text, StringHelp.readFile(StringHelp.writeFile(bare, text, "UTF-8")));
		}
		finally
		{
			bare.delete();
		}
	}

	@Test
	public void padHexAndCapitalize()
	{
		assertEquals("007", StringHelp.padString("7", 3, '0'));
		// A string longer than the width comes back unchanged.
		assertEquals("1234", StringHelp.padString("1234", 3, '0'));
		assertEquals("0x00ff", StringHelp.toHexString(255, 4));
		// The width is a minimum digit count: -1 still prints all eight hex digits.
		assertEquals("0xffffffff", StringHelp.toHexString(-1, 4));
		// Only the first letter of each hyphen-separated part is raised; other letters keep their
		// case.
		assertEquals("Foo-Bar-BAz", StringHelp.capitalize("foo-bar-bAz"));
		assertEquals("X", StringHelp.capitalize("x"));
		assertEquals("Foo-", StringHelp.capitalize("foo-"));
		assertNull(StringHelp.capitalize(null));
	}

	@Test
	public void unescapeHexHexDecodesBothForms()
	{
		// Both %XX with two hex digits and %uXXXX with four are decoded.
		assertEquals("aAbéc", StringHelp.unescapeHexHex("a%41b%u00e9c"));
		assertEquals("A 100%", StringHelp.unescapeHexHex("%41 100%"));
		// An incomplete escape at the end is kept as text.
		assertEquals("ab%4", StringHelp.unescapeHexHex("ab%4"));
		assertEquals("a%u00", StringHelp.unescapeHexHex("a%u00"));
		assertEquals("plain", StringHelp.unescapeHexHex("plain"));
		assertNull(StringHelp.unescapeHexHex(null));
	}

	@Test
	public void reservedFileNameCharsBecomeUnderscores()
	{
		// Each of . / \ ? % * : | " < > becomes an underscore, and the hyphen is kept.
		assertEquals("a_b_c_d_e_f_g_h_i_j_k_l-m", StringHelp.replaceReservedFilesystemChars("a.b/c\\d?e%f*g:h|i\"j<k>l-m"));
	}

	@Test
	public void formatTimeNumbersAndIp()
	{
		// 90061001 ms is 1 day, 1 h, 1 min, 1 s and 1 ms.
		assertEquals("01:01:01:01.001", StringHelp.formatTime(90061001, true));
		assertEquals("01 days 01 hours 01 min 01 s 001 m", StringHelp.formatTime(90061001, false));
		// Leading zero fields are dropped: 3723004 ms is 1 h 2 min 3 s 4 ms, and 120000 ms starts
		// at the minutes.
		assertEquals("01:02:03.004", StringHelp.formatTime(3723004, true));
		assertEquals("02 min 00 s 000 m", StringHelp.formatTime(120000, false));
		assertEquals("00.005", StringHelp.formatTime(5, true));

		// A double prints two decimals with no suffix. A long of 1000 or more is scaled by
		// thousands with K, M, G or T, and a smaller long gets a trailing space.
		assertEquals("1234.50", StringHelp.formatNumber(1234.5));
		assertEquals("-5 ", StringHelp.formatNumber(-5L));
		assertEquals("1.50 K", StringHelp.formatNumber(1500L));
		assertEquals("2.50 M", StringHelp.formatNumber(2500000L));
		assertEquals("3.00 G", StringHelp.formatNumber(3000000000L));
		assertEquals("1.00 T", StringHelp.formatNumber(1000000000000L));

		// The top byte comes first and is read as unsigned, so 0xFF gives 255 although the int is
		// negative.
		assertEquals("255.0.1.2", StringHelp.getIp(0xFF000102));
	}

	@Test
	public void nullSafeEqualsSplitAndChecks()
	{
		assertTrue(StringHelp.equals(null, null));
		assertFalse(StringHelp.equals("a", null));
		assertFalse(StringHelp.equals(null, "a"));
		assertTrue(StringHelp.equals("a", new String("a")));
		assertFalse(StringHelp.equal(null, "a"));

		// Trailing empty parts are dropped by default, while a limit of -1 keeps all four.
		assertArrayEquals(new String[] { "a", "b" }, StringHelp.split("a,b,,", ","));
		assertEquals(4, StringHelp.split("a,b,,", ",", -1).length);
		// The end index is exclusive.
		assertEquals("el", StringHelp.substring("hello", 1, 3));
		assertEquals("lo", StringHelp.substring("hello", 3));

		assertTrue(StringHelp.isInteger("+12"));
		assertTrue(StringHelp.isInteger("-7"));
		// 2147483648 is one past the largest int.
		assertFalse(StringHelp.isInteger("2147483648"));
		assertFalse(StringHelp.isInteger("1.5"));
		assertFalse(StringHelp.isInteger(null));
		// Whitespace-only text counts as empty.
		assertTrue(StringHelp.isEmpty(" \t"));
		assertTrue(StringHelp.isEmpty(null));
		assertFalse(StringHelp.isEmpty(" a"));
	}

	@Test
	public void wordPrefixSearchAndStripAccents()
	{
		// Each query word must start some word of the text, ignoring case.
		assertTrue(StringHelp.startsWithInAnyWord("jo sm", "John Smith"));
		assertTrue(StringHelp.startsWithInAnyWord("SMI", "John Smith"));
		assertFalse(StringHelp.startsWithInAnyWord("jo x", "John Smith"));
		// A match counts only at the start of a word.
		assertFalse(StringHelp.startsWithInAnyWord("ohn", "John Smith"));
		assertTrue(StringHelp.startsWithInAnyWord("", "John"));
		// Text with no words matches no query word.
		assertFalse(StringHelp.startsWithInAnyWord("jo", " "));

		// Text is lower-cased, stripped of accents and trimmed, and the inner space is kept.
		assertEquals("elephant ca", StringHelp.stripAccents("  Éléphant Çà "));
		assertNull(StringHelp.stripAccents(null));
	}
}
