package tv.perception.common.exceptions;

/**
 * Class for inherited elements that can be chain to an exception.
 */
public abstract class PerceptionExceptionItem
{
}
