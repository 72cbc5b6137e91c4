/*
 * Pins the decoding and encoding behaviour of ForwardPorted_Jdk7_UTF_8 byte for byte. Most cases
 * use malformed input, where it can yield a different count of replacement characters than the
 * current UTF-8 charset. Each case is written as hex and compared with the expected String.
 */
package tv.perception.common.security.jdk7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class ForwardPorted_Jdk7_UTF_8Test
{
	private static final Charset JDK7 = new ForwardPorted_Jdk7_UTF_8();
	/**
	 * U+FFFD, the Unicode replacement character.
	 */
	private static final String R = "\uFFFD";

	private static byte[] hex(String hex)
	{
		String[] parts = hex.split(" ");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++)
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		return bytes;
	}

	/** Asserts that the bytes, given as hex, build the expected String with the JDK 7 charset. */
	private static void assertDecodes(String expected, String hex)
	{
		// The hex doubles as the failure message, so it names the failing case.
		assertEquals(expected, new String(hex(hex), JDK7), hex);
	}

	@Test
	public void decodesObservedVectors()
	{
		byte[] differs = hex("41 99 99 49 20 44 31 49 FF E2 FF 99 A4 0B E0 E2");
		String text = new String(differs, JDK7);
		// The same bytes give fifteen characters under the JDK 7 charset and sixteen under the
		// current UTF-8 decoder.
		assertEquals(15, text.length());
		assertArrayEquals(hex("41 EF BF BD EF BF BD 49 20 44 31 49 EF BF BD EF BF BD EF BF BD EF BF BD EF BF BD 0B EF BF BD"),
				text.getBytes(StandardCharsets.UTF_8));
		assertEquals(16, new String(differs, StandardCharsets.UTF_8).length());

		byte[] same = hex("37 5D 61 F3 04 08 1D 1A BC FC E6 A2 DB 20 D7 58");
		assertEquals(15, new String(same, JDK7).length());
		// For this second vector, both decoders give the same String.
		assertEquals(new String(same, StandardCharsets.UTF_8), new String(same, JDK7));
	}

	@Test
	public void decodesOneToThreeByteSequences()
	{
		assertDecodes("A\u00E9", "41 C3 A9");
		assertDecodes(R + R + "A", "C1 BF 41");
		assertDecodes(R + "AA", "C3 41 41");
		// The expected output holds lone surrogate chars, so this charset decodes surrogate code
		// points rather than replacing them.
		assertDecodes("\u20AC\uD800\uDFFF", "E2 82 AC ED A0 80 ED BF BF");
		assertDecodes(R + R + R, "E0 9F BF");
		assertDecodes(R + "AA", "E2 41 41");
		assertDecodes(R + "A", "E2 82 41");
	}

	@Test
	public void decodesFourByteSequences()
	{
		assertDecodes("\uD800\uDC00\uDBFF\uDFFF", "F0 90 80 80 F4 8F BF BF");
		assertDecodes(R + R + R + R, "F0 8F BF BF");
		assertDecodes(R + R + R + R, "F4 90 80 80");
		assertDecodes(R + R + R + R, "F5 80 80 80");
		assertDecodes(R + "AAA", "F1 41 41 41");
		assertDecodes(R + "AA", "F1 80 41 41");
		assertDecodes(R + "A", "F1 80 80 41");
	}

	@Test
	public void decodesFiveAndSixByteFormsAndStrayBytes()
	{
		assertDecodes(R + "A", "F8 80 80 80 80 41");
		assertDecodes(R + R + R + R + "A", "FB 80 80 80 41");
		assertDecodes(R + "A", "FC 80 80 80 80 80 41");
		assertDecodes(R + R + R + R + R + "A", "FD 80 80 80 80 41");
		assertDecodes(R + R + R + "A", "80 FE FF 41");
	}

	@Test
	public void decodesTruncatedSequenceAtEndAsOneReplacement()
	{
		assertDecodes(R, "E3 41");
		assertDecodes("A" + R, "41 F0 41 41");
		assertDecodes("A" + R, "41 FC 80 80 80 80");
		assertDecodes(R, "C3");
	}

	@Test
	public void encodesPairsAndReplacesUnpairedSurrogates()
	{
		String text = "A\u00E9\u20AC\uD83D\uDE00";
		byte[] bytes = hex("41 C3 A9 E2 82 AC F0 9F 98 80");
		assertArrayEquals(bytes, text.getBytes(JDK7));
		assertEquals(text, new String(bytes, JDK7));
		// Unpaired surrogates are not dropped: each becomes one replacement byte, while the pair
		// above encodes as four bytes.
		assertArrayEquals(hex("41 3F 42 3F 43 3F"), "A\uD800B\uDC00C\uD800".getBytes(JDK7));
	}
}
