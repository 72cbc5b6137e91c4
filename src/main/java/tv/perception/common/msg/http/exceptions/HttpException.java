/*
 * Abstract HTTP branch of MsgException; it adds nothing but passes server and request up, so HTTP
 * failures share the handleError contract.
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.exceptions.MsgException;

public abstract class HttpException extends MsgException
{
	private static final long serialVersionUID = 46054862255834371L;

	protected HttpException(MsgServer server, MsgRequest request)
	{
		super(server, request);
	}
}
