/*
 * Checks that each message exception answers its client with a status response and closes the
 * connection. Before each test a real loopback connection is opened: the plain Socket acts as the
 * client, and the accepted SocketChannel is the server side handed to requests. answer runs
 * handleError and reads whatever arrived until end of stream, so tests can compare the full
 * response text.
 */
package tv.perception.common.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tv.perception.common.msg.exceptions.MsgException;
import tv.perception.common.msg.http.exceptions.IncompleteHttpHeaderException;
import tv.perception.common.msg.http.exceptions.PlayerNotFoundException;
import tv.perception.common.msg.http.exceptions.UnimplementedHttpMethodException;
import tv.perception.common.msg.http.exceptions.UnparseableHttpHeaderException;
import tv.perception.common.msg.http.exceptions.UnsupportedHttpMethodException;
import tv.perception.common.msg.http.exceptions.UnsupportedHttpVersionException;
import tv.perception.common.msg.rtsp.exceptions.IncompleteRtspHeaderException;
import tv.perception.common.msg.rtsp.exceptions.TooManyClientsException;
import tv.perception.common.msg.rtsp.exceptions.TrafficLimitExceededException;
import tv.perception.common.msg.rtsp.exceptions.UnimplementedRtspMethodException;
import tv.perception.common.msg.rtsp.exceptions.UnparseableRtspHeaderException;
import tv.perception.common.msg.rtsp.exceptions.UnsupportedRtspMethodException;
import tv.perception.common.msg.rtsp.exceptions.UnsupportedRtspVersionException;
import tv.perception.common.msg.rtsp.requests.RtspRequest;

public class MsgExceptionsTest
{
	private final MsgServer server = new MsgServer();
	private ServerSocketChannel listener;
	private Socket client;
	private SocketChannel channel;

	@BeforeEach
	public void connect() throws IOException
	{
		// Port 0 lets the system pick a free port, which the client reads back.
		listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
		client = new Socket("127.0.0.1", listener.socket().getLocalPort());
		// Bounds each blocking read to five seconds, so a missing close fails the test instead of
		// hanging it.
		client.setSoTimeout(5000);
		channel = listener.accept();
	}

	@AfterEach
	public void close() throws IOException
	{
		client.close();
		channel.close();
		listener.close();
	}

	/** Lets the exception answer and returns all the client read until the connection closed. */
	private String answer(MsgException exception) throws IOException
	{
		// handleError must report success with true and must have closed the server side; only
		// then does readAllBytes see end of stream.
		assertTrue(exception.handleError());
		assertFalse(channel.isOpen());
		return new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void httpErrorAnswersClientAndCloses() throws IOException
	{
		// Content-Length 16 is the byte length of the body "Player not found".
		assertEquals("HTTP/1.1 404 Player not found\r\nContent-Type: text/plain\r\nContent-Length: 16\r\n"
				+ "Connection: close\r\n\r\nPlayer not found", answer(new PlayerNotFoundException(server, new MsgRequest(channel))));
	}

	@Test
	public void rtspErrorEchoesCSeqOnNonBlockingChannel() throws IOException
	{
		// Non-blocking mode must still deliver the whole response.
		channel.configureBlocking(false);
		// The CSeq given to the request, here 42, is echoed in the second header line.
		String text = answer(new IncompleteRtspHeaderException(server, new RtspRequest(channel, "42"), "no end"));
		assertTrue(text.startsWith("RTSP/1.0 400 Incomplete RTSP Header Exception\r\nCSeq: 42\r\n"), text);
		assertTrue(text.endsWith("\r\n\r\nIncomplete RTSP Header Exception"), text);
	}

	@Test
	public void eachExceptionSendsItsStatus() throws IOException
	{
		// Each row pairs a factory for the exception with the status line it must send first.
		Object[][] cases = {
			{ (Function<MsgRequest, MsgException>) r -> new IncompleteHttpHeaderException(server, r, "m"), "HTTP/1.1 400 Incomplete HTTP Header Exception" },
			{ (Function<MsgRequest, MsgException>) r -> new UnparseableHttpHeaderException(server, r, "m"), "HTTP/1.1 400 Unparseable HTTP header" },
			{ (Function<MsgRequest, MsgException>) r -> new UnimplementedHttpMethodException(server, r, MsgMethodEnum.PUT), "HTTP/1.1 405 Unimplemented HTTP method" },
			{ (Function<MsgRequest, MsgException>) r -> new UnsupportedHttpMethodException(server, r, "BREW"), "HTTP/1.1 405 Unsupported HTTP method" },
			{ (Function<MsgRequest, MsgException>) r -> new UnsupportedHttpVersionException(server, r, "HTTP/3"), "HTTP/1.1 505 Unsupported HTTP version" },
			{ (Function<MsgRequest, MsgException>) r -> new UnparseableRtspHeaderException(server, r, "m"), "RTSP/1.0 400 Unparseable RTSP header" },
			{ (Function<MsgRequest, MsgException>) r -> new UnimplementedRtspMethodException(server, r, MsgMethodEnum.RECORD), "RTSP/1.0 405 Unimplemented RTSP method" },
			{ (Function<MsgRequest, MsgException>) r -> new UnsupportedRtspMethodException(server, r, "BREW"), "RTSP/1.0 405 Unsupported RTSP method" },
			{ (Function<MsgRequest, MsgException>) r -> new TooManyClientsException(server, r), "RTSP/1.0 453 Too many clients" },
			{ (Function<MsgRequest, MsgException>) r -> new UnsupportedRtspVersionException(server, r, "RTSP/2.0"), "RTSP/1.0 505 Unsupported RTSP version" },
			{ (Function<MsgRequest, MsgException>) r -> new TrafficLimitExceededException(server, r), "RTSP/1.0 509 Traffic limit exceeded" },
		};
		for (Object[] c : cases)
		{
			// handleError closes the channel, so each case reconnects before building its request.
			close();
			connect();
			@SuppressWarnings("unchecked")
			String text = answer(((Function<MsgRequest, MsgException>) c[0]).apply(new MsgRequest(channel)));
			// Only the status line and its CRLF are compared.
			assertTrue(text.startsWith(c[1] + "\r\n"), text);
		}
	}

	@Test
	public void answerToClientThatWentAwayFails() throws Exception
	{
		// A linger of zero makes close send a reset. The sleep gives the reset time to reach the
		// server side, so the next write fails.
		client.setSoLinger(true, 0);
		client.close();
		Thread.sleep(200);
		// A failed write makes handleError return false.
		assertFalse(new PlayerNotFoundException(server, new MsgRequest(channel)).handleError());

		channel.close();
		// Answering on a channel that is already closed also returns false.
		assertFalse(new TooManyClientsException(server, new MsgRequest(channel)).handleError());
	}
}
