/*
 * Reads and writes a length-prefixed, big-endian framing over streams, tunes socket buffer sizes,
 * and extracts addresses from NIO selection keys and dotted IPv4 strings. Each write method has a
 * matching read method, and both sides must call them in the same order. Byte arrays and strings
 * go out as a four-byte total length followed by chunks of at most 60000 bytes, each with its own
 * four-byte length. The readers check every chunk against the remaining total before reading it.
 */
package tv.perception.common.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

public class SocketHelp 
{
	private static final Logger logger = Logger.getLogger(SocketHelp.class, LogLevel.INFO);
	
	//
	// WRITE ONLY FUNCTIONS
	//
	
	public static void writeInt(InputStream is, OutputStream os, int i) throws IOException
	{			
		// Writes the most significant byte first; OutputStream.write keeps only the low eight bits
		// of each shifted value.
		os.write(i >> 24);
		os.write(i >> 16);
		os.write(i >> 8);
		os.write(i);
	}
	
	public static void writeLong(InputStream is, OutputStream os, long l) throws IOException
	{	
		os.write((int)((l >> 56) & 0xFFFFFFFF));
		os.write((int)((l >> 48) & 0xFFFFFFFF));
		os.write((int)((l >> 40) & 0xFFFFFFFF));
		os.write((int)((l >> 32) & 0xFFFFFFFF));
		os.write((int)((l >> 24) & 0xFFFFFFFF));
		os.write((int)((l >> 16) & 0xFFFFFFFF));
		os.write((int)((l >> 8) & 0xFFFFFFFF));
		os.write((int)((l >> 0) & 0xFFFFFFFF));
	}

	public static void writeString(InputStream is, OutputStream os, String str) throws IOException
	{
		// Strings travel as their UTF-8 bytes, so the length prefix counts bytes, not characters.
		byte b[] = str.getBytes("UTF-8");
		writeBytes(is, os, b);
	}

	public static void writeBytes(InputStream is, OutputStream os, byte[] b) throws IOException
	{
		writeBytes(is, os, b, 0, b.length);
	}

	public static void writeBytes(InputStream is, OutputStream os, byte[] b, int offset, int len) throws IOException 
	{
		writeInt(is, os, len);

		// Example: 130000 bytes are written as the total 130000, then chunks of 60000, 60000 and
		// 10000, each preceded by its length. An empty array writes only the total 0.
		int stepLen;

		// total length first, then chunks of at most 60000 bytes, each prefixed by its own length
		for (int i=offset; i<offset+len; stepLen = Math.min(60000, offset+len-i), writeInt(is, os, stepLen), os.write(b, i, stepLen), i += stepLen);
	}

	public static void writeBoolean(InputStream is, OutputStream os, boolean b) throws IOException
	{
		// True is sent as the int 1 and false as 0; readBoolean treats any value other than 1 as
		// false.
		writeInt(is, os, b ? 1 : 0);
	}
	
	//
	// READ ONLY FUNCTIONS
	//

	public static int readInt(InputStream is, OutputStream os) throws IOException
	{
		int b1 = is.read();
		int b2 = is.read();
		int b3 = is.read();
		int b4 = is.read();

		// An end of stream anywhere within the four bytes yields -1, which readBytes treats as a
		// closed connection.
		if (b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1) {
			return -1;
		}

		return (b1 << 24) | (b2 << 16) | (b3 << 8) | (b4);
	}

	public static long readLong(InputStream is, OutputStream os) throws IOException 
	{
		int b1 = is.read();
		int b2 = is.read();
		int b3 = is.read();
		int b4 = is.read();
		int b5 = is.read();
		int b6 = is.read();
		int b7 = is.read();
		int b8 = is.read();

		if (b1 == -1 || b2 == -1 || b3 == -1 || b4 == -1 || b5 == -1 || b6 == -1 || b7 == -1 || b8 == -1) {
			return -1;
		}

		// Each byte is widened to long before shifting, so the high bytes are not lost to int
		// overflow.
		return (((long)b1) << 56) | (((long)b2) << 48) | (((long)b3) << 40) | (((long)b4) << 32) | (((long)b5) << 24) | (((long)b6) << 16) | (((long)b7) << 8) | ((long)b8 << 0);
	}

	public static String readString(InputStream is, OutputStream os) throws IOException 
	{
		byte[] b = readBytes(is, os);

		// Decodes with the same UTF-8 charset that writeString encodes with.
		return new String(b, "UTF-8");
	}

