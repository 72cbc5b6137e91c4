/*
 * Rejects an RTSP request with status 453 and the reason text "Too many clients"; it stores
 * nothing beyond server and request.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.rtsp.responses.RtspResponse;

public class TooManyClientsException extends RtspException
{
	private static final long serialVersionUID = 7257928919768879773L;
	
	public TooManyClientsException(MsgServer server, MsgRequest request)
	{
		super(server, request);
	}
	
	@Override
	public boolean handleError()
	{
		// The result of send becomes the return value of handleError.
		RtspResponse rtspResponse = new RtspResponse(request);
		return rtspResponse.send(null, 453, true, "Too many clients", true);
	}
}
