/*
 * Holds the version string of a refused HTTP request and replies with status 505, the HTTP code
 * for an unsupported protocol version.
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.http.responses.HttpResponse;

public class UnsupportedHttpVersionException extends HttpException
{
	private static final long serialVersionUID = 2892615283805465659L;
	
	private String httpVersion;
	
	public UnsupportedHttpVersionException(MsgServer server, MsgRequest request, String httpVersion)
	{
		super(server, request);
		this.httpVersion = httpVersion;
	}
	
	/**
	 * Gives callers the rejected version text; handleError does not use it.
	 */
	public String getHttpVersion()
	{
		return httpVersion;
	}

	@Override
	public boolean handleError()
	{
		// Returns send's result as the outcome of handleError.
		HttpResponse httpResponse = new HttpResponse(request);
		return httpResponse.send(null, 505, true, "Unsupported HTTP version", true);
	}
}
