package org.velvolix.android.tools.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the device: its own phone number and its system version.
 */
public class AndroidHelper {

	/**
	 * The number of the device's SIM card, or an empty string when it is unknown or not allowed.
	 */
	public static String getTelNumber(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number may give null when the SIM does not hold the number; callers get ""
			// then.
			String number = manager == null ? null : manager.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getOSVersionInfo() {
		return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + "), " + Build.MODEL;
	}
}
