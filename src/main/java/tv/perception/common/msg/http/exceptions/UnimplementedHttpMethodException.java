/*
 * Carries the MsgMethodEnum value of a rejected HTTP request and answers it with status 405; the
 * unsupported-method case uses the same code but holds raw text instead of an enum.
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgMethodEnum;
import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.http.responses.HttpResponse;

public class UnimplementedHttpMethodException extends HttpException
{
	private static final long serialVersionUID = -7696815889590051194L;
	
	private MsgMethodEnum method;
	
	public UnimplementedHttpMethodException(MsgServer server, MsgRequest request, MsgMethodEnum method)
	{
		super(server, request);
		this.method = method;
	}
	
	/**
	 * Exposes the rejected method for callers; handleError does not put it in the reply.
	 */
	public MsgMethodEnum getMethod()
	{
		return method;
	}
	
	@Override
	public boolean handleError()
	{
		// Returns send's boolean result directly as the outcome of handling.
		HttpResponse httpResponse = new HttpResponse(request);
		return httpResponse.send(null, 405, true, "Unimplemented HTTP method", true);
	}
}
