package tv.perception.common.helpers;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;

/**
 * Helper class for Http calls.
 *
 */
public class HttpHelp
{
	/**
	 * The logger for this class
	 */
	private static final Logger logger = Logger.getLogger(HttpHelp.class,LogLevel.INFO);

	/**
	 * Static final string to look for the content length in a byte array.
	 */
	private final static byte[] contentLength =
			new byte[] {
					(byte)'C', (byte)'o', (byte)'n',
					(byte)'t', (byte)'e', (byte)'n',
					(byte)'t', (byte)'-', (byte)'L',
					(byte)'e', (byte)'n', (byte)'g',
					(byte)'t', (byte)'h', (byte)':',
					(byte)' '};
	
	/**
	 * Static final string to mark the end of the Http headers.
	 */
	private final static byte[] headerEnd =
			new byte[] {
					(byte)'\r',(byte)'\n',(byte)'\r',
					(byte)'\n'};
	
	/**
	 * Sends a get request to a web server.
	 * 
	 * @param host
	 * 		the host to get from
	 * @param path
	 * 		the path to get from
	 * @param buffer
	 * 		the buffer for the response
	 * @param absoluteTime
	 * 		the absolute time of the request in milliseconds
	 * @param overwriteBuffer
	 * 		if true, the socket can overwrite the existing data 
	 * 		in the buffer if it doesn't fit
	 * @param socket
	 * 		the existing socket to get from
	 * @param keepAlive
	 * 		TRUE if the socket should be kept alive
	 * @throws Exception
	 * 		if there is an error during the call
	 */
	public static Socket get(String host, String path, byte[] buffer, long absoluteTime, boolean overwriteBuffer, Socket socket, boolean keepAlive) 
			throws Exception
	{
		return get(host,80,path,buffer,absoluteTime,overwriteBuffer,socket,keepAlive);
	}
	
	/**
	 * Sends a get request to a web server.
	 * 
	 * @param host
	 * 		the host to get from
	 * @param port
	 * 		the port to connect to
	 * @param path
	 * 		the path to get from
	 * @param buffer
	 * 		the buffer for the response
	 * @param absoluteTime
	 * 		the absolute time of the request in milliseconds
	 * @param overwriteBuffer
	 * 		if true, the socket can overwrite the existing data 
	 * 		in the buffer if it doesn't fit
	 * @param socket
	 * 		the existing socket to get from
	 * @param keepAlive
	 * 		TRUE if the socket should be kept alive
	 * @throws Exception
	 * 		if there is an error during the call
	 */
	public static Socket get(String host, int port, String path, byte[] buffer, long absoluteTime, boolean overwriteBuffer, Socket socket, boolean keepAlive) 
			throws Exception
	{
		return get(host,port,path,1000,buffer,absoluteTime,overwriteBuffer,socket,keepAlive);
	}
	
