// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, a location device): reports the position
// set by the system properties jzfp.location.lat, jzfp.location.lng and jzfp.location.address (default: 昆明市五华区)
// to its listeners on the main thread, once or every scanSpan ms while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("jzfp.location.lat", "25.04")),
					Double.parseDouble(System.getProperty("jzfp.location.lng", "102.71")),
					option.needAddress ? System.getProperty("jzfp.location.address", "云南省昆明市五华区华山街道") : null);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
				l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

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
		if (started)
			return;
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
