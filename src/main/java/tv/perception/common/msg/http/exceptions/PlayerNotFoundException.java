/*
 * Signals that no player matched the HTTP request; handleError replies with status 404 and the
 * reason text "Player not found".
 */
package tv.perception.common.msg.http.exceptions;

import tv.perception.common.msg.MsgRequest;
import tv.perception.common.msg.MsgServer;
import tv.perception.common.msg.http.responses.HttpResponse;

public class PlayerNotFoundException extends HttpException
{
	private static final long serialVersionUID = -2370402514546475200L;

	public PlayerNotFoundException(MsgServer server, MsgRequest request)
	{
		super(server, request);
	}

	@Override
	public boolean handleError()
	{
		// The result of send is handed back unchanged as the outcome of handleError.
		HttpResponse httpResponse = new HttpResponse(request);
		return httpResponse.send(null, 404, true, "Player not found", true);
	}
}
