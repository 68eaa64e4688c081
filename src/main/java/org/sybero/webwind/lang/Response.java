/*
 * Carries an HTTP response as status code, headers, body bytes and an optional exception; headers
 * keep one value per name, so adding a name again replaces the earlier value.
 */
package org.sybero.webwind.lang;

import java.io.Serializable;
import java.util.Map;

public class Response implements Serializable
{
	private static final long serialVersionUID = 6614398760278561836L;
	private Map<String, String> headers =  Lang.factory.map();
	private byte[] bytes = new byte[0];
	private int httpStatusCode;
	private Exception exception = null;
	
	public void setBody(byte[] bytes)
	{
		this.bytes = bytes; 
	}
	
	public byte[] getBody()
	{
		return bytes;
	}
	
	public Map<String, String> getAllHeaders()
	{
		// Returns the live map, so changes made through it show up in getHeader.
		return this.headers;
	}
	
	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}
	
	public String getHeader(String name)
	{
		// Missing names and null values both come back as "".
		return headers.containsKey(name) && headers.get(name) != null? 
				 headers.get(name).toString():""; 
	}


	public int getHttpStatusCode()
	{
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatus)
	{
		this.httpStatusCode = httpStatus;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}

}
