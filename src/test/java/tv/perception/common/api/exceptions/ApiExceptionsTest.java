/*
 * Checks the API exceptions: populateResponse filling a Response with the argument name and code,
 * the titles and default codes of descriptive and configuration errors, the optional latest
 * version of a request exception, extra info made on first use, and a validation exception that
 * only carries its Response.
 */
package tv.perception.common.api.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import tv.perception.common.api.ApiEngineErrorCode;
import tv.perception.common.api.Response;

public class ApiExceptionsTest
{
	@Test
	public void populateResponseFillsArgumentAndCode()
	{
		Response response = new Response();
		new InvalidParameterException("limit").populateResponse(response);
		assertEquals("limit", response.getArgumentReference());
		assertEquals(ApiEngineErrorCode.INVALID_PARAMETERS, response.getError());

		// The same Response is reused, so the second call must overwrite both fields.
		new ItemAlreadyExistsException("name").populateResponse(response);
		assertEquals("name", response.getArgumentReference());
		assertEquals(ApiEngineErrorCode.ITEM_ALREADY_EXISTS, response.getError());
	}

	@Test
	public void descriptiveErrorsKeepTitleAndDefaultCode()
	{
		ApiDescriptiveError error = new ApiDescriptiveError("Title", "description", null);
		assertEquals("Title", error.getTitle());
		assertEquals("description", error.getMessage());
		assertEquals(ApiEngineErrorCode.UNKNOWN_ERROR, error.getErrorCode());
		assertTrue(error.isSendToSentry());

		ApiConfigurationException configuration = new ApiConfigurationException("bad", null, ApiEngineErrorCode.INVALID_PARAMETERS);
		assertEquals("API configuration error", configuration.getTitle());
		assertEquals(ApiEngineErrorCode.INVALID_PARAMETERS, configuration.getErrorCode());
		// The two-argument constructor falls back to UNKNOWN_ERROR, while ApiRequestException
		// below leaves its code null.
		assertEquals(ApiEngineErrorCode.UNKNOWN_ERROR, new ApiConfigurationException("bad", null).getErrorCode());
	}

	@Test
	public void requestExceptionCarriesLatestVersionOnlyWhenGiven()
	{
		assertEquals("2.1", new ApiRequestException("old", null, ApiEngineErrorCode.UNKNOWN_ERROR, "2.1").getLatestVersion());
		ApiRequestException plain = new ApiRequestException("old", null);
		assertNull(plain.getLatestVersion());
		assertNull(plain.getErrorCode());
	}

	@Test
	public void extraInfoMapIsCreatedOnFirstUse()
	{
		ApiCallError error = new ApiCallError("failed", ApiEngineErrorCode.UNKNOWN_ERROR);
		// The extra map is null until the first addExtraInfo; its keys come back sorted, a before
		// b, though b was added first.
		assertNull(error.getExtra());
		error.addExtraInfo("b", 2);
		error.addExtraInfo("a", 1);
		assertEquals("[a, b]", error.getExtra().keySet().toString());

		TreeMap<String, Object> given = new TreeMap<String, Object>();
		// A map passed in is the one written to, so the caller sees the added entry.
		ApiRequestException request = new ApiRequestException("x", given);
		request.addExtraInfo("k", "v");
		assertEquals("v", given.get("k"));
	}

	@Test
	public void validationExceptionHoldsResponseOnly()
	{
		Response response = new Response();
		ApiValidationException exception = new ApiValidationException(response);
		assertSame(response, exception.getResponse());
		// Built from a Response alone, it has neither a message nor an error code.
		assertNull(exception.getMessage());
		assertNull(exception.getErrorCode());
	}
}
