/*
 * Abstract RTSP branch of MsgException; it only forwards server and request, grouping RTSP
 * failures under the handleError contract.
 */
package tv.perception.common.msg.rtsp.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.exceptions.MsgException;

public abstract class RtspException extends MsgException
{
	private static final long serialVersionUID = 46054862255834371L;

	protected RtspException(MsgServer server, MsgRequest request)
	{
		super(server, request);
	}
}
