package tv.perception.common.helpers;

import java.io.File;
import java.io.FileInputStream;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

/**
 * Provides helper functions for dealing with <code>byte</code> primitives and byte arrays.
 * <p>
 * Note that all of functions in this class use big endian byte order.
 * 
 */
public class ByteHelp {
	private static final Logger logger = Logger.getLogger(ByteHelp.class, LogLevel.INFO);
	/**
	 * The index of a character in this table is its 6-bit value. indexOf returns -1 for '=', which
	 * the decoder uses to detect padding.
	 */
	private static final String BASE_64_CHAR_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Decode a Base64 encoded string.
	 * <p>
	 * Table of encoded values:
	 * <ul>
	 * <li>0 = A</li>
	 * <li>1 = B</li>
	 * <li>2 = C</li>
	 * <li>...</li>
	 * <li>25 = Z</li>
	 * <li>26 = a</li>
	 * <li>...</li>
	 * <li>51 = z</li>
	 * <li>52 = 0</li>
	 * <li>53 = 1</li>
	 * <li>...</li>
	 * <li>61 = 9</li>
	 * <li>62 = +</li>
	 * <li>63 = /</li>
	 * </ul>
	 * 
	 * @param str the string to be decoded
	 * @param strEscaped specifies if <code>+</code>, <code>=</code>, and <code>/</code> characters
	 *            in <code>str</code>
	 *            have already been escaped. If so, they will be un-escaped before the string is
	 *            decoded.
	 * @return a byte array containing the bytes encoded within <code>str</code>
	 */
	public static byte[] base64Decode(String str, boolean strEscaped) {
		if (str == null) return null;
		if (str.length() == 0) return new byte[0];
		// Un-escaping must happen before the padding checks below, because an escaped "%3D" would
		// not match endsWith("=").
		if (strEscaped) str =
			str.replaceAll("%2B", "+").replaceAll("%3D", "=").replaceAll("%2F", "/");

		byte[] ret = null;
		// deal with last one with padded zero
		if (str.endsWith("==")) {
			// Each 4-character group yields 3 bytes, less one byte per '='. For example, 8
			// characters ending in "==" give 6 - 2 = 4 bytes. Only whole groups of 4 are read, and
			// any trailing characters are ignored.
			ret = new byte[(str.length() / 4) * 3 - 2];
		} else if (str.endsWith("=")) {
			ret = new byte[(str.length() / 4) * 3 - 1];
		} else {
			ret = new byte[(str.length() / 4) * 3];
		}

		// decode each group of four characters
		for (int i = 0; i < str.length() / 4; i++) {
			int c1 = BASE_64_CHAR_TABLE.indexOf(str.charAt((i * 4)));
			int c2 = BASE_64_CHAR_TABLE.indexOf(str.charAt((i * 4) + 1));
			int c3 = BASE_64_CHAR_TABLE.indexOf(str.charAt((i * 4) + 2));
			int c4 = BASE_64_CHAR_TABLE.indexOf(str.charAt((i * 4) + 3));

			// two padding characters
			if (c3 == -1 && c4 == -1) {
				// c1 supplies 6 bits and the top 2 bits of c2 complete the byte.
				ret[(i * 3)] = (byte) (((c1 & 0xFF) << 2) | ((c2 & 0xFF) >> 4));

				// one padding character
			} else if (c4 == -1) {
				ret[(i * 3)] = (byte) (((c1 & 0xFF) << 2) | ((c2 & 0xFF) >> 4));
				// The low 4 bits of c2 and the top 4 bits of c3 form the second byte.
				ret[(i * 3) + 1] = (byte) (((c2 & 0x0F) << 4) | ((c3 & 0xFF) >> 2));

				// no padding
			} else {
				ret[(i * 3)] = (byte) (((c1 & 0xFF) << 2) | ((c2 & 0xFF) >> 4));
				ret[(i * 3) + 1] = (byte) (((c2 & 0x0F) << 4) | ((c3 & 0xFF) >> 2));
				// The low 2 bits of c3 and all 6 bits of c4 form the third byte.
				ret[(i * 3) + 2] = (byte) (((c3 & 0x03) << 6) | ((c4 & 0xFF) >> 0));
			}
		}

		return ret;
	}

	/**
	 * Encodes an array of bytes into a string using the base64 encoding scheme.
	 * <p>
	 * Table of encoded values:
	 * <ul>
	 * <li>0 = A</li>
	 * <li>1 = B</li>
	 * <li>2 = C</li>
	 * <li>...</li>
	 * <li>25 = Z</li>
	 * <li>26 = a</li>
	 * <li>...</li>
	 * <li>51 = z</li>
	 * <li>52 = 0</li>
	 * <li>53 = 1</li>
	 * <li>...</li>
	 * <li>61 = 9</li>
	 * <li>62 = +</li>
	 * <li>63 = /</li>
	 * </ul>
	 * <p>
	 * Note that <code>=</code> is used as padding.
	 * 
	 * @param bytes the bytes to encode in base 64 format
	 * @param escapeUrl whether <code>+</code>, <code>=</code> and <code>/</code> are escaped in the
	 *            result
	 * @return the {@link String} representation of the encoded bytes
	 */
	public static String base64Encode(byte[] bytes, boolean escapeUrl) {
		if (bytes == null) return null;
		if (bytes.length == 0) return "";

		StringBuilder sb = new StringBuilder();
		// iterate through triplets
		for (int i = 0; i < ((bytes.length - 1) / 3) + 1; i++) {
			sb.append(encodeBase64Triplet(bytes, i * 3));
		}

		if (escapeUrl)
			return sb.toString().replaceAll("\\+", "%2B").replaceAll("=", "%3D").replaceAll("/", "%2F");
		return sb.toString();
	}

