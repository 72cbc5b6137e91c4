package tv.perception.common.api.exceptions;

import tv.perception.common.api.Response;

/**
 * A validation error in the request, holding the response describing the error.
 */
public class ApiValidationException extends ApiEngineException {

	private static final long serialVersionUID = -7376395613506925579L;

	private Response response;

	/**
	 * Create a new {@link ApiValidationException}.
	 */
	public ApiValidationException(final Response response) {
		// pass null as first param, not to show any message
		super(null, null, null);
		// The response carries the error details; getMessage(), getErrorCode() and getCause() all
		// return null.
		this.response = response;
	}

	/**
	 * Returns the response holding the validation error.
	 * 
	 * @return the response holding the validation error.
	 */
	public Response getResponse() {
		return response;
	}
}
