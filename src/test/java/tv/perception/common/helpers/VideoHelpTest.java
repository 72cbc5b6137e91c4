/*
 * Checks VideoHelp's packing of 33-bit 90 kHz timestamps into five bytes, and its timestamp
 * arithmetic, which wraps at each clock's modulus.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class VideoHelpTest
{
	@Test
	public void ninetyKhzClockRoundTripKeepsMarkerBits()
	{
		byte[] pes = { (byte) 0xEE, 0x21, 0, 1, 0, 1 };
		// Only the value bits change; the first byte's high nibble and the preset marker bits stay
		// as they were.
		VideoHelp.ninetyKhzClockToBytes(pes, 1, 0x1FFFFFFFFL);
		assertArrayEquals(new byte[] { (byte) 0xEE, 0x2F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, pes);
		assertEquals(0x1FFFFFFFFL, VideoHelp.bytesToNinetyKhzClock(pes, 1));

		// Bits above the 33rd are dropped.
		VideoHelp.ninetyKhzClockToBytes(pes, 1, 0x300000000L | 0x123456789L);
		assertEquals(0x123456789L, VideoHelp.bytesToNinetyKhzClock(pes, 1));
		assertEquals(0x21, pes[1] & 0xF1);
		assertEquals(1, pes[3] & 1);
		assertEquals(1, pes[5] & 1);

		byte[] zero = new byte[5];
		// Marker bits are kept, not set, so an all-zero array gets only bit 32, which shows as 8
		// in the first byte.
		VideoHelp.ninetyKhzClockToBytes(zero, 0, 1L << 32);
		assertArrayEquals(new byte[] { 8, 0, 0, 0, 0 }, zero);

		byte[] shortArray = { 0x21, 0, 1, 0 };
		// With fewer than five bytes from the offset, nothing is written, and reads give 0.
		VideoHelp.ninetyKhzClockToBytes(shortArray, 0, 5);
		assertArrayEquals(new byte[] { 0x21, 0, 1, 0 }, shortArray);
		assertEquals(0, VideoHelp.bytesToNinetyKhzClock(pes, 2));
		assertEquals(0, VideoHelp.bytesToNinetyKhzClock(null, 0));
	}

	@Test
	public void timestampArithmeticWrapsAround()
	{
		// PTS and DTS wrap at 2^33; for example, 0x1FFFFFFFF plus 3 gives 2.
		assertEquals(2, VideoHelp.subtractDts(1, 0x1FFFFFFFFL));
		assertEquals(2, VideoHelp.subtractDts(5, 3));
		assertEquals(2, VideoHelp.addDts(0x1FFFFFFFFL, 3));
		assertEquals(2, VideoHelp.subtractPts(1, 0x1FFFFFFFFL));
		assertEquals(2, VideoHelp.addPts(0x1FFFFFFFFL, 3));
		// PCR wraps at 2^42 instead, so a difference of 0x200000001 stays whole.
		assertEquals(2.0, VideoHelp.subtractPcr(1, 0x3FFFFFFFFFFL));
		assertEquals(0x200000001L, VideoHelp.subtractPcr(0x200000002L, 1), 0.0);
		assertEquals(2, VideoHelp.addPcr(0x3FFFFFFFFFFL, 3));
	}
}
