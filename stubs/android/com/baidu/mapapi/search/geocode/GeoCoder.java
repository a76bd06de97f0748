// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): answers a reverse geocoding request on the main thread, with the address
// of the location setting (system property jzfp.location.address, default 云南省昆明市五华区华山街道) split into its parts;
// a blank setting finds no address (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
				String address = System.getProperty("jzfp.location.address", "云南省昆明市五华区华山街道");
				if (address.trim().isEmpty()) {
					if (listener != null)
						listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(null, null));
					return;
				}
				Matcher m = Pattern.compile("^(.*?省)?(.*?市)?(.*?[区县])?(.*?)(\\d+号)?$").matcher(address);
				m.matches();
				ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
				a.province = part(m.group(1));
				a.city = part(m.group(2));
				a.district = part(m.group(3));
				a.street = part(m.group(4));
				a.streetNumber = part(m.group(5));
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, a));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static String part(String s) {
		return s == null ? "" : s;
	}
}
