/*
 * Checked exception raised when a call to the middleware fails. Its four constructors mirror those
 * of Exception, so it can record a message, an underlying cause, both or neither.
 */
package tv.perception.common.exceptions;

/**
 * This is used when there is an error calling the middleware
 */

public class MiddlewareCommunicationException extends Exception
{

  /*****************************************
  *
  *  constructors
  *
  *****************************************/
  
  public MiddlewareCommunicationException(String message, Throwable cause) {
    super(message, cause);
  }

  public MiddlewareCommunicationException(String message) {
    super(message);
  }

  /**
   * With only a cause, the message becomes the cause's toString text, as in Exception, or stays
   * null when the cause is null.
   */
  public MiddlewareCommunicationException(Throwable cause) {
    super(cause);
  }

  public MiddlewareCommunicationException() {
    super();
  }
  
  /*****************************************
  *
  *  serialVersionUID
  *
  *****************************************/

  private static final long serialVersionUID = -3862057525077232995L; 
}
