/*
 * Static HTTP helper that sends a Request through one shared DefaultHttpClient and fills the
 * caller's Response with the status code and, for 200, the body and headers. A session name/value
 * pair set through setSession is added as a header to every later get and post for as long as both
 * parts are non-empty; clearSession resets it to empty strings, which turns it off. get puts the
 * parameters into the URL query, while post sends them as a UTF-8 form body. Network and protocol
 * failures are rethrown as RuntimeException. convert re-decodes a string's bytes in another
 * charset.
 */
package org.velvolix.android.tools.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.velvolix.android.tools.helper.LogHelper;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ApiClient {
	
	private static final String TAG = "ApiClient";
	
	/**
	 * Every get and post in the process goes through this single client, which is why non-200
	 * bodies are read out.
	 */
	private static DefaultHttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * An empty name or value means no session header is sent; setSession replaces the pair for all
	 * later calls.
	 */
	private static BasicNameValuePair session = new BasicNameValuePair("", "");
	
	public static void setSession(String sessionName, String sessionValue) {
		session = new BasicNameValuePair(sessionName, sessionValue);
	}
	
	public static void clearSession() {
		session = new BasicNameValuePair("", "");
	}
	
	public static NameValuePair getSession() {
		return session;
	}
	
	
	public static void get(Request request, Response response) {
		StringBuilder url = new StringBuilder(request.getUrl());
		if (request.getParams() != null && request.getParams().size() > 0) {
			// Adds "?" when the URL has no query yet, and "&" after a query it already holds.
			url.append(request.getUrl().indexOf('?') == -1 ? "?" : "&");
			int paramCount = 0;
			for (Map.Entry<String, String> entry :  request.getParams().entrySet()) {
				if (paramCount > 0) {
					url.append("&");
				}
				url.append(entry.getKey()).append("=").append(entry.getValue());
				paramCount++;
			}
		}
		final HttpGet httpGet = new HttpGet(url.toString());
		if (session.getName().length() > 0 
				&& session.getValue().length() > 0) {
			// The session header is set before the request's own headers, so a request header with
			// the same name replaces it in GET requests.
			httpGet.setHeader(session.getName(), session.getValue());
			if (LogHelper.isLogEnabled()) {
				LogHelper.d(TAG, session.getName());
			}
		}
		if (request.getAllHeaders() != null && request.getAllHeaders().size() > 0) {
			for (Map.Entry<String, String> entry : request.getAllHeaders().entrySet()) {
				httpGet.setHeader(entry.getKey(), entry.getValue());
			}
		}
		// The status code is always stored; body and headers are filled only for 200, so other
		// statuses leave the body unset and their body is only read out.
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			response.setHttpStatusCode(httpResponse.getStatusLine().getStatusCode());
			if (LogHelper.isLogEnabled()) {
				LogHelper.d(TAG, String.format("%s HttpMethod=%s HttpStatusCode=%s",
					url.toString(), request.getMethod(), response.getHttpStatusCode()));
			}
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    HttpEntity entity = httpResponse.getEntity();
			    response.setBody(EntityUtils.toByteArray(entity));
			    if (LogHelper.isLogEnabled()) {
					LogHelper.d(TAG, "Response=" + response.getBody());
				}
			    Header[] headers = httpResponse.getAllHeaders();
			    if (headers != null && headers.length > 0) {
			    	for (Header header : headers) {
						response.addHeader(header.getName(), header.getValue());  
					}
			    }
			} else if (httpResponse.getEntity() != null) {
				// Reading the body out frees the shared client's connection for the next request.
				httpResponse.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			// Both checked exceptions become unchecked, so callers see a RuntimeException wrapping
			// the cause.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void post(Request request, Response response) {
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(request.getUrl());
			if (request.getParams() != null && request.getParams().size() > 0) {
				List<NameValuePair> params = Lang.factory.list();
				for (Map.Entry<String, String> entry :  request.getParams().entrySet()) {
					params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
		
				// Names and values are form-encoded as UTF-8; when there are no parameters, the
				// POST is sent without a body.
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(httpEntity);
			}
			
			if (request.getAllHeaders() != null && request.getAllHeaders().size() > 0) {
				for (Map.Entry<String, String> header : request.getAllHeaders().entrySet()) {
					httpPost.setHeader(header.getKey(), header.getValue());
				}
			}
			if (session.getName().length() > 0 
					&& session.getValue().length() > 0) {
				// Unlike get, the session header is set after the request's own headers, so here
				// it replaces a request header of the same name.
				httpPost.setHeader(session.getName(), session.getValue());
				if (LogHelper.isLogEnabled()) {
					LogHelper.d(TAG, session.getName());
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			response.setHttpStatusCode(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			    HttpEntity entity = httpResponse.getEntity();
			    response.setBody(EntityUtils.toByteArray(entity));
			    Header[] headers = httpResponse.getAllHeaders();
			    if (headers != null && headers.length > 0) {
			    	for (Header header : headers) {
			    		// A null header value is stored as an empty string; get passes header
			    		// values through unchanged.
			    		if (header.getValue() == null) {
			    			response.addHeader(header.getName(), "");
			    		} else {
			    			response.addHeader(header.getName(), header.getValue());
			    		}
					}
			    }
			} else if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Encodes content with fromCharset and decodes those bytes as targetCharset. When both are the
	 * same, the text comes back equal; an unknown charset name returns content unchanged after
	 * printing the stack trace.
	 */
	public static String convert(String content, String fromCharset, String targetCharset) {
		String r;
		try {
			r = new String(content.getBytes(fromCharset), targetCharset);
		} catch (UnsupportedEncodingException e) {
			r = content;
			e.printStackTrace();
		}
		return r;
	}
}
