package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of the app.
 */
public class VersionHelper {

	/**
	 * Gives 1 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only when the app's own package is not found; callers then read version 1.
			return 1;
		}
	}
}
