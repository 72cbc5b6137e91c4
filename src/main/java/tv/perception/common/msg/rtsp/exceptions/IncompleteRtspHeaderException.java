/*
 * RTSP counterpart of the incomplete HTTP header case: keeps a caller-supplied message and replies
 * through RtspResponse with status 400.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.rtsp.requests.RtspRequest;
import tv.perception.common.msg.rtsp.responses.RtspResponse;

public class IncompleteRtspHeaderException extends RtspException
{
	private static final long serialVersionUID = 1134092653663008806L;
	
	private String message;
	
	/**
	 * Unlike the other RTSP exceptions here, this constructor requires an RtspRequest rather than
	 * any MsgRequest.
	 */
	public IncompleteRtspHeaderException(MsgServer server, RtspRequest request, String message)
	{
		super(server, request);
		this.message = message;
	}
	
	/**
	 * Returns the stored text, since no message reaches the Throwable constructor.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}
	
	@Override
	public boolean handleError()
	{
		// Replies with the fixed reason text only and returns send's result.
		RtspResponse rtspResponse = new RtspResponse(request);
		return rtspResponse.send(null, 400, true, "Incomplete RTSP Header Exception", true);
	}
}
