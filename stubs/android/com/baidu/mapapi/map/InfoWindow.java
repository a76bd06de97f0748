// Stand-in for the Baidu Map SDK (a map renderer and its geocoding service, which load native libraries and an online service): a view shown above a point of the map (a live view, as in SDK 3.x).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
