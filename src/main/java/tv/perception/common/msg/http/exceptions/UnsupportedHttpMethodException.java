/*
 * Carries the raw method name of an HTTP request as text and answers it with status 405, the same
 * code used for the unimplemented-method case.
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.http.responses.HttpResponse;

public class UnsupportedHttpMethodException extends HttpException
{
	private static final long serialVersionUID = -4120865533809471927L;
	
	private String methodName;
	
	public UnsupportedHttpMethodException(MsgServer server, MsgRequest request, String methodName)
	{
		super(server, request);
		this.methodName = methodName;
	}
	
	/**
	 * The name is kept as a String, so it can hold any token, including one with no MsgMethodEnum
	 * value.
	 */
	public String getMethodName()
	{
		return methodName;
	}
	
	@Override
	public boolean handleError()
	{
		// The method name is not part of the reply; send's result is returned as is.
		HttpResponse httpResponse = new HttpResponse(request);
		return httpResponse.send(null, 405, true, "Unsupported HTTP method", true);
	}
}
