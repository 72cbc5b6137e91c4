/*
 * Checked exception signalling that a cluster job failed, carrying at most a message.
 */
package tv.perception.common.exceptions;

/**
 * Execution of a cluster job failed.
 */

public class ClusterJobException extends Exception
{

  /*****************************************
  *
  *  serialVersionUID
  *
  *****************************************/

  private static final long serialVersionUID = -5112699610743738280L; 
  
  /*****************************************
  *
  *  constructors
  *
  *****************************************/

  public ClusterJobException()
  {
    super();
  }

  /**
   * The message is the only detail this type carries; neither constructor attaches a cause.
   */
  public ClusterJobException(final String message) {
    super(message);
  }

}
