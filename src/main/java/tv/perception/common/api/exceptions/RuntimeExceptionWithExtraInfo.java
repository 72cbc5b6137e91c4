package tv.perception.common.api.exceptions;

import java.util.SortedMap;

/**
 * A runtime exception that can hold extra information.
 *
 */
public abstract class RuntimeExceptionWithExtraInfo extends RuntimeException {
	private static final long serialVersionUID = 6693674044421236811L;

	/**
	 * Private and with no add method, unlike ExceptionWithExtraInfo, so the map can only be set
	 * through the constructors and may stay null.
	 */
	private SortedMap<String, Object> extra;

	/**
	 * Create a new {@link RuntimeExceptionWithExtraInfo}.
	 */
	public RuntimeExceptionWithExtraInfo(String message, SortedMap<String, Object> extra) {
		super(message);
		this.extra = extra;
	}

	/**
	 * Create a new {@link RuntimeExceptionWithExtraInfo}.
	 */
	public RuntimeExceptionWithExtraInfo(String message, Throwable cause, SortedMap<String, Object> extra) {
		super(message, cause);
		this.extra = extra;
	}

	/**
	 * Returns the extra information.
	 */
	public SortedMap<String, Object> getExtra() {
		return extra;
	}
}
