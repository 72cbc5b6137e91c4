package tv.perception.common.msg;

import java.nio.channels.SocketChannel;

/**
 * A request and the client connection it came on.
 */
public class MsgRequest
{
	private SocketChannel channel;
	
	public MsgRequest(SocketChannel channel)
	{
		this.channel = channel;
	}
	
	public SocketChannel getChannel()
	{
		return channel;
	}
}
