package tv.perception.common.msg;

/**
 * The HTTP and RTSP request methods.
 */
public enum MsgMethodEnum
{
	GET, HEAD, POST, PUT, DELETE, OPTIONS, DESCRIBE, ANNOUNCE, SETUP, PLAY, PAUSE, RECORD, TEARDOWN, GET_PARAMETER, SET_PARAMETER, REDIRECT
}
