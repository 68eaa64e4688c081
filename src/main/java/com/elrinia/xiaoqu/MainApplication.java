/*
 * Holds the state the screens share. At startup it installs DefaultExceptionHandler, sets the
 * image loader to its default configuration and registers a location listener. Each location fix
 * is stored in baiduLocation and signalled to mLocationHandler, when one is set, as
 * LOCATION_RECEIVED. SELLER_LIST_CACHE is one static map of seller lists by key.
 */
package com.elrinia.xiaoqu;

import java.util.List;
import java.util.Map;

import org.sybero.webwind.lang.Lang;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

import android.app.Application;
import android.os.Handler;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what the screens share: the location client with its last fix, the handlers of the
 * screen that waits for it, and the seller lists loaded ahead.
 */
public class MainApplication extends Application {

	/**
	 * The message code sent to mLocationHandler on each fix.
	 */
	public static final int LOCATION_RECEIVED = 39313;

	public static final Map<String, List<ApiSellerListItem>> SELLER_LIST_CACHE = Lang.factory.map();

	public LocationClient mLocationClient = null;
	public BDLocation baiduLocation = null;
	/**
	 * Set by the screen that waits for a fix. When it is null, the fix is still stored but nobody
	 * is signalled.
	 */
	public Handler mLocationHandler = null;
	public Handler mPoiHandler = null;
	public Vibrator mVibrator01 = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before the image loader and the location client are set up.
		DefaultExceptionHandler.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix replaces the last one, and the handler gets only an empty message, so
				// the receiver reads baiduLocation.
				baiduLocation = location;
				if (mLocationHandler != null) {
					mLocationHandler.sendEmptyMessage(LOCATION_RECEIVED);
				}
			}
		});
	}
}
