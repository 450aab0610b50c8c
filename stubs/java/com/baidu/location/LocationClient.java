// Stand-in for the Baidu location SDK's LocationClient (a device): start() reports to the registered
// listeners, on the main thread, the location given by the system property ygwl.location
// ("lat,lng,city,district"); without it, it reports no fix (no coordinates, error location type).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) return;
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation locate() {
		String s = System.getProperty("ygwl.location");
		if (s == null) return new BDLocation();
		String[] p = s.split(",", -1);
		try {
			return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
					p.length > 2 ? p[2].trim() : null, p.length > 3 ? p[3].trim() : null);
		} catch (RuntimeException e) {
			return new BDLocation();
		}
	}
}
