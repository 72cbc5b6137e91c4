/*
 * Reports an invalid timestamp together with the subscriber identifiers it concerns; both are set
 * once at construction and read back through the getter.
 */
package tv.perception.common.api.exceptions;

import java.util.List;

/****************************************************************************
 * 
 * Exception thrown when a given timestamp is not valid, holding the related subscribers
 *
 ****************************************************************************/

public class InvalidTimestampException extends Exception {

	/****************************************************************************
	 //
	 // serial
	 //
	 /****************************************************************************/

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the caller's list itself rather than a copy, so later changes to that list show
	 * through the getter.
	 */
	private List<String> Susbcribers;

	/**
	 * @return the susbcribers
	 */
	public List<String> getSusbcribers() {
		return Susbcribers;
	}

	/****************************************************************************
	 //
	 // Constructor
	 //
	 /****************************************************************************/

	public InvalidTimestampException(List<String> susbcribers, String message) {
		// The message comes from the caller; nothing is derived from the list.
		super(message);
		this.Susbcribers = susbcribers;
	}
}