	/**
	 * Encodes the bytes starting at offset into 4 characters. A full triplet gives no padding, two
	 * remaining bytes give one '=' and one remaining byte gives two '='.
	 */
	private static String encodeBase64Triplet(byte[] bytes, int offset) {
		// deal with last bytes (format)
		if ((offset + 2) <= (bytes.length - 1)) {
			// encode bytes
			int i = 0;
			// Packs the three bytes into a 24-bit value. Shifting by 18, 12, 6 and 0 then picks
			// out the four 6-bit indices.
			i |= (bytes[offset] & 0xFF);
			i <<= 8;
			i |= (bytes[offset + 1] & 0xFF);
			i <<= 8;
			i |= (bytes[offset + 2] & 0xFF);

			// fetch chars
			char[] chars = new char[4];
			chars[0] = BASE_64_CHAR_TABLE.charAt((i >> 18) & 0x3F);
			chars[1] = BASE_64_CHAR_TABLE.charAt((i >> 12) & 0x3F);
			chars[2] = BASE_64_CHAR_TABLE.charAt((i >> 6) & 0x3F);
			chars[3] = BASE_64_CHAR_TABLE.charAt((i >> 0) & 0x3F);
			return new String(chars);
		} else if ((offset + 1) <= (bytes.length - 1)) {
			// encode bytes
			int i = 0;
			i |= (bytes[offset] & 0xFF);
			i <<= 8;
			i |= (bytes[offset + 1] & 0xFF);
			// This extra shift keeps the two bytes in the top 16 of the 24 bits, so the shifts
			// below match the full case.
			i <<= 8;

			// fetch chars
			char[] chars = new char[4];
			chars[0] = BASE_64_CHAR_TABLE.charAt((i >> 18) & 0x3F);
			chars[1] = BASE_64_CHAR_TABLE.charAt((i >> 12) & 0x3F);
			chars[2] = BASE_64_CHAR_TABLE.charAt((i >> 6) & 0x3F);
			chars[3] = '=';
			return new String(chars);
		}
		// encode bytes
		int i = 0;
		i |= (bytes[offset] & 0xFF);
		// Both shifts are needed so the single byte sits in the top 8 of the 24 bits.
		i <<= 8;
		i <<= 8;

		// fetch chars
		char[] chars = new char[4];
		chars[0] = BASE_64_CHAR_TABLE.charAt((i >> 18) & 0x3F);
		chars[1] = BASE_64_CHAR_TABLE.charAt((i >> 12) & 0x3F);
		chars[2] = '=';
		chars[3] = '=';
		return new String(chars);

	}

	/**
	 * Converts <code>length</code> bytes in <code>buf</code> to a <code>long</code> value.
	 * 
	 * @param buf byte array containing the bytes
	 * @param offset offset of the bytes in <code>buf</code>
	 * @param length number of bytes to parse
	 * @return a <code>long</code> value parsed from the bytes in <code>buf</code>
	 */
	public static long getLong(byte[] buf, int offset, int length) {
		// Out-of-range or over-long requests return 0, which cannot be told apart from real zero
		// bytes. A length of 0 also gives 0.
		if (buf == null || (offset + length) > buf.length || length > 8) return 0L;

		long ret = 0;
		for (int i = 0; i < length; i++) {
			// Reads big endian. For example, {0x01, 0x02} with length 2 gives 0x0102 = 258.
			ret |= ((long) buf[offset + i]) & 0xFF;
			if (i < length - 1) ret <<= 8;
		}
		return ret;
	}

	/**
	 * Sets <code>length</code> bytes in <code>buf</code> to the value <code>l</code>.
	 * 
	 * @param l the value of the long to set to
	 * @param buf byte array containing the bytes to set
	 * @param offset offset of the bytes in <code>buf</code>
	 * @param length number of bytes to set
	 */
	public static void setLong(long l, byte[] buf, int offset, int length) {
		// Out-of-range requests write nothing.
		if (buf == null || (offset + length) > buf.length || length > 8) return;

		for (int i = 0; i < length; i++) {
			// Writes the low `length` bytes of l, big endian, and drops any higher bytes. For
			// example, 258 with length 2 writes {0x01, 0x02}.
			buf[offset + length - 1 - i] = (byte) (l & 0xFF);
			l >>= 8;
		}
	}

