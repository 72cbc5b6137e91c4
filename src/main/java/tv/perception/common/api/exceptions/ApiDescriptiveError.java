/*
 * Describes an error meant to be returned to the API caller. A short title is kept here, while the
 * description becomes the exception message. The extra information and error code go to
 * ApiEngineException, whose constructor also marks the instance for sending to sentry. No cause is
 * ever set.
 */
package tv.perception.common.api.exceptions;

import java.util.SortedMap;

import tv.perception.common.api.ApiEngineErrorCode;
import tv.perception.common.api.ErrorCode;

//
// to describe an error that can be return to the caller
//

public class ApiDescriptiveError extends ApiEngineException
{

  /****************************************************************************
  //
  //  serial
  //
  /****************************************************************************/

  private static final long serialVersionUID = 7161264113427430604L;
  	
	/****************************************************************************
	//
	//  constructor - uses the unknown error code
	//
	/****************************************************************************/

	public ApiDescriptiveError (final String title, final String description, final SortedMap<String, Object> extraInformation)
	{
		// The description becomes the message, the cause is null and UNKNOWN_ERROR is the code.
		super(description, extraInformation, null, ApiEngineErrorCode.UNKNOWN_ERROR);
		// The title lives only here, not in the message, so getMessage returns the description
		// alone.
		this.title = title;
	}

	/****************************************************************************
	//
	//  constructor with custom error code
	//
	/****************************************************************************/

	public ApiDescriptiveError (final String title, final String description, final SortedMap<String, Object> extraInformation, ErrorCode errorCode)
	{
		// The given code is passed up unchanged, including null.
		super(description, extraInformation, null, errorCode);
		this.title = title;
	}

	/*****************************************************************************
	//
	//  title
	//
	/*****************************************************************************/
	
	private String title;
	/**
	 * Returns the title given at construction, which may be null.
	 */
	public String getTitle()
	{
		return title;
	}
}
