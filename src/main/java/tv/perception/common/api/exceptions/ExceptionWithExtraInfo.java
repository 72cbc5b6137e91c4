package tv.perception.common.api.exceptions;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * An exception that can hold extra information.
 *
 */
public abstract class ExceptionWithExtraInfo extends Exception {
	private static final long serialVersionUID = 6693674044421236811L;

	protected SortedMap<String, Object> extra;

	/**
	 * Create a new {@link ExceptionWithExtraInfo}.
	 */
	public ExceptionWithExtraInfo(String message, SortedMap<String, Object> extra) {
		super(message);
		this.extra = extra;
	}

	/**
	 * Create a new {@link ExceptionWithExtraInfo}.
	 */
	public ExceptionWithExtraInfo(String message, Throwable cause, SortedMap<String, Object> extra) {
		super(message, cause);
		this.extra = extra;
	}

	/**
	 * Returns the extra information.
	 */
	public SortedMap<String, Object> getExtra() {
		return extra;
	}

	/**
	 * Add extra information to this exception.
	 */
	public void addExtraInfo(String key, Object value) {
		// Extra is null when no map was given; it is then created lazily as a TreeMap, so keys
		// stay sorted.
		if (extra == null) {
			this.extra = new TreeMap<>();
		}
		// An existing key is overwritten, and a map passed to a constructor is modified in place.
		extra.put(key, value);
	}
}