	/**
	 * Converts <code>length</code> bytes in <code>buf</code> to an <code>int</code> value.
	 * 
	 * @param buf byte array containing the bytes
	 * @param offset offset of the bytes in <code>buf</code>
	 * @param length number of bytes to parse
	 * @return an <code>int</code> value parsed from the bytes in <code>buf</code>
	 */
	public static int getInt(byte[] buf, int offset, int length) {
		if (buf == null || (offset + length) > buf.length || length > 4) return 0;

		int ret = 0;
		for (int i = 0; i < length; i++) {
			// With length 4, a first byte of 0x80 or more gives a negative int.
			ret |= buf[offset + i] & 0xFF;
			if (i < length - 1) ret <<= 8;
		}
		return ret;
	}

	/**
	 * Sets <code>length</code> bytes in <code>buf</code> to the value <code>i</code>.
	 * 
	 * @param i the value of the int to set to
	 * @param buf byte array containing the bytes to set
	 * @param offset offset of the bytes in <code>buf</code>
	 * @param length number of bytes to set
	 */
	public static void setInt(int i, byte[] buf, int offset, int length) {
		if (buf == null || (offset + length) > buf.length || length > 4) return;

		for (int j = 0; j < length; j++) {
			// Writes the low `length` bytes of i, big endian, and drops any higher bytes.
			buf[offset + length - 1 - j] = (byte) (i & 0xFF);
			i >>= 8;
		}
	}

	/**
	 * Finds the index of the first occurrance of <code>subarr</code> in <code>arr</code> inside the
	 * range <code>[offset, offset+length]</code>.
	 * 
	 * @param arr byte array to search
	 * @param subarr sub-array to search for
	 * @param offset offset at which to start searching in arr
	 * @param length number of bytes from arr to search
	 * @return he index of the first occurrance of <code>subarr</code> in <code>arr</code>. -1 if
	 *         not found.
	 */
	public static int indexOf(byte[] arr, byte[] subarr, int offset, int length) {
		return indexOf(arr, subarr, offset, length, false);
	}

	/**
	 * Finds the index of the first occurrance of <code>subarr</code> in <code>arr</code> inside the
	 * range <code>[offset, offset+length]</code>.
	 * 
	 * @param arr byte array to search
	 * @param subarr sub-array to search for
	 * @param offset offset at which to start searching in arr
	 * @param length number of bytes from arr to search
	 * @param halfLastByte if true, the lower four bits of the last byte are ignored in
	 *            <code>arr</code>
	 * @return he index of the first occurrance of <code>subarr</code> in <code>arr</code>. -1 if
	 *         not found.
	 */
	public static int indexOf(byte[] arr, byte[] subarr, int offset, int length, boolean halfLastByte) {
		// The last start position tried is offset + length - subarr.length, so a match must fit
		// entirely inside the range.
		for (int i = offset; i <= offset + length - subarr.length; i++) {
			boolean match = true;
			for (int j = 0; j < subarr.length; j++) {
				if (i + j >= arr.length) return -1;
				if (j == subarr.length - 1 && halfLastByte) {

					// The last byte of arr has its low four bits forced to 1 before comparing. A
					// match therefore needs subarr's last byte to end in binary 1111. For example,
					// 0x3F matches any arr byte from 0x30 to 0x3F.
					if ((arr[i + j] | 0xF) != (subarr[j])) {
						match = false;
						break;
					}
				} else {
					if (arr[i + j] != subarr[j]) {
						match = false;
						break;
					}
				}
			}
			if (match) return i;
		}
		return -1;

	}

	public static byte[] readFile(File file) {
		// Returns null for a null, missing or directory path, and for any exception while reading.
		if (file == null || !file.exists() || file.isDirectory()) return null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] ret = new byte[(int) file.length()];
			// A single read may return fewer bytes than asked for.
			fis.readNBytes(ret, 0, ret.length);
			fis.close();
			return ret;
		} catch (Exception e) {
			logger.log(e);
			return null;
		} finally {
			// This close covers the exception path. On success, the stream has already been closed
			// above.
			if (fis != null) try {
				fis.close();
			} catch (Exception e) {
				logger.log(e);
			}
		}

	}

	/**
	 * Every chunk must be a non-null byte[], otherwise the cast or the length lookup throws. The
	 * total size is summed first so the result is allocated once.
	 */
	public static byte[] merge(Object... chunks) {
		int size = 0;
		for (Object c : chunks)
			size += ((byte[]) c).length;
		byte[] ret = new byte[size];

		int offset = 0;
		for (Object c : chunks) {
			byte[] arr = ((byte[]) c);
			System.arraycopy(arr, 0, ret, offset, arr.length);
			offset += arr.length;
		}

		return ret;
	}

	/**
	 * Returns a new array holding bytes[offset, offset + length) in reverse, and bytes is not
	 * changed. For example, {1, 2, 3} with offset 0 and length 3 gives {3, 2, 1}.
	 */
	public static byte[] flip(byte[] bytes, int offset, int length) {
		if (bytes == null) return null;
		byte[] ret = new byte[length];
		for (int i = 0; i < length; i++) {
			ret[i] = bytes[offset + length - 1 - i];
		}

		return ret;
	}
}
