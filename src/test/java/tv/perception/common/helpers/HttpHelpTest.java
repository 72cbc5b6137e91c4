/*
 * Tests HttpHelp and UrlHelp against two local servers on loopback ports chosen by the system. The
 * first test uses a raw socket server that never closes its connection first. It shows that the
 * raw get returns by reading up to Content-Length, and that the socket it returns can be passed
 * back in and reused. The second test uses the JDK's built-in HttpServer, which echoes the method,
 * raw query and body. The last two tests are pure string checks of query parsing, request logging,
 * and URL splitting and joining.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpHelpTest
{
	@Test
	public void rawGetStopsAtContentLengthOnKeptAliveConnection() throws Exception
	{
		// The response string also serves as the expected buffer content, so its Content-Length is
		// computed from the body, giving 20 here.
		String body = "0123456789abcdefghij";
		String response = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nX-Padding: " + "p".repeat(40)
				+ "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
		BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
		{
			// accept gives up after 5 seconds, so the thread ends instead of hanging when no
			// client connects.
			server.setSoTimeout(5000);
			Thread answering = new Thread(() -> {
				// Answers each request on the one connection and never closes it first.
				try (Socket s = server.accept())
				{
					BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = r.readLine()) != null; )
					{
						requests.add(line);
						// A blank line ends a request's headers, so exactly one response is sent
						// per request. The loop then waits for the next request on the same
						// connection until the client closes it and readLine returns null.
						if (line.isEmpty())
						{
							s.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
							s.getOutputStream().flush();
						}
					}
				}
				catch (IOException e)
				{
				}
			});
			// As a daemon, a stuck server thread cannot keep the JVM running.
			answering.setDaemon(true);
			answering.start();

			byte[] buffer = new byte[4096];
			long start = System.currentTimeMillis();
			Socket socket = HttpHelp.get("127.0.0.1", server.getLocalPort(), "/clip?id=7", 2000, buffer, 90061000L, false, null, true);
			// The server never closes the connection, so a return within 3 seconds shows the read
			// ended at Content-Length and not at end of stream.
			assertTrue(System.currentTimeMillis() - start < 3000, "must stop at Content-Length");
			assertFalse(socket.isClosed());
			assertEquals(response, new String(buffer, 0, response.length(), StandardCharsets.UTF_8));
			// The byte just past the response is still 0, so nothing beyond the body was written
			// into the buffer.
			assertEquals(0, buffer[response.length()]);
			assertEquals("GET /clip?id=7 HTTP/1.1", requests.poll(2, TimeUnit.SECONDS));
			// The Host header carries no port, even though the server listens on a non-default
			// port.
			assertEquals("Host: 127.0.0.1", requests.poll(2, TimeUnit.SECONDS));

			// The same socket is used again when passed in, and closed without keepAlive.
			Arrays.fill(buffer, (byte)0);
			// The buffer was zeroed first, so the match below proves the second response was
			// written. With keepAlive false, the socket passed in comes back as the same object
			// and is closed.
			assertSame(socket, HttpHelp.get("127.0.0.1", server.getLocalPort(), "/again", 2000, buffer, 0L, false, socket, false));
			assertTrue(socket.isClosed());
			assertEquals(response, new String(buffer, 0, response.length(), StandardCharsets.UTF_8));
			// Closing the socket makes readLine return null in the server thread. The join lets
			// that thread finish, so the second request line has been queued before it is checked.
			answering.join(2000);
			assertTrue(requests.contains("GET /again HTTP/1.1"));
		}
	}

	@Test
	public void getRawGetAndPost() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			byte[] in = exchange.getRequestBody().readAllBytes();
			// The echo holds the method, the raw query (null when none is sent), the body and an
			// é, so each call shows where its data went and that UTF-8 text decodes.
			byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(in, StandardCharsets.UTF_8) + " \u00e9").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		try
		{
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// The query text is appended to the URL as given, and bytes come back. The empty body
			// leaves two spaces in the echo.
			assertArrayEquals("GET a=1  \u00e9".getBytes(StandardCharsets.UTF_8), HttpHelp.getRaw(url + "/echo", "?a=1"));
			assertEquals("GET null  \u00e9", HttpHelp.get(url + "/echo", null));
			// The post data arrives as the request body, while the query stays null.
			assertEquals("POST null x=1&y=2 \u00e9", HttpHelp.post(url + "/echo", "x=1&y=2"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void parametersAndRequestText()
	{
		assertEquals(Map.of("a", "aa", "b", "bb"), HttpHelp.getParameters("/bla.html?a=aa&b=bb"));
		// Only the text after the last '?' is parsed, so x=1 is lost. Values are not URL-decoded:
		// %20 stays as it is.
		assertEquals(Map.of("y", "2", "z", "%20"), HttpHelp.getParameters("/p?x=1?y=2&z=%20"));
		assertEquals(Map.of("a", "", "b", "1"), HttpHelp.getParameters("/p?a=&b=1"));
		assertDoesNotThrow(() -> HttpHelp.main(new String[0]));

		Map<String, String[]> params = new LinkedHashMap<>();
		params.put("user", new String[] { "bob" });
		params.put("password", new String[] { "secret" });
		params.put("tag", new String[] { "a", "b" });
		// The password value is masked as ***, a key with several values is repeated once per
		// value, and both "\r\n" and "\n" in the trailing text become a single space.
		assertEquals("URL: /login?user=bob&password=***&tag=a&tag=b, one two three",
				HttpHelp.servletRequestToString("/login", params, "one\r\ntwo\nthree"));
		// With a null map and null text, only the URL is printed, with no "?" and no comma.
		assertEquals("URL: /login", HttpHelp.servletRequestToString("/login", null, null));
	}

	@Test
	public void urlHelp()
	{
		// Names must match whole: "ab" does not match "b". The first b wins, and its value is
		// returned without decoding.
		assertEquals("x%20y", UrlHelp.getParameter("http://h/p?ab=0&b=x%20y&b=2", "b"));
		// A bare query string with no '?' also works.
		assertEquals("2", UrlHelp.getParameter("ab=1&a=2", "a"));
		assertNull(UrlHelp.getParameter("/p?a=1", "b"));
		assertNull(UrlHelp.getParameter(null, "a"));

		Map<String, String[]> params = new LinkedHashMap<>();
		params.put("q", new String[] { "a b", "c&d" });
		params.put("\u00e9", new String[] { "1" });
		// Keys and values are form-encoded: a space becomes +, & becomes %26, and é becomes its
		// UTF-8 bytes %C3%A9. The LinkedHashMap keeps the order.
		assertEquals("q=a+b&q=c%26d&%C3%A9=1", UrlHelp.parameterMapToQueryString(params));
		assertEquals("", UrlHelp.parameterMapToQueryString(null));

		// Surrounding whitespace and the scheme are dropped, the port comes back as an Integer,
		// and the path loses its leading slash.
		assertArrayEquals(new Object[] { "localhost", 8080, "a/b" }, UrlHelp.splitToHostPortAndPath(" http://localhost:8080/a/b "));
		// Without a port, 80 is used; without a path, the path is empty.
		assertArrayEquals(new Object[] { "localhost", 80, "x" }, UrlHelp.splitToHostPortAndPath("localhost/x"));
		assertArrayEquals(new Object[] { "localhost", 8080, "" }, UrlHelp.splitToHostPortAndPath("localhost:8080"));

		// The port is left out when it is the scheme's default, 80 for http and 443 for https.
		assertEquals("http://h", UrlHelp.combineHttpHostAndPort("http", "h", 80));
		assertEquals("https://h", UrlHelp.combineHttpHostAndPort("https", "h", 443));
		assertEquals("http://h:8080", UrlHelp.combineHttpHostAndPort("http", "h", 8080));

		assertEquals("/p?a=1", UrlHelp.appendQueryString("/p", "a=1"));
		// A path that already has a query gets the new part after '&'.
		assertEquals("/p?x=1&a=1", UrlHelp.appendQueryString("/p?x=1", "a=1"));
		// A blank query string leaves the path unchanged.
		assertEquals("/p", UrlHelp.appendQueryString("/p", " "));
	}
}
