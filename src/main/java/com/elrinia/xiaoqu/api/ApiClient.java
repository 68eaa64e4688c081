/*
 * Sends a Request over HTTP with the Apache client and returns a Response that holds the raw body
 * and a status of either 200 or 500. The public request method loops over doRequest. doRequest
 * picks GET or POST from the request's method name, builds the message with getHttpGet or
 * getHttpPost, and runs it through http_get or http_post. Each attempt builds its own client in
 * getHttpClient. After input2byte has copied the body into memory, that client's connection
 * manager is shut down, so no client or connection lives on between calls.
 */
package com.elrinia.xiaoqu.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.velvolix.android.tools.helper.LogHelper;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ApiClient {

	private static final String TAG = ApiClient.class.getSimpleName();

	public static final String UTF_8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds, so a connect attempt or a stalled read gives up after 7
	 * seconds.
	 */
	private static final int TIMEOUT_CONNECTION = 7000;
	private static final int TIMEOUT_SOCKET = 7000;
	private static final int RETRY_TIME = 3;

	/**
	 * Socket buffer size in bytes, passed to the client through its params.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Returns a new client on every call, and the caller owns it: http_get and http_post shut down
	 * its connection manager when they finish.
	 */
	private static HttpClient getHttpClient() {

		// 创建 HttpParams 以用来设置 HTTP 参数
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		HttpClientParams.setCookiePolicy(httpClient.getParams(),
				CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setIntParameter("http.socket.buffer-size",
				BUFFER_SIZE);
		httpClient.getParams().setParameter("http.protocol.cookie-policy",
				CookiePolicy.BEST_MATCH);

		return httpClient;
	}

	private static HttpGet getHttpGet(final Request request) {

		StringBuilder url = new StringBuilder(request.getUrl());

		// This changes the caller's Request object, and encode below reads the UTF-8 value back
		// from it.
		request.setEncoding(UTF_8);

		if (request.getParams() != null && request.getParams().size() > 0) {
			// Reuses an existing query string; a URL such as "?a=1" gets "&" before the first new
			// pair.
			if (url.indexOf("?") == -1) {
				url.append("?");
			}
			// Here count only records whether a pair already sits before the insertion point;
			// after that it just decides whether the next pair needs a '&'.
			int count = url.charAt(url.length() - 1) == '?' ? 0 : 1;
			for (Entry<String, String> e : request.getParams().entrySet()) {
				if (e.getValue() != null && e.getValue().length() > 0) {
					if (count > 0)
						url.append("&");
					url.append(e.getKey())
							.append("=")
							.append(encode(e.getValue(), request.getEncoding()));
					count++;
				}
			}
		}
		if (LogHelper.isLogEnabled()) {
			LogHelper.d(TAG, String.valueOf(request.getParams()));
			LogHelper.d(TAG, url.toString());
		}

		HttpGet httpGet = new HttpGet(url.toString());
		httpGet.addHeader("Connection", "Keep-Alive");
		return httpGet;
	}

	/**
	 * Copies every request header onto the POST with its value URL-encoded in the request's own
	 * encoding, then sends all parameters as a form body; unlike GET, null and empty values are
	 * not filtered out.
	 */
	private static HttpPost getHttpPost(final Request request)
			throws UnsupportedEncodingException {

		HttpPost httpPost = new HttpPost(request.getUrl());
		httpPost.addHeader("Connection", "Keep-Alive");

		if (request.getAllHeaders() != null
				&& request.getAllHeaders().size() > 0) {
			for (Entry<String, String> e : request.getAllHeaders().entrySet()) {
				httpPost.addHeader(e.getKey(),
						encode(e.getValue(), request.getEncoding()));
			}
		}
		Map<String, String> params = request.getParams();
		// A null map counts as empty, and the form entity below is still attached with no pairs.
		int length = params == null ? 0 : params.size();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		if (length > 0) {
			for (Entry<String, String> e : params.entrySet()) {
				nvps.add(new BasicNameValuePair(e.getKey(), e.getValue()));

				if (LogHelper.isLogEnabled())
					LogHelper.d(
							TAG,
							String.format("post_key==>%s    post_value==>%s",
									e.getKey(), e.getValue()));
			}
		}
		// The form body always uses UTF-8, whatever request.getEncoding() holds.
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		return httpPost;
	}

	/**
	 * If the charset is not supported, the stack trace is printed and the value is returned
	 * unencoded.
	 */
	private static String encode(String val, String encoding) {
		try {
			val = URLEncoder.encode(val, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Returns the body only when the status is 200 and an entity exists; any other status or a
	 * missing entity gives null, which doRequest reports as 500.
	 */
	private static byte[] http_get(final Request request)
			throws HttpException, IOException {

		HttpClient httpClient = null;
		byte[] responseBody = null;
		try {
			httpClient = getHttpClient();
			HttpGet httpGet = getHttpGet(request);
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();
				if (entity != null) {

					InputStream in = entity.getContent();

					// The stream is read to its end inside the try because its connection is
					// closed when the finally block shuts the connection manager down.
					responseBody = input2byte(in);
				}
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseBody;
	}

	/**
	 * Works like http_get; failures while building or executing the POST propagate to doRequest,
	 * which catches them.
	 */
	private static byte[] http_post(final Request request) throws IOException {
		byte[] responseBody = null;
		HttpClient httpClient = null;
		try {
			httpClient = getHttpClient();
			HttpPost httpPost = getHttpPost(request);
			if (LogHelper.isLogEnabled())
				LogHelper.d(TAG, request.getUrl());
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) { // 200判断如果返回的状态码为200，处理返回内容，否则close

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseBody = input2byte(entity.getContent());
				}
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return responseBody;
	}

	/**
	 * Copies the stream into memory until read reports no more bytes; an empty stream yields an
	 * empty array, not null, so doRequest still reports 200 for it.
	 */
	private static final byte[] input2byte(final InputStream inStream)
			throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024 * 4];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	public final static Response request(final Request request) {

		Response response = null;
		// At most three attempts for a GET; stops at the first one that produced a body. A POST is
		// sent once, since the server may have acted on it. If all fail, the last failed Response
		// is returned, never null.
		for (int i = 0; i < RETRY_TIME; i++) {
			// If every GET attempt throws, the call takes three attempts plus three one-second
			// pauses inside doRequest, about 3 seconds beyond the time spent on the network.
			response = doRequest(request);
			if (response.getHttpStatusCode() == HttpStatus.SC_OK || !"GET".equalsIgnoreCase(request.getMethod()))
				break;
		}
		return response;
	}

	/**
	 * Any method name other than "GET" in any case, null included, is sent as POST.
	 */
	private final static Response doRequest(final Request request) {
		Response response = new Response();
		try {

			byte[] body = null;
			if ("GET".equalsIgnoreCase(request.getMethod())) {
				body = http_get(request);
			} else {
				body = http_post(request);
			}

			// The status shows only whether a body came back: a server reply other than 200
			// arrives here as null and becomes 500.
			if (body != null) {
				response.setHttpStatusCode(HttpStatus.SC_OK);
			} else {
				response.setHttpStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			}
			response.setBody(body);
		} catch (Throwable e) {
			e.printStackTrace();
			response.setHttpStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
			try {
				// This pause delays the next attempt in request; an interrupt during the sleep is
				// swallowed.
				Thread.sleep(1000);
			} catch (Exception ee) {
			}
		}
		return response;
	}

}
