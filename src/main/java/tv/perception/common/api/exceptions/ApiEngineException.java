package tv.perception.common.api.exceptions;

import java.util.SortedMap;

import tv.perception.common.api.ErrorCode;

/**
 * An exception returned by the API engine.
 */
public class ApiEngineException extends ExceptionWithExtraInfo {
	private static final long serialVersionUID = 7478499354765082070L;
	private ErrorCode errorCode;

	/** The latest version of the API, to be sent when the API version requested is no longer supported. */
	private String latestVersion;
	private boolean sendToSentry;

	/**
	 * Create a new {@link ApiEngineException}. This constructor also define the exception to send to sentry.
	 */
	public ApiEngineException(String message, SortedMap<String, Object> extraInformation, Throwable cause, ErrorCode errorCode,
			String latestVersion) {
		// Runs the four-argument constructor first; this is the only constructor that sets
		// latestVersion, which otherwise stays null.
		this(message, extraInformation, cause, errorCode);
		this.latestVersion = latestVersion;

		// Already true from the delegated constructor. Every constructor sets it, so opting out
		// requires setSendToSentry(false) afterwards.
		this.sendToSentry = true;
	}
	
	public ApiEngineException(String message, SortedMap<String, Object> extraInformation, Throwable cause, ErrorCode errorCode) {
		// The parent takes cause before extra, the reverse of this signature's order.
		super(message, cause, extraInformation);
		this.errorCode = errorCode;

		this.sendToSentry = true;
	}
	
	/**
	 * Create a new {@link ApiEngineException}. This constructor also define the exception to send to sentry.
	 */
	public ApiEngineException(String message, Throwable cause, ErrorCode errorCode) {
		// Extra starts null here; addExtraInfo creates the map on first use.
		super(message, cause, null);
		this.errorCode = errorCode;
		
		this.sendToSentry = true;
	}

	/*****************************************************************************
	//
	//  getters
	//
	/*****************************************************************************/
	/**
	 * Returns the error code of this exception.
	 * 
	 * @return the error code of this exception.
	 */
	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * The latest version of the API, to be sent when the API version requested is no longer supported.
	 */
	public String getLatestVersion() {
		return latestVersion;
	}
	
	/**
	 * Returns whether this exception should be sent to sentry.
	 * 
	 * @return <code>true</code> if this exception should be sent to sentry, <code>false</code> otherwise.
	 */
	public boolean isSendToSentry() {
		return sendToSentry;
	}
	
	/**
	 * Sets the value of the define whether the exception should be sent to sentry or not.
	 * 
	 * @param sendToSentry <code>true</code> if this exception should be sent to sentry, <code>false</code> otherwise.
	 */
	public void setSendToSentry(boolean sendToSentry) {
		// The only way to clear the flag after construction.
		this.sendToSentry = sendToSentry;
	}
}
