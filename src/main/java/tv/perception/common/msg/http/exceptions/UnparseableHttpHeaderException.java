/*
 * Reports an HTTP header that could not be parsed, keeping a caller-supplied detail message and
 * replying with status 400, the same code as the incomplete-header case.
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.http.responses.HttpResponse;

public class UnparseableHttpHeaderException extends HttpException
{
	private static final long serialVersionUID = 1702427568861490103L;
	
	private String message;
	
	public UnparseableHttpHeaderException(MsgServer server, MsgRequest request, String message)
	{
		super(server, request);
		this.message = message;
	}
	
	/**
	 * Overrides getMessage because the text is stored here rather than passed to the Throwable
	 * constructor.
	 */
	@Override
	public String getMessage()
	{
		return message;
	}
	
	@Override
	public boolean handleError()
	{
		// Only the fixed reason is sent; the stored message stays available through getMessage.
		HttpResponse httpResponse = new HttpResponse(request);
		return httpResponse.send(null, 400, true, "Unparseable HTTP header", true);
	}
}
