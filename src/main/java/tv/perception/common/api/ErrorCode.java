package tv.perception.common.api;

/**
 * An error code returned by the API.
 */
public interface ErrorCode
{
}
