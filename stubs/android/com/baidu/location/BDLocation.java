// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, a location device): one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, or null unless the option asked for it (setIsNeedAddress). */
	public String getAddrStr() {
		return addrStr;
	}
}
