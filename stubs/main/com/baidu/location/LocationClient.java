/*
 * Stand-in for the Baidu location SDK's LocationClient (a device: there is no GPS here). Once
 * started, each requestLocation() hands its listeners, on the main thread, a fix read from the
 * JVM system properties xiaoqu.location.lat, .lng, .province, .city, .district and .addr; the
 * defaults lie inside the backend replacement's seed data.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(new Runnable() {
			public void run() {
				if (!started)
					return;
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("xiaoqu.location.lat", "30.2590")),
						Double.parseDouble(System.getProperty("xiaoqu.location.lng", "120.1300")),
						System.getProperty("xiaoqu.location.province", "浙江省"),
						System.getProperty("xiaoqu.location.city", "杭州市"),
						System.getProperty("xiaoqu.location.district", "西湖区"),
						System.getProperty("xiaoqu.location.addr", "浙江省杭州市西湖区文三路"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		});
		return 0;
	}
}
