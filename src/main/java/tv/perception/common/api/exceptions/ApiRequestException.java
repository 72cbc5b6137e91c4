package tv.perception.common.api.exceptions;

import java.util.SortedMap;

import tv.perception.common.api.ApiEngineErrorCode;

/**
 * A generic error when handling the request.
 *
 */
public class ApiRequestException extends ApiEngineException {

	private static final long serialVersionUID = 6741615267851981900L;

	/**
	 * Create a new {@link ApiRequestException}.
	 */
	public ApiRequestException(final String message, SortedMap<String, Object> extraInformation) {
		// No error code is given, so getErrorCode() returns null for instances built here.
		super(message, extraInformation, null, null);
	}
	
	/**
	 * Create a new {@link ApiRequestException}.
	 */
	public ApiRequestException(final String message, SortedMap<String, Object> extraInformation, ApiEngineErrorCode errorCode) {
		super(message, extraInformation, null, errorCode);
	}

	/**
	 * Create a new {@link ApiRequestException}.
	 */
    public ApiRequestException(String message, SortedMap<String, Object> extraInformation, ApiEngineErrorCode errorCode,
            String latestVersion) {
        // Only constructor in this class that sets latestVersion, through the five-argument parent
        // constructor.
        super(message, extraInformation, null, errorCode, latestVersion);
    }

}
