package tv.perception.common.api;

/**
 * The error codes of the API engine.
 */
public enum ApiEngineErrorCode implements ErrorCode
{
	UNKNOWN_ERROR, INVALID_PARAMETERS, ITEM_ALREADY_EXISTS;
}
