package tv.perception.common.msg.rtsp.requests;

import java.nio.channels.SocketChannel;

import tv.perception.common.msg.MsgRequest;

/**
 * An RTSP request, with the CSeq that every answer to it must echo.
 */
public class RtspRequest extends MsgRequest
{
	private String cSeq;
	
	public RtspRequest(SocketChannel channel, String cSeq)
	{
		super(channel);
		this.cSeq = cSeq;
	}
	
	public String getCSeq()
	{
		return cSeq;
	}
}
