/*
 * Base for the app's activities. Each one registers with AppManager in onCreate and is removed in
 * onDestroy. The base also supplies debug logging behind a constant switch, the shared preferences
 * and ORMLite database helper, a logout request and the app's version code. It implements
 * MessageHandler, and the subclasses shown build a DefaultMessageHandler on themselves so that
 * background task results reach their handleMessage.
 */
package com.elrinia.xiaoqu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.elrinia.xiaoqu.helper.MobileConfigHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.web.apps.cab.api.entity.ApiMobileConfig;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Request;

/**
 *  activity基础类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements MessageHandler {
	
	/**
	 * Compile-time switch for all three debug overloads; while it is true every call reaches
	 * Log.d.
	 */
	private static final boolean DEBUG = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pairs with finishActivity in onDestroy, so subclasses must call super in both methods to
		// stay tracked.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Uses the concrete subclass's simple name as the tag, for example "BindMobileActivity" rather
	 * than BaseActivity.
	 */
	protected void debug(String msg) {
		debug(getClass().getSimpleName(), msg);
	}

	protected void debug(String tag, String msg) {
		debug(tag, msg, null);
	}

	/**
	 * Thin wrapper over String.format, so string("%s items", 3) returns "3 items".
	 */
	protected String string(String msg, Object... params) {
		return String.format(msg, params);
	}

	/**
	 * Both shorter overloads end here; a non-null Throwable adds its stack trace to the entry.
	 */
	protected void debug(String tag, String msg, Throwable e) {
		if(DEBUG){
			if (e == null) {
				Log.d(tag, msg);
			} else {
				Log.d(tag, msg, e);
			}	
		}
	}
	
	public SharedPreferences config(){
		return ConfigHelper.config(this);
	}
	
	public MainApplication getMainApplication(){
		return (MainApplication)getApplication();
	}
	
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	protected TextView findTextView(int res) {
		return (TextView) findViewById(res);
	}

	protected Button findButton(int res) {
		return (Button) findViewById(res);
	}

	/**
	 * ORMLite's OpenHelperManager hands out one shared, reference-counted helper and expects each
	 * getHelper to be matched by a releaseHelper.
	 */
	public DatabaseHelper getDatabaseHelper() {
		return OpenHelperManager.getHelper(this, DatabaseHelper.class);
	}

	/**
	 * The stored user is cleared before the request is sent, so the app counts as logged out
	 * whatever the server replies. When no one is logged in or the user has no id, user_id "0" is
	 * sent, and the reply reaches handler under code what.
	 */
	public void logout(Context context, Handler handler, Integer what){
		Integer user_id = 0;
		if(UserConfig.isLogin(context)) {
			ApiUser user = UserConfig.getCurrentUser(context);
			if(user == null || user.getId() == null) user_id = 0;
			else user_id = user.getId();
			UserConfig.setCurrentUser(context, null);
		}
		RequestTask task = new RequestTask(context, handler, what);
		Request req = Request.me(ApiConfig.LOGOUT);
		req.addParameter("user_id", String.valueOf(user_id));
		task.execute(req);
	}

	public ApiMobileConfig getApiMobileStatus() {
		return MobileConfigHelper.getApiMobileConfig(this);
	}

	/**
	 * Reads versionCode for the context's own package and falls back to 1 when no package manager
	 * is available.
	 */
	protected int getVersionCode(Context context) {
		int versionCode = 1;
		PackageManager manager = context.getPackageManager();
		PackageInfo packInfo = null;
		if(manager != null) {
			try {
				packInfo = manager.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			versionCode = packInfo.versionCode;
		}
		return versionCode;
	}

}
