/*
 * Packs and unpacks 33-bit timestamps in the 5-byte MPEG-2 PES header layout, with DTS, PTS and
 * PCR arithmetic wrapping at 2^33 or, for PCR, 2^42.
 */
package tv.perception.common.helpers;

public class VideoHelp
{
	/**
	 * Null or too-short input returns 0, which looks the same as a zero timestamp. The five bytes
	 * give 3, 8, 7, 8 and 7 value bits, skipping bit 0 of bytes 0, 2 and 4.
	 */
	public static long bytesToNinetyKhzClock(byte[] bytes, int offset)
	{
		long ret = 0;

		if (bytes == null || (offset + 5) > bytes.length)
		{
			return 0;
		}

		ret |= ((bytes[offset + 0] & 0xff) >> 1) & 7;
		ret = ret << 8;

		ret |= bytes[offset + 1] & 0xff;
		ret = ret << 7;

		ret |= ((bytes[offset + 2] & 0xff) >> 1) & 255;
		ret = ret << 8;

		ret |= bytes[offset + 3] & 0xff;
		ret = ret << 7;

		ret |= ((bytes[offset + 4] & 0xff) >> 1) & 255;

		return ret;
	}

	public static void ninetyKhzClockToBytes(byte[] bytes, int offset, long ninetyKhzClock)
	{
		if (bytes == null || (offset + 5) > bytes.length)
		{
			return;
		}

		// The masks keep bit 0 of bytes 0, 2 and 4 and the top nibble of byte 0, so the marker and
		// prefix bits survive; bits above 33 are dropped.
		bytes[offset + 4] &= 1;
		bytes[offset + 4] |= (byte) ((ninetyKhzClock << 1) & 0xfe);
		ninetyKhzClock >>= 7;

		bytes[offset + 3] &= 0;
		bytes[offset + 3] |= (byte) ((ninetyKhzClock) & 0xff);
		ninetyKhzClock >>= 8;

		bytes[offset + 2] &= 1;
		bytes[offset + 2] |= (byte) ((ninetyKhzClock << 1) & 0xfe);
		ninetyKhzClock >>= 7;

		bytes[offset + 1] &= 0;
		bytes[offset + 1] |= (byte) ((ninetyKhzClock) & 0xff);
		ninetyKhzClock >>= 8;

		bytes[offset + 0] &= 0xf1;
		bytes[offset + 0] |= (byte) ((ninetyKhzClock << 1) & 14);
	}

	public static long subtractDts(long dts1, long dts2)
	{
		// A wrapped counter still gives a positive delta: dts1 10 and dts2 2^33 - 5 give 15.
		long res = dts1 - dts2;
		if (res < 0)
		{
			res += 0x200000000l;
		}

		return res;
	}

	public static long addDts(long dts1, long dts2)
	{
		return (dts1 + dts2) % 0x200000000l;
	}

	public static long subtractPts(long pts1, long pts2)
	{
		return subtractDts(pts1, pts2);
	}

	public static long addPts(long pts1, long pts2)
	{
		return addDts(pts1, pts2);
	}

	public static double subtractPcr(long pcr1, long pcr2)
	{
		long res = pcr1 - pcr2;

		if (res < 0)
		{
			res += 0x40000000000l;
		}

		return res;
	}

	public static long addPcr(long pcr1, long pcr2)
	{
		return (pcr1 + pcr2) % 0x40000000000l;
	}
}
