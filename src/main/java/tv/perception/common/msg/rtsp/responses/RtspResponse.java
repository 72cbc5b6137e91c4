/*
 * Sends RTSP/1.0 answers through MsgResponse.send, adding the CSeq of an RtspRequest so the client
 * can match each answer to its request.
 */
package tv.perception.common.msg.rtsp.responses;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgResponse;
import tv.perception.common.msg.rtsp.requests.RtspRequest;

/**
 * An RTSP/1.0 response to the client of a request; it echoes the CSeq of an RtspRequest.
 */
public class RtspResponse extends MsgResponse
{
	public RtspResponse(MsgRequest request)
	{
		super(request, "RTSP/1.0");
	}
	
	@Override
	public boolean send(Map<String, String> headers, int statusCode, boolean closeConnection, String reasonPhrase, boolean reasonAsBody)
	{
		// Insertion order puts CSeq first; a caller header named CSeq overwrites its value but
		// keeps that first place.
		Map<String, String> allHeaders = new LinkedHashMap<String, String>();
		if (request instanceof RtspRequest)
		{
			allHeaders.put("CSeq", ((RtspRequest) request).getCSeq());
		}
		if (headers != null)
		{
			allHeaders.putAll(headers);
		}
		return super.send(allHeaders, statusCode, closeConnection, reasonPhrase, reasonAsBody);
	}
}
