package com.elrinia.xiaoqu;

import android.content.Context;

import org.velvolix.web.apps.cab.api.entity.ApiVersion;

public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate(ApiVersion version) {
	}
}
