/*
 * Every check reads the active network fresh from the system at the moment it is called.
 */
package org.velvolix.android.tools.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and through which kind of network.
 */
public class NetWorkHelper {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// info is null when no network is active.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = activeNetwork(context);
		// Only the active network is tested, so with wifi and mobile both up, only the active one
		// reports true.
		return info != null && info.isConnected() && info.getType() == type;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager gives null, and then every check is false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
