/*
 * Holds the version string of a refused RTSP request and replies with status 505, the RTSP code
 * for an unsupported protocol version.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.rtsp.responses.RtspResponse;

public class UnsupportedRtspVersionException extends RtspException
{
	private static final long serialVersionUID = 2892615283805465659L;
	
	private String rtspVersion;
	
	public UnsupportedRtspVersionException(MsgServer server, MsgRequest request, String rtspVersion)
	{
		super(server, request);
		this.rtspVersion = rtspVersion;
	}
	
	/**
	 * Exposes the rejected version text; handleError does not use it.
	 */
	public String getRtspVersion()
	{
		return rtspVersion;
	}

	@Override
	public boolean handleError()
	{
		// Returns send's result as the outcome of handleError.
		RtspResponse rtspResponse = new RtspResponse(request);
		return rtspResponse.send(null, 505, true, "Unsupported RTSP version", true);
	}
}
