package com.elrinia.xiaoqu.api;

import java.util.LinkedList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous HTTP client.
 */
public class Rest {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The client reaches a handler only through a weak reference once its request is done, so the
	 * latest handlers are held here until their replies have been delivered.
	 */
	private static final LinkedList<AsyncHttpResponseHandler> RESPONDERS = new LinkedList<AsyncHttpResponseHandler>();

	/**
	 * Synchronized because RESPONDERS is shared by every caller.
	 */
	public static synchronized void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		RESPONDERS.add(handler);
		// Keeps only the last 16 handlers; a 17th request drops the hold on the oldest, finished
		// or not.
		if (RESPONDERS.size() > 16) {
			RESPONDERS.removeFirst();
		}
		client.get(url, params, handler);
	}
}
