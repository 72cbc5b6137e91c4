/*
 * Checks ByteHelp: Base64 against the JDK with optional URL escaping, big-endian int and long over
 * byte ranges, range-limited byte search, file reading, array merging and slice reversal.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ByteHelpTest
{
	@Test
	public void base64MatchesTheJdkForEveryPadding()
	{
		// Lengths 0 to 7 hit every remainder mod 3, so each padding case occurs, the empty array
		// included.
		byte[] all = { 0, -1, 77, -128, 127, 3, -66 };
		for (int len = 0; len <= all.length; len++)
		{
			byte[] bytes = Arrays.copyOf(all, len);
			String encoded = ByteHelp.base64Encode(bytes, false);
			assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
			assertArrayEquals(bytes, ByteHelp.base64Decode(encoded, false));
		}
		assertNull(ByteHelp.base64Encode(null, false));
		assertNull(ByteHelp.base64Decode(null, false));
	}

	@Test
	public void base64UrlEscapingRoundTrip()
	{
		byte[] bytes = { (byte) 0xFB, (byte) 0xFF, (byte) 0xBF, 1 };
		assertEquals("+/+/AQ==", Base64.getEncoder().encodeToString(bytes));
		String escaped = ByteHelp.base64Encode(bytes, true);
		// Standard Base64 gives +, / and = here; escaping writes them as %2B, %2F and %3D, and
		// decoding with true undoes it.
		assertEquals("%2B%2F%2B%2FAQ%3D%3D", escaped);
		assertArrayEquals(bytes, ByteHelp.base64Decode(escaped, true));
	}

	@Test
	public void bigEndianIntAndLong()
	{
		byte[] buf = new byte[9];
		ByteHelp.setInt(258, buf, 1, 2);
		// 258 is 0x0102, written big-endian into the two bytes from index 1, leaving the bytes
		// around it at zero.
		assertArrayEquals(new byte[] { 0, 1, 2, 0 }, Arrays.copyOf(buf, 4));
		assertEquals(258, ByteHelp.getInt(buf, 1, 2));
		assertEquals(Integer.MIN_VALUE, ByteHelp.getInt(new byte[] { (byte) 0x80, 0, 0, 0 }, 0, 4));

		ByteHelp.setLong(0x1122334455L, buf, 0, 2);
		assertEquals(0x4455, ByteHelp.getInt(buf, 0, 2));
		// Length 2 stores only the low bytes 0x4455; buf[2] keeps the 2 written earlier.
		assertEquals(2, buf[2]);
		ByteHelp.setLong(-2L, buf, 1, 8);
		assertEquals(-2L, ByteHelp.getLong(buf, 1, 8));
		// The -2 wrote 0xFF at index 1, so bytes 0 and 1 read as 0x44FF.
		assertEquals(0x44FFL, ByteHelp.getLong(buf, 0, 2));

		// A range past the end, an int over 4 bytes, a long over 8 bytes and a null array all
		// leave the buffer unchanged and read as 0.
		byte[] before = buf.clone();
		ByteHelp.setInt(7, buf, 8, 2);
		ByteHelp.setInt(7, buf, 0, 5);
		ByteHelp.setLong(7, buf, 0, 9);
		ByteHelp.setLong(7, null, 0, 1);
		assertArrayEquals(before, buf);
		assertEquals(0, ByteHelp.getInt(buf, 8, 2));
		assertEquals(0, ByteHelp.getInt(buf, 0, 5));
		assertEquals(0L, ByteHelp.getLong(buf, 0, 9));
		assertEquals(0L, ByteHelp.getLong(null, 0, 1));
	}

	@Test
	public void indexOfStaysInsideTheRange()
	{
		byte[] arr = { 1, 2, 3, 2, 3 };
		assertEquals(1, ByteHelp.indexOf(arr, new byte[] { 2, 3 }, 0, 5));
		// The last argument is a length, covering indices 2 to 4 here, so the match at 3 counts; a
		// match running past the range or the array gives -1.
		assertEquals(3, ByteHelp.indexOf(arr, new byte[] { 2, 3 }, 2, 3));
		assertEquals(-1, ByteHelp.indexOf(arr, new byte[] { 3, 2 }, 0, 3));
		assertEquals(-1, ByteHelp.indexOf(arr, new byte[] { 4 }, 0, 5));
		assertEquals(-1, ByteHelp.indexOf(arr, new byte[] { 3, 9 }, 4, 10));

		byte[] ts = { 0x47, 0x35, (byte) 0xA3 };
		// With true, 0x3F matches 0x35 and 0xAF matches 0xA3, bytes that differ only in the low
		// four bits; with false there is no match.
		assertEquals(0, ByteHelp.indexOf(ts, new byte[] { 0x47, 0x3F }, 0, 3, true));
		assertEquals(-1, ByteHelp.indexOf(ts, new byte[] { 0x47, 0x3F }, 0, 3, false));
		assertEquals(2, ByteHelp.indexOf(ts, new byte[] { (byte) 0xAF }, 0, 3, true));
	}

	@Test
	public void readFileMergeAndFlip(@TempDir File dir) throws Exception
	{
		byte[] data = { 9, -1, 0, 4 };
		File file = new File(dir, "data.bin");
		Files.write(file.toPath(), data);
		assertArrayEquals(data, ByteHelp.readFile(file));
		// readFile returns null for a missing file and for a directory.
		assertNull(ByteHelp.readFile(new File(dir, "missing")));
		assertNull(ByteHelp.readFile(dir));

		assertArrayEquals(new byte[] { 1, 2, 3 }, ByteHelp.merge(new byte[] { 1 }, new byte[0], new byte[] { 2, 3 }));

		byte[] bytes = { 1, 2, 3, 4 };
		// A new array holds indices 1 to 3 reversed; the input is unchanged.
		assertArrayEquals(new byte[] { 4, 3, 2 }, ByteHelp.flip(bytes, 1, 3));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, bytes);
		assertNull(ByteHelp.flip(null, 0, 1));
	}
}
