package tv.perception.common.api.exceptions;

import java.util.SortedMap;

/**
 * An error that can hold extra information.
 *
 */
public abstract class ErrorWithExtraInfo extends Error {
	private static final long serialVersionUID = 6693674044421236811L;

	protected SortedMap<String, Object> extra;

	/**
	 * Create a new {@link ErrorWithExtraInfo}.
	 */
	public ErrorWithExtraInfo(String message, SortedMap<String, Object> extra) {
		// Extends Error, so instances pass through catch (Exception) blocks. The map is stored as
		// given, without a copy.
		super(message);
		this.extra = extra;
	}

	/**
	 * Create a new {@link ErrorWithExtraInfo}.
	 */
	public ErrorWithExtraInfo(String message, Throwable cause, SortedMap<String, Object> extra) {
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