	/**
	 * Sends a get request to a web server.
	 * 
	 * @param host
	 * 		the host to get from
	 * @param port
	 * 		the port to connect to
	 * @param path
	 * 		the path to get from
	 * @param connectTimeout
	 * 		the connect timeout
	 * @param buffer
	 * 		the buffer for the response
	 * @param absoluteTime
	 * 		the absolute time of the request in milliseconds
	 * @param overwriteBuffer
	 * 		if true, the socket can overwrite the existing data 
	 * 		in the buffer if it doesn't fit
	 * @param socket
	 * 		the existing socket to get from
	 * @param keepAlive
	 * 		TRUE if the socket should be kept alive
	 * @throws Exception
	 * 		if there is an error during the call
	 */
	public static Socket get(String host, int port, String path, int connectTimeout, byte[] buffer, long absoluteTime, boolean overwriteBuffer, Socket socket, boolean keepAlive) 
			throws Exception
	{
		// absoluteTime is split into hours, minutes and seconds for logging only. Hours do not
		// wrap at 24: for example, 90061000 ms gives 25, 1 and 1.
		String hrs = StringHelp.padString(String.valueOf(absoluteTime/(1000*60*60)),2,'0');
		String mins = StringHelp.padString(String.valueOf((absoluteTime%(1000*60*60))/(1000*60)),2,'0');
		String secs = StringHelp.padString(String.valueOf((absoluteTime%(1000*60))/1000),2,'0');
		String absoluteTimeStr =  hrs + ":" + mins + ":" + secs;
		
		long start = System.currentTimeMillis();
		// A socket is opened only when none is passed in. A reused socket keeps whatever timeouts
		// it already has.
		if (socket==null)
		{
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), connectTimeout); 
			socket.setSoTimeout(5000);
		}
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
		writer.write(
				  "GET " + path + " HTTP/1.1\r\n"
				+ "Host: " + host + "\r\n"
				+ "User-Agent: Perception Http Getter\r\n"
				+ "Connection: close\r\n\r\n");
		writer.flush();
		
		InputStream stream = socket.getInputStream();
		int responseSize = 0;
		int read = 0;
		int status = 0;
		int offset = 0;
		int length = buffer.length;
		int expectedContentLength = -1;
		// The loop ends at end of stream, when the buffer is full, or once the expected total is
		// reached. With overwriteBuffer, each read starts again at offset 0 and length never
		// shrinks, so only the last chunk remains.
		while (length >0 && (read = stream.read(buffer,offset,length)) != -1)
		{
			if (!overwriteBuffer)
			{
				offset += read;
				length -= read;
			}
		
			//try to determine content length 
			//and response status
			//as soon as data arrives
			if (responseSize == 0 && read >= 12)
			{
				// The status is taken from bytes 9 to 11 of the first chunk, which is the code
				// after the 9 characters "HTTP/1.1 ".
				status = Integer.parseInt(new String(buffer, 9, 3));
			}
			//if content-length is within the buffer
			if (responseSize == 0 && read > 90)
			{
				int contentLengthMarker = ByteHelp.indexOf(buffer, HttpHelp.contentLength, 0, read);
				if (contentLengthMarker!=-1)
				{
					// Stepping past "Content-Length: " puts the marker on the first digit. Digits
					// are read in decimal up to the first non-digit: "1234\r" gives 1234.
					contentLengthMarker += HttpHelp.contentLength.length;
					//we start where the number starts
					int contentLength = 0;
					while(buffer[contentLengthMarker]>=(byte)'0' && buffer[contentLengthMarker]<=(byte)'9')
					{
						contentLength *= 10;
						contentLength += (buffer[contentLengthMarker]-(byte)'0');
						contentLengthMarker++;
					}
					
					//see if header end is within the buffer
					//if not, then we can give up, and don't set
					//expected content length
					int headerEndMarker = ByteHelp.indexOf(buffer, HttpHelp.headerEnd, 0, read);
					if (headerEndMarker != -1)
					{
						//add the header length to the content length to get the whole package
						expectedContentLength = contentLength + headerEndMarker + HttpHelp.headerEnd.length;
					}
					
					 
				}
			}
			responseSize += read;
			if (expectedContentLength != -1 && responseSize >= expectedContentLength)
			{
				break;
			}
		}
		// With keepAlive the returned socket stays open, and the caller is responsible for closing
		// it.
		if (!keepAlive)
		{
			socket.close();
		}
	
		long end = System.currentTimeMillis();
		if (status == 200 && responseSize!=0)
		{
			logger.log(absoluteTimeStr + " - " + (end-start) + " ms - " + status + " - " + responseSize + " B: http://" + host + ":" + port + path);
		}
		else
		{
			logger.log(absoluteTimeStr + " - " + (end-start) + " ms - " + status + " - " + responseSize + " B: http://" + host + ":" + port + path);
		}
		
		return socket;
	}
	
	/**
	 * Sends a get request to a web server and returns the result as raw bytes.
	 * 
	 * @param strUrl
	 * 		the url to send the get request to
	 * @param params
	 * 		additional parameters to send
	 * @return a result of the get request
	 * @throws IOException
	 * 		if there is a problem during the http connection
	 */
	public static byte[] getRaw(String strUrl, String params) throws IOException
	{
		// params is appended verbatim, so the caller supplies any "?" and encoding. The connect
		// and read timeouts are each 10 seconds.
		URL url = new URL(strUrl + (params == null?"":params));
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try
		{
			is = connection.getInputStream();
			os = new ByteArrayOutputStream();
			byte[] bytes = new byte[32768];
			int read = 0;
			while ((read = is.read(bytes))>0)
			{
				os.write(bytes,0,read);
			}
			return os.toByteArray();
		}
		finally
		{
			if (is!=null)
			{
				is.close();
			}
			if (os!=null)
			{
				os.close();
			}
		}
	}
	
	/**
	 * Sends a get request to a web server and returns the result as a string.
	 * 
	 * @param strUrl
	 * 		the url to send the get request to
	 * @param params
	 * 		additional parameters to send
	 * @return a result of the get request
	 * @throws IOException
	 * 		if there is a problem during the http connection
	 */
	public static String get(String strUrl, String params) throws IOException
	{
		// The response is decoded as UTF-8, whatever charset the server declares.
		return new String(HttpHelp.getRaw(strUrl,params),"UTF-8");
	}
	
	/**
	 * Sends a post request to a web server and returns the result as a string.
	 * 
	 * @param strUrl
	 * 		the url to send the post request to
	 * @param params
	 * 		additional parameters to send
	 * @return a result of the post request
	 * @throws IOException
	 * 		if there is a problem during the http connection
	 */
	public static String post(String strUrl, String params) throws IOException
	{
		StringBuilder sbContent = new StringBuilder();
		URL url = new URL(strUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		// setDoOutput makes this a POST. The body is written in the platform default charset,
		// while the reply is read as UTF-8.
		OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
		wr.write(params);
		wr.flush();
		
		InputStream stream = connection.getInputStream();
		Reader reader = new InputStreamReader(stream, "UTF-8");
		char[] bytes = new char[32768];
		int read = 0;
		while ((read = reader.read(bytes,0,bytes.length))>0)
		{
			sbContent.append(new String(bytes,0,read));
		}
		stream.close();
		
		return sbContent.toString();
	}
	
	/**
	 * Parses the parameters form the given uri.
	 * The given uri must contain at least one parameter.
	 * 
	 * @param uri
	 * 		the uri to parse
	 * @return the name-value pairs of the parameters
	 */
	public static Map<String, String> getParameters(String uri)
	{
		// The greedy pattern strips everything up to the last '?'. Each pair must contain '=', or
		// indexing paramParts[1] throws; "a=" gives an empty value. Values are not URL-decoded, and
		// a repeated name keeps its last value.
		String nameValuePairsString = uri.replaceAll("^(.)+\\?", "");
		String[] parts = nameValuePairsString.split("&");
		HashMap<String,String> params = new HashMap<String, String>();
		for(String part:parts)
		{
			String[] paramParts = part.split("=", -1);
			params.put(paramParts[0], paramParts[1]);
		}
		return params;
	}
	
	/**
	 * Test call of the get parameters method.
	 * @param args
	 * 		ignored
	 */
	public static void main(String[] args)
	{
		String nameValuePairsString = "/bla.html?a=aa&b=bb";
		HttpHelp.getParameters(nameValuePairsString);
	}
	
	/**
	 * Converts an HTTP request to a string.
	 * 
	 * @param url
	 * 		the request url
	 * @param requestParams
	 * 		the request parameters
	 * @param requestContents
	 * 		the request body
	 * @return a string representation of the http request
	 */
	public static String servletRequestToString(String url, Map<String, String[]> requestParams, String requestContents)
	{
		StringBuilder requestString = new StringBuilder();
			
		requestString.append("URL: ");
		requestString.append(url);
		if (requestParams != null && requestParams.size()> 0)
		{
			requestString.append("?");
			for (Map.Entry<String, String[]> parameter : requestParams.entrySet())
			{
				for(String value:parameter.getValue())
				{
					requestString.append(parameter.getKey());
					requestString.append("=");
					// Values of any parameter whose name contains "pass" (case-sensitive) are
					// masked as "***" so they do not reach the log.
					if (!parameter.getKey().contains("pass"))
						requestString.append(value);
					else
						requestString.append("***");
					requestString.append("&");
				}
			}
			
			// This drops the '&' left after the last parameter.
			StringHelp.removeTrailingCharacter(requestString, "&");
		}
		if (requestContents != null && requestContents.length() > 0)
		{
			//replace new lines with spaces
			requestString.append(", " + requestContents.replaceAll("\r?\n"," "));
		}
		
		return requestString.toString();
	}
}
