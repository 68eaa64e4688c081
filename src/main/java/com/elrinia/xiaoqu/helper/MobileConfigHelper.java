/*
 * Collects the device and app state that the API layer needs into one ApiMobileConfig: the cache
 * directory, network, Wi-Fi and mobile connectivity, the logged-in user, the current community,
 * and the app's version code and name.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;

import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiMobileConfig;

public class MobileConfigHelper {
	public static final ApiMobileConfig getApiMobileConfig(Context context) {
		ApiMobileConfig status = ApiMobileConfig.me();
		status.setCacheDir(context.getCacheDir().getPath());
		status.setNetworkConnected(NetWorkHelper.isNetworkConnected(context));
		status.setWifiConnected(NetWorkHelper.isWifiConnected(context));
		status.setMobileConnected(NetWorkHelper.isMobileConnected(context));
		status.setCurrentUser(UserConfig.getCurrentUser(context));
		status.setCurrentCommunity(EditorConfig.getCurrentCommunity(context));
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		// If the lookup of the app's own package fails, version 1 and name "1.0" are used so the
		// config still carries a version.
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			status.setVersionCode(packInfo.versionCode);
			status.setVersionName(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			status.setVersionCode(1);
			status.setVersionName("1.0");
		}
		return status;
	}
}
