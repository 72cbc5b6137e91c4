package tv.perception.common.api.exceptions;

//
// There was an error while generating the API
//

public class ApiGenerationException extends Exception
{

	private static final long serialVersionUID = -543519890420842303L;

	/****************************************************************************
	//
	//  constructor
	//
	/****************************************************************************/

	public ApiGenerationException (final String description)
	{
		// Plain checked exception outside the ApiEngineException hierarchy, so it carries no error
		// code or extra information.
		super(description);
	}
}
