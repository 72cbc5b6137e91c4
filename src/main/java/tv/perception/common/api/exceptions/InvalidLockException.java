package tv.perception.common.api.exceptions;

/**
 * Exception to be thrown when a lock could not be acquired.
 * 
 */
public class InvalidLockException extends RuntimeException
{

  /*****************************************
  *
  *  serial
  *
  *****************************************/

  private static final long serialVersionUID = 415208917771636043L;

  /*****************************************
  *
  *  Constructor
  *
  *****************************************/

  public InvalidLockException()
  {
    // Unchecked with a fixed message, so callers need not declare it and it names no specific
    // lock.
    super("Could not get Lock.");
  }
}
