package com.elrinia.xiaoqu;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The app's own application for each test: Robolectric closes every database after a test, so the
 * database helper that ORMLite keeps in a static field is let go before the next test opens it.
 */
public class TestApplication extends MainApplication {

	@Override
	public void onCreate() {
		OpenHelperManager.setHelper(null);
		super.onCreate();
	}
}
