package tv.perception.common.exceptions;

/**
 * Base class of the clients that can raise a perception exception.
 */
public class PerceptionExceptionClient
{
}