	public static byte[] readBytes(InputStream is, OutputStream os) throws IOException
	{
		int len = readInt(is, os);

		if (len == -1)
			throw new IOException("Connection closed");

		if (len < 0)
			throw new NegativeArraySizeException("Len is " + len);

		// The buffer starts at no more than one chunk, so a large declared length is not allocated
		// at once; it grows only as chunks actually arrive.
		byte[] b = new byte[Math.min(len, 60000)];

		int stepRead;
		int stepLen;

		for (int offset=0, read=0; offset < len; offset += stepLen)
		{
			stepLen = readInt(is, os);

			if (stepLen < 0 || stepLen > len - offset) {
				throw new IOException("Invalid chunk length " + stepLen);
			}

			if (offset + stepLen > b.length) {
				// Growth doubles and is capped at the total. Example: a total of 150000 starts at
				// 60000, grows to 120000 for the second chunk and to 150000 for the third.
				b = Arrays.copyOf(b, (int)Math.min(len, Math.max(offset + stepLen, 2L * b.length)));
			}

			for (read=0; read < stepLen; read += stepRead)
			{
				// InputStream.read may return fewer bytes than asked for, so each chunk is read in
				// a loop until it is complete.
				stepRead = is.read(b, offset+read, stepLen-read);

				if (stepRead == -1) {
					throw new IOException("End of stream in readBytes()");
				}
			}
		}

		return b;
	}

	/**
	 * Fills a caller-supplied buffer from index 0 and returns the total length. A message larger
	 * than the buffer fails with an IOException at the first chunk that would not fit.
	 */
	public static int readBytes(InputStream is, OutputStream os, byte[] b) throws IOException
	{
		int len = readInt(is, os);

		if (len == -1) {
			throw new IOException("Connection closed");
		}

		if (len < 0) {
			throw new NegativeArraySizeException("Len is " + len);
		}

		int stepRead;
		int stepLen;

		for (int offset=0, read=0; offset < len; offset += stepLen)
		{
			stepLen = readInt(is, os);

			if (stepLen < 0 || stepLen > len - offset || stepLen > b.length - offset) {
				throw new IOException("Invalid chunk length " + stepLen);
			}

			for (read=0; read < stepLen; read += stepRead)
			{
				stepRead = is.read(b, offset+read, stepLen-read);

				if (stepRead == -1) {
					throw new IOException("End of stream in readBytes()");
				}
			}
		}
		
		return len;
	}

	public static boolean readBoolean(InputStream is, OutputStream os) throws IOException
	{
		return readInt(is, os) == 1;
	}
	
	//
	// Snd and Rcv buffer
	//	
	public static int setSoSndBuf(DatagramSocket socket, int size) throws SocketException
	{
		// Starts at 32768 and doubles up to size, stopping at the first value the OS does not
		// accept exactly. Example: size 200000 tries 32768, 65536 and 131072, then returns 131072
		// and logs it as below the request. A size under 32768 sets nothing and returns 32768.
		int setSoSndBuf = 32768;

		for (int i=32768; i<=size; i*=2)
		{
			socket.setSendBufferSize(i);
			setSoSndBuf = socket.getSendBufferSize();

			if (setSoSndBuf != i) {
				break;
			}
		}
		
		if (setSoSndBuf < size) {
			logger.log("Requested SO_SNDBUF " + size + ", negotiated to " + setSoSndBuf);
		}
		
		return setSoSndBuf;
	}

	public static int setSoRcvBuf(DatagramSocket socket, int size) throws SocketException
	{
		// Uses the same doubling as setSoSndBuf, applied to the receive buffer.
		int setSoRcvBuf = 32768;

		for (int i=32768; i<=size; i*=2)
		{
			socket.setReceiveBufferSize(i);
			setSoRcvBuf = socket.getReceiveBufferSize();

			if (setSoRcvBuf != i) {
				break;
			}
		}
		
		if (setSoRcvBuf < size) {
			logger.log("Requested SO_SNDBUF " + size + ", negotiated to " + setSoRcvBuf);
		}
		
		return setSoRcvBuf;
	}
	
	//
	// Snd and Rcv buffer
	//	
	public static int setSoSndBuf(Socket socket, int size) throws SocketException
	{
		int setSoSndBuf = 32768;

		for (int i=32768; i<=size; i*=2)
		{
			socket.setSendBufferSize(i);
			setSoSndBuf = socket.getSendBufferSize();

			if (setSoSndBuf != i) {
				break;
			}
		}
		
		if (setSoSndBuf < size) {
			logger.log("Requested SO_SNDBUF " + size + ", negotiated to " + setSoSndBuf);
		}
		
		return setSoSndBuf;
	}

	public static int setSoRcvBuf(Socket socket, int size) throws SocketException
	{
		int setSoRcvBuf = 32768;

		for (int i=32768; i<=size; i*=2)
		{
			socket.setReceiveBufferSize(i);
			setSoRcvBuf = socket.getReceiveBufferSize();

			if (setSoRcvBuf != i) {
				break;
			}
		}
		
		if (setSoRcvBuf < size) {
			logger.log("Requested SO_SNDBUF " + size + ", negotiated to " + setSoRcvBuf);
		}
		
		return setSoRcvBuf;
	}
	
