/*
 * Reports that a named parameter's new value equals the value already stored. It can write that
 * into an API Response, using the ITEM_ALREADY_EXISTS code and the parameter name as the argument
 * reference.
 */
package tv.perception.common.api.exceptions;

import tv.perception.common.api.ApiEngineErrorCode;
import tv.perception.common.api.Response;

/****************************************************************************
 * 
 * Exception thrown when a given parameter value is the same as the parameter value in the database.
 * 
 ****************************************************************************/

public class ItemAlreadyExistsException extends Exception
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

	public ItemAlreadyExistsException(final String paramName)
	{
		// For a parameter named email the message reads: The parameter value of parameter email is
		// the same as the value already in the database.
		super("The parameter value of parameter " + paramName + " is the same as the value already in the database");
		// The name is kept apart from the message so populateResponse and getParamName can return
		// it without parsing.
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
	  // The argument reference is set before the error, as in InvalidParameterException, so both
	  // exceptions fill a response the same way.
	  response.setArgumentReference(paramName);
	  response.setError(ApiEngineErrorCode.ITEM_ALREADY_EXISTS);
	}
}
