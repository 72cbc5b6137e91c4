/*
 * Throws one shared unchecked instance; because fillInStackTrace returns this, throwing it records
 * no stack trace.
 */
package tv.perception.common.msg.exceptions;

@SuppressWarnings("serial")
public class SslEngineClosedException extends RuntimeException
{
	public static final SslEngineClosedException INSTANCE = new SslEngineClosedException();
	
	SslEngineClosedException()
	{
		
	}
	
	@Override
	public synchronized Throwable fillInStackTrace()
	{
		return this;
	}
}
