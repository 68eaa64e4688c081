/*
 * Sends the first Request and returns the response only when the HTTP status is 200, otherwise
 * null. The result goes to an Updator if one was given, and otherwise through the base class's own
 * result delivery.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;

import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ResponseTask extends BaseTask<Request, Void, Response> {

	private Updator mUpdator = null;
	
	public ResponseTask(Context context, Handler handler, int msg) {
		super(context, handler, msg);
	}

	public ResponseTask(Context context, Updator updator) {
		// No handler and message 0, so results reach the caller only through mUpdator.
		super(context, null, 0);
		this.mUpdator = updator;
	}

	@Override
	protected Response doInBackground(Request... params) {
		addExtraParameters(params); 
		
		Request req = params[0];
		
		Response resp = ApiClient.request(req);
		if (null == resp) {
			return null;
		}

		// Any status other than 200 gives null, including other 2xx codes such as 204.
		if (resp.getHttpStatusCode() != 200) {
			return null;
		}

		return resp;
	}

	@Override
	protected void onPostExecute(Response result) {
		// mUpdator is set only by the updator constructor; with the handler constructor the
		// result goes to the handler.
		if (mUpdator != null) {
			mUpdator.process(result);
		} else {
			super.onPostExecute(result);
		}
	}

}
