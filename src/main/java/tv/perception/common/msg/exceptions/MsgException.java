/*
 * Base checked exception for message-handling failures; it keeps the server and request involved,
 * and each subclass answers the failure through handleError.
 */
package tv.perception.common.msg.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;

public abstract class MsgException extends Exception
{
	private static final long serialVersionUID = -5875409305242092355L;
	
	protected MsgServer server;
	protected MsgRequest request;
	
	public abstract boolean handleError();
	
	protected MsgException(MsgServer server, MsgRequest request)
	{
		this.server = server;
		this.request = request;
	}
}
