package tv.perception.common.exceptions;

import java.util.SortedMap;

import tv.perception.common.api.exceptions.RuntimeExceptionWithExtraInfo;

/**
 * A configuration has a wrong entry or fails for another reason.
 */
public class ConfigurationException extends RuntimeExceptionWithExtraInfo {

	private static final long serialVersionUID = -5873566610628054574L;
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param message The message related to this exception.
	 */
	public ConfigurationException(String message) {
		// Unchecked; extra stays null here and cannot be filled later, since the parent offers no
		// way to add to it.
		super(message, null);
	}
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param message The message related to this exception.
	 */
	public ConfigurationException(String message, SortedMap<String, Object> extra) {
		super(message, extra);
	}
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param cause The cause of this exception.
	 */
	public ConfigurationException(Throwable cause) {
		// The null message is passed explicitly, so getMessage() returns null rather than the
		// cause's text.
		super(null, cause, null);
	}
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param cause The cause of this exception.
	 */
	public ConfigurationException(Throwable cause, SortedMap<String, Object> extra) {
		super(null, cause, extra);
	}
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param message The message related to this exception.
	 * @param cause The cause of this exception.
	 */
	public ConfigurationException(String message, Throwable cause) {
		// Message and cause are both kept; extra stays null.
		super(message, cause, null);
	}
	
	/**
	 * Create a new ConfigurationException.
	 * 
	 * @param message The message related to this exception.
	 * @param cause The cause of this exception.
	 */
	public ConfigurationException(String message, Throwable cause, SortedMap<String, Object> extra) {
		super(message, cause, extra);
	}
}
