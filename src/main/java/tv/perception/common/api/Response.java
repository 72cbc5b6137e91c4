package tv.perception.common.api;

/**
 * A response of the API, describing the error of a request.
 */
public class Response
{
	/**
	 * The name of the argument the error refers to.
	 */
	private String argumentReference;
	private ErrorCode error;

	public String getArgumentReference()
	{
		return argumentReference;
	}

	public void setArgumentReference(String argumentReference)
	{
		this.argumentReference = argumentReference;
	}

	public ErrorCode getError()
	{
		return error;
	}

	public void setError(ErrorCode error)
	{
		this.error = error;
	}
}
