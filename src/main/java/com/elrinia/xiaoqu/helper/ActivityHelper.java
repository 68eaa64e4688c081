/*
 * Static helpers that start a screen from the given activity. All of them go through start, which
 * copies a bundle's extras into the intent when one is given. Only gotoLoginActivity can also
 * close the caller.
 */
package com.elrinia.xiaoqu.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrinia.xiaoqu.AddSellerActivity;
import com.elrinia.xiaoqu.BaiduSellerListActivity;
import com.elrinia.xiaoqu.BindMobileActivity;
import com.elrinia.xiaoqu.FindPasswordStep1Activity;
import com.elrinia.xiaoqu.HomeActivity;
import com.elrinia.xiaoqu.LoginActivity;
import com.elrinia.xiaoqu.SellerActivity;
import com.elrinia.xiaoqu.SellerPhotoListActivity;
import com.elrinia.xiaoqu.SendTicketExchangeSMSActivity;

/**
 * Opens each screen by its name, with the given extras.
 */
public class ActivityHelper {

	/**
	 * A null bundle starts the screen with no extras.
	 */
	private static void start(Activity activity, Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(activity, screen);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void gotoHomeActivity(Activity activity) {
		start(activity, HomeActivity.class, null);
	}

	/**
	 * With finish, the calling screen closes behind the login.
	 */
	public static void gotoLoginActivity(Activity activity, boolean finish) {
		// The login screen starts first, and only then is the caller finished.
		start(activity, LoginActivity.class, null);
		if (finish) {
			activity.finish();
		}
	}

	public static void gotoFindPasswordActivity(Activity activity, Bundle bundle) {
		start(activity, FindPasswordStep1Activity.class, bundle);
	}

	public static void gotoBindMobileActivity(Activity activity) {
		start(activity, BindMobileActivity.class, null);
	}

	/**
	 * Same screen as the overload above, with the bundle's extras added.
	 */
	public static void gotoBindMobileActivity(Activity activity, Bundle bundle) {
		start(activity, BindMobileActivity.class, bundle);
	}

	public static void gotoSellerActivity(Activity activity, Bundle bundle) {
		start(activity, SellerActivity.class, bundle);
	}

	/**
	 * Passes the bundle through unchanged, as the other goto methods do.
	 */
	public static void gotoSellerPhotoListActivityActivity(Activity activity, Bundle bundle) {
		start(activity, SellerPhotoListActivity.class, bundle);
	}

	public static void gotoSendTicketExchangeSMSActivity(Activity activity, Bundle bundle) {
		start(activity, SendTicketExchangeSMSActivity.class, bundle);
	}

	public static void gotoAddSellerActivity(Activity activity) {
		start(activity, AddSellerActivity.class, null);
	}

	public static void gotoBaiduSellerListActivity(Activity activity) {
		start(activity, BaiduSellerListActivity.class, null);
	}
}
