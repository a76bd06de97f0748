// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a marker's position, icon and layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay create() {
		if (position == null || icon == null)
			throw new IllegalArgumentException("marker's position and icon can not be null");
		return new Marker(position, icon, zIndex);
	}
}
