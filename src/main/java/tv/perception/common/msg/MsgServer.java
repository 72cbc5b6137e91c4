package tv.perception.common.msg;

/**
 * The server a request came in to.
 */
public class MsgServer
{
}
