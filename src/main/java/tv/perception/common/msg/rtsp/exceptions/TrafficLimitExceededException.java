/*
 * Rejects an RTSP request with status 509 and the reason text "Traffic limit exceeded"; like the
 * client-count case, it stores nothing beyond server and request.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.rtsp.responses.RtspResponse;

public class TrafficLimitExceededException extends RtspException
{
	private static final long serialVersionUID = 7949283721892235736L;
	
	public TrafficLimitExceededException(MsgServer server, MsgRequest request)
	{
		super(server, request);
	}
	
	@Override
	public boolean handleError()
	{
		// Returns send's result unchanged.
		RtspResponse rtspResponse = new RtspResponse(request);
		return rtspResponse.send(null, 509, true, "Traffic limit exceeded", true);
	}
}
