/*
 * CacheTask subclass that first lets addExtraParameters amend the incoming requests and then hands
 * them to CacheTask's own doInBackground.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class RequestTask extends CacheTask {

	public RequestTask(Context context, Handler handler, int msg) {
		super(context, handler, msg);
	}
	
	@Override
	protected Response doInBackground(Request... params) {
		addExtraParameters(params);
		return super.doInBackground(params);
	}
}
