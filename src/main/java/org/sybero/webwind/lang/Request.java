/*
 * Setters return the same instance so calls can be chained after me. Host and path are parsed
 * again from the URL on each call and never stored.
 */
package org.sybero.webwind.lang;

import java.io.Serializable;
import java.net.URI;
import java.util.Map;

/**
 * An HTTP request as the clients send it: a URL without its parameters, a live map of the
 * parameters and of the headers, GET unless asPost was called.
 */
public class Request implements Serializable
{
	private static final long serialVersionUID = -2811930521646425327L;

	public static final String GET = "GET";
	public static final String POST = "POST";

	private String url = "";
	private String method = GET;
	private String encoding = "UTF-8";
	/**
	 * A LinkedHashMap keeps parameters in the order they were added. Adding a name twice replaces
	 * the value and keeps the first position.
	 */
	private Map<String, String> params = new java.util.LinkedHashMap<String, String>();
	private Map<String, String> headers = Lang.factory.map();

	public static Request me(String url)
	{
		Request request = new Request();
		request.setUrl(url);
		return request;
	}

	public Request asGet()
	{
		this.method = GET;
		return this;
	}

	public Request asPost()
	{
		this.method = POST;
		return this;
	}

	public Request addParameter(String name, String value)
	{
		params.put(name, value);
		return this;
	}

	public Request removeParameter(String name)
	{
		params.remove(name);
		return this;
	}

	/**
	 * Returns the live map, so changes made through it change this request.
	 */
	public Map<String, String> getParams()
	{
		return params;
	}

	public Map<String, String> getAllHeaders()
	{
		return headers;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getMethod()
	{
		return method;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Null when the URL is relative or cannot be parsed.
	 */
	public String getHost()
	{
		return uri().getHost();
	}

	/**
	 * The path of the URL, starting with "/".
	 */
	public String getRequestUri()
	{
		String path = uri().getPath();
		// A URL with only a scheme and a host has an empty path, which becomes "/".
		return path == null || path.length() == 0 ? "/" : path;
	}

	private URI uri()
	{
		try
		{
			// On a syntax error the empty URI is used instead, so getHost gives null and
			// getRequestUri gives "/".
			return URI.create(url);
		} catch (IllegalArgumentException e)
		{
			return URI.create("");
		}
	}

	@Override
	public String toString()
	{
		// Example: "POST /x {a=1}".
		return method + " " + url + " " + params;
	}
}
