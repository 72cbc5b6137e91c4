/*
 * Signals that a configuration element keeps a web service from running properly. It passes a
 * fixed title, a caller-given description and optional extra information up to
 * ApiDescriptiveError.
 */
package tv.perception.common.api.exceptions;

import java.util.SortedMap;

import tv.perception.common.api.ApiEngineErrorCode;
import tv.perception.common.api.ErrorCode;

//
// used when a configuration element prevents proper execution of a web service
//

public class ApiConfigurationException extends ApiDescriptiveError
{

  /****************************************************************************
  //
  //  serial
  //
  /****************************************************************************/

  private static final long serialVersionUID = 7161264113427430604L;
  
	/****************************************************************************
	//
	//  constructor
	//
	/****************************************************************************/

	public ApiConfigurationException (final String description, final SortedMap<String, Object> extraInformation)
	{
		// Without an explicit code this falls back to UNKNOWN_ERROR. The title is always the same
		// text, so callers can tell cases apart only by description, extra information or code.
		super("API configuration error", description, extraInformation, ApiEngineErrorCode.UNKNOWN_ERROR);
	}
	
	/****************************************************************************
	//
	//  exception version with custom error code
	//
	/****************************************************************************/

	public ApiConfigurationException (final String description, final SortedMap<String, Object> extraInformation, ErrorCode errorCode)
	{
		// Use this form when the failure maps to a more specific error code than UNKNOWN_ERROR.
		super("API configuration error", description, extraInformation, errorCode);
	}

}
