package tv.perception.common.msg;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import tv.perception.common.helpers.ByteHelp;

/**
 * A response written back on the connection of its request; the protocol version starts the
 * status line.
 */
public abstract class MsgResponse
{
	protected MsgRequest request;
	private String protocolVersion;
	
	protected MsgResponse(MsgRequest request, String protocolVersion)
	{
		this.request = request;
		this.protocolVersion = protocolVersion;
	}
	
	/**
	 * Writes the status line, the headers (null: none), Content-Length and, when asked, the reason
	 * phrase as a plain text body. Every byte is written, also on a non-blocking channel.
	 * 
	 * @param headers
	 * 		extra headers, may be null
	 * @param statusCode
	 * 		the status code
	 * @param closeConnection
	 * 		TRUE to send "Connection: close" and close the channel afterwards
	 * @param reasonPhrase
	 * 		the reason phrase of the status line
	 * @param reasonAsBody
	 * 		TRUE to send the reason phrase as the body too
	 * @return TRUE when the whole answer was written, FALSE when the channel was closed or writing
	 * 		failed
	 */
	public boolean send(Map<String, String> headers, int statusCode, boolean closeConnection, String reasonPhrase, boolean reasonAsBody)
	{
		try
		{
			SocketChannel channel = request.getChannel();
			byte[] body = reasonAsBody ? reasonPhrase.getBytes(StandardCharsets.UTF_8) : new byte[0];
			
			StringBuilder head = new StringBuilder();
			head.append(protocolVersion + " " + statusCode + " " + reasonPhrase + "\r\n");
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					head.append(header.getKey() + ": " + header.getValue() + "\r\n");
				}
			}
			if (reasonAsBody)
			{
				head.append("Content-Type: text/plain\r\n");
			}
			head.append("Content-Length: " + body.length + "\r\n");
			if (closeConnection)
			{
				head.append("Connection: close\r\n");
			}
			head.append("\r\n");
			
			ByteBuffer buffer = ByteBuffer.wrap(ByteHelp.merge(head.toString().getBytes(StandardCharsets.UTF_8), body));
			// A non-blocking channel may take only part of the buffer, or nothing, per write.
			while (buffer.hasRemaining())
			{
				if (channel.write(buffer) == 0)
				{
					Thread.sleep(1);
				}
			}
			
			if (closeConnection)
			{
				channel.close();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
