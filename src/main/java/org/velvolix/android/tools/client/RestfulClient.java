/*
 * Each call makes its own client and closes it before returning.
 */
package org.velvolix.android.tools.client;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A plain GET that gives the body as text, read in the given encoding (UTF-8 when null).
 */
public class RestfulClient {

	public static String get(String url, String encoding) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status but 200, other 2xx codes included, raises an IOException that names the
			// status and the URL.
			if (response.getStatusLine().getStatusCode() != 200)
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " " + url);
			return EntityUtils.toString(response.getEntity(), encoding == null ? "UTF-8" : encoding);
		} finally {
			// Runs on the error paths too, so no connection stays open.
			client.getConnectionManager().shutdown();
		}
	}
}
