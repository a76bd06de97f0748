// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): answers a reverse geocoding request on the main thread, with the address
// from the system property jzfp.location.address ("province,city,district,street,streetNumber"; default 云南省,昆明市,五华区,,).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] parts = System.getProperty("jzfp.location.address", "云南省,昆明市,五华区,,").split(",", -1);
				ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
				a.province = parts.length > 0 ? parts[0] : "";
				a.city = parts.length > 1 ? parts[1] : "";
				a.district = parts.length > 2 ? parts[2] : "";
				a.street = parts.length > 3 ? parts[3] : "";
				a.streetNumber = parts.length > 4 ? parts[4] : "";
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, a));
			}
		});
		return true;
	}
}
