/*
 * Performs the same GET or POST over HTTP as ApiClient, as a separate copy: request calls
 * doRequest, which builds the message, executes it on a fresh client and maps the outcome to a
 * Response with status 200 or 500. Differences from ApiClient: request makes a single attempt for
 * any method, getHttpClient sets no connect or socket timeout, and getHttpGet always starts its
 * parameter count at zero. Each client's connection manager is shut down once the body has been
 * read into memory, so nothing is kept between calls.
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
import org.apache.http.protocol.HTTP;
import org.velvolix.android.tools.helper.LogHelper;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ApiPost {

	/**
	 * The tag comes from ApiClient, so log lines from both classes share one tag.
	 */
	private static final String TAG = ApiClient.class.getSimpleName();

	public static final String UTF_8 = "UTF-8";
	/**
	 * With one attempt the loop in request runs exactly once, so neither a GET nor a POST is
	 * repeated.
	 */
	private static final int RETRY_TIME = 1;

	private static final int BUFFER_SIZE = 8192;

	/**
	 * No timeouts are set, so the client's defaults apply; callers must shut down the returned
	 * client's connection manager.
	 */
	private static HttpClient getHttpClient() {

		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams();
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

		// This changes the caller's Request object; encode then reads the UTF-8 value back from
		// it.
		request.setEncoding(UTF_8);

		if (request.getParams() != null && request.getParams().size() > 0) {
			if (url.indexOf("?") == -1) {
				url.append("?");
			}
			int count = 0;
			for (Entry<String, String> e : request.getParams().entrySet()) {
				if (e.getValue() != null && e.getValue().length() > 0) {
					// A '&' goes before every pair after the first one this loop adds.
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
	 * Header values are URL-encoded with the request's encoding, while every parameter, empty or
	 * not, goes into a UTF-8 form body.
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
		// A null map counts as empty, and an empty form entity is still attached.
		Map<String, String> params = request.getParams();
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
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		return httpPost;
	}

	/**
	 * On an unsupported charset, prints the stack trace and returns the value unchanged.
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
	 * Gives null for any status other than 200 or a missing entity; the body is read inside the
	 * try because the finally block closes its connection.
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
	 * Same flow as http_get; exceptions from building or executing the POST reach doRequest.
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
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 200判断如果返回的状态码为200，处理返回内容，否则close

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
	 * Reads until no more bytes arrive; an empty stream gives an empty array, which doRequest
	 * still reports as 200.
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

	/**
	 * Always returns a non-null Response because the loop body runs at least once.
	 */
	public final static Response request(final Request request) {

		Response response = null;
		for (int i = 0; i < RETRY_TIME; i++) {
			response = doRequest(request);
			if (response.getHttpStatusCode() == HttpStatus.SC_OK)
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

			// A server reply other than 200 arrives here as null and is reported as 500.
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
				// The one-second pause still delays the return even though request makes no
				// further attempt; an interrupt is swallowed.
				Thread.sleep(1000);
			} catch (Exception ee) {
			}
		}
		return response;
	}

}
