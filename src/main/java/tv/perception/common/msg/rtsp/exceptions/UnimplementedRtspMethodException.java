/*
 * Carries the MsgMethodEnum value of a rejected RTSP request and replies with status 405; the
 * unsupported-method case uses the same code but keeps raw text.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgMethodEnum;
import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.rtsp.responses.RtspResponse;

public class UnimplementedRtspMethodException extends RtspException
{
	private static final long serialVersionUID = -7696815889590051194L;
	
	private MsgMethodEnum method;
	
	public UnimplementedRtspMethodException(MsgServer server, MsgRequest request, MsgMethodEnum method)
	{
		super(server, request);
		this.method = method;
	}
	
	/**
	 * Lets callers see the rejected method; the reply does not mention it.
	 */
	public MsgMethodEnum getMethod()
	{
		return method;
	}
	
	@Override
	public boolean handleError()
	{
		// Sends the fixed reason text and returns send's boolean as the handling outcome.
		RtspResponse rtspResponse = new RtspResponse(request);
		return rtspResponse.send(null, 405, true, "Unimplemented RTSP method", true);
	}
}
