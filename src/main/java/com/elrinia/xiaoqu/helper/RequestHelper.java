/*
 * Builds one HTTP request from a URL and parameters, then sends it as a GET or POST through a
 * RequestTask built from the given context, handler and message code. Before sending, it adds the
 * logged-in user's id and a millisecond timestamp unless the caller has already set them. When a
 * network connection is required and none is present, it shows an alert instead of sending.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.task.RequestTask;

import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.sybero.webwind.lang.Request;

public class RequestHelper {
	private Context mContext = null;
	private Handler mHandler = null;
	private int mMsg = 0;
	private boolean allowUsingCache = false;
	private boolean requireNetWorkConnected = false;

	private Request mRequest = null;

	public static RequestHelper instance(Context context, Handler handler,
			int msg) {
		return new RequestHelper(context, handler, msg);
	}

	private RequestHelper(Context context, Handler handler, int msg) {
		mContext = context;
		mHandler = handler;
		mMsg = msg;

		// The request starts with an empty URL; setRequestUrl must be called before doGet or
		// doPost.
		mRequest = Request.me("");
	}

	public void setRequestUrl(String url) {
		mRequest.setUrl(url);
	}

	public void addParameter(String name, String value) {
		mRequest.addParameter(name, value);
	}

	private void prepare() {
		// Caller-supplied user_id and ts values take precedence, and the containsKey checks also
		// keep a second execute from adding them again.
		if (UserConfig.isLogin(mContext)
				&& !mRequest.getParams().containsKey("user_id"))
			mRequest.addParameter("user_id", String.valueOf(UserConfig
					.getCurrentUser(mContext).getId()));
		if (!mRequest.getParams().containsKey("ts"))
			mRequest.addParameter("ts", String.valueOf(System
					.currentTimeMillis()));
	}

	public void doGet() {
		this.execute(false);
	}

	public void doPost() {
		this.execute(true);
	}

	private void execute(boolean asPost) {
		this.prepare();
		// By this point prepare has already added the parameters, even when the alert is shown and
		// nothing is sent.
		if (this.isRequireNetWorkConnected()
				&& !NetWorkHelper.isNetworkConnected(mContext)) {
			DialogHelper.alert(mContext, "请先联网才能进行下一步操作.");
		} else {
			RequestTask task = new RequestTask(mContext, mHandler, mMsg);
			if (asPost)
				task.execute(mRequest.asPost());
			else
				task.execute(mRequest.asGet());
		}
	}

	public boolean isAllowUsingCache() {
		return allowUsingCache;
	}

	public void setAllowUsingCache(boolean allowUsingCache) {
		this.allowUsingCache = allowUsingCache;
	}

	public boolean isRequireNetWorkConnected() {
		return requireNetWorkConnected;
	}

	public void setRequireNetWorkConnected(boolean requireNetWorkConnected) {
		this.requireNetWorkConnected = requireNetWorkConnected;
	}
}
