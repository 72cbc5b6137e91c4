/*
 * Checks SocketHelp's wire format, IP helpers and socket options. Values are written with a null
 * first argument to a ByteArrayOutputStream and read back through a stream that hands out at most
 * 1000 bytes per read, so every reader must loop over partial reads. A byte array goes out as a
 * 4-byte total length followed by chunks, each with its own 4-byte length. The tests decode that
 * layout by hand and feed broken versions of it to check each error message.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.channels.*;
import java.util.*;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

public class SocketHelpTest
{
	/** Hands out at most 1000 bytes per read, as a socket may. */
	private static InputStream in(byte[] b)
	{
		return new FilterInputStream(new ByteArrayInputStream(b))
		{
			// Each read is capped at 1000 bytes, so a 130000-byte array takes at least 130 reads.
			public int read(byte[] d, int o, int l) throws IOException { return super.read(d, o, Math.min(l, 1000)); }
		};
	}

	@Test
	public void valuesRoundTripInChunkedWireFormat() throws Exception
	{
		byte[] big = new byte[130000];
		new Random(1).nextBytes(big);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		SocketHelp.writeBytes(null, os, big);
		ByteBuffer wire = ByteBuffer.wrap(os.toByteArray());
		// 130000 bytes split into chunks of 60000, 60000 and 10000, giving 4 + 3 × 4 + 130000 =
		// 130016 bytes in all.
		assertEquals(4 + 3 * 4 + 130000, wire.limit());
		assertEquals(130000, wire.getInt());
		for (int chunk : new int[] { 60000, 60000, 10000 })
		{
			assertEquals(chunk, wire.getInt());
			// The chunk's payload is skipped to reach the next chunk header.
			wire.position(wire.position() + chunk);
		}

		// os is not reset, so the read-back below starts with the big array written above.
		SocketHelp.writeInt(null, os, -2);
		SocketHelp.writeLong(null, os, 0x0102030405060708L);
		SocketHelp.writeLong(null, os, -3L);
		SocketHelp.writeBoolean(null, os, true);
		SocketHelp.writeBoolean(null, os, false);
		// An int 2 is read back as a boolean. readString still succeeding after it shows a boolean
		// takes the same four bytes as an int.
		SocketHelp.writeInt(null, os, 2);
		SocketHelp.writeString(null, os, "h\u00e9llo \u2713");
		SocketHelp.writeBytes(null, os, new byte[0]);
		// Offset 5 with length 10 sends bytes 5 to 14.
		SocketHelp.writeBytes(null, os, big, 5, 10);
		SocketHelp.writeBytes(null, os, big);
		InputStream is = in(os.toByteArray());
		assertArrayEquals(big, SocketHelp.readBytes(is, null));
		assertEquals(-2, SocketHelp.readInt(is, null));
		assertEquals(0x0102030405060708L, SocketHelp.readLong(is, null));
		assertEquals(-3L, SocketHelp.readLong(is, null));
		assertTrue(SocketHelp.readBoolean(is, null));
		assertFalse(SocketHelp.readBoolean(is, null));
		assertFalse(SocketHelp.readBoolean(is, null), "only 1 is true");
		assertEquals("h\u00e9llo \u2713", SocketHelp.readString(is, null));
		assertEquals(0, SocketHelp.readBytes(is, null).length);
		assertArrayEquals(Arrays.copyOfRange(big, 5, 15), SocketHelp.readBytes(is, null));
		byte[] into = new byte[130001];
		// Reading into a larger buffer returns the number of bytes filled, 130000.
		assertEquals(130000, SocketHelp.readBytes(is, null, into));
		assertArrayEquals(big, Arrays.copyOf(into, 130000));
		// At end of stream, readInt and readLong return -1 instead of throwing.
		assertEquals(-1, SocketHelp.readInt(is, null));
		assertEquals(-1L, SocketHelp.readLong(is, null));
	}

	@Test
	public void readErrors() throws Exception
	{
		IOException e = assertThrows(IOException.class, () -> SocketHelp.readBytes(in(new byte[0]), null));
		assertEquals("Connection closed", e.getMessage());
		e = assertThrows(IOException.class, () -> SocketHelp.readBytes(in(new byte[0]), null, new byte[4]));
		assertEquals("Connection closed", e.getMessage());
		// The total says 10, but the first chunk claims 20, which does not fit and is rejected.
		byte[] tooLong = ByteBuffer.allocate(8).putInt(10).putInt(20).array();
		e = assertThrows(IOException.class, () -> SocketHelp.readBytes(in(tooLong), null));
		assertEquals("Invalid chunk length 20", e.getMessage());
		// These 18 bytes hold a total of 10, one chunk of 10 and ten zero bytes. A 9-byte target
		// cannot hold that chunk.
		byte[] ten = ByteBuffer.allocate(18).putInt(10).putInt(10).array();
		e = assertThrows(IOException.class, () -> SocketHelp.readBytes(in(ten), null, new byte[9]));
		assertEquals("Invalid chunk length 10", e.getMessage());
		// Cutting to 13 bytes leaves both headers and only 5 payload bytes, so the stream ends
		// mid-chunk.
		e = assertThrows(IOException.class, () -> SocketHelp.readBytes(in(Arrays.copyOf(ten, 13)), null));
		assertEquals("End of stream in readBytes()", e.getMessage());
		// A total of -2 reaches array allocation and surfaces as NegativeArraySizeException.
		assertThrows(NegativeArraySizeException.class, () -> SocketHelp.readBytes(in(new byte[] { -1, -1, -1, -2 }), null));
	}

	@Test
	public void ipValidationRangeAndParse()
	{
		assertTrue(SocketHelp.isIpValid("192.168.0.255"));
		// The cases are null, an octet above 255, a negative octet, three parts, a trailing dot,
		// an empty part, letters and five parts.
		for (String bad : new String[] { null, "256.1.1.1", "-1.2.3.4", "1.2.3", "1.2.3.", "1..2.3", "a.b.c.d", "1.2.3.4.5" })
		{
			assertFalse(SocketHelp.isIpValid(bad), bad);
		}
		// 10 × 2^24 + 1 = 167772161. All 255s give 2^32 − 1, which needs a long, and a malformed
		// address gives 0.
		assertEquals(167772161L, SocketHelp.parseIp("10.0.0.1"));
		assertEquals(4294967295L, SocketHelp.parseIp("255.255.255.255"));
		assertEquals(0L, SocketHelp.parseIp("10.0.0"));
		assertTrue(SocketHelp.isIpInRange("10.0.0.5", "10.0.0.1", "10.0.0.10"));
		// Both ends of the range are inclusive.
		assertTrue(SocketHelp.isIpInRange("10.0.0.10", "10.0.0.1", "10.0.0.10"));
		assertFalse(SocketHelp.isIpInRange("10.0.1.0", "10.0.0.1", "10.0.0.10"));
		assertFalse(SocketHelp.isIpInRange("9.255.255.255", "10.0.0.0", "10.255.255.255"));
		assertFalse(SocketHelp.isIpInRange("10.0.0.5", "10.0.0", "10.0.0.10"));
	}

	@Test
	public void bufferSizesAreNegotiated() throws Exception
	{
		int size = 1 << 20;
		try (DatagramSocket ds = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			// Each returned size equals what the socket then reports.
			int snd = SocketHelp.setSoSndBuf(ds, size);
			int rcv = SocketHelp.setSoRcvBuf(ds, size);
			// Either every power-of-two step up to the request was granted, or the OS's answer.
			assertEquals(ds.getSendBufferSize(), snd);
			assertEquals(ds.getReceiveBufferSize(), rcv);
			assertTrue(snd >= 32768 && rcv >= 32768);
		}
	}

	@Test
	public void selectionKeyAddresses() throws Exception
	{
		// A null key gives a null IP and port -1.
		assertNull(SocketHelp.getRemoteIp(null));
		assertEquals(-1, SocketHelp.getRemotePort(null));
		assertNull(SocketHelp.getLocalIp(null));
		try (ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
			SocketChannel client = SocketChannel.open(server.getLocalAddress());
			SocketChannel accepted = server.accept();
			Selector selector = Selector.open())
		{
			client.configureBlocking(false);
			SelectionKey key = client.register(selector, SelectionKey.OP_READ);
			assertEquals("127.0.0.1", SocketHelp.getRemoteIp(key));
			// For the client's key, the remote port is the server's port.
			assertEquals(((InetSocketAddress)server.getLocalAddress()).getPort(), SocketHelp.getRemotePort(key));
			assertEquals("127.0.0.1", SocketHelp.getLocalIp(key));
		}
	}

	@Test
	public void multicastSocketBindsGivenAddress()
	{
		// Multicast can be refused by the host, in which case the test is aborted instead of
		// failing.
		try (MulticastSocket socket = SocketHelp.getMulticastSocket("127.0.0.1", 0))
		{
			assertTrue(socket.getLocalPort() > 0);
			assertEquals("127.0.0.1", socket.getLocalAddress().getHostAddress());
		}
		catch (IOException e)
		{
			Assumptions.abort("multicast refused: " + e);
		}
	}
}
