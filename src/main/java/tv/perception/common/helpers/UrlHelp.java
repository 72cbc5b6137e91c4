/*
 * Builds, reads and splits HTTP URLs and query strings, using StringHelp for copied substrings and
 * splits and to drop the final '&' of a built query.
 */
package tv.perception.common.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlHelp
{
	public static String getParameter(String url, String parameterName)
	{
		if (url == null)
		{
			return null;
		}

		// With no '?', indexOf gives -1 and the whole string is searched. The value is returned
		// undecoded: "x?a=1&b=2" with "b" gives "2".
		url = StringHelp.substring(url, url.indexOf('?') + 1);

		String params[] = url.split("&");

		for (String param : params)
		{
			if (param.startsWith(parameterName + "="))
			{
				return StringHelp.substring(param, param.indexOf('=') + 1);
			}
		}

		return null;
	}

	public static String parameterMapToQueryString(Map<String, String[]> parameterMap)
	{
		if (parameterMap == null || parameterMap.size() == 0)
		{
			return "";
		}

		StringBuilder queryString = new StringBuilder();
		for (Map.Entry<String, String[]> parameter : parameterMap.entrySet())
		{
			// Each value of a key becomes its own encoded pair, so {a: [1, 2]} gives "a=1&a=2".
			for (String value : parameter.getValue())
			{
				queryString.append(urlEncode(parameter.getKey()) + "=" + urlEncode(value)
						+ "&");
			}
		}

		StringHelp.removeTrailingCharacter(queryString, "&");

		return queryString.toString();
	}

	public static Object[] splitToHostPortAndPath(String url)
	{
		if (url == null)
		{
			return null;
		}

		url = url.trim();

		String httpPrefix = "http://";
		int httpIndex = url.indexOf(httpPrefix);

		// Only a leading prefix is a scheme; "http://" later on is part of the path or query.
		if (httpIndex == 0)
		{
			url = StringHelp.substring(url, httpPrefix.length());
		}

		String[] hostPath = StringHelp.split(url, "\\/", 2);
		String[] hostPort = StringHelp.split(hostPath[0], "\\:", 2);
		// A host with no path after it gets an empty path.
		String path = hostPath.length == 2 ? hostPath[1] : "";

		if (hostPort.length == 2)
		{
			return new Object[] { hostPort[0], Integer.parseInt(hostPort[1]), path };
		}

		return new Object[] { hostPort[0], 80, path };
	}

	public static String combineHttpHostAndPort(String scheme, String host, int port)
	{
		// Ports 80 and 443 are omitted whatever the scheme.
		return scheme + "://" + host + ((port == 80 || port == 443) ? "" : ":" + port);
	}

	public static String appendQueryString(String baseUrl, String queryString)
	{
		if (queryString == null || queryString.trim().length() == 0)
		{
			return baseUrl;
		}

		char character;

		if (baseUrl.contains("?"))
		{
			character = '&';
		}
		else
		{
			character = '?';
		}

		return baseUrl + character + queryString;
	}

	public static String urlEncode(String string)
	{
		try
		{
			// Form encoding turns spaces into '+'; every Java platform is required to support
			// UTF-8.
			return URLEncoder.encode(string, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
}
