/*
 * Reports that one named parameter value is invalid and can copy that fact into an API Response.
 * The parameter name becomes the response's argument reference and the error is set to
 * INVALID_PARAMETERS.
 */
package tv.perception.common.api.exceptions;

import tv.perception.common.api.ApiEngineErrorCode;
import tv.perception.common.api.Response;

/****************************************************************************
 * 
 * Exception thrown when a given parameter value is not valid.
 * 
 ****************************************************************************/

public class InvalidParameterException extends Exception
{		
	/****************************************************************************
	 //
	 // serial
	 //
	 /****************************************************************************/

	private static final long serialVersionUID = 1L;

	/****************************************************************************
	 //
	 // constructor
	 //
	 /****************************************************************************/

	public InvalidParameterException(final String paramName)
	{
		// The message embeds the name, so a null name yields "The parameter null is invalid".
		super("The parameter " + paramName + " is invalid");
		this.paramName = paramName;
	}

	/****************************************************************************
	 //
	 // paramName
	 //
	 /****************************************************************************/

	private String paramName;
        
  public String getParamName()
  {
    return paramName;
  }

	/****************************************************************************
	 //
	 // populateResponse
	 //
	 /****************************************************************************/

	public void populateResponse (Response response)
	{
	  // Call this on the response being returned to the caller; the name given at construction
	  // becomes its argument reference.
	  response.setArgumentReference(paramName);
	  // The code is always INVALID_PARAMETERS, whichever parameter failed.
	  response.setError(ApiEngineErrorCode.INVALID_PARAMETERS);
	}
}
