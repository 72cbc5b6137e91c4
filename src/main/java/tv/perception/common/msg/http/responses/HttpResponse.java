package tv.perception.common.msg.http.responses;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgResponse;

/**
 * An HTTP/1.1 response to the client of a request.
 */
public class HttpResponse extends MsgResponse
{
	public HttpResponse(MsgRequest request)
	{
		super(request, "HTTP/1.1");
	}
}