	//
	// STATIC UTILITY FUNCTIONS
	//

	public static String getRemoteIp(SelectionKey key)
	{
		// Each link from key to channel, socket, address and InetAddress is checked and logged
		// when null. The catches turn anything thrown, such as a key whose channel is not a
		// SocketChannel, into null.
		try {
			if (key == null) {
				logger.log("Can't get remote ip from null key.");
				return null;
			}
			SocketChannel channel = (SocketChannel)key.channel();
			if (channel == null) {
				logger.log("Can't get remote ip from null channel.");
				return null;
			}
			Socket socket = channel.socket();
			if (socket == null) {
				logger.log("Can't get remote ip from null socket.");
				return null;
			}
			SocketAddress socketAddress = socket.getRemoteSocketAddress();
			if (socketAddress == null) {
				logger.log("Can't get remote ip from null socket address.");
				return null;
			}
			if (!(socketAddress instanceof InetSocketAddress)) {
				logger.log("Can't get remote ip because socket address is not instance of InetSocketAddress.");
				return null;
			}
			InetSocketAddress inetSocketAddress = (InetSocketAddress)socketAddress;
			InetAddress address = inetSocketAddress.getAddress();
			if (address == null) {
				logger.log("Can't get remote ip from null address.");
				return null;
			}
			return address.getHostAddress();		
		} catch (Error e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public static int getRemotePort(SelectionKey key)
	{
		// Follows the same chain as getRemoteIp without logging; -1 means the port is unavailable.
		try {
			if (key == null) {
				return -1;
			}
			SocketChannel channel = (SocketChannel)key.channel();
			if (channel == null) {
				return -1;
			}
			Socket socket = channel.socket();
			if (socket == null) {
				return -1;
			}
			SocketAddress socketAddress = socket.getRemoteSocketAddress();
			if (socketAddress == null) {
				return -1;
			}
			if (!(socketAddress instanceof InetSocketAddress)) {
				return -1;
			}
			InetSocketAddress inetSocketAddress = (InetSocketAddress)socketAddress;
			return inetSocketAddress.getPort();		
		} catch (Error e) {
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getLocalIp(SelectionKey key)
	{
		// Returns the locally bound address of the key's socket, or null when any link is missing
		// or a call throws.
		try {
			if (key == null) {
				return null;
			}
			SocketChannel channel = (SocketChannel)key.channel();
			if (channel == null) {
				return null;
			}
			Socket socket = channel.socket();
			if (socket == null) {
				return null;
			}
			InetAddress address = socket.getLocalAddress();
			if (address == null) {
				return null;
			}
			return address.getHostAddress();		
		} catch (Error e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isIpValid(String ip)
	{
		if (ip == null) {
			return false;
		}
		// An address is valid only as exactly four dot-separated parts. A part that yields the
		// fallback -1 from NumberHelp.parseInt fails the 0..255 check.
		String[] split = ip.split("\\.");
		if (split.length != 4) {
			return false;
		}
		for (String s : split) {
			int n = NumberHelp.parseInt(s, -1);
			if (n < 0 || n > 255) {
				return false;
			}
		}
		return true;
	}

	public static boolean isIpInRange(String ip, String ipFrom, String ipTo)
	{
		if (!isIpValid(ipFrom)) {
			return false;
		}
		if (!isIpValid(ipTo)) {
			return false;
		}
		if (!isIpValid(ip)) {
			return false;
		}
		long lIpFrom = parseIp(ipFrom);
		long lIpTo = parseIp(ipTo);
		long lIp = parseIp(ip);
		return lIp >= lIpFrom && lIp <= lIpTo;
	}

	public static long parseIp(String ip)
	{
		if (!isIpValid(ip)) {
			return 0L;
		}

		String[] split = ip.split("\\.");
		long ret = 0L;

		for (int i=0; i<4; i++) {
			ret |= NumberHelp.parseLong(split[i]);
			if (i < 3) {
				ret <<= 8;
			}
		}
		return ret;
	}

	public static MulticastSocket getMulticastSocket(String ip, int port) throws IOException
	{
		String osName = System.getProperty("os.name");

		// On Linux and macOS the socket binds to the given address and port. Elsewhere it binds
		// the port on the wildcard address and does not use ip.
		if (osName.toLowerCase().startsWith("lin") || osName.toLowerCase().startsWith("mac")) {
			return new MulticastSocket(new InetSocketAddress(ip, port));
		}
		else {
			return new MulticastSocket(port);
		}
	}
}
